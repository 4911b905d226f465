/*
 * Builds and drives a horizontal picker wheel: a row of centered labels inside a horizontal scroll
 * view, with the nearest label snapped under a center marker. _initialize sizes everything from
 * the parent's width, height and the number of visible labels, and stores labels in labelmap keyed
 * by content index. Scroll events update the selected index and shrink text away from the center,
 * while touch events time a swipe and arm timerscroll, whose tick snaps the position to a whole
 * label. Results go back through CallSub events named from the stored callback and event prefix.
 */
package com.lansalin.mictester;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class hwheel extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Static, so the sub lookup table is loaded by the first instance only and then shared by
     * every later instance.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates the BA wrapper only on the first call, then always reruns class_globals, which
     * resets every field to its default.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.lansalin.mictester.hwheel");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // Both branches run _class_globals; the shell-mode check only picks reflection instead of
        // the event path.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", com.lansalin.mictester.hwheel.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlbackground = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlleft = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlmiddle = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlright = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnldummy = null;
/**
 * The callback object and event prefix form the event names raised back, such as event +
 * "_IndexChanged" and event + "_Click".
 */
public Object _callback = null;
public String _event = "";
public anywheresoftware.b4a.objects.HorizontalScrollViewWrapper _scv = null;
public float _fontsize = 0f;
public String[] _wheelcontent = null;
public float _labheight = 0f;
public float _labwidth = 0f;
/**
 * Number of label cells visible across the background at once; odd values give an integral center
 * cell.
 */
public int _nlabel = 0;
public int _colshadow = 0;
/**
 * x0, y0 and t0 hold the previous touch sample, so each move computes speed against the last
 * sample, not the first touch.
 */
public int _x0 = 0;
public int _y0 = 0;
public long _t0 = 0L;
/**
 * Holds the value from the most recent ACTION_MOVE and is read on ACTION_UP to size the snap
 * delay.
 */
public double _speed = 0;
/**
 * True from the first drag move until the snap timer fires; while true, _setscvpos ignores
 * programmatic position changes.
 */
public boolean _disable_refresh = false;
public anywheresoftware.b4a.objects.Timer _timerscroll = null;
/**
 * Last index reported through _IndexChanged, so the event fires only when the centered index
 * changes.
 */
public int _index_old = 0;
/**
 * Maps an Integer content index to its TextView; padding cells use keys below 0 or above the last
 * content index.
 */
public anywheresoftware.b4a.objects.collections.Map _labelmap = null;
public float _fonttextmax = 0f;
public int _colbackground = 0;
public int _coltext = 0;
public int _colbgmirino = 0;
public int _widlinemirino = 0;
public int _collinemirino = 0;
/**
 * These three flags default to False and are read at event time, so they can be changed after
 * _initialize.
 */
public boolean _dynamicfontdisabled = false;
public boolean _scvtouchdisabled = false;
public boolean _scvsnapdisabled = false;
public com.lansalin.mictester.main _main = null;
public com.lansalin.mictester.common _common = null;
public com.lansalin.mictester.starter _starter = null;
public com.lansalin.mictester.info _info = null;
public com.lansalin.mictester.fileviewer _fileviewer = null;
public com.lansalin.mictester.fsysviewer _fsysviewer = null;
public com.lansalin.mictester.policy _policy = null;
public com.lansalin.mictester.s2 _s2 = null;
public com.lansalin.mictester.tcpiprx _tcpiprx = null;
/**
 * Because innerInitialize calls this on every _initialize, any field such as fonttextmax or the
 * colors set before _initialize is overwritten with these defaults.
 */
