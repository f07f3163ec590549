package net.milelor.stagecoach.block;

import java.util.List;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.StagecoachRegistry;
import net.milelor.stagecoach.StagecoachWood;
import net.milelor.stagecoach.compat.ClaimCompat;
import net.milelor.stagecoach.footprint.Footprint;
import net.milelor.stagecoach.footprint.StagecoachShapes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * The multiblock's shared rules: whether a footprint fits, and placing, removing and rebuilding the
 * controller's part blocks.
 */
public final class StagecoachStructure {

    private StagecoachStructure() {
    }

    /** Blocks a stagecoach's bottom row may not rest on. */
    public static final TagKey<Block> PLACEMENT_BLOCKED_ON = TagKey.create(Registries.BLOCK, Stagecoach.id("placement_blocked_on"));

    /** Why the footprint will not fit. */
    public enum Reason {
        /** A cell is outside the build limit. */
        BUILD_LIMIT,
        /** Something in a cell that cannot be replaced. */
        BLOCKED,
        /** An entity that blocks building stands in the footprint. */
        ENTITY,
        /** The player may not build there, or a claim prevents it. */
        PROTECTED,
        /** A bottom-row cell would rest on a block in {@link #PLACEMENT_BLOCKED_ON}. */
        GROUND;
    }

    /**
     * What refused, and where — so the placer can be told the truth.
     *
     * @param what the name of whatever caused it, or empty when there is none
     */
    public record Refusal(Reason reason, BlockPos pos, Component what) {

        /** The player-facing message for this refusal. */
        public Component message() {
            return switch (reason) {
                case BUILD_LIMIT -> Stagecoach.text("place.build_limit");
                case BLOCKED -> Stagecoach.text("place.blocked", what);
                case ENTITY -> Stagecoach.text("place.entity", what);
                case PROTECTED -> Stagecoach.text("place.protected");
                case GROUND -> Stagecoach.text("place.ground", what);
            };
        }
    }

    /**
     * Can the whole footprint be placed from this click? Each cell goes through {@link #checkCell}.
     *
     * @param blocked filled with whether each cell is blocked, when non-null; every cell is then
     *                checked. When null, the check stops at the first refusal.
     * @return the first refusal, or null if the footprint fits
     */
    @Nullable
    public static Refusal check(BlockPlaceContext ctx, BlockState controller, boolean @Nullable [] blocked) {
        Level level = ctx.getLevel();
        BlockPos origin = ctx.getClickedPos();
        Direction facing = controller.getValue(StagecoachBlock.FACING);
        Player player = ctx.getPlayer();

        Refusal first = null;
        for (int i = 0; i < Footprint.CELL_COUNT; i++) {
            BlockPos p = StagecoachShapes.cellPos(origin, facing, i);
            Refusal r = checkCell(ctx, level, player, p, i, origin.getY());
            if (blocked != null) {
                blocked[i] = r != null;
            }
            if (r != null && first == null) {
                first = r;
                if (blocked == null) {
                    return first; // no per-cell answers wanted
                }
            }
        }
        return first;
    }

    /**
     * One cell of the footprint: for part cells, world bounds, replaceability and protection; then the
     * ground under bottom-row cells; then entities standing in it.
     */
    @Nullable
    private static Refusal checkCell(BlockPlaceContext ctx, Level level, @Nullable Player player,
                                     BlockPos p, int index, int bottomY) {
        if (index != 0) {
            if (!level.isInWorldBounds(p)) {
                return new Refusal(Reason.BUILD_LIMIT, p, Component.empty());
            }
            BlockState here = level.getBlockState(p);
            if (!here.canBeReplaced(BlockPlaceContext.at(ctx, p, Direction.UP))) {
                boolean coach = here.getBlock() instanceof StagecoachBlock || here.getBlock() instanceof StagecoachPartBlock;
                return new Refusal(Reason.BLOCKED, p, coach ? Stagecoach.text("place.another") : here.getBlock().getName());
            }
            if (player != null && !level.mayInteract(player, p)) {
                return new Refusal(Reason.PROTECTED, p, Component.empty());
            }
            if (player instanceof ServerPlayer serverPlayer && ClaimCompat.prevents(serverPlayer, p)) {
                return new Refusal(Reason.PROTECTED, p, Component.empty());
            }
        }
        // Bottom-row cells must not rest on a placement-blocked block.
        if (p.getY() == bottomY) {
            BlockState support = level.getBlockState(p.below());
            if (support.is(PLACEMENT_BLOCKED_ON)) {
                return new Refusal(Reason.GROUND, p, support.getBlock().getName());
            }
        }
        List<Entity> inTheWay = level.getEntities((Entity) null, new AABB(p), e -> !e.isRemoved() && e.blocksBuilding);
        if (!inTheWay.isEmpty()) {
            return new Refusal(Reason.ENTITY, p, inTheWay.get(0).getDisplayName());
        }
        return null;
    }

    /**
     * As {@link #check}, minus the player-specific rules, for every cell including the controller's.
     * Stops at the first blocked cell.
     */
    @Nullable
    public static Refusal checkClear(Level level, BlockPos origin, Direction facing) {
        for (int i = 0; i < Footprint.CELL_COUNT; i++) {
            BlockPos p = StagecoachShapes.cellPos(origin, facing, i);
            if (!level.isInWorldBounds(p)) {
                return new Refusal(Reason.BUILD_LIMIT, p, Component.empty());
            }
            BlockState there = level.getBlockState(p);
            if (!there.canBeReplaced()) {
                boolean coach = there.getBlock() instanceof StagecoachBlock || there.getBlock() instanceof StagecoachPartBlock;
                return new Refusal(Reason.BLOCKED, p, coach ? Stagecoach.text("place.another") : there.getBlock().getName());
            }
            if (p.getY() == origin.getY() && level.getBlockState(p.below()).is(PLACEMENT_BLOCKED_ON)) {
                return new Refusal(Reason.GROUND, p, level.getBlockState(p.below()).getBlock().getName());
            }
            List<Entity> inTheWay = level.getEntities((Entity) null, new AABB(p), e -> !e.isRemoved() && e.blocksBuilding);
            if (!inTheWay.isEmpty()) {
                return new Refusal(Reason.ENTITY, p, inTheWay.get(0).getDisplayName());
            }
        }
        return null;
    }

