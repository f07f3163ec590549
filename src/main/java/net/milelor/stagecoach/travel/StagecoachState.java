package net.milelor.stagecoach.travel;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.StagecoachWood;
import net.milelor.stagecoach.api.CreatedBy;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.Nullable;

/**
 * The whole network, persisted as its own {@link SavedData} record with a data version for
 * upgrades.
 *
 * The journey map lives here too, so a journey in progress is saved along with the stops.
 */
public final class StagecoachState extends SavedData {

    public static final String ID = "stagecoach_network";

    /** The data version the next save is written at. */
    public static final int DATA_VERSION = 2;

    private final Long2ObjectLinkedOpenHashMap<CoachRecord> coaches = new Long2ObjectLinkedOpenHashMap<>();
    /** The same records as an unmodifiable view. */
    private final Collection<CoachRecord> coachView = Collections.unmodifiableCollection(coaches.values());
    /** The records indexed by dimension. */
    private final Map<ResourceKey<Level>, List<CoachRecord>> byDimension = new HashMap<>();

    /** A position-to-record index per dimension. */
    private final Map<ResourceKey<Level>, Long2ObjectOpenHashMap<CoachRecord>> byPos = new HashMap<>();

    /** Per-owner and per-structure stop counts, kept in step with the records. */
    private final Object2IntOpenHashMap<UUID> owned = new Object2IntOpenHashMap<>();
    private final Object2IntOpenHashMap<String> perStructure = new Object2IntOpenHashMap<>();

    /** player -> ids of the stops they have discovered. */
    private final Map<UUID, LongSet> discovered = new HashMap<>();
    private final Map<UUID, Journey> journeys = new HashMap<>();

    private long nextId = 1L;

    /** The data version the file was <em>saved</em> at, not the current one. */
    private int loadedVersion = DATA_VERSION;

    private static final Codec<StagecoachState> CODEC = CompoundTag.CODEC.xmap(
            StagecoachState::fromNbt, state -> state.writeNbt(new CompoundTag()));

