package game;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game once in the emulator with no window; tests drive it by keys and fields. */
public abstract class GameTest {
    static GameCanvas game;

    @BeforeClass
    public static void startGame() throws Exception {
        if (game != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        Thread host = new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "game.GameMidlet"}));
        host.setDaemon(true);
        host.start();
        for (int i = 0; i < 600 && game == null; i++) {
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            Displayable current = midlet == null ? null : Display.getDisplay(midlet).getCurrent();
            if (current instanceof GameCanvas) {
                game = (GameCanvas) current;
            }
            Thread.sleep(50);
        }
        assertTrue("the game canvas is shown", game != null);
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Presses a key for a few frames, then lets it go. */
    static void press(int keyCode) throws InterruptedException {
        game.keyPressed(keyCode);
        Thread.sleep(150);
        game.keyReleased(keyCode);
        Thread.sleep(60);
    }

    /** Holds the game on a screen that draws and does nothing, so a test can set its fields. */
    static void park() throws InterruptedException {
        game.nextScreen = 11;
        Thread.sleep(150);
    }
}
