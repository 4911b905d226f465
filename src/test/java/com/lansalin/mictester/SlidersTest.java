/*
 * Builds a sliders control inside a sized panel of a Robolectric activity, then checks it through
 * taps and setter calls: the values it reports, the sizes of its bar, fill and caret, read-only
 * mode, colours and removal. Each make call starts a new activity and clears got. The slider
 * raises its value-changed event by name on the static method here, which appends the value and
 * user flag as text, so last() reads the latest report.
 */
package com.lansalin.mictester;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.PanelWrapper;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidersTest {
    static List<Object> got = new ArrayList<>();
    /**
     * Found by reflection under the name S_valuechanged. As the tests assert, user is false after
     * _setvalue and true after a touch.
     */
    public static String _s_valuechanged(int v, boolean user) { got.add(v + "" + user); return ""; }

    PanelWrapper host = new PanelWrapper();
    sliders s;

    // a slider in a w x h panel of the activity; caret 20 px thick
    void make(int w, int h, int type, int minx, int miny, int sx, int sy) throws Exception {
        got.clear();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // This BA has a null eventsTarget, so BA.invoke calls events on static methods of the
        // class passed to _initialize.
        BA ba = new BA(act, null, null, "com.lansalin.mictester", "com.lansalin.mictester.main");
        BALayout root = new BALayout(act);
        act.setContentView(root);
        host.Initialize(ba, "");
        s = new sliders();
        // The panel gets its w x h size at 0,0 before the slider is built on it.
        root.addView(host.getObject(), new BALayout.LayoutParams(0, 0, w, h));
        s._initialize(ba, SlidersTest.class, "S", host, type);
        // As the tests assert: sx -1 fills the panel from the offset on, and -2 keeps the offset
        // on both sides. With 240 wide and offset 10, -2 gives 220.
        s._codecreateview(minx, miny, sx, sy);
        // Runs the layout pass and posted work, so view sizes are real before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A tap is a down then an up at one point. The panel must consume both, even in read-only
     * mode.
     */
    void touch(float x, float y) {
        for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            assertTrue(host.getObject().dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x, y, 0)));
    }

    static Object last() {
        return got.get(got.size() - 1);
    }

    @Test
    public void touchSetsValue() throws Exception {
        // The bar runs from x 10 to 230 (220 px). A tap at 120 is 110 px in, half the bar, so the
        // value is 50 and the fill is 110 px.
        make(240, 40, 0, 10, 0, -2, -1);
        touch(120, 20);
        assertEquals(50, s._getvalue());
        assertEquals("50true", last());
        assertEquals(110, s._slider.getWidth());
        assertEquals(110, s._caret.getLeft());
    }

    @Test
    public void sizesAndVerticalWithinRange() throws Exception {
        make(240, 40, 0, 5, 5, 100, 20);
        assertEquals(100, s._sliderbg.getObject().getWidth());
        assertEquals(20, s._sliderbg.getObject().getHeight());
        // 1000 is cut to 240-5=235, and a height of -1 gives 40-5=35.
        make(240, 40, 0, 5, 5, 1000, -1);
        assertEquals(235, s._sliderbg.getObject().getWidth());
        assertEquals(35, s._sliderbg.getObject().getHeight());

        // Vertical type 1: a width of -1 gives 40, and a height of -2 gives 240-2*10=220.
        make(40, 240, 1, 0, 10, -1, -2);
        assertEquals(40, s._sliderbg.getObject().getWidth());
        assertEquals(220, s._sliderbg.getObject().getHeight());
        s._minv = -120;
        s._maxv = 0;
        // y 120 is 110 of 220 px down the bar, and half of -120..0 is -60. Beyond the top the
        // value is the minimum, beyond the bottom the maximum, and _setvalue clamps -500 to -120.
        touch(20, 120);
        assertEquals(110, s._slider.getHeight());
        assertEquals(110, s._caret.getTop());
        assertEquals("-60true", last());
        touch(20, 0);
        assertEquals("-120true", last());
        touch(20, 239);
        assertEquals("0true", last());
        s._setvalue(-500);
        assertEquals("-120false", last());
        assertEquals(-120, s._getvalue());
    }

    @Test
    public void setValueReadOnlyColorsClose() throws Exception {
        make(240, 40, 0, 10, 0, -2, -1);
        // A set value reports user false. Read-only hides the caret, and the tap at 120 then
        // leaves 30 and adds no event.
        s._setvalue(30);
        assertEquals(Arrays.asList("30false"), got);
        s._setreadonly(true);
        assertEquals(View.GONE, s._caret.getObject().getVisibility());
        touch(120, 20);
        assertEquals(30, s._getvalue());
        assertEquals(1, got.size());
        s._setreadonly(false);
        assertEquals(View.VISIBLE, s._caret.getObject().getVisibility());
        touch(120, 20);
        assertEquals("50true", last());

        // The first colour edges all three gradients; the other three fill their middles.
        s._setcolors(1, 2, 3, 4);
        GradientDrawable bg = (GradientDrawable) s._sliderbg.getObject().getBackground();
        GradientDrawable fill = (GradientDrawable) s._slider.getObject().getBackground();
        GradientDrawable caret = (GradientDrawable) s._caret.getObject().getBackground();
        assertArrayEquals(new int[] {1, 2, 1}, bg.getColors());
        assertArrayEquals(new int[] {1, 3, 1}, fill.getColors());
        assertArrayEquals(new int[] {1, 4, 1}, caret.getColors());
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, fill.getOrientation());
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, caret.getOrientation());

        s._close();
        // _close leaves the host panel with no children.
        assertEquals(0, host.getObject().getChildCount());
    }
}
