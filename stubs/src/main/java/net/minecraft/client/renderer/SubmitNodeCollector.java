// Stand-in for Minecraft's SubmitNodeCollector: records every submit of a frame (what, render type, pose) instead of drawing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class SubmitNodeCollector {
	/** A model (its id and animation) or custom geometry (model null), with the pose it was submitted at and its vertex count. */
	public record Submit(@Nullable Identifier model, @Nullable Identifier animation, RenderType renderType, Matrix4f pose,
			int light, int color, int vertices) {
		/** The pose's turn about Y in degrees, as Axis.YP gave it. */
		public float yaw() {
			return Math.round((float) Math.toDegrees(Math.atan2(pose.m20(), pose.m00())) * 100f) / 100f;
		}

		@Override
		public String toString() {
			return String.format(Locale.ROOT, "%s %s yaw %.0f at %.2f %.2f %.2f color %08x%s",
					model == null ? "custom" : model + " (animation " + animation + ")", renderType, yaw(),
					pose.m30(), pose.m31(), pose.m32(), color, vertices > 0 ? " vertices " + vertices : "");
		}
	}

	@FunctionalInterface
	public interface CustomGeometryRenderer {
		void render(PoseStack.Pose pose, VertexConsumer buffer);
	}

	public final List<Submit> submits = new ArrayList<>();

	public void submitCustomGeometry(PoseStack stack, RenderType renderType, CustomGeometryRenderer renderer) {
		int[] count = {0};
		renderer.render(stack.last(), new VertexConsumer() {
			public VertexConsumer addVertex(float x, float y, float z) {
				count[0]++;
				return this;
			}

			public VertexConsumer setUv(float u, float v) {
				return this;
			}

			public VertexConsumer setColor(int argb) {
				return this;
			}
		});
		submits.add(new Submit(null, null, renderType, new Matrix4f(stack.last().pose()), 0, -1, count[0]));
	}

	/** How GeckoLib's stand-in renderers hand over a baked model. */
	public void submitModel(Identifier model, Identifier animation, PoseStack stack, RenderType renderType, int light, int color) {
		submits.add(new Submit(model, animation, renderType, new Matrix4f(stack.last().pose()), light, color, 0));
	}
}
