/*
 * Decides, at mixin load, which optional integration mixins join the config. getMixins probes for
 * each target class file and returns only the names whose file is found. The other callbacks do
 * nothing or accept everything, so that probe is the sole filter.
 */
package net.milelor.stagecoach.mixin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Activates each optional generator mixin only if its target class is present on the classpath.
 * The map values are class resource paths looked up through this plugin's class loader.
 */
public final class StagecoachMixinPlugin implements IMixinConfigPlugin {

    /**
     * Maps mixin simple names to target class file paths. A key must match a mixin class name in
     * this package for its returned entry to apply.
     */
    private static final Map<String, String> OPTIONAL = Map.of(
            "LithostitchedGeneratorMixin",
            "dev/worldgen/lithostitched/worldgen/structure/AlternateJigsawGenerator$StructurePoolGenerator.class",
            "Lithostitched2GeneratorMixin",
            "dev/worldgen/lithostitched/impl/worldgen/structure/AlternateJigsawGenerator$StructurePoolGenerator.class",
            "RepurposedStructuresAssemblerMixin",
            "com/telepathicgrunt/repurposedstructures/world/structures/pieces/PieceLimitedJigsawManager$Assembler.class",
            "IntegratedApiAssemblerMixin",
            "com/craisinlord/integrated_api/world/structures/pieces/manager/PieceLimitedJigsawManager$Assembler.class"
    );

    @Override
    public List<String> getMixins() {
        List<String> present = new ArrayList<>();
        ClassLoader loader = StagecoachMixinPlugin.class.getClassLoader();
        for (var entry : OPTIONAL.entrySet()) {
            // getResource only looks up the .class file, so the probe does not load the target
            // class itself. Each entry is checked on its own, and the returned list follows
            // Map.of's unspecified iteration order.
            if (loader.getResource(entry.getValue()) != null) present.add(entry.getKey());
        }
        return present;
    }

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        // Null keeps the refmap named in the mixin config.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        return true;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }
}
