/*
 * Plays an eight-frame animation at a fixed spot, one frame per draw call, and then holds on the
 * last frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Explosion {

    private int frameIndex = 1, posX, posY, tick;
    private Image frames[];

    public Explosion(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;

        frames = new Image[10];

        try {

            // Only slots 1 to 8 are filled, and slots 0 and 9 are never drawn because frameIndex
            // starts at 1 and stops at 8.
            for (byte i = 1; i < 9; i++) {
                frames[i] = Image.createImage("/res/game/image" + i + ".png");
                frames[i] = ImageUtil.scale(frames[i], ImageUtil.scale(GameScreen.screenWidth, 26), ImageUtil.scale(GameScreen.screenHeight, 16));
            }

        } catch (Exception e) {
        }
    }

    public final void draw(Graphics g) {
        g.drawImage(frames[frameIndex], posX, posY, 0);
        tick++;
        // tick is reset as soon as it reaches 1, so the frame advances on every call until it
        // reaches 8.
        if (tick == 1) {
            tick = 0;

            if (frameIndex < 8) {
                frameIndex++;
            }
        }
    }

    public final int getFrameIndex() {
        return frameIndex;
    }
}
