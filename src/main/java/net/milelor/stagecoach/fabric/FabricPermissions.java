package net.milelor.stagecoach.fabric;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.minecraft.server.level.ServerPlayer;

/** Bridge to Fabric Permissions API's {@code Permissions}.
 * Kept in its own class so the {@code me.lucko.*} classes are only loaded once the
 * mod has been confirmed to be present.
 */
final class FabricPermissions {
    private FabricPermissions() {}

    static boolean check(final ServerPlayer player, final String node, final boolean defaultValue) {
        return Permissions.check(player, node, defaultValue);
    }
}
