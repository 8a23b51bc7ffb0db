package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The ground: an image fitted to the screen and repeated over the whole world, from (-W, -H) to
 * (2W, 2H), where the car is kept and the camera moves.
 */
public final class Background {

    private Image image;

    public Background() {
        try {
            image = Image.createImage("/res/game/ground.png");
            image = ImageUtil.scale(image, GameScreen.screenWidth, GameScreen.screenHeight);
        } catch (Exception e) {
        }
    }

    public final void paint(Graphics g) {
        int w = GameScreen.screenWidth;
        int h = GameScreen.screenHeight;
        g.setColor(0x3c3c3c);
        g.fillRect(-w, -h, 3 * w, 3 * h);
        if (image != null) {
            for (int x = -w; x < 2 * w; x += w) {
                for (int y = -h; y < 2 * h; y += h) {
                    g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }
}
