// Stand-in for Minecraft's TextureAtlas: hands out a sprite per id, each in its own 16px slot of a 1024px sheet.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureAtlas extends AbstractTexture {
	public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
	private static final int SLOTS = 64;
	private final Map<Identifier, TextureAtlasSprite> sprites = new LinkedHashMap<>();

	public TextureAtlas(Identifier location) {
		super(location);
	}

	/** Sprites are stitched as they are first asked for (nothing is read from disk). */
	public TextureAtlasSprite getSprite(Identifier id) {
		return sprites.computeIfAbsent(id, k -> {
			int slot = sprites.size();
			float u = (slot % SLOTS) / (float) SLOTS, v = (slot / SLOTS) / (float) SLOTS;
			return new TextureAtlasSprite(k, u, v, u + 1f / SLOTS, v + 1f / SLOTS);
		});
	}
}
