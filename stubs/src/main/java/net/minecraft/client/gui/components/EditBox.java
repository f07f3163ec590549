// Stand-in for Minecraft's EditBox: a one-line text field; typing goes in at the end while it has focus, Backspace (42) takes the last character.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget {
	private final Font font;
	private String value = "";
	private int maxLength = 32;
	@Nullable
	private Consumer<String> responder;
	@Nullable
	private Component hint;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String text) {
		change(text);
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		if (value.length() > maxLength) change(value);
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	public void setHint(Component hint) {
		this.hint = hint;
	}

	private void change(String text) {
		String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
		if (next.equals(value)) return;
		value = next;
		if (responder != null) responder.accept(value);
	}

	@Override
	public boolean charTyped(char c) {
		// Accepts the section sign, which the game's box rejects as not allowed in chat.
		if (!isFocused() || !active || c < ' ' || c == 127) return false;
		change(value + c);
		return true;
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		if (!isFocused() || !active || event.key() != 259) return false;
		// With no cursor, Backspace always cuts the last character; the game's box edits at its
		// cursor.
		if (!value.isEmpty()) change(value.substring(0, value.length() - 1));
		return true;
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float partialTick) {
		int ty = y + (height - 8) / 2;
		if (value.isEmpty() && !isFocused() && hint != null) ctx.text(font, hint, x + 4, ty, 0xFF808080);
		else ctx.text(font, value.substring(value.length() - font.plainSubstrByWidth(value, width - 8).length()), x + 4, ty, 0xFFE0E0E0);
	}
}
