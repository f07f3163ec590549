// Stand-in for Forge's PermissionGatherEvent: Nodes, where mods declare their permission nodes when the server starts.
package net.minecraftforge.server.permission.events;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public final class PermissionGatherEvent {
	private PermissionGatherEvent() {
	}

	public static final class Nodes {
		public static final EventBus<Nodes> BUS = EventBus.create(Nodes.class);
		private final List<PermissionNode<?>> nodes = new ArrayList<>();

		public void addNodes(PermissionNode<?>... add) {
			Collections.addAll(nodes, add);
		}

		public List<PermissionNode<?>> getNodes() {
			return nodes;
		}
	}
}
