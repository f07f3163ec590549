// Stand-in for Minecraft's StructureManager: the structures generated in a level, found by position.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
	private final List<StructureStart> starts = new ArrayList<>();

	/** Records a generated structure. */
	public void addStart(StructureStart start) {
		if (start.isValid()) {
			starts.add(start);
		}
	}

	/** Each structure with a start covering pos, with the (packed) start chunks of those starts. */
	public Map<Structure, LongSet> getAllStructuresAt(BlockPos pos) {
		Map<Structure, LongSet> found = new LinkedHashMap<>();
		for (StructureStart start : starts) {
			if (start.getBoundingBox().isInside(pos)) {
				found.computeIfAbsent(start.getStructure(), s -> new LongOpenHashSet()).add(start.getChunkPos().toLong());
			}
		}
		return found;
	}

	/** The start of that structure covering pos, or INVALID_START. */
	public StructureStart getStructureAt(BlockPos pos, Structure structure) {
		for (StructureStart start : starts) {
			if (start.getStructure() == structure && start.getBoundingBox().isInside(pos)) {
				return start;
			}
		}
		return StructureStart.INVALID_START;
	}
}
