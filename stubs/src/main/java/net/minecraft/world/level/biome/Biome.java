// Stand-in for Minecraft's Biome: a registry entry whose key names the biome (no climate is simulated).
package net.minecraft.world.level.biome;

public final class Biome {
}
