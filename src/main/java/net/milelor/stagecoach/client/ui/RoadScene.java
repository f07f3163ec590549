package net.milelor.stagecoach.client.ui;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.travel.Landscape;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.MoonPhase;

/**
 * The travel-screen vista: a sky that follows the time of day with the sun and moon, two
 * parallax hill layers, a meadow with trees, and the road with its roadside posts, all
 * scrolling at {@link #ROAD_SPEED}.
 */
public final class RoadScene {
    private RoadScene() {
    }

    private static final Identifier GRASS = Identifier.withDefaultNamespace("block/grass_block_top");
    private static final Identifier MOSS = Identifier.withDefaultNamespace("block/moss_block");
    private static final Identifier PATH = Identifier.withDefaultNamespace("block/dirt_path_top");
    private static final Identifier COARSE = Identifier.withDefaultNamespace("block/coarse_dirt");
    private static final Identifier GRAVEL = Identifier.withDefaultNamespace("block/gravel");
    private static final Identifier OAK_LOG = Identifier.withDefaultNamespace("block/oak_log");
    private static final Identifier SPRUCE_LOG = Identifier.withDefaultNamespace("block/spruce_log");
    private static final Identifier BIRCH_LOG = Identifier.withDefaultNamespace("block/birch_log");
    private static final Identifier OAK_LEAVES = Identifier.withDefaultNamespace("block/oak_leaves");
    private static final Identifier SPRUCE_LEAVES = Identifier.withDefaultNamespace("block/spruce_leaves");
    private static final Identifier BIRCH_LEAVES = Identifier.withDefaultNamespace("block/birch_leaves");
    private static final Identifier PLANKS = Identifier.withDefaultNamespace("block/oak_planks");

    /** The sun sprite in the celestials atlas, drawn whole. */
    private static final Identifier SUN = Identifier.withDefaultNamespace("sun");

    /** Position-tex-color pipeline with the lightning blend, for the sun and moon discs. */
    private static final RenderPipeline SKY = RenderPipeline.builder()
            .withLocation(Stagecoach.id("pipeline/gui_sky"))
            .withBindGroupLayout(BindGroupLayouts.GLOBALS)
            .withBindGroupLayout(BindGroupLayouts.PROJECTION)
            .withBindGroupLayout(BindGroupLayouts.DYNAMIC_TRANSFORMS)
            .withVertexShader("core/position_tex_color")
            .withFragmentShader("core/position_tex_color")
            .withBindGroupLayout(BindGroupLayouts.SAMPLER0)
            .withColorTargetState(new ColorTargetState(BlendFunction.LIGHTNING))
            .withVertexBinding(0, DefaultVertexFormat.POSITION_TEX_COLOR)
            .withPrimitiveTopology(PrimitiveTopology.QUADS)
            .build();

    /** Tint for the grass block top texture. */
    private static final int GRASS_TINT = 0xFF91BD59;
    /** Crown row widths, bottom row first. */
    private static final int[] OAK_CROWN = {18, 22, 20, 12};
    private static final int[] SPRUCE_CROWN = {20, 16, 13, 9, 5};
    private static final int[] BIRCH_CROWN = {14, 18, 18, 14, 8};
    /** Scroll speed of the road, in pixels per tick. */
    public static final float ROAD_SPEED = 1.6F;

    /** Top edge of the road band for a scene of height h. */
    public static int roadTop(int h) {
        // For h = 240 the road starts at 168; it is at least 26px tall, so it ends at 194.
        return (int) (h * 0.70f);
    }

    public static int roadBottom(int h) {
        return roadTop(h) + Math.max(26, (int) (h * 0.11f));
    }

