/*
 * Draws a tan puff of dust that spreads out, slows sharply, sinks, grows and fades. The factory
 * picks one random sprite per puff, so a puff keeps that image for its whole life.
 */
package net.milelor.stagecoach.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

/** Dust kicked up by the wheels: drifts out, slows fast, settles and fades. */
public class RoadDustParticle extends SingleQuadParticle {

    protected RoadDustParticle(ClientLevel level, double x, double y, double z,
                               double xd, double yd, double zd, TextureAtlasSprite sprite) {
        super(level, x, y, z, sprite);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        // 0.86 per tick drops the speed to about a fifth in ten ticks, much faster than the
        // ember's 0.96.
        this.friction = 0.86f;
        this.gravity = 0.02f;
        // 24 to 39 ticks.
        this.lifetime = 24 + this.random.nextInt(16);
        // 1.5 to 2.5 times the default size.
        this.quadSize *= 1.5f + this.random.nextFloat();
        float shade = 0.75f + this.random.nextFloat() * 0.15f;
        // Green and blue are scaled down from the shade, giving a brownish grey.
        this.setColor(shade, shade * 0.9f, shade * 0.75f);
        this.alpha = 0.8f;
    }

    @Override
    public void tick() {
        super.tick();
        // Fades linearly from 0.8 at birth to 0 at the end of its life.
        this.alpha = 0.8f * (1.0f - (float) this.age / this.lifetime);
        // Grows 2% a tick on top of the start size: about 1.8 times larger after 30 ticks.
        this.quadSize *= 1.02f;
    }

    public static class Factory implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Factory(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd, RandomSource random) {
            return new RoadDustParticle(level, x, y, z, xd, yd, zd, this.sprites.get(random));
        }
    }
}