    /**
     * Fill the rest of the footprint with {@link StagecoachPartBlock}s matching the controller. The
     * cells are not checked here; callers check first.
     */
    public static void placeParts(Level level, BlockPos controllerPos, BlockState controller) {
        Direction facing = controller.getValue(StagecoachBlock.FACING);
        for (int i = 1; i < Footprint.CELL_COUNT; i++) {
            level.setBlock(StagecoachShapes.cellPos(controllerPos, facing, i), partState(controller, i), Block.UPDATE_ALL);
        }
    }

    /**
     * Place the coach regardless of what is there: clear the in-bounds part cells, then set the
     * controller and its parts.
     */
    public static void placeForced(ServerLevel level, BlockPos pos, BlockState controller) {
        Direction facing = controller.getValue(StagecoachBlock.FACING);
        for (int i = 1; i < Footprint.CELL_COUNT; i++) {
            BlockPos p = StagecoachShapes.cellPos(pos, facing, i);
            if (level.isInWorldBounds(p)) {
                level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        level.setBlock(pos, controller, Block.UPDATE_ALL);
        placeParts(level, pos, controller);
    }

    /** Take down the part blocks that belong to {@code controllerPos} — not a neighbouring coach's. */
    public static void removeParts(LevelAccessor level, BlockPos controllerPos, BlockState controller) {
        Direction facing = controller.getValue(StagecoachBlock.FACING);
        for (int i = 1; i < Footprint.CELL_COUNT; i++) {
            BlockPos p = StagecoachShapes.cellPos(controllerPos, facing, i);
            BlockState s = level.getBlockState(p);
            if (s.is(StagecoachRegistry.PART)
                    && s.getValue(StagecoachPartBlock.PART) == i
                    && s.getValue(StagecoachPartBlock.FACING) == facing
                    && s.getValue(StagecoachPartBlock.WOOD) == ((StagecoachBlock) controller.getBlock()).wood()) {
                level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Remove the whole coach: the controller and its parts. The block entity is flagged first so it
     * drops nothing.
     */
    public static void removeCoach(ServerLevel level, BlockPos pos, BlockState controller) {
        if (level.getBlockEntity(pos) instanceof StagecoachBlockEntity be) {
            be.setDropsNothing(true);
        }
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        removeParts(level, pos, controller);
    }

    /** True while {@link #rebuild} is swapping the controller — lets {@code preRemoveSideEffects} spare the parts. */
    private static boolean rebuilding;

    /** Swap the controller to {@code wood} if it differs, and refit its parts. */
    public static StagecoachBlockEntity rebuild(ServerLevel level, BlockPos pos, BlockState current, StagecoachWood wood) {
        BlockState next = current;
        if (((StagecoachBlock) current.getBlock()).wood() != wood) {
            next = StagecoachRegistry.BLOCKS.get(wood).defaultBlockState().setValue(StagecoachBlock.FACING, current.getValue(StagecoachBlock.FACING));
            rebuilding = true;
            try {
                level.setBlock(pos, next, Block.UPDATE_CLIENTS);
            } finally {
                rebuilding = false;
            }
        }
        for (int i = 1; i < Footprint.CELL_COUNT; i++) {
            BlockPos p = StagecoachShapes.cellPos(pos, next.getValue(StagecoachBlock.FACING), i);
            if (level.isInWorldBounds(p)) {
                BlockState there = level.getBlockState(p);
                if (there.is(StagecoachRegistry.PART) || there.canBeReplaced()) {
                    level.setBlock(p, partState(next, i), Block.UPDATE_CLIENTS);
                }
            }
        }
        return (StagecoachBlockEntity) level.getBlockEntity(pos);
    }

    public static boolean isRebuilding() {
        return rebuilding;
    }

    /** The controller a part belongs to, derived from its own facing and cell index. */
    public static BlockPos controllerPos(BlockPos partPos, BlockState part) {
        return StagecoachShapes.controllerPos(partPos, part.getValue(StagecoachPartBlock.FACING), part.getValue(StagecoachPartBlock.PART));
    }

    /** Whether there's an actual stagecoach controller at the part's computed spot. */
    public static boolean hasController(Level level, BlockPos partPos, BlockState part) {
        BlockState c = level.getBlockState(controllerPos(partPos, part));
        return c.getBlock() instanceof StagecoachBlock sb
                && sb.wood() == part.getValue(StagecoachPartBlock.WOOD)
                && c.getValue(StagecoachBlock.FACING) == part.getValue(StagecoachPartBlock.FACING);
    }

    /** The part block state for {@code index} matching {@code controller}'s facing and wood. */
    public static BlockState partState(BlockState controller, int index) {
        return StagecoachRegistry.PART.defaultBlockState()
                .setValue(StagecoachPartBlock.FACING, controller.getValue(StagecoachBlock.FACING))
                .setValue(StagecoachPartBlock.WOOD, ((StagecoachBlock) controller.getBlock()).wood())
                .setValue(StagecoachPartBlock.PART, index);
    }
}
