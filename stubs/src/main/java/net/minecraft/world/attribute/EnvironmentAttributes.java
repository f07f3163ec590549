// Stand-in for Minecraft's EnvironmentAttributes: the sun's angle (degrees, 0 at noon) and the moon's phase.
package net.minecraft.world.attribute;

import net.minecraft.world.level.MoonPhase;

public final class EnvironmentAttributes {
	public static final EnvironmentAttribute<Float> SUN_ANGLE = new EnvironmentAttribute<>("sun_angle",
			t -> (float) (frac(t / 24000.0 - 0.25) * 360.0));
	public static final EnvironmentAttribute<MoonPhase> MOON_PHASE = new EnvironmentAttribute<>("moon_phase",
			t -> MoonPhase.values()[(int) (Math.floor(t / 24000.0) % 8)]);

	private EnvironmentAttributes() {
	}

	private static double frac(double d) {
		return d - Math.floor(d);
	}
}
