/*
 * Holds an obstacle: it loads an image sized through ImageUtil.scale into a Sprite and paints it
 * at a fixed position. It also exposes that position and the sprite's size, so other code can
 * place things relative to it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Obstacle {

        private int posX, posY;
        private Image image;
        private Sprite sprite;

        public Obstacle(int x, int y) {
            this.posX = x;
            this.posY = y;
            if (image == null) {
                try {
                    image = Image.createImage("/res/game/tree1.png");
                    // The image ImageUtil.scale returns becomes the sprite's single frame, so the
                    // sprite's width and height follow from it.
                    image = ImageUtil.scale(image, ImageUtil.scale(GameScreen.screenWidth, 27), ImageUtil.scale(GameScreen.screenHeight, 16));
                    sprite = new Sprite(image);
                } catch (Exception e) {
                }
            }
        }

        public final void paint(Graphics g) {
            sprite.setRefPixelPosition(posX, posY);
            sprite.paint(g);
        }

        public final Sprite getSprite() {
            return sprite;
        }

        public final int getX() {
            // posX and posY are the sprite's top-left corner, because the default reference pixel
            // is never moved.
            return posX;
        }

        public final int getY() {
            return posY;
        }

        /**
         * The drawn size: the sprite's, which GameScreen.spawnBonus uses to find the centre.
         */
        public final int getWidth() {
            return sprite.getWidth();
        }

        public final int getHeight() {
            return sprite.getHeight();
        }
    }
