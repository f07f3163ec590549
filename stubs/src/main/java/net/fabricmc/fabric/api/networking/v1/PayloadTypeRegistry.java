// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload channel, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B extends FriendlyByteBuf> {
	private static final PayloadTypeRegistry<FriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>();
	private static final PayloadTypeRegistry<FriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>();

	private final Map<Identifier, StreamCodec<? super B, ? extends CustomPacketPayload>> codecs = new ConcurrentHashMap<>();

	/**
	 * Both play registries take a plain FriendlyByteBuf in this stub, unlike Fabric API, whose
	 * play registries use RegistryFriendlyByteBuf.
	 */
	public static PayloadTypeRegistry<FriendlyByteBuf> clientboundPlay() {
		return CLIENTBOUND;
	}

	public static PayloadTypeRegistry<FriendlyByteBuf> serverboundPlay() {
		return SERVERBOUND;
	}

	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
		if (codecs.putIfAbsent(type.id(), codec) != null) throw new IllegalArgumentException("Payload " + type.id() + " is already registered");
	}

	@SuppressWarnings("unchecked")
	public <T extends CustomPacketPayload> StreamCodec<? super B, T> get(Identifier id) {
		StreamCodec<? super B, ? extends CustomPacketPayload> codec = codecs.get(id);
		if (codec == null) throw new IllegalArgumentException("Unknown payload " + id);
		return (StreamCodec<? super B, T>) codec;
	}
}
