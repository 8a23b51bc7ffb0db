/*
 * Shows a modal alert asking the user to rate the app, offering Rate plus either Exit or Back, and
 * reacts to the choice. Rate hands a fixed web address to the platform and records the outcome
 * under the "Rated" setting, Exit stops the midlet, and Back returns to the main canvas.
 */
package unnamed;

import com.sensiblemobiles.RoadFighting.AppSettings;
import com.sensiblemobiles.RoadFighting.Road_Fighting;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * This class is used for AlertScreen
 */
public final class RatingAlert implements CommandListener {

    private String message = "";
    private Command rateCommand;
    private Command exitCommand;
    private Command backCommand;
    private Road_Fighting midlet;
    /**
     * Set by show; it decides which second command appears and whether Rate ends or pauses the
     * midlet.
     */
    private boolean exitable = true;

    /**
     * This is the constructor which sets two parameters
     * @param midlet Road_Fighting
     * @param message String used as the alert title
     */
    public RatingAlert(Road_Fighting midlet, String message) {
        this.message = message;
        this.midlet = midlet;
    }

    /**
     * This is the show method which set the screens
     */
    public final void show(boolean exitable) {
        this.exitable = exitable;
        Alert alert = new Alert(message);
        alert.setString("Why not send love to us by rating.");
        // FOREVER keeps the alert up until a command is chosen.
        alert.setTimeout(Alert.FOREVER);
        rateCommand = new Command("Rate", Command.OK, 1);
        if (exitable) {
            exitCommand = new Command("Exit", Command.EXIT, 2);
        } else {
            // Both choices use type EXIT, so commandAction tells them apart by object identity,
            // not by type.
            backCommand = new Command("Back", Command.EXIT, 2);
        }
        alert.addCommand(rateCommand);
        if (exitable) {
            alert.addCommand(exitCommand);
        } else {
            alert.addCommand(backCommand);
        }
        alert.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(alert);
    }

    /**
     * This the command action method which perform action to command
     * @param c Command
     * @param d Displayable
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == rateCommand) {
            try {
                // The return value is true when the midlet must exit before the platform can
                // handle the request.
                boolean mustExit = midlet.platformRequest("http://store.ovi.mobi/content/APP_ID/comments/add");
                if (exitable) {
                    if (mustExit) {
                        midlet.notifyDestroyed();
                    } else {
                        midlet.notifyPaused();
                    }
                }
                // This line is reached after notifyDestroyed or notifyPaused too, so "Yes" is
                // written whatever the return value was, unless the request threw.
                AppSettings.put("Rated", "Yes");
            } catch (ConnectionNotFoundException cnfe) {
                AppSettings.put("Rated", "No");
            } catch (Exception ex) {
                AppSettings.put("Rated", "No");
            }
        } else {
            if (c == exitCommand) {
                midlet.midpStop();
            } else if (c == backCommand) {
                Road_Fighting.midlet.callMainCanvas();
            }
        }
    }
}
