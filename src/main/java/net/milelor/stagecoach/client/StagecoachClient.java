/*
 * Client entry point. It loads the client config before registering packet receivers.
 */
package net.milelor.stagecoach.client;

import java.util.ArrayList;
import java.util.List;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.config.ClientConfig;
import net.milelor.stagecoach.platform.Platform;

/** Client entry: load the client-only config, then wire the client packet receivers. */
public final class StagecoachClient {

    private StagecoachClient() {}

    public static void init() {
        // Load problems are collected rather than thrown, and each one is logged with the config
        // file name before networking starts.
        List<String> warnings = new ArrayList<>();
        ClientConfig.load(Platform.get().configDir().resolve(Stagecoach.CLIENT_CONFIG_FILE), warnings);
        for (String w : warnings) Stagecoach.LOGGER.warn("config/{}: {}", Stagecoach.CLIENT_CONFIG_FILE, w);
        ClientNet.init();
    }
}
