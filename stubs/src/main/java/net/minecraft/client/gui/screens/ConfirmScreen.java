// Stand-in for Minecraft's ConfirmScreen: a question with Yes and No buttons that answer the callback; Escape answers no.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class ConfirmScreen extends Screen {
	protected final BooleanConsumer callback;
	private final Component message, yes, no;

	public ConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yes, Component no) {
		super(title);
		this.callback = callback;
		this.message = message;
		this.yes = yes;
		this.no = no;
	}

	@Override
	protected void init() {
		int y = Math.min(height - 30, 100 + font.split(message, width - 50).size() * 9);
		addRenderableWidget(Button.builder(yes, b -> callback.accept(true)).bounds(width / 2 - 155, y, 150, 20).build());
		addRenderableWidget(Button.builder(no, b -> callback.accept(false)).bounds(width / 2 + 5, y, 150, 20).build());
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		if (event.key() == 256) {
			callback.accept(false);
			return true;
		}
		return super.keyPressed(event);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float partialTick) {
		ctx.centeredText(font, title, width / 2, 70, 0xFFFFFFFF);
		int y = 90;
		for (FormattedCharSequence line : font.split(message, width - 50)) {
			ctx.centeredText(font, line, width / 2, y, 0xFFFFFFFF);
			y += 9;
		}
		super.extractRenderState(ctx, mouseX, mouseY, partialTick);
	}
}
