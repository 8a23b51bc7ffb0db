/*
 * Starts a score server on a free port and copies the JAD to a temporary file with its score URL
 * pointed at that port. It then starts the game from the copy and enters play. Each round forces
 * the game-over state, opens the name form and reads the alert that shows the server's answer; the
 * last round stops the server to get the failure message. One MIDlet and one server serve every
 * round, and the server keeps every score, so each rank depends on the scores sent before it.
 */
package unnamed;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import com.sensiblemobiles.RoadFighting.Road_Fighting;
import com.sensiblemobiles.RoadFighting.ScoreSubmitter;
import com.sun.net.httpserver.HttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import scoreserver.ScoreServer;

import static com.sensiblemobiles.RoadFighting.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Game over, then the name form: Ok sends the score to the score server on this machine, whose
 * answer the game shows; Cancel sends nothing.
 */
public class ScoreSubmitTest {

    /**
     * Static so that class setup, the test and teardown share the same server.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startTheServerAndTheGame() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        server = ScoreServer.start(0);
        // Only the host and port of the score URL change; the rest of the JAD is copied as is.
        String jad = new String(Files.readAllBytes(new File("Road_Fighting.jad").toPath()), "UTF-8")
                .replace("localhost:8765/score", "localhost:" + server.getAddress().getPort() + "/score");
        // The copy is deleted when the JVM exits.
        File file = File.createTempFile("score", ".jad");
        file.deleteOnExit();
        Files.write(file.toPath(), jad.getBytes("UTF-8"));
        start(file.getPath());
        waitFor("the interstitial", () -> current() instanceof GameCanvas);
        press(FIRE);
        waitFor("the main menu", () -> current() == Road_Fighting.midlet.mainCanvas);
        // Fire on the main menu's first entry starts the game.
        press(FIRE);
        waitFor("the game", () -> current() instanceof GameScreen);
    }

    @AfterClass
    public static void stopTheServer() {
        server.stop(0);
    }

    /** From the game-over screen, -6 opens the name form with that name typed in. */
    private static void gameOverAndName(String name) {
        // The game screen is made current again because each round ends on the main menu.
        Road_Fighting.display.setCurrent(GameScreen.instance);
        waitFor("the game", () -> current() instanceof GameScreen);
        set(GameScreen.instance, "score", Integer.valueOf(1200));
        // Score 1200 and state 3 are set by hand in place of a finished game. Left soft then opens
        // the form whose first item is the name field.
        GameScreen.instance.state = 3;
        press(LEFT_SOFT);
        waitFor("the name form", () -> current() instanceof Form);
        ((TextField) ((Form) current()).get(0)).setString(name);
    }

    private static String answer() {
        // The answer comes back over HTTP after the command, so the code waits for an Alert to
        // become current.
        waitFor("the answer", () -> current() instanceof Alert);
        return ((Alert) current()).getString();
    }

    @Test
    public void theNameIsSentAndTheRankShowsInUtf8() {
        // The game sends an empty name as No Name, and as the first score it ranks 1.
        gameOverAndName("");
        choose("Ok");
        assertEquals("No Name, your score 1200 ranks 1", answer());
        // OK closes the answer; Ok on the form is the command that sends.
        choose("OK");
        waitFor("the main menu after the answer", () -> current() == Road_Fighting.midlet.mainCanvas);

        // The Ö comes back intact. An equal 1200 still ranks 1 because only strictly higher scores
        // lower the rank.
        gameOverAndName("Zed \u00d6");
        choose("Ok");
        assertEquals("Zed \u00d6, your score 1200 ranks 1", answer());
        choose("OK");
        waitFor("the main menu", () -> current() == Road_Fighting.midlet.mainCanvas);

        // A caller that changes the screen only after the answer has come still shows it.
        gameOverAndName("Slow");
        // submit is called directly while the name form is current, and the main canvas is set 500
        // ms later. The answer alert must appear even so.
        new ScoreSubmitter(Road_Fighting.midlet.mainCanvas).submit(1200, "Slow", "Slow");
        pause(500);
        Road_Fighting.midlet.callMainCanvas();
        assertTrue(answer(), answer().startsWith("Slow, your score 1200"));
        choose("OK");
        waitFor("the main menu", () -> current() == Road_Fighting.midlet.mainCanvas);

        gameOverAndName("Ann");
        // Cancel must reach the main menu and keep it: after 500 ms no answer has replaced it.
        choose("Cancel");
        waitFor("the main menu", () -> current() == Road_Fighting.midlet.mainCanvas);
        pause(500);
        assertTrue(current() == Road_Fighting.midlet.mainCanvas);

        // With the server stopped the request fails, and the game shows a message that starts with
        // Score not sent.
        server.stop(0);
        gameOverAndName("Bo");
        choose("Ok");
        assertTrue(answer(), answer().startsWith("Score not sent"));
    }
}