public String _class_globals() throws Exception{
_pnlbackground = new anywheresoftware.b4a.objects.PanelWrapper();
_pnlleft = new anywheresoftware.b4a.objects.PanelWrapper();
_pnlmiddle = new anywheresoftware.b4a.objects.PanelWrapper();
_pnlright = new anywheresoftware.b4a.objects.PanelWrapper();
_pnldummy = new anywheresoftware.b4a.objects.PanelWrapper();
_callback = new Object();
_event = "";
_scv = new anywheresoftware.b4a.objects.HorizontalScrollViewWrapper();
_fontsize = 0f;
_wheelcontent = new String[(int) (0)];
java.util.Arrays.fill(_wheelcontent,"");
_labheight = 0f;
_labwidth = 0f;
_nlabel = (int) (0);
_colshadow = anywheresoftware.b4a.keywords.Common.Colors.Black;
_x0 = (int) (0);
_y0 = (int) (0);
_t0 = 0L;
_speed = 0;
_disable_refresh = false;
_timerscroll = new anywheresoftware.b4a.objects.Timer();
_index_old = (int) (0);
_labelmap = new anywheresoftware.b4a.objects.collections.Map();
_fonttextmax = (float) (40);
_colbackground = anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (211),(int) (211),(int) (211));
_coltext = anywheresoftware.b4a.keywords.Common.Colors.Black;
_colbgmirino = anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (32),(int) (255),(int) (0),(int) (0));
_widlinemirino = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4));
_collinemirino = anywheresoftware.b4a.keywords.Common.Colors.Red;
_dynamicfontdisabled = anywheresoftware.b4a.keywords.Common.False;
_scvtouchdisabled = anywheresoftware.b4a.keywords.Common.False;
_scvsnapdisabled = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Returns False without building the wheel when the parent is neither a ViewGroup nor a BALayout.
 * Otherwise it fills the parent, builds all labels, the shadows, marker and snap timer, and
 * returns True.
 */
