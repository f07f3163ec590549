/*
 * Holds the optional conditions a datapack sets on one stagecoach trigger and tests a fired event
 * against them. parse first refuses any key outside that trigger's KEYS entry, besides player,
 * then reads each known key into a nullable field. matches compares those fields with a flat Fired
 * record, skipping each null one, and toJson writes the set fields back in a form parse reads
 * again. Range gives the numeric conditions their inclusive bounds.
 */
package net.milelor.stagecoach.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * The datapack-shaped conditions of one trigger - every field optional and absent means
 * "don't care".
 */
public record TriggerConditions(
    @Nullable String wood,
    @Nullable String dimension,
    @Nullable String stopName,
    @Nullable Long stopId,
    @Nullable Range totalDiscovered,
    @Nullable String from,
    @Nullable String to,
    @Nullable Range distance,
    @Nullable Range cost,
    @Nullable Boolean crossDimension,
    @Nullable Range totalJourneys
) {

    /**
     * With every field null, matches returns true for any Fired.
     */
    public static final TriggerConditions ANY =
        new TriggerConditions(null, null, null, null, null, null, null, null, null, null, null);

    /**
     * The condition keys each trigger accepts; any other key (besides {@code player}) is
     * refused at parse.
     */
    public static final Map<String, Set<String>> KEYS = Map.of(
        "coach_placed",
        Set.of("wood", "dimension"),
        "stop_discovered",
        Set.of("stop_name", "stop_id", "total_discovered", "dimension"),
        "journey_started",
        Set.of("from", "to", "distance", "cost", "cross_dimension"),
        "journey_completed",
        Set.of("from", "to", "distance", "total_journeys", "cross_dimension"),
        "journey_cancelled",
        Set.of("to")
    );

    /**
     * Keys are checked before any value is read, so a misspelt condition fails with the allowed
     * list; a key outside the trigger's set is refused, so its field stays null and matches
     * ignores it.
     */
    public static TriggerConditions parse(String trigger, JsonObject json) {
        final var allowed = KEYS.get(trigger);
        for (final var key : json.keySet()) {
            if (!key.equals("player") && !allowed.contains(key)) {
                throw new IllegalArgumentException(
                    "stagecoach:" + trigger + " has no condition \"" + key + "\" (it has " + List.copyOf(allowed) + ")"
                );
            }
        }
        // stop_id and cross_dimension stay null when absent rather than 0 or false, so absence
        // still means don't care.
        return new TriggerConditions(
            text(json, "wood"),
            dimension(json),
            text(json, "stop_name"),
            json.has("stop_id") ? json.get("stop_id").getAsLong() : null,
            range(json, "total_discovered"),
            text(json, "from"),
            text(json, "to"),
            range(json, "distance"),
            range(json, "cost"),
            json.has("cross_dimension") ? json.get("cross_dimension").getAsBoolean() : null,
            range(json, "total_journeys")
        );
    }

    /**
     * All set conditions must hold. Wood and dimension compare exactly, stopId is unboxed and
     * compared by value, names ignore case, and ranges are inclusive; e.g. to "mill" with distance
     * {min: 100} matches a Fired with to "Mill" and distance 150, but not one with distance 99.
     */
    public boolean matches(Fired f) {
        return (wood == null || wood.equals(f.wood))
            && (dimension == null || dimension.equals(f.dimension))
            && (stopName == null || stopName.equalsIgnoreCase(f.stopName))
            && (stopId == null || stopId == f.stopId)
            && (totalDiscovered == null || totalDiscovered.test(f.totalDiscovered))
            && (from == null || from.equalsIgnoreCase(f.from))
            && (to == null || to.equalsIgnoreCase(f.to))
            && (distance == null || distance.test(f.distance))
            && (cost == null || cost.test(f.cost))
            && (crossDimension == null || crossDimension == f.crossDimension)
            && (totalJourneys == null || totalJourneys.test(f.totalJourneys));
    }

    /**
     * Writes the set conditions back as JSON; {@link #ANY} gives an empty object.
     */
    public JsonObject toJson() {
        // Fields are written only when set, so parse with the same trigger rebuilds an equal
        // record.
        final var o = new JsonObject();
        if (wood != null) {
            o.addProperty("wood", wood);
        }
        if (dimension != null) {
            o.addProperty("dimension", dimension);
        }
        if (stopName != null) {
            o.addProperty("stop_name", stopName);
        }
        if (stopId != null) {
            o.addProperty("stop_id", stopId);
        }
        put(o, "total_discovered", totalDiscovered);
        if (from != null) {
            o.addProperty("from", from);
        }
        if (to != null) {
            o.addProperty("to", to);
        }
        put(o, "distance", distance);
        put(o, "cost", cost);
        if (crossDimension != null) {
            o.addProperty("cross_dimension", crossDimension);
        }
        put(o, "total_journeys", totalJourneys);
        return o;
    }

    /**
     * A range is always written as an object, so a bare 5 comes back as {"min": 5, "max": 5},
     * which parse turns into the same Range; an open side is left out.
     */
    private static void put(JsonObject o, String key, @Nullable Range r) {
        if (r == null) {
            return;
        }
        final var j = new JsonObject();
        if (r.min != null) {
            j.addProperty("min", r.min);
        }
        if (r.max != null) {
            j.addProperty("max", r.max);
        }
        o.add(key, j);
    }

    /**
     * Reads the value through Gson's getAsString, so a number such as 3 becomes "3".
     */
    private static @Nullable String text(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsString() : null;
    }

    /**
     * Lowercases and adds minecraft: when no namespace is given, so "The_End" becomes
     * "minecraft:the_end"; toJson then writes the namespaced form.
     */
    private static @Nullable String dimension(JsonObject json) {
        var d = text(json, "dimension");
        if (d == null) {
            return null;
        }
        d = d.toLowerCase(Locale.ROOT);
        return d.contains(":") ? d : "minecraft:" + d;
    }

    private static @Nullable Range range(JsonObject json, String key) {
        return json.has(key) ? Range.parse(key, json.get(key)) : null;
    }

    /**
     * What a trigger reports about itself - the flat shape of what happened, so one
     * condition type serves every trigger.
     */
    public record Fired(
        String wood,
        String dimension,
        String stopName,
        long stopId,
        int totalDiscovered,
        String from,
        String to,
        int distance,
        int cost,
        boolean crossDimension,
        int totalJourneys
    ) {}

    /**
     * An inclusive bound; a bare number means exactly that value.
     */
    public record Range(@Nullable Integer min, @Nullable Integer max) {

        /**
         * A null side is open: min 3 with no max accepts 3 and above and refuses 2.
         */
        boolean test(int v) {
            return (min == null || v >= min) && (max == null || v <= max);
        }

        static Range parse(String key, JsonElement e) {
            if (e.isJsonPrimitive()) {
                return new Range(e.getAsInt(), e.getAsInt());
            }
            if (!e.isJsonObject()) {
                throw new IllegalArgumentException("\"" + key + "\" must be a number or {\"min\": .., \"max\": ..}");
            }
            final var o = e.getAsJsonObject();
            // Either side may be omitted, so {"max": 10} accepts every value up to 10 and {}
            // accepts everything.
            return new Range(o.has("min") ? o.get("min").getAsInt() : null,
                o.has("max") ? o.get("max").getAsInt() : null);
        }

    }

}
