// Stand-in for Minecraft's RegistryOps: DynamicOps that carry the registries (the stand-in codecs need none, so it only delegates).
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;

public class RegistryOps<T> extends DelegatingOps<T> {
	private RegistryOps(DynamicOps<T> delegate) {
		super(delegate);
	}

	public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider registries) {
		return new RegistryOps<>(delegate);
	}

	/** What a resource condition may ask about the registries being loaded. */
	public interface RegistryInfoLookup {
	}
}
