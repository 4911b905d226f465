/*
 * Drives the app on Robolectric's emulated phone with a synthetic microphone and plays Android's
 * part in starting and stopping the app's tcpiprx service. The start test grants recording
 * permission and builds the main activity, then calls run to advance the main looper in real time.
 * It taps views found by tag, prints labels and toasts, and saves a screenshot. MainTest reuses
 * feedTone, run, find, tap and text, so a Launch instance keeps its own service and toast count
 * across runs.
 */
package com.lansalin.mictester;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app on Robolectric's phone, whose microphone hears a sine of -Dtone Hz;
 * taps the views named in -Dtap, runs for -Dseconds, prints the main labels and toasts and writes
 * target/screen.png. Android's part, starting the services that the app asks for, is played here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * The one running service; null when none is. A start request that arrives while one runs is
     * consumed and dropped.
     */
    private ServiceController<tcpiprx> service;
    /**
     * Toasts already printed, so each new toast is printed once.
     */
    private int toasts;

    /** The phone's microphone: a sine of the given frequency at half full scale, in real time. */
    static void feedTone(final double tone) {
        // Sample index kept across reads in an array the lambda can update, so the sine continues
        // without a phase jump from one buffer to the next.
        final long[] n = {0};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                int rate = record.getSampleRate();
                for (int i = 0; i < size; i++, n[0]++)
                    data[offset + i] = (short) (16384 * Math.sin(2 * Math.PI * tone * n[0] / rate));
                try {
                    // Sleeps for as long as the samples last, e.g. 1024 samples at 8000 Hz take
                    // 128 ms, so capture runs at real speed.
                    Thread.sleep(size * 1000L / rate);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Lets the main thread run for ms milliseconds, starting and stopping services as Android would. */
    public void run(long ms) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t < ms; t += 20) {
            // Advances the looper's clock by 20 ms and then sleeps 20 ms of real time, so threads
            // outside the looper keep pace with it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // At most one start and one stop request are handled per 20 ms step.
            Intent start = shadowOf(app).getNextStartedService();
            if (start != null && service == null) service = Robolectric.buildService(tcpiprx.class, start).create().startCommand(0, 0);
            if (shadowOf(app).getNextStoppedService() != null && service != null) {
                service.destroy();
                service = null;
            }
        }
    }

    static View find(View v, String name) {
        // Matches the view's tag, not its id, searching depth first.
        if (name.equals(v.getTag())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), name);
                if (f != null) return f;
            }
        return null;
    }

    /** A finger down and up at the middle of the view, through the window. */
    static void tap(main activity, String name) {
        View v = find(activity.getWindow().getDecorView(), name);
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        // Centre of the view in window coordinates, which the decor view expects.
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, well short of a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String text(main activity, String name) {
        return String.valueOf(((android.widget.TextView) find(activity.getWindow().getDecorView(), name)).getText());
    }

    @Test
    public void start() throws Exception {
        feedTone(Double.parseDouble(System.getProperty("tone", "1000")));
        // Granted before the activity is built, so it finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        main activity = Robolectric.buildActivity(main.class).setup().get();
        // The first 2.5 s let the splash screen give way to the main layout before any tap.
        run(2500);
        for (String name : System.getProperty("tap", "").split(","))
            if (!name.trim().isEmpty()) {
                tap(activity, name.trim());
                run(300);
            }
        run(Long.parseLong(System.getProperty("seconds", "3")) * 1000);
        for (String name : new String[] {"labmain1", "labmain2", "labmain3"})
            System.out.println(name + ": " + text(activity, name));
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The run after finish lets any stop request reach run, which destroys the service.
        activity.finish();
        run(100);
    }
}
