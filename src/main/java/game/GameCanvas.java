/*
 * Runs a four-part shooting game on one canvas. A thread started in showNotify loops on repaint
 * and serviceRepaints. paint picks a screen by nextScreen: loading, the menu through drawScreen,
 * play through renderFrame, the story or a message prompt, while run() reads the prompt keys
 * between frames. During play, gameState steps each part through setup, intro pages, play, pause
 * and end, and screenState names the part: the scrolling gallery, the duel, the gun shop and the
 * ride, which follow one another for each chapter. Key callbacks only write keyStates, images are
 * loaded into sprites a few per frame and released when a part ends, and scores, names and
 * settings persist in one 38-byte record.
 */
package game;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.rms.RecordStore;
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * This canvas runs its own loop: once the canvas made with a GameMidlet is shown, a thread runs on
 * this object. Painting clips to a 176 × 220 area.
 */
class GameCanvas extends Canvas implements Runnable {

    /**
     * Indexed by selectedChapter when the gallery is set up. An entry of 0 sends play to the
     * purchase prompt on screen 12 before anything loads, and 1 lets the backdrop be targeted at
     * that chapter. Only chapter 0 starts at 1. A successful send from screen 12 sets the chosen
     * entry to 1 in memory only, because saveRecord does not store this array. The four entries
     * cover chapters 0 to 3.
     */
    int[] unlocked = {1, 0, 0, 0};
    public String productId = "APP_ID_PLACEHOLDER";
    /**
     * Each of these four strings starts the text that run() sends to smsNumber from one prompt
     * screen: codeUnlock from screen 12, codeContinue from 14 and codeExtraLives from 10, each
     * with a fixed suffix appended, and codeSave from 13, followed by currentScore and a different
     * suffix.
     */
    public String codeUnlock = "102010WR050550";
    public String codeContinue = "102030WR050550";
    public String codeExtraLives = "102020WR050550";
    public String codeSave = "102060WR050550";
    /**
     * Each sequence is a list of keySlot numbers (2 up, 3 down, 4 left, 5 right, 16 and 17 the
     * keys with codes 42 and 35), compared entry by entry with historyBuffer. A full match in the
     * shop (checkCodeA) sets canBuy. B and C are checked from the main menu through updateMode and
     * set mode to 1 and 2. The checks index each sequence up to historyBuffer's length, which
     * comes from codeSequenceB, so all three must stay at least ten long.
     */
    static final int[] codeSequenceA = {16, 16, 17, 17, 2, 4, 5, 3, 2, 3};
    static final int[] codeSequenceB = {2, 3, 2, 3, 4, 5, 4, 5, 16, 17};
    static final int[] codeSequenceC = {3, 16, 2, 17, 5, 17, 4, 16, 2, 3};
    // Per-weapon values shown in the gun shop
    static final int[][] weaponStats = {{6, 900, 2, 12, 250}, {4, 1200, 3, 6, 250}, {6, 600, 2, 6, 350}, {6, 900, 3, 6, 400},
            {6, 600, 5, 6, 500}, {6, 600, 3, 6, 600}, {7, 300, 4, 6, 700}, {7, 300, 5, 12, 1}};
    byte pressedKey;
    /**
     * Set by showNotify before it starts the thread, so a later showNotify, after the canvas is
     * hidden and shown again, does not start a second loop. run() stops on nextScreen 6, not on
     * this flag.
     */
    boolean running;
    int midScrollX;
    long lastTick;
    int frameCount;
    /** 动画计时用 */
    long startTime;
    boolean soundOn;
    boolean canUnlock;
    int slideStep;
    byte[] explosionFrames;
    int waitTicks;
    int level;
    int stage;
    int points;
    int hiScore;
    int posY;
    byte selectedLevel;
    int tick;
    int speed;
    int retries;
    int gaugeFrame;
    int[] objectFrames;
    int[] animTimer;
    byte[] drawLayer;
    byte[] objectPasses;
    byte[] objectSides;
    long[] activeSince;
    int[] objectHp;
    long[] dollarTimes;
    int[] dollarXs;
    int[] dollarYs;
    byte[] objectStates;
    byte[] objectTypes;
    int[] objectSpeeds;
    int[] objectYs;
    int[] objectXs;
    int characterFrame;
    int upperIconCount;
    boolean paused;
    int[] explosionX;
    int[] explosionY;
    byte screenMode;
    byte menuIndex;
    boolean vibrate;
    int cursorX;
    int stoppedY;
    int[] stripScrollX;
    int[] scoreTable;
    int trailX;
    int middleScrollX;
    int markerX;
    byte boardFrame;
    byte boardState;
    Sprite[] images;
    byte direction;
    boolean secondCleared;
    boolean levelDone;
    boolean[] dollarShown;
    boolean[] objectShown;
    boolean[] explosionShown;
    boolean needsRepaint;
    boolean keyHeld;
    boolean firePressed;
    boolean pausedByHide;
    boolean showHelp;
    byte helpPage;
    boolean musicStarted;
    boolean loading;
    boolean[] bloodShown;
    boolean[] cellShown;
    boolean levelStarted;
    boolean exitRequested;
    boolean confirmShown;
    boolean continued;
    boolean unlockPending;
    boolean lockedPrompt;
    boolean equipMode;
    boolean finalUnlocked;
    byte dropKind;
    int dropX;
    int dropY;
    byte dropState;
    byte[] levelData;
    int[] historyBuffer;
    boolean inputLocked;
    boolean timerRunning;
    long pauseTime;
    long resumeTime;
    long elapsed;
    long frameStart;
    byte characterPose;
    /** 下一个界面 */
    int nextScreen;
    byte obstacleKind;
    int phaseTimer;
    Sprite playerImage;
    Sprite enemyImage;
    Sprite bulletImage;
    Sprite effectImage;
    Sprite numberImage;
    int effectFrame;
    int totalScore;
    RecordStore store;
    byte[] saveData;
    byte saveSlot;
    byte soundIndex;
    boolean musicLoaded;
    boolean musicPlaying;
    byte targetType;
    boolean targetCleared;
    int targetX;
    boolean hitShown;
    byte hitFrame;
    boolean shaking;
    int[] cellFrames;
    int[] enemyTimer;
    byte[] enemyLayer;
    byte[] cellPasses;
    byte[] cellSides;
    long[] bloodTimes;
    int[] bloodXs;
    int[] bloodYs;
    byte[] cellStates;
    byte[] cellKinds;
    int[] cellSpeeds;
    int[] cellXs;
    int[] cellYs;
    byte iconSide;
    byte faceFrame;
    long lastFireTime;
    int lowerIconCount;
    int livesLeft;
    /**
     * Created in init. Every use takes nextInt() % n and passes it through abs, except the drop
     * roll in updateCells, which switches on the signed remainder.
     */
    Random random;
    int spawnTimer;
    int spawnInterval;
    int killCount;
    int comboCount;
    int timeLeft;
    /**
     * Backdrop painter for the gallery. renderFrame's setup rebuilds it for screenState 0,
     * updateCamera scrolls it in step with cameraX, and paintGame paints it first. The
     * end-of-gallery branch and paint screen 3 drop it.
     */
    Sound backdrop;
    byte soundState;
    int[] stageTimes = {1000, 600, 2200, 1800};
    byte stageIndex;
    byte shakeFrames;
    long energyTime;
    long waitStart;
    boolean showDetails;
    int detailScroll;
    int skyScrollX;
    byte[] keyBuffer;
    int keyCount;
    int inputIndex;
    int inputValue;
    int markerY;
    byte inputState;
    String textTableKey;
    /**
     * Kept so run() can call destroyApp once its loop ends on nextScreen 6.
     */
    GameMidlet midlet;
    Font fontA;
    Font fontB;
    Font smallFont;
    Font mediumFont;
    /** 是否已开始加载资源 */
    boolean loadingStarted;

