// Stand-in for Minecraft's RegistryAccess: finds a registry by key (a server's own ones, then the built-in ones).
package net.minecraft.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
	<E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key);

	/** The given registries (the data-driven ones a server loads), falling back to the built-in ones. */
	class ImmutableRegistryAccess implements RegistryAccess {
		private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

		public ImmutableRegistryAccess(List<? extends Registry<?>> registries) {
			for (Registry<?> registry : registries) {
				this.registries.put(registry.key(), registry);
			}
		}

		@Override
		@SuppressWarnings("unchecked")
		public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
			Registry<?> registry = registries.get(key);
			// Falls back to built-ins, unlike Minecraft, which knows only those given.
			if (registry == null) {
				registry = BuiltInRegistries.REGISTRY.getValue(key.identifier());
			}
			if (registry == null) {
				throw new IllegalStateException("Missing registry: " + key);
			}
			return (Registry<E>) registry;
		}
	}
}
