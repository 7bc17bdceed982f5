import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements java.lang.Runnable {
	// 开机页面
	private byte phase;
	private int cursorIndex2;
	// 记录滚动文字
	private java.lang.String [] creditLines;
	private javax.microedition.lcdui.Image backgroundImage2;
	// 记录合成的菜单背景取片
	private Image[] menuImages;
	private Image cursorImage;
	private javax.microedition.lcdui.Image buttonImage;
	private javax.microedition.lcdui.Image bannerImage;
	private javax.microedition.lcdui.Image[] cgImages;
	private Image overlayImage;
	private Image cursorImage3;
	private Image[] digitImages;
	private Image bannerBreakImage;
	private Image iconImage;
	private Image bannerTextImage;
	private Image[] buttonImages;
	private Image digitStrip;
	private int selectedIndex;
	private int groupIndex;
	// 地图背景图
	private Image mapBreakImage;
	private Image[] mapImages;
	private Image[] mapImages2;
	// 地图所有关卡图标
	private Image mapGuanImage;
	private int itemCount2;
	private int cursorIndex3;
	private static int gridWidth = 6;
	private static int cursorCol = 1;
	private static int cursorRow = 1;
	private static int lastKey2 = -1;
	private static int lastTouchX = -1;
	private static int animStep = 0;
	private static boolean animDone;
	/**
	 * Static initializers run in declaration order, so this reads gridWidth as 6.
	 */
	private static int currentValue = gridWidth;
	private static int currentCount = 1;
	private static int lastValue = -1;
	private static int lastAction = -1;
	private static int screenId = 0;
	private static Font baseFont;
	private PurchaseItem buyNLItem;
	private boolean pendingAction = false;
	private Animation loadingAnimation1;
	private Animation centerPanel;
	private Animation ballSprite;
	private int buttonWidth = 125;
	private int buttonHeight = 161;
	private int buttonX;
	private int buttonY;
	private int animState;
	private int combo;
	private int levelCount;
	private int hintTimer = 0;
	private String[] cursorText;
	private int frameCount;
	private int hitCount;
	private int enemyAccum;
	private int extraTime;
	private int baseHealth;
	private int actionTimer;
	private int bestScore;
	private int bestLevel;
	private int mapOffsetX;
	private int mapOffsetY;
	private int[][] gridCells;
	private int animTick2;
	private int gridOffsetY;
	private boolean inputEnabled;
	private boolean isMoving;
	private boolean isBonus;
	private boolean cellLocked;
	private int difficultyMod;
	private boolean hasKey;
	private int itemCount;
	private boolean boardPlaced;
	private boolean animating;
	private boolean gameRunning;
	private int bombAnimSlot;
	private int currentIndex;
	private boolean[] flagAnim;
	private boolean[] bombAnim;
	private int[] keyTimers;
	private int bonusCount;
	private int bombTick;
	private int comboCount;
	private int bombHoldTick;
	private int blinkCounter;
	private boolean fireKeyHeld;
	private boolean downKeyPressed;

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
			// The strip holds ten equal-width glyphs 0 to 9 side by side. Each character gets a
			// one-glyph clip, and the whole strip is shifted left so that glyph `offset` lands in
			// it. For example, with 8 px glyphs, '3' at i = 1 clips x+8..x+16 and draws the strip
			// at x-16, which puts glyph 3 at x+8. The string must hold only '0' to '9'.
			g.drawImage(img, x + (i - offset) * partWidth, y, 0);
		}
		g.setClip(0, 0, 176, 208);
	}
	// 开机故事
	private void drawCgFrame(javax.microedition.lcdui.Graphics graphics) {
        // 利用动画原理播放图片
        buttonX++;
        // 绘制多余组装片
        graphics.drawImage(cgImages[1], 88 - cgImages[1].getWidth() / 2, 135, 0);
        // buttonX counts the frames of a seven-step cycle. Each cycle ends by advancing buttonY to
        // the next picture, so pictures come from cgImages[buttonY + 6] and cgImages[buttonY + 7].
        // With buttonY 5 that is cg 11 and cg 12.
        if (buttonX < 2) {
            graphics.drawImage(cgImages[buttonY + 6], buttonWidth , buttonHeight, 0);
        } else if (buttonX < 3) {
            graphics.drawImage(cgImages[buttonY + 6], buttonWidth , buttonHeight, 0);
            graphics.drawImage(cgImages[4], buttonWidth , buttonHeight, 0);
        } else if (buttonX < 5) {
            if (buttonY < 6) {
                graphics.drawImage(cgImages[5], buttonWidth , buttonHeight, 0);
            } else {
                graphics.drawImage(cgImages[5], buttonWidth , buttonHeight, 0);
                try {
                    // After the sixth picture, cg13 to cg15 are loaded first. Then entries 1 to 12
                    // are dropped and animState moves on. The drop runs even if a load failed.
                    for (int index = 1 + 12; index < 15 + 1; index++) {
                        cgImages[index] = javax.microedition.lcdui.Image.createImage("/cg/cg" + index + ".png");
                    }
                } catch (java.lang.Exception exception) {
                    exception.printStackTrace();
                }
                for (int index = 1; index < 1 + 12; index++) {
                    cgImages[index] = null;
                }
                animState = 1;
            }
        } else if (buttonX < 6) {
            graphics.drawImage(cgImages[5], buttonWidth , buttonHeight, 0);
            graphics.drawImage(cgImages[2], 55, 115, 0);
        } else if (buttonX < 7) {
            graphics.drawImage(cgImages[buttonY + 7], buttonWidth , buttonHeight, 0);
            graphics.drawImage(cgImages[4], buttonWidth , buttonHeight, 0);
            graphics.drawImage(cgImages[3], 0, 60, 0);
        } else {
            buttonX = 0;
            graphics.drawImage(cgImages[buttonY + 7], buttonWidth , buttonHeight, 0);
            buttonY++;
        }
    }


	// 滚动显示文字
	private void drawCreditsScroll(Graphics graphics) {
		try {
			if (cursorImage3 == null) {
				cursorImage3 = Image.createImage("/rolebreak.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, 176, 208);
		// 绘制背景
		graphics.drawImage(cursorImage3, 0, 0, 0);

		graphics.setColor(0xffffff);
		// Text is clipped to the top 178 px.
		graphics.setClip(0, 0, 176, 178);
		for (int index = 0; index < creditLines.length; index++) {
			graphics.drawString(creditLines[index],  88, 10 + cursorIndex2 + index * baseFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
		}

		drawSoftKeys(graphics, false, true);

		if (fireKeyHeld) {
			cursorIndex2 += 10;
			// With fire held the block moves down 10 px per frame. Once it passes the clip bottom
			// it restarts fully above the top. With 20 lines of 13 px that is -260.
			if (cursorIndex2 > 178) {
				cursorIndex2 = -(creditLines.length * baseFont.getHeight());
			}
		} else if (downKeyPressed) {
			cursorIndex2 -= 10;
			// Moving up wraps the other way: once the whole block is above the top, it restarts at
			// the clip bottom.
			if (cursorIndex2 < -(creditLines.length * baseFont.getHeight())) {
				cursorIndex2 = 178;
			}
		}
	}

	// 滚动显示文字
	private void drawCreditsScrollAlt(Graphics graphics) {
		try {
			if (cursorImage3 == null) {
				cursorImage3 = Image.createImage("/rolebreak.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, 176, 208);

		graphics.setColor(0xffffff);

		graphics.drawImage(cursorImage3, 0, 0, 0);

		graphics.setClip(0, 0, 176, 178);
		for (int index = 0; index < creditLines.length; index++) {
			graphics.drawString(creditLines[index], 88, 10 + cursorIndex2 + index * baseFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
		}

		drawSoftKeys(graphics, false, true);

		if (fireKeyHeld) {
			cursorIndex2 += 10;
			if (cursorIndex2 > 178) {
				cursorIndex2 = -(creditLines.length * baseFont.getHeight());
			}
		} else if (downKeyPressed) {
			cursorIndex2 -= 10;
			if (cursorIndex2 < -(creditLines.length * baseFont.getHeight())) {
				cursorIndex2 = 178;
			}
		}
	}

	/**
	 * unusedArg is ignored. The target screen is always entered with mode 2 and track 1.
	 */
	private void enterScreen(int targetScreen, int unusedArg) {
		playTrack(1);
        switchScreen(targetScreen, 2, true);
    }
	
	// 绘制左侧图标与右侧滚动文字
	private void drawSideScroll(Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        // 绘制背景图
        graphics.drawImage(cursorImage3, 0, 0, 0);
        graphics.drawImage(bannerBreakImage, 88, 2, Graphics.TOP | Graphics.HCENTER);
        graphics.setClip(88 - bannerTextImage.getWidth() / 2, 7, 60, 18);
        // The clip is an 18 px band at y 7 and the image is drawn at -11, so the band shows rows
        // 18..35 of the title strip. The stage map uses -29 to show rows 36..53.
        graphics.drawImage(bannerTextImage, 88, -11, Graphics.TOP | Graphics.HCENTER);
        
        graphics.setClip(0, 0, 176, 208);
        graphics.drawImage(buttonImages[0], iconImage.getWidth() / 2, 104 - buttonImages[0].getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(iconImage, iconImage.getWidth() / 2, 104 + buttonImages[0].getHeight() / 2, Graphics.TOP | Graphics.HCENTER);

        // 绘制选框
        graphics.setClip(buttonImages[0].getWidth() / 2 - digitImages[0].getWidth() / 2,104 + buttonImages[0].getHeight() / 2 + 5, iconImage.getWidth(), 14);
        // A 14 px window over a strip of 14 px rows. Shifting up by selectedIndex * 14 shows row
        // selectedIndex, so index 2 draws the strip 28 px above the window.
        graphics.drawImage(digitImages[0],iconImage.getWidth() / 2 - digitImages[0].getWidth() / 2,
        				   104 + buttonImages[0].getHeight() / 2 + 5 - selectedIndex * 14, 0);
        graphics.setClip(0, 0, 176, 208);

        graphics.setColor(0xffffff);
        graphics.setClip(59, 37, 120, 125);
        
        for (int index = 0; index < cursorText.length; index += 1) {
            // With frameCount 0 the first line starts at 162, the bottom edge of the 37..162 clip,
            // and then rises 3 px per frame.
            graphics.drawString(cursorText[index], 176 - iconImage.getWidth() + 2, 37 + index * baseFont.getHeight() + 125 + frameCount, 0);
        }
        frameCount-=3;
        // This resets only after the last line has passed above the clip top at 37. With 10 lines
        // of 13 px, that happens once frameCount drops below -255.
        if(frameCount < -(cursorText.length * baseFont.getHeight() + 125)){
        	frameCount = 0;
        }
        drawSoftKeys(graphics, true, true);
    }

    private void drawStageMap(Graphics g) {
        animTick2++;
        // animTick2 cycles from 0 to 100 and only drives the blink phase.
        if (animTick2 > 100) {
            animTick2 = 0;
        }
        int xOffset = mapBreakImage.getWidth() - 176;
        int yOffset = mapBreakImage.getHeight() - 208;
        if (bestScore < 8) {
            mapOffsetX = 0;
            mapOffsetY = -yOffset;
        } else if (bestScore < 16) {
            // Precedence makes this (-xOffset / 3) << 1, two thirds of the full pan. A 300 px
            // overhang gives -200. Offsets are never positive, so the map edge never leaves the
            // screen.
            mapOffsetX = -xOffset / 3 << 1;
            mapOffsetY = -yOffset;
        } else if (bestScore < 21) {
            mapOffsetX = -xOffset;
            mapOffsetY = -yOffset;
        } else if (bestScore < 26) {
            mapOffsetX = -xOffset;
            mapOffsetY = -yOffset / 2;
        } else if (bestScore < 28) {
            mapOffsetX = -xOffset / 2;
            mapOffsetY = -yOffset / 3 << 1;
        } else if (bestScore < 35) {
            // Two fifths of the horizontal pan. A 300 px overhang gives -120.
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
            // mapImages[i / 4], so mapImages needs 11 entries. gridCells[i] holds that stage's x
            // and y.
            if (i != 0 && i != 4 && i != 8 && i != 12 && i != 16 && i != 20 && i != 24 && i != 28 && i != 32 && i != 36 && i != 40) {
                // Unlocked ordinary stages are drawn steadily. The current one is left to the
                // blinking branch below.
                if (i < bestLevel - 1 && i != bestScore) {
                    g.setClip(0, 0, 176, 208);
                    g.drawImage(mapGuanImage, gridCells[i][0] + mapOffsetX, gridCells[i][1] + mapOffsetY, 0);
                }
                if (bestScore == i) {
                    // animTick2 % 4 < 2 shows the icon for two frames and hides it for two.
                    if (animTick2 % 4 < 2) {
                        g.drawImage(mapGuanImage, gridCells[i][0] + mapOffsetX, gridCells[i][1] + mapOffsetY, 0);
                    }
                    if (bestScore == 22 || bestScore == 23) {
                        // For stages 22 and 23 the marker is right-aligned under the icon instead
                        // of left-aligned.
                        drawImage2(g, mapImages2[0], gridCells[i][0] + mapOffsetX + mapGuanImage.getWidth() - mapImages2[0].getWidth(), gridCells[i][1]
                                + mapOffsetY + mapGuanImage.getHeight(), 0);
                        g.drawImage(mapImages2[1], gridCells[i][0] + mapOffsetX + 3 + mapGuanImage.getWidth() - mapImages2[0].getWidth(), gridCells[i][1]
                                + mapOffsetY + mapGuanImage.getHeight() + 11, 0);
                        // Numbers 1 to 9 are one glyph wide and sit at +20. Two-digit numbers
                        // start 3 px further left, at +17.
                        if (bestScore < 9) {
                            drawDigits(g, "" + (bestScore + 1), digitStrip, gridCells[i][0] + mapOffsetX + 20 + mapGuanImage.getWidth() - mapImages2[0]
                                    .getWidth(), gridCells[i][1] + mapOffsetY + mapGuanImage.getHeight() + 14);
                        } else {
                            drawDigits(g, "" + (bestScore + 1), digitStrip, gridCells[i][0] + mapOffsetX + 17 + mapGuanImage.getWidth() - mapImages2[0]
                                    .getWidth(), gridCells[i][1] + mapOffsetY + mapGuanImage.getHeight() + 14);
                        }
                    } else {
                        g.drawImage(mapImages2[0], gridCells[i][0] + mapOffsetX, gridCells[i][1] + mapOffsetY + mapGuanImage.getHeight(), 0);
                        g.drawImage(mapImages2[1], gridCells[i][0] + mapOffsetX + 3, gridCells[i][1] + mapOffsetY + mapGuanImage.getHeight() + 11, 0);
                        if (bestScore < 9) {
                            drawDigits(g, "" + (bestScore + 1), digitStrip, gridCells[i][0] + mapOffsetX + 20, gridCells[i][1] + mapOffsetY
                                    + mapGuanImage.getHeight() + 14);
                        } else {
                            drawDigits(g, "" + (bestScore + 1), digitStrip, gridCells[i][0] + mapOffsetX + 17, gridCells[i][1] + mapOffsetY
                                    + mapGuanImage.getHeight() + 14);
                        }
                    }
                    g.setClip(0, 0, 176, 208);
                }

            } else if (bestScore == i) {
                if (animTick2 % 4 < 2) {
                    g.drawImage(mapImages[i / 4], gridCells[i][0] + mapOffsetX, gridCells[i][1] + mapOffsetY, 0);
                }
                // Stages 0, 4 and 8 always show a one-digit number, so the digits use +20. The
                // other branches show two digits and use +17.
                if (bestScore == 0 || bestScore == 4 || bestScore == 8) {
                    g.drawImage(mapImages2[0], gridCells[i][0] + mapOffsetX + (mapImages[i / 4].getWidth() / 3 << 1), gridCells[i][1] + mapOffsetY
                            + (mapImages[i / 4].getHeight() / 5 << 2), 0);
                    g.drawImage(mapImages2[1], gridCells[i][0] + mapOffsetX + (mapImages[i / 4].getWidth() / 3 << 1) + 3, gridCells[i][1] + mapOffsetY
                            + (mapImages[i / 4].getHeight() / 5 << 2) + 11, 0);
                    drawDigits(g, "" + (bestScore + 1), digitStrip, gridCells[i][0] + (mapImages[i / 4].getWidth() / 3 << 1) + mapOffsetX + 20,
                            gridCells[i][1] + mapOffsetY + (mapImages[i / 4].getHeight() / 5 << 2) + 14);
                } else if (bestScore == 12 || bestScore == 24 || bestScore == 36 || bestScore == 40) {
                    g.drawImage(mapImages2[0], gridCells[i][0] + mapOffsetX + mapImages[i / 4].getWidth() / 3, gridCells[i][1] + mapOffsetY
                            + mapImages[i / 4].getHeight(), 0);
                    g.drawImage(mapImages2[1], gridCells[i][0] + mapOffsetX + mapImages[i / 4].getWidth() / 3 + 3, gridCells[i][1] + mapOffsetY
                            + mapImages[i / 4].getHeight() + 11, 0);
                    drawDigits(g, "" + (bestScore + 1), digitStrip, gridCells[i][0] + mapImages[i / 4].getWidth() / 3 + mapOffsetX + 17, gridCells[i][1]
                            + mapOffsetY + mapImages[i / 4].getHeight() + 14);
                } else {
                    g.drawImage(mapImages2[0], gridCells[i][0] + mapOffsetX + mapImages[i / 4].getWidth() / 2, gridCells[i][1] + mapOffsetY
                            + mapImages[i / 4].getHeight(), 0);
                    g.drawImage(mapImages2[1], gridCells[i][0] + mapOffsetX + mapImages[i / 4].getWidth() / 2 + 3, gridCells[i][1] + mapOffsetY
                            + mapImages[i / 4].getHeight() + 11, 0);
                    drawDigits(g, "" + (bestScore + 1), digitStrip, gridCells[i][0] + mapImages[i / 4].getWidth() / 2 + mapOffsetX + 17, gridCells[i][1]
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
        if (pendingAction) {
            // Colour 1 is 0x000001, effectively black.
            graphics.setColor(1);
            graphics.fillRect(0, 0, 176, 208);
            graphics.setColor(0xffffff);
            graphics.drawString("已经购买,谢谢!", 88, 89, Graphics.TOP | Graphics.HCENTER);
            // The confirmation stays up for 11 frames, then the menu returns.
            hintTimer++;
            if (hintTimer > 10) {
                hintTimer = 0;
                pendingAction = false;
            }
            return;
        }
        combo++;
        // combo % 5 makes the two cursor arrows sway 0 to 4 px in opposite directions.
        if(combo > 100){
        	combo = 0;
        }
        try {
            if (cursorImage3 == null) {
                cursorImage3 = Image.createImage("/rolebreak.png");
            }
            // Menu pictures load here only for screen 25. Other screens need menuImages already
            // loaded.
            if (menuImages == null && screenId == 25) {
                loadMenuImages();
            }
            if (cursorImage == null) {
                cursorImage = loadImage2("/cdjt.png");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        graphics.drawImage(cursorImage3, 0, 0, 0);
        int buttonY = 0;
        int buttonCount;
        // Screen 25 shows four rows. Otherwise levelCount 0 shows only the first row, and anything
        // else shows three.
        if (screenId == 25) {
            buttonCount = 4;
        } else if (levelCount == 0) {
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
            // Row pitch is the second picture's height plus 10. A 20 px picture puts row 2 at 17 +
            // 2 * 30 = 77.
            drawImage2(graphics, cursorImage, 29 - combo % 5, 17 + gridOffsetY * (menuImages[1].getHeight() + 10), 0);
            graphics.drawImage(cursorImage, 145 - cursorImage.getWidth() + combo % 5, 17 + gridOffsetY * (menuImages[1].getHeight() + 10), 0);
            drawSoftKeys(graphics, true, false);
        } else {
            if (buttonCount == 1) {
                drawImage2(graphics, cursorImage, 5 - combo % 5, 17, 0);
                graphics.drawImage(cursorImage, 176 - cursorImage.getWidth() - 5 + combo % 5, 17 + gridOffsetY, 0);
            } else {
            	drawImage2(graphics, cursorImage, 5 - combo % 5, 17 + gridOffsetY * (menuImages[1].getHeight() + 10), 0);
                graphics.drawImage(cursorImage, 176 - cursorImage.getWidth() - 5 + combo % 5, 17 + gridOffsetY * (menuImages[1].getHeight() + 10), 0);
            }
            drawSoftKeys(graphics, true, true);
        }
    }

	// 重置游戏数据
    private void resetGame() {
        // The static fields are reset here as well, because they outlive any single game.
        playTrack(2);
        inputEnabled = false;
        actionTimer = 0;
        hasKey = false;
        itemCount = 0;
        gameRunning = false;
        animating = false;
        loadingAnimation1.frame = 0;
        centerPanel.frame = 0;
        ballSprite.frame = 0;
        currentValue = gridWidth;
        currentCount = 1;
        lastValue = -1;
        lastAction = -1;
        cursorCol = 1;
        cursorRow = 1;
        lastKey2 = -1;
        lastTouchX = -1;
        itemCount2 = 0;
        cursorIndex3 = 0;
        cellLocked = false;
        isMoving = false;
        isBonus = false;
        animDone = false;
        animStep = 0;
        boardPlaced = false;
        hitCount = 0;
        enemyAccum = 0;
        bonusCount = 0;
        bombTick = 0;
        comboCount = 0;
        bombHoldTick = 0;
        // The loop runs over keyTimers.length, so flagAnim and bombAnim must be at least as long.
        for(int i = 0; i < keyTimers.length; i ++){
        	flagAnim[i] = false;
        	bombAnim[i] = false;
        }
        baseHealth = 12;
        if (buyNLItem.isComplete()) {
            // A completed purchase doubles extraTime from 12 to 24.
            extraTime = 24;
        } else {
            extraTime = 12;
        }
        // This falls from 8 for stages 0 to 9 down to 4 at stage 40.
        difficultyMod = 8 - bestScore / 10;
        // This matches the map grouping of four stages per picture. It must be set before being
        // used as an index below, and it reaches 10 at stage 40.
        groupIndex = bestScore / 4;
        blinkCounter = bestScore / 12;
        bombAnimSlot = keyTimers[selectedIndex];
        currentIndex = keyTimers[groupIndex];

    }

}
