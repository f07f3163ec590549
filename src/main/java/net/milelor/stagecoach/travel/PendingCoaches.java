package net.milelor.stagecoach.travel;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.StagecoachWood;
import net.milelor.stagecoach.api.CreatedBy;
import net.milelor.stagecoach.block.StagecoachBlock;
import net.milelor.stagecoach.block.StagecoachBlockEntity;
import net.milelor.stagecoach.block.StagecoachStructure;
import net.milelor.stagecoach.config.StagecoachConfig;
import net.milelor.stagecoach.data.NamePool;
import net.milelor.stagecoach.data.StagecoachData;
import net.milelor.stagecoach.data.Theme;
import net.milelor.stagecoach.data.TravelRule;
import net.milelor.stagecoach.net.ServerNet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.jetbrains.annotations.Nullable;

/**
 * Deferred processing of freshly placed and freshly loaded coach blocks.
 *
 * <p>Blocks are queued here and processed on a later server tick. Each coach
 * block is registered as a stop in {@link StagecoachState}: generated coaches
 * carry a theme that picks their wood and name, others get an auto-generated
 * name. Coaches in blocked dimensions are turned away.
 */
public final class PendingCoaches {
    private PendingCoaches() {
    }

    private record Pending(ResourceKey<Level> dimension, BlockPos pos) {
    }

    private static final ConcurrentLinkedQueue<Pending> QUEUE = new ConcurrentLinkedQueue<>();

    // Keys of the template stored in the coach block entity's template tag.
    public static final String TEMPLATE_NAME = "stagecoach:template_name";
    /** List of strings, see TravelRule.FLAGS. */
    public static final String TEMPLATE_FLAGS = "stagecoach:template_flags";
    /** Double: the rule's costMultiplier. */
    public static final String TEMPLATE_COST = "stagecoach:template_cost";
    /** String: id of the rule's scene. */
    public static final String TEMPLATE_SCENE = "stagecoach:template_scene";
    /** String: id of the theme that picked this coach's wood and name. */
    public static final String TEMPLATE_THEME = "stagecoach:template_theme";
    /** String: wood id of the stop. */
    public static final String TEMPLATE_WOOD = "stagecoach:template_wood";

    public static void queue(Level level, BlockPos pos) {
        QUEUE.add(new Pending(level.dimension(), pos.immutable()));
    }

    public static void onServerTick(MinecraftServer server) {
        Pending p;
        while ((p = QUEUE.poll()) != null) {
            ServerLevel level = server.getLevel(p.dimension);
            if (level == null || !level.hasChunkAt(p.pos)) {
                continue;
            }
            check(level, p.pos);
        }
    }

    public static void onServerStopped() {
        QUEUE.clear();
    }

