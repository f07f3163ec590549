// Stand-in for NeoForge's PermissionNode: a named node (modid.path), its type and its default resolver.
package net.neoforged.neoforge.server.permission.nodes;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class PermissionNode<T> {
	private final String nodeName;
	private final PermissionType<T> type;
	private final PermissionResolver<T> defaultResolver;

	/** The name must be lower-case letters, digits, `_`, `-` and `.` (NeoForge rejects others). */
	public PermissionNode(String modId, String path, PermissionType<T> type, PermissionResolver<T> defaultResolver) {
		this.nodeName = modId + "." + path;
		if (!nodeName.matches("[a-z0-9_\\-]+(\\.[a-z0-9_\\-]+)+")) throw new IllegalArgumentException("Invalid permission node name " + nodeName);
		this.type = type;
		this.defaultResolver = defaultResolver;
	}

	public String getNodeName() {
		return nodeName;
	}

	public PermissionType<T> getType() {
		return type;
	}

	public PermissionResolver<T> getDefaultResolver() {
		return defaultResolver;
	}

	@FunctionalInterface
	public interface PermissionResolver<T> {
		T resolve(@Nullable ServerPlayer player, UUID playerUUID, Object... context);
	}
}
