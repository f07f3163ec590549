/*
 * Export writes every registered stop, in the network's insertion order, to one pretty-printed
 * JSON object under a format number, and import reads the same file back entry by entry. Import
 * checks each entry's fields, optionally takes down stops that clash by position or name, places a
 * controller block through StagecoachCommands.createStop, then copies flags, cost and scene onto
 * the returned record and marks the network changed. A bad entry is recorded and skipped, so one
 * broken stop does not stop the rest, and every failure is listed after the summary.
 */
package net.milelor.stagecoach.travel;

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
import java.util.List;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.StagecoachCommands;
import net.milelor.stagecoach.StagecoachRegistry;
import net.milelor.stagecoach.StagecoachWood;
import net.milelor.stagecoach.block.StagecoachBlock;
import net.milelor.stagecoach.block.StagecoachBlockEntity;
import net.milelor.stagecoach.block.StagecoachStructure;
import net.milelor.stagecoach.config.StagecoachConfig;
import net.milelor.stagecoach.platform.Platform;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * {@code /stagecoach export}/{@code import}: the stop layout as a hand-editable JSON file under
 * the config folder. Each entry carries what is needed to put the controller back down, and the
 * position identifies the stop.
 *
 * Scenes are exported by id only.
 */
public final class StopExport {

    private static final int FORMAT = 1;

    private StopExport() {}

    /**
     * Export and import resolve names the same way, so a file exported as spawn is found again by
     * importing spawn, at stagecoach/exports/spawn.json under the config folder.
     */
    private static Path file(String name) {
        return Platform.get().configDir().resolve("stagecoach").resolve("exports").resolve(name + ".json");
    }

    /**
     * Returns the number of stops written, or 0 if the write fails; an empty network still writes
     * a file with an empty stops array and also returns 0.
     */
    public static int export(CommandSourceStack source, String name) {
        StagecoachState network = StagecoachState.get(source.getServer());
        JsonArray stops = new JsonArray();
        for (CoachRecord c : network.coaches()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", c.name);
            o.addProperty("dimension", c.dimension.identifier().toString());
            JsonArray pos = new JsonArray();
            pos.add(c.pos.getX());
            pos.add(c.pos.getY());
            pos.add(c.pos.getZ());
            o.add("pos", pos);
            o.addProperty("facing", c.facing.getSerializedName());
            o.addProperty("wood", c.woodOrOak().getSerializedName());
            JsonArray flags = new JsonArray();
            if (c.isPublic) flags.add("public");
            if (c.hidden) flags.add("hidden");
            if (c.locked) flags.add("locked");
            if (c.free) flags.add("free");
            o.add("flags", flags);
            o.addProperty("cost", c.costMultiplier);
            // A missing scene key is read back as leaving the placed stop's scene untouched.
            if (c.scene != null) o.addProperty("scene", c.scene.toString());
            stops.add(o);
        }
        JsonObject root = new JsonObject();
        root.addProperty("format", FORMAT);
        root.add("stops", stops);

        Path out = file(name);
        try {
            Files.createDirectories(out.getParent());
            Files.writeString(out, new GsonBuilder().setPrettyPrinting().create().toJson(root)
                    + "\n", StandardCharsets.UTF_8);
        } catch (IOException e) {
            source.sendFailure(Stagecoach.text("command.export_failed", out.toString(), e.getMessage()));
            return 0;
        }
        source.sendSuccess(() -> Stagecoach.text("command.exported", stops.size(), out.toString()), true);
        return stops.size();
    }

