/*
 * Pins the output of NumUntils' formatting helpers. These are fixed-decimal rounding without
 * grouping, plain output without trailing zeros, comma grouping of the integer part and bank-card
 * grouping.
 */
package com.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumUntilsTest {

    @Test
    public void fixedDecimalsRoundHalfUpWithoutGrouping() {
        assertEquals("8.50", NumUntils.formatDoubleData(2, 8.5));
        assertEquals("5.00", NumUntils.formatDoubleData(2, 50000 / 10000.0));
        // Rounds the exact binary value 1234567.125 half up to .13, with no thousands separator
        // added.
        assertEquals("1234567.13", NumUntils.formatDoubleData(2, 1234567.125));
        assertEquals("0.1", NumUntils.formatDoubleData(1, 0.05));
    }

    @Test
    public void plainFormatDropsTrailingZerosAndKeepsIntegersWhole() {
        assertEquals("5000", NumUntils.formatDoubleData(5000));
        assertEquals("12.5", NumUntils.formatDoubleData(12.50));
        // the purchase screen parses the result again with Float.parseFloat
        assertEquals(1234.57f, Float.parseFloat(NumUntils.formatDoubleData(1234.567)), 0f);
    }

    @Test
    public void commaGroupsOnlyTheIntegerPart() {
        assertEquals("1,234,567.5", NumUntils.dataComma("1234567.5"));
        assertEquals("999", NumUntils.dataComma("999"));
        // Shows that the plain output of 100000 is whole digits, so dataComma can group it
        // directly.
        assertEquals("100,000", NumUntils.dataComma(NumUntils.formatDoubleData(100000)));
    }

    @Test
    public void bankCardIsShownInGroupsOfFour() {
        // Twenty characters come out as five groups of four separated by single spaces.
        assertEquals("**** **** **** **** 1234", NumUntils.dataBacnkcard("****************1234"));
    }
}
