/*
 * Each test starts a fresh MIDlet through Emulator with prepared record stores, walks by keys from
 * the menu into a dialog, and checks the screen id after each key. SOFT1 on a dialog leads to
 * screen 67, and SOFT1 there returns to the same dialog because the send failed. SOFT2 leaves the
 * dialog.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Activation, trial, duel unlock and shop: the SMS purchase dialogs, whose sends always fail here. */
public class DialogTest {

    @Test
    public void trialEndsInTheActivationDialog() throws Exception {
        // Only saverms is stored, without the activation record that other tests add, so the game
        // is not activated.
        Emulator.menu("saverms", new byte[]{1});
        Emulator.round(0);
        // the shop stays shut while the game is not activated
        Emulator.key(Emulator.SOFT2);
        assertEquals(5, Emulator.screen());
        // Once the trial ends, the activation dialog (screen 65) comes up during the round within
        // 90 seconds, and its text wraps to more than one line.
        Emulator.waitFor(65, 90000);
        assertTrue(((String[]) Emulator.get("dialogLines")).length > 1);
        Emulator.press(Emulator.SOFT1, 67);
        Emulator.press(Emulator.SOFT1, 65);
        Emulator.press(Emulator.SOFT2, 23);
        // Screen 23 goes back to the main menu with no key pressed.
        Emulator.waitFor(2, 15000);
        // the trial is over: start asks for activation at once
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(65, 1000);
        Emulator.press(Emulator.SOFT2, 2);
        // continue first sends a free message
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(70, 1000);
        Emulator.press(Emulator.SOFT1, 67);
        Emulator.press(Emulator.SOFT1, 70);
        Emulator.press(Emulator.SOFT2, 2);
    }

    @Test
    public void duelUnlockDialog() throws Exception {
        // The game is activated but game_duiZhan is missing, so picking the duel at mode select
        // opens unlock dialog 71 instead of screen 20.
        Emulator.menu("game_start", SingleRoundTest.ACTIVATED);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(28, 15000);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(71, 1000);
        Emulator.press(Emulator.SOFT1, 67);
        Emulator.press(Emulator.SOFT1, 71);
        Emulator.press(Emulator.SOFT2, 28);
    }

    @Test
    public void shopDialogsFailAndReturnToTheShop() throws Exception {
        Emulator.menu("game_start", SingleRoundTest.ACTIVATED);
        Emulator.round(0);
        Emulator.key(Emulator.SOFT2);
        Emulator.waitFor(50, 1000);
        Emulator.key(Emulator.DOWN);
        // In the single game's shop, DOWN leaves the row at 0.
        assertEquals(0, Emulator.getInt("menuRow"));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(72, 1000);
        Emulator.press(Emulator.SOFT1, 67);
        Emulator.press(Emulator.SOFT1, 72);
        Emulator.press(Emulator.SOFT2, 50);
        // SOFT2 on the shop goes back to the round, screen 5.
        Emulator.key(Emulator.SOFT2);
        Emulator.waitFor(5, 1000);
    }

    @Test
    public void duelShopEnergyTakesItsOwnCounter() throws Exception {
        // time (74's counter) is bought, energy (75's) is not: dialog 75 must still send
        Emulator.menu(DuelTest.unlocked("game_buyTimeZT", new byte[]{1}));
        Emulator.round(1);
        Emulator.key(Emulator.SOFT2);
        Emulator.waitFor(50, 1000);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(73, 1000);
        Emulator.press(Emulator.SOFT2, 50);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(75, 1000);
        // Reaching 67 shows that dialog 75 tries its send even though time's counter is set.
        Emulator.press(Emulator.SOFT1, 67);
    }

    @Test
    public void boughtEnergyIsNotSoldAgain() throws Exception {
        Emulator.menu(DuelTest.unlocked("game_buyNL", new byte[]{1}));
        Emulator.round(1);
        // With game_buyNL set, the player gains 24 energy per pair. The item reached with UP then
        // only shows a notice on FIRE, and the shop stays open.
        assertEquals(24, Emulator.getInt("playerChargePerPair"));
        Emulator.key(Emulator.SOFT2);
        Emulator.waitFor(50, 1000);
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.FIRE);
        assertTrue(Emulator.is("noticeShowing"));
        assertEquals(50, Emulator.screen());
    }

    @Test
    public void itemCountsAreReadFromJiluAndAnUnreadableStoreIsRewritten() throws Exception {
        // jilu is read as three four-byte ints, high byte first: missile, weight and time stock.
        Emulator.start("jilu", new byte[]{0, 0, 0, 7, 0, 0, 0, 8, 0, 0, 0, 9});
        assertEquals(7, Emulator.getInt("missileStock"));
        assertEquals(8, Emulator.getInt("weightStock"));
        assertEquals(9, Emulator.getInt("timeStock"));
        // A four-byte record stops the read after missileStock, so weightStock is 3. The store is
        // then rewritten at full length with both values.
        Emulator.start("jilu", new byte[]{0, 0, 0, 5});
        assertEquals(5, Emulator.getInt("missileStock"));
        assertEquals(3, Emulator.getInt("weightStock"));
        byte[] saved = Emulator.record("jilu");
        assertEquals(12, saved.length);
        assertEquals(5, saved[3]);
        assertEquals(3, saved[7]);
    }

    @Test
    public void dialogTextScrollsBetweenItsEnds() throws Exception {
        Emulator.menu("game_start", SingleRoundTest.ACTIVATED);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(28, 15000);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(71, 1000);
        int lines = ((String[]) Emulator.get("dialogLines")).length;
        // lineCount, which GameConfig.wrapText sets, matches the number of wrapped lines.
        assertEquals(lines, Emulator.getInt("lineCount"));
        // a text that fits does not scroll
        Emulator.hold(Emulator.DOWN, 150);
        assertEquals(0, Emulator.getInt("scrollOffset"));
        // With 30 lines the offset moves in steps of three lines and stops within one step past
        // limit, which is the text's height less 104. For example, with lineHeight 10, step is 30
        // and limit is -196, so the bottom lands between -225 and -196.
        Emulator.set("lineCount", Integer.valueOf(30));
        int step = 3 * Emulator.getInt("lineHeight");
        int limit = -(30 * Emulator.getInt("lineHeight") - 104);
        for (int i = 0; i < 12; i++) {
            Emulator.hold(Emulator.DOWN, 150);
        }
        int bottom = Emulator.getInt("scrollOffset");
        assertTrue(bottom <= limit && bottom > limit - step);
        for (int i = 0; i < 12; i++) {
            Emulator.hold(Emulator.UP, 150);
        }
        assertEquals(0, Emulator.getInt("scrollOffset"));
        // opening a dialog puts its text back at the top
        Emulator.set("scrollOffset", Integer.valueOf(-step));
        // SOFT2 goes back to mode select, and reopening dialog 71 must clear the offset set just
        // before.
        Emulator.press(Emulator.SOFT2, 28);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(71, 1000);
        assertEquals(0, Emulator.getInt("scrollOffset"));
    }
}
