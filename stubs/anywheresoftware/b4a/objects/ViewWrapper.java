// Stand-in for the Basic-for-Android runtime: the base of the view wrappers, placed by left, top,
// width and height, with events raised under the view's own name.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

@SuppressWarnings("deprecation")
public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    protected BA ba;
    protected String eventName;

    /** The view that Initialize creates. */
    protected T createView(Context context) {
        throw new UnsupportedOperationException();
    }

    public void Initialize(BA ba, String eventName) {
        setObject(createView(ba.context));
        innerInitialize(ba, eventName.toLowerCase(), false);
    }

    /** Joins the view's events to the module's subs named eventName_Click, eventName_Touch... */
    public void innerInitialize(final BA ba, final String eventName, boolean keepOldObject) {
        this.ba = ba;
        this.eventName = eventName;
        final T view = getObject();
        if (ba.subExists(eventName + "_click")) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ba.raiseEvent(v, eventName + "_click");
                }
            });
        }
        if (ba.subExists(eventName + "_touch")) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent e) {
                    Object r = ba.raiseEvent(v, eventName + "_touch", e.getActionMasked(), e.getX(), e.getY());
                    return !(r instanceof Boolean) || (Boolean) r;
                }
            });
        }
    }

    private AbsoluteLayout.LayoutParams lp() {
        ViewGroup.LayoutParams p = getObject().getLayoutParams();
        if (p instanceof AbsoluteLayout.LayoutParams) return (AbsoluteLayout.LayoutParams) p;
        AbsoluteLayout.LayoutParams a = new AbsoluteLayout.LayoutParams(p == null ? 0 : p.width, p == null ? 0 : p.height, 0, 0);
        getObject().setLayoutParams(a);
        return a;
    }

    private void relayout(AbsoluteLayout.LayoutParams p) {
        getObject().setLayoutParams(p);
    }

    public int getLeft() {
        return lp().x;
    }

    public void setLeft(int left) {
        AbsoluteLayout.LayoutParams p = lp();
        p.x = left;
        relayout(p);
    }

    public int getTop() {
        return lp().y;
    }

    public void setTop(int top) {
        AbsoluteLayout.LayoutParams p = lp();
        p.y = top;
        relayout(p);
    }

    /** The given size; a view that fills its parent has the parent's; one outside a BALayout its laid-out size. */
    private int size(boolean width) {
        View v = getObject();
        if (v.getLayoutParams() != null && !(v.getLayoutParams() instanceof AbsoluteLayout.LayoutParams))
            return width ? v.getWidth() : v.getHeight();
        int given = width ? lp().width : lp().height;
        if (given >= 0) return given;
        // A negative given size, such as -1 for fill parent, resolves here to the parent's size or
        // the laid-out size, while the real runtime's Width and Height give back the stored value,
        // such as -1.
        if (v.getParent() == null) return width ? v.getWidth() : v.getHeight();
        ViewWrapper<View> parent = new ViewWrapper<View>();
        parent.setObject((View) v.getParent());
        return parent.size(width);
    }

    public int getWidth() {
        return size(true);
    }

    public void setWidth(int width) {
        AbsoluteLayout.LayoutParams p = lp();
        p.width = width;
        relayout(p);
    }

    public int getHeight() {
        return size(false);
    }

    public void setHeight(int height) {
        AbsoluteLayout.LayoutParams p = lp();
        p.height = height;
        relayout(p);
    }

    public boolean getVisible() {
        return getObject().getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setColor(int color) {
        getObject().setBackground(new ColorDrawable(color));
    }

    public void setBackground(Drawable drawable) {
        getObject().setBackground(drawable);
    }

    public void Invalidate() {
        getObject().invalidate();
    }

    public void Invalidate2(Rect rect) {
        getObject().invalidate(rect);
    }

    public void BringToFront() {
        getObject().bringToFront();
    }

    /** Moves the view below its siblings. */
    public void SendToBack() {
        ViewGroup parent = (ViewGroup) getObject().getParent();
        if (parent != null) {
            parent.removeView(getObject());
            parent.addView(getObject(), 0);
        }
    }

    public void RemoveView() {
        ViewGroup parent = (ViewGroup) getObject().getParent();
        if (parent != null) parent.removeView(getObject());
    }
}
