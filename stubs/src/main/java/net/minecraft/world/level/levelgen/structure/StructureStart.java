// Stand-in for Minecraft's StructureStart: one generated structure: its kind, start chunk and extent.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

public final class StructureStart {
	public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), new BoundingBox(0, 0, 0, 0, 0, 0));

	@Nullable
	private final Structure structure;
	private final ChunkPos chunkPos;
	private final BoundingBox box;

	public StructureStart(@Nullable Structure structure, ChunkPos chunkPos, BoundingBox box) {
		this.structure = structure;
		this.chunkPos = chunkPos;
		this.box = box;
	}

	public boolean isValid() {
		// Valid whenever a structure is set, unlike Minecraft, which checks that the start has
		// pieces.
		return structure != null;
	}

	@Nullable
	public Structure getStructure() {
		return structure;
	}

	public ChunkPos getChunkPos() {
		return chunkPos;
	}

	public BoundingBox getBoundingBox() {
		return box;
	}
}
