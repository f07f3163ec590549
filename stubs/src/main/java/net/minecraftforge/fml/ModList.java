// Stand-in for Forge FML's ModList: the mods of every mods.toml on the classpath, and those the launch reports as loaded.
package net.minecraftforge.fml;

import standin.ForgeLaunch;

public final class ModList {
	private static final ModList INSTANCE = new ModList();

	public static ModList get() {
		return INSTANCE;
	}

	public boolean isLoaded(String modId) {
		return ForgeLaunch.mods().contains(modId);
	}
}
