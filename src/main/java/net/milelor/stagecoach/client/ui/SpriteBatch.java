package net.milelor.stagecoach.client.ui;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.milelor.stagecoach.mixin.GuiGraphicsExtractorAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;

/**
 * Draws block-atlas sprites as textured GUI quads: {@link #begin} and {@link #end} bracket a
 * pass, {@link #tile} repeats a sprite's 16px texture over a rectangle, and {@link #quad}
 * draws a sub-rectangle of it.
 */
public final class SpriteBatch {
    private SpriteBatch() {
    }

    @Nullable
    private static GuiGraphicsExtractor graphics;
    private static TextureSetup atlas;

    private static TextureAtlas blocks() {
        return (TextureAtlas) Minecraft.getInstance().getTextureManager()
                .getTexture(TextureAtlas.LOCATION_BLOCKS);
    }

    public static TextureAtlasSprite sprite(Identifier id) {
        return blocks().getSprite(id);
    }

    public static void begin(GuiGraphicsExtractor g) {
        graphics = g;
        TextureAtlas blocks = blocks();
        atlas = TextureSetup.singleTexture(blocks.getTextureView(), blocks.getSampler());
    }

    public static void end() {
        graphics = null;
    }

    /**
     * One sprite, whole, from an atlas of the caller's choosing, through the given pipeline.
     * Works outside begin/end.
     */
    public static void whole(GuiGraphicsExtractor g, RenderPipeline pipeline, TextureAtlas atlasTexture,
                             TextureAtlasSprite s, float x0, float y0, float x1, float y1, int argb) {
        TextureSetup texture = TextureSetup.singleTexture(atlasTexture.getTextureView(), atlasTexture.getSampler());
        renderState(g).addGuiElement(new Quad(pipeline, texture, new Matrix3x2f(g.pose()),
                x0, y0, x1, y1, s.getU0(), s.getV0(), s.getU1(), s.getV1(), argb, false, null));
    }

    /** The GUI render state, reached through an accessor mixin. */
    private static GuiRenderState renderState(GuiGraphicsExtractor g) {
        return ((GuiGraphicsExtractorAccessor) g).stagecoach$guiRenderState();
    }

    /**
     * A sprite region between u/v bounds given in pixels of the 16px sprite, tinted by argb.
     * Only draws between begin and end.
     */
    public static void quad(TextureAtlasSprite s, float x0, float y0, float x1, float y1,
                            float u0, float v0, float u1, float v1, int argb) {
        submit(s, x0, y0, x1, y1, u0, v0, u1, v1, argb, false);
    }

    /** Like {@link #quad}, but with u running down the quad and v across it. */
    public static void quadTurned(TextureAtlasSprite s, float x0, float y0, float x1, float y1,
                                  float u0, float v0, float u1, float v1, int argb) {
        submit(s, x0, y0, x1, y1, u0, v0, u1, v1, argb, true);
    }

    private static void submit(TextureAtlasSprite s, float x0, float y0, float x1, float y1,
                               float u0, float v0, float u1, float v1, int argb, boolean turned) {
        GuiGraphicsExtractor g = graphics;
        if (g == null || x1 <= x0 || y1 <= y0) {
            return;
        }
        float su0 = s.getU(u0 / 16f), su1 = s.getU(u1 / 16f);
        float sv0 = s.getV(v0 / 16f), sv1 = s.getV(v1 / 16f);
        renderState(g).addGuiElement(new Quad(RenderPipelines.GUI_TEXTURED, atlas, new Matrix3x2f(g.pose()),
                x0, y0, x1, y1, su0, sv0, su1, sv1, argb, turned, null));
    }

    /**
     * Fills the rect with the sprite repeated every 16px, the tile grid anchored at (ax, ay).
     */
    public static void tile(TextureAtlasSprite s, float x, float y, float w, float h,
                            float ax, float ay, int argb) {
        if (w <= 0 || h <= 0) {
            return;
        }
        float x1 = x + w;
        float y1 = y + h;
        // Anchor the grid at (ax, ay) rather than at the rect's own edge, so scrolling rects
        // keep their texture continuous.
        float startX = ax + (float) Math.floor((x - ax) / 16) * 16;
        float startY = ay + (float) Math.floor((y - ay) / 16) * 16;
        for (float ty = startY; ty < y1; ty += 16) {
            float qy0 = Math.max(ty, y);
            float qy1 = Math.min(ty + 16, y1);
            if (qy1 <= qy0) {
                continue;
            }
            for (float tx = startX; tx < x1; tx += 16) {
                float qx0 = Math.max(tx, x);
                float qx1 = Math.min(tx + 16, x1);
                if (qx1 <= qx0) {
                    continue;
                }
                quad(s, qx0, qy0, qx1, qy1, qx0 - tx, qy0 - ty, qx1 - tx, qy1 - ty, argb);
            }
        }
    }

    /** Scales the RGB channels of argb by f, capped at 255, keeping alpha. */
    public static int shade(int argb, float f) {
        int r = Math.min(255, (int) (((argb >> 16) & 0xFF) * f));
        int g = Math.min(255, (int) (((argb >> 8) & 0xFF) * f));
        int b = Math.min(255, (int) ((argb & 0xFF) * f));
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /** Linear blend between two RGBs at position f (0-1); the result is fully opaque. */
    public static int mix(int c0, int c1, float f) {
        int r = (int) (((c0 >> 16) & 0xFF) * (1 - f) + ((c1 >> 16) & 0xFF) * f);
        int g = (int) (((c0 >> 8) & 0xFF) * (1 - f) + ((c1 >> 8) & 0xFF) * f);
        int b = (int) ((c0 & 0xFF) * (1 - f) + (c1 & 0xFF) * f);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * A textured, tinted quad element. `turned` swaps the corner uvs rather than the vertex
     * corners, so the texture turns without the quad's footprint moving.
     */
    private record Quad(
            RenderPipeline pipeline,
            TextureSetup textureSetup,
            Matrix3x2f pose,
            float x0, float y0, float x1, float y1,
            float u0, float v0, float u1, float v1,
            int color,
            boolean turned,
            @Nullable ScreenRectangle scissorArea
    ) implements GuiElementRenderState {
        @Override
        public void buildVertices(VertexConsumer consumer) {
            if (turned) {
                consumer.addVertexWith2DPose(pose, x0, y0).setUv(u0, v0).setColor(color);
                consumer.addVertexWith2DPose(pose, x0, y1).setUv(u1, v0).setColor(color);
                consumer.addVertexWith2DPose(pose, x1, y1).setUv(u1, v1).setColor(color);
                consumer.addVertexWith2DPose(pose, x1, y0).setUv(u0, v1).setColor(color);
                return;
            }
            consumer.addVertexWith2DPose(pose, x0, y0).setUv(u0, v0).setColor(color);
            consumer.addVertexWith2DPose(pose, x0, y1).setUv(u0, v1).setColor(color);
            consumer.addVertexWith2DPose(pose, x1, y1).setUv(u1, v1).setColor(color);
            consumer.addVertexWith2DPose(pose, x1, y0).setUv(u1, v0).setColor(color);
        }

        @Nullable
        @Override
        public ScreenRectangle bounds() {
            int bx0 = (int) Math.floor(x0);
            int by0 = (int) Math.floor(y0);
            ScreenRectangle b = new ScreenRectangle(bx0, by0, (int) Math.ceil(x1) - bx0, (int) Math.ceil(y1) - by0)
                    .transformMaxBounds(pose);
            return scissorArea != null ? scissorArea.intersection(b) : b;
        }
    }
}
