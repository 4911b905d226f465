/*
 * Runs audiorx's real listening thread against Robolectric's shadow recorder, whose provider
 * synthesizes the signal from static state that tests change while it runs. The test class is
 * audiorx's event target: _rx_completed counts finished captures in done, and capture arms, waits
 * for that count to rise, then unrolls the ring buffer from _irx. fits checks the result is an
 * unbroken run of the expected waveform at some phase. Tests cover level and auto triggers on both
 * slopes, pretrigger, the state codes 0 to 4, inversion, peak tracking, stereo channel choice and
 * the notch, and refused parameters.
 */
package com.lansalin.mictester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import anywheresoftware.b4a.BA;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntUnaryOperator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/** audiorx on Robolectric's microphone, fed a sine of period 64 samples (right channel: half of it), in real time. */
@RunWith(RobolectricTestRunner.class)
public class AudioRxTest {
    /**
     * Atomic because it is incremented on the listening thread and read by the test thread.
     */
    static final AtomicInteger done = new AtomicInteger();
    static volatile int amp = 16000;
    static volatile boolean mute;
    static volatile AudioRecord last;
    /**
     * Running sample index across reads, reset by open so each recorder starts at phase 0.
     */
    static long n;
    /**
     * Counts provider calls; waitReads uses it to wait for the listening thread.
     */
    static volatile int reads;

    static short s(long m) {
        // m = 16 is a quarter period: sin(π/2) gives amp.
        return (short) Math.round(amp * Math.sin(2 * Math.PI * m / 64));
    }