    public static int importFrom(CommandSourceStack source, String name, boolean replace) {
        Path in = file(name);
        JsonObject root;
        JsonArray entries;
        try {
            JsonElement parsed = JsonParser.parseString(Files.readString(in, StandardCharsets.UTF_8));
            root = parsed.getAsJsonObject();
            entries = root.get("stops").getAsJsonArray();
        } catch (Exception e) {
            source.sendFailure(Stagecoach.text("command.import_unreadable", in.toString(), String.valueOf(e.getMessage())));
            return 0;
        }

        StagecoachState network = StagecoachState.get(source.getServer());
        int max = StagecoachConfig.get().maxNameLength;
        int placed = 0;
        List<Component> failures = new ArrayList<>();
        for (JsonElement e : entries) {
            // Kept as ? until the name is read, so a failure message for an entry without a
            // readable name still has a label.
            String label = "?";
            try {
                JsonObject o = e.getAsJsonObject();
                label = o.get("name").getAsString();
                String stopName = CoachNames.clean(label, max);
                Identifier dim = Identifier.tryParse(o.get("dimension").getAsString());
                // An unparseable id or a dimension the server has not loaded leaves level null,
                // which is reported as a bad entry below.
                ServerLevel level = dim == null ? null
                        : source.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, dim));
                JsonArray p = o.getAsJsonArray("pos");
                // A pos array with fewer than three numbers throws here and ends up in the catch
                // below.
                BlockPos pos = new BlockPos(p.get(0).getAsInt(), p.get(1).getAsInt(), p.get(2).getAsInt());
                Direction facing = Direction.byName(o.get("facing").getAsString());
                // Entries without a wood key are placed as oak.
                StagecoachWood wood = StagecoachWood.byId(o.has("wood") ? o.get("wood").getAsString() : "oak");
                // The optional settings are read before anything is taken down or placed.
                List<String> flags = new ArrayList<>();
                if (o.has("flags")) for (JsonElement f : o.getAsJsonArray("flags")) flags.add(f.getAsString());
                // Kept boxed so a missing cost stays null and is told apart from an explicit 0.
                Double cost = o.has("cost") ? o.get("cost").getAsDouble() : null;
                String scene = o.has("scene") ? o.get("scene").getAsString() : null;
                if (stopName == null || level == null || facing == null || facing.getAxis().isVertical() || wood == null) {
                    failures.add(Stagecoach.text("command.import_bad_entry", label));
                    continue;
                }
                // A clash is a stop at the same position in the target dimension, or a stop in any
                // dimension with the same name ignoring case, since named compares with
                // equalsIgnoreCase.
                CoachRecord existing = network.at(level.dimension(), pos);
                List<CoachRecord> sameName = network.named(stopName);
                if (existing != null || !sameName.isEmpty()) {
                    if (!replace) {
                        failures.add(Stagecoach.text("command.import_exists", label));
                        continue;
                    }
                    // sameName was gathered before this call, so a record matching both checks is
                    // passed twice; network.remove returns early for an id already gone.
                    if (existing != null) takeDown(level, existing, network);
                    for (CoachRecord r : sameName) {
                        ServerLevel w = source.getServer().getLevel(r.dimension);
                        if (w != null) takeDown(w, r, network);
                    }
                }
                // The shift floors, so x = -1 gives chunk -1 and x = 17 gives chunk 1.
                level.getChunk(pos.getX() >> 4, pos.getZ() >> 4); // load the chunk before placing
                BlockState controller = StagecoachRegistry.BLOCKS.get(wood).defaultBlockState()
                        .setValue(StagecoachBlock.FACING, facing);
                CoachRecord record = StagecoachCommands.createStop(level, pos, controller, stopName);
                // Flags can only switch a setting on; unknown names are ignored, and a flag absent
                // from the list leaves the record's own value.
                for (String f : flags) {
                    switch (f) {
                        case "public" -> record.isPublic = true;
                        case "hidden" -> record.hidden = true;
                        case "locked" -> record.locked = true;
                        case "free" -> record.free = true;
                        default -> {}
                    }
                }
                // A negative multiplier is clamped, so -0.5 becomes 0.
                if (cost != null) record.costMultiplier = Math.max(0, cost);
                // An unparseable scene id becomes null and clears the scene.
                if (scene != null) record.scene = Identifier.tryParse(scene);
                // These fields are written directly, which bypasses setDirty, so the network is
                // marked dirty here; no index reads them.
                network.changed();
                placed++;
            } catch (RuntimeException ex) {
                failures.add(Stagecoach.text("command.import_bad_entry", label));
            }
        }
        // The lambda below needs an effectively final copy of the counter.
        int n = placed;
        source.sendSuccess(() -> Stagecoach.text("command.imported", n, failures.size()), true);
        // The failures are sent after the summary, in red, with the same false flag as each other.
        for (Component f : failures) source.sendSuccess(() -> f.copy().withStyle(ChatFormatting.RED), false);
        return placed;
    }

    /**
     * The block is removed only if its block entity belongs to this record, so a block at that
     * spot linked to a different stop is left standing. The record is dropped from the network in
     * every case, and with it this stop's id in each player's discovered set.
     */
    private static void takeDown(ServerLevel level, CoachRecord r, StagecoachState network) {
        if (level.getBlockEntity(r.pos) instanceof StagecoachBlockEntity be && be.getCoachId() == r.id) {
            StagecoachStructure.removeCoach(level, r.pos, level.getBlockState(r.pos));
        }
        network.remove(r.id);
    }
}
