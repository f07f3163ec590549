// Stand-in for NeoForge's DeferredRegister: entries of one registry, created and registered when the registry's RegisterEvent fires.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final String namespace;
	private final Map<String, Supplier<? extends T>> entries = new LinkedHashMap<>();

	private DeferredRegister(ResourceKey<? extends Registry<T>> key, String namespace) {
		this.key = key;
		this.namespace = namespace;
	}

	public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String namespace) {
		return new DeferredRegister<>(key, namespace);
	}

	/**
	 * Returns nothing here, unlike NeoForge, which returns a DeferredHolder for the entry.
	 */
	public void register(String name, Supplier<? extends T> factory) {
		if (entries.putIfAbsent(name, factory) != null) throw new IllegalArgumentException("Duplicate registration " + name);
	}

	@SuppressWarnings("unchecked")
	public void register(IEventBus bus) {
		// A second call adds another listener; NeoForge throws instead.
		bus.addListener(RegisterEvent.class, event -> {
			if (!event.getRegistry().key().equals(key)) return;
			entries.forEach((name, factory) ->
					Registry.register((Registry<T>) event.getRegistry(), Identifier.fromNamespaceAndPath(namespace, name), factory.get()));
		});
	}
}
