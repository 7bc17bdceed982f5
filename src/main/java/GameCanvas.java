import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Timer;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;

public final class GameCanvas extends FullCanvas implements Runnable {
    private byte screenState;
    private byte saveFlag;
    private int tickCount;
    private String[] textLines;
    private String[] helpTexts = {"游戏帮助\n"
            + "游戏中，单人模式与自由模式只能进入在剧情模式下已完成的关卡。\n"
            + "左软键：系统菜单/确认\n"
            + "右软键：返回\n"
            + "游戏中：\n"
            + "确定键/5键：确定光标选择\n"
            + "1键:释放特有技能\n"
            + "当能量满时，可以释放人物的特有技能。\n"
            + "*键：巡航导弹，自动帮你消除两块同图案的方块。\n"
            + "0键：千斤坠，可以降低对手光标的移动速度（只能在对战模式下使用）。\n",

            "示例工作室为2011超级美眉连连看的软件著作权人，示例工作室授权示例运营方在中国大陆从事游戏的商业运营。示例运营方同时负责处理本游戏运营的相关客户服务及技术支持。\n"
                    + "游戏名称：2011超级美眉连连看\n"
                    + "示例运营方公司\n"
                    + "客服电话：4000000000\n"
                    + "客服邮箱：service@mail.example\n"

    };
    private Random random = new Random();
    private Image[] tileImages;
    private Image backgroundImage;
    private Image titleImage;
    private Image logoImage;
    private Image[] menuImages;
    private Image frameImage;
    private Image cursorImage;
    private Image panelImage;
    private Image[] numberImages;
    private Image barImage;
    private Image[] iconImages;
    private Image arrowImage;
    private Image[] characterImages;
    private Image[] portraitImages;
    private Image[] effectImages;
    private Image energyImage;
    private Image[] skillImages;
    private Image missileImage;
    private Image weightImage;
    private Image timerImage;
    private Image[] digitImages;
    private Image winImage;
    private Image loseImage;
    private Image pauseImage;
    private Image dialogImage;
    private Image softKeyImage;
    private Image hintImage;
    private int tileWidth;
    private int tileHeight;
    private Image[] roleImages;
    private Image[] faceImages;
    private Image[] bonusImages;
    private Image[] starImages;
    private Image[] lineImages;
    private Image[] blastImages;
    private Image[] modeImages;
    private Image stageImage;
    private Image[] levelImages;
    private Image[] buttonImages;
    private Image shadowImage;
    private Image[] flashImages;
    private Image boardImage;
    private Image borderImage;
    private Image scoreImage;
    private Image[] comboImages;
    private Image comboLabelImage;
    private Image timeLabelImage;
    private Image levelLabelImage;
    private Image[] propImages;
    private Image selectImage;
    private Image lockImage;
    private Image clearImage;
    private int missileCount = 3;
    private int weightCount = 3;
    private int hintCount = 3;
    private boolean paused;
    private int selectedRow;
    private int selectedColumn;
    private int[] levelScores = new int[11];
    private int[] levelTimes = new int[11];
    private boolean gameOver;
    private static int gridWidth = 6;
    private static int gridHeight = 5;
    private static int cellWidth = 25;
    private static int cellHeight = 25;
    private static int cellOffset = 20;
    private static int gridOriginX = 0;
    private static int gridOriginY = 0;
    private static int directionX = 1;
    private static int directionY = 1;
    private static int firstRow = -1;
    private static int firstColumn = -1;
    private static int secondRow = -1;
    private static int secondColumn = -1;
    private static int cornerRow1 = -1;
    private static int cornerColumn1 = -1;
    private static int cornerRow2 = -1;
    private static int cornerColumn2 = -1;
    private static int enemyFirstRow = -1;
    private static int enemyFirstColumn = -1;
    private static int enemySecondRow = -1;
    private static int enemySecondColumn = -1;
    private static int enemyCornerRow = -1;
    private static int enemyCornerColumn = -1;
    private static int pathLength;
    private static int enemyPathLength;
    private static int matchCount = 0;
    private static boolean linking;
    private static int hintFirstRow = -1;
    private static int hintFirstColumn = -1;
    private static int hintSecondRow = -1;
    private static int hintSecondColumn = -1;
    /**
     * Copied once at class load; later changes to gridWidth do not reach it.
     */
    private static int currentGridWidth = gridWidth;
    private static int level = 1;
    private static int enemyCursorRow = -1;
    private static int enemyCursorColumn = -1;
    private static int enemyTargetRow = -1;
    private static int enemyTargetColumn = -1;
    private static int enemyLastRow = -1;
    private static int enemyLastColumn = -1;
    /**
     * 16777215 is 0xFFFFFF, white.
     */
    private static int textColor = 16777215;
    private Thread gameThread;
    private static int speed = 1;
    private static int timeLeft;
    private static int timeLimit = 60;
    private static Timer timer;
    private static int timerTicks = 0;
    private static Image[] loadingImages;
    private static Image splashImage = null;
    private static Image loadingBarImage = null;
    private static Image loadingFrameImage = null;
    private static Font smallFont;
    private static Font largeFont;
    private static int loadingProgress = 0;
    private static int loadingStep;
    private static SoundManager soundManager;
    private GameMidlet midlet;
    private RecordStore recordStore;
    /**
     * Static, so the value is shared across canvases; it is set by loadData and saveData.
     */
    private static int recordId = 0;
    private Image[] stageBackgrounds;
    private int currentStage = 1;
    private static DataInputStream resourceStream = null;
    private static String[] resourceNames;
    private static long[] resourceOffsets;
    private static int[] resourceSizes;
    private SmsSender smsSender;
    private String smsNumber;
    private String smsContent;
    private String smsCode = "123456";
    private String smsTitle = "免费短信";
    private boolean smsSending = false;
    private boolean smsSent;
    private int smsResult;
    private int smsRetry;
    private String smsMessage;
    private boolean smsConfirmed = false;
    private String promptText;
    private boolean promptVisible;
    private boolean confirmVisible;
    private int dialogHeight = 280;
    private int dialogOffset = 0;
    private boolean dialogOpen = false;
    private TextBox nameBox;
    private static String nameText;
    private TextBox levelBox;
    private static String levelText;
    private TextBox scoreBox;
    private static String scoreText;
    private TextBox timeBox;
    private static String timeText;
    private TextBox tipBox;
    private static String tipText;
    private TextBox aboutBox;
    private static String aboutText;
    private int textPage = 0;
    private String[] wrappedLines;
    private boolean textReady = false;
    private int dialogAge;
    private int dialogTicks;
    /**
     * Constants 64, 0 and 8 are proportional face, plain style and small size. updateScrollOffset
     * asks for the same font, so its steps match lineHeight.
     */
    private static Font textFont = Font.getFont(64, 0, 8);
    /**
     * Read once when the canvas is built.
     */
    private int lineHeight = textFont.getHeight();
    /**
     * Zero or negative and shared by both dialogs and updateScrollOffset, so it must be reset
     * between texts.
     */
    public static int scrollOffset = 0;
    static boolean isLoaded = false;
    static int lineCount;
    // 定义菜单
    private static int menuCount = 7;
    private int[] menuItemIds = new int[menuCount];
    // 定义菜单
    private int[] mainMenuCodes = new int[4];
    private int[] optionCodes = new int[3];
    private int pageCount = 0;
    private int menuIndex = 0;
    private boolean soundOn;
    private int volume;
    private MessageConnection messageConnection = null;
    private boolean messageSent = false;
    private Image cachedImage = null;
    private String recordName = "jilu";
    public static DirectGraphics directGraphics;
    private int animationDelay = 20;
    private Animation playerAnimation;
    private Animation enemyAnimation;
    private Animation missileAnimation;
    private Animation weightAnimation;
    private Animation skillAnimation;
    private Animation effectAnimation;
    private int boardX;
    private int boardY;
    private int boardWidth;
    private int boardHeight;
    private int cursorSpeed = 8;
    private int cursorX;
    private int cursorY;
    private int enemyCursorX;
    private int enemyCursorY;
    private int enemySpeed;
    private int energyBarX = 125;
    private int energyBarY = 161;
    private int playerEnergy;
    private int enemyEnergy;
    private int playerScore;
    private int enemyScore;
    private int comboCount;
    private int enemyComboCount;
    private int bonusScore;
    private int stageScore;
    private int totalTime;
    private int elapsedTime;
    private int skillTime;
    private int levelCount;
    private int selectedLevel = 0;
    private int levelPage;
    private int[][] levelPositions = {{29, 39}, {69, 39}, {111, 39}, {8, 67}, {49, 67}, {90, 67}, {131, 67}, {29, 95}, {69, 95},
            {111, 95}};
    private int characterIndex;
    private String[] characterNames;
    private String[] characterDescriptions;
    private int shakeX;
    private int shakeY;
    private int flashTicks;
    private int effectX;
    private int effectY;
    private int effectFrame;
    private int missileX;
    private int missileY;
    private int weightX;
    private int weightY;
    private boolean effectActive;
    private int gameMode;
    private int storedLevel;
    private int storedScore;
    private int tileKinds;
    private int tileCount;
    private int[][] board;
    private int remainingTiles;
    private int enemyRemainingTiles;
    private long startTime;
    private long pauseTime;
    private boolean playerWon;
    private boolean enemyWon;
    private int resultTicks;
    private boolean skillActive;
    private boolean enemySkillActive;
    private int skillTicks;
    private int enemySkillTicks;
    private boolean missileActive;
    private int missileTicks;
    private int weightTicks;
    private boolean weightActive;
    private boolean enemyWeightActive;
    private int slowTicks;
    private boolean hintActive;
    private static int alphaValue = 117;
    private static int tintR = 0;
    private static int tintG = 0;
    private static int tintB = 0;
    /**
     * Computed once at class load, so changing alphaValue later does not change alphaColor. Alpha
     * is 117 of 255 with zero color bits, a translucent black.
     */
    private static int alphaColor = alphaValue << 24;
    public static int frameIndex = 0;
    private boolean shuffling;
    private boolean shuffled;
    private int shuffleTicks;
    private int shuffleCount;
    private boolean[] levelUnlocked;
    private boolean[] levelCleared;
    private int[] levelStars;
    private int logoTicks;
    private int logoFrame;
    private int menuTicks;
    private int menuFrame;
    private int titleY;
    private int titleSpeed;
    private int blinkTicks;
    private Image[] logoImages;
    private boolean musicLoaded;
    private Player musicPlayer;
    private Player effectPlayer;
    private Control[] audioControls;
    private VolumeControl volumeControl;
    private static int musicIndex;
    private static int effectIndex;
    private boolean keyHeld;
    private boolean keyReleased;
    private int keyCode;
    private int cursorIndex;
    private boolean leftSoftPressed;
    private boolean rightSoftPressed;
    private int repeatTicks;
    private int repeatKey;
    private boolean exitRequested;
    private boolean restartRequested;
    private boolean loadingDone;
    private int loadingTicks;
    private int exitTicks;

