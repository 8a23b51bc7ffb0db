/*
 * Shows the main menu as a full-screen canvas over a centred splash image and turns keys and taps
 * into one of three choices. paint works out where the items start and pointerPressed reuses that
 * value, so taps map to rows only after a paint. Other code can feed keys through the static
 * keyHandler, which the constructor sets to the newest instance. Play shows one GameScreen, made
 * on first use and then kept; Rate and Exit each show a new RatingAlert.
 */
package com.sensiblemobiles.RoadFighting;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.StatusBar;
import unnamed.GameScreen;
import unnamed.RatingAlert;

/**
 * The main menu: Play, Rate and Exit over the splash image.
 */
public final class GameSession extends Canvas {

    /**
     * Loaded once for all instances; a failed load leaves it null, and paint then shows only the
     * black background.
     */
    public static Image splashImage;
    /** Whether GameScreen draws its touch buttons: where the canvas has pointer events. */
    public static boolean controlsVisible;
    public static GameSession keyHandler;
    private static final String[] ITEMS = {"Play", "Rate", "Exit"};
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private int selected;
    private int itemsTop;
    private GameScreen gameScreen;

    public GameSession() {
        setFullScreenMode(true);
        keyHandler = this;
        controlsVisible = hasPointerEvents();
        if (splashImage == null) {
            try {
                splashImage = Image.createImage("/res/game/splash.png");
            } catch (Exception e) {
            }
        }
    }

    protected final void paint(Graphics g) {
        Road_Fighting.midlet.paintedCanvas = 1;
        int w = getWidth();
        int h = getHeight();
        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);
        if (splashImage != null) {
            g.drawImage(splashImage, w / 2, h / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
        g.setFont(font);
        int rowHeight = font.getHeight() + 6;
        // The items are centred vertically; e.g. height 320 and a font 16 high give rows of 22 and
        // itemsTop 127.
        itemsTop = (h - rowHeight * ITEMS.length) / 2;
        for (int i = 0; i < ITEMS.length; i++) {
            int y = itemsTop + i * rowHeight;
            if (i == selected) {
                g.setColor(0xffcc00);
                g.fillRect(w / 4, y, w / 2, rowHeight - 2);
                g.setColor(0x000000);
            } else {
                g.setColor(0xffffff);
            }
            g.drawString(ITEMS[i], w / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Up and Down move among the items, Fire chooses one; the status bar's exit action chooses
     * Exit.
     */
    public final void handleKey(int key) {
        // The exit action is tested first, so it chooses Exit whatever is selected.
        if (key == StatusBar.ACTION_EXIT) {
            choose(2);
        } else if (key == -1 && selected > 0) {
            selected--;
        } else if (key == -2 && selected < ITEMS.length - 1) {
            selected++;
        } else if (key == -5) {
            choose(selected);
        }
        repaint();
    }

    protected final void keyPressed(int key) {
        handleKey(key);
    }

    protected final void pointerPressed(int x, int y) {
        // Uses the same row height as paint; the y check keeps taps just above itemsTop from
        // truncating to row 0.
        int i = (y - itemsTop) / (font.getHeight() + 6);
        if (y >= itemsTop && i < ITEMS.length) {
            selected = i;
            choose(i);
        }
    }

    private void choose(int item) {
        if (item == 0) {
            if (gameScreen == null) {
                gameScreen = new GameScreen();
            }
            Road_Fighting.display.setCurrent(gameScreen);
        } else if (item == 1) {
            new RatingAlert(Road_Fighting.midlet, "Rate").show(false);
        } else {
            new RatingAlert(Road_Fighting.midlet, "Exit").show(true);
        }
    }
}
