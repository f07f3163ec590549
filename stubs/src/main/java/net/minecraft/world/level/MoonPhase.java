// Stand-in for Minecraft's MoonPhase: the eight phases of the moon, one a day from full.
package net.minecraft.world.level;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum MoonPhase implements StringRepresentable {
	FULL_MOON, WANING_GIBBOUS, THIRD_QUARTER, WANING_CRESCENT, NEW_MOON, WAXING_CRESCENT, FIRST_QUARTER, WAXING_GIBBOUS;

	@Override
	public String getSerializedName() {
		return name().toLowerCase(Locale.ROOT);
	}
}
