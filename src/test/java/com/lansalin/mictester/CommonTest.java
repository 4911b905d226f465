/*
 * Tests common's static helpers, each called with a null BA since none of them uses it: the byte
 * pattern search on a WAV-like header with start and end limits, axis number formatting with
 * decimals, digit limits and k/M scaling, and trimming of trailing decimal zeros.
 */
package com.lansalin.mictester;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CommonTest {

    private static byte[] b(String s) {
        // ASCII gives one byte per character, so indices equal character positions.
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void compareBytesFindsFirstMatchInsideRange() throws Exception {
        // Offsets: RIFF 0, WAVE 8, "fmt " 12, data 24 and again 32; 36 bytes in all.
        byte[] wav = b("RIFF....WAVEfmt ........data....data");
        assertEquals(12, common._comparebytes(null, wav, b("fmt "), 12, wav.length));
        assertEquals(0, common._comparebytes(null, wav, b("RIFF"), 0, wav.length));
        assertEquals(24, common._comparebytes(null, wav, b("data"), 12, wav.length));
        // Starting at 25 skips the data at 24 and finds the one at 32.
        assertEquals(32, common._comparebytes(null, wav, b("data"), 25, wav.length));
        assertEquals(-1, common._comparebytes(null, wav, b("fmt "), 13, wav.length));
        assertEquals(-1, common._comparebytes(null, wav, b("LIST"), 0, wav.length));
        // a match must end below end and inside the buffer
        assertEquals(-1, common._comparebytes(null, wav, b("data"), 12, 27));
        assertEquals(24, common._comparebytes(null, wav, b("data"), 12, 28));
        // End is clamped to the 36-byte buffer, so the last start is 32, below 33.
        assertEquals(-1, common._comparebytes(null, wav, b("data"), 33, wav.length + 10));
    }

    @Test
    public void getStringFromNumberKeepsDecimalsAndDigits() throws Exception {
        assertEquals("-100", common._getstringfromnumber(null, false, -100f, 0, 4));
        // Half-up rounding in magnitude: -49.6 becomes -50 with no decimals.
        assertEquals("-50", common._getstringfromnumber(null, false, -49.6f, 0, 4));
        assertEquals("1.50", common._getstringfromnumber(null, false, 1.5f, 2, 4));
        // Three integer digits with nmax 4 leave one decimal: 123.456 gives 123.5.
        assertEquals("123.5", common._getstringfromnumber(null, false, 123.456f, 2, 4));
        assertEquals("0.001", common._getstringfromnumber(null, false, 0.001f, 3, 4));
        // -0.2 rounds to zero, which prints as "0" with no sign.
        assertEquals("0", common._getstringfromnumber(null, false, -0.2f, 0, 4));
        // without k units a long number is kept whole
        assertEquals("12345", common._getstringfromnumber(null, false, 12345f, 0, 4));
        // with k units it is scaled to fit nmax digits
        assertEquals("20k", common._getstringfromnumber(null, true, 20000f, 0, 3));
        // 1500 has 4 digits > 3, so it becomes 1.5 with k, one digit, and min(1, 3 - 1) = 1
        // decimal.
        assertEquals("1.5k", common._getstringfromnumber(null, true, 1500f, 1, 3));
        assertEquals("2.5M", common._getstringfromnumber(null, true, 2500000f, 1, 3));
        assertEquals("10k", common._getstringfromnumber(null, true, 10000f, 0, 4));
        // 1000 has exactly 4 digits, not more than nmax 4, so it is not scaled.
        assertEquals("1000", common._getstringfromnumber(null, true, 1000f, 0, 4));
        assertEquals("12345", common._getstringfromnumber(null, true, 12345f, 0, 6));
    }

    @Test
    public void skipLastZerosDropsOnlyDecimalZeros() throws Exception {
        assertEquals("1.5", common._skiplastzeros(null, "1.500"));
        assertEquals("2", common._skiplastzeros(null, "2.000"));
        assertEquals("-0.05", common._skiplastzeros(null, "-0.050"));
        // Without a decimal point trailing zeros are kept, so "100" and "10k" are unchanged.
        assertEquals("100", common._skiplastzeros(null, "100"));
        assertEquals("10k", common._skiplastzeros(null, "10k"));
    }
}
