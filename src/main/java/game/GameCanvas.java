package game;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * This canvas runs its own loop: the constructor that takes a GameMidlet starts a thread on this
 * object. Painting clips to a 176 × 220 area.
 */
class GameCanvas extends Canvas implements Runnable {
    /**
     * Only the first entry starts as 1.
     */
    int[] unlocked = {1, 0, 0, 0};
    public String productId = "APP_ID_PLACEHOLDER";
    public String codeUnlock = "102010WR050550";
    public String codeContinue = "102030WR050550";
    public String codeExtraLives = "102020WR050550";
    public String codeSave = "102060WR050550";
    static final int[] codeSequenceA = {16, 16, 17, 17, 2, 4, 5, 3, 2, 3};
    static final int[] codeSequenceB = {2, 3, 2, 3, 4, 5, 4, 5, 16, 17};
    static final int[] codeSequenceC = {3, 16, 2, 17, 5, 17, 4, 16, 2, 3};
    // Per-level values shown on the level-select screen
    static final int[][] levelSettings = {{6, 900, 2, 12, 250}, {4, 1200, 3, 6, 250}, {6, 600, 2, 6, 350}, {6, 900, 3, 6, 400},
            {6, 600, 5, 6, 500}, {6, 600, 3, 6, 600}, {7, 300, 4, 6, 700}, {7, 300, 5, 12, 1}};
    byte pressedKey;
    boolean running;
    int midScrollX;
    long lastTick;
    int frameCount;
    long startTime;
    boolean soundOn;
    boolean canUnlock;
    int slideStep;
    byte[] blinkFrames;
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
    int[] enemyXs;
    int[] animTimer;
    byte[] drawLayer;
    byte[] enemyStates;
    byte[] enemyFlags;
    long[] activeSince;
    int[] enemyHp;
    long[] deathTimes;
    int[] enemyFrames;
    int[] enemyScores;
    byte[] actionState;
    byte[] bulletStates;
    int[] bulletXs;
    int[] bulletYs;
    int[] altPositions;
    int characterFrame;
    int upperIconCount;
    boolean paused;
    int[] bubbleX;
    int[] bubbleY;
    byte screenMode;
    byte menuIndex;
    boolean vibrate;
    int cursorX;
    int cursorY;
    int[] bounceOffsets;
    int[] scoreTable;
    int caseStep;
    int bonus;
    int markerX;
    byte boardFrame;
    byte boardState;
    ImageSheet[] images;
    byte direction;
    boolean gameOver;
    boolean levelDone;
    boolean[] alive;
    boolean[] flags;
    boolean[] blinking;
    boolean needsRepaint;
    boolean keyHeld;
    boolean firePressed;
    boolean pausedByHide;
    boolean showHelp;
    byte helpPage;
    boolean loadedOk;
    boolean loading;
    boolean[] alivePieces;
    boolean[] crateOpen;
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
    int nextScreen;
    byte phase;
    int phaseTimer;
    ImageSheet playerImage;
    ImageSheet enemyImage;
    ImageSheet bulletImage;
    ImageSheet effectImage;
    ImageSheet numberImage;
    int effectFrame;
    int totalScore;
    GameStore store;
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
    int[] enemyFrame;
    int[] enemyTimer;
    byte[] enemyLayer;
    byte[] remaining;
    byte[] enemyFlag;
    long[] timestamps;
    int[] fenceX;
    int[] fenceY;
    byte[] charAction;
    byte[] cellKinds;
    int[] charSpeeds;
    int[] cellXs;
    int[] charPosEnd;
    byte iconSide;
    byte faceFrame;
    long lastFireTime;
    int lowerIconCount;
    int livesLeft;
    Random random;
    int spawnTimer;
    int spawnInterval;
    int killCount;
    int comboCount;
    int timeLeft;
    SoundPlayer sound;
    byte soundState;
    int[] stageTimes = {1000, 600, 2200, 1800};
    byte stageIndex;
    int energy;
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
    String saveKey;
    GameMidlet midlet;
    TextRenderer fontA;
    TextRenderer fontB;
    TextRenderer digitFont;
    TextRenderer backdrop;
    private boolean hasSaved = false;

