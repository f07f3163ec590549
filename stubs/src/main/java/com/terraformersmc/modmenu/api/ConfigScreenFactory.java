// Stand-in for ModMenu's ConfigScreenFactory: builds a mod's config screen over the screen it opens from.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
	S create(Screen parent);
}
