// Stand-in for Forge EventBus's CancellableEventBus: a bus whose listeners may cancel the event by returning true.
package net.minecraftforge.eventbus.api.bus;

import net.minecraftforge.eventbus.api.event.characteristic.Cancellable;
import net.minecraftforge.eventbus.api.listener.EventListener;

import java.util.function.Predicate;

public interface CancellableEventBus<T extends Cancellable> extends EventBus<T> {
	static <T extends Cancellable> CancellableEventBus<T> create(Class<T> eventType) {
		return create(BusGroup.DEFAULT, eventType);
	}

	@SuppressWarnings("unchecked")
	static <T extends Cancellable> CancellableEventBus<T> create(BusGroup group, Class<T> eventType) {
		return (CancellableEventBus<T>) group.bus(eventType, Bus.Cancelling::new);
	}

	/** A listener that cancels the event, and stops the later listeners, when it returns true. */
	default EventListener addListener(Predicate<T> listener) {
		return addListener((byte) 0, listener);
	}

	EventListener addListener(byte priority, Predicate<T> listener);
}
