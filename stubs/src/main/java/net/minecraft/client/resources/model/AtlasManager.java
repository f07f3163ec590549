// Stand-in for Minecraft's AtlasManager: the atlases by their atlas id (textures/atlas/<path>.png each).
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;

public class AtlasManager {
	private final Map<Identifier, TextureAtlas> atlases = new HashMap<>();

	/**
	 * Atlases are made on first request here, unlike Minecraft, which stitches them on resource
	 * reload.
	 */
	public TextureAtlas getAtlasOrThrow(Identifier atlas) {
		if (!AtlasIds.ALL.contains(atlas)) throw new IllegalArgumentException("no atlas " + atlas);
		return atlases.computeIfAbsent(atlas, id -> new TextureAtlas(Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/atlas/" + id.getPath() + ".png")));
	}
}