    /**
     * @param ticks travel time; the road scrolls {@link #ROAD_SPEED} pixels per tick.
     * @param skyAngle the level's sky angle as a fraction of a day; {@code 0} is noon,
     *                 {@code 0.5} midnight.
     * @param moon the phase of the moon disc.
     */
    public static void draw(GuiGraphicsExtractor ctx, int w, int h, long seed, float ticks, float skyAngle,
                            MoonPhase moon) {
        // Daylight in [0, 1] from the sky angle.
        float cos = Mth.cos(skyAngle * (float) (Math.PI * 2));
        // Full daylight once cos reaches 0.25 and full dark at -0.25 or below; at cos = 0 (sun on
        // the horizon) this gives 0.5.
        float day = Mth.clamp(cos * 2.0F + 0.5F, 0.0F, 1.0F);
        // Reddening, strongest while the sun is near the horizon.
        float dusk = Mth.clamp((1.0F - Math.abs(cos) - 0.55F) / 0.45F, 0.0F, 1.0F)
                * (1.0F - Math.abs(day - 0.5F));
        // Ranges from 0.32 at midnight to 1.0 at noon.
        float light = 0.32F + 0.68F * day; // never fully dark at night

        int horizon = (int) (h * 0.5f);
        // The top of the sky takes only 70% of the dusk tint, so sunsets redden the horizon more
        // than the zenith.
        int skyTop = SpriteBatch.mix(SpriteBatch.mix(0xFF070B1E, 0xFF4F86D6, day), 0xFF30406E, dusk * 0.7f);
        int skyBottom = SpriteBatch.mix(SpriteBatch.mix(0xFF1B2646, 0xFFA8CCF0, day), 0xFFF09A55, dusk);
        // Reach a little below the horizon so the sky shows behind the hills.
        ctx.fillGradient(0, 0, w, horizon + (int) (h * 0.12f), skyTop, skyBottom);
        // Drawn after the sky gradient and before the hills, so the hills cover a body low in the
        // sky.
        drawSunAndMoon(ctx, w, horizon, skyAngle, moon);

        float offset = ticks * ROAD_SPEED;
        // Parallax factors: after 100 ticks the road has moved 160px, the far hills 19.2px, the
        // near hills 48px and the meadow 88px.
        float s1 = offset * 0.12f;
        float s2 = offset * 0.30f;
        float s3 = offset * 0.55f;
        // Far hills lean halfway toward the sky's bottom colour, so they fade into the horizon and
        // follow the time of day.
        int haze = SpriteBatch.mix(0xFF7EA38A, skyBottom, 0.5f);
        int ridge = horizon + (int) (h * 0.10f);
        int hillTop = horizon + (int) (h * 0.17f);
        int floor = roadTop(h);
        int road = roadBottom(h);

        // Everything past the sky is drawn as textured quads from the block atlas.
        SpriteBatch.begin(ctx);
        // Both hill bands fill down to the road, so no sky shows between them and the meadow.
        hills(Landscape.LAYER_FAR_HILLS, SpriteBatch.sprite(GRASS), seed, s1, w, ridge, h * 0.07f, h * 0.20f, 150f, floor,
                SpriteBatch.shade(haze, light));
        hills(Landscape.LAYER_NEAR_HILLS, SpriteBatch.sprite(MOSS), seed, s2, w, hillTop, h * 0.03f, h * 0.12f, 85f, floor,
                SpriteBatch.shade(0xFFB4BCA4, light));
        // Meadow from just above the near hills' base down to the road.
        int meadowTop = hillTop - 2;
        // The -s3 texture origin moves the grass with the meadow's parallax rather than the
        // road's.
        SpriteBatch.tile(SpriteBatch.sprite(GRASS), 0, meadowTop, w, floor - meadowTop, -s3, meadowTop,
                SpriteBatch.shade(GRASS_TINT, light * 0.92f));
        // Trees go after the meadow and before the road, so the road band hides a base pushed
        // below the ground line.
        trees(seed, s3, w, floor - 4, light);
        road(seed, offset, w, h, floor, road, light);
        // The batch ends before the plain fills below, which must lie on top of the textured
        // quads.
        SpriteBatch.end();

        // Thin shadow lines along the road's edges.
        ctx.fill(0, floor, w, floor + 1, 0x50000000);
        ctx.fill(0, road - 1, w, road, 0x40000000);
        // Darken the whole scene at night.
        if (day < 1.0f) {
            // Alpha grows to 70 (0x46) at full night and stays in one byte because day is clamped
            // to [0, 1].
            ctx.fill(0, 0, w, h, ((int) ((1.0f - day) * 70.0f) << 24) | 0x0A1030);
        }
    }

