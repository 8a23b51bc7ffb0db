/*
 * Loads one wall image, passes it through ImageUtil.scale with values derived from the GameScreen
 * dimensions, wraps it in a Sprite and paints it at the position fixed at construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Barrier {

        private int posX, posY;
        private Image image;
        private Sprite sprite;

        public Barrier(int x, int y) {
            this.posX = x;
            this.posY = y;
            if (image == null) {
                try {
                    image = Image.createImage("/res/game/wall.png");
                    image = ImageUtil.scale(image, ImageUtil.scale(GameScreen.screenWidth, 44), ImageUtil.scale(GameScreen.screenHeight, 26));
                    sprite = new Sprite(image);
                } catch (Exception e) {
                }
            }
        }

        public final void paint(Graphics g) {
            // The Sprite's reference pixel is left at its default top-left corner, so posX and
            // posY place that corner of the wall.
            sprite.setRefPixelPosition(posX, posY);
            sprite.paint(g);
        }

        public final Sprite getSprite() {
            return sprite;
        }
    }