    /**
     * Ensures the block at {@code pos}, if it is a coach block, is
     * registered: creates its {@link CoachRecord} on first sight. Coaches in
     * blocked dimensions are removed (generated ones) or turned into plain
     * decoration blocks.
     *
     * @return the stop record, or {@code null} when not a coach block or not
     * operational in this dimension
     */
    @Nullable
    public static CoachRecord check(ServerLevel level, BlockPos pos) {
        if (!(level.getBlockEntity(pos) instanceof StagecoachBlockEntity be) || be.isRemoved() || be.isDecoration()) {
            return null;
        }
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof StagecoachBlock block)) {
            return null;
        }
        StagecoachState network = StagecoachState.get(level.getServer());
        CoachRecord record = network.coach(be.getCoachId());
        if (record == null || !record.pos.equals(pos) || record.dimension != level.dimension()) {
            CoachRecord here = network.at(level.dimension(), pos);
            if (here != null) {
                be.setCoachId(here.id);
                record = here;
            } else {
                return register(level, pos, state, be, network);
            }
        }
        if (record.wood == null) {
            record.wood = block.wood();
            network.changed();
        }
        return record;
    }

    /**
     * Turns a freshly seen coach block into a registered stop, applying the
     * theme (generated stops) and the template, then rebuilds the block into
     * its full parts.
     */
    @Nullable
    private static CoachRecord register(ServerLevel level, BlockPos pos, BlockState state,
                                         StagecoachBlockEntity be, StagecoachState network) {
        StagecoachConfig cfg = StagecoachConfig.get();
        CompoundTag template = be.template() == null ? new CompoundTag() : be.template();
        String themeId = template.contains(TEMPLATE_THEME) ? template.getStringOr(TEMPLATE_THEME, "") : null;
        boolean generated = themeId != null;

        if (cfg.blockedDimensions.contains(level.dimension().identifier().toString())) {
            if (generated) {
                StagecoachStructure.removeCoach(level, pos, state);
            } else {
                be.makeDecoration();
            }
            return null;
        }

        String structureKey = generated ? structureKey(level, pos) : null;
        if (structureKey != null
                && network.countInStructure(structureKey) >= cfg.maxGeneratedStopsPerStructure) {
            // The structure already holds as many stops as allowed.
            StagecoachStructure.removeCoach(level, pos, state);
            return null;
        }

        long seed = Landscape.hash(level.getSeed(), 21, pos.asLong());
        Theme theme = generated ? StagecoachData.theme(themeId) : null;

        // Wood: explicit template > theme pick > block's own wood.
        StagecoachWood wood = ((StagecoachBlock) state.getBlock()).wood();
        StagecoachWood picked = template.contains(TEMPLATE_WOOD)
                ? StagecoachWood.byId(template.getStringOr(TEMPLATE_WOOD, ""))
                : theme != null ? StagecoachWood.byId(theme.pickWood(seed)) : null;
        if (picked != null) {
            wood = picked;
        }

        // Name: explicit template > theme pool > biome default.
        String name = template.contains(TEMPLATE_NAME)
                ? CoachNames.clean(template.getStringOr(TEMPLATE_NAME, ""), cfg.maxNameLength)
                : null;
        if (name == null && theme != null && theme.namePool() != null) {
            name = poolName(theme.namePool(), seed, cfg.maxNameLength);
        }
        if (name == null) {
            name = autoName(level, pos, cfg);
        }
        name = network.uniqueName(name, cfg.maxNameLength);

        CoachRecord record = network.register(pos, level.dimension(),
                state.getValue(StagecoachBlock.FACING), wood, null,
                CreatedBy.STRUCTURE, name);

        for (var flag : template.getListOrEmpty(TEMPLATE_FLAGS)) {
            String value = flag.asString().orElse("");
            switch (value) {
                case "public" -> record.isPublic = true;
                case "hidden" -> record.hidden = true;
                case "locked" -> record.locked = true;
                case "free" -> record.free = true;
                default -> Stagecoach.LOGGER.warn("Coach at {} has an unknown template flag '{}' (use {})",
                        pos, value, TravelRule.FLAGS);
            }
        }
        if (template.contains(TEMPLATE_COST)) {
            record.costMultiplier = Math.max(0.0D, template.getDoubleOr(TEMPLATE_COST, 0.0D));
        }
        if (template.contains(TEMPLATE_SCENE)) {
            record.scene = Identifier.tryParse(template.getStringOr(TEMPLATE_SCENE, ""));
        }
        // Generated stops are locked unless the config allows breaking them.
        if (generated && !cfg.generatedCoachesBreakable) {
            record.locked = true;
        }
        if (structureKey != null) {
            network.setStructureKey(record, structureKey);
        }

        // Rebuild the block into its full parts and bind it to the record.
        StagecoachBlockEntity target = StagecoachStructure.rebuild(level, pos, state, wood);
        target.setCoachId(record.id);
        target.setDropsNothing(true);
        target.clearTemplate();

        network.changed();
        ServerNet.knownStopsChanged();
        Stagecoach.LOGGER.debug("Registered stop #{} '{}' at {} in {}",
                record.id, record.name, pos, level.dimension().identifier());
        return record;
    }

    /** An acceptable (cleaned, length-capped) name from a pool, or null when the pool yields none. */
    @Nullable
    private static String poolName(String poolId, long seed, int maxLength) {
        NamePool pool = StagecoachData.namePool(poolId);
        if (pool == null) {
            return null;
        }
        for (int attempt = 0; attempt < 8; attempt++) {
            String candidate = CoachNames.clean(pool.generate(seed, attempt), maxLength);
            if (candidate != null) {
                return candidate;
            }
        }
        return null;
    }

    /** Name from the configured format with the biome filled in, or a numbered default. */
    private static String autoName(ServerLevel level, BlockPos pos, StagecoachConfig cfg) {
        String biome = biomeName(level.getBiome(pos));
        String configured = cfg.autoNameFormat.replace("{biome}", biome);
        String clean = CoachNames.clean(configured, cfg.maxNameLength);
        if (clean != null) {
            return clean;
        }
        return CoachNames.defaultName(StagecoachState.get(level.getServer()).coaches().size() + 1);
    }

    static String biomeName(Holder<Biome> biome) {
        Optional<ResourceKey<Biome>> key = biome.unwrapKey();
        if (key.isEmpty()) {
            return "Wild";
        }
        Identifier id = key.get().identifier();
        String fallback = titleCase(id.getPath());
        return Language.getInstance()
                .getOrDefault("biome." + id.getNamespace() + "." + id.getPath(), fallback);
    }

    /** "dripstone_caves" -> "Dripstone Caves". */
    static String titleCase(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        StringBuilder out = new StringBuilder();
        for (String word : last.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (!out.isEmpty()) {
                out.append(' ');
            }
            out.append(word.substring(0, 1).toUpperCase(Locale.ROOT))
                    .append(word.substring(1));
        }
        return out.toString();
    }

    /**
     * Stable identity of the structure containing {@code pos}:
     * dimension + structure id + the start chunk, or null when no
     * valid structure covers the position.
     */
    @Nullable
    static String structureKey(ServerLevel level, BlockPos pos) {
        StructureManager structures = level.structureManager();
        for (Map.Entry<Structure, LongSet> e : structures.getAllStructuresAt(pos).entrySet()) {
            StructureStart start = structures.getStructureAt(pos, e.getKey());
            if (!start.isValid()) {
                continue;
            }
            Identifier id = level.registryAccess()
                    .lookupOrThrow(Registries.STRUCTURE)
                    .getKey(e.getKey());
            return level.dimension().identifier() + "|" + id + "|"
                    + start.getChunkPos().x() + "," + start.getChunkPos().z();
        }
        return null;
    }
}
