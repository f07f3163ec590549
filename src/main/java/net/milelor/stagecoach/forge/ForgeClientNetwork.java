/*
 * Client half of the mod's Forge networking. Receivers registered through ClientPlatform go into a
 * shared static table keyed by channel id. ForgeNetwork hands each envelope that arrives on the
 * client to receive, which looks up its channel and passes the client instance and a fresh buffer
 * over the payload.
 */
package net.milelor.stagecoach.forge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.milelor.stagecoach.client.ClientPlatform;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

final class ForgeClientNetwork implements ClientPlatform {

    private static final Map<Identifier, ClientPlatform.ClientReceiver> RECEIVERS = new ConcurrentHashMap<>();

    static void receive(ForgeNetwork.Envelope message) {
        ClientPlatform.ClientReceiver receiver = RECEIVERS.get(message.id());
        // An envelope whose channel has no registered receiver is dropped without any error.
        if (receiver != null) {
            receiver.receive(Minecraft.getInstance(), message.buf());
        }
    }

    @Override
    public void registerClientReceiver(Identifier channel, ClientPlatform.ClientReceiver receiver) {
        // Registering the same channel twice replaces the earlier receiver.
        RECEIVERS.put(channel, receiver);
    }

    @Override
    public void sendToServer(Identifier channel, FriendlyByteBuf buf) {
        ForgeNetwork.sendToServer(channel, buf);
    }
}
