/*
 * Records 16-bit PCM audio on a background thread and, once a trigger fires, captures a set number
 * of samples from one channel into a ring buffer. _initialize sets up the recording and starts
 * _listensound on the listening thread. The caller arms a capture with _startsampling, which sets
 * _flag_rx. The loop then fills _bufrx until the sample count is reached and calls the caller's
 * event sub. Between captures the loop keeps reading so it can track peak levels. _getstaterx
 * builds a status code from the thread state, the two time stamps and the trigger state, and
 * _close stops the loop and waits for the thread to end.
 */
package com.lansalin.mictester;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.DateTime;

public class audiorx extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so every instance reuses the sub table that the first instance loads.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
      if (ba == null) {
          ba = new BA(_ba, this, htSubs, "com.lansalin.mictester.audiorx");
          if (htSubs == null) {
              ba.loadHtSubs(this.getClass());
              htSubs = ba.htSubs;
          }
          
      }
      // In shell mode _class_globals is called by reflection; otherwise it runs as the
      // class_globals event. Either way the fields are reset after the BA exists.
      if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", audiorx.class).invoke(this, new Object[] {null});
      else
          ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * A private copy of the caller's trigger settings. _startsampling copies the caller's fields into
 * it, and the listening loop advances its state.
 */
public com.lansalin.mictester.audiorx._ttrigger _trigger = null;
public Object _module = null;
public String _eventname = "";
public anywheresoftware.b4a.agraham.threading.Threading _listen = null;
public boolean _listenon = false;
public stevel05.audiorecord.AudioRecording _ar = null;
public int _buffersizear = 0;
public int _buffersizereadar = 0;
public boolean _flag_rx = false;
public int _nsamplesrx = 0;
public int _pretriggersamples = 0;
/**
 * Set on every acquired sample. _getstaterx compares it with _rxidletime, in milliseconds.
 */
public long _timeref = 0L;
/**
 * Set when an acquisition ends. It is compared with _rxidletime2 to report a recent finish.
 */
public long _timeref2 = 0L;
public int _rxidletime = 0;
public int _rxidletime2 = 0;
public short _samplemaxext = (short)0;
public short _sampleminext = (short)0;
/**
 * Ring buffer of _nsamplesrx samples, written at index _irx.
 */
public short[] _bufrx = null;
public int _irx = 0;
public int _jrx = 0;
public boolean _notchenabled = false;
public boolean _siginv = false;
public boolean _extpeakenabled = false;
public short _samplemax = (short)0;
public short _samplemin = (short)0;
public float _triggerscale = 0f;
/**
 * Percentage of _nsamplesrx kept before the trigger point.
 */
public float _pretriggerlevel = 0f;
public int _bitspersample = 0;
public int _curr_source = 0;
public int _curr_chconf = 0;
/**
 * Offset of the wanted channel inside an interleaved frame; 0 for mono.
 */
public int _curr_ch = 0;
/**
 * Index stride through a read buffer: 2 for stereo, 1 for mono.
 */
public int _stepsample = 0;
public boolean _curr_initialization = false;
public int _curr_fsampling = 0;
public com.lansalin.mictester.main _main = null;
public com.lansalin.mictester.common _common = null;
public com.lansalin.mictester.starter _starter = null;
public com.lansalin.mictester.info _info = null;
public com.lansalin.mictester.fileviewer _fileviewer = null;
public com.lansalin.mictester.fsysviewer _fsysviewer = null;
public com.lansalin.mictester.policy _policy = null;
public com.lansalin.mictester.s2 _s2 = null;
public com.lansalin.mictester.tcpiprx _tcpiprx = null;
public String  _class_globals() throws Exception{
_trigger = new com.lansalin.mictester.audiorx._ttrigger();
_module = new Object();
_eventname = "";
_listen = new anywheresoftware.b4a.agraham.threading.Threading();
_listenon = false;
_ar = new stevel05.audiorecord.AudioRecording();
_buffersizear = 0;
_buffersizereadar = 0;
_flag_rx = false;
_nsamplesrx = 0;
_pretriggersamples = 0;
_timeref = 0L;
_timeref2 = 0L;
_rxidletime = (int) (800);
_rxidletime2 = (int) (500);
_samplemaxext = (short) (0);
_sampleminext = (short) (0);
_bufrx = new short[(int) (0)];
_irx = 0;
_jrx = 0;
_notchenabled = false;
_siginv = false;
_extpeakenabled = false;
_samplemax = (short) (0);
_samplemin = (short) (0);
_triggerscale = 1f;
_pretriggerlevel = 50f;
_bitspersample = 16;
_curr_source = 0;
_curr_chconf = 0;
_curr_ch = 0;
_stepsample = 1;
_curr_initialization = false;
_curr_fsampling = 44100;
return "";
}
public String  _close() throws Exception{
_listenon = false;
_flag_rx = false;
// Busy-waits until _listensound sees _listenon false and returns.
while (_listen.getRunning()) {
}
if (_curr_initialization) {
_ar.release();
};
return "";
}
/**
 * Codes: 4 means the thread is not running, 0 means no samples for over _rxidletime ms, 3 means
 * the capture just finished or the trigger is in another state, 2 means it is collecting (auto or
 * triggered), and 1 means it is waiting for the trigger.
 */
