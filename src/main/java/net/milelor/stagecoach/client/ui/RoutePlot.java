package net.milelor.stagecoach.client.ui;

/**
 * Projects a route's two endpoints onto a square map widget and joins them with a quadratic
 * Bézier curve, with an arc-length table so points can be placed by distance travelled.
 */
public final class RoutePlot {
    /** Chord count for the arc-length table. */
    private static final int SAMPLES = 64;

    private final double centreX;
    private final double centreZ;
    /** World blocks per map pixel. */
    private final double blocksPerPx;
    private final int size;

    // The three Bézier points in map px: start (a), end (b) and control (c).
    private final double ax;
    private final double az;
    private final double bx;
    private final double bz;
    private final double cx;
    private final double cz;

    /** Cumulative arc length at each sample. */
    private final double[] lengths = new double[SAMPLES + 1];

    /**
     * Fits both endpoints inside the widget, leaving margin (a fraction of size) on each side.
     * bend pushes the curve sideways, in units of 18% of the chord length.
     */
    public RoutePlot(int originX, int originZ, int destX, int destZ, int size, double margin, double bend) {
        this.size = size;
        this.centreX = (originX + destX) / 2.0;
        this.centreZ = (originZ + destZ) / 2.0;
        double span = Math.max(Math.abs(destX - originX), Math.abs(destZ - originZ));
        double usable = size * (1.0 - 2.0 * margin);
        this.blocksPerPx = Math.max(span, 1.0) / usable;

        this.ax = px(originX);
        this.az = pz(originZ);
        this.bx = px(destX);
        this.bz = pz(destZ);
        // The control point is the chord's midpoint, moved perpendicular to the chord.
        double dx = bx - ax;
        double dz = bz - az;
        double len = Math.sqrt(dx * dx + dz * dz);
        double off = bend * 0.18 * len;
        this.cx = (ax + bx) / 2.0 - (len == 0 ? 0 : dz / len * off);
        this.cz = (az + bz) / 2.0 + (len == 0 ? 0 : dx / len * off);

        // Cumulative arc length per sample, so progress can be mapped to distance along the curve.
        double total = 0.0;
        double lastX = ax;
        double lastZ = az;
        for (int i = 1; i <= SAMPLES; i++) {
            double t = (double) i / SAMPLES;
            double x = bezier(ax, cx, bx, t);
            double z = bezier(az, cz, bz, t);
            total += Math.hypot(x - lastX, z - lastZ);
            lengths[i] = total;
            lastX = x;
            lastZ = z;
        }
    }

    /** World x to map px. */
    public double px(double worldX) {
        return size / 2.0 + (worldX - centreX) / blocksPerPx;
    }

    /** World z to map px. */
    public double pz(double worldZ) {
        return size / 2.0 + (worldZ - centreZ) / blocksPerPx;
    }

    /** Whether a map point lies inside the widget, at least pad from each edge. */
    public boolean inside(double x, double z, double pad) {
        return x >= pad && x <= size - pad && z >= pad && z <= size - pad;
    }

    public double length() {
        return lengths[SAMPLES];
    }

    /**
     * The Bézier parameter at the given fraction of the curve's length, found by a linear
     * search in the arc-length table.
     */
    public double paramAt(double progress) {
        double target = Math.max(0.0, Math.min(1.0, progress)) * length();
        int i = 1;
        while (i < SAMPLES && lengths[i] < target) {
            i++;
        }
        double seg = lengths[i] - lengths[i - 1];
        double f = seg <= 0 ? 0 : (target - lengths[i - 1]) / seg;
        return (i - 1 + f) / SAMPLES;
    }

    public double x(double t) {
        return bezier(ax, cx, bx, t);
    }

    public double z(double t) {
        return bezier(az, cz, bz, t);
    }

    /** Degrees clockwise from screen-up (-z). */
    public double heading(double t) {
        double dx = 2.0 * (1.0 - t) * (cx - ax) + 2.0 * t * (bx - cx);
        double dz = 2.0 * (1.0 - t) * (cz - az) + 2.0 * t * (bz - cz);
        if (dx == 0 && dz == 0) {
            return 0;
        }
        return Math.toDegrees(Math.atan2(dx, -dz));
    }

    private static double bezier(double a, double ctl, double b, double t) {
        double u = 1.0 - t;
        return u * u * a + 2.0 * u * t * ctl + t * t * b;
    }
}
