/*
 * Steers and moves the car. handleKey and handleKeyReleased set the turn, throttle and brake
 * flags, and each paint call draws the current frame and the line sprite and then applies those
 * flags. Turning recomputes every frame of both sets and the line by passing the unturned
 * originals to ImageUtil.rotate with angle minus 90. The throttle and brake set speed to 5 or -5,
 * and the position is clamped to a band reaching about one screen beyond each edge. A flag's
 * effect shows on the next paint, because the position moves before drawing while angle and speed
 * change after it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Car drawn from three frames, normal or alternate set, plus a line sprite. Each paint call moves
 * it by speed along angle.
 */
public final class PlayerCar {

            private int posX, posY, screenHeight, screenWidth;
            /**
             * A mirror of the position: paint adds each step here while subtracting the same step
             * from posX and posY.
             */
            private int centerX, centerY;
            private byte tick, frameIndex = 0;
            private Image frames[], rotatedFrames[];
            private Sprite[] sprites;
            private boolean turningLeft, turningRight, accelerating, braking;
            private Image lineImage, rotatedLine;
            private Sprite lineSprite;
            private Image[] altFrames;
            private Image[] rotatedAltFrames;
            private Sprite[] altSprites;
            /**
             * Degrees, kept between 0 and 360 in steps of 10; at 90 the frames are drawn unturned.
             */
            int angle = 90;
            int speed = 0;
            private static int dx, dy;

            public PlayerCar(GameScreen screen) {

                frames = new Image[4];
                rotatedFrames = new Image[4];
                sprites = new Sprite[4];

                // alternate car frames
                altFrames = new Image[4];
                rotatedAltFrames = new Image[4];
                altSprites = new Sprite[4];

                screenWidth = screen.getWidth();
                screenHeight = screen.getHeight();

                try {

                    for (byte i = 0; i < 3; i++) {

                        frames[i] = Image.createImage("/res/game/cr" + (i + 1) + ".png");
                        frames[i] = ImageUtil.scale(frames[i], ImageUtil.scale(GameScreen.screenWidth, 37), ImageUtil.scale(GameScreen.screenHeight, 22));
                        rotatedFrames[i] = frames[i];
                        sprites[i] = new Sprite(rotatedFrames[i]);

                        // alternate car frames
                        altFrames[i] = Image.createImage("/res/game/tcar" + (i + 1) + ".png");
                        altFrames[i] = ImageUtil.scale(altFrames[i], ImageUtil.scale(GameScreen.screenWidth, 37), ImageUtil.scale(GameScreen.screenHeight, 22));
                        rotatedAltFrames[i] = altFrames[i];
                        altSprites[i] = new Sprite(rotatedAltFrames[i]);

                    }

                    lineImage = Image.createImage("/res/game/line.png");
                    lineImage = ImageUtil.scale(lineImage, ImageUtil.scale(GameScreen.screenWidth, 37), ImageUtil.scale(GameScreen.screenHeight, 22));
                    rotatedLine = lineImage;
                    lineSprite = new Sprite(rotatedLine);

                    // Places the car's top-left corner so the unturned first frame sits
                    // mid-screen; if any load throws, posX and posY stay 0.
                    posX = screenWidth / 2 - frames[0].getWidth() / 2;
                    posY = screenHeight / 2 - frames[0].getHeight() / 2;

                } catch (Exception e) {
                }
                centerX = screenWidth / 2;
                centerY = screenHeight / 2;
            }

            private boolean useAlt=false;

