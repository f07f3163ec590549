// Stand-in for Minecraft's MappedRegistry: a registry held in insertion-ordered maps.
package net.minecraft.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
	private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
	private volatile Map<TagKey<T>, HolderSet.Named<T>> tags = Map.of();

	public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	/** Adds (or, for an id already present, replaces) an entry. */
	public synchronized Holder.Reference<T> register(ResourceKey<T> id, T value) {
		// A second value under an existing id replaces the first here, and nothing freezes the
		// registry; Minecraft's MappedRegistry throws on a duplicate key and on writes after
		// freezing.
		Holder.Reference<T> old = byId.get(id.identifier());
		if (old != null) {
			byValue.remove(old.value());
		}
		Holder.Reference<T> holder = new Holder.Reference<>(this, id, value);
		byId.put(id.identifier(), holder);
		byValue.put(value, holder);
		return holder;
	}

	@Override
	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}

	@Override
	public @Nullable T getValue(@Nullable Identifier id) {
		Holder.Reference<T> holder = id == null ? null : byId.get(id);
		return holder == null ? null : holder.value();
	}

	@Override
	public @Nullable Identifier getKey(T value) {
		Holder.Reference<T> holder = byValue.get(value);
		return holder == null ? null : holder.key().identifier();
	}

	@Override
	public boolean containsKey(Identifier id) {
		return byId.containsKey(id);
	}

	@Override
	public Stream<T> stream() {
		return byId.values().stream().map(Holder::value);
	}

	@Override
	public Iterator<T> iterator() {
		return stream().iterator();
	}

	@Override
	public Holder<T> wrapAsHolder(T value) {
		Holder.Reference<T> holder = byValue.get(value);
		return holder != null ? holder : Holder.direct(value);
	}

	@Override
	public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
		return Optional.ofNullable(byId.get(key.identifier()));
	}

	@Override
	public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
		return Optional.ofNullable(tags.get(tag));
	}

	@Override
	public void bindTags(Map<TagKey<T>, ? extends Collection<T>> tags) {
		Map<TagKey<T>, HolderSet.Named<T>> bound = new HashMap<>();
		tags.forEach((tag, values) -> bound.put(tag,
				new HolderSet.Named<>(tag, values.stream().map(this::wrapAsHolder).toList())));
		this.tags = bound;
	}

	@Override
	public String toString() {
		return "Registry[" + key.identifier() + "]";
	}
}