public boolean  _initialize(anywheresoftware.b4a.BA _ba,Object _callb,String _evt,Object _pnl,String[] _content,float _nbr_label) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper _c = null;
float _w = 0f;
float _h = 0f;
float _fsx = 0f;
float _fsy = 0f;
float _sx = 0f;
float _sy = 0f;
int _i = 0;
anywheresoftware.b4a.agraham.reflection.Reflection _refdummy = null;
anywheresoftware.b4a.agraham.reflection.Reflection _refscv = null;
int _m = 0;
anywheresoftware.b4a.objects.LabelWrapper _lab = null;
innerInitialize(_ba);
_callback = _callb;
_event = _evt;
_nlabel = (int) (_nbr_label);
_wheelcontent = _content;
_pnlbackground.Initialize(ba,"pnlBackground");
// The background panel is added at the parent's full current size, so the parent must already be
// laid out or every derived size is zero.
if (_pnl instanceof android.view.ViewGroup) {
anywheresoftware.b4a.objects.PanelWrapper _target = new anywheresoftware.b4a.objects.PanelWrapper();
_target = (anywheresoftware.b4a.objects.PanelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup)(_pnl));
_target.AddView((android.view.View)(_pnlbackground.getObject()),(int) (0),(int) (0),_target.getWidth(),_target.getHeight());
 }else if(_pnl instanceof anywheresoftware.b4a.BALayout){
anywheresoftware.b4a.objects.ActivityWrapper _target = new anywheresoftware.b4a.objects.ActivityWrapper();
_target = (anywheresoftware.b4a.objects.ActivityWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ActivityWrapper(), (anywheresoftware.b4a.BALayout)(_pnl));
_target.AddView((android.view.View)(_pnlbackground.getObject()),(int) (0),(int) (0),_target.getWidth(),_target.getHeight());
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("623068691","Parent must be an activity or a panel!",0);
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
_pnlbackground.setColor(_colbackground);
// For a 300-pixel background and nbr_label 5, each label is 60 wide; the fractional part of
// nbr_label is dropped when nlabel is set.
_labwidth = (float) (_pnlbackground.getWidth()/(double)_nlabel);
_labheight = (float) (_pnlbackground.getHeight());
_c = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_w = 0f;
_h = 0f;
// leave a 5% margin inside each label
_w = (float) (_labwidth*0.95);
_h = (float) (_labheight*0.95);
// The canvas is used here only for text measurement, not for drawing.
_c.Initialize((android.view.View)(_pnl));
_fsx = 0f;
_fsy = 0f;
_sx = 0f;
_sy = 0f;
// measure the widest and the tallest entry at text size 16 to scale the font to the label
{
final int step = 1;
final int limit = (int) (_wheelcontent.length-1);
_i = (int) (0) ;
for (;_i <= limit ;_i = _i + step ) {
// Each text is measured twice per axis, once to compare and once to store; an empty content array
// skips the loop.
if (_c.MeasureStringWidth(_wheelcontent[_i],anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT,(float) (16))>_sx) { 
_sx = _c.MeasureStringWidth(_wheelcontent[_i],anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT,(float) (16));
 };
if (_c.MeasureStringHeight(_wheelcontent[_i],anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT,(float) (16))>_sy) { 
_sy = _c.MeasureStringHeight(_wheelcontent[_i],anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT,(float) (16));
 };
 }
};
// Scales the test size 16 so the widest and the tallest entry fit the 95% box. With w = 57 and a
// widest width of 38 at size 16: 16*57/38 = 24. The result is capped at fonttextmax (40).
_fsx = (float) (16*_w/(double)_sx);
_fsy = (float) (16*_h/(double)_sy);
_fontsize = (float) (anywheresoftware.b4a.keywords.Common.Min(_fsx,_fsy));
_fontsize = (float) (anywheresoftware.b4a.keywords.Common.Min(_fontsize,_fonttextmax));
// Content width is (nlabel + length - 1) label widths, so the maximum scroll is (length - 1)
// widths and the scroll index runs from 0 to length - 1.
_scv.Initialize(ba,(int) ((_nlabel+(_wheelcontent.length-1))*_labwidth),"scv");
_pnlbackground.AddView((android.view.View)(_scv.getObject()),(int) (0),(int) (0),_pnlbackground.getWidth(),_pnlbackground.getHeight());
// transparent panel on top of the scroll view to intercept touches
_pnldummy.Initialize(ba,"pnlDummy");
_pnlbackground.AddView((android.view.View)(_pnldummy.getObject()),(int) (0),(int) (0),_pnlbackground.getWidth(),_pnlbackground.getHeight());
// Kept above the scroll view so pnlDummy_Touch sees every touch first and can consume it when
// scroll touch is disabled.
_pnldummy.BringToFront();
_pnldummy.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_refdummy = new anywheresoftware.b4a.agraham.reflection.Reflection();
_refdummy.Target = _pnldummy.getObject();
_refdummy.SetOnTouchListener(ba,"pnlDummy_Touch");
_refscv = new anywheresoftware.b4a.agraham.reflection.Reflection();
_refscv.Target = _scv.getObject();
_refscv.SetOnTouchListener(ba,"scv_Touch");
// The Boolean is passed as the string produced by ObjectToString, with the parameter type named
// for reflection.
_refscv.RunMethod2("setHorizontalScrollBarEnabled",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.False),"java.lang.boolean");
_m = (int) (_nlabel-1);
_labelmap.Initialize();
// labels are keyed by the wheel index they show; the padding cells on both sides get keys outside the content range
{
final int step = 1;
final int limit = (int) (_wheelcontent.length+_m-1);
_i = (int) (0) ;
for (;_i <= limit ;_i = _i + step ) {
_lab = new anywheresoftware.b4a.objects.LabelWrapper();
_lab.Initialize(ba,"");
_scv.getPanel().AddView((android.view.View)(_lab.getObject()),(int) (_i*_labwidth),(int) (0),(int) (_labwidth),(int) (_labheight));
// With nlabel 5 (m = 4) and 10 entries, 14 labels are made at i = 0..13 with keys -2..11; keys -2,
// -1, 10 and 11 stay blank.
_labelmap.Put((Object)((int) (_i-_m/(double)2)),(Object)(_lab.getObject()));
_lab.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
_lab.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_lab.setTextColor(_coltext);
_lab.setTextSize(_fontsize);
// A cell is padding when its key falls outside 0..length-1, so the first and last entries can
// still reach the center.
if (_i<_m/(double)2 || _i>_wheelcontent.length-1+_m/(double)2) { 
_lab.setText(BA.ObjectToCharSequence(""));
 }else {
_lab.setText(BA.ObjectToCharSequence(_wheelcontent[(int) (_i-_m/(double)2)]));
 };
 }
};
_pnlleft.Initialize(ba,"");
// The left and right shadow panels each cover the (nlabel - 1) / 2 cells beside the center, for
// example 2 cells of 60 = 120 wide when nlabel is 5.
_pnlbackground.AddView((android.view.View)(_pnlleft.getObject()),(int) (0),(int) (0),(int) (_labwidth*((_nlabel-1)/(double)2)),(int) (_labheight));
_pnlright.Initialize(ba,"");
_pnlbackground.AddView((android.view.View)(_pnlright.getObject()),(int) (_pnlbackground.getWidth()-_labwidth*((_nlabel-1)/(double)2)),(int) (0),(int) (_labwidth*((_nlabel-1)/(double)2)),(int) (_labheight));
_setshadowcolor(_colshadow);
_pnlmiddle.Initialize(ba,"");
// The center panel covers exactly the middle cell, at x = (nlabel - 1) / 2 widths, for example 120
// when nlabel is 5 and width is 60.
_pnlbackground.AddView((android.view.View)(_pnlmiddle.getObject()),(int) ((_nlabel-1)/(double)2*_labwidth),(int) (0),(int) (_labwidth),(int) (_labheight));
_setmirino(_colbgmirino,_collinemirino,(int) (1));
// The 200 ms interval is only a start value; scv_touch sets the real interval before each enable.
_timerscroll.Initialize(ba,"TimerScroll",(long) (200));
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Handles the scroll view's position change. It reports the centered index and, unless dynamic
 * fonts are off, rescales the labels near the center.
 */
