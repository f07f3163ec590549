package net.milelor.stagecoach.neoforge;

import com.mojang.serialization.MapCodec;

import net.milelor.stagecoach.config.StagecoachConfig;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.conditions.ICondition;

/**
 * Resource condition for Stagecoach's TFC recipes.
 *
 * <p>The condition requires both the config flag and the external TFC mod.
 */
final class NeoForgeTfcCondition implements ICondition {
    static final NeoForgeTfcCondition INSTANCE = new NeoForgeTfcCondition();
    static final MapCodec<NeoForgeTfcCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(final IContext context) {
        return StagecoachConfig.get().tfcRecipes && ModList.get().isLoaded("tfc");
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }
}
