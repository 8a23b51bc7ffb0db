package unnamed;

import java.util.TimerTask;

/**
 * The game loop: GameScreen runs it every 30 ms. Each run repaints the screen, whose paint moves
 * and animates everything. While driving, once the start animation is over, it brings the
 * level's enemies on the level's first tick, the obstacles and the bonus every few seconds, and
 * checks collisions, game over and level end.
 */
public final class GameLoopTask extends TimerTask {

    /** Runs since the level's start animation ended; GameScreen zeroes it at each level start. */
    public static int ticks;
    /** Spawn rounds since the level started: one every SPAWN_TICKS runs. */
    public static int spawnRounds;
    private static final int SPAWN_TICKS = 100;
    private GameScreen screen;

    public GameLoopTask(GameScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        try {
            screen.repaint();
            if (screen.state != 0 || !screen.startAnimationDone) {
                return;
            }
            if (ticks == 0) {
                screen.spawnCars();
                screen.spawnTrucks();
                screen.spawnBikes();
            }
            ticks++;
            if (ticks % SPAWN_TICKS == 0) {
                spawnRounds++;
                screen.spawnBarrier();
                screen.spawnHazard();
                screen.spawnMine();
                screen.spawnObstacle();
                screen.spawnBonus();
            }
            screen.checkCollisions();
            screen.checkGameOver();
            screen.checkLevelComplete();
        } catch (Exception e) {
            // a failed run must not end the timer, which would stop the game
        }
    }
}