public int  _getstaterx() throws Exception{
 // Listening thread not running
if (_listen.getRunning()==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return 4;
 }else {
 // No samples received recently
if (DateTime.getNow()-_timeref>_rxidletime) { 
if (true) return 0;
 }else {
 // Acquisition ended recently
if (DateTime.getNow()-_timeref2<=_rxidletime2) { 
if (true) return 3;
 }else {
if (_trigger.state==0) { 
if (_trigger.auto) { 
if (true) return 2;
 }else {
if (true) return 1;
 };
 }else if(_trigger.state==1 || _trigger.state==4) { 
if (true) return 1;
 }else if(_trigger.state==2) { 
if (true) return 2;
 }else 
{ 
if (true) return 3;
};
 };
 };
 };
return 0;
}
public String  _initaudiorecord(int _source,int _chconf,int _fsampling) throws Exception{
_curr_initialization = anywheresoftware.b4a.keywords.Common.False;
_curr_source = _source;
_curr_chconf = _chconf;
_curr_fsampling = _fsampling;
// A negative size or an exception means the rate and channel setup is unsupported. _curr_chconf is
// then reset to 0 and an error text is returned instead of "".
try { 
_buffersizear = _ar.GetMinBufferSize(_curr_fsampling,_curr_chconf,android.media.AudioFormat.ENCODING_PCM_16BIT);
 } 
       catch (Exception e) {
			ba.setLastException(e);
_buffersizear = (int) (-1);
 };
if (_buffersizear<0) { 
_curr_chconf = 0;
if (true) return "Rx Buffer error!"+anywheresoftware.b4a.keywords.Common.CRLF+"Hardware does not support recording with the given parameters";
 };
try { 
_ar.Initialize(ba,_curr_source,_curr_fsampling,_curr_chconf,android.media.AudioFormat.ENCODING_PCM_16BIT,_buffersizear);
 } 
       catch (Exception e) {
			ba.setLastException(e);
_curr_chconf = 0;
if (true) return "AudioRecord init error!"+anywheresoftware.b4a.keywords.Common.CRLF+"Hardware does not support recording with the given parameters";
 };
// Stereo samples are interleaved.
if (_curr_chconf==android.media.AudioFormat.CHANNEL_IN_STEREO) { 
_stepsample = (int) (2);}
else {
_stepsample = (int) (1);};
_curr_initialization = anywheresoftware.b4a.keywords.Common.True;
_buffersizereadar = _buffersizear;
// Caps each read at 128 shorts, even when the minimum buffer is larger (e.g. 3584 becomes 128), so
// the loop checks its flags often.
if (_buffersizereadar>128) { 
_buffersizereadar = (int) (128);};
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _rmodule,String _reventname,int _source,int _chconf,int _fsampling) throws Exception{
innerInitialize(_ba);
String _errmsg = "";
_module = _rmodule;
_eventname = _reventname;
// The thread object is initialised only once, so calling _initialize again reuses it.
if (_listen.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_listen.Initialise(ba,"Listen");
 };
_errmsg = _initaudiorecord(_source,_chconf,_fsampling);
// The listening thread starts only if the recording set up without error.
if ((_errmsg).equals("") == false) { 
if (true) return _errmsg;};
_listenon = anywheresoftware.b4a.keywords.Common.True;
_listen.Start(this,"ListenSound",new Object[0]);
return "";
}
public String  _listensound() throws Exception{
int _ibufar = 0;
short[] _buf = null;
short _buf1sample1ext = 0;
short _buf1sample = 0;
int _ibufarlimit = 0;
 // Samples stored since waiting for the trigger started
int _nstored = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("68126469","Listening ON...",0);
_ar.StartRecording();
while (_listenon==anywheresoftware.b4a.keywords.Common.True) {
 // Acquisition requested
if (_flag_rx==anywheresoftware.b4a.keywords.Common.True) { 
_irx = (int) (0);
_buf1sample1ext = (short) (0);
while (_flag_rx==anywheresoftware.b4a.keywords.Common.True) {
_buf = _ar.ReadShort(0,_buffersizereadar);
_ibufarlimit = (int) (_buffersizereadar-1);
{
final int step10 = _stepsample;
final int limit10 = _ibufarlimit;
// The step is always positive, so this visits 0, step, 2*step, and so on up to the limit. For
// stereo with 128 shorts and _curr_ch 1 it reads indices 1, 3, …, 127.
for (_ibufar = (int) (0) ; (step10 > 0 && _ibufar <= limit10) || (step10 < 0 && _ibufar >= limit10); _ibufar = ((int)(0 + _ibufar + step10))) {
 // Averaging of consecutive samples
if (_notchenabled) { 
// Same as _ibufar > 0. The first sample of a read is averaged with _buf1sample, which holds the
// previous read's last sample of channel _curr_ch.
if ((_ibufar+_curr_ch)>_curr_ch) { 
// Averages the previous and current sample of the same channel, e.g. 100 and 300 give 200.
_buf1sample = (short) ((_buf[(int) (_ibufar+_curr_ch-_stepsample)]+_buf[(int) (_ibufar+_curr_ch)])/(double)2);
 }else {
_buf1sample = (short) ((_buf[_curr_ch]+_buf1sample)/(double)2);
 };
 }else {
_buf1sample = _buf[(int) (_ibufar+_curr_ch)];
 };
if (_siginv==anywheresoftware.b4a.keywords.Common.True) { 
// Bitwise NOT plus one negates the sample, e.g. 100 becomes -100.
_buf1sample = (short) (Bit.Not(_buf1sample)+1);};
_bufrx[_irx] = _buf1sample;
// The AND wraps the index to 0 only when _nsamplesrx is a power of two, e.g. with 1024: (1023+1) &
// 1023 = 0.
_irx = (int) ((_irx+1)&(_nsamplesrx-1));
if (_nstored<_nsamplesrx) { 
_nstored = (int) (_nstored+1);};
if (_buf1sample>_samplemax) { 
_samplemax = _buf1sample;};
if (_buf1sample<_samplemin) { 
_samplemin = _buf1sample;};
// On the first sample of an acquisition the peaks restart. They are seeded from the idle-time
// peaks when _extpeakenabled, otherwise from the opposite extremes so any sample replaces them.
if (_trigger.state==0) { 
if (_extpeakenabled) { 
_samplemax = _samplemaxext;
_samplemin = _sampleminext;
 }else {
_samplemax = (short) (-32768);
_samplemin = (short) (32767);
 };
if (_trigger.auto) { 
_trigger.state = 2;
_jrx = (int) (1);
 }else {
_trigger.state = 1;
_nstored = (int) (1);
 };
 }else if(_trigger.state==1) { 
// A crossing needs the previous sample (_buf1sample1ext) on the other side of the level. For a
// rising slope, previous 90 and current 110 with level 100 triggers.
if (_trigger.pre==anywheresoftware.b4a.keywords.Common.False || (_trigger.pre==anywheresoftware.b4a.keywords.Common.True && _nstored>=_pretriggersamples)) { 
 // Rising slope
if (_trigger.slopeFall==anywheresoftware.b4a.keywords.Common.False) { 
if (_buf1sample>=_trigger.level && _buf1sample1ext<_trigger.level) { 
_trigger.state = 2;
_jrx = (int) (2);
 };
 }else {
if (_buf1sample<=_trigger.level && _buf1sample1ext>_trigger.level) { 
_trigger.state = 2;
_jrx = (int) (2);
 };
 };
 };
 }else if(_trigger.state==2) { 
_jrx = (int) (_jrx+1);
// With pre-trigger, the capture stops early so the samples from before the crossing stay in the
// ring. With 1024 samples and 512 pre-trigger samples, _jrx goes from 2 to 512 and stops on the
// 510th sample after the crossing.
if (_trigger.pre==anywheresoftware.b4a.keywords.Common.True && _trigger.auto==anywheresoftware.b4a.keywords.Common.False) { 
if (_jrx>=(_nsamplesrx-_pretriggersamples)) { 
_jrx = _nsamplesrx;
_flag_rx = anywheresoftware.b4a.keywords.Common.False;
if (true) break;
 };
 }else {
if (_jrx>=_nsamplesrx) { 
_flag_rx = anywheresoftware.b4a.keywords.Common.False;
if (true) break;
 };
 };
 };
 // Reset rx activity time reference
_timeref = DateTime.getNow();
_buf1sample1ext = _buf1sample;
 }
};
// Keeps the last sample of the channel so the next read's first notch average has a predecessor.
_buf1sample = _buf[(int) (_buffersizereadar-_stepsample+_curr_ch)];
 }
;
_trigger.state = 3;
_timeref2 = DateTime.getNow();
// The idle peaks restart at the opposite extremes so the idle pass recomputes them.
_samplemaxext = (short) (-32768);
_sampleminext = (short) (32767);
// Notifies the owner only if it defines the named sub.
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_module,_eventname)) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,_module,_eventname);
 };
 };
