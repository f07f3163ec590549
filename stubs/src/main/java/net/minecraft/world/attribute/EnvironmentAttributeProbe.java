// Stand-in for Minecraft's EnvironmentAttributeProbe: reads environment attributes at the level the camera is in.
package net.minecraft.world.attribute;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class EnvironmentAttributeProbe {
	@Nullable
	private Level level;

	public void setLevel(@Nullable Level level) {
		this.level = level;
	}

	public <T> T getValue(EnvironmentAttribute<T> attribute, float partialTick) {
		return attribute.byTime().apply(level == null ? 0 : level.getGameTime() + partialTick);
	}
}
