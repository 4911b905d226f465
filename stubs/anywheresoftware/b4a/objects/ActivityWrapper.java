// Stand-in for the Basic-for-Android runtime's Activity object: the activity's root layout.
package anywheresoftware.b4a.objects;

import android.util.DisplayMetrics;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class ActivityWrapper extends ViewWrapper<BALayout> {
    private DisplayMetrics metrics() {
        return getObject().getResources().getDisplayMetrics();
    }

    /** The laid-out width, or the screen's before the first layout. */
    @Override
    public int getWidth() {
        return getObject().getWidth() > 0 ? getObject().getWidth() : metrics().widthPixels;
    }

    @Override
    public int getHeight() {
        return getObject().getHeight() > 0 ? getObject().getHeight() : metrics().heightPixels;
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
    }

    public void RemoveAllViews() {
        getObject().removeAllViews();
    }

    public void LoadLayout(String layout, BA ba) throws Exception {
        LayoutBuilder.loadLayout(layout, ba, getObject(), getWidth(), getHeight());
    }
}
