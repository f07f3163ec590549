/*
 * Turns one datapack JSON rule into an immutable record and decides whether it covers a journey.
 * parse reads the optional applies_to and requirements sections through helpers that refuse
 * wrongly shaped values, normalises dimensions and collects stop lists before building the record.
 * appliesTo then checks a journey against every filter that is set, using matchesStop for the stop
 * list entries.
 */
package net.milelor.stagecoach.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * A datapack travel rule: which journeys it applies to (by stop, dimension or stop flag),
 * what they require, and a multiplier over the travel cost.
 */
public record TravelRule(
    List<String> toStops,
    List<String> fromStops,
    @Nullable String toDimension,
    @Nullable String fromDimension,
    @Nullable String stopFlag,
    @Nullable String advancement,
    int minLevel,
    @Nullable String permission,
    @Nullable String item,
    @Nullable String stage,
    @Nullable JsonElement denyMessage,
    double costMultiplier
) {

    /** The stop flags a rule can match on. */
    public static final List<String> FLAGS = List.of("public", "hidden", "locked", "free");

    /**
     * A missing applies_to leaves every filter unset, so the rule covers every journey; a bad
     * flag, level or multiplier value throws before any record is built.
     */
    public static TravelRule parse(JsonObject json) {
        final var applies = object(json, "applies_to");
        final var needs = object(json, "requirements");
        final var flag = text(applies, "stop_flag");
        if (flag != null && !FLAGS.contains(flag)) {
            throw new IllegalArgumentException("\"stop_flag\" must be one of " + FLAGS);
        }
        // A missing min_level becomes 0, which hasRequirements reads as no level requirement.
        final var minLevel = needs.has("min_level") ? needs.get("min_level").getAsInt() : 0;
        if (minLevel < 0) {
            throw new IllegalArgumentException("\"min_level\" can't be negative");
        }
        // Defaults to 1; anything outside 0 to 1000 (or not a number) is refused.
        final var multiplier = json.has("cost_multiplier") ? json.get("cost_multiplier").getAsDouble() : 1.0;
        if (!(multiplier >= 0 && multiplier <= 1000)) {
            throw new IllegalArgumentException("\"cost_multiplier\" must be 0 to 1000");
        }
        // deny_message stays the raw JSON element, or null when it is absent.
        return new TravelRule(
            stops(applies, "to_stops"),
            stops(applies, "from_stops"),
            dimension(applies, "to_dimension"),
            dimension(applies, "from_dimension"),
            flag,
            text(needs, "advancement"),
            minLevel,
            text(needs, "permission"),
            text(needs, "item"),
            text(needs, "stage"),
            json.get("deny_message"),
            multiplier
        );
    }

    /**
     * The cost multiplier is not a requirement, so a rule with only a multiplier reports false.
     */
    public boolean hasRequirements() {
        return advancement != null || minLevel > 0 || permission != null || item != null || stage != null;
    }

    /**
     * Does this rule apply to the journey - by stop, by dimension, or by the given stop
     * flags.
     */
    public boolean appliesTo(
        long fromId,
        String fromName,
        String fromDim,
        long toId,
        String toName,
        String toDim,
        List<String> flags
    ) {
        // The filters combine with AND; e.g. toStops ["Mill"] plus fromDimension
        // minecraft:overworld applies only to journeys that start in the overworld and end at
        // Mill.
        if (!toStops.isEmpty() && !matchesStop(toStops, toId, toName)) {
            return false;
        }
        if (!fromStops.isEmpty() && !matchesStop(fromStops, fromId, fromName)) {
            return false;
        }
        if (toDimension != null && !toDimension.equals(toDim)) {
            return false;
        }
        if (fromDimension != null && !fromDimension.equals(fromDim)) {
            return false;
        }
        return stopFlag == null || flags.contains(stopFlag);
    }

    // A list entry names a stop by id (`#42`), by name (any case), or by a bare id.
    static boolean matchesStop(List<String> stops, long id, String name) {
        // For stop 42 named Mill, "#42", "42", "mill" and "MILL" all match, while "#mill" does
        // not, since a # entry is compared only with the id.
        final var number = Long.toString(id);
        for (final var s : stops) {
            if (s.startsWith("#")
                ? s.substring(1).equals(number)
                : s.equalsIgnoreCase(name) || s.equals(number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing section becomes an empty object, so later lookups find nothing without null
     * checks.
     */
    private static JsonObject object(JsonObject json, String key) {
        final var e = json.get(key);
        if (e == null) {
            return new JsonObject();
        }
        if (!e.isJsonObject()) {
            throw new IllegalArgumentException("\"" + key + "\" must be an object");
        }
        return e.getAsJsonObject();
    }

    private static @Nullable String text(JsonObject json, String key) {
        final var e = json.get(key);
        if (e == null) {
            return null;
        }
        // Numbers and booleans are read back as text; an explicit null, an array or an object is
        // refused.
        if (!e.isJsonPrimitive()) {
            throw new IllegalArgumentException("\"" + key + "\" must be text");
        }
        return e.getAsString();
    }

    private static @Nullable String dimension(JsonObject json, String key) {
        var d = text(json, key);
        if (d == null) {
            return null;
        }
        // "Nether" becomes "minecraft:nether" and "mymod:Sky" becomes "mymod:sky", the form that
        // appliesTo compares exactly.
        d = d.toLowerCase(Locale.ROOT);
        return d.contains(":") ? d : "minecraft:" + d;
    }

    private static List<String> stops(JsonObject json, String key) {
        final var e = json.get(key);
        final var out = new ArrayList<String>();
        if (e == null) {
            return out;
        }
        if (e.isJsonPrimitive()) {
            out.add(e.getAsString());
        } else if (e.isJsonArray()) {
            for (final var s : e.getAsJsonArray()) {
                out.add(s.getAsString());
            }
        } else {
            throw new IllegalArgumentException("\"" + key + "\" must be a stop name or a list of them");
        }
        // A single string becomes a one-entry list; List.copyOf makes the result unmodifiable.
        return List.copyOf(out);
    }

}
