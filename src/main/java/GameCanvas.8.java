import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Full-screen canvas that handles input for every screen; screenId selects the screen. Many fields
 * are static, so their values are shared by all instances.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    private byte phase;
    private byte musicSaveState;
    private int textScroll;
    private String[] creditLines;
    private Random random = new Random();
    private Image[] titleImages;
    private Image backgroundImage2;
    private Image[] gameImages;
    private Image gameImage;
    private Image[] cgImages;
    private Image cursorImage;
    private Image backgroundImage;
    private int selectedIndex;
    private int bombCount = 3;
    private int bonusTimeB = 3;
    private boolean fromSave;
    private int[] highScores = new int[11];
    private int[] bestTimes = new int[11];
    private boolean finished;
    private static int gridWidth = 6;
    private static int gridHeight = 5;
    private static int cellGap = 20;
    private static int offsetX = 0;
    private static int offsetY = 0;
    private static int cursorCol = 1;
    private static int cursorRow = 1;
    private static int selectedCol = -1;
    private static int selectedRow = -1;
    private static int hintX1 = -1;
    private static int hintY1 = -1;
    private static int hintX2 = -1;
    private static int hintY2 = -1;
    private static int tickCounter;
    private static int frameLimit = 60;
    private static int screenId = 0;
    private static Font baseFont;
    private static int menuIndex = 0;
    private Board board;
    private String configText;
    private String platformUrl;
    private boolean busy2;
    private boolean hasSaveData;
    private boolean menuVisible = false;
    private PersistentCounter mainPage;
    private static String descLine1;
    private PersistentCounter duiZhanItem;
    private static String descLine2;
    private static String continueCode;
    private static String aboutText;
    private static String descLine5;
    private PersistentCounter buyNLItem;
    private static String descLine6;
    private int dialogCode = 0;
    private String[] dialogLines;
    private static Font textFont = Font.getFont(64, 0, 8);
    private static int menuCount = 7;
    private int[] menuItemIds = new int[menuCount];
    private int[] mainMenuCodes = new int[4];
    private int[] optionCodes = new int[3];
    private int menuCode = 0;
    private int pageCount = 0;
    private boolean pendingAction = false;
    private int pageIndex;
    private int levelCount;
    private int storyIndex;
    private String[] cursorText;
    private String[] descriptions;
    private int frameCount;
    private int hitCount;
    private int bestScore;
    private int bestLevel;
    private int gridOffsetY;
    private boolean dragging;
    private boolean gameRunning;
    private boolean cellLocked;
    private boolean hasShield;
    private boolean hasKey;
    private boolean gameOver;
    private boolean levelCleared;
    private int bombAnimSlot;
    private boolean[] flagAnim;
    private boolean[] bombAnim;
    private static int volume;
    private static int volumeLevel;
    private boolean bombRevealed;
    private boolean bombMode;
    private int cursorIndex;
    private boolean upKeyPressed;
    private boolean downKeyPressed;
    private boolean blinkOn;
    private int savedState;
    private int savedVolume;

    /**
     * Translates the key into cursorIndex, then lets the current screen act on it. Most screens
     * act once per press because cursorIndex is reset at the end.
     */
    public final void keyPressed(int keyCode) {
        int key;
        // Arrow keys map to -1..-4, and digits 2, 8, 4, 6 map to the same values, so later cases
        // treat both alike. The centre key and 5 both become -5. The soft keys -6 and -7 pass
        // through. Other digits, '#' and '*' keep their character codes (48..57, 35, 42). Unmapped
        // keys leave cursorIndex unchanged.
        switch (key = translateKey(keyCode)) {
            case -7:
                cursorIndex = -7;
                break;

            case -6:
                cursorIndex = -6;
                break;

            case -5:
            case 53:
                cursorIndex = -5;
                break;

            case -4:
            case 54:
                cursorIndex = -4;
                break;

            case -3:
            case 52:
                cursorIndex = -3;
                break;

            case -2:
            case 56:
                cursorIndex = -2;
                downKeyPressed = true;
                break;

            case -1:
            case 50:
                cursorIndex = -1;
                upKeyPressed = true;
                break;

            case 35:
                cursorIndex = 35;
                break;

            case 42:
                cursorIndex = 42;
                break;

            case 48:
                cursorIndex = 48;
                break;

            case 49:
                cursorIndex = 49;
                break;

            case 51:
                cursorIndex = 51;
                break;

            case 55:
                cursorIndex = 55;
                break;

            case 57:
                cursorIndex = 57;
                break;

            default:
                break;
        }

        switch (screenId) {
            // dialog screens ignore keys here
            case 65:
            case 66:
            case 67:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
                // Returning here skips the reset to 999 at the end, so cursorIndex still holds the
                // translated key after this call.
                return;

            case 1:
            case 26:
                switch (this.cursorIndex) {
                    case -6:
                    case -5:
                    case 53:
                        if (screenId == 1) {
                            // The title images are dropped before the menu resources are loaded.
                            backgroundImage = null;
                            titleImages = null;
                            loadResources(2);
                            screenId = 2;
                            break;
                        }
                        // When screen 26 was opened from the in-game menu (fromSave), select
                        // returns there instead of to the main menu.
                        if (fromSave) {
                            screenId = 25;
                            break;
                        }
                        backgroundImage = null;
                        titleImages = null;
                        loadResources(2);
                        screenId = 2;
                        break;

                    case -4:
                        // Volume moves in steps of 15 within 0..90, and volumeLevel moves in steps
                        // of 1 within 0..6, so six presses cover the whole range. playTrack is
                        // then called again with the track for the current screen.
                        if ((volume += 15) > 90) volume = 90;
                        if (++volumeLevel > 6) {
                            volumeLevel = 6;
                        }
                        if (screenId == 1) {
                            playTrack(0);
                            break;
                        }
                        if (screenId == 26) {
                            if (this.fromSave) {
                                playTrack(2);
                            } else {
                                playTrack(1);
                            }
                        }
                        break;

                    case -3:
                        if ((volume -= 15) < 0) volume = 0;
                        if (--volumeLevel < 0) {
                            volumeLevel = 0;
                        }
                        if (screenId == 1) {
                            playTrack(0);
                            break;
                        }
                        if (screenId == 26) {
                            if (this.fromSave) {
                                playTrack(2);
                            } else {
                                playTrack(1);
                            }
                        }
                        break;
                }
                break;

            case 2:
                // menuCode is read before this key moves the highlight, so the action uses the
                // item shown when the key was pressed.
                menuCode = menuItemIds[menuIndex];
                switch (this.cursorIndex) {
                    case -6:
                    case -5:
                    case 53:
                        switch (menuCode) {
                            case 0:
                                // When busy2 is clear and mainPage is incomplete, a player without
                                // save data gets dialog 65, and one with save data reaches screen
                                // 28 with menuVisible set. In every other case screen 28 opens
                                // directly.
                                if (!busy2 && !mainPage.isComplete()) {
                                    if (!hasSaveData) {
                                        dialogCode = 65;
                                        dialogLines = GameConfig.wrapText(descLine1, 166, textFont, '\n');
                                        screenId = 65;
                                        break;
                                    }
                                    switchScreen(2, 28, true);
                                    levelCount = 0;
                                    menuVisible = true;
                                    break;
                                }
                                switchScreen(2, 28, true);
                                levelCount = 0;
                                break;

                            case 1:
                                if (!busy2 && !mainPage.isComplete() && !hasSaveData) {
                                    dialogCode = 65;
                                    if (!hasSaveData) {
                                        dialogLines = GameConfig.wrapText(descLine1, 166, textFont, '\n');
                                        screenId = 70;
                                        break;
                                    }
                                    loadRecords();
                                    switchScreen(2, 28, true);
                                    levelCount = 0;
                                    menuVisible = true;
                                    break;
                                }
                                // loadRecords runs before screen 28 opens.
                                loadRecords();
                                switchScreen(2, 28, true);
                                levelCount = 0;
                                break;

                            case 2:
                                // Any failure of the platform request is ignored, and the menu
                                // stays open.
                                try {
                                    ((MIDlet) LLKMIDlet.instance).platformRequest(this.platformUrl);
                                } catch (Exception ex) {
                                }
                                break;

                            case 3:
                                screenId = 26;
                                break;

                            case 4:
                                textScroll = 5;
                                creditLines = wrapText(helpTexts[0], 156, baseFont, '\n');
                                screenId = 3;
                                break;

                            case 5:
                                textScroll = 5;
                                creditLines = wrapText(configText, 156, baseFont, '\n');
                                screenId = 4;
                                break;

                            case 6:
                                pageIndex = 0;
                                screenId = 32;
                                break;
                        }
                        break;

                    case -4:
                        // Index 1 is skipped in both directions while musicSaveState is 0. With
                        // menuCount 7 the index wraps within 0..6.
                        if (++menuIndex == 1 &&
                                musicSaveState == 0) {
                            menuIndex++;
                        }

                        if (menuIndex > menuCount - 1) {
                            menuIndex = 0;
                        }
                        break;

                    case -3:
                        if (--menuIndex == 1 &&
                                musicSaveState == 0) {
                            menuIndex--;
                        }

                        if (menuIndex < 0) {
                            menuIndex = menuCount - 1;
                        }
                        break;
                }
                break;

            case 3:
                switch (this.cursorIndex) {
                    case -7:
                        // Help opened from the in-game menu returns to it; otherwise back goes to
                        // the main menu.
                        if (fromSave) {
                            screenId = 25;
                        } else {
                            screenId = 2;
                        }
                        break;
                }
                break;

            case 4:
                switch (this.cursorIndex) {
                    case -7:
                        screenId = 2;
                        break;
                }
                break;

            case 5:
                if (levelCleared || gameOver) {
                    switch (this.cursorIndex) {
                        case -6:
                            if (levelCleared) {
                                // finished is cleared after counting, so one cleared round adds
                                // exactly one to both counters for the chosen entry.
                                if (finished) {
                                    highScores[selectedIndex]++;
                                    bestTimes[selectedIndex]++;
                                    finished = false;
                                }
                                // The next map unlocks only when the highest unlocked map was just
                                // cleared (bestScore equals bestLevel - 1), with levelCount 1 and
                                // storyIndex 1, while bestScore is below 40. At 40 that same
                                // combination opens screen 31 instead.
                                if (bestScore != bestLevel - 1) {
                                    saveRecords();
                                    switchScreen(5, 24, true);
                                    break;
                                }
                                if (bestScore >= 40) {
                                    if (levelCount == 1 && storyIndex == 1) {
                                        screenId = 31;
                                        break;
                                    }
                                    saveRecords();
                                    switchScreen(5, 24, true);
                                    break;
                                }
                                if (levelCount != 1 || storyIndex != 1) {
                                    saveRecords();
                                    switchScreen(5, 24, true);
                                    break;
                                }
                                // Both counters advance together, so bestScore stays equal to
                                // bestLevel - 1 and the newly unlocked map is the one selected
                                // next.
                                bestScore++;
                                bestLevel++;
                            } else if (finished) {
                                bestTimes[selectedIndex]++;
                                finished = false;
                            }
                            saveRecords();
                            switchScreen(5, 24, true);
                            break;
                    }
                }
                if (!levelCleared && !gameOver && gameRunning) {
                    switch (this.cursorIndex) {
                        case -7:
                            // This key works only when mainPage is complete and busy2 is clear,
                            // and it opens screen 50 with its first row highlighted.
                            if (mainPage.isComplete() && !busy2) {
                                loadSdImages();
                                screenId = 50;
                                gridOffsetY = 0;
                            }
                            break;

                        case -6:
                            // Pausing opens the in-game menu with its first row highlighted.
                            loadMenuImages();
                            gridOffsetY = 0;
                            screenId = 25;
                            break;

                        case -5:
                        case '5':
                            // A cell can be picked only when getCell returns a non-negative value
                            // and neither cellLocked nor flagAnim[0] is set.
                            if (!cellLocked && !flagAnim[0] && board.getCell(cursorCol, cursorRow) >= 0) {
                                // Picking the already selected cell clears the selection, and so
                                // does a second cell that tryConnect rejects. A successful connect
                                // keeps the selection and sets dragging.
                                if (selectedCol != cursorCol || selectedRow != cursorRow) {
                                    if (selectedCol < 0 || selectedRow < 0) {
                                        selectedCol = cursorCol;
                                        selectedRow = cursorRow;
                                        break;
                                    }
                                    if (board.tryConnect(cursorCol, cursorRow, selectedCol, selectedRow, true) > 0) {
                                        dragging = true;
                                        break;
                                    }
                                }
                                selectedCol = -1;
                                selectedRow = -1;
                            }
                            break;

                        case -4:
                        case '6':
                            // Movement is blocked while dragging or while flagAnim[0] is set.
                            // While flagAnim[1] is set, left and right are swapped. Columns wrap
                            // within 1..gridWidth.
                            if (!dragging && !flagAnim[0]) {
                                if (flagAnim[1]) {
                                    if (--cursorCol < 1) cursorCol = gridWidth;
                                    break;
                                }
                                if (++cursorCol > gridWidth)
                                    cursorCol = 1;
                            }
                            break;

                        case -3:
                        case '4':
                            if (!dragging && !flagAnim[0]) {
                                if (flagAnim[1]) {
                                    if (++cursorCol > gridWidth)
                                        cursorCol = 1;
                                    break;
                                }
                                if (--cursorCol < 1)
                                    cursorCol = gridWidth;
                            }
                            break;

                        case -2:
                        case '8':
                            // Rows wrap within 1..gridHeight, and up and down are swapped while
                            // flagAnim[1] is set.
                            if (!dragging && !flagAnim[0]) {
                                if (flagAnim[1]) {
                                    if (--cursorRow < 1) cursorRow = gridHeight;
                                    break;
                                }
                                if (++cursorRow > gridHeight)
                                    cursorRow = 1;
                            }
                            break;

                        case -1:
                        case '2':
                            if (!dragging && !flagAnim[0]) {
                                if (flagAnim[1]) {
                                    if (++cursorRow > gridHeight)
                                        cursorRow = 1;
                                    break;
                                }
                                if (--cursorRow < 1)
                                    cursorRow = gridHeight;
                            }
                            break;

                        case '*':
                            // A bomb is spent as soon as findPair reports a nonzero result. The
                            // hint coordinates are filled in only when the second call returns a
                            // positive pair.
                            if (bombCount > 0 && !bombRevealed && board.findPair() != 0) {
                                bombMode = true;
                                bombCount--;
                                int pair;
                                // the pair is encoded as firstCell * 1000 + secondCell
                                if ((pair = board.findPair()) > 0) {
                                    // Each cell index is row * gridWidth + column. With gridWidth
                                    // 6, a pair of 7014 gives cells 7 and 14, which decode to (1,
                                    // 1) and (2, 2). Cell indexes must stay below 1000 for this
                                    // split to work.
                                    hintX1 = pair / 1000 % gridWidth;
                                    hintY1 = pair / 1000 / gridWidth;
                                    hintX2 = pair % 1000 % gridWidth;
                                    hintY2 = pair % 1000 / gridWidth;
                                    bombRevealed = true;
                                    System.out.println("-----------------\u5373\u5c06\u7206\u70b8\u56fe\u6807---------------------------");
                                    System.out.println(new StringBuffer().append("LeiX ===").append(hintX1)
                                            .append(" | LeiY ===").append(hintY1).toString());
                                    System.out.println(new StringBuffer().append("LeiXX ===").append(hintX2)
                                            .append(" | LeiYY ===").append(hintY2).toString());
                                }
                            }
                            break;

                        case '0':
                            // One bonusTimeB charge sets both hasShield and hasKey. It is refused
                            // when levelCount is 0 or while either flag is still set.
                            if (levelCount != 0 && bonusTimeB > 0 && !hasShield &&
                                    !hasKey) {
                                bonusTimeB--;
                                hasShield = true;
                                hasKey = true;
                            }
                            break;

                        case '1':
                            // The charge needs at least 64 hits and resets hitCount to 0 rather
                            // than subtracting 64.
                            if (levelCount != 0 && hitCount >= 64) {
                                bombAnim[bombAnimSlot] = true;
                                hitCount = 0;
                            }
                            break;
                    }
                }
                break;

            case 7:
                // loadResources runs on every key press on this screen, before the back key is
                // checked.
                loadResources(7);
                switch (this.cursorIndex) {
                    case -7:
                        screenId = 2;
                        break;
                }
                break;

            case 8:
                loadResources(8);
                switch (this.cursorIndex) {
                    case -7:
                        screenId = 2;
                        break;
                }
                break;

            case 20:
                switch (this.cursorIndex) {
                    case -7:
                        storyIndex = 0;
                        switchScreen(20, 28, false);
                        break;

                    case -6:
                    case -5:
                    case 53:
                        switchScreen(20, 21, false);
                        break;

                    case -2:
                        // storyIndex stays within 0..1.
                        if (storyIndex < 1)
                            storyIndex++;
                        break;

                    case -1:
                        if (storyIndex > 0)
                            storyIndex--;
                        break;
                }
                break;

            case 21:
                switch (this.cursorIndex) {
                    case -7:
                        if (levelCount == 0) {
                            switchScreen(21, 28, false);
                            break;
                        }
                        if (levelCount == 1) {
                            switchScreen(21, 20, false);
                        }
                        break;

                    case -6:
                    case -5:
                    case 53:
                        switchScreen(21, 22, false);
                        cursorText = wrapText(descriptions[selectedIndex], 76, baseFont, '\n');
                        break;

                    case -4:
                        // Left and right step through 0..9 and clamp at the ends instead of
                        // wrapping.
                        selectedIndex++;
                        if (selectedIndex > 9)
                            selectedIndex = 9;
                        break;

                    case -3:
                        selectedIndex--;
                        if (selectedIndex < 0)
                            selectedIndex = 0;
                        break;

                    // Down moves 0-2 to 3-5 and 3-5 to 7-9, and 6 goes straight to 9. Up reverses
                    // only the first two moves, so 6 cannot be left upward.
                    case -2:
                        if (selectedIndex == 0 || selectedIndex == 1 || selectedIndex == 2) {
                            selectedIndex += 3;
                            break;
                        }
                        if (selectedIndex == 3 || selectedIndex == 4 || selectedIndex == 5) {
                            selectedIndex += 4;
                            break;
                        }
                        if (selectedIndex == 6)
                            selectedIndex = 9;
                        break;

                    case -1:
                        if (selectedIndex == 7 || selectedIndex == 8 || selectedIndex == 9) {
                            selectedIndex -= 4;
                            break;
                        }
                        if (selectedIndex == 3 || selectedIndex == 4 || selectedIndex == 5) {
                            selectedIndex -= 3;
                            break;
                        }
                        break;
                }

                // Any key on this screen restarts frameCount, even one that changes nothing.
                frameCount = 0;
                wrapText(descriptions[selectedIndex], 116, baseFont, '\n');
                break;

            case 22:
                switch (this.cursorIndex) {
                    case -7:
                        switchScreen(22, 21, false);
                        break;

                    case -6:
                    case -5:
                    case 53:
                        switchScreen(22, 24, true);
                        break;
                }
                break;

            case 24:
                switch (this.cursorIndex) {
                    case -7:
                        frameCount = 0;
                        switchScreen(24, 21, true);
                        break;

                    case -6:
                    case -5:
                    case 53:
                        // Each start restores tickCounter to frameLimit and builds a new Board, so
                        // no board state carries over from the previous round.
                        tickCounter = frameLimit;

                        offsetX = 13;
                        offsetY = 59;

                        board = new Board(gridWidth, gridHeight, cellGap);
                        resetGame();
                        switchScreen(24, 5, true);

                        System.out.println(new StringBuffer().append("Moshi_id =====").append(levelCount).toString());
                        System.out.println(new StringBuffer().append("JuQing_id =====").append(storyIndex).toString());
                        System.out.println(new StringBuffer().append("mapid =====").append(bestScore).toString());
                        break;

                    case -4:
                        // bestScore is kept within 0..bestLevel - 1.
                        if (bestScore < bestLevel - 1)
                            bestScore++;
                        break;

                    case -3:
                        if (bestScore > 0)
                            bestScore--;
                        break;
                }
                break;

            case 25:
                // mainMenuCodes maps the highlighted row (gridOffsetY, 0..3) to the action code.
                pageCount = mainMenuCodes[gridOffsetY];
                switch (this.cursorIndex) {
                    case -6:
                    case -5:
                    case '5':
                        switch (pageCount) {
                            case 0:
                                fromSave = false;
                                screenId = 5;
                                break;

                            case 1:
                                fromSave = true;
                                screenId = 26;
                                break;

                            case 2:
                                textScroll = 5;
                                fromSave = true;
                                creditLines = wrapText(helpTexts[0], 156, baseFont, '\n');
                                screenId = 3;
                                break;

                            case 3:
                                fromSave = false;
                                screenId = 27;
                                break;
                        }
                        break;

                    case -2:
                    case '8':
                        // The highlight wraps within 0..3, matching the four entries of
                        // mainMenuCodes.
                        gridOffsetY++;
                        if (gridOffsetY > 3) gridOffsetY = 0;
                        break;

                    case -1:
                    case '2':
                        gridOffsetY--;
                        if (gridOffsetY < 0) gridOffsetY = 3;
                        break;
                }
                break;

            case 27:
                switch (this.cursorIndex) {
                    case -7:
                        screenId = 25;
                        break;

                    case -6:
                    case -5:
                    case '5':
                        // Game images are released before leaving for the main menu.
                        backgroundImage = null;
                        gameImages = null;
                        gameImage = null;
                        switchScreen(5, 2);
                        break;
                }
                break;

            case 28:
                // While pendingAction is set, this screen ignores every key, including back.
                if (!pendingAction) {
                    switch (this.cursorIndex) {
                        case -7:
                            switchScreen(28, 2);
                            break;

                        case -6:
                        case -5:
                        case '5':
                            switch (levelCount) {
                                case 0:
                                    switchScreen(28, 21, false);
                                    break;

                                case 1:
                                    // pendingAction is set when mainPage is incomplete, save data
                                    // exists and busy2 is clear. Otherwise an incomplete
                                    // duiZhanItem shows dialog 71 before screen 20 can open.
                                    if (!mainPage.isComplete() && hasSaveData && !busy2) {
                                        pendingAction = true;
                                        break;
                                    }
                                    if (!duiZhanItem.isComplete() && !busy2) {
                                        dialogCode = 71;
                                        dialogLines = GameConfig.wrapText(descLine2, 166, textFont, '\n');
                                        screenId = 71;
                                        break;
                                    }
                                    switchScreen(28, 20, false);
                                    storyIndex = 0;
                                    break;
                            }
                            break;

                        case -2:
                            // levelCount stays within 0..1.
                            if (levelCount < 1) levelCount++;
                            break;

                        case -1:
                            if (levelCount > 0) levelCount--;
                            break;
                    }
                }
                break;

            case 30:
                switch (this.cursorIndex) {
                    case -7:
                        // The screen and volume stored in savedState and savedVolume are restored
                        // before track 1 is played.
                        screenId = savedState;
                        volume = savedVolume;
                        playTrack(1);
                        break;
                }
                break;

            case 31:
                switch (this.cursorIndex) {
                    case -6:
                    case -5:
                    case 53:
                        backgroundImage = null;
                        gameImages = null;
                        gameImage = null;
                        switchScreen(5, 2);
                        break;
                }
                break;

            case 32:
                switch (this.cursorIndex) {
                    case -7:
                        screenId = 2;
                        break;

                    case -6:
                        blinkOn = true;
                        break;
                }
                break;

            case 34:
                switch (this.cursorIndex) {
                    case -7:
                        switchScreen(29, 2);
                        break;

                    case -6:
                        try {
                            // Thirteen images, cg0 to cg12, are loaded into a 16-slot array. One
                            // failed load ends the loop and leaves the remaining slots null.
                            cgImages = new Image[16];
                            for (int i = 0; i < 13; i++) {
                                cgImages[i] = Image.createImage(new StringBuffer().append("/cg/cg").append(i).append(".png").toString());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // phase only moves from 0 to 1 here; any other value is kept as it is.
                        if (phase == 0) {
                            phase++;
                        }

                        // The store is deleted first so that it always holds a single record
                        // containing the phase byte. On the first run the store does not exist,
                        // and the resulting RecordStoreException is ignored.
                        try {
                            RecordStore.deleteRecordStore("cgrms");
                        } catch (RecordStoreException ex) {
                        }

                        try {
                            RecordStore rs = RecordStore.openRecordStore("cgrms", true);
                            byte[] data = new byte[1];
                            data[0] = phase;
                            rs.addRecord(data, 0, data.length);
                            rs.closeRecordStore();
                        } catch (RecordStoreException e) {
                        }
                        screenId = 29;
                        break;
                }
                break;

            case 35:
                switch (this.cursorIndex) {
                    case -7:
                        screenId = 5;
                        break;
                }
                break;

            case 50:
                // While pendingAction is set, this screen ignores every key.
                if (!pendingAction) {
                    int max;
                    if (screenId == 25) {
                        max = 4;
                    } else if (levelCount == 0) {
                        max = 1;
                    } else {
                        max = 3;
                    }
                    // optionCodes has three entries, so gridOffsetY must stay below 3 here. max
                    // keeps it at 0 when levelCount is 0 and within 0..2 otherwise.
                    pageCount = optionCodes[gridOffsetY];
                    switch (this.cursorIndex) {
                        case -7:
                            fromSave = false;
                            screenId = 5;
                            gameImages = null;
                            break;

                        case -6:
                        case -5:
                        case '5':
                            switch (pageCount) {
                                case 0:
                                    fromSave = false;
                                    screenId = 5;
                                    gameImages = null;
                                    break;

                                case 1:
                                    dialogCode = 72;
                                    dialogLines = GameConfig.wrapText(continueCode, 166, textFont, '\n');
                                    screenId = 72;
                                    break;

                                case 2:
                                    dialogCode = 73;
                                    dialogLines = GameConfig.wrapText(aboutText, 166, textFont, '\n');
                                    screenId = 73;
                                    break;

                                case 3:
                                    if (buyNLItem.isComplete()) {
                                        pendingAction = true;
                                        break;
                                    }
                                    dialogCode = 75;
                                    dialogLines = GameConfig.wrapText(descLine6, 166, textFont, '\n');
                                    screenId = 75;
                                    break;

                                case 4:
                                    dialogCode = 74;
                                    dialogLines = GameConfig.wrapText(descLine5, 166, textFont, '\n');
                                    screenId = 74;
                                    break;
                            }
                            break;

                        case -2:
                        case '8':
                            gridOffsetY++;
                            if (gridOffsetY > max - 1) gridOffsetY = 0;
                            break;

                        case -1:
                        case '2':
                            gridOffsetY--;
                            if (gridOffsetY < 0) gridOffsetY = max - 1;
                            break;
                    }
                }
                break;

            case 99:
                switch (this.cursorIndex) {
                    case -7:
                        // -7 enters the main menu with volume 0; -6 enters it with volume 80 and
                        // starts track 0.
                        loadResources(2);
                        screenId = 2;
                        volume = 0;
                        break;

                    case -6:
                        loadResources(2);
                        screenId = 2;
                        volume = 80;
                        playTrack(0);
                        break;
                }
                break;

            default:
                break;
        }

        // This reset runs after every handled press, so a key the first switch does not map leaves
        // no action from the previous press behind. 999 matches no case above.
        this.cursorIndex = 999;
    }
}
