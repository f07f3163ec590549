// Stand-in for Minecraft's LevelChunk: a 16x16 column of a level (the level is one in-memory map, always loaded).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public record LevelChunk(Level level, ChunkPos pos) {
}
