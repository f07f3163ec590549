package net.milelor.stagecoach.data;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.milelor.stagecoach.travel.Landscape;

import org.jetbrains.annotations.Nullable;

/**
 * The look of a theme: one or more woods, plus an optional decor palette and name pool.
 */
public record Theme(List<String> woods, @Nullable String decorPalette, @Nullable String namePool) {

    /** Hash layer for the wood pick. */
    private static final int LAYER_WOOD = 12;

    public static Theme parse(JsonObject json) {
        final var w = json.get("wood");
        final var woods = new ArrayList<String>();
        // A single text value or an array both work. Any other shape, or an empty array, ends with
        // the error below.
        if (w != null && w.isJsonPrimitive()) {
            woods.add(w.getAsString());
        } else if (w != null && w.isJsonArray()) {
            for (final var e : w.getAsJsonArray()) {
                woods.add(e.getAsString());
            }
        }
        if (woods.isEmpty()) {
            throw new IllegalArgumentException("\"wood\" must be a wood name or a list of them");
        }
        // Optional pointers at the palette and the name pool; null when absent.
        return new Theme(List.copyOf(woods), text(json, "decor_palette"), text(json, "name_pool"));
    }

    private static @Nullable String text(JsonObject json, String key) {
        final var e = json.get(key);
        // An object or array under the key counts as absent and gives null.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    /**
     * Pick one of the theme's woods from the seed; the same seed always gives the same wood.
     */
    public String pickWood(long seed) {
        // floorMod keeps the index in range for a negative hash, and parse guarantees at least one
        // wood. Layer 12 differs from NamePool's 11, so the same seed hashes differently for names
        // and woods.
        return woods.get((int) Math.floorMod(Landscape.hash(seed, LAYER_WOOD, 0L), (long) woods.size()));
    }

    public @Nullable String decorPalette() {
        return decorPalette;
    }

    public @Nullable String namePool() {
        return namePool;
    }

}