    /**
     * Only the one-argument constructor allocates the arrays and calls init. This one only runs
     * prepare, whose body is empty, so a canvas made here has null keyStates, sprites and object
     * arrays.
     */
    public GameCanvas() {
        try {
            prepare();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sizes every fixed pool the game uses: 79 objects and 25 cells, matching the record split in
     * loadLevel, 16 explosions, five ride strips, and a key history as long as the code sequences.
     * init runs last because its clearHistory fills historyBuffer, allocated below, and its
     * loadRecords writes into arrays that init allocates first.
     */
    public GameCanvas(GameMidlet midlet) {
        smallFont = null;
        mediumFont = null;
        fontA = null;
        fontB = null;
        frameStart = 0L;
        random = null;
        musicStarted = false;
        textTableKey = "no";
        equipMode = false;
        // 79 is the number of object records in a level file (records 0-78). The dollar arrays
        // below share this size and the object index, so the dollar of object n is at dollarXs[n].
        // The blood arrays are also 79 long but are indexed by cell slot 0-24.
        objectTypes = new byte[79];
        objectYs = new int[79];
        objectXs = new int[79];
        objectSpeeds = new int[79];
        objectStates = new byte[79];
        objectFrames = new int[79];
        objectPasses = new byte[79];
        objectSides = new byte[79];
        objectHp = new int[79];
        activeSince = new long[79];
        objectShown = new boolean[79];
        drawLayer = new byte[79];
        animTimer = new int[79];
        // 25 is the number of cell records in a level file (records 79-103), stored at index
        // record minus 79.
        cellKinds = new byte[25];
        cellXs = new int[25];
        cellYs = new int[25];
        cellSpeeds = new int[25];
        cellStates = new byte[25];
        cellFrames = new int[25];
        cellPasses = new byte[25];
        cellSides = new byte[79];
        cellShown = new boolean[25];
        enemyLayer = new byte[25];
        enemyTimer = new int[25];
        dollarShown = new boolean[79];
        dollarXs = new int[79];
        dollarYs = new int[79];
        dollarTimes = new long[79];
        bloodShown = new boolean[79];
        bloodXs = new int[79];
        bloodYs = new int[79];
        bloodTimes = new long[79];
        // Sixteen explosion slots: throwDynamite fills them all at once and updateExplosions
        // chains them one after another.
        explosionShown = new boolean[16];
        explosionFrames = new byte[16];
        explosionX = new int[16];
        explosionY = new int[16];
        // One horizontal offset per ride ground strip. paintRide draws row i from stripScrollX[i -
        // 1], and updateRide moves each strip at its own speed.
        stripScrollX = new int[5];
        // Sized from codeSequenceB so that a full buffer holds exactly one code's worth of key
        // slots. checkCodeA and checkCodeC index their own sequences with the same bound.
        historyBuffer = new int[codeSequenceB.length];
        nextScreen = 0;
        // Requests the whole display for the canvas. Every paint method then draws into a fixed
        // 176 × 220 clip.
        setFullScreenMode(true);
        this.midlet = midlet;
        // Must come after historyBuffer is allocated above, because init calls clearHistory, which
        // writes -1 into every entry of that array.
        init();
    }

    /**
     * The thread starts when the canvas is first shown, so run() sees every array and the midlet
     * reference already assigned, and its repaints reach the screen from the first frame. Started
     * earlier, its loop spins on repaints that go nowhere and may never see the canvas shown.
     */
    protected void showNotify() {
        if (!running) {
            running = true;
            // The new thread runs this object's run(), which repaints until nextScreen becomes 6.
            new Thread(this).start();
        }
    }

    /**
     * Callers pass remainders of random.nextInt() % n, which lie in -(n - 1)..n - 1. Folding the
     * negative half onto the positive one leaves each of 0..n - 1 about equally likely, because a
     * zero remainder comes from both signs.
     */
    int abs(int i) {
        return i >= 0 ? i : -i;
    }

    // Picks a random drop kind (40% / 50% / 10%) and places it at the given point
    void spawnDrop(int x, int y) {
        switch (abs(random.nextInt() % 10)) {
            case 0:
            case 1:
            case 2:
            case 3:
                dropKind = 0;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                dropKind = 1;
                break;
            case 9:
                dropKind = 2;
                break;
            default:
                break;
        }
        // dropX stays in world coordinates, and paintGame and isHittingDrop subtract cameraX when
        // drawing and testing. The 35 px added to y places the drop below the cell's top edge.
        dropX = x;
        dropY = y + 35;
    }

    /**
     * Draws the gun shop over the menu background in one of two views chosen by detailsOpen, which
     * handleShop toggles. One view is the grid of eight weapons with a caption box, the other a
     * detail page of star rows for the weapon under menuOption. score is the money shown at the
     * top, and handleShop checks it against the same column 4 of weaponStats that the caption
     * shows as the price. Sprites 0, 45, 46 and 6 must already be loaded by the shop's setup and
     * intro confirm in renderFrame.
     */
    void paintShop(Graphics graphics) {
        if (!detailsOpen) {
            graphics.setClip(0, -5, 176, 220);
            sprites[0].draw(graphics, 0, 0, 20);
            sprites[45].draw(graphics, 0, 0, 40);
            smallFont.drawText(graphics, 20, 52, 18, 20);
            // The number shown here is score, the value handleShop takes a price from.
            smallFont.drawNumber(graphics, -20, 52, score, 24);
            mediumFont.drawText(graphics, 0, -10, 41, 34);
            mediumFont.drawNumber(graphics, 0, -2, 0, 34);
            graphics.setClip(0, -5, 176, 220);
            graphics.setColor(0);
            graphics.drawRoundRect(10, 132, 92, 50, 15, 15);
            graphics.drawArc(92, 142, 20, 20, 0, 90);
            graphics.drawLine(96, 152, 112, 152);
            graphics.setColor(-1);
            graphics.fillRoundRect(11, 133, 90, 48, 15, 15);
            graphics.fillArc(93, 142, 17, 18, 0, 90);
            // Each weapon has a frame pair in sprites[46]: an even frame when selected and the next
            // odd frame otherwise. The pairs are not in weapon order; weapon 2 uses 6/7 and weapon 4
            // uses 10/11.
            if (menuOption == 0) {
                sprites[46].drawFrame(graphics, 8, 70, 0, 20);
            } else {
                sprites[46].drawFrame(graphics, 8, 70, 1, 20);
            }
            if (menuOption == 1) {
                sprites[46].drawFrame(graphics, 57, 73, 2, 20);
            } else {
                sprites[46].drawFrame(graphics, 57, 73, 3, 20);
            }
            if (menuOption == 2) {
                sprites[46].drawFrame(graphics, 139, 73, 6, 20);
            } else {
                sprites[46].drawFrame(graphics, 139, 73, 7, 20);
            }
            if (menuOption == 3) {
                sprites[46].drawFrame(graphics, 13, 95, 4, 20);
            } else {
                sprites[46].drawFrame(graphics, 13, 95, 5, 20);
            }
            if (menuOption == 4) {
                sprites[46].drawFrame(graphics, 90, 92, 10, 20);
            } else {
                sprites[46].drawFrame(graphics, 90, 92, 11, 20);
            }
            if (menuOption == 5) {
                sprites[46].drawFrame(graphics, 4, 114, 8, 20);
            } else {
                sprites[46].drawFrame(graphics, 4, 114, 9, 20);
            }
            if (menuOption == 6) {
                sprites[46].drawFrame(graphics, 44, 114, 12, 20);
            } else {
                sprites[46].drawFrame(graphics, 44, 114, 13, 20);
            }
            if (menuOption == 7) {
                sprites[46].drawFrame(graphics, 93, 111, 14, 20);
            } else {
                sprites[46].drawFrame(graphics, 93, 111, 15, 20);
            }
            // The two header lines switch from texts 16/17 to 35/36 while an affordable offer is
            // open.
            if (popupOpen && affordable) {
                graphics.setClip(0, -5, 176, 220);
                mediumFont.drawText(graphics, 2, -2, 35, 36);
                mediumFont.drawText(graphics, -2, -2, 36, 40);
            } else {
                graphics.setClip(0, -5, 176, 220);
                mediumFont.drawText(graphics, 2, -2, 16, 36);
                mediumFont.drawText(graphics, -2, -2, 17, 40);
            }
            // Branch order matters here. bought is tested only after both affordable tests,
            // so the single-line text 32 shows only when the prompt is up, unlocking is allowed
            // and a request is already pending.
            if (popupOpen && affordable && !bought) {
                graphics.setClip(0, -5, 176, 220);
                mediumFont.drawText(graphics, -30, 148, 30, 18);
                mediumFont.drawText(graphics, -30, 171, 31, 18);
            } else if (popupOpen && !affordable) {
                graphics.setClip(0, -5, 176, 220);
                mediumFont.drawText(graphics, -30, 148, 33, 18);
                mediumFont.drawText(graphics, -30, 171, 34, 18);
            } else if (popupOpen && bought) {
                graphics.setClip(0, -5, 176, 220);
                mediumFont.drawText(graphics, -30, 159, 32, 18);
            } else {
                // With no popup open, the caption names the weapon under the cursor, then shows
                // text 27 and the price from column 4. Two-line names move the lines to y 144 and
                // 156 and the price to 174.
                graphics.setClip(0, -5, 176, 220);
                switch (menuOption) {
                    case 0:
                    case 1:
                        // Text ids are derived from menuOption: weapon 0 gives 19 and weapon 1
                        // gives 20. The detail page below uses the same ids for its header.
                        mediumFont.drawText(graphics, -30, 148, menuOption + 19, 18);
                        mediumFont.drawText(graphics, -45, 171, 27, 18);
                        // Column 4 of weaponStats is the value shown on the map. menuOption
                        // must be 0..7, or this index throws ArrayIndexOutOfBoundsException.
                        mediumFont.drawNumber(graphics, -5, 171, weaponStats[menuOption][4], 18);
                        break;
                    case 2:
                        mediumFont.drawText(graphics, -30, 144, menuOption + 19, 18);
                        mediumFont.drawText(graphics, -30, 156, menuOption + 1 + 19, 18);
                        mediumFont.drawText(graphics, -45, 174, 27, 18);
                        mediumFont.drawNumber(graphics, -5, 174, weaponStats[menuOption][4], 18);
                        break;
                    case 3:
                        mediumFont.drawText(graphics, -30, 144, 20, 18);
                        mediumFont.drawText(graphics, -30, 156, 25, 18);
                        mediumFont.drawText(graphics, -45, 174, 27, 18);
                        mediumFont.drawNumber(graphics, -5, 174, weaponStats[menuOption][4], 18);
                        break;
                    case 4:
                        mediumFont.drawText(graphics, -30, 144, 20, 18);
                        mediumFont.drawText(graphics, -30, 156, 26, 18);
                        mediumFont.drawText(graphics, -45, 174, 27, 18);
                        mediumFont.drawNumber(graphics, -5, 174, weaponStats[menuOption][4], 18);
                        break;
                    case 5:
                        // 5 - 1 + 19 gives text 23, the same id weapon 6 uses for its first line.
                        mediumFont.drawText(graphics, -30, 148, menuOption - 1 + 19, 18);
                        mediumFont.drawText(graphics, -45, 171, 27, 18);
                        mediumFont.drawNumber(graphics, -5, 171, weaponStats[menuOption][4], 18);
                        break;
                    case 6:
                        mediumFont.drawText(graphics, -30, 144, 23, 18);
                        mediumFont.drawText(graphics, -30, 156, 26, 18);
                        mediumFont.drawText(graphics, -45, 174, 27, 18);
                        mediumFont.drawNumber(graphics, -5, 174, weaponStats[menuOption][4], 18);
                        break;
                    case 7:
                        mediumFont.drawText(graphics, -30, 144, menuOption - 2 + 19, 18);
                        // Weapon 7 shows no price. While canBuy is false it shows texts 28 and 29,
                        // otherwise 271 and 272. handleShop sells it only when canBuy is true.
                        if (!canBuy) {
                            graphics.setClip(0, -5, 176, 220);
                            mediumFont.drawText(graphics, -30, 162, 28, 18);
                            mediumFont.drawText(graphics, -30, 174, 29, 18);
                            break;
                        }
                        mediumFont.drawText(graphics, -30, 162, 271, 18);
                        mediumFont.drawText(graphics, -30, 174, 272, 18);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Icon count for the second detail row. It has no weaponStats column and is set per
            // weapon in the switch below.
            int i = 0;
            graphics.setClip(0, -5, 176, 220);
            sprites[0].draw(graphics, 0, 0, 20);
            mediumFont.drawText(graphics, -2, -2, 8, 40);
            graphics.setClip(0, -5, 176, 220);
            graphics.setColor(0);
            graphics.drawRect(20, 43, 136, 20);
            graphics.setColor(-1);
            graphics.fillRect(21, 44, 134, 18);
            graphics.setClip(0, -5, 176, 220);
            // Row labels, texts 37 to 40, sit 30 px apart from y 85, each 12 px above one of the
            // three star rows at 97, 127 and 157 and the number at 187.
            for (int row = 0; row < 4; row++) {
                mediumFont.drawText(graphics, 0, 85 + row * 30, 37 + row, 18);
            }
            graphics.setClip(0, -5, 176, 220);
            System.out.println(new StringBuffer().append(menuOption).append("++++++++++++===").toString());
            // Each case sets the second row's star count and writes the weapon's one- or two-line
            // name into the box at y 43-63. The name ids are the same ones the caption switch
            // above uses for that weapon, for example 21 and 22 for weapon 2.
            switch (menuOption) {
                case 0:
                    i = 3;
                    smallFont.drawText(graphics, 0, 54, 19, 18);
                    break;
                case 1:
                    i = 2;
                    smallFont.drawText(graphics, 0, 54, 20, 18);
                    break;
                case 2:
                    i = 4;
                    smallFont.drawText(graphics, 0, 49, 21, 18);
                    smallFont.drawText(graphics, 0, 59, 22, 18);
                    break;
                case 3:
                    i = 3;
                    smallFont.drawText(graphics, 0, 49, 20, 18);
                    smallFont.drawText(graphics, 0, 59, 25, 18);
                    break;
                case 4:
                    i = 4;
                    smallFont.drawText(graphics, 0, 49, 20, 18);
                    smallFont.drawText(graphics, 0, 59, 26, 18);
                    break;
                case 5:
                    i = 4;
                    smallFont.drawText(graphics, 0, 54, 23, 18);
                    break;
                case 6:
                    i = 5;
                    smallFont.drawText(graphics, 0, 49, 23, 18);
                    smallFont.drawText(graphics, 0, 59, 26, 18);
                    break;
                case 7:
                    i = 5;
                    smallFont.drawText(graphics, 0, 54, 24, 18);
                    break;
                default:
                    break;
            }
            graphics.setClip(0, -5, 176, 220);
            // The row at y 97 draws one star per point of column 0, the same value handleShop
            // copies to aimSpeed. For weapon 0, six stars are drawn at x offsets -18, -8, 2, 12,
            // 22 and 32.
            for (byte n = 0; n < weaponStats[menuOption][0]; n++) {
                sprites[6].draw(graphics, n * 10 - weaponStats[menuOption][0] * 3, 97, 18);
            }
            for (byte n = 0; n < i; n++) {
                sprites[6].draw(graphics, n * 10 - i * 3, 127, 18);
            }
            // The row at y 157 uses column 2, the damage shoot subtracts from objectHp per hit.
            for (byte n = 0; n < weaponStats[menuOption][2]; n++) {
                sprites[6].draw(graphics, n * 10 - weaponStats[menuOption][2] * 3, 157, 18);
            }
            // Column 3 is the number of bullets a reload refills.
            mediumFont.drawNumber(graphics, 0, 187, weaponStats[menuOption][3], 18);
        }
    }

    /**
     * Draws a duel frame from the state updateDuel keeps: scrolling sky, ground layers, the frame,
     * the countdown digit, the two meter markers, the opponent pose and both rows of lives. The
     * markers are frames of sprites[26]. Frame 1 at x 16 follows meterY downward, and frame 0 at y
     * 19 follows meterX across, so the painted positions are the values updateDuel stores as
     * stoppedX and stoppedY on a press.
     */
    void paintDuel(Graphics graphics) {
        graphics.setClip(0, 0, 176, 220);
        // The second copy starts 176 px (the clip width) to the right. Together the two copies
        // cover the screen while bgScrollX stays between -176 and 0.
        sprites[37].draw(graphics, bgScrollX, 0, 20);
        sprites[37].draw(graphics, 176 + bgScrollX, 0, 20);
        sprites[38].draw(graphics, 0, 101, 20);
        sprites[38].draw(graphics, 102, 101, 20);
        sprites[39].draw(graphics, 0, 148, 20);
        sprites[39].draw(graphics, 110, 148, 20);
        sprites[25].draw(graphics, 0, 0, 20);
        sprites[27].draw(graphics, -2, -2, 24);
        sprites[29].draw(graphics, 0, 58, 24);
        // countdown runs from 9 down to 0 and selects one of the ten frames that sprites[28] is
        // loaded with.
        sprites[28].drawFrame(graphics, -15, 23, countdown, 24);
        sprites[26].drawFrame(graphics, 16, meterY, 1, 20);
        sprites[26].drawFrame(graphics, meterX, 19, 0, 20);
        graphics.setClip(0, 0, 176, 220);
        sprites[36].draw(graphics, 58, 167, 20);
        // Frames 1 and 2 come from the missed path in updateDuel and frame 3 from a hit, each with
        // its own offset. The value 4 left after the opponent's last life matches no case, so no
        // opponent is drawn.
        switch (opponentFrame) {
            case 0:
                sprites[34].drawFrame(graphics, 55, 90, opponentFrame, 20);
                break;
            case 1:
                sprites[34].drawFrame(graphics, 55, 91, opponentFrame, 20);
                break;
            case 2:
                sprites[34].drawFrame(graphics, 62, 100, opponentFrame, 20);
                break;
            case 3:
                sprites[34].drawFrame(graphics, 55, 102, opponentFrame, 20);
                break;
            default:
                break;
        }
        graphics.setClip(0, 0, 176, 220);
        if (iconSide == 0) {
            sprites[35].draw(graphics, 85, 0, 36);
        } else {
            sprites[35].draw(graphics, 98, 0, 36);
        }
        // Lives are hearts 11 px apart. The opponent's column starts at y 75 and the player's at
        // 136, so four lives fill y 75-108 and 136-169.
        for (int i = 0; i < opponentLives; i++) {
            sprites[23].draw(graphics, -6, 75 + i * 11, 24);
        }
        for (int i = 0; i < playerLives; i++) {
            sprites[23].draw(graphics, -6, 136 + i * 11, 24);
        }
        mediumFont.drawText(graphics, -2, -2, 9, 40);
    }

    // Paints the screen selected by screenState
    void paintScreen(Graphics graphics) {
        // Any screenState other than 0..3 paints nothing.
        switch (screenState) {
            case 0:
                paintGame(graphics);
                break;
            case 1:
                paintDuel(graphics);
                break;
            case 2:
                paintShop(graphics);
                break;
            case 3:
                paintRide(graphics);
                break;
            default:
                break;
        }
    }

    /**
     * Draws a ride frame from updateRide's state: three scrolling background layers, five ground
     * strips at their own offsets, the lives counter, the current obstacle, horse and rider, and
     * after a timing miss a marker over the obstacle. noMiss is false only between the
     * checkObstacle that clears it and the next updateRide, which takes a life and sets it back.
     * The marker therefore shows for one frame.
     */
    void paintRide(Graphics graphics) {
        graphics.setClip(0, 0, 176, 220);
        sprites[37].draw(graphics, bgScrollX, 0, 20);
        sprites[37].draw(graphics, 176 + bgScrollX, 0, 20);
        // Three copies 102 px apart cover the screen while middleScrollX cycles from 0 to -102.
        // The third copy starts at 204 and comes into view only once the offset passes -28.
        sprites[38].draw(graphics, middleScrollX, 101, 20);
        sprites[38].draw(graphics, 102 + middleScrollX, 101, 20);
        sprites[38].draw(graphics, 204 + middleScrollX, 101, 20);
        for (int i = 1; i <= 5; i++) {
            // Row i sits at y 208 - 12 * i and uses frame 5 - i. For example, i = 1 gives y 196
            // with frame 4, and i = 5 gives y 148 with frame 0. stripScrollX[i - 1] shifts each
            // row sideways.
            sprites[39].drawFrame(graphics, stripScrollX[i - 1], 208 - i * 12, 5 - i, 20);
            sprites[39].drawFrame(graphics, 110 + stripScrollX[i - 1], 208 - i * 12, 5 - i, 20);
            sprites[39].drawFrame(graphics, 220 + stripScrollX[i - 1], 208 - i * 12, 5 - i, 20);
        }
        graphics.setClip(0, 0, 176, 220);
        sprites[30].draw(graphics, 0, 0, 20);
        sprites[31].draw(graphics, 6, 3, 20);
        smallFont.drawString(graphics, 45, 10, "X");
        smallFont.drawNumber(graphics, 54, 10, rideLives, 20);
        graphics.setClip(0, 0, 176, 220);
        switch (obstacleKind) {
            case 0:
                sprites[40].draw(graphics, obstacleX, 175, 20);
                break;
            case 1:
                sprites[41].draw(graphics, obstacleX, 185, 20);
                break;
            case 2:
                sprites[42].draw(graphics, obstacleX, 102, 20);
                break;
            default:
                break;
        }
        sprites[36].draw(graphics, 22, 190, 20);
        // Actions 0 and 1 draw horse and rider at the resting height and differ only in the frames
        // updateRiderFrames picks. Action 2 raises both.
        switch (riderAction) {
            case 0:
            case 1:
                sprites[44].drawFrame(graphics, 4, 142, horseFrame, 20);
                sprites[43].drawFrame(graphics, 39, 133, riderFrame, 20);
                break;
            case 2:
                // Frame 8 slides the board up 4 px per animTick. Other frames start 24 px up at
                // animTick 0 and come back down to 142 as animTick reaches 6. Board and face get
                // the same shift, so they keep their 35 px / -9 px offset.
                if (horseFrame == 8) {
                    sprites[44].drawFrame(graphics, 4, 142 - 4 * animTick, horseFrame, 20);
                    sprites[43].drawFrame(graphics, 39, 133 - 4 * animTick, riderFrame, 20);
                    break;
                }
                sprites[44].drawFrame(graphics, 4, 142 - 4 * (6 - animTick), horseFrame, 20);
                sprites[43].drawFrame(graphics, 39, 133 - 4 * (6 - animTick), riderFrame, 20);
                break;
            default:
                break;
        }
        // The overlay uses the same y per obstacle kind as the obstacle drawn above (175, 185, 102).
        // The two switches must stay in step.
        if (!noMiss) {
            graphics.setClip(0, 0, 176, 220);
            switch (obstacleKind) {
                case 0:
                    sprites[21].draw(graphics, obstacleX, 175, 20);
                    break;
                case 1:
                    sprites[21].draw(graphics, obstacleX, 185, 20);
                    break;
                case 2:
                    sprites[21].draw(graphics, obstacleX, 102, 20);
                    break;
                default:
                    break;
            }
        }
        mediumFont.drawText(graphics, -2, -2, 9, 40);
    }

    // Draws a framed red bar of the given fill width
    void drawBar(Graphics graphics, int x, int y, int width, int height, int fillWidth) {
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(0);
        graphics.drawRect(x, 0 + y, width, height);
        graphics.setColor(200, 0, 0);
        // fillWidth is not clamped. The loaders pass 0, 38, 77, 114 and 154 into a 156-wide frame,
        // so the fill spans x 11 to 164 and the last step leaves one pixel before the right border
        // at 166.
        graphics.fillRect(x + 1, 0 + y + 1, fillWidth, height - 1);
    }
	/** 菜单选项索引 */
	byte menuOption;
	boolean hasSave;
	/**
	 * Cleared when the intro story closes. The menu's loading page reads it and goes to paint
	 * screen 3 when it is true and to main menu page 0 when it is false.
	 */
	boolean canFire;
	int blinkTick;
	/** 当前菜单界面 */
	int menuPage;
	/** 昵称光标位置 */
	byte nameCursor;
	/** 当前选中的武器索引 */
	byte currentWeapon;
	/** 音乐开关 */
	byte musicMode;
	byte spare;
	byte riderFrame;
	byte horseFrame;
	/**
	 * Selects the part of a chapter that renderFrame runs: 0 gallery, 1 duel, 2 shop, 3 ride. The
	 * end-of-part branch in renderFrame steps it 0 → 1 → 2 → 3 → 0, and leaving a game resets it
	 * to 0.
	 */
	byte screenState;
	/** 输入中的昵称字母 */
	byte[] nameLetters;
	/**
	 * Phase within the current part, read by renderFrame: 0 setup and first image loads, 1 intro
	 * pages, 2 play, 3 pause menu, 4 game over, 5 final screen, 6 end of part. Most changes take
	 * effect on the next frame.
	 */
	int gameState;
	int nearScrollX;
	boolean canContinue;
	/**
	 * Sound clips are addressed by index 0 to 9, and exitGame stops all ten. Each screen with
	 * music plays its clip when musicMode is 1 and musicStarted is false. Clearing musicStarted
	 * before a sound effect lets that music start again on a later frame.
	 */
	SoundPlayer audio;
	/** 关于界面的计时器 */
	int textScroll;
	int bgScrollX;
	int frameCounter;
	/** 资源加载步骤 */
	int loadStep;
	Sprite zi2Sprite;
	Sprite zi3Sprite;
	Sprite zi4Sprite;
	Sprite overlaySprite;
	Sprite bannerSprite;
	/**
	 * 49 slots, allocated in init and filled as screens need them. The null check before each load
	 * makes a repeated load do nothing, and setting a slot to null releases its image.
	 */
	Sprite[] sprites;
	/**
	 * One entry per keySlot value, 0 to 18. A positive value is how many frames the key has been
	 * held: it starts at 1 and updateKeys counts it up to 127. 0 means released. -1 means the
	 * press has been used and must not act again until a new press sets 1.
	 */
	byte[] keyStates;
	/**
	 * Set when the revive prompt on screen 14 is declined or its message fails. The next time
	 * health, playerLives or rideLives runs out, the part goes to gameState 4 instead of showing
	 * the prompt again, and the flag is cleared.
	 */
	private boolean reviveRefused = false;
	/** 记录分数 */
	int[] highScores;
	/** 记录的昵称，每条3个字符 */
	byte[] highScoreNames;
	byte[] cellLevels;
	int[] cellOffsets;
	int meterX;
	byte introPage;
	/**
	 * Stamped in init. Paint screen 0 shows a blank white frame until 2 ms have passed since then.
	 */
	long lastFrameTime;
	/**
	 * Re-entry guard for paint. It stays set for the whole body, including the pacing sleep at the
	 * end.
	 */
	boolean painting;

	/**
	 * Reads a level file of 104 fixed 19-byte records into the object pool (records 0-78) and the
	 * cell pool (79-103). Each record holds a type code in its first bytes and then, from byte 4,
	 * space-separated fields: two decimal numbers, a sign byte with one speed digit, and a
	 * one-digit passes count after the next space. Objects take the first number as y and the
	 * second as x, and cells take them the other way round. Types, positions and speeds are zeroed
	 * first because the digits are added with +=.
	 */
	void loadLevel(byte levelNo) {
		int[][] grid = new int[104][19];
		// The path is built from levelNo, for example /level/level2.txt for chapter 2.
		InputStream in = this.getClass().getResourceAsStream(
				new StringBuffer().append("/level/level").append(levelNo).append(".txt").toString());
		int x;
		// Reads byte by byte with no regard to line breaks, so each record must fill exactly 19
		// bytes of the file. Past the end of the stream, read returns -1, which is stored like any
		// other byte.
		for (int y = 0; y < 104; ++y) {
			for (x = 0; x < 19; ++x) {
				try {
					grid[y][x] = in.read();
				} catch (IOException ignored) {
				}
			}
		}
		try {
			in.close();
		} catch (IOException ignored) {
		}
		for (x = 0; x < 79; ++x) {
			objectTypes[x] = 0;
			objectYs[x] = 0;
			objectXs[x] = 0;
			objectSpeeds[x] = 0;
		}
		for (x = 0; x < 25; ++x) {
			cellKinds[x] = 0;
			cellXs[x] = 0;
			cellYs[x] = 0;
			cellSpeeds[x] = 0;
		}
		// Rows 0-78: a type code, then space separated decimal numbers starting at column 4.
		for (x = 0; x < 79; ++x) {
			int column = 4;
			// An unknown first byte leaves objectTypes at 0 from the reset above. Code 66 needs
			// its second byte to choose between type 0 and type 5, and any other second byte also
			// leaves 0.
			switch (grid[x][0]) {
			case 65:
				objectTypes[x] = 1;
				break;
			case 66:
				if (grid[x][1] == 73) {
					objectTypes[x] = 0;
				}
				else if (grid[x][1] == 79) {
					objectTypes[x] = 5;
				}
				break;
			case 72:
				objectTypes[x] = 3;
				break;
			case 76:
				objectTypes[x] = 4;
				break;
			case 83:
				objectTypes[x] = 2;
			}
			while (grid[x][column] != 32) {
				++column;
			}

			// Digits are taken right to left, starting at the byte before the space, and each is
			// weighted by a power of ten. For "120 " starting at byte 4, the space is at byte 7,
			// so bytes 6, 5 and 4 add 0, 20 and 100. Subtracting 48 turns an ASCII digit into its
			// value.
			for (int p = column - 1; p > 3; --p) {
				objectYs[x] += (grid[x][p] - 48) * power(10, column - 1 - p);
			}

			// firstEnd keeps the position of the first space, so the second number's digits are
			// the bytes strictly between it and the next space.
			int firstEnd = column;
			++column;

			while (grid[x][column] != 32) {
				++column;
			}

			for (int p = column - 1; p > firstEnd; --p) {
				objectXs[x] += (grid[x][p] - 48) * power(10, column - 1 - p) + 5;
			}

			++column;
			// The speed field is the two bytes after the second space: a sign byte, 45 for minus,
			// then one digit, so speeds run from -9 to 9. When the sign byte is not a minus it is
			// skipped and the digit is still read.
			if (grid[x][column] == 45) {
				objectSpeeds[x] = 0 - (grid[x][column + 1] - 48);
			}
			else {
				objectSpeeds[x] = (grid[x][column + 1] - 48);
			}

			++column;

			while (grid[x][column] != 32) {
				++column;
			}

			// The passes count is the single digit after the third space. updateOffscreenObjects
			// lowers it as the camera sweeps past, and the object can only be shown once it
			// reaches 0.
			objectPasses[x] = (byte) (grid[x][column + 1] - 48);
		}

		// Rows 79-103 use the same layout with their own type codes; x is 79 here.
		for (; x < 104; ++x) {
			// Same layout as the object records, but here the first number is the cell's x and the
			// second its y. Index x - 79 maps record 79 to cell 0.
			int column = 4;
			// Three type codes map to cell kinds 0, 1 and 2. Any other byte leaves the 0 set by
			// the reset above.
			switch (grid[x][0]) {
			case 68:
				cellKinds[x - 79] = 0;
				break;
			case 71:
				cellKinds[x - 79] = 2;
				break;
			case 86:
				cellKinds[x - 79] = 1;
			}

			while (grid[x][column] != 32) {
				++column;
			}

			for (int p = column - 1; p > 3; --p) {
				cellXs[x - 79] += (grid[x][p] - 48) * power(10, column - 1 - p);
			}

			int firstEnd = column;
			++column;

			while (grid[x][column] != 32) {
				++column;
			}

			for (int p = column - 1; p > firstEnd; --p) {
				cellYs[x - 79] += (grid[x][p] - 48) * power(10, column - 1 - p) + 5;
			}

			++column;
			if (grid[x][column] == 45) {
				cellSpeeds[x - 79] = 0 - (grid[x][column + 1] - 48);
			}
			else {
				cellSpeeds[x - 79] = (grid[x][column + 1] - 48);
			}

			++column;

			while (grid[x][column] != 32) {
				++column;
			}

			cellPasses[x - 79] = (byte) (grid[x][column + 1] - 48);
		}

	}

	/**
	 * Loads high scores, their names and settings from record 1. Defaults are set first, so they
	 * stay in effect when the store is empty or any step throws.
	 */
	void loadRecords() {
		try {
			byte[] data = new byte[38];
			byte index;
			// The defaults are 50, 100, 150, 200 and 250, stored lowest first. Index 4 holds the
			// best score, and the high-score page draws it at the top.
			for (index = 0; index < 5; ++index) {
				this.highScores[index] = 50 * (index + 1);
			}

			for (index = 0; index < 15; ++index) {
				// Every name byte defaults to 120. The table draws a name byte b as letter frame b
				// - 97, so a default name shows frame 23 three times.
				this.highScoreNames[index] = 120;
			}

			RecordStore store;
			// Opening with true creates the store if it is missing. A store with no records gets
			// one zero-filled record, so that saveRecord, which opens without creating and only
			// overwrites record 1, later finds it. The defaults set above are not written here.
			if ((store = RecordStore.openRecordStore("SuperSheriff2Record", true)).getNumRecords() > 0) {
				// Record layout, 38 bytes: 0-19 hold five scores, 20-34 fifteen name letters, 35
				// music mode, 36 spare, 37 current weapon.
				store.getRecord(1, data, 0);
				// Each score is stored as four decimal digits.
				for (index = 0; index < 5; ++index) {
					// For example, bytes 0, 1, 5, 0 give 150. A thousands byte above 9 still
					// decodes, since it is multiplied by 1000 as a whole.
					this.highScores[index] = data[index * 4] * 1000 + data[index * 4 + 1] * 100
							+ data[index * 4 + 2] * 10 + data[index * 4 + 3];
				}

				for (index = 0; index < 15; ++index) {
					this.highScoreNames[index] = data[20 + index];
				}

				this.musicMode = data[35];
				// Byte 36 restores openedChapter, the highest map the map page lets the player
				// pick. currentWeapon from byte 37 must be 0 to 7, because it indexes weaponStats.
				this.openedChapter = data[36];
				this.currentWeapon = data[37];
				// Weapons above 1 turn equip mode on.
				if (this.currentWeapon <= 1) {
					this.equipMode = false;
				}
				else {
					this.equipMode = true;
				}
			}
			else {
				store.addRecord(data, 0, 38);
			}

			store.closeRecordStore();
		}
		catch (Exception ignored) {
		}

		System.gc();
	}

	int max(int first, int second) {
		if (first < second) {
			return second;
		}
		else {
			return first;
		}
	}

	/**
	 * Draws the screen selected by nextScreen and pads each call to at least 50 ms. Several cases
	 * change nextScreen or loadStep, so loading and release steps are spread over successive frames.
	 */
	public void paint(Graphics g) {
		// Skips a paint that starts while another is still running, for example during the pacing
		// sleep at the end. The skipped call draws nothing.
		if (this.painting) {
			return;
		}

		this.painting = true;

		// Screens: 0 blank start, 1 first loading, 2 leaving the menu for play, 3 returning to the
		// menu, 4 menu, 5 play, 7 intro story, and 10, 12, 13 and 14 message prompts. 6 is the
		// value that ends run(), and 8, 9 and 11 draw nothing.
		switch (nextScreen) {
		case 0:
			g.setClip(0, 0, 176, 220);
			g.setColor(16777215);
			g.fillRect(0, 0, 176, 220);
			if (System.currentTimeMillis() - this.lastFrameTime >= 2L) {
				nextScreen = 1;
				this.loadStep = 0;
			}
			break;
		case 1:
			// loadStep counts loading steps, one per paint, which bounds the work done in a single
			// frame. After step 4 the menu, screen 4, takes over.
			if (this.loadStep == 0) {
				this.loadStep = 1;
				// Each load is guarded by a null check, so running a step again after its image is
				// in place loads nothing.
				if (this.sprites[0] == null) {
					this.sprites[0] = new Sprite("/gfx/menuscreen_bg.png", 1, 1, true);
				}

				System.gc();
			}
			else if (this.loadStep == 1) {
				g.setClip(0, 0, 176, 220);
				this.sprites[0].draw(g, 0, 0, 20);
				if (this.sprites[1] == null) {
					this.sprites[1] = new Sprite("/gfx/menuscreen_guns.png", 2, 1, true);
				}

				if (this.zi2Sprite == null) {
					this.zi2Sprite = new Sprite("/gfx/zi2.png", 1, 4, true);
				}

				if (this.zi3Sprite == null) {
					this.zi3Sprite = new Sprite("/gfx/zi3.png", 1, 2, true);
				}

				if (this.zi4Sprite == null) {
					this.zi4Sprite = new Sprite("/gfx/zi4.png", 1, 5, true);
				}

				if (this.overlaySprite == null) {
					this.overlaySprite = new Sprite("/gfx/over.png", 1, 1, true);
				}

				if (this.sprites[3] == null) {
					this.sprites[3] = new Sprite("/gfx/menubutton.png", 1, 6, true);
				}

				if (this.sprites[6] == null) {
					this.sprites[6] = new Sprite("/gfx/menuscreen_star.png", 1, 1, true);
				}

				if (this.sprites[2] == null) {
					this.sprites[2] = new Sprite("/gfx/RegularFont1.png", 13, 6, true);
				}

				System.gc();
				++this.loadStep;
			}
			else if (this.loadStep == 2) {
				// Step 2 only advances, leaving one frame between the image loads and the font
				// loads.
				++this.loadStep;
			}
			else if (this.loadStep == 3) {
				// Both fonts are built from a text table file. Menu page 6 may later rebuild both
				// from a second table.
				this.mediumFont = new Font(176, 220, 2, 1, "/level/mini_trad.txt");
				++this.loadStep;
			}
			else if (this.loadStep == 4) {
				this.smallFont = new Font(176, 220, 1, 1, "/level/mini_trad.txt");
				++this.loadStep;
			}
			else {
				// Counting paint calls: calls 1 to 5 run steps 0 to 4, and the sixth hands over to
				// the menu with loadStep back at 0 for the menu's own loading page.
				this.loadStep = 0;
				nextScreen = 4;
				this.menuPage = 6;
			}
			break;
		case 2:
			// Screen 2 is entered from the map page's confirm. Its first frame drops the menu-only
			// images and collects garbage. Its second frame switches to screen 5 with gameState 0,
			// where renderFrame runs setScreen and loads the first images of the part.
			if (this.loadStep == 0) {
				if (this.sprites[4] != null) {
					this.sprites[4] = null;
				}

				if (this.sprites[5] != null) {
					this.sprites[5] = null;
				}

				if (this.sprites[6] != null) {
					this.sprites[6] = null;
				}

				if (this.sprites[47] != null) {
					this.sprites[47] = null;
				}

				if (this.sprites[48] != null) {
					this.sprites[48] = null;
				}

				if (this.sprites[46] != null) {
					this.sprites[46] = null;
				}

				if (this.sprites[2] != null) {
					this.sprites[2] = null;
				}

				System.gc();
				this.loadStep = 1;
			}
			else {
				nextScreen = 5;
				this.gameState = 0;
			}

			// sprites[0] is kept through the switch and drawn on both frames, so the screen is not
			// left blank while images are freed.
			this.sprites[0].draw(g, 0, 0, 20);
			break;
		case 3:
			// Frees the in-game sprites and the backdrop on one frame. The next frame reloads the
			// menu assets and returns to screen 4.
			if (this.loadStep == 0) {
				if (this.sprites[32] != null) {
					this.sprites[32] = null;
				}

				if (this.sprites[33] != null) {
					this.sprites[33] = null;
				}

				if (this.sprites[48] != null) {
					this.sprites[48] = null;
				}

				if (this.backdrop != null) {
					this.backdrop = null;
				}

				if (this.sprites[7] != null) {
					this.sprites[7] = null;
				}

				if (this.sprites[8] != null) {
					this.sprites[8] = null;
				}

				if (this.sprites[9] != null) {
					this.sprites[9] = null;
				}

				if (this.sprites[10] != null) {
					this.sprites[10] = null;
				}

				if (this.sprites[11] != null) {
					this.sprites[11] = null;
				}

				if (this.sprites[13] != null) {
					this.sprites[13] = null;
				}

				if (this.sprites[14] != null) {
					this.sprites[14] = null;
				}

				if (this.sprites[15] != null) {
					this.sprites[15] = null;
				}

				if (this.sprites[12] != null) {
					this.sprites[12] = null;
				}

				if (this.sprites[17] != null) {
					this.sprites[17] = null;
				}

				if (this.sprites[18] != null) {
					this.sprites[18] = null;
				}

				if (this.sprites[19] != null) {
					this.sprites[19] = null;
				}

				if (this.sprites[20] != null) {
					this.sprites[20] = null;
				}

				if (this.sprites[21] != null) {
					this.sprites[21] = null;
				}

				if (this.sprites[23] != null) {
					this.sprites[23] = null;
				}

				if (this.sprites[24] != null) {
					this.sprites[24] = null;
				}

				if (this.sprites[22] != null) {
					this.sprites[22] = null;
				}

				if (this.sprites[16] != null) {
					this.sprites[16] = null;
				}

				if (this.sprites[25] != null) {
					this.sprites[25] = null;
				}

				if (this.sprites[26] != null) {
					this.sprites[26] = null;
				}

				if (this.sprites[27] != null) {
					this.sprites[27] = null;
				}

				if (this.sprites[28] != null) {
					this.sprites[28] = null;
				}

				if (this.sprites[29] != null) {
					this.sprites[29] = null;
				}

				if (this.sprites[36] != null) {
					this.sprites[36] = null;
				}

				if (this.sprites[34] != null) {
					this.sprites[34] = null;
				}

				if (this.sprites[35] != null) {
					this.sprites[35] = null;
				}

				if (this.sprites[37] != null) {
					this.sprites[37] = null;
				}

				if (this.sprites[38] != null) {
					this.sprites[38] = null;
				}

				if (this.sprites[39] != null) {
					this.sprites[39] = null;
				}

				if (this.sprites[45] != null) {
					this.sprites[45] = null;
				}

				if (this.sprites[46] != null) {
					this.sprites[46] = null;
				}

				if (this.sprites[37] != null) {
					this.sprites[37] = null;
				}

				if (this.sprites[38] != null) {
					this.sprites[38] = null;
				}

				if (this.sprites[30] != null) {
					this.sprites[30] = null;
				}

				if (this.sprites[31] != null) {
					this.sprites[31] = null;
				}

				if (this.sprites[40] != null) {
					this.sprites[40] = null;
				}

				if (this.sprites[41] != null) {
					this.sprites[41] = null;
				}

				if (this.sprites[42] != null) {
					this.sprites[42] = null;
				}

				if (this.sprites[36] != null) {
					this.sprites[36] = null;
				}

				if (this.sprites[43] != null) {
					this.sprites[43] = null;
				}

				if (this.sprites[44] != null) {
					this.sprites[44] = null;
				}

				if (this.sprites[21] != null) {
					this.sprites[21] = null;
				}

				++this.loadStep;
				System.gc();
			}
			else {
				nextScreen = 4;
				// The second frame reloads the images the menu draws with; screen 2 frees the same
				// slots on the way into play.
				if (this.sprites[3] == null) {
					this.sprites[3] = new Sprite("/gfx/menubutton", 1, 6, true);
				}

				if (this.sprites[6] == null) {
					this.sprites[6] = new Sprite("/gfx/menuscreen_star.png", 1, 1, true);
				}

				if (this.sprites[2] == null) {
					this.sprites[2] = new Sprite("/gfx/RegularFont1.png", 13, 6, true);
				}

				if (this.bannerSprite == null) {
					this.bannerSprite = new Sprite("/gfx/ok_botton.png", 5, 1, true);
				}

				if (this.zi2Sprite == null) {
					this.zi2Sprite = new Sprite("/gfx/zi2.png", 2, 1, true);
				}

				if (this.zi3Sprite == null) {
					this.zi3Sprite = new Sprite("/gfx/zi3.png", 1, 2, true);
				}

				if (this.zi4Sprite == null) {
					this.zi4Sprite = new Sprite("/gfx/zi4.png", 1, 5, true);
				}

				if (this.overlaySprite == null) {
					this.overlaySprite = new Sprite("/gfx/over.png", 1, 1, true);
				}

				// After a new high score, the name cursor, blink counter and the first three
				// nameLetters entries are reset and the menu opens on name entry.
				if (this.newHighScore) {
					// Menu page 5 is name entry, which later inserts currentScore into the table
					// and saves the record.
					this.menuPage = 5;
					this.nameCursor = 0;
					this.blinkTick = 0;

					for (int k = 0; k < 3; ++k) {
						this.nameLetters[k] = 0;
					}
				}
				else {
					this.menuPage = 0;
				}

				// An empty key history makes every code sequence start again from its first key.
				this.clearHistory();
				this.menuOption = 0;
			}
			break;
		case 4:
			this.drawScreen(g);
			break;
		case 5:
			this.renderFrame(g);
			break;
		// Screen 6 draws nothing here. run() sees the value after this paint returns and leaves
		// its loop.
		case 6:
		case 8:
		case 9:
		case 11:
		default:
			break;
		// Intro story screen, reached from the main menu's second entry through menu page 1. It
		// loads the horse and rider images on first use, scrolls text upward inside a black band
		// and animates the three ride layers until a confirm key returns to the menu.
		case 7:
			if (this.sprites[37] == null) {
				this.sprites[37] = new Sprite("/gfx/riding_bg_01.png", 1, 1, true);
			}

			if (this.sprites[38] == null) {
				this.sprites[38] = new Sprite("/gfx/riding_bg_02.png", 1, 1, true);
			}

			if (this.sprites[39] == null) {
				this.sprites[39] = new Sprite("/gfx/riding_bg_03.png", 1, 1, true);
			}

			if (this.sprites[43] == null) {
				this.sprites[43] = new Sprite("/gfx/riding_supersheriff.png", 1, 9, true);
			}

			if (this.sprites[44] == null) {
				this.sprites[44] = new Sprite("/gfx/riding_horse.png", 1, 10, true);
			}

			// musicStarted makes the intro music start only once while music mode is 1.
			if (this.musicMode == 1) {
				if (!this.musicStarted) {
					this.musicStarted = true;
					this.audio.play(0);
				}
			}

			g.setClip(0, 0, 176, 220);
			this.sprites[0].draw(g, 0, 0, 20);
			g.setClip(0, 0, 176, 220);
			g.setColor(0, 0, 0);
			// The black band from y 45 downward holds the text area, clipped below to y 56-127,
			// and the ride strip between the white lines at 132 and 193.
			g.fillRect(0, 45, 176, 220);
			g.setColor(16777215);
			g.drawLine(0, 132, 176, 132);
			g.drawLine(0, 193, 176, 193);
			// Three background layers scrolling at different speeds.
			g.setClip(0, 133, 176, 60);
			this.sprites[37].draw(g, this.bgScrollX, 138, 20);
			this.sprites[37].draw(g, 176 + this.bgScrollX, 138, 20);
			g.setClip(0, 138, 176, 55);
			this.sprites[38].draw(g, this.middleScrollX, 143, 20);
			this.sprites[38].draw(g, 102 + this.middleScrollX, 143, 20);
			this.sprites[38].draw(g, 204 + this.middleScrollX, 143, 20);
			g.setClip(0, 183, 176, 10);
			this.sprites[39].draw(g, this.nearScrollX, 188, 20);
			this.sprites[39].draw(g, 110 + this.nearScrollX, 188, 20);
			this.sprites[39].draw(g, 220 + this.nearScrollX, 188, 20);
			g.setClip(0, 0, 176, 220);
			this.sprites[44].drawFrame(g, 48, 147, this.horseFrame, 20);
			this.sprites[43].drawFrame(g, 83, 138, this.riderFrame, 20);
			g.setClip(0, 0, 176, 220);
			g.setColor(16777215);
			g.drawString("确认", 10, 186, 0);
			// textScroll grows by 3 at most every 100 ms. The first line is placed at 155 -
			// textScroll, so it enters the text clip at the bottom once textScroll passes 28, and
			// the last line, 272 px lower, leaves the top near textScroll 371.
			if (System.currentTimeMillis() - this.startTime > 100L) {
				this.textScroll += 3;
				this.startTime = System.currentTimeMillis();
			}

			g.setClip(0, 56, 176, 71);

			for (int j = 0; j < 3; ++j) {
				for (int k = 0; k < 1; ++k) {
					g.setColor(16777215);
					g.drawString("臭名昭著的大哥约翰,在", 10, 17 - this.textScroll + 138, 0);
					g.drawString("他同伙的帮助下从监狱", 10, 34 - this.textScroll + 138, 0);
					g.drawString("里面逃脱了。现在他在", 10, 51 - this.textScroll + 138, 0);
					g.drawString("超级警长的国家发动了", 10, 68 - this.textScroll + 138, 0);
					g.drawString("一伙恐怖分子.在美丽", 10, 85 - this.textScroll + 138, 0);
					g.drawString("的摩纳哥莎拉的帮助", 10, 102 - this.textScroll + 138, 0);
					g.drawString("下，超级警长将穿越 ", 10, 119 - this.textScroll + 138, 0);
					g.drawString("美国西部来讨伐大哥", 10, 136 - this.textScroll + 138, 0);
					g.drawString("乔并将他终身监禁。", 10, 153 - this.textScroll + 138, 0);
					g.drawString("在这个异常的射击游", 10, 170 - this.textScroll + 138, 0);
					g.drawString("戏中重新发现超级警", 10, 187 - this.textScroll + 138, 0);
					g.drawString("长！这次，年轻的摩", 10, 204 - this.textScroll + 138, 0);
					g.drawString("纳哥莎拉，表现出惊", 10, 221 - this.textScroll + 138, 0);
					g.drawString("人的技艺和勇气,将", 10, 238 - this.textScroll + 138, 0);
					g.drawString("陪伴在他身边.除了", 10, 255 - this.textScroll + 138, 0);
					g.drawString("速拔抢和可购买装", 10, 272 - this.textScroll + 138, 0);
					g.drawString("备的商店。", 10, 289 - this.textScroll + 138, 0);
				}
			}

			// The frame counter gives the far layer one pixel every third frame and the middle
			// layer one every second frame, while the near strip below moves every frame. Each
			// wraps at its copy spacing of 176, 102 or 110.
			if (this.frameCounter % 3 == 0) {
				if (this.bgScrollX > -176) {
					--this.bgScrollX;
				}
				else {
					this.bgScrollX = 0;
				}
			}

			if (this.frameCounter % 2 == 0) {
				if (this.middleScrollX > -102) {
					--this.middleScrollX;
				}
				else {
					this.middleScrollX = 0;
				}
			}

			if (this.nearScrollX > -110) {
				--this.nearScrollX;
			}
			else {
				this.nearScrollX = 0;
			}

			// Rider and horse loop through frames 0-7, one frame per paint.
			++this.riderFrame;
			++this.horseFrame;
			if (this.riderFrame > 7) {
				this.riderFrame = 0;
			}

			if (this.horseFrame > 7) {
				this.horseFrame = 0;
			}

			// Any of the three confirm slots ends the story. The ride images are dropped, the
			// story music is swapped for clip 1 and the main menu shows with an empty key history.
			if (this.keyStates[11] <= 0 && this.keyStates[18] <= 0 && this.keyStates[0] <= 0) {
			}
			else {
				this.keyStates[11] = -1;
				this.keyStates[18] = -1;
				this.keyStates[0] = -1;
				if (this.sprites[37] != null) {
					this.sprites[37] = null;
				}

				if (this.sprites[38] != null) {
					this.sprites[38] = null;
				}

				if (this.sprites[39] != null) {
					this.sprites[39] = null;
				}

				if (this.sprites[43] != null) {
					this.sprites[43] = null;
				}

				if (this.sprites[44] != null) {
					this.sprites[44] = null;
				}

				System.gc();
				this.canFire = false;
				if (this.musicMode == 1) {
					this.musicStarted = false;
					this.audio.stop(0);
					this.audio.play(1);
				}

				nextScreen = 4;
				this.menuPage = 0;
				this.clearHistory();
			}
			break;
		// Screens 10, 12, 13 and 14 only draw a confirmation prompt over white, and run() reads
		// the two answer keys between frames. 10 is reached when reloads or dynamite run out, 12
		// when a locked chapter is chosen, 13 when leaving a game, and 14 when health or lives run
		// out.
		case 10:
			g.setClip(0, 0, 176, 220);
			g.setColor(16777215);
			g.fillRect(0, 0, 176, 202);
			g.setColor(0);
			g.drawString("购武器请发短信", 88, 61, 33);
			g.drawString("资费：1元，确认？", 88, 81, 33);
			g.drawString("*键确认，#键取消", 88, 101, 33);
			break;
		case 12:
			g.setClip(0, 0, 176, 220);
			g.setColor(16777215);
			g.fillRect(0, 0, 176, 202);
			g.setColor(0);
			g.drawString("购买关卡发短信", 88, 61, 33);
			g.drawString("资费：1元，确认？", 88, 81, 33);
			g.drawString("*键确认，#键取消", 88, 101, 33);
			break;
		case 13:
			g.setClip(0, 0, 176, 220);
			g.setColor(16777215);
			g.fillRect(0, 0, 176, 202);
			g.setColor(0);
			g.drawString("上传积分到排行榜,", 88, 41, 33);
			g.drawString("看看自己的名次吧。", 88, 61, 33);
			g.drawString("资费：1元，确认？", 88, 81, 33);
			g.drawString("*键确认，#键取消", 88, 101, 33);
			break;
		case 14:
			System.out.println("222222");
			g.setClip(0, 0, 176, 220);
			g.setColor(16777215);
			g.fillRect(0, 0, 176, 202);
			g.setColor(0);
			g.drawString("购买复活发短信", 88, 61, 33);
			g.drawString("资费：1元，确认？", 88, 81, 33);
			g.drawString("*键确认，#键取消", 88, 101, 33);
		}

		// Keep at least 50 ms between frames.
		if (System.currentTimeMillis() - frameStart < 50L) {
			try {
				// Sleeps for the rest of the 50 ms counted from frameStart, which run() stamps
				// before requesting the repaint. A paint that took 30 ms sleeps 20 ms, and one
				// that took longer does not sleep.
				Thread.sleep(50L - (System.currentTimeMillis() - frameStart));
			}
			catch (Exception ignored) {
			}
		}

		this.painting = false;
	}
    /**
     * Destination of every message run() sends from the prompt screens.
     */
    public String smsNumber = "555000000";
    int iconOffset;
    long elapsedTime;
    boolean countdownActive;
    /**
     * Shop popup flags: popupOpen shows the offer text, affordable means score covers the price
     * (or canBuy for weapon 7), and bought means the last confirm paid. paintShop picks its
     * caption from the three together, and handleShop clears all three to close the popup.
     */
    boolean affordable;
    int animTick;
    int historyCount;
    /**
     * Step counter shared by two parts. In the duel it counts presses in a round: 0 before
     * stopping the horizontal meter, 1 before the vertical one, 2 after. In the shop it is 1 while
     * an armed offer waits for its second press. Each part's setup resets it.
     */
    int phase2;
    int playerX;
    int playerY;
    /**
     * Seconds left in a duel round, from 9 down to 0, lowered by updateDuel once per 1000 ms.
     */
    int countdown;
    int opponentFrame;
    int opponentLives;
    boolean loadingImages;
    int stoppedX;
    /**
     * Ride pose: 0 normal, 1 started by the down keys, 2 started by the up keys. checkObstacle
     * expects 2 for patterns 0 and 1 and 1 for pattern 2, and updateRiderFrames sets it back to 0
     * when the move's frames run out.
     */
    byte riderAction;
    boolean exploding;
    boolean horizontalMove;
    boolean dropVisible;
    boolean moving;
    boolean[] cellSettled;
    boolean missed;
    /**
     * Set by each shot and cleared near the start of the next updateGame, after that frame's paint
     * has drawn the flash over the crosshair, so a flash lasts one frame.
     */
    boolean hitFlash;
    boolean bought;
    boolean popupOpen;
    /**
     * Set when codeSequenceA is entered in the shop. It unlocks the sale of weapon 7.
     */
    boolean canBuy;
    byte bossType;
    byte exitCode;
    long lastInputTime;
    long endTime;
    /** 选中的地图 */
    byte selectedChapter;
    /** 已开放的最大地图索引 */
    byte openedChapter;
    /**
     * Largest aim step per frame, taken from column 0 of the current weapon's row.
     */
    int aimSpeed;
    /**
     * Money spent in the shop. Kills add the same amount to both score and currentScore, but each
     * finished enemy attack takes 2 from score only. currentScore is what the high-score table
     * compares.
     */
    int score;
    boolean firstCleared;
    /**
     * True while the current ride obstacle has no timing miss. checkObstacle clears it, and
     * updateRide restores it after taking a life.
     */
    boolean noMiss;
    int obstacleX;
    byte dialogueStep;
    /**
     * Time of the last shot. shoot ignores presses within 500 ms of it.
     */
    long lastShotTime;
    int playerLives;
    /**
     * Ride lives, set to 10 at the ride's setup. Each obstacle with a timing miss takes one.
     */
    int rideLives;
    /**
     * Bullets left in the current load. shoot lowers it except with weapon 7, and reload refills
     * it from column 3.
     */
    int bullets;
    int dynamite;
    int reloads;
    int health;
    int obstaclesLeft;
    /**
     * Index of the next panTargets entry at which the camera turns.
     */
    byte panIndex;
    /**
     * Gallery camera position in world pixels. Objects, cells, the drop and markers are drawn at
     * their world x minus cameraX, and the gallery ends once cameraX passes 3250.
     */
    int cameraX;
    boolean detailsOpen;
    /**
     * Step used by the last aim movement. updateGame sets it from how long the key has been held,
     * capped at aimSpeed.
     */
    int aimStep;
    /** 本局分数 */
    int currentScore;

/**
 * Spends one reload to refill bullets from column 3 of the weapon's row. With no reloads left it
 * moves to screen 10, which offers more through a text message.
 */
void reload() {
    if (this.reloads > 0) {
        if (this.musicMode == 1) {
            this.musicStarted = false;
            this.audio.play(3);
        }
        --this.reloads;
        // A reload replaces the bullets left rather than adding to them. updateGame calls reload
        // only once bullets is 0 and the weapon's delay has passed.
        this.bullets = weaponStats[this.currentWeapon][3];
    } else {
        // With no reloads left, screen 10 offers more. A successful message there sets reloads to
        // 3, because reloads is 0.
        this.nextScreen = 10;
    }
}

/**
 * Fires at most once every 500 ms, and only while bullets is above 0. The handled flag lets one
 * shot take effect on at most one target, in this priority: the extra pickup, then kind-0 objects,
 * then shown cells, then the other object kinds.
 */
void shoot() {
    int n;
    int handled = 0;
    // updateGame consumes the press before calling shoot, so a press inside the 500 ms gap, or one
    // made with no bullets, is lost rather than delayed.
    if (!(this.bullets <= 0 || System.currentTimeMillis() - this.lastShotTime < 500L)) {
        if (this.musicMode == 1) {
            this.musicStarted = false;
            this.audio.play(1);
        }
        // With weapon 7 a shot does not use up bullets.
        if (this.currentWeapon != 7) {
            --this.bullets;
        }
        this.hitFlash = true;
        this.lastShotTime = System.currentTimeMillis();
        // Only a visible drop can be collected. Kind 0 adds 5 health, kind 1 adds 2 reloads and
        // kind 2 adds one dynamite, and the drop then disappears.
        if (this.dropVisible && handled == 0 && this.isHittingDrop(this.dropKind)) {
            switch (this.dropKind) {
                case 0: {
                    this.health += 5;
                    break;
                }
                case 1: {
                    this.reloads += 2;
                    break;
                }
                case 2: {
                    ++this.dynamite;
                }
            }
            this.dropVisible = false;
            handled = 1;
        }
        for (n = 0; n < 79; ++n) {
            // Kind-0 objects are tested before cells, so a kind-0 object overlapping a cell takes
            // the hit. An object already in state 4 cannot be hit again until updateObjects moves
            // it out of that state.
            if (!this.objectShown[n] || this.objectTypes[n] != 0 || this.objectStates[n] == 4 || handled != 0 || !this.isHittingObject(n, this.objectTypes[n])) continue;
            // Damage per hit comes from column 2 of the current weapon's row.
            this.objectHp[n] -= weaponStats[this.currentWeapon][2];
            // Frame 5 in state 4 resolves two frames later: advanceObjectFrames makes it 6 and
            // then 7, and updateObjects acts once the frame passes 6.
            this.objectFrames[n] = 5;
            handled = 1;
            this.objectStates[n] = 4;
        }
        n = 0;
        // Each kind's start frame equals the limit that updateCells checks (6 for kind 0, 8 for
        // kind 1, 4 for kind 2), so a hit cell resolves on the next frame after one advance.
        while (n < 25) {
            if (this.cellShown[n] && this.cellStates[n] != 4 && handled == 0 && this.isHittingCell(n, this.cellKinds[n])) {
                switch (this.cellKinds[n]) {
                    case 0: {
                        this.cellFrames[n] = 6;
                        break;
                    }
                    case 1: {
                        this.cellFrames[n] = 8;
                        break;
                    }
                    case 2: {
                        this.cellFrames[n] = 4;
                    }
                }
                handled = 1;
                this.cellStates[n] = 4;
            }
            ++n;
        }
        // The other object types also resolve on the next frame. Frame 6 passes the limit of 6,
        // and type 4's frame 2 passes its limit of 2, after one advance.
        for (n = 0; n < 79; ++n) {
            if (!this.objectShown[n] || this.objectTypes[n] == 0 || this.objectStates[n] == 4 || handled != 0 || !this.isHittingObject(n, this.objectTypes[n])) continue;
            switch (this.objectTypes[n]) {
                case 1: 
                case 2: 
                case 3: 
                case 5: {
                    this.objectFrames[n] = 6;
                    handled = 1;
                    this.objectStates[n] = 4;
                    this.objectHp[n] -= weaponStats[this.currentWeapon][2];
                    break;
                }
                case 4: {
                    this.objectFrames[n] = 2;
                    handled = 1;
                    this.objectStates[n] = 4;
                    this.objectHp[n] -= weaponStats[this.currentWeapon][2];
                }
            }
        }
        // Stamps the moment the load emptied. updateGame reloads once column 1 of the weapon's row
        // has passed since then: 900 ms for weapon 0, 1200 ms for weapon 1.
        if (this.bullets == 0) {
            this.endTime = System.currentTimeMillis();
        }
    }
}

/**
 * Spends one dynamite to knock out every shown object and cell: hp goes to 0 and the state goes
 * to 4. Entries already in state 5 are skipped. With none left it moves to screen 10.
 */
void throwDynamite() {
    if (this.dynamite > 0) {
        if (this.musicMode == 1) {
            this.musicStarted = false;
            this.audio.play(8);
        }
        --this.dynamite;
        // State 5 marks entries that are already finished. Every other shown object, even one in
        // the middle of an attack, goes to state 4 with hp 0. updateObjects ignores state 4 until
        // updateCamera clears exploding, so the kills and their points land only after the shake.
        // A shown type-5 object takes the same path and ends the gallery, as a shot one does.
        for (int n = 0; n < 79; ++n) {
            if (!this.objectShown[n] || this.objectStates[n] == 5) continue;
            switch (this.objectTypes[n]) {
                case 0: {
                    this.objectFrames[n] = 5;
                    break;
                }
                case 1: 
                case 2: 
                case 3: 
                case 5: {
                    this.objectFrames[n] = 6;
                    break;
                }
                case 4: {
                    this.objectFrames[n] = 2;
                }
            }
            this.objectHp[n] = 0;
            this.objectStates[n] = 4;
        }
        // Cells do not wait for exploding, so shown cells resolve on the next frame, as after a
        // shot. Kind 0 leaves blood, kind 1 rolls for a drop and kind 2 just vanishes.
        for (int n = 0; n < 25; ++n) {
            if (!this.cellShown[n] || this.cellStates[n] == 5) continue;
            switch (this.cellKinds[n]) {
                case 0: {
                    this.cellFrames[n] = 6;
                    break;
                }
                case 1: {
                    this.cellFrames[n] = 8;
                    break;
                }
                case 2: {
                    this.cellFrames[n] = 4;
                }
            }
            this.cellStates[n] = 4;
        }
        // While exploding is set, updateGame runs updateExplosions and updateCamera shakes the
        // backdrop instead of panning, until shakeFrames reaches 0.
        this.exploding = true;
        // Resets the 16 explosions so that only the first one blinks. nextInt() % 176 lies between
        // -175 and 175, so the remainder cannot overflow when its sign is removed.
        for (int i = 0; i < 16; ++i) {
            if (i == 0) {
                this.explosionShown[i] = true;
            } else {
                this.explosionShown[i] = false;
            }
            this.explosionFrames[i] = 0;
            this.explosionX[i] = this.abs(this.random.nextInt() % 176);
            this.explosionY[i] = this.abs(this.random.nextInt() % 220);
        }
    } else {
        this.nextScreen = 10;
    }
}

/**
 * Integer power by repeated multiplication, so exponent 0 gives 1. loadLevel only needs decimal
 * place values such as 1, 10 and 100.
 */
int power(int base, int exponent) {
    int result = 1;
    for (int i = 0; i < exponent; ++i) {
        result *= base;
    }
    return result;
}

/**
 * Appends a key slot to the history. While the entry at historyCount is still -1, the buffer is
 * filling and the key goes there, and callers then raise historyCount, capped at 9. Once entry 9
 * holds a key, each new key shifts entries 1-9 down to 0-8 and lands at 9. The buffer therefore
 * keeps the last ten keys in order for the code checks.
 */
void pushHistory(int n) {
    if (this.historyBuffer[this.historyCount] < 0) {
        this.historyBuffer[this.historyCount] = n;
    } else {
        for (int i = 0; i < this.historyBuffer.length - 1; ++i) {
            this.historyBuffer[i] = this.historyBuffer[i + 1];
        }
        this.historyBuffer[this.historyCount] = n;
    }
}

/**
 * -1 marks an empty entry. No key slot is negative, so a partly filled buffer never matches a code
 * sequence.
 */
void clearHistory() {
    this.historyCount = 0;
    for (int n = 0; n < this.historyBuffer.length; ++n) {
        this.historyBuffer[n] = -1;
    }
}

/**
 * Resets state for the part named by screenState. renderFrame calls it at gameState 0 before
 * loading that part's images. The shared counters at the top clear any intro page, dialogue step
 * or loading progress left by the previous part.
 */
void setScreen() {
    this.exitCode = 0;
    this.animTick = 0;
    this.historyCount = 0;
    this.introPage = 0;
    this.dialogueStep = 0;
    this.loadingStarted = false;
    this.loadingImages = false;
    switch (this.screenState) {
        case 0: {
            // loadLevel must run first. resetObjects takes each object's hp from its parsed type
            // and its starting state from the sign of its parsed speed, and resetCells takes each
            // cell's state from its parsed kind.
            this.loadLevel(this.selectedChapter);
            this.startLevel();
            this.resetObjects();
            this.resetCells();
            this.cameraX = 0;
            // The crosshair starts near the middle of the view. The bounds updateGame checks
            // afterwards are x 0 to 159 and y 37 to 191.
            this.playerX = 88;
            this.playerY = 104;
            this.iconOffset = 0;
            this.elapsedTime = 0L;
            this.aimStep = 1;
            this.panIndex = 0;
            this.direction = 0;
            // A dynamite burst has 20 shake steps. updateCamera counts them down on odd frames and
            // resets the count to 20 when it reaches 0.
            this.shakeFrames = 20;
            this.exploding = false;
            this.dropVisible = false;
            // Dollar markers from the last visit are hidden here. resetCells hides the blood
            // markers.
            for (int i = 0; i < 79; ++i) {
                this.dollarShown[i] = false;
            }
            for (int i = 0; i < 25; ++i) {
                this.cellSettled[i] = false;
            }
            break;
        }
        case 1: {
            // A duel is four lives each and nine seconds per round.
            this.countdown = 9;
            this.playerLives = 4;
            this.opponentLives = 4;
            this.opponentFrame = 0;
            this.countdownActive = true;
            this.missed = false;
            this.paused = false;
            // initMeters places both meters at random inside their bounds. Only the horizontal
            // meter moves until the first press.
            this.initMeters();
            this.stoppedX = 0;
            this.stoppedY = 0;
            this.horizontalMove = true;
            this.canContinue = false;
            this.bgScrollX = 0;
            this.phase2 = 0;
            break;
        }
        case 2: {
            // The shop starts with no popup and an empty history, so a code typed in the shop must
            // begin after entering it.
            this.popupOpen = false;
            this.affordable = false;
            this.bought = false;
            this.detailsOpen = false;
            this.phase2 = 0;
            this.clearHistory();
            break;
        }
        case 3: {
            // The obstacle starts at x 176 and scrolls left. obstacleKind is 0, 1 or 2 and picks
            // one of the patterns in checkObstacle.
            this.obstacleX = 176;
            // A ride is twenty obstacles. updateRide ends it when the count reaches 0.
            this.obstaclesLeft = 20;
            this.obstacleKind = (byte)this.abs(this.random.nextInt() % 3);
            this.riderFrame = 0;
            this.horseFrame = 0;
            this.riderAction = 0;
            // noMiss starts true and is cleared by any timing miss in checkObstacle.
            this.noMiss = true;
            this.firstCleared = false;
            this.secondCleared = false;
            this.moving = true;
            this.rideLives = 10;
            this.bgScrollX = 0;
            this.middleScrollX = 0;
            this.nearScrollX = 0;
            for (int i = 0; i < 5; ++i) {
                this.stripScrollX[i] = 0;
            }
        }
    }
}

/**
 * keySlot maps the digit keys 0-9 to slots 6-15, so slots 8, 10, 12 and 14 are digits 2, 4, 6 and
 * 8. Together with the direction slots 2-5 these are all the movement keys, and they are consumed
 * together so one press acts once.
 */
void clearKeyEvents() {
    this.keyStates[2] = -1;
    this.keyStates[3] = -1;
    this.keyStates[4] = -1;
    this.keyStates[5] = -1;
    this.keyStates[8] = -1;
    this.keyStates[14] = -1;
    this.keyStates[10] = -1;
    this.keyStates[12] = -1;
}

void onIdle() {
}

public boolean sendSms(String number, String text) {
    MessageConnection messageConnection = null;
    boolean sent = true;
    try {
        String address = new StringBuffer().append("sms://").append(number).toString();
        messageConnection = (MessageConnection)Connector.open(address);
        TextMessage textMessage = (TextMessage)messageConnection.newMessage("text");
        textMessage.setAddress(address);
        textMessage.setPayloadText(text);
        messageConnection.send(textMessage);
    }
    catch (Throwable throwable) {
        sent = false;
    }
    if (messageConnection != null) {
        try {
            messageConnection.close();
            return sent;
        }
        catch (Exception exception) {
            return false;
        }
    }
    return false;
}

/**
 * Runs frames until nextScreen becomes 6. serviceRepaints makes each frame paint before the key
 * handling below. Screens 14, 10, 12 and 13 read key 16 to send a text message to smsNumber, and
 * key 17 to decline. Each key is set to -1 so it acts once.
 */
public void run() {
    while (this.nextScreen != 6) {
        this.frameStart = System.currentTimeMillis();
        this.repaint();
        // serviceRepaints returns only after paint has run, so the key checks below act on the
        // screen just drawn, and paint's pacing sleep is part of this iteration.
        this.serviceRepaints();
        ++this.frameCounter;
        if (this.nextScreen == 14) {
            if (this.keyStates[16] > 0) {
                this.keyStates[16] = -1;
                // On a successful send, the resource that ran out is refilled: health to 10 in the
                // gallery, ride lives to 5, duel lives to 2. Values that are not exhausted stay as
                // they are, and gameState 2 resumes play.
                if (this.sendSms(this.smsNumber, new StringBuffer().append(this.codeContinue).append("goodluck").toString())) {
                    this.nextScreen = 5;
                    if (this.health <= 0) {
                        this.health = 10;
                    }
                    if (this.rideLives == 0) {
                        this.rideLives = 5;
                    }
                    if (this.playerLives == 0) {
                        this.playerLives = 2;
                    }
                    this.gameState = 2;
                    this.reviveRefused = false;
                } else {
                    // A failed send leaves nextScreen at 14, so the prompt stays up for another
                    // try or a decline, and the revive counts as refused.
                    this.reviveRefused = true;
                    this.gameState = 5;
                    this.gameState = 2;
                    this.menuOption = 0;
                }
            }
            // Declining returns to play with the exhausted value unchanged. With reviveRefused
            // set, the part's next update sends the game to gameState 4.
            if (this.keyStates[17] > 0) {
                this.keyStates[17] = -1;
                this.reviveRefused = true;
                this.nextScreen = 5;
                this.gameState = 2;
                this.menuOption = 0;
            }
        }
        if (this.nextScreen == 10) {
            if (this.keyStates[16] > 0) {
                this.keyStates[16] = -1;
                if (this.sendSms(this.smsNumber, new StringBuffer().append(this.codeExtraLives).append("goodluck").toString())) {
                    // A successful message gives three reloads when none are left, and otherwise
                    // sets dynamite to 5. Play returns to screen 5 whether or not the send
                    // worked.
                    if (this.reloads <= 0) {
                        this.reloads = 3;
                        this.nextScreen = 5;
                    } else {
                        this.dynamite = 5;
                        this.nextScreen = 5;
                    }
                } else {
                    this.nextScreen = 5;
                }
            }
            if (this.keyStates[17] > 0) {
                this.keyStates[17] = -1;
                this.nextScreen = 5;
            }
        }
        // Screen 12 comes from a locked chapter's setup, which returned while gameState was still
        // 0. After a good send, play resumes at that same setup, which now finds the entry
        // unlocked and continues.
        if (this.nextScreen == 12) {
            if (this.keyStates[16] > 0) {
                this.keyStates[16] = -1;
                if (this.sendSms(this.smsNumber, new StringBuffer().append(this.codeUnlock).append("goodluck").toString())) {
                    this.nextScreen = 5;
                    // selectedChapter picks which entry of unlocked becomes 1. A failed send goes
                    // back to the menu through screen 3, which reloads the menu's images.
                    this.unlocked[this.selectedChapter] = 1;
                } else {
                    this.nextScreen = 3;
                    this.gameState = 4;
                }
            }
            if (this.keyStates[17] > 0) {
                this.keyStates[17] = -1;
                this.nextScreen = 3;
                this.gameState = 4;
            }
        }
        // The score message is sent once and its result is not checked. Either answer goes to
        // screen 3, which reloads the menu images and opens name entry if newHighScore is set.
        if (this.nextScreen == 13) {
            if (this.keyStates[16] > 0) {
                this.keyStates[16] = -1;
                this.sendSms(this.smsNumber, new StringBuffer().append(this.codeSave).append(this.currentScore).append("i0i0").toString());
                this.nextScreen = 3;
            }
            if (this.keyStates[17] > 0) {
                this.keyStates[17] = -1;
                this.nextScreen = 3;
            }
        }
    }
    // After the loop, the record is written, all ten clips are stopped and the MIDlet is asked to
    // destroy itself.
    this.saveRecord();
    this.exitGame();
    System.gc();
    System.out.println("heheh");
    this.midlet.destroyApp(false);
}

/**
 * Writes one 38-byte record: bytes 0-19 hold the five high scores as four decimal digits each,
 * bytes 20-34 hold the fifteen highScoreNames, and bytes 35, 36 and 37 hold musicMode,
 * openedChapter and currentWeapon. The store is opened without creating it, and record 1 is
 * overwritten only if a record already exists. Any failure is swallowed.
 */
void saveRecord() {
    // Zero-filled buffer. The loops and assignments below set all 38 bytes before the record is
    // stored.
    byte[] data = new byte[38];
    try {
        // Opening without creation throws when the store does not exist. That exception lands in
        // the empty catch and nothing is written.
        RecordStore recordStore = RecordStore.openRecordStore("SuperSheriff2Record", false);
        if (recordStore.getNumRecords() > 0) {
            // each high score is stored as four decimal digits
            for (byte i = 0; i < 5; ++i) {
                // For example, 250 becomes 0, 2, 5, 0. A score of 10000 or more puts a thousands
                // value above 9 in the first byte, and loadRecords decodes it back exactly while
                // that value fits in a byte, up to 127999.
                byte thousands = (byte)(this.highScores[i] / 1000);
                byte hundreds = (byte)((this.highScores[i] - 1000 * thousands) / 100);
                byte tens = (byte)((this.highScores[i] - 1000 * thousands - 100 * hundreds) / 10);
                byte ones = (byte)(this.highScores[i] % 10);
                data[i * 4] = thousands;
                data[i * 4 + 1] = hundreds;
                data[i * 4 + 2] = tens;
                data[i * 4 + 3] = ones;
            }
            for (byte i = 0; i < 15; ++i) {
                data[20 + i] = this.highScoreNames[i];
            }
            data[35] = this.musicMode;
            data[36] = this.openedChapter;
            data[37] = this.currentWeapon;
            if (this.currentWeapon <= 1) {
                this.equipMode = false;
            } else {
                this.equipMode = true;
            }
            // setRecord replaces record 1 only. The check above skips the write when the store has
            // no records.
            recordStore.setRecord(1, data, 0, 38);
        }
        recordStore.closeRecordStore();
    }
    catch (Exception exception) {
    }
    System.gc();
}

/**
 * State 0 loops riderFrame and horseFrame through 0 to 7, one step per call. In states 1 and 2,
 * animTick counts 0 to 6, so the counter advances once every seven calls. Once it passes its limit
 * (8 for riderFrame, 9 for horseFrame), the state returns to 0 and lastInputTime is stamped.
 */
void updateRiderFrames() {
    switch (this.riderAction) {
        case 0: {
            ++this.riderFrame;
            ++this.horseFrame;
            if (this.riderFrame > 7) {
                this.riderFrame = 0;
            }
            if (this.horseFrame > 7) {
                this.horseFrame = 0;
            }
            break;
        }
        case 1: {
            // A down press sets riderFrame to 8, so the move ends at the first call that finds
            // animTick at 6, when riderFrame reaches 9. Because animTick is raised again after the
            // reset, it is left at 1. A move therefore lasts seven calls from animTick 0 and six
            // from the 1 left by an earlier move.
            if (this.animTick == 6) {
                ++this.riderFrame;
            }
            ++this.horseFrame;
            if (this.riderFrame > 8) {
                this.riderFrame = 0;
                this.animTick = 0;
                this.riderAction = 0;
                this.lastInputTime = System.currentTimeMillis();
            }
            if (this.horseFrame > 7) {
                this.horseFrame = 0;
            }
            if (this.animTick < 6) {
                ++this.animTick;
                break;
            }
            this.animTick = 0;
            break;
        }
        case 2: {
            // An up press sets horseFrame to 8. It becomes 9 at the first call with animTick 6 and
            // 10 at the next, which ends the jump: 14 calls from animTick 0, or 13 from the 1 left
            // by an earlier move. paintRide uses these frames to raise and lower horse and rider.
            if (this.animTick == 6) {
                ++this.horseFrame;
            }
            if (this.horseFrame > 9) {
                this.horseFrame = 0;
                this.animTick = 0;
                this.riderAction = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.musicStarted = false;
            }
            if (this.animTick < 6) {
                ++this.animTick;
                break;
            }
            this.animTick = 0;
        }
    }
}

/**
 * While detailsOpen is set, only key 1 is handled; it leaves that mode and clears the history.
 * Otherwise every key is recorded with pushHistory and passed to checkCodeA, and any move closes a
 * popup that is not affordable or has already been confirmed.
 */
void handleShop() {
    if (!this.detailsOpen) {
        // Slot 6 is the digit 0 key. It switches to the weapon detail page that paintShop draws.
        if (this.keyStates[6] > 0) {
            this.keyStates[6] = -1;
            this.musicStarted = false;
            this.detailsOpen = true;
        }
        // Right (slot 5, or digit 6 in slot 12) steps the cursor forward. Like every arrow here,
        // the key is pushed onto the history and checked first, so the shop code is typed with the
        // same keys that move the cursor.
        if (this.keyStates[5] > 0 || this.keyStates[12] > 0) {
            this.keyStates[5] = -1;
            this.keyStates[12] = -1;
            this.pushHistory(5);
            this.checkCodeA();
            // menuOption is the cursor over the 8 weapons and wraps from 7 to 0. The decrement
            // below wraps from 0 back to 7.
            ++this.menuOption;
            if (this.menuOption == 8) {
                this.menuOption = 0;
            }
            if (this.historyCount < 9) {
                ++this.historyCount;
            }
            if (this.popupOpen && !this.affordable) {
                this.popupOpen = false;
                this.affordable = false;
                this.bought = false;
            } else if (this.popupOpen && this.bought) {
                this.popupOpen = false;
                this.affordable = false;
                this.bought = false;
            }
        }
        // Up and down move between three rows of options, 0-2, 3-4 and 5-7, landing on each row's
        // first option. Up from row 0 wraps to 5, up from row 1 goes to 0, and up from row 2 goes
        // to 3.
        if (this.keyStates[2] > 0 || this.keyStates[8] > 0) {
            this.keyStates[2] = -1;
            this.keyStates[8] = -1;
            this.pushHistory(2);
            this.checkCodeA();
            if (this.menuOption <= 2) {
                this.menuOption = 5;
            } else if (this.menuOption <= 4) {
                this.menuOption = 0;
            } else if (this.menuOption <= 7) {
                this.menuOption = 3;
            }
            if (this.historyCount < 9) {
                ++this.historyCount;
            }
            if (this.popupOpen && !this.affordable) {
                this.popupOpen = false;
                this.affordable = false;
                this.bought = false;
            } else if (this.popupOpen && this.bought) {
                this.popupOpen = false;
                this.affordable = false;
                this.bought = false;
            }
        }
        // Down is the reverse: row 0 goes to 3, row 1 to 5, and row 2 wraps to 0.
        if (this.keyStates[3] > 0 || this.keyStates[14] > 0) {
            this.keyStates[3] = -1;
            this.keyStates[14] = -1;
            this.pushHistory(3);
            this.checkCodeA();
            if (this.menuOption <= 2) {
                this.menuOption = 3;
            } else if (this.menuOption <= 4) {
                this.menuOption = 5;
            } else if (this.menuOption <= 7) {
                this.menuOption = 0;
            }
            if (this.historyCount < 9) {
                ++this.historyCount;
            }
            if (this.popupOpen && !this.affordable) {
                this.popupOpen = false;
                this.affordable = false;
                this.bought = false;
            } else if (this.popupOpen && this.bought) {
                this.popupOpen = false;
                this.affordable = false;
                this.bought = false;
            }
        }
        if (this.keyStates[4] > 0 || this.keyStates[10] > 0) {
            this.keyStates[4] = -1;
            this.keyStates[10] = -1;
            this.pushHistory(4);
            this.checkCodeA();
            --this.menuOption;
            if (this.menuOption == -1) {
                this.menuOption = 7;
            }
            if (this.historyCount < 9) {
                ++this.historyCount;
            }
            if (this.popupOpen && !this.affordable) {
                this.popupOpen = false;
                this.affordable = false;
                this.bought = false;
            } else if (this.popupOpen && this.bought) {
                this.popupOpen = false;
                this.affordable = false;
                this.bought = false;
            }
        }
        // The * and # keys only feed the code history; they do not move the cursor.
        if (this.keyStates[16] > 0) {
            this.keyStates[16] = -1;
            this.pushHistory(16);
            this.checkCodeA();
            if (this.historyCount < 9) {
                ++this.historyCount;
            }
        }
        if (this.keyStates[17] > 0) {
            this.keyStates[17] = -1;
            this.pushHistory(17);
            this.checkCodeA();
            if (this.historyCount < 9) {
                ++this.historyCount;
            }
        }
        // Selection takes two presses. The first opens the popup and arms it only if score covers
        // column 4. The second pays and loads the weapon under the cursor, or, if a move left the
        // offer on one that score does not cover, acts as a first press. Weapon 7 instead needs
        // canBuy, and with canBuy false a select press on it does nothing.
        if (this.keyStates[0] <= 0 && this.keyStates[11] <= 0 && this.keyStates[18] <= 0 || this.menuOption == 7) {
            // Back leaves the shop with gameState 6 when no offer is armed, which leads to the
            // ride. When an offer is armed, back only closes the popup.
            if (this.keyStates[1] > 0) {
                this.keyStates[1] = -1;
                if (this.phase2 == 0) {
                    this.keyStates[1] = -1;
                    this.gameState = 6;
                    this.menuOption = 0;
                } else {
                    this.popupOpen = false;
                    this.affordable = false;
                    this.bought = false;
                    this.phase2 = 0;
                }
            } else if ((this.keyStates[0] > 0 || this.keyStates[11] > 0 || this.keyStates[18] > 0) && this.menuOption == 7 && this.canBuy) {
                // the last entry is not paid for with score
                this.keyStates[0] = -1;
                this.keyStates[18] = -1;
                this.keyStates[11] = -1;
                // Weapon 7 uses the same two-press arming as the others but costs nothing. Its
                // second press also writes the record at once.
                if (this.phase2 == 0) {
                    this.popupOpen = true;
                    this.affordable = true;
                    ++this.phase2;
                } else {
                    this.bought = true;
                    this.currentWeapon = this.menuOption;
                    this.bullets = weaponStats[this.currentWeapon][3];
                    this.aimSpeed = weaponStats[this.currentWeapon][0];
                    this.elapsed = System.currentTimeMillis();
                    this.phase2 = 0;
                    this.saveRecord();
                }
            }
        } else {
            // Every other select press, on any option except 7, lands here.
            this.keyStates[0] = -1;
            this.keyStates[18] = -1;
            this.keyStates[11] = -1;
            if (this.phase2 == 0 || this.score < weaponStats[this.menuOption][4]) {
                this.popupOpen = true;
                if (this.score >= weaponStats[this.menuOption][4]) {
                    this.affordable = true;
                    ++this.phase2;
                } else {
                    this.affordable = false;
                    this.phase2 = 0;
                    this.elapsed = System.currentTimeMillis();
                }
            } else {
                this.bought = true;
                // Only the price is taken from score. currentScore, used for the high-score table,
                // keeps its value.
                this.score -= weaponStats[this.menuOption][4];
                this.currentWeapon = this.menuOption;
                this.bullets = weaponStats[this.currentWeapon][3];
                this.aimSpeed = weaponStats[this.currentWeapon][0];
                this.elapsed = System.currentTimeMillis();
                this.phase2 = 0;
            }
        }
        // A refused or completed offer closes itself 2000 ms after elapsed, which was stamped when
        // the offer was refused or paid.
        if (this.popupOpen && !this.affordable && System.currentTimeMillis() - this.elapsed > 2000L) {
            this.popupOpen = false;
            this.affordable = false;
            this.bought = false;
        } else if (this.popupOpen && this.bought && System.currentTimeMillis() - this.elapsed > 2000L) {
            this.popupOpen = false;
            this.affordable = false;
            this.bought = false;
        }
    } else if (this.keyStates[1] > 0) {
        this.keyStates[1] = -1;
        this.detailsOpen = false;
        this.clearHistory();
    }
}

/**
 * Each pattern has three thresholds on obstacleX, checked in order. For example, in pattern 0 they
 * are reached at obstacleX 59, 14 and -21. While the obstacle is past a threshold, riderAction must
 * be 2 (or 1 in pattern 2) for progress to continue. Any other value clears noMiss.
 */
void checkObstacle() {
    switch (this.obstacleKind) {
        case 0: {
            // These tests run every frame while moving is true. Once the obstacle is past a
            // threshold, the expected action must already be under way on the first frame that
            // reaches it. A single frame with any other action clears noMiss, after which
            // updateRide takes a life and stops checking this obstacle.
            if (59 - this.obstacleX >= 0 && !this.firstCleared) {
                if (this.riderAction == 2) {
                    this.firstCleared = true;
                } else {
                    this.noMiss = false;
                }
            }
            if (31 - (this.obstacleX + 17) >= 0 && this.firstCleared) {
                if (this.riderAction == 2) {
                    this.secondCleared = true;
                } else {
                    this.noMiss = false;
                }
            }
            if (14 - (this.obstacleX + 35) >= 0 && this.secondCleared) {
                if (this.riderAction == 2) {
                    this.noMiss = true;
                } else {
                    this.noMiss = false;
                }
                this.moving = false;
            }
            break;
        }
        case 1: {
            // Pattern 1's thresholds fall at obstacleX 49, -4 and -46.
            if (59 - (this.obstacleX + 10) >= 0 && !this.firstCleared) {
                if (this.riderAction == 2) {
                    this.firstCleared = true;
                } else {
                    this.noMiss = false;
                }
            }
            // In this pattern, movement stops at the second threshold (obstacleX -4) as well as at
            // the third.
            if (31 - (this.obstacleX + 10 + 25) >= 0 && this.firstCleared) {
                if (this.riderAction == 2) {
                    this.secondCleared = true;
                } else {
                    this.noMiss = false;
                }
                this.moving = false;
            }
            if (14 - (this.obstacleX + 10 + 50) >= 0 && this.secondCleared) {
                if (this.riderAction == 2) {
                    this.noMiss = true;
                } else {
                    this.noMiss = false;
                }
                this.moving = false;
            }
            break;
        }
        case 2: {
            // Pattern 2 expects the down action, with thresholds at obstacleX 54, 33 and 18.
            if (54 - this.obstacleX >= 0 && !this.firstCleared) {
                if (this.riderAction == 1) {
                    this.firstCleared = true;
                } else {
                    this.noMiss = false;
                }
            }
            if (46 - (this.obstacleX + 13) >= 0 && this.firstCleared) {
                if (this.riderAction == 1) {
                    this.secondCleared = true;
                } else {
                    this.noMiss = false;
                }
            }
            if (44 - (this.obstacleX + 26) >= 0 && this.secondCleared) {
                if (this.riderAction == 1) {
                    this.noMiss = true;
                } else {
                    this.noMiss = false;
                }
                this.moving = false;
            }
        }
    }
}

/**
 * Screen x is objectXs minus cameraX. The left cutoff depends on the kind (-83, -41, -28 or -22),
 * and the right cutoff is always 176. objectSides flips on each crossing, so each crossing lowers
 * objectPasses once and only while it is above 0. Direction 0 counts left crossings and direction 1
 * counts right crossings.
 */
void updateOffscreenObjects() {
    for (int n = 0; n < 79; ++n) {
        switch (this.objectTypes[n]) {
            case 0: {
                // The left cutoffs equal each type's OBJECT_WIDTHS entry, so a crossing counts
                // once the object's right edge has left the view. objectSides starts at 1 from
                // resetObjects, so the first crossing counted is a left exit while the camera
                // moves right.
                if (this.objectXs[n] - this.cameraX <= -83 && this.objectPasses[n] > 0 && this.direction == 0 && this.objectSides[n] == 1) {
                    --this.objectPasses[n];
                    this.objectSides[n] = 0;
                    break;
                }
                if (this.objectXs[n] - this.cameraX < 176 || this.objectPasses[n] <= 0 || this.direction != 1 || this.objectSides[n] != 0) break;
                --this.objectPasses[n];
                this.objectSides[n] = 1;
                break;
            }
            case 1: 
            case 5: {
                if (this.objectXs[n] - this.cameraX <= -41 && this.objectPasses[n] > 0 && this.direction == 0 && this.objectSides[n] == 1) {
                    --this.objectPasses[n];
                    this.objectSides[n] = 0;
                    break;
                }
                if (this.objectXs[n] - this.cameraX < 176 || this.objectPasses[n] <= 0 || this.direction != 1 || this.objectSides[n] != 0) break;
                --this.objectPasses[n];
                this.objectSides[n] = 1;
                break;
            }
            case 2: 
            case 3: {
                if (this.objectXs[n] - this.cameraX <= -28 && this.objectPasses[n] > 0 && this.direction == 0 && this.objectSides[n] == 1) {
                    --this.objectPasses[n];
                    this.objectSides[n] = 0;
                    break;
                }
                if (this.objectXs[n] - this.cameraX < 176 || this.objectPasses[n] <= 0 || this.direction != 1 || this.objectSides[n] != 0) break;
                --this.objectPasses[n];
                this.objectSides[n] = 1;
                break;
            }
            case 4: {
                if (this.objectXs[n] - this.cameraX <= -22 && this.objectPasses[n] > 0 && this.direction == 0 && this.objectSides[n] == 1) {
                    --this.objectPasses[n];
                    this.objectSides[n] = 0;
                    break;
                }
                if (this.objectXs[n] - this.cameraX < 176 || this.objectPasses[n] <= 0 || this.direction != 1 || this.objectSides[n] != 0) break;
                --this.objectPasses[n];
                this.objectSides[n] = 1;
            }
        }
    }
}

    byte meterStep;
    boolean opponentHit;
    boolean targetMissed;
    long lastTickMillis;  //time of last countdown tick
    int trailY;
    int meterY; 


    /**
     * Counts passes for cells the way updateOffscreenObjects does for objects, with the
     * CELL_WIDTHS values 59, 66 and 40 as left cutoffs. The second loop then decides which cells
     * are drawn.
     */
    void updateCellStates()
    {
        int i;
        for(i = 0; i < 25; i++)
        {
            switch(cellKinds[i])
            {
            case 0:
            	// cellSides flips 1 to 0 on a left exit while direction is 0, and 0 to 1 on a
            	// right exit while direction is 1. Each pass therefore decrements cellPasses once,
            	// not on every frame the cell stays out. cellPasses never drops below 0.
            	if(cellXs[i] - cameraX <= -59 && cellPasses[i] > 0 && direction == 0 && cellSides[i] == 1)
                {
                    cellPasses[i]--;
                    cellSides[i] = 0;
                } else
                if(cellXs[i] - cameraX >= 176 && cellPasses[i] > 0 && direction == 1 && cellSides[i] == 0)
                {
                	cellPasses[i]--;
                	cellSides[i] = 1;
                }
                break;

            case 1:
            	if(cellXs[i] - cameraX <= -66 && cellPasses[i] > 0 && direction == 0 && cellSides[i] == 1)
                {
                    cellPasses[i]--;
                    cellSides[i] = 0;
                } else
                if(cellXs[i] - cameraX >= 176 && cellPasses[i] > 0 && direction == 1 && cellSides[i] == 0)
                {
                    cellPasses[i]--;
                    cellSides[i] = 1;
                }
                break;

            case 2:
            	if(cellXs[i] - cameraX <= -40 && cellPasses[i] > 0 && direction == 0 && cellSides[i] == 1)
                {
                    cellPasses[i]--;
                    cellSides[i] = 0;
                } else
                if(cellXs[i] - cameraX >= 176 && cellPasses[i] > 0 && direction == 1 && cellSides[i] == 0)
                {
                    cellPasses[i]--;
                    cellSides[i] = 1;
                }
                break;
            }
        }

        for(byte n = 0; n < 25; n++)
            switch(cellKinds[n])
            {
            case 0:
                // These window bounds mirror the exit tests above exactly, so a cell is either
                // past an edge or inside (-59, 176), never both. Inside the window with cellPasses
                // above 0, cellShown is left unchanged. Outside it, cellShown is always cleared.
                if(cellXs[n] - cameraX > -59 && cellXs[n] - cameraX < 176 && cellStates[n] != 5 && cellPasses[n] == 0)
                    cellShown[n] = true;
                else
                if(cellXs[n] - cameraX > -59 && cellXs[n] - cameraX < 176);
                else
                    cellShown[n] = false;
                break;
                
            case 1:
                if(cellXs[n] - cameraX > -66 && cellXs[n] - cameraX < 176 && cellStates[n] != 5 && cellPasses[n] == 0)
                    cellShown[n] = true;
                else
                if(cellXs[n] - cameraX > -66 && cellXs[n] - cameraX < 176);
                else
                    cellShown[n] = false;
                break;

            case 2:
                if(cellXs[n] - cameraX > -40 && cellXs[n] - cameraX < 176 && cellStates[n] != 5 && cellPasses[n] == 0)
                    cellShown[n] = true;
                else
                if(cellXs[n] - cameraX > -40 && cellXs[n] - cameraX < 176);
                else
                    cellShown[n] = false;
                break;
            }

    }

    // Moves the two meters back and forth between their bounds while they are active.
    void updateMeters()
    {
        // horizontalMove gates the X meter and canContinue the Y meter. updateDuel stops the first
        // and starts the second on the first press, then stops the second on the next press.
        if(horizontalMove)
            if(meterX < 89 && meterX >= 26)
            {
                // trailX trails meterX, so the sign of their difference is the direction of
                // travel, and moving both by meterStep keeps that difference. At the upper
                // bounce, meterX 90 with meterStep 2 gives trailX 89 and meterX 88. The
                // difference is -1, so the meter keeps falling.
                if(meterX - trailX > 0)
                {
                    meterX += meterStep;
                    trailX += meterStep;
                } else
                {
                    meterX -= meterStep;
                    trailX -= meterStep;
                }
            } else
            if(meterX >= 89)
            {
                trailX = meterX - 1;
                meterX -= meterStep;
            } else
            if(meterX < 26)
            {
                // A zero difference takes the falling branch, so the rise after this bounce
                // continues only if meterStep is above 1. For example, 25 with step 2 gives
                // meterX 27 and trailX 26, difference 1.
                trailX = meterX + 1;
                meterX += meterStep;
            }
        if(canContinue)
            if(meterY < 97 && meterY >= 34)
            {
                // The vertical meter works the same way, bounded by 34 and 97, with trailY as
                // its trailing value.
                if(meterY - trailY > 0)
                {
                    meterY += meterStep;
                    trailY += meterStep;
                } else
                {
                    meterY -= meterStep;
                    trailY -= meterStep;
                }
            } else
            if(meterY >= 97)
            {
                trailY = meterY - 1;
                meterY -= meterStep;
            } else
            if(meterY < 34)
            {
                trailY = meterY + 1;
                meterY += meterStep;
            }
        
    }

    /**
     * Runs one duel frame after paintDuel has drawn it. It settles a missed or hit animation,
     * counts down the round, takes the two presses that stop the meters, moves the meters and
     * scrolls the sky. Each round ends with one life lost on one side. The duel ends with
     * gameState 6 when the opponent has no lives left, or with the revive prompt or game over when
     * the player has none.
     */
    void updateDuel()
    {
        if(missed)
        {
            // animTick runs 0..5, so opponentFrame rises once every six frames. The life is lost the
            // second time animTick reaches 5 after missed is set.
            if(animTick == 5)
                opponentFrame++;
            if(opponentFrame >= 2)
            {
                playerLives--;
                if(musicMode == 1)
                {
                    musicStarted = false;
                    audio.play(7);
                }
                // With no lives left, the revive prompt is offered unless it was declined before,
                // in which case the game ends at gameState 4. The return skips the countdown and
                // input below for this frame.
                if(playerLives <= 0)
                {
                	if(reviveRefused)
                	{
                		reviveRefused = false;
                        gameState = 4;
                        menuOption = 0;
                        phase2 = 0;
                    } 
                	else
                	{
                		nextScreen = 14;
                    }
                	return;
                }
                // The round restarts with a fresh countdown and new random meter positions.
                // lastTickMillis is stamped so that the first second is a full one.
                opponentFrame = 0;
                countdown = 9;
                countdownActive = true;
                missed = false;
                phase2 = 0;
                horizontalMove = true;
                canContinue = false;
                initMeters();
                lastTickMillis = System.currentTimeMillis();
            }
        } else
        if(opponentHit)
        {
            // A hit preloads opponentFrame to 3, so this branch finishes the next time animTick
            // reaches 3, at most six frames later.
            if(animTick == 3)
                opponentFrame++;
            if(opponentFrame > 3)
            {
                opponentLives--;
                // The duel ends on the frame the last life goes. renderFrame's end-of-part branch
                // then frees the duel images and plays the dialogue.
                if(opponentLives == 0)
                {
                    phase2 = 0;
                    gameState = 6;
                } else
                {
                	opponentFrame = 0;
                	countdown = 9;
                	countdownActive = true;
                    opponentHit = false;
                    phase2 = 0;
                    horizontalMove = true;
                    canContinue = false;
                    initMeters();
                    lastTickMillis = System.currentTimeMillis();
                }
            }
        }
        // The countdown ticks once per 1000 ms. The else branch runs every frame while countdown
        // is 0 and ends the round as a timeout through the same missed path as a miss.
        if(System.currentTimeMillis() - lastTickMillis >= 1000L && countdown > 0)
        {
        	countdown--;
            lastTickMillis = System.currentTimeMillis();
        }
		else if (countdown == 0)
        {
			countdownActive = false;
            missed = true;
            horizontalMove = true;
            canContinue = false;
            phase2 = 0;
        }
		if ((keyStates[0] > 0 || keyStates[11] > 0 || keyStates[18] > 0) && countdownActive)
        {
            // phase2 reaches 2 after the second press. A press before the round restarts wraps it
            // back to stopping the horizontal meter; the restart sets it to 0 again.
            if (phase2 == 2)
            {
                phase2 = 0;
            }
            keyStates[0] = -1;
            keyStates[18] = -1;
            keyStates[11] = -1;
            if (phase2 == 0)
            {
                // meterX is read before updateMeters moves it, so the stopped value is the
                // position painted this frame.
                stoppedX = meterX;
                horizontalMove = false;
                canContinue = true;
            } 
            else if (phase2 == 1)
            {
                // The second press stops the vertical meter. isInTarget then needs both stopped
                // values to lie in 47-68 and 55-76.
                stoppedY = meterY;
                if(isInTarget())
                {
                	if(musicMode == 1)
                    {
                        musicStarted = false;
                        audio.play(1);
                    }
                	opponentHit = true;
                    opponentFrame = 3;
                    
                }
                else {
                	// A miss clears both recorded values and ends the attempt through the missed
                	// branch.
                	stoppedX = 0;
                	stoppedY = 0;
                    missed = true;
                }
                canContinue = false;
            }
            phase2++;
        }
        updateMeters();
        // The sky scrolls one pixel every third frame, at the same rate as the story screen's far
        // layer.
        if(frameCounter % 3 == 0)
            if(bgScrollX > -176)
                bgScrollX--;
            else
                bgScrollX = 0;
        if(animTick < 5)
            animTick++;
        else
            animTick = 0;
    }

    /**
     * Runs the object pool for one gallery frame, after advanceObjectFrames. The first loop
     * finishes actions whose frames have passed their limits: walking, attacking or dying. The
     * second loop shows or hides each object by its position and starts an attack once the object
     * has been visible long enough.
     */
    void updateObjects()
    {
        // Items with objectStates 5 are finished and skipped. This first loop advances each item's
        // current action, and the second loop decides when an item may start one.
        for(byte n = 0; n < 79; n ++)
        {
            if(objectStates[n] == 5);
            else
            switch(objectStates[n])
            {
            case 0:
                // Only shown objects with no passes left walk, moving by their level-file speed
                // each frame. Standing objects (state 2) are not touched here.
                if(objectPasses[n] == 0 && objectShown[n])
                    objectXs[n] += objectSpeeds[n];
                // When objectFrames goes negative it is reset to 2 for type 0 and to 3 for the other
                // types.
                if(objectTypes[n] == 0 && objectFrames[n] < 0)
                {
                    objectFrames[n] = 2;
                    break;
                }
                if(objectTypes[n] > 0 && objectFrames[n] < 0)
                	objectFrames[n] = 3;
                break;

            case 1:
               if(objectPasses[n] == 0)
                    objectXs[n] += objectSpeeds[n];
                // In state 1, objectFrames returns to 0 past the same limits: 2 for type 0 and 3 for
                // the others.
                if(objectTypes[n] == 0 && objectFrames[n] > 2)
                {
                	objectFrames[n] = 0;
                    break;
                }
                if(objectTypes[n] > 0 && objectFrames[n] > 3)
                	objectFrames[n] = 0;
                break;
                
            case 3:
                // An action ends once objectFrames passes 4 for type 0, 5 for types 1, 2, 3 and 5,
                // or 1 for type 4. The sign of objectSpeeds picks the next state: negative 0,
                // positive 1, zero 2. Each end costs 2 points from score, floored at 0, while
                // currentScore is untouched.
                if(objectTypes[n] == 0 && objectFrames[n] > 4)
                {
                    if(objectSpeeds[n] < 0)
                    {
                    	objectFrames[n] = 2;
                        objectStates[n] = 0;
                    } else
                    if(objectSpeeds[n] > 0)
                    {
                        objectFrames[n] = 0;
                        objectStates[n] = 1;
                    } else
                    {
                        objectFrames[n] = 0;
                        objectStates[n] = 2;
                    }
                    // Finishing an attack is what hurts the player. Health drops by 1, and the
                    // object goes back to walking or standing according to its speed.
                    health--;
                    if(score > 2)
                        score -= 2;
                    else
                        score = 0;
                    if(musicMode == 1)
                    {
                        musicStarted = false;
                        audio.play(7);
                        break;
                    }
                    break;
                }
                if(objectTypes[n] > 0 && objectTypes[n] != 4 && objectFrames[n] > 5)
                {
                    if(objectSpeeds[n] < 0)
                    {
                        objectFrames[n] = 3;
                        objectStates[n] = 0;
                    } else
                    if(objectSpeeds[n] > 0)
                    {
                        objectFrames[n] = 0;
                        objectStates[n] = 1;
                    } else
                    {
                        objectFrames[n] = 0;
                        objectStates[n] = 2;
                    }
                    health--;
                    if(score > 2)
                        score -= 2;
                    else
                        score = 0;
                    if(musicMode == 1)
                    {
                        musicStarted = false;
                        audio.play(7);
                        
                    }
                    break;
                }
                if(objectTypes[n] == 4 && objectFrames[n] > 1)
                {
                    objectFrames[n] = 0;
                    objectStates[n] = 2;
                    health--;
                    if(score > 2)
                        score -= 2;
                    else
                        score = 0;
                    if(musicMode == 1)
                    {
                        musicStarted = false;
                        audio.play(7);
                        
                    }
                }
                break;

            case 4:
                // Type 4 is handled by its own check below with a lower limit. Nothing in this
                // state runs while exploding is set.
                if(objectTypes[n] != 4 && objectFrames[n] > 6 && !exploding)
                {
                    // A type-5 object ends the gallery as soon as its hit resolves, whatever its
                    // hp. It gives 25 points and a dollar marker, and targetMissed false makes the
                    // end-of-part branch move on to the duel.
                    if(objectTypes[n] == 5)
                    {
                        score += 25;
                        currentScore += 25;
                        dollarShown[n] = true;
                        dollarXs[n] = objectXs[n];
                        dollarYs[n] = objectYs[n];
                        dollarTimes[n] = System.currentTimeMillis();
                        targetMissed = false;
                        gameState = 6;
                        break;
                    }
                    // With no hp left, the item is marked finished (objectStates 5). Its position,
                    // its objectYs value and the time are kept in dollarXs, dollarYs and
                    // dollarTimes. The reward is 5, 10, 15 or 20 by type.
                    if(objectHp[n] <= 0)
                    {
                        objectFrames[n] = 0;
                        objectShown[n] = false;
                        dollarShown[n] = true;
                        dollarXs[n] = objectXs[n];
                        dollarYs[n] = objectYs[n];
                        dollarTimes[n] = System.currentTimeMillis();
                        objectStates[n] = 5;
                      
                        switch(objectTypes[n])
                        {
                        case 0:
                        {
                        	score += 5;
                            currentScore += 5;
                            break;
                        }

                        case 1:
                        {
                        	score += 10;
                            currentScore += 10;
                            break;
                        }
                        
                        case 2:
                        {
                        	score += 15;
                            currentScore += 15;
                            break;
                        }
                        
                        case 3:
                        case 4:
                        {
                        	score += 20;
                            currentScore += 20;
                            break;
                        }
                        }
                    } else
                    if(objectSpeeds[n] < 0)
                    {
                    	objectFrames[n] = 2;
                        objectStates[n] = 0;
                    } else
                    if(objectSpeeds[n] > 0)
                    {
                    	objectFrames[n] = 0;
                        objectStates[n] = 1;
                    } else
                    {
                    	objectFrames[n] = 0;
                        objectStates[n] = 2;
                    }
                    
                    break;
                }
                // Type 4 uses a limit of 2 and pays 20 points. With hp left, it goes back to
                // standing, state 2, whatever its speed.
                if(objectTypes[n] == 4 && objectFrames[n] > 2 && !exploding)
                {
                    if(objectHp[n] <= 0)
                    {
                    	objectFrames[n] = 0;
                        objectShown[n] = false;
                        objectStates[n] = 5;
                        objectShown[n] = false;
                        objectStates[n] = 5;
                        dollarShown[n] = true;
                        dollarXs[n] = objectXs[n];
                        dollarYs[n] = objectYs[n];
                        dollarTimes[n] = System.currentTimeMillis();
                        score += 20;
                        currentScore += 20;
                    } else
                    {
                    	objectFrames[n] = 0;
                        objectStates[n] = 2;
                    }
                    
                }
                break;
            }
        }

        for(byte n = 0; n < 79; n++)
        {
            switch(objectTypes[n])
            {
            case 0:
                // The item is flagged on entering (-83, 176). activeSince is stamped only on that
                // transition, because the !objectShown test stops it being stamped again every
                // frame. Leaving the window clears the flag, so the next entry restarts the wait.
                // Finished items (objectStates 5) and items with non-zero objectPasses are never
                // flagged.
                if(objectXs[n] - cameraX > -83 && objectXs[n] - cameraX < 176 && objectStates[n] != 5 && objectPasses[n] == 0 && !objectShown[n])
                {
                	objectShown[n] = true;
                    activeSince[n] = System.currentTimeMillis();
                } else
                if(objectXs[n] - cameraX <= -83 || objectXs[n] - cameraX >= 176)
                	objectShown[n] = false;
                // The attack window is narrower than the show window by about half the sprite's
                // width. For type 0, 83 wide, x must lie between -41 and 135, and the object must
                // be standing or walking and have been shown for 3000 ms since it appeared or last
                // attacked.
                if(System.currentTimeMillis() - activeSince[n] >= 3000L && objectXs[n] - cameraX > -41 && objectXs[n] - cameraX < 135 && objectStates[n] <= 2 && objectShown[n])
                {
                	objectStates[n] = 3;
                	objectFrames[n] = 3;
                    activeSince[n] = System.currentTimeMillis();
                }
                break;

            case 1:
            case 5:
                if(objectXs[n] - cameraX > -41 && objectXs[n] - cameraX < 176 && objectStates[n] != 5 && objectPasses[n] == 0 && !objectShown[n])
                {
                    objectShown[n] = true;
                    activeSince[n] = System.currentTimeMillis();
                } else
                if(objectXs[n] - cameraX <= -41 || objectXs[n] - cameraX >= 176)
                    objectShown[n] = false;
                // Types 1 and 5, 41 wide, attack while x lies between -20 and 156, starting at
                // frame 4.
                if(System.currentTimeMillis() - activeSince[n] >= 3000L && objectXs[n] - cameraX > -20 && objectXs[n] - cameraX < 156 && objectStates[n] <= 2 && objectShown[n])
                {
                	objectStates[n] = 3;
                	objectFrames[n] = 4;
                    activeSince[n] = System.currentTimeMillis();
                }
                break;

            case 2:
            	case 3:
            		if(objectXs[n] - cameraX > -28 && objectXs[n] - cameraX < 176 && objectStates[n] != 5 && objectPasses[n] == 0 && !objectShown[n])
            		{
            			objectShown[n] = true;
            			activeSince[n] = System.currentTimeMillis();
            		} else
            			if(objectXs[n] - cameraX <= -28 || objectXs[n] - cameraX >= 176)
            				objectShown[n] = false;
            		// Types 2 and 3, 28 wide, attack while x lies between -14 and 162.
            		if(System.currentTimeMillis() - activeSince[n] >= 3000L && objectXs[n] - cameraX > -14 && objectXs[n] - cameraX < 162 && objectStates[n] <= 2 && objectShown[n])
            		{
            			objectStates[n] = 3;
            			objectFrames[n] = 4;
            			activeSince[n] = System.currentTimeMillis();
            		}
            		break;
            		
            	case 4:
            		if(objectXs[n] - cameraX > -22 && objectXs[n] - cameraX < 176 && objectStates[n] != 5 && objectPasses[n] == 0 && !objectShown[n])
            		{
            			objectShown[n] = true;
            			activeSince[n] = System.currentTimeMillis();
            		} else
            			if(objectXs[n] - cameraX <= -22 || objectXs[n] - cameraX >= 176)
            				objectShown[n] = false;
            		// Type 4, 22 wide, attacks while x lies between -11 and 165. It starts at
            		// frame 1, so its attack ends one frame later, when the frame passes 1.
            		if(System.currentTimeMillis() - activeSince[n] >= 3000L && objectXs[n] - cameraX > -11 && objectXs[n] - cameraX < 165 && objectStates[n] <= 2 && objectShown[n])
            		{
            			objectStates[n] = 3;
            			objectFrames[n] = 1;
            			activeSince[n] = System.currentTimeMillis();
            		}
            		break;
            }
        }

    }

    void updateExplosions()
    {
        // Runs every frame, but frames advance only on odd frame counts. Each shown slot steps
        // through frames 0-5 and hides after frame 5, and a slot at frame 1 turns on the next
        // slot, so the sixteen play in a cascade about two frames apart.
        for(int i = 0; i < 16; i++)
            if(explosionShown[i] && frameCounter % 2 == 1)
                if(explosionFrames[i] < 5)
                    explosionFrames[i]++;
                else
                {
                    explosionFrames[i] = 0;
                    explosionShown[i] = false;
                }

        // a cell that has reached frame 1 starts the blink of the next cell
        for(int j = 0; j < 15; j++)
            if(explosionFrames[j] == 1)
                explosionShown[j + 1] = true;
    }
    boolean isMuted;
    /**
     * 0 at start. The main-menu codes set it to 1 (codeSequenceB) or 2 (codeSequenceC). With hero
     * 1, mode 0 picks one set of character images and any other mode the alternative set.
     */
    byte mode;
    /**
     * Set when a finished game's currentScore beats one of the five stored scores. Screen 3 then
     * opens name entry, which clears the flag after saving.
     */
    boolean newHighScore;
    /**
     * Character choice from menu page 7, toggled between 0 and 1 by left or right. Hero 0 starts
     * with 8 reloads and 25 health, hero 1 with 10 and 30, and each has its own head, duel and
     * ride images.
     */
    byte hero;
    Sprite buttonSprite;
    Sprite iconSprite;
    Sprite actionIcon;

    /**
     * Called once per frame. It draws the current screen and acts on keys in the same pass. Many
     * branches change gameState, screenState, introPage or loadStep and return at once, so the new
     * state only takes effect on the next frame.
     */
    void renderFrame(Graphics graphics) {
        // During play this is where keys are aged; drawScreen does the same for the menu. paint
        // calls only one of the two per frame, so no frame is counted twice.
        updateKeys();
        switch(gameState) {
        // Setup runs once per part. setScreen resets state, the part's first images are loaded,
        // and gameState 1 shows the intro pages on the next frame.
        case 0:
        setScreen();
        switch(screenState) {
        case 0:
            // A new backdrop is built for each gallery visit. setVariant receives the chapter
            // modulo 3, so chapters 0 and 3 both pass 0.
            backdrop = new Sound(176, 220, 16);
            backdrop.setVariant(selectedChapter % 3);
            System.out.println(nextScreen + "level" + gameState);
            // A locked chapter returns here with gameState still 0. After the prompt, the whole
            // setup, including setScreen and loadLevel, runs again.
            if(unlocked[selectedChapter] == 0) {
                nextScreen = 12;
                return;
            }
            if(unlocked[selectedChapter] == 1) {
                backdrop.setTarget(selectedChapter);
                backdrop.offset(0, -15);
            }
            // hero 0 gives 8 reloads. Any other value gives 10.
            if(hero == 0) {
                reloads = 8;
            } else {
                reloads = 10;
            }
            // Reads column 3 of the weapon row, e.g. 12 for weapon 0 and 6 for weapon 1.
            bullets = weaponStats[currentWeapon][3];
            // The opponent's head for the dialogue pages. The duel setup below loads the same file
            // for each chapter.
            switch(selectedChapter) {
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
            // Rule for the player's pictures, also used for slots 35 and 43: hero 0 picks the
            // supersheriff files, otherwise mode 0 picks sarah and any other mode picks
            // sarah_bikini. Because of the null guard, changing hero or mode has no effect
            // while the slot is still filled.
            if(hero == 0) {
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

        case 1:
            switch(selectedChapter) {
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
            if(hero == 0) {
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

        default:
        break;
        // gameState 1 shows the current part's intro pages, chosen by screenState. Confirming
        // starts that part's staged image loading, which ends by setting gameState 2.
        case 1:
            switch(screenState) {
            case 0:
                sprites[0].draw(graphics, 0, 0, 20);
                // Within screenState 0, introPage works as a page index. 0 is the opening
                // dialogue, 1 is the briefing, and any other value is the help page that key 1
                // toggles.
                if(introPage == 0) {
                    graphics.setClip(0, 0, 176, 220);
                    sprites[33].draw(graphics, 0, 0, 36);
                    sprites[46].drawFrame(graphics, -25, -25, 0, 40);
                    // targetMissed stays true when the stage is replayed from case 6. This picks the
                    // two-line text shown on that return visit.
                    if(targetMissed) {
                        graphics.setClip(0, 60, 176, 220);
                        graphics.setColor(0x663300);
                        graphics.drawString("\u6211\u6ca1\u627e\u5230\u6211\u7684\u76ee\u6807\uff0c\u6211", 0, 58, 0);
                        graphics.drawString("\u5f97\u8d70\u56de\u5934\u518d\u641c\u7d22\u4e00\u6b21\u3002", 0, 58 + 17, 0);
                    } else {
                        if(selectedChapter == 0) {
                            graphics.setClip(0, 55, 176, 220);
                            graphics.setColor(0x663300);
                            graphics.drawString("\u6211\u5f97\u627e\u5230\u5927\u4e2a\u5b50\u7ea6\u7ff0\uff0c", 10, 55, 0);
                            graphics.drawString("\u4f46\u4e0d\u77e5\u9053\u4ed6\u8eb2\u54ea\u53bb\u4e86\uff0c", 10, 55 + 17, 0);
                            graphics.drawString("\u770b\u6765\u6211\u5f97\u627e\u4ed6\u4ee5\u524d\u7684\u540c", 10, 55 + 34, 0);
                            graphics.drawString("\u4f34\u4e9a\u5229\u6851\u62ff\u6bd4\u5c14\u624d\u884c\u3002", 10, 55 + 51, 0);
                            graphics.drawString("\u7ee7\u7eed", 10, 186, 0x000000);
                        }
                        if(selectedChapter == 1) {
                            graphics.setClip(0, 55, 176, 220);
                            graphics.setColor(0x663300);
                            graphics.drawString("\u7530\u7eb3\u897f\u6770\u514b\u5e94\u8be5\u5c31\u8eb2", 10, 55, 0);
                            graphics.drawString("\u5728\u7cd6\u6e56\u57ce\u7684\u67d0\u4e2a\u5730\u65b9\uff0c", 10, 55 + 17, 0);
                            graphics.drawString("\u627e\u5230\u4ed6\u5c31\u80af\u5b9a\u4f1a\u77e5\u9053", 10, 55 + 34, 0);
                            graphics.drawString("\u5927\u4e2a\u5b50\u7ea6\u7ff0\u5728\u54ea\u4e86\u3002", 10, 55 + 51, 0);
                            graphics.drawString("\u7ee7\u7eed", 10, 186, 0x000000);
                        }
                        if(selectedChapter == 2) {
                            graphics.setClip(0, 55, 176, 220);
                            graphics.setColor(0x663300);
                            graphics.drawString("\u5927\u4e2a\u5b50\u7ea6\u7ff0\u53ef\u771f\u4e0d\u5bb9", 10, 55, 0);
                            graphics.drawString("\u6613\u627e\uff0c\u4f46\u6211\u4e0d\u4f1a\u653e\u5f03", 10, 55 + 17, 0);
                            graphics.drawString("\u7684\uff0c\u5c31\u8c61\u8ffd\u5973\u5b69\u4e00\u6837", 10, 55 + 34, 0);
                            graphics.drawString("\u6211\u4e0d\u4f1a\u8f93\uff01", 10, 55 + 51, 0);
                            graphics.drawString("\u7ee7\u7eed", 10, 186, 0x000000);
                        }
                        if(selectedChapter == 3) {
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
                    // Confirm frees the player's head image, which only this page draws, and moves
                    // on to the briefing.
                    if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                        keyStates[11] = -1;
                        keyStates[18] = -1;
                        keyStates[0] = -1;
                        if(musicMode == 1) {
                            musicStarted = false;
                            audio.play(1);
                        }
                        if(sprites[33] != null)
                            sprites[33] = null;
                        introPage++;
                        System.gc();
                    }
                    break;
                }
                if(introPage == 1) {
                    if(loadingImages) {
                        // load the stage's images a few per frame while the progress bar advances
                        if(loadStep == 0) {
                            drawBar(graphics, 10, 114, 156, 10, 0);
                            switch(selectedChapter) {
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
                            loadStep++;
                            break;
                        }
                        if(loadStep == 1) {
                            drawBar(graphics, 10, 114, 156, 10, 38);
                            if(sprites[10] == null)
                                sprites[10] = new Sprite("/gfx/enemi_c.png", 7, 1, true);
                            if(sprites[11] == null)
                                sprites[11] = new Sprite("/gfx/enemi_c_03.png", 3, 1, true);
                            if(sprites[17] == null)
                                sprites[17] = new Sprite("/gfx/interface.png", 1, 1, true);
                            if(sprites[18] == null)
                                sprites[18] = new Sprite("/gfx/interface_barillet.png", 1, 1, true);
                            loadStep++;
                            break;
                        }
                        if(loadStep == 2) {
                            drawBar(graphics, 10, 114, 156, 10, 77);
                            if(sprites[19] == null)
                                sprites[19] = new Sprite("/gfx/interface_bullet.png", 1, 1, true);
                            if(sprites[20] == null)
                                sprites[20] = new Sprite("/gfx/interface_blood.png", 1, 1, true);
                            if(sprites[21] == null)
                                sprites[21] = new Sprite("/gfx/interface_pan.png", 1, 1, true);
                            if(sprites[23] == null)
                                sprites[23] = new Sprite("/gfx/interface_coeur.png", 1, 1, true);
                            loadStep++;
                            break;
                        }
                        if(loadStep == 3) {
                            drawBar(graphics, 10, 114, 156, 10, 114);
                            if(sprites[24] == null)
                                sprites[24] = new Sprite("/gfx/dynamite.png", 1, 1, true);
                            if(sprites[13] == null)
                                sprites[13] = new Sprite("/gfx/civil_02.png", 7, 1, true);
                            if(sprites[14] == null)
                                sprites[14] = new Sprite("/gfx/vautour.png", 9, 1, true);
                            if(sprites[15] == null)
                                sprites[15] = new Sprite("/gfx/civil_01.png", 5, 1, true);
                            loadStep++;
                            break;
                        }
                        if(loadStep == 4) {
                            drawBar(graphics, 10, 114, 156, 10, 154);
                            if(sprites[16] == null)
                                sprites[16] = new Sprite("/gfx/explosion.png", 5, 1, true);
                            if(sprites[22] == null)
                                sprites[22] = new Sprite("/gfx/dollar.png", 1, 1, true);
                            loadStep++;
                            break;
                        }
                        // loadStep is reset because every segment's loader and confirm handler reuse
                        // it as a step counter starting at 0.
                        loadStep = 0;
                        loadingImages = false;
                        gameState = 2;
                        break;
                    }
                    // Briefing page: the chapter title is text 43 + selectedChapter inside the
                    // white box, followed by six lines of orders and the confirm and help labels.
                    graphics.setClip(0, 0, 176, 220);
                    sprites[32].draw(graphics, 0, 0, 40);
                    sprites[46].drawFrame(graphics, 10, -30, 2, 36);
                    graphics.setClip(0, 0, 176, 220);
                    graphics.setColor(0);
                    graphics.drawRect(20, 43, 136, 20);
                    graphics.setColor(0xffffff);
                    graphics.fillRect(21, 44, 134, 18);
                    smallFont.drawText(graphics, 44 + 10, 44 + 10, 43 + selectedChapter, 20);
                    graphics.setColor(0x663300);
                    graphics.drawString("\u4f60\u7684\u4efb\u52a1\u662f\u627e\u5230\u5927\u7ea6\u7ff0", 10, 70, 0);
                    graphics.drawString("\u6211\u542c\u8bf4\u90a3\u5bb6\u4f19\u85cf\u5728\u8fd9\u5c0f", 10, 70 + 17, 0);
                    graphics.drawString("\u9547\u4e0a\u3002\u5e72\u6389\u4f60\u7684\u654c\u4eba\uff0c", 10, 70 + 34, 0);
                    graphics.drawString("\u4f46\u5f97\u5c0f\u5fc3\u884c\u4eba\uff0c\u627e\u5230\u4f60", 10, 70 + 51, 0);
                    graphics.drawString("\u7684\u76ee\u6807\uff0c\u90a3\u79c3\u9e70\u53ef\u80fd\u4f1a\uff01", 10, 70 + 68, 0);
                    graphics.drawString("\u5e2e\u4e0a\u4f60\u7684\u5fd9\uff01", 10, 70 + 85, 0);
                    graphics.drawString("\u786e\u8ba4", 10, 186, 0x000000);
                    graphics.drawString("\u5e2e\u52a9", 142, 186, 0x000000);
                    // musicStarted latches so clip 2 starts once, not on every frame. Every key
                    // handler that plays another clip clears it, so clip 2 starts again when the
                    // briefing is shown again.
                    if(musicMode == 1 && !musicStarted) {
                        musicStarted = true;
                        audio.play(2);
                    }
                    // Help swaps clip 2 for clip 3 and shows the controls page, whose back key
                    // returns here.
                    if(keyStates[1] > 0) {
                        if(musicMode == 1) {
                            audio.stop(2);
                            musicStarted = false;
                            audio.play(3);
                        }
                        keyStates[1] = -1;
                        introPage++;
                    }
                    // Confirm frees the intro images and sets loadingImages. From the next frame
                    // this page becomes the staged loader above, and it ends by moving to
                    // gameState 2.
                    if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                        if(musicMode == 1) {
                            musicStarted = false;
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
                        loadStep = 0;
                        loadingImages = true;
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
                // Only the back key leaves a help page; it moves introPage back to the briefing.
                if(keyStates[1] <= 0)
                    break;
                if(musicMode == 1) {
                    musicStarted = false;
                    audio.play(3);
                }
                keyStates[1] = -1;
                introPage--;
                break;

            // Duel intro: page 0 is the opponent's challenge, page 1 the briefing, which also
            // serves as the image loader, and any other page the duel help.
            case 1:
                graphics.setClip(0, 0, 176, 220);
                sprites[0].draw(graphics, 0, 0, 20);
                if(introPage == 0) {
                    sprites[32].draw(graphics, 0, 0, 40);
                    sprites[46].drawFrame(graphics, 15, -35, 4, 36);
                    graphics.setClip(0, 0, 176, 220);
                    graphics.setColor(0x663300);
                    graphics.drawString("\u7ee7\u7eed", 10, 186, 0);
                    if(selectedChapter == 0) {
                        graphics.setColor(0x663300);
                        graphics.drawString("\u4f60\u8ba4\u4e3a\u6211\u4f1a\u628a\u5927\u4e2a\u5b50", 0, 58, 0);
                        graphics.drawString("\u7ea6\u7ff0\u4f9b\u51fa\u6765\uff1f\u5982\u679c\u4f60", 0, 58 + 17, 0);
                        graphics.drawString("\u8fd8\u60f3\u6d3b\u4e0b\u53bb\u5c31\u5feb\u6eda\u5427\uff01\u3002", 0, 58 + 34, 0);
                    }
                    if(selectedChapter == 1) {
                        graphics.setColor(0x663300);
                        graphics.drawString("\u770b\u8d77\u6765\u4e9a\u5229\u6851\u62ff\u6bd4\u5c14", 0, 58, 0);
                        graphics.drawString("\u95ed\u4e0d\u4e0a\u4ed6\u7684\u5634\u4e86\u3002\u8fd9", 0, 58 + 17, 0);
                        graphics.drawString("\u53ef\u4e0d\u4f1a\u53d1\u751f\u5728\u6211\u8eab\u4e0a\uff01\u3002", 0, 58 + 34, 0);
                    }
                    if(selectedChapter == 2) {
                        graphics.setColor(0x663300);
                        graphics.drawString("\u522b\u4ee5\u4e3a\u6211\u662f\u4e2a\u5973\u7684\u5c31", 0, 58, 0);
                        graphics.drawString("\u5c0f\u770b\u6211\u54af\uff01\u6211\u53ef\u6bd4\u90a3", 0, 58 + 17, 0);
                        graphics.drawString("\u7530\u7eb3\u897f\u6770\u514b\u5371\u9669\u591a\u4e86\u3002", 0, 58 + 34, 0);
                    }
                    if(selectedChapter == 3) {
                        graphics.setColor(0x663300);
                        graphics.drawString("\u6211\u4eec\u53c8\u89c1\u9762\u4e86\uff01\u6211\u8981\u4e3a", 0, 58, 0);
                        graphics.drawString("\u51e0\u5e74\u524d\u90a3\u4ef6\u4e8b\u62a5\u4ec7\uff01\u4f60", 0, 58 + 17, 0);
                        graphics.drawString("\u51c6\u5907\u89c1\u9b3c\u53bb\u5427\uff01", 0, 58 + 34, 0);
                    }
                    if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                        if(musicMode == 1) {
                            musicStarted = false;
                            audio.play(1);
                        }
                        keyStates[11] = -1;
                        keyStates[18] = -1;
                        keyStates[0] = -1;
                        introPage++;
                    }
                    break;
                }
                if(introPage == 1) {
                    if(loadingImages) {
                        smallFont.drawText(graphics, 0, -10, 6, 3);
                        // load the duel's images a few per frame while the progress bar advances
                        if(loadStep == 0) {
                            drawBar(graphics, 10, 114, 156, 10, 0);
                            if(sprites[25] == null)
                                sprites[25] = new Sprite("/gfx/duel_interface.png", 1, 1, true);
                            if(sprites[26] == null)
                                sprites[26] = new Sprite("/gfx/duel_interface_02.png", 2, 1, true);
                            if(sprites[27] == null)
                                sprites[27] = new Sprite("/gfx/duel_interface_03.png", 1, 1, true);
                            loadStep++;
                            break;
                        }
                        // Step 1 repeats step 0's loads. The null checks make these loads do
                        // nothing, so this step only advances the bar.
                        if(loadStep == 1) {
                            drawBar(graphics, 10, 114, 156, 10, 38);
                            if(sprites[25] == null)
                                sprites[25] = new Sprite("/gfx/duel_interface.png", 1, 1, true);
                            if(sprites[26] == null)
                                sprites[26] = new Sprite("/gfx/duel_interface_02.png", 2, 1, true);
                            if(sprites[27] == null)
                                sprites[27] = new Sprite("/gfx/duel_interface_03.png", 1, 1, true);
                            loadStep++;
                            break;
                        }
                        if(loadStep == 2) {
                            drawBar(graphics, 10, 114, 156, 10, 77);
                            if(sprites[28] == null)
                                sprites[28] = new Sprite("/gfx/duel_interface_04.png", 10, 1, true);
                            if(sprites[29] == null)
                                sprites[29] = new Sprite("/gfx/duel_interface_05.png", 1, 1, true);
                            if(sprites[23] == null)
                                sprites[23] = new Sprite("/gfx/interface_coeur.png", 1, 1, true);
                            loadStep++;
                            break;
                        }
                        if(loadStep == 3) {
                            drawBar(graphics, 10, 114, 156, 10, 114);
                            if(sprites[36] == null)
                                sprites[36] = new Sprite("/gfx/duel_shadow.png", 1, 1, true);
                            if(sprites[37] == null)
                                sprites[37] = new Sprite("/gfx/riding_bg_01.png", 1, 1, true);
                            if(sprites[38] == null)
                                sprites[38] = new Sprite("/gfx/riding_bg_02.png", 1, 1, true);
                            loadStep++;
                            break;
                        }
                        if(loadStep == 4) {
                            drawBar(graphics, 10, 114, 156, 10, 154);
                            if(sprites[39] == null)
                                sprites[39] = new Sprite("/gfx/riding_bg_03.png", 1, 1, true);
                            if(hero == 0) {
                                if(sprites[35] == null)
                                    sprites[35] = new Sprite("/gfx/duel_supersheriff.png", 1, 1, true);
                            } else
                            if(mode == 0) {
                                if(sprites[35] == null)
                                    sprites[35] = new Sprite("/gfx/duel_sarah.png", 1, 1, true);
                            } else
                            if(sprites[35] == null)
                                sprites[35] = new Sprite("/gfx/duel_sarah_bikini.png", 1, 1, true);
                            switch(selectedChapter) {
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
                            loadStep++;
                            break;
                        }
                        // Stamping lastTickMillis here keeps the loading frames from counting
                        // toward the first second of the countdown.
                        lastTickMillis = System.currentTimeMillis();
                        loadingImages = false;
                        loadStep = 0;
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
                            musicStarted = false;
                            audio.play(3);
                        }
                        keyStates[1] = -1;
                        introPage++;
                    }
                    if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                        keyStates[11] = -1;
                        keyStates[18] = -1;
                        keyStates[0] = -1;
                        if(musicMode == 1) {
                            musicStarted = false;
                            audio.play(1);
                        }
                        if(sprites[32] != null)
                            sprites[32] = null;
                        if(sprites[46] != null)
                            sprites[46] = null;
                        System.gc();
                        loadingImages = true;
                        loadStep = 0;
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
                    musicStarted = false;
                    audio.play(3);
                }
                keyStates[1] = -1;
                introPage--;
                break;

            // Shop intro: confirm loads the star image used by the weapon detail rows and starts
            // play directly, with no staged loader.
            case 2:
                graphics.setClip(0, 0, 176, 220);
                sprites[0].draw(graphics, 0, 0, 20);
                if(introPage == 0) {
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
                            musicStarted = false;
                            audio.play(3);
                        }
                        keyStates[1] = -1;
                        introPage++;
                    }
                    if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                        keyStates[11] = -1;
                        keyStates[18] = -1;
                        keyStates[0] = -1;
                        if(musicMode == 1) {
                            musicStarted = false;
                            audio.play(1);
                        }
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
                    musicStarted = false;
                    audio.play(3);
                }
                keyStates[1] = -1;
                introPage--;
                break;

            case 3:
                graphics.setClip(0, 0, 176, 220);
                sprites[0].draw(graphics, 0, 0, 20);
                if(introPage == 0) {
                    // The ride has no separate dialogue page, so page 0 is both the text page and,
                    // once loadingImages is set, the loader.
                    if(loadingImages) {
                        smallFont.drawText(graphics, 0, -10, 6, 3);
                        // load the ride's images a few per frame while the progress bar advances
                        if(loadStep == 0) {
                            drawBar(graphics, 10, 114, 156, 10, 0);
                            if(sprites[37] == null)
                                sprites[37] = new Sprite("/gfx/riding_bg_01.png", 1, 1, true);
                            if(sprites[38] == null)
                                sprites[38] = new Sprite("/gfx/riding_bg_02.png", 1, 1, true);
                            if(sprites[39] == null)
                                sprites[39] = new Sprite("/gfx/riding_bg_03.png", 1, 5, true);
                            loadStep++;
                            break;
                        }
                        if(loadStep == 1) {
                            drawBar(graphics, 10, 114, 156, 10, 51);
                            if(sprites[30] == null)
                                sprites[30] = new Sprite("/gfx/riding_interface_01.png", 1, 1, true);
                            if(sprites[31] == null)
                                sprites[31] = new Sprite("/gfx/riding_interface_02.png", 1, 1, true);
                            if(sprites[40] == null)
                                sprites[40] = new Sprite("/gfx/riding_sprite_01.png", 1, 1, true);
                            loadStep++;
                            break;
                        }
                        if(loadStep == 2) {
                            drawBar(graphics, 10, 114, 156, 10, 102);
                            if(sprites[41] == null)
                                sprites[41] = new Sprite("/gfx/riding_sprite_02.png", 1, 1, true);
                            if(sprites[42] == null)
                                sprites[42] = new Sprite("/gfx/riding_sprite_03.png", 1, 1, true);
                            if(sprites[36] == null)
                                sprites[36] = new Sprite("/gfx/duel_shadow.png", 1, 1, true);
                            loadStep++;
                            break;
                        }
                        if(loadStep == 3) {
                            drawBar(graphics, 10, 114, 156, 10, 154);
                            if(hero == 0) {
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
                            loadStep++;
                            break;
                        }
                        // All ride images are in place, so play starts on the next frame.
                        loadStep = 0;
                        loadingImages = false;
                        gameState = 2;
                        break;
                    }
                    graphics.setClip(0, 60, 176, 220);
                    graphics.setColor(0x663300);
                    graphics.drawString("\u6211\u8be5\u8d70\u4e86\u3002\u6211\u53ef\u4e0d\u60f3", 0, 60, 0);
                    graphics.drawString("\u53c8\u8ba9\u5927\u4e2a\u5b50\u7ea6\u7ff0\u8dd1\u6389\u3002", 0, 60 + 17, 0);
                    graphics.drawString("\u4ed6\u53ef\u4e0d\u4f1a\u7b49\u6211\u3002", 0, 60 + 34, 0);
                    graphics.drawString("\u786e\u8ba4", 10, 203, 0x000000);
                    if(keyStates[1] > 0) {
                        if(musicMode == 1) {
                            musicStarted = false;
                            audio.play(3);
                        }
                        keyStates[1] = -1;
                        introPage++;
                    }
                    if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                        keyStates[11] = -1;
                        keyStates[18] = -1;
                        keyStates[0] = -1;
                        if(musicMode == 1) {
                            musicStarted = false;
                            audio.play(1);
                        }
                        if(sprites[33] != null)
                            sprites[33] = null;
                        if(sprites[46] != null)
                            sprites[46] = null;
                        System.gc();
                        loadStep = 0;
                        loadingImages = true;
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
                graphics.drawString("2/\u5411\u4e0a\u952e\uff1a\u8df3", 37, 115 + 17, 0);
                graphics.drawString("8/\u5411\u4e0b\u952e\uff1a\u8e72", 37, 115 + 34, 0);
                graphics.drawString("\u8fd4\u56de", 142, 203, 0x000000);
                if(keyStates[1] <= 0)
                    break;
                if(musicMode == 1) {
                    musicStarted = false;
                    audio.play(3);
                }
                keyStates[1] = -1;
                introPage--;
                break;
            }
            break;

        case 2:
            // Back pauses every part except the shop, which uses back itself to leave or to close
            // a popup.
            if(keyStates[1] > 0 && screenState != 2) {
                keyStates[1] = -1;
                gameState = 3;
                menuOption = 0;
                break;
            }
            // Painting comes before the update, so each frame shows the state left by the previous
            // update, and the result of any key handled below appears one frame later.
            paintScreen(graphics);
            switch(screenState) {
            case 0: 
                updateGame();
                break;

            case 1:
                updateDuel();
                break;
                    
            case 2:
                handleShop();
                break;

            case 3:
                updateRide();
                break;
            }
            break;

        case 3:
            // pause menu: resume, quit to menu, sound toggle
            graphics.setClip(0, 0, 176, 220);
            sprites[0].draw(graphics, 0, 0, 20);
            zi2Sprite.drawFrame(graphics, 76, 70, 0, 20);
            zi2Sprite.drawFrame(graphics, 76, 70 + 30, 1, 20);
            zi2Sprite.drawFrame(graphics, 76, 70 + 50, 2, 20);
            zi2Sprite.drawFrame(graphics, 76, 70 + 70, 3, 20);
            if(musicMode == 0)
                zi3Sprite.drawFrame(graphics, 105, 140, 1, 20);
            else
                zi3Sprite.drawFrame(graphics, 105, 140, 0, 20);
            if(menuOption < 2)
                zi4Sprite.drawFrame(graphics, 10, 180, 0, 20);
            else
                zi4Sprite.drawFrame(graphics, 10, 180, 4, 20);
            // menuOption wraps within 0..2. Moving up from 0 selects 2, and moving down from 2
            // selects 0.
            if(keyStates[2] > 0 || keyStates[8] > 0) {
                keyStates[2] = -1;
                keyStates[8] = -1;
                menuOption--;
                if(menuOption < 0)
                    menuOption = 2;
            } else
            if(keyStates[3] > 0 || keyStates[14] > 0) {
                keyStates[3] = -1;
                keyStates[14] = -1;
                menuOption++;
                if(menuOption > 2)
                    menuOption = 0;
            }
            if(menuOption < 2) {
                sprites[1].drawFrame(graphics, 88 - (smallFont.textLength(menuOption + 10) * smallFont.charWidth) / 2 - 40, 100 + 20 * menuOption, 1, 20);
                sprites[1].drawFrame(graphics, 88 + (smallFont.textLength(menuOption + 10) * smallFont.charWidth) / 2 + 9, 100 + 20 * menuOption, 0, 20);
            } else
            if(musicMode == 0) {
                sprites[1].drawFrame(graphics, 88 - (smallFont.textLength(260) * smallFont.charWidth) / 2 - 40, 140, 1, 20);
                sprites[1].drawFrame(graphics, 88 + (smallFont.textLength(260) * smallFont.charWidth) / 2 + 9, 140, 0, 20);
            } else
            if(musicMode == 1) {
                sprites[1].drawFrame(graphics, 88 - (smallFont.textLength(259) * smallFont.charWidth) / 2 - 40, 140, 1, 20);
                sprites[1].drawFrame(graphics, 88 + (smallFont.textLength(259) * smallFont.charWidth) / 2 + 9, 140, 0, 20);
            }
            if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                if(musicMode == 1) {
                    musicStarted = false;
                    audio.play(1);
                }
                keyStates[11] = -1;
                keyStates[18] = -1;
                keyStates[0] = -1;
                // Option 0 resumes play. Option 1 quits through the score prompt on screen 13 and
                // then screen 3's menu reload. Option 2 toggles music without leaving the pause
                // menu.
                if(menuOption == 0)
                    gameState = 2;
                else
                if(menuOption == 1) {
                    nextScreen = 13;
                    canContinue = true;
                    loadStep = 0;
                    targetMissed = false;
                    // Only the first five highScores entries are compared, so the array needs at
                    // least five. The test is strict, so a score equal to a stored one does not
                    // set newHighScore.
                    for(byte i = 0; i < 5; i++)
                        if(currentScore > highScores[i]) {
                            newHighScore = true;
                            break;
                    }
                    // screenState goes back to 0, so the next game starts with a gallery.
                    screenState = 0;
                } else {
                    musicMode = (byte)(1 - musicMode);
                    break;
                }
            }
            break;

        case 4:
            // Game over: music clip 5 plays once, and confirm leaves through the score prompt
            // exactly as quitting from the pause menu does.
            if(musicMode == 1 && !musicStarted) {
                musicStarted = true;
                audio.play(5);
            }
            sprites[0].draw(graphics, 0, 0, 20);
            overlaySprite.draw(graphics, 50, 100, 20);
            graphics.setClip(0, 0, 176, 220);
            graphics.setColor(0x663300);
            graphics.drawString("\u786e\u8ba4", 10, 203, 0x000000);
            if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                if(musicMode == 1) {
                    musicStarted = false;
                    audio.play(1);
                }
                keyStates[11] = -1;
                keyStates[18] = -1;
                keyStates[0] = -1;
                nextScreen = 13;
                loadStep = 0;
                canContinue = true;
                for(byte i = 0; i < 5; i++)
                    if(currentScore > highScores[i]) {
                        newHighScore = true;
                        break;
                    }

                screenState = 0;
            }
            break;

        // Final screen after chapter 3's duel, with clip 6. Confirm leaves the same way.
        case 5:
            if(musicMode == 1 && !musicStarted) {
                musicStarted = true;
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
                    musicStarted = false;
                    audio.play(1);
                }
                keyStates[11] = -1;
                keyStates[18] = -1;
                keyStates[0] = -1;
                nextScreen = 13;
                loadStep = 0;
                canContinue = true;
                for(byte i = 0; i < 5; i++)
                    if(currentScore > highScores[i]) {
                        newHighScore = true;
                        break;
                    }

                screenState = 0;
            }
            break;

        case 6:
            // release the finished stage's images and move on to the next stage
            switch(screenState) {
            case 0:
                if(backdrop != null)
                    backdrop = null;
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
                // If targetMissed is set, screenState stays 0 and the stage loads again with its
                // return-visit text. Otherwise the duel follows.
                if(!targetMissed)
                    screenState = 1;
                break;

            // End of a duel: the duel images go, both heads are loaded again, and two dialogue
            // steps run before moving on.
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
                System.gc();
                graphics.setClip(0, 0, 176, 220);
                sprites[0].draw(graphics, 0, 0, 20);
                switch(selectedChapter) {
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
                // The head is chosen only when the slot is empty, so an image still loaded keeps
                // its earlier choice.
                if(sprites[33] == null) {
                    if(hero == 0)
                        sprites[33] = new Sprite("/gfx/head_supersheriff.png", 1, 1, true);
                    else
                    if(mode == 0)
                        sprites[33] = new Sprite("/gfx/head_sarah.png", 1, 1, true);
                    else
                        sprites[33] = new Sprite("/gfx/head_sarah_bikini.png", 1, 1, true);
                }
                sprites[32].draw(graphics, 0, 0, 40);
                sprites[33].draw(graphics, 0, 0, 36);
                if(dialogueStep == 0) {
                    mediumFont.drawText(graphics, 2, -2, 15, 36);
                    switch(selectedChapter) {
                    case 0:
                    case 2:
                        graphics.setClip(0, 0, 176, 220);
                        graphics.setColor(0x663300);
                        if(selectedChapter == 0) {
                            graphics.drawString("\u73b0\u5728\u6211\u53ef\u4e0d\u77e5\u9053\u5927\u4e2a", 0, 58, 0);
                            graphics.drawString("\u5b50\u7ea6\u7ff0\u53bb\u54ea\u4e86\uff0c\u4f46\u4e0d", 0, 58 + 17, 0);
                            graphics.drawString("\u4e45\u524d\u6211\u5728\u7cd6\u6e56\u57ce\u89c1\u5230", 0, 58 + 34, 0);
                            graphics.drawString("\u4ed6\u8ddf\u7530\u7eb3\u897f\u6770\u514b\u3002", 0, 58 + 51, 0);
                        }
                        if(selectedChapter == 2) {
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
                        if(selectedChapter == 1) {
                            graphics.drawString("\u73b0\u5728\u4f60\u6700\u597d\u8001\u5b9e\u544a\u8bc9", 0, 58, 0);
                            graphics.drawString("\u6211\u5927\u4e2a\u5b50\u7ea6\u7ff0\u8eb2\u54ea\u4e86\uff0c", 0, 58 + 17, 0);
                            graphics.drawString("\u8bf4\u8001\u5b9e\u8bdd\uff01", 0, 58 + 34, 0);
                        }
                        if(selectedChapter == 3) {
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
                            musicStarted = false;
                            audio.play(1);
                        }
                        keyStates[11] = -1;
                        keyStates[18] = -1;
                        keyStates[0] = -1;
                        dialogueStep++;
                    }
                } else {
                    mediumFont.drawText(graphics, 2, -2, 7, 36);
                    graphics.setClip(0, 0, 176, 220);
                    graphics.setColor(0x663300);
                    if(selectedChapter == 0) {
                        graphics.drawString("\u597d\u5427\uff0c\u6211\u5f85\u4f1a\u5c31\u53bb\u8ffd", 0, 60, 0);
                        graphics.drawString("\u4ed6\uff01\u4e5f\u8bb8\uff0c\u5728\u79bb\u5f00\u4e4b", 0, 60 + 17, 0);
                        graphics.drawString("\u524d\u6211\u5f97\u53bb\u4e70\u628a\u67aa\uff01", 0, 60 + 34, 0);
                    }
                    if(selectedChapter == 1) {
                        graphics.drawString("\u4ed6\u521a\u79bb\u5f00\u53bb\u4e86\u94f6\u7530\u8425\u5730", 0, 60, 0);
                        graphics.drawString("\u53bb\u627e\u5fb7\u514b\u8428\u65af\u7956\u7b80\u5c3c\u62ff", 0, 60 + 17, 0);
                        graphics.drawString("\u4ed6\u5728\u91d1\u77f3\u94f6\u884c\u7684\u8d43\u7269\u4e86\u3002", 0, 60 + 34, 0);
                    }
                    if(selectedChapter == 2) {
                        graphics.drawString("\u91ce\u9a6c\u57ce\uff1f\u4fe1\u5f97\u8fc7\u5417\uff1f", 0, 60, 0);
                        graphics.drawString("\u4f60\u53ef\u522b\u9a97\u6211\uff01\u6211\u4e0d\u60f3", 0, 60 + 17, 0);
                        graphics.drawString("\u6d6a\u8d39\u65f6\u95f4\u3002", 0, 60 + 34, 0);
                    }
                    if(selectedChapter == 3) {
                        graphics.drawString("\u4f60\u5c06\u4f1a\u4e3a\u4f60\u9020\u6210\u7684\u7f6a", 0, 60, 0);
                        graphics.drawString("\u6076\u800c\u540e\u6094\u7684\uff01", 0, 60 + 17, 0);
                    }
                    if(keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                        if(musicMode == 1) {
                            musicStarted = false;
                            audio.play(1);
                        }
                        if(sprites[32] != null)
                            sprites[32] = null;
                        if(sprites[33] != null)
                            sprites[33] = null;
                        keyStates[11] = -1;
                        keyStates[18] = -1;
                        keyStates[0] = -1;
                        // selectedChapter 3 ends the game at gameState 5. Values 0 to 2 go on to the
                        // shop.
                        if(selectedChapter < 3) {
                            gameState = 0;
                            screenState = 2;
                        } else {
                            gameState = 5;
                        }
                    }
                }
                break;

            // End of the shop: the shop images go and the ride is set up next.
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

            // End of the ride: the ride images go and the gallery of the chapter that updateRide
            // just advanced to is set up.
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
                gameState = 0;
                screenState = 0;
                break;
            }
            break;
        }
    }

	/**
	 * Runs the main-menu code checks for the modes not yet active. From 0 both codes are checked,
	 * from 1 only codeSequenceC (to 2), from 2 only codeSequenceB (to 1), so once a code has been
	 * entered mode never returns to 0.
	 */
	void updateMode() {
		if (this.mode == 0) {
			this.checkCodeB();
			this.checkCodeC();
		} else if (this.mode == 1) {
			this.checkCodeC();
		} else {
			this.checkCodeB();
		}
	}

	void updateRide() {
		if (this.musicMode == 1 && !this.musicStarted) {
			this.musicStarted = true;
			this.audio.play(9);
		}

		// Frames advance first, so checkObstacle at the end of this call sees the pose after both
		// this step and any new key press.
		this.updateRiderFrames();
		if (!this.noMiss) {
			--this.rideLives;
			this.moving = false;
			if (this.rideLives <= 0) {
				if (this.musicMode == 1) {
					this.audio.stop(9);
				}

				// When reviveRefused is true it is cleared, so the state 4 path is taken only once.
				// Later runs fall through to screen 14.
				if (reviveRefused) {
					reviveRefused = false;
					this.gameState = 4;
					this.menuOption = 0;
				} else {
					this.nextScreen = 14;
				}

				return;
			}

			// A miss costs exactly one life per obstacle. moving is now false, so checkObstacle
			// does not run again until the next obstacle restarts it.
			this.noMiss = true;
		}

		// An obstacle is done once it has scrolled past -88. A kind-0 obstacle moving 8 px per
		// frame takes 33 frames to go from 176 to -88.
		if (this.obstacleX <= -88 && this.obstaclesLeft >= 1) {
			// The remainder of nextInt() % 3 lies in -2..2, so abs gives an obstacleKind of 0, 1 or 2,
			// matching the switch cases below.
			this.obstacleKind = (byte) abs(this.random.nextInt() % 3);
			this.obstacleX = 176;
			this.moving = true;
			this.firstCleared = false;
			this.secondCleared = false;
			this.noMiss = true;
			--this.obstaclesLeft;
		} else if (this.obstaclesLeft < 1) {
			// Clearing all twenty obstacles advances the chapter and opens it on the map. Chapter
			// 3 never reaches a ride, because its duel ends the game, so selectedChapter stops at
			// 3.
			if (this.musicMode == 1) {
				this.audio.stop(9);
			}

			this.gameState = 6;
			this.menuOption = 0;
			++this.selectedChapter;
			this.openedChapter = this.selectedChapter;
		}

		if (this.frameCounter % 3 == 0) {
			if (this.bgScrollX > -176) {
				--this.bgScrollX;
			} else {
				this.bgScrollX = 0;
			}
		}

		if (this.frameCounter % 2 == 0) {
			if (this.middleScrollX > -102) {
				--this.middleScrollX;
			} else {
				this.middleScrollX = 0;
			}
		}

		int i;
		// Strip i moves 9 - i px per frame, from 9 for the lowest row down to 5 for the highest,
		// and wraps past -110 to -2 or 0.
		for (i = 0; i < 5; ++i) {
			if (this.stripScrollX[i] > -110) {
				this.stripScrollX[i] -= 9 - i;
			} else if (i == 0 || i == 2 || i == 3) {
				this.stripScrollX[i] = -2;
			} else {
				this.stripScrollX[i] = 0;
			}
		}

		// The obstacle scrolls left from x 176, 8 px per frame for kind 0 and 9 for kinds 1 and 2.
		switch (this.obstacleKind) {
			case 0:
				if (this.obstacleX <= 176) {
					this.obstacleX -= 8;
				}
				break;
			case 1:
				if (this.obstacleX <= 176) {
					this.obstacleX -= 9;
				}
				break;
			case 2:
				if (this.obstacleX <= 176) {
					this.obstacleX -= 9;
				}
				break;
			default:
				break;
		}

		// The up keys start a jump only from the normal pose and at least 100 ms after the last
		// move ended. The key is consumed either way, so a press made during a move is lost.
		if ((this.keyStates[2] > 0 || this.keyStates[8] > 0) && System.currentTimeMillis() - this.lastInputTime > 100L) {
			this.keyStates[2] = -1;
			this.keyStates[8] = -1;
			if (this.riderAction == 0) {
				this.riderFrame = 0;
				this.horseFrame = 8;
				this.riderAction = 2;
				if (this.musicMode == 1) {
					this.audio.stop(9);
				}
			}
		}

		// The down keys start the other move under the same rules, but without stopping the music
		// as the jump does.
		if ((this.keyStates[3] > 0 || this.keyStates[14] > 0) && System.currentTimeMillis() - this.lastInputTime > 100L) {
			this.keyStates[3] = -1;
			this.keyStates[14] = -1;
			if (this.riderAction == 0) {
				this.riderFrame = 8;
				this.riderAction = 1;
			}
		}

		if (this.moving) {
			this.checkObstacle();
		}

	}

	/**
	 * Each dollar and blood marker moves for 2000 ms after it was stamped, rising 2 px per frame
	 * while jiggling 3 px left and right on alternate frames, and is then hidden.
	 */
	void updateParticles() {
		for (int i = 0; i < 79; ++i) {
			if (System.currentTimeMillis() - this.dollarTimes[i] > 2000L) {
				this.dollarShown[i] = false;
			} else {
				if (this.frameCounter % 2 == 0) {
					this.dollarXs[i] -= 3;
				} else {
					this.dollarXs[i] += 3;
				}

				this.dollarYs[i] -= 2;
			}
		}

		for (int i = 0; i < 25; ++i) {
			if (System.currentTimeMillis() - this.bloodTimes[i] > 2000L) {
				this.bloodShown[i] = false;
			} else {
				if (this.frameCounter % 2 == 0) {
					this.bloodXs[i] -= 3;
				} else {
					this.bloodXs[i] += 3;
				}

				this.bloodYs[i] -= 2;
			}
		}

	}

	/**
	 * Runs one gallery frame after paintGame. Animation frames advance first, so the state checks
	 * that follow see frames past their limits. Then objects and cells act, passes and visibility
	 * are updated, the camera pans or shakes and markers move. Last come the keys for aiming,
	 * dynamite and firing, and the checks for running out of health or scroll.
	 */
	void updateGame() {
		this.advanceObjectFrames();
		this.advanceCellFrames();
		this.updateObjects();
		this.updateCells();
		this.updateOffscreenObjects();
		this.updateCellStates();
		this.updateCamera();
		if (this.exploding) {
			this.updateExplosions();
		}

		this.updateParticles();
		this.hitFlash = false;
		// Held keys speed up, because a key's slot value counts the frames it has been held. From
		// a fresh press, updateKeys has normally already raised the value from 1 to 2, so with
		// aimSpeed 6 the steps go 2, 3, 4, 5, 6, 6 and so on.
		if (this.keyStates[4] > 0 || this.keyStates[10] > 0) {
			// The step is the key value capped at aimSpeed. For example, a key value of 5 with
			// aimSpeed 3 moves 3 pixels. aimStep holds the step.
			if (max(this.keyStates[4], this.keyStates[10]) <= this.aimSpeed) {
				this.aimStep = max(this.keyStates[4], this.keyStates[10]);
			} else {
				this.aimStep = this.aimSpeed;
			}

			// The bounds are tested before the step, so the crosshair can end up to one step past
			// 0, 159, 37 or 191.
			if (this.playerX > 0) {
				this.playerX -= this.aimStep;
			}
		}

		if (this.keyStates[5] > 0 || this.keyStates[12] > 0) {
			if (max(this.keyStates[5], this.keyStates[12]) <= this.aimSpeed) {
				this.aimStep = max(this.keyStates[5], this.keyStates[12]);
			} else {
				this.aimStep = this.aimSpeed;
			}

			if (this.playerX < 159) {
				this.playerX += this.aimStep;
			}
		}

		if (this.keyStates[2] > 0 || this.keyStates[8] > 0) {
			if (max(this.keyStates[2], this.keyStates[8]) <= this.aimSpeed) {
				this.aimStep = max(this.keyStates[2], this.keyStates[8]);
			} else {
				this.aimStep = this.aimSpeed;
			}

			if (this.playerY > 37) {
				this.playerY -= this.aimStep;
			}
		}

		if (this.keyStates[3] > 0 || this.keyStates[14] > 0) {
			if (max(this.keyStates[3], this.keyStates[14]) <= this.aimSpeed) {
				this.aimStep = max(this.keyStates[3], this.keyStates[14]);
			} else {
				this.aimStep = this.aimSpeed;
			}

			if (this.playerY < 191) {
				this.playerY += this.aimStep;
			}
		}

		// Slots 7, 9, 13 and 15 are digits 1, 3, 7 and 9. They move diagonally by the same step on
		// both axes, and only while both axes are inside their bounds.
		if (this.keyStates[7] > 0) {
			if (this.keyStates[7] <= this.aimSpeed) {
				this.aimStep = this.keyStates[7];
			} else {
				this.aimStep = this.aimSpeed;
			}

			if (this.playerX > 0 && this.playerY > 37) {
				this.playerX -= this.aimStep;
				this.playerY -= this.aimStep;
			}
		}

		if (this.keyStates[13] > 0) {
			if (this.keyStates[13] <= this.aimSpeed) {
				this.aimStep = this.keyStates[13];
			} else {
				this.aimStep = this.aimSpeed;
			}

			if (this.playerX > 0 && this.playerY < 191) {
				this.playerX -= this.aimStep;
				this.playerY += this.aimStep;
			}
		}

		if (this.keyStates[9] > 0) {
			if (this.keyStates[9] <= this.aimSpeed) {
				this.aimStep = this.keyStates[9];
			} else {
				this.aimStep = this.aimSpeed;
			}

			if (this.playerX < 159 && this.playerY > 37) {
				this.playerX += this.aimStep;
				this.playerY -= this.aimStep;
			}
		}

		if (this.keyStates[15] > 0) {
			if (this.keyStates[15] <= this.aimSpeed) {
				this.aimStep = this.keyStates[15];
			} else {
				this.aimStep = this.aimSpeed;
			}

			if (this.playerX < 159 && this.playerY < 191) {
				this.playerX += this.aimStep;
				this.playerY += this.aimStep;
			}
		}

		// Digit 0 throws dynamite, once per press.
		if (this.keyStates[6] > 0) {
			this.keyStates[6] = -1;
			this.throwDynamite();
		}

		// Fire comes from slot 0 (code -6, or a touch), slot 11 (digit 5) or slot 18 (the FIRE
		// game action).
		if (this.keyStates[0] > 0 || this.keyStates[11] > 0 || this.keyStates[18] > 0) {
			this.keyStates[0] = -1;
			this.keyStates[18] = -1;
			this.keyStates[11] = -1;
			this.shoot();
		}

		// With no health left, the revive prompt is offered, or the game ends if the prompt was
		// already declined.
		if (this.health <= 0) {
			if (reviveRefused) {
				reviveRefused = false;
				this.gameState = 4;
				this.menuOption = 0;
			} else {
				this.nextScreen = 14;
			}

		} else if (this.cameraX > 3250) {
			// Passing 3250 without resolving a type-5 object ends the gallery as a miss. The
			// end-of-part branch then sets the same chapter up again and shows the return-visit
			// text.
			this.gameState = 6;
			this.menuOption = 0;
			this.targetMissed = true;
		} else {
			// column 1 of the weapon stats is the delay in milliseconds
			if (this.bullets == 0 && System.currentTimeMillis() - this.endTime > weaponStats[currentWeapon][1]) {
				this.reload();
			}

		}
	}
	boolean settingFlag;
   /** 确认键是否被按下 */
   boolean confirmPressed;
   /** 返回键是否被按下 */
   boolean backPressed;
   boolean gameStarted;
   boolean animating;
   boolean entryDone;
   int levelProgress;

   /** 绘制菜单界面并处理菜单输入 */
   void drawScreen(Graphics g) {
      // Ages the keys for the menu, which runs instead of renderFrame.
      this.updateKeys();
      this.sprites[0].draw(g, 0, 0, 20);
      // menuPage: 0 main menu, 1 story, 2 high scores, 3 settings, 4 about, 5 name entry, 6
      // loading, 7 character select, 8 weapon info, 9 map.
      switch(this.menuPage) {
      case 0:
         this.mediumFont.drawText(g, 2, -2, 7, 36);
         // Only one direction or code key is handled per frame, in the order up, down, left,
         // right, *, #. Each is pushed onto the history and checked by updateMode.
         if (this.keyStates[2] <= 0 && this.keyStates[8] <= 0) {
            if (this.keyStates[3] <= 0 && this.keyStates[14] <= 0) {
               if (this.keyStates[4] <= 0 && this.keyStates[10] <= 0) {
                  if (this.keyStates[5] <= 0 && this.keyStates[12] <= 0) {
                     if (this.keyStates[16] > 0) {
                        this.keyStates[16] = -1;
                        this.pushHistory(16);
                        this.updateMode();
                        if (this.historyCount < 9) {
                           ++this.historyCount;
                        }
                     } else if (this.keyStates[17] > 0) {
                        this.keyStates[17] = -1;
                        this.pushHistory(17);
                        this.updateMode();
                        if (this.historyCount < 9) {
                           ++this.historyCount;
                        }
                     }
                  } else {
                     this.keyStates[5] = -1;
                     this.keyStates[12] = -1;
                     this.pushHistory(5);
                     this.updateMode();
                     if (this.historyCount < 9) {
                        ++this.historyCount;
                     }
                  }
               } else {
                  this.keyStates[4] = -1;
                  this.keyStates[10] = -1;
                  this.pushHistory(4);
                  this.updateMode();
                  if (this.historyCount < 9) {
                     ++this.historyCount;
                  }
               }
            } else {
               this.keyStates[3] = -1;
               this.keyStates[14] = -1;
               this.pushHistory(3);
               this.updateMode();
               // Down moves the cursor over six entries, wrapping from 5 to 0.
               ++this.menuOption;
               if (this.menuOption > 5) {
                  this.menuOption = 0;
               }

               if (this.historyCount < 9) {
                  ++this.historyCount;
               }
            }
         } else {
            this.keyStates[2] = -1;
            this.keyStates[8] = -1;
            this.pushHistory(2);
            this.updateMode();
            --this.menuOption;
            if (this.menuOption < 0) {
               this.menuOption = 5;
            }

            if (this.historyCount < 9) {
               ++this.historyCount;
            }
         }

         for(byte row = 0; row < 6; ++row) {
            this.sprites[3].drawFrame(g, 64, 73 + 20 * row, row, 20);
         }

         // confirmPressed was set at the end of the previous frame, so an entry acts one frame
         // after the press, on the option under the cursor at that time.
         switch(this.menuOption) {
         case 0:
            if (this.confirmPressed) {
               this.menuPage = 7;
               this.hero = 0;
            }
            break;
         case 1:
            if (this.confirmPressed) {
               this.menuPage = 1;
               this.startTime = System.currentTimeMillis();
               this.textScroll = 1;
            }
            break;
         case 2:
            if (this.confirmPressed) {
               this.menuPage = 2;
            }
            break;
         case 3:
            if (this.confirmPressed) {
               this.menuPage = 3;
               this.menuOption = 0;
            }
            break;
         case 4:
            if (this.confirmPressed) {
               this.menuPage = 4;
               this.startTime = System.currentTimeMillis();
               this.textScroll = 1;
            }
            break;
         case 5:
            if (this.confirmPressed) {
               // The last entry ends the loop in run().
               this.nextScreen = 6;
            }
         }

         this.sprites[1].drawFrame(g, 88 - this.smallFont.textLength(this.menuOption) * this.smallFont.charWidth / 2 - 40, 73 + 20 * this.menuOption, 1, 20);
         this.sprites[1].drawFrame(g, 88 + this.smallFont.textLength(this.menuOption) * this.smallFont.charWidth / 2 + 9, 73 + 20 * this.menuOption, 0, 20);
         break;
      case 1:
         this.nextScreen = 7;
         this.menuOption = 0;
         break;
      case 2:
         this.mediumFont.drawText(g, -2, -2, 8, 40);

         // Rank 0, the lowest score, is drawn at y 170 and rank 4 at y 90, so the best score is at
         // the top.
         for(byte rank = 0; rank < 5; ++rank) {
            this.smallFont.drawNumber(g, 120, 160 - 20 * rank + 10, this.highScores[rank], 20);
         }

         for(byte rank = 0; rank < 5; ++rank) {
            // Each name letter is drawn as a frame of the font sheet, byte minus 97, so
            // nameLetters 0-25, stored as 97-122, show frames 0-25.
            this.sprites[2].drawFrame(g, 40, 160 - 20 * rank, this.highScoreNames[rank * 3] - 97, 20);
            this.sprites[2].drawFrame(g, 50, 160 - 20 * rank, this.highScoreNames[rank * 3 + 1] - 97, 20);
            this.sprites[2].drawFrame(g, 60, 160 - 20 * rank, this.highScoreNames[rank * 3 + 2] - 97, 20);
         }

         if (this.backPressed) {
            this.menuPage = 0;
            this.menuOption = 0;
         }
         break;
      case 3:
         g.setColor(6697728);
         g.drawString("返回", 150, 190, 0);
         if (this.menuOption == 0) {
            g.setColor(6697728);
            g.drawString("更改", 10, 190, 0);
         } else {
            g.setColor(6697728);
            g.drawString("确认", 10, 190, 0);
         }

         if (this.musicMode == 0) {
            g.setColor(6697728);
            g.drawString("音乐关", 88, 110, 33);
         } else {
            g.setColor(6697728);
            g.drawString("音乐开", 88, 110, 33);
         }

         // On the settings page, confirm toggles music. Back is only checked when no confirm
         // arrived this frame.
         if (this.confirmPressed && this.menuOption == 0) {
            this.musicMode = (byte)(1 - this.musicMode);
         } else if (this.backPressed) {
            this.menuPage = 0;
            this.menuOption = 0;
         }
         break;
      case 4:
         this.mediumFont.drawText(g, -2, -2, 8, 40);
         // textScroll advances by 3 at most once per 50 ms, whatever the frame rate.
         if (System.currentTimeMillis() - this.startTime > 50L) {
            this.textScroll += 3;
            this.startTime = System.currentTimeMillis();
         }

         for(int i = 0; i < 8; ++i) {
            g.setColor(6697728);
            g.drawString("关于", 60, 10, 0);
            g.drawString("西部狂野", 30, 50, 0);
            g.drawString("版本号：1.0", 30, 70, 0);
            g.drawString("示范软件工作室", 30, 90, 0);
            g.drawString("出品", 30, 110, 0);
            g.drawString("客服电话", 30, 130, 0);
            g.drawString("0000-0000000", 30, 150, 0);
         }

         if (this.backPressed) {
            this.menuPage = 0;
            this.menuOption = 0;
         }
         break;
      case 5:
         ++this.blinkTick;
         this.smallFont.drawText(g, 0, 75, 210, 18);
         this.smallFont.drawText(g, 0, 95, 211, 18);
         this.smallFont.drawText(g, 2, -2, 7, 36);
         // Up and down cycle the letter under the cursor through 0-25 with wrap: the down keys
         // step forward and the up keys step back.
         if (this.keyStates[14] <= 0 && this.keyStates[3] <= 0) {
            if (this.keyStates[8] <= 0 && this.keyStates[2] <= 0) {
               if (this.confirmPressed) {
                  // Cleared here so that the end of the method sets it afresh. A confirm on cursor
                  // 0 or 1 only moves to the next letter.
                  this.confirmPressed = false;
                  if (this.nameCursor >= 2) {
                     byte slot = 0;
                     int unusedIndex = 0;

                     byte rank;
                     // slot becomes the highest rank whose stored score currentScore meets or
                     // beats, and the ranks below it shift down one place, dropping rank 0. For
                     // scores 50, 100, 150, 200, 250 and a currentScore of 175, slot is 2 and the
                     // table becomes 100, 150, 175, 200, 250.
                     for(rank = 0; rank < 5; ++rank) {
                        if (this.currentScore >= this.highScores[rank]) {
                           slot = rank;
                        }
                     }

                     if (slot > 0) {
                        for(rank = 0; rank < slot; ++rank) {
                           this.highScores[rank] = this.highScores[rank + 1];
                           this.highScoreNames[rank * 3] = this.highScoreNames[rank * 3 + 3];
                           this.highScoreNames[rank * 3 + 1] = this.highScoreNames[rank * 3 + 4];
                           this.highScoreNames[rank * 3 + 2] = this.highScoreNames[rank * 3 + 5];
                        }
                     }

                     this.highScores[slot] = this.currentScore;
                     this.highScoreNames[slot * 3] = (byte)(97 + this.nameLetters[0]);
                     this.highScoreNames[slot * 3 + 1] = (byte)(97 + this.nameLetters[1]);
                     this.highScoreNames[slot * 3 + 2] = (byte)(97 + this.nameLetters[2]);
                     // The new table is shown on the high-score page and written to the record at
                     // once.
                     this.menuPage = 2;
                     this.saveRecord();
                     this.newHighScore = false;
                  } else {
                     ++this.nameCursor;
                  }
               }
            } else {
               this.keyStates[8] = -1;
               this.keyStates[2] = -1;
               --this.nameLetters[this.nameCursor];
               if (this.nameLetters[this.nameCursor] < 0) {
                  this.nameLetters[this.nameCursor] = 25;
               }
            }
         } else {
            this.keyStates[14] = -1;
            this.keyStates[3] = -1;
            ++this.nameLetters[this.nameCursor];
            if (this.nameLetters[this.nameCursor] > 25) {
               this.nameLetters[this.nameCursor] = 0;
            }
         }

         // 光标所在的字母闪烁
         if (this.nameCursor == 0) {
            if (this.blinkTick % 10 < 5) {
               this.sprites[2].drawFrame(g, 65, 130, this.nameLetters[0], 20);
            }
         } else if (this.nameCursor == 1) {
            this.sprites[2].drawFrame(g, 65, 130, this.nameLetters[0], 20);
            if (this.blinkTick % 10 < 5) {
               this.sprites[2].drawFrame(g, 79, 130, this.nameLetters[1], 20);
            }
         } else {
            this.sprites[2].drawFrame(g, 65, 130, this.nameLetters[0], 20);
            this.sprites[2].drawFrame(g, 79, 130, this.nameLetters[1], 20);
            if (this.blinkTick % 10 < 5) {
               this.sprites[2].drawFrame(g, 93, 130, this.nameLetters[2], 20);
            }
         }

         // blinkTick rises by two per frame and is tested between the two raises, at odd values. 1
         // and 3 show the letter and 5, 7 and 9 hide it, so the letter shows two frames in five.
         ++this.blinkTick;
         break;
      case 6:
         // The first frame sets loadingStarted. The following frames run steps 0-3, and step 3
         // leaves the page.
         if (this.loadingStarted) {
            // Loading is split across frames by loadStep, so the progress bar and message are
            // painted between the heavy steps.
            if (this.loadStep == 0) {
               g.setClip(0, 0, 176, 220);
               this.sprites[0].draw(g, 0, 0, 20);
               ++this.loadStep;
            } else if (this.loadStep == 1) {
               // Both fonts are rebuilt from /level/trad.txt only when textTableKey differs from
               // GameMidlet.resourceKey. Otherwise the fonts from the first loading screen stay.
               if (!this.textTableKey.equals(GameMidlet.resourceKey)) {
                  this.mediumFont = null;
                  System.gc();
                  this.mediumFont = new Font(176, 220, 2, 1, "/level/trad.txt");
                  g.setColor(16711680);
                  g.drawString("读入中......", 90, 100, 33);
                  this.drawBar(g, 10, 114, 156, 10, 77);
               }

               ++this.loadStep;
            } else if (this.loadStep == 2) {
               if (!this.textTableKey.equals(GameMidlet.resourceKey)) {
                  this.smallFont = null;
                  System.gc();
                  g.setColor(16711680);
                  g.drawString("读入中......", 90, 100, 33);
                  this.smallFont = new Font(176, 220, 1, 1, "/level/trad.txt");
                  this.drawBar(g, 10, 114, 156, 10, 154);
               }

               ++this.loadStep;
            } else {
               // canFire starts false, so this page normally ends on the main menu. When it is
               // true, the page goes through paint screen 3, which reloads the menu images first.
               if (this.canFire) {
                  this.nextScreen = 3;
               } else {
                  this.menuPage = 0;
               }

               this.menuOption = 2;
               this.animating = false;
               this.loadStep = 0;
               this.loadingStarted = false;
            }
         } else {
            if (!this.animating) {
            }

            this.loadingStarted = true;
            this.loadStep = 0;
            if (!this.animating && this.backPressed) {
               this.menuPage = 3;
               this.menuOption = 0;
               this.animating = false;
            }
         }
         break;
      // Character select: loads the portraits for the current mode and draws the chosen hero with
      // a label, plus the saved weapon's names in equipMode. Confirm sets the starting loadout and
      // opens the map. Back returns to the main menu and frees the portraits. Left or right
      // toggles hero, and digit 0 opens weapon info.
      case 7:
         this.mediumFont.drawText(g, -2, -2, 8, 40);
         this.mediumFont.drawText(g, 2, -2, 7, 36);
         g.setClip(0, 0, 176, 220);
         g.setClip(0, 0, 176, 220);
         if (this.mode == 0) {
            if (this.sprites[4] == null) {
               this.sprites[4] = new Sprite("/gfx/menuscreen_chose_sarah.png", 1, 1, true);
            }
         } else if (this.mode == 1) {
            if (this.sprites[4] == null) {
               this.sprites[4] = new Sprite("/gfx/menuscreen_chose_sarah_02.png", 1, 1, true);
            }

            if (this.sprites[47] == null) {
               this.sprites[47] = new Sprite("/gfx/menuscreen_chose_sarah_01.png", 1, 1, true);
            }
         } else if (this.sprites[4] == null) {
            this.sprites[4] = new Sprite("/gfx/menuscreen_chose_sarah_02.png", 1, 1, true);
         }

         if (this.sprites[5] == null) {
            this.sprites[5] = new Sprite("/gfx/menuscreen_chose_supersheriff.png", 1, 1, true);
         }

         // hero selects which of the two characters is shown. Its portrait, its label and the
         // weapon-info prompt all follow it.
         if (this.hero == 0) {
            this.sprites[5].draw(g, 38, 80, 20);
            if (!this.equipMode) {
               this.mediumFont.drawText(g, 20, 147, 20, 24);
            }

            this.smallFont.drawText(g, 0, 54, 13, 18);
         } else {
            this.sprites[4].draw(g, 51, 74, 20);
            if (this.mode == 1) {
               this.sprites[47].draw(g, 74, 111, 20);
            }

            if (!this.equipMode) {
               this.mediumFont.drawText(g, 20, 147, 19, 24);
            }

            this.smallFont.drawText(g, 0, 54, 14, 18);
         }

         // equipMode, set when the saved weapon is above 1, replaces the default-weapon text with
         // names for the saved weapon. Weapons 0 and 1 show nothing here, because equipMode is
         // false for them.
         if (this.equipMode) {
            switch(this.currentWeapon) {
            case 2: {
               int barCount = 4;
               g.setClip(0, 0, 176, 220);
               g.setColor(6697728);
               g.drawString("步   枪", 94, 130, 0);
               g.drawString("小手枪", 94, 147, 0);
               break;
            }
            case 3: {
               int barCount = 3;
               g.setClip(0, 0, 176, 220);
               g.setColor(6697728);
               g.drawString("单管长枪", 94, 130, 0);
               g.drawString("双管手枪", 94, 147, 0);
               break;
            }
            case 4: {
               int barCount = 4;
               g.setClip(0, 0, 176, 220);
               g.setColor(6697728);
               g.drawString("单管长枪", 94, 130, 0);
               g.drawString("机关枪", 94, 147, 0);
               break;
            }
            case 5: {
               int barCount = 4;
               g.setClip(0, 0, 176, 220);
               g.setColor(6697728);
               g.drawString("左轮枪", 94, 130, 0);
               break;
            }
            case 6: {
               int barCount = 6;
               g.setClip(0, 0, 176, 220);
               g.setColor(6697728);
               g.drawString("左轮枪", 94, 130, 0);
               g.drawString("机关枪", 94, 147, 0);
               break;
            }
            case 7: {
               int barCount = 7;
               g.setClip(0, 0, 176, 220);
               g.setColor(6697728);
               g.drawString("双管长枪", 94, 130, 0);
               break;
            }
            default:
               break;
            }
         }

         this.sprites[1].drawFrame(g, 15, 138, 0, 20);
         this.sprites[1].drawFrame(g, 131, 82, 1, 20);
         g.setClip(0, 0, 176, 220);
         g.setColor(6697728);
         g.drawString("4上一个", 29, 157, 0);
         g.drawString("6下一个", 108, 101, 0);
         g.drawString("0武器信息", 91, 193, 0);
         g.drawString("武器：", 125, 120, 0);
         if (this.confirmPressed) {
            if (this.hero == 0) {
               if (!this.equipMode) {
                  // Unless equipMode is set, the character fixes the row of weaponStats to use:
                  // row 1 for side 0 and row 0 for the other side. currentWeapon must stay within
                  // 0..7 because it indexes that table.
                  this.currentWeapon = 1;
               }

               // Reload count and health depend only on hero. renderFrame's gallery setup sets
               // reloads from hero again, to the same values.
               this.reloads = 8;
               this.health = 25;
            } else {
               if (!this.equipMode) {
                  this.currentWeapon = 0;
               }

               this.reloads = 10;
               this.health = 30;
            }

            // Column 3 of the chosen row gives bullets and column 0 gives aimSpeed.
            this.bullets = weaponStats[this.currentWeapon][3];
            this.aimSpeed = weaponStats[this.currentWeapon][0];
            this.menuPage = 9;
            this.menuOption = 0;
         }

         if (this.backPressed) {
            this.menuPage = 0;
            this.menuOption = 0;
            if (this.sprites[4] != null) {
               this.sprites[4] = null;
            }

            if (this.sprites[5] != null) {
               this.sprites[5] = null;
            }

            if (this.sprites[47] != null) {
               this.sprites[47] = null;
            }
         }

         // One toggle per press: clearKeyEvents consumes every movement slot, including any other
         // direction still held.
         if (this.keyStates[4] > 0 || this.keyStates[10] > 0 || this.keyStates[5] > 0 || this.keyStates[12] > 0) {
            this.clearKeyEvents();
            this.hero = (byte)(1 - this.hero);
         }

         if (this.keyStates[6] > 0) {
            // Clearing musicStarted lets the map screen start its music again after the info screen.
            this.musicStarted = false;
            this.keyStates[6] = -1;
            this.menuPage = 8;
         }
         break;
      case 8: {
         int barCount = 0;
         g.setClip(0, 0, 176, 220);
         this.sprites[0].draw(g, 0, 0, 20);
         g.setColor(6697728);
         g.drawString("返回", 142, 186, 0);
         g.setClip(0, 0, 176, 220);

         for(int line = 0; line < 4; ++line) {
            this.mediumFont.drawText(g, 10, 85 + line * 30, 37 + line, 18);
         }

         // Outside equipMode the info page shows the hero's default weapon, row 1 for hero 0 and
         // row 0 for hero 1, whatever currentWeapon held before.
         if (!this.equipMode) {
            if (this.hero == 0) {
               this.currentWeapon = 1;
            } else {
               this.currentWeapon = 0;
            }
         }

         switch(this.currentWeapon) {
         case 0:
            barCount = 3;
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("双发枪", 54, 54, 0);
            break;
         case 1:
            barCount = 2;
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("单管长枪", 54, 54, 0);
            break;
         case 2:
            barCount = 4;
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("步  枪", 54, 49, 0);
            g.drawString("小手枪", 54, 66, 0);
            break;
         case 3:
            barCount = 3;
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("单管长枪", 54, 49, 0);
            g.drawString("左轮枪", 54, 66, 0);
            break;
         case 4:
            barCount = 4;
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("单管长枪", 54, 49, 0);
            g.drawString("机关枪", 54, 66, 0);
            break;
         case 5:
            barCount = 4;
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("步  枪", 54, 54, 0);
            break;
         case 6:
            barCount = 6;
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("步 枪", 54, 49, 0);
            g.drawString("机关枪", 54, 66, 0);
            break;
         case 7:
            barCount = 7;
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("左轮枪", 54, 54, 0);
            break;
         default:
            break;
         }

         g.setClip(0, 0, 176, 220);

         // Each bar row is shifted left by 3 pixels per bar to keep it roughly centred. The first
         // row uses column 0 and the third uses column 2 of weaponStats. The middle row uses the
         // per-weapon barCount set above.
         for(byte bar = 0; bar < weaponStats[this.currentWeapon][0]; ++bar) {
            this.sprites[6].draw(g, bar * 10 - weaponStats[this.currentWeapon][0] * 3, 97, 18);
         }

         for(byte bar = 0; bar < barCount; ++bar) {
            this.sprites[6].draw(g, bar * 10 - barCount * 3, 127, 18);
         }

         for(byte bar = 0; bar < weaponStats[this.currentWeapon][2]; ++bar) {
            this.sprites[6].draw(g, bar * 10 - weaponStats[this.currentWeapon][2] * 3, 157, 18);
         }

         // Column 3 of the row is also shown as a number, the same value copied to bullets.
         this.mediumFont.drawNumber(g, 0, 187, weaponStats[this.currentWeapon][3], 18);
         if (this.backPressed) {
            this.menuPage = 7;
         }
         break;
      }
      case 9:
         // Map page: loads the map and the marker sheet, then draws one marker per chapter (frame
         // 0 under the cursor), the chapter's name and whether it can be chosen.
         if (this.sprites[48] == null) {
            this.sprites[48] = new Sprite("/gfx/map.png", 1, 1, true);
         }

         if (this.sprites[46] == null) {
            this.sprites[46] = new Sprite("/gfx/shop_guns.png", 2, 8, true);
         }
         g.setClip(0, 0, 176, 220);
         this.sprites[48].draw(g, 0, 0, 20);
         g.setColor(6697728);
         g.drawString("确认", 10, 186, 0);
         g.drawString("返回", 142, 186, 0);
         g.setClip(0, 0, 176, 220);
         g.setColor(0);
         g.drawRect(20, 28, 136, 20);
         g.setColor(16777215);
         g.fillRect(21, 29, 134, 18);
         g.setColor(0);
         g.drawRect(20, 155, 136, 20);
         g.setColor(16777215);
         g.fillRect(21, 156, 134, 18);
         if (this.menuOption == 0) {
            this.sprites[46].drawFrame(g, 10, 75, 0, 20);
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("黄   石", 64, 29, 0);
         } else {
            this.sprites[46].drawFrame(g, 10, 75, 1, 20);
         }

         if (this.menuOption == 1) {
            this.sprites[46].drawFrame(g, 140, 85, 0, 20);
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("糖湖城", 64, 29, 0);
         } else {
            this.sprites[46].drawFrame(g, 140, 85, 1, 20);
         }

         if (this.menuOption == 2) {
            this.sprites[46].drawFrame(g, 95, 75, 0, 20);
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("银田营", 64, 29, 0);
         } else {
            this.sprites[46].drawFrame(g, 95, 75, 1, 20);
         }

         if (this.menuOption == 3) {
            this.sprites[46].drawFrame(g, 80, 125, 0, 20);
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("野马城", 64, 29, 0);
         } else {
            this.sprites[46].drawFrame(g, 80, 125, 1, 20);
         }

         // Only maps with an index no greater than openedChapter can be chosen. The confirm check
         // below applies the same test.
         if (this.menuOption <= this.openedChapter) {
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("可  用", 64, 156, 0);
         } else {
            g.setColor(6697728);
            g.setClip(0, 0, 176, 220);
            g.drawString("不可用", 64, 156, 0);
         }

         // Left and right move over the four chapters, with wrap.
         if (this.keyStates[5] > 0 || this.keyStates[12] > 0) {
            this.keyStates[5] = -1;
            this.keyStates[12] = -1;
            ++this.menuOption;
            if (this.menuOption > 3) {
               this.menuOption = 0;
            }
         }

         if (this.keyStates[4] > 0 || this.keyStates[10] > 0) {
            this.keyStates[4] = -1;
            this.keyStates[10] = -1;
            --this.menuOption;
            if (this.menuOption < 0) {
               this.menuOption = 3;
            }
         }

         // musicStarted makes the map music start once per visit instead of every frame. It is
         // cleared whenever confirm or back plays a sound.
         if (this.musicMode == 1 && !this.musicStarted) {
            this.musicStarted = true;
            this.audio.play(4);
         }

         if (this.backPressed) {
            if (this.sprites[48] != null) {
               this.sprites[48] = null;
            }

            if (this.sprites[46] != null) {
               this.sprites[46] = null;
            }

            this.menuPage = 7;
            this.menuOption = 0;
            if (this.musicMode == 1) {
               this.audio.stop(4);
               this.audio.play(3);
            }
         }

         if (this.confirmPressed && this.menuOption <= this.openedChapter) {
            if (this.gameStarted) {
               this.gameStarted = false;
            }

            // The cursor becomes the chosen chapter before it is reset to 0 below.
            this.selectedChapter = this.menuOption;
            if (this.sprites[48] != null) {
               this.sprites[48] = null;
            }

            if (this.sprites[46] != null) {
               this.sprites[46] = null;
            }

            // nextScreen 2 frees the menu images over two frames, after which play starts with the
            // gameState 0 setup.
            this.nextScreen = 2;
            this.menuPage = 0;
            this.loadStep = 0;
            this.menuOption = 0;
            if (this.musicMode == 1) {
               this.audio.stop(4);
               this.audio.play(1);
            }
         }
         break;
      default:
         break;
      }

      // Both flags are cleared and then set from this frame's keys, to be read by the next frame's
      // switch. Confirm wins when confirm and back are both down.
      this.confirmPressed = false;
      this.backPressed = false;
      if (this.keyStates[0] <= 0 && this.keyStates[11] <= 0 && this.keyStates[18] <= 0) {
         if (this.keyStates[1] > 0) {
            this.keyStates[1] = -1;
            if (this.musicMode == 1) {
               this.musicStarted = false;
               this.audio.play(3);
            }

            this.backPressed = true;
            this.clearHistory();
         }
      } else {
         this.keyStates[0] = -1;
         this.keyStates[11] = -1;
         this.keyStates[18] = -1;
         if (this.musicMode == 1) {
            this.musicStarted = false;
            this.audio.play(1);
         }

         this.confirmPressed = true;
      }

   }
	/**
	 * Camera turning points for the gallery, in world pixels. From 0 the camera pans right to
	 * 1000, back to 600, right to 2200 and back to 1800, then right until updateGame ends the
	 * gallery past 3250. At 1 px per frame that is 4851 frames, not counting dynamite shakes,
	 * which pause the pan.
	 */
	int[] panTargets = {1000, 600, 2200, 1800};

/**
 * Runs the cell pool for one gallery frame. Walking cells move and loop their frames, hit cells
 * finish once their frames pass the kind's limit, and state-1 cells (kind 2, from resetCells) move
 * and loop four frames.
 */
void updateCells()
{
	for (byte slot = 0; slot < 25; slot++)
		if (cellStates[slot] != 5)
			switch (cellStates[slot])
			{
			case 0:
				// Walking cells move only while shown and with no passes left, by their level-file
				// speed each frame.
				if (cellPasses[slot] == 0 && cellShown[slot])
					cellXs[slot] += cellSpeeds[slot];
				// Kind 1 loops frames 0-7 and kind 0 loops frames 0-5.
				if (cellKinds[slot] == 1 && cellFrames[slot] > 7)
					cellFrames[slot] = 0;
				else if (cellKinds[slot] == 0 && cellFrames[slot] > 5)
					cellFrames[slot] = 0;
				break;
			case 4:
				if (cellKinds[slot] == 0 && cellFrames[slot] > 6)
				{
					cellFrames[slot] = 0;
					cellShown[slot] = false;
					// Kind 0 leaves a blood marker at its position for 2000 ms. The blood arrays
					// share the cell index.
					bloodShown[slot] = true;
					bloodXs[slot] = cellXs[slot];
					bloodYs[slot] = cellYs[slot];
					bloodTimes[slot] = System.currentTimeMillis();
					cellStates[slot] = 5;
					if (score > abs(0))
						score += 0;
					else
						score = 0;
				}
				else if (cellKinds[slot] == 1 && cellFrames[slot] > 8)
				{
					cellFrames[slot] = 0;
					cellShown[slot] = false;
					cellStates[slot] = 5;
					// A remainder of 0 from nextInt() % 10 hides the drop. Any other remainder,
					// negative ones included, shows it, about nine times in ten. spawnDrop runs
					// either way and moves the single drop slot to this cell.
					switch (random.nextInt() % 10)
					{
					case 0:
						dropVisible = false;
						break;
					default:
						dropVisible = true;
						break;
					}
					spawnDrop(cellXs[slot], cellYs[slot]);
				}
				else if (cellKinds[slot] == 2 && cellFrames[slot] > 4)
				{
					cellFrames[slot] = 0;
					cellShown[slot] = false;
					cellStates[slot] = 5;
					if (score > abs(0))
						score += 0;
					else
						score = 0;
				}
				break;
			// State-1 cells walk whenever they have no passes left and loop frames 0-3.
			case 1:
				if (cellPasses[slot] == 0)
					cellXs[slot] += cellSpeeds[slot];
				if (cellFrames[slot] > 3)
					cellFrames[slot] = 0;
				break;
			}
}

void updateCamera()
{
	if (exploding)
	{
		// The backdrop shakes left and right on odd frames while shakeFrames counts down, then
		// shakeFrames is reset to 20 for the next burst.
		if (frameCounter % 2 == 1)
		{
			// Odd shakeFrames values scroll the backdrop 10 px left and even values 10 px right,
			// so after 20 steps it is back where it started. cameraX does not change during the
			// shake.
			if (shakeFrames % 2 == 1)
                backdrop.scrollLeft(10);
			else
				backdrop.scrollRight(10);
			shakeFrames--;
		}
		if (shakeFrames == 0)
		{
			exploding = false;
			shakeFrames = 20;
		}
	}
	else if (panTargets.length != 0)
	{
		if (direction == 0)
		{
            // The backdrop scrolls one pixel for each pixel of camera movement, so it stays
            // aligned with the world objects.
            backdrop.scrollLeft(1);
			cameraX++;
			// Each target is reached once. panIndex then moves on, and after the last target the
			// camera keeps going the same way.
			if (panIndex < panTargets.length && cameraX >= panTargets[panIndex])
			{
				direction = (byte) (1 - direction);
				panIndex++;
			}
		}
		else
		{
            backdrop.scrollRight(1);
			cameraX--;
			if (panIndex < panTargets.length && cameraX <= panTargets[panIndex])
			{
				direction = (byte) (1 - direction);
				panIndex++;
			}
		}
	}
}

/**
 * Sets canBuy when the ten most recent shop keys equal codeSequenceA exactly. An empty entry (-1)
 * stops the match early.
 */
void checkCodeA()
{
	int i;
	for (i = 0; i < historyBuffer.length && historyBuffer[i] == codeSequenceA[i]; i++)
		;
	if (i == historyBuffer.length)
		canBuy = true;
}

/**
 * Same check against codeSequenceB, setting mode to 1.
 */
void checkCodeB()
{
	int i;
	for (i = 0; i < historyBuffer.length && historyBuffer[i] == codeSequenceB[i]; i++)
		;
	if (i == historyBuffer.length)
		mode = 1;
}

/**
 * Same check against codeSequenceC, setting mode to 2.
 */
void checkCodeC()
{
	int i;
	for (i = 0; i < historyBuffer.length && historyBuffer[i] == codeSequenceC[i]; i++)
		;
	if (i == historyBuffer.length)
		mode = 2;
}

	protected void pointerPressed(int x, int y)
	{
        // A touch is handed on as key code 0 with the touch position stored
        playerX = x - 8;
        // A touch also fires. Key code 0 maps to slot 0, which updateGame treats as a fire key,
        // and the crosshair moves to the touch point first.
        playerY = y;
        keyPressed(0);
    }

	private void prepare() throws Exception
	{
	}

    // Sheet slot, width and hit points of each object type; width and sheet slot of each cell kind
    // and each drop kind.
    static final int[] OBJECT_SHEETS = {8, 9, 10, 10, 11, 12};
    /**
     * These widths serve as the left cutoffs in updateOffscreenObjects and updateObjects and as
     * the hit-box widths in isHittingObject.
     */
    static final int[] OBJECT_WIDTHS = {83, 41, 28, 28, 22, 41};
    /**
     * The hits needed are hp divided by the weapon's damage, rounded up. A type-3 object (hp 6)
     * takes three shots from weapon 0 (damage 2) and two from weapon 4 (damage 5).
     */
    static final int[] OBJECT_HP = {2, 3, 4, 6, 2, 10};
    /**
     * Cell kinds 0-2 draw from sheets 13, 14 and 15, and these widths match the cutoffs in
     * updateCellStates.
     */
    static final int[] CELL_WIDTHS = {59, 66, 40};
    /**
     * Drop kinds 0, 1 and 2 use the same sheets as the HUD icons for health, reloads and dynamite,
     * the values shoot raises when a drop is hit.
     */
    static final int[] DROP_SHEETS = {23, 18, 24};

    void init() {
        // 19 slots, one per keySlot result from 0 to 18.
        keyStates = new byte[19];
        // 49 slots; the highest index used is 48, the map.
        sprites = new Sprite[49];
        highScores = new int[5];
        highScoreNames = new byte[15];
        nameLetters = new byte[3];
        cellSettled = new boolean[25];
        random = new Random();
        audio = new SoundPlayer();
        clearHistory();
        // loadRecords writes into highScores and highScoreNames, so it must come after their
        // allocation.
        loadRecords();
        lastFrameTime = System.currentTimeMillis();
    }

    // Digits first, then the soft keys (and a touch, code 0), then the game actions.
    int keySlot(int keyCode) {
        if (keyCode >= 48 && keyCode <= 57) {
            // Key codes 48-57, MIDP's KEY_NUM0 to KEY_NUM9, become slots 6-15, so digit 5 is slot
            // 11 and digit 0 is slot 6. Digits are matched before game actions, so a digit key
            // that the device also reports as a direction still lands in its digit slot.
            return keyCode - 42;
        }
        // Codes 42 and 35 are MIDP's KEY_STAR and KEY_POUND.
        if (keyCode == 42) {
            return 16;
        }
        if (keyCode == 35) {
            return 17;
        }
        // Slot 0 is the confirm slot, read together with 11 and 18, and slot 1 is the back slot.
        // Code 0 is what pointerPressed passes, so a touch acts as slot 0.
        if (keyCode == -6 || keyCode == 0) {
            return 0;
        }
        if (keyCode == -7) {
            return 1;
        }
        // Any other code is looked up as a game action. Codes with no mapped action return -1 and
        // are ignored.
        switch (getGameAction(keyCode)) {
            case UP:
                return 2;
            case DOWN:
                return 3;
            case LEFT:
                return 4;
            case RIGHT:
                return 5;
            case FIRE:
                return 18;
            default:
                return -1;
        }
    }

    protected void keyPressed(int keyCode) {
        int slot = keySlot(keyCode);
        // A new press always sets 1, even over a consumed -1, so each press can act once.
        if (slot >= 0) {
            keyStates[slot] = 1;
        }
    }

    /**
     * Release sets 0, which also clears a consumed -1.
     */
    protected void keyReleased(int keyCode) {
        int slot = keySlot(keyCode);
        if (slot >= 0) {
            keyStates[slot] = 0;
        }
    }

    // A held key's value grows by one a frame, stopping short of wrapping the byte.
    void updateKeys() {
        for (int i = 0; i < keyStates.length; i++) {
            // Consumed (-1) and released (0) keys are not counted up.
            if (keyStates[i] > 0 && keyStates[i] < 127) {
                keyStates[i]++;
            }
        }
    }

    /**
     * Stops clips 0-9, every index that play is given in this class.
     */
    void exitGame() {
        for (int i = 0; i < 10; i++) {
            audio.stop(i);
        }
    }

    /**
     * Draws the gallery in layers: backdrop, objects, cells, drop, dollar and blood markers,
     * explosions, crosshair and flash, then the HUD. World items are drawn at their world x minus
     * cameraX, while explosions and the HUD use screen coordinates.
     */
    void paintGame(Graphics g) {
        backdrop.paint(g);
        g.setClip(0, 0, 176, 220);
        for (int n = 0; n < 79; n++) {
            if (objectShown[n]) {
                // The sheet comes from OBJECT_SHEETS by type, and the frame from objectFrames.
                sprites[OBJECT_SHEETS[objectTypes[n]]].drawFrame(g, objectXs[n] - cameraX, objectYs[n], objectFrames[n], 20);
            }
        }
        for (int n = 0; n < 25; n++) {
            if (cellShown[n]) {
                // Cell sheets are 13, 14 and 15 for kinds 0, 1 and 2.
                sprites[13 + cellKinds[n]].drawFrame(g, cellXs[n] - cameraX, cellYs[n], cellFrames[n], 20);
            }
        }
        if (dropVisible) {
            sprites[DROP_SHEETS[dropKind]].draw(g, dropX - cameraX, dropY, 20);
        }
        for (int n = 0; n < 79; n++) {
            if (dollarShown[n]) {
                sprites[22].draw(g, dollarXs[n] - cameraX, dollarYs[n], 20);
            }
        }
        for (int n = 0; n < 25; n++) {
            if (bloodShown[n]) {
                sprites[20].draw(g, bloodXs[n] - cameraX, bloodYs[n], 20);
            }
        }
        if (exploding) {
            for (int i = 0; i < 16; i++) {
                if (explosionShown[i]) {
                    sprites[16].drawFrame(g, explosionX[i], explosionY[i], explosionFrames[i], 20);
                }
            }
        }
        // The crosshair is centred on the point that a shot tests, (playerX + 8, playerY).
        sprites[7].draw(g, playerX, playerY - 8, 20);
        if (hitFlash) {
            sprites[21].draw(g, playerX, playerY - 8, 20);
        }
        sprites[17].draw(g, 0, 0, 20);
        // One bullet icon per round left, 6 px apart, so weapon 0's 12 rounds span x 2 to 68.
        for (int i = 0; i < bullets; i++) {
            sprites[19].draw(g, 2 + i * 6, 3, 20);
        }
        sprites[18].draw(g, 2, 18, 20);
        smallFont.drawNumber(g, 16, 18, reloads, 20);
        sprites[24].draw(g, 40, 18, 20);
        smallFont.drawNumber(g, 50, 18, dynamite, 20);
        sprites[23].draw(g, 76, 19, 20);
        smallFont.drawNumber(g, 88, 18, health, 20);
        smallFont.drawNumber(g, -2, 3, score, 24);
        mediumFont.drawText(g, -2, -2, 9, 40);
    }

    /**
     * Per-gallery resets that setScreen does not do: no drop or flash, three dynamite and all
     * explosions off. lastShotTime 0 means the first shot is never held back by the 500 ms gap.
     */
    void startLevel() {
        dropVisible = false;
        hitFlash = false;
        lastShotTime = 0L;
        endTime = System.currentTimeMillis();
        exploding = false;
        for (int i = 0; i < 16; i++) {
            explosionShown[i] = false;
            explosionFrames[i] = 0;
        }
        dynamite = 3;
    }

    void resetObjects() {
        for (int n = 0; n < 79; n++) {
            // The starting state follows the speed sign. Negative speeds walk in state 0, whose
            // frames advanceObjectFrames counts down; positive speeds walk in state 1, counting
            // up; zero stands in state 2 with frozen frames.
            if (objectSpeeds[n] < 0) {
                objectStates[n] = 0;
            } else if (objectSpeeds[n] > 0) {
                objectStates[n] = 1;
            } else {
                objectStates[n] = 2;
            }
            objectFrames[n] = 0;
            objectHp[n] = OBJECT_HP[objectTypes[n]];
            // objectSides 1 counts the object as to the right of the view, so the first crossing
            // counted is a left exit.
            objectSides[n] = 1;
            objectShown[n] = false;
        }
    }

    void resetCells() {
        for (int n = 0; n < 25; n++) {
            // Kind-2 cells start in state 1 and loop frames 0-3; the other kinds walk in state 0.
            cellStates[n] = (byte) (cellKinds[n] == 2 ? 1 : 0);
            cellFrames[n] = 0;
            cellSides[n] = 1;
            cellShown[n] = false;
            bloodShown[n] = false;
        }
    }

    void advanceObjectFrames() {
        for (int n = 0; n < 79; n++) {
            // State 0 plays its frames backward, and updateObjects wraps a negative frame to 2 or
            // 3 by type. States 1, 3 and 4 count up, while 2 and 5 stay where they are.
            if (objectShown[n] && objectStates[n] == 0) {
                objectFrames[n]--;
            } else if (objectShown[n] && objectStates[n] != 2 && objectStates[n] != 5) {
                objectFrames[n]++;
            }
        }
    }

    void advanceCellFrames() {
        for (int n = 0; n < 25; n++) {
            // Every shown cell that is not finished counts up, including hit cells in state 4.
            if (cellShown[n] && cellStates[n] != 5) {
                cellFrames[n]++;
            }
        }
    }

    // Whether the point a shot tests lies in the box at screen x, y, w wide and h high.
    boolean isAimedAt(int x, int y, int w, int h) {
        return playerX + 8 >= x && playerX + 8 < x + w && playerY >= y && playerY < y + h;
    }

    boolean isHittingObject(int n, int type) {
        return isAimedAt(objectXs[n] - cameraX, objectYs[n], OBJECT_WIDTHS[type], sprites[OBJECT_SHEETS[type]].frameHeight);
    }

    boolean isHittingCell(int n, int kind) {
        return isAimedAt(cellXs[n] - cameraX, cellYs[n], CELL_WIDTHS[kind], sprites[13 + kind].frameHeight);
    }

    boolean isHittingDrop(int kind) {
        Sprite drop = sprites[DROP_SHEETS[kind]];
        return isAimedAt(dropX - cameraX, dropY, drop.frameWidth, drop.frameHeight);
    }

    // A duel round starts with both meters inside their bounds, moving up by meterStep a frame.
    void initMeters() {
        meterX = 26 + abs(random.nextInt() % 63);
        trailX = meterX - 1;
        meterY = 34 + abs(random.nextInt() % 63);
        trailY = meterY - 1;
        meterStep = 2;
    }

    // The middle third of each meter's range: 26-89 across, 34-97 down.
    boolean isInTarget() {
        return stoppedX >= 47 && stoppedX <= 68 && stoppedY >= 55 && stoppedY <= 76;
    }
}
