/*
 * Turns a server stop-effect packet into local sounds, particles and a toast. play checks the
 * effect kind and the client config flags, then calls dust and embers with a particle count from
 * count. Those two methods pick points in a coach-relative frame, cycling through the four wheel
 * or pillar points. spawn rotates each point into the world by the packet's facing and adds it at
 * the anchor block's centre.
 */
package net.milelor.stagecoach.client;

import net.milelor.stagecoach.StagecoachRegistry;
import net.milelor.stagecoach.StagecoachSounds;
import net.milelor.stagecoach.config.ClientConfig;
import net.milelor.stagecoach.net.Packets;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Client reaction to a stop effect: sounds, particles and the discovery toast.
 */
public final class CoachEffects {

    private CoachEffects() {}

    /** Wheel contact points (feet frame: +X right, +Z forward, origin = anchor block). Y = coach origin. */
    private static final float[][] WHEELS = {{-1.2f, -1.3f}, {1.2f, -1.3f}, {-1.2f, 1.5f}, {1.2f, 1.5f}};
    /** Lantern-pillar tops. */
    private static final float[][] PILLARS = {{-1.25f, -0.8f}, {1.25f, -0.8f}, {-1.25f, 2.3f}, {1.25f, 2.3f}};
    /**
     * Height above the anchor block's base where embers spawn; it matches the Z of the rear
     * pillars but is used only as Y.
     */
    private static final float PILLAR_TOP = 2.3f;

    public static void play(Minecraft client, Packets.StopEffect fx) {
        ClientLevel level = client.level;
        // Both the level and the player are needed for the sounds and the toast, so the effect is
        // dropped while either is absent.
        if (level == null || client.player == null) return;
        ClientConfig cfg = ClientConfig.get();

        // A discovery always plays a sound: the custom one only when both discovery flags are on,
        // otherwise the horse ambient. Particles and the toast then need discoveryEffects.
        if (fx.kind() == Packets.EFFECT_DISCOVER) {
            // first-discovery celebration
            if (cfg.discoveryEffects && cfg.discoverySound)
                level.playLocalSound(
                        client.player,
                        StagecoachSounds.STOP_DISCOVER,
                        SoundSource.PLAYERS,
                        1f,
                        1f);
            else level.playLocalSound(client.player, SoundEvents.HORSE_AMBIENT, SoundSource.NEUTRAL, 1f, 1f);
            if (!cfg.discoveryEffects) return;
            dust(level, fx, count(client, 16), 0.07f);
            embers(level, fx, count(client, 8));
            client.gui.toastManager().addToast(new DiscoveryToast(fx.name()));
            return;
        }

        // Placement effects have their own flag and are fully silenced when it is off.
        if (!cfg.placementEffects) return;
        // placement sound and dust
        double x = fx.pos().getX() + 0.5;
        double y = fx.pos().getY() + 0.5;
        double z = fx.pos().getZ() + 0.5;
        // Positional sound at the anchor block's centre, with no distance delay.
        level.playLocalSound(x, y, z, StagecoachSounds.COACH_PLACE, SoundSource.BLOCKS, 1f, 1f, false);
        dust(level, fx, count(client, 10), 0.05f);
    }

    /** Particle count scaled by the vanilla particle setting. */
    private static int count(Minecraft client, int full) {
        ParticleStatus mode = client.options.particles().get();
        // MINIMAL gives no particles and DECREASED halves with integer division, so discovery dust
        // 16 becomes 8, embers 8 become 4 and placement dust 10 becomes 5.
        return mode == ParticleStatus.MINIMAL
                ? 0
                : mode == ParticleStatus.DECREASED ? full / 2 : full;
    }

    /** Dust kicked out from the wheels. */
    private static void dust(ClientLevel level, Packets.StopEffect fx, int n, float speedScale) {
        RandomSource rng = level.getRandom();
        for (int i = 0; i < n; i++) {
            // i & 3 cycles through the four wheels, so 16 particles put four at each wheel.
            float[] w = WHEELS[i & 3];
            // Each offset is jittered by up to 0.25 blocks on each axis.
            double ox = w[0] + (rng.nextFloat() - 0.5f) * 0.5f;
            double oz = w[1] + (rng.nextFloat() - 0.5f) * 0.5f;
            // The length is floored at 0.1 so a point near the anchor does not give a huge outward
            // speed. For example, wheel (-1.2, -1.3) gives len ≈ 1.77 and a horizontal speed of
            // about (-0.047, -0.051) at speedScale 0.07.
            double len = Math.max(0.1, Math.sqrt(ox * ox + oz * oz));
            spawn(
                    level,
                    StagecoachRegistry.ROAD_DUST,
                    fx,
                    ox,
                    0.1 + rng.nextFloat() * 0.15,
                    oz,
                    (ox / len) * speedScale,
                    0.01 + rng.nextFloat() * 0.02,
                    (oz / len) * speedScale);
        }
    }

    /** Lantern embers rising from the pillar tops. */
    private static void embers(ClientLevel level, Packets.StopEffect fx, int n) {
        RandomSource rng = level.getRandom();
        for (int i = 0; i < n; i++) {
            // Embers use the same four-point cycle with ±0.1 jitter, and they drift mostly upward.
            float[] p = PILLARS[i & 3];
            spawn(
                    level,
                    StagecoachRegistry.LANTERN_EMBER,
                    fx,
                    p[0] + (rng.nextFloat() - 0.5f) * 0.2f,
                    PILLAR_TOP,
                    p[1] + (rng.nextFloat() - 0.5f) * 0.2f,
                    (rng.nextFloat() - 0.5f) * 0.02,
                    0.03 + rng.nextFloat() * 0.03,
                    (rng.nextFloat() - 0.5f) * 0.02);
        }
    }

    /** Rotate a feet-frame offset/velocity into world space, forced visible so effects read at distance. */
    private static void spawn(
            ClientLevel level,
            ParticleOptions type,
            Packets.StopEffect fx,
            double ox,
            double oy,
            double oz,
            double vx,
            double vy,
            double vz) {
        double rx, rz, rvx, rvz;
        // Rotates the X/Z offset and velocity together. SOUTH negates both axes. EAST maps (x, z)
        // to (-z, x), so wheel (1.2, 1.5) lands at (-1.5, 1.2). NORTH and any other facing leave
        // them unchanged, and Y is never rotated.
        switch (fx.facing()) {
            case SOUTH -> {
                rx = -ox;
                rz = -oz;
                rvx = -vx;
                rvz = -vz;
            }
            case EAST -> {
                rx = -oz;
                rz = ox;
                rvx = -vz;
                rvz = vx;
            }
            case WEST -> {
                rx = oz;
                rz = -ox;
                rvx = vz;
                rvz = -vx;
            }
            default -> {
                rx = ox;
                rz = oz;
                rvx = vx;
                rvz = vz;
            }
        }
        // X and Z are measured from the block centre and Y from the block's base.
        level.addParticle(
                type,
                true,
                false,
                fx.pos().getX() + 0.5 + rx,
                fx.pos().getY() + oy,
                fx.pos().getZ() + 0.5 + rz,
                rvx,
                vy,
                rvz);
    }
}
