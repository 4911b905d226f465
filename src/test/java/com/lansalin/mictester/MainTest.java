/*
 * Runs the whole app on the emulated phone through Launch and checks end-to-end behaviour. It
 * covers trigger changes reaching a capture, levels relative to each WAV stream's bit depth, the
 * fed tone's bin and level, and where the layouts place their views. Each test starts the activity
 * through start and is then advanced with phone.run. Results are read from the static
 * main._spectrum, which plotted clears and then polls. close switches a TCP source back and tears
 * the activity down.
 */
package com.lansalin.mictester;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {
    /**
     * Only its run loop is used here, so the service it starts is also the one it stops.
     */
    private final Launch phone = new Launch();

    private ActivityController<main> controller;

    private main start(double tone) throws Exception {
        Launch.feedTone(tone);
        // Statics of main outlive the previous test's activity, so this one is set back before
        // each build.
        main.isFirst = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(main.class).setup();
        return controller.get();
    }

    @After
    public void close() throws Exception {
        // Source 1 is the one reached by tapping btnmain2. Clicking again before the final run
        // lets the resulting stop request be handled before the activity is destroyed.
        if (main._source == 1) main._btnmain2_click();
        phone.run(100);
        controller.pause().stop().destroy();
    }

    /** Auto off, Level to the value that the seek bar's position gives, as the trigger panel sets them. */
    private static void trigger(main activity, int position) {
        ((CheckBox) Launch.find(activity.getWindow().getDecorView(), "chktrigger1")).setChecked(false);
        ((SeekBar) Launch.find(activity.getWindow().getDecorView(), "seektrigger")).setProgress(position);
    }

    /** Runs until a new spectrum is plotted, for a second at most; tells whether one was. */
    private boolean plotted() throws Exception {
        // Cleared first, so a spectrum left over from earlier cannot count; the loop polls 20
        // times at 50 ms.
        main._spectrum = null;
        for (int t = 0; t < 20 && main._spectrum == null; t++) phone.run(50);
        return main._spectrum != null;
    }

    @Test
    public void triggerChangeReachesTheCaptureThatWaits() throws Exception {
        main activity = start(440);
        phone.run(2500);
        trigger(activity, 100);
        // Polls for up to 40 × 50 ms = 2 s until the capture reports that it waits.
        for (int t = 0; t < 40 && !Launch.text(activity, "labmain2").equals("Waiting for trigger"); t++) phone.run(50);
        assertEquals("Waiting for trigger", Launch.text(activity, "labmain2"));
        assertFalse(plotted());
        // The -6 dBFS tone stays under the level set by position 100 but passes the one set by
        // position 60. A plot therefore shows that the new level reached the capture already
        // waiting.
        trigger(activity, 60);
        assertTrue(plotted());
    }

    /** Mono WAV samples of a sine at half the full scale of its bits. */
    private static byte[] halfScale(int bits, int n) {
        int[][] frames = new int[n][1];
        // 1 << (bits - 2) is half of the signed full scale 1 << (bits - 1), e.g. 4194304 of
        // 8388608 at 24 bits; one period spans 40 samples.
        for (int i = 0; i < n; i++) frames[i][0] = (int) ((1 << (bits - 2)) * Math.sin(2 * Math.PI * i / 40.0));
        return TcpRxTest.pcm(bits, frames);
    }

    @Test
    public void levelSpansTheFullScaleOfEachWav() throws Exception {
        main activity = start(440);
        phone.run(2500);
        trigger(activity, 80);
        Launch.tap(activity, "btnmain2");
        phone.run(300);
        // Tapping btnmain2 led to the service listening on local port 1100.
        try (Socket client = new Socket("127.0.0.1", 1100)) {
            OutputStream o = client.getOutputStream();
            o.write(TcpRxTest.wav(8000, 24, 1));
            phone.run(300);
            o.write(halfScale(24, 4096));
            // At position 80 the half-scale samples do not pass the level, so nothing is plotted.
            assertFalse(plotted());
            trigger(activity, 60);
            o.write(halfScale(24, 4096));
            assertTrue(plotted());
            o.write(TcpRxTest.wav(8000, 8, 1));
            phone.run(300);
            o.write(halfScale(8, 4096));
            // The same half-scale signal in 8 bits plots too, so the level follows each stream's
            // own bit depth.
            assertTrue(plotted());
        }
    }

    @Test
    public void fedToneIsPlottedAtItsBinAndItsLevelShows() throws Exception {
        main activity = start(1500);
        phone.run(2500);
        main._spectrum = null;
        // Up to 100 × 50 ms = 5 s for the first spectrum.
        for (int t = 0; t < 100 && main._spectrum == null; t++) phone.run(50);
        int peak = 0;
        for (int i = 0; i < main._spectrum.length; i++) if (main._spectrum[i][0] > main._spectrum[peak][0]) peak = i;
        // 1500 Hz, at 8000 samples per second and 1024 points, falls in bin 1500 × 1024 / 8000 =
        // 192.
        assertEquals(Math.round(1500 * 1024 / 8000.0), peak);
        // The fed tone is at half full scale, i.e. about -6 dB.
        assertEquals(-6, activity._bar._getvalue(), 1);
        assertTrue(Launch.text(activity, "labmain3"), Launch.text(activity, "labmain3").startsWith("Peak 1500 Hz"));
        assertTrue(activity._graph._graphpar.valid);
    }

    private static int[] rect(main activity, String name) {
        View v = Launch.find(activity.getWindow().getDecorView(), name);
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return new int[] {xy[0], xy[1], v.getWidth(), v.getHeight()};
    }

    @Test
    public void layoutsArePlacedByTheirScripts() throws Exception {
        main activity = start(1000);
        phone.run(100);
        int[] info = rect(activity, "labsplashinfo"), icon = rect(activity, "pnlsplashicon");
        int width = activity.getWindow().getDecorView().getWidth();
        // The info label has equal left and right margins, so it is centred.
        assertEquals(width - info[0] - info[2], info[0], 1);
        // The icon sits just left of the label and is as wide as the label is tall.
        assertEquals(info[0] - info[3], icon[0]);
        assertEquals(info[1] + info[3], rect(activity, "labsplashdeviceid")[1]);
        assertEquals("", Launch.text(activity, "labsplashlicenseid"));
        assertTrue(Launch.text(activity, "labsplashinfo").startsWith("Mic Tester"));
        phone.run(2500);
        int[] title = rect(activity, "pnltitle"), chart = rect(activity, "pnlchartbg"), band = rect(activity, "pnlmain");
        int[] btn = rect(activity, "btnmain"), btn2 = rect(activity, "btnmain2");
        // Title, chart and band are stacked with no gaps between them.
        assertEquals(title[1] + title[3], chart[1]);
        assertEquals(chart[1] + chart[3], band[1]);
        assertEquals(btn[1] + btn[3], btn2[1] + btn2[3]);
        assertEquals(btn[2], btn2[2]);
        assertEquals(1, ((TextView) Launch.find(activity.getWindow().getDecorView(), "btnmain")).getLineCount());
        int[] icon2 = rect(activity, "pnltitleicon");
        assertEquals(icon2[2], icon2[3]);
        activity._pnltrigger.setVisible(true);
        phone.run(100);
        int[] trigger = rect(activity, "pnltrigger");
        // The trigger panel covers exactly the band's row.
        assertEquals(band[1], trigger[1]);
        assertEquals(band[3], trigger[3]);
    }
}
