/*
 * Carries all of the mod's packets over one Forge SimpleChannel by wrapping each logical channel
 * id and its bytes in an Envelope. init must run before any send, since sendToPlayer and
 * sendToServer use the static channel it sets. Incoming envelopes are handled on the network
 * thread. On the server they go to SERVER_RECEIVERS, and on the client they go to
 * ForgeClientNetwork.
 */
package net.milelor.stagecoach.forge;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.platform.Platform;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

final class ForgeNetwork {

    private ForgeNetwork() {}

    /** Network protocol version of the channel. */
    private static final int PROTOCOL = 3;

    /** Caps a payload's declared size. */
    private static final int MAX_BYTES = 1 << 20;

    /** Server receivers keyed by channel id. */
    static final Map<Identifier, Platform.ServerReceiver> SERVER_RECEIVERS = new ConcurrentHashMap<>();

    private static SimpleChannel channel;

    /** Every packet rides in one: the channel id plus the raw payload bytes. */
    record Envelope(Identifier id, byte[] data) {

        static Envelope of(Identifier id, FriendlyByteBuf buf) {
            // Copies only the readable bytes, starting at readerIndex without moving it, so the
            // caller's buffer is left as it was. For example, a buffer with 10 bytes written and 4
            // read yields a 6-byte payload.
            byte[] bytes = new byte[buf.readableBytes()];
            buf.getBytes(buf.readerIndex(), bytes);
            return new Envelope(id, bytes);
        }

        FriendlyByteBuf buf() {
            // Each call wraps the same array in a new buffer, so every reader starts at the
            // beginning of the payload.
            return new FriendlyByteBuf(Unpooled.wrappedBuffer(data));
        }

        void write(FriendlyByteBuf out) {
            out.writeIdentifier(id);
            out.writeByteArray(data);
        }

        static Envelope read(FriendlyByteBuf in) {
            // A declared length above MAX_BYTES makes the read fail before the array is allocated.
            return new Envelope(in.readIdentifier(), in.readByteArray(MAX_BYTES));
        }
    }

    /** Runs in the mod constructor. */
    static void init() {
        channel = ChannelBuilder.named(Stagecoach.id("main"))
                .networkProtocolVersion(PROTOCOL)
                .simpleChannel();
        channel.messageBuilder(Envelope.class)
                .encoder(Envelope::write)
                .decoder(Envelope::read)
                .consumerNetworkThread(ForgeNetwork::handle)
                .add();
    }

    private static void handle(Envelope message, CustomPayloadEvent.Context ctx) {
        if (ctx.isServerSide()) {
            ServerPlayer player = ctx.getSender();
            Platform.ServerReceiver receiver = SERVER_RECEIVERS.get(message.id());
            // A packet with no sending player, or on a channel with no receiver, is ignored but
            // still marked handled below.
            if (player != null && receiver != null) {
                receiver.receive(player.level().getServer(), player, message.buf());
            }
        } else if (FMLEnvironment.dist.isClient()) {
            ForgeClientNetwork.receive(message);
        }
        ctx.setPacketHandled(true);
    }

    static void sendToPlayer(ServerPlayer player, Identifier id, FriendlyByteBuf buf) {
        channel.send(Envelope.of(id, buf), PacketDistributor.PLAYER.with(player));
    }

    static void sendToServer(Identifier id, FriendlyByteBuf buf) {
        channel.send(Envelope.of(id, buf), PacketDistributor.SERVER.noArg());
    }
}
