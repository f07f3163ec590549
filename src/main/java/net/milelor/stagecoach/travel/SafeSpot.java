package net.milelor.stagecoach.travel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.milelor.stagecoach.block.StagecoachBlock;
import net.milelor.stagecoach.block.StagecoachPartBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Finds where a traveller may safely stand around a position.
 */
public final class SafeSpot {
    private static final int FRONT = 4;
    private static final int RADIUS = 5;

    /** Offsets out to {@link #RADIUS}, nearest first, then by preferred height. */
    private static final int[][] OFFSETS;

    static {
        List<int[]> grown = new ArrayList<>();
        int[] dys = {0, 1, -1, 2, -2, 3, -3};
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                for (int i = 0; i < dys.length; i++) {
                    grown.add(new int[]{dx, dys[i], dz, dx * dx + dz * dz, i});
                }
            }
        }
        grown.sort(Comparator.comparingInt((int[] o) -> o[3])
                .thenComparingInt(o -> o[4]));
        OFFSETS = grown.toArray(new int[0][]);
    }

    private SafeSpot() {
    }

    /** Where to step out in front of the coach. */
    public static Vec3 near(ServerLevel level, BlockPos coach, Direction facing) {
        return around(level, coach.relative(facing, FRONT));
    }

    /**
     * The nearest position around {@code centre} where a player can stand -
     * two free blocks over solid, non-coach ground, outside fluids, fire and
     * the other damaging blocks, clear of other colliders. Always returns
     * something: with nothing found it falls back to the heightmap top.
     */
    public static Vec3 around(ServerLevel level, BlockPos centre) {
        for (int[] o : OFFSETS) {
            BlockPos feet = centre.offset(o[0], o[1], o[2]);
            double floorTop = standHeight(level, feet);
            if (!Double.isNaN(floorTop)) {
                return new Vec3(feet.getX() + 0.5, floorTop, feet.getZ() + 0.5);
            }
        }
        // Nothing free within RADIUS: land on the world's top surface here.
        BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, centre);
        return Vec3.atBottomCenterOf(top);
    }

    /** The y a player standing at {@code feet} would rest on, or NaN when the spot is unusable. */
    private static double standHeight(ServerLevel level, BlockPos feet) {
        if (level.isOutsideBuildHeight(feet) || level.isOutsideBuildHeight(feet.above())) {
            return Double.NaN;
        }
        BlockPos floorPos = feet.below();
        BlockState floor = level.getBlockState(floorPos);
        if (isCoach(floor) || floor.is(Blocks.MAGMA_BLOCK)
                || !floor.isFaceSturdy(level, floorPos, Direction.UP)) {
            return Double.NaN;
        }
        if (!isOpen(level, feet) || !isOpen(level, feet.above())) {
            return Double.NaN;
        }
        double y = floorPos.getY() + floor.getCollisionShape(level, floorPos).max(Direction.Axis.Y);
        AABB box = EntityTypes.PLAYER.getDimensions().makeBoundingBox(feet.getX() + 0.5, y, feet.getZ() + 0.5);
        return level.noCollision(box) ? y : Double.NaN;
    }

    private static boolean isOpen(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return !isCoach(state)
                && state.getCollisionShape(level, pos).isEmpty()
                && state.getFluidState().isEmpty()
                && !state.is(BlockTags.FIRE)
                && !state.is(Blocks.POWDER_SNOW)
                && !state.is(Blocks.SWEET_BERRY_BUSH)
                && !state.is(Blocks.WITHER_ROSE)
                && !state.is(Blocks.CACTUS);
    }

    private static boolean isCoach(BlockState state) {
        return state.getBlock() instanceof StagecoachBlock || state.getBlock() instanceof StagecoachPartBlock;
    }
}
