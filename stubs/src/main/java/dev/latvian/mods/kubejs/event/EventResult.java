// Stand-in for KubeJS's EventResult: how the script handlers left an event.
package dev.latvian.mods.kubejs.event;

public record EventResult(boolean cancelled) {
	/** True when a script cancelled the event (an interrupt with the value false). */
	public boolean interruptFalse() {
		return cancelled;
	}
}
