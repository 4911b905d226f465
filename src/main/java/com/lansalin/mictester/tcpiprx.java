/*
 * Runs a receive-only TCP server as a background service and turns an incoming WAV stream into
 * captured samples of one channel. Service start-up raises service_create, which binds the server
 * to _port and listens, and each accepted socket is wrapped in _astream so that packets arrive at
 * _astream_newdata. _startsampling arms a capture by sizing the ring buffer _bufrx and setting
 * _flag_rx, and _astream_newdata then moves _trigger.state from 0 through 3 and calls the sub
 * named by _eventname on _module when the capture is done. _getstaterx turns header validity, the
 * two timestamps and the trigger state into a status code. All capture state lives in static
 * fields shared by these methods.
 */
package com.lansalin.mictester;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class tcpiprx extends android.app.Service{
	/**
	 * Wraps the received intent as an extra and starts this service with it, so handleStart can
	 * later hand the original intent to service_start.
	 */
	public static class tcpiprx_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (tcpiprx) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, tcpiprx.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance is alive.
     */
    static tcpiprx mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return tcpiprx.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Only the first instance in the process builds processBA and its sub table; later
        // instances reuse it and only get a new ServiceHelper.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "com.lansalin.mictester", "com.lansalin.mictester.tcpiprx");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);		    }
            try {
                // Calls main.initializeProcessGlobals by reflection; any failure is rethrown
                // unchecked, so the service cannot be created without it.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "com.lansalin.mictester.tcpiprx", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When this returns false, service_create is not raised here but later by the runnable
        // queued in onStartCommand.
        if (!ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
			
		}
		else {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (tcpiprx) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// Forwards to onStartCommand with zero flags and start id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			// Deferred path: raises service_create before the first start so the server exists
			// before service_start runs.
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (tcpiprx) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// The system will not recreate the service with a null intent after killing it.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
       super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (tcpiprx) Start **");
    	// service_start is looked up by name; a sub that declares a parameter receives the
    	// starting intent wrapped, otherwise it is called with no arguments.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    		
    	}
    }
	@Override
	public void onTimeout(int startId) {
    	BA.LogInfo("** Service (tcpiprx) Timeout **");
        // The start id is passed to the timeout event in a map under the key "StartId".
        anywheresoftware.b4a.objects.collections.Map m = new anywheresoftware.b4a.objects.collections.Map();
        m.Initialize();
        m.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", m);
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (tcpiprx) Destroy **");
		// The destroy event runs while processBA.service still refers to this instance, so
		// _service_destroy can close the sockets before the reference is dropped.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Returning null means clients cannot bind to this service; only start intents reach it.
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper _server = null;
public static int _port = 0;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream = null;
public static boolean _headervalid_flag = false;
public static boolean _newheader_flag = false;
public static int _bitspersample = 0;
public static int _nch = 0;
public static int _ch = 0;
/**
 * Channel names "Ch0" up to "Ch(_nch-1)", rebuilt on each valid header.
 */
public static anywheresoftware.b4a.objects.collections.List _chlist = null;
public static int _freqsampling = 0;
public static int _nbyte = 0;
public static int _valmin = 0;
public static int _valmax = 0;
public static boolean _flag_rx = false;
public static int _nsamplesrx = 0;
public static int _pretriggersamples = 0;
/**
 * _timeref is stamped on each sample stored during a capture, and _timeref2 when a capture
 * completes; _getstaterx compares both against the idle times in milliseconds.
 */
public static long _timeref = 0L;
public static long _timeref2 = 0L;
public static int _rxidletime = 0;
public static int _rxidletime2 = 0;
/**
 * Peak values tracked while no capture runs, used to seed _samplemax and _samplemin when a capture
 * starts if _extpeakenabled is set.
 */
public static int _samplemaxext = 0;
public static int _sampleminext = 0;
public static int _recdata_old = 0;
/**
 * Bytes of an incomplete frame held back from the previous packet.
 */
public static byte[] _buf_old = null;
public static int _nstored = 0;
public static audiorx._ttrigger _trigger = null;
/**
 * Ring buffer of _nsamplesrx samples; _irx is its write index, _jrx counts samples since the
 * trigger and _nstored counts buffered samples up to the buffer size.
 */
public static int[] _bufrx = null;
public static int _irx = 0;
public static int _jrx = 0;
public static boolean _siginv = false;
public static boolean _extpeakenabled = false;
public static int _samplemax = 0;
public static int _samplemin = 0;
public static float _triggerscale = 0f;
public static float _pretriggerlevel = 0f;
public static Object _module = null;
public static String _eventname = "";
public main _main = null;
public common _common = null;
public starter _starter = null;
public info _info = null;
public fileviewer _fileviewer = null;
public fsysviewer _fsysviewer = null;
public policy _policy = null;
public s2 _s2 = null;
/**
 * Logs the stream error and closes the stream; the server keeps listening, so a new client can
 * reconnect.
 */
public static String  _astream_error() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("629032449","Error Astream: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
_astream.Close();
_astream_terminated();
return "";
}
// Parses a WAV header if one starts the packet, then feeds whole sample frames
// of the selected channel into the trigger and peak logic.
public static String  _astream_newdata(byte[] _buffer) throws Exception{
anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
byte[] _buf;
int _pos;
anywheresoftware.b4a.randomaccessfile.RandomAccessFile _brs = new anywheresoftware.b4a.randomaccessfile.RandomAccessFile();
int _data = 0;
// A packet counts as a header only if it is at least 44 bytes and starts with "RIFF" and has
// "WAVE" at offset 8; any other packet is treated as sample data.
if (_buffer.length>=44 && anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),(int) (4),"UTF-8").equals("RIFF") && anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (8),(int) (4),"UTF-8").equals("WAVE")) { 
// Cleared first so a malformed header stops sample decoding until a good header arrives.
_headervalid_flag = anywheresoftware.b4a.keywords.Common.False;
_pos = common._comparebytes(processBA,_buffer,"fmt ".getBytes("UTF-8"),(int) (12),_buffer.length);
// 24 bytes cover the 8-byte chunk head plus the 16 fixed format fields read below.
if (_pos>=12 && _buffer.length-_pos>=24) { 
_brs.Initialize3(_buffer,anywheresoftware.b4a.keywords.Common.True);
// skip chunk id, chunk size and audio format
_brs.CurrentPosition = (long) (_pos+10);
_nch = _brs.ReadShort(_brs.CurrentPosition);
_freqsampling = _brs.ReadInt(_brs.CurrentPosition);
// skip byte rate and block align
_brs.CurrentPosition = _brs.CurrentPosition+6;
_bitspersample = _brs.ReadShort(_brs.CurrentPosition);
// Bytes per sample, for example 16 bits gives 2 and 24 bits gives 3.
_nbyte = (int) (anywheresoftware.b4a.keywords.Common.Round(_bitspersample/(double)8));
// Leaves _headervalid_flag false, so later packets are ignored until a valid header comes.
if (_nch<1 || _nbyte<1) { 
return "";
 };
// Signed range of the sample width, for example 16 bits gives -32768 to 32767.
_valmin = (int) (-anywheresoftware.b4a.keywords.Common.Power(2,_bitspersample-1));
_valmax = (int) (-_valmin-1);
// Keeps the selected channel inside the new channel count, for example _ch 3 with 2 channels
// becomes 1.
_ch = (int) (anywheresoftware.b4a.keywords.Common.Min(_ch,_nch-1));
_chlist.Initialize();
{
final int step38 = 1;
final int limit38 = (int) (_nch-1);
for (int _i = (int) (0) ; (step38 > 0 && _i <= limit38) || (step38 < 0 && _i >= limit38); _i = ((int)(0 + _i + step38)) ) {
_chlist.Add((Object)("Ch"+BA.NumberToString(_i)));
 }
};
// The data chunk is searched from just after bitsPerSample; samples start 8 bytes after its id,
// past the id and size.
_pos = common._comparebytes(processBA,_buffer,"data".getBytes("UTF-8"),(int) (_brs.CurrentPosition),_buffer.length);
if (_pos>0) { 
_brs.CurrentPosition = (long) (_pos+8);
_headervalid_flag = anywheresoftware.b4a.keywords.Common.True;
_newheader_flag = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("WAV header: "+BA.NumberToString(_freqsampling)+"Hz/"+BA.NumberToString(_bitspersample)+"bit/"+BA.NumberToString(_nch)+"ch"),anywheresoftware.b4a.keywords.Common.False);
// Drops any partial frame from the previous stream so it is not merged with the new one.
_buf_old = new byte[(int) (0)];
int _datalen = (int) (_buffer.length-_brs.CurrentPosition);
// A packet that holds only the header has no samples to process.
if (_datalen<=0) { 
return "";
 };
_buf = new byte[_datalen];
_bc.ArrayCopy(_buffer,(int) (_brs.CurrentPosition),_buf,0,_datalen);
_buffer = _buf;
 };
 };
 };
