/*
 * Builds a horizontal or vertical slider inside a host panel and reports value changes to a
 * callback module. `_initialize` stores the callback, event prefix, panel and orientation.
 * `_codecreateview` then adds a background bar, a filled bar, a caret and a touch cover, and
 * applies default colours. Touches on the cover and calls to `_setvalue` both go through
 * `_setposition`. That method clamps the value, resizes the fill, moves the caret and raises
 * `<event>_ValueChanged`.
 */
package com.lansalin.mictester;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.drawable.GradientDrawable;

import java.lang.reflect.Method;
import java.util.HashMap;

public class sliders extends B4AClass.ImplB4AClass implements BA.SubDelegator{
public Object _callback=null;
public String _event="";
public PanelWrapper _pnlmain=null;
public GradientDrawable _dr1=null;
public GradientDrawable _dr2=null;
public GradientDrawable _dr3=null;
public ImageViewWrapper _slider=null;
public ImageViewWrapper _sliderbg=null;
public ImageViewWrapper _caret=null;
/**
 * Last value passed to `_setposition` after clamping, so it always lies between `_minv` and
 * `_maxv`.
 */
public int _pos=0;
public PanelWrapper _cover=null;
/**
 * Compared with `_h` (0) and `_v` (1); any other value makes sizing, touch mapping and positioning
 * do nothing.
 */
public int _slider_type=0;
public int _h=0;
public int _v=0;
public String _gwslider_str="";
public String _gwcaret_str="";
public boolean _flag_readonly=false;
public int _minv=0;
public int _maxv=0;
/**
 * Caret thickness in pixels. Half of it pads each end of the track, so the caret never runs past
 * the bar.
 */
public int _thickcaret=0;
public int _radius=0;

private void innerInitialize(BA _ba) throws Exception{
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.lansalin.mictester.sliders");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
// Either branch runs `_class_globals`, which creates the wrapper objects that every other method
// uses.
if (BA.isShellModeRuntimeCheck(ba)) {
this.getClass().getMethod("_class_globals", sliders.class).invoke(this, new Object[] {null});
}else {
ba.raiseEvent2(null, true, "class_globals", false);
}
}
public String  _close() throws Exception{
_sliderbg.RemoveView();
_slider.RemoveView();
_caret.RemoveView();
_cover.RemoveView();
return "";
}
public String  _codecreateview(int _minx,int _miny,int _sizex,int _sizey) throws Exception{
// -1 or a size that does not fit fills up to the panel edge; -2 leaves the same margin on both sides
if (_sizex>_pnlmain.getWidth()-_minx || _sizex==-1) { 
_sizex = (int) (_pnlmain.getWidth()-_minx);
 }else if(_sizex==-2) { 
_sizex = (int) (_pnlmain.getWidth()-2*_minx);
 };
if (_sizey>_pnlmain.getHeight()-_miny || _sizey==-1) { 
_sizey = (int) (_pnlmain.getHeight()-_miny);
 }else if(_sizey==-2) { 
_sizey = (int) (_pnlmain.getHeight()-2*_miny);
 };
_sliderbg.Initialize(ba,"");
_pnlmain.AddView((android.view.View)(_sliderbg.getObject()),_minx,_miny,_sizex,_sizey);
_slider.Initialize(ba,"");
_pnlmain.AddView((android.view.View)(_slider.getObject()),_minx,_miny,_sizex,_sizey);
_caret.Initialize(ba,"");
// The caret starts centred along the bar and spans its full thickness across it.
if (_slider_type==_h) { 
_pnlmain.AddView((android.view.View)(_caret.getObject()),(int) (_sliderbg.getWidth()/(double)2-_thickcaret/(double)2),_miny,_thickcaret,_sliderbg.getHeight());
// Gradients run across the bar, so the fill is shaded from edge to edge rather than along its
// length.
_gwslider_str = "TOP_BOTTOM";
_gwcaret_str = "LEFT_RIGHT";
 }else if(_slider_type==_v) { 
_pnlmain.AddView((android.view.View)(_caret.getObject()),_minx,(int) (_sliderbg.getHeight()/(double)2-_thickcaret/(double)2),_sliderbg.getWidth(),_thickcaret);
_gwslider_str = "LEFT_RIGHT";
_gwcaret_str = "TOP_BOTTOM";
 };
_cover.Initialize(ba,"cover");
_pnlmain.AddView((android.view.View)(_cover.getObject()),(int) (0),(int) (0),(int) (-1),(int) (-1));
// Each `SendToBack` pushes a view behind the rest, so the final order from back to front is
// background, fill, caret, cover. The cover sits on top and receives the touches.
_cover.SendToBack();
_caret.SendToBack();
_slider.SendToBack();
_sliderbg.SendToBack();
// The orientation strings are only set above, so colours can be applied only after this point.
_setcolors(Colors.Black,Colors.DarkGray,Colors.Yellow,Colors.White);
return "";
}
public boolean  _cover_touch(int _action,float _x,float _y) throws Exception{
int _value = 0;
// Read-only still consumes the touch by returning true, but leaves the value unchanged.
if (_flag_readonly) { 
return true;};
_value = 0;
// map the touch point to a value, keeping the caret centred on the finger
if (_slider_type==_h) { 
// Example: left 0, width 220, caret 20, range 0–100, x 120 gives (120−0−10)·100/200 + 0 = 55.
_value = (int) ((((float) (_x-_sliderbg.getLeft()-_thickcaret/(double)2)*(_maxv-_minv))/(double)(_sliderbg.getWidth()-_thickcaret))+_minv);
 }else if(_slider_type==_v) { 
_value = (int) ((((float) (_y-_sliderbg.getTop()-_thickcaret/(double)2)*(_maxv-_minv))/(double)(_sliderbg.getHeight()-_thickcaret))+_minv);
 };
_setposition(_value,true);
return true;
}
public int  _getvalue() throws Exception{
return _pos;
}
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _callback1,String _event1,PanelWrapper _pnlmain1,int _slider_type1) throws Exception{
innerInitialize(_ba);
_callback = _callback1;
_event = _event1;
_pnlmain = _pnlmain1;
_slider_type = _slider_type1;
return "";
}
/**
 * Each drawable uses three stops: edge, fill, edge. The caret gradient gets no corner radius.
 */
