/*
 * Adds a config-driven condition to Forge's condition serializer registry, so data files can name
 * it and be loaded or skipped by it. register must be called with the mod bus during setup, and
 * the deferred register then adds the codec under the stagecoach namespace.
 */
package net.milelor.stagecoach.forge;

import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import net.milelor.stagecoach.config.StagecoachConfig;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Condition {@code stagecoach:builtin_advancements}: holds only while the
 * built-in advancements config option is enabled.
 */
record ForgeConfigCondition() implements ICondition {

    /**
     * The condition has no fields, so a unit codec decodes every occurrence to this one instance
     * and writes nothing.
     */
    static final MapCodec<ForgeConfigCondition> CODEC = MapCodec.unit(new ForgeConfigCondition());

    static void register(BusGroup modBus) {
        DeferredRegister<MapCodec<? extends ICondition>> conditions =
                DeferredRegister.create(ForgeRegistries.Keys.CONDITION_SERIALIZERS, "stagecoach");
        conditions.register("builtin_advancements", () -> CODEC);
        conditions.register(modBus);
    }

    @Override
    public boolean test(ICondition.IContext context, DynamicOps<?> ops) {
        // The config is read at each test, so the answer follows the value loaded at that moment,
        // not at registration.
        return StagecoachConfig.get().builtinAdvancements;
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }
}
