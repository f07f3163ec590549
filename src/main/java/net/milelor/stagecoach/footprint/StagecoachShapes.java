package net.milelor.stagecoach.footprint;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Pure block-state/world-position math for the coach. Precomputes the
 * combined collision shape for each (facing, part). Rotation is integer only:
 * corner coordinates land on whole 1/16-block units, so the boxes never pick
 * up float error.
 */
public final class StagecoachShapes {

    private StagecoachShapes() {}

    /** Collision shape per [rotationTurns][partIndex]. */
    private static final VoxelShape[][] SHAPES = new VoxelShape[4][Footprint.CELL_COUNT];

    static {
        for (int turns = 0; turns < 4; turns++) {
            for (int i = 0; i < Footprint.CELL_COUNT; i++) {
                VoxelShape shape = Shapes.empty();
                for (int[] b : Footprint.boxes(i, turns)) {
                    shape = Shapes.or(shape, Block.box(b[0], b[1], b[2], b[3], b[4], b[5]));
                }
                SHAPES[turns][i] = shape.optimize();
            }
        }
    }

    /** Collision shape of cell {@code index} for the given facing. */
    public static VoxelShape shape(Direction facing, int index) {
        return SHAPES[turns(facing)][index];
    }

    /** Facing to clockwise quarter-turns. */
    public static int turns(Direction facing) {
        return switch (facing) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0; // NORTH and any non-horizontal facing
        };
    }

    /** World position of cell {@code index}, given the controller position and facing. */
    public static BlockPos cellPos(BlockPos controller, Direction facing, int index) {
        int[] o = Footprint.offset(index, turns(facing));
        return controller.offset(o[0], o[1], o[2]);
    }

    /** Position of the controller, given any placed cell's position. */
    public static BlockPos controllerPos(BlockPos partPos, Direction facing, int index) {
        int[] o = Footprint.offset(index, turns(facing));
        return partPos.offset(-o[0], -o[1], -o[2]);
    }
}
