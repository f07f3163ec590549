// Stand-in for Minecraft's VoxelShape: a block's shape as a list of boxes in block-local units (0..1).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
	private final List<AABB> boxes;

	VoxelShape(List<AABB> boxes) {
		this.boxes = List.copyOf(boxes);
	}

	public boolean isEmpty() {
		return boxes.isEmpty();
	}

	/** The same volume without empty boxes or boxes lying inside another. */
	public VoxelShape optimize() {
		List<AABB> kept = new ArrayList<>();
		for (int i = 0; i < boxes.size(); i++) {
			AABB b = boxes.get(i);
			boolean redundant = b.maxX <= b.minX || b.maxY <= b.minY || b.maxZ <= b.minZ;
			for (int j = 0; j < boxes.size() && !redundant; j++) {
				AABB o = boxes.get(j);
				redundant = j != i && o.minX <= b.minX && o.minY <= b.minY && o.minZ <= b.minZ
						&& o.maxX >= b.maxX && o.maxY >= b.maxY && o.maxZ >= b.maxZ
						&& (j < i || o.minX < b.minX || o.minY < b.minY || o.minZ < b.minZ
								|| o.maxX > b.maxX || o.maxY > b.maxY || o.maxZ > b.maxZ);
			}
			if (!redundant) {
				kept.add(b);
			}
		}
		return new VoxelShape(kept);
	}

	/** The highest coordinate along an axis, or -infinity for an empty shape. */
	public double max(Direction.Axis axis) {
		double max = Double.NEGATIVE_INFINITY;
		for (AABB b : boxes) {
			max = Math.max(max, axis == Direction.Axis.X ? b.maxX : axis == Direction.Axis.Y ? b.maxY : b.maxZ);
		}
		return max;
	}

	public List<AABB> toAabbs() {
		return boxes;
	}
}
