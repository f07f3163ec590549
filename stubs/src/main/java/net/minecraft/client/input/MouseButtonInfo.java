// Stand-in for Minecraft's MouseButtonInfo: which mouse button (left is 1) and the held modifiers.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
