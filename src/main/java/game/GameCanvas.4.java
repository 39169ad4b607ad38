package game;
import javax.microedition.lcdui.Canvas;

class GameCanvas extends Canvas implements Runnable
{


    static final int codeSequenceA[] = {
        16, 16, 17,
        17, 2, 4,
        5, 3, 2, 3
    };

    byte menuCursor;
    boolean countdownActive;  //true = countdown is running
    int animTick;
    byte blinkFrames[];  //blink animation counters for 16 cells
    int frameCounter;  //frame counter
    int phase2;  //phase state
    byte actionFlag; 
    int countdown;  //countdown timer
    int enemyXs[];
    byte enemyStates[];  
    long activeSince[];  
    int enemyHp[];  
    long deathTimes[];  
    int enemyFrames[];  
    int enemyScores[];  
    byte actionState[]; 
    byte bulletStates[]; 
    int bulletXs[];  
    int altPositions[];  
    int bulletYs[];  
    int ammo2;
    int lives;  
    int gameState;
    int caseStep;
    int bonusTimer;
    int cellCountX;
    boolean bubblesOn;
    boolean reloadPending;
    boolean alive[];
    boolean flags[];
    boolean blinking[];  //blink animation state per cell
    boolean horizontalMove;
    byte musicMode;  //sound on/off mode
    boolean loadedOk;
    boolean crateOpen[];
    boolean exitFlag;
    boolean endFlag;
    boolean canContinue;
    byte keyStates[];  //current key states
    int nextScreen;
    int score;
    SoundPlayer audio;
    boolean gameOver2;
    int labelX; 
    byte remaining[];
    byte enemyFlag[];
    long timestamps[];
    byte charAction[];
    byte cellKinds[];
    int cellXs[];
    int extraLives;
    int activeItems;
    byte direction;
    int cameraX;
    long lastTickMillis;  //time of last countdown tick
    int bgScrollX;  //background scroll offset
    int currentScore;
    int gridRows;
    int cursorY;
    int cellCountY; 


    /**
     * Kinds 0, 1 and 2 use left limits -59, -66 and -40 relative to cameraX, and all share the
     * right limit 176. Cells of any other kind are left untouched.
     */
    void updateCellStates()
    {
        int i;
        for(i = 0; i < 25; i++)
        {
            switch(cellKinds[i])
            {
            case 0: // '\0'
            	// enemyFlag flips 1 to 0 on a left exit while direction is 0, and 0 to 1 on a
            	// right exit while direction is 1. Each pass therefore decrements remaining once,
            	// not on every frame the cell stays out. remaining never drops below 0.
            	if(cellXs[i] - cameraX <= -59 && remaining[i] > 0 && direction == 0 && enemyFlag[i] == 1)
                {
                    remaining[i]--;
                    enemyFlag[i] = 0;
                } else
                if(cellXs[i] - cameraX >= 176 && remaining[i] > 0 && direction == 1 && enemyFlag[i] == 0)
                {
                	remaining[i]--;
                	enemyFlag[i] = 1;
                }
                break;

            case 1: // '\001'
            	if(cellXs[i] - cameraX <= -66 && remaining[i] > 0 && direction == 0 && enemyFlag[i] == 1)
                {
                    remaining[i]--;
                    enemyFlag[i] = 0;
                } else
                if(cellXs[i] - cameraX >= 176 && remaining[i] > 0 && direction == 1 && enemyFlag[i] == 0)
                {
                    remaining[i]--;
                    enemyFlag[i] = 1;
                }
                break;

            case 2: // '\002'
            	if(cellXs[i] - cameraX <= -40 && remaining[i] > 0 && direction == 0 && enemyFlag[i] == 1)
                {
                    remaining[i]--;
                    enemyFlag[i] = 0;
                } else
                if(cellXs[i] - cameraX >= 176 && remaining[i] > 0 && direction == 1 && enemyFlag[i] == 0)
                {
                    remaining[i]--;
                    enemyFlag[i] = 1;
                }
                break;
            }
        }

        for(byte b1 = 0; b1 < 25; b1++)
            switch(cellKinds[b1])
            {
            case 0: // '\0'
                // These window bounds mirror the exit tests above exactly, so a cell is either
                // past an edge or inside (-59, 176), never both. Inside the window with remaining
                // above 0, crateOpen is left unchanged. Outside it, crateOpen is always cleared.
                if(cellXs[b1] - cameraX > -59 && cellXs[b1] - cameraX < 176 && charAction[b1] != 5 && remaining[b1] == 0)
                    crateOpen[b1] = true;
                else
                if(cellXs[b1] - cameraX > -59 && cellXs[b1] - cameraX < 176);
                else
                    crateOpen[b1] = false;
                break;
                
            case 1: // '\001'
                if(cellXs[b1] - cameraX > -66 && cellXs[b1] - cameraX < 176 && charAction[b1] != 5 && remaining[b1] == 0)
                    crateOpen[b1] = true;
                else
                if(cellXs[b1] - cameraX > -66 && cellXs[b1] - cameraX < 176);
                else
                    crateOpen[b1] = false;
                break;

            case 2: // '\002'
                if(cellXs[b1] - cameraX > -40 && cellXs[b1] - cameraX < 176 && charAction[b1] != 5 && remaining[b1] == 0)
                    crateOpen[b1] = true;
                else
                if(cellXs[b1] - cameraX > -40 && cellXs[b1] - cameraX < 176);
                else
                    crateOpen[b1] = false;
                break;
            }

    }

