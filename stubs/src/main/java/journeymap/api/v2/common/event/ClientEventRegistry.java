// Stand-in for JourneyMap's ClientEventRegistry: client events plugins subscribe to; the host publishes them.
package journeymap.api.v2.common.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import journeymap.api.v2.client.event.MappingEvent;

public final class ClientEventRegistry {
	public static final Channel<MappingEvent> MAPPING_EVENT = new Channel<>();

	public static final class Channel<T> {
		private final List<Consumer<T>> listeners = new ArrayList<>();

		public void subscribe(String modId, Consumer<T> listener) {
			listeners.add(listener);
		}

		public void publish(T event) {
			for (Consumer<T> l : listeners)
				l.accept(event);
		}
	}
}
