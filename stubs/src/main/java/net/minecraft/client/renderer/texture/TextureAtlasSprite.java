// Stand-in for Minecraft's TextureAtlasSprite: a named region of an atlas, in atlas uv.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier contents, float u0, float v0, float u1, float v1) {
	public float getU0() {
		return u0;
	}

	public float getV0() {
		return v0;
	}

	public float getU1() {
		return u1;
	}

	public float getV1() {
		return v1;
	}

	/** f in 0..1 across the sprite. */
	public float getU(float f) {
		return u0 + (u1 - u0) * f;
	}

	public float getV(float f) {
		return v0 + (v1 - v0) * f;
	}
}
