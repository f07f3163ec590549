// Stand-in for Fabric API's ResourceLoader: the reload listeners of a pack type, run in registration order.
package net.fabricmc.fabric.api.resource.v1;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;

public final class ResourceLoader {
	private static final Map<PackType, ResourceLoader> BY_TYPE = new EnumMap<>(PackType.class);
	private final Map<Identifier, PreparableReloadListener> listeners = new LinkedHashMap<>();

	public static synchronized ResourceLoader get(PackType type) {
		return BY_TYPE.computeIfAbsent(type, t -> new ResourceLoader());
	}

	public synchronized void registerReloadListener(Identifier id, PreparableReloadListener listener) {
		if (listeners.putIfAbsent(id, listener) != null) throw new IllegalArgumentException("Reload listener " + id + " is already registered");
	}

	/** Runs every listener against the packs (the game calls this on start and on /reload). */
	public synchronized void reload(ResourceManager manager) {
		// Listeners run synchronously in registration order; the game runs reload listeners
		// asynchronously, in prepare and apply stages.
		listeners.values().forEach(l -> l.reload(manager));
	}
}
