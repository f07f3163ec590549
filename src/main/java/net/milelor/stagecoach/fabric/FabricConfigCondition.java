/*
 * Gates data-pack resources on the builtinAdvancements config flag, through a resource condition
 * type with no fields, keyed by a Stagecoach id.
 */
package net.milelor.stagecoach.fabric;

import com.mojang.serialization.MapCodec;

import net.fabricmc.fabric.api.resource.conditions.v1.ResourceCondition;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditionType;
import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.config.StagecoachConfig;
import net.minecraft.resources.RegistryOps;

import org.jetbrains.annotations.Nullable;

/**
 * Resource condition that only passes while the builtin advancements are enabled in the config.
 */
record FabricConfigCondition() implements ResourceCondition {
    /**
     * The unit codec reads and writes no fields, so each use of this condition in data decodes to
     * the instance built here; FabricStagecoach registers this type at startup.
     */
    static final ResourceConditionType<FabricConfigCondition> TYPE =
            ResourceConditionType.create(Stagecoach.id("builtin_advancements"), MapCodec.unit(new FabricConfigCondition()));

    @Override
    public ResourceConditionType<?> getType() {
        return TYPE;
    }

    @Override
    public boolean test(@Nullable RegistryOps.RegistryInfoLookup registryInfo) {
        // The config is read on every call, so the flag's value when resources load decides the
        // result; registryInfo is ignored and may be null.
        return StagecoachConfig.get().builtinAdvancements;
    }
}
