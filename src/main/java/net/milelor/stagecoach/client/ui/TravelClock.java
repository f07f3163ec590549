package net.milelor.stagecoach.client.ui;

/** Turns the server's sampled route progress into a smooth value for the HUD. */
public final class TravelClock {

    /** Nanoseconds per server tick (20 TPS). */
    private static final double NANOS_PER_TICK = 50_000_000.0;

    /** Past this much drift the clock snaps rather than chases. */
    private static final double SNAP_TICKS = 40.0;

    /** How hard each sample nudges the anchor back towards the server's time. */
    private static final double LEAN = 0.05;

    private boolean started;
    private long anchorNanos;
    private double anchorTicks;
    private double shown;

    /**
     * The smoothed route time for clock-reading instant {@code nowNanos}, given
     * the server's own sample of its route time (in ticks) taken at that
     * moment. The returned value never moves backwards unless the clock snaps.
     */
    public double elapsed(long nowNanos, double serverTicks) {
        if (!started) {
            return snap(nowNanos, serverTicks);
        }
        double local = anchorTicks + (nowNanos - anchorNanos) / NANOS_PER_TICK;
        double drift = serverTicks - local;
        if (Math.abs(drift) > SNAP_TICKS) {
            // Too far off to chase: jump straight to the server's time.
            return snap(nowNanos, serverTicks);
        }
        // Hand part of the drift back, so each sample only nudges the clock.
        anchorTicks += drift * LEAN;
        shown = Math.max(shown, anchorTicks + (nowNanos - anchorNanos) / NANOS_PER_TICK);
        return shown;
    }

    private double snap(long nowNanos, double serverTicks) {
        started = true;
        anchorNanos = nowNanos;
        anchorTicks = serverTicks;
        shown = serverTicks;
        return serverTicks;
    }
}
