package net.milelor.stagecoach.client;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/** Platform seam for client-side networking. */
public interface ClientPlatform {

    @FunctionalInterface
    interface ClientReceiver {
        void receive(Minecraft client, FriendlyByteBuf buf);
    }

    /** Register a client-side handler for a server-sent packet. */
    void registerClientReceiver(Identifier id, ClientReceiver handler);

    /** Send a client-to-server packet with the given payload. */
    void sendToServer(Identifier id, FriendlyByteBuf buf);

    final class Holder {
        private static volatile ClientPlatform instance;

        private Holder() {}
    }

    static ClientPlatform get() {
        ClientPlatform p = Holder.instance;
        if (p == null)
            throw new IllegalStateException("Stagecoach: no client platform installed");
        return p;
    }

    /** Installs the platform implementation returned by {@link #get()}. */
    static void install(ClientPlatform platform) {
        Holder.instance = platform;
    }
}
