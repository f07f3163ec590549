package net.milelor.stagecoach.footprint;

/**
 * The coach body's cells and collision boxes, facing north (zero turns): one block wide,
 * three long and two tall, with the controller in the middle of the bottom row. North
 * (-z) is the front, where the driver sits. Nothing here touches Minecraft.
 */
public final class StagecoachFootprintData {

    private StagecoachFootprintData() {}

    /** {@code {dx, dy, dz}} of each cell from the controller. Cell 0 is the controller. */
    public static final int[][] CELLS = {
            {0, 0, 0},  // controller, middle of the bottom row
            {0, 0, -1}, // front, bottom
            {0, 0, 1},  // back, bottom
            {0, 1, 0},  // middle, top
            {0, 1, -1}, // front, top
            {0, 1, 1},  // back, top
    };

    /**
     * Per cell, its boxes as {@code {minX, minY, minZ, maxX, maxY, maxZ}} in 1/16-block units:
     * the body rides on its wheels two pixels above the ground and the roof stops short of the
     * top cells' ceiling; the front and back cells end a little inside their block.
     */
    public static final int[][][] BOXES = {
            {{1, 2, 0, 15, 16, 16}},
            {{1, 2, 2, 15, 16, 16}, {3, 0, 4, 13, 2, 12}},
            {{1, 2, 0, 15, 16, 14}, {3, 0, 4, 13, 2, 12}},
            {{1, 0, 0, 15, 12, 16}},
            {{1, 0, 2, 15, 12, 16}},
            {{1, 0, 0, 15, 12, 14}},
    };
}
