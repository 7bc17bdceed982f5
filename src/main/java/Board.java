/*
 * Keeps a grid of tile kinds for a pair-linking game and decides whether two equal tiles can be
 * joined by a path through empty cells with at most two turns. The constructor calls initBoard,
 * which fills the grid with pairs of kinds and shuffles until findPair reports a linkable pair.
 * tryConnect is the single path test: findPair calls it with assign off to only look, and a caller
 * passing assign on gets the path drawn into the grid as negative marker values. clearRubbish and
 * resetEmptyCells turn those markers back into -1 empty cells. Public methods take 1-based
 * coordinates, while the grid itself is indexed from 0.
 */
import java.util.Random;

public final class Board {
    /**
     * Indexed [row][column] from 0; a value of 0 or more is a tile kind, -1 is an empty cell, and
     * anything below -1 is a path marker left by tryConnect.
     */
    private int[][] data;
    private int MY_col = 0;
    private int MY_row = 0;
    /**
     * Number of distinct tile kinds; initBoard reduces every pair's value modulo this.
     */
    private int MY_kinds = 0;

    /**
     * Scores returned by tryConnect, one per kind of route found; any value above 0 means the two
     * cells can be linked.
     */
    private int SCORE_STRAIGHT = 10;
    private int SCORE_IN1TURN = 90;
    private int SCORE_IN2TURN = 100;
    private int SCORE_IN3TURN = 110;
    private int SCORE_IN4TURN = 120;
    private int SCORE_LINE = 50;

    /**
     * Markers written into path cells when tryConnect draws a route; all of them are below -1, so
     * countRemaining never counts them as tiles and the sweeps reset them to -1.
     */
    private int CHAR_HORIZONTAL = -10;
    private int CHAR_VERTICAL = -11;
    private int CHAR_EDGE = -10;
    private int CHAR_1TURN1 = -12;
    private int CHAR_1TURN2 = -13;
    private int CHAR_1TURN3 = -14;
    private int CHAR_1TURN4 = -15;

    private int pattern[];

    /**
     * Builds the grid only when row * col is even, so every tile can have a partner; with an odd
     * count the fields stay at their defaults and no grid is made.
     */
    public Board(int row, int col, int kinds) {
        if (col * row % 2 == 0) {
            MY_col = col;
            MY_row = row;
            MY_kinds = kinds;
            initBoard(MY_row, MY_col);
        }
    }

    /**
     * Gives -1 for a coordinate off the board, the same value as an empty cell, so for example
     * getCell(0, 1) and an emptied cell look alike to a caller.
     */
    public final int getCell(int x, int y) {
        return (x > MY_row) || (x < 1) || (y > MY_col) || (y < 1) ? -1
                : data[x - 1][y - 1];
    }

    /**
     * Empties one 1-based cell by setting it to -1; returns 1 when it did so and 0 when the cell
     * is off the board.
     */
    public final int clearCell(int x, int y, int ch) {
        if ((x > MY_row) || (x < 1) || (y > MY_col) || (y < 1)) {
            return 0;
        }

        data[x - 1][y - 1] = -1;

        return 1;
    }

    /**
     * Swaps every cell with a randomly chosen cell anywhere on the grid, empty cells included, so
     * gaps move along with the tiles.
     */
    public final void shuffle() {
        Random rd = new Random();

        // Path markers are reduced to -1 first, so no marker is carried to a new place by the
        // swaps.
        clearRubbish();

        for (int x1 = 0; x1 < MY_row; x1++) {
            for (int y1 = 0; y1 < MY_col; y1++) {
                // The remainder is taken before Math.abs, so even Integer.MIN_VALUE gives an index
                // inside the board.
                int x2 = Math.abs(rd.nextInt() % MY_row);
                int y2 = Math.abs(rd.nextInt() % MY_col);
                int tmp = data[x1][y1];
                data[x1][y1] = data[x2][y2];
                data[x2][y2] = tmp;

            }
        }
    }

