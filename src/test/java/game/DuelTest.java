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
        game.menuCursor = 0;
        game.cellCountX = x;
        game.caseStep = x - 1;
        game.cellCountY = y;
        game.gridRows = y - 1;
        game.nextScreen = 5;
    }

    @Test
    public void bothMetersInTheMiddleHitTheOpponent() throws Exception {
        holdMeters(57, 65);
        press(FIRE);
        assertEquals(57, game.bonusTimer);
        press(FIRE);
        assertEquals(65, game.cursorY);
        await("opponent hit", () -> game.lives == 3);
        assertEquals(4, game.extraLives);
        assertEquals(9, game.countdown);
    }

    @Test
    public void aMissLetsTheOpponentShoot() throws Exception {
        holdMeters(30, 65);
        type(FIRE, FIRE);
        await("player hit", () -> game.extraLives == 3);
        assertEquals(4, game.lives);
        // A press while the miss plays out is not carried into the next round.
        park();
        game.exitFlag = true;
        game.ammo2 = 0;
        game.phase2 = 2;
        game.nextScreen = 5;
        press(FIRE);
        await("player hit", () -> game.extraLives == 2);
        assertEquals(0, game.phase2);
    }

    @Test
    public void theCountdownRunningOutCountsAsAMiss() throws Exception {
        game.countdown = 1;
        await("player hit", () -> game.extraLives == 3);
        assertEquals(9, game.countdown);
    }

    @Test
    public void targetWindowIsTheMiddleOfBothMeters() throws Exception {
        park();
        int[][] inside = {{47, 55}, {68, 76}};
        int[][] outside = {{46, 60}, {69, 60}, {60, 54}, {60, 77}};
        for (int[] stop : inside) {
            game.bonusTimer = stop[0];
            game.cursorY = stop[1];
            assertTrue(game.isInTarget());
        }
        for (int[] stop : outside) {
            game.bonusTimer = stop[0];
            game.cursorY = stop[1];
            assertFalse(game.isInTarget());
        }
    }

    @Test
    public void winningGoesThroughTheClosingDialogueToTheShop() throws Exception {
        game.lives = 1;
        holdMeters(57, 65);
        type(FIRE, FIRE);
        await("closing dialogue", () -> game.gameState == 6 && game.screenState == 1);
        type(FIRE, FIRE);
        await("shop intro", () -> game.screenState == 2 && game.gameState == 1);
    }

    @Test
    public void losingOpensTheRevivePrompt() throws Exception {
        game.extraLives = 1;
        holdMeters(30, 30);
        type(FIRE, FIRE);
        await("revive prompt", () -> game.nextScreen == 14);
    }

    @Test
    public void winningChapterFourIsTheVictory() throws Exception {
        park();
        game.selectedChapter = 3;
        game.unlocked[3] = 1;
        play(1);
        game.lives = 1;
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
