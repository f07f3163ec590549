// Stand-in for Fabric API's ServerPlayNetworking: payload receivers on the server, and sending payloads to a player as bytes.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

	private ServerPlayNetworking() {
	}

	public interface Context {
		MinecraftServer server();

		ServerPlayer player();
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type.id(), handler) == null;
	}

	/** Encodes the payload with its registered codec and queues the bytes on the player's connection. */
	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		Identifier id = payload.type().id();
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		PayloadTypeRegistry.clientboundPlay().<CustomPacketPayload>get(id).encode(buf, payload);
		byte[] bytes = new byte[buf.readableBytes()];
		buf.readBytes(bytes);
		player.connection.queue(id, bytes);
	}

	/** A payload from the player's client: decoded here, handled on the server's next tick. */
	@SuppressWarnings("unchecked")
	public static void receive(ServerPlayer player, Identifier id, byte[] bytes) {
		PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(id);
		if (handler == null) return;
		CustomPacketPayload payload = PayloadTypeRegistry.serverboundPlay().<CustomPacketPayload>get(id).decode(new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes)));
		MinecraftServer server = player.level().getServer();
		Context context = new Context() {
			public MinecraftServer server() { return server; }
			public ServerPlayer player() { return player; }
		};
		server.execute(() -> handler.receive(payload, context));
	}
}