    /**
     * Turns every path marker (below -1) back into an empty cell, leaving tiles and -1 cells
     * unchanged.
     */
    private void clearRubbish() {
        for (int x = 0; x < MY_row; x++) {
            for (int y = 0; y < MY_col; y++) {
                if (data[x][y] < -1) {
                    data[x][y] = -1;
                }
            }
        }
    }

    
    // Checks whether the two cells (1-based) can be linked by a free path.
    // Returns the score of the path found or 0; when assign is set, the
    // path is marked in the board with the CHAR_ values.
    public final int tryConnect(int x1, int y1, int x2, int y2, boolean assign) {
        // From here on the coordinates are 0-based array indexes.
        x1--;
        y1--;
        x2--;
        y2--;

        if ((x1 == x2) && (y1 == y2)) {
            return 0;
        }
        if ((x1 < 0) || (x1 > MY_row - 1) || (y1 < 0) || (y1 > MY_col - 1)
                || (x2 < 0) || (x2 > MY_row - 1) || (y2 < 0)
                || (y2 > MY_col - 1)) {
            return 0;
        }
        if (data[x1][y1] != data[x2][y2]) {
            return 0;
        }
        // Rejects empty cells and markers; since both ends are equal, a negative value here means
        // neither is a tile.
        if ((data[x1][y1] < 0) || (data[x2][y2] < 0)) {
            return 0;
        }

        int tmpsum = 0;
        // Same row: the cells strictly between must all be empty, tested as their sum equalling
        // minus their count; e.g. y1 = 2, y2 = 5 checks columns 3 and 4 for a sum of -2.
        if (x1 == x2) {
            if (y1 > y2) {
                int m = y1;
                y1 = y2;
                y2 = m;
            }
            for (int y = y1 + 1; y < y2; y++) {
                tmpsum += data[x1][y];
            }

            if (-tmpsum == y2 - y1 - 1) {
                if (assign) {
                    for (int y = y1 + 1; y < y2; ++y) {
                        data[x1][y] = CHAR_HORIZONTAL;
                    }
                }
                return SCORE_STRAIGHT;
            }
        }
        // This branch can only follow a failed same-row check when the cells are identical, which
        // has already returned 0, so tmpsum is still 0 on entry.
        if (y1 == y2) {
            if (x1 > x2) {
                int m = x1;
                x1 = x2;
                x2 = m;
            }
            for (int x = x1 + 1; x < x2; x++) {
                tmpsum += data[x][y1];
            }

            if (-tmpsum == x2 - x1 - 1) {
                if (assign) {
                    for (int x = x1 + 1; x < x2; x++) {
                        data[x][y1] = CHAR_VERTICAL;
                    }
                }
                return SCORE_STRAIGHT;
            }
        }
        tmpsum = 0;
        int Limit_X_Start, Limit_X_End;

        // Swaps both coordinate pairs without a temporary so that the first cell is never below
        // the second; the corner and column searches below depend on x1 <= x2.
        if (x1 > x2) {
            x1 = x1 + x2;
            x2 = x1 - x2;
            x1 = x1 - x2;
            y1 = y1 + y2;
            y2 = y1 - y2;
            y1 = y1 - y2;
        }
        // One corner at (x2, y1): column y1 from x1+1 down to x2, then row x2 up to y2. E.g. (0,0)
        // to (2,3) checks 2 + 2 = 4 cells, matching x2-x1+y2-y1-1 = 4.
        if (y1 < y2) {
            for (int x = x1 + 1; x <= x2; x++) {
                tmpsum += data[x][y1];
            }
            for (int y = y1 + 1; y < y2; y++) {
                tmpsum += data[x2][y];
            }
            if (-tmpsum == x2 - x1 + y2 - y1 - 1) {
                if (assign) {
                    for (int x = x1 + 1; x <= x2; x++) {
                        data[x][y1] = CHAR_VERTICAL;
                    }
                    for (int y = y1 + 1; y < y2; y++) {
                        data[x2][y] = CHAR_HORIZONTAL;
                    }
                    // The corner cell is overwritten last, replacing the vertical marker the first
                    // loop put there.
                    data[x2][y1] = CHAR_1TURN1;
                }

                return SCORE_IN1TURN;
            }
            tmpsum = 0;
            // Other corner at (x1, y2): row x1 across to y2, then column y2 from x1 down to x2-1;
            // the same cell count applies.
            for (int x = x1; x < x2; x++) {
                tmpsum += data[x][y2];
            }
            for (int y = y1 + 1; y < y2; y++) {
                tmpsum += data[x1][y];
            }

            if (-tmpsum == x2 - x1 + y2 - y1 - 1) {
                if (assign) {
                    for (int x = x1; x < x2; x++) {
                        data[x][y2] = CHAR_VERTICAL;
                    }
                    for (int y = y1 + 1; y < y2; y++) {
                        data[x1][y] = CHAR_HORIZONTAL;
                    }
                    data[x1][y2] = CHAR_1TURN4;
                }
                return SCORE_IN2TURN;
            }
            
            
        } else {
            // Mirror of the case above for a second cell to the left of the first; each of the
            // four corner choices returns its own score constant.
            for (int x = x1 + 1; x <= x2; x++) {
                tmpsum += data[x][y1];
            }
            for (int y = y2 + 1; y < y1; y++) {
                tmpsum += data[x2][y];
            }

            if (-tmpsum == x2 - x1 + y1 - y2 - 1) {
                if (assign) {
                    for (int x = x1 + 1; x <= x2; x++) {
                        data[x][y1] = CHAR_VERTICAL;
                    }
                    for (int y = y2 + 1; y < y1; y++) {
                        data[x2][y] = CHAR_HORIZONTAL;
                    }
                    data[x2][y1] = CHAR_1TURN2;
                }
                return SCORE_IN3TURN;
            }
            tmpsum = 0;
            for (int x = x1; x < x2; x++) {
                tmpsum += data[x][y2];
            }
            for (int y = y2 + 1; y < y1; y++) {
                tmpsum += data[x1][y];
            }

            if (-tmpsum == x2 - x1 + y1 - y2 - 1) {
                if (assign) {
                    for (int x = x1; x < x2; x++) {
                        data[x][y2] = CHAR_VERTICAL;
                    }
                    for (int y = y2 + 1; y < y1; ++y) {
                        data[x1][y] = CHAR_HORIZONTAL;
                    }
                    data[x1][y2] = CHAR_1TURN3;
                }
                return SCORE_IN4TURN;
            }
        }

        // Lowest and highest of the two columns, the span a detour row must keep empty end to end.
        if (y1 > y2) {
            Limit_X_Start = y2;
            Limit_X_End = y1;
        } else {
            Limit_X_Start = y1;
            Limit_X_End = y2;
        }
        // Try rows alternately below and above the first cell
        int tmpValue = 0;
        // tmpValue steps 1, -1, 2, -2, 3 and so on, so nearer rows are tried before farther ones
        // and offsets past either edge are skipped by the range test.
        while (Math.abs(tmpValue) < MY_row) {
            tmpValue = -tmpValue;
            if (tmpValue >= 0) {
                tmpValue++;
            }
            int tmpRow = x1 + tmpValue;
            if ((tmpRow >= MY_row) || (tmpRow < 0)) {
                continue;
            }
            tmpsum = 0;
            // The span includes both end columns, so the two corner cells in tmpRow must be empty
            // too.
            for (int y = Limit_X_Start; y <= Limit_X_End; y++) {
                tmpsum += data[tmpRow][y];
            }
            if (-tmpsum != Limit_X_End - Limit_X_Start + 1) {
                continue;
            }

            tmpsum = 0;
            // Counts column y1 from the first cell towards tmpRow, corner included, and demands
            // |x1 - tmpRow| empty cells; e.g. x1 = 2, tmpRow = 0 checks rows 0 and 1.
            if (x1 > tmpRow) {
                for (int x = tmpRow; x < x1; x++) {
                    tmpsum += data[x][y1];
                }
            } else {
                for (int x = x1 + 1; x <= tmpRow; x++) {
                    tmpsum += data[x][y1];
                }
            }
            if (-tmpsum != Math.abs(x1 - tmpRow)) {
                continue;
            }
            tmpsum = 0;
            if (x2 > tmpRow) {
                for (int x = tmpRow; x < x2; x++) {
                    tmpsum += data[x][y2];
                }
            } else {
                for (int x = x2 + 1; x <= tmpRow; x++) {
                    tmpsum += data[x][y2];
                }
            }
            if (-tmpsum != Math.abs(x2 - tmpRow)) {
                continue;
            }

            // With assign off nothing has been written yet, so findPair can call this without
            // changing the grid.
            if (!assign) {
                return SCORE_LINE;
            }

            if (x1 > tmpRow) {
                for (int x = tmpRow; x < x1; x++) {
                    data[x][y1] = CHAR_VERTICAL;
                }
                if (y1 < y2) {
                    // The corner marker depends on which side of tmpRow the cell lies and on the
                    // column order, so each bend gets its own shape.
                    data[tmpRow][y1] = CHAR_1TURN3;
                } else {
                    data[tmpRow][y1] = CHAR_1TURN4;
                }
            } else {
                for (int x = x1 + 1; x <= tmpRow; x++) {
                    data[x][y1] = CHAR_VERTICAL;
                }
                if (y1 < y2) {
                    data[tmpRow][y1] = CHAR_1TURN1;
                } else {
                    data[tmpRow][y1] = CHAR_1TURN2;
                }
            }
            if (x2 > tmpRow) {
                for (int x = tmpRow; x < x2; x++) {
                    data[x][y2] = CHAR_VERTICAL;
                }
                if (y1 < y2) {
                    data[tmpRow][y2] = CHAR_1TURN4;
                } else {
                    data[tmpRow][y2] = CHAR_1TURN3;
                }
            } else {
                for (int x = x2 + 1; x <= tmpRow; x++) {
                    data[x][y2] = CHAR_VERTICAL;
                }
                if (y1 < y2) {
                    data[tmpRow][y2] = CHAR_1TURN2;
                } else {
                    data[tmpRow][y2] = CHAR_1TURN1;
                }
            }
            for (int y = Limit_X_Start + 1; y < Limit_X_End; y++) {
                data[tmpRow][y] = CHAR_HORIZONTAL;
            }
            return SCORE_LINE;
        }

        // Path leaving the board over the top edge
        tmpsum = 0;
        // Route out over the top edge: every cell above each tile in its column must be empty; a
        // tile in row 0 passes with zero cells to check.
        for (int x = 0; x < x1; x++) {
            tmpsum += data[x][y1];
        }

        if (-tmpsum == x1) {
            tmpsum = 0;
            for (int x = 0; x < x2; x++) {
                tmpsum += data[x][y2];
            }

            if (-tmpsum == x2) {
                if (assign) {
                    for (int x = 0; x < x1; x++) {
                        data[x][y1] = CHAR_VERTICAL;
                    }
                    if (x1 == 0) {
                        // For a tile in the border row itself the tile cell is replaced: a tile of
                        // kind v becomes -1110 - v, which stays below -1 and so counts as a
                        // marker.
                        data[0][y1] = CHAR_EDGE - data[0][y1]
                                + CHAR_VERTICAL * 100;
                    }

                    for (int x = 0; x < x2; x++) {
                        data[x][y2] = CHAR_VERTICAL;
                    }
                    if (x2 == 0) {
                        data[0][y2] = CHAR_EDGE - data[0][y2]
                                + CHAR_VERTICAL * 100;
                    }
                }
                return SCORE_LINE;
            }
        }

        // Path leaving the board over the bottom edge
        tmpsum = 0;
        // Same idea over the bottom edge, checking each column from just below the tile to the
        // last row.
        for (int x = x1 + 1; x < MY_row; x++) {
            tmpsum += data[x][y1];
        }
        if (-tmpsum == MY_row - x1 - 1) {
            tmpsum = 0;
            for (int x = x2 + 1; x < MY_row; x++) {
                tmpsum += data[x][y2];
            }
            if (-tmpsum == MY_row - x2 - 1) {
                if (assign) {
                    for (int x = x1 + 1; x < MY_row; x++) {
                        data[x][y1] = CHAR_VERTICAL;
                    }
                    if (x1 == MY_row - 1) {
                        data[x1][y1] = CHAR_EDGE - data[x1][y1]
                                + CHAR_VERTICAL * 100;
                    }

                    for (int x = x2 + 1; x < MY_row; x++) {
                        data[x][y2] = CHAR_VERTICAL;
                    }
                    if (x2 == MY_row - 1) {
                        data[x2][y2] = CHAR_EDGE - data[x2][y2]
                                + CHAR_VERTICAL * 100;
                    }
                }
                return SCORE_LINE;
            }
        }

        // Try columns alternately right and left of the first cell
        tmpValue = 0;
        // Detour through a column, tried at offsets 1, -1, 2, -2 and so on from y1, the same order
        // as the row search.
        while (Math.abs(tmpValue) < MY_col) {
            tmpValue = -tmpValue;
            if (tmpValue >= 0) {
                tmpValue++;
            }
            int tmpCol = y1 + tmpValue;
            if ((tmpCol >= MY_col) || (tmpCol < 0)) {
                continue;
            }
            tmpsum = 0;
            // Runs from x1 to x2, which relies on the earlier swap having put the upper cell
            // first.
            for (int x = x1; x <= x2; x++) {
                tmpsum += data[x][tmpCol];
            }
            if (-tmpsum != x2 - x1 + 1) {
                continue;
            }

            tmpsum = 0;
            if (y1 > tmpCol) {
                for (int y = tmpCol; y < y1; y++) {
                    tmpsum += data[x1][y];
                }
            } else {
                for (int y = y1 + 1; y <= tmpCol; y++) {
                    tmpsum += data[x1][y];
                }
            }
            if (-tmpsum != Math.abs(y1 - tmpCol)) {
                continue;
            }
            tmpsum = 0;
            if (y2 > tmpCol) {
                for (int y = tmpCol; y < y2; y++) {
                    tmpsum += data[x2][y];
                }
            } else {
                for (int y = y2 + 1; y <= tmpCol; y++) {
                    tmpsum += data[x2][y];
                }
            }
            if (-tmpsum != Math.abs(y2 - tmpCol)) {
                continue;
            }

            if (!assign) {
                return SCORE_LINE;
            }

            if (y1 > tmpCol) {
                for (int y = tmpCol; y < y1; y++) {
                    data[x1][y] = CHAR_HORIZONTAL;
                }
                if (x1 < x2) {
                    data[x1][tmpCol] = CHAR_1TURN3;
                } else {
                    data[x1][tmpCol] = CHAR_1TURN1;
                }
            } else {
                for (int y = y1 + 1; y <= tmpCol; y++) {
                    data[x1][y] = CHAR_HORIZONTAL;
                }
                if (x1 < x2) {
                    data[x1][tmpCol] = CHAR_1TURN4;
                } else {
                    data[x1][tmpCol] = CHAR_1TURN2;
                }
            }
            if (y2 > tmpCol) {
                for (int y = tmpCol; y < y2; y++) {
                    data[x2][y] = CHAR_HORIZONTAL;
                }
                if (x1 < x2) {
                    data[x2][tmpCol] = CHAR_1TURN1;
                } else {
                    data[x2][tmpCol] = CHAR_1TURN3;
                }
            } else {
                for (int y = y2 + 1; y <= tmpCol; y++) {
                    data[x2][y] = CHAR_HORIZONTAL;
                }
                if (x1 < x2) {
                    data[x2][tmpCol] = CHAR_1TURN2;
                } else {
                    data[x2][tmpCol] = CHAR_1TURN4;
                }
            }
            // Fills the detour column strictly between the two corner rows; the corners themselves
            // were marked above.
            for (int x = x1 + 1; x < x2; x++) {
                data[x][tmpCol] = CHAR_VERTICAL;
            }
            return SCORE_LINE;
        }
        
        // Path leaving the board over the left edge
        tmpsum = 0;
        // Route out over the left edge: each tile's row must be empty from column 0 up to the
        // tile.
        for (int y = 0; y < y1; y++) {
            tmpsum += data[x1][y];
        }
        if (-tmpsum == y1) {
            tmpsum = 0;
            for (int y = 0; y < y2; y++) {
                tmpsum += data[x2][y];
            }
            if (-tmpsum == y2) {
                if (assign) {
                    for (int y = 0; y < y1; y++) {
                        data[x1][y] = CHAR_HORIZONTAL;
                    }
                    if (y1 == 0) {
                        data[x1][0] = CHAR_EDGE - data[x1][0]
                                + CHAR_HORIZONTAL * 100;
                    }

                    for (int y = 0; y < y2; y++) {
                        data[x2][y] = CHAR_HORIZONTAL;
                    }
                    if (y2 == 0) {
                        data[x2][0] = CHAR_EDGE - data[x2][0]
                                + CHAR_HORIZONTAL * 100;
                    }
                }

                return SCORE_LINE;
            }
        }

        // Path leaving the board over the right edge
        tmpsum = 0;
        // Route out over the right edge: each tile's row must be empty from just past the tile to
        // the last column.
        for (int y = y1 + 1; y < MY_col; y++) {
            tmpsum += data[x1][y];
        }
        if (-tmpsum == MY_col - y1 - 1) {
            tmpsum = 0;
            for (int y = y2 + 1; y < MY_col; y++) {
                tmpsum += data[x2][y];
            }
            if (-tmpsum == MY_col - y2 - 1) {
                if (assign) {
                    for (int y = y1 + 1; y < MY_col; y++) {
                        data[x1][y] = CHAR_HORIZONTAL;
                    }
                    if (y1 == MY_col - 1) {
                        data[x1][y1] = CHAR_EDGE - data[x1][y1]
                                + CHAR_HORIZONTAL * 100;
                    }

                    for (int y = y2 + 1; y < MY_col; y++) {
                        data[x2][y] = CHAR_HORIZONTAL;
                    }
                    if (y2 == MY_col - 1) {
                        data[x2][y2] = CHAR_EDGE - data[x2][y2]
                                + CHAR_HORIZONTAL * 100;
                    }
                }

                return SCORE_LINE;
            }
        }

        // No straight, single-corner, detour or edge route exists.
        return 0;
    }

    
    /**
     * Sizes the grid, fills it with pairs and shuffles; MY_kinds must already be set because the
     * fill divides by it.
     */
    private void initBoard(int row, int col) {
        MY_row = row;
        MY_col = col;

        
        pattern = new int[MY_row * MY_col];
        for (int i = 0; i < MY_row * MY_col; ++i) {
            if (i <= 11 || i >= 32) {
                pattern[i] = 0;
            } else {
                pattern[i] = 1;
            }
        }

        data = new int[MY_row][MY_col];

        // Fill the board with pairs of equal values
        int cnt = 0;
        int value = 0;
        for (int x = 0; x < MY_row; ++x) {
            for (int y = 0; y < MY_col; ++y) {
                // cnt flips between 1 and 0, so a new value is worked out only on every second
                // cell and the next cell copies it; with MY_col = 4, cells (0,0),(0,1) get 0,
                // (0,2),(0,3) get 1 and (1,0) gets 2.
                cnt = 1 - cnt;
                if (cnt == 1) {
                    // x * MY_col + y counts cells in fill order, so each pair takes the next kind;
                    // the modulo keeps it below MY_kinds. With MY_kinds of 0 this divides by zero.
                    value = ((x * MY_col) + y) / 2;
                    value = value % MY_kinds;
                }
                data[x][y] = value;
            }
        }

        
        // Reshuffles until at least one pair can be linked, so a new board always starts with a
        // possible move.
        do {
            shuffle();
        } while (findPair() == 0);

        
    }

