package net.milelor.stagecoach.client.scene;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.net.Packets;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;

import org.jetbrains.annotations.Nullable;

/**
 * Travel scenes are resources rather than code: {@code assets/<namespace>/stagecoach/scenes/<path>.json}
 * is the scene {@code <namespace>:<path>}. A scene is either a picture, a set of scrolling layers,
 * or the built-in road — see {@link Scene}.
 *
 * <h3>Rules</h3>
 * Each namespace's {@code stagecoach/scene_rules.json} files are merged across packs. A malformed
 * file never takes the others down: it logs, and that scene or rule file is skipped.
 */
public final class SceneManager {
    private SceneManager() {}

    public static final Identifier ID = Stagecoach.id("scenes");

    /** The scene used when nothing else matches; a pack can supply it. */
    public static final Identifier ROAD = Stagecoach.id("road");

    private static final String FOLDER = "stagecoach/scenes";

    private static final String RULES = "stagecoach/scene_rules.json";

    /**
     * Replaced whole by each reload and never changed in place, so a reader that copies it once
     * sees one reload's scenes, textures and rules together.
     */
    private static volatile Loaded current = Loaded.EMPTY;

    /** Scene ids already warned about, so each is only logged once. */
    private static final Set<String> WARNED = new HashSet<>();

    /** Reloads the scenes along with the resource packs. */
    public static final SimplePreparableReloadListener<Loaded> RELOADER = new SimplePreparableReloadListener<>() {
        @Override
        protected Loaded prepare(ResourceManager manager, ProfilerFiller profiler) {
            // Builds fresh maps and never touches current, so the live scenes stay in use until
            // apply swaps them.
            return load(manager);
        }

        @Override
        protected void apply(Loaded loaded, ResourceManager manager, ProfilerFiller profiler) {
            current = loaded;
            // A scene id missing from the new packs is warned about again, since the packs that
            // caused the old warnings may have changed.
            WARNED.clear();
        }
    };

    public record Loaded(Map<Identifier, Scene> scenes, Map<String, Texture> textures, SceneRules rules) {
        static final Loaded EMPTY = new Loaded(Map.of(), Map.of(), SceneRules.NONE);
    }

    /** A texture's id and its pixel size, read while loading. */
    public record Texture(Identifier id, int width, int height) {}

    static Loaded load(ResourceManager manager) {
        Map<Identifier, Scene> scenes = new HashMap<>();
        Map<String, Texture> textures = new HashMap<>();

        // a malformed scene is logged and skipped
        for (Map.Entry<Identifier, Resource> e : manager.listResources(FOLDER,
                id -> id.getPath().endsWith(".json")).entrySet()) {
            Identifier file = e.getKey();
            String path = file.getPath();
            // The folder prefix, its slash and the ".json" suffix are cut off, so
            // "mymod:stagecoach/scenes/forest/night.json" gives "mymod:forest/night".
            Identifier id = Identifier.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(FOLDER.length() + 1, path.length() - ".json".length()));

            // A texture that fails to resolve throws here, which skips the whole scene and not
            // just that layer.
            try (Reader reader = e.getValue().openAsReader()) {
                Scene scene = Scene.parse(JsonParser.parseReader(reader).getAsJsonObject());
                if (scene.image() != null)
                    texture(manager, scene.image(), textures);
                for (Scene.Layer layer : scene.layers())
                    texture(manager, layer.texture(), textures);
                // Stored only after every texture it names has loaded.
                scenes.put(id, scene);
            } catch (Exception ex) {
                Stagecoach.LOGGER.warn(
                        "Skipping the travel scene {} ({}): {}",
                        file, e.getValue().sourcePackId(), ex.getMessage());
            }
        }

