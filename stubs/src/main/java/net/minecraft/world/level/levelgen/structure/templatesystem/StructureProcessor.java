// Stand-in for Minecraft's StructureProcessor: rewrites (or drops) each block of a template as it is placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

import org.jetbrains.annotations.Nullable;

public interface StructureProcessor {
	/**
	 * @param offset where the template is placed
	 * @param pivot  the point it is rotated about
	 * @param local  the block's position inside the template
	 * @return the block to place instead, or null to place nothing
	 */
	@Nullable
	StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos offset, BlockPos pivot, BlockPos local,
													  StructureTemplate.StructureBlockInfo current, StructurePlaceSettings settings);

	MapCodec<? extends StructureProcessor> codec();
}
