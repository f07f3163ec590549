/*
 * Each frame draws a scene into a w-by-h area along one of three paths: the road is handed to
 * RoadScene, a picture is drawn alone, and otherwise a sky gradient is painted with tiled layers
 * over it. Texture sizes come from SceneManager's loaded table, so a texture that isn't loaded
 * skips its layer or leaves the picture area black. Layers are drawn in list order, so later
 * layers paint over earlier ones.
 */
package net.milelor.stagecoach.client.scene;

import net.milelor.stagecoach.client.ui.RoadScene;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.world.level.MoonPhase;

/**
 * Draws a {@link Scene} in the window. The {@code road} scene isn't data: it is drawn by
 * {@link RoadScene}.
 */
public final class SceneRenderer {
    private SceneRenderer() {}

    public static void draw(GuiGraphicsExtractor ctx, int w, int h, Scene scene, long seed,
                            float ticks, float skyAngle, MoonPhase moon) {
        if (scene.isRoad()) {
            RoadScene.draw(ctx, w, h, seed, ticks, skyAngle, moon);
        } else if (scene.image() != null) {
            image(ctx, w, h, scene);
        } else {
            ctx.fillGradient(0, 0, w, h, scene.skyTop(), scene.skyBottom());
            for (Scene.Layer layer : scene.layers()) {
                layer(ctx, w, h, layer, ticks);
            }
        }
    }

    private static void layer(GuiGraphicsExtractor ctx, int w, int h, Scene.Layer layer, float ticks) {
        SceneManager.Texture texture = SceneManager.texture(layer.texture());
        if (texture == null) return;

        // The tile size is clamped to at least one pixel, so the modulo and the loop step are
        // never zero. For example, 64 pixels at scale 0.5 gives a 32-pixel tile.
        int tw = Math.max(1, Math.round(texture.width() * layer.scale()));
        int th = Math.max(1, Math.round(texture.height() * layer.scale()));
        int top = (int) (layer.y() * h);

        // scroll offset, wrapped into one tile width
        float offset = (ticks * RoadScene.ROAD_SPEED * layer.speed()) % tw;
        // Java's % keeps the dividend's sign, so a negative speed gives a negative offset, and
        // adding tw brings it into [0, tw).
        if (offset < 0) offset += tw;

        // Tiling starts at -offset, so the first tile may begin left of the window's edge.
        for (int x = -(int) offset; x < w; x += tw) {
            ctx.blit(RenderPipelines.GUI_TEXTURED, texture.id(),
                    x, top, 0, 0, tw, th, texture.width(), texture.height(), texture.width(), texture.height());
        }

        if (layer.fill() != null && top + th < h)
            ctx.fill(0, top + th, w, h, layer.fill());
    }

    private static void image(GuiGraphicsExtractor ctx, int w, int h, Scene scene) {
        SceneManager.Texture texture = SceneManager.texture(scene.image());
        // black behind the picture, and in place of a missing one
        ctx.fill(0, 0, w, h, 0xFF000000);
        if (texture == null) return;

        float sx = w / (float) texture.width();
        float sy = h / (float) texture.height();
        // centred, scaled to cover the window or to fit inside it
        float scale = scene.cover() ? Math.max(sx, sy) : Math.min(sx, sy);
        int dw = Math.round(texture.width() * scale);
        int dh = Math.round(texture.height() * scale);
        ctx.blit(RenderPipelines.GUI_TEXTURED, texture.id(),
                (w - dw) / 2, (h - dh) / 2, 0, 0, dw, dh, texture.width(), texture.height(), texture.width(), texture.height());
    }
}