    // Moves the two meters back and forth between their bounds while they are active.
    void updatePlayerPosition()
    {
        if(horizontalMove)
            if(cellCountX < 89 && cellCountX >= 26)
            {
                // caseStep trails cellCountX, so the sign of their difference is the direction of
                // travel, and moving both by menuCursor keeps that difference. At the upper
                // bounce, cellCountX 90 with menuCursor 2 gives caseStep 89 and cellCountX 88. The
                // difference is -1, so the meter keeps falling.
                if(cellCountX - caseStep > 0)
                {
                    cellCountX += menuCursor;
                    caseStep += menuCursor;
                } else
                {
                    cellCountX -= menuCursor;
                    caseStep -= menuCursor;
                }
            } else
            if(cellCountX >= 89)
            {
                caseStep = cellCountX - 1;
                cellCountX -= menuCursor;
            } else
            if(cellCountX < 26)
            {
                // A zero difference takes the falling branch, so the rise after this bounce
                // continues only if menuCursor is above 1. For example, 25 with step 2 gives
                // cellCountX 27 and caseStep 26, difference 1.
                caseStep = cellCountX + 1;
                cellCountX += menuCursor;
            }
        if(canContinue)
            if(cellCountY < 97 && cellCountY >= 34)
            {
                // The vertical meter works the same way, bounded by 34 and 97, with gridRows as
                // its trailing value.
                if(cellCountY - gridRows > 0)
                {
                    cellCountY += menuCursor;
                    gridRows += menuCursor;
                } else
                {
                    cellCountY -= menuCursor;
                    gridRows -= menuCursor;
                }
            } else
            if(cellCountY >= 97)
            {
                gridRows = cellCountY - 1;
                cellCountY -= menuCursor;
            } else
            if(cellCountY < 34)
            {
                gridRows = cellCountY + 1;
                cellCountY += menuCursor;
            }
        
    }

