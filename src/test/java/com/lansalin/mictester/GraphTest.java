package com.lansalin.mictester;

import static android.graphics.Color.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.PanelWrapper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** graph3d on a 640 x 480 panel at (10, 20), used as main uses it; its events come back to the subs below. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphTest {
    static graph3d g;
    static String ev;
    BA ba;
    PanelWrapper pnl;
    int W, H; // graph panel size

    public static String _g_refresh() throws Exception { ev += "R"; g._refreshviewport(); return ""; }
    public static String _g_refreshtrigger(graph._tgesture s) { ev += "T" + Math.round(s.y); return ""; }
    public static String _g_refreshvcurs(int c, graph._tgesture s) { ev += "V" + c + ":" + Math.round(s.x); return ""; }
    public static String _g_clicklegend() { ev += "L"; return ""; }

    @Before
    public void setUp() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ba = new BA(a, null, null, "com.lansalin.mictester", "com.lansalin.mictester.main");
        BA.applicationContext = a.getApplicationContext();
        BALayout root = new BALayout(a);
        a.setContentView(root);
        pnl = new PanelWrapper();
        pnl.Initialize(ba, "");
        root.addView(pnl.getObject(), new BALayout.LayoutParams(10, 20, 640, 480));
        ev = "";
    }

    void make(int mode) throws Exception {
        g = new graph3d();
        g._initialize(ba, GraphTest.class, "G", pnl);
        g._graphmode = mode;
    }

    void setup(int xmax, float ymin, float ymax) throws Exception {
        g._setupgraph(0, xmax, ymin, ymax, "~Spectrum~ dBFS");
        g._setviewport(0, xmax, ymin, ymax);
        W = g._pnlgraph.getWidth();
        H = g._pnlgraph.getHeight();
    }

    static double[][] spec(int n, double floor, int from, int to, double top) {
        double[][] y = new double[n][1];
        for (int i = 0; i < n; i++) y[i][0] = i >= from && i <= to ? top : floor;
        return y;
    }

    /** Row of v on the 3D front face for the y range lo..hi (in decades on a log axis). */
    int row(double v, double lo, double hi) {
        return (int) Math.round(H - (v - lo) / (hi - lo) * g._pnlgrid_height);
    }

    /** Column of sample i on the 3D front face for the view 0..xmax. */
    int col(int i, int xmax) {
        return (int) Math.round(i * (g._pnlgrid_width - 1) / (double) xmax);
    }

    static Bitmap bmp(PanelWrapper p) {
        return ((BitmapDrawable) p.getObject().getBackground()).getBitmap();
    }

    /** Pixels of about colour c (of any colour if c is 0) in x0..x1, y0..y1. */
    static int count(Bitmap b, int x0, int y0, int x1, int y1, int c) {
        int n = 0;
        for (int x = Math.max(0, x0); x <= Math.min(b.getWidth() - 1, x1); x++)
            for (int y = Math.max(0, y0); y <= Math.min(b.getHeight() - 1, y1); y++) {
                int p = b.getPixel(x, y), d = Math.abs(red(p) - red(c)) + Math.abs(green(p) - green(c)) + Math.abs(blue(p) - blue(c));
                if (alpha(p) > 90 && (c == 0 || d < 60)) n++;
            }
        return n;
    }

    static boolean ink(Bitmap b, int x, int y, int c) {
        return count(b, x - 1, y - 1, x + 1, y + 1, c) > 0;
    }

    static boolean clear(Bitmap b, int x, int y) {
        return alpha(b.getPixel(x, y)) == 0;
    }

    static void view(int xmin, int xmax, double ymin, double ymax) throws Exception {
        graph._tviewport v = g._getviewport();
        assertEquals(xmin + ".." + xmax, v.xmin + ".." + v.xmax);
        assertEquals(ymin, v.ymin, 0.01);
        assertEquals(ymax, v.ymax, 0.01);
    }

    /** A touch on the host panel, in its coordinates: pointers 0, 1 at the coordinate pairs. */
    void touch(int action, float... xy) {
        shadowOf(Looper.getMainLooper()).idle();
        int n = xy.length / 2;
        PointerProperties[] pp = new PointerProperties[n];
        PointerCoords[] pc = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            (pp[i] = new PointerProperties()).id = i;
            (pc[i] = new PointerCoords()).x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        pnl.getObject().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** One finger from (x0, y0) to (x1, y1); its first move past the dead zone sets the reference. */
    void drag(float x0, float y0, float x1, float y1) {
        touch(ACTION_DOWN, x0, y0);
        touch(ACTION_MOVE, x0 + Math.signum(x1 - x0) * 11, y0 + Math.signum(y1 - y0) * 11);
        touch(ACTION_MOVE, x1, y1);
        touch(ACTION_UP, x1, y1);
    }

    /** Two fingers, the second (x0, y0) from the first, then moved to (x1, y1) from it. */
    void pinch(float x0, float y0, float x1, float y1) {
        int p1 = 1 << ACTION_POINTER_INDEX_SHIFT;
        touch(ACTION_DOWN, 100, 100);
        touch(ACTION_POINTER_DOWN | p1, 100, 100, 100 + x0, 100 + y0);
        touch(ACTION_MOVE, 100, 100, 100 + x0 + Math.signum(x1 - x0) * 11, 100 + y0 + Math.signum(y1 - y0) * 11);
        touch(ACTION_MOVE, 100, 100, 100 + x1, 100 + y1);
        touch(ACTION_POINTER_UP | p1, 100, 100, 100, 100);
        touch(ACTION_UP, 100, 100);
    }

    /** A finger held still past the long-press delay; it stays down. */
    void press(float x, float y) {
        touch(ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        touch(ACTION_MOVE, x, y);
    }

    @Test
    public void plotsSpectrumWhereItsValuesSay() throws Exception {
        make(1);
        setup(511, -120, 0);
        double[][] s = spec(512, -80, 100, 100, -20);
        g._plotline(s, true);
        g._plotline(s, true);
        Bitmap b = bmp(g._pnlgraph);
        int x = col(100, 511), y = row(-20, -120, 0);
        assertTrue(ink(b, x, y, CYAN) && ink(b, col(300, 511), row(-80, -120, 0), CYAN) && clear(b, col(300, 511), y));
        // the older trace lies one step deeper: a tenth of the depth right and up
        assertTrue(ink(b, x + W / 20, y - H / 20, CYAN));
        // y labels fill the left margin; one even division per 30 px of face
        assertEquals(40 - 8, g._cvspnlmain.MeasureStringWidth("-120", g._labscaley.typeface1.getObject(), g._labscaley.textsize), 4);
        assertEquals(8, g._nydiv);
        // title: "Spectrum" in the trace colour, " dBFS" in the title colour
        Bitmap m = bmp(pnl);
        assertTrue(count(m, 0, 0, 640, g._frameeti.top, CYAN) > 20 && count(m, 0, 0, 640, g._frameeti.top, LTGRAY) > 20);
        g._printgraphmsg("No signal");
        assertTrue(clear(b, x, y) && count(b, 0, 0, W, H, RED) > 20);
        g._cleargraph();
        assertEquals(0, count(b, 0, 0, W, H, 0));
        assertEquals(0, g._gettouchmain(5, 5));
    }

    @Test
    public void waterfallRowsScrollInTheActiveColourScale() throws Exception {
        make(0);
        setup(511, -120, 0);
        String got = "";
        for (int c : new int[] {-1, -2, -3, -3, -2, 9, 4}) got += g._updpcscale(c) + " ";
        assertEquals("0 1 0 5 0 5 4 ", got);
        // scale 4 is gray: 254 at the top of the bar, 0 at the bottom, in a gray frame
        Bitmap bar = bmp(g._pnlpcscale);
        assertEquals(rgb(254, 254, 254), bar.getPixel(6, 1));
        assertEquals(rgb(0, 0, 0), bar.getPixel(6, bar.getHeight() - 2));
        assertEquals(GRAY, bar.getPixel(0, bar.getHeight() / 2));
        g._plotline(spec(512, -90, 0, 0, -90), true);
        g._plotline(spec(512, -30, 0, 0, -30), true);
        g._plotline(spec(512, -60, 0, 0, -60), false);
        Bitmap b = bmp(g._pnlgraph);
        int t = g._htracewaterfall;
        assertEquals(H / 10 + 1, t);
        assertEquals(rgb(128, 128, 128), b.getPixel(300, 1)); // -60 dB, not stacked: no scroll
        assertEquals(rgb(64, 64, 64), b.getPixel(300, t + 1)); // -90 dB, moved down by the -30 dB row
        assertTrue(clear(b, 300, 2 * t + 1));
    }

    @Test
    public void barsFillPointsAutorangeAndDepth() throws Exception {
        make(1);
        setup(511, -120, 0);
        double[][] s = spec(512, -80, 150, 250, -20);
        int x = col(200, 511), y = row(-20, -120, 0);
        g._graphpar.mode = 1; // bars down to the bottom
        g._plotline(s, false);
        Bitmap b = bmp(g._pnlgraph);
        assertTrue(ink(b, x, y + 6, 0) && ink(b, x, H - 4, 0) && clear(b, x, y - 6));
        g._graphpar.mode = 2; // bars from the zero row
        g._plotline(s, false);
        assertTrue(ink(b, x, y - 6, 0) && clear(b, x, y + 6));
        g._graphpar.mode = 0;
        g._graphpar.fillColor0 = g._graphpar.fillColor = RED;
        g._graphpar.pointColor = YELLOW;
        g._graphpar.pointMode = 1; // points at or above the trigger level only
        g._triggerlevel = -50;
        setup(511, -120, 0);
        g._plotline(s, false);
        b = bmp(g._pnlgraph);
        assertTrue(ink(b, x, y, YELLOW) && ink(b, x, y + 10, RED) && clear(b, x, y - 6));
        int x2 = col(400, 511), y2 = row(-80, -120, 0);
        assertTrue(ink(b, x2, y2, CYAN) && !ink(b, x2, y2, YELLOW));
        g._autorange = true;
        g._plotline(s, false);
        view(0, 511, -80, -20);
        g._plotline(spec(512, -50, 0, 0, -50), false); // flat: deltaymin around it
        view(0, 511, -51, -49);
        for (int i = 0; i < 12; i++) g._plotline(s, true);
        assertEquals(10, g._rambuf.getSize());
        g._plotline(s, false);
        assertEquals(1, g._rambuf.getSize());
    }

    @Test
    public void viewportClampsAndFollowsThePendingWindow() throws Exception {
        make(1);
        setup(511, -120, 0);
        g._setviewport(-10, 600, -150, 10);
        view(0, 511, -120, 0);
        g._setviewport(200, 201, -90, -30); // under two samples: full x
        view(0, 511, -90, -30);
        g._setviewport(300, 100, -120, 0);
        view(0, 511, -120, 0);
        g._setviewportnew(100, 300, -90, -30);
        view(0, 511, -120, 0);
        g._refreshviewport();
        g._getviewport().xmin = 5;
        view(100, 300, -90, -30);
        g._plotline(spec(512, -80, 150, 150, -40), false);
        assertTrue(ink(bmp(g._pnlgraph), col(50, 200), row(-40, -90, -30), CYAN));
        graph._tframe f = g._frameeti;
        int l = 10 + f.left;
        assertEquals(new Rect(l, 20 + f.top, l + W, 20 + f.top + H), g._getrect("graph").getObject());
        assertEquals(new Rect(l, 20, l + W, 20 + f.top), g._getrect("title").getObject());
        assertEquals(new Rect(l, 500 - f.bottom, l + W, 500), g._getrect("asseX").getObject());
        assertEquals(new Rect(10, 20, l, 500), g._getrect("asseY").getObject());
        assertEquals(new Rect(), g._getrect("legend").getObject());
        assertEquals("2 1 3 0", g._gettouchmain(5, 5) + " " + g._gettouchmain(100, 5) + " " + g._gettouchmain(100, 475) + " "
                + g._gettouchmain(100, 200));
    }

    @Test
    public void logAxesMapDecadesAndPanAndZoomByDecades() throws Exception {
        make(1);
        g._labscalex.logaritm = g._labscaley.logaritm = true;
        float k = 44100 / 1024f; // Hz per sample, as main sets it
        g._labscalex.k = k;
        g._graphpar.fillColor0 = g._graphpar.fillColor = CYAN;
        setup(511, 1, 1000);
        view(1, 511, 1, 1000); // sample 0 has no logarithm
        double[][] s = spec(512, 10, 23, 23, 100);
        g._plotline(s, true);
        g._plotline(s, true);
        Bitmap b = bmp(g._pnlgraph);
        // x: 10 Hz .. 100 kHz in 4 decades, y: 1 .. 1000 in 3
        int x = (int) Math.round((g._pnlgrid_width - 1) * Math.log10(23 * k / 10) / 4), y100 = row(2, 0, 3), y10 = row(1, 0, 3);
        assertTrue(ink(b, x, y100, CYAN) && ink(b, x + 30, y10, CYAN) && clear(b, x + 30, y100));
        // the older trace stays inside its own slice of depth
        int d = W / 20, y = y10 - H / 20;
        assertTrue(ink(b, d + 60, y, CYAN) && clear(b, d + 60, y - 4) && count(b, d - 10, y - 3, d - 10, y + 3, 0) == 0);
        Bitmap m = bmp(pnl);
        int lx = g._frameeti.left, ly = g._frameeti.top + H;
        for (int i = 0; i <= 4; i++) {
            int xc = lx + i * g._pnlgrid_width / 4;
            assertTrue("x label " + i, count(m, xc - (i == 4 ? 8 : 3), ly + 2, xc + (i == 0 ? 8 : 3), 479, 0) > 0);
        }
        for (int i = 0; i <= 3; i++) {
            int yc = ly - i * g._pnlgrid_height / 3;
            assertTrue("y label " + i, count(m, 0, yc - 8, lx - 4, yc, 0) > 0);
        }
        pinch(100, 100, 200, 15); // two decades in: 100 Hz .. 10 kHz; y at full scale stays
        view(3, 232, 1, 1000);
        g._panzoominydisabled = true; // y at full scale stays
        drag(300, 200, 600, 450); // one decade down: 10 Hz .. 1 kHz
        view(1, 23, 1, 1000);
        drag(600, 200, 300, 200);
        view(3, 232, 1, 1000);
        g._setviewport(3, 232, 1, 100);
        drag(300, 100, 300, 100 + H / 2); // one decade up
        view(3, 232, 10, 1000);
        assertEquals("RRRR", ev);
        g._autorange = true; // whole decades around 0.5 .. 350
        s[5][0] = 0.5;
        s[6][0] = 350;
        g._plotline(s, false);
        view(3, 232, 1, 1000);
        assertEquals(3, g._nydiv);
    }

    @Test
    public void gesturesPanZoomAndSelectTheirTarget() throws Exception {
        make(1);
        setup(511, -120, 0);
        drag(300, 200, 400, 200); // nothing plotted yet: ignored
        assertEquals("", ev);
        g._setviewport(100, 300, -90, -30);
        g._plotline(spec(512, -60, 0, 0, -60), false);
        drag(300, 200, 400, 200); // 100 px of 590 is 34 samples
        view(66, 266, -90, -30);
        drag(300, 200, 305, 205); // dead zone
        assertEquals("R", ev);
        g._panzoominxdisabled = true; // the window keeps its width at the border
        drag(100, 200, 500, 200);
        view(0, 200, -90, -30);
        drag(300, 100, 300, 100 + H / 3); // a third of the height: 20 dB
        view(0, 200, -70, -10);
        drag(300, 100, 300, 500); // stops at full scale
        view(0, 200, -60, 0);
        g._setviewport(0, 511, -120, 0);
        pinch(100, 0, 200, 0);
        view(128, 384, -120, 0);
        pinch(0, 100, 0, 200);
        view(128, 384, -90, -30);
        g._setviewport(200, 210, -90, -30);
        pinch(200, 0, 10, 0); // at most tenfold out
        view(155, 255, -90, -30);
        assertEquals("RRRRRRR", ev);
        ev = "";
        g._setviewport(0, 511, -90, -30);
        g._updvcurs(0, 200, -60, true);
        int c1 = 40 + col(200, 511), c2 = 40 + col(400, 511);
        press(c1, 200);
        assertEquals(g._st_vcurs1, g._statogest);
        touch(ACTION_MOVE, c1 + 59, 200); // 59 px of 590 is 51 samples
        touch(ACTION_UP, 0, 0);
        press(400, 300); // elsewhere: back to the graph
        touch(ACTION_UP, 0, 0);
        assertEquals(g._st_grafico, g._statogest);
        g._updvcurs(1, 400, -60, true);
        press(c2, 200);
        touch(ACTION_MOVE, c2 - 59, 200);
        touch(ACTION_UP, 0, 0);
        g._updvcurs(0, 0, -60, true);
        g._updvcurs(1, 0, -60, true);
        press(45, 200); // both at the left edge: cursor 2
        touch(ACTION_UP, 0, 0);
        assertEquals(g._st_vcurs2, g._statogest);
        g._setstatograph(g._st_trigger);
        touch(ACTION_DOWN, 300, 300);
        touch(ACTION_MOVE, 300, 300 - H / 2); // half the height: 30 of the 60 dB shown
        touch(ACTION_UP, 0, 0);
        g._legend[0].enable = true;
        g._updlegend(true);
        float lx = 40 + g._pnllegend.getLeft() + 40, ly = g._frameeti.top + g._pnllegend.getTop() + 10;
        touch(ACTION_DOWN, lx, ly);
        touch(ACTION_UP, lx, ly);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("V0:51RV1:-51T30L", ev);
    }

    @Test
    public void cursorsLegendAndSelection() throws Exception {
        make(1);
        setup(100, -120, 0);
        g._updvcurs(0, 10, -60, true); // nothing plotted yet: hidden
        assertFalse(g._pnlvcurs1icon.getVisible());
        g._plotline(spec(101, -60, 0, 0, -60), false);
        g._updvcurs(0, 10.5f, -60, true); // between samples 10 and 11, at half height
        assertEquals((col(10, 100) + col(11, 100)) / 2.0, g._pnlvcurs1icon.getLeft() + 1, 1);
        assertEquals(g._pnlvcurs1icon.getLeft() + 1, g._pnlvcurs1.getWidth());
        assertEquals(H / 2 - 2, g._pnlvcurs1micon.getTop(), 1);
        assertTrue(g._pnlvcurs1.getVisible() && g._pnlvcurs1micon.getVisible());
        g._updvcurs(1, 1000, 10, true); // past the end: at xmax; above full scale: no marker
        assertEquals(g._pnlgrid_width - 1, g._pnlvcurs2icon.getLeft() + 1, 1);
        assertEquals(W - g._pnlvcurs2.getLeft(), g._pnlvcurs2.getWidth());
        assertFalse(g._pnlvcurs2micon.getVisible());
        g._updvcurs(0, 10, -500, true); // marker kept half inside
        assertEquals(H - 1, g._pnlvcurs1micon.getTop(), 1);
        g._updvcurs(0, -1, -60, true);
        assertFalse(g._pnlvcurs1icon.getVisible() || g._pnlvcurs1.getVisible() || g._pnlvcurs1micon.getVisible());
        g._setstatograph(g._st_vcurs2);
        assertEquals(g._vcurs2.strokeColor0, ((ColorDrawable) g._pnlvcurs2icon.getObject().getBackground()).getColor());
        assertEquals(g._vcurs2.strokeColor0, g._lablegend[1].getObject().getCurrentTextColor());
        assertEquals(g._vcurs1.strokeColor, ((ColorDrawable) g._pnlvcurs1icon.getObject().getBackground()).getColor());
        // only the leading run of enabled entries shows
        g._legend[0].enable = g._legend[2].enable = true;
        g._legend[0].text = "Peak";
        g._updlegend(true);
        assertTrue(g._pnllegend.getVisible());
        assertEquals("Peak", g._lablegend[0].getObject().getText().toString());
        assertEquals(20, g._pnllegend.getHeight());
        g._updlegend(false);
        assertFalse(g._pnllegend.getVisible());
        g._legend[0].enable = false;
        g._updlegend(true);
        assertFalse(g._pnllegend.getVisible());
    }
}
