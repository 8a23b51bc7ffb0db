/*
 * Runs an engine-driven screen and blocks the caller until it finishes: launch creates and starts
 * a GameEngine, then waits on a shared lock until wakeUp clears the waiting flag. The single
 * instance paints the engine's track image, stretched to the screen when it is taller than 100
 * pixels, and records where it sits so a pointer press on it opens the address engine.getUrl
 * returns. Keys choose between that link and exiting, and both paths clear running and take down
 * the current display. run either repaints on a fixed 50 ms beat or, when stopped is set, steps
 * through the engine's timeline while running holds.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {

            /**
             * Captured once in the constructor from the canvas size and handed to the GameEngine
             * in launch.
             */
            private static int screenWidth;
            private static int screenHeight;
            private GameEngine engine;
            protected static MIDlet midlet;
            /**
             * Guards waiting; launch waits on it and wakeUp notifies it.
             */
            private static Object lock = new Object();
            private Image trackImage;
            /**
             * Created empty with capacity 2 on each launch and returned only when the engine
             * result is 0 or 3.
             */
            protected Vector result;
            /**
             * offsetX, offsetY, trackWidth and trackHeight are written by paint and read by
             * pointerPressed as the tap target, so before the first paint that target is the
             * single point 0,0.
             */
            private int trackHeight,  trackWidth,  offsetX,  offsetY;
            private int keyState;   // 1 = link selected, 2 = exit selected
            private int pointerX;
            private int pointerY;
            // singleton instance
            private static GameCanvas instance = new GameCanvas();
            /**
             * Static flags read by run: running keeps the timeline loop going, and stopped picks
             * which of the two loops runs.
             */
            static boolean running = false;
            private static boolean waiting = false;
            static boolean stopped = false;

            private GameCanvas() {
                screenWidth = getWidth();
                screenHeight = getHeight();
            }

            public static Vector launch(MIDlet midlet) {

                try {
                    GameCanvas.midlet = midlet;
                    getInstance().result = new Vector(2);

                    stopped = false;
                    // waiting is set before the engine starts so that a wakeUp during start is not
                    // lost: wakeUp clears the flag and the loop below then never waits.
                    waiting = true;

                    (getInstance().engine = new GameEngine(GameCanvas.midlet, screenWidth, screenHeight)).start(false);

                    synchronized (lock) {
                        try {
                            // Waits only while waiting is set: wakeUp may run before this lock is taken.
                            while (waiting) {
                                lock.wait();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Only results 0 and 3 return the vector; any other result, or any exception
                    // thrown inside launch, yields null.
                    if (getInstance().engine.getResult() == 0 || getInstance().engine.getResult() == 3) {
                        return getInstance().result;
                    } else {
                        return null;
                    }

                } catch (Exception e) {
                    return null;
                }
            }

            /**
             * Gets singleton GameCanvas instance.
             * @return GameCanvas instance
             */
            static GameCanvas getInstance() {
                if (instance != null) {
                    return instance;
                } else {
                    instance = new GameCanvas();
                    return instance;
                }
            }

            public final void commandAction(Command c, Displayable d) {
                if (c.getCommandType() == Command.EXIT) {
                    exitGame();
                } else if (c.getCommandType() == Command.OK) {
                    openLink();
                }
            }

            /**
             * Handles OK command of link
             */
            private void openLink() {
                // Clearing running ends the timeline loop in run after its current pass.
                running = false;
                String url = engine.getUrl();
                try {
                    // A true return means the MIDlet must exit before the platform can serve the
                    // request, so it is destroyed. The display is cleared in any case, a refused
                    // request too.
                    if (midlet.platformRequest(url)) {
                        midlet.notifyDestroyed();
                    }
                } catch (ConnectionNotFoundException ex) {
                    ex.printStackTrace();
                }
                closeDisplay();
            }

            /**
             * Handles Exit command
             */
            private static void exitGame() {
                running = false;
                closeDisplay();
            }

            /**
             * Wakes up the caller waiting in launch
             */
            protected static void wakeUp() {
                synchronized (lock) {
                    try {
                        // Notifying before clearing waiting is harmless, because the waiter cannot
                        // resume until this block releases the lock, and it then sees waiting
                        // false and leaves its loop.
                        lock.notify();
                        waiting = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            public final void pointerDragged(int x, int y) {
                pointerX = x;
                pointerY = y;
                repaint();
            }

            /**
             * Paints my view
             * @param g Canvas graphics context
             */
            public final void paint(Graphics g) {
                // storing current clip
                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int width = g.getClipWidth();
                int height = g.getClipHeight();
                int clip[] = {clipX, clipY, width, height};
                // setting clip to whole canvas
                g.setColor(0x00f5f5f5);
                g.setClip(0, 0, getWidth(), getHeight());
                g.fillRect(0, 0, getWidth(), getHeight());

                if (null != getInstance().engine) {
                    // draw track

                    getInstance().trackImage = getInstance().engine.getTrackImage();

                    // A missing track image takes down the current display instead of drawing
                    // anything.
                    if (null != getInstance().trackImage) {

                        trackWidth = getInstance().trackImage.getWidth();
                        trackHeight = getInstance().trackImage.getHeight();


                        // Images taller than 100 pixels are stretched to exactly the screen size
                        // in two nearest-neighbour passes, columns first and then rows; shorter
                        // ones are drawn at their own size.
                        if (trackHeight > 100) {

                            Image srcImage = getInstance().trackImage;

                            Image stretchedImage = null;
                            int srcW, srcH, dstW, dstH;
                            int x, y, xstep, ystep;
                            Graphics gTmp;
                            srcW = srcImage.getWidth();
                            srcH = srcImage.getHeight();
                            dstW = screenWidth;
                            stretchedImage = Image.createImage(dstW, srcH);
                            gTmp = stretchedImage.getGraphics();
                            // xstep is the source width per destination column in 16.16 fixed
                            // point, and x starts half a step in so each column samples the middle
                            // of its source span. Example: srcW 120 and dstW 240 give xstep 32768
                            // (0.5) and x 16384, so columns 0 and 1 both take source column 0 and
                            // columns 2 and 3 take source column 1.
                            xstep = (srcW << 16) / dstW;
                            x = xstep / 2;

                            for (int sx = 0; sx < dstW; sx++) {
                                // A one-pixel-wide clip lets the whole-image draw land only source
                                // column x>>16 in column sx, because the image is shifted left so
                                // that column lines up with sx.
                                gTmp.setClip(sx, 0, 1, srcH);
                                gTmp.drawImage(srcImage, sx - (x >> 16), 0, Graphics.LEFT | Graphics.TOP);
                                x += xstep;
                            }
                            srcImage = stretchedImage;


                            srcW = srcImage.getWidth();
                            srcH = srcImage.getHeight();
                            dstH = screenHeight;
                            stretchedImage = Image.createImage(srcW, dstH);
                            gTmp = stretchedImage.getGraphics();

                            ystep = (srcH << 16) / dstH;
                            y = ystep / 2;
                            for (int sy = 0; sy < dstH; sy++) {
                                gTmp.setClip(0, sy, srcW, 1);
                                gTmp.drawImage(srcImage, 0, sy - (y >> 16), Graphics.LEFT | Graphics.TOP);
                                y += ystep;
                            }

                            trackImage = stretchedImage;
                            trackWidth = trackImage.getWidth();
                            trackHeight = trackImage.getHeight();

                        } else {
                            trackImage = getInstance().trackImage;
                        }



                        // The offsets match the centred draw below and give the image's top-left
                        // corner for hit-testing in pointerPressed.
                        offsetX = (screenWidth - trackWidth) / 2;
                        offsetY = (screenHeight - trackHeight) / 2;
                        g.drawImage(trackImage, (getWidth() >> 1), (getHeight() >> 1), Graphics.VCENTER | Graphics.HCENTER);

                    } else {
                        closeDisplay();
                    }
                }

                // reverting back to previous clip
                g.setClip(clip[0], clip[1], clip[2], clip[3]);

            }

            protected final void pointerPressed(int x, int y) {
                    pointerX = x;
                    pointerY = y;
                    // The hit box includes its right and bottom edges, so it is one pixel wider
                    // and taller than the image.
                    if (pointerX >= offsetX && pointerX <= offsetX + trackWidth && pointerY >= offsetY && pointerY <= offsetY + trackHeight) {
                        openLink();
                    }
                    repaint();

            }

            protected final void pointerReleased(int x, int y) {

                    pointerX = x;
                    pointerY = y;
                    repaint();
            }

            protected final void keyReleased(int keyCode) {
            }

            /**
             * Handling key event
             * @param keyCode key code
             */
            protected final void keyPressed(int keyCode) {

                // LEFT and RIGHT only select; FIRE acts on the selection, and with nothing
                // selected yet (keyState 0) FIRE exits.
                switch (getGameAction(keyCode)) {

                    case Canvas.LEFT:
                        keyState = 2;
                        break;

                    case Canvas.RIGHT:
                        keyState = 1;
                        break;
                    case Canvas.FIRE:
                        if (keyState == 1) {
                            openLink();
                        } else {
                            exitGame();
                        }
                        break;
                }
                repaint();
            }

            /**
             * Closes canvas display
             */
            private static void closeDisplay() {
                Display.getDisplay(midlet).setCurrent(null);
            }

            public final void run() {
                 // With stopped false the thread repaints about every 50 ms for as long as it
                 // runs; the wait on this uses the monitor only as a timed sleep.
                 if (!stopped) {
            while (true) {
              try {
                repaint();
                synchronized (this) {
                  this.wait(50);
                }

              }
              catch (Exception ex) {
                ex.printStackTrace();
              }
            }
          }
          else if (engine != null && getInstance().engine.getTrackImage() != null) {
            // Each pass plays every timeline item in order, repaints and flushes the paint with
            // serviceRepaints, then sleeps for that item's delay; running is checked only between
            // whole passes.
            while (running) {
              for (int i = 0, a = engine.timeline.size(); i < a; i++) {
                engine.play(engine.timeline.getItem(i));
                int delay = engine.timeline.getDelay(i);
                repaint();
                serviceRepaints();
                try {
                  Thread.sleep(delay);
                }
                catch (Exception ex) {
                }

              }

            }
          }
            }
        }