    void updateGame2()
    {
        if(exitFlag)
        {
            // animTick runs 0..5, so ammo2 rises once every six frames. The life is lost the
            // second time animTick reaches 5 after exitFlag is set.
            if(animTick == 5)
                ammo2++;
            if(ammo2 >= 2)
            {
                extraLives--;
                if(musicMode == 1)
                {
                    loadedOk = false;
                    audio.play(7);
                }
                if(extraLives == 0)
                {
                	if(started == true)
                	{
                		started = false;
                        gameState = 4;
                        actionFlag = 0;
                        phase2 = 0;
                    } 
                	else
                	{
                		nextScreen = 14;
                    }
                	// Returning skips the countdown, input and animation updates for this frame.
                	return;
                }
                // Restart the round with a fresh 9-second countdown and only the horizontal meter
                // moving.
                ammo2 = 0;
                countdown = 9;
                countdownActive = true;
                exitFlag = false;
                horizontalMove = true;
                canContinue = false;
                initLayout();
                lastTickMillis = System.currentTimeMillis();
            }
        } else
        if(reloadPending)
        {
            // A hit preloads ammo2 to 3, so this branch finishes the next time animTick reaches 3,
            // at most six frames later.
            if(animTick == 3)
                ammo2++;
            if(ammo2 > 3)
            {
                lives--;
                if(lives == 0)
                {
                    phase2 = 0;
                    gameState = 6;
                } else
                {
                	ammo2 = 0;
                	countdown = 9;
                	countdownActive = true;
                    reloadPending = false;
                    horizontalMove = true;
                    canContinue = false;
                    initLayout();
                    lastTickMillis = System.currentTimeMillis();
                }
            }
        }
        // The countdown ticks once per 1000 ms. The else branch runs every frame while countdown
        // is 0 and ends the round as a timeout through the same exitFlag path as a miss.
        if(System.currentTimeMillis() - lastTickMillis >= 1000L && countdown > 0)
        {
        	countdown--;
            lastTickMillis = System.currentTimeMillis();
        }
		else if (countdown == 0)
        {
			countdownActive = false;
            exitFlag = true;
            horizontalMove = true;
            canContinue = false;
            phase2 = 0;
        }
		// Keys 0, 11 and 18 all act as the action key, and only while the countdown runs.
		if ((keyStates[0] > 0 || keyStates[11] > 0 || keyStates[18] > 0) && countdownActive)
        {
            // phase2 reaches 2 after a hit, and the next press wraps it back to stopping the
            // horizontal meter.
            if (phase2 == 2)
            {
                phase2 = 0;
            }
            // Setting -1 consumes the press, so a held key does not advance phase2 again on the
            // next frame.
            keyStates[0] = -1;
            keyStates[18] = -1;
            keyStates[11] = -1;
            if (phase2 == 0)
            {
                // First press: freeze the horizontal meter at its current value and start the
                // vertical one.
                bonusTimer = cellCountX;
                horizontalMove = false;
                canContinue = true;
            } 
            else if (phase2 == 1)
            {
                cursorY = cellCountY;
                if(isInTarget())
                {
                	if(musicMode == 1)
                    {
                        loadedOk = false;
                        audio.play(1);
                    }
                	reloadPending = true;
                    ammo2 = 3;
                    
                }
                else {
                	// A miss clears both recorded values and ends the attempt through the exitFlag
                	// branch.
                	bonusTimer = 0;
                	cursorY = 0;
                    exitFlag = true;
                }
                canContinue = false;
            }
            phase2++;
        }
        updatePlayerPosition();
        // bgScrollX moves one step every third frame and wraps within -176..0.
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

    void updateItems()
    {
        // Items with actionState 5 are finished and skipped. This first loop advances each item's
        // current action, and the second loop decides when an item may start one.
        for(byte b1 = 0; b1 < 79; b1 ++)
        {
            if(actionState[b1] == 5);
            else
            switch(actionState[b1])
            {
            case 0: // '\0'
                if(enemyStates[b1] == 0 && flags[b1])
                    altPositions[b1] += bulletXs[b1];
                // When enemyXs goes negative it is reset to 2 for type 0 and to 3 for the other
                // types.
                if(bulletStates[b1] == 0 && enemyXs[b1] < 0)
                {
                    enemyXs[b1] = 2;
                    break;
                }
                if(bulletStates[b1] > 0 && enemyXs[b1] < 0)
                	enemyXs[b1] = 3;
                break;

            case 1: // '\001'
               if(enemyStates[b1] == 0)
                    altPositions[b1] += bulletXs[b1];
                // In state 1, enemyXs returns to 0 past the same limits: 2 for type 0 and 3 for
                // the others.
                if(bulletStates[b1] == 0 && enemyXs[b1] > 2)
                {
                	enemyXs[b1] = 0;
                    break;
                }
                if(bulletStates[b1] > 0 && enemyXs[b1] > 3)
                	enemyXs[b1] = 0;
                break;
                
            case 3: // '\003'
                // An action ends once enemyXs passes 4 for type 0, 5 for types 1, 2, 3 and 5, or 1
                // for type 4. The sign of bulletXs picks the next state: negative 0, positive 1,
                // zero 2. Each end costs 2 points from score, floored at 0, while currentScore is
                // untouched.
                if(bulletStates[b1] == 0 && enemyXs[b1] > 4)
                {
                    if(bulletXs[b1] < 0)
                    {
                    	enemyXs[b1] = 2;
                        actionState[b1] = 0;
                    } else
                    if(bulletXs[b1] > 0)
                    {
                        enemyXs[b1] = 0;
                        actionState[b1] = 1;
                    } else
                    {
                        enemyXs[b1] = 0;
                        actionState[b1] = 2;
                    }
                    activeItems--;
                    if(score > 2)
                        score -= 2;
                    else
                        score = 0;
                    if(musicMode == 1)
                    {
                        loadedOk = false;
                        audio.play(7);
                        break;
                    }
                    break;
                }
                if(bulletStates[b1] > 0 && bulletStates[b1] != 4 && enemyXs[b1] > 5)
                {
                    if(bulletXs[b1] < 0)
                    {
                        enemyXs[b1] = 3;
                        actionState[b1] = 0;
                    } else
                    if(bulletXs[b1] > 0)
                    {
                        enemyXs[b1] = 0;
                        actionState[b1] = 1;
                    } else
                    {
                        enemyXs[b1] = 0;
                        actionState[b1] = 2;
                    }
                    activeItems--;
                    if(score > 2)
                        score -= 2;
                    else
                        score = 0;
                    if(musicMode == 1)
                    {
                        loadedOk = false;
                        audio.play(7);
                        
                    }
                    break;
                }
                if(bulletStates[b1] == 4 && enemyXs[b1] > 1)
                {
                    enemyXs[b1] = 0;
                    actionState[b1] = 2;
                    activeItems--;
                    if(score > 2)
                        score -= 2;
                    else
                        score = 0;
                    if(musicMode == 1)
                    {
                        loadedOk = false;
                        audio.play(7);
                        
                    }
                }
                break;

            case 4: // '\004'
                // Type 4 is handled by its own check below with a lower limit. Nothing in this
                // state runs while bubblesOn is set.
                if(bulletStates[b1] != 4 && enemyXs[b1] > 6 && !bubblesOn)
                {
                    // Type 5 scores 25 and sets gameState 6 without being marked finished.
                    if(bulletStates[b1] == 5)
                    {
                        score += 25;
                        currentScore += 25;
                        alive[b1] = true;
                        enemyFrames[b1] = altPositions[b1];
                        enemyScores[b1] = bulletYs[b1];
                        deathTimes[b1] = System.currentTimeMillis();
                        endFlag = false;
                        gameState = 6;
                        break;
                    }
                    // With no hp left, the item is marked finished (actionState 5). Its position,
                    // its bulletYs value and the time are kept in enemyFrames, enemyScores and
                    // deathTimes. The reward is 5, 10, 15 or 20 by type.
                    if(enemyHp[b1] <= 0)
                    {
                        enemyXs[b1] = 0;
                        flags[b1] = false;
                        alive[b1] = true;
                        enemyFrames[b1] = altPositions[b1];
                        enemyScores[b1] = bulletYs[b1];
                        deathTimes[b1] = System.currentTimeMillis();
                        actionState[b1] = 5;
                      
                        switch(bulletStates[b1])
                        {
                        case 0: // '\0'
                        {
                        	score += 5;
                            currentScore += 5;
                            break;
                        }

                        case 1: // '\001'
                        {
                        	score += 10;
                            currentScore += 10;
                            break;
                        }
                        
                        case 2: // '\002'
                        {
                        	score += 15;
                            currentScore += 15;
                            break;
                        }
                        
                        case 3: // '\003'
                        case 4: // '\004'
                        {
                        	score += 20;
                            currentScore += 20;
                            break;
                        }
                        }
                    } else
                    if(bulletXs[b1] < 0)
                    {
                    	enemyXs[b1] = 2;
                        actionState[b1] = 0;
                    } else
                    if(bulletXs[b1] > 0)
                    {
                    	enemyXs[b1] = 0;
                        actionState[b1] = 1;
                    } else
                    {
                    	enemyXs[b1] = 0;
                        actionState[b1] = 2;
                    }
                    
                    break;
                }
                if(bulletStates[b1] == 4 && enemyXs[b1] > 2 && !bubblesOn)
                {
                    if(enemyHp[b1] <= 0)
                    {
                    	enemyXs[b1] = 0;
                        flags[b1] = false;
                        actionState[b1] = 5;
                        flags[b1] = false;
                        actionState[b1] = 5;
                        alive[b1] = true;
                        enemyFrames[b1] = altPositions[b1];
                        enemyScores[b1] = bulletYs[b1];
                        deathTimes[b1] = System.currentTimeMillis();
                        score += 20;
                        currentScore += 20;
                    } else
                    {
                    	enemyXs[b1] = 0;
                        actionState[b1] = 2;
                    }
                    
                }
                break;
            }
        }

        for(byte b2 = 0; b2 < 79; b2++)
        {
            switch(bulletStates[b2])
            {
            case 0: // '\0'
                // The item is flagged on entering (-83, 176). activeSince is stamped only on that
                // transition, because the !flags test stops it being stamped again every frame.
                // Leaving the window clears the flag, so the next entry restarts the wait.
                // Finished items (actionState 5) and items with non-zero enemyStates are never
                // flagged.
                if(altPositions[b2] - cameraX > -83 && altPositions[b2] - cameraX < 176 && actionState[b2] != 5 && enemyStates[b2] == 0 && !flags[b2])
                {
                	flags[b2] = true;
                    activeSince[b2] = System.currentTimeMillis();
                } else
                if(altPositions[b2] - cameraX <= -83 || altPositions[b2] - cameraX >= 176)
                	flags[b2] = false;
                // This fires only after the item has been flagged for 3 seconds and sits in the
                // inner window (-41, 135), where 135 is 176 - 41. Resetting activeSince puts the
                // next action another 3 seconds out.
                if(System.currentTimeMillis() - activeSince[b2] >= 3000L && altPositions[b2] - cameraX > -41 && altPositions[b2] - cameraX < 135 && actionState[b2] <= 2 && flags[b2])
                {
                	actionState[b2] = 3;
                	enemyXs[b2] = 3;
                    activeSince[b2] = System.currentTimeMillis();
                }
                break;

            case 1: // '\001'
            case 5: // '\005'
                if(altPositions[b2] - cameraX > -41 && altPositions[b2] - cameraX < 176 && actionState[b2] != 5 && enemyStates[b2] == 0 && !flags[b2])
                {
                    flags[b2] = true;
                    activeSince[b2] = System.currentTimeMillis();
                } else
                if(altPositions[b2] - cameraX <= -41 || altPositions[b2] - cameraX >= 176)
                    flags[b2] = false;
                // Same rule with outer window (-41, 176) and inner window (-20, 156).
                if(System.currentTimeMillis() - activeSince[b2] >= 3000L && altPositions[b2] - cameraX > -20 && altPositions[b2] - cameraX < 156 && actionState[b2] <= 2 && flags[b2])
                {
                	actionState[b2] = 3;
                	enemyXs[b2] = 4;
                    activeSince[b2] = System.currentTimeMillis();
                }
                break;

            case 2: // '\002'
            	case 3: // '\003'
            		if(altPositions[b2] - cameraX > -28 && altPositions[b2] - cameraX < 176 && actionState[b2] != 5 && enemyStates[b2] == 0 && !flags[b2])
            		{
            			flags[b2] = true;
            			activeSince[b2] = System.currentTimeMillis();
            		} else
            			if(altPositions[b2] - cameraX <= -28 || altPositions[b2] - cameraX >= 176)
            				flags[b2] = false;
            		// Same rule with outer window (-28, 176) and inner window (-14, 162).
            		if(System.currentTimeMillis() - activeSince[b2] >= 3000L && altPositions[b2] - cameraX > -14 && altPositions[b2] - cameraX < 162 && actionState[b2] <= 2 && flags[b2])
            		{
            			actionState[b2] = 3;
            			enemyXs[b2] = 4;
            			activeSince[b2] = System.currentTimeMillis();
            		}
            		break;
            		
            	case 4: // '\004'
            		if(altPositions[b2] - cameraX > -22 && altPositions[b2] - cameraX < 176 && actionState[b2] != 5 && enemyStates[b2] == 0 && !flags[b2])
            		{
            			flags[b2] = true;
            			activeSince[b2] = System.currentTimeMillis();
            		} else
            			if(altPositions[b2] - cameraX <= -22 || altPositions[b2] - cameraX >= 176)
            				flags[b2] = false;
            		// Same rule with outer window (-22, 176) and inner window (-11, 165).
            		if(System.currentTimeMillis() - activeSince[b2] >= 3000L && altPositions[b2] - cameraX > -11 && altPositions[b2] - cameraX < 165 && actionState[b2] <= 2 && flags[b2])
            		{
            			actionState[b2] = 3;
            			enemyXs[b2] = 1;
            			activeSince[b2] = System.currentTimeMillis();
            		}
            		break;
            }
        }

    }

    void updateBlinks()
    {
        // Blink frames advance only on odd frames, so a blink runs 0..5 over about 12 frames
        // before clearing.
        for(int i = 0; i < 16; i++)
            if(blinking[i] && frameCounter % 2 == 1)
                if(blinkFrames[i] < 5)
                    blinkFrames[i]++;
                else
                {
                    blinkFrames[i] = 0;
                    blinking[i] = false;
                }

        // a cell that has reached frame 1 starts the blink of the next cell
        for(int j = 0; j < 15; j++)
            if(blinkFrames[j] == 1)
                blinking[j + 1] = true;
    }
    
    private boolean started = false;
}
