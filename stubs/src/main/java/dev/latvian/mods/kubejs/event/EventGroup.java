// Stand-in for KubeJS's EventGroup: a named group of event handlers scripts reach as <group>.<handler>(...).
package dev.latvian.mods.kubejs.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class EventGroup {
	public final String name;
	public final Map<String, EventHandler> handlers = new LinkedHashMap<>();

	private EventGroup(String name) {
		this.name = name;
	}

	public static EventGroup of(String name) {
		return new EventGroup(name);
	}

	/** A handler for server scripts; {@code type} names the event class the scripts receive. */
	public EventHandler server(String name, Supplier<Class<? extends KubeEvent>> type) {
		EventHandler handler = new EventHandler(this.name + "." + name);
		handlers.put(name, handler);
		return handler;
	}
}
