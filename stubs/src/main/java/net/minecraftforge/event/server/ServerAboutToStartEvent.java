// Stand-in for Forge's ServerAboutToStartEvent: the server's levels and data are loaded, it is about to start.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class ServerAboutToStartEvent extends ServerLifecycleEvent {
	public static final EventBus<ServerAboutToStartEvent> BUS = EventBus.create(ServerAboutToStartEvent.class);

	public ServerAboutToStartEvent(MinecraftServer server) {
		super(server);
	}
}
