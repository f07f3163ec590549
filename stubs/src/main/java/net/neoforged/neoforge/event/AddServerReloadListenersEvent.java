// Stand-in for NeoForge's AddServerReloadListenersEvent: collects the mods' data reload listeners on each data load.
package net.neoforged.neoforge.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class AddServerReloadListenersEvent extends Event {
	public final Map<Identifier, PreparableReloadListener> listeners = new LinkedHashMap<>();

	public void addListener(Identifier id, PreparableReloadListener listener) {
		listeners.put(id, listener);
	}
}
