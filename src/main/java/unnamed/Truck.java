package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * The enemy truck, worth 300 points: larger than the car. It also holds the helpers that
 * GameScreen wraps its text and draws its random numbers with.
 */
public final class Truck extends Vehicle {

    private static Random random = new Random();

    public Truck(int x, int y) {
        super(x, y, "/res/game/truck.png", 34, 22);
    }

    /**
     * The text broken at spaces into lines no wider than width in the font. A single word wider
     * than that stands on a line of its own.
     */
    public static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            start = end + 1;
            if (word.length() == 0) {
                continue;
            }
            String longer = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && font.stringWidth(longer) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = longer;
            }
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * A random number from a, included, towards b, excluded, whichever of the two is larger:
     * (1, 4) gives 1, 2 or 3, and (-200, -300) gives -200 down to -299.
     */
    public static int randomRange(int a, int b) {
        if (a == b) {
            return a;
        }
        int r = random.nextInt(Math.abs(b - a));
        return b > a ? a + r : a - r;
    }
}
