/*
 * Builds JEI info pages for each registered coach item and keeps the JEI runtime in a static field
 * that JEI's start and stop callbacks set and clear, which runtime() exposes to other code.
 */
package net.milelor.stagecoach.compat.jei;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.StagecoachRegistry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * JEI integration: adds info pages describing the coach items, and keeps hold of the JEI runtime
 * while it is available.
 */
@JeiPlugin
public class StagecoachJeiPlugin implements IModPlugin {

    /**
     * Static, so shared across plugin instances; only the two runtime callbacks below write it.
     */
    @Nullable
    private static IJeiRuntime runtime;

    /** Live once JEI has started, `null` otherwise. */
    @Nullable
    public static IJeiRuntime runtime() {
        return runtime;
    }

    @Override
    public Identifier getPluginUid() {
        return Stagecoach.id("jei");
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Each registry value becomes a one-item stack; the explicit type argument makes the
        // stream yield ItemStack.
        List<ItemStack> coaches = StagecoachRegistry.ITEMS.values().stream()
                .<ItemStack>map(ItemStack::new)
                .toList();

        // Every listed stack gets the same five text lines, shown in this order.
        registration.addItemStackInfo(coaches,
                Stagecoach.text("jei.info.what"),
                Stagecoach.text("jei.info.place"),
                Stagecoach.text("jei.info.discover"),
                Stagecoach.text("jei.info.travel"),
                Stagecoach.text("jei.info.break"));
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
    }

    @Override
    public void onRuntimeUnavailable() {
        // Clearing makes runtime() return null once JEI stops, instead of a runtime no longer in
        // use.
        runtime = null;
    }
}