    /**
     * Returns 0..bound-1 for a positive bound, e.g. bound 6 gives 0 to 5; the unsigned shift
     * clears the sign bit so the remainder cannot be negative. A negative bound keeps the sign of
     * nextInt, giving -(|bound|-1) to |bound|-1, and a bound of 0 throws ArithmeticException.
     */
    private int randomInt(int bound) {
        int value;
        if (bound > 0) {
            value = (random.nextInt() >>> 1) % bound;
        } else {
            value = random.nextInt() % -bound;
        }
        return value;
    }

    private static void drawImageFlipped(Graphics g, Image img, int x, int y, int anchor) {
        DirectGraphics graphics = DirectUtils.getDirectGraphics(g);
        graphics.drawImage(img, x, y, 0, DirectGraphics.FLIP_HORIZONTAL);
    }

    private static void drawImage2(Graphics g, Image img, int x, int y, int anchor) {
        DirectGraphics graphics = DirectUtils.getDirectGraphics(g);
        graphics.drawImage(img, x, y, 0, DirectGraphics.ROTATE_180);
    }

    private static void drawImageRotated270(Graphics g, Image img, int x, int y, int anchor) {
        DirectGraphics graphics = DirectUtils.getDirectGraphics(g);
        graphics.drawImage(img, x, y, 0, DirectGraphics.ROTATE_270);
    }

