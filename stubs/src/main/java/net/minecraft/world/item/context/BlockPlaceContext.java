// Stand-in for Minecraft's BlockPlaceContext: where a block would go for a click, replacing the clicked block if it can.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class BlockPlaceContext extends UseOnContext {
	private final BlockPos relativePos;
	protected boolean replaceClicked = true;

	public BlockPlaceContext(UseOnContext ctx) {
		this(ctx.getLevel(), ctx.getPlayer(), ctx.getHand(), ctx.getItemInHand(), ctx.getHitResult());
	}

	public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
		this(player.level(), player, hand, stack, hit);
	}

	public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
		super(level, player, hand, stack, hit);
		this.relativePos = hit.getBlockPos().relative(hit.getDirection());
		this.replaceClicked = level.getBlockState(hit.getBlockPos()).canBeReplaced(this);
	}

	/** The same placement as ctx, but aimed at pos from the given side. */
	public static BlockPlaceContext at(BlockPlaceContext ctx, BlockPos pos, Direction side) {
		return new BlockPlaceContext(ctx.getLevel(), ctx.getPlayer(), ctx.getHand(), ctx.getItemInHand(),
				new BlockHitResult(Vec3.atCenterOf(pos), side, pos, false));
	}

	/** The clicked block when it can be replaced, else the block next to the clicked face. */
	@Override
	public BlockPos getClickedPos() {
		return replaceClicked ? super.getClickedPos() : relativePos;
	}

	public boolean canPlace() {
		return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this);
	}
}
