// Stand-in for Forge's ServerLifecycleEvent: the server a lifecycle event is about.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public abstract class ServerLifecycleEvent {
	private final MinecraftServer server;

	protected ServerLifecycleEvent(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer getServer() {
		return server;
	}
}
