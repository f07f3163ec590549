// Stand-in for Minecraft's Language: the en_us strings of every assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class Language {
	private static final String FILE = "lang/en_us.json";
	private static volatile Language instance;

	private final Map<String, String> table;

	private Language(Map<String, String> table) {
		this.table = table;
	}

	/**
	 * The table loads on the first call and then stays fixed; the game's Language instead holds
	 * whichever language was last injected, starting from its default.
	 */
	public static Language getInstance() {
		Language language = instance;
		if (language == null) {
			synchronized (Language.class) {
				if (instance == null) {
					instance = new Language(load());
				}
				language = instance;
			}
		}
		return language;
	}

	public String getOrDefault(String key, String fallback) {
		return table.getOrDefault(key, fallback);
	}

	private static Map<String, String> load() {
		Map<String, String> table = new HashMap<>();
		try {
			for (String url : files()) {
				try (Reader in = new InputStreamReader(URI.create(url).toURL().openStream(), StandardCharsets.UTF_8)) {
					JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
					for (Map.Entry<String, JsonElement> e : json.entrySet()) {
						// Non-string values are skipped here, while the game's loader throws on
						// them and also rewrites %d and %f style specifiers to %s, which this stub
						// does not.
						if (e.getValue().isJsonPrimitive()) {
							table.put(e.getKey(), e.getValue().getAsString());
						}
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return table;
	}

	/** The URLs of every assets/<namespace>/lang/en_us.json in the class path's folders and jars. */
	private static Set<String> files() throws IOException {
		ClassLoader loader = Language.class.getClassLoader();
		Set<String> files = new LinkedHashSet<>();
		for (URL root : Collections.list(loader.getResources("assets"))) {
			if (root.getProtocol().equals("file")) {
				try (Stream<Path> namespaces = Files.list(Path.of(URI.create(root.toString())))) {
					namespaces.map(ns -> ns.resolve(FILE)).filter(Files::isRegularFile)
							.forEach(f -> files.add(f.toUri().toString()));
				}
			} else if (root.openConnection() instanceof JarURLConnection jar) {
				try (JarFile file = new JarFile(Path.of(URI.create(jar.getJarFileURL().toString())).toFile())) {
					for (JarEntry entry : Collections.list(file.entries())) {
						if (entry.getName().matches("assets/[^/]+/" + FILE)) {
							files.add("jar:" + jar.getJarFileURL() + "!/" + entry.getName());
						}
					}
				}
			}
		}
		// jars without directory entries are not listed under "assets": ask for the known namespaces too
		for (String ns : new String[] {"minecraft", "stagecoach"}) {
			for (URL url : Collections.list(loader.getResources("assets/" + ns + "/" + FILE))) {
				files.add(url.getProtocol().equals("file") ? Path.of(URI.create(url.toString())).toUri().toString() : url.toString());
			}
		}
		return files;
	}
}
