package game;
import java.util.Random;
import javax.microedition.lcdui.Canvas;

class GameCanvas extends Canvas implements Runnable
{
	static final int[] codeSequenceA = {16, 16, 17, 17, 2, 4, 5, 3, 2, 3};
	static final int[] codeSequenceB = {2, 3, 2, 3, 4, 5, 4, 5, 16, 17};
	static final int[] codeSequenceC = {3, 16, 2, 17, 5, 17, 4, 16, 2, 3};
	int frameCounter;
	int playerX;
	int playerY;
	byte mode;
	int[] bounceOffsets;
	boolean bubblesOn;
	boolean extraVisible;

	boolean[] alivePieces;

	boolean[] crateOpen;

	boolean canContinue;

    boolean canBuy;

	int[] historyBuffer;

	int score;

	byte energy;

	int[] enemyFrame;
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

	Random random;

    Sound sound;

	byte aimDir;
	int[] cursorTargets = {1000, 600, 2200, 1800};
	byte direction;
	int cameraX;
	private boolean started = false;

void updateSlots()
{
	// Slots whose action is 5 are finished and skipped.
	for (byte slot = 0; slot < 25; slot++)
		if (charAction[slot] != 5)
			switch (charAction[slot])
			{
			case 0:
				if (remaining[slot] == 0 && crateOpen[slot])
					cellXs[slot] += charSpeeds[slot];
				if (cellKinds[slot] == 1 && enemyFrame[slot] > 7)
					enemyFrame[slot] = 0;
				else if (cellKinds[slot] == 0 && enemyFrame[slot] > 5)
					enemyFrame[slot] = 0;
				break;
			case 4:
				// Each kind has its own final frame before the slot becomes finished.
				if (cellKinds[slot] == 0 && enemyFrame[slot] > 6)
				{
					enemyFrame[slot] = 0;
					crateOpen[slot] = false;
					alivePieces[slot] = true;
					fenceX[slot] = cellXs[slot];
					fenceY[slot] = charPosEnd[slot];
					timestamps[slot] = System.currentTimeMillis();
					charAction[slot] = 5;
					if (score > abs(0))
						score += 0;
					else
						score = 0;
				}
				else if (cellKinds[slot] == 1 && enemyFrame[slot] > 8)
				{
					enemyFrame[slot] = 0;
					crateOpen[slot] = false;
					charAction[slot] = 5;
					// nextInt() % 10 lies in -9..9 (for example -13 % 10 is -3), so only 0 hides
					// the extra and about 1 in 19 outcomes does.
					switch (random.nextInt() % 10)
					{
					case 0:
						extraVisible = false;
						break;
					default:
						extraVisible = true;
						break;
					}
					setOffsets(cellXs[slot], charPosEnd[slot]);
				}
				else if (cellKinds[slot] == 2 && enemyFrame[slot] > 4)
				{
					enemyFrame[slot] = 0;
					crateOpen[slot] = false;
					charAction[slot] = 5;
					if (score > abs(0))
						score += 0;
					else
						score = 0;
				}
				break;
			case 1:
				if (remaining[slot] == 0)
					cellXs[slot] += charSpeeds[slot];
				if (enemyFrame[slot] > 3)
					enemyFrame[slot] = 0;
				break;
			}
}

void updateMusic()
{
	if (bubblesOn)
	{
		// Fades alternate on odd frames while energy counts down, then energy is reset to 20 for
		// the next burst.
		if (frameCounter % 2 == 1)
		{
			if (energy % 2 == 1)
                sound.fadeIn(10);
			else
				sound.fadeOut(10);
			energy--;
		}
		if (energy == 0)
		{
			bubblesOn = false;
			energy = 20;
		}
	}
	else if (cursorTargets.length != 0)
	{
		if (direction == 0)
		{
            sound.fadeIn(1);
			cameraX++;
			// Each target is reached once. aimDir then moves on, and after the last target the
			// camera keeps going the same way.
			if (aimDir < cursorTargets.length && cameraX >= cursorTargets[(int) aimDir])
			{
				direction = (byte) (1 - direction);
				aimDir++;
			}
		}
		else
		{
            sound.fadeOut(1);
			cameraX--;
			if (aimDir < cursorTargets.length && cameraX <= cursorTargets[(int) aimDir])
			{
				direction = (byte) (1 - direction);
				aimDir++;
			}
		}
	}
}

void checkCodeA()
{
	int i;
	// Compares the input history with the sequence element by element, so the history must hold no
	// more than 10 entries. An empty history counts as a match.
	for (i = 0; i < historyBuffer.length && historyBuffer[i] == codeSequenceA[i]; i++)
		;
	if (i == historyBuffer.length)
		canBuy = true;
}

void checkCodeB()
{
	int i;
	for (i = 0; i < historyBuffer.length && historyBuffer[i] == codeSequenceB[i]; i++)
		;
	if (i == historyBuffer.length)
		mode = 1;
}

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
        playerY = y;
        keyPressed(0);
    }

	private void prepare() throws Exception
	{
	}

}
