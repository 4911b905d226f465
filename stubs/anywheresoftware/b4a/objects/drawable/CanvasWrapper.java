// Stand-in for the Basic-for-Android runtime's Canvas: draws on a bitmap that becomes the view's
// background. The transparent colour clears what it covers.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public class CanvasWrapper {
    private Canvas canvas;
    private BitmapWrapper bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int clips;

    /** A bitmap of the view's size, with its old background drawn in, becomes its background. */
    public void Initialize(View view) {
        ViewWrapper<View> w = new ViewWrapper<View>();
        w.setObject(view);
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, w.getWidth()), Math.max(1, w.getHeight()), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bmp);
        Drawable old = view.getBackground();
        if (old != null && !(old instanceof BitmapDrawable)) {
            old.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
            old.draw(canvas);
        }
        bitmap = new BitmapWrapper();
        bitmap.setObject(bmp);
        view.setBackground(new BitmapDrawable(view.getResources(), bmp));
        clips = 0;
    }

    public BitmapWrapper getBitmap() {
        return bitmap;
    }

    private Paint paint(int color, boolean filled, float strokeWidth) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        if (color == 0) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }

    public void DrawColor(int color) {
        canvas.drawColor(color, PorterDuff.Mode.SRC);
    }

    public void DrawLine(float x1, float y1, float x2, float y2, int color, float strokeWidth) {
        canvas.drawLine(x1, y1, x2, y2, paint(color, false, strokeWidth));
    }

    public void DrawRect(Rect rect, int color, boolean filled, float strokeWidth) {
        canvas.drawRect(rect, paint(color, filled, strokeWidth));
    }

    public void DrawCircle(float x, float y, float radius, int color, boolean filled, float strokeWidth) {
        canvas.drawCircle(x, y, radius, paint(color, filled, strokeWidth));
    }

    public void DrawPath(Path path, int color, boolean filled, float strokeWidth) {
        canvas.drawPath(path, paint(color, filled, strokeWidth));
    }

    public void DrawBitmap(Bitmap bmp, Rect src, Rect dest) {
        canvas.drawBitmap(bmp, src, dest, null);
    }

    public void DrawDrawable(Drawable drawable, Rect dest) {
        drawable.setBounds(dest);
        drawable.draw(canvas);
    }

    private Paint textPaint(Typeface typeface, float size, int color) {
        paint(color, true, 0);
        paint.setTypeface(typeface);
        paint.setTextSize(size * BA.applicationContext.getResources().getDisplayMetrics().density);
        return paint;
    }

    public void DrawText(BA ba, String text, float x, float y, Typeface typeface, float size, int color, Paint.Align align) {
        Paint p = textPaint(typeface, size, color);
        p.setTextAlign(align);
        canvas.drawText(text, x, y, p);
    }

    public float MeasureStringWidth(String text, Typeface typeface, float size) {
        return textPaint(typeface, size, 0xff000000).measureText(text);
    }

    public float MeasureStringHeight(String text, Typeface typeface, float size) {
        Rect r = new Rect();
        textPaint(typeface, size, 0xff000000).getTextBounds(text, 0, text.length(), r);
        return r.height();
    }

    /** Clips further drawing to the path, inside any clip already set. */
    public void ClipPath(Path path) {
        canvas.save();
        canvas.clipPath(path);
        clips++;
    }

    /** Removes the last clip set. */
    public void RemoveClip() {
        if (clips > 0) {
            canvas.restore();
            clips--;
        }
    }

    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
        /** Copies the bitmap. */
        public void Initialize3(Bitmap bmp) {
            setObject(bmp.copy(Bitmap.Config.ARGB_8888, true));
        }
    }

    public static class PathWrapper extends AbsObjectWrapper<Path> {
        public void Initialize(float x, float y) {
            Path p = new Path();
            p.moveTo(x, y);
            setObject(p);
        }

        public void LineTo(float x, float y) {
            getObject().lineTo(x, y);
        }
    }

    public static class RectWrapper extends AbsObjectWrapper<Rect> {
        public void Initialize(int left, int top, int right, int bottom) {
            setObject(new Rect(left, top, right, bottom));
        }

        public void setLeft(int left) {
            getObject().left = left;
        }

        public void setRight(int right) {
            getObject().right = right;
        }
    }
}
