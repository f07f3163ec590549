// Stand-in for Mixin's Mixins: reads a mixin config from the classpath and registers its mixins with the weaver.
package org.spongepowered.asm.mixin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.transformer.MixinTransformer;

public final class Mixins {
	private static final Set<String> ADDED = java.util.concurrent.ConcurrentHashMap.newKeySet();

	private Mixins() {
	}

	/** Reads package, mixins, client, server and plugin; the stand-in game runs both sides, so client mixins apply too. */
	public static void addConfiguration(String resourceName) {
		if (!ADDED.add(resourceName)) return; // idempotent: the game and the test listener may both add it
		MixinBootstrap.init();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) loader = Mixins.class.getClassLoader();
		JsonObject config;
		try (InputStream in = loader.getResourceAsStream(resourceName)) {
			if (in == null) throw new IllegalArgumentException("Mixin config not found: " + resourceName);
			config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (java.io.IOException e) {
			throw new IllegalStateException("Cannot read mixin config " + resourceName, e);
		}
		// Other config keys that Mixin honours, such as required, priority, refmap, minVersion and
		// injectors, have no effect here.
		String pkg = config.has("package") ? config.get("package").getAsString() : "";
		List<String> names = new ArrayList<>();
		for (String key : List.of("mixins", "client", "server")) {
			if (config.has(key)) for (JsonElement e : config.getAsJsonArray(key)) names.add(e.getAsString());
		}
		IMixinConfigPlugin plugin = null;
		if (config.has("plugin")) {
			try {
				plugin = (IMixinConfigPlugin) Class.forName(config.get("plugin").getAsString(), true, loader)
						.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create mixin plugin of " + resourceName, e);
			}
			plugin.onLoad(pkg);
			List<String> extra = plugin.getMixins();
			if (extra != null) names.addAll(extra);
		}
		Set<String> targets = new LinkedHashSet<>();
		for (String name : names) {
			targets.addAll(MixinTransformer.INSTANCE.register(loader, pkg.isEmpty() ? name : pkg + "." + name, plugin));
		}
		if (plugin != null) {
			Set<String> others = new LinkedHashSet<>(MixinTransformer.INSTANCE.targets());
			others.removeAll(targets);
			plugin.acceptTargets(targets, others);
		}
		for (Class<?> loaded : MixinBootstrap.instrumentation().getAllLoadedClasses()) {
			if (targets.contains(loaded.getName())) {
				System.err.println("[mixin] " + loaded.getName() + " was loaded before " + resourceName + ": its mixins are not applied");
			}
		}
	}
}
