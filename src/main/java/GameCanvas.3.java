import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that repaints the whole 176x208 frame on each paint; screenId chooses what is
 * drawn and many cases change screenId to move between screens.
 */
public final class GameCanvas extends FullCanvas implements Runnable {

    //字体
    private static Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Each unit reveals 11 px of the second sound image.
     */
    private static int clipWidth;
    //当前屏幕的标记
    private static int screenId = 0;
    private static Font buttonFont;
    private static Font baseFont;
    public static DirectGraphics directGraphics;
    private static String descLine1;

    private int pageMargin = 20;

    //各个菜单页面
    private PersistentCounter mainPage;
    private PersistentCounter buyDDItem;
    private PersistentCounter duiZhanItem;
    private PersistentCounter buyQJZItem;
    private PersistentCounter buyNLItem;
    private PersistentCounter aboutPage;

    //负责字符串的输出
    private String[] dialogLines;

    private int dialogCode = 0;
    private boolean hasSaveData;

    private boolean menuVisible = false;
    /**
     * Number of frames the panel counts through before the screen 5 to screen 65 switch.
     */
    private int panelY = 280;
    private int panelOffset = 0;
    private int arrowTick;

    private int selectedIndex;
    private int levelCount;

    private int cursorIndex;

    private boolean pendingAction = false;
    private boolean requestPending;

    private static Image congImage = null;
    private static Image cursorBgImage = null;

    private byte mode;
    private int counter;
    private String[] messages;
    private Image overlayImage;
    private Image backgroundImage;

    private Image[] cursorFrames;
    private Image[] bulletImages;
    private Image cursorImage;
    private Image digitFont;
    private Image percentImage;
    private Image cursorImage3;
    private Image bannerTextImage;
    private Image arrowImage;

    private int introPhase = 1;
    private Image[] effectImages;

    private int loadingTick1;
    private int loadingTick2;
    private int loadingTick3;

    private SpriteAnimation loadingAnimation1;
    private SpriteAnimation centerPanel;
    private SpriteAnimation ballSprite;

    private Image[] loadBarImages;
    private int dragStartX;
    private int dragStartY;
    private int dragOffsetX;
    /**
     * Used as the screen id to switch to when loading finishes.
     */
    private int panelWidth;


    private Image[] cgImages;
    private static int idleTicks = 0;
    private int mouseY;
    private int focusIndex;

    // animState 0=调用drawcgframe,1=左右黑框出现及移动动画
    private int animState;
    private int animTick;
    private int bannerHeight;
    private int selectX;
    private int hoverY;

    private int frameCounter;
    private Image[] menuImages;
    private Image backgroundImage2;
    private Image cursorImage2;
    private Image bannerImage;

    private Image menuBackground;
    private Image bannerBreakImage;
    private int hintTimer = 0;
    private Image[] duelImages;
    private Image[] explosionImages;
    private Image[] digitImages;


    private Image[] hero2Frames;
    private Image[] hero3Frames;

    private int introTimer;

    private boolean isDisabled;
    private int spawnIndex;


    private int bannerStep;
    private int gridMargin = 8;
    /**
     * Ten grid slots in rows of 3, 4 and 3 at y 39, 67 and 95.
     */
    private int[][] slotPositions = {{29, 39}, {69, 39}, {111, 39},
            {8, 67}, {49, 67}, {90, 67}, {131, 67},
            {29, 95}, {69, 95}, {111, 95}};