if (_headervalid_flag) { 
// prepend the incomplete frame left over from the previous packet
_buf = new byte[_buf_old.length+_buffer.length];
_bc.ArrayCopy(_buf_old,0,_buf,0,_buf_old.length);
_bc.ArrayCopy(_buffer,0,_buf,_buf_old.length,_buffer.length);
// Length rounded down to whole frames, for example 2-byte samples with 2 channels give 4-byte
// frames, so a 10-byte buffer yields _pos 8 and 2 bytes are kept in _buf_old.
_pos = (int) (_nbyte*_nch*anywheresoftware.b4a.keywords.Common.Floor(_buf.length/(double)(_nbyte*_nch)));
_buf_old = new byte[_buf.length-_pos];
_bc.ArrayCopy(_buf,_pos,_buf_old,0,_buf_old.length);
{
final int step51 = _nbyte*_nch;
final int limit51 = (int) (_pos-1);
for (int _j = (int) (0) ; (step51 > 0 && _j <= limit51) || (step51 < 0 && _j >= limit51); _j = ((int)(0 + _j + step51)) ) {
switch (_nbyte) {
case 1: {
// 8-bit WAV samples are unsigned, so 0x80 maps to 0 and 0xFF to 127.
_data = (int) (anywheresoftware.b4a.keywords.Common.Bit.And((int) (_buf[(int) (_j+_ch)]),0xff)-128);
 break; }
case 2: {
// Little-endian signed 16 bits: the low byte is masked and the signed high byte is multiplied by
// 256, for example 0x34 then 0xFF gives 52 - 256 = -204.
_data = (int) (anywheresoftware.b4a.keywords.Common.Bit.And((int) (_buf[(int) (_j+_ch*2)]),0xFF)+0x100*_buf[(int) (_j+1+_ch*2)]);
 break; }
case 3: {
// Same scheme for 24 bits, with only the top byte kept signed.
_data = (int) (anywheresoftware.b4a.keywords.Common.Bit.And((int) (_buf[(int) (_j+_ch*3)]),0xff)+anywheresoftware.b4a.keywords.Common.Bit.ShiftLeft(anywheresoftware.b4a.keywords.Common.Bit.And((int) (_buf[(int) (_j+1+_ch*3)]),0xff),(int) (8))+0x10000*_buf[(int) (_j+2+_ch*3)]);
 break; }
}
;
if (_siginv) { 
_data = (int) (-_data);};
if (_flag_rx) { 
_bufrx[_irx] = _data;
_irx = (int) (_irx+1);
// wrap the write index of the ring buffer
_irx = anywheresoftware.b4a.keywords.Common.Bit.And(_irx,_nsamplesrx-1);
if (_nstored<_nsamplesrx) { 
_nstored = (int) (_nstored+1);};
if (_data>_samplemax) { 
_samplemax = _data;};
if (_data<_samplemin) { 
_samplemin = _data;};
// State 0 is the first sample after arming; the peaks restart either from the idle-time peaks or
// from inverted extremes, so the next sample replaces them.
if (_trigger.state /*int*/ ==0) { 
if (_extpeakenabled) { 
_samplemax = _samplemaxext;
_samplemin = _sampleminext;
 }else {
_samplemax = _valmin;
_samplemin = _valmax;
 };
// Auto mode skips the trigger search and starts counting at once; otherwise counting of
// pre-trigger samples starts afresh.
if (_trigger.auto) { 
_trigger.state /*int*/  = 2;
_jrx = (int) (1);
 }else {
_trigger.state /*int*/  = 1;
_nstored = (int) (1);
 };
 }else if(_trigger.state /*int*/ ==1) { 
// wait until enough pre-trigger samples are buffered
if (!_trigger.pre /*boolean*/  || _nstored>=_pretriggersamples) { 
if (!_trigger.slopeFall /*boolean*/ ) { 
// Rising edge: with level 1000, a previous sample of 900 and a current one of 1100 triggers, while
// 1000 followed by 1100 does not.
if (_data>=_trigger.level /*int*/  && _recdata_old<_trigger.level /*int*/ ) { 
_trigger.state /*int*/  = 2;
_jrx = (int) (2);
 };
 }else {
if (_data<=_trigger.level /*int*/  && _recdata_old>_trigger.level /*int*/ ) { 
_trigger.state /*int*/  = 2;
_jrx = (int) (2);
 };
 };
 };
 }else if(_trigger.state /*int*/ ==2) { 
// In pre-trigger mode the capture stops after _nsamplesrx minus _pretriggersamples samples past
// the trigger, leaving the pre-trigger samples in the rest of the ring.
_jrx = (int) (_jrx+1);
if (_trigger.pre /*boolean*/  && anywheresoftware.b4a.keywords.Common.Not(_trigger.auto /*boolean*/ )) { 
if (_jrx>=(_nsamplesrx-_pretriggersamples)) { 
_jrx = _nsamplesrx;
// Completion stops storing, marks state 3, stamps _timeref2, resets the idle peaks to inverted
// extremes and calls the completion sub if it exists.
_flag_rx = anywheresoftware.b4a.keywords.Common.False;
_trigger.state /*int*/  = 3;
_timeref2 = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_samplemaxext = _valmin;
_sampleminext = _valmax;
if (anywheresoftware.b4a.keywords.Common.SubExists(processBA,_module,_eventname)) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,_module,_eventname);};
 };
 }else {
if (_jrx>=_nsamplesrx) { 
_flag_rx = anywheresoftware.b4a.keywords.Common.False;
_trigger.state /*int*/  = 3;
_timeref2 = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_samplemaxext = _valmin;
_sampleminext = _valmax;
if (anywheresoftware.b4a.keywords.Common.SubExists(processBA,_module,_eventname)) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,_module,_eventname);};
 };
 };
 };
