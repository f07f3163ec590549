package net.milelor.stagecoach.client.scene;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * What the window shows while a coach travels. One of:
 * <ul>
 *   <li>{@code "builtin": "road"} — the built-in road</li>
 *   <li>{@code "image": "mod:window"} — a single picture, centred and scaled to cover or to fit</li>
 *   <li>layers — a sky gradient behind, parallax textures scrolling over it</li>
 * </ul>
 */
public record Scene(@Nullable String builtin, int skyTop, int skyBottom, List<Scene.Layer> layers, boolean coach,
                    @Nullable String ambientSound, @Nullable String image, boolean cover) {

    public static final String ROAD = "road";

    public static final Scene BUILTIN_ROAD =
            new Scene(ROAD, 0, 0, List.of(), true, "stagecoach:journey.loop", null, true);

    public boolean isRoad() {
        return ROAD.equals(builtin);
    }

    /**
     * @param fill flat colour painted from the bottom of the textures down to the window's bottom edge
     */
    public record Layer(String texture, float speed, float y, float scale, @Nullable Integer fill) {}

    /** @throws IllegalArgumentException if any of it is malformed — {@link SceneManager} skips the file */
    public static Scene parse(JsonObject json) {
        boolean coach = !json.has("coach") || json.get("coach").getAsBoolean();
        String sound = json.has("ambient_sound") ? json.get("ambient_sound").getAsString() : null;

        if (json.has("builtin")) {
            String builtin = json.get("builtin").getAsString();
            if (!ROAD.equals(builtin))
                throw new IllegalArgumentException("\"builtin\" can only be \"road\"");
            return new Scene(ROAD, 0, 0, List.of(), coach, sound, null, true);
        }

        if (json.has("image")) {
            String fit = json.has("fit") ? json.get("fit").getAsString() : "cover";
            if (!fit.equals("cover") && !fit.equals("contain"))
                throw new IllegalArgumentException("\"fit\" must be cover or contain");
            return new Scene(null, 0xFF000000, 0xFF000000, List.of(), coach, sound,
                    json.get("image").getAsString(), fit.equals("cover"));
        }

        int top = 0xFF4F86D6;
        int bottom = 0xFFA8CCF0;
        if (json.has("sky")) {
            JsonObject sky = json.getAsJsonObject("sky");
            if (sky.has("top")) top = colour(sky.get("top"));
            if (sky.has("bottom")) bottom = colour(sky.get("bottom"));
        }

        List<Layer> layers = new ArrayList<>();
        if (json.has("layers")) {
            for (JsonElement e : json.getAsJsonArray("layers")) {
                JsonObject l = e.getAsJsonObject();
                if (!l.has("texture"))
                    throw new IllegalArgumentException("every layer needs a \"texture\"");
                float scale = l.has("scale") ? l.get("scale").getAsFloat() : 1.0f;
                if (!(scale > 0 && scale <= 16))
                    throw new IllegalArgumentException("a layer's \"scale\" must be above 0 and at most 16");
                layers.add(new Layer(
                        l.get("texture").getAsString(),
                        l.has("speed") ? l.get("speed").getAsFloat() : 1.0f,
                        l.has("y") ? l.get("y").getAsFloat() : 0.5f,
                        scale,
                        l.has("fill") ? colour(l.get("fill")) : null));
            }
        }

        return new Scene(null, top, bottom, List.copyOf(layers), coach, sound, null, true);
    }

    /** {@code "#rrggbb"} or {@code "#aarrggbb"}, the {@code #} optional */
    static int colour(JsonElement e) {
        String s = e.getAsString().trim();
        if (s.startsWith("#")) s = s.substring(1);
        if (s.length() != 6 && s.length() != 8)
            throw new IllegalArgumentException("colours are written #rrggbb, got " + e.getAsString());
        long v = Long.parseLong(s, 16);
        return (int) (s.length() == 6 ? 0xFF000000L | v : v);
    }

    @Nullable public String builtin() { return builtin; }
    @Nullable public String ambientSound() { return ambientSound; }
    @Nullable public String image() { return image; }
}
