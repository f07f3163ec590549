// Stand-in for KubeJS's BindingRegistry: the global names plugins give scripts.
package dev.latvian.mods.kubejs.script;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BindingRegistry {
	public final Map<String, Object> bindings = new LinkedHashMap<>();

	public void add(String name, Object value) {
		bindings.put(name, value);
	}
}
