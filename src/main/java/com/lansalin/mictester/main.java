/*
 * Main activity of a live spectrum analyser: it shows a splash, then loads the main layout, opens
 * the microphone (or starts the tcpiprx service) and polls the source's capture state with a 100
 * ms timer. _rx_completed only sets a volatile flag; the timer tick sees it, transforms the
 * captured ring buffer with an FFT, plots dBFS, moves the peak bar and label, and re-arms
 * sampling. Process-wide settings (source, rate, trigger, run state) live in statics made once by
 * _process_globals, while views belong to the current instance, reached through mostCurrent. Each
 * UI event that changes a setting re-arms sampling so the next capture uses it.
 */
package com.lansalin.mictester;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.agraham.fft.FFT;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SeekBarWrapper;
import anywheresoftware.b4a.objects.Timer;

public class main extends android.app.Activity {
    public static main mostCurrent;
    public static BA processBA;
    private static boolean processGlobalsRun = false;
    public static boolean isFirst = true;
    public BA activityBA;
    public ActivityWrapper _activity;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // processBA is made once per process and kept static, so a recreated activity reuses the
        // same subs table and statics.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "com.lansalin.mictester", "com.lansalin.mictester.main");
            processBA.loadHtSubs(this.getClass());
        }
        // Must run before _globals and the create event: activity_create uses _trig and the timers
        // that _process_globals creates.
        initializeProcessGlobals();
        BALayout layout = new BALayout(this);
        setContentView(layout);
        activityBA = new BA(this, layout, processBA, "com.lansalin.mictester", "com.lansalin.mictester.main");
        // Shares the process's subs table so events raised on the activity reach the same static
        // handlers.
        activityBA.htSubs = processBA.htSubs;
        _activity = new ActivityWrapper();
        _activity.setObject(layout);
        _globals();
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        // isFirst is true only on the first creation in the process; it is cleared right after, so
        // later creations take the _loadmain branch.
        activityBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on resume as well, because every static handler reaches views through
        // mostCurrent.
        mostCurrent = this;
        activityBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        activityBA.raiseEvent(null, "activity_resume");
    }

    @Override
    public void onPause() {
        super.onPause();
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + isFinishing() + " **");
        // The pause event runs before the activity is marked paused; UserClosed is isFinishing().
        activityBA.raiseEvent2(null, true, "activity_pause", false, isFinishing());
        activityBA.setActivityPaused(true);
    }

    public static Class<?> getObject() {
        return main.class;
    }

    /** Runs every module's process globals once, whichever module starts first. */
    public static void initializeProcessGlobals() {
        // The flag is set before the calls, so every module's globals run at most once per
        // process.
        if (processGlobalsRun) return;
        processGlobalsRun = true;
        try {
            main._process_globals();
            common._process_globals();
            tcpiprx._process_globals();
        } catch (Exception e) {
            // Checked exceptions from the globals are rethrown unchecked, since the Android
            // callers cannot declare them.
            throw new RuntimeException(e);
        }
    }

    public static FFT _fft = null;
    public static audiorx _mic = null;
    public static audiorx._ttrigger _trig = null;
    public static int _source = 0;
    public static int[] _rates = null;
    public static int _rate = 0;
    public static int _nfft = 0;
    /**
     * Volatile because _rx_completed may run on the microphone's listening thread while the timer
     * reads it on the UI thread.
     */
    public static volatile boolean _capturedone = false;
    public static boolean _running = false;
    public static double[][] _spectrum = null;
    public static double _peakdb = 0;
    public static float _touchx0 = 0;
    public static int _touchpos0 = 0;
    public static boolean _touchdrag = false;
    public static Timer _timerstate = null;
    public static Timer _timersplash = null;
    public graph3d _graph = null;
    public hwheel _wheel = null;
    public sliders _bar = null;
    public LabelWrapper _labsplashinfo = null;
    public LabelWrapper _labsplashdeviceid = null;
    public LabelWrapper _labsplashlicenseid = null;
    public PanelWrapper _pnltitleblue = null;
    public PanelWrapper _pnlchartbg = null;
    public PanelWrapper _pnlmainhz = null;
    public PanelWrapper _pnlbarbg = null;
    public PanelWrapper _pnltrigger = null;
    public ButtonWrapper _btnmain = null;
    public ButtonWrapper _btnmain2 = null;
    public LabelWrapper _labmain1 = null;
    public LabelWrapper _labmain2 = null;
    public LabelWrapper _labmain3 = null;
    public LabelWrapper _labtrigger3 = null;
    public SeekBarWrapper _seektrigger = null;
    public CompoundButtonWrapper.CheckBoxWrapper _chktrigger1 = null;
    public CompoundButtonWrapper.CheckBoxWrapper _chktrigger2 = null;
    public CompoundButtonWrapper.CheckBoxWrapper _chktrigger3 = null;

    public static String _process_globals() throws Exception {
        _fft = new FFT();
        _mic = new audiorx();
        _trig = new audiorx._ttrigger();
        _source = 0;
        // The wheel labels are built from this array in the same order, so a wheel index is an
        // index here.
        _rates = new int[] {8000, 11025, 16000, 22050, 32000, 44100, 48000};
        _rate = _rates[0];
        // Must be a power of two: the ring buffer is read with & (_nfft - 1), e.g. 1024 masks with
        // 1023.
        _nfft = 1024;
        _capturedone = false;
        // Starts true so the first _startsampling arms a capture.
        _running = true;
        _spectrum = null;
        _timerstate = new Timer();
        _timersplash = new Timer();
        return "";
    }

    public static String _globals() {
        mostCurrent._graph = new graph3d();
        mostCurrent._wheel = new hwheel();
        mostCurrent._bar = new sliders();
        return "";
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        // First creation: splash with app name, version and device id, then TimerSplash after 2000
        // ms loads the main layout; later creations load it at once.
        if (_firsttime) {
            _trig.Initialize();
            // Set before _loadmain copies it into the auto checkbox.
            _trig.auto = true;
            mostCurrent._activity.LoadLayout("splash", mostCurrent.activityBA);
            mostCurrent._labsplashinfo.setText(BA.ObjectToCharSequence(_appinfo()));
            mostCurrent._labsplashdeviceid.setText(BA.ObjectToCharSequence(android.provider.Settings.Secure.getString(
                    mostCurrent.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)));
            mostCurrent._labsplashlicenseid.setText(BA.ObjectToCharSequence(""));
            _timersplash.Initialize(mostCurrent.activityBA, "TimerSplash", 2000L);
            _timersplash.setEnabled(true);
        } else {
            _loadmain();
        }
        return "";
    }

    public static String _appinfo() throws Exception {
        android.content.pm.PackageInfo _pi = mostCurrent.getPackageManager().getPackageInfo(mostCurrent.getPackageName(), 0);
        return mostCurrent.getString(R.string.app_name) + " v" + _pi.versionName;
    }

    public static String _timersplash_tick() throws Exception {
        // Disabled first so the splash timer fires only once.
        _timersplash.setEnabled(false);
        _loadmain();
        return "";
    }

    public static String _loadmain() throws Exception {
        // Clears the splash views before the main layout is loaded in their place.
        mostCurrent._activity.RemoveAllViews();
        mostCurrent._activity.LoadLayout("main", mostCurrent.activityBA);
        mostCurrent._pnltrigger.setVisible(false);
        mostCurrent._graph._initialize(mostCurrent.activityBA, main.getObject(), "Graph", mostCurrent._pnlchartbg);
        // Set before _setupgraph; a title tap flips it between 0 and 1 with 1 - mode.
        mostCurrent._graph._graphmode = 1;
        _setupgraph();
        // Labels come from _rates in order, so _wheel_indexchanged can index _rates directly.
        String[] _labels = new String[_rates.length];
        for (int _i = 0; _i < _rates.length; _i++) {
            _labels[_i] = BA.NumberToString(_rates[_i]);
        }
        mostCurrent._wheel._initialize(mostCurrent.activityBA, main.getObject(), "Wheel", mostCurrent._pnlmainhz.getObject(), _labels, 5);
        mostCurrent._bar._initialize(mostCurrent.activityBA, main.getObject(), "Bar", mostCurrent._pnlbarbg, mostCurrent._bar._h);
        // The bar spans -120 to 0, the same dBFS range as the plot's y axis, and shows the rounded
        // peak.
        mostCurrent._bar._minv = -120;
        mostCurrent._bar._maxv = 0;
        mostCurrent._bar._codecreateview(0, 0, -1, -1);
        mostCurrent._bar._setreadonly(true);
        _showsource();
        _timerstate.Initialize(mostCurrent.activityBA, "TimerState", 100L);
        _timerstate.setEnabled(true);
        // Here _labmain2 is loaded, so _openmic goes past its guard and starts sampling.
        _openmic();
        mostCurrent._chktrigger1.setChecked(_trig.auto);
        mostCurrent._chktrigger2.setChecked(_trig.slopeFall);
        mostCurrent._chktrigger3.setChecked(_trig.pre);
        // 50 is the middle of the seek bar; _seektrigger_valuechanged maps it to level 0.
        mostCurrent._seektrigger.setValue(50);
        return "";
    }

    /** The spectrum in dB of full scale over bins 0 to nfft/2-1, x labels in Hz. */
    public static String _setupgraph() throws Exception {
        // Hz per bin, so bin indices on x read as Hz: 8000 / 1024 = 7.8125 Hz per bin.
        mostCurrent._graph._labscalex.k = (float) (_fs() / (double) _nfft);
        // Only the first half of the bins is plotted: 0 to 511 for 1024 points.
        mostCurrent._graph._setupgraph(0, _nfft / 2 - 1, -120f, 0f, "~Spectrum~ dBFS");
        mostCurrent._graph._setviewport(0, _nfft / 2 - 1, -120f, 0f);
        return "";
    }

    /** The sampling rate of the active source: the wheel's, or the last WAV header's. */
    public static int _fs() {
        // Source 0 is the microphone; any other value uses the sampling rate tcpiprx holds.
        return _source == 0 ? _rate : tcpiprx._freqsampling;
    }

    public static Object _sourcemodule() {
        return _source == 0 ? _mic : tcpiprx.getObject();
    }

    public static String _openmic() throws Exception {
        // Nothing to do when TCP is the source or before the main layout exists (_labmain2 still
        // null during the splash).
        if (_source != 0 || mostCurrent._labmain2 == null) return "";
        // An open recorder is closed first so it can be reopened at the new rate.
        if (_mic.IsInitialized()) _mic._close();
        String _err = _mic._initialize(processBA, main.getObject(), "Rx_Completed", android.media.MediaRecorder.AudioSource.MIC,
                android.media.AudioFormat.CHANNEL_IN_MONO, _rate);
        // An empty string means success; on error the message is toasted and no sampling is armed.
        if (!_err.equals("")) {
            Common.ToastMessageShow(BA.ObjectToCharSequence(_err), true);
            return "";
        }
        _startsampling();
        return "";
    }

    public static String _startsampling() throws Exception {
        // Cleared before arming so a completion from a previous capture is not shown as this one.
        _capturedone = false;
        // StartSampling is called by name on whichever module is the source; while stopped nothing
        // is armed.
        if (_running) Common.CallSubNew3(processBA, _sourcemodule(), "StartSampling", _nfft, _trig);
        return "";
    }

    /** Runs when a capture ends; for the microphone on the listening thread. */
    public static String _rx_completed() throws Exception {
        _capturedone = true;
        return "";
    }

    public static String _timerstate_tick() throws Exception {
        // The state is an index 0 to 4 into the names and colours below; any other value would
        // overrun them.
        int _state = ((Number) Common.CallSubNew(processBA, _sourcemodule(), "GetStateRx")).intValue();
        String[] _names = new String[] {"No data", "Waiting for trigger", "Capturing", "Done", "Stopped"};
        int[] _colors = new int[] {Colors.Gray, Colors.Yellow, Colors.Red, Colors.RGB(0, 160, 0), Colors.DarkGray};
        mostCurrent._labmain2.setText(BA.ObjectToCharSequence(_names[_state]));
        mostCurrent._pnltitleblue.setColor(_colors[_state]);
        // A new WAV header: the trigger scale follows valmin (valmin -32768 gives 1.0), sampling
        // is re-armed unless a capture is waiting, and the axis is rebuilt for the new rate.
        if (_source == 1 && tcpiprx._newheader_flag) {
            tcpiprx._newheader_flag = false;
            tcpiprx._triggerscale = (float) (-tcpiprx._valmin / 32768.0);
            if (!_capturedone) _startsampling();
            _setupgraph();
            _showsource();
        }
        // Shows the finished capture, then arms the next one.
        if (_capturedone) {
            _capturedone = false;
            _showcapture();
            _startsampling();
        }
        return "";
    }

    /** Takes the ring buffer in time order, plots its spectrum in dBFS and shows the peak. */
    public static String _showcapture() throws Exception {
        // The ring is unrolled from _irx with wraparound: _irx 1000, i 100 gives 1100 & 1023 = 76.
        // Microphone samples are scaled by 32768, TCP ones by -valmin, so full scale is about 1.
        double[] _x = new double[_nfft];
        for (int _i = 0; _i < _nfft; _i++) {
            if (_source == 0) {
                _x[_i] = _mic._bufrx[(_mic._irx + _i) & (_nfft - 1)] / 32768.0;
            } else {
                _x[_i] = tcpiprx._bufrx[(tcpiprx._irx + _i) & (_nfft - 1)] / (double) (-tcpiprx._valmin);
            }
        }
        // Transform2 fills _nfft/2 real and imaginary bins from the _nfft samples.
        double[] _re = new double[_nfft / 2];
        double[] _im = new double[_nfft / 2];
        _fft.Transform2(_x, _re, _im);
        double[] _amp = _fft.ToAmplitude(_re, _im);
        _spectrum = new double[_nfft / 2][1];
        int _ipeak = 0;
        for (int _i = 0; _i < _amp.length; _i++) {
            // Amplitude is clamped to 1e-9 before the log to avoid log of zero, then floored at
            // -120 dB: 1e-9 gives -180, shown as -120; 0.5 gives -6.02 dB.
            _spectrum[_i][0] = Common.Max(-120, 20 * Common.Logarithm(Common.Max(_amp[_i], 1e-9), 10));
            // Strict > keeps the lowest bin when several share the peak value.
            if (_spectrum[_i][0] > _spectrum[_ipeak][0]) _ipeak = _i;
        }
        _peakdb = _spectrum[_ipeak][0];
        mostCurrent._graph._plotline(_spectrum, true);
        mostCurrent._bar._setvalue((int) Common.Round(_peakdb));
        // Peak frequency is bin × fs / nfft, e.g. bin 64 at 8000 Hz and 1024 points is 500 Hz; dB
        // is rounded to one decimal.
        mostCurrent._labmain3.setText(BA.ObjectToCharSequence("Peak " + BA.NumberToString(Common.Round(_ipeak * _fs() / (double) _nfft))
                + " Hz  " + BA.NumberToString(Common.Round(_peakdb * 10) / 10.0) + " dB"));
        return "";
    }

    public static String _showsource() throws Exception {
        if (_source == 0) {
            mostCurrent._labmain1.setText(BA.ObjectToCharSequence("Microphone " + BA.NumberToString(_rate) + " Hz"));
        } else {
            mostCurrent._labmain1.setText(BA.ObjectToCharSequence("TCP port " + BA.NumberToString(tcpiprx._port) + " "
                    + BA.NumberToString(tcpiprx._freqsampling) + " Hz"));
        }
        // Each button shows the action it would take, not the current state.
        mostCurrent._btnmain.setText(BA.ObjectToCharSequence(_running ? "Stop" : "Start"));
        mostCurrent._btnmain2.setText(BA.ObjectToCharSequence(_source == 0 ? "TCP" : "Mic"));
        return "";
    }

    public static String _btnmain_click() throws Exception {
        // Turning off leaves nothing armed, because _startsampling arms only while _running is
        // true.
        _running = !_running;
        _startsampling();
        _showsource();
        return "";
    }

    public static String _btnmain2_click() throws Exception {
        // To TCP: the recorder is closed and the tcpiprx service started; back: the service is
        // stopped and the microphone reopened.
        if (_source == 0) {
            _mic._close();
            _source = 1;
            Common.StartService(processBA, tcpiprx.getObject());
            _startsampling();
        } else {
            Common.StopService(processBA, tcpiprx.getObject());
            _source = 0;
            _openmic();
        }
        _showsource();
        return "";
    }

    public static String _wheel_indexchanged(int _index) throws Exception {
        // The wheel index maps straight to _rates; the axis is rebuilt and the recorder reopened
        // at the new rate.
        _rate = _rates[_index];
        _setupgraph();
        _openmic();
        _showsource();
        return "";
    }

    /** A tap shows or hides the trigger panel; a sideways drag turns the rate wheel beneath. */
    public static boolean _pnlmaintouch_touch(int _action, float _x, float _y) throws Exception {
        hwheel _w = mostCurrent._wheel;
        switch (_action) {
            case android.view.MotionEvent.ACTION_DOWN:
                _touchx0 = _x;
                // Records the finger and the wheel's scroll position at touch-down, the base for
                // the drag below.
                _touchpos0 = _w._scv.getScrollPosition();
                _touchdrag = false;
                break;
            case android.view.MotionEvent.ACTION_MOVE:
                // A move of more than 10 dip turns the touch into a drag; the scroll follows the
                // finger in the opposite direction.
                if (Common.Abs(_x - _touchx0) > Common.DipToCurrent(10)) _touchdrag = true;
                if (_touchdrag) _w._scv.setScrollPosition((int) (_touchpos0 - (_x - _touchx0)));
                break;
            case android.view.MotionEvent.ACTION_UP:
                if (_touchdrag) {
                    // Snaps to the nearest label: position 130 with width 100 gives floor(1.3 +
                    // 0.5) = 1.
                    _w._setscvpos((float) Common.Floor(_w._scv.getScrollPosition() / (double) _w._labwidth + 0.5));
                } else {
                    _pnltrigger_click();
                }
                break;
        }
        // Returns true for every action, so the panel keeps getting the moves and the release
        // after a down.
        return true;
    }

    public static String _pnltrigger_click() throws Exception {
        mostCurrent._pnltrigger.setVisible(!mostCurrent._pnltrigger.getVisible());
        return "";
    }

    public static String _seektrigger_valuechanged(int _value, boolean _userchanged) throws Exception {
        // Maps 0 to 100 onto -32767 to 32767: 50 gives 0, 75 gives round(16383.5) = 16384.
        _trig.level = (int) Common.Round((_value - 50) * 32767 / 50.0);
        mostCurrent._labtrigger3.setText(BA.ObjectToCharSequence(BA.NumberToString(_trig.level)));
        _startsampling();
        return "";
    }

    public static String _chktrigger1_checkedchange(boolean _checked) throws Exception {
        _trig.auto = _checked;
        _startsampling();
        return "";
    }

    public static String _chktrigger2_checkedchange(boolean _checked) throws Exception {
        _trig.slopeFall = _checked;
        _startsampling();
        return "";
    }

    public static String _chktrigger3_checkedchange(boolean _checked) throws Exception {
        _trig.pre = _checked;
        _startsampling();
        return "";
    }

    public static String _graph_refresh() throws Exception {
        mostCurrent._graph._refreshviewport();
        // Redraws the last spectrum, if any, after the viewport changes.
        if (_spectrum != null) mostCurrent._graph._plotline(_spectrum, false);
        return "";
    }

    /** A tap on the title switches 3D and waterfall; on the y scale, the next colour scale. */
    public static boolean _pnlchartbg_touch(int _action, float _x, float _y) throws Exception {
        // Acts only on release; returning true on other actions keeps the release coming.
        if (_action != android.view.MotionEvent.ACTION_UP) return true;
        switch (mostCurrent._graph._gettouchmain(_x, _y)) {
            case 1:
                // Flips between 0 and 1; the graph is rebuilt before the last spectrum is
                // replotted.
                mostCurrent._graph._graphmode = 1 - mostCurrent._graph._graphmode;
                _setupgraph();
                if (_spectrum != null) mostCurrent._graph._plotline(_spectrum, true);
                break;
            case 2:
                mostCurrent._graph._updpcscale(-2);
                break;
        }
        return true;
    }

    public static String _activity_resume() throws Exception {
        // Reopens when the recorder was never set up or its listening thread has stopped (after
        // pause closed it); _openmic itself returns at once for TCP.
        if (!_mic.IsInitialized() || !_mic._listen.getRunning()) _openmic();
        return "";
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        // Pause closes only the microphone; the TCP service keeps running.
        if (_source == 0 && _mic.IsInitialized()) _mic._close();
        return "";
    }
}
