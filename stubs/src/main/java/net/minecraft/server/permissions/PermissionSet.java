// Stand-in for Minecraft's PermissionSet: what a player or command source may do.
package net.minecraft.server.permissions;

@FunctionalInterface
public interface PermissionSet {
	boolean hasPermission(Permission permission);

	/** The set of a source at the given operator level. */
	static PermissionSet forLevel(int level) {
		return p -> p instanceof Permission.HasCommandLevel h && h.level().id() <= level;
	}
}
