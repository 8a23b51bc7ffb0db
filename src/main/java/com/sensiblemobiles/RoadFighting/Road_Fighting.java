package com.sensiblemobiles.RoadFighting;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The MIDlet: shows the interstitial, then the main menu.
 */
public final class Road_Fighting extends MIDlet implements Runnable {

    public static Road_Fighting midlet;
    public static Display display;
    /** The one device that gets a BACK command in place of the on-screen back and skip images. */
    public static boolean is_501;
    public static boolean isRFWP;
    /** 1 while the main canvas is painted, 2 while GameScreen is. */
    public int paintedCanvas;
    public GameSession mainCanvas;

    protected final void startApp() {
        if (midlet == this) {
            // resumed: show again what was current
            Displayable current = display.getCurrent();
            if (current != null) {
                display.setCurrent(current);
            }
            return;
        }
        midlet = this;
        display = Display.getDisplay(this);
        String platform = System.getProperty("microedition.platform");
        is_501 = platform != null && platform.indexOf("501") >= 0;
        mainCanvas = new GameSession();
        // the interstitial blocks until it is closed, so it must not hold the event thread
        new Thread(this).start();
    }

    public final void run() {
        GameCanvas.launch(this);
        callMainCanvas();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    public final void callMainCanvas() {
        display.setCurrent(mainCanvas);
    }

    public final void midpStop() {
        destroyApp(true);
        notifyDestroyed();
    }
}
