// Stand-in for Forge's ConfigScreenHandler: the extension point through which the mods list opens a mod's config screen.
package net.minecraftforge.client;

import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;

public final class ConfigScreenHandler {
	private ConfigScreenHandler() {
	}

	/** Makes the config screen, given the screen to return to. */
	public record ConfigScreenFactory(Function<Screen, Screen> screenFunction) {
	}
}
