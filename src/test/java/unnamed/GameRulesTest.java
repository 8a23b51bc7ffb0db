/*
 * Each test builds a fresh level-1 GameScreen with its static player painted into an off-screen
 * image. It then places things with the reflection helpers and calls checkCollisions,
 * checkLevelComplete, checkGameOver or paint directly. Sprites are painted before each check
 * because a sprite's position is only set when it is painted. The MIDlet is started once per class
 * so that the emulator is running for these screens.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.sensiblemobiles.RoadFighting.GameMenu;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.sensiblemobiles.RoadFighting.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The game's rules on a GameScreen of its own that is not shown, so that only the test moves
 * things: the loop's checks are called as GameLoopTask calls them.
 */
public class GameRulesTest {

    private GameScreen screen;
    private PlayerCar player;
    /**
     * Graphics of a screen-sized image: painting into it positions the sprites without showing
     * anything.
     */
    private Graphics g;

    @BeforeClass
    public static void startTheMidlet() {
        start("Road_Fighting.jad");
    }

    @Before
    public void newLevelOne() {
        // A new screen per test keeps health, score and the slot arrays from carrying over. player
        // is static and is read back after setLevel.
        screen = new GameScreen();
        screen.setLevel((byte) 1);
        player = (PlayerCar) get(GameScreen.class, "player");
        g = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight).getGraphics();
        // Painted once so that the player's sprite stands at its position before any check.
        player.paint(g, false);
    }

    private int intField(String name) {
        return ((Number) get(screen, name)).intValue();
    }

    /** Drives into the car, backs off at the speed given, and lets the checks see both. */
    private void ram(Car car, int speed) {
        // The car is painted onto the player and checked, then painted 1000 pixels to the right
        // and checked twice with the player's speed set. The damage the ram does depends on that
        // speed.
        car.setX(player.getX());
        car.setY(player.getY());
        car.paint(g);
        screen.checkCollisions();
        car.setX(player.getX() + 1000);
        car.paint(g);
        player.speed = speed;
        screen.checkCollisions();
        screen.checkCollisions();
    }

    @Test
    public void rammingTakesACarsHealthMoreWhenFastAndAWreckScoresAndDrops() {
        // At speed 0 a ram leaves the first car with health 2 and costs the player 5. A second ram
        // at speed 10 wrecks it: the slot is emptied, 100 points are scored, and an explosion and
        // a power-up fill the first slots.
        screen.spawnCars();
        Car car = ((Car[]) get(screen, "cars"))[0];
        ram(car, 0);
        assertEquals(2, ((int[]) get(screen, "carHealth"))[0]);
        assertEquals("contact costs the player 5", 95, intField("health"));
        assertEquals(0, intField("score"));

        ram(car, 10);
        assertNull(((Car[]) get(screen, "cars"))[0]);
        assertEquals(100, intField("score"));
        assertNotNull(((Object[]) get(screen, "explosions"))[0]);
        assertNotNull(((Object[]) get(screen, "powerUps"))[0]);
    }

    /**
     * Puts a power-up of that type on the player and paints it so that its sprite stands there.
     * Collecting it must empty the slot.
     */
    private void pickUp(int type) {
        PowerUp[] powerUps = (PowerUp[]) get(screen, "powerUps");
        powerUps[0] = new PowerUp(player.getX(), player.getY(), type);
        powerUps[0].paint(g);
        screen.checkCollisions();
        assertNull(powerUps[0]);
    }

    @Test
    public void powerUpsAndTheBonusGiveHealthUpTo100NitroAndPoints() {
        set(screen, "health", Byte.valueOf((byte) 95));
        // Health 95 plus type 1 stops at 100; nitro 50 plus type 2 gives 60; type 3 adds 500 to a
        // score of 0.
        pickUp(1);
        assertEquals(100, intField("health"));
        set(screen, "nitro", Byte.valueOf((byte) 50));
        pickUp(2);
        assertEquals(60, intField("nitro"));
        pickUp(3);
        assertEquals(500, intField("score"));

        // The bonus is centred on the player. It takes the score from 500 to 1000 and is removed
        // from the screen.
        Bonus bonus = new Bonus(player.getX() + player.getWidth() / 2, player.getY() + player.getHeight() / 2, 3);
        set(screen, "bonus", bonus);
        bonus.paint(g);
        screen.checkCollisions();
        assertEquals(1000, intField("score"));
        assertNull(get(screen, "bonus"));
    }

    @Test
    public void theBoostPadSpeedsUpAndTheBarrierTurnsTheCar() {
        // Both the boost pad and the barrier sit on the player, so a single check meets both.
        Mine mine = new Mine(player.getX(), player.getY());
        set(screen, "mine", mine);
        mine.paint(g);
        Barrier barrier = new Barrier(player.getX(), player.getY());
        set(screen, "barrier", barrier);
        barrier.paint(g);
        screen.checkCollisions();
        assertEquals(Boolean.TRUE, get(screen, "boosting"));
        // The barrier leaves the player's angle at 88.
        assertEquals(88, player.angle);

        // the barrier, hazard and obstacle are drawn at their share of the screen
        assertEquals(ImageUtil.scale(GameScreen.screenWidth, 44), barrier.getSprite().getWidth());
        assertEquals(ImageUtil.scale(GameScreen.screenHeight, 11), new Hazard(0, 0).getSprite().getHeight());
        // Obstacle reports its width itself, while the others are measured through their sprites.
        assertEquals(ImageUtil.scale(GameScreen.screenWidth, 27), new Obstacle(0, 0).getWidth());
    }

    /**
     * Paints until the state is reached, giving up after 300 frames so a stuck state fails the
     * assertion instead of looping.
     */
    private void paintUntil(int state) {
        for (int i = 0; i < 300 && screen.state != state; i++) {
            screen.paint(g);
        }
        assertEquals(state, screen.state);
    }

    /**
     * Counts the frames painted while the state stays the same, at most 300. A state that never
     * changes gives 300.
     */
    private int paintsIn(int state) {
        int paints = 0;
        for (; paints < 300 && screen.state == state; paints++) {
            screen.paint(g);
        }
        return paints;
    }

    /** Driving on a touch phone holds the arrows' count at 105; the banners still last 120 frames. */
    @Test
    public void afterDrivingThePauseAndLevelCompleteBannersLast120Frames() {
        // State 0 does not end by itself, so this always paints the full 300 frames.
        paintsIn(0); // 300 frames of driving
        // -6 is the left soft key, which pauses.
        screen.keyPressed(-6);
        // 121 means the banner lasts 120 frames, and the state leaves 4 during the 121st paint.
        assertEquals(121, paintsIn(4));
        paintUntil(0);
        paintsIn(0); // 300 frames of driving
        set(screen, "enemiesDestroyed", Byte.valueOf((byte) 4));
        // Four destroyed enemies complete level 1, and its banner uses the same state 4 for as
        // long.
        screen.checkLevelComplete();
        assertEquals(121, paintsIn(4));
    }

    @Test
    public void aClearedLevelLeadsToTheNextWithTheScoreKeptAndTheLastToGameComplete() {
        set(screen, "score", Integer.valueOf(700));
        set(screen, "enemiesDestroyed", Byte.valueOf((byte) 3));
        // Three destroyed is not enough at level 1, so play goes on in state 0.
        screen.checkLevelComplete();
        assertEquals(0, screen.state);
        set(screen, "enemiesDestroyed", Byte.valueOf((byte) 4));
        screen.checkLevelComplete();
        assertEquals(4, screen.state);
        // Once the banner ends, level 2 starts with five cars and a truck. It keeps the 700 points
        // and records level 2 as reached in GameMenu.
        paintUntil(0);
        assertEquals(2, screen.level);
        assertEquals(5, intField("carCount"));
        assertEquals(1, intField("truckCount"));
        assertEquals(700, intField("score"));
        assertEquals(2, ((Integer) get(GameMenu.class, "reached")).intValue());

        // Level 10 needs 19 destroyed and leads to state 6 instead of a next level.
        screen.setLevel((byte) 10);
        set(screen, "enemiesDestroyed", Byte.valueOf((byte) 19));
        screen.checkLevelComplete();
        assertEquals(6, screen.state);
    }

    @Test
    public void healthAtZeroEndsTheGameAndTryAgainRestartsTheLevel() {
        set(screen, "score", Integer.valueOf(300));
        set(screen, "health", Byte.valueOf((byte) 0));
        // Health 0 gives state 5, which paints on into state 3. There -7, the right soft key,
        // restarts level 1 with health 100 and score 0.
        screen.checkGameOver();
        assertEquals(5, screen.state);
        paintUntil(3);
        screen.keyPressed(-7);
        assertEquals(0, screen.state);
        assertEquals(100, intField("health"));
        assertEquals(0, intField("score"));
        assertEquals(1, screen.level);
    }

    @Test
    public void onlyUnlockedLevelsCanBeChosenFromTheLevelMenu() {
        // State 8 is the level menu. Its rows are hit one pixel below their tops: row 1 is level 2
        // and row 2 is level 3.
        screen.state = 8;
        GameMenu menu = (GameMenu) get(screen, "helpMenu");
        int top = ((Integer) get(menu, "top")).intValue();
        int row = ((Integer) get(menu, "rowHeight")).intValue();
        // Level 2 is the highest unlocked, so the press on level 3's row leaves the state at 8.
        GameMenu.setLevel(2);
        menu.pointerPressed(GameScreen.screenWidth / 2, top + 2 * row + 1);
        assertEquals("level 3 is locked", 8, screen.state);
        menu.pointerPressed(GameScreen.screenWidth / 2, top + row + 1);
        assertEquals(0, screen.state);
        assertEquals(2, screen.level);
    }
}
