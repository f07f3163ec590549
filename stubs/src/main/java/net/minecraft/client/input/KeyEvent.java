// Stand-in for Minecraft's KeyEvent: a key press in GLFW's key codes (Enter 257, keypad Enter 335, Escape 256, Backspace 259).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
