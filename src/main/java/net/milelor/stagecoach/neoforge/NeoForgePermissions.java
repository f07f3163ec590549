package net.milelor.stagecoach.neoforge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.data.StagecoachData;
import net.milelor.stagecoach.data.TravelRule;
import net.milelor.stagecoach.permission.Permissions;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.permission.PermissionAPI;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;
import net.neoforged.neoforge.server.permission.nodes.PermissionTypes;

/**
 * Permission nodes on NeoForge. Stagecoach's own nodes and the ones named by travel rules are
 * registered at gather time; a node that was never registered falls back to the caller's default.
 */
final class NeoForgePermissions {

    private NeoForgePermissions() {
    }

    private static final Map<String, PermissionNode<Boolean>> NODES = new ConcurrentHashMap<>();

    static void onGather(PermissionGatherEvent.Nodes event) {
        NODES.clear();
        for (Permissions.Node node : Permissions.Node.values()) {
            add(event, new PermissionNode<>("stagecoach", node.path, PermissionTypes.BOOLEAN,
                    (player, uuid, context) -> player != null && node.byDefault(player)));
        }
        // A travel rule may name any permission in "namespace.path" form; a node defaulting to
        // false is made for each one not registered yet. Names that NeoForge rejects are logged
        // and skipped.
        for (TravelRule rule : StagecoachData.get().rules().values()) {
            String name = rule.permission();
            int dot = name == null ? -1 : name.indexOf('.');
            if (dot <= 0 || dot == name.length() - 1 || NODES.containsKey(name)) continue;
            try {
                add(event, new PermissionNode<>(name.substring(0, dot), name.substring(dot + 1),
                        PermissionTypes.BOOLEAN, (player, uuid, context) -> false));
            } catch (RuntimeException e) {
                Stagecoach.LOGGER.warn("A travel rule names the permission '{}', which NeoForge won't register: {}",
                        name, e.getMessage());
            }
        }
    }

    private static void add(PermissionGatherEvent.Nodes event, PermissionNode<Boolean> node) {
        event.addNodes(node);
        NODES.put(node.getNodeName(), node);
    }

    static boolean check(ServerPlayer player, String node, boolean fallback) {
        PermissionNode<Boolean> registered = NODES.get(node);
        return registered == null ? fallback : PermissionAPI.getPermission(player, registered);
    }
}
