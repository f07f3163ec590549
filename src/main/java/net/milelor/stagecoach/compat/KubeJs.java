package net.milelor.stagecoach.compat;

import net.milelor.stagecoach.compat.kubejs.KubeJsBridge;
import net.milelor.stagecoach.platform.Platform;

/** Entry point for KubeJS compat; forwards to the bridge only when KubeJS is present. */
public final class KubeJs {
    private KubeJs() {}

    private static final boolean LOADED = Platform.get().isModLoaded("kubejs");

    /**
     * Posts the Stagecoach KubeJS event if KubeJS is loaded.
     *
     * Keeping the KubeJS-facing bridge behind this check prevents KubeJS classes from being touched on servers
     * where KubeJS is absent.
     *
     * @param handler Registered KubeJS event name to run
     * @param event Event object handed to script handlers
     */
    public static boolean post(String handler, Object event) {
        return LOADED && KubeJsBridge.post(handler, event);
    }
}
