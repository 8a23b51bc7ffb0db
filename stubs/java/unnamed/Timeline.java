package unnamed;

import java.util.Vector;

/**
 * Stand-in for the ad engine's timeline (outside code that can't be had here): the items the
 * engine plays in turn, each with its delay in milliseconds. The stand-in's stays empty.
 */
public final class Timeline {

    private Vector items = new Vector();
    private Vector delays = new Vector();

    public final int size() {
        return items.size();
    }

    public final Object getItem(int i) {
        return items.elementAt(i);
    }

    public final int getDelay(int i) {
        return ((Integer) delays.elementAt(i)).intValue();
    }
}
