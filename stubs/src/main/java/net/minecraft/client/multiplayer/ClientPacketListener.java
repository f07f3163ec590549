// Stand-in for Minecraft's ClientPacketListener: the client's end of the in-process connection to the integrated server.
package net.minecraft.client.multiplayer;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ClientPacketListener {
	private final ServerGamePacketListenerImpl serverEnd;

	public ClientPacketListener(ServerGamePacketListenerImpl serverEnd) {
		this.serverEnd = serverEnd;
	}

	/** The player on the server's side of this connection (a new one after a respawn). */
	public ServerPlayer serverPlayer() {
		return serverEnd.player;
	}

	public void send(Identifier channel, byte[] bytes) {
		serverEnd.player.level().getServer().hooks().serverPayload(serverEnd.player, channel, bytes);
	}

	/** Hands every payload the server queued since the last tick to the client's receivers, in order. */
	public void tick(Minecraft client) {
		for (Map.Entry<Identifier, byte[]> p; (p = serverEnd.payloads.poll()) != null; ) serverEnd.player.level().getServer().hooks().clientPayload(client, p.getKey(), p.getValue());
	}
}
