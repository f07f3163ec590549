package net.milelor.stagecoach.travel;

/**
 * Deterministic derivations from the world seed for the travel landscape:
 * the hills, the trees and the road furniture.
 */
public final class Landscape {
    private Landscape() {
    }

    /** Layers of hill noise. */
    public static final int LAYER_FAR_HILLS = 1;
    public static final int LAYER_NEAR_HILLS = 2;

    /** Trees and road furniture, laid out per fixed-size cell of journey. */
    public static final int LAYER_TREES = 3;
    public static final int LAYER_ROAD = 4;

    /** World-blocks of journey per tree cell. */
    public static final int TREE_CELL = 34;

    /** World-blocks of road per furniture slot. */
    public static final int POST_CELL = 26;

    /** A stateless splitmix64 hash. */
    public static long hash(long seed, int layer, long cell) {
        long z = seed ^ (layer * 0x9E3779B97F4A7C15L) ^ (cell * 0xC2B2AE3D27D4EB4FL);
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /** Deterministic [0,1) from the hash. */
    public static double unit(long seed, int layer, long cell) {
        return (hash(seed, layer, cell) >>> 11) * (1.0 / (1L << 53));
    }

    /**
     * Smooth 1D value noise in [0,1], sampled along the journey axis.
     * {@code x} is distance along the road, {@code wavelength} sets the
     * horizontal scale of one hill in world-blocks.
     */
    public static double hill(long seed, int layer, double x, double wavelength) {
        // Two octaves: a long swell plus a shorter wavelength's ridging on top.
        double broad = valueNoise(seed, layer, x / wavelength);
        double fine = valueNoise(seed, layer + 100, x / (wavelength * 0.5));
        return (broad * 2.0 + fine) / 3.0;
    }

    /** 1D value noise: hashed lattice values, cosine-interpolated. */
    private static double valueNoise(long seed, int layer, double t) {
        long cell = (long) Math.floor(t);
        double frac = t - cell;
        double eased = (1.0 - Math.cos(frac * Math.PI)) * 0.5;
        double a = unit(seed, layer, cell);
        double b = unit(seed, layer, cell + 1);
        return a + (b - a) * eased;
    }

    // --- trees -----------------------------------------------------------

    /** One cell roots at most one tree; about 68% of cells have a tree. */
    public static boolean hasTree(long seed, long cell) {
        return unit(seed, LAYER_TREES, cell * 4) < 0.68;
    }

    /** Lateral offset from the near roadside line, blocks, in [0,17). */
    public static int treeOffset(long seed, long cell) {
        return (int) (unit(seed, LAYER_TREES, cell * 4 + 1) * 17.0);
    }

    /** 0 = broadleaf, 1 = dark conifer, 2 = sapling/bush. */
    public static int treeKind(long seed, long cell) {
        double v = unit(seed, LAYER_TREES, cell * 4 + 2);
        return v < 0.45 ? 0 : v < 0.8 ? 1 : 2;
    }

    /** Tree height in [26,46). */
    public static int treeHeight(long seed, long cell) {
        return 26 + (int) (unit(seed, LAYER_TREES, cell * 4 + 3) * 20.0);
    }

    // --- road furniture and scatter scenery --------------------------------

    /** What sits in a roadside cell: 0 nothing, 1 scatter scenery, 2 an upright post. */
    public static int roadside(long seed, long cell) {
        double roll = unit(seed, LAYER_ROAD, cell);
        return roll < 0.06 ? 2 : roll < 0.36 ? 1 : 0;
    }

    /** Lateral offset within a roadside cell, blocks, in [0,20). */
    public static int roadsideOffset(long seed, long cell) {
        return (int) (unit(seed, LAYER_ROAD, cell + 7_777_777) * 20.0);
    }

    /** Surface variation for a stretch of road: 0 plain, 1 worn, 2 cobble. */
    public static int roadTile(long seed, long tile) {
        double v = unit(seed, LAYER_ROAD, tile * 3 + 11);
        return v < 0.08 ? 1 : v < 0.12 ? 2 : 0;
    }
}
