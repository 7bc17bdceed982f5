import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Full-screen canvas that draws both players' cells and runs a single loop thread for animation,
 * round end and the SMS purchase dialogs.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    private byte phase;
    private int mode;
    private String[] creditLines;
    private Image backgroundImage;
    private Image backgroundImage2;
    private Image backgroundImage3;
    private Image bannerImage;
    private Image playerOneCellImage;
    private Image playerTwoCellImage;
    private Image[] spriteFrames;
    private Image markerImage;
    private Image effectFrames;
    private Image playerOneBlockImage;
    private Image playerTwoBlockImage;
    private int bombCount = 3;
    private int bonusTimeB = 3;
    private int attackLevel = 3;
    private int firstScore;
    private int secondScore;
    private boolean roundOver;
    private static int cellWidth = 25;
    private static int cellHeight = 25;
    private static int lastKey = -1;
    private static int screenId = 0;
    private static int scrollOffset;
    private Board board;
    private String smsNumber;
    private String smsText;
    private String accessCode = "123456";
    private String freeSmsLabel = "\u514d\u8d39\u77ed\u4fe1";
    private boolean multiSend;
    private PersistentCounter mainPage;
    private PersistentCounter duiZhanItem;
    private PersistentCounter buyDDItem;
    private PersistentCounter buyQJZItem;
    private PersistentCounter buyNLItem;
    private PersistentCounter aboutPage;
    private int dialogCode = 0;
    private SpriteAnimation sprite;
    private int gameMode;
    private int energy;
    private boolean showMarker;
    private boolean secondWon;
    private boolean firstWon;
    private boolean[] playerOneFlags;
    private boolean[] playerTwoFlags;
    private Player midiPlayer;
    private static int soundSetting;
    private int pendingKey;
    private int effectFrame;
    private int bobTicks;
    private boolean exitRequested;
    private boolean busy;
    private boolean failedOnFreeSms;

    private void drawPlayerOneCell(Graphics graphics, int x, int y, boolean block) {
        if (!block) {
            // Reset the clip to the full 176x208 screen, because an earlier effect frame may have
            // left it narrowed to 16x17.
            graphics.setClip(0, 0, 176, 208);
            graphics.drawImage(playerOneCellImage, x + cellWidth / 2, y + cellHeight / 2, 0);
            if (playerOneFlags[1]) {
                // The sprite uses the even entry, frame*2, of its current row.
                sprite.draw(graphics, spriteFrames, x + cellWidth / 2 + 5, y + cellHeight / 2 - 5, sprite.frames[sprite.row][sprite.frame << 1], true, false);
                advanceSprite(sprite);
            }
            // The effect on player one's cell follows player two's flag 2, not player one's.
            if (playerTwoFlags[2]) {
                // effectFrame cycles 0..3 and is shared with drawPlayerTwoCell, so it advances
                // once for each cell drawn with an effect.
                if (effectFrame < 3) {
                    effectFrame++;
                } else {
                    effectFrame = 0;
                }
                // show one 16x17 frame of the effect strip
                graphics.setClip(x + cellWidth / 2, y + cellHeight / 2 - 15, 16, 17);
                // Shifting the strip left by effectFrame*16 puts the wanted frame under the clip.
                // For example, frame 2 draws the strip 32 px left.
                graphics.drawImage(this.effectFrames, x + cellWidth / 2 - (effectFrame << 4), y + cellHeight / 2 - 15, 0);
                // Returning here leaves the clip narrowed. The next draw resets it.
                return;
            }
        } else {
            graphics.setClip(0, 0, 176, 208);
            // One quarter image is drawn four times, mirrored or rotated, at 13 px steps to build
            // the whole block.
            drawMirroredX(graphics, playerOneBlockImage, x, y, 0);
            graphics.drawImage(playerOneBlockImage, x + 13, y, 0);
            drawMirroredY(graphics, playerOneBlockImage, x, y + 13, 0);
            drawRotated180(graphics, playerOneBlockImage, x + 13, y + 13, 0);
        }
    }

    private void drawPlayerTwoCell(Graphics graphics, int x, int y, boolean block) {
        // bobTicks wraps past 100, so it never grows without bound.
        bobTicks++;
        if (bobTicks > 100) {
            bobTicks = 0;
        }
        if (!block) {
            graphics.setClip(0, 0, 176, 208);
            graphics.drawImage(playerTwoCellImage, x + cellWidth / 2, y + cellHeight / 2, 0);
            if (showMarker) {
                // bobTicks % 3 raises the marker 0 to 2 px above its resting spot to make it bob.
                graphics.drawImage(markerImage, x + cellWidth / 2, y + cellHeight / 2 - markerImage.getHeight() - bobTicks % 3, 0);
            }
            if (playerTwoFlags[1]) {
                sprite.draw(graphics, spriteFrames, x + cellWidth / 2 + 5, y + cellHeight / 2 - 5, sprite.frames[sprite.row][sprite.frame << 1], true, false);
                advanceSprite(sprite);
            }
            // The effect on player two's cell follows player one's flag 2.
            if (playerOneFlags[2]) {
                if (effectFrame < 3) {
                    effectFrame++;
                } else {
                    effectFrame = 0;
                }
                // show one 16x17 frame of the effect strip
                graphics.setClip(x + cellWidth / 2, y + cellHeight / 2 - 15, 16, 17);
                graphics.drawImage(this.effectFrames, x + cellWidth / 2 - (effectFrame << 4), y + cellHeight / 2 - 15, 0);
                return;
            }
        } else {
            graphics.setClip(0, 0, 176, 208);
            drawMirroredX(graphics, playerTwoBlockImage, x, y, 0);
            graphics.drawImage(playerTwoBlockImage, x + 13, y, 0);
            drawMirroredY(graphics, playerTwoBlockImage, x, y + 13, 0);
            drawRotated180(graphics, playerTwoBlockImage, x + 13, y + 13, 0);
        }
    }

    public final void run() {
        Thread.currentThread();
        try {
            while (!exitRequested) {
                long startTime = System.currentTimeMillis();
                long elapsed;
                // elapsed is taken right after startTime, so this branch runs nearly every pass
                // and waits close to 100 ms. Thread.yield is reached only if elapsed is already
                // 100 ms or more.
                if ((elapsed = System.currentTimeMillis() - startTime) < 100L) {
                    synchronized (this) {
                        // wait needs the canvas monitor. A notify on this canvas ends the tick
                        // early.
                        wait(100L - elapsed);
                        if (++scrollOffset > getWidth()) {
                            scrollOffset = 0;
                        }
                    }
                    // While sound is off, the player is stopped again on every tick.
                    if (soundSetting == 0) {
                        GameCanvas self = this;
                        if (midiPlayer != null) {
                            try {
                                self.midiPlayer.stop();
                            } catch (Exception e1) {}
                        }
                    }
                    // The round ends when no tiles remain. In mode 0, player one always wins.
                    // Otherwise a tie goes to player two.
                    if (screenId == 5 && board.remainingTiles() == 0) {
                        if (gameMode == 0) {
                            firstWon = true;
                        } else if (firstScore > secondScore) {
                            firstWon = true;
                        } else {
                            secondWon = true;
                        }
                        if (!roundOver) {
                            roundOver = true;
                        }
                    }
                    // Dialogs are handled only while busy is false, which is while no send is in
                    // progress.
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
                                    // A dialogCode outside 65 and 71 to 75 leaves the counter as
                                    // mainPage.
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
                                            item = self.buyNLItem;
                                            break;
                                        case 75:
                                            item = self.aboutPage;
                                            break;
                                        default:
                                            break;
                                    }
                                    // -6 confirms and -7 cancels. Any other key leaves the dialog
                                    // as it is.
                                    switch (self.pendingKey) {
                                        case -7:
                                            self.cancelPurchase();
                                            break;
                                        case -6:
                                            self.busy = true;
                                            // send the remaining messages of this purchase
                                            for (int index = item.sent; index < item.total; index++) {
                                                if (self.sendSms(self.smsNumber, self.smsText)) {
                                                    // The reward is granted only when recordSent returns
                                                    // true. Items 72 to 74 are saved and their counters
                                                    // reset. Item 75 only refills energy and keeps its
                                                    // counter.
                                                    if (item.recordSent()) {
                                                        switch (self.dialogCode) {
                                                            case 72:
                                                                self.bombCount += 10;
                                                                self.saveItems();
                                                                item.reset();
                                                                break;
                                                            case 73:
                                                                self.bonusTimeB += 15;
                                                                self.saveItems();
                                                                item.reset();
                                                                break;
                                                            case 74:
                                                                self.attackLevel += 15;
                                                                self.saveItems();
                                                                item.reset();
                                                                break;
                                                            case 75:
                                                                self.energy = 24;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        screenId = 66;
                                                    } else if (!self.multiSend) {
                                                        break;
                                                    }
                                                } else {
                                                    // A failed send shows screen 67 with failedOnFreeSms
                                                    // false, which marks a purchase message. The loop
                                                    // keeps going over the remaining messages.
                                                    self.failedOnFreeSms = false;
                                                    screenId = 67;
                                                }
                                            }
                                            self.busy = false;
                                            break;
                                        default:
                                            break;
                                    }
                                    self.refreshScreen();
                                    // 999 matches no case, so each key press is acted on only
                                    // once.
                                    self.pendingKey = 999;
                                    break;
                                }
                            case 70:
                                {
                                    GameCanvas self = this;
                                    switch (pendingKey) {
                                        case -7:
                                            self.cancelPurchase();
                                            break;
                                        case -6:
                                            self.busy = true;
                                            // A successful send here moves on to the purchase
                                            // dialog named by dialogCode.
                                            if (self.sendSms(self.accessCode, self.freeSmsLabel)) {
                                                screenId = self.dialogCode;
                                            } else {
                                                // true tells screen 67 that this step failed, not a
                                                // purchase message.
                                                self.failedOnFreeSms = true;
                                                screenId = 67;
                                            }
                                            self.busy = false;
                                            break;
                                        default:
                                            break;
                                    }
                                    self.refreshScreen();
                                    self.pendingKey = 999;
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                    repaint();
                    // The loop waits for the paint to finish, so each tick draws exactly one
                    // frame.
                    serviceRepaints();
                    continue;
                }
                Thread.yield();
            }
            // The player is released before the MIDlet is destroyed and its static instance
            // cleared.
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

    public final void hideNotify() {}
}
