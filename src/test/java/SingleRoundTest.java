/*
 * Walks the single-player path from the main menu through role and stage choice to a played round,
 * with record stores preloaded by Emulator.menu and records building the llk layout. Board state
 * is read through boardCall, and the board's data array is written directly to set up layouts no
 * random deal gives; the board is 6 by 5, counted from 1 by the cursor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import org.junit.Test;

/** The single-player job: mode select, role, role info, stage map, and a round on the board. */
public class SingleRoundTest {

    static final byte[] ACTIVATED = {2};

    /** saveData's layout: 11 role wins, 11 role rounds, mapsUnlocked, mapId. */
    static byte[] records(int score0, int time0, int mapsUnlocked, int mapId) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Each writeInt is four big-endian bytes, so the 24 ints make 96 bytes; role 0's wins are
        // int 0 and its rounds int 11.
        for (int i = 0; i < 22; i++) {
            out.writeInt(i == 0 ? score0 : i == 11 ? time0 : 0);
        }
        out.writeInt(mapsUnlocked);
        out.writeInt(mapId);
        return bytes.toByteArray();
    }

    @Test
    public void newGameFromRoleToBoard() throws Exception {
        Emulator.menu("game_start", ACTIVATED, "llk", records(0, 0, 3, 0));
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(28, 15000);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(21, 3000);
        // Role moves have no fixed stride: DOWN takes 1 to 4 but 4 to 8, UP brings 8 back to 4,
        // LEFT steps by one.
        int[] keys = {Emulator.RIGHT, Emulator.DOWN, Emulator.DOWN, Emulator.UP, Emulator.LEFT, Emulator.LEFT};
        int[] roles = {1, 4, 8, 4, 3, 2};
        for (int i = 0; i < keys.length; i++) {
            Emulator.key(keys[i]);
            assertEquals(roles[i], Emulator.getInt("playerRole"));
        }
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(22, 3000);
        // No key is pressed between the reads, so roleTextScroll falling shows screen 22 scrolls
        // the role text on its own.
        int scroll = Emulator.getInt("roleTextScroll");
        Thread.sleep(300);
        assertTrue(Emulator.getInt("roleTextScroll") < scroll);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(24, 15000);
        // stages up to the highest unlocked (mapsUnlocked 3 unlocks stages 0 to 2)
        for (int i = 0; i < 4; i++) {
            Emulator.key(Emulator.RIGHT);
        }
        assertEquals(2, Emulator.getInt("mapId"));
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(5, 15000);
        // A fresh board has 30 tiles, and input is refused right after the round opens but allowed
        // again within five seconds.
        assertEquals(30, Emulator.boardCall("countRemaining"));
        assertFalse(Emulator.is("inputEnabled"));
        Thread.sleep(5000);
        assertTrue(Emulator.is("inputEnabled"));
    }

    @Test
    public void linkingTiles() throws Exception {
        Emulator.menu("game_start", ACTIVATED);
        Emulator.round(0);
        // the cursor wraps round both edges
        Emulator.key(Emulator.LEFT);
        Emulator.key(Emulator.UP);
        // One LEFT and one UP land on column 6 and row 5, the far ends.
        assertEquals(6, Emulator.getInt("cursorCol"));
        assertEquals(5, Emulator.getInt("cursorRow"));
        // picking the same tile twice drops the selection
        Emulator.key(Emulator.FIRE);
        assertEquals(6, Emulator.getInt("pickCol"));
        Emulator.key('5');
        assertEquals(-1, Emulator.getInt("pickCol"));
        // a second tile that does not link drops it too
        int pair = Emulator.boardCall("findPair");
        // Only the thousands part of findPair is read: a cell index counted along rows, so 13
        // gives column 2, row 3.
        int col = pair / 1000 % 6 + 1, row = pair / 1000 / 6 + 1;
        int other = 0;
        for (int c = 1; c <= 6 && other == 0; c++) {
            for (int r = 1; r <= 5 && other == 0; r++) {
                // tryConnect gives 0 when the cells do not link; the first such cell is packed as
                // column*10 + row, e.g. 34 for column 3, row 4.
                if (Emulator.boardCall("tryConnect", col, row, c, r, false) == 0 && (c != col || r != row)) {
                    other = c * 10 + r;
                }
            }
        }
        Emulator.moveTo(col, row);
        Emulator.key(Emulator.FIRE);
        Emulator.moveTo(other / 10, other % 10);
        Emulator.key(Emulator.FIRE);
        assertEquals(-1, Emulator.getInt("pickCol"));
        assertEquals(30, Emulator.boardCall("countRemaining"));
        // a linked pair is cleared and counts for the player
        Emulator.linkPair();
        assertEquals(28, Emulator.boardCall("countRemaining"));
        // Each cleared pair adds 2 to playerTally, which reaches 30 once all 15 pairs go in
        // resultIsCountedSavedAndLeadsToTheMap.
        assertEquals(2, Emulator.getInt("playerTally"));
        assertEquals(12, Emulator.getInt("playerCharge"));
        assertTrue(Emulator.boardCall("findPair") != 0);
    }

    @Test
    public void aBoardLeftWithNoLinkIsShuffledUntilOneLinks() throws Exception {
        Emulator.menu("game_start", ACTIVATED);
        Emulator.round(0);
        Field data = Emulator.get("board").getClass().getDeclaredField("data");
        data.setAccessible(true);
        // one pair that links; once it is gone only kind 1 is left twice, shut in among unique
        // kinds, and one shuffle leaves no link about four times in five
        for (int n = 0; n < 3; n++) {
            int[][] cells = (int[][]) data.get(Emulator.get("board"));
            // data is indexed [column][row] from 0, so cell i sits at [i % 6][i / 6]: i = 7 is
            // [1][1], the cursor's column 2, row 2.
            for (int i = 0; i < 30; i++) {
                cells[i % 6][i / 6] = i + 2;
            }
            cells[0][0] = cells[1][0] = 0;
            cells[1][1] = cells[3][3] = 1;
            Emulator.linkPair();
            // A board that shuffled only once would pass each pass about one time in five, so all
            // three only about once in 125.
            assertEquals(28, Emulator.boardCall("countRemaining"));
            assertTrue(Emulator.boardCall("findPair") != 0);
        }
    }

    @Test
    public void missileClearsAPair() throws Exception {
        Emulator.menu("game_start", ACTIVATED);
        Emulator.round(0);
        Emulator.key('*');
        // '*' takes one from missileStock; the loop polls every 50 ms, for up to 5 s, until
        // missileFlying clears.
        assertEquals(2, Emulator.getInt("missileStock"));
        for (int t = 0; t < 5000 && Emulator.is("missileFlying"); t += 50) {
            Thread.sleep(50);
        }
        // A missile's pair counts like a linked one: 2 tiles off the board and 2 on playerTally.
        assertEquals(28, Emulator.boardCall("countRemaining"));
        assertEquals(2, Emulator.getInt("playerTally"));
    }

    @Test
    public void noMissileLeft() throws Exception {
        Emulator.menu("game_start", ACTIVATED, "jilu", new byte[]{0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 3});
        Emulator.round(0);
        Emulator.key('*');
        assertFalse(Emulator.is("missileFlying"));
        assertEquals(30, Emulator.boardCall("countRemaining"));
    }

    @Test
    public void resultIsCountedSavedAndLeadsToTheMap() throws Exception {
        Emulator.menu("game_start", ACTIVATED);
        Emulator.round(0);
        while (Emulator.boardCall("countRemaining") > 0) {
            Emulator.linkPair();
        }
        Thread.sleep(300);
        assertTrue(Emulator.is("roundWon"));
        assertEquals(30, Emulator.getInt("playerTally"));
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(24, 15000);
        assertEquals(1, ((int[]) Emulator.get("roleWins"))[0]);
        assertEquals(1, Emulator.record("saverms")[0]);
        byte[] saved = Emulator.record("llk");
        // 96 bytes is the 24-int layout of records; bytes 3 and 47 (11 * 4 + 3) are the low bytes
        // of int 0 and int 11, role 0's wins and rounds, both now 1.
        assertEquals(96, saved.length);
        assertEquals(1, saved[3]);
        assertEquals(1, saved[47]);
    }

    @Test
    public void continueLoadsTheSavedRecords() throws Exception {
        Emulator.menu("game_start", ACTIVATED, "llk", records(4, 5, 2, 1), "saverms", new byte[]{1});
        Emulator.key(Emulator.RIGHT);
        // With saverms present RIGHT stops at 1; without it RIGHT jumps to 2, as the next test
        // checks.
        assertEquals(1, Emulator.getInt("menuSelection"));
        ((int[]) Emulator.get("roleWins"))[0] = 0;
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(28, 15000);
        assertEquals(4, ((int[]) Emulator.get("roleWins"))[0]);
        assertEquals(5, ((int[]) Emulator.get("roleRounds"))[0]);
        assertEquals(2, Emulator.getInt("mapsUnlocked"));
    }

    @Test
    public void continueIsSkippedWithoutASave() throws Exception {
        Emulator.menu("game_start", ACTIVATED);
        Emulator.key(Emulator.RIGHT);
        assertEquals(2, Emulator.getInt("menuSelection"));
        Emulator.key(Emulator.LEFT);
        assertEquals(0, Emulator.getInt("menuSelection"));
    }

    @Test
    public void inGameMenu() throws Exception {
        Emulator.menu("game_start", ACTIVATED);
        Emulator.round(0);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(25, 2000);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(3, 2000);
        Emulator.key(Emulator.SOFT2);
        Emulator.waitFor(25, 2000);
        // Sub-screens return to 25 with the cursor where it was: UP from the help item picks the
        // one opening 26, and UP again the one resuming the round.
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(26, 2000);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(25, 2000);
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(5, 2000);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(25, 2000);
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(27, 2000);
        Emulator.key(Emulator.SOFT2);
        Emulator.waitFor(25, 2000);
        // SOFT2 on 27 returns to 25 with the same item still selected, so FIRE opens 27 again.
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(27, 2000);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(2, 15000);
        // back on the main menu with its own seven items and the soft key labels
        assertEquals(7, ((Object[]) Emulator.get("menuImages")).length);
        assertNotNull(Emulator.get("yesImage"));
    }
}
