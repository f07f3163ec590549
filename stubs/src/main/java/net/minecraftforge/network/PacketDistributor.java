// Stand-in for Forge's PacketDistributor: where a channel's bytes go, onto a player's in-process connection or the client's connection to the server.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
	public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((player, channel, bytes) -> player.connection.queue(channel, bytes));
	public static final PacketDistributor<Void> SERVER = new PacketDistributor<>((none, channel, bytes) -> {
		ClientPacketListener connection = Minecraft.getInstance().getConnection();
		if (connection != null) connection.send(channel, bytes);
	});
	private final Sender<T> sender;

	private PacketDistributor(Sender<T> sender) {
		this.sender = sender;
	}

	public PacketTarget with(T target) {
		return (channel, bytes) -> sender.send(target, channel, bytes);
	}

	public PacketTarget noArg() {
		return with(null);
	}

	private interface Sender<T> {
		void send(T target, Identifier channel, byte[] bytes);
	}

	@FunctionalInterface
	public interface PacketTarget {
		void send(Identifier channel, byte[] bytes);
	}
}
