/*
 * Checks the ride segment: each test starts chapter 0 from the map page, switches to segment 3 and
 * confirms its intro. Tests then send obstacles in by hand and check when a jump or duck clears
 * one, what a miss costs and how the ride ends.
 */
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
        game.obstacleKind = (byte) kind;
        game.obstacleX = x;
        game.moving = true;
        game.firstCleared = false;
        game.secondCleared = false;
        game.noMiss = true;
        game.riderAction = 0;
        game.lastInputTime = 0L;
    }

    @Test
    public void aJumpOnTimeClearsAnObstacleAndTheRideGoesOn() throws Exception {
        park();
        // A jump pressed while obstacle 0 is at x 76 clears it: the count left falls to 19 and no
        // life is lost.
        obstacle(0, 76);
        game.rideLives = 10;
        game.nextScreen = 5;
        press(UP);
        await("obstacle passed", () -> game.obstaclesLeft == 19);
        Thread.sleep(200);
        assertEquals(10, game.rideLives);
        assertEquals(2, game.gameState);
    }

    @Test
    public void aMissCostsALifeAndTheLastOneOpensTheRevivePromptWhichDeclinedEndsTheGame()
            throws Exception {
        park();
        // Obstacle 2 with no input is a miss, taking rideLives from 2 to 1. The next miss, on the
        // last life, opens revive prompt 14, which '#' declines.
        obstacle(2, 76);
        game.rideLives = 2;
        game.nextScreen = 5;
        await("life lost", () -> game.rideLives == 1);
        park();
        obstacle(2, 76);
        game.nextScreen = 5;
        await("revive prompt", () -> game.nextScreen == 14);
        press('#');
        await("game over", () -> game.nextScreen == 5 && game.gameState == 4);
    }

    @Test
    public void jumpsAndDucksCountOnlyAtTheRightMoment() throws Exception {
        park();
        // These are the x values at which each kind is checked. With riderAction 2 held at all
        // three, the jump clears, noMiss stays true and the obstacle stops moving. With no action
        // at the first x, it already counts as a miss.
        int[][] jumps = {{59, 14, -21}, {49, -4, -29}};
        for (int kind = 0; kind < 2; kind++) {
            obstacle(kind, jumps[kind][0]);
            game.riderAction = 2;
            game.checkObstacle();
            game.obstacleX = jumps[kind][1];
            game.checkObstacle();
            game.obstacleX = jumps[kind][2];
            game.checkObstacle();
            assertTrue(game.noMiss);
            assertFalse(game.moving);
            obstacle(kind, jumps[kind][0]);
            game.checkObstacle();
            assertFalse("late jump", game.noMiss);
        }
        // Obstacle 2 needs a duck, riderAction 1, at x 54, 33 and 18; a jump or no action at 54 is
        // a miss.
        obstacle(2, 54);
        game.riderAction = 1;
        game.checkObstacle();
        game.obstacleX = 33;
        game.checkObstacle();
        game.obstacleX = 18;
        game.checkObstacle();
        assertTrue(game.noMiss);
        obstacle(2, 54);
        game.riderAction = 2;
        game.checkObstacle();
        assertFalse("jump instead of duck", game.noMiss);
        obstacle(2, 54);
        game.checkObstacle();
        assertFalse("late duck", game.noMiss);
    }

    @Test
    public void theRideEndsTheChapterAndTheLockedNextOneIsRefused() throws Exception {
        park();
        game.openedChapter = 0;
        // Zero obstacles left ends the ride: chapter 1 is selected and opened, and purchase prompt
        // 12 shows. '*' then returns to the menu with unlocked[1] still 0.
        game.obstaclesLeft = 0;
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
