// Stand-in for NeoForge's PermissionGatherEvent: Nodes collects every mod's permission nodes when the server starts.
package net.neoforged.neoforge.server.permission.events;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

/**
 * Only Nodes here; NeoForge also has Handler, for choosing the permission handler.
 */
public class PermissionGatherEvent extends Event {
	public static class Nodes extends PermissionGatherEvent {
		private final Map<String, PermissionNode<?>> nodes = new LinkedHashMap<>();

		public void addNodes(PermissionNode<?>... add) {
			for (PermissionNode<?> node : add)
				if (nodes.putIfAbsent(node.getNodeName(), node) != null) throw new IllegalArgumentException("Tried to register duplicate node " + node.getNodeName());
		}

		public Collection<PermissionNode<?>> getNodes() {
			return nodes.values();
		}
	}
}
