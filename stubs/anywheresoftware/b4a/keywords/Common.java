// Stand-in for the Basic-for-Android runtime's keywords: maths, colours, subs called by name,
// services, toasts and logs.
package anywheresoftware.b4a.keywords;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;

import java.lang.reflect.Method;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n";
    public static float Density = 1f;
    public static final Bit Bit = null;
    public static final DateTime DateTime = null;
    public static final Colors Colors = null;
    public static final Gravity Gravity = null;
    public static final TypefaceWrapper Typeface = null;

    public static int DipToCurrent(int length) {
        return (int) (density() * length);
    }

    private static float density() {
        if (BA.applicationContext != null)
            Density = BA.applicationContext.getResources().getDisplayMetrics().density;
        return Density;
    }

    public static double Abs(double n) {
        return Math.abs(n);
    }

    public static double Floor(double n) {
        return Math.floor(n);
    }

    public static double Ceil(double n) {
        return Math.ceil(n);
    }

    public static long Round(double n) {
        return Math.round(n);
    }

    public static double Logarithm(double n, double base) {
        return Math.log(n) / Math.log(base);
    }

    public static double Power(double base, double exponent) {
        return Math.pow(base, exponent);
    }

    public static double Min(double a, double b) {
        return Math.min(a, b);
    }

    public static double Max(double a, double b) {
        return Math.max(a, b);
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) throws java.io.UnsupportedEncodingException {
        return new String(data, start, length, charset);
    }

    public static Exception LastException(BA ba) {
        return ba.getLastException();
    }

    public static void LogImpl(String id, String message, int color) {
        Log.i("B4A", message);
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** A module's class from a class, a module name ("Main") or an instance. */
    private static Class<?> moduleClass(Object component) throws ClassNotFoundException {
        if (component instanceof Class) return (Class<?>) component;
        if (component instanceof String) return Class.forName(BA.packageName + "." + ((String) component).toLowerCase());
        return component.getClass();
    }

    /** The sub of a class instance, a module's class or a module named by a string, or null. */
    public static Method findSub(Object component, String sub) throws ClassNotFoundException {
        if (component instanceof B4AClass && ((B4AClass) component).getBA() != null) {
            BA cba = ((B4AClass) component).getBA();
            return cba.htSubs == null ? null : cba.htSubs.get(sub.toLowerCase());
        }
        String name = "_" + sub.toLowerCase();
        for (Method m : moduleClass(component).getMethods())
            if (m.getName().equals(name)) return m;
        return null;
    }

    public static boolean SubExists(BA ba, Object component, String sub) throws ClassNotFoundException {
        return component != null && findSub(component, sub) != null;
    }

    /** Runs the sub on this thread and returns its result; a missing sub returns "". */
    public static Object CallSubNew3(BA ba, Object component, String sub, Object arg1, Object arg2) throws Exception {
        return callSub(ba, component, sub, new Object[] {arg1, arg2});
    }

    public static Object CallSubNew2(BA ba, Object component, String sub, Object arg1) throws Exception {
        return callSub(ba, component, sub, new Object[] {arg1});
    }

    public static Object CallSubNew(BA ba, Object component, String sub) throws Exception {
        return callSub(ba, component, sub, new Object[0]);
    }

    /**
     * Unlike B4A's CallSub, which ignores a call to a paused activity and returns "", this stub
     * runs the sub whatever state the target is in.
     */
    private static Object callSub(BA ba, Object component, String sub, Object[] args) throws Exception {
        if (component instanceof BA.SubDelegator) {
            Object r = ((BA.SubDelegator) component).callSub(sub, null, args);
            if (r != BA.SubDelegator.SubNotFound) return r;
        }
        Method m = findSub(component, sub);
        if (m == null) return "";
        return BA.invoke(m, java.lang.reflect.Modifier.isStatic(m.getModifiers()) ? null : component, args);
    }

    public static void StartService(BA ba, Object service) throws ClassNotFoundException {
        ba.context.startService(new Intent(ba.context, moduleClass(service)));
    }

    public static void StopService(BA ba, Object service) throws ClassNotFoundException {
        ba.context.stopService(new Intent(ba.context, moduleClass(service)));
    }
}
