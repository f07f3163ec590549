package net.milelor.stagecoach.permission;

import net.milelor.stagecoach.config.StagecoachConfig;
import net.milelor.stagecoach.platform.Platform;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;

/**
 * Stagecoach's permission nodes.
 *
 * <p>Every action the mod polices is a {@link Node}. Checks go through the platform's permission
 * backend, which falls back to the node's {@link Node#byDefault} value.
 */
public final class Permissions {
    private Permissions() {}

    /**
     * A single permission node. {@link #node} is the full string (prefix + {@link #path});
     * {@link #byDefault} is what the check falls back to when the node isn't set.
     */
    public enum Node {
        PLACE("place"),
        TRAVEL("travel"),
        DISCOVER("discover"),
        BREAK_OWN("break.own"),
        BREAK_ANY("break.any"),
        RENAME_OWN("rename.own"),
        ADMIN_MANAGE("admin.manage"),
        ADMIN_COMMANDS("admin.commands"),
        BYPASS_LIMIT("bypass.limit"),
        BYPASS_COST("bypass.cost");

        public final String path;
        public final String node;

        Node(String path) {
            this.path = path;
            this.node = "stagecoach." + path;
        }

        /**
         * The default for a player who hasn't been granted the node: everyday actions are allowed,
         * the rest depend on the player's command level and the config.
         */
        public boolean byDefault(ServerPlayer player) {
            StagecoachConfig cfg = StagecoachConfig.get();
            return switch (this) {
                case PLACE, TRAVEL, DISCOVER, BREAK_OWN, RENAME_OWN -> true;
                case BREAK_ANY, BYPASS_LIMIT -> hasLevel(player.permissions(), 2);
                case ADMIN_MANAGE -> cfg.opsCanManageAnyCoach && hasLevel(player.permissions(), 2);
                case ADMIN_COMMANDS -> hasLevel(player.permissions(), cfg.adminCommandLevel);
                case BYPASS_COST -> false;
            };
        }
    }

    public static boolean hasLevel(PermissionSet permissions, int level) {
        return permissions.hasPermission(new Permission.HasCommandLevel(PermissionLevel.byId(level)));
    }

    public static boolean check(ServerPlayer player, Node node) {
        return Platform.get().hasPermission(player, node.node, node.byDefault(player));
    }

    /** Check by raw node string; nodes that aren't Stagecoach's own default to false. */
    public static boolean check(ServerPlayer player, String node) {
        for (Node n : Node.values()) {
            if (n.node.equals(node)) return check(player, n);
        }
        return Platform.get().hasPermission(player, node, false);
    }
}
