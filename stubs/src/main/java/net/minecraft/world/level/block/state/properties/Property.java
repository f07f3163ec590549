// Stand-in for Minecraft's Property: a named block-state property with a finite set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
	private final String name;
	private final Class<T> clazz;

	protected Property(String name, Class<T> clazz) {
		this.name = name;
		this.clazz = clazz;
	}

	public String getName() {
		return name;
	}

	public Class<T> getValueClass() {
		return clazz;
	}

	public abstract List<T> getPossibleValues();

	/** The value as written in a state string, e.g. "north". */
	public abstract String getName(T value);

	public abstract Optional<T> getValue(String name);

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof Property<?> p && name.equals(p.name) && clazz == p.clazz
				&& getPossibleValues().equals(p.getPossibleValues());
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, clazz);
	}

	@Override
	public String toString() {
		return name;
	}
}
