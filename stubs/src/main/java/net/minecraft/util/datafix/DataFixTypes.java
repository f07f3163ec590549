// Stand-in for Minecraft's DataFixTypes: the kind of data a saved file holds, for upgrades (no fixers here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
	SAVED_DATA_COMMAND_STORAGE
}
