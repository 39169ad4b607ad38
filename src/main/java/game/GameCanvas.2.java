package game;

import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

// This file is one part of the GameCanvas class. It covers level loading, saved records,
// and the screen drawing in paint. The members it uses from other parts are:
//   int power(int a, int b)
//   void clearHistory()
//   void drawScreen(Graphics graphics)
//   void renderFrame(Graphics graphics)
class GameCanvas extends Canvas implements Runnable {
	byte actionFlag;
	boolean hasSave;
	boolean canFire;
	int blinkTick;
	int fireDelay;
	long startTime;
	byte nameCursor;
	byte currentLevel;
	byte musicMode;
	byte spare;
	byte ammoType;
	byte bulletCount;
	byte screenState;
	byte[] frameData;
	int nextScreen;
	int gameState;
	int gemCount;
	boolean equipMode;
	boolean canContinue;
	Sound sound;
	SoundPlayer audio;
	boolean loadedOk;
	int animTimer2;
	int bgScrollX;
	int frameCounter;
	int combo;
	int bonus;
	Sprite zi2Sprite;
	Sprite zi3Sprite;
	Sprite zi4Sprite;
	Sprite overlaySprite;
	Sprite bannerSprite;
	Sprite[] sprites;
	byte[] keyStates;
	Font fontA;
	Font fontB;
	private boolean started = false;
	int[] highScores;
	byte[] ammoCounts;
	byte[] cellLevels;
	byte[] cellKinds;
	int[] cellOffsets;
	int[] cellXs;
	int[] charPosEnd;
	int cellCountX;
	byte[] bulletStates;
	int[] bulletYs;
	int[] altPositions;
	int[] bulletXs;
	byte[] enemyStates;
	int[] enemyTimer;
	byte difficulty;
	long frameStart;
	long lastFrameTime;
	boolean[] flags;
	boolean isActive;

	/**
	 * Parses one level file into the bullet and cell tables. The file is read as exactly 104 rows
	 * of 19 bytes each, line ending included, so every line must keep that width.
	 */
	void loadLevel(byte levelNo) {
		int[][] grid = new int[104][19];
		// If the resource is absent, getResourceAsStream returns null and the first read throws;
		// only IOException is caught below.
		InputStream in = this.getClass().getResourceAsStream(
				new StringBuffer().append("/level/level").append(levelNo).append(".txt").toString());
		int x;
		for (int y = 0; y < 104; ++y) {
			for (x = 0; x < 19; ++x) {
				try {
					// At end of file read returns -1, which the field scans below never treat as a
					// space.
					grid[y][x] = in.read();
				} catch (IOException ignored) {
				}
			}
		}
		try {
			in.close();
		} catch (IOException ignored) {
		}
		// The parsers below add into these arrays with +=, so every slot must start at zero for
		// each load.
		for (x = 0; x < 79; ++x) {
			bulletStates[x] = 0;
			bulletYs[x] = 0;
			altPositions[x] = 0;
			bulletXs[x] = 0;
		}
		for (x = 0; x < 25; ++x) {
			cellKinds[x] = 0;
			cellXs[x] = 0;
			charPosEnd[x] = 0;
			cellOffsets[x] = 0;
		}
		// Rows 0-78: a type code, then space separated decimal numbers starting at column 4.
		for (x = 0; x < 79; ++x) {
			int str = 4;
			// Codes not listed here, and a 'B' row whose second column is neither 'I' nor 'O',
			// keep state 0 from the reset above.
			switch (grid[x][0]) {
			case 65:
				bulletStates[x] = 1;
				break;
			case 66:
				if (grid[x][1] == 73) {
					bulletStates[x] = 0;
				}
				else if (grid[x][1] == 79) {
					bulletStates[x] = 5;
				}
				break;
			case 72:
				bulletStates[x] = 3;
				break;
			case 76:
				bulletStates[x] = 4;
				break;
			case 83:
				bulletStates[x] = 2;
			}
			// Each field ends at a space. A row with no space within its 19 columns runs past the
			// row end and throws.
			while (grid[x][str] != 32) {
				++str;
			}

			// Digits are summed right to left by place value. "307" in columns 4-6 with a space at
			// 7 gives 7*1 + 0*10 + 3*100 = 307.
			for (int p = str - 1; p > 3; --p) {
				bulletYs[x] += (grid[x][p] - 48) * power(10, str - 1 - p);
			}

			int firstEnd = str;
			++str;

			while (grid[x][str] != 32) {
				++str;
			}

			for (int p = str - 1; p > firstEnd; --p) {
				altPositions[x] += (grid[x][p] - 48) * power(10, str - 1 - p) + 5;
			}

			++str;
			// This field is one sign character and then a single digit. "-3" gives -3; any other
			// leading character gives the digit as positive.
			if (grid[x][str] == 45) {
				bulletXs[x] = 0 - (grid[x][str + 1] - 48);
			}
			else {
				bulletXs[x] = (grid[x][str + 1] - 48);
			}

			++str;

			while (grid[x][str] != 32) {
				++str;
			}

			// The last field is a single digit, read from just after the next space.
			enemyStates[x] = (byte) ((grid[x][str + 1]) - 48);
		}

		// Rows 79-103 use the same layout with their own type codes; x is 79 here.
		for (; x < 104; ++x) {
			int charCount = 4;
			switch (grid[x][0]) {
			case 68:
				// Rows 79-103 fill slots 0-24 of the cell arrays.
				cellKinds[x - 79] = 0;
				break;
			case 71:
				cellKinds[x - 79] = 2;
				break;
			case 86:
				cellKinds[x - 79] = 1;
			}

			while (grid[x][charCount] != 32) {
				++charCount;
			}

			for (int p = charCount - 1; p > 3; --p) {
				cellXs[x - 79] += (grid[x][p] - 48) * power(10, charCount - 1 - p);
			}

			int firstEnd = charCount;
			++charCount;

			while (grid[x][charCount] != 32) {
				++charCount;
			}

			for (int p = charCount - 1; p > firstEnd; --p) {
				charPosEnd[x - 79] += (grid[x][p] - 48) * power(10, charCount - 1 - p) + 5;
			}

			++charCount;
			if (grid[x][charCount] == 45) {
				cellOffsets[x - 79] = 0 - (grid[x][charCount + 1] - 48);
			}
			else {
				cellOffsets[x - 79] = (grid[x][charCount + 1] - 48);
			}

			++charCount;

			while (grid[x][charCount] != 32) {
				++charCount;
			}

			cellLevels[x - 79] = (byte) ((grid[x][charCount + 1]) - 48);
		}

	}

