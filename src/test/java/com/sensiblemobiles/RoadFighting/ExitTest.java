/*
 * Checks that the Exit command on the alert opened from the third main-menu entry stops the
 * MIDlet. After Fire closes the interstitial, two Down presses move the selection from the first
 * entry.
 */
package com.sensiblemobiles.RoadFighting;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameCanvas;

import static com.sensiblemobiles.RoadFighting.Phone.*;

public class ExitTest {

    @Test
    public void exitOnTheRatingAlertStopsTheMidlet() {
        start("Road_Fighting.jad");
        waitFor("the interstitial", () -> current() instanceof GameCanvas);
        press(FIRE);
        waitFor("the main menu", () -> current() == Road_Fighting.midlet.mainCanvas);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitFor("the exit alert", () -> current() instanceof Alert);
        choose("Exit");
        // Stopping is detected once the bridge no longer reports this MIDlet as current.
        waitFor("the MIDlet to stop", () -> MIDletBridge.getCurrentMIDlet() != Road_Fighting.midlet);
    }
}
