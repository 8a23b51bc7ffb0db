package unnamed;

/**
 * The boost pad: driving over it makes GameScreen speed the car up. Its coordinates are its
 * top-left corner.
 */
public final class Mine extends Vehicle {

    public Mine(int x, int y) {
        super(x, y, "/res/game/mine.png", 16, 10);
    }
}
