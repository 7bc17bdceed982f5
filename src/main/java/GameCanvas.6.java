import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {
   private Image infoImage = null;
   private int itemCount2;
   private int bombCount = 3;
   private static Image[] cachedImages;
   private static int frameLimit = 60;
   private int leftBlink;
   private Random random = new Random();
   private SpriteAnimation boboAnimation;
   private boolean bombRevealed;
   private int hintDelay;
   private int dropSpeed;
   private SpriteAnimation goAnimation;
   private Board board;
   private PersistentCounter mainPage;
   private boolean faceShowing;
   
   private boolean[] flagAnim;
   private boolean finished;
   private boolean[] bombAnim;
   private byte phase;
   private int fireCooldown;
   private static int textColor = 16777215;
   private int actionTimer;
   private static int offsetX = 0;
   private int introTick;
   private boolean inputEnabled;
   private Image digitFont;
   private Image labelFont;
   private boolean animStarted;
   private int stateValue;
   private Image[] spriteImages;
   private Image overlayImage;
   private Image buttonImage;
   private Image[] explosionFrames;
   private Image[] resultFrames;
   private Image panelImage;
   private Image[] buttonImages;
   private int selectedIndex;
   private int groupIndex;
   private Image[] energyImages;
   private Image[] counterFrames;
   private int cursorIndex3;
   private static int gridWidth = 6;
   private static int gridHeight = 5;
   private static int cellWidth = 25;
   private static int cellHeight = 25;
   private static int cellGap = 20;
   private static int offsetY = 0;
   /**
    * Cursor, hint and animation positions are static, so they outlive any one canvas instance.
    */
   private static int cursorCol = 1;
   private static int cursorRow = 1;
   private static int lastTouchX = -1;
   private static int lastKey2 = -1;
   private static int pendingCol1 = -1;
   private static int pendingCol2 = -1;
   private static int pendingRow1 = -1;
   private static int pendingRow2 = -1;
   private static int hintX1 = -1;
   private static int hintY1 = -1;
   private static int hintX2 = -1;
   private static int hintY2 = -1;
   private static int animCol1 = -1;
   private static int animRow1 = -1;
   private static int animCol2 = -1;
   private static int animRow2 = -1;
   private static int animY1;
   private static int animY2;
   private static int animStep = 0;
   private static boolean animDone;
   private static int currentCount = 1;
   private static int lastCol = -1;
   private static int lastAction = -1;
   private static int tickCounter;
   private static int screenId = 0;
   private int levelCount;
   private int hitCount;
   private int enemyAccum;
   private int extraTime;
   private int baseHealth;
   private int lives;
   private long startTime;
   private long lastTime;
   private boolean dragging;
   private int jumpHeight;
   private boolean boardPlaced;
   private boolean animating;
    
   private Image gameImage;
    /**
     * Draws one frame and also advances the game. Timers, effect animations, scoring and the board
     * are all updated here, so each extra call per frame speeds everything up.
     */
    private void paintBoard(Graphics graphics) {
      graphics.drawImage(this.buttonImage, 0, 0, 0);
      // g and g2 are only aliases of graphics and this, so reassigning them before each section
      // changes nothing.
      Graphics g = graphics;
      GameCanvas g2 = this;
      g.setClip(0, 0, 176, 208);

      // The board is read 1-based with col + 1 and row + 1, while screen columns here start at 0.
      // Cursor, last and current positions are 1-based elsewhere; hint and anim positions are
      // 0-based.
      for(int col = 0; col < this.gridWidth; ++col) {
         for(int row = 0; row < this.gridHeight; ++row) {
            int cell = g2.board.getCell(col + 1, row + 1);
            // Negative values mark cleared cells, since clearCell writes -1. The upper bound
            // cellGap (20) keeps the value a valid index into cachedImages.
            if (cell >= 0 && cell < this.cellGap) {
               graphics.setColor(textColor);
               graphics.drawImage(this.cachedImages[cell], col * cellHeight + offsetX, row * cellWidth + offsetY, 0);
            }
         }
      }
      
      //顶部图片位置
      g = graphics;
      g2 = this;
      // Picks the banner's vertical lift per index. Most indices sit 10 px above the screen edge,
      // while 0, 5 and 6 use their own lift.
      switch(selectedIndex){
      case 0:g2.hintDelay = -15;break;
      case 5:g2.hintDelay = -20;break;
      case 6:g2.hintDelay = -5;break;
      default:g2.hintDelay = -10;break;
      }
      
      switch(g2.groupIndex){
      case 0:g2.dropSpeed = -15;break;
      case 5:g2.dropSpeed = -20;break;
      case 6:g2.dropSpeed = -5;break;
      case 10:g2.dropSpeed = -20;break;
      default:g2.dropSpeed = -10;break;
      }
      g.setClip(0, 0, 176, 208);
      drawImage2(g, g2.buttonImages[0], 15, g2.hintDelay, 0);
      if (g2.levelCount > 0) {
         g.drawImage(g2.buttonImages[1], 115, g2.dropSpeed, 0);
      }
      
    //生命值
      g = graphics;
      g2 = this;
      if (levelCount > 0) {
          g.setClip(0, 0, 176, 208);
          g.drawImage(g2.energyImages[0], 0, 0, 0);
          // The clip shows the bar only from y = 68 - hitCount down to 68, so the bar grows
          // upward. For example, hitCount 30 shows rows 38 to 67.
          g.setClip(2, 68 - g2.hitCount, 8, g2.hitCount);
          g.drawImage(g2.energyImages[1], 0, 0, 0);
          g.setClip(0, 0, 176, 208);
          // Anchor 24 is TOP | RIGHT, so this frame's right edge sits on the screen's right edge
          // at x 176.
          g.drawImage(g2.energyImages[0], 176, 0, 24);
          g.setClip(166, 68 - g2.enemyAccum, 8, g2.enemyAccum);
          g.drawImage(g2.energyImages[1], 164, 0, 0);
          // At 64 or more the bar blinks. It is redrawn only on even values of leftBlink, which
          // changes every frame and wraps after 100.
          if (g2.hitCount >= 64) {
              ++g2.leftBlink;
              if (g2.leftBlink > 100) {
                  g2.leftBlink = 0;
              }

              g.setClip(0, 0, 12, 81);
              if (g2.leftBlink % 2 == 0) {
                  g.drawImage(g2.energyImages[1], 0, 0, 0);
              }
          }

          if (g2.enemyAccum >= 64) {
              ++g2.lives;
              if (g2.lives > 100) {
                  g2.lives = 0;
              }

              g.setClip(164, 0, 12, 81);
              if (g2.lives % 2 == 0) {
                  g.drawImage(g2.energyImages[1], 164, 0, 0);
              }
          }
      }
  
      //闪烁
      g = graphics;
      g2 = this;
      
      if (g2.levelCount > 0) {
         // The face starts when randomInt(20) returns 0. Once showing, it runs about 30 frames
         // before hiding again.
         int r = g2.randomInt(20);
         if (r == 0 && !g2.faceShowing) {
            g2.faceShowing = true;
         }

         if (g2.faceShowing) {
             ++g2.bombs;
             if (g2.bombs > 30) {
                g2.faceShowing = false;
                g2.bombs = 0;
             }

            g.setClip(0, 0, 176, 208);
            // arrowImage2 is a strip of three frames side by side. The clip shows one third, and
            // the image is shifted left by bombs % 3 thirds. With a 60 px strip each frame is 20
            // wide, the clip starts at 78, and frame 2 is drawn at 38.
            g.setClip(88 - g2.arrowImage2.getWidth() / 3 / 2, 5, g2.arrowImage2.getWidth() / 3, g2.arrowImage2.getHeight());
            g.drawImage(g2.arrowImage2, 88 - g2.arrowImage2.getWidth() / 3 / 2 - g2.bombs % 3 * g2.arrowImage2.getWidth() / 3, 5, 0);
         }
      }

    //记分牌
      g = graphics;
      g2 = this;
      g.setClip(0, 0, 176, 208);
      if (g2.levelCount > 0) {
         // With levelCount above 0, two scoreboards sit either side of x 88; otherwise a single
         // one is centered there.
         g.drawImage(g2.djkImage, 88 - g2.djkImage.getWidth(), 55 - g2.djkImage.getHeight(), 0);
         g.drawImage(g2.djkImage, 88, 55 - g2.djkImage.getHeight(), 0);
         g.drawImage(g2.counterFrames[0], 88 - g2.djkImage.getWidth() + 2, 55 - g2.counterFrames[0].getHeight() - 1, 0);
         g.drawImage(g2.counterFrames[1], 90, 55 - g2.counterFrames[1].getHeight() - 1, 0);
      } else {
         g.drawImage(g2.djkImage, 88 - g2.djkImage.getWidth() / 2, 55 - g2.djkImage.getHeight(), 0);
         g.drawImage(g2.counterFrames[0], 88 - g2.djkImage.getWidth() / 2 + 2, 55 - g2.counterFrames[0].getHeight() - 1, 0);
      }

    //道具数量、时间
      g = graphics;
      g2 = this;
      if (g2.levelCount > 0) {
         // The 7x7 clip exposes only part of countIcon. Drawn at 20 and clipped at 48, it shows
         // pixels 28 to 34 of the image.
         g.setClip(48, 38, 7, 7);
         g.drawImage(g2.countIcon, 20, 38, 0);
         // A two-digit count starts 4 px further left so it stays centered: 9 prints at 65, 10 at
         // 61.
         if (g2.bombCount < 10) {
            drawDigits(g, "" + g2.bombCount, g2.digitFont, 65, 41);
         } else {
            drawDigits(g, "" + g2.bombCount, g2.digitFont, 61, 41);
         }

         g.setClip(97, 38, 7, 7);
         g.drawImage(g2.countIcon, 55, 38, 0);
         if (g2.bonusTimeB < 10) {
            drawDigits(g, "" + g2.bonusTimeB, g2.digitFont, 110, 41);
         } else {
            drawDigits(g, "" + g2.bonusTimeB, g2.digitFont, 106, 41);
         }
      } else {
         g.setClip(75, 38, 7, 7);
         g.drawImage(g2.countIcon, 47, 38, 0);
         if (g2.bombCount < 10) {
            drawDigits(g, "" + g2.bombCount, g2.digitFont, 88, 41);
         } else {
            drawDigits(g, "" + g2.bombCount, g2.digitFont, 84, 41);
         }
      }

    //虫人牌
      g = graphics;
      g2 = this;
      g.setClip(0, 0, 176, 208);
      g.drawImage(g2.barImage, 0, 208, 36);
      if (g2.mainPage.isComplete() && !g2.busy2) {
         // Loaded on the first frame that needs it and then kept. While loading fails, the attempt
         // repeats each frame.
         if (g2.infoImage == null) {
            try {
               g2.infoImage = Image.createImage("/sd.png");
            } catch (Exception e) {
            }
         }

         g.drawImage(g2.infoImage, 135, 185, 20);
      }

    //虫球数量
      g = graphics;
      g2 = this;
      g.setColor(-1);
      drawDigits(g, "" + g2.itemCount2, g2.labelFont, 20, 2);
      if (g2.levelCount > 0) {
         if (g2.cursorIndex3 < 10) {
            drawDigits(g, "" + g2.cursorIndex3, g2.labelFont, 148, 2);
         } else if (g2.cursorIndex3 < 100) {
            drawDigits(g, "" + g2.cursorIndex3, g2.labelFont, 140, 2);
         } else {
            drawDigits(g, "" + g2.cursorIndex3, g2.labelFont, 132, 2);
         }
      }

      // Counts painted frames while no result is showing. This runs before the intro's early
      // return, so the intro time is included.
      if (!this.gameRunning && !this.animating) {
         ++this.actionTimer;
      }

    //九宫格框
      g = graphics;
      g2 = this;
      g.setClip(0, 0, 176, 208);
      // Positions here are 1-based. A value of -1 gives (-1 - 1) * 25 + 1 = -49, which with
      // offsetX 0 puts the frame off screen.
      g2.paintFrame(g, (lastTouchX - 1) * cellHeight + 1 + offsetX, (lastKey2 - 1) * cellWidth + offsetY + 1, true);
      g2.paintFrame(g, (cursorCol - 1) * cellHeight + 1 + offsetX - 3, (cursorRow - 1) * cellWidth + offsetY - 1, false);
      if (levelCount > 0) {
         g = graphics;
         g2 = this;
         g.setClip(0,0,176, 208);
         g2.paintOverlay(g, (lastCol - 1) * cellHeight + 1 + offsetX, (lastAction - 1) * cellWidth + offsetY + 1, true);
         g2.paintOverlay(g, (currentValue - 1) * cellHeight + 1 + offsetX - 3, (currentCount - 1) * cellWidth + offsetY - 1, false);
      }

    //闪烁牌子
      if (!this.inputEnabled) {
         graphics.setClip(0, 0, 176, 208);
         // Frame rows hold pairs of values, hence width << 1. width advances every second frame,
         // so the intro ends after about 42 frames and its images are released.
         this.goAnimation.draw(graphics, this.enemyImages, 88, 104, this.goAnimation.actionFrames[this.goAnimation.count][this.goAnimation.width << 1], false, false);
         if (++this.introTick % 2 == 0) {
            ++this.goAnimation.width;
         }

         if (this.goAnimation.width > 20) {
            this.goAnimation.width = 0;
            this.introTick = 0;
            this.inputEnabled = true;
            this.enemyImages = null;
         }

         return;
      }

      // The game updates only while no bomb drop in slot 0 is playing and levelCount is above 0.
      if (!this.bombAnim[0] && levelCount > 0) {
         this.updateGame(graphics);
      }
      //虫球冲击
      g = graphics;
      g2 = this;
      g.setClip(0, 0, 176, 208);
      if (g2.bombAnim[g2.bombAnimSlot]) {
         switch(g2.bombAnimSlot) {
         case 0:
             // The bomb falls 20 px per frame, and anchor 36 is BOTTOM | LEFT, so ammoCount is its
             // lower edge. Once it passes the target row, the explosion shows for 71 frames before
             // the slot ends.
             g2.ammoCount += 20;
             if (g2.ammoCount > (cursorRow - 1) * cellHeight + offsetY) {
                 g.drawImage(g2.explosionFrames[1], (currentValue - 1) * cellWidth + offsetX - 2, (currentCount - 1) * cellHeight + offsetY - 2, 0);
                 ++g2.bombTick;
                 if (g2.bombTick > 70) {
                     g2.bombTick = 0;
                     g2.bombAnim[g2.bombAnimSlot] = false;
                     g2.ammoCount = 0;
                 }
             }

             // Centers the wider image over the cell: a 35 px image over a 25 px cell moves 5 px
             // left.
             g.drawImage(g2.explosionFrames[0], (currentValue - 1) * cellWidth + offsetX - (g2.explosionFrames[0].getWidth() - cellWidth) / 2, g2.ammoCount, 36);
             break;
         case 1:
             ++g2.bombHoldTick;
             // Slot 1 draws nothing here and simply expires after 151 frames.
             if (g2.bombHoldTick > 150) {
                 g2.bombHoldTick = 0;
                 g2.bombAnim[g2.bombAnimSlot] = false;
             }
         }
      }
      

      //冲击波
      g = graphics;
      g2 = this;
      if (g2.flagAnim[g2.currentIndex]) {
         switch(g2.currentIndex) {
         case 0:
             // The same drop as the bomb above, with the explosion held for 51 frames.
             g2.fireCooldown += 20;
             if (g2.fireCooldown > (cursorRow - 1) * cellHeight + offsetY) {
                 g.drawImage(g2.explosionFrames[1], (cursorCol - 1) * cellWidth + offsetX - 2, (cursorRow - 1) * cellHeight + offsetY - 2, 0);
                 ++g2.bonusCount;
                 if (g2.bonusCount > 50) {
                     g2.bonusCount = 0;
                     g2.flagAnim[g2.currentIndex] = false;
                     g2.fireCooldown = 0;
                 }
             }

             g.drawImage(g2.explosionFrames[0], (cursorCol - 1) * cellWidth + offsetX - (g2.explosionFrames[0].getWidth() - cellWidth) / 2, g2.fireCooldown, 36);
             break;
         case 1:
             ++g2.comboCount;
             if (g2.comboCount > 150) {
                 g2.comboCount = 0;
                 g2.flagAnim[g2.currentIndex] = false;
             }
         }
      }

      //成功或失败
      g = graphics;
      g2 = this;
      if (this.gameRunning || this.animating) {
         g.setClip(0, 0, 176, 208);
         ScreenBuffer.draw(g, alphaColor, 0, 0, 176, 208);
         // gameRunning shows resultFrames[2] and animating shows resultFrames[1]; the rest of both
         // screens is the same.
         if (g2.gameRunning) {
            g.drawImage(g2.resultFrames[2], 0, 0, 0);
            g.drawImage(g2.resultFrames[0], 81, 32, 0);
            // actionTimer is shown as actionTimer / 100 followed by its remainder. 1234 reads 12
            // and 34, and 1205 reads 12 and 5 because the remainder is not padded.
            if (g2.actionTimer / 100 < 10) {
               drawDigits(g, "" + g2.actionTimer / 100, g2.resultFrames[3], 103, 70);
            } else {
               drawDigits(g, "" + g2.actionTimer / 100, g2.resultFrames[3], 90, 70);
            }

            g.drawImage(g2.resultFrames[4], 117, 70, 0);
            drawDigits(g, "" + (g2.actionTimer - g2.actionTimer / 100 * 100), g2.resultFrames[3], 131, 70);
            if (g2.itemCount2 < 10) {
               drawDigits(g, "" + g2.itemCount2, g2.resultFrames[3], 115, 140);
            } else if (g2.itemCount2 < 100) {
               drawDigits(g, "" + g2.itemCount2, g2.resultFrames[3], 108, 140);
            } else {
               drawDigits(g, "" + g2.itemCount2, g2.resultFrames[3], 100, 140);
            }
         } else {
            g.drawImage(g2.resultFrames[1], 0, 0, 0);
            g.drawImage(g2.resultFrames[0], 81, 32, 0);
            if (g2.actionTimer / 100 < 10) {
               drawDigits(g, "" + g2.actionTimer / 100, g2.resultFrames[3], 103, 70);
            } else {
               drawDigits(g, "" + g2.actionTimer / 100, g2.resultFrames[3], 90, 70);
            }

            g.drawImage(g2.resultFrames[4], 117, 70, 0);
            drawDigits(g, "" + (g2.actionTimer - g2.actionTimer / 100 * 100), g2.resultFrames[3], 131, 70);
            if (g2.itemCount2 < 10) {
               drawDigits(g, "" + g2.itemCount2, g2.resultFrames[3], 115, 140);
            } else if (g2.itemCount2 < 100) {
               drawDigits(g, "" + g2.itemCount2, g2.resultFrames[3], 108, 140);
            } else {
               drawDigits(g, "" + g2.itemCount2, g2.resultFrames[3], 100, 140);
            }
         }

         g2.drawSoftKeys(g, true, false);
      }

     
      //虫球采集
      if (this.bombRevealed) {
         // Until the cells are cleared, the anim positions follow the hint pair. After that they
         // keep the old pair while the second hint is reset.
         if (!this.boardPlaced) {
            animCol1 = hintX1;
            animRow1 = hintY1;
            animCol2 = hintX2;
            animRow2 = hintY2;
         }

         // Each coin lands 20 px above its cell's top edge, since (row + 1) * cellHeight -
         // cellHeight is row * cellHeight. Row 2 with offsetY 0 gives 30.
         int targetY1 = (animRow2 + 1) * cellHeight + offsetY - cellHeight - 20;
         int targetY2 = (animRow1 + 1) * cellHeight + offsetY - cellHeight - 20;
         // Coins move a third of the target per frame and snap on the last step. Heading for 30
         // from -40, they move in 10 px steps and snap to 30 once they reach 20.
         int stepY1 = targetY1 / 3;
         int stepY2 = targetY2 / 3;
         graphics.setClip(0, 0, 176, 208);
         if (!animDone) {
            graphics.drawImage(coinImages[0], (hintX2 + 1) * cellWidth + offsetX - cellWidth + 3, animY1, 0);
            graphics.drawImage(coinImages[0], (hintX1 + 1) * cellWidth + offsetX - cellWidth + 3, animY2, 0);
         } else {
            // After landing, the coin sheet is a strip of 26 px frames, and the 26x43 clip shows
            // frame animStep.
            graphics.setClip((animCol2 + 1) * cellWidth + offsetX - cellWidth, targetY1, 26, 43);
            graphics.drawImage(coinImages[1], (animCol2 + 1) * cellWidth + offsetX - cellWidth - animStep * 26, targetY1, 0);
            graphics.setClip((animCol1 + 1) * cellWidth + offsetX - cellWidth, targetY2, 26, 43);
            graphics.drawImage(coinImages[1], (animCol1 + 1) * cellWidth + offsetX - cellWidth - animStep * 26, targetY2, 0);
            graphics.setClip(0, 0, 176, 208);
         }

         if (animY1 < targetY1 - stepY1) {
            animY1 += stepY1;
         } else {
            animY1 = targetY1;
            // Only the first coin sets animDone, so the collect frames start when it lands even if
            // the second coin is still falling.
            animDone = true;
            
            //音乐
            g2 = this;
            // animStarted limits startMusic to one call per collection.
            if (!this.animStarted) {
               g2.startMusic();
            }

            this.animStarted = true;
         }

         if (animY2 < targetY2 - stepY2) {
            animY2 += stepY2;
         } else {
            animY2 = targetY2;
         }

         if (animStep < 5) {
            if (animDone) {
               ++animStep;
            } else {
               g = graphics;
               g2 = this;
               g.setClip(0, 0, 176, 208);
               // Four 13 px corners, plain and rotated, frame each hinted 26 px cell while the
               // coins fall.
               drawImage2(g, g2.flagImage, hintX1 * cellHeight + 1 + offsetX, hintY1 * cellWidth + offsetY + 1, 0);
               g.drawImage(g2.flagImage, hintX1 * cellHeight + 1 + offsetX + 13, hintY1 * cellWidth + offsetY + 1, 0);
               drawImageRotated180(g, g2.flagImage, hintX1 * cellHeight + 1 + offsetX, hintY1 * cellWidth + offsetY + 1 + 13, 0);
               drawImageRotated270(g, g2.flagImage, hintX1 * cellHeight + 1 + offsetX + 13, hintY1 * cellWidth + offsetY + 1 + 13, 0);
               drawImage2(g, g2.flagImage, hintX2 * cellHeight + 1 + offsetX, hintY2 * cellWidth + offsetY + 1, 0);
               g.drawImage(g2.flagImage, hintX2 * cellHeight + 1 + offsetX + 13, hintY2 * cellWidth + offsetY + 1, 0);
               drawImageRotated180(g, g2.flagImage, hintX2 * cellHeight + 1 + offsetX, hintY2 * cellWidth + offsetY + 1 + 13, 0);
               drawImageRotated270(g, g2.flagImage, hintX2 * cellHeight + 1 + offsetX + 13, hintY2 * cellWidth + offsetY + 1 + 13, 0);
            }

            // Step 4 clears both cells once, guarded by boardPlaced, and drops the second hint so
            // it is not drawn again.
            if (animStep == 4) {
               if (!this.boardPlaced) {
                  this.board.clearCell(hintX1 + 1, hintY1 + 1, -1);
                  this.board.clearCell(hintX2 + 1, hintY2 + 1, -1);
                  this.boardPlaced = true;
               }

               hintX2 = -1;
               hintY2 = -1;
            }
         } else {
            // Resetting animY to -40 and animStep to 0 lets the next collection start from the
            // top.
            this.animStarted = false;
            animY1 = -40;
            animY2 = -40;
            animStep = 0;
            // flagAnim[2] decides which side gets the pair: either cursorIndex3 and enemyAccum, or
            // itemCount2 and hitCount. Each pair is worth 2.
            if (this.flagAnim[2]) {
               cursorIndex3 += 2;
               enemyAccum += baseHealth;
               this.flagAnim[2] = false;
            } else {
               itemCount2 += 2;
               hitCount += extraTime;
            }

            this.boboAnimation.width = 0;
            this.boboAnimation.height = 0;
            this.boboAnimation.count = 0;
            // tickCounter grows by 2 per pair and is capped at frameLimit (60).
            tickCounter += 2;
            if (tickCounter > frameLimit) {
               tickCounter = frameLimit;
            }

            // Cells are cleared before this check, so removing the last pair ends the round. With
            // levelCount 0 it always sets gameRunning; otherwise only a strictly higher itemCount2
            // does, and a tie sets animating.
            if (board.countRemaining() == 0) {
               System.out.println("雷触发");
               if (levelCount == 0) {
                  this.gameRunning = true;
               } else if (itemCount2 > cursorIndex3) {
                  this.gameRunning = true;
               } else {
                  this.animating = true;
               }

               if(!this.finished){
                  this.finished = true;
              }
            }

            // While play goes on, empty cells are reset, and the board is shuffled when findPair
            // reports no pair. Clearing boardPlaced lets the next match clear its cells.
            if (!this.gameRunning && !this.animating) {
                board.resetEmptyCells();
                if (board.findPair() == 0) {
                    do {
                        if (this.boardPlaced) {
                            board.shuffle();
                            this.boardPlaced = false;
                        }
                    } while(board.findPair() == 0);

                    board.resetEmptyCells();
                } else {
                    this.boardPlaced = false;
                }
            }

            animDone = false;
            this.bombRevealed = false;
            this.bombMode = false;
         }
      }
      
    //跳虫球操作. 
      if (dragging && !this.bombRevealed) {
         graphics.setClip(0, 0, 176, 208);
         boboAnimation.draw(graphics, boboImages, lastTouchX * cellWidth + offsetX - cellWidth / 2, lastKey2
                 * cellHeight + offsetY - cellHeight / 2,
                 boboAnimation.actionFrames[boboAnimation.count][boboAnimation.width << 1], true, false);
         advanceAnimation(boboAnimation);

         boboAnimation.draw(graphics, boboImages, cursorCol
                 * cellWidth + offsetX - cellWidth / 2, cursorRow * cellHeight
                 + offsetY - cellHeight / 2,
                 boboAnimation.actionFrames[boboAnimation.count][boboAnimation.width << 1], true, false);
         advanceAnimation(boboAnimation);
         jumpHeight++;

         if (jumpHeight > 2) {
            if ((cursorCol == currentValue && cursorRow == currentCount)
                    || (lastTouchX == lastCol && lastKey2 == lastAction)) {
               System.out.println("------重新搜索------");
            }

           if (flagAnim[2]) {
               cursorIndex3 += 2;
               enemyAccum += baseHealth;
               flagAnim[2] = false;
            } else {
               itemCount2 += 2;
               hitCount += extraTime;
            }

           boboAnimation.width = 0;
           boboAnimation.height = 0;
           boboAnimation.count = 0;
            if (!boardPlaced) {
               board.clearCell(cursorCol, cursorRow, -1);
               board.clearCell(lastTouchX, lastKey2, -1);
               boardPlaced = true;
            }

            // Pending positions are 0-based, hence the + 1. If either jumped cell was pending, the
            // whole pending pair is dropped.
            if ((cursorCol == pendingCol1 + 1 && cursorRow == pendingRow1 + 1)
                    || ((cursorCol == pendingCol2 + 1 && cursorRow == pendingRow2 + 1))
                    || (lastTouchX == pendingCol1 + 1 && lastKey2 == pendingRow1 + 1)
                    || ((lastTouchX == pendingCol2 + 1 && lastKey2 == pendingRow2 + 1))) {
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
               if (levelCount == 0) {
                  this.gameRunning = true;
               } else if (itemCount2 > cursorIndex3) {
                  this.gameRunning = true;
               } else {
                  this.animating = true;
               }

               if(!this.finished){
                  this.finished = true;
              }
            }

            if (!this.gameRunning && !this.animating) {
                board.resetEmptyCells();
                if (board.findPair() == 0) {
                    do {
                        if (this.boardPlaced) {
                            board.shuffle();
                            this.boardPlaced = false;
                        }
                    } while(board.findPair() == 0);

                    board.resetEmptyCells();
                } else {
                    this.boardPlaced = false;
                }
            }

           jumpHeight = 0;
           dragging = false;
            lastTouchX = -1;
            lastKey2 = -1;
         }
      }

     // startTime records the first painted frame only, while lastTime is refreshed every frame.
     if (startTime == 0L) {
         startTime = System.currentTimeMillis();
      }

     lastTime = System.currentTimeMillis();
      if (screenId != 5) {
         this.unloadResources(5);
      }

   }
    /**
     * Static initializers run in text order, so gridWidth is already 6 here. With currentCount 1,
     * the second cursor starts at column 6, row 1.
     */
    private static int currentValue = gridWidth;
    // alphaLevel is declared in another part of this class
    private static int alphaColor = GameCanvas.alphaLevel << 24;
    private boolean gameRunning;
    private int bombAnimSlot;
    private Image[] enemyImages;
    private Image[] boboImages;
    private boolean bombMode;
    private int currentIndex;
    private Image barImage;
    private Image arrowImage2;
    private Image djkImage;
    private int bombs;
    private int bonusCount;
    private Image countIcon;
    private int bonusTimeB = 3;
    private Image flagImage;
    private boolean busy2;
    private int comboCount;
    private int bombHoldTick;
    private int bombTick;
    private int ammoCount;
    private Image[] coinImages;
    
}
