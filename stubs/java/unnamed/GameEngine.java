package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad engine behind the interstitial (outside code that can't be had here): a
 * plain placeholder image as the ad, the link from the JAD setting Ad-URL, an empty timeline.
 * start shows GameCanvas and wakes GameCanvas.launch once the user has opened the link or
 * closed the ad.
 */
public final class GameEngine implements Runnable {

    public Timeline timeline = new Timeline();
    private MIDlet midlet;
    private Image trackImage;
    private int result = 1;

    public GameEngine(MIDlet midlet, int width, int height) {
        this.midlet = midlet;
        try {
            trackImage = Image.createImage(width * 3 / 4, height / 2);
            Graphics g = trackImage.getGraphics();
            g.setColor(0x3060c0);
            g.fillRect(0, 0, width, height);
            g.setColor(0xffffff);
            g.drawString("Ad", width * 3 / 8, height / 4, Graphics.BASELINE | Graphics.HCENTER);
        } catch (Exception e) {
        }
    }

    public final void start(boolean stopped) {
        GameCanvas.running = true;
        if (trackImage != null) {
            result = 0;
            Display.getDisplay(midlet).setCurrent(GameCanvas.getInstance());
            new Thread(GameCanvas.getInstance()).start();
        } else {
            GameCanvas.running = false;
        }
        new Thread(this).start();
    }

    /**
     * Waits until the canvas clears running, then wakes launch.
     */
    public final void run() {
        do {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        } while (GameCanvas.running);
        GameCanvas.wakeUp();
    }

    /** 0 when the ad was shown. */
    public final int getResult() {
        return result;
    }

    public final String getUrl() {
        return midlet.getAppProperty("Ad-URL");
    }

    public final Image getTrackImage() {
        return trackImage;
    }

    public final void play(Object item) {
    }
}
