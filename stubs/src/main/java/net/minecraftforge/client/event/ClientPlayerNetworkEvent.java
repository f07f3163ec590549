// Stand-in for Forge's ClientPlayerNetworkEvent: the client joined a world, or left it.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.bus.EventBus;

public final class ClientPlayerNetworkEvent {
	private ClientPlayerNetworkEvent() {
	}

	public record LoggingIn() {
		public static final EventBus<LoggingIn> BUS = EventBus.create(LoggingIn.class);
	}

	public record LoggingOut() {
		public static final EventBus<LoggingOut> BUS = EventBus.create(LoggingOut.class);
	}
}
