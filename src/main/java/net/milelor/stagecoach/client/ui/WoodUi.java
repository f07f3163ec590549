package net.milelor.stagecoach.client.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * The Stagecoach look: panels of spruce planks in a dark-oak log frame.
 *
 * <p>All textures come from the vanilla block atlas and all colours are
 * {@code 0xAARRGGBB}.
 */
public final class WoodUi {

    private WoodUi() {}

    // --- materials ------------------------------------------------------------

    /** The planks filling a panel. */
    public static final Identifier PANEL_FILL = Identifier.fromNamespaceAndPath("minecraft", "block/spruce_planks");

    /** The frame bars that border a panel (one straight log). */
    public static final Identifier PANEL_FRAME = Identifier.fromNamespaceAndPath("minecraft", "block/dark_oak_log");

    /** The log cross-cut used where two frame bars meet. */
    public static final Identifier PANEL_CORNER = Identifier.fromNamespaceAndPath("minecraft", "block/dark_oak_log_top");

    /** The board of a plaque. */
    public static final Identifier PLAQUE_FILL = Identifier.fromNamespaceAndPath("minecraft", "block/birch_planks");

    /** A stripped log, edging a plaque. */
    public static final Identifier PLAQUE_EDGE = Identifier.fromNamespaceAndPath("minecraft",
            "block/stripped_dark_oak_log");

    /** Iron chain, for hanging a plaque on the wall. */
    public static final Identifier CHAIN = Identifier.fromNamespaceAndPath("minecraft", "block/iron_chain");

    /** The lining of an inset: dark oak planks. */
    public static final Identifier INSET_FILL = Identifier.fromNamespaceAndPath("minecraft", "block/dark_oak_planks");

    /** A bale face, for the filled part of a progress bar. */
    public static final Identifier HAY = Identifier.fromNamespaceAndPath("minecraft", "block/hay_block_side");

    /**
     * These GUI sprites go through blitSprite, not the block-atlas sprite batch.
     */
    public static final Identifier SCROLLER = Identifier.withDefaultNamespace("container/creative_inventory/scroller");
    public static final Identifier SCROLLER_DISABLED =
            Identifier.withDefaultNamespace("container/creative_inventory/scroller_disabled");

    // --- palette --------------------------------------------------------------

    /** Light parchment text. */
    public static final int TEXT = 0xFFF4E8C1;

    /** Gold highlight text. */
    public static final int TEXT_GOLD = 0xFFE8C97A;

    public static final int TEXT_MUTED = 0xFF9A8F80;

    public static final int TEXT_RED = 0xFFE07A62;

    /** Dark ink colour. */
    public static final int INK = 0xFF3B2716;

    /** Thickness of a panel's frame, in pixels. */
    private static final int FRAME = 6;

    // --- panels ---------------------------------------------------------------

    /** A full panel: spruce planks in a dark-oak log frame with log-top corners. */
    public static void panel(GuiGraphicsExtractor ctx, int x, int y, int w, int h) {
        // Drop shadow 3px down and right. It is drawn first so the panel covers all of it but the
        // offset strips.
        ctx.fill(x + 3, y + 3, x + w + 3, y + h + 3, 0x66000000);

        SpriteBatch.begin(ctx);
        TextureAtlasSprite fill = SpriteBatch.sprite(PANEL_FILL);
        TextureAtlasSprite frame = SpriteBatch.sprite(PANEL_FRAME);
        TextureAtlasSprite corner = SpriteBatch.sprite(PANEL_CORNER);

        SpriteBatch.tile(fill, x + FRAME, y + FRAME, w - 2 * FRAME, h - 2 * FRAME, x, y, 0xFFFFFFFF);

        // Uprights run with the log texture: the grain reads vertical.
        SpriteBatch.tile(frame, x, y + FRAME, FRAME, h - 2 * FRAME, x, y, 0xFFD8D0C8);
        SpriteBatch.tile(frame, x + w - FRAME, y + FRAME, FRAME, h - 2 * FRAME,
                x + w - FRAME, y, 0xFFB8B0A8);

        // Bars are the same log turned 90 degrees, so the grain runs horizontally.
        barH(frame, x + FRAME, y, w - 2 * FRAME, FRAME, 0xFFE0D8D0);
        barH(frame, x + FRAME, y + h - FRAME, w - 2 * FRAME, FRAME, 0xFFA8A098);

        // Bars and uprights stop FRAME short of each end, so these squares fill the four gaps. w
        // and h below 2 * FRAME (12) give negative spans.
        cornerQuad(corner, x, y);
        cornerQuad(corner, x + w - FRAME, y);
        cornerQuad(corner, x, y + h - FRAME);
        cornerQuad(corner, x + w - FRAME, y + h - FRAME);
        SpriteBatch.end();

        ctx.outline(x - 1, y - 1, w + 2, h + 2, 0xFF1A120B);
        // Bevel inside the frame: shadow along the top and left inner edges,
        // a faint light along the bottom and right.
        ctx.fill(x + FRAME, y + FRAME, x + w - FRAME, y + FRAME + 1, 0x80000000);
        ctx.fill(x + FRAME, y + FRAME, x + FRAME + 1, y + h - FRAME, 0x80000000);
        ctx.fill(x + FRAME, y + h - FRAME - 1, x + w - FRAME, y + h - FRAME, 0x30FFFFFF);
        ctx.fill(x + w - FRAME - 1, y + FRAME, x + w - FRAME, y + h - FRAME, 0x30FFFFFF);
    }