public String  _setcolors(int _coloredge,int _colorbg,int _colorslider,int _colorcaret) throws Exception{
int[] _backcolsthreestep = null;
int[] _upcolsthreestep = null;
int[] _carettriplecolor = null;
_backcolsthreestep = new int[]{_coloredge,_colorbg,_coloredge};
_dr1.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,_gwslider_str),_backcolsthreestep);
_dr1.setCornerRadius(_radius);
_sliderbg.setBackground((android.graphics.drawable.Drawable)(_dr1.getObject()));
_upcolsthreestep = new int[]{_coloredge,_colorslider,_coloredge};
_dr2.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,_gwslider_str),_upcolsthreestep);
_dr2.setCornerRadius(_radius);
_slider.setBackground((android.graphics.drawable.Drawable)(_dr2.getObject()));
_carettriplecolor = new int[]{_coloredge,_colorcaret,_coloredge};
_dr3.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,_gwcaret_str),_carettriplecolor);
_caret.setBackground((android.graphics.drawable.Drawable)(_dr3.getObject()));
return "";
}
public String  _setposition(int _value,boolean _change_status) throws Exception{
// Out-of-range input, such as a drag past either end, is clamped before it is stored or drawn.
if (_value<_minv) { 
_value = _minv;};
if (_value>_maxv) { 
_value = _maxv;};
_pos = _value;
if (_slider_type==_h) { 
// Continuing the example, value 55 gives width 10 + 200·55/100 = 120. The caret left edge is then
// 120 − 10 = 110, so the caret centre sits at 120, under the finger.
_slider.setWidth((int) (_thickcaret/(double)2+((_sliderbg.getWidth()-_thickcaret)*(_value-_minv))/(double)(_maxv-_minv)));
_caret.setLeft((int) (_slider.getLeft()+_slider.getWidth()-_thickcaret/(double)2));
 }else if(_slider_type==_v) { 
_slider.setHeight((int) (_thickcaret/(double)2+((_sliderbg.getHeight()-_thickcaret)*(_value-_minv))/(double)(_maxv-_minv)));
_caret.setTop((int) (_slider.getTop()+_slider.getHeight()-_thickcaret/(double)2));
 };
_pnlmain.Invalidate();
// The callback gets the clamped value plus a flag: true from a touch, false from `_setvalue`.
if (__c.SubExists(ba,_callback,_event+"_ValueChanged")) { 
__c.CallSubNew3(ba,_callback,_event+"_ValueChanged",(Object)(_value),(Object)(_change_status));
 };
return "";
}
public String  _setreadonly(boolean _readonly) throws Exception{
_flag_readonly = _readonly;
// Hiding the caret is the only visual sign of read-only; the fill stays visible.
if (_readonly) { 
_caret.setVisible(false);
 }else {
_caret.setVisible(true);
 };
return "";
}
/**
 * Programmatic change; the false flag lets the callback tell it apart from user input.
 */
public String  _setvalue(int _value) throws Exception{
_setposition(_value,false);
return "";
}
public String  _class_globals() throws Exception{
_callback = new Object();
_event = "";
_pnlmain = new PanelWrapper();
_dr1 = new GradientDrawable();
_dr2 = new GradientDrawable();
_dr3 = new GradientDrawable();
_slider = new ImageViewWrapper();
_sliderbg = new ImageViewWrapper();
_caret = new ImageViewWrapper();
_pos = 0;
_cover = new PanelWrapper();
_slider_type = 0;
_h = (int) (0);
_v = (int) (1);
_gwslider_str = "";
_gwcaret_str = "";
_flag_readonly = false;
_minv = 0;
_maxv = 0;
_thickcaret = 0;
_radius = 0;
// Default range is 0–100. Caret size and corner radius are given in dip and converted to pixels
// for the current screen.
_maxv = (int) (100);
_thickcaret = __c.DipToCurrent((int) (20));
_radius = __c.DipToCurrent((int) (10));
return "";
}
private static HashMap<String, Method> htSubs;
public Common __c = null;
public main _main = null;
public common _common = null;
public starter _starter = null;
public info _info = null;
public fileviewer _fileviewer = null;
public fsysviewer _fsysviewer = null;
public policy _policy = null;
public s2 _s2 = null;
public tcpiprx _tcpiprx = null;

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Stores the sender but dispatches nothing, so every sub lookup through this path reports not
// found.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
