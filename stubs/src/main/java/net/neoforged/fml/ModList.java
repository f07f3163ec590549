// Stand-in for NeoForge FML's ModList: the loaded mods and their containers.
package net.neoforged.fml;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.NeoForgeLaunch;

public final class ModList {
	private static final ModList INSTANCE = new ModList();
	private final Map<String, ModContainer> containers = new ConcurrentHashMap<>();

	public static ModList get() {
		return INSTANCE;
	}

	public boolean isLoaded(String modId) {
		return NeoForgeLaunch.MODS.contains(modId);
	}

	/** The container for each @Mod class FML found, created once. */
	public List<ModContainer> containers() {
		NeoForgeLaunch.MOD_CLASSES.keySet().forEach(id -> containers.computeIfAbsent(id, ModContainer::new));
		return List.copyOf(containers.values());
	}
}
