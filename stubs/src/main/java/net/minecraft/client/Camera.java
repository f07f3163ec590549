// Stand-in for Minecraft's Camera: the main camera; its attribute probe reads the client's level.
package net.minecraft.client;

import net.minecraft.world.attribute.EnvironmentAttributeProbe;

public class Camera {
	private final EnvironmentAttributeProbe probe = new EnvironmentAttributeProbe();

	public EnvironmentAttributeProbe attributeProbe() {
		probe.setLevel(Minecraft.getInstance().level);
		return probe;
	}
}