// Between captures, reading continues so recording does not stall and peaks can be tracked.
_buf = _ar.ReadShort(0,_buffersizereadar);
 // Track peak levels between acquisitions
if (_extpeakenabled) { 
_ibufarlimit = (int) (_buffersizereadar-1);
{
final int step101 = _stepsample;
final int limit101 = _ibufarlimit;
for (_ibufar = (int) (0) ; (step101 > 0 && _ibufar <= limit101) || (step101 < 0 && _ibufar >= limit101); _ibufar = ((int)(0 + _ibufar + step101))) {
if (_notchenabled) { 
if ((_ibufar+_curr_ch)>_curr_ch) { 
_buf1sample = (short) ((_buf[(int) (_ibufar+_curr_ch-_stepsample)]+_buf[(int) (_ibufar+_curr_ch)])/(double)2);
 }else {
_buf1sample = (short) ((_buf[_curr_ch]+_buf1sample)/(double)2);
 };
 }else {
_buf1sample = _buf[(int) (_ibufar+_curr_ch)];
 };
if (_buf1sample>_samplemaxext) { 
_samplemaxext = _buf1sample;};
if (_buf1sample<_sampleminext) { 
_sampleminext = _buf1sample;};
 }
};
 };
_buf1sample = _buf[(int) (_buffersizereadar-_stepsample+_curr_ch)];
 }
