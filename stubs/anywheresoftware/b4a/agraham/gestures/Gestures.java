// Stand-in for the agraham Gestures add-on: multi-touch events with the pointers' ids and positions.
package anywheresoftware.b4a.agraham.gestures;

import android.view.MotionEvent;
import android.view.View;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class Gestures {
    public final int ACTION_UP = MotionEvent.ACTION_UP;
    private MotionEvent last;
    private final ArrayList<Integer> down = new ArrayList<Integer>();

    /** view raises sub(view, pointerId, action, x, y) for the pointer each event is about; the sub's result says whether it is consumed. */
    public void SetOnTouchListener(final BA ba, View view, final String sub) {
        view.setOnTouchListener((v, e) -> {
            if (last != null) last.recycle();
            last = MotionEvent.obtain(e);
            int action = e.getActionMasked(), index = e.getActionIndex();
            boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL;
            down.clear();
            for (int i = 0; i < e.getPointerCount(); i++)
                if (!(up && i == index)) down.add(e.getPointerId(i));
            Object r = ba.raiseEvent(v, sub, v, e.getPointerId(index), action, e.getX(index), e.getY(index));
            return r instanceof Boolean && (Boolean) r;
        });
    }

    /** Pointers still down after the last event. */
    public int GetPointerCount() {
        return down.size();
    }

    /** The id of the index-th pointer still down. */
    public int GetPointerID(int index) {
        return down.get(index);
    }

    public float GetX(int pointerId) {
        return last.getX(indexOf(pointerId));
    }

    public float GetY(int pointerId) {
        return last.getY(indexOf(pointerId));
    }

    private int indexOf(int pointerId) {
        int i = last == null ? -1 : last.findPointerIndex(pointerId);
        if (i < 0) throw new IllegalArgumentException("No pointer with id " + pointerId);
        return i;
    }
}
