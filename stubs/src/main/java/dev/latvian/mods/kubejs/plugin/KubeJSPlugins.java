// Stand-in for KubeJS's plugin loader: reads every kubejs.plugins.txt on the classpath and calls each plugin's registrations.
package dev.latvian.mods.kubejs.plugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.script.BindingRegistry;

public final class KubeJSPlugins {
	public static final EventGroupRegistry EVENTS = new EventGroupRegistry();
	public static final BindingRegistry BINDINGS = new BindingRegistry();

	/** The server's script load: the plugins register again and the scripts' old handlers go; the class names loaded. */
	public static synchronized List<String> load() {
		EVENTS.groups.values().forEach(g -> g.handlers.values().forEach(h -> h.listeners.clear()));
		EVENTS.groups.clear();
		BINDINGS.bindings.clear();
		List<String> loaded = new ArrayList<>();
		try {
			for (URL url : Collections.list(KubeJSPlugins.class.getClassLoader().getResources("kubejs.plugins.txt")))
				try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
					for (String line : in.lines().map(l -> l.replaceAll("#.*", "").strip()).filter(l -> !l.isEmpty()).toList()) {
						KubeJSPlugin plugin = (KubeJSPlugin) Class.forName(line.split("\\s+")[0]).getDeclaredConstructor().newInstance();
						plugin.registerEvents(EVENTS);
						plugin.registerBindings(BINDINGS);
						loaded.add(line);
					}
				}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("KubeJS plugin", e);
		}
		return loaded;
	}
}
