import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;

/** Board's rules on layouts set cell by cell; data[x][y] is column x, row y, both 0-based. */
public class BoardTest {

    /** A 6x5 board whose cells all hold different tiles, so nothing links until a test says so. */
    private static int[][] blocked() {
        int[][] data = new int[6][5];
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 5; y++) {
                // 100 + x * 5 + y gives 100 to 129, each once, so no cell equals the 7 that pair()
                // writes or the -1 of an empty cell.
                data[x][y] = 100 + x * 5 + y;
            }
        }
        return data;
    }

    private static Board board(int[][] data) throws Exception {
        // Reflection swaps in the data array in place of the layout the constructor made. Board's
        // calls take 1-based coordinates, so data[1][1] is cell (2, 2).
        Board board = new Board(6, 5, 20);
        Field f = Board.class.getDeclaredField("data");
        f.setAccessible(true);
        f.set(board, data);
        return board;
    }

    private static int[][] pair(int x1, int y1, int x2, int y2) {
        int[][] data = blocked();
        data[x1][y1] = 7;
        data[x2][y2] = 7;
        return data;
    }

    @Test
    public void straightAndOneTurnLinksNeedFreeCells() throws Exception {
        int[][] d = pair(1, 1, 4, 1);
        d[2][1] = d[3][1] = -1;
        // A straight link along a free row or column scores 10.
        assertEquals(10, board(d).tryConnect(2, 2, 5, 2, false));
        d = pair(1, 0, 1, 3);
        d[1][1] = d[1][2] = -1;
        assertEquals(10, board(d).tryConnect(2, 1, 2, 4, false));
        // one turn: along the first cell's column to the corner, then along the row
        d = pair(1, 1, 3, 3);
        d[2][1] = d[3][1] = d[3][2] = -1;
        assertTrue(board(d).tryConnect(2, 2, 4, 4, false) > 0);
        // marking the path writes marks below -1 on the free cells and keeps the tiles
        Board b = board(d);
        b.tryConnect(2, 2, 4, 4, true);
        assertTrue(b.getCell(3, 2) < -1 && b.getCell(4, 3) < -1);
        assertEquals(7, b.getCell(2, 2));
    }

    @Test
    public void twoTurnsInsideAndRoundEachEdge() throws Exception {
        // inside: both one-turn corners blocked, the column between them free
        int[][] d = pair(1, 1, 3, 2);
        d[2][1] = d[2][2] = -1;
        // A link with two turns scores 50.
        assertEquals(50, board(d).tryConnect(2, 2, 4, 3, false));
        // each edge: both cells on it, a blocker between, everything else blocked
        int[][][] edges = {pair(0, 1, 0, 3), pair(5, 1, 5, 3), pair(1, 0, 3, 0), pair(1, 4, 3, 4)};
        for (int i = 0; i < edges.length; i++) {
            int[][] e = edges[i];
            int x1 = -1, y1 = -1, x2 = -1, y2 = -1;
            for (int x = 0; x < 6; x++) {
                for (int y = 0; y < 5; y++) {
                    // The scan runs column by column, so the first 7 found becomes the first cell
                    // given to tryConnect.
                    if (e[x][y] == 7 && x1 < 0) {
                        x1 = x;
                        y1 = y;
                    } else if (e[x][y] == 7) {
                        x2 = x;
                        y2 = y;
                    }
                }
            }
            // The cells between each edge pair are blocked, so the only link left goes round the
            // outside of the board.
            assertEquals("edge " + i, 50, board(e).tryConnect(x1 + 1, y1 + 1, x2 + 1, y2 + 1, false));
        }
    }

    @Test
    public void blockedUnequalAndEmptyCellsDoNotLink() throws Exception {
        // Both one-turn corners hold tiles and nothing is free, so no link exists.
        assertEquals(0, board(pair(1, 1, 3, 3)).tryConnect(2, 2, 4, 4, false));
        int[][] d = pair(1, 1, 2, 1);
        d[2][1] = 8;
        assertEquals(0, board(d).tryConnect(2, 2, 3, 2, false));
        d = blocked();
        d[1][1] = d[2][1] = -1;
        assertEquals(0, board(d).tryConnect(2, 2, 3, 2, false));
        // A cell does not link with itself.
        assertEquals(0, board(pair(1, 1, 2, 1)).tryConnect(2, 2, 2, 2, false));
    }

    @Test
    public void findPairEncodesBothCellsOrGivesZero() throws Exception {
        // cell index = row * 6 + column: (2, 1) is 8 and (3, 1) is 9
        assertEquals(8009, board(pair(2, 1, 3, 1)).findPair());
        assertEquals(0, board(blocked()).findPair());
        // the pair starting at cell 0 is encoded as the second cell alone
        assertEquals(1, board(pair(0, 0, 1, 0)).findPair());
    }

    @Test
    public void shuffleKeepsEveryTileAndCountingSkipsEmptyCells() throws Exception {
        Board b = new Board(6, 5, 20);
        // A fresh board has no empty cell and at least one pair to find.
        assertEquals(30, b.countRemaining());
        assertTrue(b.findPair() != 0);
        int[] before = cells(b);
        b.shuffle();
        int[] after = cells(b);
        // Sorting both arrays compares the tiles as a multiset and ignores where shuffle put them.
        Arrays.sort(before);
        Arrays.sort(after);
        assertTrue(Arrays.equals(before, after));
        int[][] d = blocked();
        d[0][0] = -1;
        d[1][0] = -12;
        // Any value of -1 or below counts as empty: the -1 and the -12 mark leave 28.
        assertEquals(28, board(d).countRemaining());
    }

    @Test
    public void clearCellEmptiesInsideAndIgnoresOutside() throws Exception {
        Board b = board(blocked());
        // Coordinates outside 1..6 and 1..5 return 0 and change nothing.
        assertEquals(0, b.clearCell(0, 1, -1));
        assertEquals(0, b.clearCell(7, 1, -1));
        assertEquals(0, b.clearCell(1, 6, -1));
        assertEquals(30, b.countRemaining());
        assertEquals(1, b.clearCell(6, 5, -1));
        assertEquals(-1, b.getCell(6, 5));
        // A cell outside the board reads as empty.
        assertEquals(-1, b.getCell(7, 1));
    }

    private static int[] cells(Board b) {
        int[] all = new int[30];
        for (int x = 1; x <= 6; x++) {
            for (int y = 1; y <= 5; y++) {
                // (x - 1) * 5 + y - 1 maps the 30 cells onto 0 to 29, each once.
                all[(x - 1) * 5 + y - 1] = b.getCell(x, y);
            }
        }
        return all;
    }
}
