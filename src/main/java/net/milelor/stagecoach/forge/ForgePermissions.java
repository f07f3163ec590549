/*
 * Bridges the mod's permission checks to Forge's PermissionAPI. onGather runs when Forge collects
 * permission nodes and rebuilds NODES from the mod's fixed node list and from the permission names
 * of travel rules. check then asks the permission handler about registered nodes and returns the
 * caller's fallback for any other name.
 */
package net.milelor.stagecoach.forge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.data.StagecoachData;
import net.milelor.stagecoach.data.TravelRule;
import net.milelor.stagecoach.permission.Permissions;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.permission.PermissionAPI;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;
import net.minecraftforge.server.permission.nodes.PermissionNode;
import net.minecraftforge.server.permission.nodes.PermissionTypes;

final class ForgePermissions {

    private ForgePermissions() {}

    /** Registered nodes keyed by node name. */
    private static final Map<String, PermissionNode<Boolean>> NODES = new ConcurrentHashMap<>();

    /** Registers the mod's own nodes and those named by travel rules. */
    static void onGather(PermissionGatherEvent.Nodes event) {
        // Clearing first means a new gather drops the nodes of rules that no longer exist.
        NODES.clear();
        for (Permissions.Node node : Permissions.Node.values()) {
            add(event, new PermissionNode<>("stagecoach", node.path, PermissionTypes.BOOLEAN,
                    (player, uuid, context) -> player != null && node.byDefault(player)));
        }
        // Travel rules name their own nodes; they are declared here too and
        // default to denied.
        for (TravelRule rule : StagecoachData.get().rules().values()) {
            String name = rule.permission();
            // A name splits at its first dot into namespace and path. For example,
            // 'towns.travel.north' becomes namespace 'towns' with path 'travel.north'.
            int dot = name == null ? -1 : name.indexOf('.');
            // Skips names without a dot, with a leading or trailing dot, or already added,
            // including names that match a built-in stagecoach node.
            if (dot <= 0 || dot == name.length() - 1 || NODES.containsKey(name)) {
                continue;
            }
            try {
                add(event, new PermissionNode<>(name.substring(0, dot), name.substring(dot + 1),
                        PermissionTypes.BOOLEAN, (player, uuid, context) -> false));
            } catch (RuntimeException e) {
                Stagecoach.LOGGER.warn("A travel rule names the permission '{}', which Forge won't register: {}",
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
        // Unknown names, including rule names skipped during gathering, get the caller's fallback.
        if (registered == null) {
            return fallback;
        }
        return PermissionAPI.getPermission(player, registered);
    }
}
