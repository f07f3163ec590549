// Stand-in for NeoForge's PacketDistributor: sends payloads to a player's client as bytes over the in-process connection.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
	private PacketDistributor() {
	}

	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
		player.connection.queue(payload.type().id(), PayloadRegistrar.encode(true, payload));
	}
}
