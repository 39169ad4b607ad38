package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen Canvas whose renderFrame moves through the game's screens. gameState picks the
 * activity: 0 loads images, 1 shows dialogue, briefing and help pages, 2 runs play, 3 is the pause
 * menu, 4 and 5 are end screens, and 6 frees images and picks the next screenState. screenState
 * picks the segment, in the cycle 0, 1, 2, 3 and back to 0 that case 6 follows.
 */
class GameCanvas extends Canvas implements Runnable {

    /**
     * One entry per buttonState value, so buttonState must stay within 0..3. An entry of 0 stops
     * the segment from loading (nextScreen 12), and an entry of 1 also aims the Sound at
     * buttonState.
     */
    int[] unlocked = new int[] {1,0,0,0};
    static final int[] codeSequenceA = new int[] {16, 16, 17, 17, 2, 4, 5, 3, 2, 3};
    int[] highScores;
    
    /**
     * Rows are indexed by currentLevel, so currentLevel must stay within 0..7. Column 3 of a row
     * is read into ammoLimit.
     */
    static final int[][] levelSettings = new int[][] {
            {6,900,2,12,250},
            {4,1200,3,6, 250},
            {6,600,2,6,350},
            {6,900,3,6,400},
            {6,600,5,6,500},
            {6,600,3,6,600},
            {7,300,4,6,700},
            {7,300,5,12,1} };
    boolean canContinue;
    boolean loadedOk;
    byte musicMode;
    boolean isMuted;
    byte mode;
    boolean active;
    byte gunSide;
    int ammoLimit;
    int currentScore;
    int gameState;
    byte screenState;
    SoundPlayer audio;
    Sprite overlaySprite;
    Sprite[] sprites;
    Sprite buttonSprite;
    Sprite iconSprite;
    Sprite actionIcon;
    private boolean started = false;
    int phase2;
    int combo;
    byte currentLevel;
    byte actionFlag;
    byte difficulty;
    boolean actionPhase;
    boolean endFlag;
    int nextScreen;
    Font digitFont;
    Font backdrop;
    /**
     * A slot above 0 means its key is pressed. Handlers write -1 once they act, and since every
     * test here is "> 0", the same press is not handled a second time.
     */
    byte[] keyStates;
    byte buttonState;
    Sound sound;
    int bombCount;
    byte dialogueStep;
    long lastTickMillis;
    long startTime;
    boolean horizontalMove;
    boolean[] flags;

