// Stand-in for Minecraft's Identifier: a namespaced id "namespace:path".
package net.minecraft.resources;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike the game's Identifier, this class is not Comparable and has no withPath or withPrefix
 * forms.
 */
public final class Identifier {
	private final String namespace;
	private final String path;

	private Identifier(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	public static Identifier fromNamespaceAndPath(String namespace, String path) {
		Identifier id = of(namespace, path);
		if (id == null) {
			// Throws IllegalArgumentException, where the game throws its own identifier exception
			// type, which is also unchecked.
			throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
		}
		return id;
	}

	public static Identifier withDefaultNamespace(String path) {
		return fromNamespaceAndPath("minecraft", path);
	}

	/** "ns:path", or "path" in the minecraft namespace; throws on a malformed id. */
	public static Identifier parse(String text) {
		Identifier id = tryParse(text);
		if (id == null) {
			throw new IllegalArgumentException("Not a valid identifier: " + text);
		}
		return id;
	}

	@Nullable
	public static Identifier tryParse(String text) {
		int colon = text.indexOf(':');
		return colon < 0 ? of("minecraft", text) : of(colon == 0 ? "minecraft" : text.substring(0, colon), text.substring(colon + 1));
	}

	@Nullable
	private static Identifier of(String namespace, String path) {
		return valid(namespace, false) && valid(path, true) ? new Identifier(namespace, path) : null;
	}

	private static boolean valid(String s, boolean path) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || path && c == '/')) {
				return false;
			}
		}
		return true;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Identifier id && id.namespace.equals(namespace) && id.path.equals(path);
	}

	@Override
	public int hashCode() {
		return 31 * namespace.hashCode() + path.hashCode();
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
