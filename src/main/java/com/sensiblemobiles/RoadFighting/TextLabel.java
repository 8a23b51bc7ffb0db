package com.sensiblemobiles.RoadFighting;

/**
 * A label's text and place, as GameScreen sets them.
 */
public final class TextLabel {

    private int posX, posY;
    private int offsetX, offsetY;
    private String text;

    public final void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    public final void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
