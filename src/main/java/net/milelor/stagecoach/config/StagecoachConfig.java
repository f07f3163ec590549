/*
 * Turns a JSON settings file into an immutable snapshot whose values are each checked by type, and
 * numbers by range. Any bad or absent value falls back to its default, and bad values add a
 * readable warning to a caller-owned list. load reads the file, or writes a default file when none
 * exists. The private constructor pulls every key through typed helpers such as intField and
 * stringList. The caller then publishes the result with set, and get returns the last snapshot
 * published. A file that parses cleanly but lacks some keys is rewritten with all keys present.
 */
package net.milelor.stagecoach.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StagecoachConfig {

    /**
     * Allowed values for forceClientTravelStyle; choiceField rejects anything else, matching
     * case-sensitively after trimming.
     */
    public static final List<String> TRAVEL_STYLES = List.of("none", "road", "map", "minimal");

    /**
     * Built from an empty object, so every helper sees a missing key and returns its default
     * without a warning. Its key set from toJsonObject is also the reference list that missingKeys
     * checks files against.
     */
    public static final StagecoachConfig DEFAULTS =
            new StagecoachConfig(new JsonObject(), new ArrayList<>());

    /**
     * Volatile so a snapshot published by set on one thread is visible to get on others; it starts
     * as DEFAULTS so get has a value before any load.
     */
    private static volatile StagecoachConfig current = DEFAULTS;

    public final int baseCost;
    public final int blocksPerLevel;
    public final int maxCost;
    public final boolean itemCostEnabled;
    public final String costItem;
    public final int itemBaseCost;
    public final int blocksPerItem;
    public final int maxItemCost;
    public final double blocksPerSecond;
    public final int maxTravelSeconds;
    public final int minTravelSeconds;
    public final int maxDistance;
    public final boolean instantTravel;
    public final boolean allowCrossDimension;
    public final int useRange;
    public final int combatLockSeconds;
    public final int travelCooldownSeconds;
    public final int cancelRefundPercent;
    public final boolean creativeTravelsFree;
    public final boolean discoveryRequired;
    public final boolean onlyOwnerCanBreak;
    public final boolean opsCanManageAnyCoach;
    public final int maxCoachesPerPlayer;
    public final int maxNameLength;
    public final List<String> blockedDimensions;
    public final boolean tfcRecipes;
    public final Map<String, Double> dimensionCostMultipliers;
    public final double crossDimensionCostMultiplier;
    public final int crossDimensionDistance;
    public final int adminCommandLevel;
    public final String autoNameFormat;
    public final boolean builtinAdvancements;
    public final String forceClientTravelStyle;
    public final String defaultScene;
    public final boolean naturalGeneration;
    public final double generationWeightMultiplier;
    public final List<String> disabledInjections;
    public final int maxGeneratedStopsPerStructure;
    public final boolean generatedCoachesBreakable;

    /**
     * Reads every key in field order, so warnings appear in that order; bad values never throw
     * here, they are replaced by defaults.
     */
    private StagecoachConfig(JsonObject o, List<String> warnings) {
        this.baseCost = intField(o, "baseCost", 1, 0, 1000, warnings);
        this.blocksPerLevel = intField(o, "blocksPerLevel", 5000, 1, 10_000_000, warnings);
        this.maxCost = intField(o, "maxCost", 10, 0, 1000, warnings);
        this.itemCostEnabled = boolField(o, "itemCostEnabled", false, warnings);
        this.costItem = stringField(o, "costItem", "minecraft:emerald", warnings);
        this.itemBaseCost = intField(o, "itemBaseCost", 1, 0, 10_000, warnings);
        this.blocksPerItem = intField(o, "blocksPerItem", 1000, 1, 10_000_000, warnings);
        this.maxItemCost = intField(o, "maxItemCost", 32, 0, 10_000, warnings);
        this.blocksPerSecond = doubleField(o, "blocksPerSecond", 75.0, 0.001, 1_000_000.0, warnings);
        // The two bounds are read into locals first so the pair can be checked together before
        // being stored.
        int maxSeconds = intField(o, "maxTravelSeconds", 600, 1, 86400, warnings);
        int minSeconds = intField(o, "minTravelSeconds", 5, 0, 86400, warnings);
        // Each bound can be valid alone yet conflict: minTravelSeconds 700 with maxTravelSeconds
        // 600 both pass their own ranges, so both are reset to 5 and 600 with one warning.
        if (minSeconds > maxSeconds) {
            warnings.add("minTravelSeconds (" + minSeconds + ") is above maxTravelSeconds ("
                    + maxSeconds + ") - using 5 and 600");
            minSeconds = 5;
            maxSeconds = 600;
        }
        this.maxTravelSeconds = maxSeconds;
        this.minTravelSeconds = minSeconds;
        this.maxDistance = intField(o, "maxDistance", 0, 0, 100_000_000, warnings);
        this.instantTravel = boolField(o, "instantTravel", false, warnings);
        this.allowCrossDimension = boolField(o, "allowCrossDimension", false, warnings);
        this.useRange = intField(o, "useRange", 12, 1, 256, warnings);
        this.combatLockSeconds = intField(o, "combatLockSeconds", 10, 0, 3600, warnings);
        this.travelCooldownSeconds = intField(o, "travelCooldownSeconds", 0, 0, 86400, warnings);
        this.cancelRefundPercent = intField(o, "cancelRefundPercent", 100, 0, 100, warnings);
        this.creativeTravelsFree = boolField(o, "creativeTravelsFree", true, warnings);
        this.discoveryRequired = boolField(o, "discoveryRequired", true, warnings);
        this.onlyOwnerCanBreak = boolField(o, "onlyOwnerCanBreak", true, warnings);
        this.opsCanManageAnyCoach = boolField(o, "opsCanManageAnyCoach", true, warnings);
        this.maxCoachesPerPlayer = intField(o, "maxCoachesPerPlayer", 0, 0, 100_000, warnings);
        this.maxNameLength = intField(o, "maxNameLength", 24, 1, 64, warnings);
        this.blockedDimensions = stringList(o, "blockedDimensions", warnings);
        this.tfcRecipes = boolField(o, "tfcRecipes", true, warnings);
        this.dimensionCostMultipliers = multiplierMap(o, "dimensionCostMultipliers", warnings);
        this.crossDimensionCostMultiplier =
                doubleField(o, "crossDimensionCostMultiplier", 1.0, 0.0, 1000.0, warnings);
        this.crossDimensionDistance =
                intField(o, "crossDimensionDistance", 10_000, 0, 100_000_000, warnings);
        this.adminCommandLevel = intField(o, "adminCommandLevel", 2, 0, 4, warnings);
        this.autoNameFormat = stringField(o, "autoNameFormat", "{biome} Stop", warnings);
        this.builtinAdvancements = boolField(o, "builtinAdvancements", true, warnings);
        this.forceClientTravelStyle =
                choiceField(o, "forceClientTravelStyle", "none", TRAVEL_STYLES, warnings);
        this.defaultScene = idField(o, "defaultScene", "stagecoach:road", warnings);
        this.naturalGeneration = boolField(o, "naturalGeneration", true, warnings);
        this.generationWeightMultiplier =
                doubleField(o, "generationWeightMultiplier", 1.0, 0.0, 100.0, warnings);
        this.disabledInjections = stringList(o, "disabledInjections", warnings);
        this.maxGeneratedStopsPerStructure =
                intField(o, "maxGeneratedStopsPerStructure", 1, 0, 1000, warnings);
        this.generatedCoachesBreakable =
                boolField(o, "generatedCoachesBreakable", false, warnings);
    }

    /**
     * Dimensions absent from the map cost as if multiplied by 1.0; with only the_nether mapped to
     * 2.0, an overworld lookup returns 1.0.
     */
    public double dimensionCostMultiplier(String dimension) {
        Double m = dimensionCostMultipliers.get(dimension);
        return m == null ? 1.0 : m;
    }

    public static StagecoachConfig get() {
        return current;
    }

    /**
     * Swaps the whole snapshot at once; code still holding the old instance keeps consistent
     * values because the fields are final and the collections unmodifiable.
     */
    public static void set(StagecoachConfig config) {
        current = config;
    }

    /**
     * Unlike load, this does no file I/O and catches nothing, so malformed JSON text makes
     * JsonParser throw to the caller.
     */
    public static StagecoachConfig parse(String json, List<String> warnings) {
        JsonElement root = JsonParser.parseString(json);
        if (!root.isJsonObject()) {
            warnings.add("config is not a JSON object - using all defaults");
            return DEFAULTS;
        }
        return new StagecoachConfig(root.getAsJsonObject(), warnings);
    }

    /**
     * A missing file is created from DEFAULTS; if that write fails, the only result is a warning,
     * and the defaults are still returned.
     */
    public static StagecoachConfig load(Path file, List<String> warnings) {
        if (!Files.exists(file)) {
            write(file, DEFAULTS.toJson(), warnings);
            return DEFAULTS;
        }
        JsonObject root;
        try {
            JsonElement parsed = JsonParser.parseString(
                    Files.readString(file, StandardCharsets.UTF_8));
            if (!parsed.isJsonObject()) {
                warnings.add("config is not a JSON object - using all defaults");
                return DEFAULTS;
            }
            root = parsed.getAsJsonObject();
        } catch (Exception e) {
            warnings.add("could not read " + file + " (" + e.getMessage() + ") - using all defaults");
            return DEFAULTS;
        }
        // The rewrite happens only when the constructor added no warnings. Otherwise toJson would
        // hold defaults in place of the bad entries and overwrite what the user wrote. A complete,
        // valid file is never rewritten.
        int before = warnings.size();
        StagecoachConfig config = new StagecoachConfig(root, warnings);
        if (warnings.size() == before && missingKeys(root)) {
            write(file, config.toJson(), warnings);
        }
        return config;
    }

    /**
     * Only keys known to DEFAULTS count; unknown extra keys in the file do not trigger a rewrite.
     */
    private static boolean missingKeys(JsonObject root) {
        for (Map.Entry<String, JsonElement> e : DEFAULTS.toJsonObject().entrySet()) {
            if (!root.has(e.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parent directories are created first so a first run with no config folder still works; I/O
     * failures become a warning instead of an exception.
     */
    private static void write(Path file, String json, List<String> warnings) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, json, StandardCharsets.UTF_8);
        } catch (IOException e) {
            warnings.add("could not write " + file + ": " + e.getMessage());
        }
    }

    /**
     * Pretty-printed with a trailing newline; key order follows the insertion order in
     * toJsonObject.
     */
    public String toJson() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(toJsonObject()) + "\n";
    }

    /**
     * Keys here must match the names read in the constructor: missingKeys uses this key set, and a
     * rewritten file is read back by load. A new setting needs an entry in both places.
     */
    private JsonObject toJsonObject() {
        JsonObject o = new JsonObject();
        o.addProperty("baseCost", baseCost);
        o.addProperty("blocksPerLevel", blocksPerLevel);
        o.addProperty("maxCost", maxCost);
        o.addProperty("itemCostEnabled", itemCostEnabled);
        o.addProperty("costItem", costItem);
        o.addProperty("itemBaseCost", itemBaseCost);
        o.addProperty("blocksPerItem", blocksPerItem);
        o.addProperty("maxItemCost", maxItemCost);
        o.addProperty("blocksPerSecond", blocksPerSecond);
        o.addProperty("maxTravelSeconds", maxTravelSeconds);
        o.addProperty("minTravelSeconds", minTravelSeconds);
        o.addProperty("maxDistance", maxDistance);
        o.addProperty("instantTravel", instantTravel);
        o.addProperty("allowCrossDimension", allowCrossDimension);
        o.addProperty("useRange", useRange);
        o.addProperty("combatLockSeconds", combatLockSeconds);
        o.addProperty("travelCooldownSeconds", travelCooldownSeconds);
        o.addProperty("cancelRefundPercent", cancelRefundPercent);
        o.addProperty("creativeTravelsFree", creativeTravelsFree);
        o.addProperty("discoveryRequired", discoveryRequired);
        o.addProperty("onlyOwnerCanBreak", onlyOwnerCanBreak);
        o.addProperty("opsCanManageAnyCoach", opsCanManageAnyCoach);
        o.addProperty("maxCoachesPerPlayer", maxCoachesPerPlayer);
        o.addProperty("maxNameLength", maxNameLength);
        JsonArray dims = new JsonArray();
        for (String d : blockedDimensions) {
            dims.add(d);
        }
        o.add("blockedDimensions", dims);
        o.addProperty("tfcRecipes", tfcRecipes);
        JsonObject multipliers = new JsonObject();
        for (Map.Entry<String, Double> e : dimensionCostMultipliers.entrySet()) {
            multipliers.addProperty(e.getKey(), e.getValue());
        }
        o.add("dimensionCostMultipliers", multipliers);
        o.addProperty("crossDimensionCostMultiplier", crossDimensionCostMultiplier);
        o.addProperty("crossDimensionDistance", crossDimensionDistance);
        o.addProperty("adminCommandLevel", adminCommandLevel);
        o.addProperty("autoNameFormat", autoNameFormat);
        o.addProperty("builtinAdvancements", builtinAdvancements);
        o.addProperty("forceClientTravelStyle", forceClientTravelStyle);
        o.addProperty("defaultScene", defaultScene);
        o.addProperty("naturalGeneration", naturalGeneration);
        o.addProperty("generationWeightMultiplier", generationWeightMultiplier);
        JsonArray disabled = new JsonArray();
        for (String d : disabledInjections) {
            disabled.add(d);
        }
        o.add("disabledInjections", disabled);
        o.addProperty("maxGeneratedStopsPerStructure", maxGeneratedStopsPerStructure);
        o.addProperty("generatedCoachesBreakable", generatedCoachesBreakable);
        return o;
    }

    /**
     * stringField runs first, so a blank or non-text value is already replaced by def and warned
     * about there; this only adds a warning for text outside the allowed list.
     */
    private static String choiceField(JsonObject o, String key, String def, List<String> choices,
                                      List<String> warnings) {
        String v = stringField(o, key, def, warnings);
        if (choices.contains(v)) {
            return v;
        }
        warnings.add(key + " must be one of " + String.join(", ", choices)
                + " - using default " + def);
        return def;
    }

    /**
     * The default string itself is not checked against the pattern.
     */
    private static String idField(JsonObject o, String key, String def,
                                  List<String> warnings) {
        String v = stringField(o, key, def, warnings);
        // The namespace is optional and a bare path gets the minecraft prefix: "road" becomes
        // "minecraft:road", while "stagecoach:road" is kept. Uppercase letters fail the pattern,
        // so the default is used.
        if (v.matches("([a-z0-9_.-]+:)?[a-z0-9_./-]+")) {
            return v.contains(":") ? v : "minecraft:" + v;
        }
        warnings.add(key + " must be a resource id like stagecoach:road - using default " + def);
        return def;
    }

    /**
     * An absent key yields an empty map silently, while a non-object gives a warning; entries are
     * checked one by one so a single bad entry does not drop the rest.
     */
    private static Map<String, Double> multiplierMap(JsonObject o, String key,
                                                      List<String> warnings) {
        JsonElement e = o.get(key);
        if (e == null) {
            return Map.of();
        }
        if (!e.isJsonObject()) {
            warnings.add(key + " must be an object of dimension id to multiplier - using none");
            return Map.of();
        }
        Map<String, Double> out = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
            try {
                // getAsDouble throws a RuntimeException for values that are not numbers, and a
                // quoted number such as "2" is parsed as 2.0 and accepted.
                double v = entry.getValue().getAsDouble();
                // Written as negated comparisons so NaN fails both tests and is rejected; throwing
                // here reuses the same catch and warning path as unparsable values.
                if (!(v >= 0.0) || !(v <= 1000.0)) {
                    throw new NumberFormatException();
                }
                out.put(entry.getKey(), v);
            } catch (RuntimeException ex) {
                warnings.add(key + "." + entry.getKey()
                        + " must be a number from 0 to 1000 - skipped");
            }
        }
        return Collections.unmodifiableMap(out);
    }

    /**
     * Read as a double rather than an int so fractions and very large values can be range-checked
     * before the cast; every bound fits in an int, so the cast cannot overflow.
     */
    private static int intField(JsonObject o, String key, int def, int min, int max,
                                List<String> warnings) {
        JsonElement e = o.get(key);
        if (e == null) {
            return def;
        }
        try {
            double v = e.getAsDouble();
            // rint accepts whole values written as decimals: 12.0 gives 12, while 12.5, or 300 for
            // useRange with its max of 256, fall back to the default with a warning.
            if (v != Math.rint(v) || v < min || v > max) {
                throw new NumberFormatException();
            }
            return (int) v;
        } catch (RuntimeException ex) {
            warnings.add(key + " must be a whole number from " + min + " to " + max
                    + " - using default " + def);
            return def;
        }
    }

    private static double doubleField(JsonObject o, String key, double def, double min, double max,
                                      List<String> warnings) {
        JsonElement e = o.get(key);
        if (e == null) {
            return def;
        }
        try {
            double v = e.getAsDouble();
            // Negated comparisons make NaN fail the range test; a blocksPerSecond of 0 is below
            // its minimum of 0.001 and falls back to 75.0.
            if (!(v >= min) || !(v <= max)) {
                throw new NumberFormatException();
            }
            return v;
        } catch (RuntimeException ex) {
            warnings.add(key + " must be a number from " + min + " to " + max
                    + " - using default " + def);
            return def;
        }
    }

    private static boolean boolField(JsonObject o, String key, boolean def, List<String> warnings) {
        JsonElement e = o.get(key);
        if (e == null) {
            return def;
        }
        // Only real JSON booleans count; the string "true" or the number 1 gets a warning and the
        // default.
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) {
            return e.getAsBoolean();
        }
        warnings.add(key + " must be true or false - using default " + def);
        return def;
    }

    private static String stringField(JsonObject o, String key, String def, List<String> warnings) {
        JsonElement e = o.get(key);
        if (e == null) {
            return def;
        }
        // Whitespace-only text counts as blank; accepted text is trimmed, so " minecraft:emerald "
        // is stored as "minecraft:emerald".
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString() || e.getAsString().isBlank()) {
            warnings.add(key + " must be a text value - using default " + def);
            return def;
        }
        return e.getAsString().trim();
    }

    /**
     * Shared by blockedDimensions and disabledInjections; an absent key yields an empty list with
     * no warning.
     */
    private static List<String> stringList(JsonObject o, String key, List<String> warnings) {
        JsonElement e = o.get(key);
        if (e == null) {
            return List.of();
        }
        if (!e.isJsonArray()) {
            warnings.add(key + " must be a list of dimension ids - using an empty list");
            return List.of();
        }
        List<String> out = new ArrayList<>();
        for (JsonElement item : e.getAsJsonArray()) {
            // Each entry is checked on its own, so one non-text entry is skipped while the others
            // are kept; text entries are trimmed, but an entry that trims to empty is still kept.
            if (item.isJsonPrimitive() && item.getAsJsonPrimitive().isString()) {
                out.add(item.getAsString().trim());
            } else {
                warnings.add(key + " has an entry that isn't text - skipped");
            }
        }
        // Returns an unmodifiable copy so the snapshot's list cannot be changed after
        // construction.
        return List.copyOf(out);
    }
}
