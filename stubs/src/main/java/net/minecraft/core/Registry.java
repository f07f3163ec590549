// Stand-in for Minecraft's Registry: id <-> value lookups, holders and tags of one registry.
package net.minecraft.core;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {
	ResourceKey<? extends Registry<T>> key();

	@Nullable
	T getValue(@Nullable Identifier id);

	@Nullable
	Identifier getKey(T value);

	default Optional<T> getOptional(@Nullable Identifier id) {
		return Optional.ofNullable(getValue(id));
	}

	boolean containsKey(Identifier id);

	Stream<T> stream();

	/** A reference holder for a registered value, a direct holder otherwise. */
	Holder<T> wrapAsHolder(T value);

	/** The holder registered under a key. */
	Optional<Holder.Reference<T>> get(ResourceKey<T> key);

	/** The entries of a tag, if the tag is bound. */
	Optional<HolderSet.Named<T>> get(TagKey<T> tag);

	/** Replaces every tag of this registry; the game calls it after reading the tag files. */
	void bindTags(Map<TagKey<T>, ? extends Collection<T>> tags);

	static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
		return register(registry, ResourceKey.create(registry.key(), id), value);
	}

	static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
		((MappedRegistry<V>) registry).register(key, value);
		return value;
	}
}
