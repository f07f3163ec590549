// Stand-in for JourneyMap's Waypoint: a named point in a dimension.
package journeymap.api.v2.common.waypoint;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class Waypoint {
	public final String modId, name;
	public final BlockPos pos;
	public final ResourceKey<Level> dimension;
	public final boolean persistent;
	private int color;

	Waypoint(String modId, BlockPos pos, String name, ResourceKey<Level> dimension, boolean persistent) {
		this.modId = modId;
		this.pos = pos;
		this.name = name;
		this.dimension = dimension;
		this.persistent = persistent;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public String toString() {
		return String.format("%s %s %d %d %d #%06X", name, dimension.identifier(), pos.getX(), pos.getY(), pos.getZ(), color);
	}
}
