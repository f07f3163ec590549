package net.milelor.stagecoach.platform;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Loader-bridged registration sink for adding entries to Minecraft registries.
 */
@FunctionalInterface
public interface Registrar {
    <T> void register(ResourceKey<? extends Registry<T>> registryKey, Identifier id, Supplier<? extends T> supplier);
}
