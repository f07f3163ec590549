package net.milelor.stagecoach.client.screen;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.client.ClientNet;
import net.milelor.stagecoach.client.scene.Scene;
import net.milelor.stagecoach.client.scene.SceneManager;
import net.milelor.stagecoach.client.scene.SceneRenderer;
import net.milelor.stagecoach.client.ui.RoutePlot;
import net.milelor.stagecoach.client.ui.TravelClock;
import net.milelor.stagecoach.client.ui.WoodUi;
import net.milelor.stagecoach.config.ClientConfig;
import net.milelor.stagecoach.net.Packets;
import net.milelor.stagecoach.travel.TravelMath;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.attribute.EnvironmentAttributeProbe;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * What you are looking at for the whole journey.
 * <p>
 * A wooden plaque with the time remaining, and below it either a view of the
 * road, an antique map with your position along the route, or nothing at all,
 * as the client config chooses.
 * <p>
 * Escape and the cancel button ask before abandoning the journey.
 */
public class TravelScreen extends Screen {
    private static final Identifier MAP = Identifier.withDefaultNamespace("textures/map/map_background.png");
    private static final Identifier ORIGIN = Identifier.withDefaultNamespace("textures/map/decorations/blue_banner.png");
    private static final Identifier DESTINATION = Identifier.withDefaultNamespace("textures/map/decorations/red_banner.png");
    private static final Identifier PLAYER = Identifier.withDefaultNamespace("textures/map/decorations/player.png");

    private static final ItemStack CLOCK = new ItemStack(Items.CLOCK);

    /** Map ink: firm for the route travelled and the labels, faint for the rest. */
    private static final int INK = 0xFF4A3A28;
    private static final int INK_FAINT = 0x704A3A28;

    private static final int DOT_STEP = 5;

    private final Packets.JourneyStart journey;
    private final Scene scene;
    private final Component originLabel;
    private final TravelClock clock = new TravelClock();
    private final Vector3f feet = new Vector3f();

    private Traveller traveller;

    private RoutePlot plot;
    private int mapX;
    private int mapY;
    private int mapSize;
    /** Dotted route: parallel coordinate + parameter arrays. */
    private float[] dotX = new float[0];
    private float[] dotZ = new float[0];
    private float[] dotAt = new float[0];

    /**
     * The value -1 matches no real second, so the first frame always builds the remaining-time
     * text.
     */
    private long shownSecond = -1;
    private Component remaining = Component.empty();

    public TravelScreen(Packets.JourneyStart journey) {
        super(Stagecoach.text("screen.travelling", journey.destName()));
        this.journey = journey;
        // Picked once for the whole journey.
        this.scene = SceneManager.pick(journey, Minecraft.getInstance().level);
        this.originLabel = journey.originName().isEmpty()
                ? Stagecoach.text("screen.set_off_here")
                : Component.literal(journey.originName());
    }

    public Scene scene() {
        return this.scene;
    }

