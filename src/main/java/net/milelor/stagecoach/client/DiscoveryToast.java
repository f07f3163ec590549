/*
 * Shows a discovery toast with a saddle icon, the stop name and a localized subtitle on a wooden
 * plaque. update sets the visibility the toast manager reads back through getWantedVisibility.
 */
package net.milelor.stagecoach.client;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.client.ui.WoodUi;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Discovery celebration */
final class DiscoveryToast implements Toast {

    private static final ItemStack SADDLE = new ItemStack(Items.SADDLE);
    private static final long SHOWN_MS = 3000;

    private final String name;
    private final Component subtitle = Stagecoach.text("toast.discovered");
    private Visibility visibility = Visibility.SHOW;

    DiscoveryToast(String name) {
        this.name = name;
    }

    @Override
    public Visibility getWantedVisibility() {
        return visibility;
    }

    @Override
    public void update(ToastManager toasts, long timeSinceLastVisible) {
        // The 3000 ms span is scaled by the manager's multiplier, so a multiplier of 2 keeps the
        // toast for 6000 ms.
        visibility = timeSinceLastVisible >= SHOWN_MS * toasts.getNotificationDisplayTimeMultiplier()
                ? Visibility.HIDE
                : Visibility.SHOW;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, Font font, long timeSinceLastVisible) {
        WoodUi.plaque(ctx, 0, 0, width(), height(), false);
        WoodUi.icon(ctx, SADDLE, 6, 8, 16);
        // The name starts at x = 28, right of the icon, and is cut to width() − 34 pixels so it
        // stays inside the plaque.
        ctx.text(font, font.plainSubstrByWidth(name, width() - 34), 28, 7, WoodUi.INK, false);
        ctx.text(font, subtitle, 28, 18, 0xFF6B4A2B, false);
    }
}
