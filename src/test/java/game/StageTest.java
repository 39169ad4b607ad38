/*
 * Checks the shooting stage of chapter 0 with weapon 0 and aim speed 6. Each test parks the game,
 * clears every object and cell off the stage, zeroes the scores and resumes play. Tests place
 * targets, civilians, drops and timers by hand, then either call shoot, updateObjects, updateCells
 * or isHittingObject while parked, or drive play by keys and touch and await the result.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class StageTest extends GameTest {
    @Before
    public void toStage() throws Exception {
        game.selectedChapter = 0;
        game.currentWeapon = 0;
        game.aimSpeed = 6;
        play(0);
        park();
        clearStage();
        game.score = 0;
        game.currentScore = 0;
        game.nextScreen = 5;
    }

    @Test
    public void crosshairStepGrowsToTheWeaponsSpeedAndStaysOnScreen() throws Exception {
        // Held RIGHT speeds the crosshair up until aimStep equals aimSpeed, and x stops within one
        // step past 159. '1' then moves it up and left, and held '8' stops y within one step past
        // 191.
        game.playerX = 88;
        game.playerY = 104;
        game.keyPressed(RIGHT);
        Thread.sleep(1500);
        game.keyReleased(RIGHT);
        assertEquals(game.aimSpeed, game.aimStep);
        assertTrue(game.playerX >= 159 && game.playerX < 159 + game.aimSpeed);
        int y = game.playerY;
        press('1');
        assertTrue(game.playerX < 159 && game.playerY < y);
        game.keyPressed('8');
        Thread.sleep(1500);
        game.keyReleased('8');
        assertTrue(game.playerY >= 191 && game.playerY < 191 + game.aimSpeed);
    }

    @Test
    public void touchMovesTheCrosshairAndShoots() throws Exception {
        int shots = game.bullets;
        // A touch at 100, 120 puts playerX 8 left of the touch, at 92, sets y to 120, and fires
        // one shot.
        game.pointerPressed(100, 120);
        await("shot", () -> game.bullets == shots - 1);
        assertEquals(92, game.playerX);
        assertEquals(120, game.playerY);
    }

    @Test
    public void shootingATargetKillsItAndScoresAPopUp() throws Exception {
        park();
        // Type 2 with 1 hit point dies to one shot, reaching state 5, scoring 15 and showing its
        // score pop-up.
        placeObject(2, 1);
        game.nextScreen = 5;
        press(FIRE);
        await("kill", () -> game.objectStates[0] == 5);
        assertEquals(15, game.score);
        assertTrue(game.dollarShown[0]);
    }

    @Test
    public void shotsAreHalfASecondApartAndCostTheWeaponsDamage() throws Exception {
        park();
        placeObject(3, 6);
        game.bullets = 5;
        // The first shot takes weapon 0's damage, puts the object in state 4 and spends a bullet.
        game.shoot();
        assertEquals(6 - GameCanvas.weaponStats[0][2], game.objectHp[0]);
        assertEquals(4, game.objectStates[0]);
        assertEquals(4, game.bullets);
        game.objectStates[0] = 2;
        // A second shot right after is ignored; moving lastShotTime 500 ms back lets the third one
        // land.
        game.shoot();
        assertEquals(4, game.bullets);
        assertEquals(6 - GameCanvas.weaponStats[0][2], game.objectHp[0]);
        game.lastShotTime -= 500;
        game.shoot();
        assertEquals(3, game.bullets);
        assertEquals(6 - 2 * GameCanvas.weaponStats[0][2], game.objectHp[0]);
    }

    @Test
    public void aKillScoresByType() throws Exception {
        park();
        // These are the kill scores for types 0 to 4 and each type's last dying frame. A frame one
        // past it in state 4 makes updateObjects pay out and move to state 5.
        int[] scores = {5, 10, 15, 20, 20};
        int[] lastFrames = {6, 6, 6, 6, 2};
        for (int type = 0; type < 5; type++) {
            placeObject(type, 0);
            game.objectStates[0] = 4;
            game.objectFrames[0] = lastFrames[type] + 1;
            game.score = 0;
            game.updateObjects();
            assertEquals(scores[type], game.score);
            assertEquals(5, game.objectStates[0]);
        }
    }

    @Test
    public void hitTestCoversTheTargetsBoxOnly() throws Exception {
        park();
        placeObject(4, 1);
        int left = game.objectXs[0] - game.cameraX;
        int height = game.sprites[11].frameHeight;
        // In x the box covers left to left + 21, with the crosshair's x 8 less than the hit point.
        // In y it covers 100 to 100 + height - 1. Each pair of checks tests one edge and one past
        // it.
        game.playerX = left - 8;
        assertTrue(game.isHittingObject(0, 4));
        game.playerX = left - 9;
        assertFalse(game.isHittingObject(0, 4));
        game.playerX = left + 21 - 8;
        assertTrue(game.isHittingObject(0, 4));
        game.playerX = left + 22 - 8;
        assertFalse(game.isHittingObject(0, 4));
        game.playerX = left;
        game.playerY = 100 + height - 1;
        assertTrue(game.isHittingObject(0, 4));
        game.playerY = 100 + height;
        assertFalse(game.isHittingObject(0, 4));
        game.playerY = 99;
        assertFalse(game.isHittingObject(0, 4));
    }

    @Test
    public void civiliansScoreNothingAndVulturesMayLeaveADrop() throws Exception {
        park();
        // A kind 0 cell is a civilian: shooting it lays it down in state 5 with blood shown and no
        // score.
        game.cellKinds[0] = 0;
        game.cellXs[0] = game.cameraX + 80;
        game.cellYs[0] = 100;
        game.cellPasses[0] = 0;
        game.cellStates[0] = 0;
        game.cellShown[0] = true;
        game.playerX = 82;
        game.playerY = 110;
        game.bullets = 5;
        game.lastShotTime = 0L;
        game.nextScreen = 5;
        press(FIRE);
        await("civilian down", () -> game.cellStates[0] == 5);
        assertEquals(0, game.score);
        assertTrue(game.bloodShown[0]);
        park();
        game.cellKinds[1] = 1;
        game.cellStates[1] = 4;
        game.cellShown[1] = true;
        game.cellFrames[1] = 9;
        game.cellXs[1] = 500;
        game.cellYs[1] = 40;
        // A dying kind 1 cell may need several updateCells calls before it drops, so its state and
        // frame are reset each time. The drop appears at the cell's x and 35 below its y.
        for (int i = 0; i < 50 && !game.dropVisible; i++) {
            game.cellStates[1] = 4;
            game.cellFrames[1] = 9;
            game.updateCells();
        }
        assertTrue(game.dropVisible);
        assertEquals(500, game.dropX);
        assertEquals(75, game.dropY);
    }

    @Test
    public void aShotDropGivesHealthReloadsOrDynamite() throws Exception {
        park();
        int[] before = {game.health, game.reloads, game.dynamite};
        // Drop kinds 0, 1 and 2 each vanish when shot, adding 5 health, 2 reloads and 1 dynamite
        // in turn.
        for (byte kind = 0; kind < 3; kind++) {
            game.dropKind = kind;
            game.dropX = game.cameraX + 80;
            game.dropY = 100;
            game.dropVisible = true;
            game.playerX = 76;
            game.playerY = 104;
            game.lastShotTime = 0L;
            game.bullets = 5;
            game.shoot();
            assertFalse(game.dropVisible);
        }
        assertEquals(before[0] + 5, game.health);
        assertEquals(before[1] + 2, game.reloads);
        assertEquals(before[2] + 1, game.dynamite);
    }

    @Test
    public void spentShotsReloadAfterTheWeaponsDelayOrOfferMoreBySms() throws Exception {
        park();
        game.reloads = 1;
        game.bullets = 0;
        game.endTime = System.currentTimeMillis();
        game.nextScreen = 5;
        // No reload shows 300 ms before weapon 0's delay. After the delay, the one reload brings
        // back 12 bullets, and with none left, offer screen 10 opens.
        Thread.sleep(GameCanvas.weaponStats[0][1] - 300);
        assertEquals(0, game.bullets);
        await("reloaded", () -> game.bullets == 12);
        assertEquals(0, game.reloads);
        game.bullets = 0;
        await("offer", () -> game.nextScreen == 10);
        // With no shots and no reloads the prompt opens again on the next frame of play.
        game.bullets = 1;
        press('*');
        await("refused, back to play", () -> game.nextScreen == 5);
        assertEquals(0, game.reloads);
    }

    @Test
    public void dynamiteKnocksOutEverythingOnScreen() throws Exception {
        park();
        placeObject(1, 9);
        game.dynamite = 1;
        game.nextScreen = 5;
        // '0' spends a dynamite and starts the explosion, which knocks out the type 1 target for
        // its 10 points. With none left, '0' opens offer screen 10 and '#' closes it.
        press('0');
        assertEquals(0, game.dynamite);
        assertTrue(game.exploding);
        await("knocked out", () -> game.objectStates[0] == 5);
        assertEquals(10, game.score);
        press('0');
        await("offer", () -> game.nextScreen == 10);
        press('#');
        await("back to play", () -> game.nextScreen == 5);
    }

    @Test
    public void enemiesComeOnAsTheCameraPansAndShoot() throws Exception {
        park();
        placeObject(1, 9);
        game.objectShown[0] = false;
        // The target waits 185 past the camera; panning in direction 0 brings it on, and its first
        // hit costs 1 health and 2 score.
        game.objectXs[0] = game.cameraX + 185;
        game.direction = 0;
        game.panIndex = 0;
        game.score = 10;
        int before = game.health;
        game.nextScreen = 5;
        await("on screen", () -> game.objectShown[0]);
        for (int i = 0; i < 300 && game.health == before; i++) {
            Thread.sleep(25);
        }
        assertEquals(before - 1, game.health);
        assertEquals(8, game.score);
    }

    @Test
    public void shootingTheBossEndsTheStageAndTheDuelFollows() throws Exception {
        park();
        // One kill of type 5 scores 25 and moves to the duel intro, segment 1.
        placeObject(5, 1);
        game.bullets = 5;
        game.nextScreen = 5;
        press(FIRE);
        await("duel intro", () -> game.screenState == 1 && game.gameState == 1);
        assertEquals(25, game.score);
    }

    @Test
    public void theEndOfThePathReplaysTheStage() throws Exception {
        park();
        // Pan index 4 at camera x 3250 ends the path: the stage intro returns with targetMissed
        // set and the camera at 0.
        game.panIndex = 4;
        game.direction = 0;
        game.cameraX = 3250;
        game.nextScreen = 5;
        await("replay", () -> game.gameState == 1 && game.targetMissed);
        assertEquals(0, game.screenState);
        assertEquals(0, game.cameraX);
    }

    @Test
    public void noHealthOpensTheRevivePromptWhichIsRefused() throws Exception {
        // At 0 health revive prompt 14 opens; '*' changes nothing there, and '#' declines into
        // game over.
        game.health = 0;
        await("revive prompt", () -> game.nextScreen == 14);
        press('*');
        Thread.sleep(200);
        assertEquals(14, game.nextScreen);
        press('#');
        await("game over", () -> game.nextScreen == 5 && game.gameState == 4);
    }

    @Test
    public void gameOverLeadsThroughTheScorePromptToTheMenu() throws Exception {
        // FIRE on game over, gameState 4, opens score prompt 13, where '*' goes to the main menu.
        game.gameState = 4;
        press(FIRE);
        await("score prompt", () -> game.nextScreen == 13);
        press('*');
        await("menu", () -> game.nextScreen == 4 && game.menuPage == 0);
    }

    @Test
    public void pauseMenuResumesTogglesSoundAndQuits() throws Exception {
        // BACK pauses at gameState 3 and FIRE resumes. In the pause menu, one UP and FIRE flip the
        // music and stay paused, and a further UP and FIRE quit to score prompt 13.
        press(BACK);
        await("paused", () -> game.gameState == 3);
        press(FIRE);
        await("resumed", () -> game.gameState == 2);
        byte music = game.musicMode;
        type(BACK, UP, FIRE);
        assertEquals(1 - music, game.musicMode);
        assertEquals(3, game.gameState);
        type(UP, FIRE);
        await("score prompt", () -> game.nextScreen == 13);
        press('#');
        await("menu", () -> game.nextScreen == 4 && game.menuPage == 0);
    }
}
