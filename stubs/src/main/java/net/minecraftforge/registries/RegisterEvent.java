// Stand-in for Forge's RegisterEvent: fired on each mod bus once per registry; DeferredRegisters add their entries to it.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public record RegisterEvent(Registry<?> registry) {
	public ResourceKey<? extends Registry<?>> getRegistryKey() {
		return registry.key();
	}
}
