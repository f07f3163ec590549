// Stand-in for Minecraft's Direction: the six block faces, with their axes, steps and horizontal order.
package net.minecraft.core;

import java.util.List;

import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.Nullable;

public enum Direction implements StringRepresentable {
	DOWN("down", -1, Axis.Y, 0, -1, 0),
	UP("up", -1, Axis.Y, 0, 1, 0),
	NORTH("north", 2, Axis.Z, 0, 0, -1),
	SOUTH("south", 0, Axis.Z, 0, 0, 1),
	WEST("west", 1, Axis.X, -1, 0, 0),
	EAST("east", 3, Axis.X, 1, 0, 0);

	/** In 2D data order. */
	private static final List<Direction> HORIZONTAL = List.of(SOUTH, WEST, NORTH, EAST);

	private final String name;
	private final int data2d;
	private final Axis axis;
	private final int stepX;
	private final int stepY;
	private final int stepZ;

	Direction(String name, int data2d, Axis axis, int stepX, int stepY, int stepZ) {
		this.name = name;
		this.data2d = data2d;
		this.axis = axis;
		this.stepX = stepX;
		this.stepY = stepY;
		this.stepZ = stepZ;
	}

	/** SOUTH 0, WEST 1, NORTH 2, EAST 3; -1 for UP and DOWN. */
	public int get2DDataValue() {
		return data2d;
	}

	/**
	 * A negative value wraps with floorMod here, so -1 gives EAST; Minecraft takes the absolute
	 * remainder instead, so -1 gives WEST.
	 */
	public static Direction from2DDataValue(int value) {
		return HORIZONTAL.get(Math.floorMod(value, 4));
	}

	public float toYRot() {
		return (data2d & 3) * 90;
	}

	@Nullable
	public static Direction byName(@Nullable String name) {
		for (Direction d : values()) {
			if (d.name.equals(name)) {
				return d;
			}
		}
		return null;
	}

	public Direction getOpposite() {
		return values()[ordinal() ^ 1];
	}

	public Axis getAxis() {
		return axis;
	}

	public int getStepX() {
		return stepX;
	}

	public int getStepY() {
		return stepY;
	}

	public int getStepZ() {
		return stepZ;
	}

	@Override
	public String getSerializedName() {
		return name;
	}

	public enum Axis {
		X, Y, Z;

		public boolean isVertical() {
			return this == Y;
		}
	}
}
