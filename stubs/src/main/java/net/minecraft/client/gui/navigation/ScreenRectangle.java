// Stand-in for Minecraft's ScreenRectangle: an axis-aligned rectangle in GUI pixels.
package net.minecraft.client.gui.navigation;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;
import org.joml.Vector2f;

public record ScreenRectangle(int left, int top, int width, int height) {
	public boolean containsPoint(int x, int y) {
		return x >= left && x < left + width && y >= top && y < top + height;
	}

	@Nullable
	public ScreenRectangle intersection(ScreenRectangle o) {
		int x0 = Math.max(left, o.left), y0 = Math.max(top, o.top);
		int x1 = Math.min(left + width, o.left + o.width), y1 = Math.min(top + height, o.top + o.height);
		return x0 < x1 && y0 < y1 ? new ScreenRectangle(x0, y0, x1 - x0, y1 - y0) : null;
	}

	/** The smallest rectangle holding this one's corners moved by the pose. */
	public ScreenRectangle transformMaxBounds(Matrix3x2f pose) {
		float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
		for (int i = 0; i < 4; i++) {
			Vector2f p = pose.transformPosition(new Vector2f(left + (i & 1) * width, top + (i >> 1) * height));
			x0 = Math.min(x0, p.x); y0 = Math.min(y0, p.y); x1 = Math.max(x1, p.x); y1 = Math.max(y1, p.y);
		}
		int l = (int) Math.floor(x0), t = (int) Math.floor(y0);
		return new ScreenRectangle(l, t, (int) Math.ceil(x1) - l, (int) Math.ceil(y1) - t);
	}
}
