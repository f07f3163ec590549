// Stand-in for KubeJS's EventHandler: the script listeners of one event; posting runs them and reports a cancel.
package dev.latvian.mods.kubejs.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import dev.latvian.mods.kubejs.script.ScriptType;

public final class EventHandler {
	public final String name;
	private boolean result;
	/** The scripts' handlers: returning true is the script's {@code event.cancel()}. */
	public final List<Predicate<KubeEvent>> listeners = new ArrayList<>();

	EventHandler(String name) {
		this.name = name;
	}

	/** The event can be cancelled by a script. */
	public EventHandler hasResult() {
		result = true;
		return this;
	}

	public boolean canCancel() {
		return result;
	}

	public boolean hasListeners() {
		return !listeners.isEmpty();
	}

	public EventResult post(ScriptType type, KubeEvent event) {
		for (Predicate<KubeEvent> l : listeners)
			if (l.test(event) && result) return new EventResult(true);
		return new EventResult(false);
	}
}
