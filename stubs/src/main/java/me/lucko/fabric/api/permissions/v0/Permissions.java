// Stand-in for fabric-permissions-api's Permissions: a node's value is the caller's default unless a grant was set.
package me.lucko.fabric.api.permissions.v0;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;

public final class Permissions {
	private static final Map<String, Boolean> GRANTS = new ConcurrentHashMap<>();

	private Permissions() {
	}

	public static boolean check(Entity entity, String permission, boolean defaultValue) {
		return GRANTS.getOrDefault(entity.getUUID() + " " + permission, defaultValue);
	}

	/** Grants or denies a node to a player; null clears it. */
	public static void set(UUID player, String permission, Boolean value) {
		if (value == null) GRANTS.remove(player + " " + permission);
		else GRANTS.put(player + " " + permission, value);
	}
}
