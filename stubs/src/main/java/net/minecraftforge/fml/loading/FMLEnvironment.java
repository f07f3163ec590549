// Stand-in for Forge FML's FMLEnvironment: the side; the stand-in game always runs the client with its integrated server.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
	/**
	 * Always CLIENT in this stub; Forge sets it from the launch.
	 */
	public static final Dist dist = Dist.CLIENT;

	private FMLEnvironment() {
	}
}
