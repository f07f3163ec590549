// Stand-in for Minecraft's EntityType: a kind of entity and its size.
package net.minecraft.world.entity;

public final class EntityType<T extends Entity> {
	private final String name;
	private final EntityDimensions dimensions;

	public EntityType(String name, EntityDimensions dimensions) {
		this.name = name;
		this.dimensions = dimensions;
	}

	public EntityDimensions getDimensions() {
		return dimensions;
	}

	public String getDescriptionId() {
		return "entity.minecraft." + name;
	}
}
