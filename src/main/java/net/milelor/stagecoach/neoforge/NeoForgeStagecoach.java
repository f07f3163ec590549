package net.milelor.stagecoach.neoforge;

import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.StagecoachCommands;
import net.milelor.stagecoach.StagecoachRegistry;
import net.milelor.stagecoach.data.StagecoachData;
import net.milelor.stagecoach.platform.Platform;
import net.milelor.stagecoach.platform.Registrar;
import net.milelor.stagecoach.travel.JourneyManager;
import net.milelor.stagecoach.worldgen.StructureInjections;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The NeoForge entry point.
 *
 * Nothing the core asks of the world lives here: it asks the {@link Platform}, which this
 * constructor installs before anything touches it.
 */
@Mod("stagecoach")
public final class NeoForgeStagecoach {

    public NeoForgeStagecoach(IEventBus modBus, ModContainer container, Dist dist) {
        Platform.install(new NeoForgePlatform());

        // One DeferredRegister per registry the core registers into, created on first use.
        Map<ResourceKey<?>, DeferredRegister<?>> registers = new LinkedHashMap<>();
        StagecoachRegistry.register(new Registrar() {
            @Override
            public <T> void register(ResourceKey<? extends Registry<T>> key,
                    Identifier id, Supplier<? extends T> factory) {
                DeferredRegister<T> register = (DeferredRegister<T>) registers.computeIfAbsent(key,
                        k -> DeferredRegister.create(key, "stagecoach"));
                register.register(id.getPath(), factory);
            }
        });
        // The one condition the core needs; it asks the config at test time.
        DeferredRegister<MapCodec<? extends ICondition>> conditions =
                DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, "stagecoach");
        conditions.register("builtin_advancements", () -> NeoForgeConfigCondition.CODEC);
        conditions.register("tfc_recipes", () -> NeoForgeTfcCondition.CODEC);

        for (DeferredRegister<?> register : registers.values()) register.register(modBus);
        conditions.register(modBus);

        // Payload handlers for the channels the core declared.
        modBus.addListener(NeoForgePlatform::onRegisterPayloads);

        Stagecoach.init();

        IEventBus bus = NeoForge.EVENT_BUS;
        bus.addListener(NeoForgeStagecoach::onBreak);
        // ticks after the server tick
        bus.addListener(NeoForgeStagecoach::onServerTick);
        bus.addListener(NeoForgeStagecoach::onLogin);
        bus.addListener(NeoForgeStagecoach::onStopping);
        bus.addListener(NeoForgeStagecoach::onStopped);
        bus.addListener(NeoForgeStagecoach::onRespawn);
        bus.addListener(NeoForgeStagecoach::onDamage);
        bus.addListener(NeoForgeStagecoach::onCommands);
        bus.addListener(NeoForgeStagecoach::onReloadListeners);
        // structure injections are applied before the server starts and again on a full datapack sync
        bus.addListener(NeoForgeStagecoach::onAboutToStart);
        bus.addListener(NeoForgeStagecoach::onDatapackSync);
        // registers the permission nodes
        bus.addListener(NeoForgePermissions::onGather);

        if (dist.isClient()) {
            NeoForgeStagecoachClient.init(modBus, container);
        }
    }

    /** Cancels the break when Stagecoach refuses it. */
    private static void onBreak(BreakBlockEvent event) {
        if (event.getLevel() instanceof Level level
                && !Stagecoach.onBreakAttempt(level, event.getPlayer(), event.getPos(), event.getState())) {
            event.setCanceled(true);
        }
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        JourneyManager.onServerTick(event.getServer());
    }

    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            JourneyManager.onPlayerJoin(player);
        }
    }

    /** Runs while the server is stopping, before the levels are unloaded. */
    private static void onStopping(ServerStoppingEvent event) {
        JourneyManager.onServerStopping(event.getServer());
    }

    /** Runs once the server has stopped; drops what is still held for it. */
    private static void onStopped(ServerStoppedEvent event) {
        JourneyManager.onServerStopped();
        StructureInjections.onServerStopped();
    }

    /** Registers the reload listener for the data-driven tables. */
    private static void onReloadListeners(AddServerReloadListenersEvent event) {
        event.addListener(StagecoachData.ID, StagecoachData.RELOADER);
    }

    /** Applies the structure injections before the server starts. */
    private static void onAboutToStart(ServerAboutToStartEvent event) {
        StructureInjections.apply(event.getServer());
    }

    /** Re-applies the structure injections when the datapacks are synced to all players. */
    private static void onDatapackSync(OnDatapackSyncEvent event) {
        if (event.getPlayer() == null) {
            StructureInjections.apply(event.getPlayerList().getServer());
        }
    }

    private static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            JourneyManager.onRespawn(player, event.isEndConquered());
        }
    }

    private static void onDamage(LivingIncomingDamageEvent event) {
        JourneyManager.onDamaged(event.getEntity(), event.getSource());
    }

    private static void onCommands(RegisterCommandsEvent event) {
        StagecoachCommands.register(event.getDispatcher());
    }
}
