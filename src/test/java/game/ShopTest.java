/*
 * Checks the weapon shop, segment 2: each test starts it at weapon 0 with no code entered. Tests
 * move the cursor, open offers with FIRE, and check the score, the weapon and what loadRecords
 * keeps.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ShopTest extends GameTest {
    @Before
    public void toShop() throws Exception {
        game.currentWeapon = 0;
        game.canBuy = false;
        game.menuOption = 0;
        play(2);
    }

    @Test
    public void cursorMovesOverTheEightWeapons() throws Exception {
        // From weapon 0, LEFT wraps to 7, DOWN goes to 3, and UP from 0 goes to 5.
        press(LEFT);
        assertEquals(7, game.menuOption);
        press(RIGHT);
        assertEquals(0, game.menuOption);
        press(DOWN);
        assertEquals(3, game.menuOption);
        press(UP);
        assertEquals(0, game.menuOption);
        press(UP);
        assertEquals(5, game.menuOption);
    }

    @Test
    public void secondConfirmBuysTheWeaponWithScore() throws Exception {
        // Weapon 2 costs 350 here: 400 - 350 leaves 50, and bullets are set to that weapon's
        // fourth stat.
        game.score = 400;
        type(RIGHT, RIGHT);
        press(FIRE);
        assertTrue(game.popupOpen && game.affordable);
        press(FIRE);
        assertTrue(game.bought);
        assertEquals(50, game.score);
        assertEquals(2, game.currentWeapon);
        assertEquals(GameCanvas.weaponStats[2][3], game.bullets);
        await("offer closes", () -> !game.popupOpen);
    }

    @Test
    public void withoutTheScoreTheOfferSaysSoAndCloses() throws Exception {
        // 100 does not cover weapon 0. The offer still stays open for at least 1.5 seconds, then
        // closes by itself.
        game.score = 100;
        press(FIRE);
        assertTrue(game.popupOpen);
        assertFalse(game.affordable);
        press(FIRE);
        assertEquals(100, game.score);
        assertEquals(0, game.currentWeapon);
        Thread.sleep(1500);
        assertTrue(game.popupOpen);
        await("offer closes", () -> !game.popupOpen);
    }

    @Test
    public void anOfferMovedToAWeaponTheScoreDoesNotCoverSaysSo() throws Exception {
        // 327 covers weapon 0 but not weapon 2, so moving the open offer there and confirming buys
        // nothing.
        game.score = 327;
        press(FIRE);
        assertTrue(game.popupOpen && game.affordable);
        type(RIGHT, RIGHT, FIRE);
        assertFalse(game.bought);
        assertFalse(game.affordable);
        assertEquals(327, game.score);
        assertEquals(0, game.currentWeapon);
    }

    @Test
    public void digitZeroShowsTheWeaponDetails() throws Exception {
        press('0');
        assertTrue(game.detailsOpen);
        press(BACK);
        assertFalse(game.detailsOpen);
        assertEquals(2, game.gameState);
    }

    @Test
    public void codeAMakesTheLastWeaponAvailableWithoutScore() throws Exception {
        game.score = 0;
        // With score 0 the last weapon is refused. The code keys also move the cursor, and after
        // them two RIGHTs and two FIREs buy weapon 7 for nothing, which loadRecords then restores.
        type(LEFT, FIRE, FIRE);
        assertEquals(0, game.currentWeapon);
        type('*', '*', '#', '#', UP, LEFT, RIGHT, DOWN, UP, DOWN);
        assertTrue(game.canBuy);
        type(RIGHT, RIGHT, FIRE, FIRE);
        assertEquals(7, game.currentWeapon);
        assertEquals(0, game.score);
        game.currentWeapon = 0;
        game.loadRecords();
        assertEquals(7, game.currentWeapon);
    }

    @Test
    public void backWithNoOfferOpenLeavesForTheRide() throws Exception {
        press(BACK);
        await("ride intro", () -> game.screenState == 3 && game.gameState == 1);
    }
}
