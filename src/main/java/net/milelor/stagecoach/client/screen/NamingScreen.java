/*
 * Asks for a coach's name in a centred wooden panel with one text field and two buttons. A
 * responder keeps the confirm button enabled only while CoachNames.clean accepts the current text.
 * Confirming, by button or by Enter, sends the cleaned name and the coach id through ClientNet and
 * then returns to the parent screen. The title reads as naming or renaming, depending on the
 * packet's flag.
 */
package net.milelor.stagecoach.client.screen;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.client.ClientNet;
import net.milelor.stagecoach.client.ui.WoodUi;
import net.milelor.stagecoach.net.Packets;
import net.milelor.stagecoach.travel.CoachNames;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * The small wooden screen that asks for a coach's name: one parchment panel,
 * one sign with a name-tag at its edge, one field and two buttons.
 */
public class NamingScreen extends Screen {
    private static final ItemStack NAME_TAG = new ItemStack(Items.NAME_TAG);
    private static final int W = 200;
    private static final int H = 112;

    private final Packets.OpenNaming data;
    private final @Nullable Screen parent;
    private final Component hint;
    private EditBox field;
    private Button confirm;
    private int px;
    private int py;

    public NamingScreen(Packets.OpenNaming data, @Nullable Screen parent) {
        super(Stagecoach.text(data.rename() ? "screen.rename.title" : "screen.name.title"));
        this.data = data;
        this.parent = parent;
        this.hint = Stagecoach.text("screen.name.hint", data.maxLength());
    }

    @Override
    protected void init() {
        // The panel is W by H, and px/py centre it. All widget and text positions below are
        // offsets from this corner.
        px = (this.width - W) / 2;
        py = (this.height - H) / 2;

        field = new EditBox(this.font, px + 16, py + 42, W - 32, 18, this.hint);
        // The field accepts twice the limit; CoachNames.clean decides what is valid.
        field.setMaxLength(this.data.maxLength() * 2);
        // The value is set before the responder is attached. The responder writes to confirm,
        // which stays null until the button is built below, so firing it now would fail.
        field.setValue(this.data.name());
        field.setResponder(value ->
                confirm.active = CoachNames.clean(value, this.data.maxLength()) != null);
        this.addRenderableWidget(field);
        this.setInitialFocus(field);

        this.addRenderableWidget(Button.builder(Stagecoach.text("screen.cancel"), b -> this.onClose())
                .bounds(px + 16, py + H - 30, 80, 20).build());
        confirm = this.addRenderableWidget(Button.builder(Stagecoach.text("screen.confirm"), b -> confirm())
                .bounds(px + W / 2 + 4, py + H - 30, 80, 20).build());
        // The responder reacts only to later edits, so the button's starting state is set here
        // from the prefilled name.
        confirm.active = CoachNames.clean(field.getValue(), data.maxLength()) != null;
    }

    private void confirm() {
        String name = CoachNames.clean(field.getValue(), this.data.maxLength());
        // A name that fails cleaning sends nothing and leaves the screen open.
        if (name == null) return;
        // The last argument is true only when this screen was opened from a DestinationScreen.
        ClientNet.setName(this.data.coachId(), name, this.parent instanceof DestinationScreen);
        this.onClose();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        // Enter and keypad Enter confirm.
        if (key == 257 || key == 335) {
            confirm();
            // True is returned even when confirm() rejects the name, so Enter never reaches the
            // field or the default handling.
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Back to the parent screen, or none.
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float partialTick) {
        WoodUi.panel(ctx, px, py, W, H);

        // A centred sign with the title and a name-tag.
        int sw = Math.max(120, this.font.width(this.title) + 40);
        // For example, a title 100 px wide gives sw = max(120, 140) = 140, so the sign starts 30
        // px in from the panel's left edge.
        int sx = px + (W - sw) / 2;
        WoodUi.plaque(ctx, sx, py + 12, sw, 20, true);
        WoodUi.icon(ctx, NAME_TAG, sx + 5, py + 16, 12);
        // The title is centred in the sign's width minus the 24 px taken by the icon, beginning
        // after the tag.
        ctx.text(this.font, this.title, sx + 20 + (sw - 24 - this.font.width(this.title)) / 2, py + 18, WoodUi.INK, false);

        ctx.text(this.font, this.hint, px + 17, py + 64, WoodUi.TEXT_MUTED);
        // The widgets are drawn last, so they sit on top of the panel.
        super.extractRenderState(ctx, mouseX, mouseY, partialTick);
    }
}
