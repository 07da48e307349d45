/*
 * Turns a drawn gesture pattern into a comparable string of cell indexes in the order the cells
 * were entered.
 */
package com.welnevio.app.wiget;

import java.util.Arrays;
import java.util.List;

/**
 * Turns a gesture pattern into the string that is stored and compared.
 */
public class LockPatternUtils {

    /**
     * Cell indexes (row * 3 + column) as Arrays.toString prints them, e.g. "[0, 1, 2, 5]", so
     * each cell adds three characters and four cells give at least twelve.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        byte[] res = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // Indexes run from 0 to 8, so the byte cast never overflows. For example, row 1,
            // column 2 gives 5.
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        return Arrays.toString(res);
    }
}
