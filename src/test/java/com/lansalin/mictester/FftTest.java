/*
 * Checks the FFT wrapper in three ways. A real transform of a sine must put all of its amplitude
 * in one bin, and the polar conversions must round-trip. A complex transform followed by its
 * inverse must restore the input. Lengths that are not a power of 2, or that differ, must be
 * refused with a message.
 */
package com.lansalin.mictester;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.agraham.fft.FFT;
import org.junit.Test;

public class FftTest {
    private final FFT fft = new FFT();

    @Test
    public void sineAmplitudePeaksInItsBin() {
        // 64 real samples give 32 complex bins; the sine makes exactly 5 cycles in the window, so
        // it lands in bin 5 with no leakage into its neighbours.
        double[] x = new double[64], re = new double[32], im = new double[32];
        for (int i = 0; i < 64; i++) x[i] = 0.5 * Math.sin(2 * Math.PI * 5 * i / 64);
        fft.Transform2(x, re, im);
        double[] amp = fft.ToAmplitude(re, im);
        // Amplitudes are scaled to the sine's own peak: bin 5 reads 0.5, every other bin reads 0.
        for (int k = 0; k < 32; k++) assertEquals("bin " + k, k == 5 ? 0.5 : 0, amp[k], 1e-9);
        double[] ph = fft.ToPhase(re, im); // in degrees, and back
        // A sine is a cosine delayed a quarter turn, so its bin has phase -90 degrees.
        assertEquals(-90, ph[5], 1e-9);
        assertArrayEquals(re, fft.ToReal(amp, ph), 1e-9);
        assertArrayEquals(im, fft.ToImaginaryl(amp, ph), 1e-9);
    }

    @Test
    public void transformThenInverseGivesInputBack() {
        double[] re = new double[16], im = new double[16];
        for (int i = 0; i < 16; i++) {
            re[i] = Math.cos(i * 0.7) + i;
            im[i] = Math.sin(i * 1.3);
        }
        double[] re0 = re.clone(), im0 = im.clone();
        fft.Transform(re, im);
        fft.Inverse(re, im);
        assertArrayEquals(re0, re, 1e-9);
        assertArrayEquals(im0, im, 1e-9);
    }

    @Test
    public void badLengthsAreRefused() {
        assertTrue(assertThrows(RuntimeException.class, () -> fft.Transform(new double[12], new double[12]))
                .getMessage().contains("not a power of 2"));
        assertTrue(assertThrows(RuntimeException.class, () -> fft.Transform(new double[8], new double[4]))
                .getMessage().contains("differ in length"));
    }
}
