package net.milelor.stagecoach.net;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Generic wrapper so one payload type can serve every Stagecoach channel:
 * payloads carry raw bytes and the {@link net.milelor.stagecoach.net.Packets}
 * codecs read/write them.
 */
public record RawPayload(CustomPacketPayload.Type<RawPayload> id,
                         byte[] data) implements CustomPacketPayload {
    private static final Map<Identifier, Type<RawPayload>> IDS = new ConcurrentHashMap<>();

    @Override
    public Type<RawPayload> type() {
        return id;
    }

    public static Type<RawPayload> id(Identifier channel) {
        return IDS.computeIfAbsent(channel, Type::new);
    }

    /** Upper bound on a decoded payload. */
    private static final int MAX_BYTES = 1024 * 1024;

    /** Reads exactly the bytes at hand (no readUtf) in both directions. */
    public static StreamCodec<FriendlyByteBuf, RawPayload> codec(Identifier channel) {
        Type<RawPayload> id = id(channel);
        return StreamCodec.ofMember(
                (payload, buf) -> buf.writeBytes(payload.data),
                buf -> {
                    int n = buf.readableBytes();
                    if (n > MAX_BYTES) {
                        throw new IllegalArgumentException("stagecoach payload too large: " + n);
                    }
                    byte[] data = new byte[n];
                    buf.readBytes(data);
                    return new RawPayload(id, data);
                });
    }

    /** Copies the readable bytes of a buffer without moving its reader index. */
    public static RawPayload of(Identifier channel, FriendlyByteBuf buf) {
        byte[] data = new byte[buf.readableBytes()];
        buf.getBytes(buf.readerIndex(), data);
        return new RawPayload(id(channel), data);
    }

    public Identifier channel() {
        return id.id();
    }

    public FriendlyByteBuf buf() {
        return new FriendlyByteBuf(Unpooled.wrappedBuffer(data));
    }
}