public String  _scv_scrollchanged(int _last) throws Exception{
int _i = 0;
int _max = 0;
int _min = 0;
double _a = 0;
float _fsz = 0f;
anywheresoftware.b4a.objects.LabelWrapper _l = null;
_a = anywheresoftware.b4a.keywords.Common.Floor(_scv.getScrollPosition()/(double)_labwidth+0.5);
if (_a!=_index_old) { 
_index_old = (int) (_a);
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_callback,_event+"_IndexChanged")) { 
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,_callback,_event+"_IndexChanged",(int) (_a));};
 };
// The index event above is still raised when dynamic font is disabled; only the resizing is
// skipped.
if (_dynamicfontdisabled==anywheresoftware.b4a.keywords.Common.True) { 
if (true) return "";
 };
// The loop spans (nlabel + 1) / 2 keys on each side of the center, so every partly visible label
// is covered; keys with no label are skipped by ContainsKey.
_max = (int) (_a+(_nlabel+1)/(double)2);
_min = (int) (_a-(_nlabel+1)/(double)2);
// shrink the text of the visible labels with their distance from the center
{
final int step = 1;
final int limit = _max;
_i = _min ;
for (;_i <= limit ;_i = _i + step ) {
// a is the label's center measured in cells from the viewport's left edge; a key is centered when
// a equals nlabel / 2.
_a = (float) (_i+_nlabel/(double)2-_scv.getScrollPosition()/(double)_labwidth);
if (_a<=-0.5 || _a>=_nlabel+0.5) { 
if (true) continue;};
// Scale falls linearly with distance from the center: with nlabel 5, the centered label gets 1 and
// one two cells away gets 1 - 2/6 ≈ 0.67 of fontsize.
_a = (float) (1-anywheresoftware.b4a.keywords.Common.Abs((float) ((_a-_nlabel*0.5)/(double)(1+_nlabel))));
_fsz = (float) (_fontsize*_a);
_l = new anywheresoftware.b4a.objects.LabelWrapper();
if (_labelmap.ContainsKey((Object)(_i))) { 
_l.setObject((android.widget.TextView)(_labelmap.Get((Object)(_i))));
_l.setTextSize(_fsz);
 };
 }
};
return "";
}
/**
 * Measures drag speed on move and starts the snap timer on release. It always returns False, so
 * the scroll view still scrolls with the finger.
 */
