package net.milelor.stagecoach.travel;

import net.milelor.stagecoach.config.StagecoachConfig;

/** Pure fare and travel-time arithmetic - no world access. */
public final class TravelMath {
    private TravelMath() {}

    /**
     * Height is ignored; only x and z count.
     */
    public static double horizontalDistance(int x1, int z1, int x2, int z2) {
        double dx = x2 - x1;
        double dz = z2 - z1;
        return Math.sqrt(dx * dx + dz * dz);
    }

    public static int cost(double distance, StagecoachConfig c) {
        return price(distance, c.baseCost, c.blocksPerLevel, c.maxCost);
    }

    /** The item fare: its own base cost and blocks per item, capped at {@code maxItemCost}. */
    public static int itemCost(double distance, StagecoachConfig c) {
        return price(distance, c.itemBaseCost, c.blocksPerItem, c.maxItemCost);
    }

    private static int price(double distance, int base, int blocksPerUnit, int max) {
        // Base 2, distance 250, 100 blocks per unit: ceil(2.5) = 3, fare 5.
        long raw = base + (long) Math.ceil(distance / blocksPerUnit);
        return (int) Math.min(raw, max);
    }

    /** The uncapped fare, in items or in levels. */
    public static long rawCost(double distance, StagecoachConfig c, boolean items) {
        return items
                ? c.itemBaseCost + (long) Math.ceil(distance / c.blocksPerItem)
                : c.baseCost + (long) Math.ceil(distance / c.blocksPerLevel);
    }

    /**
     * The raw price times {@code multiplier}, rounded up and clamped to {@code 0..max}. Free
     * stays free: no multiplier turns zero into a charge.
     */
    public static int fare(long raw, double multiplier, int max) {
        // 100 × 0.07 gives 7.000000000000001, which would round up to 8; the epsilon keeps it at
        // 7.
        double v = Math.ceil(raw * multiplier - 1.0e-9); // epsilon so an integral product isn't pushed up a whole unit
        // Clamped before the cast, so the int is always within 0..max; a negative multiplier gives
        // 0.
        return (int) Math.max(0, Math.min(v, max));
    }

    /** True when a distance limit is set and the leg is longer than it. */
    public static boolean tooFar(double distance, StagecoachConfig c) {
        return c.maxDistance > 0 && distance > c.maxDistance;
    }

    /**
     * The share of {@code paid} given back: all of it from 100 percent up, nothing for a percent
     * or amount of zero or less. The multiplication is done in long so it cannot overflow.
     */
    public static int refundShare(int paid, int percent) {
        if (percent >= 100) return paid;
        if (percent <= 0 || paid <= 0) return 0;
        // Rounds down: 7 paid at 50 percent returns 3.
        return (int) ((long) paid * percent / 100);
    }

    public static double seconds(double distance, StagecoachConfig c) {
        double s = distance / c.blocksPerSecond;
        // The minimum is applied last, so it wins if it exceeds the maximum.
        return Math.max(c.minTravelSeconds, Math.min(c.maxTravelSeconds, s));
    }

    public static int ticks(double distance, StagecoachConfig c) {
        // 20 ticks per second, rounded up: 2.01 s gives 41 ticks.
        return (int) Math.ceil(seconds(distance, c) * 20);
    }

    /** Render a duration the way a departure board would: {@code 2:05}. */
    public static String clock(long ticks) {
        // Partial seconds round up: 21 ticks shows 0:02, and 2500 ticks is 125 s, shown as 2:05.
        long secs = Math.max(0, (ticks + 19) / 20);
        return (secs / 60) + ":" + (secs % 60 < 10 ? "0" : "") + (secs % 60);
    }
}
