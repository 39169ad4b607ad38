package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ShopTest extends GameTest {
    @Before
    public void toShop() throws Exception {
        game.currentLevel = 0;
        game.canBuy = false;
        game.actionFlag = 0;
        play(2);
    }

    @Test
    public void cursorMovesOverTheEightWeapons() throws Exception {
        press(LEFT);
        assertEquals(7, game.actionFlag);
        press(RIGHT);
        assertEquals(0, game.actionFlag);
        press(DOWN);
        assertEquals(3, game.actionFlag);
        press(UP);
        assertEquals(0, game.actionFlag);
        press(UP);
        assertEquals(5, game.actionFlag);
    }

    @Test
    public void secondConfirmBuysTheWeaponWithScore() throws Exception {
        game.score = 400;
        type(RIGHT, RIGHT);
        press(FIRE);
        assertTrue(game.helpOpen && game.armed);
        press(FIRE);
        assertTrue(game.aboutOpen);
        assertEquals(50, game.score);
        assertEquals(2, game.currentLevel);
        assertEquals(GameCanvas.levelSettings[2][3], game.ammoLimit);
        await("offer closes", () -> !game.helpOpen);
    }

    @Test
    public void withoutTheScoreTheOfferSaysSoAndCloses() throws Exception {
        game.score = 100;
        press(FIRE);
        assertTrue(game.helpOpen);
        assertFalse(game.armed);
        press(FIRE);
        assertEquals(100, game.score);
        assertEquals(0, game.currentLevel);
        Thread.sleep(1500);
        assertTrue(game.helpOpen);
        await("offer closes", () -> !game.helpOpen);
    }

    @Test
    public void digitZeroShowsTheWeaponDetails() throws Exception {
        press('0');
        assertTrue(game.audioReady);
        press(BACK);
        assertFalse(game.audioReady);
        assertEquals(2, game.gameState);
    }

    @Test
    public void codeAMakesTheLastWeaponAvailableWithoutScore() throws Exception {
        game.score = 0;
        type(LEFT, FIRE, FIRE);
        assertEquals(0, game.currentLevel);
        type('*', '*', '#', '#', UP, LEFT, RIGHT, DOWN, UP, DOWN);
        assertTrue(game.canBuy);
        type(RIGHT, RIGHT, FIRE, FIRE);
        assertEquals(7, game.currentLevel);
        assertEquals(0, game.score);
        game.currentLevel = 0;
        game.loadRecords();
        assertEquals(7, game.currentLevel);
    }

    @Test
    public void backWithNoOfferOpenLeavesForTheRide() throws Exception {
        press(BACK);
        await("ride intro", () -> game.screenState == 3 && game.gameState == 1);
    }
}