    /** A recessed area: tinted dark oak planks with a sunken bevel. */
    public static void inset(GuiGraphicsExtractor ctx, int x, int y, int w, int h) {
        SpriteBatch.begin(ctx);
        SpriteBatch.tile(SpriteBatch.sprite(INSET_FILL), x, y, w, h, x, y, 0xFF8A8078);
        SpriteBatch.end();
        ctx.fill(x, y, x + w, y + 1, 0xA0000000);
        ctx.fill(x, y, x + 1, y + h, 0xA0000000);
        ctx.fill(x, y + h - 1, x + w, y + h, 0x40FFFFFF);
        ctx.fill(x + w - 1, y, x + w, y + h, 0x40FFFFFF);
    }

    /**
     * A nameplate: birch board edged in stripped log, optionally hung from iron
     * chain. {@code chains} is for plaques that sit up on the wall.
     */
    public static void plaque(GuiGraphicsExtractor ctx, int x, int y, int w, int h, boolean chains) {
        ctx.fill(x + 2, y + 2, x + w + 2, y + h + 2, 0x55000000);
        SpriteBatch.begin(ctx);
        if (chains) {
            TextureAtlasSprite chain = SpriteBatch.sprite(CHAIN);
            // Each chain is 3px wide and 8px tall, from y - 7 to y + 1, cut from columns 6.5..9.5
            // of the top half of the texture.
            int cy = y - 7;
            SpriteBatch.quad(chain, x + 8, cy, x + 11, y + 1, 6.5f, 0f, 9.5f, 8f, 0xFFFFFFFF);
            SpriteBatch.quad(chain, x + w - 11, cy, x + w - 8, y + 1, 6.5f, 0f, 9.5f, 8f, 0xFFFFFFFF);
        }
        // Drawn after the chains, so the board covers their last pixel. The fill below leaves a
        // 2px edge, so w and h need to be at least 4.
        SpriteBatch.tile(SpriteBatch.sprite(PLAQUE_EDGE), x, y, w, h, x, y, 0xFFFFFFFF);
        SpriteBatch.tile(SpriteBatch.sprite(PLAQUE_FILL), x + 2, y + 2, w - 4, h - 4, x, y, 0xFFFFFFFF);
        SpriteBatch.end();
        ctx.outline(x - 1, y - 1, w + 2, h + 2, 0xFF1A120B);
    }

    // --- widgets --------------------------------------------------------------

