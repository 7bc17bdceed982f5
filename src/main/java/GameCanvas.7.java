import com.nokia.mid.ui.FullCanvas;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Full-screen canvas for a matching board: a computer-driven cursor walks to a matching pair of
 * cells and clears it, and the two sides' tallies decide the round.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    private static final int POS_NONE = -1;

    private byte mode;
    private int cursorIndex2;
    private Random random = new Random();
    private Image[] cursorFrames;
    private Image backgroundImage2;
    private Image cursorImage2;
    private Image cursorImage3;
    private Image[] boboImages;
    private int itemCount2;
    private int cursorIndex3;
    private boolean finished;
    /**
     * These fields are static, so a new GameCanvas starts with whatever values the previous one
     * left behind.
     */
    private static int gridWidth = 6;
    private static int cellWidth = 25;
    private static int cellHeight = 25;
    private static int offsetX = 0;
    private static int offsetY = 0;
    /**
     * The cursor uses grid coordinates plus one, so it starts at column 6, row 1 here. selectedCol
     * and lastAction use -1 for "nothing selected".
     */
    private static int currentValue = gridWidth;
    private static int currentCount = 1;
    private static int selectedCol = -1;
    private static int lastAction = -1;
    private static int lastKey = -1;
    private static int spriteX2 = -1;
    private static int spriteY1 = -1;
    private static int spriteY2 = -1;
    private Board board;
    private SpriteAnimation boboAnimation;
    private int hitCount;
    private int enemyAccum;
    private int baseHealth;
    private int bestScore;
    private boolean dragging;
    private boolean inputEnabled;
    private boolean isMoving;
    private boolean isBonus;
    private int explodeTimer;
    private boolean cellLocked;
    private int fallSpeed;
    private int difficultyMod;
    private boolean hasShield;
    private boolean hasKey;
    private int itemCount;
    private boolean boardPlaced;
    private boolean animating;
    private boolean gameRunning;
    private int currentIndex;
    private boolean[] flagAnim;
    private boolean[] bombAnim;
    private Player musicPlayer;
    private Player midiPlayer;
    private Control[] audioControls;
    private VolumeControl volumeControl;
    private static int energy;  //音量大小
    private boolean bombMode;
    private int animStep2;
    private int cursorIndex;
    private boolean fireKeyHeld;
    private boolean downKeyPressed;

    /**
     * Does nothing once gameRunning or animating is set; both are set only when the board has no
     * cells left.
     */
    private void updateGame(Graphics g) {
//游戏运行过程
        if ((gameRunning) || animating) {
            return;
        }
        if (inputEnabled) {
            // A shield slows the cursor once by 2 steps. A key restores the speed after 151
            // updates, e.g. bestScore 25 gives 8 - 2 = 6.
            if (hasShield) {  
                difficultyMod += 2;
                hasShield = false;
            } else {
                if (hasKey) {
                    itemCount++;
                    if (itemCount > 150) {
                        difficultyMod = 8 - (bestScore / 10);
                        hasKey = false;
                        itemCount = 0;
                    }
                }
            }
            // Only tried once enemyAccum has reached 64. Success resets it, so the next try needs
            // another 64.
            if ((enemyAccum >= 64) && (0 == randomInt(50 - bestScore))) {
                //这是小怪规定时间的移动
                flagAnim[currentIndex] = true;
                enemyAccum = 0;
            }
//小怪炸
            if (cellLocked) {
                // The clip is reset to the full 176x208 screen so both explosions draw outside any
                // earlier clip.
                g.setClip(0, 0, 176, 208);
                // The +1 grid offset puts this on the cell centre, e.g. column 2 with 25-pixel
                // cells gives 50 - 12 = 38.
                boboAnimation.draw(g, boboImages, selectedCol * cellWidth + offsetX - (cellWidth / 2), lastAction * cellHeight + offsetY
                        - (cellHeight / 2), boboAnimation.actionFrames[boboAnimation.count][boboAnimation.width << 1], true, false);
                advanceAnimation(boboAnimation);
                boboAnimation.draw(g, boboImages, currentValue * cellWidth + offsetX - (cellWidth / 2), currentCount * cellHeight + offsetY
                        - (cellHeight / 2), boboAnimation.actionFrames[boboAnimation.count][boboAnimation.width << 1], true, false);
                    advanceAnimation(boboAnimation);
                    // The explosion shows for three updates: explodeTimer goes 1, 2, 3, and only
                    // on 3 is the pair settled.
                    explodeTimer++;
                    if (explodeTimer > 2) {
                        // Each cleared pair adds 2 to one side's tally. bombAnim[2] picks the
                        // itemCount2 side, otherwise cursorIndex3.
                        if (bombAnim[2]) {
                            itemCount2 += 2;
                            hitCount += baseHealth;
                            bombAnim[2] = false;
                        } else {
                            cursorIndex3 += 2;
                            enemyAccum += baseHealth;
                        }
                        boboAnimation.width = boboAnimation.height = boboAnimation.count = 0;
                        // boardPlaced makes sure the two cells are cleared only once. The shuffle
                        // step below then reads and resets the same flag.
                        if (!boardPlaced) {
                            board.clearCell(selectedCol, lastAction, POS_NONE);
                            board.clearCell(currentValue, currentCount, POS_NONE);
                            boardPlaced = true;
                        }
                        if (0 == board.countRemaining()) {
                            System.out.println("敌人触发");
                            // The tallies decide the end state, and a tie sets animating.
                            if (itemCount2 > cursorIndex3) {
                                gameRunning = true;
                            } else {
                                animating = true;
                            }
                            if (!finished) {
                                finished = true;
                            }
                        }
                        if (!gameRunning && !animating) {
                            board.resetEmptyCells();
                            // findPair returns 0 when no matchable pair remains; the board is
                            // shuffled before the next search.
                            if (0 == board.findPair()) {
                                do {
                                    if (boardPlaced) {
                                        board.shuffle();
                                        boardPlaced = false;
                                    }
                                } while (0 == board.findPair());
                                board.resetEmptyCells();
                            } else {
                                boardPlaced = false;
                            }
                        }
                        // Clears all selection and movement state, so the next update starts a
                        // fresh pair search.
                        explodeTimer = 0;
                        cellLocked = false;
                        isBonus = false;
                        isMoving = false;
                        selectedCol = -1;
                        lastAction = -1;
                        return;
                    }
                // The cursor stays put until the explosion has run its three updates.
                return;
            }
            if (!isMoving) {
                // 配对结果编码为 第一格 * 1000 + 第二格，每格为 行 * gridWidth + 列
                int v = board.findPair();
                // A result of 0 or less keeps the previous target. Worked example with gridWidth
                // 6: v = 8015 gives first cell 8 (column 2, row 1) and second cell 15 (column 3,
                // row 2). Each cell index must stay below 1000.
                if (v > 0) {
                    lastKey = v / 1000 % gridWidth;
                    spriteY1 = v / 1000 / gridWidth;
                    spriteX2 = v % 1000 % gridWidth;
                    spriteY2 = v % 1000 / gridWidth;
                }
                System.out.println("--------------------------------------------");
                System.out.println("sprX1 ===" + lastKey + " | sprY1 ===" + spriteY1);
                System.out.println("sprX2 ===" + spriteX2 + " | sprY2 ===" + spriteY2);
                // Set even when no pair was found, so the cursor heads for the last target.
                isMoving = true;
            }

            // fallSpeed runs 0..100. The cursor steps one cell whenever fallSpeed % difficultyMod
            // equals difficultyMod - 1. With 6 that is at 5, 11, 17, ..., so a larger
            // difficultyMod is slower. difficultyMod must not be 0.
            if (++fallSpeed > 100) {
                fallSpeed = 0;
            }
            if (!isBonus) {
                // 先移动到第一格
                if (currentValue > (lastKey + 1)) {
                    if ((fallSpeed % difficultyMod) == (difficultyMod - 1)) {
                        currentValue--;
                    }
                } else if (currentValue < (lastKey + 1)) {
                    if ((fallSpeed % difficultyMod) == (difficultyMod - 1)) {
                        currentValue++;
                    }
                } else if (currentCount > (spriteY1 + 1)) {
                    if ((fallSpeed % difficultyMod) == (difficultyMod - 1)) {
                        currentCount--;
                    }
                } else if (currentCount < (spriteY1 + 1)) {
                    if ((fallSpeed % difficultyMod) == (difficultyMod - 1)) {
                        currentCount++;
                    }
                } else {
                    // A negative cell is already empty; the cursor goes on to the second cell
                    // without selecting.
                    if (board.getCell(currentValue, currentCount) < 0) {
                        isBonus = true;
                    } else {
                        // Toggles the selection. A different cell with a selection already present
                        // drops it, an empty selection takes this cell, and the same cell
                        // deselects.
                        if ((selectedCol != currentValue) || (lastAction != currentCount)) {
                            if ((selectedCol >= 0) && (lastAction >= 0)) {
                                selectedCol = -1;
                                lastAction = -1;
                                isBonus = true;
                            } else {
                                selectedCol = currentValue;
                                lastAction = currentCount;
                                isBonus = true;
                            }
                        } else {
                            selectedCol = -1;
                            lastAction = -1;
                            isBonus = true;
                        }
                    }
                }
            } else {
                // 再移动到第二格
                if (currentValue > (spriteX2 + 1)) {
                    if ((fallSpeed % difficultyMod) == (difficultyMod - 1)) {
                        currentValue--;
                    }
                } else if (currentValue < (spriteX2 + 1)) {
                    if ((fallSpeed % difficultyMod) == (difficultyMod - 1)) {
                        currentValue++;
                    }
                } else if (currentCount > (spriteY2 + 1)) {
                    if ((fallSpeed % difficultyMod) == (difficultyMod - 1)) {
                        currentCount--;
                    }
                } else if (currentCount < (spriteY2 + 1)) {
                    if ((fallSpeed % difficultyMod) == (difficultyMod - 1)) {
                        currentCount++;
                    }
                } else {
                    // While dragging is set the cursor waits on the second cell and does nothing.
                    if (!dragging) {
                        if (board.getCell(currentValue, currentCount) < 0) {
                            selectedCol = -1;
                            lastAction = -1;
                            isMoving = false;
                            isBonus = false;
                            System.out.println("已经被消除了，重新分配");
                        } else {//如果此时按下的键所位置的值不小于零
                            if (bombMode) {
                                selectedCol = -1;
                                lastAction = -1;
                                isMoving = false;
                                isBonus = false;
                                System.out.println("被炸弹消除了，重新分配");
                            } else {

                                if ((selectedCol != currentValue) || (lastAction != currentCount)) {
                                    // A result of 0 or less means the two cells do not connect,
                                    // and the search restarts. Otherwise cellLocked starts the
                                    // explosion on the next update.
                                    if (0 >= board.tryConnect(currentValue, currentCount, selectedCol, lastAction, true)) {
                                        selectedCol = -1;
                                        lastAction = -1;
                                        isMoving = false;
                                        isBonus = false;
                                        System.out.println("已经被消除了，重新分配");
                                        return;
                                    }
                                    cellLocked = true;
                                    System.out.println("=====爆炸=====");
                                } else {
                                    selectedCol = -1;
                                    lastAction = -1;
                                    isMoving = false;
                                    isBonus = false;
                                    System.out.println("已经被消除了，重新分配");
                                }
                            }
                        }
                    }
                }
            }


        }
    }

    /**
     * Returns null if the image cannot be read, so callers must check for it.
     */
    private static Image loadImage2(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return null;
        }
    }

    /**
     * The last VolumeControl found is used. setLevel runs before start, so an exception there also
     * skips start.
     */
    private void startMusic() {
        try {
            Controllable ctrler = (Controllable) musicPlayer;
            audioControls = ctrler.getControls();
            for (int i = 0; i < audioControls.length; i++) {
                if (audioControls[i] instanceof VolumeControl) {
                    volumeControl = (VolumeControl) audioControls[i];
                }
            }
          volumeControl.setLevel(energy);
            musicPlayer.start();
        } catch (Exception exception) {
        }
    }

    /**
     * The previous player is closed first so only one MIDI player holds the audio device. Track 3
     * loads "3.mid".
     */
    private void playTrack(int track) {
        if (midiPlayer != null) {
            try {
                midiPlayer.close();
            } catch (Exception exception) {
            }
        }
        int trackNumber = track;
        try {
            midiPlayer = Manager.createPlayer(getClass().getResourceAsStream(String.valueOf(trackNumber) + ".mid"),
                    "audio/midi");
            midiPlayer.realize();
        } catch (Exception exception2) {
        }
        try {
            // A loop count of -1 repeats the track without end.
            midiPlayer.setLoopCount(-1);
        } catch (Exception exception3) {
        }
        Controllable ctrler = (Controllable) midiPlayer;
        audioControls = ctrler.getControls();
        for (int i = 0; i < audioControls.length; i++) {
            if (audioControls[i] instanceof VolumeControl) {
                volumeControl = (VolumeControl) audioControls[i];
            }
        }
         volumeControl.setLevel(energy);
        try {
            midiPlayer.start();
        } catch (Exception exception4) {
        }
    }

    /**
     * Any key release clears both held flags, whichever key it was.
     */
    public final void keyReleased(int key) {
        downKeyPressed = false;
        fireKeyHeld = false;
        cursorIndex = 9999;
    }

    /**
     * Game actions become -1 up, -2 down, -3 left, -4 right. Math.abs makes -6 and 6 both end as
     * -6.
     */
    private int translateKey(int key) {
        animStep2 = Math.abs(key);
        int rawKey = animStep2;
        try {
            // getGameAction throws for a key code it does not know; the raw value is then kept.
            switch (getGameAction(key)) {
                case UP:
                    animStep2 = -1;   //上
                    break;
                case LEFT:
                    animStep2 = -3;   //左
                    break;
                case RIGHT:
                    animStep2 = -4;   //右
                    break;
                case DOWN:
                    animStep2 = -2;   //下
                    break;
            }
        } catch (Exception exception) {
        }
        // This runs after the game-action mapping, so an arrow already made negative never matches
        // these cases.
        switch (animStep2) {
            case 5:
            case 20:

                animStep2 = -5;
                break;

            case 6:
            case 21:

                animStep2 = -6;
                break;

            case 7:
            case 22:

                animStep2 = -7;
                break;
        }
        // 键盘字母键映射到数字键
        switch (rawKey) {
            case '#':
            case 'j':

                animStep2 = '#';
                break;

            case '*':
            case 'u':

                animStep2 = '*';
                break;

            case '0':
            case 'm':

                animStep2 = '0';
                break;

            case '1':
            case 'r':

                animStep2 = '1';
                break;

            case '2':
            case 't':

                animStep2 = '2';
                break;

            case '3':
            case 'y':

                animStep2 = '3';
                break;

            case '4':
            case 'f':

                animStep2 = '4';
                break;

            case '5':
            case 'g':

                animStep2 = '5';
                break;

            case '6':
            case 'h':

                animStep2 = '6';
                break;

            case '7':
            case 'v':

                animStep2 = '7';
                break;

            case '8':
            case 'b':

                animStep2 = '8';
                break;

            case '9':
            case 'n':

                animStep2 = '9';
                break;
        }
        return animStep2;
    }

}
