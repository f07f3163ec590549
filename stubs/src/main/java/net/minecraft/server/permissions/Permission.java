// Stand-in for Minecraft's Permission: a permission a source may hold, here only a command level.
package net.minecraft.server.permissions;

public interface Permission {
	record HasCommandLevel(PermissionLevel level) implements Permission {
	}
}
