// Stand-in for the agraham Reflection add-on: touch events and method calls on a target object.
package anywheresoftware.b4a.agraham.reflection;

import android.view.View;

import anywheresoftware.b4a.BA;

public class Reflection {
    public Object Target;

    /** Target (a View) raises sub(view, action, x, y, motionEvent); the sub's result says whether the touch is consumed. */
    public void SetOnTouchListener(final BA ba, final String sub) {
        ((View) Target).setOnTouchListener((v, e) -> {
            Object r = ba.raiseEvent(v, sub, v, e.getAction(), e.getX(), e.getY(), e);
            return r instanceof Boolean && (Boolean) r;
        });
    }

    /** Calls Target's method with one argument, given as text, of type boolean, int, float or String. */
    public Object RunMethod2(String method, String arg, String type) throws Exception {
        String t = type.startsWith("java.lang.") ? type.substring(10) : type;
        Class<?> c;
        Object value;
        switch (t.toLowerCase()) {
            case "boolean": c = boolean.class; value = Boolean.parseBoolean(arg); break;
            case "int": c = int.class; value = Integer.parseInt(arg); break;
            case "float": c = float.class; value = Float.parseFloat(arg); break;
            case "string": c = String.class; value = arg; break;
            default: throw new IllegalArgumentException("Unsupported type: " + type);
        }
        return BA.invoke(Target.getClass().getMethod(method, c), Target, new Object[] {value});
    }
}
