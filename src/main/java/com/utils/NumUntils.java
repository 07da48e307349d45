/*
 * Static, stateless helpers that turn numbers and digit strings into display text. They give fixed
 * or trimmed decimals, thousands grouping of an existing numeric string, and four-character
 * grouping of a card number. The US symbols are fixed, so output never follows the device locale.
 */
package com.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formatting for amounts and rates. Results always use '.' as the decimal separator, so
 * the plain (ungrouped) ones can be parsed again with Float.parseFloat.
 */
public class NumUntils {
    private static final DecimalFormatSymbols SYMBOLS = new DecimalFormatSymbols(Locale.US);

    /**
     * value with exactly digits decimals, rounded half up, no grouping: (2, 8.5) gives "8.50".
     */
    public static String formatDoubleData(int digits, double value) {
        // BigDecimal.valueOf goes through Double.toString, so 2.675 at two digits gives "2.68"
        // rather than the "2.67" that the raw binary double would round to.
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * value with at most two decimals, no trailing zeros, no grouping: 5000 gives "5000",
     * 12.5 gives "12.5".
     */
    public static String formatDoubleData(double value) {
        DecimalFormat format = new DecimalFormat("0.##", SYMBOLS);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /**
     * Groups the integer part by thousands and keeps the decimal part: "1234567.5" gives
     * "1,234,567.5".
     */
    public static String dataComma(String number) {
        int dot = number.indexOf('.');
        String intPart = dot < 0 ? number : number.substring(0, dot);
        String decPart = dot < 0 ? "" : number.substring(dot);
        // new BigDecimal throws NumberFormatException when the integer part is not numeric. The
        // decimal part, dot included, is appended untouched, so "1234.5678" gives "1,234.5678".
        return new DecimalFormat("#,##0", SYMBOLS).format(new BigDecimal(intPart)) + decPart;
    }

    /**
     * Splits a card number into groups of 4 separated by spaces: "****************1234" gives
     * "**** **** **** **** 1234".
     */
    public static String dataBacnkcard(String card) {
        StringBuilder sb = new StringBuilder();
        // The last group may be shorter: a 10-character string gives groups of 4, 4 and 2.
        for (int i = 0; i < card.length(); i += 4) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(card, i, Math.min(i + 4, card.length()));
        }
        return sb.toString();
    }
}
