// Stand-in for Forge's PermissionNode: a named permission (modid.node) with its type and default resolver.
package net.minecraftforge.server.permission.nodes;

import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public final class PermissionNode<T> {
	private static final Pattern NAME = Pattern.compile("[a-z0-9_]+(\\.[a-z0-9_]+)*");
	private final String nodeName;
	private final PermissionType<T> type;
	private final PermissionResolver<T> defaultResolver;

	/**
	 * Takes no dynamic context keys, unlike Forge's constructor, which accepts them as trailing
	 * varargs.
	 */
	public PermissionNode(String modId, String nodeName, PermissionType<T> type, PermissionResolver<T> defaultResolver) {
		this.nodeName = modId + "." + nodeName;
		if (!NAME.matcher(this.nodeName).matches()) throw new IllegalArgumentException("Invalid permission node name " + this.nodeName);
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
		/**
		 * Context values arrive as plain objects in this stub, whereas Forge passes
		 * PermissionDynamicContext values.
		 */
		T resolve(@Nullable ServerPlayer player, UUID playerUUID, Object... context);
	}
}
