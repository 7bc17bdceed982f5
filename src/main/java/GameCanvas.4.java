import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A full-screen canvas that swaps per-screen image sets. loadResources(id) and unloadResources(id)
 * must be called with the same screen ids used by switchScreen and screenId.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    private byte mode;
    private int timer;
    private Random random = new Random();
    private Image backgroundImage;
    private Image logoImage;
    private Image backgroundImage2;
    private Image[] menuImages;
    private Image cursorImage;
    private Image buttonImage;
    private Image[] cgImages;
    private Image menuBackground;
    private Image[] duelImages;
    private Image cursorImage2;
    private Image[] explosionImages;
    private Image[] explosionFrames;
    private Image[] resultFrames;
    private Image roleBreakImage;
    private Image[] digitImages;
    private Image bannerBreakImage;
    private Image iconImage;
    private Image bannerTextImage;
    private Image[] buttonImages;
    private Image pointerImage;
    private Image cursorImage3;
    private Image arrowImage;
    private Image digitSheetImage;
    private Image hongNumImage;
    private Image hintImage;
    private int selectedIndex;
    private int groupIndex;
    private Image[] cloudImages;
    private Image[] enemyImages;
    private Image[] boboImages;
    private Image[] bulletImages;
    private Image[] hero2Frames;
    private Image[] hero3Frames;
    private Image[] loadBarImages;
    private Image mapBreakImage;
    private Image[] mapImages;
    private Image[] mapImages2;
    private Image mapGuanImage;
    private Image[] energyImages;
    private Image barImage;
    private Image arrowImage2;
    private Image djkImage;
    private Image[] counterFrames;
    private Image countIcon;
    private Image bubbleImage;
    private Image cursorImage4;
    private Image[] coinImages;
    private Image leftTileImage;
    private Image bombImage;
    private Image flagImage;
    /**
     * Width and height in pixels of one cached block tile.
     */
    private static int cellWidth = 25;
    private static int cellHeight = 25;
    /**
     * Used as the number of tiles cut from the block sheet, not as a spacing.
     */
    private static int cellGap = 20;
    private static int screenId = 0;
    private static Image[] cachedImages;
    private static Image blockImage = null;
    private static Image congImage = null;
    private static Image cursorBgImage = null;
    private Image[] logoFrames;
    private int introPhase = 1;
    private boolean dialogOpen = false;
    /**
     * Static, and reset to 6 by loadResources(2). menuItemIds below is sized from the initial
     * value of 7 when the object is created.
     */
    private static int menuCount = 7;
    private int[] menuItemIds = new int[menuCount];
    private SpriteAnimation goAnimation;
    private SpriteAnimation board2;
    private SpriteAnimation boboAnimation;
    private SpriteAnimation loadingAnimation1;
    private SpriteAnimation centerPanel;
    private SpriteAnimation ballSprite;
    private int panelWidth;
    private int loadingTick1;
    private int loadingTick2;
    private int loadingTick3;
    private int frameCounter;
    private int blinkCounter;
    private Image[] blockImages;

    /**
     * The clip is reset to the full 176 by 208 area first, so clipping left by earlier drawing
     * cannot cut off the labels. Anchor 36 is LEFT|BOTTOM and 40 is RIGHT|BOTTOM, which pins each
     * image by its bottom corner at y=206.
     */
    private void drawSoftKeys(Graphics g, boolean leftActive, boolean rightActive) {
        g.setClip(0, 0, 176, 208);
        if (leftActive) {
            g.drawImage(this.backgroundImage, 2, 206, 36);
        }
        if (rightActive) {
            g.drawImage(this.logoImage, 174, 206, 40);
        }
    }

    /**
     * Loads the images for screen id. Almost every image loads only when its field is null, so
     * reloading a screen keeps whatever an earlier unload left in place. Inside each case, one
     * failing load skips the rest of that case, but images already assigned stay set.
     */
    private void loadResources(int id) {
        switch (id) {
            case 0:// 开场Logo
                switch (this.introPhase) {
                    case 1:
                        if (this.logoFrames == null) {
                            this.logoFrames = new Image[1];
                            try {
                                this.logoFrames[0] = loadEncryptedImage("logo0.png");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 2:
                        if (this.logoFrames == null) {
                            this.logoFrames = new Image[2];
                            try {
                                this.logoFrames[0] = loadEncryptedImage("logo0.png");
                                this.logoFrames[1] = loadEncryptedImage("logo1.png");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                break;
            case 2:// 主菜单
                try {
                    if (this.backgroundImage2 == null) {
                        this.backgroundImage2 = loadImage2("/title.png");
                    }

                    // menuItemIds maps a menu position to an action id, and positions and ids
                    // differ. Without dialogOpen, id 2 is left out, so position 2 maps to id 3.
                    if (this.menuImages == null) {
                        if (!this.dialogOpen) {
                            // menuCount is static, so this assignment also changes the count used
                            // by every later menu build and by the else branch.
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
                    // Unlike the other menu images, this one is reloaded on every entry to screen
                    // 2, with no null check.
                    this.cursorImage = loadImage2("/cdjt.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 5:// 游戏界面
                // The tile array is rebuilt on every load of screen 5, before the try block. That
                // way it exists for unloadResources(5) even if an image below fails to load.
                this.cachedImages = new Image[cellGap];
                try {
                    if (this.enemyImages == null) {
                        this.enemyImages = new Image[1];
                        this.enemyImages[0] = Image.createImage("/go.png");
                    }

                    this.goAnimation = new SpriteAnimation();
                    this.goAnimation.load(new DataInputStream(getClass().getResourceAsStream("/go.bin2")));
                    if (this.cloudImages == null) {
                        this.cloudImages = new Image[1];
                        this.cloudImages[0] = Image.createImage("/yun.png");
                    }
                    this.board2 = new SpriteAnimation();
                    board2.load(new DataInputStream(getClass().getResourceAsStream("/yun.bin2")));
                    if (this.boboImages == null) {
                        this.boboImages = new Image[1];
                        this.boboImages[0] = Image.createImage("/Load/bobo.png");
                    }

                    this.boboAnimation = new SpriteAnimation();
                    this.boboAnimation.loadWithHeader(new DataInputStream(getClass().getResourceAsStream("/Load/bobo.a")));

                    if (this.explosionFrames == null) {
                        this.explosionFrames = new Image[2];
                        for (int i = 0; i < this.explosionFrames.length; i++) {
                            this.explosionFrames[i] = Image.createImage(new StringBuffer().append("/bing").append(i).append(".png").toString());
                        }
                    }

                    if (this.resultFrames == null) {
                        this.resultFrames = new Image[5];
                        for (int i = 0; i < this.resultFrames.length; i++) {
                            this.resultFrames[i] = Image.createImage(new StringBuffer().append("/tj").append(i).append(".png").toString());
                        }
                    }

                    if (this.hongNumImage == null) {
                        this.hongNumImage = Image.createImage("/hongnum.png");
                    }

                    if (this.leftTileImage == null) {
                        this.leftTileImage = Image.createImage("/rolekuang.png");
                    }
                    if (this.bombImage == null) {
                        this.bombImage = Image.createImage("/sprkuang.png");
                    }
                    if (this.flagImage == null) {
                        this.flagImage = Image.createImage("/leikuang.png");
                    }
                    if (this.pointerImage == null) {
                        // The pointer uses selectedIndex and the second pointer uses groupIndex.
                        // Both are read only when the field is null, so changing the index later
                        // has no effect until screen 5 unloads.
                        this.pointerImage = loadImage2(new StringBuffer().append("/role/pointer").append(this.selectedIndex).append(".png").toString());
                    }
                    if (this.cursorImage3 == null) {
                        this.cursorImage3 = loadImage2(new StringBuffer().append("/role/sprpointer").append(this.groupIndex).append(".png").toString());
                    }
                    if (this.buttonImage == null) {
                        this.buttonImage = Image.createImage("/bj.png");
                    }

                    if (this.blockImage == null) {
                        // blinkCounter % 2 picks kuai0 or kuai1. The choice holds until
                        // unloadResources(5) clears blockImage, because blockImage is static and
                        // only loaded when null.
                        this.blockImage = Image.createImage(new StringBuffer().append("/kuai").append(this.blinkCounter % 2).append(".png").toString());
                    }

                    if (this.arrowImage2 == null) {
                        this.arrowImage2 = Image.createImage("/roledian.png");
                    }
                    if (this.barImage == null) {
                        this.barImage = Image.createImage("/gametiao.png");
                    }
                    if (this.djkImage == null) {
                        this.djkImage = Image.createImage("/djk.png");
                    }
                    if (this.bubbleImage == null) {
                        this.bubbleImage = Image.createImage("/qianjinding.png");
                    }
                    if (this.cursorImage4 == null) {
                        this.cursorImage4 = Image.createImage("/dun.png");
                    }

                    if (this.coinImages == null) {
                        this.coinImages = new Image[2];
                        for (int i = 0; i < this.coinImages.length; i++) {
                            this.coinImages[i] = Image.createImage(new StringBuffer().append("/daodan").append(i).append(".png").toString());
                        }
                    }
                    if (this.countIcon == null) {
                        this.countIcon = Image.createImage("/djkey.png");
                    }
                    if (this.digitSheetImage == null) {
                        this.digitSheetImage = Image.createImage("/shuzi.png");
                    }
                    if (this.counterFrames == null) {
                        this.counterFrames = new Image[3];
                        for (int i = 0; i < this.counterFrames.length; i++) {
                            this.counterFrames[i] = Image.createImage(new StringBuffer().append("/dj").append(i).append(".png").toString());
                        }
                    }
                    if (this.energyImages == null) {
                        this.energyImages = new Image[2];
                        for (int i = 0; i < this.energyImages.length; i++) {
                            this.energyImages[i] = Image.createImage(new StringBuffer().append("/nengliang").append(i).append(".png").toString());
                        }
                    }

                    if (this.buttonImages == null) {
                        this.buttonImages = new Image[2];
                        // Slot 0 shows the role picked by selectedIndex and slot 1 the role picked
                        // by groupIndex.
                        this.buttonImages[0] = loadImage2(new StringBuffer().append("/role/role").append(this.selectedIndex).append(".png").toString());
                        this.buttonImages[1] = loadImage2(new StringBuffer().append("/role/role").append(this.groupIndex).append(".png").toString());
                    }

                    // 把方块图切成单格图片缓存
                    for (int i = 1; i <= cellGap; i++) {
                        this.cachedImages[i - 1] = Image.createImage(cellHeight, cellWidth);
                        Graphics g = this.cachedImages[i - 1].getGraphics();
                        g.drawImage(this.blockImage, (1 - i) * cellHeight, 0, 0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 7:// 游戏结束
                try {
                    if (this.cursorBgImage == null) {
                        this.cursorBgImage = Image.createImage("/gameover.png");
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
                        this.blockImages[i] = Image.createImage(new StringBuffer().append("/kuai").append(i).append(".png").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 20:
                // Entering screen 20 restarts frameCounter at 0.
                this.frameCounter = 0;
                try {
                    if (this.duelImages == null) {
                        this.duelImages = new Image[2];
                        for (int i = 0; i < this.duelImages.length; i++) {
                            this.duelImages[i] = loadImage2(new StringBuffer().append("/duizhan").append(i).append(".png").toString());
                        }
                    }
                    if (this.cursorImage2 == null) {
                        this.cursorImage2 = loadImage2("/moshidex.png");
                    }
                    if (this.menuBackground == null) {
                        this.menuBackground = loadImage2("/msbreak.png");
                    }
                    if (this.explosionImages == null) {
                        this.explosionImages = new Image[2];
                        for (int i = 0; i < this.explosionImages.length; i++) {
                            this.explosionImages[i] = loadImage2(new StringBuffer().append("/moshi").append(i).append(".png").toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 21:// 角色选择
                try {
                    if (this.roleBreakImage == null) {
                        this.roleBreakImage = loadImage2("/rolebreak.png");
                    }
                    if (this.digitImages == null) {
                        this.digitImages = new Image[2];
                        for (int i = 0; i < this.digitImages.length; i++) {
                            this.digitImages[i] = loadImage2(new StringBuffer().append("/rolemain").append(i).append(".png").toString());
                        }
                    }
                    if (this.bannerBreakImage == null) {
                        this.bannerBreakImage = loadImage2("/banbreak.png");
                    }
                    if (this.bannerTextImage == null) {
                        this.bannerTextImage = loadImage2("/banwenzi.png");
                    }
                    if (this.digitSheetImage == null) {
                        this.digitSheetImage = loadImage2("/shuzi.png");
                    }
                    if (this.arrowImage == null) {
                        this.arrowImage = loadImage2("/jt.png");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 22:// 角色信息
                try {
                    if (this.pointerImage == null) {
                        this.pointerImage = loadImage2(new StringBuffer().append("/role/pointer").append(this.selectedIndex).append(".png").toString());
                    }
                    if (this.buttonImages == null) {
                        // On this screen buttonImages has one slot, holding only the selected
                        // role.
                        this.buttonImages = new Image[1];
                        this.buttonImages[0] = loadImage2(new StringBuffer().append("/role/role").append(this.selectedIndex).append(".png").toString());
                    }
                    if (this.roleBreakImage == null) {
                        this.roleBreakImage = loadImage2("/rolebreak.png");
                    }
                    if (this.digitImages == null) {
                        this.digitImages = new Image[1];
                        this.digitImages[0] = loadImage2("/rolemain1.png");
                    }
                    if (this.bannerBreakImage == null) {
                        this.bannerBreakImage = loadImage2("/banbreak.png");
                    }
                    if (this.iconImage == null) {
                        this.iconImage = loadImage2("/namebreak.png");
                    }
                    if (this.bannerTextImage == null) {
                        this.bannerTextImage = loadImage2("/banwenzi.png");
                    }
                    if (this.digitSheetImage == null) {
                        this.digitSheetImage = loadImage2("/shuzi.png");
                    }
                    if (this.hintImage == null) {
                        this.hintImage = loadImage2("/baifenbi.png");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 24:// 地图
                try {
                    if (this.digitSheetImage == null) {
                        this.digitSheetImage = loadImage2("/shuzi.png");
                    }
                    if (this.pointerImage == null) {
                        this.pointerImage = loadImage2(new StringBuffer().append("/role/pointer").append(this.selectedIndex).append(".png").toString());
                    }

                    if (this.mapBreakImage == null) {
                        this.mapBreakImage = loadImage2("/map/mapbreak.png");
                    }
                    if (this.mapImages == null) {
                        this.mapImages = new Image[11];
                        for (int i = 0; i < this.mapImages.length; i++) {
                            this.mapImages[i] = loadImage2(new StringBuffer().append("/map/map").append(i).append(".png").toString());
                        }
                    }
                    if (this.mapImages2 == null) {
                        this.mapImages2 = new Image[2];
                        for (int i = 0; i < this.mapImages2.length; i++) {
                            this.mapImages2[i] = loadImage2(new StringBuffer().append("/map/mapindex").append(i).append(".png").toString());
                        }
                    }

                    if (this.mapGuanImage == null) {
                        this.mapGuanImage = loadImage2("/map/mapguan.png");
                    }
                    if (this.bannerBreakImage == null) {
                        this.bannerBreakImage = loadImage2("/banbreak.png");
                    }
                    if (this.bannerTextImage == null) {
                        this.bannerTextImage = loadImage2("/banwenzi.png");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Same images as screen 20, without the mode pictures and without resetting
            // frameCounter.
            case 28:
                try {
                    if (this.duelImages == null) {
                        this.duelImages = new Image[2];
                        for (int i = 0; i < this.duelImages.length; i++) {
                            this.duelImages[i] = loadImage2(new StringBuffer().append("/duizhan").append(i).append(".png").toString());
                        }
                    }
                    if (this.cursorImage2 == null) {
                        this.cursorImage2 = loadImage2("/moshidex.png");
                    }
                    if (this.menuBackground == null) {
                        this.menuBackground = loadImage2("/msbreak.png");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Drops the references that screen id loaded, then always calls System.gc(), even for an id
     * with no case. Some fields, such as digitSheetImage and pointerImage, are shared by several
     * screens, and any of those screens' unloads clears them for all.
     */
    private void unloadResources(int id) {
        switch (id) {
            case 2:
                this.backgroundImage2 = null;
                this.menuImages = null;

                break;

            case 5:
                this.enemyImages = null;
                this.goAnimation = null;
                this.cloudImages = null;
                this.board2 = null;
                this.boboImages = null;
                this.boboAnimation = null;
                this.explosionFrames = null;
                this.resultFrames = null;
                this.leftTileImage = null;
                this.bombImage = null;
                this.flagImage = null;
                this.cursorImage3 = null;
                this.barImage = null;
                this.djkImage = null;
                this.cursorImage4 = null;
                this.coinImages = null;
                this.countIcon = null;
                this.digitSheetImage = null;
                this.counterFrames = null;
                this.hongNumImage = null;
                this.pointerImage = null;
                this.buttonImage = null;
                this.arrowImage2 = null;
                this.buttonImages = null;
                this.energyImages = null;
                this.bubbleImage = null;
                this.blockImage = null;
                // Clears only the tile slots. The array itself stays allocated until screen 5
                // loads again.
                for (int i = 1; i <= cellGap; i++) {
                    this.cachedImages[i - 1] = null;
                }
                break;

            case 7:
                this.cursorBgImage = null;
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
                this.explosionImages = null;
                break;

            case 21:
                this.roleBreakImage = null;
                this.digitImages = null;
                this.bannerBreakImage = null;
                this.bannerTextImage = null;
                this.digitSheetImage = null;
                this.arrowImage = null;
                this.buttonImages = null;
                this.iconImage = null;
                this.hintImage = null;
                this.pointerImage = null;
                break;

            case 22:
                this.buttonImages = null;
                this.roleBreakImage = null;
                this.digitImages = null;
                this.bannerBreakImage = null;
                this.iconImage = null;
                this.bannerTextImage = null;
                this.digitSheetImage = null;
                this.hintImage = null;
                this.pointerImage = null;
                break;

            case 24:
                this.pointerImage = null;
                this.mapBreakImage = null;
                this.mapImages = null;
                this.mapImages2 = null;
                this.bannerBreakImage = null;
                this.bannerTextImage = null;
                break;

            case 28:
                this.duelImages = null;
                this.menuBackground = null;
                this.explosionImages = null;
                break;

            case 29:
                this.cgImages = null;
                break;
        }
        System.gc();
    }

    /**
     * Advances a sprite animation by one tick. frameData[count] holds pairs per frame, and element
     * 2*frameIndex+1 is the hold count. A frame stays for hold+1 calls: with hold 3, frameTick
     * goes 0 to 3 over three calls, and the fourth call moves on. A hold of 0 advances on every
     * call.
     */
    private static void advanceAnimation(SpriteAnimation anim) {
        // 当前帧停留时间未到则继续计时，否则进入下一帧；播完一轮回到首帧并标记结束
        if ((anim.frameTick < anim.frameData[anim.count][(anim.frameIndex << 1) + 1])) {
            anim.frameTick++;
            return;
        }

        anim.frameTick = 0;
        anim.frameIndex++;
        // After the last frame of sequence count, playback wraps to frame 0 and sets finished.
        // This method never clears finished, so the caller must reset it before waiting for the
        // next loop.
        if (anim.frameIndex >= anim.frameCounts[anim.count]) {
            anim.frameIndex = 0;
            anim.finished = true;
        }
    }

    /**
     * Frees the current screen's images before loading the next one, so both sets are never held
     * at once. unloadResources also runs System.gc().
     */
    private void switchScreen(int currentScreen, int nextScreen, boolean useLoading) {
        unloadResources(currentScreen);
        if (useLoading) {
            try {
                if (this.digitSheetImage == null) {
                    this.digitSheetImage = loadImage2("/shuzi.png");
                }
                if (this.hintImage == null) {
                    this.hintImage = loadImage2("/baifenbi.png");
                }
                if (this.loadBarImages == null) {
                    this.loadBarImages = new Image[2];
                }
                this.loadBarImages[0] = Image.createImage("/Load/load0.png");
                this.loadBarImages[1] = Image.createImage("/Load/load1.png");
                if (this.bulletImages == null) {
                    this.bulletImages = new Image[1];
                }
                this.bulletImages[0] = Image.createImage("/Load/loading1.png");
                if (this.hero2Frames == null) {
                    this.hero2Frames = new Image[1];
                }
                this.hero2Frames[0] = Image.createImage("/Load/loading2.png");
                if (this.hero3Frames == null) {
                    this.hero3Frames = new Image[1];
                }
                this.hero3Frames[0] = Image.createImage("/Load/loading3.png");
            } catch (Exception e) {
            }
            this.loadingAnimation1 = new SpriteAnimation();
            this.loadingAnimation1.loadWithHeader(new DataInputStream(getClass().getResourceAsStream("/Load/loading1.a")));
            this.centerPanel = new SpriteAnimation();
            this.centerPanel.loadWithHeader(new DataInputStream(getClass().getResourceAsStream("/Load/loading2.a")));
            this.ballSprite = new SpriteAnimation();
            this.ballSprite.loadWithHeader(new DataInputStream(getClass().getResourceAsStream("/Load/loading3.a")));
        }
        // These resets run even when useLoading is false. The three loading animations must
        // therefore already exist from an earlier switch that used loading.
        this.loadingAnimation1.count = 0;
        this.centerPanel.count = 0;
        this.ballSprite.count = 0;

        this.loadingTick1 = 0;
        this.loadingTick2 = 0;
        this.loadingTick3 = 0;

        // With loading, screenId becomes 23 before the target screen's resources load, and the
        // target id is kept in panelWidth. Without loading, screenId changes only after
        // loadResources returns, so the new screen is never current before its images are
        // requested.
        if (useLoading) {
            screenId = 23;
            loadResources(nextScreen);
            this.panelWidth = nextScreen;
        } else {
            loadResources(nextScreen);
            screenId = nextScreen;
        }
    }

    // 按换行符和最大宽度把文本拆成多行
    private static String[] wrapText(String text, int maxWidth, Font font, char delimiter) {
        Vector result = new Vector();
        int textLength = text.length();
        int start = 0;
        while (start < textLength) {
            char current = text.charAt(start);
            // A '\n' at the start of a segment adds an empty line, so n consecutive newlines give
            // n-1 empty lines between text lines.
            if (current == '\n') {
                result.addElement("");
                start++;
                continue;
            }
            boolean foundBreak = false;
            // Starts at 1, so each line takes at least one character even if that character alone
            // is wider than maxWidth. This keeps the loop moving forward.
            int length = 1;
            while (start + length < textLength) {
                current = text.charAt(start + length);
                if (current == '\n') {
                    result.addElement(text.substring(start, start + length));
                    // Skips past the newline itself, so it never appears in a line. A trailing
                    // newline adds no empty line at the end.
                    start += length + 1;
                    foundBreak = true;
                    break;
                }
                char[] chars = text.toCharArray();
                // Measures the candidate line including the next character. For example, with
                // maxWidth 20 and 6-pixel characters, "abcd" measures 12, 18 and then 24, so the
                // line ends as "abc".
                int textWidth = font.charsWidth(chars, start, length + 1);
                if (textWidth > maxWidth) {
                    result.addElement(text.substring(start, start + length));
                    start += length;
                    foundBreak = true;
                    break;
                }
                length++;
            }
            // No newline or width break was found before the end of the text, so the remainder
            // becomes the last line.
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
}
