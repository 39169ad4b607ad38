package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class RideTest extends GameTest {
    @Before
    public void toRide() throws Exception {
        park();
        game.openedChapter = 0;
        game.menuOption = 0;
        game.menuPage = 9;
        game.nextScreen = 4;
        press(FIRE);
        await("chapter started from the map", () -> game.nextScreen == 5 && game.gameState == 1);
        play(3);
    }

    /** Sends an obstacle of the given kind in from x, with nothing pressed yet. */
    static void obstacle(int kind, int x) {
        game.phase = (byte) kind;
        game.labelX = x;
        game.moving = true;
        game.grounded = false;
        game.gameOver = false;
        game.gameOver2 = true;
        game.actionState2 = 0;
        game.lastInputTime = 0L;
    }

    @Test
    public void aJumpOnTimeClearsAnObstacleAndTheRideGoesOn() throws Exception {
        park();
        obstacle(0, 76);
        game.ammo = 10;
        game.nextScreen = 5;
        press(UP);
        await("obstacle passed", () -> game.baseY == 19);
        Thread.sleep(200);
        assertEquals(10, game.ammo);
        assertEquals(2, game.gameState);
    }

    @Test
    public void aMissCostsALifeAndTheLastOneOpensTheRevivePrompt() throws Exception {
        park();
        obstacle(2, 76);
        game.ammo = 2;
        game.nextScreen = 5;
        await("life lost", () -> game.ammo == 1);
        park();
        obstacle(2, 76);
        game.nextScreen = 5;
        await("revive prompt", () -> game.nextScreen == 14);
    }

    @Test
    public void jumpsAndDucksCountOnlyAtTheRightMoment() throws Exception {
        park();
        int[][] jumps = {{59, 14, -21}, {49, -4, -29}};
        for (int kind = 0; kind < 2; kind++) {
            obstacle(kind, jumps[kind][0]);
            game.actionState2 = 2;
            game.checkShotTiming();
            game.labelX = jumps[kind][1];
            game.checkShotTiming();
            game.labelX = jumps[kind][2];
            game.checkShotTiming();
            assertTrue(game.gameOver2);
            assertFalse(game.moving);
            obstacle(kind, jumps[kind][0]);
            game.checkShotTiming();
            assertFalse("late jump", game.gameOver2);
        }
        obstacle(2, 54);
        game.actionState2 = 1;
        game.checkShotTiming();
        game.labelX = 33;
        game.checkShotTiming();
        game.labelX = 18;
        game.checkShotTiming();
        assertTrue(game.gameOver2);
        obstacle(2, 54);
        game.actionState2 = 2;
        game.checkShotTiming();
        assertFalse("jump instead of duck", game.gameOver2);
        obstacle(2, 54);
        game.checkShotTiming();
        assertFalse("late duck", game.gameOver2);
    }

    @Test
    public void theRideEndsTheChapterAndTheLockedNextOneIsRefused() throws Exception {
        park();
        game.openedChapter = 0;
        game.baseY = 0;
        game.nextScreen = 5;
        await("purchase prompt", () -> game.nextScreen == 12);
        assertEquals(1, game.selectedChapter);
        assertEquals(1, game.openedChapter);
        press('*');
        await("menu", () -> game.nextScreen == 4 && game.menuPage == 0);
        assertEquals(0, game.unlocked[1]);
        type(DOWN, DOWN, FIRE);
        await("high scores", () -> game.menuPage == 2);
        press(BACK);
        await("menu", () -> game.menuPage == 0);
    }
}
