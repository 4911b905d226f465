/*
 * Builds an hwheel of ten labelled entries with five visible slots, in a 300x60 panel or on an
 * activity's own layout. Tests drive it with touch events, scroll calls and setters. The wheel
 * raises W_indexchanged and W_click on the static methods here, which record the index or "click"
 * in got. Native graphics mode lets the tests read real pixels from drawn backgrounds, and idle()
 * advances the main looper's clock so layout and snapping run. Each touch moves the event time t
 * on by 100 ms, so successive events are 100 ms apart.
 */
package com.lansalin.mictester;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WheelTest {
    static List<Object> got = new ArrayList<>();
    public static String _w_indexchanged(int i) { got.add(i); return ""; }
    public static String _w_click() { got.add("click"); return ""; }

    BA ba;
    BALayout root, host;
    hwheel w = new hwheel();
    HorizontalScrollView scv;
    long t;

    // a 300x60 panel in the activity: 5 labels of 60 px, entries "0".."9000"
    @Before
    public void setUp() throws Exception {
        got.clear();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        ba = new BA(act, null, null, "com.lansalin.mictester", "com.lansalin.mictester.main");
        act.setContentView(root = new BALayout(act));
        root.addView(host = new BALayout(act), new BALayout.LayoutParams(0, 0, 300, 60));
        // True means the parent was accepted. Five slots across 300 px give 60 px labels.
        assertTrue(w._initialize(ba, WheelTest.class, "W", host, content(), 5));
        idle();
        scv = w._scv.getObject();
    }

    static String[] content() {
        String[] c = new String[10];
        for (int i = 0; i < 10; i++) c[i] = "" + i * 1000;
        return c;
    }

    static void idle() {
        // 50 ms of looper time is enough for layout and a plain snap. It is not enough for the
        // delayed snap after a fast swipe, which needs the longer idle used below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    void touch(int action, float x) {
        // Actions 0, 1 and 2 are MotionEvent down, up and move. y 30 is the middle of the 60 px
        // panel.
        host.dispatchTouchEvent(MotionEvent.obtain(0, t += 100, action, x, 30, 0));
    }

    float size(int key) {
        return size(key, w);
    }

    static float size(int key, hwheel wheel) {
        // The text size of the label the wheel keeps under that entry index.
        return ((TextView) wheel._labelmap.Get(key)).getTextSize();
    }

    @Test
    public void dragRaisesIndexAndReleaseSnaps() {
        // A 70 px drag to the left: index 1 is raised once across the three moves.
        touch(0, 200);
        touch(2, 180);
        touch(2, 130);
        touch(2, 130);
        touch(1, 130);
        int x = scv.getScrollX();
        assertTrue(x > 30 && x < 60);
        assertEquals(Arrays.asList(1), got);
        idle();
        // The snap lands on one whole label, 60 px, which is entry 1.
        assertEquals(60, scv.getScrollX());
        ViewGroup in = (ViewGroup) scv.getChildAt(0);
        String centred = null;
        for (int i = 0; i < in.getChildCount(); i++)
            if (in.getChildAt(i).getLeft() - 60 == 120) centred = ((TextView) in.getChildAt(i)).getText().toString();
        assertEquals("1000", centred);
        assertFalse(scv.isHorizontalScrollBarEnabled());
    }

    @Test
    public void parentIsPanelOrActivityOnly() throws Exception {
        // A second wheel on root, which already holds host, becomes root's second child and takes
        // root's full width.
        assertTrue(new hwheel()._initialize(ba, WheelTest.class, "W", root, content(), 5));
        idle();
        assertEquals(root.getWidth(), root.getChildAt(1).getWidth());
        // A string parent is refused with a log line under B4A, the tag LogInfo uses, and adds no
        // view.
        assertFalse(new hwheel()._initialize(ba, WheelTest.class, "W", "x", content(), 5));
        assertEquals("Parent must be an activity or a panel!", ShadowLog.getLogsForTag("B4A").get(0).msg);
        assertEquals(2, root.getChildCount());
    }

    /** Builds its wheel on its own layout while it is created, as Activity_Create does. */
    public static class WheelActivity extends Activity {
        final hwheel wheel = new hwheel();

        @Override
        protected void onCreate(android.os.Bundle saved) {
            super.onCreate(saved);
            BALayout layout = new BALayout(this);
            setContentView(layout);
            try {
                // Built while the layout has no size yet; the test below checks that it fills its
                // parent once laid out.
                wheel._initialize(new BA(this, layout, null, "com.lansalin.mictester", "com.lansalin.mictester.main"), WheelTest.class, "W", layout, content(), 5);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void wheelBuiltOnActivityDuringCreateFillsIt() throws Exception {
        WheelActivity a = Robolectric.buildActivity(WheelActivity.class).setup().get();
        idle();
        int width = ((View) a.wheel._pnlbackground.getObject().getParent()).getWidth();
        assertEquals(width, a.wheel._pnlbackground.getObject().getWidth());
        // The five labels share the parent's width.
        assertEquals(width / 5f, a.wheel._labwidth, 0.01);
        a.wheel._scv.getObject().scrollTo((int) a.wheel._labwidth, 0);
        // With the scroll at one label, entry 1 is centred, so its font is larger than that of
        // entry 3, two slots away.
        a.wheel._setscvpos(1);
        assertTrue(size(1, a.wheel) > 0 && size(1, a.wheel) > size(3, a.wheel));
    }

    @Test
    public void indexOncePerChangeAndFontsFallOff() throws Exception {
        // Scrolling across 0..130 in 5 px steps passes into entries 1 and 2. Each new index is
        // raised once, and _setscvpos(2) on the current index adds nothing.
        for (int x = 0; x <= 130; x += 5) scv.scrollTo(x, 0);
        w._setscvpos(2);
        assertEquals(Arrays.asList(1, 2), got);
        float f = w._fontsize;
        // The font falls by a sixth of _fontsize per slot from the centre: entry 3, one away, gets
        // 5/6, and entry 0, two away, gets 4/6.
        assertEquals(f, size(2), 0.01);
        assertEquals(f * 5 / 6, size(3), 0.01);
        assertEquals(f * 4 / 6, size(0), 0.01);
        // With dynamic fonts off, the index still changes, but entry 4 keeps the 4/6 size it had
        // two slots from entry 2.
        w._dynamicfontdisabled = true;
        w._setscvpos(4);
        assertEquals(Arrays.asList(1, 2, 4), got);
        assertEquals(f * 4 / 6, size(4), 0.01);
    }

    @Test
    public void setScvPosWaitsForDragToEnd() throws Exception {
        touch(0, 200);
        // Real time between the down and the move is at least 10 ms, the lower bound in the speed
        // formula below.
        Thread.sleep(10);
        touch(2, 100);
        touch(1, 100);
        // Right after the up, the scroll is 84, not yet on a label.
        assertEquals(84, scv.getScrollX());
        // a fast swipe delays the snap: 200*ln(speed) ms, speed = 350*100 px / (>= 10 ms)
        idle();
        // While the delayed snap is pending, this _setscvpos is not applied.
        w._setscvpos(6);
        assertEquals(84, scv.getScrollX());
        // The delay is at most 200*ln(3500), about 1632 ms, which fits within 2 s; the snap then
        // lands on 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(60, scv.getScrollX());
        w._setscvpos(6);
        // Once the snap is done, entry 6 goes to 6*60 = 360.
        assertEquals(360, scv.getScrollX());
    }

    @Test
    public void touchDisabledTapClicksAndWheelStays() {
        // With touch disabled, a tap still raises W_click, but a drag does not scroll.
        w._scvtouchdisabled = true;
        touch(0, 200);
        touch(1, 200);
        assertEquals(Arrays.asList("click"), got);
        touch(0, 200);
        touch(2, 50);
        assertEquals(0, scv.getScrollX());
    }

    static int px(View v, int x, int y) {
        // Pixels come from the bitmap background, which native graphics mode draws for real.
        return ((BitmapDrawable) v.getBackground()).getBitmap().getPixel(x, y);
    }

    @Test
    public void settersAndRemove() throws Exception {
        TypefaceWrapper bold = new TypefaceWrapper();
        bold.setObject(Typeface.DEFAULT_BOLD);
        w._setlabelprop(3, 12, bold, 0xff0000ff, Gravity.RIGHT | Gravity.BOTTOM);
        TextView l = (TextView) w._labelmap.Get(3);
        assertEquals(12, l.getTextSize(), 0.01);
        assertEquals(Typeface.DEFAULT_BOLD, l.getTypeface());
        assertEquals(0xff0000ff, l.getCurrentTextColor());
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, l.getGravity());
        // Size 0 keeps the earlier 12, and entry 99, which does not exist, must not throw.
        w._setlabelprop(3, 0, bold, 0, Gravity.RIGHT | Gravity.BOTTOM);
        assertEquals(12, l.getTextSize(), 0.01);
        w._setlabelprop(99, 12, bold, 0, Gravity.RIGHT | Gravity.BOTTOM);

        View m = w._pnlmiddle.getObject();
        // In the 60x60 middle panel, mode 1 puts the second colour on the left edge and
        // bottom-right corner and the first colour inside. Mode 2 moves the second colour to the
        // bottom middle and off the left edge. Mode 3 leaves the bottom middle in the first
        // colour.
        w._setmirino(0xff00ff00, 0xffff0000, 1);
        assertEquals(0xffff0000, px(m, 2, 30));
        assertEquals(0xffff0000, px(m, 57, 57));
        assertEquals(0xff00ff00, px(m, 30, 2));
        assertEquals(0xff00ff00, px(m, 30, 50));
        w._setmirino(0xff00ff00, 0xffff0000, 2);
        assertEquals(0xffff0000, px(m, 30, 50));
        assertEquals(0xff00ff00, px(m, 2, 30));
        w._setmirino(0xff00ff00, 0xffff0000, 3);
        assertEquals(0xff00ff00, px(m, 30, 50));

        w._setshadowcolor(0xff123456);
        // The right shadow fades from the colour to transparent, right to left.
        GradientDrawable g = (GradientDrawable) w._pnlright.getObject().getBackground();
        assertArrayEquals(new int[] {0xff123456, 0}, g.getColors());
        assertEquals(GradientDrawable.Orientation.RIGHT_LEFT, g.getOrientation());
        w._setbackcolor(0xff654321);
        assertEquals(0xff654321, ((ColorDrawable) w._pnlbackground.getObject().getBackground()).getColor());

        ViewGroup bg = (ViewGroup) w._pnlbackground.getObject();
        // _remove empties both the host panel and the wheel's background panel.
        w._remove();
        assertEquals(0, host.getChildCount() + bg.getChildCount());
    }
}
