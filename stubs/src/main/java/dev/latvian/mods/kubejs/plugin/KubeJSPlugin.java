// Stand-in for KubeJS's KubeJSPlugin: a mod's plugin, named in its kubejs.plugins.txt.
package dev.latvian.mods.kubejs.plugin;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.script.BindingRegistry;

public interface KubeJSPlugin {
	void registerEvents(EventGroupRegistry registry);

	void registerBindings(BindingRegistry bindings);
}