    private void saveData() {
        // The marker store "saverms" is written only while saveFlag is 0. Deleting it first leaves
        // it with a single one-byte record holding 1.
        if (saveFlag == 0) {
            saveFlag = 1;
            try {
                RecordStore.deleteRecordStore("saverms");
            } catch (RecordStoreException ex) {
            }
            try {
                RecordStore store = RecordStore.openRecordStore("saverms", true);
                byte[] flag = new byte[1];
                flag[0] = this.saveFlag;
                store.addRecord(flag, 0, flag.length);
                store.closeRecordStore();
            } catch (RecordStoreException ex) {
            }
        }
        String name = "llk";
        try {
            // After a successful delete the reopened store is empty, so the data goes in through
            // addRecord. setRecord with the previous recordId is reached only if the delete
            // failed.
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreException ex) {
            System.out.println("delete RMS rms1 failure");
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout is 11 score ints, 11 time ints, storedLevel, then storedScore, 96 bytes in
            // all. loadData reads them in the same order.
            for (int i = 0; i < levelScores.length; i++) {
                out.writeInt(levelScores[i]);
            }
            for (int i = 0; i < levelTimes.length; i++) {
                out.writeInt(levelTimes[i]);
            }
            out.writeInt(storedLevel);
            out.writeInt(storedScore);
            recordStore = RecordStore.openRecordStore(name, true);
            byte[] data = bytes.toByteArray();
            if (recordStore.getNumRecords() == 0) {
                recordId = recordStore.addRecord(data, 0, data.length);
            } else {
                recordStore.setRecord(recordId, data, 0, data.length);
            }
            recordStore.closeRecordStore();
            out.close();
            bytes.close();
        } catch (Exception ex) {
            try {
                recordStore.closeRecordStore();
            } catch (Exception ex2) {
            }
            System.out.println("DataSave() exception");
        }
    }

