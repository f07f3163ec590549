// Stand-in for NeoForge's PermissionAPI with its default handler: a node's value is its default resolver's unless set for the player.
package net.neoforged.neoforge.server.permission;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

public final class PermissionAPI {
	private static final Set<String> REGISTERED = ConcurrentHashMap.newKeySet();
	private static final Map<String, Object> SET = new ConcurrentHashMap<>();

	private PermissionAPI() {
	}

	public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node) {
		if (!REGISTERED.contains(node.getNodeName())) throw new IllegalStateException("Permission node " + node.getNodeName() + " was not registered");
		Object value = SET.get(player.getUUID() + " " + node.getNodeName());
		return value != null ? node.getType().typeToken().cast(value) : node.getDefaultResolver().resolve(player, player.getUUID());
	}

	/** Gathers every mod's nodes (the server's start). */
	public static void initializePermissionAPI() {
		REGISTERED.clear();
		// Unlike NeoForge, no PermissionGatherEvent.Handler is posted; answers always come from
		// SET or the node's default.
		NeoForge.EVENT_BUS.post(new PermissionGatherEvent.Nodes()).getNodes().forEach(n -> REGISTERED.add(n.getNodeName()));
	}

	/** The stand-in's own grant: sets a node's value for a player (null clears it). */
	public static void set(UUID player, String node, Object value) {
		if (value == null) SET.remove(player + " " + node);
		else SET.put(player + " " + node, value);
	}
}
