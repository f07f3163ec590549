// Stand-in for Forge's SimpleChannel: message types on one named channel, sent as bytes (discriminator, then the encoder's output) and decoded for their consumer at the other end.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

import org.jetbrains.annotations.Nullable;

public class SimpleChannel {
	private static final Map<Identifier, SimpleChannel> CHANNELS = new ConcurrentHashMap<>();
	private final Identifier name;
	private final List<MessageBuilder<?>> messages = new CopyOnWriteArrayList<>();

	SimpleChannel(Identifier name) {
		this.name = name;
		// A reused name silently replaces the earlier channel here; Forge throws on a channel name
		// already registered.
		CHANNELS.put(name, this);
	}

	public <T> MessageBuilder<T> messageBuilder(Class<T> type) {
		return new MessageBuilder<>(type);
	}

	@SuppressWarnings("unchecked")
	public void send(Object message, PacketDistributor.PacketTarget target) {
		for (int i = 0; i < messages.size(); i++) {
			MessageBuilder<Object> m = (MessageBuilder<Object>) messages.get(i);
			if (!m.type.isInstance(message)) continue;
			FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
			buf.writeVarInt(i);
			m.encoder.accept(message, buf);
			byte[] bytes = new byte[buf.readableBytes()];
			buf.readBytes(bytes);
			target.send(name, bytes);
			return;
		}
		throw new IllegalArgumentException("No message type on " + name + " for " + message.getClass().getName());
	}

	/** Bytes that came in on a channel, from {@code sender}'s client or (null) from the server: decoded and handed to the message's consumer. False when no channel has that name. */
	@SuppressWarnings("unchecked")
	public static boolean receive(Identifier channel, byte[] bytes, @Nullable ServerPlayer sender) {
		SimpleChannel c = CHANNELS.get(channel);
		if (c == null) return false;
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
		MessageBuilder<Object> m = (MessageBuilder<Object>) c.messages.get(buf.readVarInt());
		m.consumer.accept(m.decoder.apply(buf), new CustomPayloadEvent.Context(sender));
		return true;
	}

	public final class MessageBuilder<T> {
		private final Class<T> type;
		private BiConsumer<T, FriendlyByteBuf> encoder;
		private Function<FriendlyByteBuf, T> decoder;
		private BiConsumer<T, CustomPayloadEvent.Context> consumer;

		private MessageBuilder(Class<T> type) {
			this.type = type;
		}

		public MessageBuilder<T> encoder(BiConsumer<T, FriendlyByteBuf> encoder) {
			this.encoder = encoder;
			return this;
		}

		public MessageBuilder<T> decoder(Function<FriendlyByteBuf, T> decoder) {
			this.decoder = decoder;
			return this;
		}

		public MessageBuilder<T> consumerNetworkThread(BiConsumer<T, CustomPayloadEvent.Context> consumer) {
			this.consumer = consumer;
			return this;
		}

		public void add() {
			messages.add(this);
		}
	}
}
