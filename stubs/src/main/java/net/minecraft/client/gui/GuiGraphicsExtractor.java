// Stand-in for Minecraft's GuiGraphicsExtractor: one GUI frame; nothing is drawn, every string is recorded with where it went.
package net.minecraft.client.gui;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

public class GuiGraphicsExtractor {
	/** A string drawn this frame, at its place on screen (after the pose). */
	public record Text(String text, int x, int y) {
	}

	private final GuiRenderState guiRenderState;
	private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
	private final List<Text> texts = new ArrayList<>();
	private List<Component> tooltip = List.of();
	@Nullable
	private ScreenRectangle scissor;

	public GuiGraphicsExtractor(GuiRenderState guiRenderState) {
		this.guiRenderState = guiRenderState;
	}

	public List<Text> texts() {
		return texts;
	}

	public List<Component> tooltip() {
		return tooltip;
	}

	public int elements() {
		return guiRenderState.elements().size();
	}

	public Matrix3x2fStack pose() {
		return pose;
	}

	/**
	 * Color and shadow are ignored, and the font matters only for centering; unlike the game,
	 * which clips the drawn glyphs to the scissor area, this stub keeps or drops the whole string
	 * by where its transformed start point falls.
	 */
	public void text(Font font, String text, int x, int y, int color, boolean shadow) {
		Vector2f p = pose.transformPosition(new Vector2f(x, y));
		int px = Math.round(p.x), py = Math.round(p.y);
		if (!text.isEmpty() && (scissor == null || scissor.containsPoint(px, py))) texts.add(new Text(text, px, py));
	}

	public void text(Font font, String text, int x, int y, int color) {
		text(font, text, x, y, color, true);
	}

	public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
		text(font, text.getString(), x, y, color, shadow);
	}

	public void text(Font font, Component text, int x, int y, int color) {
		text(font, text.getString(), x, y, color, true);
	}

	public void centeredText(Font font, Component text, int x, int y, int color) {
		centeredText(font, text.getString(), x, y, color);
	}

	public void centeredText(Font font, FormattedCharSequence text, int x, int y, int color) {
		centeredText(font, text.text(), x, y, color);
	}

	private void centeredText(Font font, String text, int x, int y, int color) {
		text(font, text, x - font.width(text) / 2, y, color, true);
	}

	/** Lines shown beside the pointer at the end of the frame. */
	public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
		tooltip = List.copyOf(lines);
	}

	/**
	 * Unlike Minecraft, which keeps a stack of nested scissor areas and brings back the outer one
	 * on disable, this stub holds a single rectangle: enabling replaces it and disableScissor
	 * removes all clipping.
	 */
	public void enableScissor(int x0, int y0, int x1, int y1) {
		Vector2f a = pose.transformPosition(new Vector2f(x0, y0)), b = pose.transformPosition(new Vector2f(x1, y1));
		scissor = new ScreenRectangle((int) a.x, (int) a.y, (int) (b.x - a.x), (int) (b.y - a.y));
	}

	public void disableScissor() {
		scissor = null;
	}

	// Shapes, textures, items and entities: nothing is drawn.
	public void fill(int x0, int y0, int x1, int y1, int color) {
	}

	public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) {
	}

	public void outline(int x, int y, int w, int h, int color) {
	}

	public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
			int uw, int vh, int texW, int texH) {
	}

	public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h) {
	}

	public void item(ItemStack stack, int x, int y) {
	}

	public void entity(EntityRenderState state, int size, Vector3f translation, Quaternionf rotation,
			@Nullable Quaternionf cameraAngle, int x0, int y0, int x1, int y1) {
	}
}
