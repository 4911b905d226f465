/*
 * Draws sampled data on canvases layered inside a caller-supplied panel, either as a colour-mapped
 * scrolling waterfall (graphmode 0) or as a stack of offset 3D traces (graphmode 1), with linear
 * or logarithmic axes. _initialize builds the panels and colour tables, _setupgraph fixes the
 * full-scale limits and fits fonts and margins, _setviewport maps sample indices to pixel columns
 * in _xtopix, and _plotline draws each frame, so they must run in that order. Touch gestures pan
 * or zoom by writing _viewport_new from the _viewport_ref snapshot, clamped to _viewport_fsc, then
 * raise the owner's "<event>_Refresh"; _refreshviewport applies _viewport_new.
 */
package com.lansalin.mictester;

import android.graphics.Paint;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.gestures.Gestures;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.drawable.GradientDrawable;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Holds all graph state in public fields, one instance per caller panel. Besides the owner's
 * callbacks, it is driven by the Graph_Gesture, Timer1 and pnlLegend events that _initialize
 * binds, which reach _graph_gesture, _timer1_tick and _pnllegend_click.
 */
public class graph3d
        extends B4AClass.ImplB4AClass
        implements BA.SubDelegator {

    /**
     * Method table shared by every instance: the first instance fills it through loadHtSubs, and
     * later instances hand the filled map to their BA.
     */
    private static HashMap<String, Method> htSubs;

    public Common __c = null;
    /**
     * Receiver of the outgoing events. Every event name is _event plus a suffix such as
     * "_Refresh", and each call is skipped when the receiver has no such sub.
     */
    public Object _callback = null;
    public String _event = "";
    public Gestures _g = null;
    /**
     * One-shot timer for long presses: the first touch restarts it, _timer1_tick disables it after
     * the 200 ms interval, and a finger that has stayed still past that point counts as a long
     * press.
     */
    public Timer _timer1 = null;
    public PanelWrapper _pnlmain = null;
    /**
     * _pnlgridbg, _pnlgrid, _pnlgraph and _pnlinfo are stacked on the same rectangle in that
     * order, so the background colour, grid lines, traces, and then cursors and legend draw over
     * each other.
     */
    public PanelWrapper _pnlgrid = null;
    public PanelWrapper _pnlgraph = null;
    public PanelWrapper _pnlgridbg = null;
    public PanelWrapper _pnlinfo = null;
    /**
     * Draws the title and axis labels on _pnlmain itself, in the margins around the grid that
     * _frameeti sets.
     */
    public CanvasWrapper _cvspnlmain = null;
    public CanvasWrapper _cvspnlgrid = null;
    public CanvasWrapper _cvspnlgraph = null;
    public CanvasWrapper _cvspnlpcscale = null;
    /**
     * False forces _setupgraph to rebuild the grid, graph and colour-bar canvases; it turns false
     * whenever the grid's top or height differs from _pnlgridtop_old and _pnlgridheight_old.
     */
    public boolean _cvspnlgridgraphvalid = false;
    public int _pnlgridtop_old = 0;
    public int _pnlgridheight_old = 0;
    public PanelWrapper _pnlpcscale = null;
    public PanelWrapper _pnlvcurs1icon = null;
    public PanelWrapper _pnlvcurs2icon = null;
    public PanelWrapper _pnlvcurs1micon = null;
    public PanelWrapper _pnlvcurs2micon = null;
    public PanelWrapper _pnlvcurs1 = null;
    public PanelWrapper _pnlvcurs2 = null;
    public PanelWrapper _pnllegend = null;
    /**
     * Row count the legend panel is currently sized for; _updlegend resizes it and repaints its
     * background only when the count of shown rows differs.
     */
    public int _ipnllegend = 0;
    public LabelWrapper[] _lablegend = null;
    public boolean _vcursorsenable = false;
    public graph._tlegend[] _legend = null;
    /**
     * _gdw and _gdh each hold one gradient built in _setupgraph: _gdw runs left to right from
     * strokeColor0 to strokeColor and fills bars, and _gdh runs bottom to top from fillColor0 to
     * fillColor and fills the area under a line.
     */
    public GradientDrawable[] _gdw = null;
    public GradientDrawable[] _gdh = null;
    /**
     * Reference of the current touch: the first finger's position, or, once a second finger lands,
     * the starting finger separation per axis. Its gestStart stays true until the first movement
     * over 10 px.
     */
    public graph._tgesture _ref = null;
    /**
     * Margins in pixels between _pnlmain's edges and the grid; _setupgraph recomputes top and
     * bottom from the font sizes, while left and right keep their defaults.
     */
    public graph._tframe _frameeti = null;
    public graph._tgraphpar _grid = null;
    /**
     * Trace style. Its valid flag is set by each _plotline and cleared by _setupgraph, _settitle
     * and _cleargraph; while it is false, gestures and touch areas are ignored, cursors stay
     * hidden, and the next plot redraws the title.
     */
    public graph._tgraphpar _graphpar = null;
    /**
     * Overview bar under the x axis marking the visible share of the samples; drawn only when
     * either of its colours is not transparent.
     */
    public graph._tgraphpar _barviewx = null;
    public graph._tgraphpar _target = null;
    /**
     * Only its strokeColor is read here: when it is not transparent, a long press on an empty spot
     * also asks the owner to refresh the viewport.
     */
    public graph._tgraphpar _cursxy = null;
    /**
     * Cursor styles: strokeColor paints the idle cursor icon, strokeColor0 the selected icon and
     * the value marker, bgColor shades the area the cursor bounds, and strokeWidth sets the icon
     * width and marker height.
     */
    public graph._tgraphpar _vcurs1 = null;
    public graph._tgraphpar _vcurs2 = null;
    /**
     * Legend box: mode is the number of rows, strokeWidth the row height, pointRadius the corner
     * radius and bgColor the fill.
     */
    public graph._tgraphpar _legendframe = null;
    public graph._tfont _labscalex = null;
    public graph._tfont _labscaley = null;
    public graph._tfont _titlegraph = null;
    public graph._tfont _graphmsg = null;
    public graph._tfont[] _legendpar = null;
    /**
     * Separator inside titles, set to "~" by _initialize.
     */
    public String _titlegraphtoken = "";
    /**
     * Currently shown range, x in sample indices and y in data units. _viewport_fsc holds the
     * full-scale limits every other range is clamped to, _viewport_ref the range when a gesture
     * started, and _viewport_new the range a gesture proposes.
     */
    public graph._tviewport _viewport = null;
    public graph._tviewport _viewport_new = null;
    public graph._tviewport _viewport_fsc = null;
    public graph._tviewport _viewport_ref = null;
    /**
     * When true, _plotline replaces the y range with the extremes of the visible samples on every
     * frame.
     */
    public boolean _autorange = false;
    public int _datemode = 0;
    public int _xstartgrid = 0;
    /**
     * Drag scale fixed at the start of a pan: units per pixel on linear axes, decades per pixel on
     * logarithmic ones.
     */
    public float _xpix2unit = 0f;
    public float _ypix2unit = 0f;
    /**
     * Smallest y span allowed by autorange and by pinch zoom, 2.0 data units by default.
     */
    public float _deltaymin = 0f;
    /**
     * Pixel column of each sample index, rebuilt by _setviewport with length xmax + 2 so that the
     * extra point xmax + 1 of a logarithmic axis fits.
     */
    public int[] _xtopix = null;
    /**
     * Set when the x or y range changes; the next _plotline then redraws that axis' labels and the
     * grid, and clears both flags.
     */
    public boolean _flag_newviewportx = false;
    public boolean _flag_newviewporty = false;
    /**
     * Set on every first touch and cleared only when a long press refreshes the viewport, so that
     * refresh happens once per touch.
     */
    public boolean _flag_firsttouch = false;
    public CanvasWrapper.PathWrapper _curva = null;
    public CanvasWrapper.PathWrapper _curvafilled = null;
    /**
     * Grid divisions per axis; on logarithmic axes each division is one decade.
     */
    public int _nxdiv = 0;
    public int _nydiv = 0;
    /**
     * Digits allowed in x labels: nmax normally, nmaxzoom when _setviewport finds the window down
     * to two divisions.
     */
    public int _nxdigit = 0;
    /**
     * Exponent of the first decade on a logarithmic x axis; the x labels are logbase raised to
     * startdivx + i.
     */
    public int _startdivx = 0;
    public float _deltaxdiv = 0f;
    public float _deltaydiv = 0f;
    /**
     * Height of the y label text, used to place labels, size the title strip and the bottom
     * margin.
     */
    public float _hfontscale = 0f;
    /**
     * Rows each new line takes in waterfall mode: the graph height divided by _deep3d and rounded
     * up.
     */
    public int _htracewaterfall = 0;
    /**
     * Shift to the right (_xtracexyz) and upwards (_ytracexyz) between neighbouring traces in 3D
     * mode.
     */
    public int _xtracexyz = 0;
    public int _ytracexyz = 0;
    public float _labscaleframe = 0f;
    public float _labscaleystep = 0f;
    /**
     * Touch state: 0 waits for a touch, 1 tracks one finger, and 2 tracks a two-finger pinch; an
     * ACTION_UP in state 1 or 2 returns it to 0.
     */
    public int _statogestgraph = 0;
    /**
     * Target of one-finger drags, one of the four _st_ values below: pan the graph, move the
     * trigger, or move cursor 1 or cursor 2.
     */
    public byte _statogest = (byte) 0;
    public byte _st_grafico = (byte) 0;
    public byte _st_trigger = (byte) 0;
    public byte _st_vcurs1 = (byte) 0;
    public byte _st_vcurs2 = (byte) 0;
    /**
     * 0 draws a scrolling colour waterfall and 1 draws the 3D trace stack; no other value draws
     * traces.
     */
    public int _graphmode = 0;
    /**
     * History of 3D traces as _tramxyz entries, oldest first, kept at most _deep3d long while
     * stacking.
     */
    public List _rambuf = null;
    public CanvasWrapper.BitmapWrapper _bufbmp = null;
    /**
     * Six colour tables of 256 entries, filled by _initcolorscales; _pcindex picks the one in use.
     */
    public graph3d._trgb[][] _pcscale = null;
    public int _pcindex = 0;
    /**
     * Number of traces kept in 3D mode, and the divisor for the per-trace shift and the waterfall
     * line height; 10 by default.
     */
    public int _deep3d = 0;
    /**
     * In 3D mode the front face of the grid is the grid size divided by these factors, 2 by
     * default, which leaves the rest of the grid for depth.
     */
    public float _xyz_zoomouty = 0f;
    public float _xyz_zoomoutx = 0f;
    /**
     * Slope of the depth axis, rise over run between the front face and the full grid; 0 when
     * there is no depth.
     */
    public float _tgaxyz = 0f;
    /**
     * Size of the front face that traces are scaled to; this is the whole grid outside 3D mode.
     */
    public int _pnlgrid_width = 0;
    public int _pnlgrid_height = 0;
    /**
     * Threshold for point filter modes 1 and 2 in _plotline.
     */
    public int _triggerlevel = 0;
    /**
     * 1 when _setviewport adds a sample before xmin (_extrapoint0) or after xmax (_extrapoint1) on
     * a logarithmic x axis, so that the trace reaches the borders.
     */
    public int _extrapoint0 = 0;
    public int _extrapoint1 = 0;
    public graph._tparserich _titlerich = null;
    /**
     * When set, a pan that hits a border is shortened so the window keeps its width instead of
     * shrinking.
     */
    public boolean _panzoominxdisabled = false;
    public boolean _panzoominydisabled = false;
    public main _main = null;
    public common _common = null;
    public starter _starter = null;
    public info _info = null;
    public fileviewer _fileviewer = null;
    public fsysviewer _fsysviewer = null;
    public policy _policy = null;
    public s2 _s2 = null;
    public tcpiprx _tcpiprx = null;

    /**
     * Creates the BA context once per instance and the shared method table once per class. It then
     * always runs _class_globals, which resets every field to its default, so _initialize must
     * call it before storing its own arguments.
     */
    private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(ba, this, htSubs, "com.lansalin.mictester.graph3d");
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
        }
        // In shell mode the sub is called by reflection, otherwise through raiseEvent2; both run
        // the same _class_globals.
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            this.getClass().getMethod("_class_globals", graph3d.class).invoke(this, new Object[] {null});
        }
        else
            this.ba.raiseEvent2(null, true, "class_globals", false);
    }

    // Zooms the logarithmic x axis by whole decades; returns true if viewport_new changed
    public boolean _adddecadex(int _steps) throws Exception {
        // Decades are counted from y0, the power of logbase at or below the full-scale lower bound
        // in x units; e.g. base 10, k 1 and fsc.xmin 1 give y0 = 1, so x 2000 lies in decade
        // floor(log10 2000) = 3.
        float _y0 = (int) Common.Round(Common.Power(_labscalex.logbase,
                Common.Floor(Common.Logarithm(_labscalex.k * _viewport_fsc.xmin, _labscalex.logbase))));
        if (_steps == 0) {
            return false;
        }
        // Decade index of each end of the pre-gesture window and of the full-scale range.
        int _imax_ref = _valtodec(_labscalex.logbase, _y0, _labscalex.k * _viewport_ref.xmax);
        int _imin_ref = _valtodec(_labscalex.logbase, _y0, _labscalex.k * _viewport_ref.xmin);
        int _imin_fsc = _valtodec(_labscalex.logbase, _y0, _labscalex.k * _viewport_fsc.xmin);
        int _imax_fsc = _valtodec(_labscalex.logbase, _y0, _labscalex.k * _viewport_fsc.xmax);
        // _di counts the steps still to spend, and _increment is +1 for zooming in (ends move
        // inwards) or -1 for zooming out (ends move outwards).
        int _di = (int) Common.Abs(_steps);
        int _increment = (int) (_steps / (double) _di);
        int _j = _imax_ref;
        int _i = _imin_ref;
        boolean _minflag = false;
        boolean _maxflag = false;
        // Moves the lower and upper ends alternately by one decade, each move costing one step,
        // until the steps are spent or an end cannot move. The lower end may not pass the upper
        // one nor leave the full scale. E.g. 2 steps, window decades 0..3 and full scale 0..4: the
        // lower end goes to 1 and the upper to 2, giving x 10..1000.
        while (!_minflag && !_maxflag) {
            int _inew = _i + _increment;
            if (_inew > _j) {
                _inew = _j;
            }
            if (_inew < _imin_fsc) {
                _inew = _imin_fsc;
            }
            if (_inew != _i) {
                _di = _di - 1;
                _i = _inew;
                if (_di == 0) {
                    break;
                }
            } else {
                _minflag = true;
            }
            int _jnew = _j - _increment;
            if (_jnew > _imax_fsc) {
                _jnew = _imax_fsc;
            }
            if (_jnew < _i) {
                _jnew = _i;
            }
            if (_jnew == _j) {
                _maxflag = true;
            } else {
                _di = _di - 1;
                _j = _jnew;
                if (_di == 0) {
                    break;
                }
            }
        }
        // Each end is rewritten only if its decade changed, so untouched ends keep their exact
        // sample index. The upper end becomes the start of decade j + 1, that is the end of decade
        // j, turned back into a sample index by dividing by k.
        _viewport_new.xmax = _viewport_ref.xmax;
        if (_j != _imax_ref) {
            _viewport_new.xmax = (int) (_dectoval(_labscalex.logbase, _y0, _j + 1) / (double) _labscalex.k);
        }
        _viewport_new.xmin = _viewport_ref.xmin;
        if (_i != _imin_ref) {
            // Rounding up keeps the new lower index inside decade i.
            _viewport_new.xmin = (int) Common.Ceil(_dectoval(_labscalex.logbase, _y0, _i) / (double) _labscalex.k);
        }
        return _viewport_new.xmax != _viewport_ref.xmax || _viewport_new.xmin != _viewport_ref.xmin;
    }

    // Zooms the logarithmic y axis by whole decades; returns true if viewport_new changed
    public boolean _adddecadey(int _steps) throws Exception {
        if (_steps == 0) {
            return false;
        }
        // Unlike the x version, y decades are counted from _viewport_fsc.ymin itself, with no
        // rounding to a power of logbase and no k scale; e.g. a full scale of 0.5..5000 in base 10
        // puts 50 in decade floor(log10 100) = 2.
        int _imax_ref = _valtodec(_labscaley.logbase, _viewport_fsc.ymin, _viewport_ref.ymax);
        int _imin_ref = _valtodec(_labscaley.logbase, _viewport_fsc.ymin, _viewport_ref.ymin);
        int _imin_fsc = _valtodec(_labscaley.logbase, _viewport_fsc.ymin, _viewport_fsc.ymin);
        int _imax_fsc = _valtodec(_labscaley.logbase, _viewport_fsc.ymin, _viewport_fsc.ymax);
        // Same alternating walk as in _adddecadex: positive steps pull both ends inwards, negative
        // ones push them out towards the full-scale limits.
        int _di = (int) Common.Abs(_steps);
        int _increment = (int) (_steps / (double) _di);
        int _j = _imax_ref;
        int _i = _imin_ref;
        boolean _minflag = false;
        boolean _maxflag = false;
        while (!_minflag && !_maxflag) {
            int _inew = _i + _increment;
            if (_inew > _j) {
                _inew = _j;
            }
            if (_inew < _imin_fsc) {
                _inew = _imin_fsc;
            }
            if (_inew != _i) {
                _di = _di - 1;
                _i = _inew;
                if (_di == 0) {
                    break;
                }
            } else {
                _minflag = true;
            }
            int _jnew = _j - _increment;
            if (_jnew > _imax_fsc) {
                _jnew = _imax_fsc;
            }
            if (_jnew < _i) {
                _jnew = _i;
            }
            if (_jnew == _j) {
                _maxflag = true;
            } else {
                _di = _di - 1;
                _j = _jnew;
                if (_di == 0) {
                    break;
                }
            }
        }
        _viewport_new.ymax = _viewport_ref.ymax;
        if (_j != _imax_ref) {
            // The upper bound is set to the start of the decade above j; y keeps float values, so
            // no rounding is applied.
            _viewport_new.ymax = _dectoval(_labscaley.logbase, _viewport_fsc.ymin, _j + 1);
        }
        _viewport_new.ymin = _viewport_ref.ymin;
        if (_i != _imin_ref) {
            _viewport_new.ymin = _dectoval(_labscaley.logbase, _viewport_fsc.ymin, _i);
        }
        return _viewport_new.ymax != _viewport_ref.ymax || _viewport_new.ymin != _viewport_ref.ymin;
    }

    /**
     * Resets every field to its default, then sets the dp-scaled margins and the default styles;
     * innerInitialize calls it, so each _initialize starts from these values. Arrays sized 0 here
     * are replaced by _initialize or _setupgraph before use.
     */
    public String _class_globals() throws Exception {
        _callback = new Object();
        _event = "";
        _g = new Gestures();
        _timer1 = new Timer();
        _pnlmain = new PanelWrapper();
        _pnlgrid = new PanelWrapper();
        _pnlgraph = new PanelWrapper();
        _pnlgridbg = new PanelWrapper();
        _pnlinfo = new PanelWrapper();
        _cvspnlmain = new CanvasWrapper();
        _cvspnlgrid = new CanvasWrapper();
        _cvspnlgraph = new CanvasWrapper();
        _cvspnlpcscale = new CanvasWrapper();
        _cvspnlgridgraphvalid = false;
        _pnlgridtop_old = 0;
        _pnlgridheight_old = 0;
        _pnlpcscale = new PanelWrapper();
        _pnlvcurs1icon = new PanelWrapper();
        _pnlvcurs2icon = new PanelWrapper();
        _pnlvcurs1micon = new PanelWrapper();
        _pnlvcurs2micon = new PanelWrapper();
        _pnlvcurs1 = new PanelWrapper();
        _pnlvcurs2 = new PanelWrapper();
        _pnllegend = new PanelWrapper();
        _ipnllegend = 0;
        _lablegend = new LabelWrapper[0];
        for (int i0 = 0; i0 < _lablegend.length; i0++) {
            _lablegend[i0] = new LabelWrapper();
        }
        _vcursorsenable = false;
        _legend = new graph._tlegend[0];
        for (int i0 = 0; i0 < _legend.length; i0++) {
            _legend[i0] = new graph._tlegend();
        }
        _gdw = new GradientDrawable[0];
        for (int i0 = 0; i0 < _gdw.length; i0++) {
            _gdw[i0] = new GradientDrawable();
        }
        _gdh = new GradientDrawable[0];
        for (int i0 = 0; i0 < _gdh.length; i0++) {
            _gdh[i0] = new GradientDrawable();
        }
        _ref = new graph._tgesture();
        _frameeti = new graph._tframe();
        _grid = new graph._tgraphpar();
        _graphpar = new graph._tgraphpar();
        _barviewx = new graph._tgraphpar();
        _target = new graph._tgraphpar();
        _cursxy = new graph._tgraphpar();
        _vcurs1 = new graph._tgraphpar();
        _vcurs2 = new graph._tgraphpar();
        _legendframe = new graph._tgraphpar();
        _labscalex = new graph._tfont();
        _labscaley = new graph._tfont();
        _titlegraph = new graph._tfont();
        _graphmsg = new graph._tfont();
        _legendpar = new graph._tfont[0];
        for (int i0 = 0; i0 < _legendpar.length; i0++) {
            _legendpar[i0] = new graph._tfont();
        }
        _titlegraphtoken = "";
        _viewport = new graph._tviewport();
        _viewport_new = new graph._tviewport();
        _viewport_fsc = new graph._tviewport();
        _viewport_ref = new graph._tviewport();
        _autorange = false;
        _datemode = 0;
        _xstartgrid = 0;
        _xpix2unit = 0f;
        _ypix2unit = 0f;
        _deltaymin = 0f;
        _xtopix = new int[0];
        _flag_newviewportx = false;
        _flag_newviewporty = false;
        _flag_firsttouch = false;
        _curva = new CanvasWrapper.PathWrapper();
        _curvafilled = new CanvasWrapper.PathWrapper();
        _nxdiv = 0;
        _nydiv = 0;
        _nxdigit = 0;
        _startdivx = 0;
        _deltaxdiv = 0f;
        _deltaydiv = 0f;
        _hfontscale = 0f;
        _htracewaterfall = 0;
        _xtracexyz = 0;
        _ytracexyz = 0;
        _labscaleframe = 0f;
        _labscaleystep = 0f;
        _statogestgraph = 0;
        _statogest = (byte) 0;
        _st_grafico = (byte) 0;
        // The four gesture targets get distinct codes 0..3, compared against _statogest in
        // _graph_gesture and _setstatograph.
        _st_trigger = (byte) 1;
        _st_vcurs1 = (byte) 2;
        _st_vcurs2 = (byte) 3;
        _graphmode = 0;
        _rambuf = new List();
        _bufbmp = new CanvasWrapper.BitmapWrapper();
        // six colour scales of 256 entries each
        _pcscale = new graph3d._trgb[6][];
        // Every entry is allocated here so that _initcolorscales can fill the fields in place.
        for (int i0 = 0; i0 < _pcscale.length; i0++) {
            _pcscale[i0] = new graph3d._trgb[256];
            for (int i1 = 0; i1 < 256; i1++) {
                _pcscale[i0][i1] = new graph3d._trgb();
            }
        }
        _pcindex = 0;
        _deep3d = 0;
        _xyz_zoomouty = 0f;
        _xyz_zoomoutx = 0f;
        _tgaxyz = 0f;
        _pnlgrid_width = 0;
        _pnlgrid_height = 0;
        _triggerlevel = 0;
        _extrapoint0 = 0;
        _extrapoint1 = 0;
        _titlerich = new graph._tparserich();
        _panzoominxdisabled = false;
        _panzoominydisabled = false;
        // Pixel sizes scale with screen density through DipToCurrent; _labscaleystep is the wanted
        // height of one y division.
        _labscaleframe = Common.DipToCurrent(4);
        _labscaleystep = Common.DipToCurrent(30);
        _deltaymin = 2.0F;
        _frameeti.left = Common.DipToCurrent(40);
        _frameeti.right = Common.DipToCurrent(10);
        _frameeti.top = Common.DipToCurrent(20);
        _frameeti.bottom = Common.DipToCurrent(40);
        _grid.bgColor = Colors.Transparent;
        _grid.strokeColor = Colors.DarkGray;
        _grid.strokeColor0 = Colors.DarkGray;
        _grid.strokeWidth = Common.DipToCurrent(1);
        _grid.mode = 0;
        _barviewx.bgColor = Colors.Transparent;
        _barviewx.strokeColor = Colors.Transparent;
        _barviewx.strokeWidth = 0.0F;
        _target.strokeColor = Colors.ARGB(192, 255, 0, 0);
        _target.strokeWidth = Common.DipToCurrent(3);
        _autorange = false;
        _datemode = 0;
        _cursxy.strokeColor = Colors.ARGB(128, 255, 255, 255);
        _cursxy.strokeWidth = Common.DipToCurrent(1);
        _cursxy.pointRadius = Common.DipToCurrent(5);
        // 3D defaults: ten traces, and a front face half the grid size in each direction.
        _deep3d = 10;
        _xyz_zoomouty = 2.0F;
        _xyz_zoomoutx = 2.0F;
        _vcurs1.strokeColor = Colors.ARGB(128, 255, 255, 0);
        _vcurs1.strokeColor0 = Colors.ARGB(255, 255, 0, 0);
        _vcurs1.strokeWidth = Common.DipToCurrent(3);
        _vcurs1.bgColor = Colors.ARGB(32, 255, 255, 0);
        _vcurs2.strokeColor = Colors.ARGB(128, 255, 192, 0);
        _vcurs2.strokeColor0 = Colors.ARGB(255, 255, 0, 0);
        _vcurs2.strokeWidth = Common.DipToCurrent(3);
        _vcurs2.bgColor = Colors.ARGB(32, 255, 192, 0);
        _legendframe.bgColor = Colors.RGB(48, 48, 48);
        _legendframe.pointRadius = 10.0F;
        // Four legend rows of 20 dp each, with a 10 px corner radius.
        _legendframe.mode = 4;
        _legendframe.strokeWidth = Common.DipToCurrent(20);
        _graphpar.bgColor = Colors.Transparent;
        _graphpar.strokeColor0 = Colors.ARGB(255, 30, 30, 30);
        _graphpar.strokeColor = Colors.Cyan;
        _graphpar.strokeWidth = 1.0F;
        _graphpar.pointRadius = 2.0F;
        _graphpar.pointColor = Colors.Transparent;
        _graphpar.pointMode = 0;
        _graphpar.fillColor0 = Colors.Transparent;
        _graphpar.fillColor = Colors.Transparent;
        _graphpar.mode = 0;
        _graphpar.undersamp = 0;
        return "";
    }

    /**
     * Blanks the label, grid and trace canvases and empties the 3D history. It also clears valid,
     * so gestures are ignored and the title is redrawn by the next _plotline; the viewport is left
     * as it is.
     */
    public String _cleargraph() throws Exception {
        _cvspnlmain.DrawColor(Colors.Transparent);
        _cvspnlgrid.DrawColor(Colors.Transparent);
        _cvspnlgraph.DrawColor(Colors.Transparent);
        _graphpar.valid = false;
        _rambuf.Clear();
        return "";
    }

    /**
     * Inverse of _valtodec, giving the start of decade i above y0; e.g. base 10, y0 1 and i 3 give
     * 1000.
     */
    public float _dectoval(float _logbasex, float _y0, int _i) throws Exception {
        return (float) (Common.Power(_logbasex, _i) * _y0);
    }

    // Maps a y value of the current viewport to an index 0..255 of the colour scale
    public int _getpcindex(double _ypoint) throws Exception {
        // Values at or beyond the viewport limits take the end entries. E.g. a viewport of -100..0
        // and y -40 give Round(255 * 60 / 100) = 153.
        if (_ypoint <= _viewport.ymin) {
            return 0;
        }
        if (_ypoint >= _viewport.ymax) {
            return 255;
        }
        return (int) Common.Round(255 * (_ypoint - _viewport.ymin) / (double) (_viewport.ymax - _viewport.ymin));
    }

    /**
     * Returns a region of the graph in the coordinates of _pnlmain's parent, since _pnlmain's left
     * and top are added. The regions are the title strip above the grid, the x label strip below
     * it, the y label strip over the full height at the left, and the grid itself. Any other name
     * yields an empty rectangle.
     */
    public CanvasWrapper.RectWrapper _getrect(String _component) throws Exception {
        CanvasWrapper.RectWrapper _r = new CanvasWrapper.RectWrapper();
        switch (BA.switchObjectToInt(_component, "title", "asseX", "asseY", "graph")) {
            case 0: {
                _r.Initialize(_pnlmain.getLeft() + _frameeti.left, _pnlmain.getTop(), _pnlmain.getLeft() + _frameeti.left + _pnlgraph.getWidth(), _pnlmain.getTop() + _frameeti.top);
                break;
            }
            case 1: {
                _r.Initialize(_pnlmain.getLeft() + _frameeti.left, _pnlmain.getTop() + _pnlmain.getHeight() - _frameeti.bottom, _pnlmain.getLeft() + _frameeti.left + _pnlgraph.getWidth(), _pnlmain.getTop() + _pnlmain.getHeight());
                break;
            }
            case 2: {
                _r.Initialize(_pnlmain.getLeft(), _pnlmain.getTop(), _pnlmain.getLeft() + _frameeti.left, _pnlmain.getTop() + _pnlmain.getHeight());
                break;
            }
            case 3: {
                _r.Initialize(_pnlmain.getLeft() + _frameeti.left, _pnlmain.getTop() + _frameeti.top, _pnlmain.getLeft() + _frameeti.left + _pnlgraph.getWidth(), _pnlmain.getTop() + _frameeti.top + _pnlgraph.getHeight());
                break;
            }
            default: {
                _r.Initialize(0, 0, 0, 0);
                break;
            }
        }
        return _r;
    }

    // 1 = title area, 2 = y scale area, 3 = x scale area, 0 = elsewhere
    public int _gettouchmain(float _x, float _y) throws Exception {
        // Tests the point against the margins in this order, so the left strip wins its corners
        // over the title and x strips. Nothing is reported before the first plot.
        if (!_graphpar.valid) {
            return 0;
        }
        if (_x < _frameeti.left) {
            return 2;
        }
        if (_y < _frameeti.top) {
            return 1;
        }
        if (_y > _pnlmain.getHeight() - _frameeti.bottom) {
            return 3;
        }
        return 0;
    }

    // Piecewise linear interpolation of ya over the breakpoints xa
    public int _getvalinterpol(int[] _xa, int[] _ya, int _x) throws Exception {
        // The breakpoints in _xa must rise. Below the first one _ya[0] is returned, and at or past
        // the last one the last value. Between them the value is linear and truncated toward zero:
        // xa {100, 128}, ya {0, 255} and x 114 give 0 + 14 * 255 / 28 = 127.5, so 127.
        int _last = _xa.length - 1;
        for (int _i = 0; _i <= _last; _i++) {
            if (_x < _xa[_i]) {
                if (_i == 0) {
                    return _ya[0];
                }
                return (int) (_ya[_i - 1] + (_x - _xa[_i - 1]) * (_ya[_i] - _ya[_i - 1]) / (double) (_xa[_i] - _xa[_i - 1]));
            }
        }
        return _ya[_xa.length - 1];
    }

    public graph._tviewport _getviewport() throws Exception {
        // A new object is returned so callers can change it without moving the graph.
        graph._tviewport _v = new graph._tviewport();
        _v.Initialize();
        _v.xmin = _viewport.xmin;
        _v.xmax = _viewport.xmax;
        _v.ymin = _viewport.ymin;
        _v.ymax = _viewport.ymax;
        return _v;
    }

    /**
     * Touch listener of the trace panel, driving _statogestgraph. The first event stores a
     * reference; one-finger moves pan the graph or move the selected target; a long press selects
     * a target; and a second finger switches to pinch zoom. Panning and zooming only write
     * _viewport_new and raise "<event>_Refresh". It returns false only before the first plot.
     */
    public boolean _graph_gesture(Object _sender, int _motionevent, int _action, float _x, float _y) throws Exception {
        graph._tgesture _gst = new graph._tgesture();
        graph._tgesture _r = new graph._tgesture();
        String _eventrefresh = _event + "_Refresh";
        String _eventtrigger = _event + "_RefreshTrigger";
        String _eventvcurs = _event + "_RefreshVCurs";
        if (!_graphpar.valid) {
            return false;
        }
        int _npointer = _g.GetPointerCount();
        switch (_statogestgraph) {
            // Any event while idle starts a gesture, whatever its action; the timer is restarted
            // so that a long press is measured from this touch.
            case 0: {
                // first touch: store the reference point
                _ref.x = _x;
                _ref.y = _y;
                _ref.gestStart = true;
                _statogestgraph = 1;
                _timer1.setEnabled(false);
                _timer1.setEnabled(true);
                _flag_firsttouch = true;
                break;
            }
            case 1: {
                // A finger lift resets the state, but the rest of this event is still handled.
                if (_action == _g.ACTION_UP) {
                    _statogestgraph = 0;
                }
                if (_npointer == 1) {
                    // Offsets are measured from the touch-down point, not from the previous event,
                    // because _pangraph always works from the _viewport_ref snapshot.
                    _gst.x = _x - _ref.x;
                    _gst.y = _y - _ref.y;
                    _gst.gestStart = _ref.gestStart;
                    float _dist = (float) Common.Abs(_gst.x);
                    if (Common.Abs(_gst.y) > _dist) {
                        _dist = (float) Common.Abs(_gst.y);
                    }
                    // Moves of 10 px or less are not a drag. In that case, once the timer has
                    // expired and _flag_firsttouch is still set, the finger counts as a long
                    // press: near a visible cursor icon (within 25 dp either side) a cursor is
                    // selected, otherwise the graph is.
                    if (_dist > 10.0F) {
                        // Only the first drag event carries gestStart true; that call makes the
                        // handlers take their snapshot and do nothing else, and later events move
                        // from it.
                        _ref.gestStart = false;
                        _gst.xdir = false;
                        _gst.ydir = false;
                        // An axis counts when its share of the larger offset exceeds 0.8, so
                        // near-diagonal drags set both flags: offsets 10 and 8 set only xdir,
                        // while 10 and 9 set both.
                        if (Common.Abs(_gst.x) / (double) _dist > 0.8) {
                            _gst.xdir = true;
                        }
                        if (Common.Abs(_gst.y) / (double) _dist > 0.8) {
                            _gst.ydir = true;
                        }
                        if (_statogest == _st_grafico) {
                            _pangraph(_gst);
                        } else if (_statogest == _st_trigger) {
                            // Pixels become y units with the sign flipped because screen y grows
                            // downwards; e.g. a span of 100 over 400 px and a 40 px upward drag
                            // (-40) give +10.
                            _gst.y = (float) (-_gst.y * (_viewport.ymax - _viewport.ymin) / (double) _pnlinfo.getHeight());
                            if (Common.SubExists(ba, _callback, _eventtrigger)) {
                                Common.CallSubNew2(ba, _callback, _eventtrigger, _gst);
                            }
                        } else if (_statogest == _st_vcurs1) {
                            // Pixels become sample-index units; the 0 passed on tells the owner
                            // this is cursor 1, and the 1 below marks cursor 2.
                            _gst.x = (float) (_gst.x * (_viewport.xmax - _viewport.xmin) / (double) _pnlinfo.getWidth());
                            if (Common.SubExists(ba, _callback, _eventvcurs)) {
                                Common.CallSubNew3(ba, _callback, _eventvcurs, 0, _gst);
                            }
                        } else if (_statogest == _st_vcurs2) {
                            _gst.x = (float) (_gst.x * (_viewport.xmax - _viewport.xmin) / (double) _pnlinfo.getWidth());
                            if (Common.SubExists(ba, _callback, _eventvcurs)) {
                                Common.CallSubNew3(ba, _callback, _eventvcurs, 1, _gst);
                            }
                        }
                    } else if (!_timer1.getEnabled() && _flag_firsttouch) {
                        // long press: select a cursor or the graph
                        if (_x > _pnlvcurs1icon.getLeft() - Common.DipToCurrent(25)
                                && _x < _pnlvcurs1icon.getLeft() + _pnlvcurs1icon.getWidth() + Common.DipToCurrent(25)
                                && _pnlvcurs1icon.getVisible()) {
                            // When both icons sit within 25 dp of the left edge, their hit zones
                            // overlap and cursor 2 is chosen.
                            if (_pnlvcurs1icon.getLeft() < Common.DipToCurrent(25)
                                    && _pnlvcurs2icon.getLeft() < Common.DipToCurrent(25)) {
                                _setstatograph(_st_vcurs2);
                            } else {
                                _setstatograph(_st_vcurs1);
                            }
                        } else if (_x > _pnlvcurs2icon.getLeft() - Common.DipToCurrent(25)
                                && _x < _pnlvcurs2icon.getLeft() + _pnlvcurs2icon.getWidth() + Common.DipToCurrent(25)
                                && _pnlvcurs2icon.getVisible()) {
                            _setstatograph(_st_vcurs2);
                        } else if (_cursxy.strokeColor != Colors.Transparent) {
                            // Asks the owner to refresh with _viewport_new equal to the current
                            // range. Clearing _flag_firsttouch makes this happen only once per
                            // touch.
                            _setstatograph(_st_grafico);
                            _flag_firsttouch = false;
                            _viewport_new.xmin = _viewport.xmin;
                            _viewport_new.xmax = _viewport.xmax;
                            _viewport_new.ymin = _viewport.ymin;
                            _viewport_new.ymax = _viewport.ymax;
                            if (Common.SubExists(ba, _callback, _eventrefresh)) {
                                Common.CallSubNew(ba, _callback, _eventrefresh);
                            }
                        } else {
                            _setstatograph(_st_grafico);
                        }
                    }
                } else if (_npointer == 2) {
                    // second finger down: store the reference distance
                    _ref.x = _g.GetX(_g.GetPointerID(1)) - _g.GetX(_g.GetPointerID(0));
                    // A separation under 1 px is replaced by 1 so that the ratios in state 2 never
                    // divide by zero; the sign of such a small separation is lost.
                    if (Common.Abs(_ref.x) < 1.0) {
                        _ref.x = 1.0F;
                    }
                    _ref.y = _g.GetY(_g.GetPointerID(1)) - _g.GetY(_g.GetPointerID(0));
                    if (Common.Abs(_ref.y) < 1.0) {
                        _ref.y = 1.0F;
                    }
                    _ref.gestStart = true;
                    _statogestgraph = 2;
                }
                break;
            }
            case 2: {
                if (_action == _g.ACTION_UP) {
                    _statogestgraph = 0;
                }
                if (_npointer == 2) {
                    float _dx = _g.GetX(_g.GetPointerID(1)) - _g.GetX(_g.GetPointerID(0));
                    float _dy = _g.GetY(_g.GetPointerID(1)) - _g.GetY(_g.GetPointerID(0));
                    _gst.x = _dx - _ref.x;
                    _gst.y = _dy - _ref.y;
                    // Zoom factors are the current separation over the starting separation per
                    // axis; e.g. fingers 100 px apart horizontally that are now 200 px apart give
                    // 2.0, which _zoomgraph reads as a twofold zoom in.
                    _r.x = (float) Common.Abs(_dx / (double) _ref.x);
                    _r.y = (float) Common.Abs(_dy / (double) _ref.y);
                    _r.gestStart = _ref.gestStart;
                    float _dist = (float) Common.Abs(_gst.x);
                    if (Common.Abs(_gst.y) > _dist) {
                        _dist = (float) Common.Abs(_gst.y);
                    }
                    // As with one finger, zooming starts only once the separation has changed by
                    // over 10 px, and the first such call only makes _zoomgraph snapshot the
                    // viewport.
                    if (_dist > 10.0F) {
                        _ref.gestStart = false;
                        _r.xdir = false;
                        _r.ydir = false;
                        if (Common.Abs(_gst.x) / (double) _dist > 0.8) {
                            _r.xdir = true;
                        }
                        if (Common.Abs(_gst.y) / (double) _dist > 0.8) {
                            _r.ydir = true;
                        }
                        _zoomgraph(_r);
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * Fills the six colour tables by running _getvalinterpol over each channel's breakpoints for
     * indices 0..255. Index 0 is the colour of the viewport's ymin and 255 that of its ymax, as
     * _getpcindex maps them; e.g. in table 1, red climbs from 0 at index 38 to 255 at 166 and
     * stays there.
     */
    public String _initcolorscales() throws Exception {
        for (int _i = 0; _i <= 255; _i++) {
            _pcscale[0][_i].r = _getvalinterpol(new int[]{100, 128}, new int[]{0, 255}, _i);
            _pcscale[0][_i].g = _getvalinterpol(new int[]{45, 90, 135, 180, 225, 255}, new int[]{0, 255, 255, 0, 0, 255}, _i);
            _pcscale[0][_i].b = _getvalinterpol(new int[]{0, 45, 90, 135, 180, 255}, new int[]{0, 255, 255, 0, 0, 255}, _i);
        }
        for (int _i = 0; _i <= 255; _i++) {
            _pcscale[1][_i].r = _getvalinterpol(new int[]{38, 166, 255}, new int[]{0, 255, 255}, _i);
            _pcscale[1][_i].g = _getvalinterpol(new int[]{128, 255}, new int[]{0, 255}, _i);
            _pcscale[1][_i].b = _getvalinterpol(new int[]{0, 128, 255}, new int[]{0, 128, 0}, _i);
        }
        for (int _i = 0; _i <= 255; _i++) {
            _pcscale[2][_i].r = _getvalinterpol(new int[]{0, 128, 255}, new int[]{0, 255, 255}, _i);
            _pcscale[2][_i].g = _getvalinterpol(new int[]{86, 214, 255}, new int[]{0, 255, 255}, _i);
            _pcscale[2][_i].b = _getvalinterpol(new int[]{172, 255}, new int[]{0, 255}, _i);
        }
        for (int _i = 0; _i <= 255; _i++) {
            _pcscale[3][_i].r = _getvalinterpol(new int[]{192, 255}, new int[]{0, 255}, _i);
            _pcscale[3][_i].g = _getvalinterpol(new int[]{0, 255}, new int[]{0, 255}, _i);
            _pcscale[3][_i].b = _getvalinterpol(new int[]{192, 255}, new int[]{0, 255}, _i);
        }
        // gray scale
        for (int _i = 0; _i <= 255; _i++) {
            // An identity ramp, so index 200 becomes RGB(200, 200, 200).
            _pcscale[4][_i].r = _getvalinterpol(new int[]{0, 255}, new int[]{0, 255}, _i);
            _pcscale[4][_i].g = _pcscale[4][_i].r;
            _pcscale[4][_i].b = _pcscale[4][_i].r;
        }
        // inverted gray scale
        for (int _i = 0; _i <= 255; _i++) {
            _pcscale[5][_i].r = _getvalinterpol(new int[]{0, 255}, new int[]{255, 0}, _i);
            _pcscale[5][_i].g = _pcscale[5][_i].r;
            _pcscale[5][_i].b = _pcscale[5][_i].r;
        }
        return "";
    }

    /**
     * Must run once before anything else. innerInitialize resets every field; after that, the
     * caller's panel, event prefix, fonts, child panels, touch listener, timer and colour tables
     * are set up. Panels are placed with the default margins, and _setupgraph later moves them to
     * fitted ones.
     */
    public String _initialize(BA ba, Object _callbackmodule, String _eventname, PanelWrapper _mainpanel) throws Exception {
        innerInitialize(ba);
        _callback = _callbackmodule;
        _event = _eventname;
        _pnlmain = _mainpanel;
        _cvspnlgridgraphvalid = false;
        _labscaley.Initialize();
        _labscaley.textcolor = Colors.LightGray;
        _labscaley.ndec = 0;
        _labscaley.nmax = 4;
        _labscaley.typeface1 = (TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(), TypefaceWrapper.DEFAULT);
        _labscaley.textsize = 10.0F;
        _labscaley.logbase = 10.0F;
        _labscalex.Initialize();
        _labscalex.typeface1 = (TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(), TypefaceWrapper.DEFAULT);
        _labscalex.textcolor = Colors.LightGray;
        _labscalex.ndec = 0;
        _labscalex.nmax = 3;
        _labscalex.nmaxzoom = 6;
        _labscalex.k = 1.0F;
        _labscalex.logbase = 10.0F;
        _titlegraph.Initialize();
        _titlegraph.typeface1 = (TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(), TypefaceWrapper.DEFAULT);
        _titlegraph.textcolor = Colors.LightGray;
        _titlegraph.textsize = 16.0F;
        _titlegraphtoken = "~";
        _graphmsg.Initialize();
        _graphmsg.typeface1 = (TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(), TypefaceWrapper.DEFAULT);
        _graphmsg.textcolor = Colors.Red;
        _graphmsg.textsize = 20.0F;
        // The background and grid layers fill the area inside the margins; the later layers copy
        // _pnlgrid's bounds.
        _pnlgridbg.Initialize(this.ba, "");
        _pnlmain.AddView(_pnlgridbg.getObject(), _frameeti.left, _frameeti.top,
                _pnlmain.getWidth() - _frameeti.left - _frameeti.right,
                _pnlmain.getHeight() - _frameeti.top - _frameeti.bottom);
        _pnlgrid.Initialize(this.ba, "");
        _pnlgrid.setColor(_grid.bgColor);
        _pnlmain.AddView(_pnlgrid.getObject(), _frameeti.left, _frameeti.top,
                _pnlmain.getWidth() - _frameeti.left - _frameeti.right,
                _pnlmain.getHeight() - _frameeti.top - _frameeti.bottom);
        _pnlgraph.Initialize(this.ba, "Graph");
        _pnlmain.AddView(_pnlgraph.getObject(), _pnlgrid.getLeft(), _pnlgrid.getTop(), _pnlgrid.getWidth(), _pnlgrid.getHeight());
        _cvspnlmain.Initialize(_pnlmain.getObject());
        _pnlinfo.Initialize(this.ba, "");
        _pnlmain.AddView(_pnlinfo.getObject(), _pnlgrid.getLeft(), _pnlgrid.getTop(), _pnlgrid.getWidth(), _pnlgrid.getHeight());
        _pnlvcurs1.Initialize(this.ba, "");
        // Cursor panels start hidden with placeholder sizes; _setupgraph sets their heights and
        // widths, and _updvcurs sets their positions.
        _pnlinfo.AddView(_pnlvcurs1.getObject(), 0, 0, 10, _pnlinfo.getHeight());
        _pnlvcurs1.setVisible(false);
        _pnlvcurs1icon.Initialize(this.ba, "");
        _pnlinfo.AddView(_pnlvcurs1icon.getObject(), 0, 0, 3, _pnlinfo.getHeight());
        _pnlvcurs1icon.setVisible(false);
        _pnlvcurs1micon.Initialize(this.ba, "");
        _pnlinfo.AddView(_pnlvcurs1micon.getObject(), 0, 0, Common.DipToCurrent(14), 5);
        _pnlvcurs1micon.setVisible(false);
        _pnlvcurs2.Initialize(this.ba, "");
        _pnlinfo.AddView(_pnlvcurs2.getObject(), 0, 0, 10, _pnlinfo.getHeight());
        _pnlvcurs2.setVisible(false);
        _pnlvcurs2icon.Initialize(this.ba, "");
        _pnlinfo.AddView(_pnlvcurs2icon.getObject(), 0, 0, 3, _pnlinfo.getHeight());
        _pnlvcurs2icon.setVisible(false);
        _pnlvcurs2micon.Initialize(this.ba, "");
        _pnlinfo.AddView(_pnlvcurs2micon.getObject(), 0, 0, Common.DipToCurrent(14), 5);
        _pnlvcurs2micon.setVisible(false);
        _pnllegend.Initialize(this.ba, "pnlLegend");
        // The legend is pinned to the top-right corner of the info layer, 95 dp wide with a 5 dp
        // margin; its height is reset by _setupgraph and _updlegend.
        int _legendwidth = Common.DipToCurrent(95);
        int _legendmargin = Common.DipToCurrent(5);
        _pnlinfo.AddView(_pnllegend.getObject(), _pnlinfo.getWidth() - _legendwidth - _legendmargin, _legendmargin,
                _legendwidth, Common.DipToCurrent(80));
        _pnllegend.setVisible(false);
        // Legend text styles, one per row as set by _legendframe.mode.
        _legendpar = new graph._tfont[_legendframe.mode];
        for (int i0 = 0; i0 < _legendpar.length; i0++) {
            _legendpar[i0] = new graph._tfont();
        }
        for (int _i = 0; _i <= _legendpar.length - 1; _i++) {
            _legendpar[_i].textcolor = Colors.RGB(210, 210, 210);
            _legendpar[_i].textsize = 13.0F;
            _legendpar[_i].ndec = 0;
            _legendpar[_i].nmax = 5;
        }
        // Touches on the trace panel reach _graph_gesture through the Graph_Gesture event.
        _g.SetOnTouchListener(this.ba, _pnlgraph.getObject(), "Graph_Gesture");
        // The timer is created only once, with a 200 ms interval.
        if (!_timer1.IsInitialized()) {
            _timer1.Initialize(this.ba, "Timer1", 200L);
        }
        _initcolorscales();
        _pnlpcscale.Initialize(this.ba, "");
        // The colour bar is a third of the left margin wide but at most 30 dp; e.g. a 40 px margin
        // gives 13 px. Its height is a placeholder until _setupgraph runs.
        int _pcwidth = (int) Common.Min((int) (_frameeti.left / 3.0), Common.DipToCurrent(30));
        _pnlmain.AddView(_pnlpcscale.getObject(), 0, 0, _pcwidth, 10);
        return "";
    }

    // Pans the logarithmic x axis by whole decades; returns true if viewport_new changed
    public boolean _pandecadex(int _steps) throws Exception {
        // Positive steps move the window to lower decades, so a rightward drag reveals smaller x
        // values. Decade indices are counted as in _adddecadex.
        float _y0 = (int) Common.Round(Common.Power(_labscalex.logbase,
                Common.Floor(Common.Logarithm(_labscalex.k * _viewport_fsc.xmin, _labscalex.logbase))));
        if (_steps == 0) {
            return false;
        }
        int _imax_ref = _valtodec(_labscalex.logbase, _y0, _labscalex.k * _viewport_ref.xmax);
        int _imin_ref = _valtodec(_labscalex.logbase, _y0, _labscalex.k * _viewport_ref.xmin);
        int _imin_fsc = _valtodec(_labscalex.logbase, _y0, _labscalex.k * _viewport_fsc.xmin);
        int _imax_fsc = _valtodec(_labscalex.logbase, _y0, _labscalex.k * _viewport_fsc.xmax);
        // With x pan zoom disabled, the step is cut so the leading end stops exactly at the border
        // and the trailing end moves by the same amount; e.g. lower decade 1, border 0 and 3 steps
        // become 1 step.
        if (_panzoominxdisabled) {
            // keep the width of the window: limit the step at the borders
            if (_steps > 0) {
                if (_imin_ref - _steps < _imin_fsc) {
                    _steps = _imin_ref - _imin_fsc;
                }
            } else if (_imax_ref - _steps > _imax_fsc) {
                _steps = _imax_ref - _imax_fsc;
            }
        }
        int _imax = _imax_ref - _steps;
        int _imin = _imin_ref - _steps;
        // Both ends are clamped to the full scale independently, so without the cut above, a
        // window pushed against a border narrows.
        if (_imax > _imax_fsc) {
            _imax = _imax_fsc;
        }
        if (_imin > _imax_fsc) {
            _imin = _imax_fsc;
        }
        if (_imax < _imin_fsc) {
            _imax = _imin_fsc;
        }
        if (_imin < _imin_fsc) {
            _imin = _imin_fsc;
        }
        _viewport_new.xmax = _viewport_ref.xmax;
        if (_imax != _imax_ref) {
            // Changed ends are converted back as in _adddecadex: the upper one to the end of
            // decade imax, the lower one rounded up to the start of decade imin.
            _viewport_new.xmax = (int) (_dectoval(_labscalex.logbase, _y0, _imax + 1) / (double) _labscalex.k);
        }
        _viewport_new.xmin = _viewport_ref.xmin;
        if (_imin != _imin_ref) {
            _viewport_new.xmin = (int) Common.Ceil(_dectoval(_labscalex.logbase, _y0, _imin) / (double) _labscalex.k);
        }
        return _viewport_new.xmax != _viewport_ref.xmax || _viewport_new.xmin != _viewport_ref.xmin;
    }

    // Pans the logarithmic y axis by whole decades; returns true if viewport_new changed
    public boolean _pandecadey(int _steps) throws Exception {
        // Here positive steps move the window to higher decades, the opposite sign to the x
        // version, since a downward drag gives a positive pixel offset.
        float _y0 = (int) Common.Round(Common.Power(_labscaley.logbase,
                Common.Floor(Common.Logarithm(_viewport_fsc.ymin, _labscaley.logbase))));
        if (_steps == 0) {
            return false;
        }
        // 0.01 is taken off ymax so that an upper bound lying exactly on a decade start counts in
        // the decade below. E.g. y0 1 and ymax 1000 give decade 2 instead of 3, which matches how
        // the bound was written as the start of decade imax + 1.
        int _imax_ref = _valtodec(_labscaley.logbase, _y0, (float) (_viewport_ref.ymax - 0.01));
        int _imin_ref = _valtodec(_labscaley.logbase, _y0, _viewport_ref.ymin);
        int _imin_fsc = _valtodec(_labscaley.logbase, _y0, _viewport_fsc.ymin);
        int _imax_fsc = _valtodec(_labscaley.logbase, _y0, _viewport_fsc.ymax);
        // Same border cut as in _pandecadex, with the sign of the step reversed.
        if (_panzoominydisabled) {
            if (_steps > 0) {
                if (_imax_ref + _steps > _imax_fsc) {
                    _steps = _imax_fsc - _imax_ref;
                }
            } else if (_imin_ref + _steps < _imin_fsc) {
                _steps = _imin_fsc - _imin_ref;
            }
        }
        int _imax = _imax_ref + _steps;
        int _imin = _imin_ref + _steps;
        if (_imax > _imax_fsc) {
            _imax = _imax_fsc;
        }
        if (_imin > _imax_fsc) {
            _imin = _imax_fsc;
        }
        if (_imax < _imin_fsc) {
            _imax = _imin_fsc;
        }
        if (_imin < _imin_fsc) {
            _imin = _imin_fsc;
        }
        _viewport_new.ymax = _viewport_ref.ymax;
        if (_imax != _imax_ref) {
            _viewport_new.ymax = _dectoval(_labscaley.logbase, _y0, _imax + 1);
        }
        _viewport_new.ymin = _viewport_ref.ymin;
        if (_imin != _imin_ref) {
            _viewport_new.ymin = _dectoval(_labscaley.logbase, _y0, _imin);
        }
        return _viewport_new.ymax != _viewport_ref.ymax || _viewport_new.ymin != _viewport_ref.ymin;
    }

    /**
     * On the first drag event it snapshots the viewport into _viewport_ref and _viewport_new and
     * fixes the drag scale. Later events turn the total drag into a new window in _viewport_new
     * and raise "<event>_Refresh" when something changed. Applying the new window is left to the
     * owner.
     */
    public String _pangraph(graph._tgesture _gst) throws Exception {
        String _eventrefresh = _event + "_Refresh";
        if (_gst.gestStart) {
            _viewport_ref.xmin = _viewport.xmin;
            _viewport_ref.xmax = _viewport.xmax;
            _viewport_ref.ymin = _viewport.ymin;
            _viewport_ref.ymax = _viewport.ymax;
            _viewport_new.xmin = _viewport.xmin;
            _viewport_new.xmax = _viewport.xmax;
            _viewport_new.ymin = _viewport.ymin;
            _viewport_new.ymax = _viewport.ymax;
            // On a logarithmic axis a drag across the whole width moves by _nxdiv decades. On a
            // linear one, e.g. 300 samples over 600 px give 0.5, so a 40 px drag moves 20 samples.
            if (_labscalex.logaritm) {
                _xpix2unit = (float) (_nxdiv / (double) _pnlgraph.getWidth());
            } else {
                _xpix2unit = (float) ((_viewport_ref.xmax - _viewport_ref.xmin) / (double) _pnlgraph.getWidth());
            }
            if (_labscaley.logaritm) {
                _ypix2unit = (float) (_nydiv / (double) _pnlgraph.getHeight());
            } else {
                _ypix2unit = (float) ((_viewport_ref.ymax - _viewport_ref.ymin) / (double) _pnlgraph.getHeight());
            }
        } else {
            boolean _flag = false;
            if (_gst.xdir) {
                int _idx = (int) Common.Round(_gst.x * _xpix2unit);
                if (_labscalex.logaritm) {
                    _flag = _pandecadex(_idx);
                } else {
                    _flag = _panviewport(_idx);
                }
            }
            if (_gst.ydir) {
                // Linear y pans are clamped so the window stays inside the full scale; e.g. window
                // -60..0, full scale -100..0 and a move of -50 are cut to -40, giving -100..-40.
                float _dy = _gst.y * _ypix2unit;
                if (_labscaley.logaritm) {
                    // The y pan is evaluated before _flag so it always runs, and a change on
                    // either axis triggers the refresh.
                    _flag = _pandecadey((int) Common.Round(_dy)) || _flag;
                } else {
                    if (_gst.y < 0.0F) {
                        float _limit = _viewport_fsc.ymin - _viewport_ref.ymin;
                        if (_dy < _limit) {
                            _dy = _limit;
                        }
                    } else {
                        float _limit = _viewport_fsc.ymax - _viewport_ref.ymax;
                        if (_dy > _limit) {
                            _dy = _limit;
                        }
                    }
                    _viewport_new.ymax = _viewport_ref.ymax + _dy;
                    _viewport_new.ymin = _viewport_ref.ymin + _dy;
                    if (_dy != 0.0F) {
                        _flag = true;
                    }
                }
            }
            if (Common.SubExists(ba, _callback, _eventrefresh) && _flag) {
                Common.CallSubNew(ba, _callback, _eventrefresh);
            }
        }
        return "";
    }

    // Pans the linear x axis; returns true if viewport_new changed
    public boolean _panviewport(int _steps) throws Exception {
        // Linear x pan by whole samples, where positive steps shift the window to lower indices.
        // An end that passes the full scale is pinned; with pan zoom disabled the other end moves
        // by the same reduced amount, otherwise it stays put, and at least 2 samples remain. E.g.
        // window 100..300, full scale 0..1000 and steps -800 give 800..1000 when disabled and
        // 900..1000 otherwise.
        if (_steps == 0) {
            return false;
        }
        int _imax = _viewport_ref.xmax - _steps;
        int _imin = _viewport_ref.xmin - _steps;
        if (_imax > _viewport_fsc.xmax) {
            _imax = _viewport_fsc.xmax;
            if (_panzoominxdisabled) {
                _steps = _viewport_ref.xmax - _imax;
                _imin = _viewport_ref.xmin - _steps;
            }
            if (_imin > _imax - 2) {
                _imin = _imax - 2;
            }
        } else if (_imin < _viewport_fsc.xmin) {
            _imin = _viewport_fsc.xmin;
            if (_panzoominxdisabled) {
                _steps = _viewport_ref.xmin - _imin;
                _imax = _viewport_ref.xmax - _steps;
            }
            if (_imax < _imin + 2) {
                _imax = _imin + 2;
            }
        }
        _viewport_new.xmax = _imax;
        _viewport_new.xmin = _imin;
        return _viewport_new.xmax != _viewport_ref.xmax || _viewport_new.xmin != _viewport_ref.xmin;
    }

    // Splits a title on titlegraphtoken; the first marked part takes the trace colour
    public graph._tparserich _parserichstring(String _stringa) throws Exception {
        // Splits the title on the token, fills textArray and color per part, and appends each part
        // to text. When the title starts with the token, the first part is empty and the offset
        // moves the trace colour to the next part: "~Left~ rest" gives "", "Left" in the trace
        // colour, and " rest".
        graph._tparserich _s = new graph._tparserich();
        int _i = 0;
        String[] _a;
        _s.Initialize();
        if (_stringa.contains(_titlegraphtoken)) {
            _a = Regex.Split(_titlegraphtoken, _stringa);
        } else {
            _a = new String[1];
            Arrays.fill(_a, "");
            _a[0] = _stringa;
        }
        String[] _textarray = new String[_a.length];
        Arrays.fill(_textarray, "");
        _s.textArray = _textarray;
        int[] _color = new int[_a.length];
        _s.color = _color;
        // Without a token, the whole title is one part in the title colour.
        if (_a.length == 1) {
            _textarray[0] = _stringa;
            _color[0] = _titlegraph.textcolor;
            _s.text = _stringa;
        } else {
            int _offset = _a[0].equals("") ? 1 : 0;
            int _last = _a.length - 1;
            for (; _i <= _last; _i++) {
                _textarray[_i] = _a[_i];
                _s.text = _s.text + _a[_i];
                int _k = _i - _offset;
                if (_k >= 0 && _k < 1) {
                    _color[_i] = _graphpar.strokeColor;
                } else {
                    _color[_i] = _titlegraph.textcolor;
                }
            }
        }
        return _s;
    }

    /**
     * Redraws the grid canvas: minor lines for logarithmic axes, major division lines, the edges
     * of the 3D box when there is depth, and a 3 dp frame. With depth, horizontal lines run from
     * the left edge back along the slope to x = grid width - _pnlgrid_width, and vertical lines
     * rise from the bottom edge along the slope to row _pnlgrid_height.
     */
    public String _plotgrid() throws Exception {
        CanvasWrapper.RectWrapper _r = new CanvasWrapper.RectWrapper();
        _r.Initialize(0, 0, _pnlgrid.getWidth(), _pnlgrid.getHeight());
        _cvspnlgrid.DrawRect(_r.getObject(), Colors.Transparent, true, 1.0F);
        // minor horizontal lines of logarithmic y scale
        if (_labscaley.logaritm && _labscaley.logbase == 10.0F) {
            // Base 10 gets eight minor lines per decade at log10(2..9) of a division; e.g. with 60
            // px divisions, the line for 2 sits 18 px above the decade line.
            for (int _i = 0; _i <= _nydiv - 1; _i++) {
                for (int _miniti = 2; _miniti <= 9; _miniti++) {
                    float _yc = (float) (_pnlgrid.getHeight() - (_i * _deltaydiv + _deltaydiv * Common.Logarithm(_miniti, _labscaley.logbase)));
                    _cvspnlgrid.DrawLine(0.0F, Common.Round(_yc), _pnlgrid.getWidth() - _pnlgrid_width,
                            Common.Round(_yc - _tgaxyz * (_pnlgrid.getWidth() - _pnlgrid_width)), _grid.strokeColor0, 1.0F);
                }
            }
        } else if (_labscaley.logaritm && _labscaley.logbase == 2.0F) {
            // Base 2 gets two minor lines per division, at one and two thirds, drawn straight
            // across the full width.
            for (int _i = 0; _i <= _nydiv - 1; _i++) {
                for (int _miniti = 1; _miniti <= 2; _miniti++) {
                    double _yc = (float) (_pnlgrid.getHeight() - (_i * _deltaydiv + _deltaydiv * _miniti / 3.0));
                    _cvspnlgrid.DrawLine(0.0F, Common.Round(_yc), _pnlgrid.getWidth(), Common.Round(_yc), _grid.strokeColor0, 1.0F);
                }
            }
        }
        // Major lines skip the bottom and top positions; with depth, the branch below draws those
        // as box edges.
        for (int _i = 1; _i <= _nydiv - 1; _i++) {
            float _yc = _pnlgrid.getHeight() - _i * _deltaydiv;
            _cvspnlgrid.DrawLine(0.0F, Common.Round(_yc), _pnlgrid.getWidth() - _pnlgrid_width,
                    Common.Round(_yc - _tgaxyz * (_pnlgrid.getWidth() - _pnlgrid_width)), _grid.strokeColor, _grid.strokeWidth);
        }
        if (_tgaxyz > 0.0F) {
            // bottom, top and left edges of the 3D box
            float _yc = _pnlgrid.getHeight();
            _cvspnlgrid.DrawLine(0.0F, Common.Round(_yc), _pnlgrid.getWidth() - _pnlgrid_width,
                    Common.Round(_yc - _tgaxyz * (_pnlgrid.getWidth() - _pnlgrid_width)), _grid.strokeColor, _grid.strokeWidth);
            _yc = _pnlgrid.getHeight() - _nydiv * _deltaydiv;
            _cvspnlgrid.DrawLine(0.0F, Common.Round(_yc), _pnlgrid.getWidth() - _pnlgrid_width,
                    Common.Round(_yc - _tgaxyz * (_pnlgrid.getWidth() - _pnlgrid_width)), _grid.strokeColor, _grid.strokeWidth);
            // Vertical edge at x = grid width - _pnlgrid_width, where the receding lines end,
            // rising from row _pnlgrid_height to the top.
            _cvspnlgrid.DrawLine(_pnlgrid.getWidth() - _pnlgrid_width,
                    Common.Round(_pnlgrid.getHeight() - _tgaxyz * (_pnlgrid.getWidth() - _pnlgrid_width)),
                    _pnlgrid.getWidth() - _pnlgrid_width, 0.0F, _grid.strokeColor, _grid.strokeWidth);
        }
        // Grid mode 0 draws the vertical division lines; a positive mode leaves them out and makes
        // _plotline redraw the grid on every frame.
        if (_grid.mode == 0) {
            for (int _i = 1; _i <= _nxdiv - 1; _i++) {
                float _xc = _i * _deltaxdiv;
                if (_tgaxyz > 0.0F) {
                    _cvspnlgrid.DrawLine(Common.Round(_xc), _pnlgrid.getHeight(),
                            Common.Round(_xc + (_pnlgrid.getHeight() - _pnlgrid_height) / (double) _tgaxyz), _pnlgrid_height,
                            _grid.strokeColor, _grid.strokeWidth);
                } else {
                    _cvspnlgrid.DrawLine(Common.Round(_xc), _pnlgrid.getHeight(), Common.Round(_xc), 0.0F, _grid.strokeColor,
                            _grid.strokeWidth);
                }
            }
        }
        // minor vertical lines of logarithmic x scale
        if (_labscalex.logaritm && _labscalex.logbase == 10.0F) {
            for (int _i = 0; _i <= _nxdiv - 1; _i++) {
                for (int _miniti = 2; _miniti <= 9; _miniti++) {
                    // Minor x lines use the same log10(2..9) spacing inside each x decade.
                    float _xc = (float) (_i * _deltaxdiv + _deltaxdiv * Common.Logarithm(_miniti, _labscalex.logbase));
                    if (_tgaxyz > 0.0F) {
                        _cvspnlgrid.DrawLine(Common.Round(_xc), _pnlgrid.getHeight(),
                                Common.Round(_xc + (_pnlgrid.getHeight() - _pnlgrid_height) / (double) _tgaxyz), _pnlgrid_height,
                                _grid.strokeColor0, 1.0F);
                    } else {
                        _cvspnlgrid.DrawLine(Common.Round(_xc), _pnlgrid.getHeight(), Common.Round(_xc), 0.0F,
                                _grid.strokeColor0, 1.0F);
                    }
                }
            }
        } else if (_labscalex.logaritm && _labscalex.logbase == 2.0F) {
            for (int _i = 0; _i <= _nxdiv - 1; _i++) {
                for (int _miniti = 1; _miniti <= 2; _miniti++) {
                    float _xc = (float) (_i * _deltaxdiv + _deltaxdiv * _miniti / 3.0);
                    if (_tgaxyz > 0.0F) {
                        _cvspnlgrid.DrawLine(Common.Round(_xc), _pnlgrid.getHeight(),
                                Common.Round(_xc + (_pnlgrid.getHeight() - _pnlgrid_height) / (double) _tgaxyz), _pnlgrid_height,
                                _grid.strokeColor0, 1.0F);
                    } else {
                        _cvspnlgrid.DrawLine(Common.Round(_xc), _pnlgrid.getHeight(), Common.Round(_xc), 0.0F,
                                _grid.strokeColor0, 1.0F);
                    }
                }
            }
        }
        if (_tgaxyz > 0.0F) {
            // right wall of the 3D box
            float _xc = _nxdiv * _deltaxdiv;
            // The right wall and the horizontal edge at row _pnlgrid_height close the 3D box.
            _cvspnlgrid.DrawLine(Common.Round(_xc), _pnlgrid.getHeight(),
                    Common.Round(_xc + (_pnlgrid.getHeight() - _pnlgrid_height) / (double) _tgaxyz), _pnlgrid_height,
                    _grid.strokeColor, _grid.strokeWidth);
            _cvspnlgrid.DrawLine(_pnlgrid.getWidth() - _pnlgrid_width, _pnlgrid_height, _pnlgrid.getWidth(),
                    _pnlgrid_height, _grid.strokeColor, _grid.strokeWidth);
        }
        // Frame around the whole grid panel, 3 dp wide.
        _cvspnlgrid.DrawRect(_r.getObject(), _grid.strokeColor, false, Common.DipToCurrent(3));
        _pnlgrid.Invalidate();
        return "";
    }

    /**
     * Draws one frame of data. Only column 0 of each row is read, _y must reach index xmax +
     * _extrapoint1, and _setviewport must have run so _xtopix matches the viewport. Samples are
     * reduced to one point per pixel step, then drawn as a waterfall line or as the newest 3D
     * trace. Axes, title and grid are redrawn only as far as flags require, and valid is set at
     * the end.
     */
    public String _plotline(double[][] _y, boolean _stacking) throws Exception {
        CanvasWrapper.RectWrapper _r = new CanvasWrapper.RectWrapper();
        CanvasWrapper.RectWrapper _rr = new CanvasWrapper.RectWrapper();
        // Autorange scans the visible samples, starting from inverted full-scale extremes so the
        // first sample sets both.
        if (_autorange) {
            double _yymax = _viewport_fsc.ymin;
            double _yymin = _viewport_fsc.ymax;
            int _ii = _viewport.xmin;
            if (_ii < 0) {
                _ii = 0;
            }
            int _xend = _viewport.xmax;
            for (; _ii <= _xend; _ii++) {
                double _yy = _y[_ii][0];
                if (_yy > _yymax) {
                    _yymax = _yy;
                }
                if (_yy < _yymin) {
                    _yymin = _yy;
                }
            }
            if (_labscaley.logaritm) {
                // Logarithmic autorange widens the range to whole decades: data 3..470 in base 10
                // gives 1..1000 and 3 divisions. The lower end is first raised to the full-scale
                // minimum.
                _yymax = Common.Power(_labscaley.logbase, Common.Floor(Common.Logarithm(_yymax, _labscaley.logbase)) + 1.0);
                if (_yymin < _viewport_fsc.ymin) {
                    _yymin = _viewport_fsc.ymin;
                }
                _yymin = Common.Power(_labscaley.logbase, Common.Floor(Common.Logarithm(_yymin, _labscaley.logbase)));
                _nydiv = (int) Common.Round(Common.Logarithm(_yymax / _yymin, _labscaley.logbase));
                if (_nydiv < 1) {
                    _nydiv = 1;
                }
            } else if (_yymax - _yymin < _deltaymin) {
                // Linear spans under _deltaymin are widened around their midpoint; e.g. 5..5.5
                // becomes 4.25..6.25.
                _yymax = (_yymax + _yymin) / 2.0 + _deltaymin / 2.0;
                _yymin = _yymax - _deltaymin;
            }
            if (_viewport.ymax != _yymax || _viewport.ymin != _yymin) {
                _flag_newviewporty = true;
            }
            _viewport.ymax = (float) _yymax;
            _viewport.ymin = (float) _yymin;
        }
        // Rows that map the y range: the graph height, or the front face height in 3D mode.
        int _rowmax = _pnlgraph.getHeight();
        if (_graphmode == 1) {
            _rowmax = _pnlgrid_height;
        }
        double _num;
        double _den;
        // E.g. a linear span of 100 over 400 rows gives -4: ymin lands on the row equal to the
        // graph height, and each unit above it is 4 rows higher. Logarithmic axes use rows per
        // decade instead.
        if (_labscaley.logaritm) {
            _num = -_rowmax;
            _den = Common.Logarithm((double) _viewport.ymax / (double) _viewport.ymin, _labscaley.logbase);
        } else {
            _num = -_rowmax;
            _den = _viewport.ymax - _viewport.ymin;
        }
        // pixels per unit (negative: y grows downwards)
        float _kpix = (float) (_num / _den);
        // Drawing starts _extrapoint0 samples before xmin, but never below index 0.
        int _idx = _viewport.xmin - _extrapoint0;
        if (_idx < 0) {
            _idx = 0;
        }
        double _yymax = _viewport_fsc.ymin;
        double _yymin = _viewport_fsc.ymax;
        int _pixstep;
        // 3D bar modes keep points at least two fifths of the trace shift apart, e.g. 12 px for a
        // 30 px shift; otherwise each pixel column may take a point.
        if (_graphpar.mode > 0 && _graphmode == 1) {
            _pixstep = (int) (_xtracexyz * 2 / 5.0);
        } else {
            _pixstep = 1;
        }
        // Starting one step left of the first column makes the first sample always produce a
        // point.
        int _xoldpix = _xtopix[_idx] - _pixstep;
        int _npix = _pnlgraph.getWidth() + 1;
        // Point buffers are sized for one point per pixel column, each slot holding one point.
        graph._tpointpix[][] _b = new graph._tpointpix[_npix][];
        for (int i0 = 0; i0 < _npix; i0++) {
            _b[i0] = new graph._tpointpix[1];
            _b[i0][0] = new graph._tpointpix();
        }
        graph._tpointpix2[][] _bval = new graph._tpointpix2[_npix][];
        for (int i0 = 0; i0 < _npix; i0++) {
            _bval[i0] = new graph._tpointpix2[1];
            _bval[i0][0] = new graph._tpointpix2();
        }
        int _xend = _viewport.xmax + _extrapoint1;
        int _npt = 0;
        int _sw = 0;
        // reduce the samples to one point per pixel step
        for (; _idx <= _xend; _idx++) {
            // Extremes gather over all samples that fall before the next pixel step, and are reset
            // after each point.
            double _yy = _y[_idx][0];
            if (_yy > _yymax) {
                _yymax = _yy;
            }
            if (_yy < _yymin) {
                _yymin = _yy;
            }
            int _xpix = _xtopix[_idx];
            if (_xpix - _xoldpix >= _pixstep) {
                _b[_npt][0].x = _xpix;
                // Undersampling picks each point's value: 0 takes the maximum, 1 the minimum, and
                // 2 the minimum only when it is negative and larger in size than the maximum. 3
                // takes maximum and minimum on alternate points, and any other value takes the
                // last sample.
                switch (BA.switchObjectToInt(_graphpar.undersamp, 0, 1, 2, 3)) {
                    case 0:
                        _yymin = _yymax;
                        break;
                    case 1:
                        break;
                    case 2:
                        if (!(_yymin < 0.0) || !(-_yymin > _yymax)) {
                            _yymin = _yymax;
                        }
                        break;
                    case 3:
                        if (_sw == 0) {
                            _yymin = _yymax;
                            _sw = 1;
                        } else {
                            _sw = 0;
                        }
                        break;
                    default:
                        _yymin = _yy;
                        break;
                }
                // Logarithmic rows count decades above ymin; e.g. ymin 1, value 100 and -200 rows
                // per decade give a point 400 rows above the bottom.
                if (_labscaley.logaritm) {
                    _b[_npt][0].y = (int) (Common.Logarithm(_yymin / (double) _viewport.ymin, _labscaley.logbase) * _kpix
                            + _pnlgraph.getHeight());
                } else {
                    _b[_npt][0].y = (int) ((_yymin - _viewport.ymin) * _kpix + _pnlgraph.getHeight());
                }
                // The raw value and sample index are kept beside the pixel point for the colour
                // lookup and the point filter.
                _bval[_npt][0].y = _yymin;
                _bval[_npt][0].x = _idx;
                _yymax = _viewport_fsc.ymin;
                _yymin = _viewport_fsc.ymax;
                _npt++;
                _xoldpix = _xpix;
            }
        }
        // Row of y = 0 on a linear scale, used as the base of mode 2 bars.
        int _baseypixel = (int) (-_viewport.ymin * _kpix + _pnlgraph.getHeight());
        // Waterfall: with stacking, the current image is copied _htracewaterfall rows lower before
        // the new line is painted in the top band; without it, the band is painted over the old
        // image. Each segment, from the previous point to the next, takes the colour of its value
        // from the selected table.
        if (_graphmode == 0) {
            // waterfall: scroll down and draw the new row on top
            _bufbmp.Initialize3(_cvspnlgraph.getBitmap().getObject());
            _r.Initialize(0, 0, _pnlgraph.getWidth(), _pnlgraph.getHeight() - _htracewaterfall);
            _rr.Initialize(0, _htracewaterfall, _pnlgraph.getWidth(), _pnlgraph.getHeight());
            if (_stacking) {
                _cvspnlgraph.DrawBitmap(_bufbmp.getObject(), _r.getObject(), _rr.getObject());
            }
            for (int _j = 1; _j <= _npt - 1; _j++) {
                _r.Initialize(_b[_j - 1][0].x, 0, _b[_j][0].x, _htracewaterfall);
                graph3d._trgb _krgb = _pcscale[_pcindex][_getpcindex(_bval[_j][0].y)];
                _cvspnlgraph.DrawRect(_r.getObject(), Colors.RGB(_krgb.r, _krgb.g, _krgb.b), true, 0.0F);
            }
        } else if (_graphmode == 1) {
            // 3D: keep the last deep3d traces and draw them shifted
            graph3d._tramxyz _val = new graph3d._tramxyz();
            _val.buf = _b;
            _val.bval = _bval;
            _val.j = _npt;
            // Stacking keeps up to _deep3d traces, dropping the oldest first; without stacking,
            // only the newest remains.
            if (_stacking) {
                if (_rambuf.getSize() >= _deep3d) {
                    _rambuf.RemoveAt(0);
                }
                _rambuf.Add(_val);
            } else {
                _rambuf.Clear();
                _rambuf.Add(_val);
            }
            // The whole stack is redrawn on every frame, oldest first, so newer traces cover older
            // ones.
            _cvspnlgraph.DrawColor(Colors.Transparent);
            int _lasttrace = _rambuf.getSize() - 1;
            for (int _t = 0; _t <= _lasttrace; _t++) {
                graph3d._tramxyz _trace = (graph3d._tramxyz) _rambuf.Get(_t);
                graph._tpointpix[][] _buf = _trace.buf;
                int _n = _trace.j;
                // Older traces sit further right and up: with 5 traces, the first gets 4 shifts
                // and the newest none, so the newest lies on the front face.
                int _xoff = (_rambuf.getSize() - 1 - _t) * _xtracexyz;
                int _yoff = -(_rambuf.getSize() - 1 - _t) * _ytracexyz;
                // Each trace is clipped to the front-face rectangle shifted by its own offset.
                CanvasWrapper.PathWrapper _pathclip = new CanvasWrapper.PathWrapper();
                _pathclip.Initialize(_xoff, _pnlgrid.getHeight() - _pnlgrid_height + _yoff);
                _pathclip.LineTo(_pnlgrid_width + _xoff, _pnlgrid.getHeight() - _pnlgrid_height + _yoff);
                _pathclip.LineTo(_pnlgrid_width + _xoff, _pnlgraph.getHeight() + _yoff);
                _pathclip.LineTo(_xoff, _pnlgraph.getHeight() + _yoff);
                _cvspnlgraph.ClipPath(_pathclip.getObject());
                // Mode 0 draws the line. When fillColor is not transparent, it also fills the area
                // under the line by clipping to the path closed down to the bottom and drawing the
                // vertical gradient.
                if (_graphpar.mode == 0) {
                    _curva.Initialize(_buf[0][0].x + _xoff, _buf[0][0].y + _yoff);
                    _curvafilled.Initialize(_buf[0][0].x + _xoff, _buf[0][0].y + _yoff);
                    int _lastpt = _n - 1;
                    for (int _k = 0; _k <= _lastpt; _k++) {
                        _curva.LineTo(_buf[_k][0].x + _xoff, _buf[_k][0].y + _yoff);
                        _curvafilled.LineTo(_buf[_k][0].x + _xoff, _buf[_k][0].y + _yoff);
                    }
                    _curvafilled.LineTo(_buf[_lastpt][0].x + _xoff, _pnlgraph.getHeight() + _yoff);
                    _curvafilled.LineTo(_buf[0][0].x + _xoff, _pnlgraph.getHeight() + _yoff);
                    _curvafilled.LineTo(_buf[0][0].x + _xoff, _buf[0][0].y + _yoff);
                    if (_graphpar.fillColor != Colors.Transparent) {
                        _cvspnlgraph.ClipPath(_curvafilled.getObject());
                        _r.Initialize(_xoff, _pnlgrid.getHeight() - _pnlgrid_height + _yoff, _pnlgrid_width + _xoff,
                                _pnlgraph.getHeight() + _yoff);
                        _cvspnlgraph.DrawDrawable(_gdh[0].getObject(), _r.getObject());
                        _cvspnlgraph.RemoveClip();
                    }
                    _cvspnlgraph.DrawPath(_curva.getObject(), _graphpar.strokeColor, false, _graphpar.strokeWidth);
                } else if (_graphpar.mode == 1) {
                    // Mode 1 draws gradient bars from each point down to the bottom, each spanning
                    // from the previous point's column.
                    for (int _k = 1; _k <= _n - 1; _k++) {
                        _r.Initialize(_buf[_k - 1][0].x + _xoff, _buf[_k][0].y + _yoff, _buf[_k][0].x + _xoff,
                                _pnlgraph.getHeight() + _yoff);
                        _cvspnlgraph.DrawDrawable(_gdw[0].getObject(), _r.getObject());
                    }
                } else if (_graphpar.mode == 2) {
                    // Mode 2 draws bars between each point and the zero row, with whichever lies
                    // higher on screen as the top.
                    for (int _k = 1; _k <= _n - 1; _k++) {
                        double _top = Common.Min(_buf[_k][0].y, _baseypixel);
                        double _bottom = Common.Max(_buf[_k][0].y, _baseypixel);
                        _r.Initialize(_buf[_k - 1][0].x + _xoff, (int) (_top + _yoff), _buf[_k][0].x + _xoff,
                                (int) (_bottom + _yoff));
                        _cvspnlgraph.DrawDrawable(_gdw[0].getObject(), _r.getObject());
                    }
                }
                if (_graphpar.pointColor != Colors.Transparent) {
                    for (int _k = 0; _k <= _n - 1; _k++) {
                        // Points are drawn for all samples in pointMode 0, only for values at or
                        // above _triggerlevel in mode 1, and only for values below it in mode 2.
                        if (_graphpar.pointMode == 0
                                || _graphpar.pointMode == 1 && _trace.bval[_k][0].y >= _triggerlevel
                                || _graphpar.pointMode == 2 && _trace.bval[_k][0].y < _triggerlevel) {
                            _cvspnlgraph.DrawCircle(_buf[_k][0].x + _xoff, _buf[_k][0].y + _yoff, _graphpar.pointRadius,
                                    _graphpar.pointColor, true, 0.0F);
                        }
                    }
                }
                // Clearing the clip here lets the next trace set its own.
                _cvspnlgraph.RemoveClip();
            }
        }
        _pnlgraph.Invalidate();
        if (_flag_newviewporty) {
            // y scale labels
            _r.Initialize(0, 0, _frameeti.left, _pnlmain.getHeight());
            // Redraws the y labels after clearing the left margin strip; the division height is
            // recomputed from the front face height.
            _cvspnlmain.DrawRect(_r.getObject(), Colors.Transparent, true, 1.0F);
            _deltaydiv = (float) (_pnlgrid_height / (double) _nydiv);
            if (_labscaley.logaritm) {
                // Logarithmic labels are ymin times logbase^i, one per division line, with
                // trailing zeros trimmed.
                for (int _i = 0; _i <= _nydiv; _i++) {
                    String _lab = common._getstringfromnumber(ba, false,
                            (float) (_viewport.ymin * Common.Power(_labscaley.logbase, _i)), _labscaley.ndec, _labscaley.nmax);
                    _lab = common._skiplastzeros(ba, _lab);
                    _cvspnlmain.DrawText(ba, _lab, _frameeti.left - _labscaleframe,
                            (float) (_pnlgrid.getHeight() + _frameeti.top + _hfontscale / 2.0 - _i * _deltaydiv),
                            _labscaley.typeface1.getObject(), _labscaley.textsize, _labscaley.textcolor,
                            BA.getEnumFromString(Paint.Align.class, "RIGHT"));
                }
            } else {
                float _ystep = (float) ((_viewport.ymax - _viewport.ymin) / (double) _nydiv);
                // Waterfall mode shows ymin at the bottom and ymax near the top, with "[dB]" above
                // it; 3D mode labels every division.
                if (_graphmode == 0) {
                    _cvspnlmain.DrawText(ba,
                            common._getstringfromnumber(ba, false, _viewport.ymin, _labscaley.ndec, _labscaley.nmax),
                            (float) (_frameeti.left / 2.0), (float) (_pnlgrid.getHeight() + _frameeti.top + _hfontscale / 2.0),
                            _labscaley.typeface1.getObject(), _labscaley.textsize, _labscaley.textcolor,
                            BA.getEnumFromString(Paint.Align.class, "CENTER"));
                    _cvspnlmain.DrawText(ba, "[dB]", (float) (_frameeti.left / 2.0),
                            (float) (_frameeti.top + _hfontscale / 2.0),
                            _labscaley.typeface1.getObject(), _labscaley.textsize, _labscaley.textcolor,
                            BA.getEnumFromString(Paint.Align.class, "CENTER"));
                    _cvspnlmain.DrawText(ba,
                            common._getstringfromnumber(ba, false, _viewport.ymax, _labscaley.ndec, _labscaley.nmax),
                            (float) (_frameeti.left / 2.0), _frameeti.top + _hfontscale * 2.0F,
                            _labscaley.typeface1.getObject(), _labscaley.textsize, _labscaley.textcolor,
                            BA.getEnumFromString(Paint.Align.class, "CENTER"));
                } else if (_graphmode == 1) {
                    for (int _i = 0; _i <= _nydiv; _i++) {
                        String _lab = common._getstringfromnumber(ba, false, _viewport.ymin + _i * _ystep,
                                _labscaley.ndec, _labscaley.nmax);
                        _cvspnlmain.DrawText(ba, _lab, _frameeti.left - _labscaleframe,
                                (float) (_pnlgrid.getHeight() + _frameeti.top + _hfontscale / 2.0 - _i * _deltaydiv),
                                _labscaley.typeface1.getObject(), _labscaley.textsize, _labscaley.textcolor,
                                BA.getEnumFromString(Paint.Align.class, "RIGHT"));
                    }
                }
            }
            _pnlmain.Invalidate2(_r.getObject());
        }
        if (_flag_newviewportx) {
            // x scale labels and the bar showing the visible part
            _r.Initialize(_frameeti.left, _frameeti.top + _pnlgrid.getHeight(),
                    _frameeti.left + _pnlgrid.getWidth(), _pnlmain.getHeight());
            _cvspnlmain.DrawRect(_r.getObject(), Colors.Transparent, true, 1.0F);
            if (_barviewx.bgColor != Colors.Transparent || _barviewx.strokeColor != Colors.Transparent) {
                // Overview bar scale in pixels per sample over the whole data length. E.g. a 601
                // px face, 1001 samples, window 200..700 and full-scale start 0 give 0.6, a 600 px
                // background, and a highlight from 120 to 420 px right of the left margin.
                float _cc = (float) ((_pnlgrid_width - 1) / (double) (_y.length - 1));
                int _barend = (int) ((_viewport.xmax - _viewport_fsc.xmin) * _cc);
                int _barlen = (int) ((_viewport.xmin < 0 ? _viewport.xmax : _viewport.xmax - _viewport.xmin) * _cc);
                int _barfull = (int) ((_y.length - 1) * _cc);
                int _bartop = (int) (_frameeti.top + _pnlgrid.getHeight() + _labscaleframe);
                // With zero thickness the bar takes the label row's place and height; otherwise it
                // lies below the labels with that thickness.
                if (_barviewx.strokeWidth == 0.0F) {
                    _r.Initialize(_frameeti.left + _pnlgrid.getWidth() - 1 - _barfull, _bartop,
                            _frameeti.left + _pnlgrid.getWidth() - 1, (int) (_bartop + _hfontscale));
                } else {
                    int _bartop2 = (int) (_bartop + _hfontscale + _labscaleframe);
                    _r.Initialize(_frameeti.left + _pnlgrid.getWidth() - 1 - _barfull, _bartop2,
                            _frameeti.left + _pnlgrid.getWidth() - 1, (int) (_bartop2 + _barviewx.strokeWidth));
                }
                _cvspnlmain.DrawRect(_r.getObject(), _barviewx.bgColor, true, 1.0F);
                _r.setLeft(_frameeti.left + _barend - _barlen);
                _r.setRight(_frameeti.left + _barend);
                _cvspnlmain.DrawRect(_r.getObject(), _barviewx.strokeColor, true, 1.0F);
            }
            if (_grid.mode == 0) {
                // Division spacing follows _nxdiv from _setviewport. The first label is
                // left-aligned, the last right-aligned, and the rest centred on their lines.
                _deltaxdiv = (float) (_pnlgrid_width / (double) _nxdiv);
                float _xstep = (float) ((_viewport.xmax - _viewport.xmin) / (double) _nxdiv);
                float _ylab = _labscaleframe + _hfontscale;
                // Logarithmic labels that would crowd their neighbours are skipped. _xlimitleft
                // follows the right edge of the last drawn label and _xlimitright is the left edge
                // of the last label; the first and last labels are always drawn.
                int _xlimitleft = (int) _cvspnlmain.MeasureStringWidth(common._getstringfromnumber(ba, true,
                        (float) Common.Power(_labscalex.logbase, _startdivx), _labscalex.ndec, 4),
                        _labscalex.typeface1.getObject(), _labscalex.textsize);
                int _xlimitright = (int) (_frameeti.left + _nxdiv * _deltaxdiv
                        - _cvspnlmain.MeasureStringWidth(common._getstringfromnumber(ba, true,
                        (float) Common.Power(_labscalex.logbase, _startdivx + _nxdiv), _labscalex.ndec, 4),
                        _labscalex.typeface1.getObject(), _labscalex.textsize));
                for (int _i = 0; _i <= _nxdiv; _i++) {
                    String _align;
                    if (_i == 0) {
                        _align = "LEFT";
                    } else if (_i == _nxdiv) {
                        _align = "RIGHT";
                    } else {
                        _align = "CENTER";
                    }
                    if (_labscalex.logaritm) {
                        String _lab = common._getstringfromnumber(ba, true,
                                (float) Common.Power(_labscalex.logbase, _startdivx + _i), _labscalex.ndec, 4);
                        int _halfw = (int) Common.Round(_cvspnlmain.MeasureStringWidth(_lab, _labscalex.typeface1.getObject(),
                                _labscalex.textsize) / 2.0);
                        float _xc = _frameeti.left + _deltaxdiv * _i;
                        int _xright = (int) (_frameeti.left + _deltaxdiv * _i + _halfw);
                        // skip labels that would overlap their neighbours
                        if ((int) (_xc - _halfw) >= _xlimitleft + _labscaleframe && _xright <= _xlimitright - _labscaleframe
                                || _i == 0 || _i == _nxdiv) {
                            _cvspnlmain.DrawText(ba, _lab, _frameeti.left + _deltaxdiv * _i,
                                    _frameeti.top + _pnlgrid.getHeight() + _ylab, _labscalex.typeface1.getObject(),
                                    _labscalex.textsize, _labscalex.textcolor,
                                    BA.getEnumFromString(Paint.Align.class, _align));
                            _xlimitleft = _i == 0 ? (int) (_frameeti.left + _i * _deltaxdiv + _halfw * 2) : _xright;
                        }
                    } else {
                        // Linear labels show the rounded sample index at each division, scaled by
                        // k.
                        _cvspnlmain.DrawText(ba,
                                common._getstringfromnumber(ba, true, Common.Round(_viewport.xmin + _i * _xstep) * _labscalex.k,
                                        _labscalex.ndec, _nxdigit), _frameeti.left + _i * _deltaxdiv,
                                _frameeti.top + _pnlgrid.getHeight() + _ylab, _labscalex.typeface1.getObject(),
                                _labscalex.textsize, _labscalex.textcolor, BA.getEnumFromString(Paint.Align.class, _align));
                    }
                }
            }
            _pnlmain.Invalidate2(_r.getObject());
        }
        // The title is drawn only on the first plot after valid was cleared. It is drawn part by
        // part, starting at the left of the centred whole, so each part keeps its colour.
        if (!_graphpar.valid && _titlerich.text.length() > 0) {
            // centred title, each part in its own colour
            float _halftitle = (float) (_cvspnlmain.MeasureStringWidth(_titlerich.text, _titlegraph.typeface1.getObject(),
                    _titlegraph.textsize) / 2.0);
            float _xoffset = 0.0F;
            for (int _i = 0; _i <= _titlerich.textArray.length - 1; _i++) {
                _cvspnlmain.DrawText(ba, _titlerich.textArray[_i],
                        (float) (_pnlgrid.getLeft() + _pnlgrid.getWidth() / 2.0 - _halftitle + _xoffset),
                        _frameeti.top - _labscaleframe, _titlegraph.typeface1.getObject(), _titlegraph.textsize,
                        _titlerich.color[_i], BA.getEnumFromString(Paint.Align.class, "LEFT"));
                _xoffset += _cvspnlmain.MeasureStringWidth(_titlerich.textArray[_i], _titlegraph.typeface1.getObject(),
                        _titlegraph.textsize);
            }
        }
        // The grid is redrawn when a range changed, or on every frame when the grid mode is
        // positive.
        if (_flag_newviewportx || _flag_newviewporty || _grid.mode > 0) {
            _plotgrid();
        }
        _pnlgridbg.setColor(_graphpar.bgColor);
        // Setting valid enables gestures and cursors; clearing the flags stops the labels from
        // being redrawn on the next frame.
        _graphpar.valid = true;
        _flag_newviewportx = false;
        _flag_newviewporty = false;
        return "";
    }

    /**
     * Click of the legend panel, forwarded to "<event>_ClickLegend" when the owner has that sub.
     */
    public String _pnllegend_click() throws Exception {
        if (Common.SubExists(ba, _callback, _event + "_ClickLegend")) {
            Common.CallSubNew(ba, _callback, _event + "_ClickLegend");
        }
        return "";
    }

    /**
     * Clears the trace layer and shows the text centred on it; valid and the 3D history are left
     * unchanged.
     */
    public String _printgraphmsg(String _txt) throws Exception {
        _cvspnlgraph.DrawColor(Colors.Transparent);
        _cvspnlgraph.DrawText(ba, _txt, (float) (_pnlgraph.getWidth() / (double) 2), (float) (_pnlgraph.getHeight() / (double) 2), _graphmsg.typeface1.getObject(), _graphmsg.textsize, _graphmsg.textcolor, BA.getEnumFromString(android.graphics.Paint.Align.class, "CENTER"));
        _pnlgraph.Invalidate();
        return "";
    }

    /**
     * Applies the window a gesture proposed; _setviewport clamps it and sets the redraw flags.
     */
    public String _refreshviewport() throws Exception {
        _setviewport(_viewport_new.xmin, _viewport_new.xmax, _viewport_new.ymin, _viewport_new.ymax);
        return "";
    }

    // Highlights the selected cursor icon and its legend line
    public String _setstatograph(byte _sta) throws Exception {
        // Every icon and the first two legend labels are first reset to their normal colours, then
        // the selected cursor's icon and label take its strokeColor0; selecting the graph or the
        // trigger leaves all of them normal. It reads two legend labels, which _setupgraph
        // creates.
        _statogest = _sta;
        _pnlvcurs1icon.setColor(_vcurs1.strokeColor);
        _pnlvcurs2icon.setColor(_vcurs2.strokeColor);
        _lablegend[0].setTextColor(_legendpar[0].textcolor);
        _lablegend[1].setTextColor(_legendpar[1].textcolor);
        switch (BA.switchObjectToInt(_sta, _st_vcurs1, _st_vcurs2)) {
            case 0: {
                _pnlvcurs1icon.setColor(_vcurs1.strokeColor0);
                _lablegend[0].setTextColor(_vcurs1.strokeColor0);
                break;
            }
            case 1: {
                _pnlvcurs2icon.setColor(_vcurs2.strokeColor0);
                _lablegend[1].setTextColor(_vcurs2.strokeColor0);
                break;
            }
        }
        return "";
    }

    /**
     * Clears the title strip only when a title was shown. The new title appears on the next
     * _plotline, because valid is cleared.
     */
    public String _settitle(String _tit) throws Exception {
        if (_titlerich.text.length() > 0) {
            CanvasWrapper.RectWrapper _r = new CanvasWrapper.RectWrapper();
            _r.Initialize(_frameeti.left, 0, _pnlmain.getWidth(), _frameeti.top);
            _cvspnlmain.DrawRect(_r.getObject(), Colors.Transparent, true, 1.0F);
        }
        _titlerich = _parserichstring(_tit);
        _graphpar.valid = false;
        return "";
    }

    /**
     * Prepares a new graph. It builds the gradients from the current _graphpar colours, sets the
     * full scale and the viewport to the given limits, fits fonts and margins, sizes layers,
     * cursors and legend, sets the 3D geometry, and blanks all canvases. The gradients and 3D
     * geometry reflect _graphpar and _graphmode as they were at this call.
     */
    public String _setupgraph(int _xmin, int _xmax, float _ymin, float _ymax, String _title) throws Exception {
        _gdw = new GradientDrawable[1];
        for (int i0 = 0; i0 < _gdw.length; i0++) {
            _gdw[i0] = new GradientDrawable();
        }
        _gdw[0].Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class, "LEFT_RIGHT"),
                new int[]{_graphpar.strokeColor0, _graphpar.strokeColor});
        _gdw[0].setCornerRadius(Common.DipToCurrent(5));
        _gdh = new GradientDrawable[1];
        for (int i0 = 0; i0 < _gdh.length; i0++) {
            _gdh[i0] = new GradientDrawable();
        }
        _gdh[0].Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class, "BOTTOM_TOP"),
                new int[]{_graphpar.fillColor0, _graphpar.fillColor});
        _viewport_fsc.ymin = _ymin;
        _viewport_fsc.ymax = _ymax;
        _viewport_fsc.xmax = _xmax;
        _viewport_fsc.xmin = _xmin;
        _viewport.ymin = _viewport_fsc.ymin;
        _viewport.ymax = _viewport_fsc.ymax;
        _viewport.xmax = _viewport_fsc.xmax;
        _viewport.xmin = _viewport_fsc.xmin;
        // A logarithmic x axis starts at sample 1, since the logarithm of index 0 is undefined.
        if (_labscalex.logaritm) {
            _viewport_fsc.xmin = 1;
            _viewport.xmin = _viewport_fsc.xmin;
        }
        _flag_newviewporty = true;
        _flag_newviewportx = true;
        String _ymin_lab = common._getstringfromnumber(ba, false, _viewport_fsc.ymin, _labscaley.ndec, _labscaley.nmax);
        String _ymax_lab = common._getstringfromnumber(ba, false, _viewport_fsc.ymax, _labscaley.ndec, _labscaley.nmax);
        // fit the font sizes and frame margins, repeating until the bottom margin is stable
        for (int _j = 6; _j > 0; _j--) {
            // Up to six passes fit the fonts: the grid size sets the y divisions, these set the
            // font, and the font sets the margins and so the grid size. The loop ends once the
            // bottom margin changes by under 1 px.
            if (_graphmode == 1) {
                _pnlgrid_height = (int) (_pnlgrid.getHeight() / (double) _xyz_zoomouty);
                _pnlgrid_width = (int) (_pnlgrid.getWidth() / (double) _xyz_zoomoutx);
            } else {
                _pnlgrid_height = _pnlgrid.getHeight();
                _pnlgrid_width = _pnlgrid.getWidth();
            }
            float _ymin_w = _cvspnlmain.MeasureStringWidth(_ymin_lab, _labscaley.typeface1.getObject(), _labscaley.textsize);
            float _ymax_w = _cvspnlmain.MeasureStringWidth(_ymax_lab, _labscaley.typeface1.getObject(), _labscaley.textsize);
            if (_ymax_w > _ymin_w) {
                _ymin_w = _ymax_w;
            }
            // The y font is scaled so the wider of the ymin and ymax labels fills the left margin
            // less two frame gaps; e.g. margin 40, gap 4 and a 48 px label at size 10 give 10 * 32
            // / 48 = 6.67.
            _labscaley.textsize = (float) ((_frameeti.left - _labscaleframe * 2.0F) / (double) _ymin_w) * _labscaley.textsize;
            if (_labscaley.logaritm) {
                _nydiv = (int) Common.Round(Common.Logarithm((double) _viewport.ymax / (double) _viewport.ymin, _labscaley.logbase));
            } else {
                // Linear divisions aim at _labscaleystep pixels each, rounded up to an even count
                // of at least 2; e.g. 280 / 30 gives 9, which becomes 10.
                _nydiv = (int) (_pnlgrid_height / (double) _labscaleystep);
                if (Bit.And(_nydiv, 1) > 0) {
                    _nydiv++;
                }
                if (_nydiv < 2) {
                    _nydiv = 2;
                }
            }
            _deltaydiv = (float) (_pnlgrid_height / (double) _nydiv);
            _hfontscale = _cvspnlmain.MeasureStringHeight(_ymin_lab, _labscaley.typeface1.getObject(), _labscaley.textsize);
            // When a label is taller than a division less two gaps, the font shrinks by that
            // ratio.
            float _field = (float) ((_deltaydiv - _labscaleframe * 2.0F) / (double) _hfontscale);
            if (_field < 1.0F) {
                _labscaley.textsize *= _field;
                _hfontscale = _field * _hfontscale;
            }
            _labscalex.textsize = _labscaley.textsize;
            float _hs;
            _titlerich = _parserichstring(_title);
            if (_titlerich.text.length() > 0) {
                _hs = _cvspnlmain.MeasureStringHeight(_titlerich.text, _titlegraph.typeface1.getObject(), _titlegraph.textsize);
            } else {
                _hs = (float) (_hfontscale / 2.0);
            }
            // The top margin fits the title, or half a label height without one, plus four gaps.
            // The bottom margin fits the x labels plus two gaps and the overview bar.
            _frameeti.top = (int) Common.Round(_hs + _labscaleframe * 4.0F);
            _pnlgrid.setTop(_frameeti.top);
            float _bottom_old = _frameeti.bottom;
            _frameeti.bottom = (int) Common.Round(_hfontscale + _labscaleframe * 2.0F + _barviewx.strokeWidth);
            if ((float) Common.Abs(_bottom_old - _frameeti.bottom) < 1.0F) {
                break;
            }
            _pnlgrid.setHeight(_pnlmain.getHeight() - _frameeti.top - _frameeti.bottom);
        }
        // A moved or resized grid invalidates the canvases, which are rebuilt below.
        if (_pnlgrid.getTop() != _pnlgridtop_old || _pnlgrid.getHeight() != _pnlgridheight_old) {
            _cvspnlgridgraphvalid = false;
        }
        _pnlgridtop_old = _pnlgrid.getTop();
        _pnlgridheight_old = _pnlgrid.getHeight();
        // The other layers follow the fitted grid position and height.
        _pnlgraph.setTop(_pnlgrid.getTop());
        _pnlgraph.setHeight(_pnlgrid.getHeight());
        _pnlgridbg.setTop(_pnlgrid.getTop());
        _pnlgridbg.setHeight(_pnlgrid.getHeight());
        _pnlinfo.setTop(_pnlgrid.getTop());
        _pnlinfo.setHeight(_pnlgrid.getHeight());
        _pnlvcurs1icon.setHeight(_pnlinfo.getHeight());
        _pnlvcurs1icon.setWidth((int) (_vcurs1.strokeWidth));
        _pnlvcurs1micon.setHeight((int) (_vcurs1.strokeWidth));
        _pnlvcurs1micon.setColor(_vcurs1.strokeColor0);
        _pnlvcurs1.setHeight(_pnlinfo.getHeight());
        _pnlvcurs1.setColor(_vcurs1.bgColor);
        _pnlvcurs2icon.setHeight(_pnlinfo.getHeight());
        _pnlvcurs2icon.setWidth((int) (_vcurs2.strokeWidth));
        _pnlvcurs2micon.setHeight((int) (_vcurs2.strokeWidth));
        _pnlvcurs2micon.setColor(_vcurs2.strokeColor0);
        _pnlvcurs2.setHeight(_pnlinfo.getHeight());
        _pnlvcurs2.setColor(_vcurs2.bgColor);
        // The legend is sized for all rows, e.g. 4 rows of 20 dp give 80 dp, and its labels are
        // rebuilt; _updlegend later shrinks it to the enabled rows.
        _pnllegend.setHeight((int) (_legendframe.mode * _legendframe.strokeWidth));
        ColorDrawable _cd = new ColorDrawable();
        _cd.Initialize(_legendframe.bgColor, (int) (_legendframe.pointRadius));
        _pnllegend.setBackground(_cd.getObject());
        _pnllegend.RemoveAllViews();
        _legend = new graph._tlegend[_legendframe.mode];
        for (int i0 = 0; i0 < _legend.length; i0++) {
            _legend[i0] = new graph._tlegend();
        }
        _lablegend = new LabelWrapper[_legendframe.mode];
        for (int i0 = 0; i0 < _lablegend.length; i0++) {
            _lablegend[i0] = new LabelWrapper();
        }
        // Each row label sits 5 dp from the left, strokeWidth tall, left-aligned and vertically
        // centred.
        for (int _i = 0; _i <= _lablegend.length - 1; _i++) {
            _legend[_i].Initialize();
            if (_lablegend[_i].IsInitialized()) {
                _lablegend[_i].RemoveView();
            }
            _lablegend[_i].Initialize(ba, "");
            _pnllegend.AddView(_lablegend[_i].getObject(), Common.DipToCurrent(5), (int) (_i * _legendframe.strokeWidth), _pnllegend.getWidth() - Common.DipToCurrent(5), (int) (_legendframe.strokeWidth));
            _lablegend[_i].setGravity(Bit.Or(Gravity.LEFT, Gravity.CENTER_VERTICAL));
            _lablegend[_i].setTextColor(_legendpar[_i].textcolor);
            _lablegend[_i].setTextSize(_legendpar[_i].textsize);
        }
        // Reapplies the selection highlight to the new labels.
        _setstatograph(_statogest);
        // slope of the 3D depth axis
        if (_pnlgrid.getWidth() == _pnlgrid_width) {
            _tgaxyz = 0.0F;
        } else {
            // E.g. a 600 x 400 grid with zoom-out factors of 2 has a 300 x 200 face and a slope of
            // 200 / 300 = 0.67.
            _tgaxyz = (float) ((_pnlgrid.getHeight() - _pnlgrid_height) / (double) (_pnlgrid.getWidth() - _pnlgrid_width));
        }
        // The colour bar runs from 2.5 label heights below the top margin down to one label height
        // above the grid bottom, centred in the left margin.
        _pnlpcscale.setTop((int) (_frameeti.top + _hfontscale * 2.5));
        _pnlpcscale.setHeight((int) (_pnlgrid.getHeight() + _frameeti.top - _hfontscale - _pnlpcscale.getTop()));
        _pnlpcscale.setLeft((int) (_frameeti.left / 2.0 - _pnlpcscale.getWidth() / 2.0));
        // E.g. a 400 px high graph and _deep3d 10 give 40-row waterfall lines, and the 600 x 400
        // grid above shifts each trace 30 px right and 20 px up.
        _htracewaterfall = (int) Common.Ceil(_pnlgraph.getHeight() / (double) _deep3d);
        _xtracexyz = (int) Common.Floor((_pnlgrid.getWidth() - _pnlgrid_width) / (double) _deep3d);
        _ytracexyz = (int) Common.Floor((_pnlgrid.getHeight() - _pnlgrid_height) / (double) _deep3d);
        // The 3D history starts empty.
        _rambuf.Initialize();
        // Canvases are rebuilt only when the grid geometry changed, so repeated setups reuse them.
        if (!_cvspnlgridgraphvalid) {
            _cvspnlgrid.Initialize(_pnlgrid.getObject());
            _cvspnlgraph.Initialize(_pnlgraph.getObject());
            _cvspnlpcscale.Initialize(_pnlpcscale.getObject());
            _cvspnlgridgraphvalid = true;
        }
        // All layers are blanked and valid is cleared, so gestures wait for the next plot, which
        // also draws the title.
        _cvspnlmain.DrawColor(Colors.Transparent);
        _cvspnlgrid.DrawColor(Colors.Transparent);
        _cvspnlgraph.DrawColor(Colors.Transparent);
        _cvspnlpcscale.DrawColor(Colors.Transparent);
        _pnlmain.Invalidate();
        _pnlgrid.Invalidate();
        _pnlgraph.Invalidate();
        _pnlpcscale.Invalidate();
        _graphpar.valid = false;
        return "";
    }

    /**
     * Clamps the requested window to the full scale, and sets a redraw flag for each axis that
     * changed. It then recomputes divisions and label digits, and rebuilds _xtopix, with extra
     * border points on a logarithmic x axis.
     */
    public String _setviewport(int _ixmin, int _ixmax, float _iymin, float _iymax) throws Exception {
        if (_iymin < _viewport_fsc.ymin) {
            _iymin = _viewport_fsc.ymin;
        }
        if (_iymax > _viewport_fsc.ymax) {
            _iymax = _viewport_fsc.ymax;
        }
        if (_viewport.ymax != _iymax || _viewport.ymin != _iymin) {
            _flag_newviewporty = true;
        }
        _viewport.ymin = _iymin;
        _viewport.ymax = _iymax;
        if (_labscaley.logaritm) {
            // E.g. 1..1000 in base 10 gives 3 divisions, and never fewer than 1.
            _nydiv = (int) Common.Round(Common.Logarithm((double) _viewport.ymax / (double) _viewport.ymin, _labscaley.logbase));
            if (_nydiv < 1) {
                _nydiv = 1;
            }
        }
        if (_ixmin < _viewport_fsc.xmin) {
            _ixmin = _viewport_fsc.xmin;
        }
        if (_ixmax > _viewport_fsc.xmax) {
            _ixmax = _viewport_fsc.xmax;
        }
        // A window that is inverted on a logarithmic axis, or spans under 2 samples on a linear
        // one, falls back to the full scale.
        if (_labscalex.logaritm) {
            if (_ixmax - _ixmin < 0) {
                _ixmin = _viewport_fsc.xmin;
                _ixmax = _viewport_fsc.xmax;
            }
        } else if (_ixmax - _ixmin < 2) {
            _ixmin = _viewport_fsc.xmin;
            _ixmax = _viewport_fsc.xmax;
        }
        if (_viewport.xmax != _ixmax || _viewport.xmin != _ixmin) {
            _flag_newviewportx = true;
        }
        _viewport.xmin = _ixmin;
        _viewport.xmax = _ixmax;
        if (_labscalex.logaritm) {
            // Decades covering the window: e.g. x 20..20000 with k 1 give start 1 and ceil(4.30) -
            // 1 = 4 divisions.
            _startdivx = (int) Common.Floor(Common.Logarithm(_viewport.xmin * _labscalex.k, _labscalex.logbase));
            _nxdiv = (int) Common.Ceil(Common.Logarithm(_viewport.xmax * _labscalex.k, _labscalex.logbase)) - _startdivx;
            if (_nxdiv < 1) {
                _nxdiv = 1;
            }
            _nxdigit = _labscalex.nmax;
            if (_nxdiv <= 2) {
                _nxdigit = _labscalex.nmaxzoom;
            }
        } else {
            // The linear division count keeps labels apart, each taking 1.5 times the wider end
            // label plus a gap: e.g. 600 px / (40 * 1.5 + 4) gives 9 divisions. There are never
            // more divisions than the index span of the window.
            String _xmin_lab = common._getstringfromnumber(ba, true, _viewport.xmin * _labscalex.k, _labscalex.ndec, _labscalex.nmax);
            String _xmax_lab = common._getstringfromnumber(ba, true, _viewport.xmax * _labscalex.k, _labscalex.ndec, _labscalex.nmax);
            float _xmin_w = _cvspnlmain.MeasureStringWidth(_xmin_lab, _labscalex.typeface1.getObject(), _labscalex.textsize);
            float _xmax_w = _cvspnlmain.MeasureStringWidth(_xmax_lab, _labscalex.typeface1.getObject(), _labscalex.textsize);
            double _maxw = _xmax_w > _xmin_w ? _xmax_w : _xmin_w;
            float _labw = (float) (_maxw * 1.5 + _labscaleframe);
            _nxdiv = (int) (_pnlgrid_width / (double) _labw);
            _nxdigit = _labscalex.nmax;
            if (_nxdiv > _viewport.xmax - _viewport.xmin) {
                _nxdiv = _viewport.xmax - _viewport.xmin;
                if (_nxdiv == 2) {
                    _nxdigit = _labscalex.nmaxzoom;
                }
            }
        }
        // pixel position of every sample index
        _xtopix = new int[_viewport.xmax + 2];
        // Last pixel column: the graph width, or the front face width in 3D mode.
        float _mx = _pnlgraph.getWidth() - 1;
        if (_graphmode == 1) {
            _mx = _pnlgrid_width - 1;
        }
        int _i = _viewport.xmin;
        if (_i < 0) {
            _i = 0;
        }
        // E.g. a linear window of 100..300 with last column 599 puts sample 150 at Round(50 * 599
        // / 200) = 150; a logarithmic start of 1 with 4 divisions puts sample 200 at Round(599 *
        // 1.301 / 4) = 195.
        for (; _i <= _viewport.xmax; _i++) {
            if (_labscalex.logaritm) {
                _xtopix[_i] = (int) Common.Round(_mx * (Common.Logarithm(_i * _labscalex.k, _labscalex.logbase) - _startdivx) / (double) _nxdiv);
            } else {
                _xtopix[_i] = (int) Common.Round((_i - _viewport.xmin) * _mx / (double) (_viewport.xmax - _viewport.xmin));
            }
        }
        _extrapoint0 = 0;
        _extrapoint1 = 0;
        if (_labscalex.logaritm) {
            // one extra point on each side so the trace reaches the borders
            _i = _viewport.xmin - 1;
            // The sample before xmin is index 0 only when xmin is 1; since its logarithm is
            // undefined, it is placed one division left of the axis.
            if (_i == 0) {
                _xtopix[_i] = (int) -Common.Round(_mx / (double) _nxdiv);
            } else {
                _xtopix[_i] = (int) Common.Round(_mx * (Common.Logarithm(_i * _labscalex.k, _labscalex.logbase) - _startdivx) / (double) _nxdiv);
            }
            _extrapoint0 = 1;
            // A point after xmax is added only if it lies inside the full scale.
            _i = _viewport.xmax + 1;
            if (_i <= _viewport_fsc.xmax) {
                _xtopix[_i] = (int) Common.Round(_mx * (Common.Logarithm(_i * _labscalex.k, _labscalex.logbase) - _startdivx) / (double) _nxdiv);
                _extrapoint1 = 1;
            }
        }
        return "";
    }

    /**
     * Stores a window for _refreshviewport without clamping; clamping happens when it is applied.
     */
    public String _setviewportnew(int _ixmin, int _ixmax, float _iymin, float _iymax) throws Exception {
        _viewport_new.xmin = _ixmin;
        _viewport_new.xmax = _ixmax;
        _viewport_new.ymin = _iymin;
        _viewport_new.ymax = _iymax;
        return "";
    }

    /**
     * Disabling the timer marks the long-press delay as elapsed for _graph_gesture.
     */
    public String _timer1_tick() throws Exception {
        _timer1.setEnabled(false);
        return "";
    }

    /**
     * Hides the legend when turned off or when no leading entry is enabled. Otherwise it shows the
     * leading run of enabled entries, e.g. enable flags true, true, false, true show two rows. It
     * needs _setupgraph to have sized the legend arrays.
     */
    public String _updlegend(boolean _onflag) throws Exception {
        int _i = 0;
        if (!_onflag) {
            _pnllegend.setVisible(false);
            return "";
        }
        int _last = _legend.length - 1;
        int _ilegend;
        for (_ilegend = 0; _ilegend <= _last && _legend[_ilegend].enable; _ilegend++) {
            // counts the leading enabled legend entries
        }
        if (_ilegend == 0) {
            _pnllegend.setVisible(false);
            return "";
        }
        // Height and background change only when the row count does.
        if (_ilegend != _ipnllegend) {
            _pnllegend.setHeight((int) (_ilegend * _legendframe.strokeWidth));
            ColorDrawable _cd = new ColorDrawable();
            _cd.Initialize(_legendframe.bgColor, (int) (_legendframe.pointRadius));
            _pnllegend.setBackground(_cd.getObject());
            _ipnllegend = _ilegend;
        }
        for (; _i <= _ilegend - 1; _i++) {
            _lablegend[_i].setText(BA.ObjectToCharSequence(_legend[_i].text));
        }
        _pnllegend.setVisible(true);
        return "";
    }

    // -2 selects the next colour scale, -3 the previous one, -1 keeps it, otherwise ctrl is the index
    public int _updpcscale(int _ctrl) throws Exception {
        // Selects a colour table and redraws the colour bar. -1 keeps the table, -2 steps to the
        // next and -3 to the previous with wraparound, and any other value becomes the index,
        // capped at the last table. Returns the index in use.
        CanvasWrapper.RectWrapper _r = new CanvasWrapper.RectWrapper();
        if (_ctrl > _pcscale.length - 1) {
            _ctrl = _pcscale.length - 1;
        }
        switch (BA.switchObjectToInt(_ctrl, -1, -2, -3)) {
            case 0: {
                break;
            }
            case 1: {
                _pcindex = _pcindex + 1;
                if (_pcindex > _pcscale.length - 1) {
                    _pcindex = 0;
                }
                break;
            }
            case 2: {
                _pcindex = _pcindex - 1;
                if (_pcindex < 0) {
                    _pcindex = _pcscale.length - 1;
                }
                break;
            }
            default: {
                _pcindex = _ctrl;
                break;
            }
        }
        // Inside a 1 px gray frame, 200 bands are painted from the bottom up. Each rectangle
        // reaches up to the top, so the next one covers all but its lowest band. Band j uses entry
        // j * 256 / 200, e.g. band 100 uses 128 and band 199 uses 254.
        _cvspnlpcscale.DrawColor(Colors.Gray);
        _r.Initialize(1, 1, _pnlpcscale.getWidth() - 1, _pnlpcscale.getHeight() - 1);
        _cvspnlpcscale.DrawRect(_r.getObject(), Colors.Transparent, true, 0.0F);
        float _dy = (float) ((_pnlpcscale.getHeight() - 2) / (double) 200);
        for (int _j = 0; _j <= 199; _j++) {
            _r.Initialize(1, 1, _pnlpcscale.getWidth() - 1, (int) (_pnlpcscale.getHeight() - _j * _dy - 1));
            int _k = (int) (_j * 256 / (double) 200);
            _cvspnlpcscale.DrawRect(_r.getObject(), Colors.RGB(_pcscale[_pcindex][_k].r, _pcscale[_pcindex][_k].g, _pcscale[_pcindex][_k].b), true, 0.0F);
        }
        _pnlpcscale.Invalidate();
        return _pcindex;
    }

    /**
     * Places cursor 1 (_vcurs 0) or cursor 2 at a fractional sample index _ix and puts its marker
     * at value _iy. Cursor 1 shades from the left edge to the cursor, cursor 2 from the cursor to
     * the right edge. Everything stays hidden before the first plot, when _visible is false, or
     * when _ix is negative.
     */
    public String _updvcurs(int _vcurs, float _ix, float _iy, boolean _visible) throws Exception {
        PanelWrapper _pi;
        PanelWrapper _pim;
        PanelWrapper _ln;
        if (_vcurs == 0) {
            _pi = _pnlvcurs1icon;
            _pim = _pnlvcurs1micon;
            _ln = _pnlvcurs1;
        } else {
            _pi = _pnlvcurs2icon;
            _pim = _pnlvcurs2micon;
            _ln = _pnlvcurs2;
        }
        if (_visible && _graphpar.valid) {
            // _ix is capped at _xtopix.length - 2, which is the window's xmax.
            if (_ix > _xtopix.length - 2) {
                _ix = _xtopix.length - 2;
            }
            if (_ix < 0.0F) {
                _pim.setVisible(false);
                _pi.setVisible(false);
                _ln.setVisible(false);
                return "";
            }
            // interpolate between the two neighbouring samples
            float _frac = (float) (_ix - Common.Floor(_ix));
            // The column is interpolated between neighbouring samples; e.g. _ix 10.25 with columns
            // 40 and 48 gives 42. Negative columns, from the extra logarithmic point, are drawn at
            // 0.
            int _xpix = _xtopix[(int) _ix];
            if (_ix < _xtopix.length - 2) {
                _xpix = (int) (_xpix + _frac * (_xtopix[(int) (_ix + 1.0F)] - _xpix));
            }
            double _xpos = _xpix < 0 ? 0 : _xpix;
            _pi.setLeft((int) Common.Round(_xpos - _pi.getWidth() / 2.0));
            _pi.setVisible(true);
            if (_vcurs == 0) {
                _ln.setWidth((int) (_pi.getLeft() + _pi.getWidth() / 2.0));
            } else {
                _ln.setLeft((int) (_pi.getLeft() + _pi.getWidth() / 2.0));
                _ln.setWidth(_pnlinfo.getWidth() - _ln.getLeft());
            }
            _ln.setVisible(true);
            // A value above the full scale hides the marker. Otherwise its row maps _iy into the
            // viewport, e.g. height 200, viewport -100..0 and _iy -25 centre it on row 50, and it
            // may stick out by at most half its height.
            if (_iy > _viewport_fsc.ymax) {
                _pim.setVisible(false);
            } else {
                _pim.setLeft((int) (_pi.getLeft() + _pi.getWidth() / 2.0 - _pim.getWidth() / 2.0));
                _pim.setTop((int) Common.Round(_pnlinfo.getHeight() * (_viewport.ymax - _iy) / (double) (_viewport.ymax - _viewport.ymin) - _pim.getHeight() / 2.0));
                if (_pim.getTop() < -_pim.getHeight() / 2.0) {
                    _pim.setTop((int) (-_pim.getHeight() / 2.0));
                }
                if (_pim.getTop() > _pnlinfo.getHeight() - _pim.getHeight() / 2.0) {
                    _pim.setTop((int) (_pnlinfo.getHeight() - _pim.getHeight() / 2.0));
                }
                _pim.setVisible(true);
            }
            return "";
        }
        _pi.setVisible(false);
        _pim.setVisible(false);
        _ln.setVisible(false);
        return "";
    }

    // Number of whole decades (in base logbasex) from y0 to y1
    public int _valtodec(float _logbasex, float _y0, float _y1) throws Exception {
        // Whole decades from y0 to y1, rounded down; e.g. base 10, y0 1 and y1 999 give 2. Values
        // at or below y0 give 0.
        if (_y1 <= _y0) {
            return 0;
        }
        return (int) Common.Floor(Common.Logarithm(_y1 / (double) _y0, _logbasex));
    }

    /**
     * Pinch counterpart of _pangraph, with factors of current over starting finger separation. The
     * first call snapshots the viewport; later calls compute a new window in _viewport_new and
     * raise "<event>_Refresh" when it changed.
     */
    public String _zoomgraph(graph._tgesture _gst) throws Exception {
        String _eventrefresh = _event + "_Refresh";
        if (_gst.gestStart) {
            _viewport_ref.xmin = _viewport.xmin;
            _viewport_ref.xmax = _viewport.xmax;
            _viewport_ref.ymin = _viewport.ymin;
            _viewport_ref.ymax = _viewport.ymax;
            _viewport_new.xmin = _viewport.xmin;
            _viewport_new.xmax = _viewport.xmax;
            _viewport_new.ymin = _viewport.ymin;
            _viewport_new.ymax = _viewport.ymax;
        } else {
            boolean _flag = false;
            if (_gst.xdir) {
                // Factors below 0.1 are raised to 0.1, which limits a zoom out to ten times the
                // starting span.
                if (_gst.x < 0.1) {
                    _gst.x = (float) (0.1);
                }
                if (_labscalex.logaritm) {
                    // Logarithmic zoom turns the factor into decade steps: e.g. 2.0 gives 2 steps
                    // in and 0.5 gives 1 step out.
                    _flag = _adddecadex((int) Common.Round((_gst.x - 1.0F) * 2.0F));
                } else {
                    // Linear zoom keeps the midpoint of the starting window and divides its half
                    // span by the factor; e.g. 100..300 and factor 2 give 150..250. Each end is
                    // clamped to the full scale on its own.
                    int _xavg = (int) Common.Round((_viewport_ref.xmax + _viewport_ref.xmin) / (double) 2);
                    int _deltaxavg = (int) Common.Round(Common.Abs(_viewport_ref.xmax - _viewport_ref.xmin) * 0.5 / (double) _gst.x);
                    if (_deltaxavg < 1) {
                        _deltaxavg = 1;
                    }
                    int _newxmax = _xavg + _deltaxavg;
                    if (_newxmax > _viewport_fsc.xmax) {
                        _newxmax = _viewport_fsc.xmax;
                    }
                    // Changes are tested against _viewport_new, which holds the last proposed
                    // window, so a refresh is raised only when the proposal moves.
                    if (_viewport_new.xmax != _newxmax) {
                        _viewport_new.xmax = _newxmax;
                        _flag = true;
                    }
                    int _newxmin = _xavg - _deltaxavg;
                    if (_newxmin < _viewport_fsc.xmin) {
                        _newxmin = _viewport_fsc.xmin;
                    }
                    if (_viewport_new.xmin != _newxmin) {
                        _viewport_new.xmin = _newxmin;
                        _flag = true;
                    }
                }
            }
            if (_gst.ydir) {
                if (_gst.y < 0.1) {
                    _gst.y = (float) (0.1);
                }
                if (_labscaley.logaritm) {
                    _flag = _adddecadey((int) Common.Round((_gst.y - 1.0F) * 2.0F)) || _flag;
                } else {
                    // The y midpoint is rounded to a whole value, and the half span never falls
                    // below half of _deltaymin.
                    float _yavg = (float) Common.Round((_viewport_ref.ymax + _viewport_ref.ymin) / (double) 2);
                    float _deltay = (float) ((_viewport_ref.ymax - _viewport_ref.ymin) * 0.5 / (double) _gst.y);
                    if (_deltay < _deltaymin / (double) 2) {
                        _deltay = (float) (_deltaymin / (double) 2);
                    }
                    float _newymax = _yavg + _deltay;
                    if (_newymax > _viewport_fsc.ymax) {
                        _newymax = _viewport_fsc.ymax;
                    }
                    if (_viewport_new.ymax != _newymax) {
                        _viewport_new.ymax = _newymax;
                        _flag = true;
                    }
                    float _newymin = _yavg - _deltay;
                    if (_newymin < _viewport_fsc.ymin) {
                        _newymin = _viewport_fsc.ymin;
                    }
                    if (_viewport_new.ymin != _newymin) {
                        _viewport_new.ymin = _newymin;
                        _flag = true;
                    }
                }
            }
            if (Common.SubExists(ba, _callback, _eventrefresh) && _flag) {
                Common.CallSubNew(ba, _callback, _eventrefresh);
            }
        }
        return "";
    }

    /**
     * Stores the sender and reports SubNotFound for every name.
     */
    @Override
    public Object callSub(String method, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    /**
     * One colour-table entry with channels in 0..255; _class_globals allocates the entries without
     * calling Initialize.
     */
    public static class _trgb {
        public boolean IsInitialized;
        public int b;
        public int g;
        public int r;

        public void Initialize() {
            IsInitialized = true;
            r = 0;
            g = 0;
            b = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    // One stored trace of the 3D view: points, their values and their count
    public static class _tramxyz {
        public boolean IsInitialized;
        /**
         * Pixel points of the trace; only the first element of each row is used.
         */
        public graph._tpointpix[][] buf;
        /** bval holds the values behind buf's points, for the point filter. */
        public graph._tpointpix2[][] bval;
        public int j;

        /**
         * _plotline fills the fields of its entries directly and does not call this.
         */
        public void Initialize() {
            IsInitialized = true;
            buf = new graph._tpointpix[0][];
            for (int i0 = 0; i0 < buf.length; i0++) {
                buf[i0] = new graph._tpointpix[0];
            }
            bval = new graph._tpointpix2[0][];
            j = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }
}
