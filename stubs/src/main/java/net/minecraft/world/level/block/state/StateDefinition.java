// Stand-in for Minecraft's StateDefinition: every combination of an owner's property values, built once.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
	private final O owner;
	private final List<Property<?>> properties;
	private final List<S> states;
	private final Map<Map<Property<?>, Comparable<?>>, S> byValues;

	private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
		this.owner = owner;
		this.properties = List.copyOf(properties);
		List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
		combos.add(new LinkedHashMap<>());
		for (Property<?> property : this.properties) {
			List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
			for (Map<Property<?>, Comparable<?>> combo : combos) {
				for (Comparable<?> value : property.getPossibleValues()) {
					Map<Property<?>, Comparable<?>> more = new LinkedHashMap<>(combo);
					more.put(property, value);
					next.add(more);
				}
			}
			combos = next;
		}
		List<S> all = new ArrayList<>();
		Map<Map<Property<?>, Comparable<?>>, S> index = new HashMap<>();
		for (Map<Property<?>, Comparable<?>> combo : combos) {
			Map<Property<?>, Comparable<?>> values = Collections.unmodifiableMap(combo);
			S state = factory.create(owner, values);
			all.add(state);
			index.put(values, state);
		}
		this.states = List.copyOf(all);
		this.byValues = index;
	}

	/** The first state: every property at its first value. */
	public S any() {
		return states.get(0);
	}

	public Collection<Property<?>> getProperties() {
		return properties;
	}

	/** The state with exactly these values, or null when the map is not one of this definition's combinations. */
	public S with(Map<Property<?>, Comparable<?>> values) {
		return byValues.get(values);
	}

	@FunctionalInterface
	public interface Factory<O, S> {
		S create(O owner, Map<Property<?>, Comparable<?>> values);
	}

	public static class Builder<O, S> {
		private final O owner;
		private final Map<String, Property<?>> properties = new HashMap<>();

		public Builder(O owner) {
			this.owner = owner;
		}

		public Builder<O, S> add(Property<?>... added) {
			for (Property<?> property : added) {
				// Only duplicate names are rejected here; Minecraft's builder also rejects invalid
				// names and properties with fewer than two values.
				if (properties.put(property.getName(), property) != null) {
					throw new IllegalArgumentException(owner + " has the property " + property.getName() + " twice");
				}
			}
			return this;
		}

		public StateDefinition<O, S> create(Factory<O, S> factory) {
			List<Property<?>> sorted = new ArrayList<>(properties.values());
			sorted.sort(Comparator.comparing(Property::getName));
			return new StateDefinition<>(owner, sorted, factory);
		}
	}
}
