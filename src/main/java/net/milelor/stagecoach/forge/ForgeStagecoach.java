/*
 * Wires the mod into Forge when the mod is constructed. It installs the Forge platform binding,
 * then turns each registry entry that the shared registry declares into a deferred registration.
 * Entries are grouped into one register per registry key, and each register is attached to the mod
 * bus. After common and network setup, Forge game events are forwarded to shared handlers: block
 * breaks, server ticks, logins, respawns, damage, shutdown, commands, data reloads, datapack sync
 * and permission gathering. Client setup runs only on the client distribution.
 */
package net.milelor.stagecoach.forge;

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
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;

/**
 * Forge entry point. All events are registered explicitly on their buses.
 */
@Mod("stagecoach")
public final class ForgeStagecoach {
    public ForgeStagecoach(FMLJavaModLoadingContext context) {
        // Installed first, ahead of the registry, config, init and network calls below.
        Platform.install(new ForgePlatform());

        BusGroup modBus = context.getModBusGroup();
        // One DeferredRegister per registry key, created lazily the first time an entry for that
        // key arrives. The LinkedHashMap keeps the order in which keys were first seen, which is
        // also the order in which they are attached to the bus.
        Map<ResourceKey<?>, DeferredRegister<?>> registers = new LinkedHashMap<>();
        StagecoachRegistry.register(new Registrar() {
            @Override
            public <T> void register(ResourceKey<? extends Registry<T>> key, Identifier id,
                                     Supplier<? extends T> factory) {
                // The unchecked cast holds because each register is created from the same key it
                // is stored under. Only the path of the id is used; the namespace comes from the
                // register.
                DeferredRegister<T> register = (DeferredRegister<T>) registers
                        .computeIfAbsent(key, k -> DeferredRegister.create(key, "stagecoach"));
                register.register(id.getPath(), factory);
            }
        });
        // Runs after StagecoachRegistry.register has returned, so every register the callback
        // created is attached to the mod bus.
        for (DeferredRegister<?> register : registers.values()) {
            register.register(modBus);
        }
        ForgeConfigCondition.register(modBus);
        Stagecoach.init();
        ForgeNetwork.init();

        // Deny the break when Stagecoach refuses it.
        BlockEvent.BreakEvent.BUS.addListener((byte) 0, event -> {
            // Only breaks in a Level are checked; any other level type lets the break proceed. A
            // false from onBreakAttempt denies the break.
            if (event.getLevel() instanceof Level level
                    && !Stagecoach.onBreakAttempt(level, event.getPlayer(), event.getPos(), event.getState())) {
                event.setResult(Result.DENY);
            }
        });
        TickEvent.ServerTickEvent.Post.BUS.addListener(event -> JourneyManager.onServerTick(event.server()));
        // Non-server players are ignored here and on respawn below.
        PlayerEvent.PlayerLoggedInEvent.BUS.addListener(event -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                JourneyManager.onPlayerJoin(player);
            }
        });
        ServerStoppingEvent.BUS.addListener(event -> JourneyManager.onServerStopping(event.getServer()));
        // JourneyManager is shut down before the structure injection state.
        ServerStoppedEvent.BUS.addListener(event -> {
            JourneyManager.onServerStopped();
            StructureInjections.onServerStopped();
        });
        PlayerEvent.PlayerRespawnEvent.BUS.addListener(event -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                JourneyManager.onRespawn(player, event.isEndConquered());
            }
        });
        LivingAttackEvent.BUS.addListener((byte) 0,
                event -> JourneyManager.onDamaged(event.getEntity(), event.getSource()));
        RegisterCommandsEvent.BUS.addListener(event -> StagecoachCommands.register(event.getDispatcher()));
        AddReloadListenerEvent.BUS.addListener(event -> event.addListener(StagecoachData.RELOADER));
        ServerAboutToStartEvent.BUS.addListener(event -> StructureInjections.apply(event.getServer()));
        OnDatapackSyncEvent.BUS.addListener(event -> {
            // A null player marks a sync to the whole player list, so injections are reapplied
            // then and not on each single-player sync.
            if (event.getPlayer() == null) {
                StructureInjections.apply(event.getPlayerList().getServer());
            }
        });
        PermissionGatherEvent.Nodes.BUS.addListener(ForgePermissions::onGather);

        // Client-only setup is skipped on a dedicated server.
        if (FMLEnvironment.dist.isClient()) {
            ForgeStagecoachClient.init(context);
        }
    }
}