        // the stack is walked from its last entry, whose rules come first; the rule scan is first-match
        SceneRules rules = SceneRules.NONE;
        for (String namespace : manager.getNamespaces()) {
            Identifier file = Identifier.fromNamespaceAndPath(namespace, RULES);
            List<Resource> files = manager.getResourceStack(file);

            for (int i = files.size() - 1; i >= 0; i--) {
                try (Reader reader = files.get(i).openAsReader()) {
                    rules = rules.then(SceneRules.parse(JsonParser.parseReader(reader).getAsJsonObject()));
                } catch (Exception ex) {
                    Stagecoach.LOGGER.warn(
                            "Skipping {}:{} ({}): {}",
                            namespace, RULES, files.get(i).sourcePackId(), ex.getMessage());
                }
            }
        }

        // Immutable copies, so the snapshot published through current can't be changed after the
        // swap.
        return new Loaded(Map.copyOf(scenes), Map.copyOf(textures), rules);
    }

    private static void texture(ResourceManager manager, String texture,
                                Map<String, Texture> textures) throws Exception {
        // Keyed by the string as written, so a texture shared by several scenes is read only once.
        if (textures.containsKey(texture)) return;

        Identifier id = Identifier.tryParse(texture);
        if (id == null)
            throw new IllegalArgumentException("\"" + texture + "\" isn't a resource id");

        Optional<Resource> resource = manager.getResource(id);
        if (resource.isEmpty())
            throw new IllegalArgumentException("no texture " + id);

        // The image is decoded only for its size; try-with-resources closes it and frees its
        // native memory.
        try (InputStream in = resource.get().open(); NativeImage image = NativeImage.read(in)) {
            textures.put(texture, new Texture(id, image.getWidth(), image.getHeight()));
        }
    }

    /** Null when it isn't loaded; the renderer then skips it. */
    @Nullable
    public static Texture texture(String texture) {
        return current.textures.get(texture);
    }

    /**
     * The scene for a journey: the stop's own scene, else the first rule matching the destination,
     * else the journey's default scene, else the loaded road, else the built-in road.
     */
    public static Scene pick(Packets.JourneyStart journey, @Nullable ClientLevel level) {
        // Read once so every lookup below uses the same reload even if another one lands during
        // the pick.
        Loaded loaded = current;

        Scene scene = find(loaded, journey.stopScene());
        if (scene == null) {
            // Rules match on the ids' string forms.
            String biome = journey.destBiome().toString();
            String dimension = journey.destDimension().toString();
            scene = find(loaded, loaded.rules.pick(biome, dimension,
                    tag -> inTag(level, journey.destBiome(), tag)));
        }
        if (scene == null)
            scene = find(loaded, journey.defaultScene());
        if (scene == null)
            scene = loaded.scenes.get(ROAD);

        return scene == null ? Scene.BUILTIN_ROAD : scene;
    }

    /** Looks up a scene by id, warning once for each named id that isn't loaded. */
    @Nullable
    private static Scene find(Loaded loaded, @Nullable String id) {
        // No id means no scene was asked for, so it isn't warned about.
        if (id == null || id.isEmpty()) return null;

        Identifier key = Identifier.tryParse(id);
        // An id that doesn't parse counts as missing and is warned about like one.
        Scene scene = key == null ? null : loaded.scenes.get(key);

        // Keyed by the raw string; add is false once it is present, so each id warns only once.
        if (scene == null && WARNED.add(id))
            Stagecoach.LOGGER.warn("No travel scene '{}' in the loaded resource packs; using the next one", id);
        return scene;
    }

    /** Whether the biome is in the tag; false without a level or with a malformed tag id. */
    private static boolean inTag(@Nullable ClientLevel level, Identifier biome, String tag) {
        Identifier tagId = Identifier.tryParse(tag);
        if (level == null || tagId == null) return false;
        // A biome absent from the level's registry counts as not in the tag.
        return level.registryAccess()
                .lookupOrThrow(Registries.BIOME)
                .get(ResourceKey.create(Registries.BIOME, biome))
                .map(e -> e.is(TagKey.create(Registries.BIOME, tagId)))
                .orElse(false);
    }
}
