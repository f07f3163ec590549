package net.milelor.stagecoach.platform;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.List;

import net.milelor.stagecoach.StagecoachItem;
import net.milelor.stagecoach.block.StagecoachBlock;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

/**
 * Per-loader services common code can't express directly: mod-presence checks, item group + item
 * creation, networking glue, fake players and permissions.
 *
 * <p>Installed from the loader entrypoint via {@link #install}.
 */
public interface Platform {
    /** The config directory. */
    Path configDir();

    /** True if the loader has a mod with the given id loaded. */
    boolean isModLoaded(String modId);

    /** True if {@code player} is a fake player. */
    boolean isFakePlayer(ServerPlayer player);

    /** Build a fake player for the given level and profile. */
    ServerPlayer fakePlayer(ServerLevel level, GameProfile profile);

    /** A loader-native creative-tab builder. */
    CreativeModeTab.Builder itemGroupBuilder();

    /** A coach item backed by {@code block}. */
    StagecoachItem createItem(StagecoachBlock block, Item.Properties props);

    /** Register the packet channels Stagecoach uses. */
    void registerChannels(List<Identifier> toClient, List<Identifier> toServer);

    /** Bind a server-side receiver for a C2S channel. */
    void registerServerReceiver(Identifier channel, ServerReceiver receiver);

    /** Send an S2C packet to a single player. */
    void sendToPlayer(ServerPlayer player, Identifier channel, FriendlyByteBuf buf);

    /**
     * Resolve a permission check against the loader's permission backend, falling back to
     * {@code defaultValue}.
     */
    boolean hasPermission(ServerPlayer player, String node, boolean defaultValue);

    /**
     * Whether {@code player} has the named game stage. Default false for platforms with no stages.
     */
    default boolean hasGameStage(ServerPlayer player, String stage) {
        return false;
    }

    @FunctionalInterface
    interface ServerReceiver {
        /**
         * Called with the server, the sending player and the packet payload.
         */
        void receive(MinecraftServer server, ServerPlayer player, FriendlyByteBuf buf);
    }

    /** Holds the installed platform instance. */
    final class Holder {
        /**
         * Volatile so a platform installed on the loader thread is visible to other threads
         * calling get without locking. The field sits in a nested class because interface fields
         * are implicitly public static final and could not be reassigned.
         */
        private static volatile Platform instance;
        private Holder() {}
    }

    /** The installed platform. Throws {@link IllegalStateException} before install. */
    static Platform get() {
        // Read the field once, so the null check and the return see the same value even if install
        // runs in between.
        Platform p = Holder.instance;
        if (p == null) {
            throw new IllegalStateException("Stagecoach: no platform installed (the loader entrypoint has not run)");
        }
        return p;
    }

    /**
     * Each call replaces the previous instance, with no check. Installing null makes get throw
     * again.
     */
    static void install(Platform platform) {
        Holder.instance = platform;
    }
}
