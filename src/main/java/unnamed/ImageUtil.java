package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Sizes and turns the sprites' images, pixel by pixel through getRGB and createRGBImage, so the
 * alpha channel is kept.
 */
public final class ImageUtil {

    /**
     * A percentage of a value, e.g. 37 percent of a 240 pixel wide screen gives 88.
     */
    public static int scale(int value, int percent) {
        return value * percent / 100;
    }

    /**
     * A copy resized to width x height, each pixel taken from the nearest source pixel.
     */
    public static Image scale(Image src, int width, int height) {
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        int[] in = new int[srcW * srcH];
        src.getRGB(in, 0, srcW, 0, 0, srcW, srcH);
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = (y * srcH / height) * srcW;
            for (int x = 0; x < width; x++) {
                out[y * width + x] = in[row + x * srcW / width];
            }
        }
        return Image.createRGBImage(out, width, height, true);
    }

    /**
     * A copy turned about its centre, positive degrees clockwise on screen. The copy is large
     * enough to hold the turned corners; the pixels around the turned image are transparent.
     */
    public static Image rotate(Image src, int degrees) {
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        int[] in = new int[srcW * srcH];
        src.getRGB(in, 0, srcW, 0, 0, srcW, srcH);
        double cos = Math.cos(Math.toRadians(degrees));
        double sin = Math.sin(Math.toRadians(degrees));
        int width = Math.max(1, (int) Math.ceil(Math.abs(srcW * cos) + Math.abs(srcH * sin) - 0.001));
        int height = Math.max(1, (int) Math.ceil(Math.abs(srcW * sin) + Math.abs(srcH * cos) - 0.001));
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            double dy = y + 0.5 - height / 2.0;
            for (int x = 0; x < width; x++) {
                double dx = x + 0.5 - width / 2.0;
                // each target pixel is turned back by the angle to find its source pixel
                int sx = (int) Math.floor(dx * cos + dy * sin + srcW / 2.0);
                int sy = (int) Math.floor(dy * cos - dx * sin + srcH / 2.0);
                if (sx >= 0 && sx < srcW && sy >= 0 && sy < srcH) {
                    out[y * width + x] = in[sy * srcW + sx];
                }
            }
        }
        return Image.createRGBImage(out, width, height, true);
    }
}
