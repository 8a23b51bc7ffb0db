package unnamed;

/**
 * The enemy bike, worth 500 points: smaller than the car.
 */
public final class Motorbike extends Vehicle {

    public Motorbike(int x, int y) {
        super(x, y, "/res/game/bike.png", 14, 10);
    }

    /**
     * The angle of (dx, dy) in radians, from -PI to PI, as atan2.
     */
    public static double angleOf(int dy, int dx) {
        if (dx == 0) {
            return dy > 0 ? Math.PI / 2 : (dy < 0 ? -Math.PI / 2 : 0);
        }
        double a = atan((double) dy / dx);
        if (dx < 0) {
            a += dy >= 0 ? Math.PI : -Math.PI;
        }
        return a;
    }

    /**
     * CLDC has no Math.atan: reduced to |t| <= 1, then a series that converges quickly there.
     */
    private static double atan(double t) {
        if (t > 1 || t < -1) {
            return (t > 0 ? Math.PI / 2 : -Math.PI / 2) - atan(1 / t);
        }
        if (t > 0.4 || t < -0.4) {
            // atan(t) = 2 atan(t / (1 + sqrt(1 + t*t)))
            return 2 * atan(t / (1 + Math.sqrt(1 + t * t)));
        }
        double sum = 0, term = t;
        for (int n = 1; n < 40; n += 2) {
            sum += term / n;
            term = -term * t * t;
        }
        return sum;
    }
}