    // Returns i * 1000 + j for the first pair of cell indices that can be
    // linked, or 0 when there is none.
    public final int findPair() {
        // Cell index i maps column by column: x = i % MY_row + 1, y = i / MY_row + 1, so with
        // MY_row = 8 index 10 is cell (3, 2).
        int x1, y1, x2, y2;
        for (int i = 0; i < MY_row * MY_col; ++i) {
            for (int j = i + 1; j < MY_row * MY_col; ++j) {
                x1 = i % MY_row + 1;
                y1 = i / MY_row + 1;
                x2 = j % MY_row + 1;
                y2 = j / MY_row + 1;
                if (tryConnect(x1, y1, x2, y2, false) > 0) {
                    return i * 1000 + j;
                }
            }
        }

        return 0;
    }

    /**
     * Counts the cells still holding a tile; empty cells and markers are both negative and not
     * counted.
     */
    public final int countRemaining() {
        int cnt = 0;
        for (int x = 0; x < MY_row; ++x) {
            for (int y = 0; y < MY_col; ++y) {
                if (data[x][y] >= 0) {
                    cnt++;
                }
            }
        }

        return cnt;
    }

    /**
     * Sets every negative cell to -1, which clears all path markers drawn by tryConnect and leaves
     * tiles as they are.
     */
    public final void resetEmptyCells() {
        for (int x = 0; x < MY_row; ++x) {
            for (int y = 0; y < MY_col; ++y) {
                if (data[x][y] < 0) {
                    data[x][y] = -1;
                }
            }
        }
    }
}
