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
        press(UP);
        assertEquals(5, game.actionFlag);
        press(DOWN);
        assertEquals(0, game.actionFlag);
        press('8');
        assertEquals(1, game.actionFlag);
    }

    @Test
    public void codesBAndCChangeTheHeroinesPictures() throws Exception {
        game.mode = 0;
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
        int scrolled = game.animTimer2;
        await("text rises", () -> game.animTimer2 > scrolled);
        press(FIRE);
        await("menu", () -> game.nextScreen == 4 && game.fireDelay == 0);
        for (int slot : new int[] {37, 38, 39, 43, 44}) {
            assertNull("story image " + slot + " released", game.sprites[slot]);
        }
    }

    @Test
    public void highScoresShowAndBackReturns() throws Exception {
        type(DOWN, DOWN, FIRE);
        await("high scores", () -> game.fireDelay == 2);
        press(BACK);
        await("menu", () -> game.fireDelay == 0);
    }

    @Test
    public void settingsTurnTheMusicOnAndOff() throws Exception {
        type(UP, UP, UP, FIRE);
        await("settings", () -> game.fireDelay == 3);
        byte music = game.musicMode;
        press(FIRE);
        assertEquals(1 - music, game.musicMode);
        press(FIRE);
        assertEquals(music, game.musicMode);
        press(BACK);
        await("menu", () -> game.fireDelay == 0);
    }

    @Test
    public void aboutShowsAndBackReturns() throws Exception {
        type(UP, UP, FIRE);
        await("about", () -> game.fireDelay == 4);
        press(BACK);
        await("menu", () -> game.fireDelay == 0);
    }

    @Test
    public void heroSelectSwapsShowsDetailsAndArmsTheChosenHero() throws Exception {
        game.equipMode = false;
        press(FIRE);
        await("hero select", () -> game.fireDelay == 7);
        assertEquals(0, game.gunSide);
        press(RIGHT);
        assertEquals(1, game.gunSide);
        press('0');
        await("weapon details", () -> game.fireDelay == 8);
        press(BACK);
        await("hero select", () -> game.fireDelay == 7);
        press(FIRE);
        await("map select", () -> game.fireDelay == 9);
        assertEquals(0, game.currentLevel);
        assertEquals(12, game.ammoLimit);
        assertEquals(6, game.dropTimer);
        assertEquals(10, game.bombCount);
        assertEquals(30, game.activeItems);
    }

    @Test
    public void mapSelectRefusesMapsPastProgressAndStartsTheGame() throws Exception {
        game.dropType = 0;
        game.fireDelay = 9;
        press(LEFT);
        assertEquals(3, game.actionFlag);
        press(RIGHT);
        assertEquals(0, game.actionFlag);
        press(RIGHT);
        press(FIRE);
        Thread.sleep(200);
        assertEquals(9, game.fireDelay);
        press(LEFT);
        press(FIRE);
        await("stage intro", () -> game.nextScreen == 5 && game.gameState == 1);
        assertEquals(0, game.buttonState);
    }

    @Test
    public void nameEntryInsertsTheScoreAtItsRankAndSavesIt() throws Exception {
        park();
        game.highScores = new int[] {50, 100, 150, 200, 250};
        game.currentScore = 120;
        game.active = true;
        game.nextScreen = 3;
        await("name entry", () -> game.nextScreen == 4 && game.fireDelay == 5);
        type(DOWN, DOWN, FIRE, UP, FIRE, FIRE);
        await("table", () -> game.fireDelay == 2);
        assertArrayEquals(new int[] {100, 120, 150, 200, 250}, game.highScores);
        assertEquals('c', game.ammoCounts[3]);
        assertEquals('z', game.ammoCounts[4]);
        assertEquals('a', game.ammoCounts[5]);
        assertFalse(game.active);
        game.highScores = new int[5];
        game.loadRecords();
        assertArrayEquals(new int[] {100, 120, 150, 200, 250}, game.highScores);
    }

    @Test
    public void recordKeepsMusicProgressAndWeaponAcrossLoads() throws Exception {
        park();
        game.musicMode = 1;
        game.dropType = 2;
        game.currentLevel = 3;
        game.saveRecord();
        game.musicMode = 0;
        game.dropType = 0;
        game.currentLevel = 0;
        game.equipMode = false;
        game.loadRecords();
        assertEquals(1, game.musicMode);
        assertEquals(2, game.dropType);
        assertEquals(3, game.currentLevel);
        assertTrue(game.equipMode);
    }
}
