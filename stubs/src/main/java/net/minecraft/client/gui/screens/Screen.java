// Stand-in for Minecraft's Screen: a titled page of widgets that gets the keyboard and mouse; Escape (41) closes it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class Screen {
	protected final Component title;
	protected final Minecraft minecraft = Minecraft.getInstance();
	protected final Font font = minecraft.font;
	public int width;
	public int height;
	private final List<AbstractWidget> children = new ArrayList<>();
	@Nullable
	private AbstractWidget focused;

	protected Screen(Component title) {
		this.title = title;
	}

	public Component getTitle() {
		return title;
	}

	/** Lays the screen out afresh for a window of this many GUI pixels. */
	public final void init(int width, int height) {
		this.width = width;
		this.height = height;
		children.clear();
		focused = null;
		init();
	}

	protected void init() {
	}

	public void added() {
	}

	public void removed() {
	}

	public void tick() {
	}

	public List<AbstractWidget> children() {
		return children;
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		children.add(widget);
		return widget;
	}

	@Nullable
	public AbstractWidget getFocused() {
		return focused;
	}

	public void setFocused(@Nullable AbstractWidget widget) {
		if (focused != null) focused.setFocused(false);
		focused = widget;
		if (widget != null) widget.setFocused(true);
	}

	protected void setInitialFocus(AbstractWidget widget) {
		setFocused(widget);
	}

	public boolean isPauseScreen() {
		return true;
	}

	public boolean shouldCloseOnEsc() {
		return true;
	}

	public void onClose() {
		minecraft.gui.setScreen(null);
	}

	public boolean keyPressed(KeyEvent event) {
		if (event.key() == 256 && shouldCloseOnEsc()) {
			onClose();
			return true;
		}
		// Tab and the arrow keys move no focus here, unlike the game's screen, which uses them to
		// step between widgets.
		return focused != null && focused.keyPressed(event);
	}

	public boolean charTyped(char c) {
		return focused != null && focused.charTyped(c);
	}

	/** The first widget that takes the click gets the focus. */
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		for (AbstractWidget w : List.copyOf(children)) {
			if (w.mouseClicked(event, doubleClick)) {
				setFocused(w);
				return true;
			}
		}
		return false;
	}

	public boolean mouseReleased(MouseButtonEvent event) {
		return false;
	}

	public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
		return false;
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
		return false;
	}

	/** The dimmed world behind the screen. */
	public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float partialTick) {
		// One flat translucent fill, where the game blurs and darkens the world or draws its menu
		// background.
		ctx.fill(0, 0, width, height, 0xC0101010);
	}

	public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float partialTick) {
		for (AbstractWidget w : children) w.extractRenderState(ctx, mouseX, mouseY, partialTick);
	}
}
