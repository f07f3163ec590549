// Stand-in for NeoForge's PayloadRegistrar: the codec and handler of each payload type, per direction; encodes, decodes and hands payloads over.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

@SuppressWarnings({"rawtypes", "unchecked"})
public class PayloadRegistrar {
	/** Registered types as (codec, handler) by id, to the client and to the server. */
	public static final Map<Identifier, Map.Entry<StreamCodec, IPayloadHandler>> TO_CLIENT = new ConcurrentHashMap<>(), TO_SERVER = new ConcurrentHashMap<>();

	public PayloadRegistrar(String version) {
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		return add(TO_CLIENT, type, codec, handler);
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		return add(TO_SERVER, type, codec, handler);
	}

	private PayloadRegistrar add(Map<Identifier, Map.Entry<StreamCodec, IPayloadHandler>> map, CustomPacketPayload.Type<?> type, StreamCodec codec, IPayloadHandler handler) {
		if (map.putIfAbsent(type.id(), Map.entry(codec, handler)) != null) throw new IllegalArgumentException("Payload " + type.id() + " is already registered");
		return this;
	}

	/** The payload as bytes, written by its registered codec. */
	public static byte[] encode(boolean toClient, CustomPacketPayload payload) {
		var reg = (toClient ? TO_CLIENT : TO_SERVER).get(payload.type().id());
		if (reg == null) throw new IllegalArgumentException("Unknown payload " + payload.type().id());
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		reg.getKey().encode(buf, payload);
		byte[] bytes = new byte[buf.readableBytes()];
		buf.readBytes(bytes);
		return bytes;
	}

	/** Decodes bytes with the registered codec and hands the payload to its handler. */
	public static void receive(boolean toClient, Identifier id, byte[] bytes, IPayloadContext context) {
		var reg = (toClient ? TO_CLIENT : TO_SERVER).get(id);
		if (reg != null) reg.getValue().handle((CustomPacketPayload) reg.getKey().decode(new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes))), context);
	}
}
