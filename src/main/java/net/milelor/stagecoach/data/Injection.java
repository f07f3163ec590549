package net.milelor.stagecoach.data;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A datapack definition that adds stop pieces to structure template pools.
 *
 * @param requiresMods the mods this definition needs
 * @param targetPools  the {@code worldgen/template_pool}s to add the pieces to
 * @param pieces       structure template ids of the pieces
 */
public record Injection(
    List<String> requiresMods,
    List<String> targetPools,
    List<String> pieces,
    boolean guaranteed,
    int weight,
    String theme,
    @Nullable String wood,
    String projection
) {

    public static Injection parse(JsonObject json) {
        var pools = list(json, "target_pools");
        if (pools.isEmpty()) {
            throw new IllegalArgumentException("\"target_pools\" must list at least one template pool");
        }
        var pieces = list(json, "piece");
        if (pieces.isEmpty()) {
            throw new IllegalArgumentException("\"piece\" (a structure template id, or a list of them) is required");
        }
        // Checked up front because the constructor call below reads "theme" without a guard and
        // would otherwise fail with a bare null error.
        if (!json.has("theme")) {
            throw new IllegalArgumentException("\"theme\" is required");
        }
        // Guaranteed unless said otherwise; the weight defaults to 1.
        var guaranteed = !json.has("guaranteed") || json.get("guaranteed").getAsBoolean();
        var weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
        // Both ends are inclusive. An absent weight becomes 1 and passes.
        if (weight < 0 || weight > 150) {
            throw new IllegalArgumentException("\"weight\" must be 0 to 150");
        }
        // Either rigid (the default) or terrain_matching.
        var projection = json.has("projection") ? json.get("projection").getAsString() : "rigid";
        // Any other spelling is rejected, so later code only ever sees these two strings.
        if (!projection.equals("rigid") && !projection.equals("terrain_matching")) {
            throw new IllegalArgumentException("\"projection\" must be rigid or terrain_matching");
        }
        // Optional; null when the definition names no wood.
        var wood = json.has("wood") ? json.get("wood").getAsString() : null;
        // "requires_mods" is optional; when absent it becomes an empty list.
        return new Injection(
            list(json, "requires_mods"),
            pools,
            pieces,
            guaranteed,
            weight,
            json.get("theme").getAsString(),
            wood,
            projection
        );
    }

    /**
     * A single text value counts as a one-item list, so "piece": "a:b" and "piece": ["a:b"] parse
     * alike. An absent key gives an empty list.
     */
    private static List<String> list(JsonObject json, String key) {
        var out = new ArrayList<String>();
        var e = json.get(key);
        if (e == null) {
            return out;
        }
        if (e.isJsonPrimitive()) {
            out.add(e.getAsString());
        } else {
            // An item that is not a plain value makes getAsString throw, which rejects the whole
            // file.
            for (var item : e.getAsJsonArray()) {
                out.add(item.getAsString());
            }
        }
        return List.copyOf(out);
    }

}
