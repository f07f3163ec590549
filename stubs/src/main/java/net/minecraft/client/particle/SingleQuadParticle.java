// Stand-in for Minecraft's SingleQuadParticle: a particle drawn as one camera-facing sprite quad (size, colour, alpha).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class SingleQuadParticle extends Particle {
	protected TextureAtlasSprite sprite;
	protected float quadSize = 0.1f * (random.nextFloat() * 0.5f + 0.5f) * 2.0f;
	protected float rCol = 1, gCol = 1, bCol = 1, alpha = 1;

	protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
		super(level, x, y, z);
		this.sprite = sprite;
	}

	/** The frame of an animated sprite set for the particle's age. */
	public void setSpriteFromAge(SpriteSet sprites) {
		sprite = sprites.get(age, lifetime);
	}

	public void setColor(float r, float g, float b) {
		rCol = r;
		gCol = g;
		bCol = b;
	}
}