    /**
     * Called once per frame. It draws the current screen and acts on keys in the same pass. Many
     * branches change gameState, screenState, difficulty or combo and return at once, so the new
     * state only takes effect on the next frame.
     */
    void renderFrame(Graphics graphics) {
        // Runs before any branch reads keyStates, including for gameState values that draw
        // nothing.
        updateKeys();
        switch(gameState) {
        case 0:
        setScreen();
        switch(screenState) {
        case 0:
            // A new Sound is made each time a stage starts loading. Case 6, screenState 0, drops
            // the reference again after the stage.
            sound = new Sound(176, 220, 16);
            sound.setVariant(buttonState % 3);
            System.out.println(nextScreen + "level" + gameState);
            // A locked entry returns before gameState leaves 0. Nothing is loaded and the Sound
            // just made is kept.
            if(unlocked[buttonState] == 0) {
                nextScreen = 12;
                return;
            }
            if(unlocked[buttonState] == 1) {
                sound.setTarget(buttonState);
                sound.offset(0, -15);
            }
            // gunSide 0 gives 8 bombs. Any other value gives 10.
            if(gunSide == 0) {
                bombCount = 8;
            } else {
                bombCount = 10;
            }
            // Reads column 3 of the level row, e.g. 12 for level 0 and 6 for level 1.
            ammoLimit = levelSettings[currentLevel][3];
            // Every load below is guarded by a null check. A filled slot is never reloaded, and a
            // slot only changes after case 6 sets it back to null.
            switch(buttonState) {
            case 0:
                if(sprites[32] == null)
                    sprites[32] = new Sprite("/gfx/head_arizona_bill.png", 1, 1, true);
                break;

            case 1:
                if(sprites[32] == null)
                    sprites[32] = new Sprite("/gfx/head_tenesse_jack.png", 1, 1, true);
                break;

            case 2:
                if(sprites[32] == null)
                    sprites[32] = new Sprite("/gfx/head_texas_jennie_joe.png", 1, 1, true);
                break;

            case 3:
                if(sprites[32] == null)
                    sprites[32] = new Sprite("/gfx/head_big_john.png", 1, 1, true);
                break;
            }
            // Rule for the player's pictures, also used for slots 35 and 43: gunSide 0 picks the
            // supersheriff files, otherwise mode 0 picks sarah and any other mode picks
            // sarah_bikini. Because of the null guard, changing gunSide or mode has no effect
            // while the slot is still filled.
            if(gunSide == 0) {
                if(sprites[33] == null)
                    sprites[33] = new Sprite("/gfx/head_supersheriff.png", 1, 1, true);
            } else
            if(mode == 0) {
                if(sprites[33] == null)
                    sprites[33] = new Sprite("/gfx/head_sarah.png", 1, 1, true);
            } else
            if(sprites[33] == null)
                sprites[33] = new Sprite("/gfx/head_sarah_bikini.png", 1, 1, true);
            if(sprites[46] == null)
                sprites[46] = new Sprite("/gfx/shop_guns.png", 2, 8, true);
            // All images the intro pages draw are now loaded, so the pages can run from the next
            // frame.
            gameState = 1;
            break;

        // The duel intro draws only slots 32 and 46, so slot 33 is not loaded here.
        case 1:
            switch(buttonState) {
            case 0:
                if(sprites[32] == null)
                    sprites[32] = new Sprite("/gfx/head_arizona_bill.png", 1, 1, true);
                break;

            case 1:
                if(sprites[32] == null)
                    sprites[32] = new Sprite("/gfx/head_tenesse_jack.png", 1, 1, true);
                break;

            case 2:
                if(sprites[32] == null)
                    sprites[32] = new Sprite("/gfx/head_texas_jennie_joe.png", 1, 1, true);
                break;

            case 3:
                if(sprites[32] == null)
                    sprites[32] = new Sprite("/gfx/head_big_john.png", 1, 1, true);
                break;
            }
            if(sprites[46] == null)
                sprites[46] = new Sprite("/gfx/shop_guns.png", 2, 8, true);
            gameState = 1;
            break;

        case 2:
            if(sprites[45] == null)
                sprites[45] = new Sprite("/gfx/head_shop.png", 1, 1, true);
            if(sprites[46] == null)
                sprites[46] = new Sprite("/gfx/shop_guns.png", 2, 8, true);
            gameState = 1;
            break;

        case 3:
            if(gunSide == 0) {
                if(sprites[33] == null)
                    sprites[33] = new Sprite("/gfx/head_supersheriff.png", 1, 1, true);
            } else
            if(mode == 0) {
                if(sprites[33] == null)
                    sprites[33] = new Sprite("/gfx/head_sarah.png", 1, 1, true);
            } else
            if(sprites[33] == null)
                sprites[33] = new Sprite("/gfx/head_sarah_bikini.png", 1, 1, true);
            if(sprites[46] == null)
                sprites[46] = new Sprite("/gfx/shop_guns.png", 2, 8, true);
            gameState = 1;
            break;
        }
        break;

        // Any other gameState draws nothing this frame.
        default:
        break;
        case 1:
            switch(screenState) {
            case 0:
                // Drawn before the page choice, so every page of this segment shares the same
                // background.
                sprites[0].draw(graphics, 0, 0, 20);
                // Within screenState 0, difficulty works as a page index. 0 is the opening
                // dialogue, 1 is the briefing, and any other value is the help page that key 1
                // toggles.
                if(difficulty == 0) {
                    graphics.setClip(0, 0, 176, 220);
                    sprites[33].draw(graphics, 0, 0, 36);
                    sprites[46].drawFrame(graphics, -25, -25, 0, 40);
                    // endFlag stays true when the stage is replayed from case 6. This picks the
                    // two-line text shown on that return visit.
                    if(endFlag) {
                        graphics.setClip(0, 60, 176, 220);
                        graphics.setColor(0x663300);
                        graphics.drawString("\u6211\u6ca1\u627e\u5230\u6211\u7684\u76ee\u6807\uff0c\u6211", 0, 58, 0);
                        graphics.drawString("\u5f97\u8d70\u56de\u5934\u518d\u641c\u7d22\u4e00\u6b21\u3002", 0, 58 + 17, 0);
                    } else {
                        if(buttonState == 0) {
                            graphics.setClip(0, 55, 176, 220);
                            graphics.setColor(0x663300);
                            graphics.drawString("\u6211\u5f97\u627e\u5230\u5927\u4e2a\u5b50\u7ea6\u7ff0\uff0c", 10, 55, 0);
                            graphics.drawString("\u4f46\u4e0d\u77e5\u9053\u4ed6\u8eb2\u54ea\u53bb\u4e86\uff0c", 10, 55 + 17, 0);
                            graphics.drawString("\u770b\u6765\u6211\u5f97\u627e\u4ed6\u4ee5\u524d\u7684\u540c", 10, 55 + 34, 0);
                            graphics.drawString("\u4f34\u4e9a\u5229\u6851\u62ff\u6bd4\u5c14\u624d\u884c\u3002", 10, 55 + 51, 0);
                            // The fourth argument of drawString is the anchor, not a color. Both
                            // 0x000000 and 0 equal 0 here, and MIDP treats 0 as TOP|LEFT.
                            graphics.drawString("\u7ee7\u7eed", 10, 186, 0x000000);
                        }
                        if(buttonState == 1) {
                            graphics.setClip(0, 55, 176, 220);
                            graphics.setColor(0x663300);
                            graphics.drawString("\u7530\u7eb3\u897f\u6770\u514b\u5e94\u8be5\u5c31\u8eb2", 10, 55, 0);
                            graphics.drawString("\u5728\u7cd6\u6e56\u57ce\u7684\u67d0\u4e2a\u5730\u65b9\uff0c", 10, 55 + 17, 0);
                            graphics.drawString("\u627e\u5230\u4ed6\u5c31\u80af\u5b9a\u4f1a\u77e5\u9053", 10, 55 + 34, 0);
                            graphics.drawString("\u5927\u4e2a\u5b50\u7ea6\u7ff0\u5728\u54ea\u4e86\u3002", 10, 55 + 51, 0);
                            graphics.drawString("\u7ee7\u7eed", 10, 186, 0x000000);
                        }
                        if(buttonState == 2) {
                            graphics.setClip(0, 55, 176, 220);
                            graphics.setColor(0x663300);
                            graphics.drawString("\u5927\u4e2a\u5b50\u7ea6\u7ff0\u53ef\u771f\u4e0d\u5bb9", 10, 55, 0);
                            graphics.drawString("\u6613\u627e\uff0c\u4f46\u6211\u4e0d\u4f1a\u653e\u5f03", 10, 55 + 17, 0);
                            graphics.drawString("\u7684\uff0c\u5c31\u8c61\u8ffd\u5973\u5b69\u4e00\u6837", 10, 55 + 34, 0);
                            graphics.drawString("\u6211\u4e0d\u4f1a\u8f93\uff01", 10, 55 + 51, 0);
                            graphics.drawString("\u7ee7\u7eed", 10, 186, 0x000000);
                        }
                        if(buttonState == 3) {
                            graphics.setClip(0, 55, 176, 220);
                            graphics.setColor(0x663300);
                            graphics.drawString("\u5fb7\u514b\u8428\u65af\u7956\u7b80\u5c3c\u4f60\u5f97\u5c0f", 0, 55, 0);
                            graphics.drawString("\u5fc3\u70b9\u4e86\uff01\u6211\u4e00\u5b9a\u4f1a\u627e\u5230", 0, 55 + 17, 0);
                            graphics.drawString("\u8fd9\u4e2a\u627e\u4e86\u51e0\u5e74\u7684\u5bb6\u4f19\u3002", 0, 55 + 34, 0);
                            graphics.drawString("\u5927\u4e2a\u5b50\u7ea6\u7ff0\u4f60\u8dd1\u4e0d\u4e86", 0, 55 + 51, 0);
                            graphics.drawString("\u4f60\u5f97\u4e3a\u4f60\u505a\u8fc7\u7684\u8fd9\u4e9b", 0, 55 + 68, 0);
                            graphics.drawString("\u53ef\u6015\u7684\u4e8b\u4ed8\u51fa\u4ee3\u4ef7\u3002", 5, 55 + 85, 0);
                            graphics.drawString("\u7ee7\u7eed", 10, 186, 0x000000);
                        }
                    }
                    // Slots 11, 18 and 0 are always checked together as one confirm action. All
                    // three are cleared so none of them carries over to the next page.
                    if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                        keyStates[11] = -1;
                        keyStates[18] = -1;
                        keyStates[0] = -1;
                        if(musicMode == 1) {
                            loadedOk = false;
                            audio.play(1);
                        }
                        // The player head is released as soon as the dialogue ends, because the
                        // briefing draws only slots 32 and 46.
                        if(sprites[33] != null)
                            sprites[33] = null;
                        difficulty++;
                        // Asks for the released images to be collected before the stage images
                        // start loading.
                        System.gc();
                    }
                    break;
                }
                if(difficulty == 1) {
                    if(actionPhase) {
                        // load the stage's images a few per frame while the progress bar advances
                        if(combo == 0) {
                            // The last argument rises 0, 38, 77, 114, 154 over the five steps,
                            // against the 156 passed in the argument before it.
                            drawFilledRect(graphics, 10, 114, 156, 10, 0);
                            switch(buttonState) {
                            case 0:
                                if(sprites[12] == null)
                                    sprites[12] = new Sprite("/gfx/enemi_arizona_bill.png", 7, 1, true);
                                break;

                            case 1:
                                if(sprites[12] == null)
                                    sprites[12] = new Sprite("/gfx/enemi_tenesse_jack.png", 7, 1, true);
                                break;

                            case 2:
                                if(sprites[12] == null)
                                    sprites[12] = new Sprite("/gfx/enemi_texas_jennie_joe.png", 7, 1, true);
                                break;

                            case 3:
                                if(sprites[12] == null)
                                    sprites[12] = new Sprite("/gfx/enemi_big_john.png", 7, 1, true);
                                break;
                            }
                            if(sprites[7] == null)
                                sprites[7] = new Sprite("/gfx/viseur.png", 1, 1, true);
                            if(sprites[8] == null)
                                sprites[8] = new Sprite("/gfx/enemi_a.png", 7, 1, true);
                            if(sprites[9] == null)
                                sprites[9] = new Sprite("/gfx/enemi_b.png", 7, 1, true);
                            combo++;
                            // This break leaves the screenState switch. Only one loading step runs
                            // per frame, so the bar is drawn between the loads.
                            break;
                        }
                        if(combo == 1) {
                            drawFilledRect(graphics, 10, 114, 156, 10, 38);
                            if(sprites[10] == null)
                                sprites[10] = new Sprite("/gfx/enemi_c.png", 7, 1, true);
                            if(sprites[11] == null)
                                sprites[11] = new Sprite("/gfx/enemi_c_03.png", 3, 1, true);
                            if(sprites[17] == null)
                                sprites[17] = new Sprite("/gfx/interface.png", 1, 1, true);
                            if(sprites[18] == null)
                                sprites[18] = new Sprite("/gfx/interface_barillet.png", 1, 1, true);
                            combo++;
                            break;
                        }
                        if(combo == 2) {
                            drawFilledRect(graphics, 10, 114, 156, 10, 77);
                            if(sprites[19] == null)
                                sprites[19] = new Sprite("/gfx/interface_bullet.png", 1, 1, true);
                            if(sprites[20] == null)
                                sprites[20] = new Sprite("/gfx/interface_blood.png", 1, 1, true);
                            if(sprites[21] == null)
                                sprites[21] = new Sprite("/gfx/interface_pan.png", 1, 1, true);
                            if(sprites[23] == null)
                                sprites[23] = new Sprite("/gfx/interface_coeur.png", 1, 1, true);
                            combo++;
                            break;
                        }
                        if(combo == 3) {
                            drawFilledRect(graphics, 10, 114, 156, 10, 114);
                            if(sprites[24] == null)
                                sprites[24] = new Sprite("/gfx/dynamite.png", 1, 1, true);
                            if(sprites[13] == null)
                                sprites[13] = new Sprite("/gfx/civil_02.png", 7, 1, true);
                            if(sprites[14] == null)
                                sprites[14] = new Sprite("/gfx/vautour.png", 9, 1, true);
                            if(sprites[15] == null)
                                sprites[15] = new Sprite("/gfx/civil_01.png", 5, 1, true);
                            combo++;
                            break;
                        }
                        if(combo == 4) {
                            drawFilledRect(graphics, 10, 114, 156, 10, 154);
                            if(sprites[16] == null)
                                sprites[16] = new Sprite("/gfx/explosion.png", 5, 1, true);
                            if(sprites[22] == null)
                                sprites[22] = new Sprite("/gfx/dollar.png", 1, 1, true);
                            combo++;
                            break;
                        }
                        // combo is reset because every segment's loader and confirm handler reuse
                        // it as a step counter starting at 0.
                        combo = 0;
                        actionPhase = false;
                        gameState = 2;
                        break;
                    }
                    graphics.setClip(0, 0, 176, 220);
                    sprites[32].draw(graphics, 0, 0, 40);
                    sprites[46].drawFrame(graphics, 10, -30, 2, 36);
                    graphics.setClip(0, 0, 176, 220);
                    graphics.setColor(0);
                    graphics.drawRect(20, 43, 136, 20);
                    graphics.setColor(0xffffff);
                    graphics.fillRect(21, 44, 134, 18);
                    digitFont.drawText(graphics, 44 + 10, 44 + 10, 43 + buttonState, 20);
                    graphics.setColor(0x663300);
                    graphics.drawString("\u4f60\u7684\u4efb\u52a1\u662f\u627e\u5230\u5927\u7ea6\u7ff0", 10, 70, 0);
                    graphics.drawString("\u6211\u542c\u8bf4\u90a3\u5bb6\u4f19\u85cf\u5728\u8fd9\u5c0f", 10, 70 + 17, 0);
                    graphics.drawString("\u9547\u4e0a\u3002\u5e72\u6389\u4f60\u7684\u654c\u4eba\uff0c", 10, 70 + 34, 0);
                    graphics.drawString("\u4f46\u5f97\u5c0f\u5fc3\u884c\u4eba\uff0c\u627e\u5230\u4f60", 10, 70 + 51, 0);
                    graphics.drawString("\u7684\u76ee\u6807\uff0c\u90a3\u79c3\u9e70\u53ef\u80fd\u4f1a\uff01", 10, 70 + 68, 0);
                    graphics.drawString("\u5e2e\u4e0a\u4f60\u7684\u5fd9\uff01", 10, 70 + 85, 0);
                    graphics.drawString("\u786e\u8ba4", 10, 186, 0x000000);
                    graphics.drawString("\u5e2e\u52a9", 142, 186, 0x000000);
                    // loadedOk latches so clip 2 starts once, not on every frame. Every key
                    // handler that plays another clip clears it, so clip 2 starts again when the
                    // briefing is shown again.
                    if(musicMode == 1 && !loadedOk) {
                        loadedOk = true;
                        audio.play(2);
                    }
                    // Key 1 moves from the briefing to the help page. The help page moves back
                    // with the same key.
                    if(keyStates[1] > 0) {
                        if(musicMode == 1) {
                            audio.stop(2);
                            loadedOk = false;
                            audio.play(3);
                        }
                        keyStates[1] = -1;
                        difficulty++;
                    }
                    // Confirm frees the intro images and sets actionPhase. From the next frame
                    // this page becomes the staged loader above, and it ends by moving to
                    // gameState 2.
                    if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                        if(musicMode == 1) {
                            loadedOk = false;
                            audio.play(1);
                        }
                        keyStates[11] = -1;
                        keyStates[18] = -1;
                        keyStates[0] = -1;
                        if(sprites[32] != null)
                            sprites[32] = null;
                        if(sprites[46] != null)
                            sprites[46] = null;
                        System.gc();
                        combo = 0;
                        actionPhase = true;
                        break;
                    }
                    break;
                }
                // controls help page
                graphics.setClip(0, 0, 176, 220);
                graphics.setColor(0x663300);
                graphics.drawString("2\u952e\uff1a\u5411\u4e0a\u65b9\u5411", 50, 67, 0);
                graphics.drawString("4\u952e\uff1a\u5411\u5de6\u65b9\u5411", 50, 67 + 17, 0);
                graphics.drawString("6\u952e\uff1a\u5411\u53f3\u65b9\u5411", 50, 67 + 34, 0);
                graphics.drawString("8\u952e\uff1a\u5411\u4e0b\u65b9\u5411", 50, 67 + 51, 0);
                graphics.drawString("1\u30013\u30015\u30017:\u659c", 50, 67 + 68, 0);
                graphics.drawString("5\u952e\uff1a\u5f00\u67aa", 50, 67 + 85, 0);
                graphics.drawString("0\u952e\uff1a\u6295\u96f7", 50, 67 + 102, 0);
                graphics.drawString("\u8fd4\u56de", 142, 186, 0x000000);
                // The help page only acts on key 1. Confirm keys are ignored here.
                if(keyStates[1] <= 0)
                    break;
                if(musicMode == 1) {
                    loadedOk = false;
                    audio.play(3);
                }
                keyStates[1] = -1;
                difficulty--;
                break;

            case 1:
                graphics.setClip(0, 0, 176, 220);
                sprites[0].draw(graphics, 0, 0, 20);
                if(difficulty == 0) {
                    sprites[32].draw(graphics, 0, 0, 40);
                    sprites[46].drawFrame(graphics, 15, -35, 4, 36);
                    graphics.setClip(0, 0, 176, 220);
                    graphics.setColor(0x663300);
                    graphics.drawString("\u7ee7\u7eed", 10, 186, 0);
                    if(buttonState == 0) {
                        graphics.setColor(0x663300);
                        graphics.drawString("\u4f60\u8ba4\u4e3a\u6211\u4f1a\u628a\u5927\u4e2a\u5b50", 0, 58, 0);
                        graphics.drawString("\u7ea6\u7ff0\u4f9b\u51fa\u6765\uff1f\u5982\u679c\u4f60", 0, 58 + 17, 0);
                        graphics.drawString("\u8fd8\u60f3\u6d3b\u4e0b\u53bb\u5c31\u5feb\u6eda\u5427\uff01\u3002", 0, 58 + 34, 0);
                    }
                    if(buttonState == 1) {
                        graphics.setColor(0x663300);
                        graphics.drawString("\u770b\u8d77\u6765\u4e9a\u5229\u6851\u62ff\u6bd4\u5c14", 0, 58, 0);
                        graphics.drawString("\u95ed\u4e0d\u4e0a\u4ed6\u7684\u5634\u4e86\u3002\u8fd9", 0, 58 + 17, 0);
                        graphics.drawString("\u53ef\u4e0d\u4f1a\u53d1\u751f\u5728\u6211\u8eab\u4e0a\uff01\u3002", 0, 58 + 34, 0);
                    }
                    if(buttonState == 2) {
                        graphics.setColor(0x663300);
                        graphics.drawString("\u522b\u4ee5\u4e3a\u6211\u662f\u4e2a\u5973\u7684\u5c31", 0, 58, 0);
                        graphics.drawString("\u5c0f\u770b\u6211\u54af\uff01\u6211\u53ef\u6bd4\u90a3", 0, 58 + 17, 0);
                        graphics.drawString("\u7530\u7eb3\u897f\u6770\u514b\u5371\u9669\u591a\u4e86\u3002", 0, 58 + 34, 0);
                    }
                    if(buttonState == 3) {
                        graphics.setColor(0x663300);
                        graphics.drawString("\u6211\u4eec\u53c8\u89c1\u9762\u4e86\uff01\u6211\u8981\u4e3a", 0, 58, 0);
                        graphics.drawString("\u51e0\u5e74\u524d\u90a3\u4ef6\u4e8b\u62a5\u4ec7\uff01\u4f60", 0, 58 + 17, 0);
                        graphics.drawString("\u51c6\u5907\u89c1\u9b3c\u53bb\u5427\uff01", 0, 58 + 34, 0);
                    }
                    if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                        if(musicMode == 1) {
                            loadedOk = false;
                            audio.play(1);
                        }
                        keyStates[11] = -1;
                        keyStates[18] = -1;
                        keyStates[0] = -1;
                        difficulty++;
                    }
                    break;
                }
                if(difficulty == 1) {
                    if(actionPhase) {
                        // Drawn on every loading frame, above the bar.
                        digitFont.drawText(graphics, 0, -10, 6, 3);
                        // load the duel's images a few per frame while the progress bar advances
                        if(combo == 0) {
                            drawFilledRect(graphics, 10, 114, 156, 10, 0);
                            if(sprites[25] == null)
                                sprites[25] = new Sprite("/gfx/duel_interface.png", 1, 1, true);
                            if(sprites[26] == null)
                                sprites[26] = new Sprite("/gfx/duel_interface_02.png", 2, 1, true);
                            if(sprites[27] == null)
                                sprites[27] = new Sprite("/gfx/duel_interface_03.png", 1, 1, true);
                            combo++;
                            break;
                        }
                        // Slots 25 to 27 were filled by step 0, so this step loads nothing new and
                        // only advances the bar.
                        if(combo == 1) {
                            drawFilledRect(graphics, 10, 114, 156, 10, 38);
                            if(sprites[25] == null)
                                sprites[25] = new Sprite("/gfx/duel_interface.png", 1, 1, true);
                            if(sprites[26] == null)
                                sprites[26] = new Sprite("/gfx/duel_interface_02.png", 2, 1, true);
                            if(sprites[27] == null)
                                sprites[27] = new Sprite("/gfx/duel_interface_03.png", 1, 1, true);
                            combo++;
                            break;
                        }
                        if(combo == 2) {
                            drawFilledRect(graphics, 10, 114, 156, 10, 77);
                            if(sprites[28] == null)
                                sprites[28] = new Sprite("/gfx/duel_interface_04.png", 10, 1, true);
                            if(sprites[29] == null)
                                sprites[29] = new Sprite("/gfx/duel_interface_05.png", 1, 1, true);
                            if(sprites[23] == null)
                                sprites[23] = new Sprite("/gfx/interface_coeur.png", 1, 1, true);
                            combo++;
                            break;
                        }
                        if(combo == 3) {
                            drawFilledRect(graphics, 10, 114, 156, 10, 114);
                            if(sprites[36] == null)
                                sprites[36] = new Sprite("/gfx/duel_shadow.png", 1, 1, true);
                            if(sprites[37] == null)
                                sprites[37] = new Sprite("/gfx/riding_bg_01.png", 1, 1, true);
                            if(sprites[38] == null)
                                sprites[38] = new Sprite("/gfx/riding_bg_02.png", 1, 1, true);
                            combo++;
                            break;
                        }
                        if(combo == 4) {
                            drawFilledRect(graphics, 10, 114, 156, 10, 114);
                            if(sprites[39] == null)
                                sprites[39] = new Sprite("/gfx/riding_bg_03.png", 1, 1, true);
                            if(gunSide == 0) {
                                if(sprites[35] == null)
                                    sprites[35] = new Sprite("/gfx/duel_supersheriff.png", 1, 1, true);
                            } else
                            if(mode == 0) {
                                if(sprites[35] == null)
                                    sprites[35] = new Sprite("/gfx/duel_sarah.png", 1, 1, true);
                            } else
                            if(sprites[35] == null)
                                sprites[35] = new Sprite("/gfx/duel_sarah_bikini.png", 1, 1, true);
                            switch(buttonState) {
                            case 0:
                                if(sprites[34] == null)
                                    sprites[34] = new Sprite("/gfx/duel_arizona_bill.png", 4, 1, true);
                                break;

                            case 1:
                                if(sprites[34] == null)
                                    sprites[34] = new Sprite("/gfx/duel_tenesse_jack.png", 4, 1, true);
                                break;

                            case 2:
                                if(sprites[34] == null)
                                    sprites[34] = new Sprite("/gfx/duel_texas_jennie_joe.png", 4, 1, true);
                                break;

                            case 3:
                                if(sprites[34] == null)
                                    sprites[34] = new Sprite("/gfx/duel_big_john.png", 4, 1, true);
                                break;
                            }
                            combo++;
                            break;
                        }
                        // The timer is set when loading finishes, so the frames spent loading do
                        // not count toward the duel's timing.
                        lastTickMillis = System.currentTimeMillis();
                        actionPhase = false;
                        combo = 0;
                        gameState = 2;
                        break;
                    }
                    sprites[32].draw(graphics, 0, 0, 40);
                    sprites[46].drawFrame(graphics, 35, -35, 6, 36);
                    graphics.setClip(0, 0, 176, 220);
                    graphics.setColor(0x663300);
                    graphics.drawString("\u5e2e\u52a9", 142, 186, 0);
                    graphics.drawString("\u786e\u8ba4", 10, 186, 0);
                    graphics.drawString("\u8fd9\u51b3\u6597\u662f\u4e0d\u53ef\u907f\u514d\u7684\uff0c", 0, 58, 0);
                    graphics.drawString("\u800c\u4e14\u5bf9\u624b\u5f88\u5f3a\uff1a\u4f60\u7684\u654c", 0, 58 + 17, 0);
                    graphics.drawString("\u4eba\u975e\u5e38\u64c5\u957f\u7528\u67aa\u2026\u3002", 0, 58 + 34, 0);
                    if(keyStates[1] > 0) {
                        if(musicMode == 1) {
                            loadedOk = false;
                            audio.play(3);
                        }
                        keyStates[1] = -1;
                        difficulty++;
                    }
                    // Same confirm sequence as the stage briefing. The heads are released before
                    // the duel images load.
                    if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                        keyStates[11] = -1;
                        keyStates[18] = -1;
                        keyStates[0] = -1;
                        if(musicMode == 1) {
                            loadedOk = false;
                            audio.play(1);
                        }
                        if(sprites[32] != null)
                            sprites[32] = null;
                        if(sprites[46] != null)
                            sprites[46] = null;
                        System.gc();
                        actionPhase = true;
                        combo = 0;
                        break;
                    }
                    break;
                }
                // duel help page
                graphics.setClip(0, 0, 176, 220);
                graphics.setColor(0x663300);
                graphics.drawString("\u786e\u5b9a\u4e0d\u8981\u79fb\u52a8\u51c6\u955c\u4e2d\u95f4", 0, 55, 0);
                graphics.drawString("\u7684\u7bad\u5934\uff0c\u8bb0\u5f97\u8981\u53ca\u65f6\u505a", 0, 55 + 17, 0);
                graphics.drawString("\u8fd9\u4e8b\uff01", 0, 55 + 34, 0);
                graphics.drawString("\u63a7\u5236\uff1a", 0, 55 + 60, 0);
                graphics.drawString("5\u548c\u5de6\u8f6f\u952e\uff1a\u5c04\u51fb", 0, 55 + 77, 0);
                graphics.drawString("\u8fd4\u56de", 142, 186, 0x000000);
                if(keyStates[1] <= 0)
                    break;
                if(musicMode == 1) {
                    loadedOk = false;
                    audio.play(3);
                }
                keyStates[1] = -1;
                difficulty--;
                break;

            case 2:
                graphics.setClip(0, 0, 176, 220);
                sprites[0].draw(graphics, 0, 0, 20);
                // The shop has no loading phase. Its head and gun images stay loaded during play
                // and are freed in case 6, screenState 2.
                if(difficulty == 0) {
                    sprites[45].draw(graphics, 0, 0, 40);
                    sprites[46].drawFrame(graphics, 35, -30, 8, 36);
                    graphics.setClip(0, 0, 176, 220);
                    graphics.setColor(0x663300);
                    graphics.drawString("\u786e\u8ba4", 10, 186, 0x000000);
                    graphics.drawString("\u5e2e\u52a9", 142, 186, 0);
                    graphics.drawString("\u4f60\u597d\uff01\u6211\u662f\u67aa\u68b0\u5546\uff0c", 0, 58, 0);
                    graphics.drawString("\u6211\u6709\u597d\u591a\u597d\u8d27\u8272.", 0, 58 + 17, 0);
                    graphics.drawString("\u770b\u770b\u5427\uff01", 0, 58 + 34, 0);
                    if(keyStates[1] > 0) {
                        if(musicMode == 1) {
                            loadedOk = false;
                            audio.play(3);
                        }
                        keyStates[1] = -1;
                        difficulty++;
                    }
                    if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                        keyStates[11] = -1;
                        keyStates[18] = -1;
                        keyStates[0] = -1;
                        if(musicMode == 1) {
                            loadedOk = false;
                            audio.play(1);
                        }
                        // The only extra image shop play needs is loaded here, on the same frame
                        // that gameState moves to 2.
                        if(sprites[6] == null)
                            sprites[6] = new Sprite("/gfx/menuscreen_star.png", 1, 1, true);
                        gameState = 2;
                        break;
                    }
                    break;
                }
                // shop help page
                graphics.setClip(0, 58, 176, 220);
                graphics.setColor(0x663300);
                graphics.drawString("\u5728\u8fd9\u4f60\u80fd\u4e70\u5230\u4e00\u5207\u4f60\u60f3", 0, 58, 0);
                graphics.drawString("\u8981\u7684,\u5b83\u4eec\u4f1a\u7ed9\u4f60\u5e26\u6765,", 0, 58 + 17, 0);
                graphics.drawString("\u5e2e\u52a9\u7684\u3002", 0, 58 + 34, 0);
                graphics.drawString("\u63a7\u5236\uff1a", 71, 115, 0);
                graphics.drawString("\u4e0a\u4e0b\u5de6\u53f3\u952e\u9009\u62e9", 28, 115 + 17, 0);
                graphics.drawString("5\u548c\u5de6\u8f6f\u952e\u786e\u5b9a", 45, 115 + 34, 0);
                graphics.drawString("\u8fd4\u56de", 142, 186, 0x000000);
                if(keyStates[1] <= 0)
                    break;
                if(musicMode == 1) {
                    loadedOk = false;
                    audio.play(3);
                }
                keyStates[1] = -1;
                difficulty--;
                break;

            case 3:
                graphics.setClip(0, 0, 176, 220);
                sprites[0].draw(graphics, 0, 0, 20);
                if(difficulty == 0) {
                    // The ride has no separate dialogue page, so page 0 is both the text page and,
                    // once actionPhase is set, the loader.
                    if(actionPhase) {
                        digitFont.drawText(graphics, 0, -10, 6, 3);
                        // load the ride's images a few per frame while the progress bar advances
                        if(combo == 0) {
                            drawFilledRect(graphics, 10, 114, 156, 10, 0);
                            if(sprites[37] == null)
                                sprites[37] = new Sprite("/gfx/riding_bg_01.png", 1, 1, true);
                            if(sprites[38] == null)
                                sprites[38] = new Sprite("/gfx/riding_bg_02.png", 1, 1, true);
                            // Here slot 39 is loaded as 1 by 5, while the duel loads the same file
                            // as 1 by 1. Case 6 frees slot 39 after the duel, so this load is not
                            // skipped by the null guard.
                            if(sprites[39] == null)
                                sprites[39] = new Sprite("/gfx/riding_bg_03.png", 1, 5, true);
                            combo++;
                            break;
                        }
                        if(combo == 1) {
                            drawFilledRect(graphics, 10, 114, 156, 10, 51);
                            if(sprites[30] == null)
                                sprites[30] = new Sprite("/gfx/riding_interface_01.png", 1, 1, true);
                            if(sprites[31] == null)
                                sprites[31] = new Sprite("/gfx/riding_interface_02.png", 1, 1, true);
                            if(sprites[40] == null)
                                sprites[40] = new Sprite("/gfx/riding_sprite_01.png", 1, 1, true);
                            combo++;
                            break;
                        }
                        if(combo == 2) {
                            drawFilledRect(graphics, 10, 114, 156, 10, 102);
                            if(sprites[41] == null)
                                sprites[41] = new Sprite("/gfx/riding_sprite_02.png", 1, 1, true);
                            if(sprites[42] == null)
                                sprites[42] = new Sprite("/gfx/riding_sprite_03.png", 1, 1, true);
                            // Slot 36 was freed with the duel images, so it is loaded again for
                            // the ride.
                            if(sprites[36] == null)
                                sprites[36] = new Sprite("/gfx/duel_shadow.png", 1, 1, true);
                            combo++;
                            break;
                        }
                        if(combo == 3) {
                            drawFilledRect(graphics, 10, 114, 156, 10, 154);
                            if(gunSide == 0) {
                                if(sprites[43] == null)
                                    sprites[43] = new Sprite("/gfx/riding_supersheriff.png", 1, 9, true);
                            } else
                            if(mode == 0) {
                                if(sprites[43] == null)
                                    sprites[43] = new Sprite("/gfx/riding_sarah.png", 1, 9, true);
                            } else
                            if(sprites[43] == null)
                                sprites[43] = new Sprite("/gfx/riding_sarah_bikini.png", 1, 9, true);
                            if(sprites[44] == null)
                                sprites[44] = new Sprite("/gfx/riding_horse.png", 1, 10, true);
                            if(sprites[21] == null)
                                sprites[21] = new Sprite("/gfx/interface_pan.png", 1, 1, true);
                            combo++;
                            break;
                        }
                        combo = 0;
                        actionPhase = false;
                        gameState = 2;
                        break;
                    }
                    graphics.setClip(0, 60, 176, 220);
                    graphics.setColor(0x663300);
                    graphics.drawString("\u6211\u8be5\u8d70\u4e86\u3002\u6211\u53ef\u4e0d\u60f3", 0, 60, 0);
                    graphics.drawString("\u53c8\u8ba9\u5927\u4e2a\u5b50\u7ea6\u7ff0\u8dd1\u6389\u3002", 0, 60 + 17, 0);
                    graphics.drawString("\u4ed6\u53ef\u4e0d\u4f1a\u7b49\u6211\u3002", 0, 60 + 34, 0);
                    // This page puts its labels at y 203 instead of the 186 used on the other
                    // intro pages.
                    graphics.drawString("\u786e\u8ba4", 10, 203, 0x000000);
                    if(keyStates[1] > 0) {
                        if(musicMode == 1) {
                            loadedOk = false;
                            audio.play(3);
                        }
                        keyStates[1] = -1;
                        difficulty++;
                    }
                    if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                        keyStates[11] = -1;
                        keyStates[18] = -1;
                        keyStates[0] = -1;
                        if(musicMode == 1) {
                            loadedOk = false;
                            audio.play(1);
                        }
                        // Frees the player head and gun sheet loaded in gameState 0, screenState
                        // 3, before the ride images load.
                        if(sprites[33] != null)
                            sprites[33] = null;
                        if(sprites[46] != null)
                            sprites[46] = null;
                        System.gc();
                        combo = 0;
                        actionPhase = true;
                        break;
                    }
                    break;
                }
                // riding help page
                graphics.setClip(0, 55, 176, 220);
                graphics.setColor(0x663300);
                graphics.drawString("\u8eb2\u5f00\u8def\u4e0a\u7684\u969c\u788d\uff0c", 0, 55, 0);
                graphics.drawString("\u65f6\u95f4\u662f\u57fa\u672c\u7684.", 0, 55 + 17, 0);
                graphics.drawString("\u63a7\u5236", 71, 115, 0);
                graphics.drawString("2/\u5411\u4e0a\u952e\uff1a\u8df3", 37, 115, 0);
                graphics.drawString("8/\u5411\u4e0b\u952e\uff1a\u8e72", 37, 115 + 17, 0);
                graphics.drawString("\u8fd4\u56de", 142, 203, 0x000000);
                if(keyStates[1] <= 0)
                    break;
                if(musicMode == 1) {
                    loadedOk = false;
                    audio.play(3);
                }
                keyStates[1] = -1;
                difficulty--;
                break;
            }
            break;

        case 2:
            // Key 1 opens the pause menu from every play mode except the shop.
            if(keyStates[1] > 0 && screenState != 2) {
                keyStates[1] = -1;
                gameState = 3;
                actionFlag = 0;
                break;
            }
            // The shared draw runs before the mode's own update on every play frame.
            paint2(graphics);
            switch(screenState) {
            case 0: 
                updateGame();
                break;

            case 1:
                updateGame2();
                break;
                    
            case 2:
                handleInput();
                break;

            case 3:
                updateFrame();
                break;
            }
            break;

        case 3:
            // pause menu: resume, quit to menu, sound toggle
            graphics.setClip(0, 0, 176, 220);
            sprites[0].draw(graphics, 0, 0, 20);
            buttonSprite.drawFrame(graphics, 76, 70, 0, 20);
            buttonSprite.drawFrame(graphics, 76, 70 + 30, 1, 20);
            buttonSprite.drawFrame(graphics, 76, 70 + 50, 2, 20);
            buttonSprite.drawFrame(graphics, 76, 70 + 70, 3, 20);
            // Frame 1 of the icon is shown while musicMode is 0 and frame 0 when it is 1.
            if(musicMode == 0)
                iconSprite.drawFrame(graphics, 105, 140, 1, 20);
            else
                iconSprite.drawFrame(graphics, 105, 140, 0, 20);
            if(actionFlag < 2)
                actionIcon.drawFrame(graphics, 10, 180, 0, 20);
            else
                actionIcon.drawFrame(graphics, 10, 180, 4, 20);
            // actionFlag wraps within 0..2. Moving up from 0 selects 2, and moving down from 2
            // selects 0.
            if(keyStates[2] > 0 || keyStates[8] > 0) {
                keyStates[2] = -1;
                keyStates[8] = -1;
                actionFlag--;
                if(actionFlag < 0)
                    actionFlag = 2;
            } else
            if(keyStates[3] > 0 || keyStates[14] > 0) {
                keyStates[3] = -1;
                keyStates[14] = -1;
                actionFlag++;
                if(actionFlag > 2)
                    actionFlag = 0;
            }
            // Two arrows sit either side of the selected label, centered on x 88, half of the 176
            // screen width. For a label 42 pixels wide, the left arrow is at 88 - 21 - 40 = 27 and
            // the right arrow at 88 + 21 + 9 = 118.
            if(actionFlag < 2) {
                sprites[1].drawFrame(graphics, 88 - (digitFont.textLength(actionFlag + 10) * digitFont.charWidth) / 2 - 40, 100 + 20 * actionFlag, 1, 20);
                sprites[1].drawFrame(graphics, 88 + (digitFont.textLength(actionFlag + 10) * digitFont.charWidth) / 2 + 9, 100 + 20 * actionFlag, 0, 20);
            } else
            if(musicMode == 0) {
                sprites[1].drawFrame(graphics, 88 - (digitFont.textLength(260) * digitFont.charWidth) / 2 - 40, 140, 1, 20);
                sprites[1].drawFrame(graphics, 88 + (digitFont.textLength(260) * digitFont.charWidth) / 2 + 9, 140, 0, 20);
            } else
            if(musicMode == 1) {
                sprites[1].drawFrame(graphics, 88 - (digitFont.textLength(259) * digitFont.charWidth) / 2 - 40, 140, 1, 20);
                sprites[1].drawFrame(graphics, 88 + (digitFont.textLength(259) * digitFont.charWidth) / 2 + 9, 140, 0, 20);
            }
            if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                if(musicMode == 1) {
                    loadedOk = false;
                    audio.play(1);
                }
                keyStates[11] = -1;
                keyStates[18] = -1;
                keyStates[0] = -1;
                // 0 resumes play. 1 leaves for screen 13, and 2 flips the sound setting while
                // staying in the menu.
                if(actionFlag == 0)
                    gameState = 2;
                else
                if(actionFlag == 1) {
                    nextScreen = 13;
                    canContinue = true;
                    combo = 0;
                    endFlag = false;
                    // Only the first five highScores entries are compared, so the array needs at
                    // least five. The test is strict, so a score equal to a stored one does not
                    // set active.
                    for(byte i = 0; i < 5; i++)
                        if(currentScore > highScores[i]) {
                            active = true;
                            break;
                    }
                    screenState = 0;
                } else {
                    // Flips between 0 and 1. This assumes musicMode only ever holds those two
                    // values.
                    musicMode = (byte)(1 - musicMode);
                    break;
                }
            }
            break;

        case 4:
            // Same once-only latch as the briefing, here for clip 5. Confirm clears it.
            if(musicMode == 1 && !loadedOk) {
                loadedOk = true;
                audio.play(5);
            }
            sprites[0].draw(graphics, 0, 0, 20);
            overlaySprite.draw(graphics, 50, 100, 20);
            graphics.setClip(0, 0, 176, 220);
            graphics.setColor(0x663300);
            graphics.drawString("\u786e\u8ba4", 10, 203, 0x000000);
            if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                if(musicMode == 1) {
                    loadedOk = false;
                    audio.play(1);
                }
                keyStates[11] = -1;
                keyStates[18] = -1;
                keyStates[0] = -1;
                nextScreen = 13;
                combo = 0;
                canContinue = true;
                // Same leave sequence as quitting from the pause menu, including the five-entry
                // high-score test.
                for(byte i = 0; i < 5; i++)
                    if(currentScore > highScores[i]) {
                        active = true;
                        break;
                    }

                screenState = 0;
            }
            break;

        case 5:
            if(musicMode == 1 && !loadedOk) {
                loadedOk = true;
                audio.play(6);
            }
            graphics.setClip(0, 0, 176, 220);
            sprites[0].draw(graphics, 0, 0, 20);
            graphics.setColor(0x663300);
            graphics.drawString("\u8fd4\u56de", 10, 186, 0x000000);
            graphics.drawString("\u8c22\u8c22\u4f60\uff0c\u5b89\u9759\u4e0e\u5e73\u548c", 0, 58 + 22, 0);
            graphics.drawString("\u5c06\u518d\u6b21\u964d\u4e34.", 0, 58 + 39, 0);
            if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                if(musicMode == 1) {
                    loadedOk = false;
                    audio.play(1);
                }
                keyStates[11] = -1;
                keyStates[18] = -1;
                keyStates[0] = -1;
                nextScreen = 13;
                combo = 0;
                canContinue = true;
                for(byte i = 0; i < 5; i++)
                    if(currentScore > highScores[i]) {
                        active = true;
                        break;
                    }

                screenState = 0;
            }
            break;

        case 6:
            // release the finished stage's images and move on to the next stage
            switch(screenState) {
            // After a stage, the stage images are freed, and they are reloaded for the next stage
            // by the guarded loads.
            case 0:
                if(sound != null)
                    sound = null;
                if(sprites[7] != null)
                    sprites[7] = null;
                if(sprites[8] != null)
                    sprites[8] = null;
                if(sprites[9] != null)
                    sprites[9] = null;
                if(sprites[10] != null)
                    sprites[10] = null;
                if(sprites[11] != null)
                    sprites[11] = null;
                if(sprites[12] != null)
                    sprites[12] = null;
                if(sprites[17] != null)
                    sprites[17] = null;
                if(sprites[18] != null)
                    sprites[18] = null;
                if(sprites[19] != null)
                    sprites[19] = null;
                if(sprites[20] != null)
                    sprites[20] = null;
                if(sprites[21] != null)
                    sprites[21] = null;
                // Slot 23 is shared with the duel, which loads it again at its step 2.
                if(sprites[23] != null)
                    sprites[23] = null;
                if(sprites[24] != null)
                    sprites[24] = null;
                if(sprites[22] != null)
                    sprites[22] = null;
                if(sprites[13] != null)
                    sprites[13] = null;
                if(sprites[14] != null)
                    sprites[14] = null;
                if(sprites[15] != null)
                    sprites[15] = null;
                if(sprites[16] != null)
                    sprites[16] = null;
                System.gc();
                gameState = 0;
                // If endFlag is set, screenState stays 0 and the stage loads again with its
                // return-visit text. Otherwise the duel follows.
                if(!endFlag)
                    screenState = 1;
                break;

            case 1:
                if(sprites[25] != null)
                    sprites[25] = null;
                if(sprites[26] != null)
                    sprites[26] = null;
                if(sprites[27] != null)
                    sprites[27] = null;
                if(sprites[28] != null)
                    sprites[28] = null;
                if(sprites[29] != null)
                    sprites[29] = null;
                if(sprites[23] != null)
                    sprites[23] = null;
                // Slot 36 is shared with the ride, which loads it again at its step 2.
                if(sprites[36] != null)
                    sprites[36] = null;
                if(sprites[34] != null)
                    sprites[34] = null;
                if(sprites[35] != null)
                    sprites[35] = null;
                if(sprites[37] != null)
                    sprites[37] = null;
                if(sprites[38] != null)
                    sprites[38] = null;
                if(sprites[39] != null)
                    sprites[39] = null;
                // The duel images are freed and collected before the two head images below are
                // loaded.
                System.gc();
                graphics.setClip(0, 0, 176, 220);
                sprites[0].draw(graphics, 0, 0, 20);
                switch(buttonState) {
                case 0:
                    if(sprites[32] == null)
                        sprites[32] = new Sprite("/gfx/head_arizona_bill.png", 1, 1, true);
                    break;

                case 1:
                    if(sprites[32] == null)
                        sprites[32] = new Sprite("/gfx/head_tenesse_jack.png", 1, 1, true);
                    break;

                case 2:
                    if(sprites[32] == null)
                        sprites[32] = new Sprite("/gfx/head_texas_jennie_joe.png", 1, 1, true);
                    break;

                case 3:
                    if(sprites[32] == null)
                        sprites[32] = new Sprite("/gfx/head_big_john.png", 1, 1, true);
                    break;
                }
                // The selection rule for slot 33 is written inside one null check here, unlike the
                // per-branch checks elsewhere.
                if(sprites[33] == null) {
                    if(gunSide == 0)
                        sprites[33] = new Sprite("/gfx/head_supersheriff.png", 1, 1, true);
                    else
                    if(mode == 0)
                        sprites[33] = new Sprite("/gfx/head_sarah.png", 1, 1, true);
                    else
                        sprites[33] = new Sprite("/gfx/head_sarah_bikini.png", 1, 1, true);
                }
                sprites[32].draw(graphics, 0, 0, 40);
                sprites[33].draw(graphics, 0, 0, 36);
                // dialogueStep 0 shows the first exchange, and confirm moves it on. Any other
                // value shows the closing lines, and their confirm leaves this page.
                if(dialogueStep == 0) {
                    backdrop.drawText(graphics, 2, -2, 15, 36);
                    switch(buttonState) {
                    case 0:
                    case 2:
                        graphics.setClip(0, 0, 176, 220);
                        graphics.setColor(0x663300);
                        if(buttonState == 0) {
                            graphics.drawString("\u73b0\u5728\u6211\u53ef\u4e0d\u77e5\u9053\u5927\u4e2a", 0, 58, 0);
                            graphics.drawString("\u5b50\u7ea6\u7ff0\u53bb\u54ea\u4e86\uff0c\u4f46\u4e0d", 0, 58 + 17, 0);
                            graphics.drawString("\u4e45\u524d\u6211\u5728\u7cd6\u6e56\u57ce\u89c1\u5230", 0, 58 + 34, 0);
                            graphics.drawString("\u4ed6\u8ddf\u7530\u7eb3\u897f\u6770\u514b\u3002", 0, 58 + 51, 0);
                        }
                        if(buttonState == 2) {
                            graphics.drawString("\u5582\u2026\u4f60\u771f\u662f\u592a\u5f3a\u4e86\uff01", 0, 58, 0);
                            graphics.drawString("\u6211\u544a\u8bc9\u4f60\u597d\u4e86\u3002\u4ed6\u62ff", 0, 58 + 17, 0);
                            graphics.drawString("\u4e86\u4ed6\u7684\u94b1\u4e4b\u540e\u5c31\u53bb\u4e86", 0, 58 + 34, 0);
                            graphics.drawString("\u91ce\u9a6c\u57ce\u4e86\u3002", 0, 58 + 51, 0);
                        }
                        break;

                    case 1:
                    case 3:
                        graphics.setClip(0, 0, 176, 220);
                        graphics.setColor(0x663300);
                        if(buttonState == 1) {
                            graphics.drawString("\u73b0\u5728\u4f60\u6700\u597d\u8001\u5b9e\u544a\u8bc9", 0, 58, 0);
                            graphics.drawString("\u6211\u5927\u4e2a\u5b50\u7ea6\u7ff0\u8eb2\u54ea\u4e86\uff0c", 0, 58 + 17, 0);
                            graphics.drawString("\u8bf4\u8001\u5b9e\u8bdd\uff01", 0, 58 + 34, 0);
                        }
                        if(buttonState == 3) {
                            graphics.drawString("\u4f60\u4f1a\u76f8\u4fe1\u6211\u544a\u8bc9\u8fc7\u4f60", 0, 58, 0);
                            graphics.drawString("\u5929\u7f51\u672a\u5fc5\u6062\u6062\u8fd9\u8bdd\u7684\uff01", 0, 58 + 17, 0);
                            graphics.drawString("\u4f60\u5c06\u4f1a\u4e3a\u4f60\u9020\u6210\u7684\u7f6a\u6076", 0, 58 + 34, 0);
                            graphics.drawString("\u800c\u540e\u6094\u7684\u3002\u800c\u4e14\u4f60\u6709\u5f88", 0, 58 + 51, 0);
                            graphics.drawString("\u591a\u65f6\u95f4\u53bb\u5e72\u8fd9\u4e8b..\u5728\u76d1", 0, 58 + 68, 0);
                            graphics.drawString("\u72f1\u91cc\uff01", 0, 58 + 85, 0);
                        }
                        break;
                    }
                    if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                        if(musicMode == 1) {
                            loadedOk = false;
                            audio.play(1);
                        }
                        keyStates[11] = -1;
                        keyStates[18] = -1;
                        keyStates[0] = -1;
                        dialogueStep++;
                    }
                } else {
                    backdrop.drawText(graphics, 2, -2, 7, 36);
                    graphics.setClip(0, 0, 176, 220);
                    graphics.setColor(0x663300);
                    if(buttonState == 0) {
                        graphics.drawString("\u597d\u5427\uff0c\u6211\u5f85\u4f1a\u5c31\u53bb\u8ffd", 0, 60, 0);
                        graphics.drawString("\u4ed6\uff01\u4e5f\u8bb8\uff0c\u5728\u79bb\u5f00\u4e4b", 0, 60 + 17, 0);
                        graphics.drawString("\u524d\u6211\u5f97\u53bb\u4e70\u628a\u67aa\uff01", 0, 60 + 34, 0);
                    }
                    if(buttonState == 1) {
                        graphics.drawString("\u4ed6\u521a\u79bb\u5f00\u53bb\u4e86\u94f6\u7530\u8425\u5730", 0, 60, 0);
                        graphics.drawString("\u53bb\u627e\u5fb7\u514b\u8428\u65af\u7956\u7b80\u5c3c\u62ff", 0, 60 + 17, 0);
                        graphics.drawString("\u4ed6\u5728\u91d1\u77f3\u94f6\u884c\u7684\u8d43\u7269\u4e86\u3002", 0, 60 + 34, 0);
                    }
                    if(buttonState == 2) {
                        graphics.drawString("\u91ce\u9a6c\u57ce\uff1f\u4fe1\u5f97\u8fc7\u5417\uff1f", 0, 60, 0);
                        graphics.drawString("\u4f60\u53ef\u522b\u9a97\u6211\uff01\u6211\u4e0d\u60f3", 0, 60 + 17, 0);
                        graphics.drawString("\u6d6a\u8d39\u65f6\u95f4\u3002", 0, 60 + 34, 0);
                    }
                    if(buttonState == 3) {
                        graphics.drawString("\u4f60\u5c06\u4f1a\u4e3a\u4f60\u9020\u6210\u7684\u7f6a", 0, 60, 0);
                        graphics.drawString("\u6076\u800c\u540e\u6094\u7684\uff01", 0, 60 + 17, 0);
                    }
                    if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                        if(musicMode == 1) {
                            loadedOk = false;
                            audio.play(1);
                        }
                        // Both heads are released before moving on, since neither the shop nor the
                        // end screen draws them.
                        if(sprites[32] != null)
                            sprites[32] = null;
                        if(sprites[33] != null)
                            sprites[33] = null;
                        keyStates[11] = -1;
                        keyStates[18] = -1;
                        keyStates[0] = -1;
                        // buttonState 3 ends the game at gameState 5. Values 0 to 2 go on to the
                        // shop.
                        if(buttonState < 3) {
                            gameState = 0;
                            screenState = 2;
                        } else {
                            gameState = 5;
                        }
                    }
                }
                break;

            // Frees the shop images and the star loaded on shop confirm, then the ride intro loads
            // next.
            case 2:
                if(sprites[45] != null)
                    sprites[45] = null;
                if(sprites[46] != null)
                    sprites[46] = null;
                if(sprites[6] != null)
                    sprites[6] = null;
                System.gc();
                gameState = 0;
                screenState = 3;
                break;

            // Frees the ride images. Slot 20 is also released here.
            case 3:
                if(sprites[37] != null)
                    sprites[37] = null;
                if(sprites[38] != null)
                    sprites[38] = null;
                if(sprites[39] != null)
                    sprites[39] = null;
                if(sprites[30] != null)
                    sprites[30] = null;
                if(sprites[31] != null)
                    sprites[31] = null;
                if(sprites[40] != null)
                    sprites[40] = null;
                if(sprites[41] != null)
                    sprites[41] = null;
                if(sprites[42] != null)
                    sprites[42] = null;
                if(sprites[36] != null)
                    sprites[36] = null;
                if(sprites[43] != null)
                    sprites[43] = null;
                if(sprites[44] != null)
                    sprites[44] = null;
                if(sprites[20] != null)
                    sprites[20] = null;
                System.gc();
                // The cycle returns to the stage segment, which runs its guarded loads again from
                // gameState 0.
                gameState = 0;
                screenState = 0;
                break;
            }
            break;
        }
    }

}
