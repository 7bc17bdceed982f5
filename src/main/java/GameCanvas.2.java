import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends FullCanvas implements Runnable {
    private byte cgState;            // 从 cgrms 读取的状态字节
    private byte musicSaveState;     // 从 saverms 读取的状态字节
    private int counter;
    private String[] creditLines;
    private Random random = new Random();

    // 图片资源
    private Image backgroundImage;   // /yes.png
    private Image logoImage;         // /no.png

    private Image backgroundImage2;
    private Image[] menuImages;

    private Image cursorImage;

    private Image buttonImage;
    private Image bannerImage;
    private Image[] frameImages;

    private Image cursorImage3;

    // 存档数据（写入 recordStoreName）
    private int bombCount = 3;
    private int bonusTimeB = 3;
    private int attackLevel = 3;

    private boolean finished ;
    private Thread gameThread;                     // 游戏主线程

    private static int timerValue;                 // 计时器当前值
    private static int frameLimit = 60;            // 计时器初始值
    private static Timer gameTimer;


    private static int screenId = 0;

    private static Font buttonFont;
    private static Font baseFont;

    private static int screenWidth;

    private static IdleTask soundManager;
    private int introPhase = 1;

    private static DataInputStream resourceStream = null;

    // 资源包索引
    private static String[] resourceNames;
    private static long[] resourceOffsets;
    private static int[] resourceLengths;

    // 配置
    private GameConfig config;
    private String appTitle;
    private String appVersion;
    private boolean configFlag2;
    private int coinCount;
    private int lifeCount;
    private String configText;
    private boolean isFreeVersion = false;
    private String buyCode;
    private boolean busy2;
    private boolean hasSaveData;

    // 计数器及其说明文本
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


    private int dialogCode = 0;
    private boolean dialogOpen = false;

    private String recordStoreName = "jilu"; // 存档名

    private String[] descriptions;                 // 角色介绍文本
    private int bestScore;
    private int bestLevel;

    private int[][] gridCells;    // 坐标对
    private boolean[] flagAnim;
    private boolean[] bombAnim;
    private int[] keyTimers;

    private Image[] blockImages;
    private Player musicPlayer;
    private int cursorIndex;
    private boolean isDisabled;


    private void saveProgress() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(recordStoreName, true);
            // A new or emptied store gets a fresh record, which in a store never written before
            // receives record ID 1, the ID the constructor reads back.
            if (store.getNumRecords() != 1) {
                byte[] saveData = buildSaveData();
                store.addRecord(saveData, 0, saveData.length);
            } else {
                byte[] saveData = buildSaveData();
                // With exactly one record, record 1 is overwritten in place so the store keeps a
                // single record.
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
     * Layout is three big-endian ints, 12 bytes, in the order bombCount, bonusTimeB, attackLevel;
     * the constructor reads them back in this same order.
     */
    private byte[] buildSaveData() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeInt(this.bombCount);
        dos.writeInt(this.bonusTimeB);
        dos.writeInt(this.attackLevel);
        return baos.toByteArray();
    }

    public GameCanvas(LLKMIDlet midlet) {
        int[] rowValues = {19, 21, 20, 19, 18, 20, 17, 18, 22, 19};
        descriptions = new String[]{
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
        bestScore = 0;
        bestLevel = 1;
        // 41 (x, y) pairs; the last one has y = 0.
        gridCells = new int[][]{{4, 263}, {69, 303}, {87, 293}, {91, 274}, {13, 193}, {101, 264}, {114, 264}, {127, 262}, {126, 235}, {138, 235}, {146, 224}, {158, 217}, {167, 206},

                {214, 253}, {228, 267}, {243, 280},
                {250, 243},
                {262, 265},
                {251, 252}, {245, 236}, {239, 177}, {314, 213}, {334, 212}, {346, 203}, {299, 142}, {257, 180}, {187, 187}, {130, 167}, {68, 82},
                {143, 124}, {155, 112}, {163, 101}, {140, 52}, {186, 108}, {185, 129}, {216, 146}, {221, 94}, {262, 97}, {269, 92}, {276, 87},
                {257, 0}};
        // These three arrays have 11 entries each and are indexed together; keyTimers cycles 0, 1,
        // 2.
        flagAnim = new boolean[11];
        bombAnim = new boolean[11];
        keyTimers = new int[]{0,1,2,0,1,2,0,1,2,0,1};
        blockImages = new Image[6];
        cursorIndex = 0;
        isDisabled = false;

        String[] FLAG_LAYERS = {"冰冻", "神魂颠倒", "斗转星移"};

        // 读取存档，失败则删除并重新写入默认值
        RecordStore rs = null;
        // A missing store, a record count other than 1, or a record shorter than 12 bytes all lead
        // to the catch block.
        try {
            rs = RecordStore.openRecordStore(recordStoreName, false);
            if (rs == null) throw new Exception();
            if (rs.getNumRecords() != 1) throw new Exception();

            byte[] record = rs.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(record);
            DataInputStream dis = new DataInputStream(bais);

            // If a later readInt fails, fields already read keep their loaded values and are what
            // saveProgress writes back; the rest keep their defaults of 3.
            this.bombCount = dis.readInt();
            this.bonusTimeB = dis.readInt();
            this.attackLevel = dis.readInt();
            rs.closeRecordStore();
        } catch (Exception e) {
            try {
                if (rs != null) rs.closeRecordStore();
            } catch (Exception e2) {
            }
            try {
                // The store is deleted first so saveProgress creates it empty and adds the record
                // as ID 1.
                RecordStore.deleteRecordStore(recordStoreName);
            } catch (Exception e3) {
            }
            saveProgress();
        }
        // 读取资源包索引：名称、偏移、长度
        try {
            InputStream inputStream;
            inputStream = this.getClass().getResourceAsStream("/resource0.pak");
            resourceStream =  new DataInputStream((InputStream) inputStream);
            // Pak header is a short base offset followed by a short entry count; each entry is a
            // UTF name, a long offset relative to that base, and an int length.
            short start= resourceStream.readShort();
            int resCount=resourceStream.readShort();
            resourceNames=new String[resCount];
            resourceOffsets=new long[resCount];
            resourceLengths=new int[resCount];
            for (int i=0;i<resCount;i++){
                resourceNames[i]= resourceStream.readUTF();
                // Offsets are kept absolute, so an entry at relative offset 10 with base 200 is
                // stored as 210.
                resourceOffsets[i]= resourceStream.readLong()+start;
                resourceLengths[i]= resourceStream.readInt();
            }
            // The stream is closed once the index is read, so reading resource data needs a new
            // stream. On failure the index arrays may be null or only partly filled.
            resourceStream.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        loadRecords();

        int i=0;
        try {
            // With i = 0 the name is "0.mp3", which has no leading slash and so resolves relative
            // to this class's package. Any failure is ignored, so musicPlayer may be null or not
            // prefetched.
            musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(i + ".mp3"), "audio/mpeg");
            musicPlayer.realize();
            musicPlayer.prefetch();
        } catch (Exception e) {
        }
        try {
            backgroundImage = Image.createImage("/yes.png");
            logoImage = Image.createImage("/no.png");
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        try {
            RecordStore record = RecordStore.openRecordStore("cgrms",false);
            cgState = record.getRecord(1)[0];
            record.closeRecordStore();
        } catch (RecordStoreException rse) {
             cgState= 0; // 读取失败时置0
        }
        try {
            RecordStore record1 = RecordStore.openRecordStore("saverms",false);
            musicSaveState = record1.getRecord(1)[0];
            record1.closeRecordStore();
        } catch (RecordStoreException rse1) {
            musicSaveState= 0; // 读取失败时置0
        }
        // 初始化游戏线程
        gameThread = new Thread(this);
        gameThread.start();

        // 初始化计时器
        soundManager = new IdleTask();
        gameTimer = new Timer();
        // The countdown restarts from frameLimit, which is 60.
        timerValue = frameLimit;
        // 每秒执行一次 soundManager
        gameTimer.schedule(soundManager, 0, 1000);

        // 初始化字体
        buttonFont = Font.getFont(0, 0, 16);
        Font.getFont(0, 0, 0);
        baseFont= Font.getFont(0, 0, 8);

        // 初始化屏幕宽度
        screenWidth=0;
        screenWidth = getWidth();

        // 从配置读取参数
        config = new GameConfig("/qy", "N73");
        appTitle = config.getTitle();
        appVersion = config.getVersion();
        coinCount = config.getCoinCount();
        lifeCount = config.getLifeCount();
        configText = config.getConfigText();
        isFreeVersion = config.isFreeVersion();
        // The dialog starts open only in the free version.
        dialogOpen=(isFreeVersion);
        buyCode = config.getBuyCode();
        hasSaveData = config.hasSaveData();
        introPhase = config.getIntroPhase();
        busy2 = config.isBusy();
        configFlag2 = config.getConfigFlag();

        descLine1 = config.getDescription(0);
        descLine2 = config.getDescription(1);
        continueCode = config.getDescription(2);
        aboutText = config.getDescription(3);
        descLine5 = config.getDescription(4);
        descLine6 = config.getDescription(5);

        // 替换文本中的占位符：%T、%Y、%M
        descLine1=replaceText(descLine1,"%T",(this.coinCount/this.lifeCount)+"");
        descLine1=replaceText(descLine1,"%Y",this.lifeCount+"");
        descLine1=replaceText(descLine1,"%M",this.coinCount+"");
        descLine2=replaceText(descLine2,"%T",(this.coinCount/this.lifeCount)+"");
        descLine2=replaceText(descLine2,"%Y",this.lifeCount+"");
        descLine2=replaceText(descLine2,"%Y",this.lifeCount+"");
        descLine2=replaceText(descLine2,"%M",this.coinCount+"");
        continueCode=replaceText(continueCode,"%T",(this.coinCount/this.lifeCount)+"");
        continueCode=replaceText(continueCode,"%Y",this.lifeCount+"");
        continueCode=replaceText(continueCode,"%Y",this.lifeCount+"");
        continueCode=replaceText(continueCode,"%M",this.coinCount+"");
        aboutText=replaceText(aboutText,"%T",(this.coinCount/this.lifeCount)+"");
        aboutText=replaceText(aboutText,"%Y",this.lifeCount+"");
        aboutText=replaceText(aboutText,"%Y",this.lifeCount+"");
        aboutText=replaceText(aboutText,"%M",this.coinCount+"");
        descLine5=replaceText(descLine5,"%T",(this.coinCount/this.lifeCount)+"");
        descLine5=replaceText(descLine5,"%Y",this.lifeCount+"");
        descLine5=replaceText(descLine5,"%Y",this.lifeCount+"");
        descLine5=replaceText(descLine5,"%M",this.coinCount+"");
        descLine6=replaceText(descLine6,"%T",(this.coinCount/this.lifeCount)+"");
        descLine6=replaceText(descLine6,"%Y",this.lifeCount+"");
        descLine6=replaceText(descLine6,"%Y",this.lifeCount+"");
        descLine6=replaceText(descLine6,"%M",this.coinCount+"");

        // The quotient is cast to byte, so a value above 127 wraps; for example, 300 / 1 is stored
        // as 44.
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


        // introPhase 为0时进入界面99，否则加载资源并进入界面0
        if (introPhase == 0) {
            // Screen 99 starts without calling loadResources(0).
            screenId = 99;
        }else{
            loadResources(0);
            screenId = 0;
        }
    }
    /**
     * Maps dialogCode to the next screen; codes not listed leave screenId unchanged.
     */
    private void updateState() {
        switch (dialogCode) {
            case 65:
                // Without save data, this goes straight to screen 2 and returns.
                if (this.hasSaveData == false) {
                    screenId = 2;
                    return;
                } else {
                    // The flag is cleared and the menu images are released before switching, so
                    // the next code 65 goes to screen 2 directly.
                    hasSaveData = false;
                    cursorImage3 = null;

                    menuImages = null;
                    cursorImage = null;
                    switchScreen(5, 2);
                }
                break;
            case 71:
                screenId = 28;
                break;
            case 72:
            // Codes 72 through 75 all lead to screen 50.
            case 73:
            case 74:
            case 75:
                screenId = 50;
                break;
        }
    }



}
