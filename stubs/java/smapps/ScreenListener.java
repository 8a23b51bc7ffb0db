package smapps;

/**
 * Stand-in for the ad bar SDK's screen listener (outside code that can't be had here): what the
 * status bar calls back on the screen that holds it.
 */
public interface ScreenListener {

    void handleTransition(int action);

    void requestRepaint();
}
