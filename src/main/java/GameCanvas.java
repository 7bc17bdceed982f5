/*
 * Runs a whole tile-matching game on one full-screen 176x208 canvas: a static screenId picks what
 * paint draws and how keyPressed reacts, and many paint and key paths change it to move between
 * screens. keyPressed turns raw key codes into pendingKey through translateKey; paint and the loop
 * in run read that value on later frames, and most handlers park it at 999 so a press acts once.
 * The loop thread repaints roughly every 100 ms, ends a round when the board empties and carries
 * out the purchase dialogs, whose SMS sends block that thread. Images are loaded per screen by
 * loadResources and released by unloadResources, usually through switchScreen, which can put the
 * loading screen in between. Progress, item stocks and two one-byte markers live in separate
 * record stores, and many fields are static, so all instances share them.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Full-screen canvas that repaints the whole 176x208 frame on each paint; screenId chooses what is
 * drawn and many cases change screenId to move between screens.
 *
 * A full-screen canvas that swaps per-screen image sets. loadResources(id) and unloadResources(id)
 * must be called with the same screen ids used by switchScreen and screenId.
 *
 * Full-screen canvas for a matching board: a computer-driven cursor walks to a matching pair of
 * cells and clears it, and the two sides' tallies decide the round.
 *
 * Full-screen canvas that handles input for every screen; screenId selects the screen. Many fields
 * are static, so their values are shared by all instances.
 *
 * Full-screen canvas that draws both players' cells and runs a single loop thread for animation,
 * round end and the SMS purchase dialogs.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    // 从 cgrms 读取的状态字节
	// 开机页面
    private byte cgState;
    // 从 saverms 读取的状态字节
    private byte saveMarker;
    private int tickCount;
    private String[] textLines;
    /**
     * Two wrapped texts: index 0 is the help page, wrapped at 156 px into creditLines when help is
     * chosen from the main menu or from the in-game menu. Each newline inside becomes a line break
     * in wrapText, and a line wider than 156 px of baseFont is split further.
     */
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
    /**
     * Source for randomInt, which drives the face-blink chance on the board and the opponent's
     * skill roll.
     */
    private Random random = new Random();
    private Image[] tileImages;
    // 图片资源
    private Image yesImage;
    private Image titleImage;
    // /no.png
    private Image noImage;
	// 记录合成的菜单背景取片
    private Image[] menuImages;
    private Image frameImage;
    private Image menuArrowImage;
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
    private Image[] roleMainImages;
    private Image winImage;
    private Image loseImage;
    private Image pauseImage;
    private Image dialogImage;
    private Image softKeyImage;
    private Image percentImage;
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
    private Image[] rolePortraits;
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
    /**
     * Per-role counters indexed by playerRole, 11 slots for roles 0 to 10. keyPressed adds one to
     * roleWins and roleRounds when a won round is confirmed, and only to roleRounds when a lost
     * one is; saveData and loadData store both arrays.
     */
    private int[] roleWins = new int[11];
    private int[] roleRounds = new int[11];
    private boolean gameOver;
    /**
     * The board is 6 columns by 5 rows. gridWidth is also the divisor that turns findPair's cell
     * numbers (row * gridWidth + column) back into a column and a row, so it must match the width
     * the Board is built with.
     */
    private static int gridWidth = 6;
    private static int gridHeight = 5;
    /**
     * Both cell sides are 25 px and the drawing code uses cellWidth and cellHeight interchangeably
     * for x and y, so the two must stay equal. The tile cutter in loadResources(5) also steps
     * across the sheet by cellHeight.
     */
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
    private static int currentGridWidth = gridWidth;
    private static int level = 1;
    private static int enemyCursorRow = -1;
    private static int enemyCursorColumn = -1;
    private static int enemyTargetRow = -1;
    private static int enemyTargetColumn = -1;
    private static int enemyLastRow = -1;
    private static int enemyLastColumn = -1;
    /**
     * White (0xFFFFFF); paintBoard sets it as the colour before drawing the tiles.
     */
    private static int textColor = 16777215;
    // 游戏主线程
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
    /**
     * Scheduled by the constructor on gameTimer to run every 1000 ms from the start.
     */
    private static IdleTask idleTask;
    private LLKMIDlet midlet;
    /**
     * Handle for the 'llk' progress store, shared by saveData and loadData; each call opens it and
     * closes it before returning, also on the error path.
     */
    private RecordStore recordStore;
    /**
     * Id of the progress record in 'llk'. loadData takes it as getNextRecordID() - 1, the id
     * handed out most recently, and saveData writes to it when the store already holds records.
     */
    private static int recordId = 0;
    private Image[] stageBackgrounds;
    private int currentStage = 1;
    /**
     * Reused stream: the constructor reads the pak index through it, and loadImg opens each packed
     * image through it and sets it back to null after reading.
     */
    private static DataInputStream resourceStream = null;
    // 资源包索引
    private static String[] resourceNames;
    private static long[] resourceOffsets;
    private static int[] resourceSizes;
    // 配置
    private GameConfig config;
    private String smsNumber;
    private String smsContent;
    /**
     * Destination number for the free message sent from screen 70; freeSmsLabel below is its text.
     */
    private String accessCode = "123456";
    private String freeSmsLabel = "免费短信";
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
    /**
     * Copied from config's more-games flag. loadResources(2) builds seven main-menu entries when
     * it is true and six when it is false.
     */
    private boolean moreGamesInMenu = false;
    // 计数器及其说明文本
    //各个菜单页面
    private PersistentCounter mainPage;
    private static String descLine1;
    private PersistentCounter duiZhanItem;
    private static String descLine2;
    private PersistentCounter buyDDItem;
    private static String continueCode;
    private PersistentCounter buyQJZItem;
    private static String aboutText;
    private PersistentCounter aboutPage;
    private static String descLine5;
    private PersistentCounter buyNLItem;
    private static String descLine6;
    private int textPage = 0;
    private String[] wrappedLines;
    private boolean textReady = false;
    private int dialogAge;
    private int dialogTicks;
    /**
     * updateScrollOffset asks for the same font, so its steps match lineHeight.
     */
    //字体
    private static Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Row spacing for both dialog drawers, taken once from textFont when the canvas is built.
     */
    private int lineHeight = textFont.getHeight();
    /**
     * Vertical offset added to every dialog line: 0 shows the first line at the top and negative
     * values move the text up. Starting from 0 it changes only in steps of three font heights.
     */
    public static int scrollOffset = 0;
    static boolean isLoaded = false;
    /**
     * Sets updateScrollOffset's lower bound: scrolling down stops once the offset reaches
     * -(lineCount * fontHeight - 104).
     */
    static int lineCount;
    // 定义菜单
    private static int menuCount = 7;
    private int[] menuItemIds = new int[menuCount];
    // 定义菜单
    private int[] mainMenuCodes = new int[4];
    /**
     * Action codes for the shop rows, filled by loadShopImages with 1 to 3; keyPressed reads
     * optionCodes[menuRow] on screen 50 and maps 1 to dialog 72, 2 to 73 and 3 to 75.
     */
    private int[] optionCodes = new int[3];
    private int menuAction = 0;
    private int menuIndex = 0;
    private boolean soundOn;
    /**
     * Held only while sendSms runs; it is closed and set back to null before sendSms returns.
     */
    private MessageConnection messageConnection = null;
    private boolean messageSent = false;
    private Image cachedImage = null;
    private String recordName = "jilu";
    /**
     * Refreshed at the start of every paint from that frame's Graphics. The mirror and rotate
     * helpers fetch their own DirectGraphics instead of using this field.
     */
    public static DirectGraphics directGraphics;
    private int animationDelay = 20;
    private SpriteAnimation playerAnimation;
    private SpriteAnimation enemyAnimation;
    private SpriteAnimation missileAnimation;
    private SpriteAnimation weightAnimation;
    private SpriteAnimation skillAnimation;
    private SpriteAnimation effectAnimation;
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
    private int playerConfuseTicks;
    private int enemyComboCount;
    private int bonusScore;
    private int stageScore;
    private int totalTime;
    private int elapsedTime;
    private int skillTime;
    private int modeId;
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
    private int mapsUnlocked;
    private int mapId;
    private int tileKinds;
    private int tileCount;
    private Board board;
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
    /**
     * Alpha of the translucent overlays. alphaColor shifts it into the top byte with a black
     * colour, 117 << 24, and that value goes to ScreenBuffer.draw for the dialog panel and the
     * round-result backdrop.
     */
    private static int alphaValue = 117;
    /**
     * The colour ScreenBuffer's pixel buffer holds.
     */
    static int cachedColor;
    private static int tintR = 0;
    private static int tintG = 0;
    private static int tintB = 0;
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
    private int pendingKey;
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
     * Returns 0..bound-1 for a positive bound: >>> 1 clears the sign bit of nextInt, so the
     * remainder cannot be negative. For a negative bound the remainder keeps nextInt's sign,
     * giving values between -(|bound| - 1) and |bound| - 1, and a bound of 0 throws
     * ArithmeticException. paintBoard passes 20, so a face starts on about one frame in 20;
     * updateGame passes 50 - mapId, which stays between 10 and 50 for maps 0 to 40.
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

    /**
     * Draws img flipped left to right with its top-left corner at x, y; anchor 0 goes to
     * DirectGraphics whatever anchor the caller gives. With the two rotations below, one corner
     * image drawn four ways forms a square frame: mirrored at top-left, plain at top-right,
     * rotated 180 at bottom-left and rotated 270 at bottom-right.
     */
    private static void drawImageMirrored(Graphics g, Image img, int x, int y, int anchor) {
        DirectGraphics graphics = DirectUtils.getDirectGraphics(g);
        graphics.drawImage(img, x, y, 0, DirectGraphics.FLIP_HORIZONTAL);
    }

    /**
     * Draws img turned by 180 degrees with its top-left at x, y; used for the bottom-left corner
     * of cell frames and for the bottom arrow on the role screen.
     */
    private static void drawImageRotated180(Graphics g, Image img, int x, int y, int anchor) {
        DirectGraphics graphics = DirectUtils.getDirectGraphics(g);
        graphics.drawImage(img, x, y, 0, DirectGraphics.ROTATE_180);
    }

    /**
     * Draws img turned by 270 degrees with its top-left at x, y; used for the bottom-right corner
     * of cell frames and for the right arrow on the role screen.
     */
    private static void drawImageRotated270(Graphics g, Image img, int x, int y, int anchor) {
        DirectGraphics graphics = DirectUtils.getDirectGraphics(g);
        graphics.drawImage(img, x, y, 0, DirectGraphics.ROTATE_270);
    }

    /**
     * Writes the progress record. 'llk' is deleted first, so the open below normally finds it
     * empty and addRecord stores the data and its new id in recordId; setRecord on recordId runs
     * only when the delete failed and records remain.
     */
    private void saveData() {
        // The marker store "saverms" is written only while saveMarker is 0. Deleting it first leaves
        // it with a single one-byte record holding 1.
        if (saveMarker == 0) {
            saveMarker = 1;
            try {
                // Deletion throws when the store does not exist yet, as on the first save; that is
                // ignored and the create below still runs.
                RecordStore.deleteRecordStore("saverms");
            } catch (RecordStoreException ex) {
            }
            try {
                RecordStore store = RecordStore.openRecordStore("saverms", true);
                byte[] flag = new byte[1];
                flag[0] = this.saveMarker;
                store.addRecord(flag, 0, flag.length);
                store.closeRecordStore();
            } catch (RecordStoreException ex) {
            }
        }
        String name = "llk";
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreException ex) {
            System.out.println("delete RMS rms1 failure");
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout is 11 roleWins ints, 11 roleRounds ints, mapsUnlocked, then mapId, 96 bytes in
            // all. loadData reads them in the same order.
            for (int i = 0; i < roleWins.length; i++) {
                out.writeInt(roleWins[i]);
            }
            for (int i = 0; i < roleRounds.length; i++) {
                out.writeInt(roleRounds[i]);
            }
            out.writeInt(mapsUnlocked);
            out.writeInt(mapId);
            // Opening with create=true brings the store back after the delete above.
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

    /**
     * Reads progress back in saveData's order. An empty 'llk' gets a 4-byte placeholder record and
     * the fields keep their current values, so the constructor's defaults, map 0 and one map
     * unlocked, stand. Any read error, such as a record shorter than 96 bytes, lands in the catch,
     * which closes the store; fields already read keep their new values.
     */
    private void loadData() {
        String name = "llk";
        byte[] empty = new byte[4];
        for (int i = 0; i < 4; i++) {
            empty[i] = 0;
        }
        try {
            recordStore = RecordStore.openRecordStore(name, true);
            // A new store reports next id 1, which gives 0 here; addRecord below then replaces it
            // with the real id.
            if ((recordId = recordStore.getNextRecordID()) > 0) {
                recordId--;
            }
            if (recordStore.getNumRecords() == 0) {
                recordId = recordStore.addRecord(empty, 0, empty.length);
            } else {
                byte[] record = recordStore.getRecord(recordId);
                ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                DataInputStream in = new DataInputStream(bytes);
                for (int i = 0; i < roleWins.length; i++) {
                    roleWins[i] = in.readInt();
                }
                for (int i = 0; i < roleRounds.length; i++) {
                    roleRounds[i] = in.readInt();
                }
                mapsUnlocked = in.readInt();
                mapId = in.readInt();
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

    /**
     * Looks up path in the pak index and reads resource '/i', where i is the matching index, as
     * exactly resourceSizes[i] bytes. Subtracting 8 from each byte wraps modulo 256, so a stored
     * 0x03 becomes 0xFB. When no name matches, buf stays null and createImage throws; rethrow
     * hands any failure on as a RuntimeException. loadResources(0) uses it for the logo frames.
     */
    private static Image loadImg(String path) {
        try {
            byte[] buf = null;
            for (int i = 0; i < resourceNames.length; i++) {
                if (!path.equals(resourceNames[i])) {
                    continue;
                }
                resourceStream = new DataInputStream(path.getClass()
                        .getResourceAsStream("/" + i));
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
            throw rethrow(thrown);
        }
    }

    /**
     * Passes RuntimeExceptions through as they are and wraps any other Throwable in a new
     * RuntimeException that keeps only its toString text, so the original stack trace is not
     * carried along.
     */
    private static RuntimeException rethrow(Throwable thrown) {
        if (thrown instanceof RuntimeException) {
            return (RuntimeException) thrown;
        }
        return new RuntimeException(thrown.toString());
    }

    /**
     * Sends one text message; false when no connection opens or the send fails.
     */
    private boolean sendSms(String number, String text) {
        messageSent = false;
        try {
            messageConnection = (MessageConnection) Connector.open("sms://" + number);
            TextMessage message = (TextMessage) messageConnection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            messageConnection.send(message);
            // Reached only when every step above succeeded; any Throwable, a SecurityException
            // from a refused permission included, skips it and leaves messageSent false.
            messageSent = true;
        } catch (Throwable thrown) {
        }
        // The connection is closed after success and failure alike, and an error while closing is
        // ignored.
        try {
            if (messageConnection != null) {
                messageConnection.close();
            }
        } catch (IOException e) {
        }
        messageConnection = null;
        return messageSent;
    }

    /**
     * Replaces only the first occurrence of target; without a match value comes back unchanged.
     * 'a%Yb%Y' with '3' gives 'a3b%Y', which is why the constructor calls it twice for %Y on most
     * texts.
     */
    private static String replaceFirst(String value, String target, String replacement) {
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
     * Draws the framed purchase dialog: a translucent band from y to y + height, the wrapped lines
     * scrolled by scrollOffset and clipped one font height above the band's bottom, a c/color
     * counter on the row above the bottom, and the two soft-key labels on the bottom edge.
     * Horizontal positions are fixed to the 176 px screen. paint passes a counter's value and
     * limit as c and color.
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

        for (int i = 0; i < lineArray.length; i++) {
            g.drawString(lineArray[i], 88, y + 2 + scrollOffset
                    + i * lineHeight, Graphics.HCENTER
                    | Graphics.TOP);
        }

        g.setClip(0, 0, 176, 208);
        g.setColor(16777215);

        // Counter text such as '1/3' for a counter at value 1 of limit 3; screen 70 passes 0 and
        // limit + 1 instead.
        g.drawString(c + "/" + color, 88, y + height - lineHeight, Graphics.HCENTER | Graphics.TOP);
        //  选项
        g.drawString("确定", 0, y + height, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("返回", 176, y + height, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Full-screen form of drawConfirmDialog, used for dialog 65 with save data: no translucent
     * band, text from y 2 plus scrollOffset, clipped above the last font row, and the counter and
     * labels against the screen bottom.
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

    /**
     * Fills menuImages with the four in-game menu pictures and mainMenuCodes with 0 to 3. The
     * field is nulled first, so every call loads all four again. Since the main menu uses the same
     * field, paths back to screen 2 set menuImages to null so that loadResources(2) loads the
     * main-menu set.
     */
    private void loadMenuImages() {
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

    /**
     * Called by the board's right soft key just before screen 50 opens; drawShopMenu draws these
     * images row by row, and screen 50 reads optionCodes[menuRow] for the chosen action.
     */
    private void loadShopImages() {
        // This shares menuImages with the main menu and replaces it. With modeId 0 only sd0
        // goes into a one-slot array, and the loop's second pass matches no case. Otherwise three
        // images are loaded with optionCodes 1 to 3.
        this.menuImages = null;
        if (this.menuImages == null) {
            if (this.modeId == 0) {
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
     * Returns a blank 2x2 image when the resource cannot be loaded, so callers can still draw and
     * measure it without a null check. loadImageOrNull returns null instead.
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
     * pendingKey -1 scrolls up and -2 scrolls down, three text lines per call.
     */
    private void updateScrollOffset() {
        // Up steps only while the offset is negative, so it stops once back at 0.
        if (pendingKey == -1 && scrollOffset < 0) {
            scrollOffset += 3 * Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
        }
        // With lineCount 20 and a 13 px font the bound is -156, so downward steps of 39 go 0, -39,
        // -78, -117, -156 and then stop. lineCount is read here as it stands, so it must describe
        // the dialog being shown.
        if (pendingKey == -2 && scrollOffset > -(lineCount * Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() - 104)) {
            scrollOffset -= 3 * Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
        }
    }
    /**
     * Vertical offset of the help and about text. Both screens set it to 5 on entry, and the draw
     * routines move it 10 px per frame while up or down is held.
     */
    private int textScroll;
	// 记录滚动文字
    private String[] creditLines;


    /**
     * Main-menu backdrop, loaded by loadResources(2) and cleared by unloadResources(2); dialog 65
     * without save data also draws it.
     */
    private Image titleBackground;


    private Image boardBackground;
    /**
     * Image for the final-stage screen 31, loaded on its first paint.
     */
    private Image finalClearImage;
    private Image[] frameImages;

    /**
     * Common backdrop of the role, help, about, volume and shop screens and of dialogs 72 to 75.
     * unloadResources(21) and (22) clear it, so several draw paths load it again when it is null.
     */
    private Image roleBreakImage;

    // 存档数据（写入 recordStoreName）
    private int missileStock = 3;
    /**
     * Saved together with missileStock in recordStoreName. missileStock is spent by the '*' key
     * and weightStock by '0'; purchases from dialogs 72, 73 and 74 add 10, 15 and 15 to
     * missileStock, weightStock and timeStock.
     */
    private int weightStock = 3;
    private int timeStock = 3;

    /**
     * Set when a round ends by any of the ending paths and cleared when keyPressed records the
     * result, so roleWins and roleRounds move once per round even though several paths can end it.
     */
    private boolean roundOver ;

    private static int timerValue;                 // 计时器当前值
    private static int frameLimit = 60;            // 计时器初始值
    /**
     * Timer whose thread runs idleTask once a second.
     */
    private static Timer gameTimer;


    //当前屏幕的标记
    private static int screenId = 0;

    /**
     * Large system font for the Back label on screens 7 and 8; baseFont, the small system font, is
     * set on every paint and gives the line spacing of the help, about and role texts.
     */
    private static Font buttonFont;
    private static Font baseFont;

    private static int screenWidth;

    /**
     * Number of logo frames from config. Only 1 and 2 lead out of screen 0 through paint's timer;
     * 0 skips the logo and opens the sound prompt (99) directly.
     */
    private int logoFrameCount = 1;



    /**
     * appTitle is passed to sendSms as the destination number and appVersion as the message text
     * for every purchase message.
     */
    private String appTitle;
    private String appVersion;
    /**
     * When false, a purchase message that sends but leaves the counter incomplete ends the send
     * loop in run; when true the loop goes on with the next message.
     */
    private boolean configFlag2;
    private int coinCount;
    /**
     * lifeCount divides coinCount for the %T text and for mainPage's second argument, so it must
     * not be 0; coinCount 8 with lifeCount 4 gives 2.
     */
    private int lifeCount;
    private String aboutInfo;
    private boolean moreGames = false;
    private String moreGamesUrl;
    /**
     * When true, purchase gates are skipped: Start and Continue go straight to mode selection,
     * mode 1 opens without the notice or dialog 71, and the shop key and its hint stay off.
     */
    private boolean busy2;
    /**
     * From config. For dialog 65 it picks the full-screen layout, decides whether Start shows the
     * dialog at once or arms the delayed one, and decides where the success screen and updateState
     * lead; updateState clears it once it has taken the save-data branch.
     */
    private boolean hasSaveData;




    /**
     * Which purchase is in progress: 65 or 71 to 75. It keeps its value while screenId moves to
     * 66, 67 or 70, so those screens know which counter, text and return screen belong to it.
     */
    private int dialogCode = 0;

    /**
     * Holds a single record with missileStock, weightStock and timeStock; the constructor reads
     * record 1 and saveProgress writes it.
     */
    private String recordStoreName = "jilu"; // 存档名

    /**
     * Ten texts indexed by playerRole 0 to 9; wrapped at 76 px into roleTextLines when role info
     * opens.
     */
    private String[] roleDescriptions;                 // 角色介绍文本

    /**
     * 41 stage positions, x then y, in map-image pixels; mapId 0 to 40 indexes them and
     * drawStageMap adds mapOffsetX and mapOffsetY to place them on screen.
     */
    private int[][] mapPositions;    // 坐标对
    /**
     * Skill effects indexed by skill number. playerEffects holds those acting on the player, set
     * when the opponent's charge fires; opponentEffects holds those the player sends with key 1.
     * Effect 0 blocks the target while an image drops onto its cursor, 1 shows a cloud on the
     * target's cursor and, on the player, swaps the direction keys, and 2 hands the target's next
     * cleared pair, points and charge, to the other side.
     */
    private boolean[] playerEffects;
    private boolean[] opponentEffects;
    private int[] roleSkills;

    private Image[] blockImages;
    /**
     * Set true when the free message on screen 70 fails and false when a purchase message fails;
     * the retry key on screen 67 reads it to go back to 70 or to the purchase dialog.
     */
    private boolean isDisabled;


    /**
     * Writes buildSaveData's 12 bytes into recordStoreName. A store with exactly one record has
     * record 1 overwritten; any other count, zero included, gets a new record added. Errors are
     * swallowed after the store is closed.
     */
    private void saveProgress() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(recordStoreName, true);
            if (store.getNumRecords() != 1) {
                byte[] saveData = buildSaveData();
                store.addRecord(saveData, 0, saveData.length);
            } else {
                byte[] saveData = buildSaveData();
                store.setRecord(1, saveData, 0, saveData.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            try {
                if (store != null) store.closeRecordStore();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Layout is three big-endian ints, 12 bytes, in the order missileStock, weightStock, timeStock;
     * the constructor reads them back in this same order.
     */
    private byte[] buildSaveData() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeInt(this.missileStock);
        dos.writeInt(this.weightStock);
        dos.writeInt(this.timeStock);
        return baos.toByteArray();
    }

    /**
     * Restores saved stocks and progress, reads the pak index, prepares music and the soft-key
     * images, reads the two marker stores, starts the loop thread and a one-second timer, then
     * reads config, fills the texts and builds the six counters. The loop thread is started
     * midway, before config, the fonts and the counters are created.
     */
    public GameCanvas(LLKMIDlet midlet) {
        int[] rowValues = {19, 21, 20, 19, 18, 20, 17, 18, 22, 19};
        roleDescriptions = new String[]{
                "来自不列颠帝国的贵族女子，一心以成为王妃为目标，从小就接受贵族礼仪的学习，精通多国语言，对于这次比赛志在必得。",
                "爱好旅游，一心想走遍世界所有的名胜古迹，但苦于经济困扰，一直进展缓慢，为了达成自己的愿望而竞选王子妃，希望王子能帮自己达成愿望。",
                "最大的心愿是成为一个世界知名的舞蹈家，为了学习各种舞蹈足迹遍布世界各地。竞选王子妃只是为了学习卡拉加宫廷独有的舞蹈技巧。",
                "个性开朗大方，热衷于各种慈善事业，听说竞选上王子妃后能够获得大量的财富，欣然而往，希望自己能获得更多的财富帮助更多有困难的人。",
                "糊涂的小护士，本来是想报名参加一个医疗机构的培训，结果拿错报名表参加了王子妃的选举，却意外进入了决赛候选人名单。据说王子很喜欢她，现在可是选拔的热门人选呢。",
                "外表柔软，但有一个外人不知道的癖好，喜欢暴力拆除各种阻挡自己视线的建筑物，只要见到有东西挡在自己身前，就会马上转变性格。父亲给他报名参加选拔，希望结婚能够改变她的这种性格。",
                "从小就很崇拜当厨师的父亲，但爸爸不幸在一次车祸中丧生，为了继承父亲的事业，她决心成为世界上最好的厨师，希望通过王子妃的选拔取得在卡拉加学习宫廷料理的机会。",
                "出身于武术世家，从小练习武术，崇拜的偶像是李小龙，最爱做的事情就是打抱不平，喜欢结交世界各地的朋友，思想单纯，参加选拔只是因为听说有免费的美食供应便毫不犹豫的报了名。",
                "在国内具有很高人气的歌舞伎，但自己相当厌倦这样的生活，更加希望能够有一个稳定的家庭，在家相夫教子，参加选拔也是为了完成自己的这个心愿。",
                "爱好运动，特别是对棒球运动相当着迷，无论什么都想与人一绝高下，最受不了的就是在比赛中输给对手，本身对王子妃选拔不是很感兴趣，只是不想输给其他的竞争对手才继续参加比赛。"
        };
        int[][] pointPairs = {{20, 57}, {33, 40}, {6, 44}, {17, 39}, {38, 41}, {51, 82}, {0, 34}, {12, 36}, {13, 37}, {17, 50},
                {27, 70}};
        // A new game starts at map 0 with one map unlocked; loadData below replaces both when a
        // saved record exists.
        mapId = 0;
        mapsUnlocked = 1;
        mapPositions = new int[][]{{4, 263}, {69, 303}, {87, 293}, {91, 274}, {13, 193}, {101, 264}, {114, 264}, {127, 262}, {126, 235}, {138, 235}, {146, 224}, {158, 217}, {167, 206},

                {214, 253}, {228, 267}, {243, 280},
                {250, 243},
                {262, 265},
                {251, 252}, {245, 236}, {239, 177}, {314, 213}, {334, 212}, {346, 203}, {299, 142}, {257, 180}, {187, 187}, {130, 167}, {68, 82},
                {143, 124}, {155, 112}, {163, 101}, {140, 52}, {186, 108}, {185, 129}, {216, 146}, {221, 94}, {262, 97}, {269, 92}, {276, 87},
                {257, 0}};
        // These three arrays have 11 entries each and are indexed together; roleSkills cycles 0, 1,
        // 2.
        playerEffects = new boolean[11];
        opponentEffects = new boolean[11];
        roleSkills = new int[]{0,1,2,0,1,2,0,1,2,0,1};
        blockImages = new Image[6];
        pendingKey = 0;
        isDisabled = false;

        String[] FLAG_LAYERS = {"冰冻", "神魂颠倒", "斗转星移"};

        // 读取存档，失败则删除并重新写入默认值
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(recordStoreName, false);
            // openRecordStore with create=false throws when the store is missing, so a first run
            // goes straight to the catch.
            if (rs == null) throw new Exception();
            if (rs.getNumRecords() != 1) throw new Exception();

            byte[] record = rs.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(record);
            DataInputStream dis = new DataInputStream(bais);

            this.missileStock = dis.readInt();
            this.weightStock = dis.readInt();
            this.timeStock = dis.readInt();
            rs.closeRecordStore();
        } catch (Exception e) {
            try {
                if (rs != null) rs.closeRecordStore();
            } catch (Exception e2) {
            }
            // The store is rebuilt from scratch: delete it, then saveProgress writes the current
            // stocks, 3 each unless a readInt above had already changed them, as its only record.
            try {
                RecordStore.deleteRecordStore(recordStoreName);
            } catch (Exception e3) {
            }
            saveProgress();
        }
        // 读取资源包索引：名称、偏移、长度
        try {
            // Index layout: a short start value, a short entry count, then for each entry a UTF
            // name, a long offset and an int size. A failure here leaves the arrays partly filled
            // or unset, and loadImg then fails for the names not read.
            InputStream inputStream = this.getClass().getResourceAsStream("/resource0.pak");
            resourceStream =  new DataInputStream(inputStream);
            short start= resourceStream.readShort();
            int resCount=resourceStream.readShort();
            resourceNames=new String[resCount];
            resourceOffsets=new long[resCount];
            resourceSizes=new int[resCount];
            for (int i=0;i<resCount;i++){
                resourceNames[i]= resourceStream.readUTF();
                resourceOffsets[i]= resourceStream.readLong()+start;
                resourceSizes[i]= resourceStream.readInt();
            }
            resourceStream.close();
        }catch (Exception e){
            e.printStackTrace();
            try {
                resourceStream.close();
            } catch (Exception e2) {
            }
        }

        loadData();

        // i is 0, so the music is resource '0.mp3', named relative to this class. It is realized
        // and prefetched once here, and startMusic starts it for bomb collections; failures are
        // ignored.
        int i=0;
        try {
            musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(i + ".mp3"), "audio/mpeg");
            musicPlayer.realize();
            musicPlayer.prefetch();
        } catch (Exception e) {
        }
        try {
            yesImage = Image.createImage("/yes.png");
            noImage = Image.createImage("/no.png");
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        RecordStore record = null;
        try {
            // Opening with create=false throws when 'cgrms' is missing, so a first run keeps
            // cgState 0 and gets the story prompt (screen 34) after the sound prompt.
            record = RecordStore.openRecordStore("cgrms",false);
            cgState = record.getRecord(1)[0];
            record.closeRecordStore();
        } catch (RecordStoreException rse) {
             cgState= 0; // 读取失败时置0
            try {
                if (record != null) record.closeRecordStore();
            } catch (RecordStoreException e2) {
            }
        }
        RecordStore record1 = null;
        try {
            // While saveMarker stays 0, left and right on the main menu skip position 1; saveData
            // writes 1 into 'saverms' on the first save.
            record1 = RecordStore.openRecordStore("saverms",false);
            saveMarker = record1.getRecord(1)[0];
            record1.closeRecordStore();
        } catch (RecordStoreException rse1) {
            saveMarker= 0; // 读取失败时置0
            try {
                if (record1 != null) record1.closeRecordStore();
            } catch (RecordStoreException e2) {
            }
        }
        // 初始化游戏线程
        gameThread = new Thread(this);
        gameThread.start();

        // 初始化计时器
        idleTask = new IdleTask();
        gameTimer = new Timer();
        timerValue = frameLimit;
        // 每秒执行一次 idleTask
        gameTimer.schedule(idleTask, 0, 1000);

        // 初始化字体
        buttonFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        baseFont= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        // 初始化屏幕宽度
        screenWidth = getWidth();

        // 从配置读取参数
        config = new GameConfig("/qy", "N73");
        appTitle = config.getTitle();
        appVersion = config.getVersion();
        coinCount = config.getCoinCount();
        lifeCount = config.getLifeCount();
        aboutInfo = config.getAbout();
        moreGames = config.hasMoreGames();
        moreGamesInMenu=(moreGames);
        moreGamesUrl = config.getMoreGamesUrl();
        hasSaveData = config.hasSaveData();
        logoFrameCount = config.getLogoFrames();
        busy2 = config.isBusy();
        configFlag2 = config.getConfigFlag();

        descLine1 = config.getDescription(0);
        descLine2 = config.getDescription(1);
        continueCode = config.getDescription(2);
        aboutText = config.getDescription(3);
        descLine5 = config.getDescription(4);
        descLine6 = config.getDescription(5);

        // 替换文本中的占位符：%T、%Y、%M
        descLine1=replaceFirst(descLine1,"%T",(this.coinCount/this.lifeCount)+"");
        descLine1=replaceFirst(descLine1,"%Y",this.lifeCount+"");
        descLine1=replaceFirst(descLine1,"%M",this.coinCount+"");
        descLine2=replaceFirst(descLine2,"%T",(this.coinCount/this.lifeCount)+"");
        descLine2=replaceFirst(descLine2,"%Y",this.lifeCount+"");
        descLine2=replaceFirst(descLine2,"%Y",this.lifeCount+"");
        descLine2=replaceFirst(descLine2,"%M",this.coinCount+"");
        continueCode=replaceFirst(continueCode,"%T",(this.coinCount/this.lifeCount)+"");
        continueCode=replaceFirst(continueCode,"%Y",this.lifeCount+"");
        continueCode=replaceFirst(continueCode,"%Y",this.lifeCount+"");
        continueCode=replaceFirst(continueCode,"%M",this.coinCount+"");
        aboutText=replaceFirst(aboutText,"%T",(this.coinCount/this.lifeCount)+"");
        aboutText=replaceFirst(aboutText,"%Y",this.lifeCount+"");
        aboutText=replaceFirst(aboutText,"%Y",this.lifeCount+"");
        aboutText=replaceFirst(aboutText,"%M",this.coinCount+"");
        descLine5=replaceFirst(descLine5,"%T",(this.coinCount/this.lifeCount)+"");
        descLine5=replaceFirst(descLine5,"%Y",this.lifeCount+"");
        descLine5=replaceFirst(descLine5,"%Y",this.lifeCount+"");
        descLine5=replaceFirst(descLine5,"%M",this.coinCount+"");
        descLine6=replaceFirst(descLine6,"%T",(this.coinCount/this.lifeCount)+"");
        descLine6=replaceFirst(descLine6,"%Y",this.lifeCount+"");
        descLine6=replaceFirst(descLine6,"%Y",this.lifeCount+"");
        descLine6=replaceFirst(descLine6,"%M",this.coinCount+"");

        // mainPage's second argument is coinCount / lifeCount cast to a byte, and the other five
        // counters get 1. load is called on each right after construction, before any dialog reads
        // value or limit.
        mainPage = new PersistentCounter("game_start", (byte) (coinCount / lifeCount));
        mainPage.load();

        duiZhanItem = new PersistentCounter("game_duiZhan", (byte) 1);
        duiZhanItem.load();

        buyDDItem = new PersistentCounter("game_buyDD", (byte) 1);
        buyDDItem.load();

        buyQJZItem = new PersistentCounter("game_buyQJZ", (byte) 1);
        buyQJZItem.load();

        aboutPage = new PersistentCounter("game_buyTimeZT", (byte) 1);
        aboutPage.load();

        buyNLItem = new PersistentCounter("game_buyNL", (byte) 1);
        buyNLItem.load();


        // logoFrameCount 为0时进入界面99，否则加载资源并进入界面0
        if (logoFrameCount == 0) {
            screenId = 99;
        }else{
            loadResources(0);
            screenId = 0;
        }
    }
    /**
     * Handles declining a purchase, from the right soft key in run or No on screen 67. Code 65
     * goes to the main menu when there is no save data; with save data it clears that flag and the
     * menu images and returns to the main menu through enterScreen, which leaves the board. 71
     * returns to mode selection and 72 to 75 to the shop; other codes do nothing.
     */
    private void updateState() {
        switch (dialogCode) {
            case 65:
                if (this.hasSaveData == false) {
                    screenId = 2;
                    return;
                } else {
                    hasSaveData = false;
                    roleBreakImage = null;

                    // Clearing both menu images makes loadResources(2) load the main-menu set, not
                    // the in-game menu pictures the field may still hold.
                    menuImages = null;
                    menuArrowImage = null;
                    enterScreen(5, 2);
                }
                break;
            case 71:
                screenId = 28;
                break;
            case 72:
            case 73:
            case 74:
            case 75:
                screenId = 50;
                break;
        }
    }




    /**
     * 0 to 6 pips on the volume screen; each left or right press moves it by one and volume by 15
     * in the same direction, both clamped.
     */
    private static int volumeSteps;

    /**
     * Top and bottom margin of the framed dialog; with 20 the panel spans y 20 to 188.
     */
    private int pageMargin = 20;


    //负责字符串的输出
    private String[] dialogLines;


    /**
     * Armed when Start goes on to mode selection before the purchase while save data exists. Once
     * the board is showing, paint counts panelOffset up to panelY (280), one per frame, then opens
     * dialog 65; with one paint per 100 ms cycle that is about 28 seconds of play.
     */
    private boolean menuVisible = false;
    private int panelY = 280;
    private int panelOffset = 0;
    /**
     * Frame counter for the main-menu arrows, wrapping after 100; its value % 5 sways them 0 to 4
     * px.
     */
    private int arrowTick;

    /**
     * Selected role 0 to 9; it indexes roleSlotPositions, roleDescriptions, roleSkills, roleWins
     * and the role image file names.
     */
    private int playerRole;


    /**
     * Shows a short text on screen 28 or 50 for 11 frames; while it is set those screens ignore
     * keys.
     */
    private boolean noticeShowing = false;
    private boolean requestPending;

    /**
     * Static images for screens 8 and 7, loaded by loadResources and cleared by unloadResources
     * for those ids.
     */
    private static Image congImage = null;
    private static Image gameOverImage = null;

    private String[] messages;
    private Image overlayImage;

    private Image[] soundImages;
    private Image[] loadingImages1;
    private Image digitSheetImage;
    private Image bannerTextImage;

    private Image[] logoFrames;

    /**
     * Loading-screen state: loadBarOffset is how many pixels of the bar are hidden from the left,
     * loadEndTicks counts frames after the bar is gone, and loadPercent is the number shown, 0 to
     * 100. switchScreen resets all three.
     */
    private int loadBarOffset;
    private int loadEndTicks;
    private int loadPercent;

    /**
     * Loading-screen sprites, rebuilt by switchScreen whenever it shows the loading screen: 1 is
     * drawn at the right (150, 163), 2 at the left (20, 163) and 3 rides the bar at 36 +
     * loadBarOffset.
     */
    private SpriteAnimation loadingAnimation1;
    private SpriteAnimation loadingAnimation2;
    private SpriteAnimation loadingAnimation3;

    private Image[] loadBarImages;
    private int cgScrollX2;
    private int cgScrollY1;
    private int cgScrollY2;
    /**
     * Screen that screen 23 switches to when its closing animation finishes.
     */
    private int screenAfterLoading;


    /**
     * Story pictures, 16 slots: 0 to 12 are loaded when the story is chosen on screen 34 and 13 to
     * 15 by drawCgFrame when it ends. Slot 0 is the tiled backdrop of screen 29.
     */
    private Image[] cgImages;
    /**
     * Main-menu position, static; it indexes both menuImages and menuItemIds and must stay below
     * menuCount.
     */
    private static int menuSelection = 0;
    private int cgScrollX1;
    private int cgLift;

    // cgPhase 0=调用drawcgframe,1=左右黑框出现及移动动画
    private int cgPhase;
    /**
     * Story ending state, used while cgPhase is 1: cgShakeTicks counts shake frames, cgBandHeight
     * raises the band and cgImages[13], cgShake is the shake counter and later the closing-bar
     * height, and cgSlideX slides the last picture in.
     */
    private int cgShakeTicks;
    private int cgBandHeight;
    private int cgShake;
    private int cgSlideX;

    /**
     * Choice on screen 20, 0 or 1; a won round unlocks the next map only with modeId 1 and
     * storyMode 1.
     */
    private int storyMode;
    private Image modeArrowImage;

    private Image menuBackground;
    private Image bannerBreakImage;
    /**
     * Counts the frames of the notice shown while noticeShowing is set.
     */
    private int noticeTicks = 0;
    private Image[] duelImages;
    private Image[] storyImages;


    private Image[] loadingImages2;
    private Image[] loadingImages3;

    /**
     * Frames shown on screen 0; compared with 15 and 30 to leave the logo.
     */
    private int logoTimer;

    /**
     * Frame counter for the role-screen arrows, wrapping after 100.
     */
    private int roleArrowTick;


    /**
     * Frames after the closing bars meet; above 2 the story ends.
     */
    private int cgCloseTicks;
    /**
     * Pixels the loading bar shrinks per frame; the bar's drawn length divided by it gives the
     * number of percentage steps.
     */
    private int loadBarStep = 8;
    /**
     * Top-left corners of the ten role slots, laid out in rows of 3, 4 and 3; keyPressed's up and
     * down add or subtract 3 or 4 to land in the neighbouring row.
     */
    private int[][] roleSlotPositions = {{29, 39}, {69, 39}, {111, 39},
            {8, 67}, {49, 67}, {90, 67}, {131, 67},
            {29, 95}, {69, 95}, {111, 95}};


    /**
     * Clears the frame to black, refreshes directGraphics, runs the delayed dialog-65 countdown,
     * then draws the screen chosen by screenId. Many cases also advance state, such as timers,
     * animations and screen changes, so paint is part of the game loop; run calls repaint and
     * serviceRepaints once per cycle.
     */
    public final void paint(Graphics graphics) {
        Graphics g = graphics;
        GameCanvas canvas = this;

        graphics.setColor(0);
        graphics.setFont(canvas.baseFont);
        g.fillRect(0, 0, 176, 208);
        directGraphics = DirectUtils.getDirectGraphics(g);
        if (canvas.menuVisible && screenId == 5) {
            if (canvas.panelOffset < canvas.panelY)
                ++canvas.panelOffset;
            else {
                canvas.menuVisible = false;
                dialogCode = 65;
                // The dialog text is wrapped at 166 px with textFont through GameConfig.wrapText,
                // not through this class's wrapText.
                canvas.dialogLines = GameConfig.wrapText(descLine1, 166, canvas.textFont, '\n');
                screenId = 65;
            }
        }

        // Screens by id: 0 logo, 1 and 26 volume, 2 main menu, 3 help, 4 about, 5 board, 7 and 8
        // end images, 20 story choice, 21 role choice, 22 role info, 23 loading, 24 stage map, 25
        // in-game menu, 27 and 32 yes/no prompts, 28 mode choice, 29 story, 30 and 35 pause, 31
        // final stage, 34 story prompt, 50 shop, 65 to 75 purchase dialogs with 66 and 67 as
        // results, 99 sound prompt. Ids with no case leave the black frame.
        switch (screenId) {
            case 0:
                g.setClip(0, 0, 176, 208);
                g.setColor(16777215);
                g.fillRect(0, 0, 176, 208);

                switch (canvas.logoFrameCount) {
                    case 1:
                        g.drawImage(canvas.logoFrames[0], 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 2:
                        if (canvas.logoTimer < 15) {
                            g.drawImage(canvas.logoFrames[0], 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            g.drawImage(canvas.logoFrames[1], 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                        }

                }
                // logoTimer is counted after drawing and compared with ==, so it must start below
                // 15 (phase 1) or 30 (phase 2) for the intro ever to leave screen 0. Phase 2 shows
                // logoFrames[1] for its second 15 frames.
                ++canvas.logoTimer;
                switch (canvas.logoFrameCount) {
                    case 1:
                        if (canvas.logoTimer == 15) {
                            screenId = 99;
                            // logoFrames is released on exit, so screen 0 cannot be drawn again
                            // without reloading it.
                            canvas.logoFrames = null;
                        }
                        break;
                    case 2:
                        if (canvas.logoTimer == 30) {
                            screenId = 99;
                            canvas.logoFrames = null;
                        }
                }
                break;

            // Volume screen for both ids. soundImages is loaded on the first draw and kept;
            // roleBreakImage is loaded again when another screen has cleared it.
            case 1:
            case 26:
                try {
                    if (canvas.soundImages == null) {
                        canvas.soundImages = new Image[2];
                        canvas.soundImages[0] = Image.createImage("/sound0.png");
                        canvas.soundImages[1] = Image.createImage("/sound1.png");
                    }
                    if (canvas.roleBreakImage==null) {
                        canvas.roleBreakImage = Image.createImage("/rolebreak.png");
                    }
                }catch (Exception rx) {
                    rx.printStackTrace();
                }
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
      g.drawImage(canvas.roleBreakImage, 0, 0, 0);
                g.drawImage(canvas.soundImages[0], 88 - canvas.soundImages[0].getWidth() / 2, 104 - canvas.soundImages[0].getHeight() / 2, 0);
          // Only the leftmost 11 * volumeSteps pixels of the second image show over the first. A
          // volumeSteps of 0 hides it, and a volumeSteps of 3 reveals 33 px.
          g.setClip(88 - canvas.soundImages[0].getWidth() / 2, 104 - canvas.soundImages[1].getHeight() / 2, 11 * volumeSteps, 51);
                g.drawImage(canvas.soundImages[1], 88 - canvas.soundImages[0].getWidth() / 2, 104 - canvas.soundImages[1].getHeight() / 2, 0);
                drawSoftKeys(g, true, false);
                break;

            case 2:
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 176, 208);
                g.drawImage(canvas.titleBackground, 0, 0, 0);

                // arrowTick wraps after 100 and its % 5 sways the two arrows 0 to 4 px in opposite
                // directions.
                ++canvas.arrowTick;

                if (canvas.arrowTick > 100) {
                    canvas.arrowTick = 0;
                }

                // menuSelection indexes menuImages and must stay inside that array.
                g.drawImage(canvas.menuImages[menuSelection], 88, 178, Graphics.TOP | Graphics.HCENTER);
       // The left arrow is the mirrored picture at x 29 minus the sway; the right one ends at x
       // 145 plus the sway.
       drawImageMirrored(g,canvas.menuArrowImage, 29 - canvas.arrowTick % 5, 183, 0);
    g.drawImage(canvas.menuArrowImage, 145 - canvas.menuArrowImage.getWidth() + canvas.arrowTick % 5, 183, 0);
                break;

            case 3:
                drawHelpText(g);
                break;

            case 4:
                drawAboutText(g);
                break;

            case 5:
                paintBoard(g);
                break;

            case 21:
                // Role choice: backdrop, banner title, role grid, one arrow on each side of the
                // selected slot and the selected role's name row.
                g.setClip(0, 0, 176, 208);
                g.drawImage(canvas.roleBreakImage, 0, 0, 0);

                g.drawImage(canvas.bannerBreakImage, 88, 2, Graphics.TOP | Graphics.HCENTER);
                g.setClip(88 - canvas.bannerTextImage.getWidth() / 2, 7, 60, 18);
                g.drawImage(canvas.bannerTextImage, 88, 7, Graphics.TOP | Graphics.HCENTER);
                g.setClip(0, 0, 176, 208);
                g.drawImage(canvas.roleMainImages[0], 88, canvas.bannerBreakImage.getHeight() + 8, Graphics.TOP | Graphics.HCENTER);

                // playerRole indexes roleSlotPositions and must be 0 to 9. The arrows are placed
                // relative to the slot's position minus 10 px.
                int slotX = canvas.roleSlotPositions[canvas.playerRole][0] - 10;
                int slotY = canvas.roleSlotPositions[canvas.playerRole][1] - 10;
                int arrowX = slotX;
                ++canvas.roleArrowTick;
                if (canvas.roleArrowTick > 100) {
                    canvas.roleArrowTick = 0;
                }
                g.setClip(0, 0, 176, 208);
                // 选中格子四周的箭头
                int tick = canvas.roleArrowTick;
                int arrowY = slotY + 22;
                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                // The left arrow is turned by 90 degrees and bobs 0 to 2 px with roleArrowTick % 3.
                dg.drawImage(canvas.arrowImage, arrowX + 3 - tick % 3, arrowY, 0, DirectGraphics.ROTATE_90);
                g.drawImage(canvas.arrowImage, arrowX + 21, slotY + 3 - canvas.roleArrowTick % 3, 0);
                canvas.drawImageRotated270(g, canvas.arrowImage, arrowX + 43 + canvas.roleArrowTick % 3, slotY + 22, 0);
                canvas.drawImageRotated180(g, canvas.arrowImage, arrowX + 21, slotY + 43 + canvas.roleArrowTick % 3, 0);
                // roleMainImages[1] is drawn as a vertical strip of 14 px rows behind a 14 px tall
                // clip. It is shifted up by playerRole * 14, so only one row shows; index 3
                // shows the row that starts 42 px into the image.
                g.setClip(88 - canvas.roleMainImages[1].getWidth() / 2, 193 - canvas.yesImage.getHeight() - 3 + 5, 176, 14);
                g.drawImage(canvas.roleMainImages[1], 88, 193 - canvas.yesImage.getHeight() - 3 + 5 - canvas.playerRole * 14, Graphics.TOP | Graphics.HCENTER);
                g.setClip(0, 0, 176, 208);
                drawSoftKeys(g, true, true);

                break;
            // End image centred on black with the Back label clipped to the 30 px corner at the
            // bottom right; its key is handled in keyPressed.
            case 7:
                graphics.setColor(0);
                graphics.setClip(0, 0, 176, 208);
                graphics.fillRect(0, 0, 176, 208);
                g.drawImage(gameOverImage, 88 - gameOverImage.getWidth() / 2,
                        104 - gameOverImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                graphics.setFont(canvas.buttonFont);
                graphics.setClip(146, 178, 30, 30);
                graphics.setColor(255, 255, 255);
                graphics.drawString("返回", 146, 183, Graphics.TOP | Graphics.LEFT);
                if (screenId != 7) {
                    canvas.unloadResources(7);
                    screenId = 2;
                }
                break;
            // Same layout as screen 7 with congImage.
            case 8:
                graphics.setColor(0);
                graphics.setClip(0, 0, 176, 208);
                graphics.fillRect(0, 0, 176, 208);
                g.drawImage(canvas.congImage, 88 - canvas.congImage.getWidth() / 2,
                        104 - canvas.congImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                graphics.setFont(canvas.buttonFont);
                graphics.setClip(146, 178, 30, 30);
                graphics.setColor(255, 255, 255);
                graphics.drawString("返回", 146, 183, Graphics.TOP | Graphics.LEFT);
                if (screenId != 8)
                    canvas.unloadResources(8);
                break;

            case 9:
                canvas.requestPending = true;
                break;

            case 17:
                break;
            case 20:
                g.setClip(0, 0, 176, 208);
                g.drawImage(canvas.menuBackground, 0, 0, 0);
                if (canvas.storyMode == 0) {
                    g.setClip(32, 60, 110, 33);
                    // The lower option's clip spans y 120 to 153, but its image is drawn at y 87,
                    // so only image rows 33 to 65 are visible. The selected option uses image [1]
                    // and the cursor moves to y 70 or 125; any storyMode other than 0 or 1
                    // draws neither option.
                    g.drawImage(canvas.storyImages[1], 32, 60, 0);
                    g.setClip(32, 120, 110, 33);
                    g.drawImage(canvas.storyImages[0], 32, 87, 0);
                    g.setClip(0, 0, 176, 208);
                    g.drawImage(canvas.modeArrowImage, 140, 70, 0);
                } else if (canvas.storyMode == 1) {
                    g.setClip(32, 60, 110, 33);
                    g.drawImage(canvas.storyImages[0], 32, 60, 0);
                    g.setClip(32, 120, 110, 33);
                    g.drawImage(canvas.storyImages[1], 32, 87, 0);
                    g.setClip(0, 0, 176, 208);
                    g.drawImage(canvas.modeArrowImage, 140, 125, 0);
                }
                drawSoftKeys(g, true, true);
                break;
            case 22:
                drawRoleInfo(g);
                break;
            case 23:
                // Loading screen. switchScreen has already run loadResources for the target before
                // this screen shows, so the bar and percentage here follow frames, not loading
                // work.
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(16777215);
                //loading图标
                loadingAnimation1.draw(g, loadingImages1, 150, 163, loadingAnimation1.actionFrames[loadingAnimation1.action][loadingAnimation1.frame << 1], true, false);
                advanceAnimation(loadingAnimation1);
                if (loadingAnimation1.action != 1) {
                    // The clip starts at 36 + loadBarOffset, so the part of the bar left of the
                    // progress point is hidden and the bar shrinks from the left as loadBarOffset
                    // grows. The clip width covers the end piece plus three middle pieces; only
                    // two middle pieces are drawn.
                    g.setClip(36 + loadBarOffset, 153, 3 * loadBarImages[1].getWidth() + loadBarImages[0].getWidth(), 10);
                    drawImageMirrored(g, loadBarImages[0], 36, 153, 0);
                    for (int i = 0; i < 2; ++i) {
                        g.drawImage(loadBarImages[1], 36 + loadBarImages[0].getWidth() + i * loadBarImages[1].getWidth(), 153, 0);
                    }
                }
                // Until loadingAnimation2 is finished it plays row 2; after that it plays row 0.
                if (loadingAnimation2.finished == false) {
                    //画中心元素
                    loadingAnimation2.action = 2;
                    loadingAnimation2.draw(g, loadingImages2, 20, 163, loadingAnimation2.actionFrames[loadingAnimation2.action][loadingAnimation2.frame << 1], true, false);
                    advanceAnimation(loadingAnimation2);
                }
                if (loadingAnimation2.finished) {
                    //进度条加载显示
                    if (loadBarOffset < 2 * loadBarImages[1].getWidth() + loadBarImages[0].getWidth()) {
                        loadBarOffset += loadBarStep;
                    } else {
                        // loadEndTicks is only below 2 on the first frame after the bar fills.
                        // That single frame restarts loadingAnimation1 on row 1 from frame 0 with
                        // finished cleared, and row 1 also hides the bar and the bubble.
                        loadEndTicks++;
                        if (loadEndTicks < 2) {
                            //重新开始动画
                            loadingAnimation1.action = 1;
                            loadingAnimation1.tick = 0;
                            loadingAnimation1.frame = 0;
                            loadingAnimation1.finished = false;
                        }
                        if (loadingAnimation1.finished) {
                            // screenAfterLoading holds the screen to show once loading ends. All three
                            // animation rows are reset to 0 so the next loading run starts clean.
                            screenId = screenAfterLoading;
                            loadingAnimation1.action = 0;
                            loadingAnimation2.action = 0;
                            loadingAnimation3.action = 0;
                        }
                    }
                    //画中心元素
                    loadingAnimation2.action = 0;
                    loadingAnimation2.draw(g, loadingImages2, 20, 163, loadingAnimation2.actionFrames[loadingAnimation2.action][loadingAnimation2.frame << 1], true, false);
                    advanceAnimation(loadingAnimation2);
                    //进度条上的泡泡
                    if (loadingAnimation1.action != 1) {
                        loadingAnimation3.draw(g, loadingImages3, 36 + loadBarOffset, 162, loadingAnimation3.actionFrames[loadingAnimation3.action][loadingAnimation3.frame << 1], true, false);
                        advanceAnimation(loadingAnimation3);
                        // steps is the bar length divided by the 8 px step, and each frame adds
                        // 100 / steps percent. With a 20 px end piece and 30 px middle pieces the
                        // bar is 80 px, steps is 10, and the count runs 0, 10, … 90, then 100. The
                        // bar must be at least loadBarStep long, or steps is 0 and the division
                        // throws. The final clamp makes the display end on exactly 100 even when
                        // 100 / steps truncates (steps 3: 0, 33, 66, 99, 100).
                        int steps = (2 * loadBarImages[1].getWidth() + loadBarImages[0].getWidth()) / loadBarStep;
                        if (loadPercent < 100 - 100 / steps) {
                            loadPercent = loadPercent + 100 / steps;
                        } else {
                            loadPercent = 100;
                        }
                    }
                }
                g.setClip(0, 0, 176, 208);
                //字符
                drawDigits(g, "" + loadPercent, digitSheetImage, 78, 178);
                g.setClip(0, 0, 176, 208);
                g.drawImage(percentImage, 103, 178, 0);
                break;
            case 24:
                drawStageMap(g);
                break;
            case 25:
            case 50:
                drawShopMenu(g);
                break;
            // Return-to-menu prompt; keyPressed handles yes (left) and no (right).
            case 27:
                graphics.setColor(0);
                g.setClip(0, 0, 176, 208);
                graphics.setColor(16777215);
                graphics.drawString("是否返回主菜单？", 88, 104, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("是", 5, 203, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString("否",171, 203, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            case 28:
                if (canvas.noticeShowing) {
                    graphics.setColor(1);
                    graphics.fillRect(0, 0, 176, 208);
                    graphics.setColor(16777215);
                    graphics.drawString("请先激活游戏", 88, 89, Graphics.TOP | Graphics.HCENTER);
                    // The hint stays up for 11 frames; then noticeShowing clears and the menu
                    // returns.
                    canvas.noticeTicks++;
                    if (canvas.noticeTicks > 10) {
                        canvas.noticeTicks = 0;
                        canvas.noticeShowing = false;
                    }
                } else {
                    g.setClip(0, 0, 176, 208);

                    g.drawImage(canvas.menuBackground, 0, 0, 0);
                    if (canvas.modeId == 0) {
                        g.setClip(32, 60, 110, 33);
                        g.drawImage(canvas.duelImages[1], 32, 60, 0);
                        g.setClip(32, 120, 110, 33);
                        g.drawImage(canvas.duelImages[0], 32, 87, 0);
                        g.setClip(0, 0, 176, 208);
                        g.drawImage(canvas.modeArrowImage, 140, 70, 0);
                    } else if (canvas.modeId == 1) {
                        g.setClip(32, 60, 110, 33);
                        g.drawImage(canvas.duelImages[0], 32, 60, 0);
                        g.setClip(32, 120, 110, 33);
                        g.drawImage(canvas.duelImages[1], 32, 87, 0);
                        g.setClip(0, 0, 176, 208);
                        g.drawImage(canvas.modeArrowImage, 140, 125, 0);
                    }

                    drawSoftKeys(g, true, true);
                }
                break;
            case 29:
                g.setClip(0, 0, 176, 208);
                // 平铺滚动的背景
                int col;
                int row;
                // Four 4x4 blocks of cgImages[0] tiles: the first two move with cgScrollX1/Y1 and
                // sit 360 px apart horizontally, the last two move with cgScrollX2/Y2 and sit 360
                // px lower.
                for (col = 0; col < 4; ++col) {
                    for (row = 0; row < 4; ++row) {
                        g.drawImage(canvas.cgImages[0], col * canvas.cgImages[0].getWidth() - canvas.cgScrollX1,
                                row * canvas.cgImages[0].getHeight() - canvas.cgScrollY1, 0);
                    }
                }
                for (col = 0; col < 4; ++col) {
                    for (row = 0; row < 4; ++row) {
                        g.drawImage(canvas.cgImages[0], 360 + col * canvas.cgImages[0].getWidth() - canvas.cgScrollX1,
                                row * canvas.cgImages[0].getHeight() - canvas.cgScrollY1, 0);
                    }
                }
                for (col = 0; col < 4; ++col) {
                    for (row = 0; row < 4; ++row) {
                        g.drawImage(canvas.cgImages[0], col * canvas.cgImages[0].getWidth() - canvas.cgScrollX2,
                                360 + row * canvas.cgImages[0].getHeight() - canvas.cgScrollY2, 0);
                    }
                }
                for (col = 0; col < 4; ++col) {
                    for (row = 0; row < 4; ++row) {
                        g.drawImage(canvas.cgImages[0], 360 + col * canvas.cgImages[0].getWidth() - canvas.cgScrollX2,
                                360 + row * canvas.cgImages[0].getHeight() - canvas.cgScrollY2, 0);
                    }
                }
                // All four offsets move 3 px per frame. cgScrollX1 and cgScrollY1 wrap from above 360
                // to -354, and cgScrollX2 and cgScrollY2 wrap from above 720 to 6, so the tile
                // blocks, set 360 px apart, keep scrolling across the screen.
                canvas.cgScrollX1 += 3;
                canvas.cgScrollX2 += 3;
                canvas.cgScrollY1 += 3;
                canvas.cgScrollY2 += 3;
                if (canvas.cgScrollX1 > 360) {
                    canvas.cgScrollX1 = -354;
                }
                if (canvas.cgScrollX2 > 720) {
                    canvas.cgScrollX2 = 6;
                }
                if (canvas.cgScrollY1 > 360) {
                    canvas.cgScrollY1 = -354;
                }
                if (canvas.cgScrollY2 > 720) {
                    canvas.cgScrollY2 = 6;
                }
                switch (canvas.cgPhase) {
                    case 0:
                        drawCgFrame(g);
                        break;
                    // Ending: cgImages[13] is drawn bottom-anchored at its own height minus
                    // cgBandHeight, so it rises off the top as cgBandHeight grows, while a filled
                    // band 50 px tall rises from the bottom by the same amount.
                    case 1:
                        g.drawImage(canvas.cgImages[13], 0, canvas.cgImages[13].getHeight() - canvas.cgBandHeight,
                                Graphics.BOTTOM | Graphics.LEFT);
                        g.setColor(15722404);
                        g.fillRect(0, 208 - canvas.cgBandHeight, 176, 50);
                        // The image slides in from the left 10 px per frame until cgSlideX reaches
                        // 176 minus half its width.
                        if (canvas.cgSlideX < 176 - canvas.cgImages[14].getWidth() / 2) {
                            canvas.cgSlideX += 10;

                            g.drawImage(canvas.cgImages[14], -canvas.cgImages[14].getWidth() + canvas.cgSlideX,
                                    104 - canvas.cgImages[14].getHeight() / 2 + canvas.cgShake, 0);
                        } else {
                            g.drawImage(canvas.cgImages[15], -canvas.cgImages[15].getWidth() + canvas.cgSlideX,
                                    104 - canvas.cgImages[15].getHeight() / 2 + canvas.cgShake % 2 - canvas.cgLift, 0);
                            // For 20 frames cgShake counts up and cgShake % 2 shakes the image by
                            // 1 px.
                            canvas.cgShakeTicks++;
                            if (canvas.cgShakeTicks < 20) {
                                canvas.cgShake++;
                            } else if (canvas.cgLift < 104 + canvas.cgImages[15].getHeight() / 2) {
                                canvas.cgLift += 10;
                                canvas.cgBandHeight += 2;
                                canvas.cgShake = 0;
                            } else {
                                // cgShake is reused here as the height of two black bars closing
                                // from the top and bottom: 0, 15, … 90, then forced to 104 so the
                                // two bars cover all 208 rows. Three frames after full closure
                                // (cgCloseTicks above 2), the screen switches to 2.
                                g.setColor(0);
                                g.fillRect(0, 0, 176, canvas.cgShake);
                                g.fillRect(0, 208 - canvas.cgShake, 176, 208);
                                if (canvas.cgShake < 89) {
                                    canvas.cgShake += 15;
                                } else {
                                    canvas.cgShake = 104;
                                    canvas.cgCloseTicks++;
                                    if (canvas.cgCloseTicks > 2) {
                                        enterScreen(29, 2);
                                    }
                                }
                            }
                        }
                }
                break;
            // Pause screen; hideNotify puts screen 30 up, and its Back key restores the kept
            // screen.
            case 30:
            case 35:
                graphics.setColor(0);
                g.setClip(0, 0, 176, 208);
                graphics.fillRect(0, 0, 176, 208);
                graphics.setColor(16777215);
                graphics.drawString("游戏暂停", 88, 104, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("返回",171, 203, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            // Final-stage screen; its images are loaded on the first draw.
            case 31:
                try {
                    if (canvas.roleBreakImage == null) {
                        canvas.roleBreakImage = Image.createImage("/rolebreak.png");
                    }
                    if (canvas.finalClearImage == null) {
                        canvas.finalClearImage = loadImageOrNull("/gxtg.png");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                g.drawImage(canvas.roleBreakImage, 0, 0, 0);
                g.drawImage(canvas.finalClearImage, 88, 104 - canvas.finalClearImage.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                drawSoftKeys(g, true, false);
                break;
            // Exit prompt; the left soft key in keyPressed ends the loop in run.
            case 32:
                graphics.setColor(0);
                g.setClip(0, 0, 176, 208);
                graphics.fillRect(0, 0, 176, 208);
                graphics.setColor(16777215);
                graphics.drawString("是否退出？", 88, 104, Graphics.TOP | Graphics.HCENTER);
                graphics.setColor(16711680);
                graphics.drawString("是", 5, 203, Graphics.BOTTOM | Graphics.LEFT);
                graphics.setColor(16777215);
                graphics.drawString("否", 171, 203, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            // Story prompt, shown after the sound prompt while cgState is 0.
            case 34:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 208);
                graphics.setColor(16777215);
                graphics.drawString("是否观看CG？", 88, 104, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("是", 5, 203, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString("否", 171, 203, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            // Purchase dialogs. The counter is chosen by dialogCode with the same mapping as run;
            // the backdrop depends on the code, and dialog 65 draws the title picture only when
            // there is no save data.
            case 65:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
                PersistentCounter dis = mainPage;
                switch (dialogCode) {
                    case 65:
                        dis = mainPage;
                        if (!hasSaveData) {
                            g.drawImage(titleBackground, 0,0, 0);
                        }
                        break;
                    case 71:
                        dis = duiZhanItem;
                        g.drawImage(menuBackground, 0, 0, 0);
                        break;
                    case 72:
                        dis = buyDDItem;
                        g.drawImage(roleBreakImage, 0, 0, 0);
                        break;
                    case 73:
                        dis = buyQJZItem;
                        g.drawImage(roleBreakImage, 0, 0, 0);
                        break;
                    case 74:
                        dis = aboutPage;
                        g.drawImage(roleBreakImage, 0, 0, 0);
                        break;
                    case 75:
                        dis = buyNLItem;
                        g.drawImage(roleBreakImage, 0, 0, 0);
                        break;
                    default:
                }
                // Dialog 65 with save data uses the full-screen layout over a solid fill; every
                // other dialog uses the framed panel. Screen 70 shows 0 over limit + 1 instead of
                // the counter's value over its limit.
                if (dialogCode == 65 && hasSaveData) {
                    graphics.setColor(1);
                    g.fillRect(0, 0, 176, 208);
                    if (screenId == 70) {
           drawInfoDialog(g,0, 0 , 176, 208,dialogLines, 0,dis.limit + 1);
                    } else {
             drawInfoDialog(g,0, 0 , 176, 208,dialogLines, dis.value,dis.limit);
                    }
                } else {
                    if (screenId == 70) {
             drawConfirmDialog(g,0, pageMargin, 176, 208 - (pageMargin << 1),dialogLines, 0,dis.limit + 1);
                    } else {
             drawConfirmDialog(g,0, pageMargin, 176, 208 - (pageMargin << 1),dialogLines, dis.value,dis.limit);
                    }
                }
                break;
            // Success screen. Its key is read here, because keyPressed returns early for screens
            // 65 to 75 without resetting pendingKey.
            case 66:
                graphics.setColor(1);
                g.fillRect(0, 0, 176, 208);
                graphics.setColor(16777215);
                graphics.drawString("发送成功", 88, 89, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("确定", 0, 208, Graphics.BOTTOM | Graphics.LEFT);
                switch (canvas.pendingKey) {
                    case -6:
                        switch (dialogCode) {
                            // Dialog 65 with save data goes back to the board; without it the flow
                            // continues like Start, into mode selection with modeId 0.
                            case 65:
                                if (hasSaveData) {
                                    screenId = 5;
                                } else {
                                    switchScreen(2, 28, true);
                                    modeId = 0;
                                }
                                break;
                            case 71:
                                screenId = 28;
                                break;
                            case 72:
                            case 73:
                            case 74:
                            case 75:
                                screenId = 50;
                        }
                        break;
                }
                // pendingKey is set to a value no case matches, so one key press is acted on once
                // and not again on the next frame.
                pendingKey = 999;
                break;
            // Failure screen, keys read here as on screen 66. Yes retries: screen 70 when the
            // failed message was the free one (isDisabled), otherwise the purchase dialog named by
            // dialogCode. No declines through updateState.
            case 67:
                graphics.setColor(1);
                g.fillRect(0, 0, 176, 208);
                graphics.setColor(16777215);
                graphics.drawString("发送失败", 88, 79, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("是否重试?", 88, 104, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("是", 0, 208, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString("否", 176, 208, Graphics.BOTTOM | Graphics.RIGHT);
                switch (canvas.pendingKey) {
                    case -6:
                        if (canvas.isDisabled) {
                            screenId = 70;
                        } else {
                            screenId = canvas.dialogCode;
                        }
                        break;
                    case -7:
                        updateState();
                }
                break;
            // Sound prompt; its keys are handled in keyPressed.
            case 99:
                graphics.setColor(1);
                g.fillRect(0, 0, 176, 208);
                graphics.setColor(16777215);
                graphics.drawString("是否开启声音?", 88, 89, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("是", 0, 208, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString("否", 176, 208, Graphics.BOTTOM | Graphics.RIGHT);
        }

    }

    /**
     * iceImages: [0] falls onto a cursor for skill 0 and [1] is drawn over the cell after it
     * lands. resultImages: [2] and [1] are the won and lost backdrops, [3] is the digit strip for
     * the time and tally, and [0] and [4] are fixed pieces.
     */
    private Image[] iceImages;
    private Image[] resultImages;
    private Image nameFrameImage;
    private Image pointerImage;
    private Image opponentPointerImage;
    private Image hongNumImage;
    private int opponentRole;
    private Image[] cloudImages;
    private Image[] goImages;
    private Image[] boboImages;
	// 地图背景图
    private Image mapBreakImage;
    private Image[] mapImages;
    private Image[] mapMarkerImages;
	// 地图所有关卡图标
    private Image mapGuanImage;
    private Image[] energyImages;
    private Image blinkImage;
    private Image itemFrameImage;
    private Image[] itemImages;
    private Image itemKeyImage;
    private Image weightMarkerImage;
    private Image shieldImage;
    private Image[] missileImages;
    private Image playerFrameImage;
    private Image opponentFrameImage;
    private Image targetFrameImage;
    /**
     * 20 tile kinds; it sizes tileCells and bounds which board values paintBoard draws.
     */
    private static int tileKindCount = 20;
    /**
     * Static cell images cut from tileSheet, one per kind; board value v draws tileCells[v].
     */
    private static Image[] tileCells;
    private static Image tileSheet = null;
    private SpriteAnimation goAnimation;
    private SpriteAnimation cloudAnimation;
    private SpriteAnimation boboAnimation;
    /**
     * Set by resetGame to mapId / 12, 0 to 3; loadResources(5) picks the sheet with its % 2.
     */
    private int tileSheetIndex;

    /**
     * The clip is reset to the full 176 by 208 area first, so clipping left by earlier drawing
     * cannot cut off the labels. Each image is pinned by its bottom corner at y=206.
     */
    private void drawSoftKeys(Graphics g, boolean leftActive, boolean rightActive) {
        g.setClip(0, 0, 176, 208);
        if (leftActive) {
            g.drawImage(this.yesImage, 2, 206, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (rightActive) {
            g.drawImage(this.noImage, 174, 206, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Loads the images and sprites a screen id needs. Most images load only while their field is
     * null, so a second call reuses what is loaded; each case catches its own exceptions, which
     * leaves the rest of that case unloaded. Ids with no case load nothing.
     */
    private void loadResources(int id) {
        switch (id) {
            case 0:// 开场Logo
                switch (this.logoFrameCount) {
                    case 1:
                        if (this.logoFrames == null) {
                            this.logoFrames = new Image[1];
                            try {
                                this.logoFrames[0] = loadImg("logo0.png");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 2:
                        if (this.logoFrames == null) {
                            this.logoFrames = new Image[2];
                            try {
                                this.logoFrames[0] = loadImg("logo0.png");
                                this.logoFrames[1] = loadImg("logo1.png");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                break;
            case 2:// 主菜单
                try {
                    if (this.titleBackground == null) {
                        this.titleBackground = loadImageOrNull("/title.png");
                    }

                    // menuItemIds maps a menu position to an action id, and positions and ids
                    // differ. Without moreGamesInMenu, id 2 is left out, so position 2 maps to id 3.
                    if (this.menuImages == null) {
                        if (!this.moreGamesInMenu) {
                            menuCount = 6;
                            this.menuImages = new Image[menuCount];
                            for (int i = 0; i < menuCount; i++) {
                                switch (i) {
                                    case 0:
                                        this.menuImages[i] = loadImage("/menuStart.png");
                                        this.menuItemIds[i] = 0;
                                        break;

                                    case 1:
                                        this.menuImages[i] = loadImage("/menuContine.png");
                                        this.menuItemIds[i] = 1;
                                        break;

                                    case 2:
                                        this.menuImages[i] = loadImage("/menuMusic.png");
                                        this.menuItemIds[i] = 3;
                                        break;

                                    case 3:
                                        this.menuImages[i] = loadImage("/menuHelp.png");
                                        this.menuItemIds[i] = 4;
                                        break;

                                    case 4:
                                        this.menuImages[i] = loadImage("/menuAbout.png");
                                        this.menuItemIds[i] = 5;
                                        break;

                                    case 5:
                                        this.menuImages[i] = loadImage("/menuExit.png");
                                        menuItemIds[i] = 6;
                                        break;
                                }
                            }
                        } else {
                            this.menuImages = new Image[menuCount];
                            for (int i = 0; i < menuCount; i++) {
                                switch (i) {
                                    case 0:
                                        this.menuImages[i] = loadImage("/menuStart.png");
                                        this.menuItemIds[i] = 0;
                                        break;

                                    case 1:
                                        this.menuImages[i] = loadImage("/menuContine.png");
                                        this.menuItemIds[i] = 1;
                                        break;

                                    case 2:
                                        this.menuImages[i] = loadImage("/menuMore.png");
                                        this.menuItemIds[i] = 2;
                                        break;

                                    case 3:
                                        this.menuImages[i] = loadImage("/menuMusic.png");
                                        this.menuItemIds[i] = 3;
                                        break;

                                    case 4:
                                        this.menuImages[i] = loadImage("/menuHelp.png");
                                        this.menuItemIds[i] = 4;
                                        break;

                                    case 5:
                                        this.menuImages[i] = loadImage("/menuAbout.png");
                                        this.menuItemIds[i] = 5;
                                        break;
                                    case 6:
                                        this.menuImages[i] = loadImage("/menuExit.png");
                                        this.menuItemIds[i] = 6;
                                        break;
                                }
                            }
                        }
                    }
                    this.menuArrowImage = loadImageOrNull("/cdjt.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 5:// 游戏界面
                // A fresh tileCells array is made on each entry and refilled below from the
                // current tileSheet.
                this.tileCells = new Image[tileKindCount];
                try {
                    if (this.goImages == null) {
                        this.goImages = new Image[1];
                        this.goImages[0] = Image.createImage("/go.png");
                    }

                    this.goAnimation = new SpriteAnimation();
                    // go.bin2 and yun.bin2 are read with load, bobo.a with loadWithHeader; the
                    // three animations are rebuilt each time this case runs, even when their
                    // images are kept.
                    this.goAnimation.load(new DataInputStream(getClass().getResourceAsStream("/go.bin2")));
                    if (this.cloudImages == null) {
                        this.cloudImages = new Image[1];
                        this.cloudImages[0] = Image.createImage("/yun.png");
                    }
                    this.cloudAnimation = new SpriteAnimation();
                    cloudAnimation.load(new DataInputStream(getClass().getResourceAsStream("/yun.bin2")));
                    if (this.boboImages == null) {
                        this.boboImages = new Image[1];
                        this.boboImages[0] = Image.createImage("/Load/bobo.png");
                    }

                    this.boboAnimation = new SpriteAnimation();
                    this.boboAnimation.loadWithHeader(new DataInputStream(getClass().getResourceAsStream("/Load/bobo.a")));

                    if (this.iceImages == null) {
                        this.iceImages = new Image[2];
                        for (int i = 0; i < this.iceImages.length; i++) {
                            this.iceImages[i] = Image.createImage("/bing" + i + ".png");
                        }
                    }

                    if (this.resultImages == null) {
                        this.resultImages = new Image[5];
                        for (int i = 0; i < this.resultImages.length; i++) {
                            this.resultImages[i] = Image.createImage("/tj" + i + ".png");
                        }
                    }

                    if (this.hongNumImage == null) {
                        this.hongNumImage = Image.createImage("/hongnum.png");
                    }

                    if (this.playerFrameImage == null) {
                        this.playerFrameImage = Image.createImage("/rolekuang.png");
                    }
                    if (this.opponentFrameImage == null) {
                        this.opponentFrameImage = Image.createImage("/sprkuang.png");
                    }
                    if (this.targetFrameImage == null) {
                        this.targetFrameImage = Image.createImage("/leikuang.png");
                    }
                    if (this.pointerImage == null) {
                        // The pointer uses playerRole and the second pointer uses opponentRole.
                        // Both are read only when the field is null, so changing the index later
                        // has no effect until screen 5 unloads.
                        this.pointerImage = loadImageOrNull("/role/pointer" + this.playerRole + ".png");
                    }
                    if (this.opponentPointerImage == null) {
                        this.opponentPointerImage = loadImageOrNull("/role/sprpointer" + this.opponentRole + ".png");
                    }
                    if (this.boardBackground == null) {
                        this.boardBackground = Image.createImage("/bj.png");
                    }

                    if (this.tileSheet == null) {
                        // tileSheetIndex % 2 picks kuai0 or kuai1. The choice holds until
                        // unloadResources(5) clears tileSheet, because tileSheet is static and
                        // only loaded when null.
                        this.tileSheet = Image.createImage("/kuai" + this.tileSheetIndex % 2 + ".png");
                    }

                    if (this.blinkImage == null) {
                        this.blinkImage = Image.createImage("/roledian.png");
                    }
                    if (this.barImage == null) {
                        this.barImage = Image.createImage("/gametiao.png");
                    }
                    if (this.itemFrameImage == null) {
                        this.itemFrameImage = Image.createImage("/djk.png");
                    }
                    if (this.weightMarkerImage == null) {
                        this.weightMarkerImage = Image.createImage("/qianjinding.png");
                    }
                    if (this.shieldImage == null) {
                        this.shieldImage = Image.createImage("/dun.png");
                    }

                    if (this.missileImages == null) {
                        this.missileImages = new Image[2];
                        for (int i = 0; i < this.missileImages.length; i++) {
                            this.missileImages[i] = Image.createImage("/daodan" + i + ".png");
                        }
                    }
                    if (this.itemKeyImage == null) {
                        this.itemKeyImage = Image.createImage("/djkey.png");
                    }
                    if (this.digitSheetImage == null) {
                        this.digitSheetImage = Image.createImage("/shuzi.png");
                    }
                    if (this.itemImages == null) {
                        this.itemImages = new Image[3];
                        for (int i = 0; i < this.itemImages.length; i++) {
                            this.itemImages[i] = Image.createImage("/dj" + i + ".png");
                        }
                    }
                    if (this.energyImages == null) {
                        this.energyImages = new Image[2];
                        for (int i = 0; i < this.energyImages.length; i++) {
                            this.energyImages[i] = Image.createImage("/nengliang" + i + ".png");
                        }
                    }

                    if (this.rolePortraits == null) {
                        this.rolePortraits = new Image[2];
                        // Slot 0 shows the role picked by playerRole and slot 1 the role picked
                        // by opponentRole.
                        this.rolePortraits[0] = loadImageOrNull("/role/role" + this.playerRole + ".png");
                        this.rolePortraits[1] = loadImageOrNull("/role/role" + this.opponentRole + ".png");
                    }

                    // 把方块图切成单格图片缓存
                    for (int i = 1; i <= tileKindCount; i++) {
                        // Kind i (1 to 20) is the i-th 25 px column of tileSheet: drawing the
                        // sheet at x = (1 - i) * 25 puts that column at x 0 of the new image, so
                        // kind 3 draws the sheet at -50 and board value v shows the column
                        // starting at v * 25. createImage takes width first, so each cell is
                        // cellHeight wide and cellWidth tall.
                        this.tileCells[i - 1] = Image.createImage(cellHeight, cellWidth);
                        Graphics g = this.tileCells[i - 1].getGraphics();
                        g.drawImage(this.tileSheet, (1 - i) * cellHeight, 0, 0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 7:// 游戏结束
                try {
                    if (this.gameOverImage == null) {
                        this.gameOverImage = Image.createImage("/gameover.png");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:// 通关
                try {
                    if (this.congImage == null) {
                        this.congImage = Image.createImage("/cong.png");
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17: {
                try {
                    Image.createImage("/heitiao.png");
                    for (int i = 0; i < 6; i++) {
                        this.blockImages[i] = Image.createImage("/kuai" + i + ".png");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 20:
                // Entering screen 20 restarts storyMode at 0.
                this.storyMode = 0;
                try {
                    if (this.duelImages == null) {
                        this.duelImages = new Image[2];
                        for (int i = 0; i < this.duelImages.length; i++) {
                            this.duelImages[i] = loadImageOrNull("/duizhan" + i + ".png");
                        }
                    }
                    if (this.modeArrowImage == null) {
                        this.modeArrowImage = loadImageOrNull("/moshidex.png");
                    }
                    if (this.menuBackground == null) {
                        this.menuBackground = loadImageOrNull("/msbreak.png");
                    }
                    if (this.storyImages == null) {
                        this.storyImages = new Image[2];
                        for (int i = 0; i < this.storyImages.length; i++) {
                            this.storyImages[i] = loadImageOrNull("/moshi" + i + ".png");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 21:// 角色选择
                try {
                    if (this.roleBreakImage == null) {
                        this.roleBreakImage = loadImageOrNull("/rolebreak.png");
                    }
                    if (this.roleMainImages == null) {
                        this.roleMainImages = new Image[2];
                        for (int i = 0; i < this.roleMainImages.length; i++) {
                            this.roleMainImages[i] = loadImageOrNull("/rolemain" + i + ".png");
                        }
                    }
                    if (this.bannerBreakImage == null) {
                        this.bannerBreakImage = loadImageOrNull("/banbreak.png");
                    }
                    if (this.bannerTextImage == null) {
                        this.bannerTextImage = loadImageOrNull("/banwenzi.png");
                    }
                    if (this.digitSheetImage == null) {
                        this.digitSheetImage = loadImageOrNull("/shuzi.png");
                    }
                    if (this.arrowImage == null) {
                        this.arrowImage = loadImageOrNull("/jt.png");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 22:// 角色信息
                try {
                    if (this.pointerImage == null) {
                        this.pointerImage = loadImageOrNull("/role/pointer" + this.playerRole + ".png");
                    }
                    if (this.rolePortraits == null) {
                        // On this screen rolePortraits has one slot, holding only the selected
                        // role.
                        this.rolePortraits = new Image[1];
                        this.rolePortraits[0] = loadImageOrNull("/role/role" + this.playerRole + ".png");
                    }
                    if (this.roleBreakImage == null) {
                        this.roleBreakImage = loadImageOrNull("/rolebreak.png");
                    }
                    if (this.roleMainImages == null) {
                        this.roleMainImages = new Image[1];
                        this.roleMainImages[0] = loadImageOrNull("/rolemain1.png");
                    }
                    if (this.bannerBreakImage == null) {
                        this.bannerBreakImage = loadImageOrNull("/banbreak.png");
                    }
                    if (this.nameFrameImage == null) {
                        this.nameFrameImage = loadImageOrNull("/namebreak.png");
                    }
                    if (this.bannerTextImage == null) {
                        this.bannerTextImage = loadImageOrNull("/banwenzi.png");
                    }
                    if (this.digitSheetImage == null) {
                        this.digitSheetImage = loadImageOrNull("/shuzi.png");
                    }
                    if (this.percentImage == null) {
                        this.percentImage = loadImageOrNull("/baifenbi.png");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 24:// 地图
                try {
                    if (this.digitSheetImage == null) {
                        this.digitSheetImage = loadImageOrNull("/shuzi.png");
                    }
                    if (this.pointerImage == null) {
                        this.pointerImage = loadImageOrNull("/role/pointer" + this.playerRole + ".png");
                    }

                    if (this.mapBreakImage == null) {
                        this.mapBreakImage = loadImageOrNull("/map/mapbreak.png");
                    }
                    if (this.mapImages == null) {
                        this.mapImages = new Image[11];
                        for (int i = 0; i < this.mapImages.length; i++) {
                            this.mapImages[i] = loadImageOrNull("/map/map" + i + ".png");
                        }
                    }
                    if (this.mapMarkerImages == null) {
                        this.mapMarkerImages = new Image[2];
                        for (int i = 0; i < this.mapMarkerImages.length; i++) {
                            this.mapMarkerImages[i] = loadImageOrNull("/map/mapindex" + i + ".png");
                        }
                    }

                    if (this.mapGuanImage == null) {
                        this.mapGuanImage = loadImageOrNull("/map/mapguan.png");
                    }
                    if (this.bannerBreakImage == null) {
                        this.bannerBreakImage = loadImageOrNull("/banbreak.png");
                    }
                    if (this.bannerTextImage == null) {
                        this.bannerTextImage = loadImageOrNull("/banwenzi.png");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Same images as screen 20, without the mode pictures and without resetting
            // storyMode.
            case 28:
                try {
                    if (this.duelImages == null) {
                        this.duelImages = new Image[2];
                        for (int i = 0; i < this.duelImages.length; i++) {
                            this.duelImages[i] = loadImageOrNull("/duizhan" + i + ".png");
                        }
                    }
                    if (this.modeArrowImage == null) {
                        this.modeArrowImage = loadImageOrNull("/moshidex.png");
                    }
                    if (this.menuBackground == null) {
                        this.menuBackground = loadImageOrNull("/msbreak.png");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Drops a screen's image references and then asks for garbage collection. Images shared
     * between screens, such as roleBreakImage, digitSheetImage and pointerImage, are cleared by
     * each screen that uses them, so the next screen needs its own loadResources call, which
     * switchScreen makes right after this.
     */
    private void unloadResources(int id) {
        switch (id) {
            case 2:
                this.titleBackground = null;
                this.menuImages = null;

                break;

            case 5:
                this.goImages = null;
                this.goAnimation = null;
                this.cloudImages = null;
                this.cloudAnimation = null;
                this.boboImages = null;
                this.boboAnimation = null;
                this.iceImages = null;
                this.resultImages = null;
                this.playerFrameImage = null;
                this.opponentFrameImage = null;
                this.targetFrameImage = null;
                this.opponentPointerImage = null;
                this.barImage = null;
                this.itemFrameImage = null;
                this.shieldImage = null;
                this.missileImages = null;
                this.itemKeyImage = null;
                this.digitSheetImage = null;
                this.itemImages = null;
                this.hongNumImage = null;
                this.pointerImage = null;
                this.boardBackground = null;
                this.blinkImage = null;
                this.rolePortraits = null;
                this.energyImages = null;
                this.weightMarkerImage = null;
                this.tileSheet = null;
                // This loop needs tileCells, which only loadResources(5) creates.
                for (int i = 1; i <= tileKindCount; i++) {
                    this.tileCells[i - 1] = null;
                }
                break;

            case 7:
                this.gameOverImage = null;
                break;
            case 8:
                this.congImage = null;
                break;

            case 17:
                for (int i = 0; i < 6; i++) {
                    this.blockImages[i] = null;
                }
                break;

            case 20:
                this.duelImages = null;
                this.menuBackground = null;
                this.storyImages = null;
                break;

            case 21:
                this.roleBreakImage = null;
                this.roleMainImages = null;
                this.bannerBreakImage = null;
                this.bannerTextImage = null;
                this.digitSheetImage = null;
                this.arrowImage = null;
                this.rolePortraits = null;
                this.nameFrameImage = null;
                this.percentImage = null;
                this.pointerImage = null;
                break;

            case 22:
                this.rolePortraits = null;
                this.roleBreakImage = null;
                this.roleMainImages = null;
                this.bannerBreakImage = null;
                this.nameFrameImage = null;
                this.bannerTextImage = null;
                this.digitSheetImage = null;
                this.percentImage = null;
                this.pointerImage = null;
                break;

            case 24:
                this.pointerImage = null;
                this.mapBreakImage = null;
                this.mapImages = null;
                this.mapMarkerImages = null;
                this.bannerBreakImage = null;
                this.bannerTextImage = null;
                break;

            case 28:
                this.duelImages = null;
                this.menuBackground = null;
                this.storyImages = null;
                break;

            case 29:
                this.cgImages = null;
                break;
        }
        System.gc();
    }

    /**
     * Advances a sprite animation by one tick. actionFrames[action] holds pairs per frame, and
     * element 2*frame+1 is the hold count, frame being the frame index. A frame stays for hold+1
     * calls: with hold 3, tick, the tick count, goes 0 to 3 over three calls, and the fourth call
     * moves on. A hold of 0 advances on every call.
     */
    private static void advanceAnimation(SpriteAnimation anim) {
        // 当前帧停留时间未到则继续计时，否则进入下一帧；播完一轮回到首帧并标记结束
        if ((anim.tick < anim.actionFrames[anim.action][(anim.frame << 1) + 1])) {
            anim.tick++;
            return;
        }

        anim.tick = 0;
        anim.frame++;
        // After the last frame of sequence action, playback wraps to frame 0 and sets finished.
        // This method never clears finished, so the caller must reset it before waiting for the
        // next loop.
        if (anim.frame >= anim.actionLengths[anim.action]) {
            anim.frame = 0;
            anim.finished = true;
        }
    }

    /**
     * Leaves currentScreen and opens nextScreen, directly or behind the loading screen (23). With
     * useLoading the bar and percent images are loaded and the three loading animations are
     * rebuilt on every call. The action resets below run in both modes, so a call with useLoading
     * must have happened before any call without it.
     */
    private void switchScreen(int currentScreen, int nextScreen, boolean useLoading) {
        unloadResources(currentScreen);
        if (useLoading) {
            try {
                if (this.digitSheetImage == null) {
                    this.digitSheetImage = loadImageOrNull("/shuzi.png");
                }
                if (this.percentImage == null) {
                    this.percentImage = loadImageOrNull("/baifenbi.png");
                }
                if (this.loadBarImages == null) {
                    this.loadBarImages = new Image[2];
                }
                this.loadBarImages[0] = Image.createImage("/Load/load0.png");
                this.loadBarImages[1] = Image.createImage("/Load/load1.png");
                if (this.loadingImages1 == null) {
                    this.loadingImages1 = new Image[1];
                }
                this.loadingImages1[0] = Image.createImage("/Load/loading1.png");
                if (this.loadingImages2 == null) {
                    this.loadingImages2 = new Image[1];
                }
                this.loadingImages2[0] = Image.createImage("/Load/loading2.png");
                if (this.loadingImages3 == null) {
                    this.loadingImages3 = new Image[1];
                }
                this.loadingImages3[0] = Image.createImage("/Load/loading3.png");
            } catch (Exception e) {
            }
            this.loadingAnimation1 = new SpriteAnimation();
            this.loadingAnimation1.loadWithHeader(new DataInputStream(getClass().getResourceAsStream("/Load/loading1.a")));
            this.loadingAnimation2 = new SpriteAnimation();
            this.loadingAnimation2.loadWithHeader(new DataInputStream(getClass().getResourceAsStream("/Load/loading2.a")));
            this.loadingAnimation3 = new SpriteAnimation();
            this.loadingAnimation3.loadWithHeader(new DataInputStream(getClass().getResourceAsStream("/Load/loading3.a")));
        }
        this.loadingAnimation1.action = 0;
        this.loadingAnimation2.action = 0;
        this.loadingAnimation3.action = 0;

        this.loadBarOffset = 0;
        this.loadEndTicks = 0;
        this.loadPercent = 0;

        // With loading, screenId becomes 23 before the target screen's resources load, and the
        // target id is kept in screenAfterLoading. Without loading, screenId changes only after
        // loadResources returns, so the new screen is never current before its images are
        // requested.
        if (useLoading) {
            screenId = 23;
            loadResources(nextScreen);
            this.screenAfterLoading = nextScreen;
        } else {
            loadResources(nextScreen);
            screenId = nextScreen;
        }
    }

    // 按换行符和最大宽度把文本拆成多行
    static String[] wrapText(String text, int maxWidth, Font font, char delimiter) {
        // Greedy wrap. From a line start the candidate grows one character at a time; it ends
        // before a newline, which is then skipped, or when the first length + 1 characters are
        // wider than maxWidth, in which case length characters are kept. A newline at a line start
        // gives an empty line, and every line keeps at least one character, so the loop always
        // moves on. 'ab\ncd' gives 'ab' and 'cd', and a trailing newline adds no empty line.
        Vector result = new Vector();
        int textLength = text.length();
        int start = 0;
        while (start < textLength) {
            char current = text.charAt(start);
            if (current == '\n') {
                result.addElement("");
                start++;
                continue;
            }
            boolean foundBreak = false;
            int length = 1;
            while (start + length < textLength) {
                current = text.charAt(start + length);
                if (current == '\n') {
                    result.addElement(text.substring(start, start + length));
                    start += length + 1;
                    foundBreak = true;
                    break;
                }
                char[] chars = text.toCharArray();
                int textWidth = font.charsWidth(chars, start, length + 1);
                if (textWidth > maxWidth) {
                    result.addElement(text.substring(start, start + length));
                    start += length;
                    foundBreak = true;
                    break;
                }
                length++;
            }
            if (!foundBreak) {
                result.addElement(text.substring(start));
                break;
            }
        }
        String[] arr = new String[result.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (String) result.elementAt(i);
        }
        return arr;
    }
	/**
	 * Points of each side, 2 per cleared pair; shown at the top left and top right and compared
	 * when the board is empty.
	 */
	private int playerTally;
	private int opponentTally;
	/**
	 * Player cursor in 1-based board coordinates: columns 1 to gridWidth and rows 1 to gridHeight,
	 * wrapping at the edges.
	 */
	private static int cursorCol = 1;
	private static int cursorRow = 1;
	/**
	 * First selected cell, 1-based, or -1 when nothing is selected.
	 */
	private static int pickRow = -1;
	private static int pickCol = -1;
	/**
	 * Bomb collection step: 0 while the coins fall, then one more per frame after the first coin
	 * lands; the cells are cleared at 4 and the collection finishes after 5.
	 */
	private static int missileFrame = 0;
	/**
	 * Set when the first coin reaches its target; it switches the coin drawing to the collect
	 * frames.
	 */
	private static boolean missileLanded;
    /**
     * Static initializers run in text order, so gridWidth is already 6 here. With opponentRow 1,
     * the second cursor starts at column 6, row 1.
     */
    /**
     * The cursor uses grid coordinates plus one, so it starts at column 6, row 1 here. opponentPickCol
     * and opponentPickRow use -1 for "nothing selected".
     */
	private static int opponentCol = gridWidth;
	private static int opponentRow = 1;
	private static int opponentPickCol = -1;
	private static int opponentPickRow = -1;
	/**
	 * Top-left corner where the story pictures are drawn.
	 */
	private int cgX = 125;
	private int cgY = 161;
	/**
	 * cgFrameTick counts the seven steps of a story picture and cgPicture counts the pictures
	 * shown, from 0.
	 */
	private int cgFrameTick;
	private int cgPicture;
	private int menuArrowTick;
	private String[] roleTextLines;
	/**
	 * Vertical offset of the scrolling role text; 0 puts the first line at the bottom of its clip.
	 */
	private int roleTextScroll;
	/**
	 * Energy of each side: each pair adds the per-pair amount, and a skill needs 64 and resets it
	 * to 0. The bars show it in pixels above y 68.
	 */
	private int playerCharge;
	private int opponentCharge;
	/**
	 * Energy per pair: 12, or 24 for the player once buyNLItem is complete.
	 */
	private int playerChargePerPair;
	private int opponentChargePerPair;
	/**
	 * Counted once per board frame until the round ends; the result screen shows it split at 100.
	 */
	private int roundTicks;
	private int mapOffsetX;
	private int mapOffsetY;
	private int mapBlinkTick;
	/**
	 * Highlighted row on screens 25 and 50.
	 */
	private int menuRow;
	/**
	 * False until the board's intro animation has finished; until then paintBoard returns early,
	 * the opponent does not move and board keys are ignored.
	 */
	private boolean inputEnabled;
	/**
	 * Opponent state: opponentHasTarget means a pair was chosen, opponentOnSecondCell that the
	 * cursor is heading for the pair's second cell, opponentLinking that the clear animation is
	 * running.
	 */
	private boolean opponentHasTarget;
	private boolean opponentOnSecondCell;
	private boolean opponentLinking;
	/**
	 * Updates per opponent step: 8 - mapId / 10, so maps 0 to 9 give 8, 30 to 39 give 5 and map 40
	 * gives 4; a weight adds 2 while it lasts.
	 */
	private int difficultyMod;
	/**
	 * opponentWeighted stays set while a weight slows the opponent; weightTimer counts the updates
	 * it has lasted.
	 */
	private boolean opponentWeighted;
	private int weightTimer;
	/**
	 * Guards cell clearing so each pair is removed once; set when cells are cleared, and cleared
	 * again once the empty cells are reset and a pair is known to exist.
	 */
	private boolean boardPlaced;
	private boolean roundLost;
	private boolean roundWon;
	/**
	 * Skill numbers of the two roles, taken from roleSkills; they index the effect arrays.
	 */
	private int playerSkill;
	private int opponentSkill;
	/**
	 * Frame counters of the freeze and cloud effects on each side.
	 */
	private int playerIceTicks;
	private int opponentIceTicks;
	private int opponentConfuseTicks;
	/**
	 * Set by keyPressed for up and down and cleared by keyReleased; help and about text scrolls
	 * every frame while one is set.
	 */
	private boolean upKeyHeld;
	private boolean downKeyHeld;

	// 绘制数字
	private static void drawDigits(Graphics g, String digits, Image img, int x, int y) {
		g.setClip(0, 0, 176, 208);
		int baseY = 0;
		int partWidth = img.getWidth() / 10;
		int partHeight = img.getHeight();
		for (int i = 0; i < digits.length(); i++) {
			// 字符串第一个字符0~9的数字
			int offset = digits.charAt(i) - '0';

			g.setClip(x + i * partWidth, y, partWidth, partHeight);
			g.drawImage(img, x + (i - offset) * partWidth, y, 0);
		}
		g.setClip(0, 0, 176, 208);
	}
	// 开机故事
	private void drawCgFrame(javax.microedition.lcdui.Graphics graphics) {
        // 利用动画原理播放图片
        cgFrameTick++;
        // 绘制多余组装片
        graphics.drawImage(cgImages[1], 88 - cgImages[1].getWidth() / 2, 135, 0);
        // cgFrameTick counts the frames of a seven-step cycle. Each cycle ends by advancing cgPicture to
        // the next picture, so pictures come from cgImages[cgPicture + 6] and cgImages[cgPicture + 7].
        // With cgPicture 5 that is cg 11 and cg 12.
        if (cgFrameTick < 2) {
            graphics.drawImage(cgImages[cgPicture + 6], cgX , cgY, 0);
        } else if (cgFrameTick < 3) {
            graphics.drawImage(cgImages[cgPicture + 6], cgX , cgY, 0);
            graphics.drawImage(cgImages[4], cgX , cgY, 0);
        } else if (cgFrameTick < 5) {
            // The end test runs here on the third and fourth steps: once cgPicture reaches 6 the
            // closing pictures load and cgPhase becomes 1, so pictures 6 to 12 are shown before
            // the ending.
            if (cgPicture < 6) {
                graphics.drawImage(cgImages[5], cgX , cgY, 0);
            } else {
                graphics.drawImage(cgImages[5], cgX , cgY, 0);
                try {
                    // After the sixth picture, cg13 to cg15 are loaded first. Then entries 1 to 12
                    // are dropped and cgPhase moves on. The drop runs even if a load failed.
                    for (int index = 1 + 12; index < 15 + 1; index++) {
                        cgImages[index] = javax.microedition.lcdui.Image.createImage("/cg/cg" + index + ".png");
                    }
                } catch (java.lang.Exception exception) {
                    exception.printStackTrace();
                }
                for (int index = 1; index < 1 + 12; index++) {
                    cgImages[index] = null;
                }
                cgPhase = 1;
            }
        } else if (cgFrameTick < 6) {
            // cgImages 2 to 5 are overlays drawn at fixed places on particular steps, over or
            // instead of the current picture.
            graphics.drawImage(cgImages[5], cgX , cgY, 0);
            graphics.drawImage(cgImages[2], 55, 115, 0);
        } else if (cgFrameTick < 7) {
            graphics.drawImage(cgImages[cgPicture + 7], cgX , cgY, 0);
            graphics.drawImage(cgImages[4], cgX , cgY, 0);
            graphics.drawImage(cgImages[3], 0, 60, 0);
        } else {
            cgFrameTick = 0;
            graphics.drawImage(cgImages[cgPicture + 7], cgX , cgY, 0);
            cgPicture++;
        }
    }


	// 滚动显示文字
	private void drawHelpText(Graphics graphics) {
		// The backdrop is loaded again when another screen's unload has cleared it.
		try {
			if (roleBreakImage == null) {
				roleBreakImage = Image.createImage("/rolebreak.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, 176, 208);
		// 绘制背景
		graphics.drawImage(roleBreakImage, 0, 0, 0);

		graphics.setColor(0xffffff);
		// The clip stops at y 178 to keep the soft-key row clear; line i starts at 10 + textScroll
		// + i font heights.
		graphics.setClip(0, 0, 176, 178);
		for (int index = 0; index < creditLines.length; index++) {
			graphics.drawString(creditLines[index],  88, 10 + textScroll + index * baseFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
		}

		drawSoftKeys(graphics, false, true);

		// Holding up moves the text down 10 px per frame; once its top passes 178 it restarts
		// above the screen at minus the full text height and scrolls in again. Holding down does
		// the reverse.
		if (upKeyHeld) {
			textScroll += 10;
			if (textScroll > 178) {
				textScroll = -(creditLines.length * baseFont.getHeight());
			}
		} else if (downKeyHeld) {
			textScroll -= 10;
			if (textScroll < -(creditLines.length * baseFont.getHeight())) {
				textScroll = 178;
			}
		}
	}

	// 滚动显示文字
	private void drawAboutText(Graphics graphics) {
		// Same layout and scrolling as drawHelpText, reached from the main menu; its Back key
		// returns to screen 2.
		try {
			if (roleBreakImage == null) {
				roleBreakImage = Image.createImage("/rolebreak.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, 176, 208);

		graphics.setColor(0xffffff);

		graphics.drawImage(roleBreakImage, 0, 0, 0);

		graphics.setClip(0, 0, 176, 178);
		for (int index = 0; index < creditLines.length; index++) {
			graphics.drawString(creditLines[index], 88, 10 + textScroll + index * baseFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
		}

		drawSoftKeys(graphics, false, true);

		if (upKeyHeld) {
			textScroll += 10;
			if (textScroll > 178) {
				textScroll = -(creditLines.length * baseFont.getHeight());
			}
		} else if (downKeyHeld) {
			textScroll -= 10;
			if (textScroll < -(creditLines.length * baseFont.getHeight())) {
				textScroll = 178;
			}
		}
	}

	/**
	 * Plays track 1 and switches from targetScreen to the main menu behind the loading screen;
	 * targetScreen is the screen being left and unloaded, e.g. 5 from the board's return prompt.
	 */
	private void enterScreen(int targetScreen, int unusedArg) {
		playTrack(1);
        switchScreen(targetScreen, 2, true);
    }
	
	// 绘制左侧图标与右侧滚动文字
	private void drawRoleInfo(Graphics graphics) {
        // Role info: backdrop, banner, the portrait on the left above the name frame, the role's
        // name row from the strip, and the role text scrolling up in a column on the right.
        graphics.setClip(0, 0, 176, 208);
        // 绘制背景图
        graphics.drawImage(roleBreakImage, 0, 0, 0);
        graphics.drawImage(bannerBreakImage, 88, 2, Graphics.TOP | Graphics.HCENTER);
        graphics.setClip(88 - bannerTextImage.getWidth() / 2, 7, 60, 18);
        // bannerTextImage stacks titles 18 px apart behind the 18 px clip at y 7: drawn at 7 it
        // shows the first, at -11 the second (here) and at -29 the third (stage map).
        graphics.drawImage(bannerTextImage, 88, -11, Graphics.TOP | Graphics.HCENTER);
        
        graphics.setClip(0, 0, 176, 208);
        graphics.drawImage(rolePortraits[0], nameFrameImage.getWidth() / 2, 104 - rolePortraits[0].getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(nameFrameImage, nameFrameImage.getWidth() / 2, 104 + rolePortraits[0].getHeight() / 2, Graphics.TOP | Graphics.HCENTER);

        // 绘制选框
        graphics.setClip(rolePortraits[0].getWidth() / 2 - roleMainImages[0].getWidth() / 2,104 + rolePortraits[0].getHeight() / 2 + 5, nameFrameImage.getWidth(), 14);
        // A 14 px window over a strip of 14 px rows. Shifting up by playerRole * 14 shows row
        // playerRole, so index 2 draws the strip 28 px above the window.
        graphics.drawImage(roleMainImages[0],nameFrameImage.getWidth() / 2 - roleMainImages[0].getWidth() / 2,
        				   104 + rolePortraits[0].getHeight() / 2 + 5 - playerRole * 14, 0);
        graphics.setClip(0, 0, 176, 208);

        graphics.setColor(0xffffff);
        // Text column clip: x 59 to 179 and y 37 to 162.
        graphics.setClip(59, 37, 120, 125);
        
        for (int index = 0; index < roleTextLines.length; index += 1) {
            // With roleTextScroll 0 the first line starts at 162, the bottom edge of the 37..162 clip,
            // and then rises 3 px per frame.
            graphics.drawString(roleTextLines[index], 176 - nameFrameImage.getWidth() + 2, 37 + index * baseFont.getHeight() + 125 + roleTextScroll, 0);
        }
        roleTextScroll-=3;
        // This resets only after the last line has passed above the clip top at 37. With 10 lines
        // of 13 px, that happens once roleTextScroll drops below -255.
        if(roleTextScroll < -(roleTextLines.length * baseFont.getHeight() + 125)){
        	roleTextScroll = 0;
        }
        drawSoftKeys(graphics, true, true);
    }

    /**
     * Scrolls the map to a region chosen by mapId ranges, then draws passed stage icons, the
     * current stage blinking with a marker and its 1-based number, and the banner.
     */
    private void drawStageMap(Graphics g) {
        mapBlinkTick++;
        // mapBlinkTick cycles from 0 to 100 and only drives the blink phase.
        if (mapBlinkTick > 100) {
            mapBlinkTick = 0;
        }
        int xOffset = mapBreakImage.getWidth() - 176;
        int yOffset = mapBreakImage.getHeight() - 208;
        if (mapId < 8) {
            mapOffsetX = 0;
            mapOffsetY = -yOffset;
        } else if (mapId < 16) {
            mapOffsetX = -xOffset / 3 << 1;
            mapOffsetY = -yOffset;
        } else if (mapId < 21) {
            mapOffsetX = -xOffset;
            mapOffsetY = -yOffset;
        } else if (mapId < 26) {
            mapOffsetX = -xOffset;
            mapOffsetY = -yOffset / 2;
        } else if (mapId < 28) {
            mapOffsetX = -xOffset / 2;
            mapOffsetY = -yOffset / 3 << 1;
        } else if (mapId < 35) {
            mapOffsetX = -xOffset / 5 << 1;
            mapOffsetY = 0;
        } else {
            mapOffsetX = -xOffset;
            mapOffsetY = 0;
        }
        g.setClip(0, 0, 176, 208);
        g.drawImage(mapBreakImage, 0 + mapOffsetX, 0 + mapOffsetY, 0);

        // 地图图标
        for (int i = 0; i < 41; i++) {
            // The 41 stages use their index from 0 to 40. Every fourth stage uses its own picture,
            // mapImages[i / 4], so mapImages needs 11 entries. mapPositions[i] holds that stage's x
            // and y.
            if (i != 0 && i != 4 && i != 8 && i != 12 && i != 16 && i != 20 && i != 24 && i != 28 && i != 32 && i != 36 && i != 40) {
                if (i < mapsUnlocked - 1 && i != mapId) {
                    g.setClip(0, 0, 176, 208);
                    g.drawImage(mapGuanImage, mapPositions[i][0] + mapOffsetX, mapPositions[i][1] + mapOffsetY, 0);
                }
                if (mapId == i) {
                    // mapBlinkTick % 4 < 2 shows the icon for two frames and hides it for two.
                    if (mapBlinkTick % 4 < 2) {
                        g.drawImage(mapGuanImage, mapPositions[i][0] + mapOffsetX, mapPositions[i][1] + mapOffsetY, 0);
                    }
                    if (mapId == 22 || mapId == 23) {
                        drawImageMirrored(g, mapMarkerImages[0], mapPositions[i][0] + mapOffsetX + mapGuanImage.getWidth() - mapMarkerImages[0].getWidth(), mapPositions[i][1]
                                + mapOffsetY + mapGuanImage.getHeight(), 0);
                        g.drawImage(mapMarkerImages[1], mapPositions[i][0] + mapOffsetX + 3 + mapGuanImage.getWidth() - mapMarkerImages[0].getWidth(), mapPositions[i][1]
                                + mapOffsetY + mapGuanImage.getHeight() + 11, 0);
                        if (mapId < 9) {
                            drawDigits(g, "" + (mapId + 1), digitSheetImage, mapPositions[i][0] + mapOffsetX + 20 + mapGuanImage.getWidth() - mapMarkerImages[0]
                                    .getWidth(), mapPositions[i][1] + mapOffsetY + mapGuanImage.getHeight() + 14);
                        } else {
                            drawDigits(g, "" + (mapId + 1), digitSheetImage, mapPositions[i][0] + mapOffsetX + 17 + mapGuanImage.getWidth() - mapMarkerImages[0]
                                    .getWidth(), mapPositions[i][1] + mapOffsetY + mapGuanImage.getHeight() + 14);
                        }
                    } else {
                        g.drawImage(mapMarkerImages[0], mapPositions[i][0] + mapOffsetX, mapPositions[i][1] + mapOffsetY + mapGuanImage.getHeight(), 0);
                        g.drawImage(mapMarkerImages[1], mapPositions[i][0] + mapOffsetX + 3, mapPositions[i][1] + mapOffsetY + mapGuanImage.getHeight() + 11, 0);
                        if (mapId < 9) {
                            drawDigits(g, "" + (mapId + 1), digitSheetImage, mapPositions[i][0] + mapOffsetX + 20, mapPositions[i][1] + mapOffsetY
                                    + mapGuanImage.getHeight() + 14);
                        } else {
                            drawDigits(g, "" + (mapId + 1), digitSheetImage, mapPositions[i][0] + mapOffsetX + 17, mapPositions[i][1] + mapOffsetY
                                    + mapGuanImage.getHeight() + 14);
                        }
                    }
                    g.setClip(0, 0, 176, 208);
                }

            } else if (mapId == i) {
                if (mapBlinkTick % 4 < 2) {
                    g.drawImage(mapImages[i / 4], mapPositions[i][0] + mapOffsetX, mapPositions[i][1] + mapOffsetY, 0);
                }
                if (mapId == 0 || mapId == 4 || mapId == 8) {
                    g.drawImage(mapMarkerImages[0], mapPositions[i][0] + mapOffsetX + (mapImages[i / 4].getWidth() / 3 << 1), mapPositions[i][1] + mapOffsetY
                            + (mapImages[i / 4].getHeight() / 5 << 2), 0);
                    g.drawImage(mapMarkerImages[1], mapPositions[i][0] + mapOffsetX + (mapImages[i / 4].getWidth() / 3 << 1) + 3, mapPositions[i][1] + mapOffsetY
                            + (mapImages[i / 4].getHeight() / 5 << 2) + 11, 0);
                    drawDigits(g, "" + (mapId + 1), digitSheetImage, mapPositions[i][0] + (mapImages[i / 4].getWidth() / 3 << 1) + mapOffsetX + 20,
                            mapPositions[i][1] + mapOffsetY + (mapImages[i / 4].getHeight() / 5 << 2) + 14);
                } else if (mapId == 12 || mapId == 24 || mapId == 36 || mapId == 40) {
                    g.drawImage(mapMarkerImages[0], mapPositions[i][0] + mapOffsetX + mapImages[i / 4].getWidth() / 3, mapPositions[i][1] + mapOffsetY
                            + mapImages[i / 4].getHeight(), 0);
                    g.drawImage(mapMarkerImages[1], mapPositions[i][0] + mapOffsetX + mapImages[i / 4].getWidth() / 3 + 3, mapPositions[i][1] + mapOffsetY
                            + mapImages[i / 4].getHeight() + 11, 0);
                    drawDigits(g, "" + (mapId + 1), digitSheetImage, mapPositions[i][0] + mapImages[i / 4].getWidth() / 3 + mapOffsetX + 17, mapPositions[i][1]
                            + mapOffsetY + mapImages[i / 4].getHeight() + 14);
                } else {
                    g.drawImage(mapMarkerImages[0], mapPositions[i][0] + mapOffsetX + mapImages[i / 4].getWidth() / 2, mapPositions[i][1] + mapOffsetY
                            + mapImages[i / 4].getHeight(), 0);
                    g.drawImage(mapMarkerImages[1], mapPositions[i][0] + mapOffsetX + mapImages[i / 4].getWidth() / 2 + 3, mapPositions[i][1] + mapOffsetY
                            + mapImages[i / 4].getHeight() + 11, 0);
                    drawDigits(g, "" + (mapId + 1), digitSheetImage, mapPositions[i][0] + mapImages[i / 4].getWidth() / 2 + mapOffsetX + 17, mapPositions[i][1]
                            + mapOffsetY + mapImages[i / 4].getHeight() + 14);
                }
                g.setClip(0, 0, 176, 208);
            }
        }
        g.setClip(0, 0, 176, 208);
        g.drawImage(bannerBreakImage, 88, 2, Graphics.TOP | Graphics.HCENTER);
        g.setClip(88 - bannerTextImage.getWidth() / 2, 7, 60, 18);
        g.drawImage(bannerTextImage, 88, -29, Graphics.TOP | Graphics.HCENTER);
        drawSoftKeys(g, true, true);
    }

    private void drawShopMenu(Graphics graphics) {
        if (noticeShowing) {
            graphics.setColor(1);
            graphics.fillRect(0, 0, 176, 208);
            graphics.setColor(0xffffff);
            graphics.drawString("已经购买,谢谢!", 88, 89, Graphics.TOP | Graphics.HCENTER);
            noticeTicks++;
            if (noticeTicks > 10) {
                noticeTicks = 0;
                noticeShowing = false;
            }
            return;
        }
        menuArrowTick++;
        // menuArrowTick % 5 makes the two cursor arrows sway 0 to 4 px in opposite directions.
        if(menuArrowTick > 100){
        	menuArrowTick = 0;
        }
        try {
            if (roleBreakImage == null) {
                roleBreakImage = Image.createImage("/rolebreak.png");
            }
            if (menuImages == null && screenId == 25) {
                loadMenuImages();
            }
            if (menuArrowImage == null) {
                menuArrowImage = loadImageOrNull("/cdjt.png");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        graphics.drawImage(roleBreakImage, 0, 0, 0);
        int buttonCount;
        // Screen 25 shows four rows. Otherwise modeId 0 shows only the first row, and anything
        // else shows three.
        if (screenId == 25) {
            buttonCount = 4;
        } else if (modeId == 0) {
            buttonCount = 1;
            graphics.drawImage(menuImages[0], 88, 15, Graphics.TOP | Graphics.HCENTER);
        } else {
            buttonCount = 3;
        }
        if (buttonCount != 1) {
            for (int index = 0; index < buttonCount; index++) {
                graphics.drawImage(menuImages[index], 88, 15 + index * (menuImages[1].getHeight() + 10), Graphics.TOP | Graphics.HCENTER);
            }
        }
        if (screenId == 25) {
            drawImageMirrored(graphics, menuArrowImage, 29 - menuArrowTick % 5, 17 + menuRow * (menuImages[1].getHeight() + 10), 0);
            graphics.drawImage(menuArrowImage, 145 - menuArrowImage.getWidth() + menuArrowTick % 5, 17 + menuRow * (menuImages[1].getHeight() + 10), 0);
            drawSoftKeys(graphics, true, false);
        } else {
            if (buttonCount == 1) {
                drawImageMirrored(graphics, menuArrowImage, 5 - menuArrowTick % 5, 17, 0);
                graphics.drawImage(menuArrowImage, 176 - menuArrowImage.getWidth() - 5 + menuArrowTick % 5, 17 + menuRow, 0);
            } else {
            	drawImageMirrored(graphics, menuArrowImage, 5 - menuArrowTick % 5, 17 + menuRow * (menuImages[1].getHeight() + 10), 0);
                graphics.drawImage(menuArrowImage, 176 - menuArrowImage.getWidth() - 5 + menuArrowTick % 5, 17 + menuRow * (menuImages[1].getHeight() + 10), 0);
            }
            drawSoftKeys(graphics, true, true);
        }
    }

	// 重置游戏数据
    private void resetGame() {
        playTrack(2);
        inputEnabled = false;
        roundTicks = 0;
        opponentWeighted = false;
        weightTimer = 0;
        roundWon = false;
        roundLost = false;
        loadingAnimation1.frame = 0;
        loadingAnimation2.frame = 0;
        loadingAnimation3.frame = 0;
        opponentCol = gridWidth;
        opponentRow = 1;
        opponentPickCol = -1;
        opponentPickRow = -1;
        cursorCol = 1;
        cursorRow = 1;
        pickRow = -1;
        pickCol = -1;
        playerTally = 0;
        opponentTally = 0;
        opponentLinking = false;
        opponentHasTarget = false;
        opponentOnSecondCell = false;
        missileLanded = false;
        missileFrame = 0;
        boardPlaced = false;
        playerCharge = 0;
        opponentCharge = 0;
        playerIceTicks = 0;
        opponentIceTicks = 0;
        playerConfuseTicks = 0;
        opponentConfuseTicks = 0;
        // The loop runs over roleSkills.length, so playerEffects and opponentEffects must be at least as long.
        for(int i = 0; i < roleSkills.length; i ++){
        	playerEffects[i] = false;
        	opponentEffects[i] = false;
        }
        opponentChargePerPair = 12;
        if (buyNLItem.isComplete()) {
            // A completed purchase doubles playerChargePerPair from 12 to 24.
            playerChargePerPair = 24;
        } else {
            playerChargePerPair = 12;
        }
        difficultyMod = 8 - mapId / 10;
        opponentRole = mapId / 4;
        tileSheetIndex = mapId / 12;
        playerSkill = roleSkills[playerRole];
        opponentSkill = roleSkills[opponentRole];

    }

   private Image shopHintImage = null;
   private int playerBarBlink;
   private boolean missileFlying;
   private int playerPortraitY;
   private int opponentPortraitY;
   private boolean faceShowing;
   
   private int playerIceY;
   private static int boardOffsetX = 0;
   private int goTick;
   private boolean missileSoundStarted;
   private int stateValue;
   private Image[] spriteImages;
   private static int boardOffsetY = 0;
   private static int pendingCol1 = -1;
   private static int pendingCol2 = -1;
   private static int pendingRow1 = -1;
   private static int pendingRow2 = -1;
   private static int missileCol1 = -1;
   private static int missileRow1 = -1;
   private static int missileCol2 = -1;
   private static int missileRow2 = -1;
   private static int strikeCol1 = -1;
   private static int strikeRow1 = -1;
   private static int strikeCol2 = -1;
   private static int strikeRow2 = -1;
   private static int missileY1;
   private static int missileY2;
   private static int tickCounter;
   private int opponentBarBlink;
   private long lastTime;
   private boolean playerLinking;
   private int playerLinkTicks;
    
   private Image gameImage;
    private void paintBoard(Graphics graphics) {
      graphics.drawImage(this.boardBackground, 0, 0, 0);
      Graphics g = graphics;
      GameCanvas g2 = this;
      g.setClip(0, 0, 176, 208);

      // The board is read 1-based with col + 1 and row + 1, while screen columns here start at 0.
      // Cursor, pick and opponent positions are 1-based elsewhere; missile and strike positions
      // are 0-based.
      for(int col = 0; col < this.gridWidth; ++col) {
         for(int row = 0; row < this.gridHeight; ++row) {
            int cell = g2.board.getCell(col + 1, row + 1);
            // Negative values mark cleared cells, since clearCell writes -1. The upper bound
            // tileKindCount (20) keeps the value a valid index into tileCells.
            if (cell >= 0 && cell < this.tileKindCount) {
               graphics.setColor(textColor);
               graphics.drawImage(this.tileCells[cell], col * cellHeight + boardOffsetX, row * cellWidth + boardOffsetY, 0);
            }
         }
      }
      
      //顶部图片位置
      g = graphics;
      g2 = this;
      switch(playerRole){
      case 0:g2.playerPortraitY = -15;break;
      case 5:g2.playerPortraitY = -20;break;
      case 6:g2.playerPortraitY = -5;break;
      default:g2.playerPortraitY = -10;break;
      }
      
      switch(g2.opponentRole){
      case 0:g2.opponentPortraitY = -15;break;
      case 5:g2.opponentPortraitY = -20;break;
      case 6:g2.opponentPortraitY = -5;break;
      case 10:g2.opponentPortraitY = -20;break;
      default:g2.opponentPortraitY = -10;break;
      }
      g.setClip(0, 0, 176, 208);
      drawImageMirrored(g, g2.rolePortraits[0], 15, g2.playerPortraitY, 0);
      if (g2.modeId > 0) {
         g.drawImage(g2.rolePortraits[1], 115, g2.opponentPortraitY, 0);
      }
      
    //生命值
      g = graphics;
      g2 = this;
      if (modeId > 0) {
          g.setClip(0, 0, 176, 208);
          g.drawImage(g2.energyImages[0], 0, 0, 0);
          // The clip shows the bar only from y = 68 - playerCharge down to 68, so the bar grows
          // upward. For example, playerCharge 30 shows rows 38 to 67.
          g.setClip(2, 68 - g2.playerCharge, 8, g2.playerCharge);
          g.drawImage(g2.energyImages[1], 0, 0, 0);
          g.setClip(0, 0, 176, 208);
          // This frame's right edge sits on the screen's right edge at x 176.
          g.drawImage(g2.energyImages[0], 176, 0, Graphics.TOP | Graphics.RIGHT);
          g.setClip(166, 68 - g2.opponentCharge, 8, g2.opponentCharge);
          g.drawImage(g2.energyImages[1], 164, 0, 0);
          // At 64 or more the bar blinks. It is redrawn only on even values of playerBarBlink, which
          // changes every frame and wraps after 100.
          if (g2.playerCharge >= 64) {
              ++g2.playerBarBlink;
              if (g2.playerBarBlink > 100) {
                  g2.playerBarBlink = 0;
              }

              g.setClip(0, 0, 12, 81);
              if (g2.playerBarBlink % 2 == 0) {
                  g.drawImage(g2.energyImages[1], 0, 0, 0);
              }
          }

          if (g2.opponentCharge >= 64) {
              ++g2.opponentBarBlink;
              if (g2.opponentBarBlink > 100) {
                  g2.opponentBarBlink = 0;
              }

              g.setClip(164, 0, 12, 81);
              if (g2.opponentBarBlink % 2 == 0) {
                  g.drawImage(g2.energyImages[1], 164, 0, 0);
              }
          }
      }
  
      //闪烁
      g = graphics;
      g2 = this;
      
      if (g2.modeId > 0) {
         int r = g2.randomInt(20);
         if (r == 0 && !g2.faceShowing) {
            g2.faceShowing = true;
         }

         if (g2.faceShowing) {
             ++g2.blinkTick;
             if (g2.blinkTick > 30) {
                g2.faceShowing = false;
                g2.blinkTick = 0;
             }

            g.setClip(0, 0, 176, 208);
            // blinkImage is a strip of three frames side by side. The clip shows one third, and
            // the image is shifted left by blinkTick % 3 thirds. With a 60 px strip each frame is 20
            // wide, the clip starts at 78, and frame 2 is drawn at 38.
            g.setClip(88 - g2.blinkImage.getWidth() / 3 / 2, 5, g2.blinkImage.getWidth() / 3, g2.blinkImage.getHeight());
            g.drawImage(g2.blinkImage, 88 - g2.blinkImage.getWidth() / 3 / 2 - g2.blinkTick % 3 * g2.blinkImage.getWidth() / 3, 5, 0);
         }
      }

    //记分牌
      g = graphics;
      g2 = this;
      g.setClip(0, 0, 176, 208);
      if (g2.modeId > 0) {
         // With modeId above 0, two scoreboards sit either side of x 88; otherwise a single
         // one is centered there.
         g.drawImage(g2.itemFrameImage, 88 - g2.itemFrameImage.getWidth(), 55 - g2.itemFrameImage.getHeight(), 0);
         g.drawImage(g2.itemFrameImage, 88, 55 - g2.itemFrameImage.getHeight(), 0);
         g.drawImage(g2.itemImages[0], 88 - g2.itemFrameImage.getWidth() + 2, 55 - g2.itemImages[0].getHeight() - 1, 0);
         g.drawImage(g2.itemImages[1], 90, 55 - g2.itemImages[1].getHeight() - 1, 0);
      } else {
         g.drawImage(g2.itemFrameImage, 88 - g2.itemFrameImage.getWidth() / 2, 55 - g2.itemFrameImage.getHeight(), 0);
         g.drawImage(g2.itemImages[0], 88 - g2.itemFrameImage.getWidth() / 2 + 2, 55 - g2.itemImages[0].getHeight() - 1, 0);
      }

    //道具数量、时间
      g = graphics;
      g2 = this;
      if (g2.modeId > 0) {
         // The 7x7 clip exposes only part of itemKeyImage. Drawn at 20 and clipped at 48, it shows
         // pixels 28 to 34 of the image.
         g.setClip(48, 38, 7, 7);
         g.drawImage(g2.itemKeyImage, 20, 38, 0);
         if (g2.missileStock < 10) {
            drawDigits(g, "" + g2.missileStock, g2.digitSheetImage, 65, 41);
         } else {
            drawDigits(g, "" + g2.missileStock, g2.digitSheetImage, 61, 41);
         }

         g.setClip(97, 38, 7, 7);
         g.drawImage(g2.itemKeyImage, 55, 38, 0);
         if (g2.weightStock < 10) {
            drawDigits(g, "" + g2.weightStock, g2.digitSheetImage, 110, 41);
         } else {
            drawDigits(g, "" + g2.weightStock, g2.digitSheetImage, 106, 41);
         }
      } else {
         g.setClip(75, 38, 7, 7);
         g.drawImage(g2.itemKeyImage, 47, 38, 0);
         if (g2.missileStock < 10) {
            drawDigits(g, "" + g2.missileStock, g2.digitSheetImage, 88, 41);
         } else {
            drawDigits(g, "" + g2.missileStock, g2.digitSheetImage, 84, 41);
         }
      }

    //虫人牌
      g = graphics;
      g2 = this;
      g.setClip(0, 0, 176, 208);
      g.drawImage(g2.barImage, 0, 208, Graphics.BOTTOM | Graphics.LEFT);
      if (g2.mainPage.isComplete() && !g2.busy2) {
         if (g2.shopHintImage == null) {
            try {
               g2.shopHintImage = Image.createImage("/sd.png");
            } catch (Exception e) {
            }
         }

         g.drawImage(g2.shopHintImage, 135, 185, Graphics.TOP | Graphics.LEFT);
      }

    //虫球数量
      g = graphics;
      g2 = this;
      g.setColor(-1);
      drawDigits(g, "" + g2.playerTally, g2.hongNumImage, 20, 2);
      if (g2.modeId > 0) {
         if (g2.opponentTally < 10) {
            drawDigits(g, "" + g2.opponentTally, g2.hongNumImage, 148, 2);
         } else if (g2.opponentTally < 100) {
            drawDigits(g, "" + g2.opponentTally, g2.hongNumImage, 140, 2);
         } else {
            drawDigits(g, "" + g2.opponentTally, g2.hongNumImage, 132, 2);
         }
      }

      if (!this.roundWon && !this.roundLost) {
         ++this.roundTicks;
      }

    //九宫格框
      g = graphics;
      g2 = this;
      g.setClip(0, 0, 176, 208);
      // Positions here are 1-based. A value of -1 gives (-1 - 1) * 25 + 1 = -49, which with
      // boardOffsetX 0 puts the frame off screen.
      g2.drawPlayerOneCell(g, (pickCol - 1) * cellHeight + 1 + boardOffsetX, (pickRow - 1) * cellWidth + boardOffsetY + 1, true);
      g2.drawPlayerOneCell(g, (cursorCol - 1) * cellHeight + 1 + boardOffsetX - 3, (cursorRow - 1) * cellWidth + boardOffsetY - 1, false);
      if (modeId > 0) {
         g = graphics;
         g2 = this;
         g.setClip(0,0,176, 208);
         g2.drawPlayerTwoCell(g, (opponentPickCol - 1) * cellHeight + 1 + boardOffsetX, (opponentPickRow - 1) * cellWidth + boardOffsetY + 1, true);
         g2.drawPlayerTwoCell(g, (opponentCol - 1) * cellHeight + 1 + boardOffsetX - 3, (opponentRow - 1) * cellWidth + boardOffsetY - 1, false);
      }

    //闪烁牌子
      if (!this.inputEnabled) {
         graphics.setClip(0, 0, 176, 208);
         // Frame rows hold pairs of values, hence frame << 1. frame advances every second frame,
         // so the intro ends after about 42 frames and its images are released.
         this.goAnimation.draw(graphics, this.goImages, 88, 104, this.goAnimation.actionFrames[this.goAnimation.action][this.goAnimation.frame << 1], false, false);
         if (++this.goTick % 2 == 0) {
            ++this.goAnimation.frame;
         }

         if (this.goAnimation.frame > 20) {
            this.goAnimation.frame = 0;
            this.goTick = 0;
            this.inputEnabled = true;
            this.goImages = null;
         }

         return;
      }

      // The game updates only while no bomb drop in slot 0 is playing and modeId is above 0.
      if (!this.opponentEffects[0] && modeId > 0) {
         this.updateGame(graphics);
      }
      //虫球冲击
      g = graphics;
      g2 = this;
      g.setClip(0, 0, 176, 208);
      if (g2.opponentEffects[g2.playerSkill]) {
         switch(g2.playerSkill) {
         case 0:
             // The bomb falls 20 px per frame, anchored at its bottom, so opponentIceY is its
             // lower edge. Once it passes the target row, the explosion shows for 71 frames before
             // the slot ends.
             g2.opponentIceY += 20;
             if (g2.opponentIceY > (opponentRow - 1) * cellHeight + boardOffsetY) {
                 g.drawImage(g2.iceImages[1], (opponentCol - 1) * cellWidth + boardOffsetX - 2, (opponentRow - 1) * cellHeight + boardOffsetY - 2, 0);
                 ++g2.opponentIceTicks;
                 if (g2.opponentIceTicks > 70) {
                     g2.opponentIceTicks = 0;
                     g2.opponentEffects[g2.playerSkill] = false;
                     g2.opponentIceY = 0;
                 }
             }

             g.drawImage(g2.iceImages[0], (opponentCol - 1) * cellWidth + boardOffsetX - (g2.iceImages[0].getWidth() - cellWidth) / 2, g2.opponentIceY, Graphics.BOTTOM | Graphics.LEFT);
             break;
         case 1:
             ++g2.opponentConfuseTicks;
             if (g2.opponentConfuseTicks > 150) {
                 g2.opponentConfuseTicks = 0;
                 g2.opponentEffects[g2.playerSkill] = false;
             }
         }
      }
      

      //冲击波
      g = graphics;
      g2 = this;
      if (g2.playerEffects[g2.opponentSkill]) {
         switch(g2.opponentSkill) {
         case 0:
             g2.playerIceY += 20;
             if (g2.playerIceY > (cursorRow - 1) * cellHeight + boardOffsetY) {
                 g.drawImage(g2.iceImages[1], (cursorCol - 1) * cellWidth + boardOffsetX - 2, (cursorRow - 1) * cellHeight + boardOffsetY - 2, 0);
                 ++g2.playerIceTicks;
                 if (g2.playerIceTicks > 50) {
                     g2.playerIceTicks = 0;
                     g2.playerEffects[g2.opponentSkill] = false;
                     g2.playerIceY = 0;
                 }
             }

             g.drawImage(g2.iceImages[0], (cursorCol - 1) * cellWidth + boardOffsetX - (g2.iceImages[0].getWidth() - cellWidth) / 2, g2.playerIceY, Graphics.BOTTOM | Graphics.LEFT);
             break;
         case 1:
             ++g2.playerConfuseTicks;
             if (g2.playerConfuseTicks > 150) {
                 g2.playerConfuseTicks = 0;
                 g2.playerEffects[g2.opponentSkill] = false;
             }
         }
      }

      //成功或失败
      g = graphics;
      g2 = this;
      if (this.roundWon || this.roundLost) {
         g.setClip(0, 0, 176, 208);
         ScreenBuffer.draw(g, alphaColor, 0, 0, 176, 208);
         // roundWon shows resultImages[2] and roundLost shows resultImages[1]; the rest of both
         // screens is the same.
         if (g2.roundWon) {
            g.drawImage(g2.resultImages[2], 0, 0, 0);
            g.drawImage(g2.resultImages[0], 81, 32, 0);
            // roundTicks is shown as roundTicks / 100 followed by its remainder. 1234 reads 12
            // and 34, and 1205 reads 12 and 5 because the remainder is not padded.
            if (g2.roundTicks / 100 < 10) {
               drawDigits(g, "" + g2.roundTicks / 100, g2.resultImages[3], 103, 70);
            } else {
               drawDigits(g, "" + g2.roundTicks / 100, g2.resultImages[3], 90, 70);
            }

            g.drawImage(g2.resultImages[4], 117, 70, 0);
            drawDigits(g, "" + (g2.roundTicks - g2.roundTicks / 100 * 100), g2.resultImages[3], 131, 70);
            if (g2.playerTally < 10) {
               drawDigits(g, "" + g2.playerTally, g2.resultImages[3], 115, 140);
            } else if (g2.playerTally < 100) {
               drawDigits(g, "" + g2.playerTally, g2.resultImages[3], 108, 140);
            } else {
               drawDigits(g, "" + g2.playerTally, g2.resultImages[3], 100, 140);
            }
         } else {
            g.drawImage(g2.resultImages[1], 0, 0, 0);
            g.drawImage(g2.resultImages[0], 81, 32, 0);
            if (g2.roundTicks / 100 < 10) {
               drawDigits(g, "" + g2.roundTicks / 100, g2.resultImages[3], 103, 70);
            } else {
               drawDigits(g, "" + g2.roundTicks / 100, g2.resultImages[3], 90, 70);
            }

            g.drawImage(g2.resultImages[4], 117, 70, 0);
            drawDigits(g, "" + (g2.roundTicks - g2.roundTicks / 100 * 100), g2.resultImages[3], 131, 70);
            if (g2.playerTally < 10) {
               drawDigits(g, "" + g2.playerTally, g2.resultImages[3], 115, 140);
            } else if (g2.playerTally < 100) {
               drawDigits(g, "" + g2.playerTally, g2.resultImages[3], 108, 140);
            } else {
               drawDigits(g, "" + g2.playerTally, g2.resultImages[3], 100, 140);
            }
         }

         g2.drawSoftKeys(g, true, false);
      }

     
      //虫球采集
      if (this.missileFlying) {
         // Until the cells are cleared, the strike positions follow the missile's pair. After that
         // they keep the old pair while the missile's second cell is reset.
         if (!this.boardPlaced) {
            strikeCol1 = missileCol1;
            strikeRow1 = missileRow1;
            strikeCol2 = missileCol2;
            strikeRow2 = missileRow2;
         }

         // Each coin lands 20 px above its cell's top edge, since (row + 1) * cellHeight -
         // cellHeight is row * cellHeight. Row 2 with boardOffsetY 0 gives 30.
         int targetY1 = (strikeRow2 + 1) * cellHeight + boardOffsetY - cellHeight - 20;
         int targetY2 = (strikeRow1 + 1) * cellHeight + boardOffsetY - cellHeight - 20;
         int stepY1 = targetY1 / 3;
         int stepY2 = targetY2 / 3;
         graphics.setClip(0, 0, 176, 208);
         if (!missileLanded) {
            graphics.drawImage(missileImages[0], (missileCol2 + 1) * cellWidth + boardOffsetX - cellWidth + 3, missileY1, 0);
            graphics.drawImage(missileImages[0], (missileCol1 + 1) * cellWidth + boardOffsetX - cellWidth + 3, missileY2, 0);
         } else {
            // After landing, the coin sheet is a strip of 26 px frames, and the 26x43 clip shows
            // frame missileFrame.
            graphics.setClip((strikeCol2 + 1) * cellWidth + boardOffsetX - cellWidth, targetY1, 26, 43);
            graphics.drawImage(missileImages[1], (strikeCol2 + 1) * cellWidth + boardOffsetX - cellWidth - missileFrame * 26, targetY1, 0);
            graphics.setClip((strikeCol1 + 1) * cellWidth + boardOffsetX - cellWidth, targetY2, 26, 43);
            graphics.drawImage(missileImages[1], (strikeCol1 + 1) * cellWidth + boardOffsetX - cellWidth - missileFrame * 26, targetY2, 0);
            graphics.setClip(0, 0, 176, 208);
         }

         if (missileY1 < targetY1 - stepY1) {
            missileY1 += stepY1;
         } else {
            missileY1 = targetY1;
            // Only the first coin sets missileLanded, so the collect frames start when it lands even if
            // the second coin is still falling.
            missileLanded = true;
            
            //音乐
            g2 = this;
            // missileSoundStarted limits startMusic to one call per collection.
            if (!this.missileSoundStarted) {
               g2.startMusic();
            }

            this.missileSoundStarted = true;
         }

         if (missileY2 < targetY2 - stepY2) {
            missileY2 += stepY2;
         } else {
            missileY2 = targetY2;
         }

         if (missileFrame < 5) {
            if (missileLanded) {
               ++missileFrame;
            } else {
               g = graphics;
               g2 = this;
               g.setClip(0, 0, 176, 208);
               // Four 13 px corners, plain and rotated, frame each targeted 26 px cell while the
               // coins fall.
               drawImageMirrored(g, g2.targetFrameImage, missileCol1 * cellHeight + 1 + boardOffsetX, missileRow1 * cellWidth + boardOffsetY + 1, 0);
               g.drawImage(g2.targetFrameImage, missileCol1 * cellHeight + 1 + boardOffsetX + 13, missileRow1 * cellWidth + boardOffsetY + 1, 0);
               drawImageRotated180(g, g2.targetFrameImage, missileCol1 * cellHeight + 1 + boardOffsetX, missileRow1 * cellWidth + boardOffsetY + 1 + 13, 0);
               drawImageRotated270(g, g2.targetFrameImage, missileCol1 * cellHeight + 1 + boardOffsetX + 13, missileRow1 * cellWidth + boardOffsetY + 1 + 13, 0);
               drawImageMirrored(g, g2.targetFrameImage, missileCol2 * cellHeight + 1 + boardOffsetX, missileRow2 * cellWidth + boardOffsetY + 1, 0);
               g.drawImage(g2.targetFrameImage, missileCol2 * cellHeight + 1 + boardOffsetX + 13, missileRow2 * cellWidth + boardOffsetY + 1, 0);
               drawImageRotated180(g, g2.targetFrameImage, missileCol2 * cellHeight + 1 + boardOffsetX, missileRow2 * cellWidth + boardOffsetY + 1 + 13, 0);
               drawImageRotated270(g, g2.targetFrameImage, missileCol2 * cellHeight + 1 + boardOffsetX + 13, missileRow2 * cellWidth + boardOffsetY + 1 + 13, 0);
            }

            // Step 4 clears both cells once, guarded by boardPlaced, and drops the second target so
            // it is not drawn again.
            if (missileFrame == 4) {
               if (!this.boardPlaced) {
                  this.board.clearCell(missileCol1 + 1, missileRow1 + 1, -1);
                  this.board.clearCell(missileCol2 + 1, missileRow2 + 1, -1);
                  this.boardPlaced = true;
               }

               missileCol2 = -1;
               missileRow2 = -1;
            }
         } else {
            // Resetting missileY1, missileY2 to -40 and missileFrame to 0 lets the next collection start from the
            // top.
            this.missileSoundStarted = false;
            missileY1 = -40;
            missileY2 = -40;
            missileFrame = 0;
            // playerEffects[2] decides which side gets the pair: either opponentTally and opponentCharge, or
            // playerTally and playerCharge. Each pair is worth 2.
            if (this.playerEffects[2]) {
               opponentTally += 2;
               opponentCharge += opponentChargePerPair;
               this.playerEffects[2] = false;
            } else {
               playerTally += 2;
               playerCharge += playerChargePerPair;
            }

            this.boboAnimation.frame = 0;
            this.boboAnimation.tick = 0;
            this.boboAnimation.action = 0;
            tickCounter += 2;
            if (tickCounter > frameLimit) {
               tickCounter = frameLimit;
            }

            // Cells are cleared before this check, so removing the last pair ends the round. With
            // modeId 0 it always sets roundWon; otherwise only a strictly higher playerTally
            // does, and a tie sets roundLost.
            if (board.countRemaining() == 0) {
               System.out.println("雷触发");
               if (modeId == 0) {
                  this.roundWon = true;
               } else if (playerTally > opponentTally) {
                  this.roundWon = true;
               } else {
                  this.roundLost = true;
               }

               if(!this.roundOver){
                  this.roundOver = true;
              }
            }

            // While play goes on, empty cells are reset, and the board is shuffled until findPair
            // reports a pair. Clearing boardPlaced lets the next match clear its cells.
            if (!this.roundWon && !this.roundLost) {
                board.resetEmptyCells();
                if (board.findPair() == 0) {
                    do {
                        board.shuffle();
                        this.boardPlaced = false;
                    } while(board.findPair() == 0);

                    board.resetEmptyCells();
                } else {
                    this.boardPlaced = false;
                }
            }

            missileLanded = false;
            this.missileFlying = false;
            this.missileFired = false;
         }
      }
      
    //跳虫球操作. 
      if (playerLinking && !this.missileFlying) {
         graphics.setClip(0, 0, 176, 208);
         boboAnimation.draw(graphics, boboImages, pickCol * cellWidth + boardOffsetX - cellWidth / 2, pickRow
                 * cellHeight + boardOffsetY - cellHeight / 2,
                 boboAnimation.actionFrames[boboAnimation.action][boboAnimation.frame << 1], true, false);
         advanceAnimation(boboAnimation);

         boboAnimation.draw(graphics, boboImages, cursorCol
                 * cellWidth + boardOffsetX - cellWidth / 2, cursorRow * cellHeight
                 + boardOffsetY - cellHeight / 2,
                 boboAnimation.actionFrames[boboAnimation.action][boboAnimation.frame << 1], true, false);
         advanceAnimation(boboAnimation);
         playerLinkTicks++;

         if (playerLinkTicks > 2) {
            if ((cursorCol == opponentCol && cursorRow == opponentRow)
                    || (pickCol == opponentPickCol && pickRow == opponentPickRow)) {
               System.out.println("------重新搜索------");
            }

           if (playerEffects[2]) {
               opponentTally += 2;
               opponentCharge += opponentChargePerPair;
               playerEffects[2] = false;
            } else {
               playerTally += 2;
               playerCharge += playerChargePerPair;
            }

           boboAnimation.frame = 0;
           boboAnimation.tick = 0;
           boboAnimation.action = 0;
            if (!boardPlaced) {
               board.clearCell(cursorCol, cursorRow, -1);
               board.clearCell(pickCol, pickRow, -1);
               boardPlaced = true;
            }

            if ((cursorCol == pendingCol1 + 1 && cursorRow == pendingRow1 + 1)
                    || ((cursorCol == pendingCol2 + 1 && cursorRow == pendingRow2 + 1))
                    || (pickCol == pendingCol1 + 1 && pickRow == pendingRow1 + 1)
                    || ((pickCol == pendingCol2 + 1 && pickRow == pendingRow2 + 1))) {
               pendingCol1 = -1;
               pendingRow1 = -1;
               pendingCol2 = -1;
               pendingRow2 = -1;
            }

            tickCounter += 2;
            if (tickCounter > frameLimit) {
               tickCounter = frameLimit;
            }

            if (board.countRemaining() == 0) {
               System.out.println("按键触发");
               if (modeId == 0) {
                  this.roundWon = true;
               } else if (playerTally > opponentTally) {
                  this.roundWon = true;
               } else {
                  this.roundLost = true;
               }

               if(!this.roundOver){
                  this.roundOver = true;
              }
            }

            if (!this.roundWon && !this.roundLost) {
                board.resetEmptyCells();
                if (board.findPair() == 0) {
                    do {
                        board.shuffle();
                        this.boardPlaced = false;
                    } while(board.findPair() == 0);

                    board.resetEmptyCells();
                } else {
                    this.boardPlaced = false;
                }
            }

           playerLinkTicks = 0;
           playerLinking = false;
            pickCol = -1;
            pickRow = -1;
         }
      }

     if (startTime == 0L) {
         startTime = System.currentTimeMillis();
      }

     lastTime = System.currentTimeMillis();
      if (screenId != 5) {
         this.unloadResources(5);
      }

   }
    private boolean missileFired;
    private int blinkTick;
    private int opponentIceY;
    
    private static final int POS_NONE = -1;

    private int explodeTimer;
    private int opponentTick;
    private boolean weightPending;
    private Player midiPlayer;
    private static int volume;  //音量大小
    private int translatedKey;

    /**
     * Does nothing once roundWon or roundLost is set; both are set only when the board has no
     * cells left.
     */
    private void updateGame(Graphics g) {
//游戏运行过程
        if ((roundWon) || roundLost) {
            return;
        }
        if (inputEnabled) {
            // A shield slows the cursor once by 2 steps. A key restores the speed after 151
            // updates, e.g. mapId 25 gives 8 - 2 = 6.
            if (weightPending) {  
                difficultyMod += 2;
                weightPending = false;
            } else {
                if (opponentWeighted) {
                    weightTimer++;
                    if (weightTimer > 150) {
                        difficultyMod = 8 - (mapId / 10);
                        opponentWeighted = false;
                        weightTimer = 0;
                    }
                }
            }
            // Only tried once opponentCharge has reached 64. Success resets it, so the next try needs
            // another 64.
            if ((opponentCharge >= 64) && (0 == randomInt(50 - mapId))) {
                //这是小怪规定时间的移动
                playerEffects[opponentSkill] = true;
                opponentCharge = 0;
            }
//小怪炸
            if (opponentLinking) {
                g.setClip(0, 0, 176, 208);
                boboAnimation.draw(g, boboImages, opponentPickCol * cellWidth + boardOffsetX - (cellWidth / 2), opponentPickRow * cellHeight + boardOffsetY
                        - (cellHeight / 2), boboAnimation.actionFrames[boboAnimation.action][boboAnimation.frame << 1], true, false);
                advanceAnimation(boboAnimation);
                boboAnimation.draw(g, boboImages, opponentCol * cellWidth + boardOffsetX - (cellWidth / 2), opponentRow * cellHeight + boardOffsetY
                        - (cellHeight / 2), boboAnimation.actionFrames[boboAnimation.action][boboAnimation.frame << 1], true, false);
                    advanceAnimation(boboAnimation);
                    explodeTimer++;
                    if (explodeTimer > 2) {
                        // Each cleared pair adds 2 to one side's tally. opponentEffects[2] picks the
                        // playerTally side, otherwise opponentTally.
                        if (opponentEffects[2]) {
                            playerTally += 2;
                            playerCharge += opponentChargePerPair;
                            opponentEffects[2] = false;
                        } else {
                            opponentTally += 2;
                            opponentCharge += opponentChargePerPair;
                        }
                        boboAnimation.frame = boboAnimation.tick = boboAnimation.action = 0;
                        // boardPlaced makes sure the two cells are cleared only once. The shuffle
                        // step below then resets the same flag.
                        if (!boardPlaced) {
                            board.clearCell(opponentPickCol, opponentPickRow, POS_NONE);
                            board.clearCell(opponentCol, opponentRow, POS_NONE);
                            boardPlaced = true;
                        }
                        if (0 == board.countRemaining()) {
                            System.out.println("敌人触发");
                            // The tallies decide the end state, and a tie sets roundLost.
                            if (playerTally > opponentTally) {
                                roundWon = true;
                            } else {
                                roundLost = true;
                            }
                            if (!roundOver) {
                                roundOver = true;
                            }
                        }
                        if (!roundWon && !roundLost) {
                            board.resetEmptyCells();
                            // findPair returns 0 when no matchable pair remains; the board is
                            // shuffled until it holds one before the next search.
                            if (0 == board.findPair()) {
                                do {
                                    board.shuffle();
                                    boardPlaced = false;
                                } while (0 == board.findPair());
                                board.resetEmptyCells();
                            } else {
                                boardPlaced = false;
                            }
                        }
                        explodeTimer = 0;
                        opponentLinking = false;
                        opponentOnSecondCell = false;
                        opponentHasTarget = false;
                        opponentPickCol = -1;
                        opponentPickRow = -1;
                        return;
                    }
                return;
            }
            if (!opponentHasTarget) {
                // 配对结果编码为 第一格 * 1000 + 第二格，每格为 行 * gridWidth + 列
                int v = board.findPair();
                if (v > 0) {
                    pendingCol1 = v / 1000 % gridWidth;
                    pendingRow1 = v / 1000 / gridWidth;
                    pendingCol2 = v % 1000 % gridWidth;
                    pendingRow2 = v % 1000 / gridWidth;
                }
                System.out.println("--------------------------------------------");
                System.out.println("sprX1 ===" + pendingCol1 + " | sprY1 ===" + pendingRow1);
                System.out.println("sprX2 ===" + pendingCol2 + " | sprY2 ===" + pendingRow2);
                opponentHasTarget = true;
            }

            // opponentTick runs 0..100. The cursor steps one cell whenever opponentTick % difficultyMod
            // equals difficultyMod - 1. With 6 that is at 5, 11, 17, ..., so a larger
            // difficultyMod is slower. difficultyMod must not be 0.
            if (++opponentTick > 100) {
                opponentTick = 0;
            }
            if (!opponentOnSecondCell) {
                // 先移动到第一格
                if (opponentCol > (pendingCol1 + 1)) {
                    if ((opponentTick % difficultyMod) == (difficultyMod - 1)) {
                        opponentCol--;
                    }
                } else if (opponentCol < (pendingCol1 + 1)) {
                    if ((opponentTick % difficultyMod) == (difficultyMod - 1)) {
                        opponentCol++;
                    }
                } else if (opponentRow > (pendingRow1 + 1)) {
                    if ((opponentTick % difficultyMod) == (difficultyMod - 1)) {
                        opponentRow--;
                    }
                } else if (opponentRow < (pendingRow1 + 1)) {
                    if ((opponentTick % difficultyMod) == (difficultyMod - 1)) {
                        opponentRow++;
                    }
                } else {
                    if (board.getCell(opponentCol, opponentRow) < 0) {
                        opponentOnSecondCell = true;
                    } else {
                        if ((opponentPickCol != opponentCol) || (opponentPickRow != opponentRow)) {
                            if ((opponentPickCol >= 0) && (opponentPickRow >= 0)) {
                                opponentPickCol = -1;
                                opponentPickRow = -1;
                                opponentOnSecondCell = true;
                            } else {
                                opponentPickCol = opponentCol;
                                opponentPickRow = opponentRow;
                                opponentOnSecondCell = true;
                            }
                        } else {
                            opponentPickCol = -1;
                            opponentPickRow = -1;
                            opponentOnSecondCell = true;
                        }
                    }
                }
            } else {
                // 再移动到第二格
                if (opponentCol > (pendingCol2 + 1)) {
                    if ((opponentTick % difficultyMod) == (difficultyMod - 1)) {
                        opponentCol--;
                    }
                } else if (opponentCol < (pendingCol2 + 1)) {
                    if ((opponentTick % difficultyMod) == (difficultyMod - 1)) {
                        opponentCol++;
                    }
                } else if (opponentRow > (pendingRow2 + 1)) {
                    if ((opponentTick % difficultyMod) == (difficultyMod - 1)) {
                        opponentRow--;
                    }
                } else if (opponentRow < (pendingRow2 + 1)) {
                    if ((opponentTick % difficultyMod) == (difficultyMod - 1)) {
                        opponentRow++;
                    }
                } else {
                    // While playerLinking is set the cursor waits on the second cell and does nothing.
                    if (!playerLinking) {
                        if (board.getCell(opponentCol, opponentRow) < 0) {
                            opponentPickCol = -1;
                            opponentPickRow = -1;
                            opponentHasTarget = false;
                            opponentOnSecondCell = false;
                            System.out.println("已经被消除了，重新分配");
                        } else {//如果此时按下的键所位置的值不小于零
                            if (missileFired) {
                                opponentPickCol = -1;
                                opponentPickRow = -1;
                                opponentHasTarget = false;
                                opponentOnSecondCell = false;
                                System.out.println("被炸弹消除了，重新分配");
                            } else {

                                if ((opponentPickCol != opponentCol) || (opponentPickRow != opponentRow)) {
                                    // A result of 0 or less means the two cells do not connect,
                                    // and the search restarts. Otherwise opponentLinking starts the
                                    // explosion on the next update.
                                    if (0 >= board.tryConnect(opponentCol, opponentRow, opponentPickCol, opponentPickRow, true)) {
                                        opponentPickCol = -1;
                                        opponentPickRow = -1;
                                        opponentHasTarget = false;
                                        opponentOnSecondCell = false;
                                        System.out.println("已经被消除了，重新分配");
                                        return;
                                    }
                                    opponentLinking = true;
                                    System.out.println("=====爆炸=====");
                                } else {
                                    opponentPickCol = -1;
                                    opponentPickRow = -1;
                                    opponentHasTarget = false;
                                    opponentOnSecondCell = false;
                                    System.out.println("已经被消除了，重新分配");
                                }
                            }
                        }
                    }
                }
            }


        }
    }

    private static Image loadImageOrNull(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return null;
        }
    }

    private void startMusic() {
        try {
            audioControls = musicPlayer.getControls();
            for (int i = 0; i < audioControls.length; i++) {
                if (audioControls[i] instanceof VolumeControl) {
                    volumeControl = (VolumeControl) audioControls[i];
                }
            }
          volumeControl.setLevel(volume);
            musicPlayer.start();
        } catch (Exception exception) {
        }
    }

    private void playTrack(int track) {
        if (midiPlayer != null) {
            try {
                midiPlayer.close();
            } catch (Exception exception) {
            }
        }
        try {
            midiPlayer = Manager.createPlayer(getClass().getResourceAsStream(track + ".mid"),
                    "audio/midi");
            midiPlayer.realize();
        } catch (Exception exception2) {
            // Without a realized player there are no controls to read, so the track is skipped.
            return;
        }
        try {
            midiPlayer.setLoopCount(-1);
        } catch (Exception exception3) {
        }
        audioControls = midiPlayer.getControls();
        for (int i = 0; i < audioControls.length; i++) {
            if (audioControls[i] instanceof VolumeControl) {
                volumeControl = (VolumeControl) audioControls[i];
            }
        }
         volumeControl.setLevel(volume);
        try {
            midiPlayer.start();
        } catch (Exception exception4) {
        }
    }

    public final void keyReleased(int key) {
        downKeyHeld = false;
        upKeyHeld = false;
        pendingKey = 9999;
    }

    private int translateKey(int key) {
        translatedKey = Math.abs(key);
        int rawKey = translatedKey;
        try {
            switch (getGameAction(key)) {
                case UP:
                    translatedKey = -1;   //上
                    break;
                case LEFT:
                    translatedKey = -3;   //左
                    break;
                case RIGHT:
                    translatedKey = -4;   //右
                    break;
                case DOWN:
                    translatedKey = -2;   //下
                    break;
            }
        } catch (Exception exception) {
        }
        switch (translatedKey) {
            case 5:
            case 20:

                translatedKey = -5;
                break;

            case 6:
            case 21:

                translatedKey = -6;
                break;

            case 7:
            case 22:

                translatedKey = -7;
                break;
        }
        // 键盘字母键映射到数字键
        switch (rawKey) {
            case '#':
            case 'j':

                translatedKey = '#';
                break;

            case '*':
            case 'u':

                translatedKey = '*';
                break;

            case '0':
            case 'm':

                translatedKey = '0';
                break;

            case '1':
            case 'r':

                translatedKey = '1';
                break;

            case '2':
            case 't':

                translatedKey = '2';
                break;

            case '3':
            case 'y':

                translatedKey = '3';
                break;

            case '4':
            case 'f':

                translatedKey = '4';
                break;

            case '5':
            case 'g':

                translatedKey = '5';
                break;

            case '6':
            case 'h':

                translatedKey = '6';
                break;

            case '7':
            case 'v':

                translatedKey = '7';
                break;

            case '8':
            case 'b':

                translatedKey = '8';
                break;

            case '9':
            case 'n':

                translatedKey = '9';
                break;
        }
        return translatedKey;
    }

    private Image[] titleImages;
    private boolean fromGameMenu;
    private int menuCode = 0;
    private int pageIndex;
    private int pausedScreen;
    private int pausedVolume;

    /**
     * Translates the key into pendingKey, then lets the current screen act on it. Most screens
     * act once per press because pendingKey is reset at the end.
     */
    public final void keyPressed(int keyCode) {
        int key;
        // Arrow keys map to -1..-4, and digits 2, 8, 4, 6 map to the same values, so later cases
        // treat both alike. The centre key and 5 both become -5. The soft keys -6 and -7 pass
        // through. Other digits, '#' and '*' keep their character codes (48..57, 35, 42). Unmapped
        // keys leave pendingKey unchanged.
        switch (key = translateKey(keyCode)) {
            case -7:
                pendingKey = -7;
                break;

            case -6:
                pendingKey = -6;
                break;

            case -5:
            case 53:
                pendingKey = -5;
                break;

            case -4:
            case 54:
                pendingKey = -4;
                break;

            case -3:
            case 52:
                pendingKey = -3;
                break;

            case -2:
            case 56:
                pendingKey = -2;
                downKeyHeld = true;
                break;

            case -1:
            case 50:
                pendingKey = -1;
                upKeyHeld = true;
                break;

            case 35:
                pendingKey = 35;
                break;

            case 42:
                pendingKey = 42;
                break;

            case 48:
                pendingKey = 48;
                break;

            case 49:
                pendingKey = 49;
                break;

            case 51:
                pendingKey = 51;
                break;

            case 55:
                pendingKey = 55;
                break;

            case 57:
                pendingKey = 57;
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
                // Returning here skips the reset to 999 at the end, so pendingKey still holds the
                // translated key after this call.
                return;

            case 1:
            case 26:
                switch (this.pendingKey) {
                    case -6:
                    case -5:
                    case 53:
                        if (screenId == 1) {
                            titleImage = null;
                            titleImages = null;
                            loadResources(2);
                            screenId = 2;
                            break;
                        }
                        // When screen 26 was opened from the in-game menu (fromGameMenu), select
                        // returns there instead of to the main menu.
                        if (fromGameMenu) {
                            screenId = 25;
                            break;
                        }
                        titleImage = null;
                        titleImages = null;
                        loadResources(2);
                        screenId = 2;
                        break;

                    case -4:
                        // Volume moves in steps of 15 within 0..90, and volumeSteps moves in steps
                        // of 1 within 0..6, so six presses cover the whole range. playTrack is
                        // then called again with the track for the current screen.
                        if ((volume += 15) > 90) volume = 90;
                        if (++volumeSteps > 6) {
                            volumeSteps = 6;
                        }
                        if (screenId == 1) {
                            playTrack(0);
                            break;
                        }
                        if (screenId == 26) {
                            if (this.fromGameMenu) {
                                playTrack(2);
                            } else {
                                playTrack(1);
                            }
                        }
                        break;

                    case -3:
                        if ((volume -= 15) < 0) volume = 0;
                        if (--volumeSteps < 0) {
                            volumeSteps = 0;
                        }
                        if (screenId == 1) {
                            playTrack(0);
                            break;
                        }
                        if (screenId == 26) {
                            if (this.fromGameMenu) {
                                playTrack(2);
                            } else {
                                playTrack(1);
                            }
                        }
                        break;
                }
                break;

            case 2:
                menuCode = menuItemIds[menuSelection];
                switch (this.pendingKey) {
                    case -6:
                    case -5:
                    case 53:
                        switch (menuCode) {
                            case 0:
                                if (!busy2 && !mainPage.isComplete()) {
                                    if (!hasSaveData) {
                                        dialogCode = 65;
                                        dialogLines = GameConfig.wrapText(descLine1, 166, textFont, '\n');
                                        screenId = 65;
                                        break;
                                    }
                                    switchScreen(2, 28, true);
                                    modeId = 0;
                                    menuVisible = true;
                                    break;
                                }
                                switchScreen(2, 28, true);
                                modeId = 0;
                                break;

                            case 1:
                                if (!busy2 && !mainPage.isComplete() && !hasSaveData) {
                                    dialogCode = 65;
                                    if (!hasSaveData) {
                                        dialogLines = GameConfig.wrapText(descLine1, 166, textFont, '\n');
                                        screenId = 70;
                                        break;
                                    }
                                    loadData();
                                    switchScreen(2, 28, true);
                                    modeId = 0;
                                    menuVisible = true;
                                    break;
                                }
                                // loadData runs before screen 28 opens.
                                loadData();
                                switchScreen(2, 28, true);
                                modeId = 0;
                                break;

                            case 2:
                                try {
                                    LLKMIDlet.instance.platformRequest(this.moreGamesUrl);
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
                                creditLines = wrapText(aboutInfo, 156, baseFont, '\n');
                                screenId = 4;
                                break;

                            case 6:
                                pageIndex = 0;
                                screenId = 32;
                                break;
                        }
                        break;

                    case -4:
                        // Index 1 is skipped in both directions while saveMarker is 0. With
                        // menuCount 7 the index wraps within 0..6.
                        if (++menuSelection == 1 &&
                                saveMarker == 0) {
                            menuSelection++;
                        }

                        if (menuSelection > menuCount - 1) {
                            menuSelection = 0;
                        }
                        break;

                    case -3:
                        if (--menuSelection == 1 &&
                                saveMarker == 0) {
                            menuSelection--;
                        }

                        if (menuSelection < 0) {
                            menuSelection = menuCount - 1;
                        }
                        break;
                }
                break;

            case 3:
                switch (this.pendingKey) {
                    case -7:
                        if (fromGameMenu) {
                            screenId = 25;
                        } else {
                            screenId = 2;
                        }
                        break;
                }
                break;

            case 4:
                switch (this.pendingKey) {
                    case -7:
                        screenId = 2;
                        break;
                }
                break;

            case 5:
                if (roundWon || roundLost) {
                    switch (this.pendingKey) {
                        case -6:
                            if (roundWon) {
                                // roundOver is cleared after counting, so one cleared round adds
                                // exactly one to both counters for the chosen entry.
                                if (roundOver) {
                                    roleWins[playerRole]++;
                                    roleRounds[playerRole]++;
                                    roundOver = false;
                                }
                                // The next map unlocks only when the highest unlocked map was just
                                // cleared (mapId equals mapsUnlocked - 1), with modeId 1 and
                                // storyMode 1, while mapId is below 40. At 40 that same
                                // combination opens screen 31 instead.
                                if (mapId != mapsUnlocked - 1) {
                                    saveData();
                                    switchScreen(5, 24, true);
                                    break;
                                }
                                if (mapId >= 40) {
                                    if (modeId == 1 && storyMode == 1) {
                                        screenId = 31;
                                        break;
                                    }
                                    saveData();
                                    switchScreen(5, 24, true);
                                    break;
                                }
                                if (modeId != 1 || storyMode != 1) {
                                    saveData();
                                    switchScreen(5, 24, true);
                                    break;
                                }
                                // Both counters advance together, so mapId stays equal to
                                // mapsUnlocked - 1 and the newly unlocked map is the one selected
                                // next.
                                mapId++;
                                mapsUnlocked++;
                            } else if (roundOver) {
                                roleRounds[playerRole]++;
                                roundOver = false;
                            }
                            saveData();
                            switchScreen(5, 24, true);
                            break;
                    }
                }
                if (!roundWon && !roundLost && inputEnabled) {
                    switch (this.pendingKey) {
                        case -7:
                            if (mainPage.isComplete() && !busy2) {
                                loadShopImages();
                                screenId = 50;
                                menuRow = 0;
                            }
                            break;

                        case -6:
                            loadMenuImages();
                            menuRow = 0;
                            screenId = 25;
                            break;

                        case -5:
                        case '5':
                            // A cell can be picked only when getCell returns a non-negative value
                            // and neither opponentLinking nor playerEffects[0] is set.
                            if (!opponentLinking && !playerEffects[0] && board.getCell(cursorCol, cursorRow) >= 0) {
                                // Picking the already selected cell clears the selection, and so
                                // does a second cell that tryConnect rejects. A successful connect
                                // keeps the selection and sets playerLinking.
                                if (pickCol != cursorCol || pickRow != cursorRow) {
                                    if (pickCol < 0 || pickRow < 0) {
                                        pickCol = cursorCol;
                                        pickRow = cursorRow;
                                        break;
                                    }
                                    if (board.tryConnect(cursorCol, cursorRow, pickCol, pickRow, true) > 0) {
                                        playerLinking = true;
                                        break;
                                    }
                                }
                                pickCol = -1;
                                pickRow = -1;
                            }
                            break;

                        case -4:
                        case '6':
                            // Movement is blocked while playerLinking or while playerEffects[0] is set.
                            // While playerEffects[1] is set, left and right are swapped. Columns wrap
                            // within 1..gridWidth.
                            if (!playerLinking && !playerEffects[0]) {
                                if (playerEffects[1]) {
                                    if (--cursorCol < 1) cursorCol = gridWidth;
                                    break;
                                }
                                if (++cursorCol > gridWidth)
                                    cursorCol = 1;
                            }
                            break;

                        case -3:
                        case '4':
                            if (!playerLinking && !playerEffects[0]) {
                                if (playerEffects[1]) {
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
                            // playerEffects[1] is set.
                            if (!playerLinking && !playerEffects[0]) {
                                if (playerEffects[1]) {
                                    if (--cursorRow < 1) cursorRow = gridHeight;
                                    break;
                                }
                                if (++cursorRow > gridHeight)
                                    cursorRow = 1;
                            }
                            break;

                        case -1:
                        case '2':
                            if (!playerLinking && !playerEffects[0]) {
                                if (playerEffects[1]) {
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
                            // missile coordinates are filled in only when the second call returns a
                            // positive pair.
                            if (missileStock > 0 && !missileFlying && board.findPair() != 0) {
                                missileFired = true;
                                missileStock--;
                                int pair;
                                // the pair is encoded as firstCell * 1000 + secondCell
                                if ((pair = board.findPair()) > 0) {
                                    missileCol1 = pair / 1000 % gridWidth;
                                    missileRow1 = pair / 1000 / gridWidth;
                                    missileCol2 = pair % 1000 % gridWidth;
                                    missileRow2 = pair % 1000 / gridWidth;
                                    missileFlying = true;
                                    System.out.println("-----------------\u5373\u5c06\u7206\u70b8\u56fe\u6807---------------------------");
                                    System.out.println(new StringBuffer().append("LeiX ===").append(missileCol1)
                                            .append(" | LeiY ===").append(missileRow1).toString());
                                    System.out.println(new StringBuffer().append("LeiXX ===").append(missileCol2)
                                            .append(" | LeiYY ===").append(missileRow2).toString());
                                }
                            }
                            break;

                        case '0':
                            // One weightStock charge sets both weightPending and opponentWeighted. It is refused
                            // when modeId is 0 or while either flag is still set.
                            if (modeId != 0 && weightStock > 0 && !weightPending &&
                                    !opponentWeighted) {
                                weightStock--;
                                weightPending = true;
                                opponentWeighted = true;
                            }
                            break;

                        case '1':
                            // The charge needs at least 64 hits and resets playerCharge to 0 rather
                            // than subtracting 64.
                            if (modeId != 0 && playerCharge >= 64) {
                                opponentEffects[playerSkill] = true;
                                playerCharge = 0;
                            }
                            break;
                    }
                }
                break;

            case 7:
                loadResources(7);
                switch (this.pendingKey) {
                    case -7:
                        screenId = 2;
                        break;
                }
                break;

            case 8:
                loadResources(8);
                switch (this.pendingKey) {
                    case -7:
                        screenId = 2;
                        break;
                }
                break;

            case 20:
                switch (this.pendingKey) {
                    case -7:
                        storyMode = 0;
                        switchScreen(20, 28, false);
                        break;

                    case -6:
                    case -5:
                    case 53:
                        switchScreen(20, 21, false);
                        break;

                    case -2:
                        // storyMode stays within 0..1.
                        if (storyMode < 1)
                            storyMode++;
                        break;

                    case -1:
                        if (storyMode > 0)
                            storyMode--;
                        break;
                }
                break;

            case 21:
                switch (this.pendingKey) {
                    case -7:
                        if (modeId == 0) {
                            switchScreen(21, 28, false);
                            break;
                        }
                        if (modeId == 1) {
                            switchScreen(21, 20, false);
                        }
                        break;

                    case -6:
                    case -5:
                    case 53:
                        switchScreen(21, 22, false);
                        roleTextLines = wrapText(roleDescriptions[playerRole], 76, baseFont, '\n');
                        break;

                    case -4:
                        playerRole++;
                        if (playerRole > 9)
                            playerRole = 9;
                        break;

                    case -3:
                        playerRole--;
                        if (playerRole < 0)
                            playerRole = 0;
                        break;

                    case -2:
                        if (playerRole == 0 || playerRole == 1 || playerRole == 2) {
                            playerRole += 3;
                            break;
                        }
                        if (playerRole == 3 || playerRole == 4 || playerRole == 5) {
                            playerRole += 4;
                            break;
                        }
                        if (playerRole == 6)
                            playerRole = 9;
                        break;

                    case -1:
                        if (playerRole == 7 || playerRole == 8 || playerRole == 9) {
                            playerRole -= 4;
                            break;
                        }
                        if (playerRole == 3 || playerRole == 4 || playerRole == 5) {
                            playerRole -= 3;
                            break;
                        }
                        break;
                }

                // Any key on this screen restarts roleTextScroll, even one that changes nothing.
                roleTextScroll = 0;
                wrapText(roleDescriptions[playerRole], 116, baseFont, '\n');
                break;

            case 22:
                switch (this.pendingKey) {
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
                switch (this.pendingKey) {
                    case -7:
                        roleTextScroll = 0;
                        switchScreen(24, 21, true);
                        break;

                    case -6:
                    case -5:
                    case 53:
                        tickCounter = frameLimit;

                        boardOffsetX = 13;
                        boardOffsetY = 59;

                        board = new Board(gridWidth, gridHeight, tileKindCount);
                        resetGame();
                        switchScreen(24, 5, true);

                        System.out.println("Moshi_id =====" + modeId);
                        System.out.println("JuQing_id =====" + storyMode);
                        System.out.println("mapid =====" + mapId);
                        break;

                    case -4:
                        // mapId is kept within 0..mapsUnlocked - 1.
                        if (mapId < mapsUnlocked - 1)
                            mapId++;
                        break;

                    case -3:
                        if (mapId > 0)
                            mapId--;
                        break;
                }
                break;

            case 25:
                // mainMenuCodes maps the highlighted row (menuRow, 0..3) to the action code.
                menuAction = mainMenuCodes[menuRow];
                switch (this.pendingKey) {
                    case -6:
                    case -5:
                    case '5':
                        switch (menuAction) {
                            case 0:
                                fromGameMenu = false;
                                screenId = 5;
                                break;

                            case 1:
                                fromGameMenu = true;
                                screenId = 26;
                                break;

                            case 2:
                                textScroll = 5;
                                fromGameMenu = true;
                                creditLines = wrapText(helpTexts[0], 156, baseFont, '\n');
                                screenId = 3;
                                break;

                            case 3:
                                fromGameMenu = false;
                                screenId = 27;
                                break;
                        }
                        break;

                    case -2:
                    case '8':
                        menuRow++;
                        if (menuRow > 3) menuRow = 0;
                        break;

                    case -1:
                    case '2':
                        menuRow--;
                        if (menuRow < 0) menuRow = 3;
                        break;
                }
                break;

            case 27:
                switch (this.pendingKey) {
                    case -7:
                        screenId = 25;
                        break;

                    case -6:
                    case -5:
                    case '5':
                        titleImage = null;
                        menuImages = null;
                        gameImage = null;
                        enterScreen(5, 2);
                        break;
                }
                break;

            case 28:
                // While noticeShowing is set, this screen ignores every key, including back.
                if (!noticeShowing) {
                    switch (this.pendingKey) {
                        case -7:
                            enterScreen(28, 2);
                            break;

                        case -6:
                        case -5:
                        case '5':
                            switch (modeId) {
                                case 0:
                                    switchScreen(28, 21, false);
                                    break;

                                case 1:
                                    // noticeShowing is set when mainPage is incomplete, save data
                                    // exists and busy2 is clear. Otherwise an incomplete
                                    // duiZhanItem shows dialog 71 before screen 20 can open.
                                    if (!mainPage.isComplete() && hasSaveData && !busy2) {
                                        noticeShowing = true;
                                        break;
                                    }
                                    if (!duiZhanItem.isComplete() && !busy2) {
                                        dialogCode = 71;
                                        dialogLines = GameConfig.wrapText(descLine2, 166, textFont, '\n');
                                        screenId = 71;
                                        break;
                                    }
                                    switchScreen(28, 20, false);
                                    storyMode = 0;
                                    break;
                            }
                            break;

                        case -2:
                            // modeId stays within 0..1.
                            if (modeId < 1) modeId++;
                            break;

                        case -1:
                            if (modeId > 0) modeId--;
                            break;
                    }
                }
                break;

            case 30:
                switch (this.pendingKey) {
                    case -7:
                        // The screen and volume stored in pausedScreen and pausedVolume are restored
                        // before track 1 is played.
                        screenId = pausedScreen;
                        volume = pausedVolume;
                        playTrack(1);
                        break;
                }
                break;

            case 31:
                switch (this.pendingKey) {
                    case -6:
                    case -5:
                    case 53:
                        titleImage = null;
                        menuImages = null;
                        gameImage = null;
                        enterScreen(5, 2);
                        break;
                }
                break;

            case 32:
                switch (this.pendingKey) {
                    case -7:
                        screenId = 2;
                        break;

                    case -6:
                        exitRequested = true;
                        break;
                }
                break;

            case 34:
                switch (this.pendingKey) {
                    case -7:
                        enterScreen(29, 2);
                        break;

                    case -6:
                        try {
                            cgImages = new Image[16];
                            for (int i = 0; i < 13; i++) {
                                cgImages[i] = Image.createImage("/cg/cg" + i + ".png");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // cgState only moves from 0 to 1 here; any other value is kept as it is.
                        if (cgState == 0) {
                            cgState++;
                        }

                        // The store is deleted first so that it always holds a single record
                        // containing the cgState byte. On the first run the store does not exist,
                        // and the resulting RecordStoreException is ignored.
                        try {
                            RecordStore.deleteRecordStore("cgrms");
                        } catch (RecordStoreException ex) {
                        }

                        try {
                            RecordStore rs = RecordStore.openRecordStore("cgrms", true);
                            byte[] data = new byte[1];
                            data[0] = cgState;
                            rs.addRecord(data, 0, data.length);
                            rs.closeRecordStore();
                        } catch (RecordStoreException e) {
                        }
                        screenId = 29;
                        break;
                }
                break;

            case 35:
                switch (this.pendingKey) {
                    case -7:
                        screenId = 5;
                        break;
                }
                break;

            case 50:
                // While noticeShowing is set, this screen ignores every key.
                if (!noticeShowing) {
                    int max;
                    if (screenId == 25) {
                        max = 4;
                    } else if (modeId == 0) {
                        max = 1;
                    } else {
                        max = 3;
                    }
                    // optionCodes has three entries, so menuRow must stay below 3 here. max
                    // keeps it at 0 when modeId is 0 and within 0..2 otherwise.
                    menuAction = optionCodes[menuRow];
                    switch (this.pendingKey) {
                        case -7:
                            fromGameMenu = false;
                            screenId = 5;
                            menuImages = null;
                            break;

                        case -6:
                        case -5:
                        case '5':
                            switch (menuAction) {
                                case 0:
                                    fromGameMenu = false;
                                    screenId = 5;
                                    menuImages = null;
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
                                        noticeShowing = true;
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
                            menuRow++;
                            if (menuRow > max - 1) menuRow = 0;
                            break;

                        case -1:
                        case '2':
                            menuRow--;
                            if (menuRow < 0) menuRow = max - 1;
                            break;
                    }
                }
                break;

            case 99:
                switch (this.pendingKey) {
                    case -7:
                        // -7 enters the main menu with volume 0; -6 enters it with volume 80 and
                        // starts track 0. While the story has not been watched (cgState 0), the
                        // story prompt comes first.
                        loadResources(2);
                        screenId = cgState == 0 ? 34 : 2;
                        volume = 0;
                        break;

                    case -6:
                        loadResources(2);
                        screenId = cgState == 0 ? 34 : 2;
                        volume = 80;
                        playTrack(0);
                        break;
                }
                break;

            default:
                break;
        }

        this.pendingKey = 999;
    }
    private Image backgroundImage3;
    private static int scrollTicks;
    private int bobTicks;
    private boolean busy;

    private void drawPlayerOneCell(Graphics graphics, int x, int y, boolean block) {
        if (!block) {
            graphics.setClip(0, 0, 176, 208);
            graphics.drawImage(pointerImage, x + cellWidth / 2, y + cellHeight / 2, 0);
            if (playerEffects[1]) {
                cloudAnimation.draw(graphics, cloudImages, x + cellWidth / 2 + 5, y + cellHeight / 2 - 5, cloudAnimation.actionFrames[cloudAnimation.action][cloudAnimation.frame << 1], true, false);
                advanceAnimation(cloudAnimation);
            }
            if (opponentEffects[2]) {
                if (effectFrame < 3) {
                    effectFrame++;
                } else {
                    effectFrame = 0;
                }
                // show one 16x17 frame of the effect strip
                graphics.setClip(x + cellWidth / 2, y + cellHeight / 2 - 15, 16, 17);
                graphics.drawImage(this.shieldImage, x + cellWidth / 2 - (effectFrame << 4), y + cellHeight / 2 - 15, 0);
                return;
            }
        } else {
            graphics.setClip(0, 0, 176, 208);
            drawImageMirrored(graphics, playerFrameImage, x, y, 0);
            graphics.drawImage(playerFrameImage, x + 13, y, 0);
            drawImageRotated180(graphics, playerFrameImage, x, y + 13, 0);
            drawImageRotated270(graphics, playerFrameImage, x + 13, y + 13, 0);
        }
    }

    private void drawPlayerTwoCell(Graphics graphics, int x, int y, boolean block) {
        bobTicks++;
        if (bobTicks > 100) {
            bobTicks = 0;
        }
        if (!block) {
            graphics.setClip(0, 0, 176, 208);
            graphics.drawImage(opponentPointerImage, x + cellWidth / 2, y + cellHeight / 2, 0);
            if (opponentWeighted) {
                graphics.drawImage(weightMarkerImage, x + cellWidth / 2, y + cellHeight / 2 - weightMarkerImage.getHeight() - bobTicks % 3, 0);
            }
            if (opponentEffects[1]) {
                cloudAnimation.draw(graphics, cloudImages, x + cellWidth / 2 + 5, y + cellHeight / 2 - 5, cloudAnimation.actionFrames[cloudAnimation.action][cloudAnimation.frame << 1], true, false);
                advanceAnimation(cloudAnimation);
            }
            if (playerEffects[2]) {
                if (effectFrame < 3) {
                    effectFrame++;
                } else {
                    effectFrame = 0;
                }
                // show one 16x17 frame of the effect strip
                graphics.setClip(x + cellWidth / 2, y + cellHeight / 2 - 15, 16, 17);
                graphics.drawImage(this.shieldImage, x + cellWidth / 2 - (effectFrame << 4), y + cellHeight / 2 - 15, 0);
                return;
            }
        } else {
            graphics.setClip(0, 0, 176, 208);
            drawImageMirrored(graphics, opponentFrameImage, x, y, 0);
            graphics.drawImage(opponentFrameImage, x + 13, y, 0);
            drawImageRotated180(graphics, opponentFrameImage, x, y + 13, 0);
            drawImageRotated270(graphics, opponentFrameImage, x + 13, y + 13, 0);
        }
    }

    public final void run() {
        try {
            while (!exitRequested) {
                long startTime = System.currentTimeMillis();
                long elapsed;
                if ((elapsed = System.currentTimeMillis() - startTime) < 100L) {
                    synchronized (this) {
                        wait(100L - elapsed);
                        if (++scrollTicks > getWidth()) {
                            scrollTicks = 0;
                        }
                    }
                    if (volume == 0) {
                        GameCanvas self = this;
                        if (midiPlayer != null) {
                            try {
                                self.midiPlayer.stop();
                            } catch (Exception e1) {}
                        }
                    }
                    if (screenId == 5 && board.countRemaining() == 0) {
                        if (modeId == 0) {
                            roundWon = true;
                        } else if (playerTally > opponentTally) {
                            roundWon = true;
                        } else {
                            roundLost = true;
                        }
                        if (!roundOver) {
                            roundOver = true;
                        }
                    }
                    if (!busy) {
                        switch (screenId) {
                            case 65:
                            case 71:
                            case 72:
                            case 73:
                            case 74:
                            case 75:
                                {
                                    GameCanvas self = this;
                                    PersistentCounter item = this.mainPage;
                                    switch (self.dialogCode) {
                                        case 65:
                                            item = self.mainPage;
                                            break;
                                        case 71:
                                            item = self.duiZhanItem;
                                            break;
                                        case 72:
                                            item = self.buyDDItem;
                                            break;
                                        case 73:
                                            item = self.buyQJZItem;
                                            break;
                                        case 74:
                                            item = self.aboutPage;
                                            break;
                                        case 75:
                                            item = self.buyNLItem;
                                            break;
                                        default:
                                            break;
                                    }
                                    switch (self.pendingKey) {
                                        case -7:
                                            self.updateState();
                                            break;
                                        case -6:
                                            self.busy = true;
                                            // send the remaining messages of this purchase
                                            for (int index = item.value; index < item.limit; index++) {
                                                if (self.sendSms(self.appTitle, self.appVersion)) {
                                                    // The reward is granted only when increment returns
                                                    // true. Items 72 to 74 are saved and their counters
                                                    // reset. Item 75 only refills energy and keeps
                                                    // buyNLItem complete, which resetGame reads.
                                                    if (item.increment()) {
                                                        switch (self.dialogCode) {
                                                            case 72:
                                                                self.missileStock += 10;
                                                                self.saveProgress();
                                                                item.reset();
                                                                break;
                                                            case 73:
                                                                self.weightStock += 15;
                                                                self.saveProgress();
                                                                item.reset();
                                                                break;
                                                            case 74:
                                                                self.timeStock += 15;
                                                                self.saveProgress();
                                                                item.reset();
                                                                break;
                                                            case 75:
                                                                self.playerChargePerPair = 24;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        screenId = 66;
                                                    } else if (!self.configFlag2) {
                                                        break;
                                                    }
                                                } else {
                                                    // A failed send shows screen 67 with isDisabled
                                                    // false, which marks a purchase message. The loop
                                                    // keeps going over the remaining messages.
                                                    self.isDisabled = false;
                                                    screenId = 67;
                                                }
                                            }
                                            self.busy = false;
                                            break;
                                        default:
                                            break;
                                    }
                                    self.updateScrollOffset();
                                    self.pendingKey = 999;
                                    break;
                                }
                            case 70:
                                {
                                    GameCanvas self = this;
                                    switch (pendingKey) {
                                        case -7:
                                            self.updateState();
                                            break;
                                        case -6:
                                            self.busy = true;
                                            if (self.sendSms(self.accessCode, self.freeSmsLabel)) {
                                                screenId = self.dialogCode;
                                            } else {
                                                self.isDisabled = true;
                                                screenId = 67;
                                            }
                                            self.busy = false;
                                            break;
                                        default:
                                            break;
                                    }
                                    self.updateScrollOffset();
                                    self.pendingKey = 999;
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                    repaint();
                    serviceRepaints();
                    continue;
                }
                Thread.yield();
            }
            if (midiPlayer != null) {
                midiPlayer.close();
            }
            LLKMIDlet.instance.destroyApp(false);
            LLKMIDlet.instance.notifyDestroyed();
            LLKMIDlet.instance = null;
            return;
        } catch (InterruptedException e1) {
            return;
        }
    }

    /**
     * Hiding the canvas pauses the game: screen 30 shows until its right soft key restores the
     * screen and volume kept here.
     */
    public final void hideNotify() {
        pausedScreen = screenId;
        pausedVolume = volume;
        volume = 0;
        screenId = 30;
    }
}
