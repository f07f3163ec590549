// Stand-in for Minecraft's BlockItem: the item form of a block, placing it when used on a block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockItem extends Item {
	private final Block block;

	public BlockItem(Block block, Item.Properties properties) {
		super(properties);
		this.block = block;
		BY_BLOCK.put(block, this);
	}

	public Block getBlock() {
		return block;
	}

	@Override
	public InteractionResult useOn(UseOnContext ctx) {
		return place(new BlockPlaceContext(ctx));
	}

	/**
	 * Places the block: the context (possibly adjusted by updatePlacementContext) must allow it, the block must
	 * give a state for it, then the state is set, setPlacedBy runs and one item is used up (not in creative).
	 */
	public InteractionResult place(BlockPlaceContext ctx) {
		if (!ctx.canPlace()) {
			return InteractionResult.FAIL;
		}
		BlockPlaceContext placing = updatePlacementContext(ctx);
		if (placing == null) {
			return InteractionResult.FAIL;
		}
		BlockState state = block.getStateForPlacement(placing);
		Level level = placing.getLevel();
		BlockPos pos = placing.getClickedPos();
		if (state == null || !level.setBlock(pos, state, Block.UPDATE_ALL)) {
			return InteractionResult.FAIL;
		}
		Player player = placing.getPlayer();
		ItemStack stack = placing.getItemInHand();
		BlockState placed = level.getBlockState(pos);
		if (placed.is(block)) {
			block.setPlacedBy(level, pos, placed, player, stack);
		}
		if (player == null || !player.isCreative()) {
			stack.shrink(1);
		}
		return InteractionResult.SUCCESS;
	}

	/** The context to place with, or null to refuse; the same one by default. */
	@Nullable
	protected BlockPlaceContext updatePlacementContext(BlockPlaceContext ctx) {
		return ctx;
	}
}
