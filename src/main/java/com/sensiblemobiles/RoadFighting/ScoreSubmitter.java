package com.sensiblemobiles.RoadFighting;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

/**
 * Sends a score to the score server named by the JAD setting Score-URL, then tells the answer
 * in an Alert and returns to the next screen.
 */
public final class ScoreSubmitter implements Runnable {

    private Displayable next;
    /** The screen shown when submit was called, which the caller changes right after. */
    private Displayable from;
    private String query;
    private Alert alert;

    public ScoreSubmitter(Displayable next) {
        this.next = next;
    }

    /**
     * Sends in a thread of its own, so the caller goes on at once.
     */
    public final void submit(long score, String name, String id) {
        query = "score=" + score + "&name=" + encode(name) + "&id=" + encode(id);
        from = Road_Fighting.display.getCurrent();
        new Thread(this).start();
    }

    /**
     * In the submitting thread: sends, then has the answer shown in the event thread, once the
     * caller has changed the screen, so that change does not hide the answer.
     */
    public final void run() {
        if (alert != null) {
            if (Road_Fighting.display.getCurrent() == from) {
                Road_Fighting.display.callSerially(this);
            } else {
                Road_Fighting.display.setCurrent(alert, next);
            }
            return;
        }
        String message;
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(Road_Fighting.midlet.getAppProperty("Score-URL") + "?" + query);
            int code = connection.getResponseCode();
            if (code == HttpConnection.HTTP_OK) {
                in = connection.openInputStream();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                int c;
                while ((c = in.read()) != -1) {
                    answer.write(c);
                }
                message = new String(answer.toByteArray(), "UTF-8");
            } else {
                message = "Score not sent: the server answered " + code;
            }
        } catch (Exception e) {
            message = "Score not sent: " + e.getMessage();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
            try {
                connection.close();
            } catch (Exception e) {
            }
        }
        alert = new Alert("Score", message, null, AlertType.INFO);
        Road_Fighting.display.callSerially(this);
    }

    /**
     * URL-encodes the UTF-8 bytes of a value.
     */
    private static String encode(String value) {
        StringBuffer out = new StringBuffer();
        try {
            byte[] bytes = value.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i] & 0xff;
                if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.') {
                    out.append((char) b);
                } else {
                    out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
                }
            }
        } catch (Exception e) {
        }
        return out.toString();
    }
}
