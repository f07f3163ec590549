// Stand-in for Forge EventBus's Bus: the listener list behind EventBus and CancellableEventBus.
package net.minecraftforge.eventbus.api.bus;

import net.minecraftforge.eventbus.api.event.characteristic.Cancellable;
import net.minecraftforge.eventbus.api.listener.EventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

class Bus<T> implements EventBus<T> {
	private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

	@Override
	public EventListener addListener(byte priority, Consumer<T> listener) {
		return add(priority, e -> {
			listener.accept(e);
			return false;
		});
	}

	@SuppressWarnings("unchecked")
	EventListener add(byte priority, Predicate<T> action) {
		EventListener listener = new EventListener(priority, e -> action.test((T) e));
		synchronized (listeners) {
			// Higher priorities run first; equal ones in the order they were added.
			int at = 0;
			while (at < listeners.size() && listeners.get(at).priority() >= priority) at++;
			listeners.add(at, listener);
		}
		return listener;
	}

	@Override
	public void removeListener(EventListener listener) {
		listeners.remove(listener);
	}

	@Override
	public boolean post(T event) {
		for (EventListener listener : listeners)
			if (listener.invoke(event)) return true;
		return false;
	}

	static final class Cancelling<T extends Cancellable> extends Bus<T> implements CancellableEventBus<T> {
		@Override
		public EventListener addListener(byte priority, Predicate<T> listener) {
			return add(priority, listener);
		}
	}
}