            public final void paint(Graphics g,boolean alt) {

                this.useAlt=alt;

                // The step is speed along the heading, truncated to int. Example: angle 90 and
                // speed 5 give dx 0 and dy 5, so posY falls by 5 and the car moves up; speed -5
                // reverses it.
                dx = (int) (speed * Math.cos(Math.toRadians(angle)));
                dy = (int) (speed * Math.sin(Math.toRadians(angle)));

                posX -= dx;
                centerX += dx;

                posY -= dy;
                centerY += dy;

                if(!useAlt){
                    this.sprites[frameIndex].setRefPixelPosition(posX, posY);
                    this.sprites[frameIndex].paint(g);

                    // The normal set animates only while the throttle flag is on, cycling frames 1
                    // and 2 every third paint; frame 0 returns only when a throttle or brake
                    // release resets it.
                    if (accelerating) {
                    tick++;

                    if (tick == 3) {
                        tick = 0;
                        // change Car Frames
                        if (frameIndex < 2) {
                            frameIndex++;
                        } else {
                            frameIndex = 1;
                        }
                    }         }
         }else{
                    altSprites[frameIndex].setRefPixelPosition(posX, posY);
                    altSprites[frameIndex].paint(g);
                    // The alternate set animates on every paint whatever the flags, cycling 0, 1,
                    // 2 every third paint.
                    tick++;

                    if (tick == 3) {
                        tick = 0;
                        // change Car Frames
                        if (frameIndex < 2) {
                            frameIndex++;
                        } else {
                            frameIndex = 0;
                        }
                    }
         }


                lineSprite.setRefPixelPosition(posX, posY);
                lineSprite.paint(g);

                // Each turning paint changes angle by 10 with wrap: turning left from 0 gives -10,
                // which becomes 360, and turning right from 360 gives 370, which becomes 0.
                if (turningLeft) {
                    angle -= 10;
                    if (angle < 0) {
                        angle = 360;
                    }

                    // CAR
                    for (byte i = 0; i < 3; i++) {
                        // Starting from the original frames each time keeps earlier turns from
                        // feeding into this one; setImage takes the new image's full size as the
                        // single frame size, since that size may differ from the original.
                        rotatedFrames[i] = ImageUtil.rotate(frames[i], (angle - 90));
                        sprites[i].setImage(rotatedFrames[i], rotatedFrames[i].getWidth(), rotatedFrames[i].getHeight());
                        rotatedAltFrames[i] = ImageUtil.rotate(altFrames[i], (angle - 90));
                        altSprites[i].setImage(rotatedAltFrames[i], rotatedAltFrames[i].getWidth(), rotatedAltFrames[i].getHeight());
                    }
                    // LINE
                    rotatedLine = ImageUtil.rotate(lineImage, (angle - 90));
                    lineSprite.setImage(rotatedLine, rotatedLine.getWidth(), rotatedLine.getHeight());

                }

                if (turningRight) {
                    angle += 10;
                    if (angle > 360) {
                        angle = 0;
                    }
                    // CAR
                    for (byte i = 0; i < 3; i++) {
                        rotatedFrames[i] = ImageUtil.rotate(frames[i], (angle - 90));
                        sprites[i].setImage(rotatedFrames[i], rotatedFrames[i].getWidth(), rotatedFrames[i].getHeight());
                        rotatedAltFrames[i] = ImageUtil.rotate(altFrames[i], (angle - 90));
                        altSprites[i].setImage(rotatedAltFrames[i], rotatedAltFrames[i].getWidth(), rotatedAltFrames[i].getHeight());
                    }

                    // LINE
                    rotatedLine = ImageUtil.rotate(lineImage, (angle - 90));
                    lineSprite.setImage(rotatedLine, rotatedLine.getWidth(), rotatedLine.getHeight());
                }

                // Braking is applied before the throttle, so if both flags are set the throttle's
                // speed of 5 wins.
                if (braking) {
                    speed = -5;
                }

                if (accelerating) {
                    speed = 5;
                }

                // check position

                if (posY > (screenHeight * 2) - frames[0].getHeight()) {
                    // Both clamps use the unturned first frame's size: posY is held between
                    // -screenHeight and twice screenHeight minus that height, and posX likewise
                    // with widths. Example: a 320-high screen and a 40-high frame allow posY from
                    // -320 to 600.
                    posY = ((screenHeight * 2) - frames[0].getHeight());
                }
                if (posY < -(screenHeight)) {
                    posY = -(screenHeight);
                }

                if (posX > (screenWidth * 2) - frames[0].getWidth()) {
                    posX = ((screenWidth * 2) - frames[0].getWidth());
                }
                if (posX < -(screenWidth)) {
                    posX = -(screenWidth);
                }

            }

            // raw key codes: -3 turns left, -4 turns right, -1 accelerates, -2 brakes
            public final void handleKey(int code) {
                // Each press sets one flag and returns, and flags from earlier presses stay set
                // until any key is released.
                if (code == -3) {
                    turningLeft = true;
                    return;
                }

                if (code == -4) {
                    turningRight = true;
                    return;
                }

                if (code == -1) {
                    accelerating = true;
                    return;
                }

                if (code == -2) {
                    braking = true;
                    return;
                }

            }

            protected final void handleKeyReleased(int code) {

                // Any release clears every flag, so letting go of a turn key while still holding
                // the throttle also stops the animation, though speed keeps its last value until a
                // throttle or brake release zeroes it.
                turningLeft = false;
                turningRight = false;
                accelerating = false;
                braking = false;

                if (code == -1 || code == -2) {
                    speed = 0;
                    frameIndex = 0;
                }

            }

            public final int getX() {
                return posX;
            }

            public final int getY() {
                return posY;
            }

            /**
             * Returns the sprite from the set chosen by the last paint call.
             */
            public final Sprite getSprite() {
                if(!useAlt){
                    return sprites[frameIndex];
                }else{
                    return altSprites[frameIndex];
            }
            }

            public final Sprite getLineSprite() {
                return lineSprite;
            }

            /**
             * Sizes come from the unturned normal frame, not the turned sprite, so they stay the
             * same while the car turns.
             */
            public final int getWidth() {
                return frames[frameIndex].getWidth();
            }

            public final int getHeight() {
                return frames[frameIndex].getHeight();
            }
        }