    @Override
    protected void init() {
        // Cancelling always asks for confirmation first.
        this.addRenderableWidget(Button.builder(Stagecoach.text("screen.cancel_journey"),
                        b -> this.minecraft.gui.setScreen(new Abandon(this)))
                .bounds(this.width / 2 - 55, this.height - 28, 110, 20).build());

        // init runs again on resize and on return from Abandon, so the traveller is built once and
        // keeps its animation state.
        if (this.traveller == null && this.minecraft.level != null && this.minecraft.player != null) {
            this.traveller = new Traveller(this.minecraft.level, this.minecraft.player);
        }

        // A square map sized to a multiple of 64, between 64 and 320.
        int room = Math.min(this.height - 112, this.width - 40);
        // This rounds down to a multiple of 64. For example, a 400 by 500 window gives room 288
        // and a 256 map.
        this.mapSize = Math.max(64, Math.min(320, room / 64 * 64));
        this.mapX = (this.width - this.mapSize) / 2;
        // The map sits centred in the space between the plaque and the bar, never higher than y
        // 54.
        this.mapY = 54 + Math.max(0, (this.height - 112 - this.mapSize) / 2);

        // The bend, in [-1, 1], is derived from the journey seed.
        double bend = (this.journey.seed() >>> 11) % 2001L / 1000.0 - 1.0;
        // The unsigned shift keeps the seed value non-negative, so the remainder is 0 to 2000. A
        // remainder of 1500 gives a bend of 0.5.
        this.plot = new RoutePlot(this.journey.originX(), this.journey.originZ(),
                this.journey.destX(), this.journey.destZ(),
                this.mapSize, 0.2, bend);

        // There is one dot per DOT_STEP of plotted length, plus one so both ends get a dot. A
        // length of 52 gives 11 dots, each 0.1 apart.
        int dots = (int) (this.plot.length() / DOT_STEP) + 1;
        this.dotX = new float[dots];
        this.dotZ = new float[dots];
        this.dotAt = new float[dots];
        for (int i = 0; i < dots; i++) {
            // A route shorter than DOT_STEP has a single dot, placed at the destination, which
            // avoids dividing by zero.
            float at = dots == 1 ? 1.0f : (float) i / (dots - 1);
            double t = this.plot.paramAt(at);
            this.dotX[i] = (float) this.plot.x(t);
            this.dotZ[i] = (float) this.plot.z(t);
            this.dotAt[i] = at;
        }
    }

