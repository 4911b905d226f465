// Stand-in for the Basic-for-Android runtime's layout loader: inflates res/layout/<name>.xml, names
// each view by its tag, joins it to the module's field and events of that name, then runs the
// designer script designerscripts.LS_<name>.
package anywheresoftware.b4a.keywords;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SeekBarWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LayoutBuilder {
    private static double scaleRate;
    private static int width, height;
    private static float scale;

    public interface DesignerTextSizeMethod {
        void setTextSize(float size);
    }

    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<?> vw;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /** Scales every view's place, size and text by 1 + rate * ((width + height) / (800 dip) - 1). */
    public static void scaleAll(Map<String, ViewWrapperAndAnchor> views) {
        double s = 1 + scaleRate * ((width + height) / (800.0 * scale) - 1);
        for (ViewWrapperAndAnchor v : views.values()) {
            ViewWrapper<?> w = v.vw;
            w.setLeft((int) (w.getLeft() * s));
            w.setTop((int) (w.getTop() * s));
            if (w.getObject().getLayoutParams().width >= 0) w.setWidth((int) (w.getWidth() * s));
            if (w.getObject().getLayoutParams().height >= 0) w.setHeight((int) (w.getHeight() * s));
            if (w.getObject() instanceof TextView) {
                TextView t = (TextView) w.getObject();
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (t.getTextSize() * s));
            }
        }
    }

    private static ViewWrapper<?> wrap(View v) {
        ViewWrapper w = v instanceof BALayout ? new PanelWrapper() : v instanceof CheckBox ? new CompoundButtonWrapper.CheckBoxWrapper()
                : v instanceof Button ? new ButtonWrapper() : v instanceof TextView ? new LabelWrapper()
                : v instanceof SeekBar ? new SeekBarWrapper() : v instanceof ImageView ? new ImageViewWrapper() : new ViewWrapper<View>();
        w.setObject(v);
        return w;
    }

    private static void collect(Iterable<View> list, BA ba, Map<String, ViewWrapperAndAnchor> views) throws Exception {
        for (View v : list) {
            if (v.getTag() instanceof String) {
                String name = ((String) v.getTag()).toLowerCase();
                ViewWrapper<?> w = wrap(v);
                w.innerInitialize(ba, name, false);
                views.put(name, new ViewWrapperAndAnchor(w));
                bind(ba, name, v);
            }
            if (v instanceof BALayout) collect(children((ViewGroup) v), ba, views);
        }
    }

    private static java.util.List<View> children(ViewGroup group) {
        java.util.List<View> list = new java.util.ArrayList<View>();
        for (int i = 0; i < group.getChildCount(); i++) list.add(group.getChildAt(i));
        return list;
    }

    /** Sets the module's field _name, where it has one, to the view. */
    @SuppressWarnings("unchecked")
    private static void bind(BA ba, String name, View v) throws Exception {
        Class<?> module = ba.eventsTarget != null ? ba.eventsTarget.getClass() : Class.forName(ba.className);
        Field f;
        try {
            f = module.getField("_" + name);
        } catch (NoSuchFieldException e) {
            return;
        }
        Object target = ba.eventsTarget != null || java.lang.reflect.Modifier.isStatic(f.getModifiers()) ? ba.eventsTarget : ba.activity;
        AbsObjectWrapper w = (AbsObjectWrapper) f.get(target);
        if (w == null) {
            w = (AbsObjectWrapper) f.getType().getDeclaredConstructor().newInstance();
            f.set(target, w);
        }
        w.setObject(v);
    }

    public static void loadLayout(String file, BA ba, ViewGroup parent, int w, int h) throws Exception {
        // The layout is looked up as an Android layout resource by its lower-cased name, whereas
        // B4A's loader reads the layout's .bal file from the assets.
        int id = ba.context.getResources().getIdentifier(file.toLowerCase(), "layout", BA.packageName);
        ViewGroup root = (ViewGroup) LayoutInflater.from(ba.context).inflate(id, null);
        java.util.List<View> added = children(root);
        root.removeAllViews();
        for (View v : added) parent.addView(v);
        Map<String, ViewWrapperAndAnchor> views = new LinkedHashMap<String, ViewWrapperAndAnchor>();
        collect(added, ba, views);
        width = w;
        height = h;
        scale = ba.context.getResources().getDisplayMetrics().density;
        LayoutValues lv = new LayoutValues();
        lv.Width = w;
        lv.Height = h;
        lv.Scale = scale;
        Class<?> script = Class.forName(BA.packageName + ".designerscripts.LS_" + file.toLowerCase());
        script.getMethod("LS_general", BA.class, View.class, LayoutValues.class, Map.class, Map.class, int.class, int.class, float.class)
                .invoke(null, ba, parent, lv, new HashMap<Object, Object>(), views, w, h, scale);
    }
}
