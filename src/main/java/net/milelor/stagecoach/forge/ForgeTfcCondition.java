/*
 * Gates Forge recipes on TFC support: the test passes only when the config flag is on and a mod
 * with id "tfc" is loaded, while the serializer stores no fields and always reads back one shared
 * instance under the same ID.
 */
package net.milelor.stagecoach.forge;

import com.google.gson.JsonObject;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.config.StagecoachConfig;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;
import net.minecraftforge.fml.ModList;

/**
 * Forge recipe condition that passes when TFC recipes are enabled in the config and TFC is loaded.
 */
final class ForgeTfcCondition implements ICondition {

    /**
     * Both getID methods return this one ID, tying the condition and its serializer together.
     */
    static final ResourceLocation ID = Stagecoach.id("tfc_recipes");
    static final ForgeTfcCondition INSTANCE = new ForgeTfcCondition();
    static final IConditionSerializer<ForgeTfcCondition> SERIALIZER = new IConditionSerializer<>() {
        @Override
        public void write(JsonObject json, ForgeTfcCondition value) {
            // no fields
        }

        @Override
        public ForgeTfcCondition read(JsonObject json) {
            // There are no fields to read, so every JSON entry maps to the same object.
            return INSTANCE;
        }

        @Override
        public ResourceLocation getID() {
            return ID;
        }
    };

    @Override
    public ResourceLocation getID() {
        return ID;
    }

    @Override
    public boolean test(IContext context) {
        // With the config flag off, && short-circuits and the mod list is never queried.
        return StagecoachConfig.get().tfcRecipes && ModList.get().isLoaded("tfc");
    }
}
