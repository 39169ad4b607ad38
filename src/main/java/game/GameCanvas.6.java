package game;

import java.util.Random;
import javax.microedition.lcdui.Canvas;

class GameCanvas extends Canvas implements Runnable {
	private boolean started = false;

	/**
	 * Mode 0 runs both checks, mode 1 runs only checkCodeC, and any other mode runs only
	 * checkCodeB.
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

	void updateFrame() {
		if (this.musicMode == 1 && !this.loadedOk) {
			this.loadedOk = true;
			this.audio.play(9);
		}

		this.updateAnimation();
		if (!this.gameOver2) {
			--this.ammo;
			this.moving = false;
			if (this.ammo == 0) {
				if (this.musicMode == 1) {
					this.audio.stop(9);
				}

				// When started is true it is cleared, so the state 4 path is taken only once.
				// Later runs fall through to screen 14.
				if (started) {
					started = false;
					this.gameState = 4;
					this.actionFlag = 0;
				} else {
					this.nextScreen = 14;
				}

				return;
			}

			this.gameOver2 = true;
		}

		if (this.labelX <= -88 && this.baseY >= 1) {
			// The remainder of nextInt() % 3 lies in -2..2, so abs gives a phase of 0, 1 or 2,
			// matching the switch cases below.
			this.phase = (byte) abs(this.random.nextInt() % 3);
			this.labelX = 176;
			this.moving = true;
			this.grounded = false;
			this.gameOver = false;
			this.gameOver2 = true;
			--this.baseY;
		} else if (this.baseY < 20) {
			if (this.musicMode == 1) {
				this.audio.stop(9);
			}

			this.gameState = 6;
			this.actionFlag = 0;
			++this.buttonState;
			this.dropType = this.buttonState;
		}

		// bgScrollX steps down once every third frame from 0 to -176 and then wraps to 0, so one
		// full cycle takes 177 × 3 = 531 frames.
		if (this.frameCounter % 3 == 0) {
			if (this.bgScrollX > -176) {
				--this.bgScrollX;
			} else {
				this.bgScrollX = 0;
			}
		}

		if (this.frameCounter % 2 == 0) {
			if (this.bonus > -102) {
				--this.bonus;
			} else {
				this.bonus = 0;
			}
		}

		int i;
		// Slot i falls by 9 - i per frame, from 9 for slot 0 down to 5 for slot 4. Past -110,
		// slots 0, 2 and 3 restart at -2 and the others at 0.
		for (i = 0; i < 5; ++i) {
			if (this.bounceOffsets[i] > -110) {
				this.bounceOffsets[i] -= 9 - i;
			} else if (i == 0 || i == 2 || i == 3) {
				this.bounceOffsets[i] = -2;
			} else {
				this.bounceOffsets[i] = 0;
			}
		}

		switch (this.phase) {
			case 0:
				if (this.labelX <= 176) {
					this.labelX -= 8;
				}
				break;
			case 1:
				if (this.labelX <= 176) {
					this.labelX -= 9;
				}
				break;
			case 2:
				if (this.labelX <= 176) {
					this.labelX -= 9;
				}
				break;
			default:
				break;
		}

		// Setting a key state to -1 consumes the press, so holding the key does not fire the
		// action again. The 100 ms check against lastInputTime debounces input.
		if ((this.keyStates[2] > 0 || this.keyStates[8] > 0) && System.currentTimeMillis() - this.lastInputTime > 100L) {
			this.keyStates[2] = -1;
			this.keyStates[8] = -1;
			if (this.actionState2 == 0) {
				this.ammoType = 0;
				this.bulletCount = 8;
				this.actionState2 = 2;
				if (this.musicMode == 1) {
					this.audio.stop(9);
				}
			}
		}

		if ((this.keyStates[3] > 0 || this.keyStates[14] > 0) && System.currentTimeMillis() - this.lastInputTime > 100L) {
			this.keyStates[3] = -1;
			this.keyStates[14] = -1;
			if (this.actionState2 == 0) {
				this.ammoType = 8;
				this.actionState2 = 1;
			}
		}

		if (this.moving) {
			this.checkTimingWindow();
		}

	}

	void updateParticles() {
		for (int i = 0; i < 79; ++i) {
			// Entries older than 2000 ms are retired. Live ones alternate by ±3 each frame, a
			// jitter that nets zero over two frames, and rise in value by 2 each frame.
			if (System.currentTimeMillis() - this.deathTimes[i] > 2000L) {
				this.alive[i] = false;
			} else {
				if (this.frameCounter % 2 == 0) {
					this.enemyFrames[i] -= 3;
				} else {
					this.enemyFrames[i] += 3;
				}

				this.enemyScores[i] -= 2;
			}
		}

		for (int i = 0; i < 25; ++i) {
			if (System.currentTimeMillis() - this.timestamps[i] > 2000L) {
				this.alivePieces[i] = false;
			} else {
				if (this.frameCounter % 2 == 0) {
					this.fenceX[i] -= 3;
				} else {
					this.fenceX[i] += 3;
				}

				this.fenceY[i] -= 2;
			}
		}

	}

	void updateGame() {
		this.advanceObjectFrames();
		this.advanceEnemyFrames();
		this.updateItems();
		this.updateSlots();
		this.updateMovers();
		this.updateCellStates();
		this.updateMusic();
		if (this.bubblesOn) {
			this.updateBlinks();
		}

		this.updateParticles();
		this.hitFlash = false;
		if (this.keyStates[4] > 0 || this.keyStates[10] > 0) {
			// The step is the key value capped at dropTimer. For example, a key value of 5 with
			// dropTimer 3 moves 3 pixels. ammoReserve is reused here as the step.
			if (max(this.keyStates[4], this.keyStates[10]) <= this.dropTimer) {
				this.ammoReserve = max(this.keyStates[4], this.keyStates[10]);
			} else {
				this.ammoReserve = this.dropTimer;
			}

			// Bounds are checked before moving, so the position can pass the limit by up to one
			// step.
			if (this.playerX > 0) {
				this.playerX -= this.ammoReserve;
			}
		}

		if (this.keyStates[5] > 0 || this.keyStates[12] > 0) {
			if (max(this.keyStates[5], this.keyStates[12]) <= this.dropTimer) {
				this.ammoReserve = max(this.keyStates[5], this.keyStates[12]);
			} else {
				this.ammoReserve = this.dropTimer;
			}

			if (this.playerX < 159) {
				this.playerX += this.ammoReserve;
			}
		}

		if (this.keyStates[2] > 0 || this.keyStates[8] > 0) {
			if (max(this.keyStates[2], this.keyStates[8]) <= this.dropTimer) {
				this.ammoReserve = max(this.keyStates[2], this.keyStates[8]);
			} else {
				this.ammoReserve = this.dropTimer;
			}

			if (this.playerY > 37) {
				this.playerY -= this.ammoReserve;
			}
		}

		if (this.keyStates[3] > 0 || this.keyStates[14] > 0) {
			if (max(this.keyStates[3], this.keyStates[14]) <= this.dropTimer) {
				this.ammoReserve = max(this.keyStates[3], this.keyStates[14]);
			} else {
				this.ammoReserve = this.dropTimer;
			}

			if (this.playerY < 191) {
				this.playerY += this.ammoReserve;
			}
		}

		if (this.keyStates[7] > 0) {
			if (this.keyStates[7] <= this.dropTimer) {
				this.ammoReserve = this.keyStates[7];
			} else {
				this.ammoReserve = this.dropTimer;
			}

			if (this.playerX > 0 && this.playerY > 37) {
				this.playerX -= this.ammoReserve;
				this.playerY -= this.ammoReserve;
			}
		}

		if (this.keyStates[13] > 0) {
			if (this.keyStates[13] <= this.dropTimer) {
				this.ammoReserve = this.keyStates[13];
			} else {
				this.ammoReserve = this.dropTimer;
			}

			if (this.playerX > 0 && this.playerY < 220) {
				this.playerX -= this.ammoReserve;
				this.playerY += this.ammoReserve;
			}
		}

		if (this.keyStates[9] > 0) {
			if (this.keyStates[9] <= this.dropTimer) {
				this.ammoReserve = this.keyStates[9];
			} else {
				this.ammoReserve = this.dropTimer;
			}

			if (this.playerX < 159 && this.playerY > 37) {
				this.playerX += this.ammoReserve;
				this.playerY -= this.ammoReserve;
			}
		}

		if (this.keyStates[15] > 0) {
			if (this.keyStates[15] <= this.dropTimer) {
				this.ammoReserve = this.keyStates[15];
			} else {
				this.ammoReserve = this.dropTimer;
			}

			if (this.playerX < 159 && this.playerY < 191) {
				this.playerX += this.ammoReserve;
				this.playerY += this.ammoReserve;
			}
		}

		if (this.keyStates[6] > 0) {
			this.keyStates[6] = -1;
			this.restartRound();
		}

		if (this.keyStates[0] > 0 || this.keyStates[11] > 0 || this.keyStates[18] > 0) {
			this.keyStates[0] = -1;
			this.keyStates[18] = -1;
			this.keyStates[11] = -1;
			this.updateEffects();
		}

		if (this.activeItems <= 0) {
			if (started) {
				started = false;
				this.gameState = 4;
				this.actionFlag = 0;
			} else {
				this.nextScreen = 14;
			}

		} else if (this.cameraX > 3250) {
			this.gameState = 6;
			this.actionFlag = 0;
			this.endFlag = true;
		} else {
			// column 1 of the level settings is the delay in milliseconds
			if (this.ammoLimit == 0 && System.currentTimeMillis() - this.endTime > (long) levelSettings[currentLevel][1]) {
				this.updateFreeze();
			}

		}
	}

	/**
	 * There is one row per level, indexed by currentLevel, so currentLevel must stay within 0..7.
	 */
	static final int[][] levelSettings = new int[][]
			{
					{6, 900, 2, 12, 250},
					{4, 1200, 3, 6, 250},
					{6, 600, 2, 6, 350},
					{6, 900, 3, 6, 400},
					{6, 600, 5, 6, 500},
					{6, 600, 3, 6, 600},
					{7, 300, 4, 6, 700},
					{7, 300, 5, 12, 1}};
	int baseY;
	byte phase;
	int labelX;
	int playerX;
	int playerY;
	long lastInputTime;
	long endTime;
	byte ammoType;
	byte dropType;
	byte mode;
	boolean gameOver;
	byte musicMode;
	int ammo;
	int ammoReserve;
	int ammoLimit;
	int cameraX;
	long elapsed;
	int activeItems;
	byte actionState2;
	byte bulletCount;
	int dropTimer;
	int gameState;
	byte actionFlag;
	int nextScreen;
	byte currentLevel;
	byte buttonState;
	int bgScrollX;
	int bonus;
	int frameCounter;
	int[] bounceOffsets;
	int extraLives;
	boolean bubblesOn;
	boolean[] alive;
	long[] deathTimes;
	int[] enemyFrames;
	int[] enemyScores;
	boolean grounded;
	boolean gameOver2;
	boolean moving;
	Random random;
	int caseStep;
	boolean loadedOk;
	SoundPlayer audio;
	boolean[] flags;
	boolean[] alivePieces;
	int[] fenceX;
	int[] fenceY;
	long[] timestamps;
	boolean hitFlash;
	boolean endFlag;
	boolean canContinue;
	boolean settingFlag;
	byte[] keyStates;
}
