// Stand-in for Forge FML's FMLPaths: the run folder and the config folder under it.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

import standin.ForgeLaunch;

public enum FMLPaths {
	GAMEDIR(""), CONFIGDIR("config");

	private final String relative;

	FMLPaths(String relative) {
		this.relative = relative;
	}

	public Path get() {
		return ForgeLaunch.runDir().resolve(relative);
	}
}
