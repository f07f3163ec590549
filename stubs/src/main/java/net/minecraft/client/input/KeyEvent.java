// Stand-in for Minecraft's KeyEvent: a key press in the mod's own codes (Enter 40, keypad Enter 88, Escape 41, Backspace 42).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
