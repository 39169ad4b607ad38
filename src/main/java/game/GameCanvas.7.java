package game;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 游戏主画布
 */
class GameCanvas extends Canvas implements Runnable {
   private boolean started = false;
   int frameCounter;
   /** 当前菜单界面 */
   int fireDelay;
   /** 关于界面的计时器 */
   int animTimer2;
   /** 菜单选项索引 */
   byte actionFlag;
   /** 确认键是否被按下 */
   boolean isFullscreen;
   /** 返回键是否被按下 */
   boolean backPressed;
   /** 本局分数 */
   int currentScore;
   String saveKey;
   SoundPlayer audio;
   GameMIDlet midlet;
   Font backdrop;
   Font digitFont;
   boolean canFire;
   /** 是否已开始加载资源 */
   boolean hasSaved;
   boolean loadedOk;
   static final int[][] levelSettings = {
      {
         6, 900, 2, 12, 250
      },
      {
         4, 1200, 3, 6, 250
      },
      {
         6, 600, 2, 6, 350
      },
      {
         6, 900, 3, 6, 400
      },
      {
         6, 600, 5, 6, 500
      },
      {
         6, 600, 3, 6, 600
      },
      {
         7, 300, 4, 6, 700
      },
      {
         7, 300, 5, 12, 1
      },
   };
   int ammoLimit;
   /** 选中的地图 */
   byte currentLevel;
   /** 动画计时用 */
   long startTime;
   boolean gameStarted;
   /** 当前选中的武器索引 */
   byte buttonState;
   int dropTimer;
   int[] enemyFrame;
   boolean animating;
   /** 输入中的昵称字母 */
   byte[] frameData;
   /** 资源加载步骤 */
   int combo;
   byte mode;
   int activeItems;
   boolean equipMode;
   byte difficulty;
   int bossPhase;
   int cellCountX;
   /** 记录分数 */
   int[] highScores;
   /** 下一个界面 */
   int nextScreen;
   /** 已开放的最大地图索引 */
   byte dropType;
   boolean[] flags;
   int blinkTick;
   /** 音乐开关 */
   byte musicMode;
   byte gunSide;
   /** 记录的昵称，每条3个字符 */
   byte[] ammoCounts;
   Sprite[] sprites;
   byte[] keyStates;
   /** 昵称光标位置 */
   byte nameCursor;
   boolean entryDone;
   int bombCount;
   boolean canContinue;
   int historyCount;
   int levelProgress;