    private static final SavedDataType<StagecoachState> TYPE = new SavedDataType<>(
            Stagecoach.id(ID), StagecoachState::new, CODEC, DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    public static StagecoachState get(MinecraftServer server) {
        StagecoachState state = server.getDataStorage().get(TYPE);
        if (state == null) {
            state = importLegacy(server);
            server.getDataStorage().set(TYPE, state);
        }
        return state;
    }

    /**
     * An older world kept the network in {@code <world>/data/stagecoach_network.dat}; it is read
     * from there when no save data exists yet.
     */
    private static StagecoachState importLegacy(MinecraftServer server) {
        Path legacy = server.getWorldPath(LevelResource.DATA).resolve(ID + ".dat");
        if (!Files.isRegularFile(legacy)) {
            return new StagecoachState();
        }
        try {
            CompoundTag file = NbtIo.readCompressed(legacy, NbtAccounter.unlimitedHeap());
            StagecoachState state = fromNbt(file.getCompoundOrEmpty("data"));
            state.setDirty(); // so the data storage writes it out on the next save
            Stagecoach.LOGGER.info("Imported the stagecoach network from the pre-26 file {} ({} coaches)",
                    legacy, state.coaches.size());
            return state;
        } catch (IOException | RuntimeException e) {
            Stagecoach.LOGGER.error("Could not read the pre-26 stagecoach network {} - starting empty", legacy, e);
            return new StagecoachState();
        }
    }

    /** Mark the state dirty and write it out now. */
    public void flush(MinecraftServer server) {
        setDirty();
        server.getDataStorage().saveAndJoin();
    }

    /** The data version the file was saved at ({@link #DATA_VERSION} for a fresh one). */
    public int loadedVersion() {
        return loadedVersion;
    }

    public CoachRecord register(BlockPos pos, ResourceKey<Level> dimension, Direction facing,
                                StagecoachWood wood, @Nullable UUID owner, CreatedBy createdBy, @Nullable String name) {
        long id = nextId++;
        CoachRecord record = new CoachRecord(id,
                name == null ? CoachNames.defaultName(id) : name,
                pos, dimension, facing, owner, wood, createdBy);
        coaches.put(id, record);
        index(record);
        setDirty();
        return record;
    }

    private void index(CoachRecord c) {
        byDimension.computeIfAbsent(c.dimension, k -> new ArrayList<>()).add(c);
        byPos.computeIfAbsent(c.dimension, k -> new Long2ObjectOpenHashMap<>()).put(c.pos.asLong(), c);
        if (c.owner != null) {
            owned.addTo(c.owner, 1);
        }
        if (c.structureKey != null) {
            perStructure.addTo(c.structureKey, 1);
        }
    }

    private void unindex(CoachRecord c) {
        List<CoachRecord> list = byDimension.get(c.dimension);
        if (list != null) {
            list.remove(c);
        }
        Long2ObjectOpenHashMap<CoachRecord> at = byPos.get(c.dimension);
        if (at != null && at.get(c.pos.asLong()) == c) {
            at.remove(c.pos.asLong());
        }
        if (c.owner != null && owned.addTo(c.owner, -1) <= 1) {
            owned.removeInt(c.owner);
        }
        if (c.structureKey != null && perStructure.addTo(c.structureKey, -1) <= 1) {
            perStructure.removeInt(c.structureKey);
        }
    }

    @Nullable
    public CoachRecord coach(long id) {
        return coaches.get(id);
    }

    /** The stop at a position, if any. */
    @Nullable
    public CoachRecord at(ResourceKey<Level> dimension, BlockPos pos) {
        Long2ObjectOpenHashMap<CoachRecord> at = byPos.get(dimension);
        return at == null ? null : at.get(pos.asLong());
    }

    /** The registered stops, as an unmodifiable view. */
    public Collection<CoachRecord> coaches() {
        return coachView;
    }

    public List<CoachRecord> coaches(ResourceKey<Level> dimension) {
        List<CoachRecord> list = byDimension.get(dimension);
        return list == null ? List.of() : Collections.unmodifiableList(list);
    }

    /** How many stops this player currently owns. */
    public int countOwnedBy(UUID player) {
        return owned.getInt(player);
    }

    public int countInStructure(String key) {
        return perStructure.getInt(key);
    }

    public List<CoachRecord> named(String name) {
        List<CoachRecord> out = new ArrayList<>();
        for (CoachRecord c : coaches.values()) {
            if (c.name.equalsIgnoreCase(name)) {
                out.add(c);
            }
        }
        return out;
    }

    /**
     * {@code base}, or {@code base (2)}, {@code base (3)} ... - the first name not yet taken,
     * clipped to {@code maxLength} code points.
     */
    public String uniqueName(String base, int maxLength) {
        String name = cut(base, maxLength);
        for (int n = 2; !named(name).isEmpty(); n++) {
            String suffix = " (" + n + ")";
            name = cut(base, maxLength - suffix.length()).stripTrailing() + suffix;
        }
        return name;
    }

    /**
     * {@code s} clipped to {@code maxCodePoints} code points. A plain {@code substring} could
     * split a surrogate pair and leave a lone surrogate behind.
     */
    private static String cut(String s, int maxCodePoints) {
        if (maxCodePoints <= 0) {
            return "";
        }
        if (s.codePointCount(0, s.length()) <= maxCodePoints) {
            return s;
        }
        return s.substring(0, s.offsetByCodePoints(0, maxCodePoints));
    }

    public void remove(long id) {
        CoachRecord c = coaches.remove(id);
        if (c == null) {
            return;
        }
        unindex(c);
        for (LongSet set : discovered.values()) {
            set.remove(id);
        }
        setDirty();
    }

    public void rename(CoachRecord record, String name) {
        record.name = name;
        setDirty();
    }

    /** Keeps the owner index coherent - assigning {@link CoachRecord#owner} directly would not. */
    public void setOwner(CoachRecord record, @Nullable UUID owner) {
        unindex(record);
        record.owner = owner;
        index(record);
        setDirty();
    }

    /** Keeps the territory index coherent - same reason as {@link #setOwner}. */
    public void setStructureKey(CoachRecord record, String key) {
        unindex(record);
        record.structureKey = key;
        index(record);
        setDirty();
    }

    /** For changes to fields that no index uses. */
    public void changed() {
        setDirty();
    }

    // --- discovery -------------------------------------------------------------------------

    public boolean hasDiscovered(UUID player, long coachId) {
        LongSet set = discovered.get(player);
        return set != null && set.contains(coachId);
    }

    public int discoveredCount(UUID player) {
        LongSet set = discovered.get(player);
        return set == null ? 0 : set.size();
    }

    /** @return true if it was new. */
    public boolean discover(UUID player, long coachId) {
        LongSet set = discovered.get(player);
        if (set == null) {
            discovered.put(player, set = new LongOpenHashSet());
        }
        if (!set.add(coachId)) {
            return false;
        }
        setDirty();
        return true;
    }

    public boolean forget(UUID player, long coachId) {
        LongSet set = discovered.get(player);
        if (set != null && set.remove(coachId)) {
            setDirty();
            return true;
        }
        return false;
    }

    // --- journeys --------------------------------------------------------------------------

    @Nullable
    public Journey journey(UUID player) {
        return journeys.get(player);
    }

    public Collection<Journey> journeys() {
        return Collections.unmodifiableCollection(journeys.values());
    }

    public void putJourney(Journey journey) {
        journeys.put(journey.player, journey);
        setDirty();
    }

    public void removeJourney(UUID player) {
        if (journeys.remove(player) != null) {
            setDirty();
        }
    }

    // --- serialisation ---------------------------------------------------------------------

    public CompoundTag writeNbt(CompoundTag nbt) {
        nbt.putInt("dataVersion", DATA_VERSION);
        nbt.putLong("nextId", nextId);

        ListTag list = new ListTag();
        for (CoachRecord c : coaches.values()) {
            list.add(c.toNbt());
        }
        nbt.put("coaches", list);

        // Each player's discovered stop ids, as a list of longs.
        CompoundTag disc = new CompoundTag();
        for (var e : discovered.entrySet()) {
            if (e.getValue().isEmpty()) {
                continue;
            }
            ListTag ids = new ListTag();
            LongIterator it = e.getValue().iterator();
            while (it.hasNext()) {
                ids.add(LongTag.valueOf(it.nextLong()));
            }
            disc.put(e.getKey().toString(), ids);
        }
        nbt.put("discovered", disc);

        ListTag js = new ListTag();
        for (Journey j : journeys.values()) {
            js.add(j.toNbt());
        }
        nbt.put("journeys", js);
        return nbt;
    }

    public static StagecoachState fromNbt(CompoundTag nbt) {
        StagecoachState state = new StagecoachState();
        // A file without a version field is read as version 1.
        state.loadedVersion = nbt.getIntOr("dataVersion", 1);
        if (state.loadedVersion > DATA_VERSION) {
            Stagecoach.LOGGER.warn("{}.dat was written by a newer Stagecoach (data version {}); "
                    + "unknown fields are dropped on save", ID, state.loadedVersion);
        }
        state.nextId = Math.max(1, nbt.getLongOr("nextId", 1));

        // Unreadable records are skipped rather than failing the whole load.
        for (CompoundTag e : nbt.getListOrEmpty("coaches").compoundStream().toList()) {
            CoachRecord c = CoachRecord.fromNbt(e);
            if (c == null) {
                Stagecoach.LOGGER.warn("Skipping an unreadable stagecoach record: {}", e);
                continue;
            }
            state.coaches.put(c.id, c);
            state.index(c);
            state.nextId = Math.max(state.nextId, c.id + 1); // tolerates a file whose nextId was lost
        }

        CompoundTag disc = nbt.getCompoundOrEmpty("discovered");
        for (String key : disc.keySet()) {
            UUID player;
            try {
                player = UUID.fromString(key);
            } catch (IllegalArgumentException ex) {
                Stagecoach.LOGGER.warn("Skipping a discovered list with a bad player id: {}", key);
                continue;
            }
            LongOpenHashSet set = new LongOpenHashSet();
            for (Tag e : disc.getListOrEmpty(key)) {
                if (e instanceof LongTag l) {
                    set.add(l.value());
                }
            }
            state.discovered.put(player, set);
        }

        for (CompoundTag e : nbt.getListOrEmpty("journeys").compoundStream().toList()) {
            Journey j = Journey.fromNbt(e);
            if (j != null) {
                state.journeys.put(j.player, j);
            } else {
                Stagecoach.LOGGER.warn("Skipping an unreadable journey record: {}", e);
            }
        }

        // An older file is marked dirty so it is written back at the current data version.
        if (state.loadedVersion < DATA_VERSION) {
            Stagecoach.LOGGER.info("Upgrading {}.dat from data version {} to {} ({} stops)",
                    ID, state.loadedVersion, DATA_VERSION, state.coaches.size());
            state.setDirty();
        }
        return state;
    }
}
