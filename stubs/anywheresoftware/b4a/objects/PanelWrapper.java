// Stand-in for the Basic-for-Android runtime's Panel: a BALayout that holds views at given places.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BALayout;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
    @Override
    protected ViewGroup createView(Context context) {
        return new BALayout(context);
    }

    /** The activity's own layout, the window's content, as the Activity object; else null. */
    private ActivityWrapper activity() {
        if (!(getObject() instanceof BALayout) || !(getObject().getParent() instanceof View)
                || ((View) getObject().getParent()).getId() != android.R.id.content) return null;
        ActivityWrapper a = new ActivityWrapper();
        a.setObject((BALayout) getObject());
        return a;
    }

    @Override
    public int getWidth() {
        ActivityWrapper a = activity();
        return a != null ? a.getWidth() : super.getWidth();
    }

    @Override
    public int getHeight() {
        ActivityWrapper a = activity();
        return a != null ? a.getHeight() : super.getHeight();
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
    }

    public void RemoveAllViews() {
        getObject().removeAllViews();
    }
}
