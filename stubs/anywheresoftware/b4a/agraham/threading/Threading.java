// Stand-in for the agraham Threading add-on: runs a module's sub on its own thread.
package anywheresoftware.b4a.agraham.threading;

import android.util.Log;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicInteger;

public class Threading {
    private BA ba;
    private String eventName;
    private final AtomicInteger running = new AtomicInteger();

    public void Initialise(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName;
    }

    public boolean IsInitialized() {
        return ba != null;
    }

    /** Runs module's sub (its _name, lower-cased) with args on a new thread; raises eventName_Ended when it ends. */
    public void Start(final Object module, String subName, final Object[] args) {
        final Method m = findSub(module, subName);
        running.incrementAndGet();
        new Thread(() -> {
            Throwable error = null;
            try {
                BA.invoke(m, Modifier.isStatic(m.getModifiers()) ? null : module, args == null ? new Object[0] : args);
            } catch (Throwable t) {
                error = t.getClass() == RuntimeException.class && t.getCause() != null ? t.getCause() : t; // BA.invoke's wrapper
                Log.e("B4A", "Thread " + subName + " ended with an error", error);
            } finally {
                running.decrementAndGet();
            }
            if (ba != null) ba.raiseEventFromDifferentThread(this, eventName + "_Ended", error == null, error == null ? "" : error.toString());
        }, "Threading-" + subName).start();
    }

    public boolean getRunning() {
        return running.get() > 0;
    }

    private static Method findSub(Object module, String sub) {
        try {
            Method m = Common.findSub(module, sub);
            if (m != null) return m;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        throw new IllegalArgumentException("Sub " + sub + " was not found in " + module);
    }
}
