// Stand-in for Minecraft's Toast: a small notice in the corner that says when it wants to hide.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface Toast {
	enum Visibility {
		SHOW, HIDE
	}

	Visibility getWantedVisibility();

	void update(ToastManager toasts, long timeSinceLastVisible);

	void extractRenderState(GuiGraphicsExtractor ctx, Font font, long timeSinceLastVisible);

	default int width() {
		return 160;
	}

	default int height() {
		return 32;
	}
}
