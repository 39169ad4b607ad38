/*
 * Drives the duel of chapter 0 in the emulator, starting the duel and confirming its intro pages
 * before each test. Tests freeze both aiming meters, press fire twice to stop them, and check
 * lives, the countdown and the screens after a win or loss. Fields are set only while park holds
 * the game idle, and nextScreen 5 hands control back.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class DuelTest extends GameTest {
    @Before
    public void toDuel() throws Exception {
        game.selectedChapter = 0;
        play(1);
    }

    /** Holds both meters still at the given values, so that two presses stop them there. */
    static void holdMeters(int x, int y) throws InterruptedException {
        park();
        game.meterStep = 0;
        game.meterX = x;
        game.trailX = x - 1;
        game.meterY = y;
        game.trailY = y - 1;
        game.nextScreen = 5;
    }

    @Test
    public void bothMetersInTheMiddleHitTheOpponent() throws Exception {
        holdMeters(57, 65);
        press(FIRE);
        assertEquals(57, game.stoppedX);
        press(FIRE);
        assertEquals(65, game.stoppedY);
        // 57 and 65 both fall inside the target window, so the opponent drops from 4 lives to 3.
        // The player keeps 4 lives and the countdown restarts at 9.
        await("opponent hit", () -> game.opponentLives == 3);
        assertEquals(4, game.playerLives);
        assertEquals(9, game.countdown);
    }

    @Test
    public void aMissLetsTheOpponentShoot() throws Exception {
        // X 30 lies below the window's lower bound of 47, so the pair misses and the opponent
        // shoots.
        holdMeters(30, 65);
        type(FIRE, FIRE);
        await("player hit", () -> game.playerLives == 3);
        assertEquals(4, game.opponentLives);
        // A press while the miss plays out is not carried into the next round.
        park();
        // The miss state is set by hand; after the press the opponent still hits and phase2 ends
        // at 0.
        game.missed = true;
        game.opponentFrame = 0;
        game.phase2 = 2;
        game.nextScreen = 5;
        press(FIRE);
        await("player hit", () -> game.playerLives == 2);
        assertEquals(0, game.phase2);
    }

    @Test
    public void theCountdownRunningOutCountsAsAMiss() throws Exception {
        // A countdown of 1 runs out with no press and is scored like a miss.
        game.countdown = 1;
        await("player hit", () -> game.playerLives == 3);
        assertEquals(9, game.countdown);
    }

    @Test
    public void targetWindowIsTheMiddleOfBothMeters() throws Exception {
        park();
        // The window is X 47 to 68 and Y 55 to 76, inclusive. Each inside pair sits on a corner,
        // and each outside pair is one past an edge with its other value in range.
        int[][] inside = {{47, 55}, {68, 76}};
        int[][] outside = {{46, 60}, {69, 60}, {60, 54}, {60, 77}};
        for (int[] stop : inside) {
            game.stoppedX = stop[0];
            game.stoppedY = stop[1];
            assertTrue(game.isInTarget());
        }
        for (int[] stop : outside) {
            game.stoppedX = stop[0];
            game.stoppedY = stop[1];
            assertFalse(game.isInTarget());
        }
    }

    @Test
    public void winningGoesThroughTheClosingDialogueToTheShop() throws Exception {
        // With one opponent life left, this hit ends the duel. Two presses then pass the closing
        // dialogue, gameState 6, to the shop intro, segment 2.
        game.opponentLives = 1;
        holdMeters(57, 65);
        type(FIRE, FIRE);
        await("closing dialogue", () -> game.gameState == 6 && game.screenState == 1);
        type(FIRE, FIRE);
        await("shop intro", () -> game.screenState == 2 && game.gameState == 1);
    }

    @Test
    public void losingOpensTheRevivePromptWhichDeclinedEndsTheGame() throws Exception {
        game.playerLives = 1;
        // A miss with one player life opens revive prompt 14, and '#' declines it into game over,
        // gameState 4.
        holdMeters(30, 30);
        type(FIRE, FIRE);
        await("revive prompt", () -> game.nextScreen == 14);
        press('#');
        await("game over", () -> game.nextScreen == 5 && game.gameState == 4);
    }

    @Test
    public void winningChapterFourIsTheVictory() throws Exception {
        park();
        game.selectedChapter = 3;
        // Chapter index 3 is unlocked before its duel starts. Winning it leads to victory,
        // gameState 5, then score prompt 13, and '#' returns to the main menu.
        game.unlocked[3] = 1;
        play(1);
        game.opponentLives = 1;
        holdMeters(57, 65);
        type(FIRE, FIRE);
        await("closing dialogue", () -> game.gameState == 6);
        type(FIRE, FIRE);
        await("victory", () -> game.gameState == 5);
        press(FIRE);
        await("score prompt", () -> game.nextScreen == 13);
        press('#');
        await("menu", () -> game.nextScreen == 4 && game.menuPage == 0);
    }
}