    /** A progress bar: hay filling a dark-oak log trough. Returns the filled width. */
    public static int progressBar(GuiGraphicsExtractor ctx, int x, int y, int w, int h, float progress) {
        // 3px of frame on each side. w = 106 with progress 0.5 gives inner 100 and fill 50.
        int inner = w - 6;
        // Clamps progress to 0..1. A NaN progress rounds to 0, an empty bar.
        int fill = Math.round(inner * Math.max(0f, Math.min(1f, progress)));
        int f = 3;

        ctx.fill(x + 2, y + 2, x + w + 2, y + h + 2, 0x66000000);
        SpriteBatch.begin(ctx);
        TextureAtlasSprite frame = SpriteBatch.sprite(PANEL_FRAME);
        barH(frame, x, y, w, f, 0xFFE0D8D0);
        barH(frame, x, y + h - f, w, f, 0xFFA8A098);
        SpriteBatch.tile(frame, x, y + f, f, h - 2 * f, x, y, 0xFFD8D0C8);
        SpriteBatch.tile(frame, x + w - f, y + f, f, h - 2 * f, x, y, 0xFFB8B0A8);
        // Skips a zero-width tile when nothing is filled.
        if (fill > 0) {
            SpriteBatch.tile(SpriteBatch.sprite(HAY), x + f, y + f, fill, h - 2 * f, x + f, y + f, 0xFFFFFFFF);
        }
        SpriteBatch.end();

        // The empty part of the trough is a plain dark fill.
        ctx.fill(x + f + fill, y + f, x + w - f, y + h - f, 0xFF1C140C);
        if (fill > 0) {
            // A 1px light line along the top of the hay.
            ctx.fill(x + f, y + f, x + f + fill, y + f + 1, 0x50FFFFFF);
        }
        ctx.outline(x - 1, y - 1, w + 2, h + 2, 0xFF1A120B);
        return fill;
    }

    /**
     * A 16x16 item icon drawn at {@code size}. Passes straight through to
     * {@code ctx.item} when the size is already 16; otherwise the pose stack is
     * scaled so the item draws at the requested size.
     */
    public static void icon(GuiGraphicsExtractor ctx, ItemStack stack, int x, int y, int size) {
        if (size == 16) {
            ctx.item(stack, x, y);
            return;
        }
        // size 32 gives a scale of 2.
        float s = size / 16f;
        ctx.pose().pushMatrix();
        // Translating before scaling keeps the icon's top-left at x, y. The item is then drawn at
        // 0, 0 in the scaled space.
        ctx.pose().translate(x, y);
        ctx.pose().scale(s, s);
        ctx.item(stack, 0, 0);
        ctx.pose().popMatrix();
    }

    /** A dark trough with the vanilla creative-inventory scroller. */
    public static void scrollbar(GuiGraphicsExtractor ctx, int x, int y, int trackH, float progress, boolean enabled) {
        ctx.fill(x, y, x + 12, y + trackH, 0xFF20160E);
        // 14 is the 12px trough plus 1px on each side.
        ctx.outline(x - 1, y - 1, 14, trackH + 2, 0xFF0E0906);
        // The knob is 12x15, so it travels trackH - 15. trackH = 115 with progress 0.25 puts it
        // 25px down. A track shorter than 15 makes the travel negative.
        int ky = y + Math.round((trackH - 15) * Math.max(0f, Math.min(1f, progress)));
        ctx.blitSprite(RenderPipelines.GUI_TEXTURED, enabled ? SCROLLER : SCROLLER_DISABLED, x, ky, 12, 15);
    }

    // --- internals ------------------------------------------------------------

    /** One 6x6 corner piece of a log frame, cut from the middle of the log-top texture. */
    private static void cornerQuad(TextureAtlasSprite corner, int x, int y) {
        // UVs 5..11 take 6 texels from the middle of the 16px log top, matching FRAME at 1:1. If
        // FRAME changes, these UVs do not follow.
        SpriteBatch.quad(corner, x, y, x + FRAME, y + FRAME, 5f, 5f, 11f, 11f, 0xFFFFFFFF);
    }

    /**
     * A horizontal log bar: the texture is drawn turned 90 degrees, in 16px
     * pieces, with the last piece cut short to fit {@code w}.
     */
    private static void barH(TextureAtlasSprite s, float x, float y, float w, float h, int argb) {
        // Steps in 16px pieces; w = 40 gives pieces of 16, 16 and 8. A w of zero or less draws
        // nothing.
        for (float tx = x; tx < x + w; tx += 16f) {
            float x1 = Math.min(tx + 16f, x + w);
            // The source region is h by the piece length, so a short last piece is cropped rather
            // than squeezed.
            SpriteBatch.quadTurned(s, tx, y, x1, y + h, 0f, 0f, h, x1 - tx, argb);
        }
    }
}