    @Override
    public void tick() {
        // The traveller is not in the level, so the screen advances its animation.
        if (this.traveller == null) return;
        this.traveller.tickCount++;
        this.traveller.walkAnimation.update(0.85f, 0.4f, 1.0f);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float partialTick) {
        // The road scene fills the screen itself.
        if (!ClientConfig.get().roadScene()) {
            super.extractBackground(ctx, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Not pausing keeps the game running, so level time, and with it the journey, advances
        // while this screen is open.
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Escape is caught in keyPressed instead, so it asks before leaving.
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape asks before abandoning the journey.
        if (event.key() == 256) {
            this.minecraft.gui.setScreen(new Abandon(this));
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float partialTick) {
        ClientLevel level = this.minecraft.level;
        if (level == null) return;

        double elapsed = this.clock.elapsed(System.nanoTime(), level.getGameTime() - this.journey.startTime() + partialTick);
        // Progress is clamped to 0 to 1, so it holds at the ends before the start and after
        // arrival.
        float progress = (float) Mth.clamp(elapsed / this.journey.durationTicks(), 0.0, 1.0);
        ClientConfig cfg = ClientConfig.get();

        if (cfg.roadScene()) {
            // The scene's sky follows the camera's sun angle and moon phase.
            EnvironmentAttributeProbe sky = this.minecraft.gameRenderer.mainCamera().attributeProbe();
            // The sun angle, divided by 360, becomes a fraction of a full turn.
            float turn = sky.getValue(EnvironmentAttributes.SUN_ANGLE, partialTick) / 360.0f;
            SceneRenderer.draw(ctx, this.width, this.height, this.scene,
                    this.journey.seed(), (float) elapsed, turn,
                    sky.getValue(EnvironmentAttributes.MOON_PHASE, partialTick));
        } else if (cfg.mapScreen()) {
            this.drawMap(ctx, progress);
        }

        // This is clamped at zero, so the countdown never goes negative after arrival.
        long left = Math.max(0, this.journey.startTime() + this.journey.durationTicks() - level.getGameTime());
        // This is ceiling division: 21 ticks left shows 2 seconds. The text is rebuilt only when
        // the whole second changes, and "arriving" appears only at zero.
        long second = (left + 19) / 20;
        if (second != this.shownSecond) {
            this.shownSecond = second;
            this.remaining = second == 0
                    ? Stagecoach.text("screen.arriving")
                    : Stagecoach.text("screen.remaining", TravelMath.clock(left));
        }

        int sw = Math.max(160, Math.max(this.font.width(this.title), this.font.width(this.remaining)) + 44);
        int sx = (this.width - sw) / 2;
        WoodUi.plaque(ctx, sx, 16, sw, 30, true);
        WoodUi.icon(ctx, CLOCK, sx + 6, 23, 16);
        // The title and the time are centred in the space to the right of the clock icon.
        ctx.text(this.font, this.title, sx + 26 + (sw - 30 - this.font.width(this.title)) / 2, 21, WoodUi.INK, false);
        ctx.text(this.font, this.remaining, sx + 26 + (sw - 30 - this.font.width(this.remaining)) / 2, 33, 0xFF6B4A2B, false);

        // The progress bar; its filled width places the traveller.
        int barW = Math.min(300, this.width - 60);
        int barX = (this.width - barW) / 2;
        int barY = this.height - 44;
        int fillW = WoodUi.progressBar(ctx, barX, barY, barW, 10, progress);

        // The traveller walks along the end of the filled bar.
        if (cfg.roadScene() && this.scene.coach() && this.traveller != null) {
            this.drawTraveller(ctx, barX + 3 + fillW, barY - 2, 20, partialTick);
        }

        super.extractRenderState(ctx, mouseX, mouseY, partialTick);
    }

    /**
     * Draws the player's own model standing on the progress bar.
     */
    private void drawTraveller(GuiGraphicsExtractor ctx, int x, int y, int size, float partialTick) {
        var dispatcher = this.minecraft.getEntityRenderDispatcher();
        EntityRenderState state = dispatcher.getRenderer(this.traveller).createRenderState(this.traveller, partialTick);
        // Full block light and sky light, so the model is lit the same wherever the copy stands.
        state.lightCoords = 0x00f000f0;
        state.shadowPieces.clear();
        state.outlineColor = 0;

        float h = this.traveller.getBbHeight();
        // The model is about h times size pixels tall. A height of 1.8 at size 20 puts its top 38
        // pixels above y.
        int top = y - Math.round(h * size) - 2;
        ctx.entity(state, size, this.feet.set(0, h / 2f, 0), UPRIGHT, null, x - size, top, x + size, y + 2);
    }

    private void drawMap(GuiGraphicsExtractor ctx, float progress) {
        ctx.blit(RenderPipelines.GUI_TEXTURED, MAP, this.mapX, this.mapY,
                0, 0, this.mapSize, this.mapSize, 64, 64, 64, 64);

        // Other stops, faint, when enabled in the config.
        int[] stops = this.journey.stops();
        if (ClientConfig.get().showOtherStopsOnMap) {
            // Stops are flat x, z pairs, and a trailing odd value is ignored.
            for (int i = 0; i + 1 < stops.length; i += 2) {
                double x = this.plot.px(stops[i]);
                double z = this.plot.pz(stops[i + 1]);
                if (!this.plot.inside(x, z, 6)) continue;

                int sx = this.mapX + (int) x, sz = this.mapY + (int) z;
                ctx.fill(sx - 1, sz - 1, sx + 2, sz + 2, INK_FAINT);
            }
        }

        // The route so far is drawn firm, the rest faint.
        for (int i = 0; i < this.dotX.length; i++) {
            int sx = this.mapX + Math.round(this.dotX[i]);
            int sz = this.mapY + Math.round(this.dotZ[i]);
            // Each dot is firm once the progress has reached its fraction of the route.
            ctx.fill(sx, sz, sx + 2, sz + 2, this.dotAt[i] <= progress ? INK : INK_FAINT);
        }

        this.drawIcon(ctx, ORIGIN, this.plot.x(0), this.plot.z(0), 0);
        this.drawIcon(ctx, DESTINATION, this.plot.x(1), this.plot.z(1), 0);

        // Each end is named beside its banner.
        this.label(ctx, this.originLabel.getString(), this.plot.x(0), this.plot.z(0), true);
        this.label(ctx, this.journey.destName(), this.plot.x(1), this.plot.z(1), false);

        double t = this.plot.paramAt(progress);
        this.drawIcon(ctx, PLAYER, this.plot.x(t), this.plot.z(t), (float) this.plot.heading(t));
    }

    /**
     * One of the map's own decoration sprites, rotated by the given degrees.
     */
    private void drawIcon(GuiGraphicsExtractor ctx, Identifier icon, double x, double z, float degrees) {
        ctx.pose().pushMatrix();
        // Translating before rotating turns the sprite about its own centre on the map point.
        ctx.pose().translate((float) (this.mapX + x), (float) (this.mapY + z));
        if (degrees != 0) ctx.pose().rotate((float) Math.toRadians(degrees));
        // The 8 by 8 sprite is drawn at 16 by 16, centred by the -8 offset.
        ctx.blit(RenderPipelines.GUI_TEXTURED, icon, -8, -8, 0, 0, 16, 16, 8, 8, 8, 8);
        ctx.pose().popMatrix();
    }

    /**
     * Beside the banner: above it for the origin and below it for the
     * destination, flipped to the other side when it would leave the map.
     */
    private void label(GuiGraphicsExtractor ctx, String name, double x, double z, boolean above) {
        // The text is trimmed to mapSize - 16, so the upper clamp bound below is at least 10 and
        // never below the lower bound of 6.
        String text = this.font.plainSubstrByWidth(name, this.mapSize - 16);
        int w = this.font.width(text);
        int lx = Mth.clamp((int) x - w / 2, 6, this.mapSize - 6 - w);
        int lz = above ? (int) z - 20 : (int) z + 10;
        // The flipped position is not checked again.
        if (lz < 6 || lz > this.mapSize - 14) lz = above ? (int) z + 10 : (int) z - 20;
        ctx.text(this.font, text, this.mapX + lx, this.mapY + lz, INK, false);
    }

    /**
     * Asks before cancelling the journey, mentioning a partial refund.
     */
    public static final class Abandon extends ConfirmScreen {
        public Abandon(TravelScreen parent) {
            super(yes -> {
                // The journey screen is reopened whether or not the cancel was sent.
                if (yes) ClientNet.cancel();
                // Either way, back to the journey screen.
                Minecraft.getInstance().gui.setScreen(parent);
            }, Stagecoach.text("screen.abandon.title"),
                    message(parent.journey.refundPercent()),
                    Stagecoach.text("screen.abandon.yes"),
                    Stagecoach.text("screen.abandon.no"));
        }

        private static Component message(int refundPercent) {
            // A refund of 100 or more uses the message without a percentage.
            return refundPercent < 100
                    ? Stagecoach.text("screen.abandon.message_partial", refundPercent)
                    : Stagecoach.text("screen.abandon.message");
        }

        @Override
        public boolean isPauseScreen() {
            // The journey keeps running while the question is open.
            return false;
        }
    }

    /**
     * A stand-in copy of the player, drawn on the progress bar and animated by
     * the screen's own tick.
     */
    private static final class Traveller extends RemotePlayer {
        Traveller(ClientLevel level, AbstractClientPlayer real) {
            super(level, real.getGameProfile());
            this.setId(-1);
            // Copies the real player's skin customisation.
            this.entityData.set(DATA_PLAYER_MODE_CUSTOMISATION,
                    real.getEntityData().get(DATA_PLAYER_MODE_CUSTOMISATION));

            // Placed 500 blocks below the world.
            this.setPos(real.getX(), level.getMinY() - 500, real.getZ());
            // The current and previous rotations are all set, so interpolation between ticks never
            // swings the model.
            float facing = 90.0f;
            this.setYRot(facing);
            this.yHeadRotO = facing;
            this.yBodyRotO = facing;
            this.yHeadRot = facing;
            this.yBodyRot = facing;
            this.setXRot(0.0f);
        }

        @Override
        public boolean isSpectator() {
            return false;
        }

        @Override
        public boolean isInvisible() {
            return false;
        }

        @Override
        public boolean shouldShowName() {
            return false;
        }
    }

    /** Half a turn about Z, so the model is drawn upright. */
    private static final Quaternionf UPRIGHT = new Quaternionf().rotateZ((float) Math.PI);
}
