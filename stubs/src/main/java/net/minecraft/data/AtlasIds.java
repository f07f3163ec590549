// Stand-in for Minecraft's AtlasIds: the ids of the game's texture atlases.
package net.minecraft.data;

import java.util.List;

import net.minecraft.resources.Identifier;

public final class AtlasIds {
	public static final Identifier PARTICLES = Identifier.withDefaultNamespace("particles");
	public static final Identifier CELESTIALS = Identifier.withDefaultNamespace("celestials");
	public static final List<Identifier> ALL = List.of(PARTICLES, CELESTIALS);

	private AtlasIds() {
	}
}
