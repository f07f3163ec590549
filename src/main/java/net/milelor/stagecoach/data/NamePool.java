package net.milelor.stagecoach.data;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.milelor.stagecoach.travel.Landscape;

/**
 * Names built from parts: {@code "{adjective} {animal} Inn"} with word lists. The same
 * seed always gives the same name.
 *
 * @param patterns texts whose {@code {tag}} slots are filled from the word list of that
 *                exact name
 * @param words    every word list, by name
 */
public record NamePool(List<String> patterns, Map<String, List<String>> words) {

    /**
     * Tags are lowercase letters and underscores only; "{Animal}" matches no slot and stays in the
     * text as written.
     */
    private static final Pattern SLOT = Pattern.compile("\\{([a-z_]+)}");

    /** Hash layer for name picks. */
    private static final int LAYER = 11;

    public static NamePool parse(JsonObject json) {
        var patterns = strings(json, "patterns");
        if (patterns.isEmpty()) {
            throw new IllegalArgumentException("\"patterns\" must be a non-empty list of text");
        }
        var words = new HashMap<String, List<String>>();
        for (var e : json.entrySet()) {
            // Every other array key becomes a word list. Empty lists are dropped, so a pattern
            // that uses one fails the check below.
            if (e.getKey().equals("patterns") || !e.getValue().isJsonArray()) {
                continue;
            }
            var list = strings(json, e.getKey());
            if (!list.isEmpty()) {
                words.put(e.getKey(), list);
            }
        }
        // Every slot must have a word list; checked once here rather than during generation.
        for (var pattern : patterns) {
            var m = SLOT.matcher(pattern);
            while (m.find()) {
                if (!words.containsKey(m.group(1))) {
                    throw new IllegalArgumentException(
                        "pattern \"" + pattern + "\" uses {" + m.group(1) + "} but there is no \""
                            + m.group(1) + "\" list"
                    );
                }
            }
        }
        return new NamePool(List.copyOf(patterns), Map.copyOf(words));
    }

    private static List<String> strings(JsonObject json, String key) {
        var out = new ArrayList<String>();
        var e = json.get(key);
        if (e == null || !e.isJsonArray()) {
            return out;
        }
        for (var item : e.getAsJsonArray()) {
            // Numbers and booleans are refused here rather than turned into text.
            if (!item.isJsonPrimitive() || !item.getAsJsonPrimitive().isString()) {
                throw new IllegalArgumentException("\"" + key + "\" must only hold text");
            }
            out.add(item.getAsString());
        }
        return out;
    }

    /**
     * One name from the whole grammar: the pattern and every slot are picked from the
     * hash, so the same seed and attempt always give the same name.
     */
    public String generate(long seed, int attempt) {
        // Index 0 picks the pattern and slots 1, 2, … fill the tags left to right. Reordering
        // patterns or lists changes the names existing seeds produce.
        var base = Landscape.hash(seed, LAYER, attempt);
        var pattern = patterns.get(pick(base, 0, patterns.size()));
        var m = SLOT.matcher(pattern);
        var sb = new StringBuilder();
        var slot = 1;
        while (m.find()) {
            var list = words.get(m.group(1));
            // Quoted so a "$" or "\" inside a word is inserted literally instead of read as a
            // group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(list.get(pick(base, slot++, list.size()))));
        }
        m.appendTail(sb);
        // Strips edge spaces, such as those left when a word sits at the start or end of a
        // pattern.
        return sb.toString().trim();
    }

    /**
     * How many distinct names the grammar can reach.
     */
    public long combinations() {
        // The sum over patterns of the product of their list sizes. For example, 10 adjectives ×
        // 20 animals gives 200, plus the counts of the other patterns.
        long total = 0;
        for (var pattern : patterns) {
            long n = 1;
            var m = SLOT.matcher(pattern);
            while (m.find()) {
                n *= words.get(m.group(1)).size();
            }
            total += n;
        }
        return total;
    }

    private static int pick(long base, int slot, int size) {
        // floorMod keeps the index in 0..size-1 even for a negative hash. Parse leaves no empty
        // list, so size is never 0.
        return Math.floorMod(Landscape.hash(base, LAYER, slot), size);
    }

}
