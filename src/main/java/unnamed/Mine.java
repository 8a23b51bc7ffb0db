package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The boost pad: driving over it makes GameScreen speed the car up. Its coordinates are its
 * top-left corner.
 */
public final class Mine {

        private int posX, posY;
        private Image image;
        private Sprite sprite;

        public Mine(int x, int y) {
            this.posX = x;
            this.posY = y;
            try {
                image = Image.createImage("/res/game/mine.png");
                image = ImageUtil.scale(image, ImageUtil.scale(GameScreen.screenWidth, 16), ImageUtil.scale(GameScreen.screenHeight, 10));
                sprite = new Sprite(image);
            } catch (Exception e) {
            }
        }

        public final void paint(Graphics g) {
            sprite.setRefPixelPosition(posX, posY);
            sprite.paint(g);
        }

        public final Sprite getSprite() {
            return sprite;
        }
    }