    private void loadData() {
        String name = "llk";
        byte[] empty = new byte[4];
        for (int i = 0; i < 4; i++) {
            empty[i] = 0;
        }
        try {
            recordStore = RecordStore.openRecordStore(name, true);
            // The newest id is taken as nextRecordID minus one. This points at the data only while
            // the store holds the single record that saveData adds.
            if ((recordId = recordStore.getNextRecordID()) > 0) {
                recordId--;
            }
            if (recordStore.getNumRecords() == 0) {
                // A fresh store gets a 4-byte placeholder so that recordId names an existing
                // record.
                recordId = recordStore.addRecord(empty, 0, empty.length);
            } else {
                // A record shorter than 96 bytes makes readInt throw partway through. Fields read
                // before that keep their new values and the rest keep their old ones.
                byte[] record = recordStore.getRecord(recordId);
                ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                DataInputStream in = new DataInputStream(bytes);
                for (int i = 0; i < levelScores.length; i++) {
                    levelScores[i] = in.readInt();
                }
                for (int i = 0; i < levelTimes.length; i++) {
                    levelTimes[i] = in.readInt();
                }
                storedLevel = in.readInt();
                storedScore = in.readInt();
                in.close();
                bytes.close();
            }
            recordStore.closeRecordStore();
        } catch (Exception ex) {
            try {
                recordStore.closeRecordStore();
            } catch (Exception ex2) {
            }
            System.out.println("DataLoad() exception");
        }
    }

