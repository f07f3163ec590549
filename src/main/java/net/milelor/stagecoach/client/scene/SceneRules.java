package net.milelor.stagecoach.client.scene;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

/**
 * Which scene a journey gets when its stop has none of its own, loaded from
 * {@code stagecoach/scene_rules.json}. Data, not code, so a pack can add its own country:
 * <pre>{@code
 * {"rules": [
 *   { "biome_tag": "#minecraft:is_forest", "scene": "ember:the_dead_forest" },
 *   { "biome": "dungeons:highlands", "scene": "ember:misty_highlands" },
 *   { "dimension": "minecraft:overworld", "scene": "stagecoach:road" }
 * ]}
 * }</pre>
 * First match wins; the rules of every file are concatenated.
 */
public record SceneRules(List<SceneRules.Rule> rules) {
    public static final SceneRules NONE = new SceneRules(List.of());

    public record Rule(@Nullable String biomeTag, @Nullable String biome, @Nullable String dimension, String scene) {}

    /** @throws IllegalArgumentException if the file is malformed — {@link SceneManager} skips it */
    public static SceneRules parse(JsonObject json) {
        List<Rule> rules = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("rules")) {
            JsonObject r = e.getAsJsonObject();
            if (!r.has("scene"))
                throw new IllegalArgumentException("every rule needs a \"scene\"");

            String tag = text(r, "biome_tag");
            if (tag != null && tag.startsWith("#")) tag = tag.substring(1);

            rules.add(new Rule(
                    tag,
                    text(r, "biome"),
                    text(r, "dimension"),
                    r.get("scene").getAsString()));
        }
        return new SceneRules(List.copyOf(rules));
    }

    /** These rules followed by {@code more}'s. */
    public SceneRules then(SceneRules more) {
        List<Rule> all = new ArrayList<>(rules);
        all.addAll(more.rules);
        return new SceneRules(List.copyOf(all));
    }

    /** The scene of the first rule matching the biome, dimension and biome tag, or null. */
    @Nullable
    public String pick(String biome, String dimension, Predicate<String> inTag) {
        for (Rule r : rules) {
            if (r.biome != null && !r.biome.equals(biome)) continue;
            if (r.dimension != null && !r.dimension.equals(dimension)) continue;
            if (r.biomeTag != null && !inTag.test(r.biomeTag)) continue;
            return r.scene;
        }
        return null;
    }

    @Nullable
    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }
}
