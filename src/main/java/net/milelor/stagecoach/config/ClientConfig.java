package net.milelor.stagecoach.config;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Client-only presentation settings.
 *
 * <p>Read without I/O: {@link #get()} returns volatile state. Until {@link #load} or
 * {@link #save} runs, the defaults apply.
 */
public final class ClientConfig {

    public static final ClientConfig DEFAULTS = new ClientConfig(false, false, true, true, true, true, true);

    private static volatile ClientConfig current = DEFAULTS;

    /** Session travel-style override, not persisted; {@code "none"} when unset. */
    private static volatile String forcedStyle = "none";

    /** The config file, remembered so runtime changes can be written back. */
    private static Path file;

    public final boolean simplifiedLoadingScreen;
    public final boolean minimalLoadingScreen;
    public final boolean showOtherStopsOnMap;
    public final boolean showPlacementPreview;
    public final boolean discoveryEffects;
    public final boolean placementEffects;
    public final boolean discoverySound;

    public ClientConfig(boolean simplifiedLoadingScreen, boolean minimalLoadingScreen,
                        boolean showOtherStopsOnMap, boolean showPlacementPreview,
                        boolean discoveryEffects, boolean placementEffects,
                        boolean discoverySound) {
        this.simplifiedLoadingScreen = simplifiedLoadingScreen;
        this.minimalLoadingScreen = minimalLoadingScreen;
        this.showOtherStopsOnMap = showOtherStopsOnMap;
        this.showPlacementPreview = showPlacementPreview;
        this.discoveryEffects = discoveryEffects;
        this.placementEffects = placementEffects;
        this.discoverySound = discoverySound;
    }

    /** The current settings; defaults until the first {@link #load}. */
    public static ClientConfig get() {
        return current;
    }

    /**
     * Set the session travel-style override (not persisted); an unrecognised id clears
     * it.
     */
    public static void setForcedStyle(String style) {
        forcedStyle = StagecoachConfig.TRAVEL_STYLES.contains(style)
                ? style : "none";
    }

    /** Whether a travel-style override is in force this session. */
    public static boolean styleForced() {
        return !forcedStyle.equals("none");
    }

    /** The session travel-style override in force, or {@code "none"}. */
    public static String forcedStyle() {
        return forcedStyle;
    }

    /** Whether the road-transition scene runs, honouring any session style override. */
    public boolean roadScene() {
        return styleForced() ? forcedStyle.equals("road")
                : !minimalLoadingScreen && !simplifiedLoadingScreen;
    }

    /** Whether the zoom-to-map screen runs, honouring any session style override. */
    public boolean mapScreen() {
        return styleForced() ? forcedStyle.equals("map")
                : !minimalLoadingScreen && simplifiedLoadingScreen;
    }

    /**
     * Read {@code path} (creating it with the defaults if absent). Problems are appended
     * to {@code warnings} and the affected settings fall back to their defaults.
     */
    public static void load(Path path, List<String> warnings) {
        file = path;
        if (!Files.exists(path)) {
            save(DEFAULTS, warnings);
            return;
        }
        try {
            current = parse(Files.readString(path, StandardCharsets.UTF_8), warnings);
        } catch (IOException e) {
            warnings.add("could not read " + path + " (" + e.getMessage() + ") - using defaults");
        }
    }

    /**
     * Tolerantly read {@code json}: unknown keys ignored, wrongly typed or missing ones
     * defaulted, every problem appended to {@code warnings}. Never throws on bad JSON.
     */
    public static ClientConfig parse(String json, List<String> warnings) {
        JsonElement root;
        try {
            root = JsonParser.parseString(json);
        } catch (RuntimeException e) {
            warnings.add("not valid JSON (" + e.getMessage() + ") - using defaults");
            return DEFAULTS;
        }
        if (!root.isJsonObject()) {
            warnings.add("not a JSON object - using defaults");
            return DEFAULTS;
        }
        JsonObject o = root.getAsJsonObject();
        ClientConfig d = DEFAULTS;
        return new ClientConfig(
                bool(o, "simplifiedLoadingScreen", d.simplifiedLoadingScreen, warnings),
                bool(o, "minimalLoadingScreen", d.minimalLoadingScreen, warnings),
                bool(o, "showOtherStopsOnMap", d.showOtherStopsOnMap, warnings),
                bool(o, "showPlacementPreview", d.showPlacementPreview, warnings),
                bool(o, "discoveryEffects", d.discoveryEffects, warnings),
                bool(o, "placementEffects", d.placementEffects, warnings),
                bool(o, "discoverySound", d.discoverySound, warnings));
    }

    /**
     * Write {@code config} as the persistent settings (create the directory if needed) and
     * make it {@linkplain #get() current}. I/O errors are reported into {@code warnings} but
     * never thrown. A no-op for the file until {@link #load} has run.
     */
    public static void save(ClientConfig config, List<String> warnings) {
        current = config;
        if (file == null) {
            return; // no file known yet
        }
        JsonObject o = new JsonObject();
        o.addProperty("simplifiedLoadingScreen", config.simplifiedLoadingScreen);
        o.addProperty("minimalLoadingScreen", config.minimalLoadingScreen);
        o.addProperty("showOtherStopsOnMap", config.showOtherStopsOnMap);
        o.addProperty("showPlacementPreview", config.showPlacementPreview);
        o.addProperty("discoveryEffects", config.discoveryEffects);
        o.addProperty("placementEffects", config.placementEffects);
        o.addProperty("discoverySound", config.discoverySound);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(o) + "\n",
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            warnings.add("could not write " + file + ": " + e.getMessage());
        }
    }

    /** Read a boolean, defaulting silently when absent and with a warning when mistyped. */
    private static boolean bool(JsonObject o, String key, boolean def, List<String> warnings) {
        JsonElement e = o.get(key);
        if (e == null) {
            return def;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) {
            return e.getAsBoolean();
        }
        warnings.add(key + " must be true or false - using default " + def);
        return def;
    }
}
