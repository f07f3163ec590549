// Stand-in for Forge EventBus's BusGroup: a named set of event buses, one per event class.
package net.minecraftforge.eventbus.api.bus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public final class BusGroup {
	public static final BusGroup DEFAULT = create("default");

	private final String name;
	private final Map<Class<?>, EventBus<?>> buses = new ConcurrentHashMap<>();

	private BusGroup(String name) {
		this.name = name;
	}

	public static BusGroup create(String name) {
		return new BusGroup(name);
	}

	public String name() {
		return name;
	}

	/** The group's bus for an event class, made on first use. */
	EventBus<?> bus(Class<?> eventType, Supplier<EventBus<?>> factory) {
		return buses.computeIfAbsent(eventType, k -> factory.get());
	}

	@Override
	public String toString() {
		return "BusGroup[" + name + "]";
	}
}
