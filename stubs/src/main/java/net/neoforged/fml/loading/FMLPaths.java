// Stand-in for NeoForge FML's FMLPaths: folders under the run folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

import standin.NeoForgeLaunch;

public enum FMLPaths {
	CONFIGDIR;

	public Path get() {
		return NeoForgeLaunch.runDir.resolve("config");
	}
}
