package com.sensiblemobiles.RoadFighting;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.assertTrue;

/**
 * Runs the MIDlet in MicroEmulator's headless phone, in this JVM, and works its keys, screen and
 * commands as a player would.
 */
public final class Phone {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Starts the game with the JAD's settings; returns once startApp has run. */
    public static void start(String jad) {
        Headless.main(new String[] {"--appclassloader", "system", Road_Fighting.class.getName(), "--propertiesjad", jad});
        waitFor("the MIDlet", () -> Road_Fighting.midlet != null);
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(Road_Fighting.midlet).getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /** Presses and releases a key, and returns once the event thread has handled both. */
    public static void press(int key) {
        display().keyPressed(key);
        display().keyReleased(key);
        AtomicBoolean handled = new AtomicBoolean();
        Road_Fighting.display.callSerially(() -> handled.set(true));
        waitFor("the key " + key, handled::get);
        pause(100);
    }

    /** Chooses the current screen's command with that label. */
    public static void choose(String label) {
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                display().commandAction(c, current());
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + current());
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            pause(20);
        }
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /** A private field's value: the game keeps its state in them. */
    public static Object get(Object owner, String name) {
        try {
            Field f = field(owner, name);
            return f.get(owner instanceof Class ? null : owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner instanceof Class ? null : owner, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object owner, String name) throws Exception {
        Field f = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