    /**
     * This constructor only runs prepare(). Exceptions are printed and swallowed, midlet stays
     * null, the arrays stay unallocated and no thread is started.
     */
    public GameCanvas() {
        try {
            prepare();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public GameCanvas(GameMidlet midlet) {
        digitFont = null;
        backdrop = null;
        fontA = null;
        fontB = null;
        frameStart = 0L;
        random = null;
        loadedOk = false;
        saveKey = "no";
        equipMode = false;
        // The 79-slot arrays are all created with one size, as are the 25-slot and 16-slot groups
        // below.
        bulletStates = new byte[79];
        bulletYs = new int[79];
        altPositions = new int[79];
        bulletXs = new int[79];
        actionState = new byte[79];
        enemyXs = new int[79];
        enemyStates = new byte[79];
        enemyFlags = new byte[79];
        enemyHp = new int[79];
        activeSince = new long[79];
        flags = new boolean[79];
        drawLayer = new byte[79];
        animTimer = new int[79];
        cellKinds = new byte[25];
        cellXs = new int[25];
        charPosEnd = new int[25];
        charSpeeds = new int[25];
        charAction = new byte[25];
        enemyFrame = new int[25];
        remaining = new byte[25];
        enemyFlag = new byte[79];
        crateOpen = new boolean[25];
        enemyLayer = new byte[25];
        enemyTimer = new int[25];
        alive = new boolean[79];
        enemyFrames = new int[79];
        enemyScores = new int[79];
        deathTimes = new long[79];
        alivePieces = new boolean[79];
        fenceX = new int[79];
        fenceY = new int[79];
        timestamps = new long[79];
        blinking = new boolean[16];
        blinkFrames = new byte[16];
        bubbleX = new int[16];
        bubbleY = new int[16];
        bounceOffsets = new int[5];
        // Sized from codeSequenceB. All three code sequences hold 10 entries.
        historyBuffer = new int[codeSequenceB.length];
        nextScreen = 0;
        setFullScreenMode(true);
        this.midlet = midlet;
        init();
        // The thread is started last, so run() sees every array and the midlet reference already
        // assigned.
        new Thread(this).start();
    }

    /**
     * For Integer.MIN_VALUE the negation overflows and the result stays negative. The only caller
     * shown passes remainders of % 10, which never reach that case.
     */
    int abs(int i) {
        return i >= 0 ? i : -i;
    }

    // Picks a random drop kind (40% / 50% / 10%) and places it at the given point
    void spawnDrop(int x, int y) {
        // Java's % keeps the sign of nextInt(), so the remainder runs from -9 to 9, and abs folds
        // it into 0..9. The default branch is never taken, so dropKind is always reassigned.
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
        dropX = x;
        // The drop lands 35 px below the given y.
        dropY = y + 35;
    }

    void paintLevelSelect(Graphics graphics) {
        if (!showDetails) {
            graphics.setClip(0, -5, 176, 220);
            images[0].draw(graphics, 0, 0, 20);
            images[45].draw(graphics, 0, 0, 40);
            digitFont.drawText(graphics, 20, 52, 18, 20);
            digitFont.drawNumber(graphics, -20, 52, totalScore, 24);
            backdrop.drawText(graphics, 0, -10, 41, 34);
            backdrop.drawNumber(graphics, 0, -2, 0, 34);
            graphics.setClip(0, -5, 176, 220);
            graphics.setColor(0);
            graphics.drawRoundRect(10, 132, 92, 50, 15, 15);
            graphics.drawArc(92, 142, 20, 20, 0, 90);
            graphics.drawLine(96, 152, 112, 152);
            // setColor takes 0xRRGGBB and ignores the top byte, so -1 is white and 0 is black. The
            // fill sits 1 px inside the outline drawn above, so the black border stays visible.
            graphics.setColor(-1);
            graphics.fillRoundRect(11, 133, 90, 48, 15, 15);
            graphics.fillArc(93, 142, 17, 18, 0, 90);
            // Each level has a frame pair in images[46]: an even frame when selected and the next
            // odd frame otherwise. The pairs are not in level order; level 2 uses 6/7 and level 4
            // uses 10/11.
            if (selectedLevel == 0) {
                images[46].drawFrame(graphics, 8, 70, 0, 20);
            } else {
                images[46].drawFrame(graphics, 8, 70, 1, 20);
            }
            if (selectedLevel == 1) {
                images[46].drawFrame(graphics, 57, 73, 2, 20);
            } else {
                images[46].drawFrame(graphics, 57, 73, 3, 20);
            }
            if (selectedLevel == 2) {
                images[46].drawFrame(graphics, 139, 73, 6, 20);
            } else {
                images[46].drawFrame(graphics, 139, 73, 7, 20);
            }
            if (selectedLevel == 3) {
                images[46].drawFrame(graphics, 13, 95, 4, 20);
            } else {
                images[46].drawFrame(graphics, 13, 95, 5, 20);
            }
            if (selectedLevel == 4) {
                images[46].drawFrame(graphics, 90, 92, 10, 20);
            } else {
                images[46].drawFrame(graphics, 90, 92, 11, 20);
            }
            if (selectedLevel == 5) {
                images[46].drawFrame(graphics, 4, 114, 8, 20);
            } else {
                images[46].drawFrame(graphics, 4, 114, 9, 20);
            }
            if (selectedLevel == 6) {
                images[46].drawFrame(graphics, 44, 114, 12, 20);
            } else {
                images[46].drawFrame(graphics, 44, 114, 13, 20);
            }
            if (selectedLevel == 7) {
                images[46].drawFrame(graphics, 93, 111, 14, 20);
            } else {
                images[46].drawFrame(graphics, 93, 111, 15, 20);
            }
            if (lockedPrompt && canUnlock) {
                graphics.setClip(0, -5, 176, 220);
                backdrop.drawText(graphics, 2, -2, 35, 36);
                backdrop.drawText(graphics, -2, -2, 36, 40);
            } else {
                graphics.setClip(0, -5, 176, 220);
                backdrop.drawText(graphics, 2, -2, 16, 36);
                backdrop.drawText(graphics, -2, -2, 17, 40);
            }
            // Branch order matters here. unlockPending is tested only after both canUnlock tests,
            // so the single-line text 32 shows only when the prompt is up, unlocking is allowed
            // and a request is already pending.
            if (lockedPrompt && canUnlock && !unlockPending) {
                graphics.setClip(0, -5, 176, 220);
                backdrop.drawText(graphics, -30, 148, 30, 18);
                backdrop.drawText(graphics, -30, 171, 31, 18);
            } else if (lockedPrompt && !canUnlock) {
                graphics.setClip(0, -5, 176, 220);
                backdrop.drawText(graphics, -30, 148, 33, 18);
                backdrop.drawText(graphics, -30, 171, 34, 18);
            } else if (lockedPrompt && unlockPending) {
                graphics.setClip(0, -5, 176, 220);
                backdrop.drawText(graphics, -30, 159, 32, 18);
            } else {
                graphics.setClip(0, -5, 176, 220);
                switch (selectedLevel) {
                    case 0:
                    case 1:
                        // Text ids are derived from selectedLevel: level 0 gives 19 and level 1
                        // gives 20. The detail page below uses the same ids for its header.
                        backdrop.drawText(graphics, -30, 148, selectedLevel + 19, 18);
                        backdrop.drawText(graphics, -45, 171, 27, 18);
                        // Column 4 of levelSettings is the value shown on the map. selectedLevel
                        // must be 0..7, or this index throws ArrayIndexOutOfBoundsException.
                        backdrop.drawNumber(graphics, -5, 171, levelSettings[selectedLevel][4], 18);
                        break;
                    case 2:
                        backdrop.drawText(graphics, -30, 144, selectedLevel + 19, 18);
                        backdrop.drawText(graphics, -30, 156, selectedLevel + 1 + 19, 18);
                        backdrop.drawText(graphics, -45, 174, 27, 18);
                        backdrop.drawNumber(graphics, -5, 174, levelSettings[selectedLevel][4], 18);
                        break;
                    case 3:
                        backdrop.drawText(graphics, -30, 144, 20, 18);
                        backdrop.drawText(graphics, -30, 156, 25, 18);
                        backdrop.drawText(graphics, -45, 174, 27, 18);
                        backdrop.drawNumber(graphics, -5, 174, levelSettings[selectedLevel][4], 18);
                        break;
                    case 4:
                        backdrop.drawText(graphics, -30, 144, 20, 18);
                        backdrop.drawText(graphics, -30, 156, 26, 18);
                        backdrop.drawText(graphics, -45, 174, 27, 18);
                        backdrop.drawNumber(graphics, -5, 174, levelSettings[selectedLevel][4], 18);
                        break;
                    case 5:
                        // 5 - 1 + 19 gives text 23, the same id level 6 uses for its first line.
                        backdrop.drawText(graphics, -30, 148, selectedLevel - 1 + 19, 18);
                        backdrop.drawText(graphics, -45, 171, 27, 18);
                        backdrop.drawNumber(graphics, -5, 171, levelSettings[selectedLevel][4], 18);
                        break;
                    case 6:
                        backdrop.drawText(graphics, -30, 144, 23, 18);
                        backdrop.drawText(graphics, -30, 156, 26, 18);
                        backdrop.drawText(graphics, -45, 174, 27, 18);
                        backdrop.drawNumber(graphics, -5, 174, levelSettings[selectedLevel][4], 18);
                        break;
                    case 7:
                        // 7 - 2 + 19 gives text 24.
                        backdrop.drawText(graphics, -30, 144, selectedLevel - 2 + 19, 18);
                        if (!finalUnlocked) {
                            graphics.setClip(0, -5, 176, 220);
                            backdrop.drawText(graphics, -30, 162, 28, 18);
                            backdrop.drawText(graphics, -30, 174, 29, 18);
                            break;
                        }
                        backdrop.drawText(graphics, -30, 162, 271, 18);
                        backdrop.drawText(graphics, -30, 174, 272, 18);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Icon count for the second detail row. It has no levelSettings column and is set per
            // level in the switch below.
            int i = 0;
            graphics.setClip(0, -5, 176, 220);
            images[0].draw(graphics, 0, 0, 20);
            backdrop.drawText(graphics, -2, -2, 8, 40);
            graphics.setClip(0, -5, 176, 220);
            graphics.setColor(0);
            graphics.drawRect(20, 43, 136, 20);
            graphics.setColor(-1);
            graphics.fillRect(21, 44, 134, 18);
            graphics.setClip(0, -5, 176, 220);
            // Labels sit at y 85, 115, 145 and 175. The icon rows below sit 12 px under the first
            // three (97, 127, 157), and the number sits at 187.
            for (int row = 0; row < 4; row++) {
                backdrop.drawText(graphics, 0, 85 + row * 30, 37 + row, 18);
            }
            graphics.setClip(0, -5, 176, 220);
            System.out.println(new StringBuffer().append(selectedLevel).append("++++++++++++===").toString());
            switch (selectedLevel) {
                case 0:
                    i = 3;
                    digitFont.drawText(graphics, 0, 54, 19, 18);
                    break;
                case 1:
                    i = 2;
                    digitFont.drawText(graphics, 0, 54, 20, 18);
                    break;
                case 2:
                    i = 4;
                    digitFont.drawText(graphics, 0, 49, 21, 18);
                    digitFont.drawText(graphics, 0, 59, 22, 18);
                    break;
                case 3:
                    i = 3;
                    digitFont.drawText(graphics, 0, 49, 20, 18);
                    digitFont.drawText(graphics, 0, 59, 25, 18);
                    break;
                case 4:
                    i = 4;
                    digitFont.drawText(graphics, 0, 49, 20, 18);
                    digitFont.drawText(graphics, 0, 59, 26, 18);
                    break;
                case 5:
                    i = 4;
                    digitFont.drawText(graphics, 0, 54, 23, 18);
                    break;
                case 6:
                    i = 5;
                    digitFont.drawText(graphics, 0, 49, 23, 18);
                    digitFont.drawText(graphics, 0, 59, 26, 18);
                    break;
                case 7:
                    i = 5;
                    digitFont.drawText(graphics, 0, 54, 24, 18);
                    break;
                default:
                    break;
            }
            graphics.setClip(0, -5, 176, 220);
            // The x offset shifts a row left by 3 px per icon. For example, 6 icons give x from
            // -18 to 32 in steps of 10.
            for (byte n = 0; n < levelSettings[selectedLevel][0]; n++) {
                images[6].draw(graphics, n * 10 - levelSettings[selectedLevel][0] * 3, 97, 18);
            }
            for (byte n = 0; n < i; n++) {
                images[6].draw(graphics, n * 10 - i * 3, 127, 18);
            }
            for (byte n = 0; n < levelSettings[selectedLevel][2]; n++) {
                images[6].draw(graphics, n * 10 - levelSettings[selectedLevel][2] * 3, 157, 18);
            }
            backdrop.drawNumber(graphics, 0, 187, levelSettings[selectedLevel][3], 18);
        }
    }

    void paintStatus(Graphics graphics) {
        graphics.setClip(0, 0, 176, 220);
        // The second copy starts 176 px (the clip width) to the right. Together the two copies
        // cover the screen while skyScrollX stays between -176 and 0.
        images[37].draw(graphics, skyScrollX, 0, 20);
        images[37].draw(graphics, 176 + skyScrollX, 0, 20);
        images[38].draw(graphics, 0, 101, 20);
        images[38].draw(graphics, 102, 101, 20);
        images[39].draw(graphics, 0, 148, 20);
        images[39].draw(graphics, 110, 148, 20);
        images[25].draw(graphics, 0, 0, 20);
        images[27].draw(graphics, -2, -2, 24);
        images[29].draw(graphics, 0, 58, 24);
        images[28].drawFrame(graphics, -15, 23, gaugeFrame, 24);
        images[26].drawFrame(graphics, 16, markerY, 1, 20);
        images[26].drawFrame(graphics, markerX, 19, 0, 20);
        graphics.setClip(0, 0, 176, 220);
        images[36].draw(graphics, 58, 167, 20);
        switch (characterPose) {
            case 0:
                images[34].drawFrame(graphics, 55, 90, characterFrame, 20);
                break;
            case 1:
                images[34].drawFrame(graphics, 55, 91, characterFrame, 20);
                break;
            case 2:
                images[34].drawFrame(graphics, 62, 100, characterFrame, 20);
                break;
            case 3:
                images[34].drawFrame(graphics, 55, 102, characterFrame, 20);
                break;
            default:
                break;
        }
        graphics.setClip(0, 0, 176, 220);
        if (iconSide == 0) {
            images[35].draw(graphics, 85, 0, 36);
        } else {
            images[35].draw(graphics, 98, 0, 36);
        }
        // Icons stack downward 11 px apart, the upper column from y 75 and the lower from y 136.
        for (int i = 0; i < upperIconCount; i++) {
            images[23].draw(graphics, -6, 75 + i * 11, 24);
        }
        for (int i = 0; i < lowerIconCount; i++) {
            images[23].draw(graphics, -6, 136 + i * 11, 24);
        }
        backdrop.drawText(graphics, -2, -2, 9, 40);
    }

    // Paints the screen selected by screenMode
    void paintScreen(Graphics graphics) {
        // Any screenMode other than 0..3 paints nothing.
        switch (screenMode) {
            case 0:
                paintGame(graphics);
                break;
            case 1:
                paintStatus(graphics);
                break;
            case 2:
                paintLevelSelect(graphics);
                break;
            case 3:
                paintShooting(graphics);
                break;
            default:
                break;
        }
    }

    void paintShooting(Graphics graphics) {
        graphics.setClip(0, 0, 176, 220);
        images[37].draw(graphics, skyScrollX, 0, 20);
        images[37].draw(graphics, 176 + skyScrollX, 0, 20);
        // Three copies sit 102 px apart. The row strips below use 110 px steps instead.
        images[38].draw(graphics, midScrollX, 101, 20);
        images[38].draw(graphics, 102 + midScrollX, 101, 20);
        images[38].draw(graphics, 204 + midScrollX, 101, 20);
        for (int i = 1; i <= 5; i++) {
            // Row i sits at y 208 - 12 * i and uses frame 5 - i. For example, i = 1 gives y 196
            // with frame 4, and i = 5 gives y 148 with frame 0. bounceOffsets[i - 1] shifts each
            // row sideways.
            images[39].drawFrame(graphics, bounceOffsets[i - 1], 208 - i * 12, 5 - i, 20);
            images[39].drawFrame(graphics, 110 + bounceOffsets[i - 1], 208 - i * 12, 5 - i, 20);
            images[39].drawFrame(graphics, 220 + bounceOffsets[i - 1], 208 - i * 12, 5 - i, 20);
        }
        graphics.setClip(0, 0, 176, 220);
        images[30].draw(graphics, 0, 0, 20);
        images[31].draw(graphics, 6, 3, 20);
        digitFont.drawString(graphics, 45, 10, "X");
        digitFont.drawNumber(graphics, 54, 10, livesLeft, 20);
        graphics.setClip(0, 0, 176, 220);
        switch (targetType) {
            case 0:
                images[40].draw(graphics, targetX, 175, 20);
                break;
            case 1:
                images[41].draw(graphics, targetX, 185, 20);
                break;
            case 2:
                images[42].draw(graphics, targetX, 102, 20);
                break;
            default:
                break;
        }
        images[36].draw(graphics, 22, 190, 20);
        switch (boardState) {
            case 0:
            case 1:
                images[44].drawFrame(graphics, 4, 142, boardFrame, 20);
                images[43].drawFrame(graphics, 39, 133, faceFrame, 20);
                break;
            case 2:
                // Frame 8 slides the board up 4 px per slideStep. Other frames start 24 px up at
                // slideStep 0 and come back down to 142 as slideStep reaches 6. Board and face get
                // the same shift, so they keep their 35 px / -9 px offset.
                if (boardFrame == 8) {
                    images[44].drawFrame(graphics, 4, 142 - 4 * slideStep, boardFrame, 20);
                    images[43].drawFrame(graphics, 39, 133 - 4 * slideStep, faceFrame, 20);
                    break;
                }
                images[44].drawFrame(graphics, 4, 142 - 4 * (6 - slideStep), boardFrame, 20);
                images[43].drawFrame(graphics, 39, 133 - 4 * (6 - slideStep), faceFrame, 20);
                break;
            default:
                break;
        }
        // The overlay uses the same y per targetType as the target drawn above (175, 185, 102).
        // The two switches must stay in step.
        if (!targetCleared) {
            graphics.setClip(0, 0, 176, 220);
            switch (targetType) {
                case 0:
                    images[21].draw(graphics, targetX, 175, 20);
                    break;
                case 1:
                    images[21].draw(graphics, targetX, 185, 20);
                    break;
                case 2:
                    images[21].draw(graphics, targetX, 102, 20);
                    break;
                default:
                    break;
            }
        }
        backdrop.drawText(graphics, -2, -2, 9, 40);
    }

    // Draws a framed red bar of the given fill width
    void drawBar(Graphics graphics, int x, int y, int width, int height, int fillWidth) {
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(0);
        // drawRect covers width + 1 by height + 1 pixels. The fill starts 1 px inside and is
        // height - 1 tall, so a fillWidth up to width - 1 stays inside the frame, and 0 draws no
        // fill.
        graphics.drawRect(x, 0 + y, width, height);
        graphics.setColor(200, 0, 0);
        graphics.fillRect(x + 1, 0 + y + 1, fillWidth, height - 1);
    }
}
