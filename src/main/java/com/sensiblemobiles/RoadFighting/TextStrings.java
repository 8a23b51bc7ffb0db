package com.sensiblemobiles.RoadFighting;

/**
 * The texts that the game shows.
 */
public final class TextStrings {

    /** The intro shown over the splash before the level menu. */
    public static String titleText = "Enemy cars, trucks and bikes are out to run you off the road. "
            + "Ram every one of them to destroy it and clear the level. "
            + "Up drives, Down brakes, Left and Right steer, Fire burns nitro. "
            + "Pick up what a wreck leaves behind for health, nitro and points.";
}
