// Stand-in for NeoForge's OnDatapackSyncEvent: data packs sent to one player (on join) or to all (player null, after a reload).
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

public class OnDatapackSyncEvent extends Event {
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