public boolean  _scv_touch(Object _view,int _motionevent,float _x,float _y,Object _motionevent2) throws Exception{
int _ts = 0;
if (_scvsnapdisabled==anywheresoftware.b4a.keywords.Common.True) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
// Other actions are ignored.
switch (_motionevent) {
case android.view.MotionEvent.ACTION_DOWN: 
_t0 = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_x0 = (int) (_x);
_y0 = (int) (_y);
 break;
case android.view.MotionEvent.ACTION_UP: 
// on release, snap to the nearest label after a delay that grows with the last swipe speed
_ts = _speed>0 ? (int) (anywheresoftware.b4a.keywords.Common.Max(10,200*(-anywheresoftware.b4a.keywords.Common.Logarithm(1/(double)_speed,Math.E)))) : 10;
_timerscroll.setInterval((long) (_ts));
_timerscroll.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 break;
case android.view.MotionEvent.ACTION_MOVE: 
// Speed is the pixel change since the previous sample divided by elapsed milliseconds, scaled by
// 350 and made non-negative.
_speed = anywheresoftware.b4a.keywords.Common.Abs(350*((_x-_x0)/(double)(anywheresoftware.b4a.keywords.Common.DateTime.getNow()-_t0)));
_x0 = (int) (_x);
_y0 = (int) (_y);
_t0 = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// Blocks external _setscvpos calls while the user drags, until _timerscroll_tick clears it.
_disable_refresh = anywheresoftware.b4a.keywords.Common.True;
 break;
}
;
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * With scroll touch disabled, each touch is consumed and a release raises event + "_Click" if the
 * callback defines it. Otherwise returns False so the touch reaches the scroll view.
 */
public boolean  _pnldummy_touch(Object _view,int _motionevent,float _x,float _y,Object _motionevent2) throws Exception{
if (_scvtouchdisabled==anywheresoftware.b4a.keywords.Common.True && _motionevent==android.view.MotionEvent.ACTION_UP) { 
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_callback,_event+"_Click")) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,_callback,_event+"_Click");};
 };
// returning true consumes the touch so the scroll view does not move
return _scvtouchdisabled;
}
/**
 * Removes the overlays and the scroll view from the background, then the background from its
 * parent; the instance cannot be redrawn without a new _initialize.
 */
public String  _remove() throws Exception{
_pnlmiddle.RemoveView();
_pnlright.RemoveView();
_pnlleft.RemoveView();
_pnldummy.RemoveView();
_scv.RemoveView();
_pnlbackground.RemoveView();
return "";
}
public String  _setbackcolor(int _coloreint) throws Exception{
_pnlbackground.setColor(_coloreint);
return "";
}
/**
 * Changes one label by content index and does nothing if no label has that key. A fontsize of 0 or
 * less keeps the current size, and dynamic font scaling overwrites the size on the next scroll.
 */
public String  _setlabelprop(int _index,float _fontsize,anywheresoftware.b4a.keywords.constants.TypefaceWrapper _font,int _textcolor,int _alignment) throws Exception{
anywheresoftware.b4a.objects.LabelWrapper _l = null;
_l = new anywheresoftware.b4a.objects.LabelWrapper();
if (_labelmap.ContainsKey((Object)(_index))) { 
_l.setObject((android.widget.TextView)(_labelmap.Get((Object)(_index))));
if (_fontsize>0) { 
_l.setTextSize(_fontsize);
 };
_l.setTypeface(_font.getObject());
_l.setTextColor(_textcolor);
_l.setGravity(_alignment);
 };
return "";
}
/**
 * Fills the center panel with a tint and draws the marker; a type other than 1 or 2 draws only the
 * tint.
 */