// Kept only while capturing, so the edge test compares consecutive captured samples.
_recdata_old = _data;
_timeref = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
 }else {
// Between captures only the idle peaks are updated.
if (_extpeakenabled) { 
if (_data>_samplemaxext) { 
_samplemaxext = _data;};
if (_data<_sampleminext) { 
_sampleminext = _data;};
 };
 };
 }
;
 };
 };
return "";
}
public static String  _astream_terminated() throws Exception{
return "";
}
// Receive state derived from header validity, idle timeouts and the trigger state.
public static int  _getstaterx() throws Exception{
if (_headervalid_flag==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return 4;
 };
if (anywheresoftware.b4a.keywords.Common.DateTime.getNow()-_timeref>_rxidletime) { 
if (true) return 0;
 };
if (anywheresoftware.b4a.keywords.Common.DateTime.getNow()-_timeref2<=_rxidletime2) { 
if (true) return 3;
 };
if (_trigger.state /*int*/ ==0) { 
if (_trigger.auto) { 
if (true) return 2;
 }else {
if (true) return 1;
 };
 }else if(_trigger.state /*int*/ ==1 || _trigger.state /*int*/ ==4) { 
if (true) return 1;
 }else {
 }
;
if (_trigger.state /*int*/ ==2) { 
if (true) return 2;
 }else {
if (true) return 3;
 };
return 0;
}
/**
 * Default values: port 1100, idle limits of 800 ms and 500 ms, 50 percent pre-trigger, and
 * completion reported to sub "Rx_Completed" of module "Main".
 */
