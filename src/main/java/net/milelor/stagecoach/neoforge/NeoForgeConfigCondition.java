package net.milelor.stagecoach.neoforge;

import com.mojang.serialization.MapCodec;

import net.milelor.stagecoach.config.StagecoachConfig;
import net.neoforged.neoforge.common.conditions.ICondition;

/**
 * Passes when the config enables the built-in advancements. The config is read at test time.
 */
record NeoForgeConfigCondition() implements ICondition {

    static final MapCodec<NeoForgeConfigCondition> CODEC = MapCodec.unit(new NeoForgeConfigCondition());

    @Override
    public boolean test(IContext context) {
        return StagecoachConfig.get().builtinAdvancements;
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }
}