public String  _setmirino(int _colbackmirino,int _collinemir,int _typemirino) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper _c = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.PathWrapper _p = null;
float _w = 0f;
_c = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_p = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.PathWrapper();
_c.Initialize((android.view.View)(_pnlmiddle.getObject()));
_c.DrawColor(_colbackmirino);
// type 1: bracket corners around the center label, type 2: pointer rising from the bottom
if (_typemirino==1) { 
// Coordinates are inset by half the line width so the full stroke stays inside the panel; the
// horizontal strokes are a quarter of a label wide.
_c.DrawLine((float) (_widlinemirino/2.0),(float) (_widlinemirino/2.0),(float) (_widlinemirino/2.0),(float) (_pnlmiddle.getHeight()-_widlinemirino/2.0),_collinemir,_widlinemirino);
_c.DrawLine((float) (_widlinemirino/2.0),(float) (_widlinemirino/2.0),(float) (_labwidth/4.0),(float) (_widlinemirino/2.0),_collinemir,_widlinemirino);
_c.DrawLine((float) (_widlinemirino/2.0),(float) (_pnlmiddle.getHeight()-_widlinemirino/2.0),(float) (_labwidth/4.0),(float) (_pnlmiddle.getHeight()-_widlinemirino/2.0),_collinemir,_widlinemirino);
_c.DrawLine((float) (_pnlmiddle.getWidth()-_widlinemirino/2.0),(float) (_widlinemirino/2.0),(float) (_pnlmiddle.getWidth()-_widlinemirino/2.0),(float) (_pnlmiddle.getHeight()-_widlinemirino/2.0),_collinemir,_widlinemirino);
_c.DrawLine((float) (_pnlmiddle.getWidth()-_widlinemirino/2.0),(float) (_widlinemirino/2.0),(float) (_pnlmiddle.getWidth()-_widlinemirino/2.0-_labwidth/4.0),(float) (_widlinemirino/2.0),_collinemir,_widlinemirino);
_c.DrawLine((float) (_pnlmiddle.getWidth()-_widlinemirino/2.0),(float) (_pnlmiddle.getHeight()-_widlinemirino/2.0),(float) (_pnlmiddle.getWidth()-_widlinemirino/2.0-_labwidth/4.0),(float) (_pnlmiddle.getHeight()-_widlinemirino/2.0),_collinemir,_widlinemirino);
 }else if(_typemirino==2) { 
_w = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10));
// The pointer is a filled shape 10 dip wide, rising from the bottom edge to a tip at half the
// panel's height.
_p.Initialize((float) (_pnlmiddle.getWidth()/2.0-_w/2),(float) (_pnlmiddle.getHeight()));
_p.LineTo((float) (_pnlmiddle.getWidth()/2.0+_w/2),(float) (_pnlmiddle.getHeight()));
_p.LineTo((float) (_pnlmiddle.getWidth()/2.0+_w/2),(float) (_pnlmiddle.getHeight()*3/(double)4));
_p.LineTo((float) (_pnlmiddle.getWidth()/2.0),(float) (_pnlmiddle.getHeight()/2.0));
_p.LineTo((float) (_pnlmiddle.getWidth()/2.0-_w/2),(float) (_pnlmiddle.getHeight()*3/(double)4));
_p.LineTo((float) (_pnlmiddle.getWidth()/2.0-_w/2),(float) (_pnlmiddle.getHeight()));
_c.DrawPath((android.graphics.Path)(_p.getObject()),_collinemir,anywheresoftware.b4a.keywords.Common.True,(float) (1));
 };
// Forces the panel to redraw so the canvas drawing shows.
_pnlmiddle.Invalidate();
return "";
}
/**
 * Scrolls so content index posizione is centered, skipping the call when already there or while a
 * drag is in progress.
 */
public String  _setscvpos(float _posizione) throws Exception{
if (_scv.getScrollPosition()!=anywheresoftware.b4a.keywords.Common.Floor(_labwidth*_posizione) && _disable_refresh==anywheresoftware.b4a.keywords.Common.False) { 
_scv.setScrollPosition((int) (_labwidth*_posizione));
 };
return "";
}
/**
 * Each side gradient runs from the given color at the outer edge to transparent next to the center
 * cell.
 */
public String  _setshadowcolor(int _color) throws Exception{
anywheresoftware.b4a.objects.drawable.GradientDrawable _c = null;
_c = new anywheresoftware.b4a.objects.drawable.GradientDrawable();
_c.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"LEFT_RIGHT"),new int[]{_color,anywheresoftware.b4a.keywords.Common.Colors.Transparent});
_c.setCornerRadius((float) (0));
_pnlleft.setBackground(_c.getObject());
_c.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"RIGHT_LEFT"),new int[]{_color,anywheresoftware.b4a.keywords.Common.Colors.Transparent});
_c.setCornerRadius((float) (0));
_pnlright.setBackground(_c.getObject());
return "";
}
/**
 * Runs once per release: it disables itself, snaps to the nearest cell and reallows programmatic
 * positioning.
 */
public String  _timerscroll_tick() throws Exception{
_timerscroll.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// With width 60, position 140 gives floor(2.33 + 0.5) = 2 and snaps to 120, while 150 snaps to
// 180.
_scv.setScrollPosition((int) (_labwidth*anywheresoftware.b4a.keywords.Common.Floor(_scv.getScrollPosition()/(double)_labwidth+0.5)));
_disable_refresh = anywheresoftware.b4a.keywords.Common.False;
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
