// Stand-in for NeoForge's AddClientReloadListenersEvent: collects the mods' client resource reload listeners.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

/**
 * Keeps insertion order only; NeoForge also lets listeners declare dependencies.
 */
public class AddClientReloadListenersEvent extends Event {
	public final Map<Identifier, PreparableReloadListener> listeners = new LinkedHashMap<>();

	public void addListener(Identifier id, PreparableReloadListener listener) {
		listeners.put(id, listener);
	}
}
