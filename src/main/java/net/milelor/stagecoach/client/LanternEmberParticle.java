/*
 * Draws a small orange ember that floats up, slows, reddens and fades out over about two seconds;
 * the nested factory builds one with the registered sprite set.
 */
package net.milelor.stagecoach.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

/** A lantern ember: rises from a pillar top, flickers, cools from orange to red and goes out. */
public class LanternEmberParticle extends SingleQuadParticle {

    private final SpriteSet sprites;

    protected LanternEmberParticle(ClientLevel level, double x, double y, double z,
                                   double xd, double yd, double zd, SpriteSet sprites) {
        // Starts on the first frame; setSpriteFromAge then steps through the set as the ember
        // ages.
        super(level, x, y, z, sprites.get(0, 1));
        this.sprites = sprites;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.friction = 0.96f;
        this.gravity = -0.01f; // drifts upward
        // 30 to 49 ticks.
        this.lifetime = 30 + this.random.nextInt(20);
        this.quadSize *= 0.5f;
        this.setColor(1.0f, 0.75f, 0.3f);
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // super.tick removes the particle once age reaches lifetime, so the colour step below is
        // skipped on its last tick.
        if (!this.isAlive()) return;
        float life = (float) this.age / this.lifetime;
        // Green and blue fall with age: at half life green is 0.5 and blue 0.175, a deeper red
        // than the start.
        this.setColor(1.0f, 0.75f - 0.5f * life, 0.3f - 0.25f * life);
        // Alpha fades linearly with a random flicker: at half life it lands between 0.35 and 0.5.
        this.alpha = (1.0f - life) * (0.7f + 0.3f * this.random.nextFloat());
        this.setSpriteFromAge(this.sprites);
    }

    public static class Factory implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Factory(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd, RandomSource random) {
            return new LanternEmberParticle(level, x, y, z, xd, yd, zd, this.sprites);
        }
    }
}
