// Stand-in for Minecraft's MouseButtonInfo: which mouse button (left is 0, as GLFW numbers them) and the held modifiers.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
