// Stand-in for Minecraft's StructureTemplate: saved blocks (with block-entity data) placed into a level through processors.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class StructureTemplate {
	private final List<StructureBlockInfo> blocks;

	/** @param blocks positions relative to the template's corner */
	public StructureTemplate(List<StructureBlockInfo> blocks) {
		this.blocks = List.copyOf(blocks);
	}

	/**
	 * Places every block at offset, turned by the settings' rotation about offset, each run through the settings'
	 * processors in order; block-entity data is loaded into the block entity the placed block makes.
	 */
	public void placeInWorld(Level level, BlockPos offset, StructurePlaceSettings settings) {
		Rotation rotation = settings.getRotation();
		for (StructureBlockInfo original : blocks) {
			BlockPos local = original.pos();
			BlockPos turned = switch (rotation) {
				case NONE -> local;
				case CLOCKWISE_90 -> new BlockPos(-local.getZ(), local.getY(), local.getX());
				case CLOCKWISE_180 -> new BlockPos(-local.getX(), local.getY(), -local.getZ());
				case COUNTERCLOCKWISE_90 -> new BlockPos(local.getZ(), local.getY(), -local.getX());
			};
			StructureBlockInfo info = new StructureBlockInfo(offset.offset(turned.getX(), turned.getY(), turned.getZ()),
					original.state().rotate(rotation), original.nbt());
			for (StructureProcessor processor : settings.getProcessors()) {
				info = info == null ? null : processor.processBlock(level, offset, offset, local, info, settings);
			}
			if (info != null && level.setBlock(info.pos(), info.state(), Block.UPDATE_CLIENTS) && info.nbt() != null) {
				BlockEntity be = level.getBlockEntity(info.pos());
				if (be != null) {
					be.loadWithComponents(info.nbt());
				}
			}
		}
	}

	public record StructureBlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {
	}
}
