// Stand-in for Minecraft's ToastManager: prints each toast's text when added ("[toast] line / line"), then updates it every tick until it hides.
package net.minecraft.client.gui.components.toasts;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

public class ToastManager {
	private final Minecraft minecraft;
	private final Consumer<String> out;
	/** Shown toasts and the time (ms of game ticks) each appeared. */
	private final Map<Toast, Long> shown = new LinkedHashMap<>();
	private long now;

	public ToastManager(Minecraft minecraft, Consumer<String> out) {
		this.minecraft = minecraft;
		this.out = out;
	}

	public void addToast(Toast toast) {
		GuiGraphicsExtractor ctx = new GuiGraphicsExtractor(new GuiRenderState());
		toast.extractRenderState(ctx, minecraft.font, 0);
		out.accept("[toast] " + ctx.texts().stream().map(GuiGraphicsExtractor.Text::text).collect(Collectors.joining(" / ")));
		shown.put(toast, now);
	}

	/** The player's notification time setting; the stand-in keeps the default. */
	public double getNotificationDisplayTimeMultiplier() {
		return 1.0;
	}

	/** One client tick (50 ms): each toast updates and those that want to hide go. */
	public void tick() {
		now += 50;
		shown.entrySet().removeIf(e -> {
			e.getKey().update(this, now - e.getValue());
			return e.getKey().getWantedVisibility() == Toast.Visibility.HIDE;
		});
	}
}
