/*
 * Checks the main menu and its subpages: each test starts on page 0 of screen 4 with the cursor on
 * row 0. Tests move by key codes and await the page or screen that should follow. Later tests set
 * fields directly to reach hero select, map select and name entry, and check what the record store
 * keeps across loadRecords.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenuTest extends GameTest {
    @Before
    public void toMainMenu() throws Exception {
        toMenu();
    }

    @Test
    public void cursorWrapsOverTheSixRows() throws Exception {
        // UP from row 0 wraps to row 5 and DOWN wraps back; key '8' moves down like DOWN.
        press(UP);
        assertEquals(5, game.menuOption);
        press(DOWN);
        assertEquals(0, game.menuOption);
        press('8');
        assertEquals(1, game.menuOption);
    }

    @Test
    public void codesBAndCChangeTheHeroinesPictures() throws Exception {
        game.mode = 0;
        // Each sequence leaves mode set, 1 after the first and 2 after the second. mode is reset
        // to 0 before each one.
        type(UP, DOWN, UP, DOWN, LEFT, RIGHT, LEFT, RIGHT, '*', '#');
        assertEquals(1, game.mode);
        game.mode = 0;
        type(DOWN, '*', UP, '#', RIGHT, '#', LEFT, '*', UP, DOWN);
        assertEquals(2, game.mode);
    }

    @Test
    public void storyScrollsAndConfirmReturnsToTheMenu() throws Exception {
        type(DOWN, FIRE);
        await("story", () -> game.nextScreen == 7);
        int scrolled = game.textScroll;
        await("text rises", () -> game.textScroll > scrolled);
        press(FIRE);
        await("menu", () -> game.nextScreen == 4 && game.menuPage == 0);
        // Leaving the story must free these image slots, leaving null in sprites.
        for (int slot : new int[] {37, 38, 39, 43, 44}) {
            assertNull("story image " + slot + " released", game.sprites[slot]);
        }
    }

    @Test
    public void highScoresShowAndBackReturns() throws Exception {
        type(DOWN, DOWN, FIRE);
        await("high scores", () -> game.menuPage == 2);
        press(BACK);
        await("menu", () -> game.menuPage == 0);
    }

    @Test
    public void settingsTurnTheMusicOnAndOff() throws Exception {
        // Three UPs from row 0 land on row 3, settings; two UPs land on row 4, about.
        type(UP, UP, UP, FIRE);
        await("settings", () -> game.menuPage == 3);
        byte music = game.musicMode;
        press(FIRE);
        assertEquals(1 - music, game.musicMode);
        press(FIRE);
        assertEquals(music, game.musicMode);
        press(BACK);
        await("menu", () -> game.menuPage == 0);
    }

    @Test
    public void aboutShowsAndBackReturns() throws Exception {
        type(UP, UP, FIRE);
        await("about", () -> game.menuPage == 4);
        press(BACK);
        await("menu", () -> game.menuPage == 0);
    }

    @Test
    public void heroSelectSwapsShowsDetailsAndArmsTheChosenHero() throws Exception {
        game.equipMode = false;
        // With equipMode false, confirming row 0 opens hero select, page 7, at hero 0. RIGHT moves
        // to hero 1, and '0' opens the weapon details, page 8.
        press(FIRE);
        await("hero select", () -> game.menuPage == 7);
        assertEquals(0, game.hero);
        press(RIGHT);
        assertEquals(1, game.hero);
        press('0');
        await("weapon details", () -> game.menuPage == 8);
        press(BACK);
        await("hero select", () -> game.menuPage == 7);
        press(FIRE);
        await("map select", () -> game.menuPage == 9);
        // Confirming the hero equips weapon 0 with 12 bullets, aim speed 6, 10 reloads and health
        // 30.
        assertEquals(0, game.currentWeapon);
        assertEquals(12, game.bullets);
        assertEquals(6, game.aimSpeed);
        assertEquals(10, game.reloads);
        assertEquals(30, game.health);
    }

    @Test
    public void mapSelectRefusesMapsPastProgressAndStartsTheGame() throws Exception {
        game.openedChapter = 0;
        game.menuPage = 9;
        // With only chapter 0 opened, LEFT wraps from map 0 to 3 and RIGHT goes back. Map 1 is
        // refused and page 9 stays, while map 0 starts its stage intro.
        press(LEFT);
        assertEquals(3, game.menuOption);
        press(RIGHT);
        assertEquals(0, game.menuOption);
        press(RIGHT);
        press(FIRE);
        Thread.sleep(200);
        assertEquals(9, game.menuPage);
        press(LEFT);
        press(FIRE);
        await("stage intro", () -> game.nextScreen == 5 && game.gameState == 1);
        assertEquals(0, game.selectedChapter);
    }

    @Test
    public void nameEntryInsertsTheScoreAtItsRankAndSavesIt() throws Exception {
        park();
        // The table is kept ascending: 120 goes after 100 and 50 drops off the front, giving 100,
        // 120, 150, 200, 250.
        game.highScores = new int[] {50, 100, 150, 200, 250};
        game.currentScore = 120;
        game.newHighScore = true;
        game.nextScreen = 3;
        await("name entry", () -> game.nextScreen == 4 && game.menuPage == 5);
        // Each letter starts at 'a': DOWN twice gives 'c', UP wraps to 'z', and a bare FIRE takes
        // 'a'. With three letters per rank, rank 1's name sits at indices 3 to 5.
        type(DOWN, DOWN, FIRE, UP, FIRE, FIRE);
        await("table", () -> game.menuPage == 2);
        assertArrayEquals(new int[] {100, 120, 150, 200, 250}, game.highScores);
        assertEquals('c', game.highScoreNames[3]);
        assertEquals('z', game.highScoreNames[4]);
        assertEquals('a', game.highScoreNames[5]);
        assertFalse(game.newHighScore);
        // Clearing the array before loadRecords shows that the new table was written to the record
        // store.
        game.highScores = new int[5];
        game.loadRecords();
        assertArrayEquals(new int[] {100, 120, 150, 200, 250}, game.highScores);
    }

    @Test
    public void recordKeepsMusicProgressAndWeaponAcrossLoads() throws Exception {
        park();
        game.musicMode = 1;
        game.openedChapter = 2;
        game.currentWeapon = 3;
        // After a save and a reset of the fields, loadRecords restores all three values and also
        // turns equipMode on.
        game.saveRecord();
        game.musicMode = 0;
        game.openedChapter = 0;
        game.currentWeapon = 0;
        game.equipMode = false;
        game.loadRecords();
        assertEquals(1, game.musicMode);
        assertEquals(2, game.openedChapter);
        assertEquals(3, game.currentWeapon);
        assertTrue(game.equipMode);
    }
}
