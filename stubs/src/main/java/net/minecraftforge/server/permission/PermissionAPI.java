// Stand-in for Forge's PermissionAPI: gathers the nodes when the server starts and answers with a value set for the player, else the node's default resolver.
package net.minecraftforge.server.permission;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public final class PermissionAPI {
	private static final Set<String> REGISTERED = ConcurrentHashMap.newKeySet();
	/** Values a permissions mod set: "uuid node" -> value. */
	private static final Map<String, Object> SET = new ConcurrentHashMap<>();

	private PermissionAPI() {
	}

	/** The game calls this as the server starts. */
	public static void initializePermissionAPI() {
		PermissionGatherEvent.Nodes event = new PermissionGatherEvent.Nodes();
		// Unlike Forge, no PermissionGatherEvent.Handler is posted; answers always come from SET
		// or the node's default.
		PermissionGatherEvent.Nodes.BUS.post(event);
		REGISTERED.clear();
		event.getNodes().forEach(n -> REGISTERED.add(n.getNodeName()));
	}

	public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node) {
		if (!REGISTERED.contains(node.getNodeName())) throw new IllegalStateException("Permission node " + node.getNodeName() + " was not registered");
		Object value = SET.get(player.getUUID() + " " + node.getNodeName());
		return node.getType().typeToken().cast(value != null ? value : node.getDefaultResolver().resolve(player, player.getUUID()));
	}

	/** What a permissions mod's command does: sets the node's value for the player. */
	public static void set(UUID player, String node, Object value) {
		SET.put(player + " " + node, value);
	}
}
