// Stand-in for Forge EventBus's EventBus: one event class's listeners, called by priority on post.
package net.minecraftforge.eventbus.api.bus;

import net.minecraftforge.eventbus.api.listener.EventListener;

import java.util.function.Consumer;

public interface EventBus<T> {
	static <T> EventBus<T> create(Class<T> eventType) {
		return create(BusGroup.DEFAULT, eventType);
	}

	@SuppressWarnings("unchecked")
	static <T> EventBus<T> create(BusGroup group, Class<T> eventType) {
		return (EventBus<T>) group.bus(eventType, Bus::new);
	}

	default EventListener addListener(Consumer<T> listener) {
		return addListener((byte) 0, listener);
	}

	EventListener addListener(byte priority, Consumer<T> listener);

	void removeListener(EventListener listener);

	/** Calls the listeners, higher priority first; true when one cancelled the event. */
	boolean post(T event);
}