;
// Reached only after _listenon is false; the recording is stopped and released on this thread.
_ar.Stop();
_ar.release();
return "";
}
public String  _startsampling(int _nsamples,com.lansalin.mictester.audiorx._ttrigger _rtrigger) throws Exception{
_nsamplesrx = _nsamples;
// E.g. 1024 samples at 50 percent gives 512 pre-trigger samples.
_pretriggersamples = (int) (anywheresoftware.b4a.keywords.Common.Round((_nsamplesrx*_pretriggerlevel)/(double)100));
_jrx = (int) (0);
_bufrx = new short[_nsamplesrx];
_irx = (int) (0);
// The level is scaled by _triggerscale, which is 1 by default, and rounded.
_trigger.level = (int) (anywheresoftware.b4a.keywords.Common.Round(_rtrigger.level*_triggerscale));
_trigger.pre = _rtrigger.pre;
_trigger.slopeFall = _rtrigger.slopeFall;
_trigger.auto = _rtrigger.auto;
_trigger.state = 0;
// Set last, after the buffer and trigger are ready, because the loop begins acquiring as soon as
// it sees this flag.
_flag_rx = anywheresoftware.b4a.keywords.Common.True;
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "GETSTATERX"))
	return _getstaterx();
if (BA.fastSubCompare(sub, "STARTSAMPLING"))
	return _startsampling(((Number)args[0]).intValue(), (com.lansalin.mictester.audiorx._ttrigger)args[1]);
return BA.SubDelegator.SubNotFound;
}
/**
 * state is the capture state the loop uses: 0 armed, 1 waiting for a crossing, 2 collecting, 3
 * finished.
 */
public static class _ttrigger{
public boolean IsInitialized;
public boolean auto;
public int level;
public boolean slopeFall;
public boolean pre;
public int state;
public void Initialize() {
IsInitialized = true;
auto = false;
level = 0;
slopeFall = false;
pre = false;
state = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
}
