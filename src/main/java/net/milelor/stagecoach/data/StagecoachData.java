package net.milelor.stagecoach.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import net.milelor.stagecoach.Stagecoach;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.jetbrains.annotations.Nullable;

/**
 * The datapack content: every {@code stagecoach/…} file resolved from the resource stack,
 * reloaded like a function or a recipe.
 * <p>
 * A snapshot is one consistent set of every file from one reload. Every lookup is a plain
 * map read of the current snapshot.
 * <p>
 * Broken files are logged and skipped, never loaded as half a thing.
 */
public final class StagecoachData {

    private StagecoachData() {}

    /** One consistent set of content, exactly as one reload produced it. */
    public record Snapshot(
        Map<String, Theme> themes,
        Map<String, NamePool> namePools,
        Map<String, TravelRule> rules,
        Map<String, Injection> injections
    ) {
        /** What is held before any content has been loaded. */
        static final Snapshot EMPTY = new Snapshot(Map.of(), Map.of(), Map.of(), Map.of());
    }

    /**
     * Volatile so a thread reading after a reload sees the whole new snapshot. Readers take one
     * reference and never see a mix of two reloads.
     */
    private static volatile Snapshot current = Snapshot.EMPTY;

    /** The content currently in use. */
    public static Snapshot get() {
        return current;
    }

    /**
     * Point this process at a snapshot.
     */
    public static void use(Snapshot snapshot) {
        // Replaces the snapshot outright; nothing is merged with the old content.
        current = snapshot;
    }

    public static @Nullable Theme theme(String id) {
        // Null when no file has this id. Ids have the form "namespace:path".
        return current.themes.get(id);
    }

    public static @Nullable NamePool namePool(String id) {
        return current.namePools.get(id);
    }

    /** The id of the reload listener. */
    public static final Identifier ID = Stagecoach.id("data");

    /** Runs the load off the main thread, swaps the result in on it. */
    public static final SimplePreparableReloadListener<Snapshot> RELOADER =
        new SimplePreparableReloadListener<>() {
            @Override
            protected Snapshot prepare(ResourceManager manager, ProfilerFiller profiler) {
                return load(manager);
            }

            @Override
            protected void apply(Snapshot snapshot, ResourceManager manager, ProfilerFiller profiler) {
                // The swap happens only here, after prepare has built the full snapshot, so a
                // failing file never leaves half-loaded content in use.
                current = snapshot;
            }
        };

    /**
     * Read the whole stagecoach folder.
     */
    static Snapshot load(ResourceManager manager) {
        // Both are read in full before themes are cross-checked against the pools.
        var namePools = read(manager, "name_pools", NamePool::parse);
        // Name pools are read first because the theme check below looks them up.
        var themes = read(manager, "themes", Theme::parse);
        // A theme that names a pool no pack provides is flagged once at reload.
        for (var e : themes.entrySet()) {
            var pool = e.getValue().namePool();
            if (pool != null && !namePools.containsKey(pool)) {
                // Only logged: the theme stays loaded.
                Stagecoach.LOGGER.error(
                    "Stagecoach theme {} names the pool {}, which no datapack provides; "
                        + "it falls back to the autoNameFormat",
                    e.getKey(),
                    pool
                );
            }
        }
        // Every injection names a theme, which should exist.
        var injections = read(manager, "structure_injections", Injection::parse);
        for (var e : injections.entrySet()) {
            // Only logged: the injection stays in the snapshot.
            if (!themes.containsKey(e.getValue().theme())) {
                Stagecoach.LOGGER.error(
                    "Stagecoach structure injection {} uses the theme {}, which no datapack provides",
                    e.getKey(),
                    e.getValue().theme()
                );
            }
        }
        // Travel rules are cross-checked against nothing.
        return new Snapshot(themes, namePools, read(manager, "travel_rules", TravelRule::parse),
            injections);
    }

    private static <T> Map<String, T> read(
        ResourceManager manager, String folder, Function<JsonObject, T> parser
    ) {
        final var root = "stagecoach/" + folder;
        final Map<String, T> out = new TreeMap<>();
        for (final var e : manager.listResources(root,
            location -> location.getPath().endsWith( ".json")).entrySet()) {

            final var file = e.getKey();
            final var path = file.getPath();
            // For example, "mymod:stagecoach/themes/oak/plain.json" gives the id
            // "mymod:oak/plain". The root, its slash and ".json" are cut off.
            final var id =
                file.getNamespace() + ":" + path.substring(root.length() + 1, path.length() - ".json".length());
            try (var reader = e.getValue().openAsReader()) {
                final var json = JsonParser.parseReader(reader);
                if (!json.isJsonObject()) {
                    throw new IllegalArgumentException("the file must hold one JSON object");
                }
                out.put(id, parser.apply(json.getAsJsonObject()));
            } catch (Exception ex) {
                Stagecoach.LOGGER.error("Skipping {} ({}): {}", file, e.getValue().sourcePackId(), ex.getMessage());
            }
        }
        // The TreeMap sorts by id, and the LinkedHashMap copy keeps that order in the read-only
        // map.
        return Collections.unmodifiableMap(new LinkedHashMap<>(out));
    }

}
