// Stand-in for Minecraft's ParticleType: a registered kind of particle.
package net.minecraft.core.particles;

/**
 * overrideLimiter is dropped here; Minecraft keeps it for getOverrideLimiter.
 */
public abstract class ParticleType<T extends ParticleOptions> {
	/** overrideLimiter: shown past the client's particle limit (no limit here). */
	protected ParticleType(boolean overrideLimiter) {
	}
}