public static String  _process_globals() throws Exception{
_server = new anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper();
_port = (int) (1100);
_astream = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_headervalid_flag = anywheresoftware.b4a.keywords.Common.False;
_newheader_flag = anywheresoftware.b4a.keywords.Common.False;
_bitspersample = 0;
_ch = 0;
_nch = 0;
_freqsampling = 0;
_nbyte = 0;
_valmax = 0;
_valmin = 0;
_chlist = new anywheresoftware.b4a.objects.collections.List();
_flag_rx = false;
_nsamplesrx = 0;
_pretriggersamples = 0;
_timeref = 0L;
_timeref2 = 0L;
_rxidletime = (int) (800);
_rxidletime2 = (int) (500);
_samplemaxext = 0;
_sampleminext = 0;
_recdata_old = 0;
_buf_old = new byte[(int) (0)];
_nstored = 0;
_trigger = new audiorx._ttrigger();
_bufrx = new int[(int) (0)];
_irx = 0;
_jrx = 0;
_siginv = false;
_extpeakenabled = false;
_samplemax = 0;
_samplemin = 0;
_triggerscale = (float) (1.);
_pretriggerlevel = (float) (50.);
_module = (Object)("Main");
_eventname = "Rx_Completed";
return "";
}
/**
 * Closes any open stream, so only the latest client is read; the output side is null because the
 * stream only receives. Listen is called again after success or failure so later clients are
 * accepted.
 */