   /** 绘制菜单界面并处理菜单输入 */
   void drawScreen(Graphics g) {
      // Key states must be refreshed before any screen reads keyStates below. A value above zero
      // means pressed, and -1 marks a press as already used.
      this.updateKeys();
      this.sprites[0].paint(g, 0, 0, 20);
      switch(this.fireDelay) {
      case 0:
         this.backdrop.drawEntry(g, 2, -2, 7, 36);
         // Each direction accepts either of two key indices. The first pair found pressed wins,
         // and both keys of that pair are set to -1 so a held key moves the cursor only once.
         if (this.keyStates[2] <= 0 && this.keyStates[8] <= 0) {
            if (this.keyStates[3] <= 0 && this.keyStates[14] <= 0) {
               if (this.keyStates[4] <= 0 && this.keyStates[10] <= 0) {
                  if (this.keyStates[5] <= 0 && this.keyStates[12] <= 0) {
                     if (this.keyStates[16] > 0) {
                        this.keyStates[16] = -1;
                        this.pushHistory(16);
                        this.updateMode();
                        // historyCount stops at 9 however many keys are pressed.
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
               // The cursor wraps over the six menu rows, 0..5, matching the six frames drawn
               // below.
               ++this.actionFlag;
               if (this.actionFlag > 5) {
                  this.actionFlag = 0;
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
            // Moving up from row 0 wraps to row 5.
            --this.actionFlag;
            if (this.actionFlag < 0) {
               this.actionFlag = 5;
            }

            if (this.historyCount < 9) {
               ++this.historyCount;
            }
         }

         for(byte row = 0; row < 6; ++row) {
            this.sprites[3].paintFrame(g, 64, 73 + 20 * row, row, 20);
         }

         // Only the highlighted row reacts, and only on a frame where confirm was seen.
         switch(this.actionFlag) {
         case 0:
            if (this.isFullscreen) {
               this.fireDelay = 7;
               this.gunSide = 0;
            }
            break;
         case 1:
            if (this.isFullscreen) {
               this.fireDelay = 1;
               this.startTime = System.currentTimeMillis();
               this.animTimer2 = 1;
            }
            break;
         case 2:
            if (this.isFullscreen) {
               this.fireDelay = 2;
            }
            break;
         case 3:
            if (this.isFullscreen) {
               this.fireDelay = 3;
               this.actionFlag = 0;
            }
            break;
         case 4:
            if (this.isFullscreen) {
               this.fireDelay = 4;
               this.startTime = System.currentTimeMillis();
               this.animTimer2 = 1;
            }
            break;
         case 5:
            if (this.isFullscreen) {
               this.midlet.destroyApp(false);
            }
         }

         // Arrows sit on either side of the highlighted label, centred on x = 88, half of the
         // 176-pixel width. For example, a label of 6 characters at charWidth 8 has a half-width
         // of 24, so the left arrow lands at x = 24 and the right one at x = 121.
         this.sprites[1].paintFrame(g, 88 - this.digitFont.entryLength(this.actionFlag) * this.digitFont.charWidth / 2 - 40, 73 + 20 * this.actionFlag, 1, 20);
         this.sprites[1].paintFrame(g, 88 + this.digitFont.entryLength(this.actionFlag) * this.digitFont.charWidth / 2 + 9, 73 + 20 * this.actionFlag, 0, 20);
         break;
      case 1:
         this.nextScreen = 7;
         this.actionFlag = 0;
         break;
      case 2:
         this.backdrop.drawEntry(g, -2, -2, 8, 40);

         for(byte rank = 0; rank < 5; ++rank) {
            // Rank 0 is drawn lowest, at y = 170, and rank 4 highest, so the table is kept in
            // ascending order with the best score at index 4.
            this.digitFont.drawNumber(g, 120, 160 - 20 * rank + 10, this.highScores[rank]);
         }

         for(byte rank = 0; rank < 5; ++rank) {
            // Names are stored as 3 bytes per rank, as 'a' plus a letter index. Subtracting 97
            // turns them back into sprite frames 0..25.
            this.sprites[2].paintChar(g, 40, 160 - 20 * rank, this.ammoCounts[rank * 3] - 97);
            this.sprites[2].paintChar(g, 50, 160 - 20 * rank, this.ammoCounts[rank * 3 + 1] - 97);
            this.sprites[2].paintChar(g, 60, 160 - 20 * rank, this.ammoCounts[rank * 3 + 2] - 97);
         }

         if (this.backPressed) {
            this.fireDelay = 0;
            this.actionFlag = 0;
         }
         break;
      case 3:
         g.setColor(6697728);
         g.drawString("返回", 150, 190, 0);
         if (this.actionFlag == 0) {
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

         if (this.isFullscreen && this.actionFlag == 0) {
            // 1 - musicMode flips the setting between 0 and 1.
            this.musicMode = (byte)(1 - this.musicMode);
         } else if (this.backPressed) {
            this.fireDelay = 0;
            this.actionFlag = 0;
         }
         break;
      case 4:
         this.backdrop.drawEntry(g, -2, -2, 8, 40);
         // animTimer2 advances by 3 at most once per 50 ms, whatever the frame rate.
         if (System.currentTimeMillis() - this.startTime > 50L) {
            this.animTimer2 += 3;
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
            this.fireDelay = 0;
            this.actionFlag = 0;
         }
         break;
      case 5:
         // blinkTick is also incremented at the end of this case, so it advances by 2 per frame.
         ++this.blinkTick;
         this.digitFont.drawEntry(g, 0, 75, 210, 18);
         this.digitFont.drawEntry(g, 0, 95, 211, 18);
         this.digitFont.drawEntry(g, 2, -2, 7, 36);
         if (this.keyStates[14] <= 0 && this.keyStates[3] <= 0) {
            if (this.keyStates[8] <= 0 && this.keyStates[2] <= 0) {
               if (this.isFullscreen) {
                  this.isFullscreen = false;
                  // Confirm moves the cursor through the three letters. The entry is saved only
                  // when confirm is pressed on the third letter.
                  if (this.nameCursor >= 2) {
                     byte slot = 0;
                     int unusedIndex = 0;

                     byte rank;
                     // This keeps the highest rank whose score is at or below the new score.
                     // Because the table is ascending, that rank is where the new score belongs.
                     for(rank = 0; rank < 5; ++rank) {
                        if (this.currentScore >= this.highScores[rank]) {
                           slot = rank;
                        }
                     }

                     if (slot > 0) {
                        // Entries below the insertion slot shift down one place, and the old entry
                        // 0 is dropped. For example, with scores {10,20,30,40,50} and a new score
                        // of 35, the slot is 2 and the table becomes {20,30,35,40,50}.
                        for(rank = 0; rank < slot; ++rank) {
                           this.highScores[rank] = this.highScores[rank + 1];
                           this.ammoCounts[rank * 3] = this.ammoCounts[rank * 3 + 3];
                           this.ammoCounts[rank * 3 + 1] = this.ammoCounts[rank * 3 + 4];
                           this.ammoCounts[rank * 3 + 2] = this.ammoCounts[rank * 3 + 5];
                        }
                     }

                     this.highScores[slot] = this.currentScore;
                     // The letter indices 0..25 are stored as the characters 'a'..'z', the same
                     // encoding that the high-score screen reads back.
                     this.ammoCounts[slot * 3] = (byte)(97 + this.frameData[0]);
                     this.ammoCounts[slot * 3 + 1] = (byte)(97 + this.frameData[1]);
                     this.ammoCounts[slot * 3 + 2] = (byte)(97 + this.frameData[2]);
                     this.fireDelay = 2;
                     this.saveRecord();
                     this.entryDone = false;
                  } else {
                     ++this.nameCursor;
                  }
               }
            } else {
               this.keyStates[8] = -1;
               this.keyStates[2] = -1;
               // Letters wrap in both directions within 0..25.
               --this.frameData[this.nameCursor];
               if (this.frameData[this.nameCursor] < 0) {
                  this.frameData[this.nameCursor] = 25;
               }
            }
         } else {
            this.keyStates[14] = -1;
            this.keyStates[3] = -1;
            ++this.frameData[this.nameCursor];
            if (this.frameData[this.nameCursor] > 25) {
               this.frameData[this.nameCursor] = 0;
            }
         }

         // 光标所在的字母闪烁
         if (this.nameCursor == 0) {
            // With two ticks per frame, the current letter shows for about half of every five
            // frames.
            if (this.blinkTick % 10 < 5) {
               this.sprites[2].paintChar(g, 65, 130, this.frameData[0]);
            }
         } else if (this.nameCursor == 1) {
            this.sprites[2].paintChar(g, 65, 130, this.frameData[0]);
            if (this.blinkTick % 10 < 5) {
               this.sprites[2].paintChar(g, 79, 130, this.frameData[1]);
            }
         } else {
            this.sprites[2].paintChar(g, 65, 130, this.frameData[0]);
            this.sprites[2].paintChar(g, 79, 130, this.frameData[1]);
            if (this.blinkTick % 10 < 5) {
               this.sprites[2].paintChar(g, 93, 130, this.frameData[2]);
            }
         }

         ++this.blinkTick;
         break;
      case 6:
         if (this.hasSaved) {
            // Loading is split across frames by combo, so the progress bar and message are painted
            // between the heavy steps.
            if (this.combo == 0) {
               g.setClip(0, 0, 176, 220);
               this.sprites[0].paint(g, 0, 0, 20);
               ++this.combo;
            } else if (this.combo == 1) {
               if (!this.saveKey.equals(GameMIDlet.resourceKey)) {
                  // The old font is released and garbage-collected before the new one is built, so
                  // both never have to be in memory at once.
                  this.backdrop = null;
                  System.gc();
                  this.backdrop = new Font(176, 220, 2, 1, "/level/trad.txt");
                  g.setColor(16711680);
                  g.drawString("读入中......", 90, 100, 33);
                  // The progress bar is filled to 77 of its 156 pixels after the first font and to
                  // 154 after the second.
                  this.drawFilledRect(g, 10, 114, 156, 10, 77);
               }

               ++this.combo;
            } else if (this.combo == 2) {
               if (!this.saveKey.equals(GameMIDlet.resourceKey)) {
                  this.digitFont = null;
                  System.gc();
                  g.setColor(16711680);
                  g.drawString("读入中......", 90, 100, 33);
                  this.digitFont = new Font(176, 220, 1, 1, "/level/trad.txt");
                  this.drawFilledRect(g, 10, 114, 156, 10, 154);
               }

               ++this.combo;
            } else {
               // canFire decides whether loading leads to screen 3 or back to the main menu. All
               // loading state is reset so the next visit starts again at step 0.
               if (this.canFire) {
                  this.nextScreen = 3;
               } else {
                  this.fireDelay = 0;
               }

               this.actionFlag = 2;
               this.animating = false;
               this.combo = 0;
               this.hasSaved = false;
            }
         } else {
            if (!this.animating) {
            }

            this.hasSaved = true;
            this.combo = 0;
            if (!this.animating && this.backPressed) {
               this.fireDelay = 3;
               this.actionFlag = 0;
               this.animating = false;
            }
         }
         break;
      case 7:
         this.backdrop.drawEntry(g, -2, -2, 8, 40);
         this.backdrop.drawEntry(g, 2, -2, 7, 36);
         g.setClip(0, 0, 176, 220);
         g.setClip(0, 0, 176, 220);
         if (this.mode == 0) {
            // Portraits are loaded only when missing. They are released again when leaving this
            // screen by the back key.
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

         // gunSide selects which of the two characters is shown. Its portrait, its label and the
         // weapon-info prompt all follow it.
         if (this.gunSide == 0) {
            this.sprites[5].paintAt(g, 38, 80);
            if (!this.equipMode) {
               this.backdrop.drawEntry(g, 20, 147, 20, 24);
            }

            this.digitFont.drawEntry(g, 0, 54, 13, 18);
         } else {
            this.sprites[4].paint(g, 51, 74, 20);
            if (this.mode == 1) {
               this.sprites[47].paint(g, 74, 111, 20);
            }

            if (!this.equipMode) {
               this.backdrop.drawEntry(g, 20, 147, 19, 24);
            }

            this.digitFont.drawEntry(g, 0, 54, 14, 18);
         }

         if (this.equipMode) {
            switch(this.buttonState) {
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

         this.sprites[1].paintFrame(g, 15, 138, 0, 20);
         this.sprites[1].paintFrame(g, 131, 82, 1, 20);
         g.setClip(0, 0, 176, 220);
         g.setColor(6697728);
         g.drawString("4上一个", 29, 157, 0);
         g.drawString("6下一个", 108, 101, 0);
         g.drawString("0武器信息", 91, 193, 0);
         g.drawString("武器：", 125, 120, 0);
         if (this.isFullscreen) {
            if (this.gunSide == 0) {
               if (!this.equipMode) {
                  // Unless equipMode is set, the character fixes the row of levelSettings to use:
                  // row 1 for side 0 and row 0 for the other side. buttonState must stay within
                  // 0..7 because it indexes that table.
                  this.buttonState = 1;
               }

               this.bombCount = 8;
               this.activeItems = 25;
            } else {
               if (!this.equipMode) {
                  this.buttonState = 0;
               }

               this.bombCount = 10;
               this.activeItems = 30;
            }

            // Column 3 of the chosen row gives ammoLimit and column 0 gives dropTimer.
            this.ammoLimit = levelSettings[this.buttonState][3];
            this.dropTimer = levelSettings[this.buttonState][0];
            this.fireDelay = 9;
            this.actionFlag = 0;
         }

         if (this.backPressed) {
            this.fireDelay = 0;
            this.actionFlag = 0;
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

         // Either horizontal direction swaps between the two characters, since there are only two.
         if (this.keyStates[4] > 0 || this.keyStates[10] > 0 || this.keyStates[5] > 0 || this.keyStates[12] > 0) {
            this.clearKeyEvents();
            this.gunSide = (byte)(1 - this.gunSide);
         }

         if (this.keyStates[6] > 0) {
            // Clearing loadedOk lets the map screen start its music again after the info screen.
            this.loadedOk = false;
            this.keyStates[6] = -1;
            this.fireDelay = 8;
         }
         break;
      case 8: {
         int barCount = 0;
         g.setClip(0, 0, 176, 220);
         this.sprites[0].paint(g, 0, 0, 20);
         g.setColor(6697728);
         g.drawString("返回", 142, 186, 0);
         g.setClip(0, 0, 176, 220);

         for(int line = 0; line < 4; ++line) {
            // The four stat labels sit 30 pixels apart, at y = 85, 115, 145 and 175. The bar rows
            // at 97, 127 and 157 line up with the first three.
            this.backdrop.drawEntry(g, 10, 85 + line * 30, 37 + line, 18);
         }

         if (!this.equipMode) {
            if (this.gunSide == 0) {
               this.buttonState = 1;
            } else {
               this.buttonState = 0;
            }
         }

         switch(this.buttonState) {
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
         // row uses column 0 and the third uses column 2 of levelSettings. The middle row uses the
         // per-weapon barCount set above.
         for(byte bar = 0; bar < levelSettings[this.buttonState][0]; ++bar) {
            this.sprites[6].paint(g, bar * 10 - levelSettings[this.buttonState][0] * 3, 97, 18);
         }

         for(byte bar = 0; bar < barCount; ++bar) {
            this.sprites[6].paint(g, bar * 10 - barCount * 3, 127, 18);
         }

         for(byte bar = 0; bar < levelSettings[this.buttonState][2]; ++bar) {
            this.sprites[6].paint(g, bar * 10 - levelSettings[this.buttonState][2] * 3, 157, 18);
         }

         // Column 3 of the row is also shown as a number, the same value copied to ammoLimit.
         this.backdrop.drawNumberAnchored(g, 0, 187, levelSettings[this.buttonState][3], 18);
         if (this.backPressed) {
            this.fireDelay = 7;
         }
         break;
      }
      case 9:
         if (this.sprites[48] == null) {
            this.sprites[48] = new Sprite("/gfx/map.png", 1, 1, true);
         }

         if (this.sprites[46] == null) {
            this.sprites[46] = new Sprite("/gfx/shop_guns.png", 2, 8, true);
         }
         g.setClip(0, 0, 176, 220);
         this.sprites[48].paint(g, 0, 0, 20);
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
         if (this.actionFlag == 0) {
            this.sprites[46].paintFrame(g, 10, 75, 0, 20);
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("黄   石", 64, 29, 0);
         } else {
            this.sprites[46].paintFrame(g, 10, 75, 1, 20);
         }

         if (this.actionFlag == 1) {
            this.sprites[46].paintFrame(g, 140, 85, 0, 20);
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("糖湖城", 64, 29, 0);
         } else {
            this.sprites[46].paintFrame(g, 140, 85, 1, 20);
         }

         if (this.actionFlag == 2) {
            this.sprites[46].paintFrame(g, 95, 75, 0, 20);
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("银田营", 64, 29, 0);
         } else {
            this.sprites[46].paintFrame(g, 95, 75, 1, 20);
         }

         if (this.actionFlag == 3) {
            this.sprites[46].paintFrame(g, 80, 125, 0, 20);
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("野马城", 64, 29, 0);
         } else {
            this.sprites[46].paintFrame(g, 80, 125, 1, 20);
         }

         // Only maps with an index no greater than dropType can be chosen. The confirm check below
         // applies the same test.
         if (this.actionFlag <= this.dropType) {
            g.setClip(0, 0, 176, 220);
            g.setColor(6697728);
            g.drawString("可  用", 64, 156, 0);
         } else {
            g.setColor(6697728);
            g.setClip(0, 0, 176, 220);
            g.drawString("不可用", 64, 156, 0);
         }

         // The map cursor wraps over the four maps, 0..3.
         if (this.keyStates[5] > 0 || this.keyStates[12] > 0) {
            this.keyStates[5] = -1;
            this.keyStates[12] = -1;
            ++this.actionFlag;
            if (this.actionFlag > 3) {
               this.actionFlag = 0;
            }
         }

         if (this.keyStates[4] > 0 || this.keyStates[10] > 0) {
            this.keyStates[4] = -1;
            this.keyStates[10] = -1;
            --this.actionFlag;
            if (this.actionFlag < 0) {
               this.actionFlag = 3;
            }
         }

         // loadedOk makes the map music start once per visit instead of every frame. It is cleared
         // whenever confirm or back plays a sound.
         if (this.musicMode == 1 && !this.loadedOk) {
            this.loadedOk = true;
            this.audio.play(4);
         }

         if (this.backPressed) {
            // The map graphics are released on both exits from this screen.
            if (this.sprites[48] != null) {
               this.sprites[48] = null;
            }

            if (this.sprites[46] != null) {
               this.sprites[46] = null;
            }

            this.fireDelay = 7;
            this.actionFlag = 0;
            if (this.musicMode == 1) {
               this.audio.stop(4);
               this.audio.play(3);
            }
         }

         if (this.isFullscreen && this.actionFlag <= this.dropType) {
            if (this.gameStarted) {
               this.gameStarted = false;
            }

            // The cursor becomes the chosen level before it is reset to 0 below.
            this.currentLevel = this.actionFlag;
            if (this.sprites[48] != null) {
               this.sprites[48] = null;
            }

            if (this.sprites[46] != null) {
               this.sprites[46] = null;
            }

            this.nextScreen = 2;
            this.fireDelay = 0;
            this.combo = 0;
            this.actionFlag = 0;
            if (this.musicMode == 1) {
               this.audio.stop(4);
               this.audio.play(1);
            }
         }
         break;
      default:
         break;
      }

      // A confirm or back is kept for only one frame and then rebuilt from the keys below.
      this.isFullscreen = false;
      this.backPressed = false;
      // Confirm is checked before back, so if both are pressed in the same frame only confirm
      // takes effect.
      if (this.keyStates[0] <= 0 && this.keyStates[11] <= 0 && this.keyStates[18] <= 0) {
         if (this.keyStates[1] > 0) {
            this.keyStates[1] = -1;
            if (this.musicMode == 1) {
               this.loadedOk = false;
               this.audio.play(3);
            }

            this.backPressed = true;
            // A back press also clears the key history.
            this.clearHistory();
         }
      } else {
         this.keyStates[0] = -1;
         this.keyStates[11] = -1;
         this.keyStates[18] = -1;
         if (this.musicMode == 1) {
            this.loadedOk = false;
            this.audio.play(1);
         }

         this.isFullscreen = true;
      }

   }
}