    private static Image loadImg(String path) {
        try {
            byte[] buf = null;
            for (int i = 0; i < resourceNames.length; i++) {
                if (!path.equals(resourceNames[i])) {
                    continue;
                }
                // Entries are stored under their index in the name table, so the third name is
                // read from "/2". The leading slash makes the lookup start at the jar root.
                resourceStream = new DataInputStream(path.getClass()
                        .getResourceAsStream(new StringBuffer().append("/").append(i).toString()));
                // resourceSizes[i] must match the stored length exactly; a shorter stream makes
                // readFully throw EOFException.
                byte[] data = new byte[resourceSizes[i]];
                resourceStream.readFully(data);
                resourceStream.close();
                resourceStream = null;
                // 资源文件每个字节都加了8，读取时还原
                for (int j = 0; j < data.length; j++) {
                    data[j] -= 8;
                }
                buf = data;
                break;
            }
            return Image.createImage(buf, 0, buf.length);
        } catch (Throwable thrown) {
            // Any failure is passed to rethrow and its result thrown. This includes a path missing
            // from resourceNames, where buf stays null and buf.length fails.
            throw rethrow(thrown);
        }
    }

    /**
     * Replaces only the first occurrence, e.g. ("a-b-c", "-", "+") gives "a+b-c". With no match
     * the input is returned as is.
     */
    private static String cutStr(String value, String target, String replacement) {
        int index;
        String result;
        if ((index = value.indexOf(target)) != -1) {
            result = new StringBuffer().append(value.substring(0, index)).append(replacement)
                    .append(value.substring(index + target.length())).toString();
        } else {
            result = value;
        }
        return result;
    }

