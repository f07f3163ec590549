// Stand-in for ModMenu's ModMenuApi: the `modmenu` entry point that gives ModMenu's config button its screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
	ConfigScreenFactory<?> getModConfigScreenFactory();
}
