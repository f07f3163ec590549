// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's in-process connection; until a client stand-in exists it prints what the client would show.
package net.minecraft.server.network;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
	public ServerPlayer player;
	private final Consumer<String> console;
	/** Payloads for the client as (channel, bytes), in order; a client stand-in drains them. */
	public final Queue<Map.Entry<Identifier, byte[]>> payloads = new ConcurrentLinkedQueue<>();

	public ServerGamePacketListenerImpl(ServerPlayer player, Consumer<String> console) {
		this.player = player;
		this.console = console;
	}

	public void send(Packet<?> packet) {
		if (packet instanceof ClientboundSoundPacket s) show("sound", s.getSound().value().location().toString());
	}

	/** Whether the client takes payloads of this type (NeoForge's extension). */
	public boolean hasChannel(CustomPacketPayload.Type<?> type) {
		return player.level().getServer().hooks().hasChannel(type.id());
	}

	public void queue(Identifier channel, byte[] bytes) {
		payloads.add(Map.entry(channel, bytes));
	}

	public void teleport(double x, double y, double z, float yRot, float xRot) {
		player.snapTo(x, y, z, yRot, xRot);
	}

	/** One line the player's client would show: `[kind] text`, or `[kind Name] text` for anyone but the local player Dev. */
	public void show(String kind, String text) {
		String name = player.getName().getString();
		console.accept("[" + kind + (name.equals("Dev") ? "" : " " + name) + "] " + text);
	}
}
