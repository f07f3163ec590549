package net.milelor.stagecoach.footprint;

/**
 * The stagecoach footprint, as pure data. All positions are computed in the
 * controller's local frame and rotated around the up axis. Nothing here touches
 * Minecraft, so the maths is unit-testable.
 */
public final class Footprint {

    private Footprint() {}

    /** Index of the controller cell within the footprint's cells. */
    public static final int CONTROLLER = 0;

    /** Number of cells in the footprint. */
    public static final int CELL_COUNT = StagecoachFootprintData.CELLS.length;

    /**
     * Cell {@code index}'s offset from the controller after {@code turns}
     * clockwise (viewed from above) quarter-turns. Returns a fresh {@code {dx, dy, dz}}.
     */
    public static int[] offset(int index, int turns) {
        int[] c = StagecoachFootprintData.CELLS[index];
        int x = c[0];
        int z = c[2];
        for (int i = 0; i < Math.floorMod(turns, 4); i++) {
            int t = x;
            x = -z;
            z = t;
        }
        return new int[]{x, c[1], z};
    }

    /**
     * Cell {@code index}'s boxes after {@code turns} clockwise (viewed from above)
     * quarter-turns. Each returned box is a fresh
     * {@code {minX, minY, minZ, maxX, maxY, maxZ}} in 1/16-block units; the input is
     * not mutated.
     */
    public static int[][] boxes(int index, int turns) {
        int[][] src = StagecoachFootprintData.BOXES[index];
        int[][] out = new int[src.length][];
        for (int i = 0; i < src.length; i++) {
            out[i] = rotateBox(src[i], turns);
        }
        return out;
    }

    /**
     * Rotate an AABB clockwise (viewed from above) {@code turns} quarter-turns
     * about the block's centre. Returns a fresh
     * {@code {minX, minY, minZ, maxX, maxY, maxZ}}; the input is not mutated.
     */
    public static int[] rotateBox(int[] b, int turns) {
        int x1 = b[0];
        int z1 = b[2];
        int x2 = b[3];
        int z2 = b[5];
        for (int i = 0; i < Math.floorMod(turns, 4); i++) {
            int nx1 = 16 - z2;
            int nx2 = 16 - z1;
            int nz1 = x1;
            int nz2 = x2;
            x1 = nx1;
            x2 = nx2;
            z1 = nz1;
            z2 = nz2;
        }
        return new int[]{x1, b[1], z1, x2, b[4], z2};
    }

    /** Render yaw (degrees) for the given number of clockwise quarter-turns. */
    public static float renderYawDegrees(int turns) {
        return 90.0f - 90.0f * Math.floorMod(turns, 4);
    }
}
