// Stand-in for Minecraft's HolderLookup: access to registries for (de)serialization.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.RegistryOps;

public interface HolderLookup {
	/** Something that knows the registries, e.g. a server's registry access. */
	interface Provider {
		default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
			return RegistryOps.create(ops, this);
		}
	}
}
