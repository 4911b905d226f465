package com.lansalin.mictester;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {
    private final Launch phone = new Launch();

    private ActivityController<main> controller;

    private main start(double tone) throws Exception {
        Launch.feedTone(tone);
        main.isFirst = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(main.class).setup();
        return controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void fedToneIsPlottedAtItsBinAndItsLevelShows() throws Exception {
        main activity = start(1500);
        phone.run(2500);
        main._spectrum = null;
        for (int t = 0; t < 100 && main._spectrum == null; t++) phone.run(50);
        int peak = 0;
        for (int i = 0; i < main._spectrum.length; i++) if (main._spectrum[i][0] > main._spectrum[peak][0]) peak = i;
        assertEquals(Math.round(1500 * 1024 / 8000.0), peak);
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
        assertEquals(width - info[0] - info[2], info[0], 1);
        assertEquals(info[0] - info[3], icon[0]);
        assertEquals(info[1] + info[3], rect(activity, "labsplashdeviceid")[1]);
        assertEquals("", Launch.text(activity, "labsplashlicenseid"));
        assertTrue(Launch.text(activity, "labsplashinfo").startsWith("Mic Tester"));
        phone.run(2500);
        int[] title = rect(activity, "pnltitle"), chart = rect(activity, "pnlchartbg"), band = rect(activity, "pnlmain");
        int[] btn = rect(activity, "btnmain"), btn2 = rect(activity, "btnmain2");
        assertEquals(title[1] + title[3], chart[1]);
        assertEquals(chart[1] + chart[3], band[1]);
        assertEquals(btn[1] + btn[3], btn2[1] + btn2[3]);
        assertEquals(btn[2], btn2[2]);
        int[] icon2 = rect(activity, "pnltitleicon");
        assertEquals(icon2[2], icon2[3]);
        activity._pnltrigger.setVisible(true);
        phone.run(100);
        int[] trigger = rect(activity, "pnltrigger");
        assertEquals(band[1], trigger[1]);
        assertEquals(band[3], trigger[3]);
    }
}