    /**
     * Draws scrollable text in a band from y to y+height on the 176x208 screen, with a counter and
     * soft key labels. Each call also counts dialogTicks and dialogAge down by one, so they act as
     * per-frame timers.
     */
    private void drawConfirmDialog(Graphics g, int x, int y, int width, int height, String[] lineArray, int c, int color) {
        this.dialogTicks -= 1;
        this.dialogAge -= 1;
        // 弹出层
        ScreenBuffer.draw(g, alphaColor, 0, y, 176, height);

        // 去选项
        g.setClip(0, y, 176, height - textFont.getHeight());
        // 文字
        g.setColor(16777215);

        // Lines start 2 px below y and are shifted by scrollOffset, which is zero or negative. The
        // clip hides whatever falls into the band's last text row.
        for (int i = 0; i < lineArray.length; i++) {
            g.drawString(lineArray[i], 88, y + 2 + scrollOffset
                    + i * lineHeight, Graphics.HCENTER
                    | Graphics.TOP);
        }

        // The clip goes back to the full screen so the counter and labels below the text area are
        // drawn.
        g.setClip(0, 0, 176, 208);
        g.setColor(16777215);

        // Shows the two values as "c/color", e.g. "2/5", one line above the band's bottom edge.
        g.drawString(c + "/" + color, 88, y + height - lineHeight, Graphics.HCENTER | Graphics.TOP);
        //  选项
        g.drawString("确定", 0, y + height, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("返回", 176, y + height, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Full-screen form of the dialog: text starts at the top of the screen and the counter and
     * labels sit against the bottom edge at 208.
     */
    private void drawInfoDialog(Graphics g, int x, int y, int width, int height, String[] lineArray, int c, int color) {
        this.dialogTicks -= 1;
        this.dialogAge -= 1;

        // 去选项
        g.setClip(0, 0, 176, 208 - textFont.getHeight());
        // 文字
        g.setColor(16777215);

        for (int i = 0; i < lineArray.length; i++) {
            g.drawString(lineArray[i], 88, 2 + scrollOffset
                    + i * lineHeight, Graphics.HCENTER
                    | Graphics.TOP);
        }

        g.setClip(0, 0, 176, 208);
        g.setColor(16777215);

        g.drawString(c + "/" + color, 88, 208 - lineHeight, Graphics.HCENTER | Graphics.TOP);
        //  选项
        g.drawString("确定", 0, 208, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("返回", 176, 208, Graphics.BOTTOM | Graphics.RIGHT);
    }

    private void loadMenuImages() {
        // Nulling first makes the check always pass, so all four images are reloaded on every
        // call. mainMenuCodes[i] ends up equal to i.
        this.menuImages = null;
        if (this.menuImages == null) {
            this.menuImages = new Image[4];
            for (int i = 0; i < 4; i++) {
                switch (i) {
                    case 0:
                        this.menuImages[0] = loadImage("/menuContine.png");
                        this.mainMenuCodes[0] = 0;
                        break;
                    case 1:
                        this.menuImages[1] = loadImage("/menuMusic.png");
                        this.mainMenuCodes[1] = 1;
                        break;
                    case 2:
                        this.menuImages[2] = loadImage("/menuHelp.png");
                        this.mainMenuCodes[2] = 2;
                        break;
                    default:
                        this.menuImages[3] = loadImage("/menuFH.png");
                        this.mainMenuCodes[3] = 3;
                        break;
                }
            }
        }
    }

    private void loadAudioImages() {
        // This shares menuImages with the main menu and replaces it. With levelCount 0 only sd0
        // goes into a one-slot array, and the loop's second pass matches no case. Otherwise three
        // images are loaded with optionCodes 1 to 3.
        this.menuImages = null;
        if (this.menuImages == null) {
            if (this.levelCount == 0) {
                this.menuImages = new Image[1];
                for (int i = 0; i < 2; i++) {
                    switch (i) {
                        case 0:
                            this.menuImages[0] = loadImage("/sd0.png");
                            this.optionCodes[0] = 1;
                    }
                }
                return;
            }
            this.menuImages = new Image[3];
            for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 0:
                        this.menuImages[0] = loadImage("/sd0.png");
                        this.optionCodes[0] = 1;
                        break;
                    case 1:
                        this.menuImages[1] = loadImage("/sd1.png");
                        this.optionCodes[1] = 2;
                        break;
                    default:
                        this.menuImages[2] = loadImage("/sd2.png");
                        this.optionCodes[2] = 3;
                }

            }

        }

    }

    /**
     * Never returns null. A missing or unreadable file prints a stack trace and yields a blank 2x2
     * image, so callers draw nothing instead of failing.
     */
    private static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception ex) {
            ex.printStackTrace();
            return Image.createImage(2, 2);
        }
    }

    private boolean isValidCode(String x, String y) {
        return true;
    }

    /**
     * cursorIndex -1 scrolls up and -2 scrolls down, three text lines per call.
     */
    private void updateScrollOffset() {
        // Scrolling up stops at 0, where the first line sits at the top. Steps of three lines from
        // 0 always land back on 0 exactly.
        if (cursorIndex == -1 && scrollOffset < 0) {
            scrollOffset += 3 * Font.getFont(64, 0, 8).getHeight();
        }
        // Scrolling down stops once the offset passes -(lineCount * height - 104). The check comes
        // before the step, so it can overshoot: with height 13 and 30 lines the limit is -286, and
        // steps of 39 end at -312.
        if (cursorIndex == -2 && scrollOffset > -(lineCount * Font.getFont(64, 0, 8).getHeight() - 104)) {
            scrollOffset -= 3 * Font.getFont(64, 0, 8).getHeight();
        }
    }
}
