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
        for (int i = 0; i < 1200 && game == null; i++) {
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            // Display.getDisplay makes a second display if it runs before the MIDlet's own one.
            Displayable current = midlet == null || MIDletBridge.getMIDletAccess(midlet).getDisplayAccess() == null
                    ? null : Display.getDisplay(midlet).getCurrent();
            if (current instanceof GameCanvas) {
                game = (GameCanvas) current;
            }
            Thread.sleep(50);
        }
        assertTrue("the game canvas is shown", game != null);
        for (int i = 0; i < 1200 && !(game.nextScreen == 4 && game.menuPage == 0); i++) {
            Thread.sleep(25);
        }
        assertTrue("main menu", game.nextScreen == 4 && game.menuPage == 0);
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

    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int BACK = -7;

    /** Presses keys one after another. */
    static void type(int... keyCodes) throws InterruptedException {
        for (int keyCode : keyCodes) {
            press(keyCode);
        }
    }

    /** Goes back to the main menu the way the game does after play: screen 3 reloads its images. */
    static void toMenu() throws InterruptedException {
        park();
        game.newHighScore = false;
        game.menuOption = 0;
        game.loadStep = 0;
        game.nextScreen = 3;
        await("main menu", () -> game.nextScreen == 4 && game.menuPage == 0);
    }

    /** Starts a segment (0 stage, 1 duel, 2 shop, 3 ride) and confirms its intro pages until play. */
    static void play(int segment) throws InterruptedException {
        park();
        game.gameState = 0;
        game.screenState = (byte) segment;
        game.targetMissed = false;
        game.loadStep = 0;
        game.health = 30;
        game.nextScreen = 5;
        for (int i = 0; i < 100 && game.gameState != 2; i++) {
            if (game.gameState == 1 && !game.loadingImages) {
                press(FIRE);
            } else {
                Thread.sleep(50);
            }
        }
        await("play", () -> game.gameState == 2);
    }

    /** Keeps every object and cell of the level off the stage. */
    static void clearStage() {
        for (int n = 0; n < 79; n++) {
            game.objectPasses[n] = 9;
            game.objectShown[n] = false;
        }
        for (int n = 0; n < 25; n++) {
            game.cellPasses[n] = 9;
            game.cellShown[n] = false;
        }
    }

    /** Puts object 0 of the given type on screen at x 80, y 100, standing, with the crosshair on it. */
    static void placeObject(int type, int hitPoints) {
        clearStage();
        game.objectTypes[0] = (byte) type;
        game.objectXs[0] = game.cameraX + 80;
        game.objectYs[0] = 100;
        game.objectSpeeds[0] = 0;
        game.objectPasses[0] = 0;
        game.objectStates[0] = 2;
        game.objectFrames[0] = 0;
        game.objectHp[0] = hitPoints;
        game.activeSince[0] = System.currentTimeMillis();
        game.objectShown[0] = true;
        game.playerX = 82;
        game.playerY = 110;
        game.lastShotTime = 0L;
    }

    /** Holds the game on a screen that draws and does nothing, so a test can set its fields. */
    static void park() throws InterruptedException {
        game.nextScreen = 11;
        Thread.sleep(150);
    }
}
