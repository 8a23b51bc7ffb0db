package unnamed;

/**
 * The enemy car, worth 100 points.
 */
public final class Car extends Vehicle {

    public Car(int x, int y) {
        super(x, y, "/res/game/car.png", 26, 16);
    }
}
