/*
 * Draws a vertical list of levels and lets the player pick one by keys or by touch, passing the
 * choice to GameScreen.instance.setLevel. The highest unlocked level sits in a static field shared
 * by every menu, so setLevel unlocks levels for all of them. Rows past it are drawn grey with a
 * locked label.
 */
package com.sensiblemobiles.RoadFighting;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.GameScreen;

/**
 * The level menu: the levels reached so far can be chosen, level 1 always.
 */
public final class GameMenu {

    /**
     * Only rises, through setLevel; level 1 is open from the start.
     */
    private static int reached = 1;
    private int width, height, levels;
    private int selected = 1;
    private int top, rowHeight;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public GameMenu(int width, int height, int levels) {
        this.width = width;
        this.height = height;
        this.levels = levels;
        this.top = height / 8;
        // Rows fill the height minus an eighth at top and bottom; e.g. height 320 and 8 levels
        // give top 40 and rowHeight 30. levels must be above zero.
        this.rowHeight = (height - 2 * top) / levels;
    }

    /**
     * Unlocks the levels up to this one.
     */
    public static void setLevel(int level) {
        if (level > reached) {
            reached = level;
        }
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        for (int i = 1; i <= levels; i++) {
            int y = top + (i - 1) * rowHeight;
            if (i == selected) {
                g.setColor(0xffcc00);
                g.fillRect(width / 4, y, width / 2, rowHeight - 1);
                g.setColor(0x000000);
            } else {
                g.setColor(i <= reached ? 0xffffff : 0x808080);
            }
            g.drawString(i <= reached ? "Level " + i : "Level " + i + " (locked)", width / 2, y,
                    Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Up and Down move among the unlocked levels, Fire starts the chosen one.
     */
    public final void keyPressed(int key) {
        if (key == -1 && selected > 1) {
            selected--;
        } else if (key == -2 && selected < reached) {
            selected++;
        } else if (key == -5) {
            GameScreen.instance.setLevel((byte) selected);
        }
    }

    public final void pointerPressed(int x, int y) {
        // E.g. y 100 with top 40 and rowHeight 30 gives level 3. The y check is needed because a
        // tap just above top truncates toward zero to level 1.
        int level = (y - top) / rowHeight + 1;
        if (y >= top && level <= reached) {
            selected = level;
            GameScreen.instance.setLevel((byte) level);
        }
    }
}
