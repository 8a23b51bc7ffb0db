/*
 * Checks that Right then Fire on the interstitial makes the game request the ad link, and that the
 * main menu follows. The request is seen through the messages MicroEmulator reports to listeners.
 */
package com.sensiblemobiles.RoadFighting;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

import unnamed.GameCanvas;

import static com.sensiblemobiles.RoadFighting.Phone.*;
import static org.junit.Assert.assertTrue;

public class InterstitialTest {

    @Test
    public void rightThenFireOpensTheLinkAndTheMainMenuFollows() {
        final Vector messages = new Vector();
        // Every message text is kept, so the later wait can find the link anywhere in the list's
        // text.
        Message.addListener((level, title, text, error) -> messages.addElement(text));
        start("Road_Fighting.jad");
        waitFor("the interstitial", () -> current() instanceof GameCanvas);
        press(RIGHT);
        press(FIRE);
        waitFor("the link request", () -> messages.toString().contains("http://localhost:8765/ad"));
        waitFor("the main menu", () -> current() == Road_Fighting.midlet.mainCanvas);
    }
}
