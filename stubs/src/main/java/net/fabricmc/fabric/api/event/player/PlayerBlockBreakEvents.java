// Stand-in for Fabric API's PlayerBlockBreakEvents: asks the listeners before a player breaks a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class PlayerBlockBreakEvents {
	public static final Event<Before> BEFORE = new Event<>(ls -> (w, p, pos, s, be) -> ls.stream().allMatch(l -> l.beforeBlockBreak(w, p, pos, s, be)));

	private PlayerBlockBreakEvents() {
	}

	public interface Before {
		boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity);
	}
}