    public final void paint(Graphics graphics) {
        Graphics g = graphics;
        GameCanvas canvas = this;

        graphics.setColor(0);
        graphics.setFont(canvas.baseFont);
        g.fillRect(0, 0, 176, 208);
        // Taken again every frame so it wraps the Graphics of the current paint.
        directGraphics = DirectUtils.getDirectGraphics(g);
        // While the menu flag is set on screen 5, panelOffset climbs one per frame until it
        // reaches panelY, so the switch to screen 65 waits about 280 frames with the default
        // values. dialogLines and dialogCode are filled before screenId becomes 65, because case
        // 65 draws dialogLines straight away.
        if (canvas.menuVisible && screenId == 5) {
            if (canvas.panelOffset < canvas.panelY)
                ++canvas.panelOffset;
            else {
                canvas.menuVisible = false;
                dialogCode = 65;
                canvas.dialogLines = TextUtil.replaceText(descLine1, 166, canvas.textFont, '\n');
                screenId = 65;
            }
        }

        switch (screenId) {
            case 0:
                g.setClip(0, 0, 176, 208);
                g.setColor(16777215);
                g.fillRect(0, 0, 176, 208);

                switch (canvas.introPhase) {
                    case 1:
                        g.drawImage(canvas.effectImages[0], 88, 104, 3);
                        break;
                    case 2:
                        if (canvas.introTimer < 15) {
                            g.drawImage(canvas.effectImages[0], 88, 104, 3);
                        } else {
                            g.drawImage(canvas.effectImages[1], 88, 104, 3);
                        }

                }
                // introTimer is counted after drawing and compared with ==, so it must start below
                // 15 (phase 1) or 30 (phase 2) for the intro ever to leave screen 0. Phase 2 shows
                // effectImages[1] for its second 15 frames.
                ++canvas.introTimer;
                switch (canvas.introPhase) {
                    case 1:
                        if (canvas.introTimer == 15) {
                            screenId = 99;
                            // effectImages is released on exit, so screen 0 cannot be drawn again
                            // without reloading it.
                            canvas.effectImages = null;
                        }
                        break;
                    case 2:
                        if (canvas.introTimer == 30) {
                            screenId = 99;
                            canvas.effectImages = null;
                        }
                }
                break;

            case 1:
            case 26:
                try {
                    if (canvas.cursorFrames == null) {
                        canvas.cursorFrames = new Image[2];
                        canvas.cursorFrames[0] = Image.createImage("/sound0.png");
                        canvas.cursorFrames[1] = Image.createImage("/sound1.png");
                    }
                    if (canvas.cursorImage3==null) {
                        canvas.cursorImage3 = Image.createImage("/rolebreak.png");
                    }
                }catch (Exception rx) {
                    rx.printStackTrace();
                }
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
      g.drawImage(canvas.cursorImage3, 0, 0, 0);
                g.drawImage(canvas.cursorFrames[0], 88 - canvas.cursorFrames[0].getWidth() / 2, 104 - canvas.cursorFrames[0].getHeight() / 2, 0);
          // Only the leftmost 11 * clipWidth pixels of the second image show over the first. A
          // clipWidth of 0 hides it, and a clipWidth of 3 reveals 33 px.
          g.setClip(88 - canvas.cursorFrames[0].getWidth() / 2, 104 - canvas.cursorFrames[1].getHeight() / 2, 11 * clipWidth, 51);
                g.drawImage(canvas.cursorFrames[1], 88 - canvas.cursorFrames[0].getWidth() / 2, 104 - canvas.cursorFrames[1].getHeight() / 2, 0);
                drawSoftKeys(g, true, false);
                break;

            case 2:
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 176, 208);
                g.drawImage(canvas.backgroundImage2, 0, 0, 0);

                // arrowTick wraps after 100. Its value % 5 moves the two arrows 0 to 4 px apart
                // and back.
                ++canvas.arrowTick;

                if (canvas.arrowTick > 100) {
                    canvas.arrowTick = 0;
                }

                // idleTicks indexes menuImages and must stay inside that array.
                g.drawImage(canvas.menuImages[idleTicks], 88, 178, 17);
       drawImage2(g,canvas.cursorImage, 29 - canvas.arrowTick % 5, 183, 0);
    g.drawImage(canvas.cursorImage, 145 - canvas.cursorImage.getWidth() + canvas.arrowTick % 5, 183, 0);
                break;

            case 3:
                drawCreditsScroll(g);
                break;

            case 4:
                drawCreditsScrollAlt(g);
                break;

            case 5:
                paintBoard(g);
                break;

            case 21:
                g.setClip(0, 0, 176, 208);
                g.drawImage(canvas.cursorImage3, 0, 0, 0);

                g.drawImage(canvas.bannerBreakImage, 88, 2, 17);
                g.setClip(88 - canvas.bannerTextImage.getWidth() / 2, 7, 60, 18);
                g.drawImage(canvas.bannerTextImage, 88, 7, 17);
                g.setClip(0, 0, 176, 208);
                g.drawImage(canvas.digitImages[0], 88, canvas.bannerBreakImage.getHeight() + 8, 17);

                // selectedIndex indexes slotPositions and must be 0 to 9. The arrows are placed
                // relative to the slot's position minus 10 px.
                int slotX = canvas.slotPositions[canvas.selectedIndex][0] - 10;
                int slotY = canvas.slotPositions[canvas.selectedIndex][1] - 10;
                int arrowX = slotX;
                ++canvas.spawnIndex;
                if (canvas.spawnIndex > 100) {
                    canvas.spawnIndex = 0;
                }
                g.setClip(0, 0, 176, 208);
                // 选中格子四周的箭头
                int tick = canvas.spawnIndex;
                int manipulation = 0;
                int arrowY = slotY + 22;
                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                // In the DirectGraphics call, the variable named manipulation fills the anchor
                // slot (0, top-left) and the literal 90 is the manipulation,
                // DirectGraphics.ROTATE_90. The left arrow bobs 0 to 2 px with spawnIndex % 3.
                dg.drawImage(canvas.arrowImage, arrowX + 3 - tick % 3, arrowY, manipulation, 90);
                g.drawImage(canvas.arrowImage, arrowX + 21, slotY + 3 - canvas.spawnIndex % 3, 0);
                canvas.drawImageRotated270(g, canvas.arrowImage, arrowX + 43 + canvas.spawnIndex % 3, slotY + 22, 0);
                canvas.drawImageRotated180(g, canvas.arrowImage, arrowX + 21, slotY + 43 + canvas.spawnIndex % 3, 0);
                // digitImages[1] is drawn as a vertical strip of 14 px rows behind a 14 px tall
                // clip. It is shifted up by selectedIndex * 14, so only one row shows; index 3
                // shows the row that starts 42 px into the image.
                g.setClip(88 - canvas.digitImages[1].getWidth() / 2, 193 - canvas.backgroundImage.getHeight() - 3 + 5, 176, 14);
                g.drawImage(canvas.digitImages[1], 88, 193 - canvas.backgroundImage.getHeight() - 3 + 5 - canvas.selectedIndex * 14, 17);
                g.setClip(0, 0, 176, 208);
                drawSoftKeys(g, true, true);

                break;
            case 7:
                graphics.setColor(0);
                graphics.setClip(0, 0, 176, 208);
                graphics.fillRect(0, 0, 176, 208);
                g.drawImage(cursorBgImage, 88 - cursorBgImage.getWidth() / 2,
                        104 - cursorBgImage.getHeight() / 2, 20);
                graphics.setFont(canvas.buttonFont);
                graphics.setClip(146, 178, 30, 30);
                graphics.setColor(255, 255, 255);
                graphics.drawString("返回", 146, 183, 20);
                if (screenId != 7) {
                    canvas.unloadResources(7);
                    screenId = 2;
                }
                break;
            case 8:
                graphics.setColor(0);
                graphics.setClip(0, 0, 176, 208);
                graphics.fillRect(0, 0, 176, 208);
                g.drawImage(canvas.congImage, 88 - canvas.congImage.getWidth() / 2,
                        104 - canvas.congImage.getHeight() / 2, 20);
                graphics.setFont(canvas.buttonFont);
                graphics.setClip(146, 178, 30, 30);
                graphics.setColor(255, 255, 255);
                graphics.drawString("返回", 146, 183, 20);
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
                if (canvas.frameCounter == 0) {
                    g.setClip(32, 60, 110, 33);
                    // The lower option's clip spans y 120 to 153, but its image is drawn at y 87,
                    // so only image rows 33 to 65 are visible. The selected option uses image [1]
                    // and the cursor moves to y 70 or 125; any frameCounter other than 0 or 1
                    // draws neither option.
                    g.drawImage(canvas.explosionImages[1], 32, 60, 0);
                    g.setClip(32, 120, 110, 33);
                    g.drawImage(canvas.explosionImages[0], 32, 87, 0);
                    g.setClip(0, 0, 176, 208);
                    g.drawImage(canvas.cursorImage2, 140, 70, 0);
                } else if (canvas.frameCounter == 1) {
                    g.setClip(32, 60, 110, 33);
                    g.drawImage(canvas.explosionImages[0], 32, 60, 0);
                    g.setClip(32, 120, 110, 33);
                    g.drawImage(canvas.explosionImages[1], 32, 87, 0);
                    g.setClip(0, 0, 176, 208);
                    g.drawImage(canvas.cursorImage2, 140, 125, 0);
                }
                drawSoftKeys(g, true, true);
                break;
            case 22:
                drawSideScroll(g);
                break;
            case 23:
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(16777215);
                //loading图标
                loadingAnimation1.draw(g, bulletImages, 150, 163, loadingAnimation1.actionFrames[loadingAnimation1.count][loadingAnimation1.width << 1], true, false);
                advanceAnimation(loadingAnimation1);
                if (loadingAnimation1.count != 1) {
                    // The clip starts at 36 + loadingTick1, so the part of the bar left of the
                    // progress point is hidden and the bar shrinks from the left as loadingTick1
                    // grows. The clip width covers the end piece plus three middle pieces; only
                    // two middle pieces are drawn.
                    g.setClip(36 + loadingTick1, 153, 3 * loadBarImages[1].getWidth() + loadBarImages[0].getWidth(), 10);
                    drawImage2(g, loadBarImages[0], 36, 153, 0);
                    for (int i = 0; i < 2; ++i) {
                        g.drawImage(loadBarImages[1], 36 + loadBarImages[0].getWidth() + i * loadBarImages[1].getWidth(), 153, 0);
                    }
                }
                // Until centerPanel is loaded it plays row 2; after that it plays row 0.
                if (centerPanel.loaded == false) {
                    //画中心元素
                    centerPanel.count = 2;
                    centerPanel.draw(g, hero2Frames, 20, 163, centerPanel.actionFrames[centerPanel.count][centerPanel.width << 1], true, false);
                    advanceAnimation(centerPanel);
                }
                if (centerPanel.loaded) {
                    //进度条加载显示
                    if (loadingTick1 < 2 * loadBarImages[1].getWidth() + loadBarImages[0].getWidth()) {
                        loadingTick1 += gridMargin;
                    } else {
                        // loadingTick2 is only below 2 on the first frame after the bar fills.
                        // That single frame restarts loadingAnimation1 on row 1 from frame 0 with
                        // loaded cleared, and row 1 also hides the bar and the bubble.
                        loadingTick2++;
                        if (loadingTick2 < 2) {
                            //重新开始动画
                            loadingAnimation1.count = 1;
                            loadingAnimation1.height = 0;
                            loadingAnimation1.width = 0;
                            loadingAnimation1.loaded = false;
                        }
                        if (loadingAnimation1.loaded) {
                            // panelWidth holds the screen to show once loading ends. All three
                            // animation rows are reset to 0 so the next loading run starts clean.
                            screenId = panelWidth;
                            loadingAnimation1.count = 0;
                            centerPanel.count = 0;
                            ballSprite.count = 0;
                        }
                    }
                    //画中心元素
                    centerPanel.count = 0;
                    centerPanel.draw(g, hero2Frames, 20, 163, centerPanel.actionFrames[centerPanel.count][centerPanel.width << 1], true, false);
                    advanceAnimation(centerPanel);
                    //进度条上的泡泡
                    if (loadingAnimation1.count != 1) {
                        ballSprite.draw(g, hero3Frames, 36 + loadingTick1, 162, ballSprite.actionFrames[ballSprite.count][ballSprite.width << 1], true, false);
                        advanceAnimation(ballSprite);
                        // steps is the bar length divided by the 8 px step, and each frame adds
                        // 100 / steps percent. With a 20 px end piece and 30 px middle pieces the
                        // bar is 80 px, steps is 10, and the count runs 0, 10, … 90, then 100. The
                        // bar must be at least gridMargin long, or steps is 0 and the division
                        // throws. The final clamp makes the display end on exactly 100 even when
                        // 100 / steps truncates (steps 3: 0, 33, 66, 99, 100).
                        int steps = (2 * loadBarImages[1].getWidth() + loadBarImages[0].getWidth()) / gridMargin;
                        if (loadingTick3 < 100 - 100 / steps) {
                            loadingTick3 = loadingTick3 + 100 / steps;
                        } else {
                            loadingTick3 = 100;
                        }
                    }
                }
                g.setClip(0, 0, 176, 208);
                //字符
                drawDigits(g, "" + loadingTick3, digitFont, 78, 178);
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
            case 27:
                graphics.setColor(0);
                g.setClip(0, 0, 176, 208);
                graphics.setColor(16777215);
                // No fill here: the black fill at the top of paint is the background.
                graphics.drawString("是否返回主菜单？", 88, 104, 17);
                graphics.drawString("是", 5, 203, 36);
                graphics.drawString("否",171, 203, 40);
                break;
            case 28:
                if (canvas.pendingAction) {
                    graphics.setColor(1);
                    graphics.fillRect(0, 0, 176, 208);
                    graphics.setColor(16777215);
                    graphics.drawString("请先激活游戏", 88, 89, 17);
                    // The hint stays up for 11 frames; then pendingAction clears and the menu
                    // returns.
                    canvas.hintTimer++;
                    if (canvas.hintTimer > 10) {
                        canvas.hintTimer = 0;
                        canvas.pendingAction = false;
                    }
                } else {
                    g.setClip(0, 0, 176, 208);

                    g.drawImage(canvas.menuBackground, 0, 0, 0);
                    if (canvas.levelCount == 0) {
                        g.setClip(32, 60, 110, 33);
                        g.drawImage(canvas.duelImages[1], 32, 60, 0);
                        g.setClip(32, 120, 110, 33);
                        g.drawImage(canvas.duelImages[0], 32, 87, 0);
                        g.setClip(0, 0, 176, 208);
                        g.drawImage(canvas.cursorImage2, 140, 70, 0);
                    } else if (canvas.levelCount == 1) {
                        g.setClip(32, 60, 110, 33);
                        g.drawImage(canvas.duelImages[0], 32, 60, 0);
                        g.setClip(32, 120, 110, 33);
                        g.drawImage(canvas.duelImages[1], 32, 87, 0);
                        g.setClip(0, 0, 176, 208);
                        g.drawImage(canvas.cursorImage2, 140, 125, 0);
                    }

                    drawSoftKeys(g, true, true);
                }
                break;
            case 29:
                g.setClip(0, 0, 176, 208);
                // 平铺滚动的背景
                int col;
                int row;
                for (col = 0; col < 4; ++col) {
                    for (row = 0; row < 4; ++row) {
                        g.drawImage(canvas.cgImages[0], col * canvas.cgImages[0].getWidth() - canvas.mouseY,
                                row * canvas.cgImages[0].getHeight() - canvas.dragStartY, 0);
                    }
                }
                for (col = 0; col < 4; ++col) {
                    for (row = 0; row < 4; ++row) {
                        g.drawImage(canvas.cgImages[0], 360 + col * canvas.cgImages[0].getWidth() - canvas.mouseY,
                                row * canvas.cgImages[0].getHeight() - canvas.dragStartY, 0);
                    }
                }
                for (col = 0; col < 4; ++col) {
                    for (row = 0; row < 4; ++row) {
                        g.drawImage(canvas.cgImages[0], col * canvas.cgImages[0].getWidth() - canvas.dragStartX,
                                360 + row * canvas.cgImages[0].getHeight() - canvas.dragOffsetX, 0);
                    }
                }
                for (col = 0; col < 4; ++col) {
                    for (row = 0; row < 4; ++row) {
                        g.drawImage(canvas.cgImages[0], 360 + col * canvas.cgImages[0].getWidth() - canvas.dragStartX,
                                360 + row * canvas.cgImages[0].getHeight() - canvas.dragOffsetX, 0);
                    }
                }
                // All four offsets move 3 px per frame. mouseY and dragStartY wrap from above 360
                // to -354, and dragStartX and dragOffsetX wrap from above 720 to 6, so the tile
                // blocks, set 360 px apart, keep scrolling across the screen.
                canvas.mouseY += 3;
                canvas.dragStartX += 3;
                canvas.dragStartY += 3;
                canvas.dragOffsetX += 3;
                if (canvas.mouseY > 360) {
                    canvas.mouseY = -354;
                }
                if (canvas.dragStartX > 720) {
                    canvas.dragStartX = 6;
                }
                if (canvas.dragStartY > 360) {
                    canvas.dragStartY = -354;
                }
                if (canvas.dragOffsetX > 720) {
                    canvas.dragOffsetX = 6;
                }
                switch (canvas.animState) {
                    case 0:
                        drawCgFrame(g);
                        break;
                    case 1:
                        g.drawImage(canvas.cgImages[13], 0, canvas.cgImages[13].getHeight() - canvas.bannerHeight,
                                36);
                        g.setColor(15722404);
                        g.fillRect(0, 208 - canvas.bannerHeight, 176, 50);
                        // The image slides in from the left 10 px per frame until hoverY reaches
                        // 176 minus half its width.
                        if (canvas.hoverY < 176 - canvas.cgImages[14].getWidth() / 2) {
                            canvas.hoverY += 10;

                            g.drawImage(canvas.cgImages[14], -canvas.cgImages[14].getWidth() + canvas.hoverY,
                                    104 - canvas.cgImages[14].getHeight() / 2 + canvas.selectX, 0);
                        } else {
                            g.drawImage(canvas.cgImages[15], -canvas.cgImages[15].getWidth() + canvas.hoverY,
                                    104 - canvas.cgImages[15].getHeight() / 2 + canvas.selectX % 2 - canvas.focusIndex, 0);
                            // For 20 frames selectX counts up and selectX % 2 shakes the image by
                            // 1 px.
                            canvas.animTick++;
                            if (canvas.animTick < 20) {
                                canvas.selectX++;
                            } else if (canvas.focusIndex < 104 + canvas.cgImages[15].getHeight() / 2) {
                                canvas.focusIndex += 10;
                                canvas.bannerHeight += 2;
                                canvas.selectX = 0;
                            } else {
                                // selectX is reused here as the height of two black bars closing
                                // from the top and bottom: 0, 15, … 90, then forced to 104 so the
                                // two bars cover all 208 rows. Three frames after full closure
                                // (bannerStep above 2), the screen switches to 2.
                                g.setColor(0);
                                g.fillRect(0, 0, 176, canvas.selectX);
                                g.fillRect(0, 208 - canvas.selectX, 176, 208);
                                if (canvas.selectX < 89) {
                                    canvas.selectX += 15;
                                } else {
                                    canvas.selectX = 104;
                                    canvas.bannerStep++;
                                    if (canvas.bannerStep > 2) {
                                        switchScreen(29, 2);
                                    }
                                }
                            }
                        }
                }
                break;
            case 30:
            case 35:
                graphics.setColor(0);
                g.setClip(0, 0, 176, 208);
                graphics.fillRect(0, 0, 176, 208);
                graphics.setColor(16777215);
                graphics.drawString("游戏暂停", 88, 104, 17);
                graphics.drawString("返回",171, 203, 40);
                break;
            case 31:
                try {
                    if (canvas.cursorImage3 == null) {
                        canvas.cursorImage3 = Image.createImage("/rolebreak.png");
                    }
                    if (canvas.bannerImage == null) {
                        canvas.bannerImage = loadImage2("/gxtg.png");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                g.drawImage(canvas.cursorImage3, 0, 0, 0);
                g.drawImage(canvas.bannerImage, 88, 104 - canvas.bannerImage.getHeight() / 2, 17);
                drawSoftKeys(g, true, false);
                break;
            case 32:
                graphics.setColor(0);
                g.setClip(0, 0, 176, 208);
                graphics.fillRect(0, 0, 176, 208);
                graphics.setColor(16777215);
                graphics.drawString("是否退出？", 88, 104, 17);
                graphics.setColor(16711680);
                graphics.drawString("是", 5, 203, 36);
                graphics.setColor(16777215);
                graphics.drawString("否", 171, 203, 40);
                break;
            case 34:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 208);
                graphics.setColor(16777215);
                graphics.drawString("是否观看CG？", 88, 104, 17);
                graphics.drawString("是", 5, 203, 36);
                graphics.drawString("否", 171, 203, 40);
                break;
            case 65:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
                // dialogCode 65, 70 and any unlisted code fall back to mainPage.
                PersistentCounter dis = mainPage;
                switch (dialogCode) {
                    case 65:
                        dis = mainPage;
                        if (!hasSaveData) {
                            g.drawImage(backgroundImage2, 0,0, 0);
                        }
                        break;
                    case 71:
                        dis = duiZhanItem;
                        g.drawImage(menuBackground, 0, 0, 0);
                        break;
                    case 72:
                        dis = buyDDItem;
                        g.drawImage(cursorImage3, 0, 0, 0);
                        break;
                    case 73:
                        dis = buyQJZItem;
                        g.drawImage(cursorImage3, 0, 0, 0);
                        break;
                    case 74:
                        dis = aboutPage;
                        g.drawImage(cursorImage3, 0, 0, 0);
                        break;
                    case 75:
                        dis = buyNLItem;
                        g.drawImage(cursorImage3, 0, 0, 0);
                        break;
                    default:
                }
                if (dialogCode == 65 && hasSaveData) {
                    graphics.setColor(1);
                    g.fillRect(0, 0, 176, 208);
                    // Screen 70 starts at 0 and passes limit + 1, where other screens pass the
                    // page's current value and limit.
                    if (screenId == 70) {
           drawInfoDialog(g,0, 0 , 176, 208,dialogLines, 0,dis.limit + 1);
                    } else {
             drawInfoDialog(g,0, 0 , 176, 208,dialogLines, dis.value,dis.limit);
                    }
                } else {
                    if (screenId == 70) {
             // The dialog is inset by pageMargin at the top and bottom: with 20, it runs from y 20
             // with a height of 168.
             drawConfirmDialog(g,0, pageMargin, 176, 208 - (pageMargin << 1),dialogLines, 0,dis.limit + 1);
                    } else {
             drawConfirmDialog(g,0, pageMargin, 176, 208 - (pageMargin << 1),dialogLines, dis.value,dis.limit);
                    }
                }
                break;
            case 66:
                graphics.setColor(1);
                g.fillRect(0, 0, 176, 208);
                graphics.setColor(16777215);
                graphics.drawString("发送成功", 88, 89, 17);
                graphics.drawString("确定", 0, 208, 36);
                switch (canvas.cursorIndex) {
                    // -6 is the FullCanvas left soft key, the one the "确定" label sits over in the
                    // bottom-left corner.
                    case -6:
                        switch (dialogCode) {
                            case 65:
                                if (hasSaveData) {
                                    screenId = 5;
                                } else {
                                    switchScreen(2, 28, true);
                                    levelCount = 0;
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
                // cursorIndex is set to a value no case matches, so one key press is acted on once
                // and not again on the next frame.
                cursorIndex = 999;
                break;
            case 67:
                graphics.setColor(1);
                g.fillRect(0, 0, 176, 208);
                graphics.setColor(16777215);
                graphics.drawString("发送失败", 88, 79, 17);
                graphics.drawString("是否重试?", 88, 104, 17);
                graphics.drawString("是", 0, 208, 36);
                graphics.drawString("否", 176, 208, 40);
                switch (canvas.cursorIndex) {
                    // A retry returns to screen 70 when isDisabled is set. Otherwise it returns to
                    // the screen whose id equals dialogCode (65 or 71 to 75).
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
            case 99:
                graphics.setColor(1);
                g.fillRect(0, 0, 176, 208);
                graphics.setColor(16777215);
                graphics.drawString("是否开启声音?", 88, 89, 17);
                graphics.drawString("是", 0, 208, 36);
                graphics.drawString("否", 176, 208, 40);
        }

    }

}
