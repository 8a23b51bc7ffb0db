/*
 * Builds a pickup sprite whose image is chosen by a type code of 1 to 3 and sized through
 * ImageUtil.scale from the GameScreen dimensions. It is painted centred on the point it was
 * created with, and getType lets callers tell the kinds apart.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Bonus {

        private int posX, posY;
        private byte type;
        private Image image;
        private Sprite sprite;

        public Bonus(int posX, int posY, int type) {
            this.type = (byte) type;
            try {

                if (type == 1) {
                    image = Image.createImage("/res/game/player_power.png");
                } else if (type == 2) {
                    image = Image.createImage("/res/game/image 880.png");
                } else if (type == 3) {
                    image = Image.createImage("/res/game/image 827.png");
                }
                image = ImageUtil.scale(image, ImageUtil.scale(GameScreen.screenWidth, 23), ImageUtil.scale(GameScreen.screenHeight, 14));
                sprite = new Sprite(image);

                // Centres on the given point using the final image size: a 20-pixel-wide image
                // requested at x 100 gets posX 90, its left edge, because the default reference
                // pixel is the top-left corner.
                this.posX = posX - image.getWidth() / 2;
                this.posY = posY - image.getHeight() / 2;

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

        public final byte getType() {
            return type;
        }
    }
