// Stand-in for Forge's OnDatapackSyncEvent: data packs are sent to one joining player, or (no player) to everyone after a reload.
package net.minecraftforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.eventbus.api.bus.EventBus;

import org.jetbrains.annotations.Nullable;

public final class OnDatapackSyncEvent {
	public static final EventBus<OnDatapackSyncEvent> BUS = EventBus.create(OnDatapackSyncEvent.class);
	private final PlayerList playerList;
	private final @Nullable ServerPlayer player;

	public OnDatapackSyncEvent(PlayerList playerList, @Nullable ServerPlayer player) {
		this.playerList = playerList;
		this.player = player;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public @Nullable ServerPlayer getPlayer() {
		return player;
	}
}
