/*
 * Lets the player edit client options on a private copy of the settings. The constructor copies
 * the current ClientConfig into the boolean fields. init builds a column of on/off toggles whose
 * callbacks write only to those fields. onClose builds a new ClientConfig from them, saves it,
 * logs any warnings and returns to the parent screen.
 */
package net.milelor.stagecoach.client.screen;

import java.util.ArrayList;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.config.ClientConfig;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** Screen for the client options. */
public class ClientConfigScreen extends Screen {

    /**
     * May be null; onClose hands it to setScreen unchanged.
     */
    @Nullable
    private final Screen parent;
    /**
     * Working copies of the settings; nothing is saved until onClose.
     */
    private boolean simplifiedLoadingScreen;
    private boolean minimalLoadingScreen;
    private boolean showOtherStopsOnMap;
    private boolean showPlacementPreview;
    private boolean discoveryEffects;
    private boolean placementEffects;
    private boolean discoverySound;

    public ClientConfigScreen(@Nullable Screen parent) {
        super(Stagecoach.text("config.title"));
        this.parent = parent;
        // The snapshot is taken once per instance, so when init runs again the rebuilt buttons
        // start from the toggled field values, not the saved file.
        ClientConfig c = ClientConfig.get();
        simplifiedLoadingScreen = c.simplifiedLoadingScreen;
        minimalLoadingScreen = c.minimalLoadingScreen;
        showOtherStopsOnMap = c.showOtherStopsOnMap;
        showPlacementPreview = c.showPlacementPreview;
        discoveryEffects = c.discoveryEffects;
        placementEffects = c.placementEffects;
        discoverySound = c.discoverySound;
    }

    @Override
    protected void init() {
        // Centres the 200-wide column. The top never rises above y 32, which keeps it below the
        // title drawn at y 15; for example, height 240 gives 120 - 92 = 28, raised to 32.
        int x = width / 2 - 100;
        int y = Math.max(32, height / 2 - 92);
        // While ClientConfig.styleForced() is true, both loading-screen toggles are greyed out and
        // their tooltip shows the locked message naming the forced style. Their fields keep the
        // snapshot values and are still saved.
        boolean forced = ClientConfig.styleForced();
        Component locked =
                Stagecoach.text("config.forced_style", Stagecoach.text("config.style." + ClientConfig.forcedStyle()));
        CycleButton<Boolean> simplified = addRenderableWidget(CycleButton.onOffBuilder(simplifiedLoadingScreen)
                .withTooltip(v -> Tooltip.create(forced ? locked : Stagecoach.text("config.simplified_loading_screen.tooltip")))
                .create(x, y, 200, 20, Stagecoach.text("config.simplified_loading_screen"), (b, v) -> simplifiedLoadingScreen = v));
        CycleButton<Boolean> minimal = addRenderableWidget(CycleButton.onOffBuilder(minimalLoadingScreen)
                .withTooltip(v -> Tooltip.create(forced ? locked : Stagecoach.text("config.minimal_loading_screen.tooltip")))
                .create(x, y + 24, 200, 20, Stagecoach.text("config.minimal_loading_screen"), (b, v) -> minimalLoadingScreen = v));
        simplified.active = !forced;
        minimal.active = !forced;
        addRenderableWidget(CycleButton.onOffBuilder(showOtherStopsOnMap)
                .withTooltip(v -> Tooltip.create(Stagecoach.text("config.show_other_stops.tooltip")))
                .create(x, y + 48, 200, 20, Stagecoach.text("config.show_other_stops"), (b, v) -> showOtherStopsOnMap = v));
        addRenderableWidget(CycleButton.onOffBuilder(showPlacementPreview)
                .withTooltip(v -> Tooltip.create(Stagecoach.text("config.show_placement_preview.tooltip")))
                .create(x, y + 72, 200, 20, Stagecoach.text("config.show_placement_preview"), (b, v) -> showPlacementPreview = v));
        addRenderableWidget(CycleButton.onOffBuilder(discoveryEffects)
                .withTooltip(v -> Tooltip.create(Stagecoach.text("config.discovery_effects.tooltip")))
                .create(x, y + 96, 200, 20, Stagecoach.text("config.discovery_effects"), (b, v) -> discoveryEffects = v));
        addRenderableWidget(CycleButton.onOffBuilder(discoverySound)
                .withTooltip(v -> Tooltip.create(Stagecoach.text("config.discovery_sound.tooltip")))
                .create(x, y + 120, 200, 20, Stagecoach.text("config.discovery_sound"), (b, v) -> discoverySound = v));
        addRenderableWidget(CycleButton.onOffBuilder(placementEffects)
                .withTooltip(v -> Tooltip.create(Stagecoach.text("config.placement_effects.tooltip")))
                .create(x, y + 144, 200, 20, Stagecoach.text("config.placement_effects"), (b, v) -> placementEffects = v));
        // Done sits 32 px below the last toggle, but is pulled up to height - 28 so it stays on
        // screen; with height 200, y is 32 and y + 176 = 208, so it goes to 172.
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds(x, Math.min(height - 28, y + 176), 200, 20)
                .build());
    }

    @Override
    public void onClose() {
        var warnings = new ArrayList<String>();
        // The field order here must match the ClientConfig constructor's parameter order. Any
        // strings left in warnings are logged one line each.
        ClientConfig.save(new ClientConfig(simplifiedLoadingScreen, minimalLoadingScreen, showOtherStopsOnMap, showPlacementPreview, discoveryEffects, placementEffects, discoverySound), warnings);
        for (var w : warnings) Stagecoach.LOGGER.warn("config/{}: {}", Stagecoach.CLIENT_CONFIG_FILE, w);
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        // The title is drawn before super, so widgets paint over it.
        ctx.centeredText(font, title, width / 2, 15, 0xFFFFFFFF);
        super.extractRenderState(ctx, mouseX, mouseY, delta);
    }
}
