/*
 * Starts duels from prepared record stores and, by polling canvas fields through Emulator, checks
 * how the computer opponent moves, targets and clears pairs. It also checks how both sides' items
 * and skills change play and how story rounds end. The opponent acts on game ticks rather than on
 * test keys, so the tests poll in short sleeps with upper time limits. UNLOCKED and unlocked build
 * the stores that open the duel, and waitUntil and flag read state that the game changes on its
 * own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The duel: a computer cursor plays the same board; skills, weights and story stages. */
public class DuelTest {

    /**
     * These are name and record pairs for Emulator.menu: the activation record from
     * SingleRoundTest, and game_duiZhan with one set byte, which opens the duel.
     */
    static final Object[] UNLOCKED = {"game_start", SingleRoundTest.ACTIVATED, "game_duiZhan", new byte[]{1}};

    /**
     * Appends further name and record pairs after UNLOCKED, so that a test can add a store such as
     * llk to pick its stage.
     */
    static Object[] unlocked(Object... more) {
        Object[] all = new Object[UNLOCKED.length + more.length];
        System.arraycopy(UNLOCKED, 0, all, 0, UNLOCKED.length);
        System.arraycopy(more, 0, all, UNLOCKED.length, more.length);
        return all;
    }

    /**
     * Polls every 20 ms up to millis, then asserts once more with the flag's name as the message,
     * so a timeout fails the test rather than passing quietly.
     */
    static void waitUntil(String flag, boolean value, int millis) throws Exception {
        for (int t = 0; t < millis && Emulator.is(flag) != value; t += 20) {
            Thread.sleep(20);
        }
        assertEquals(flag, value, Emulator.is(flag));
    }

    /**
     * Reads one element of a boolean array field, such as the effect flags indexed by skill.
     */
    static boolean flag(String array, int i) throws Exception {
        return ((boolean[]) Emulator.get(array))[i];
    }

