// Stand-in for Forge's DeferredRegister: a mod's entries for one registry, created and registered when the registry's RegisterEvent fires on the mod bus.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class DeferredRegister<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final String modId;
	private final Map<String, Supplier<? extends T>> entries = new LinkedHashMap<>();

	private DeferredRegister(ResourceKey<? extends Registry<T>> key, String modId) {
		this.key = key;
		this.modId = modId;
	}

	public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String modId) {
		return new DeferredRegister<>(key, modId);
	}

	public void register(String name, Supplier<? extends T> factory) {
		// Returns nothing here, unlike Forge, which hands back a RegistryObject for the entry.
		if (entries.putIfAbsent(name, factory) != null) throw new IllegalArgumentException("Duplicate registration " + name);
	}

	@SuppressWarnings("unchecked")
	public void register(BusGroup modBus) {
		EventBus.create(modBus, RegisterEvent.class).addListener(event -> {
			if (!event.getRegistryKey().equals(key)) return;
			entries.forEach((name, factory) -> Registry.register((Registry<T>) event.registry(), Identifier.fromNamespaceAndPath(modId, name), factory.get()));
		});
	}
}
