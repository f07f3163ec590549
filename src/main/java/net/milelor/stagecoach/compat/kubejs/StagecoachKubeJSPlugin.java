package net.milelor.stagecoach.compat.kubejs;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;

import net.milelor.stagecoach.api.StagecoachAPI;

/**
 * KubeJS plugin registration for Stagecoach events and scripting bindings.
 */
public class StagecoachKubeJSPlugin implements KubeJSPlugin {
    /**
     * Registers the shared Stagecoach KubeJS event group.
     *
     * Registration is required before scripts can subscribe to handlers exposed by {@link KubeJsBridge}.
     *
     * @param registry Registry collecting KubeJS event groups
     */
    @Override
    public void registerEvents(EventGroupRegistry registry) {
        registry.register(KubeJsBridge.GROUP);
    }

    /**
     * Exposes the public Stagecoach API under a {@code Stagecoach} binding inside KubeJS scripts.
     *
     * @param bindings KubeJS binding registry
     */
    @Override
    public void registerBindings(BindingRegistry bindings) {
        bindings.add("Stagecoach", StagecoachAPI.get());
    }
}
