// Stand-in for Forge EventBus's EventListener: one registered listener, its priority and whether it may cancel.
package net.minecraftforge.eventbus.api.listener;

import java.util.function.Predicate;

public final class EventListener {
	private final byte priority;
	private final Predicate<Object> action;

	public EventListener(byte priority, Predicate<Object> action) {
		this.priority = priority;
		this.action = action;
	}

	public byte priority() {
		return priority;
	}

	/** Runs the listener; true when it cancelled the event. */
	public boolean invoke(Object event) {
		return action.test(event);
	}
}
