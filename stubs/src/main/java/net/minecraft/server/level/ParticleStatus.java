// Stand-in for Minecraft's ParticleStatus: the particles video setting.
package net.minecraft.server.level;

public enum ParticleStatus {
	ALL, DECREASED, MINIMAL
}