    @Test
    public void duelNeedsActivationThenOffersFreeAndStoryPlay() throws Exception {
        // With no stores, the duel pick at mode select only shows a notice. The notice is gone
        // within 1.5 seconds, and mode select stays on screen.
        Emulator.menu();
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(28, 15000);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.SOFT1);
        assertTrue(Emulator.is("noticeShowing"));
        Thread.sleep(1500);
        assertFalse(Emulator.is("noticeShowing"));
        assertEquals(28, Emulator.screen());
        Emulator.menu(unlocked());
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(28, 15000);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.SOFT1);
        // Screen 20 chooses free or story play: DOWN sets storyMode to 1 and UP sets it back to 0.
        Emulator.waitFor(20, 1000);
        Emulator.key(Emulator.DOWN);
        assertEquals(1, Emulator.getInt("storyMode"));
        Emulator.key(Emulator.UP);
        assertEquals(0, Emulator.getInt("storyMode"));
        Emulator.key(Emulator.SOFT2);
        Emulator.waitFor(28, 1000);
    }

    @Test
    public void opponentStepsOnItsTicksAndClearsPairs() throws Exception {
        // stage 20: one step every 8 - 20 / 10 = 6 ticks
        Emulator.menu(unlocked("llk", SingleRoundTest.records(0, 0, 21, 20)));
        Emulator.round(1);
        assertEquals(1, Emulator.getInt("modeId"));
        int mod = Emulator.getInt("difficultyMod");
        assertEquals(6, mod);
        int col = Emulator.getInt("opponentCol"), row = Emulator.getInt("opponentRow");
        int moves = 0;
        long end = System.currentTimeMillis() + 30000;
        // Polls for up to 30 s until there are three moves and a cleared pair. Each cell change
        // must be a single step and must fall on a tick where opponentTick mod difficultyMod
        // equals mod - 1, which with mod 6 means ticks 5, 11, 17 and so on.
        while (System.currentTimeMillis() < end && (moves < 3 || Emulator.getInt("opponentTally") == 0)) {
            int c = Emulator.getInt("opponentCol"), r = Emulator.getInt("opponentRow");
            if (c != col || r != row) {
                assertEquals(1, Math.abs(c - col) + Math.abs(r - row));
                assertEquals(mod - 1, Emulator.getInt("opponentTick") % mod);
                moves++;
                col = c;
                row = r;
            }
            Thread.sleep(2);
        }
        assertTrue(moves > 2);
        // each pair it clears counts 2 for it and 12 energy; the player has taken none
        int theirs = Emulator.getInt("opponentTally");
        assertTrue(theirs > 0);
        // After one pair the tally is 2, the charge is 12 = 6 × 2, and 28 of the 30 cells are
        // left.
        assertEquals(6 * theirs, Emulator.getInt("opponentCharge"));
        assertEquals(30 - theirs, Emulator.boardCall("countRemaining"));
    }

    @Test
    public void opponentSearchesAgainWhenThePlayerTookItsPair() throws Exception {
        Emulator.menu(unlocked());
        Emulator.round(1);
        // Waits until the opponent has chosen a pair, so that pendingCol1 holds its first cell's
        // column.
        waitUntil("opponentHasTarget", true, 3000);
        assertTrue(Emulator.getInt("pendingCol1") >= 0);
        // The player links findPair's pair, which is the opponent's target, and the target is
        // dropped at once.
        Emulator.linkPair();
        assertEquals(-1, Emulator.getInt("pendingCol1"));
        // it walks to the dropped target, finds it empty and takes a new pair from findPair
        for (int t = 0; t < 30000 && Emulator.getInt("pendingCol1") < 0; t += 20) {
            Thread.sleep(20);
        }
        assertTrue(Emulator.getInt("pendingCol1") >= 0);
        // findPair puts the first cell's index, row * 6 + column, in the thousands, so dividing by
        // 1000 and taking mod 6 gives the 0-based column; for example 8009 gives cell 8, column 2.
        assertEquals(Emulator.boardCall("findPair") / 1000 % 6, Emulator.getInt("pendingCol1"));
    }

    @Test
    public void weightSlowsTheOpponentForAWhile() throws Exception {
        Emulator.menu(unlocked());
        Emulator.round(1);
        // Key '0' uses a weight, so weightStock falls to 2. Within 300 ms, difficultyMod goes from
        // stage 0's 8 to 10, and the opponent steps less often.
        Emulator.key('0');
        assertEquals(2, Emulator.getInt("weightStock"));
        assertTrue(Emulator.is("opponentWeighted"));
        Thread.sleep(300);
        assertEquals(10, Emulator.getInt("difficultyMod"));
        // A second weight is not used while one is active. The weight wears off within 40 s, and
        // the mod returns to 8.
        Emulator.key('0');
        assertEquals(2, Emulator.getInt("weightStock"));
        waitUntil("opponentWeighted", false, 40000);
        assertEquals(8, Emulator.getInt("difficultyMod"));
    }

    @Test
    public void playerSkillsIceDazeAndSteal() throws Exception {
        // Role r gives the player skill r, cast with key '1'. At round start the key does nothing,
        // and at a charge of 64 it sets opponentEffects[r] and spends all the charge.
        for (int role = 0; role < 3; role++) {
            Emulator.menu(unlocked());
            Emulator.round(1, role);
            Emulator.key('1');
            assertFalse(flag("opponentEffects", role));
            Emulator.set("playerCharge", Integer.valueOf(64));
            Emulator.key('1');
            assertTrue(flag("opponentEffects", role));
            assertEquals(0, Emulator.getInt("playerCharge"));
            if (role == 0) {
                // ice stops the opponent until it melts
                Thread.sleep(300);
                int ticks = Emulator.getInt("opponentTick");
                Thread.sleep(1000);
                assertEquals(ticks, Emulator.getInt("opponentTick"));
            }
            if (role == 2) {
                // the opponent's next pair counts for the player
                for (int t = 0; t < 40000 && flag("opponentEffects", 2); t += 50) {
                    Thread.sleep(50);
                }
                // The steal takes the opponent's next pair: its 2 go to playerTally, and
                // opponentTally stays 0.
                assertEquals(2, Emulator.getInt("playerTally"));
                assertEquals(0, Emulator.getInt("opponentTally"));
            } else {
                // The daze and ice effects wear off within 20 s.
                for (int t = 0; t < 20000 && flag("opponentEffects", role); t += 50) {
                    Thread.sleep(50);
                }
                assertFalse(flag("opponentEffects", role));
            }
        }
    }

    @Test
    public void opponentSkillsIceSwapAndSteal() throws Exception {
        // stages 0, 4 and 8 give the opponent skills 0, 1 and 2
        for (int skill = 0; skill < 3; skill++) {
            Emulator.menu(unlocked("llk", SingleRoundTest.records(0, 0, 4 * skill + 1, 4 * skill)));
            Emulator.round(1);
            // Full charge lets the opponent cast its stage's skill.
            Emulator.set("opponentCharge", Integer.valueOf(64));
            // tried on each update with a chance of 1 in 50 - stage
            for (int t = 0; t < 60000 && !flag("playerEffects", skill); t += 20) {
                Thread.sleep(20);
            }
            assertTrue(flag("playerEffects", skill));
            int col = Emulator.getInt("cursorCol");
            // Ice freezes the cursor, and swap turns RIGHT into a move left, which wraps from
            // column 1 to column 6.
            if (skill == 0) {
                Emulator.key(Emulator.RIGHT);
                assertEquals(col, Emulator.getInt("cursorCol"));
            } else if (skill == 1) {
                Emulator.key(Emulator.RIGHT);
                assertEquals(col == 1 ? 6 : col - 1, Emulator.getInt("cursorCol"));
            } else {
                int theirs = Emulator.getInt("opponentTally");
                // the opponent heads for the same pair findPair gives; if it clears it first, or
                // its clear locks the cells, the player links the next one
                for (int n = 0; n < 5 && flag("playerEffects", 2); n++) {
                    Emulator.linkPair();
                    Thread.sleep(300);
                }
                assertEquals(0, Emulator.getInt("playerTally"));
                // While the steal lasts, the player's links score for the opponent: playerTally
                // stays 0 and opponentTally gains at least one pair's 2.
                assertTrue(Emulator.getInt("opponentTally") >= theirs + 2);
                assertFalse(flag("playerEffects", 2));
            }
        }
    }

    @Test
    public void storyWinUnlocksTheNextStageAndATieLoses() throws Exception {
        Emulator.menu(unlocked());
        // A story round (mode 2) cleared by the player alone is won. SOFT1 then goes to the map
        // screen with map 1 picked and two maps unlocked, and the count is saved at byte 91 of
        // llk.
        Emulator.round(2);
        while (Emulator.boardCall("countRemaining") > 0) {
            Emulator.linkPair();
        }
        Thread.sleep(300);
        assertTrue(Emulator.is("roundWon"));
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(24, 15000);
        assertEquals(1, Emulator.getInt("mapId"));
        assertEquals(2, Emulator.getInt("mapsUnlocked"));
        assertEquals(2, Emulator.record("llk")[95 - 4]);
        // a tie goes to the opponent
        Emulator.menu(unlocked());
        Emulator.round(2);
        while (Emulator.boardCall("countRemaining") > 2) {
            Emulator.linkPair();
        }
        // Two cells are left and the opponent is set two ahead, so the last link levels the
        // tallies. For example, with the player at 28, the opponent is set to 30, both reach 30
        // after the link, and the round is lost.
        Emulator.set("opponentTally", Integer.valueOf(Emulator.getInt("playerTally") + 2));
        Emulator.linkPair();
        Thread.sleep(300);
        assertTrue(Emulator.is("roundLost"));
        assertFalse(Emulator.is("roundWon"));
    }

    @Test
    public void lastStageOpensTheFinalScreen() throws Exception {
        Emulator.menu(unlocked("llk", SingleRoundTest.records(0, 0, 41, 40)));
        Emulator.round(2);
        // Stage 40 gives difficultyMod 8 - 40 / 10 = 4. Winning this stage leads by SOFT1 to
        // screen 31 rather than the map screen, and SOFT1 there returns to the main menu.
        assertEquals(4, Emulator.getInt("difficultyMod"));
        while (Emulator.boardCall("countRemaining") > 0) {
            Emulator.linkPair();
        }
        Thread.sleep(300);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(31, 1000);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(2, 15000);
    }
}
