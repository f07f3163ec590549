// Stand-in for Jade's BlockAccessor: the looked-at block, its block entity, the viewer and the server's data.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class BlockAccessor implements Accessor<BlockHitResult> {
	private final Level level;
	private final Player player;
	private final BlockState state;
	private final BlockEntity blockEntity;
	private final BlockHitResult hit;
	private final CompoundTag serverData;

	private BlockAccessor(Builder b) {
		level = b.level;
		player = b.player;
		state = b.state;
		blockEntity = b.blockEntity;
		hit = b.hit;
		serverData = b.serverData;
	}

	public Level getLevel() {
		return level;
	}

	public Player getPlayer() {
		return player;
	}

	public BlockState getBlockState() {
		return state;
	}

	public BlockEntity getBlockEntity() {
		return blockEntity;
	}

	public BlockHitResult getHitResult() {
		return hit;
	}

	public BlockPos getPosition() {
		return hit.getBlockPos();
	}

	public Direction getSide() {
		return hit.getDirection();
	}

	public CompoundTag getServerData() {
		return serverData;
	}

	public static final class Builder {
		private Level level;
		private Player player;
		private BlockState state;
		private BlockEntity blockEntity;
		private BlockHitResult hit;
		/**
		 * This builder has no serverData setter, unlike Jade's, so an accessor holds this empty
		 * tag unless from copies another accessor's tag.
		 */
		private CompoundTag serverData = new CompoundTag();

		public Builder from(BlockAccessor a) {
			level = a.level;
			player = a.player;
			serverData = a.serverData;
			return blockState(a.state).blockEntity(a.blockEntity).hit(a.hit);
		}

		public Builder level(Level level) {
			this.level = level;
			return this;
		}

		public Builder player(Player player) {
			this.player = player;
			return this;
		}

		public Builder blockState(BlockState state) {
			this.state = state;
			return this;
		}

		public Builder blockEntity(BlockEntity blockEntity) {
			this.blockEntity = blockEntity;
			return this;
		}

		public Builder hit(BlockHitResult hit) {
			this.hit = hit;
			return this;
		}

		public BlockAccessor build() {
			return new BlockAccessor(this);
		}
	}
}
