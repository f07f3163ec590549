// Stand-in for Forge's PlayerEvent: a player logged in, or respawned.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.bus.EventBus;

public abstract class PlayerEvent {
	private final Player player;

	protected PlayerEvent(Player player) {
		this.player = player;
	}

	public Player getEntity() {
		return player;
	}

	public static final class PlayerLoggedInEvent extends PlayerEvent {
		public static final EventBus<PlayerLoggedInEvent> BUS = EventBus.create(PlayerLoggedInEvent.class);

		public PlayerLoggedInEvent(Player player) {
			super(player);
		}
	}

	public static final class PlayerRespawnEvent extends PlayerEvent {
		public static final EventBus<PlayerRespawnEvent> BUS = EventBus.create(PlayerRespawnEvent.class);
		private final boolean endConquered;

		/** {@code player} is the new player; {@code endConquered} when it comes back from the End alive. */
		public PlayerRespawnEvent(Player player, boolean endConquered) {
			super(player);
			this.endConquered = endConquered;
		}

		public boolean isEndConquered() {
			return endConquered;
		}
	}
}
