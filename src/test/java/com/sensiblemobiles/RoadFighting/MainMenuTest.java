/*
 * Drives the main menu in the emulator with one MIDlet shared by the whole class: setup closes the
 * interstitial once, then each test picks an entry by index, checks the screens it opens and
 * returns to the main menu. JUnit does not fix the order of the tests, so each one must end with
 * the main menu showing. The tests read the game's state through its fields and Phone's reflection
 * helpers.
 */
package com.sensiblemobiles.RoadFighting;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

import unnamed.GameCanvas;
import unnamed.GameLoopTask;
import unnamed.GameScreen;

import static com.sensiblemobiles.RoadFighting.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainMenuTest {

    /**
     * Static because class setup fills it before any test runs, and the listener keeps adding to
     * it for the whole class.
     */
    private static final Vector messages = new Vector();

    /** Fire alone closes the interstitial without the link, and the main menu shows. */
    @BeforeClass
    public static void startAndCloseTheInterstitial() {
        Message.addListener((level, title, text, error) -> messages.addElement(text));
        start("Road_Fighting.jad");
        waitFor("the interstitial", () -> current() instanceof GameCanvas);
        press(FIRE);
        waitFor("the main menu", () -> current() == Road_Fighting.midlet.mainCanvas);
        // Only the port and path are matched, so a request to that path on any host fails the
        // check.
        assertFalse(messages.toString().contains("8765/ad"));
    }

    /**
     * Selects an entry counted from the top. The two Up presses undo wherever the last test left
     * the selection, so this relies on two presses reaching the first entry. Then index Down
     * presses walk to the wanted entry.
     */
    private static void menuItem(int index) {
        press(UP);
        press(UP);
        for (int i = 0; i < index; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    @Test
    public void rateRecordsRatedAndBackReturnsToTheMenu() throws Exception {
        menuItem(1);
        waitFor("the rating alert", () -> current() instanceof Alert);
        choose("Rate");
        waitFor("the rating link", () -> messages.toString().contains("comments/add"));
        // Opening with false fails if the store was never created, rather than making an empty
        // one. The rating must be written as the text Rated=Yes in record 1.
        RecordStore store = RecordStore.openRecordStore(AppSettings.STORE, false);
        assertEquals("Rated=Yes", new String(store.getRecord(1), "UTF-8"));
        store.closeRecordStore();
        // Back is taken from the alert that is still current after Rate.
        choose("Back");
        waitFor("the main menu", () -> current() == Road_Fighting.midlet.mainCanvas);
    }

    @Test
    public void playSkipAndLevelOneBringFourCarsThenMapPauseResumeAndBack() {
        menuItem(0);
        waitFor("the title screen", () -> current() instanceof GameScreen);
        GameScreen screen = GameScreen.instance;
        // State 7 is the title screen; the right soft key moves it to 8, and Fire then starts
        // level 1 in state 0.
        assertEquals(7, screen.state);
        press(RIGHT_SOFT);
        assertEquals(8, screen.state);
        press(FIRE);
        assertEquals(0, screen.state);
        assertEquals(1, screen.level);
        // Cars are counted only after the start animation and at least one loop tick. Level 1 must
        // then have four of the car slots filled.
        waitFor("the start animation", () -> screen.startAnimationDone && GameLoopTask.ticks > 0);
        Object[] cars = (Object[]) get(screen, "cars");
        int count = 0;
        for (int i = 0; i < cars.length; i++) {
            count += cars[i] == null ? 0 : 1;
        }
        assertEquals(4, count);

        // player is static in GameScreen, so it is read from the class and not from screen.
        Object player = get(GameScreen.class, "player");
        int y = ((Integer) get(player, "posY")).intValue();
        // Up is held for 300 ms instead of pressed, so the car moves over several ticks. A smaller
        // posY means it went up the screen.
        display().keyPressed(UP);
        pause(300);
        display().keyReleased(UP);
        assertTrue("Up drives the car up the screen", ((Integer) get(player, "posY")).intValue() < y);

        // The '#' key is sent as its character code.
        press('#');
        assertEquals("the minimap shows", Boolean.TRUE, get(screen, "mapVisible"));
        // The left soft key pauses in state 4, and Fire resumes. Resuming is waited for rather
        // than asserted at once.
        press(LEFT_SOFT);
        assertEquals(4, screen.state);
        press(FIRE);
        waitFor("the game to resume", () -> screen.state == 0);
        // The right soft key leaves play for the main menu and puts the state back to 8.
        press(RIGHT_SOFT);
        waitFor("the main menu", () -> current() == Road_Fighting.midlet.mainCanvas);
        assertEquals(8, screen.state);
    }
}
