// Stand-in for the Basic-for-Android runtime's HorizontalScrollView: a scrolling panel that raises
// <event>_ScrollChanged(position).
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class HorizontalScrollViewWrapper extends ViewWrapper<HorizontalScrollView> {
    public void Initialize(final BA ba, int innerWidth, String eventName) {
        HorizontalScrollView scv = new HorizontalScrollView(ba.context);
        scv.addView(new BALayout(ba.context), new FrameLayout.LayoutParams(innerWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        setObject(scv);
        final String event = eventName.toLowerCase();
        innerInitialize(ba, event, false);
        // The stub registers setOnScrollChangeListener, which exists only from Android 6.0 (API
        // 23), so on older systems this call fails with NoSuchMethodError, while the real library
        // also raises ScrollChanged on those systems.
        scv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                ba.raiseEvent(v, event + "_scrollchanged", x);
            }
        });
    }

    public PanelWrapper getPanel() {
        PanelWrapper p = new PanelWrapper();
        p.setObject((ViewGroup) getObject().getChildAt(0));
        return p;
    }

    public int getScrollPosition() {
        return getObject().getScrollX();
    }

    public void setScrollPosition(int position) {
        getObject().scrollTo(position, 0);
    }
}
