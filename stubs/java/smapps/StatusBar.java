package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad bar SDK's status bar (outside code that can't be had here): plain top and
 * bottom bars with no ads, and a short plain transition. It opens no ad.
 */
public final class StatusBar {

    public static final int ACTION_EXIT = 1;
    /** How many frames the transition lasts. */
    private static final int TRANSITION_FRAMES = 10;
    private int width, height, barHeight;
    private boolean topSelected, bottomSelected, active;
    private int frame;

    private StatusBar(int width, int height) {
        this.width = width;
        this.height = height;
        this.barHeight = height / 14;
    }

    public static StatusBar create(MIDlet midlet, int width, int height, Canvas canvas, ScreenListener listener, boolean rfwp) {
        return new StatusBar(width, height);
    }

    public final int topHeight() {
        return barHeight;
    }

    public final int bottomHeight() {
        return barHeight;
    }

    public final void draw(Graphics g, int x, int y) {
        g.setColor(topSelected ? 0x5050a0 : 0x202020);
        g.fillRect(x, y, width, barHeight);
        g.setColor(bottomSelected ? 0x5050a0 : 0x202020);
        g.fillRect(x, y + height - barHeight, width, barHeight);
    }

    public final void setKeyState(boolean top, boolean bottom) {
        topSelected = top;
        bottomSelected = bottom;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void keyPressed(int key) {
    }

    public final void pointerPressed(int x, int y) {
    }

    /**
     * Draws one frame of the transition: true while it lasts, then false once, and it starts
     * over on the next call.
     */
    public final boolean drawBar(Graphics g) {
        if (frame == TRANSITION_FRAMES) {
            frame = 0;
            return false;
        }
        frame++;
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        g.setColor(0xffffff);
        g.fillRect(0, height / 2, width * frame / TRANSITION_FRAMES, 4);
        return true;
    }
}
