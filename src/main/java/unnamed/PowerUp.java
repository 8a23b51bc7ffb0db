/*
 * Creates a pickup sprite whose image is chosen by a type code of 1 to 3 and sized through
 * ImageUtil.scale from the GameScreen dimensions. It is painted with its top-left corner at the
 * given point, and getType reports which kind it is.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PowerUp {

        private int posX, posY;
        private byte type;
        private Image image;
        private Sprite sprite;

        public PowerUp(int x, int y, int type) {
            // Unlike Bonus, the position is not shifted by half the image size, so x and y are the
            // top-left corner rather than the centre.
            this.posX = x;
            this.posY = y;
            this.type = (byte) type;

            try {
                if (type == 1) {
                    image = Image.createImage("/res/game/image 779.png");
                } else if (type == 2) {
                    image = Image.createImage("/res/game/image 811.png");
                } else if (type == 3) {
                    image = Image.createImage("/res/game/image 852.png");
                }
                image = ImageUtil.scale(image, ImageUtil.scale(GameScreen.screenWidth, 21), ImageUtil.scale(GameScreen.screenHeight, 12));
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

        public final byte getType() {
            return type;
        }
    }
