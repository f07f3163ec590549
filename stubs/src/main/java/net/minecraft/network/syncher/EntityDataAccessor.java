// Stand-in for Minecraft's EntityDataAccessor: the key of one synced entity value, with the value it starts at.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, T defaultValue) {
}