	/**
	 * Loads high scores, ammo counts and settings from record 1. Defaults are set first, so they
	 * stay in effect when the store is empty or any step throws.
	 */
	void loadRecords() {
		try {
			byte[] data = new byte[38];
			byte index;
			for (index = 0; index < 5; ++index) {
				this.highScores[index] = 50 * (index + 1);
			}

			for (index = 0; index < 15; ++index) {
				this.ammoCounts[index] = 120;
			}

			RecordStore store;
			if ((store = RecordStore.openRecordStore("SuperSheriff2Record", true)).getNumRecords() > 0) {
				// Record layout, 38 bytes: 0-19 hold five scores, 20-34 fifteen ammo counts, 35
				// music mode, 36 spare, 37 current level.
				store.getRecord(1, data, 0);
				// Each score is stored as four decimal digits.
				for (index = 0; index < 5; ++index) {
					// The digits 0, 2, 5, 0 give 250.
					this.highScores[index] = data[index * 4] * 1000 + data[index * 4 + 1] * 100
							+ data[index * 4 + 2] * 10 + data[index * 4 + 3];
				}

				for (index = 0; index < 15; ++index) {
					this.ammoCounts[index] = data[20 + index];
				}

				this.musicMode = data[35];
				this.spare = data[36];
				this.currentLevel = data[37];
				// Levels above 1 turn equip mode on.
				if (this.currentLevel <= 1) {
					this.equipMode = false;
				}
				else {
					this.equipMode = true;
				}
			}
			else {
				// On first run a zero-filled record is written so that record 1 exists afterwards.
				// The in-memory defaults are kept for this run.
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
	 * change nextScreen or combo, so loading and release steps are spread over successive frames.
	 */
	public void paint(Graphics g) {
		// Guards against re-entry while an earlier paint is still running.
		if (this.isActive) {
			return;
		}

		this.isActive = true;

		switch (nextScreen) {
		case 0:
			g.setClip(0, 0, 176, 220);
			g.setColor(16777215);
			g.fillRect(0, 0, 176, 220);
			if (System.currentTimeMillis() - this.lastFrameTime >= 2L) {
				nextScreen = 1;
				this.combo = 0;
			}
			break;
		case 1:
			// combo counts loading steps, one per paint, which bounds the work done in a single
			// frame. After step 4 the menu, screen 4, takes over.
			if (this.combo == 0) {
				this.combo = 1;
				if (this.sprites[0] == null) {
					this.sprites[0] = new Sprite("/gfx/menuscreen_bg.png", 1, 1, true);
				}

				System.gc();
			}
			else if (this.combo == 1) {
				g.setClip(0, 0, 176, 220);
				// Anchor 20 is TOP|LEFT.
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
				++this.combo;
			}
			else if (this.combo == 2) {
				++this.combo;
			}
			else if (this.combo == 3) {
				this.fontB = new Font(176, 220, 2, 1, "/level/mini_trad.txt");
				++this.combo;
			}
			else if (this.combo == 4) {
				this.fontA = new Font(176, 220, 1, 1, "/level/mini_trad.txt");
				++this.combo;
			}
			else {
				this.combo = 0;
				nextScreen = 4;
				this.fireDelay = 6;
			}
			break;
		case 2:
			// Releases sprites on one frame and runs a collection. The next frame switches to
			// screen 5 with gameState 0. sprites[0] is drawn on both frames, so it must still be
			// loaded.
			if (this.combo == 0) {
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
				this.combo = 1;
			}
			else {
				nextScreen = 5;
				this.gameState = 0;
			}

			this.sprites[0].draw(g, 0, 0, 20);
			break;
		case 3:
			// Frees the in-game sprites and the sound on one frame. The next frame reloads the
			// menu assets and returns to screen 4.
			if (this.combo == 0) {
				if (this.sprites[32] != null) {
					this.sprites[32] = null;
				}

				if (this.sprites[33] != null) {
					this.sprites[33] = null;
				}

				if (this.sprites[48] != null) {
					this.sprites[48] = null;
				}

				if (this.sound != null) {
					this.sound = null;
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

				++this.combo;
				System.gc();
			}
			else {
				nextScreen = 4;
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

				// With a save present, the name cursor, blink counter and the first three
				// frameData entries are reset before the menu opens.
				if (this.hasSave) {
					this.fireDelay = 5;
					this.nameCursor = 0;
					this.blinkTick = 0;

					for (int k = 0; k < 3; ++k) {
						this.frameData[k] = 0;
					}
				}
				else {
					this.fireDelay = 0;
				}

				this.clearHistory();
				this.actionFlag = 0;
			}
			break;
		case 4:
			this.drawScreen(g);
			break;
		case 5:
			this.renderFrame(g);
			break;
		case 6:
		case 8:
		case 9:
		case 11:
		default:
			break;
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

			// loadedOk makes the intro music start only once while music mode is 1.
			if (this.musicMode == 1) {
				if (!this.loadedOk) {
					this.loadedOk = true;
					this.audio.play(0);
				}
			}

			g.setClip(0, 0, 176, 220);
			this.sprites[0].draw(g, 0, 0, 20);
			g.setClip(0, 0, 176, 220);
			g.setColor(0, 0, 0);
			g.fillRect(0, 45, 176, 220);
			g.setColor(16777215);
			g.drawLine(0, 132, 176, 132);
			g.drawLine(0, 193, 176, 193);
			// Three background layers scrolling at different speeds.
			g.setClip(0, 133, 176, 60);
			this.sprites[37].draw(g, this.bgScrollX, 138, 20);
			this.sprites[37].draw(g, 176 + this.bgScrollX, 138, 20);
			g.setClip(0, 138, 176, 55);
			this.sprites[38].draw(g, this.bonus, 143, 20);
			this.sprites[38].draw(g, 102 + this.bonus, 143, 20);
			this.sprites[38].draw(g, 204 + this.bonus, 143, 20);
			g.setClip(0, 183, 176, 10);
			this.sprites[39].draw(g, this.gemCount, 188, 20);
			this.sprites[39].draw(g, 110 + this.gemCount, 188, 20);
			this.sprites[39].draw(g, 220 + this.gemCount, 188, 20);
			g.setClip(0, 0, 176, 220);
			this.sprites[44].drawFrame(g, 48, 147, this.bulletCount, 20);
			this.sprites[43].drawFrame(g, 83, 138, this.ammoType, 20);
			g.setClip(0, 0, 176, 220);
			g.setColor(16777215);
			g.drawString("确认", 10, 186, 0);
			// The text rises 3 px every 100 ms, about 30 px per second. Lines are 17 px apart,
			// start at y 155, and are clipped to rows 56-126.
			if (System.currentTimeMillis() - this.startTime > 100L) {
				this.animTimer2 += 3;
				this.startTime = System.currentTimeMillis();
			}

			g.setClip(0, 56, 176, 71);

			for (int j = 0; j < 3; ++j) {
				for (int k = 0; k < 1; ++k) {
					g.setColor(16777215);
					g.drawString("臭名昭著的大哥约翰,在", 10, 17 - this.animTimer2 + 138, 0);
					g.drawString("他同伙的帮助下从监狱", 10, 34 - this.animTimer2 + 138, 0);
					g.drawString("里面逃脱了。现在他在", 10, 51 - this.animTimer2 + 138, 0);
					g.drawString("超级警长的国家发动了", 10, 68 - this.animTimer2 + 138, 0);
					g.drawString("一伙恐怖分子.在美丽", 10, 85 - this.animTimer2 + 138, 0);
					g.drawString("的摩纳哥莎拉的帮助", 10, 102 - this.animTimer2 + 138, 0);
					g.drawString("下，超级警长将穿越 ", 10, 119 - this.animTimer2 + 138, 0);
					g.drawString("美国西部来讨伐大哥", 10, 136 - this.animTimer2 + 138, 0);
					g.drawString("乔并将他终身监禁。", 10, 153 - this.animTimer2 + 138, 0);
					g.drawString("在这个异常的射击游", 10, 170 - this.animTimer2 + 138, 0);
					g.drawString("戏中重新发现超级警", 10, 187 - this.animTimer2 + 138, 0);
					g.drawString("长！这次，年轻的摩", 10, 204 - this.animTimer2 + 138, 0);
					g.drawString("纳哥莎拉，表现出惊", 10, 221 - this.animTimer2 + 138, 0);
					g.drawString("人的技艺和勇气,将", 10, 238 - this.animTimer2 + 138, 0);
					g.drawString("陪伴在他身边.除了", 10, 255 - this.animTimer2 + 138, 0);
					g.drawString("速拔抢和可购买装", 10, 272 - this.animTimer2 + 138, 0);
					g.drawString("备的商店。", 10, 289 - this.animTimer2 + 138, 0);
				}
			}

			// The far layer moves 1 px when frameCounter is a multiple of 3, the middle layer when
			// it is even, and the near layer on every call.
			if (this.frameCounter % 3 == 0) {
				if (this.bgScrollX > -176) {
					--this.bgScrollX;
				}
				else {
					this.bgScrollX = 0;
				}
			}

			if (this.frameCounter % 2 == 0) {
				if (this.bonus > -102) {
					--this.bonus;
				}
				else {
					this.bonus = 0;
				}
			}

			if (this.gemCount > -110) {
				--this.gemCount;
			}
			else {
				this.gemCount = 0;
			}

			// Rider and horse frames cycle through 0-7.
			++this.ammoType;
			++this.bulletCount;
			if (this.ammoType > 7) {
				this.ammoType = 0;
			}

			if (this.bulletCount > 7) {
				this.bulletCount = 0;
			}

			// A positive key state counts as pressed. Setting it to -1 consumes the press so it is
			// not handled again.
			if (this.keyStates[11] <= 0 && this.keyStates[18] <= 0 && this.keyStates[0] <= 0) {
			}
			else {
				this.keyStates[11] = -1;
				this.keyStates[18] = -1;
				this.keyStates[0] = -1;
				if (this.sprites[37] == null) {
					this.sprites[37] = null;
				}

				if (this.sprites[38] == null) {
					this.sprites[38] = null;
				}

				if (this.sprites[39] == null) {
					this.sprites[38] = null;
				}

				if (this.sprites[43] == null) {
					this.sprites[43] = null;
				}

				if (this.sprites[44] == null) {
					this.sprites[44] = null;
				}

				System.gc();
				this.canFire = false;
				// Stops intro track 0 and starts track 1.
				if (this.musicMode == 1) {
					this.loadedOk = false;
					this.audio.stop(0);
					this.audio.play(1);
				}

				nextScreen = 4;
				this.fireDelay = 0;
				this.clearHistory();
			}
			break;
		case 10:
			// Prompt screens. Anchor 33 is HCENTER|BOTTOM, so the text is centered on x 88. The
			// fill stops at y 202 and leaves the bottom 18 px untouched. Only the prompt is drawn
			// here; no keys are read.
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
				// Sleeps for the rest of the 50 ms. For example, 20 ms already spent gives a 30 ms
				// sleep; 50 ms or more gives no sleep.
				Thread.sleep(50L - (System.currentTimeMillis() - frameStart));
			}
			catch (Exception ignored) {
			}
		}

		// Cleared only when paint runs to the end.
		this.isActive = false;
	}
}