    /** Draws the sun and the current moon phase on opposite sides of the sky. */
    private static void drawSunAndMoon(GuiGraphicsExtractor ctx, int w, int horizon, float skyAngle, MoonPhase moon) {
        TextureAtlas celestials = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.CELESTIALS);
        // The moon sits half a turn from the sun; a body well below the horizon is skipped.
        for (int body = 0; body < 2; body++) {
            float a = (skyAngle + body * 0.5f) * (float) (Math.PI * 2);
            float up = Mth.cos(a);
            // Bodies down to -0.15 still draw, so they sink behind the hills instead of vanishing
            // at the horizon.
            if (up < -0.15f) {
                continue;
            }
            int size = 44;
            // The disc centre swings between 0.46w and 0.98w; at noon it sits at 0.72w.
            int x = (int) (w * (0.72f + 0.26f * Mth.sin(a))) - size / 2;
            // Straight up puts the centre a quarter of the way down to the horizon; up = 0 puts it
            // on the horizon.
            int y = (int) (horizon - up * horizon * 0.75f) - size / 2;
            Identifier id = body == 0 ? SUN : Identifier.withDefaultNamespace("moon/" + moon.getSerializedName());
            SpriteBatch.whole(ctx, SKY, celestials, celestials.getSprite(id),
                    x, y, x + size, y + size, 0xFFFFFFFF);
        }
    }

    /**
     * A parallax band of 4px-wide columns whose heights come from the landscape noise, each
     * filled down to the floor in 16px texture rows.
     */
    private static void hills(int layer, TextureAtlasSprite s, long seed, float scroll, int w, int base,
                              float minH, float maxH, double wavelength, int floor, int tint) {
        // Columns are sampled at world x = col * 4, so the hill shape scrolls past unchanged
        // rather than reshaping.
        for (int col = (int) Math.floor(scroll / 4); col * 4 - scroll < w; col++) {
            float x0 = col * 4 - scroll;
            double hh = minH + Landscape.hill(seed, layer, col * 4.0, wavelength) * (maxH - minH);
            float top = (float) Math.floor(base - hh);
            // floorMod keeps the 4px slice offset in 0..12 even for negative columns.
            int u = Math.floorMod(col * 4, 16);
            // Rows snap to multiples of 16, so the texture lines up across columns whatever each
            // crest's height.
            for (float ty = (float) Math.floor(top / 16) * 16; ty < floor; ty += 16) {
                // Clip the first row to the crest.
                float y0 = Math.max(ty, top);
                float y1 = Math.min(ty + 16, floor);
                // A crest at or below the floor leaves nothing to draw.
                if (y1 > y0) {
                    SpriteBatch.quad(s, x0, y0, x0 + 4, y1, u, y0 - ty, u + 4, y1 - ty, tint);
                }
            }
        }
    }

    /** Trees along the meadow, at most one per 34px cell, standing on the given ground line. */
    private static void trees(long seed, float scroll, int w, int ground, float light) {
        // The 40px margin on each side keeps trees near the edges while their crowns are still
        // partly on screen.
        int first = (int) Math.floor((scroll - 40) / Landscape.TREE_CELL);
        int last = (int) Math.ceil((scroll + w + 40) / Landscape.TREE_CELL);
        TextureAtlasSprite oakLog = SpriteBatch.sprite(OAK_LOG);
        TextureAtlasSprite spruceLog = SpriteBatch.sprite(SPRUCE_LOG);
        TextureAtlasSprite birchLog = SpriteBatch.sprite(BIRCH_LOG);
        TextureAtlasSprite oakLeaves = SpriteBatch.sprite(OAK_LEAVES);
        TextureAtlasSprite spruceLeaves = SpriteBatch.sprite(SPRUCE_LEAVES);
        TextureAtlasSprite birchLeaves = SpriteBatch.sprite(BIRCH_LEAVES);
        int bark = SpriteBatch.shade(0xFFFFFFFF, light);
        for (long cell = first; cell <= last; cell++) {
            if (!Landscape.hasTree(seed, cell)) {
                continue;
            }
            // The position depends only on the cell, so each tree keeps its place as the meadow
            // scrolls.
            float cx = cell * Landscape.TREE_CELL + Landscape.treeOffset(seed, cell) - scroll;
            // A per-cell drop of up to about 5px keeps the trees off a single straight line.
            int g = ground + (int) (Landscape.unit(seed, 53, cell) * 5.0);
            int trunkH = Landscape.treeHeight(seed, cell);
            // Oak, spruce or birch.
            switch (Landscape.treeKind(seed, cell)) {
                case 0 -> {
                    // Oak trunk is 42% of the height; the crown starts 3px below the trunk top so
                    // it overlaps the trunk.
                    int h = (int) (trunkH * 0.42f);
                    SpriteBatch.tile(oakLog, cx - 2, g - h, 4, h, cx - 2, g, bark);
                    int leaf = SpriteBatch.shade(0xFF48B518, light);
                    crown(oakLeaves, cx, g - h + 3, OAK_CROWN, 6, leaf);
                }
                case 1 -> {
                    // A tapered conifer: the crown's rows narrow toward the top.
                    SpriteBatch.tile(spruceLog, cx - 1.5f, g - trunkH, 3, trunkH, cx, g, bark);
                    int leaf = SpriteBatch.shade(0xFF619961, light);
                    // Five rows of (trunkH - 5) / 5 px each: with trunkH = 30 they cover g - 10 up
                    // to g - 30.
                    crown(spruceLeaves, cx, g - 5, SPRUCE_CROWN, (trunkH - 5) / 5, leaf);
                }
                default -> {
                    int h = (int) (trunkH * 0.55f);
                    SpriteBatch.tile(birchLog, cx - 1.5f, g - h, 3, h, cx, g, bark);
                    int leaf = SpriteBatch.shade(0xFF80A755, light);
                    crown(birchLeaves, cx, g - h + 4, BIRCH_CROWN, 6, leaf);
                }
            }
        }
    }

    /**
     * Stacks rows of leaves upward from bottomY, one row per entry in widths, each rowH tall
     * plus one pixel of overlap, centred on cx.
     */
    private static void crown(TextureAtlasSprite s, float cx, float bottomY, int[] widths, int rowH, int tint) {
        float y = bottomY;
        for (int width : widths) {
            y -= rowH;
            SpriteBatch.tile(s, cx - width / 2f, y, width, rowH + 1, cx, bottomY, tint);
        }
    }

    /**
     * The road band: path tiles with coarse-dirt or gravel patches, the grass verge below it,
     * and posts and signs along its back edge.
     */
    private static void road(long seed, float scroll, int w, int h, int floor, int road, float light) {
        TextureAtlasSprite path = SpriteBatch.sprite(PATH);
        TextureAtlasSprite coarse = SpriteBatch.sprite(COARSE);
        TextureAtlasSprite gravel = SpriteBatch.sprite(GRAVEL);
        int ground = SpriteBatch.shade(0xFFFFFFFF, light);
        // One 16px column of path per road tile.
        for (long t = (long) Math.floor(scroll / 16.0f);
             t * 16L - scroll < w; t++) {
            // A road tile stays at world x = t * 16, so patches keep their place along the road.
            float x0 = t * 16L - scroll;
            SpriteBatch.tile(path, x0, floor, 16, road - floor, x0, floor, ground);
            int state = Landscape.roadTile(seed, t);
            if (state != 0) {
                // Worn patch: translucent coarse dirt or gravel over the path.
                int wash = (state == 1 ? 0x70 : 0x55) << 24 | (ground & 0xFFFFFF);
                // The patch is inset 2px at top and bottom so path shows along both edges.
                SpriteBatch.tile(state == 1 ? coarse : gravel,
                        x0, floor + 2, 16, road - floor - 4, x0, floor, wash);
            }
        }
        // Grass verge below the road.
        SpriteBatch.tile(SpriteBatch.sprite(GRASS), 0, road, w, h - road, -scroll, road,
                SpriteBatch.shade(GRASS_TINT, light * 0.85f));
        TextureAtlasSprite planks = SpriteBatch.sprite(PLANKS);
        TextureAtlasSprite log = SpriteBatch.sprite(OAK_LOG);
        // Roadside features, at most one per 26px cell.
        for (long cell = (long) Math.floor((scroll - 20) / Landscape.POST_CELL);
             cell * Landscape.POST_CELL - scroll < w + 20; cell++) {
            // 0 means nothing, 1 a plank post, any other value a log post with a sign.
            int kind = Landscape.roadside(seed, cell);
            if (kind == 0) {
                continue;
            }
            float x = cell * Landscape.POST_CELL
                    + Landscape.roadsideOffset(seed, cell) - scroll;
            if (kind == 1) {
                // A plank post with a crossbar.
                SpriteBatch.tile(planks, x, floor - 11, 3, 12, x, floor, ground);
                SpriteBatch.tile(planks, x - 5, floor - 8, 13, 2, x, floor,
                        SpriteBatch.shade(0xFFD8C8B0, light));
            } else {
                // A log post with a sign board.
                SpriteBatch.tile(log, x, floor - 19, 3, 20, x, floor, ground);
                // The board's texture is anchored at its own corner, not at the post.
                SpriteBatch.tile(planks, x - 6, floor - 18, 15, 7, x - 6, floor - 18, ground);
            }
        }
    }
}
