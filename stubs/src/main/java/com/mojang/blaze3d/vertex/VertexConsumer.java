// Stand-in for Minecraft's VertexConsumer: takes vertices (position, uv, colour) as renderers emit them.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;
import org.joml.Vector3f;

/**
 * Only position, uv and colour here; Minecraft's VertexConsumer also sets normal, light and
 * overlay.
 */
public interface VertexConsumer {
	VertexConsumer addVertex(float x, float y, float z);

	VertexConsumer setUv(float u, float v);

	VertexConsumer setColor(int argb);

	default VertexConsumer setColor(float r, float g, float b, float a) {
		return setColor((int) (a * 255) << 24 | (int) (r * 255) << 16 | (int) (g * 255) << 8 | (int) (b * 255));
	}

	default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
		Vector3f v = pose.pose().transformPosition(x, y, z, new Vector3f());
		return addVertex(v.x, v.y, v.z);
	}

	default VertexConsumer addVertexWith2DPose(Matrix3x2fc pose, float x, float y) {
		Vector2f v = pose.transformPosition(x, y, new Vector2f());
		return addVertex(v.x, v.y, 0);
	}
}
