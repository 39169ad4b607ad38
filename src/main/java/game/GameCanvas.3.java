package game;

import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

class GameCanvas
extends Canvas
implements Runnable {
    /**
     * Only entry 0 starts unlocked. run sets entries by buttonState.
     */
    int[] unlocked = new int[]{1, 0, 0, 0};
    public String keyCodeA = "555000000";
    public String codeUnlock = "UNLOCK_CODE";
    public String codeContinue = "CONTINUE_CODE";
    public String codeExtraLives = "EXTRA_CODE";
    public String codeSave = "SCORE_CODE";
    /**
     * There is one row per level, indexed 0 to 7. Column 0 is dropTimer, column 2 is damage per
     * hit, column 3 is the shot count loaded into ammoLimit, and column 4 is the score cost on the
     * level select screen.
     */
    static final int[][] levelSettings = new int[][]{{6, 900, 2, 12, 250}, {4, 1200, 3, 6, 250}, {6, 600, 2, 6, 350}, {6, 900, 3, 6, 400}, {6, 600, 5, 6, 500}, {6, 600, 3, 6, 600}, {7, 300, 4, 6, 700}, {7, 300, 5, 12, 1}};
    int bonus;
    int iconOffset;
    long elapsedTime;
    boolean countdownActive;
    boolean armed;
    int animTick;
    byte[] blinkFrames;
    int historyCount;
    int frameCounter;
    int phase2;
    byte actionFlag;
    int playerX;
    int playerY;
    int countdown;
    int[] enemyXs;
    byte[] enemyStates;
    byte[] enemyFlags;
    int[] enemyHp;
    byte[] actionState;
    byte[] bulletStates;
    int[] bulletYs;
    int ammo2;
    int lives;
    int[] bubbleX;
    int[] bubbleY;
    byte screenState;
    boolean actionPhase;
    int gameState;
    int gemCount;
    int[] bounceOffsets;
    int[] highScores;
    int caseStep;
    int bonusTimer;
    byte bulletCount;
    byte actionState2;
    Sprite[] sprites;
    byte difficulty;
    boolean bubblesOn;
    boolean paused;
    boolean[] alive;
    boolean[] flags;
    boolean[] blinking;
    boolean horizontalMove;
    boolean extraVisible;
    byte musicMode;
    boolean loadedOk;
    boolean moving;
    boolean[] cellSettled;
    boolean[] crateOpen;
    boolean exitFlag;
    boolean hitFlash;
    boolean canContinue;
    boolean aboutOpen;
    boolean helpOpen;
    boolean equipMode;
    boolean canBuy;
    byte bossType;
    byte exitCode;
    byte[] keyStates;
    int[] historyBuffer;
    boolean hasSaved;
    long lastInputTime;
    long endTime;
    long startTime;
    long frameStart;
    byte buttonState;
    int nextScreen;
    byte dropType;
    int dropTimer;
    int score;
    SoundPlayer audio;
    byte[] ammoCounts;
    byte energy;
    boolean gameOver;
    boolean grounded;
    byte phase;
    boolean gameOver2;
    int labelX;
    byte dialogueStep;
    int[] enemyFrame;
    int[] enemyTimer;
    int[] fenceX;
    byte[] charAction;
    byte[] cellKinds;
    int[] charPosEnd;
    byte ammoType;
    long lastFrameMs;
    int extraLives;
    int ammo;
    Random random;
    int ammoLimit;
    int bossPhase;
    int bombCount;
    int activeItems;
    int baseY;
    byte aimDir;
    byte direction;
    int cameraX;
    long elapsed;
    boolean audioReady;
    int ammoReserve;
    int bgScrollX;
    int currentScore;
    int cursorY;
    byte currentLevel;
    GameMidlet midlet;
    private boolean started = false;

/**
 * Spends one bomb to reload ammoLimit from column 3 of the level's row. With no bombs left it
 * moves to screen 10, which offers more through a text message.
 */
void updateFreeze() {
    if (this.bombCount > 0) {
        if (this.musicMode == 1) {
            this.loadedOk = false;
            this.audio.play(3);
        }
        --this.bombCount;
        this.ammoLimit = levelSettings[this.currentLevel][3];
    } else {
        this.nextScreen = 10;
    }
}

/**
 * Fires at most once every 500 ms, and only while ammoLimit is above 0. The handled flag lets one
 * shot take effect on at most one target, in this priority: the extra pickup, then kind-0 objects,
 * then open crates, then the other object kinds.
 */
void updateEffects() {
    int n;
    int handled = 0;
    if (!(this.ammoLimit <= 0 || System.currentTimeMillis() - this.lastFrameMs < 500L)) {
        if (this.musicMode == 1) {
            this.loadedOk = false;
            this.audio.play(1);
        }
        // On level 7 a shot does not use up ammoLimit.
        if (this.currentLevel != 7) {
            --this.ammoLimit;
        }
        this.hitFlash = true;
        this.lastFrameMs = System.currentTimeMillis();
        // handled is still 0 here. The check keeps this block in the same form as the loops below.
        if (this.extraVisible && handled == 0 && this.isHittingBoss(this.bossType)) {
            switch (this.bossType) {
                case 0: {
                    this.activeItems += 5;
                    break;
                }
                case 1: {
                    this.bombCount += 2;
                    break;
                }
                case 2: {
                    ++this.bossPhase;
                }
            }
            this.extraVisible = false;
            handled = 1;
        }
        for (n = 0; n < 79; ++n) {
            if (!this.flags[n] || this.bulletStates[n] != 0 || this.actionState[n] == 4 || handled != 0 || !this.isHittingObject(n, this.bulletStates[n])) continue;
            // Damage per hit comes from column 2 of the current level's row.
            this.enemyHp[n] -= levelSettings[this.currentLevel][2];
            this.enemyXs[n] = 5;
            handled = 1;
            this.actionState[n] = 4;
        }
        n = 0;
        while (n < 25) {
            if (this.crateOpen[n] && this.charAction[n] != 4 && handled == 0 && this.isHittingEnemy(n, this.cellKinds[n])) {
                switch (this.cellKinds[n]) {
                    case 0: {
                        this.enemyFrame[n] = 6;
                        break;
                    }
                    case 1: {
                        this.enemyFrame[n] = 8;
                        break;
                    }
                    case 2: {
                        this.enemyFrame[n] = 4;
                    }
                }
                handled = 1;
                this.charAction[n] = 4;
            }
            ++n;
        }
        for (n = 0; n < 79; ++n) {
            if (!this.flags[n] || this.bulletStates[n] == 0 || this.actionState[n] == 4 || handled != 0 || !this.isHittingObject(n, this.bulletStates[n])) continue;
            switch (this.bulletStates[n]) {
                case 1: 
                case 2: 
                case 3: 
                case 5: {
                    this.enemyXs[n] = 6;
                    handled = 1;
                    this.actionState[n] = 4;
                    this.enemyHp[n] -= levelSettings[this.currentLevel][2];
                    break;
                }
                case 4: {
                    this.enemyXs[n] = 2;
                    handled = 1;
                    this.actionState[n] = 4;
                    this.enemyHp[n] -= levelSettings[this.currentLevel][2];
                }
            }
        }
        // endTime records when the last shot was used.
        if (this.ammoLimit == 0) {
            this.endTime = System.currentTimeMillis();
        }
    }
}

/**
 * Spends one bossPhase to knock out every active object and crate: hp goes to 0 and the state goes
 * to 4. Entries already in state 5 are skipped. With none left it moves to screen 10.
 */
void restartRound() {
    if (this.bossPhase > 0) {
        if (this.musicMode == 1) {
            this.loadedOk = false;
            this.audio.play(8);
        }
        --this.bossPhase;
        for (int n = 0; n < 79; ++n) {
            if (!this.flags[n] || this.actionState[n] == 5) continue;
            switch (this.bulletStates[n]) {
                case 0: {
                    this.enemyXs[n] = 5;
                    break;
                }
                case 1: 
                case 2: 
                case 3: 
                case 5: {
                    this.enemyXs[n] = 6;
                    break;
                }
                case 4: {
                    this.enemyXs[n] = 2;
                }
            }
            this.enemyHp[n] = 0;
            this.actionState[n] = 4;
        }
        for (int n = 0; n < 25; ++n) {
            if (!this.crateOpen[n] || this.charAction[n] == 5) continue;
            switch (this.cellKinds[n]) {
                case 0: {
                    this.enemyFrame[n] = 6;
                    break;
                }
                case 1: {
                    this.enemyFrame[n] = 8;
                    break;
                }
                case 2: {
                    this.enemyFrame[n] = 4;
                }
            }
            this.charAction[n] = 4;
        }
        this.bubblesOn = true;
        // Resets the 16 bubbles so that only the first one blinks. nextInt() % 176 lies between
        // -175 and 175, so the remainder cannot overflow when its sign is removed.
        for (int i = 0; i < 16; ++i) {
            if (i == 0) {
                this.blinking[i] = true;
            } else {
                this.blinking[i] = false;
            }
            this.blinkFrames[i] = 0;
            this.bubbleX[i] = this.abs(this.random.nextInt() % 176);
            this.bubbleY[i] = this.abs(this.random.nextInt() % 220);
        }
    } else {
        this.nextScreen = 10;
    }
}

/**
 * Integer power by repeated multiplication, so power(10, 3) is 1000. An exponent of 0 or below
 * returns 1, and large results wrap around.
 */
int power(int n, int n2) {
    int n3 = 1;
    for (int i = 0; i < n2; ++i) {
        n3 *= n;
    }
    return n3;
}

/**
 * A slot holding -1 counts as empty and is filled in place. Otherwise the whole buffer shifts left
 * by one, dropping index 0, and n is written at historyCount. Callers cap historyCount at 9, so
 * the buffer needs at least ten slots.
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
 * The -1 fill is what pushHistory reads as an empty slot.
 */
void clearHistory() {
    this.historyCount = 0;
    for (int n = 0; n < this.historyBuffer.length; ++n) {
        this.historyBuffer[n] = -1;
    }
}

/**
 * Clears the shared counters first, then sets up the screen chosen by screenState.
 */
void setScreen() {
    this.exitCode = 0;
    this.animTick = 0;
    this.historyCount = 0;
    this.difficulty = 0;
    this.dialogueStep = 0;
    this.hasSaved = false;
    this.actionPhase = false;
    switch (this.screenState) {
        case 0: {
            // The level is loaded before objects and enemies are reset. The player then starts at
            // x 88, which is half of the 176 width bound used elsewhere.
            this.loadLevel(this.buttonState);
            this.startLevel();
            this.resetObjects();
            this.resetEnemies();
            this.cameraX = 0;
            this.playerX = 88;
            this.playerY = 104;
            this.iconOffset = 0;
            this.elapsedTime = 0L;
            this.ammoReserve = 1;
            this.aimDir = 0;
            this.direction = 0;
            this.energy = 20;
            this.bubblesOn = false;
            this.extraVisible = false;
            for (int i = 0; i < 79; ++i) {
                this.alive[i] = false;
            }
            for (int i = 0; i < 25; ++i) {
                this.cellSettled[i] = false;
            }
            break;
        }
        case 1: {
            this.countdown = 9;
            this.extraLives = 4;
            this.lives = 4;
            this.ammo2 = 0;
            this.countdownActive = true;
            this.exitFlag = false;
            this.paused = false;
            this.initLayout();
            this.bonusTimer = 0;
            this.cursorY = 0;
            this.horizontalMove = true;
            this.canContinue = false;
            this.bgScrollX = 0;
            this.phase2 = 0;
            break;
        }
        case 2: {
            this.helpOpen = false;
            this.armed = false;
            this.aboutOpen = false;
            this.audioReady = false;
            this.phase2 = 0;
            this.clearHistory();
            break;
        }
        case 3: {
            // The label starts at x 176 and scrolls left. phase is 0, 1 or 2 and picks one of the
            // patterns in checkShotTiming.
            this.labelX = 176;
            this.baseY = 20;
            this.phase = (byte)this.abs(this.random.nextInt() % 3);
            this.ammoType = 0;
            this.bulletCount = 0;
            this.actionState2 = 0;
            // gameOver2 starts true and is cleared by any timing miss in checkShotTiming.
            this.gameOver2 = true;
            this.grounded = false;
            this.gameOver = false;
            this.moving = true;
            this.ammo = 10;
            this.bgScrollX = 0;
            this.bonus = 0;
            this.gemCount = 0;
            for (int i = 0; i < 5; ++i) {
                this.bounceOffsets[i] = 0;
            }
        }
    }
}

/**
 * -1 marks a key as consumed. The handlers act only on values above 0.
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

/**
 * Returns true only when both the send and the close succeed. If Connector.open throws, the
 * connection stays null and the method returns false. Throwable is caught, so any error raised by
 * the platform, including a refused permission, also ends up as false.
 */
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
 * handling below. Screens 14, 10, 12 and 13 read key 16 to send a text message to keyCodeA, and
 * key 17 to decline. Each key is set to -1 so it acts once.
 */
public void run() {
    while (this.nextScreen != 6) {
        this.frameStart = System.currentTimeMillis();
        this.repaint();
        this.serviceRepaints();
        ++this.frameCounter;
        if (this.nextScreen == 14) {
            if (this.keyStates[16] > 0) {
                this.keyStates[16] = -1;
                // On success, any resource that has run out is refilled before play resumes. On
                // failure, nextScreen stays 14, so the prompt remains open.
                if (this.sendSms(this.keyCodeA, new StringBuffer().append(this.codeContinue).append("goodluck").toString())) {
                    this.nextScreen = 5;
                    if (this.activeItems <= 0) {
                        this.activeItems = 10;
                    }
                    if (this.ammo == 0) {
                        this.ammo = 5;
                    }
                    if (this.extraLives == 0) {
                        this.extraLives = 2;
                    }
                    this.gameState = 2;
                    this.started = false;
                } else {
                    this.started = true;
                    this.gameState = 5;
                    this.gameState = 2;
                    this.actionFlag = 0;
                }
            }
            if (this.keyStates[17] > 0) {
                this.keyStates[17] = -1;
                this.started = true;
                this.nextScreen = 5;
                this.gameState = 2;
                this.actionFlag = 0;
            }
        }
        if (this.nextScreen == 10) {
            if (this.keyStates[16] > 0) {
                this.keyStates[16] = -1;
                if (this.sendSms(this.keyCodeA, new StringBuffer().append(this.codeExtraLives).append("goodluck").toString())) {
                    // A successful message gives three bombs when none are left, and otherwise
                    // sets bossPhase to 5. Play returns to screen 5 whether or not the send
                    // worked.
                    if (this.bombCount <= 0) {
                        this.bombCount = 3;
                        this.nextScreen = 5;
                    } else {
                        this.bossPhase = 5;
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
        if (this.nextScreen == 12) {
            if (this.keyStates[16] > 0) {
                this.keyStates[16] = -1;
                if (this.sendSms(this.keyCodeA, new StringBuffer().append(this.codeUnlock).append("goodluck").toString())) {
                    this.nextScreen = 5;
                    // buttonState picks which entry of unlocked becomes 1. A failed send goes back
                    // to screen 4.
                    this.unlocked[this.buttonState] = 1;
                } else {
                    this.nextScreen = 4;
                    this.gameState = 4;
                }
            }
            if (this.keyStates[17] > 0) {
                this.keyStates[17] = -1;
                this.nextScreen = 4;
                this.gameState = 4;
            }
        }
        if (this.nextScreen == 13) {
            if (this.keyStates[16] > 0) {
                this.keyStates[16] = -1;
                // The score message is sent without checking the result, and screen 3 follows
                // either way.
                this.sendSms(this.keyCodeA, new StringBuffer().append(this.codeSave).append(this.currentScore).append("i0i0").toString());
                this.nextScreen = 3;
            }
            if (this.keyStates[17] > 0) {
                this.keyStates[17] = -1;
                this.nextScreen = 3;
            }
        }
    }
    // Runs only after the loop ends. The record is saved before the midlet is destroyed.
    this.saveRecord();
    this.exitGame();
    System.gc();
    System.out.println("heheh");
    this.midlet.destroyApp(false);
}

/**
 * Writes one 38-byte record: bytes 0-19 hold the five high scores as four decimal digits each,
 * bytes 20-34 hold the fifteen ammoCounts, and bytes 35, 36 and 37 hold musicMode, dropType and
 * currentLevel. The store is opened without creating it, and record 1 is overwritten only if a
 * record already exists. Any failure is swallowed.
 */
void saveRecord() {
    byte[] data = new byte[38];
    try {
        RecordStore recordStore = RecordStore.openRecordStore("SuperSheriff2Record", false);
        if (recordStore.getNumRecords() > 0) {
            // each high score is stored as four decimal digits
            for (byte i = 0; i < 5; ++i) {
                // The split only holds for scores from 0 to 9999. For example, 2357 is stored as
                // 2, 3, 5, 7.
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
                data[20 + i] = this.ammoCounts[i];
            }
            data[35] = this.musicMode;
            data[36] = this.dropType;
            data[37] = this.currentLevel;
            // equipMode is only updated when the record was found, so a missing store leaves it as
            // it was.
            if (this.currentLevel <= 1) {
                this.equipMode = false;
            } else {
                this.equipMode = true;
            }
            recordStore.setRecord(1, data, 0, 38);
        }
        recordStore.closeRecordStore();
    }
    catch (Exception exception) {
    }
    System.gc();
}

/**
 * State 0 loops ammoType and bulletCount through 0 to 7, one step per call. In states 1 and 2,
 * animTick counts 0 to 6, so the counter advances once every seven calls. Once it passes its limit
 * (8 for ammoType, 9 for bulletCount), the state returns to 0 and lastInputTime is stamped.
 */
void updateAnimation() {
    switch (this.actionState2) {
        case 0: {
            ++this.ammoType;
            ++this.bulletCount;
            if (this.ammoType > 7) {
                this.ammoType = 0;
            }
            if (this.bulletCount > 7) {
                this.bulletCount = 0;
            }
            break;
        }
        case 1: {
            if (this.animTick == 6) {
                ++this.ammoType;
            }
            ++this.bulletCount;
            if (this.ammoType > 8) {
                this.ammoType = 0;
                this.animTick = 0;
                this.actionState2 = 0;
                this.lastInputTime = System.currentTimeMillis();
            }
            if (this.bulletCount > 7) {
                this.bulletCount = 0;
            }
            if (this.animTick < 6) {
                ++this.animTick;
                break;
            }
            this.animTick = 0;
            break;
        }
        case 2: {
            if (this.animTick == 6) {
                ++this.bulletCount;
            }
            if (this.bulletCount > 9) {
                this.bulletCount = 0;
                this.animTick = 0;
                this.actionState2 = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.loadedOk = false;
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
 * While audioReady is set, only key 1 is handled; it leaves that mode and clears the history.
 * Otherwise every key is recorded with pushHistory and passed to checkCodeA, and any move closes a
 * popup that is not armed or has already been confirmed.
 */
void handleLevelSelect() {
    if (!this.audioReady) {
        if (this.keyStates[6] > 0) {
            this.keyStates[6] = -1;
            this.loadedOk = false;
            this.audioReady = true;
        }
        if (this.keyStates[5] > 0 || this.keyStates[12] > 0) {
            this.keyStates[5] = -1;
            this.keyStates[12] = -1;
            this.pushHistory(5);
            this.checkCodeA();
            // actionFlag is the cursor over the 8 levels and wraps from 7 to 0. The decrement
            // below wraps from 0 back to 7.
            ++this.actionFlag;
            if (this.actionFlag == 8) {
                this.actionFlag = 0;
            }
            if (this.historyCount < 9) {
                ++this.historyCount;
            }
            if (this.helpOpen && !this.armed) {
                this.helpOpen = false;
                this.armed = false;
                this.aboutOpen = false;
            } else if (this.helpOpen && this.aboutOpen) {
                this.helpOpen = false;
                this.armed = false;
                this.aboutOpen = false;
            }
        }
        if (this.keyStates[2] > 0 || this.keyStates[8] > 0) {
            this.keyStates[2] = -1;
            this.keyStates[8] = -1;
            this.pushHistory(2);
            this.checkCodeA();
            // These keys jump between the groups 0-2, 3-4 and 5-7. Here 0-2 goes to 5, 3-4 goes to
            // 0, and 5-7 goes to 3. The next key uses the reverse mapping.
            if (this.actionFlag <= 2) {
                this.actionFlag = 5;
            } else if (this.actionFlag <= 4) {
                this.actionFlag = 0;
            } else if (this.actionFlag <= 7) {
                this.actionFlag = 3;
            }
            if (this.historyCount < 9) {
                ++this.historyCount;
            }
            if (this.helpOpen && !this.armed) {
                this.helpOpen = false;
                this.armed = false;
                this.aboutOpen = false;
            } else if (this.helpOpen && this.aboutOpen) {
                this.helpOpen = false;
                this.armed = false;
                this.aboutOpen = false;
            }
        }
        if (this.keyStates[3] > 0 || this.keyStates[14] > 0) {
            this.keyStates[3] = -1;
            this.keyStates[14] = -1;
            this.pushHistory(3);
            this.checkCodeA();
            if (this.actionFlag <= 2) {
                this.actionFlag = 3;
            } else if (this.actionFlag <= 4) {
                this.actionFlag = 5;
            } else if (this.actionFlag <= 7) {
                this.actionFlag = 0;
            }
            if (this.historyCount < 9) {
                ++this.historyCount;
            }
            if (this.helpOpen && !this.armed) {
                this.helpOpen = false;
                this.armed = false;
                this.aboutOpen = false;
            } else if (this.helpOpen && this.aboutOpen) {
                this.helpOpen = false;
                this.armed = false;
                this.aboutOpen = false;
            }
        }
        if (this.keyStates[4] > 0 || this.keyStates[10] > 0) {
            this.keyStates[4] = -1;
            this.keyStates[10] = -1;
            this.pushHistory(4);
            this.checkCodeA();
            --this.actionFlag;
            if (this.actionFlag == -1) {
                this.actionFlag = 7;
            }
            if (this.historyCount < 9) {
                ++this.historyCount;
            }
            if (this.helpOpen && !this.armed) {
                this.helpOpen = false;
                this.armed = false;
                this.aboutOpen = false;
            } else if (this.helpOpen && this.aboutOpen) {
                this.helpOpen = false;
                this.armed = false;
                this.aboutOpen = false;
            }
        }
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
        // column 4. The second pays and loads the level. Level 7 instead needs canBuy, and with
        // canBuy false a select press on it does nothing.
        if (this.keyStates[0] <= 0 && this.keyStates[11] <= 0 && this.keyStates[18] <= 0 || this.actionFlag == 7) {
            if (this.keyStates[1] > 0) {
                this.keyStates[1] = -1;
                // With nothing pending, key 1 leaves to gameState 6. Otherwise it cancels the
                // pending choice.
                if (this.phase2 == 0) {
                    this.keyStates[1] = -1;
                    this.gameState = 6;
                    this.actionFlag = 0;
                } else {
                    this.helpOpen = false;
                    this.armed = false;
                    this.aboutOpen = false;
                    this.phase2 = 0;
                }
            } else if ((this.keyStates[0] > 0 || this.keyStates[11] > 0 || this.keyStates[18] > 0) && this.actionFlag == 7 && this.canBuy) {
                // the last entry is not paid for with score
                this.keyStates[0] = -1;
                this.keyStates[18] = -1;
                this.keyStates[11] = -1;
                if (this.phase2 == 0) {
                    this.helpOpen = true;
                    this.armed = true;
                    ++this.phase2;
                } else {
                    this.aboutOpen = true;
                    this.currentLevel = this.actionFlag;
                    this.ammoLimit = levelSettings[this.currentLevel][3];
                    this.dropTimer = levelSettings[this.currentLevel][0];
                    this.elapsed = System.currentTimeMillis();
                    this.phase2 = 0;
                    // Only this path saves the record immediately.
                    this.saveRecord();
                }
            }
        } else {
            this.keyStates[0] = -1;
            this.keyStates[18] = -1;
            this.keyStates[11] = -1;
            if (this.phase2 == 0) {
                this.helpOpen = true;
                if (this.score >= levelSettings[this.actionFlag][4]) {
                    this.armed = true;
                    ++this.phase2;
                } else {
                    this.armed = false;
                    this.phase2 = 0;
                    this.elapsed = System.currentTimeMillis();
                }
            } else {
                this.aboutOpen = true;
                this.score -= levelSettings[this.actionFlag][4];
                this.currentLevel = this.actionFlag;
                this.ammoLimit = levelSettings[this.currentLevel][3];
                this.dropTimer = levelSettings[this.currentLevel][0];
                this.elapsed = System.currentTimeMillis();
                this.phase2 = 0;
            }
        }
        // An unarmed or finished popup closes by itself 2000 ms after elapsed.
        if (this.helpOpen && !this.armed && System.currentTimeMillis() - this.elapsed > 2000L) {
            this.helpOpen = false;
            this.armed = false;
            this.aboutOpen = false;
        } else if (this.helpOpen && this.aboutOpen && System.currentTimeMillis() - this.elapsed > 2000L) {
            this.helpOpen = false;
            this.armed = false;
            this.aboutOpen = false;
        }
    } else if (this.keyStates[1] > 0) {
        this.keyStates[1] = -1;
        this.audioReady = false;
        this.clearHistory();
    }
}

/**
 * Each pattern has three thresholds on labelX, checked in order. For example, in pattern 0 they
 * are reached at labelX 59, 14 and -21. While the label is past a threshold, actionState2 must be
 * 2 (or 1 in pattern 2) for progress to continue. Any other value clears gameOver2.
 */
void checkShotTiming() {
    switch (this.phase) {
        case 0: {
            if (59 - this.labelX >= 0 && !this.grounded) {
                if (this.actionState2 == 2) {
                    this.grounded = true;
                } else {
                    this.gameOver2 = false;
                }
            }
            if (31 - (this.labelX + 17) >= 0 && this.grounded) {
                if (this.actionState2 == 2) {
                    this.gameOver = true;
                } else {
                    this.gameOver2 = false;
                }
            }
            if (14 - (this.labelX + 35) >= 0 && this.gameOver) {
                if (this.actionState2 == 2) {
                    this.gameOver2 = true;
                } else {
                    this.gameOver2 = false;
                }
                this.moving = false;
            }
            break;
        }
        case 1: {
            if (59 - (this.labelX + 10) >= 0 && !this.grounded) {
                if (this.actionState2 == 2) {
                    this.grounded = true;
                } else {
                    this.gameOver2 = false;
                }
            }
            // In this pattern, movement stops at the second threshold (labelX -4) as well as at
            // the third.
            if (31 - (this.labelX + 10 + 25) >= 0 && this.grounded) {
                if (this.actionState2 == 2) {
                    this.gameOver = true;
                } else {
                    this.gameOver2 = false;
                }
                this.moving = false;
            }
            if (14 - (this.labelX + 10 + 50) >= 0 && this.gameOver) {
                if (this.actionState2 == 2) {
                    this.gameOver2 = true;
                } else {
                    this.gameOver2 = false;
                }
                this.moving = false;
            }
            break;
        }
        case 2: {
            if (54 - this.labelX >= 0 && !this.grounded) {
                if (this.actionState2 == 1) {
                    this.grounded = true;
                } else {
                    this.gameOver2 = false;
                }
            }
            if (46 - (this.labelX + 13) >= 0 && this.grounded) {
                if (this.actionState2 == 1) {
                    this.gameOver = true;
                } else {
                    this.gameOver2 = false;
                }
            }
            if (44 - (this.labelX + 26) >= 0 && this.gameOver) {
                if (this.actionState2 == 1) {
                    this.gameOver2 = true;
                } else {
                    this.gameOver2 = false;
                }
                this.moving = false;
            }
        }
    }
}

/**
 * Screen x is bulletYs minus cameraX. The left cutoff depends on the kind (-83, -41, -28 or -22),
 * and the right cutoff is always 176. enemyFlags flips on each crossing, so each crossing lowers
 * enemyStates once and only while it is above 0. Direction 0 counts left crossings and direction 1
 * counts right crossings.
 */
void updateOffscreenObjects() {
    for (int n = 0; n < 79; ++n) {
        switch (this.bulletStates[n]) {
            case 0: {
                if (this.bulletYs[n] - this.cameraX <= -83 && this.enemyStates[n] > 0 && this.direction == 0 && this.enemyFlags[n] == 1) {
                    --this.enemyStates[n];
                    this.enemyFlags[n] = 0;
                    break;
                }
                if (this.bulletYs[n] - this.cameraX < 176 || this.enemyStates[n] <= 0 || this.direction != 1 || this.enemyFlags[n] != 0) break;
                --this.enemyStates[n];
                this.enemyFlags[n] = 1;
                break;
            }
            case 1: 
            case 5: {
                if (this.bulletYs[n] - this.cameraX <= -41 && this.enemyStates[n] > 0 && this.direction == 0 && this.enemyFlags[n] == 1) {
                    --this.enemyStates[n];
                    this.enemyFlags[n] = 0;
                    break;
                }
                if (this.bulletYs[n] - this.cameraX < 176 || this.enemyStates[n] <= 0 || this.direction != 1 || this.enemyFlags[n] != 0) break;
                --this.enemyStates[n];
                this.enemyFlags[n] = 1;
                break;
            }
            case 2: 
            case 3: {
                if (this.bulletYs[n] - this.cameraX <= -28 && this.enemyStates[n] > 0 && this.direction == 0 && this.enemyFlags[n] == 1) {
                    --this.enemyStates[n];
                    this.enemyFlags[n] = 0;
                    break;
                }
                if (this.bulletYs[n] - this.cameraX < 176 || this.enemyStates[n] <= 0 || this.direction != 1 || this.enemyFlags[n] != 0) break;
                --this.enemyStates[n];
                this.enemyFlags[n] = 1;
                break;
            }
            case 4: {
                if (this.bulletYs[n] - this.cameraX <= -22 && this.enemyStates[n] > 0 && this.direction == 0 && this.enemyFlags[n] == 1) {
                    --this.enemyStates[n];
                    this.enemyFlags[n] = 0;
                    break;
                }
                if (this.bulletYs[n] - this.cameraX < 176 || this.enemyStates[n] <= 0 || this.direction != 1 || this.enemyFlags[n] != 0) break;
                --this.enemyStates[n];
                this.enemyFlags[n] = 1;
            }
        }
    }
}

}
