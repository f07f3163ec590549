// Stand-in for Forge's PermissionAPI: gathers the nodes when the server starts and answers with the default handler (each node's default resolver).
package net.minecraftforge.server.permission;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public final class PermissionAPI {
	private static final Set<String> REGISTERED = ConcurrentHashMap.newKeySet();

	private PermissionAPI() {
	}

	/** The game calls this as the server starts. */
	public static void initializePermissionAPI() {
		PermissionGatherEvent.Nodes event = new PermissionGatherEvent.Nodes();
		PermissionGatherEvent.Nodes.BUS.post(event);
		REGISTERED.clear();
		event.getNodes().forEach(n -> REGISTERED.add(n.getNodeName()));
	}

	public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node) {
		if (!REGISTERED.contains(node.getNodeName())) throw new IllegalStateException("Permission node " + node.getNodeName() + " was not registered");
		return node.getType().typeToken().cast(node.getDefaultResolver().resolve(player, player.getUUID()));
	}
}
