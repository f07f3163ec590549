// Stand-in for Forge's CustomPayloadEvent: its Context, the side a message arrived on and who sent it.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public final class CustomPayloadEvent {
	private CustomPayloadEvent() {
	}

	public static final class Context {
		private final @Nullable ServerPlayer sender;

		public Context(@Nullable ServerPlayer sender) {
			this.sender = sender;
		}

		/** True on the server: the message came from {@link #getSender()}'s client. */
		public boolean isServerSide() {
			return sender != null;
		}

		public @Nullable ServerPlayer getSender() {
			return sender;
		}

		/** Nothing waits on it here: the message is consumed once, right away. */
		public void setPacketHandled(boolean handled) {
		}
	}
}
