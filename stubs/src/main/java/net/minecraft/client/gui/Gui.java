// Stand-in for Minecraft's Gui: holds the open screen and the toasts, ticks them, and renders each frame into a recording GuiGraphicsExtractor.
package net.minecraft.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.jetbrains.annotations.Nullable;

public class Gui {
	/** The window in GUI pixels (854x480 at GUI scale 2). */
	public static final int WIDTH = 427, HEIGHT = 240;

	private final Consumer<String> out;
	private final ToastManager toasts;
	@Nullable
	private Screen screen;
	private GuiGraphicsExtractor frame = new GuiGraphicsExtractor(new GuiRenderState());
	/** The pointer, in GUI pixels; off the window until the player moves it. */
	public double mouseX = -1, mouseY = -1;
	private long ticks;

	/** {@code out} takes the lines the player would see ("[screen] ...", "[toast] ..."). */
	public Gui(Minecraft minecraft, Consumer<String> out) {
		this.out = out;
		this.toasts = new ToastManager(minecraft, out);
	}

	@Nullable
	public Screen screen() {
		return screen;
	}

	/** Closes the open screen (removed) and opens the new one (added, laid out for the window); null just closes. */
	public void setScreen(@Nullable Screen next) {
		Screen old = screen;
		if (old != null) old.removed();
		screen = next;
		// Null only closes the screen here; Minecraft opens the title screen when there is no
		// level, or the death screen for a dead player.
		if (next == null) {
			if (old != null) out.accept("[screen] closed");
			return;
		}
		next.added();
		next.init(WIDTH, HEIGHT);
		out.accept("[screen] opened " + next.getTitle().getString());
	}

	public ToastManager toastManager() {
		return toasts;
	}

	public long ticks() {
		return ticks;
	}

	/** One client tick: the open screen and the toasts. */
	public void tick() {
		ticks++;
		if (screen != null) screen.tick();
		toasts.tick();
	}

	/** One frame: the screen's background, then the screen, into a fresh recording. */
	public void render(DeltaTracker deltaTracker) {
		float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
		GuiGraphicsExtractor ctx = new GuiGraphicsExtractor(new GuiRenderState());
		if (screen != null) {
			int mx = (int) mouseX, my = (int) mouseY;
			screen.extractBackground(ctx, mx, my, partialTick);
			screen.extractRenderState(ctx, mx, my, partialTick);
		}
		frame = ctx;
	}

	/** What the last frame drew. */
	public GuiGraphicsExtractor lastFrame() {
		return frame;
	}
}