    /** audiorx's event sub. */
    public static void _rx_completed() {
        done.incrementAndGet();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Before
    public void feed() {
        mute = false;
        // Robolectric asks the provider on every read: the signal state lives in the statics
        ShadowAudioRecord.setSourceProvider(rec -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] d, int off, int size, boolean blocking) {
                last = rec;
                reads++;
                int ch = rec.getChannelCount();
                while (mute) sleep(5);
                // Stereo is interleaved: even n is the left sample s(n/2), odd n is the right at
                // half value; mono uses s(n).
                for (int i = 0; i < size; i++, n++) d[off + i] = ch == 2 && n % 2 == 1 ? (short) (s(n / 2) / 2) : s(n / ch);
                // Sleeps for the samples per channel: 256 stereo shorts at 8000 Hz are 128 × 1000
                // / 8000 = 16 ms.
                sleep(size / ch * 1000L / rec.getSampleRate());
                return size;
            }
        });
    }

    static void waitReads(int k) {
        // Waits until k more reads have run, from the count at the call.
        for (int end = reads + k; reads < end; ) sleep(2);
    }

    static BA ba() {
        return new BA(RuntimeEnvironment.getApplication(), null, null, "com.lansalin.mictester", "com.lansalin.mictester.main");
    }

    static audiorx open(int chconf, int rate) throws Exception {
        audiorx mic = new audiorx();
        n = 0;
        assertEquals("", mic._initialize(ba(), AudioRxTest.class, "Rx_Completed", MediaRecorder.AudioSource.MIC, chconf, rate));
        assertTrue(mic._listen.getRunning());
        // Two reads show the thread is delivering data before any test arms.
        waitReads(2);
        return mic;
    }

    static audiorx._ttrigger trig(boolean auto, int level, boolean fall, boolean pre) {
        audiorx._ttrigger t = new audiorx._ttrigger();
        t.Initialize();
        t.auto = auto;
        t.level = level;
        t.slopeFall = fall;
        t.pre = pre;
        return t;
    }

    /** Arms a capture, waits for the event sub to run once and returns the ring from _irx on. */
    static short[] capture(audiorx mic, int size, audiorx._ttrigger t) throws Exception {
        int before = done.get();
        mic._startsampling(size, t);
        // Waits up to 500 × 10 ms = 5 s for the event, then asserts exactly one arrived.
        for (int i = 0; i < 500 && done.get() == before; i++) sleep(10);
        assertEquals(before + 1, done.get());
        short[] r = new short[size];
        // Wraps with & (size - 1), so size must be a power of two.
        for (int k = 0; k < size; k++) r[k] = mic._bufrx[(mic._irx + k) & (size - 1)];
        return r;
    }

    /** True when r[from..] is g's consecutive samples from some phase on. */
    static boolean fits(short[] r, int from, IntUnaryOperator g) {
        search:
        for (int p = 0; p < 64; p++) {
            // On any mismatch the labelled continue tries the next phase; 64 phases cover every
            // start of a period-64 sine.
            for (int k = from; k < r.length; k++) if (r[k] != g.applyAsInt(p + k)) continue search;
            return true;
        }
        return false;
    }

    @Test
    public void risingTriggerCaptureStartsAtLevel() throws Exception {
        audiorx mic = open(AudioFormat.CHANNEL_IN_MONO, 8000);
        done.set(0);
        short[] r = capture(mic, 256, trig(false, 5000, false, false));
        // 3 is the done state after a capture.
        assertEquals(3, mic._getstaterx());
        assertTrue(fits(r, 0, m -> s(m)));
        // A rising crossing sits right at the start: r[0] below the level, r[1] at or above.
        assertTrue(r[0] < 5000 && r[1] >= 5000);
        sleep(100);
        assertEquals(1, done.get());
        mic._close();
        assertFalse(mic._listen.getRunning());
        // After close the state is 4 and the recorder is released, hence STATE_UNINITIALIZED.
        assertEquals(4, mic._getstaterx());
        assertEquals(AudioRecord.STATE_UNINITIALIZED, last.getState());
    }

    @Test
    public void autoFallingAndPreTrigger() throws Exception {
        audiorx mic = open(AudioFormat.CHANNEL_IN_MONO, 44100);
        // auto ignores the level
        assertTrue(fits(capture(mic, 256, trig(true, 30000, false, false)), 0, m -> s(m)));
        short[] r = capture(mic, 256, trig(false, -3000, true, false));
        assertTrue(fits(r, 0, m -> s(m)));
        // Falling slope: r[0] above -3000, r[1] at or below it.
        assertTrue(r[0] > -3000 && r[1] <= -3000);
        // 25 % of 256: the crossing follows 64 samples
        mic._pretriggerlevel = 25;
        r = capture(mic, 256, trig(false, 5000, false, true));
        assertTrue(fits(r, 2, m -> s(m)));
        assertTrue(r[64] < 5000 && r[65] >= 5000);
        mic._close();
    }

    @Test
    public void stateRx() throws Exception {
        audiorx mic = open(AudioFormat.CHANNEL_IN_MONO, 8000);
        int before = done.get();
        mic._startsampling(4096, trig(true, 0, false, false));
        sleep(150);
        // 4096 samples at 8000 Hz take 512 ms, so at 150 ms the capture is still running: state 2.
        assertEquals(2, mic._getstaterx());
        for (int i = 0; i < 200 && done.get() == before; i++) sleep(10);
        assertEquals(3, mic._getstaterx());
        mic._startsampling(256, trig(false, 30000, false, false));
        sleep(600);
        // Level 30000 is above the 16000 amplitude and auto is off, so it keeps waiting: state 1.
        assertEquals(1, mic._getstaterx());
        mute = true;
        sleep(1000);
        // After a second with reads blocked the state falls to 0; unmuting brings back 1.
        assertEquals(0, mic._getstaterx());
        mute = false;
        sleep(100);
        assertEquals(1, mic._getstaterx());
        mic._close();
        assertEquals(4, mic._getstaterx());
    }

    @Test
    public void inversionPeaksAndStereoChannels() throws Exception {
        audiorx mic = open(AudioFormat.CHANNEL_IN_MONO, 8000);
        mic._siginv = true;
        assertTrue(fits(capture(mic, 256, trig(true, 0, false, false)), 0, m -> -s(m)));
        mic._siginv = false;
        // peaks between captures count only with _extpeakenabled
        for (boolean ext : new boolean[] {true, false}) {
            mic._extpeakenabled = ext;
            amp = 20000;
            waitReads(3);
            amp = 10000;
            waitReads(3);
            capture(mic, 256, trig(true, 0, false, false));
            // Amplitude 20000 before arming, then 10000: with ext on the earlier 20000 peak is
            // kept, otherwise only the capture's 10000.
            assertEquals(ext ? 20000 : 10000, mic._samplemax);
            assertEquals(ext ? -20000 : -10000, mic._samplemin);
        }
        amp = 16000;
        mic._close();
        mic = open(AudioFormat.CHANNEL_IN_STEREO, 8000);
        mic._notchenabled = true;
        // With the notch on, each sample is the mean of the previous and the current one.
        assertTrue(fits(capture(mic, 256, trig(true, 0, false, false)), 0, m -> (short) ((s(m - 1) + s(m)) / 2.0)));
        mic._notchenabled = false;
        // Channel 1 is the right channel, which carries half the amplitude.
        mic._curr_ch = 1;
        assertTrue(fits(capture(mic, 256, trig(true, 0, false, false)), 0, m -> s(m) / 2));
        mic._close();
    }

    @Test
    public void refusedParametersReturnErrorAndStartNoThread() throws Exception {
        // Each row is source, channel config, rate; the first two are refused at the buffer stage,
        // the last at recorder init.
        int[][] bad = {{MediaRecorder.AudioSource.MIC, 5, 8000}, {MediaRecorder.AudioSource.MIC, 16, 1}, {99, 16, 8000}};
        String[] err = {"Rx Buffer error!", "Rx Buffer error!", "AudioRecord init error!"};
        for (int i = 0; i < 3; i++) {
            audiorx mic = new audiorx();
            assertTrue(mic._initialize(ba(), AudioRxTest.class, "Rx_Completed", bad[i][0], bad[i][1], bad[i][2]).startsWith(err[i]));
            assertFalse(mic._listen.getRunning());
            // A refused open starts no thread and reports the stopped state 4.
            assertEquals(4, mic._getstaterx());
        }
    }
}
