package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An enemy vehicle: its image, sized as a percentage of the screen, drawn from its top-left
 * corner and turned to face its heading. Car, Truck and Motorbike differ in image and size; the
 * boost pad, Mine, is drawn the same way and never turned.
 */
abstract class Vehicle {

    private int posX, posY;
    private int angle = 90;
    private Image image;
    private Sprite sprite;

    Vehicle(int x, int y, String imageName, int widthPercent, int heightPercent) {
        this.posX = x;
        this.posY = y;
        try {
            image = Image.createImage(imageName);
            image = ImageUtil.scale(image, ImageUtil.scale(GameScreen.screenWidth, widthPercent), ImageUtil.scale(GameScreen.screenHeight, heightPercent));
            sprite = new Sprite(image);
        } catch (Exception e) {
        }
    }

    public final void paint(Graphics g) {
        sprite.setRefPixelPosition(posX, posY);
        sprite.paint(g);
    }

    /**
     * Faces the heading in degrees, 90 being the unrotated image, as PlayerCar does: the image is
     * turned from the unrotated one each time, so turns do not add up.
     */
    public final void setAngle(int heading) {
        if (heading != angle) {
            angle = heading;
            Image turned = ImageUtil.rotate(image, heading - 90);
            sprite.setImage(turned, turned.getWidth(), turned.getHeight());
        }
    }

    public final int getX() {
        return posX;
    }

    public final int getY() {
        return posY;
    }

    public final void setX(int x) {
        posX = x;
    }

    public final void setY(int y) {
        posY = y;
    }

    public final Sprite getSprite() {
        return sprite;
    }
}
