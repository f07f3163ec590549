// Stand-in for Fabric API's ClientPlayNetworking: payload receivers on the client, and sending payloads to the server as bytes.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
	private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

	private ClientPlayNetworking() {
	}

	public interface Context {
		Minecraft client();
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type.id(), handler) == null;
	}

	/** Encodes the payload with its registered codec and sends the bytes over the client's connection. */
	public static void send(CustomPacketPayload payload) {
		Identifier id = payload.type().id();
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		PayloadTypeRegistry.serverboundPlay().<CustomPacketPayload>get(id).encode(buf, payload);
		byte[] bytes = new byte[buf.readableBytes()];
		buf.readBytes(bytes);
		Minecraft.getInstance().getConnection().send(id, bytes);
	}

	/** A payload from the server: decoded with its codec and handed to its receiver (on the client's tick). */
	@SuppressWarnings("unchecked")
	public static void receive(Minecraft client, Identifier id, byte[] bytes) {
		PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(id);
		if (handler == null) return;
		CustomPacketPayload payload = PayloadTypeRegistry.clientboundPlay().<CustomPacketPayload>get(id).decode(new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes)));
		handler.receive(payload, () -> client);
	}
}