public static String  _server_newconnection(boolean _successful,anywheresoftware.b4a.objects.SocketWrapper _newsocket) throws Exception{
if (_successful) { 
_astream.Close();
_astream.Initialize(processBA,_newsocket.getInputStream(),(java.io.OutputStream)(anywheresoftware.b4a.keywords.Common.Null),"Astream");
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error connecting: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA))),anywheresoftware.b4a.keywords.Common.False);
 };
_server.Listen();
return "";
}
/**
 * Failures to bind or listen are shown as toasts rather than thrown, leaving the service running
 * without a server.
 */
public static String  _service_create() throws Exception{
try { 
_server.Initialize(processBA,_port,"Server");
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error server: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA))),anywheresoftware.b4a.keywords.Common.False);
 };
try { 
_server.Listen();
 } 
       catch (Exception e15) {
			processBA.setLastException(e15);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error listening: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA))),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
public static String  _service_destroy() throws Exception{
_astream.Close();
_server.Close();
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
/**
 * Must run before samples are stored: it sizes the ring buffer and sets _flag_rx. For example _nrx
 * 1024 at 50 percent gives 512 pre-trigger samples.
 */
public static String  _startsampling(int _nrx,audiorx._ttrigger _trig) throws Exception{
_nsamplesrx = _nrx;
_pretriggersamples = (int) (anywheresoftware.b4a.keywords.Common.Round(_pretriggerlevel*_nsamplesrx/(double)100));
_jrx = (int) (0);
_bufrx = new int[_nsamplesrx];
_irx = (int) (0);
_recdata_old = (int) (0);
// Trigger settings are copied into this module's own _trigger, with the level multiplied by
// _triggerscale; the state always restarts at 0 and the state of _trig is not copied.
_trigger.level /*int*/  = (int) (anywheresoftware.b4a.keywords.Common.Round(_trig.level /*int*/ *_triggerscale));
_trigger.pre /*boolean*/  = _trig.pre /*boolean*/ ;
_trigger.slopeFall /*boolean*/  = _trig.slopeFall /*boolean*/ ;
_trigger.auto /*boolean*/  = _trig.auto /*boolean*/ ;
_trigger.state /*int*/  = 0;
_flag_rx = anywheresoftware.b4a.keywords.Common.True;
return "";
}
}
