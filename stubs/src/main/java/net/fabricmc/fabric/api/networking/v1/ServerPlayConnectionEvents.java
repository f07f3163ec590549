// Stand-in for Fabric API's ServerPlayConnectionEvents: a player's connection is ready to play.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
	public static final Event<Join> JOIN = new Event<>(ls -> (h, p, s) -> ls.forEach(l -> l.onPlayReady(h, p, s)));

	private ServerPlayConnectionEvents() {
	}

	public interface Join {
		/** {@code sender} is the same connection: it sends packets to that player. */
		void onPlayReady(ServerGamePacketListenerImpl handler, ServerGamePacketListenerImpl sender, MinecraftServer server);
	}
}
