// Stand-in for Minecraft's FluidState: whether a block holds a liquid (water and lava do).
package net.minecraft.world.level.material;

public final class FluidState {
	public static final FluidState EMPTY = new FluidState(true);
	public static final FluidState LIQUID = new FluidState(false);

	private final boolean empty;

	private FluidState(boolean empty) {
		this.empty = empty;
	}

	public boolean isEmpty() {
		return empty;
	}
}
