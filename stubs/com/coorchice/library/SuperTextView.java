// Stand-in for CoorChice SuperTextView (com.coorchice.library.SuperTextView, not served by any registry):
// an AppCompatTextView that draws a rounded solid background, a stroke, an optional state drawable
// (drawable / drawable2, with size, padding, tint and mode), an optional text gradient, and runs
// Adjusters before the text is drawn while auto-adjust is on. Only the members the app calls are here.
package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class SuperTextView extends AppCompatTextView {

    /** Where the state drawable is placed inside the view. */
    public enum DrawableMode {
        LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM, FILL, CENTER
    }

    /** Draws on top of the view (before the text); a true from onTouch keeps the touches of a view that takes clicks. */
    public abstract static class Adjuster {
        public abstract void adjust(SuperTextView v, Canvas canvas);

        public boolean onTouch(SuperTextView v, MotionEvent event) {
            return false;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path path = new Path();
    private final List<Adjuster> adjusters = new ArrayList<>();

    private int solid = 0;
    private float corner = 0f;
    private float strokeWidth = 0f;
    private int strokeColor = 0;
    private Drawable drawable;
    private Drawable drawable2;
    private boolean showState = false;
    private boolean showState2 = false;
    private int drawableTint = NO_TINT;
    private float drawableWidth = 0f;
    private float drawableHeight = 0f;
    private float drawable2Width = 0f;
    private float drawable2Height = 0f;
    private float drawablePaddingLeft = 0f;
    private float drawablePaddingTop = 0f;
    private DrawableMode stateDrawableMode = DrawableMode.CENTER;
    private boolean autoAdjust = false;
    private boolean shaderEnable = false;
    private int shaderStartColor = 0;
    private int shaderEndColor = 0;
    private boolean animating = false;

    /** Tint value meaning "no tint" (the library's default). */
    public static final int NO_TINT = -99;

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readSolid(context, attrs);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readSolid(context, attrs);
    }

    /** The library's layout attributes stv_solid, stv_isShowState and stv_state_drawable (declared by the app's resources). */
    private void readSolid(Context context, AttributeSet attrs) {
        int attr = context.getResources().getIdentifier("stv_solid", "attr", context.getPackageName());
        if (attrs == null || attr == 0) {
            return;
        }
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[] {attr});
        solid = a.getColor(0, 0);
        a.recycle();
        int show = context.getResources().getIdentifier("stv_isShowState", "attr", context.getPackageName());
        if (show != 0) { // stv_isShowState: whether the state drawable the code sets is drawn
            a = context.obtainStyledAttributes(attrs, new int[] {show});
            showState = a.getBoolean(0, false);
            a.recycle();
        }
        int state = context.getResources().getIdentifier("stv_state_drawable", "attr", context.getPackageName());
        if (state != 0) { // stv_state_drawable: the state drawable itself
            a = context.obtainStyledAttributes(attrs, new int[] {state});
            if (a.hasValue(0)) setDrawable(a.getDrawable(0));
            a.recycle();
        }
    }

    // ---- solid, corner, stroke ----
    public int getSolid() { return solid; }
    public void setSolid(int color) { solid = color; postInvalidate(); }
    public float getCorner() { return corner; }
    public void setCorner(float corner) { this.corner = corner; postInvalidate(); }
    public void setCorner(int corner) { setCorner((float) corner); }
    /** The four corner radii as the 8 values Path.addRoundRect takes. */
    public float[] getCorners() {
        return new float[]{corner, corner, corner, corner, corner, corner, corner, corner};
    }
    public float getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(float width) { strokeWidth = width; postInvalidate(); }
    public void setStrokeWidth(int width) { setStrokeWidth((float) width); }
    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int color) { strokeColor = color; postInvalidate(); }

    // ---- state drawables ----
    public Drawable getDrawable() { return drawable; }
    public void setDrawable(Drawable d) { drawable = d == null ? null : d.mutate(); postInvalidate(); }
    public void setDrawable(int resId) { setDrawable(ContextCompat.getDrawable(getContext(), resId)); }
    public Drawable getDrawable2() { return drawable2; }
    public void setDrawable2(Drawable d) { drawable2 = d == null ? null : d.mutate(); postInvalidate(); }
    public void setDrawable2(int resId) { setDrawable2(ContextCompat.getDrawable(getContext(), resId)); }
    public boolean isShowState() { return showState; }
    public boolean getShowState() { return showState; }
    public void setShowState(boolean show) { showState = show; postInvalidate(); }
    public boolean isShowState2() { return showState2; }
    public boolean getShowState2() { return showState2; }
    public void setShowState2(boolean show) { showState2 = show; postInvalidate(); }
    public int getDrawableTint() { return drawableTint; }
    public void setDrawableTint(int color) { drawableTint = color; postInvalidate(); }
    public float getDrawableWidth() { return drawableWidth; }
    public void setDrawableWidth(float width) { drawableWidth = width; postInvalidate(); }
    public void setDrawableWidth(int width) { setDrawableWidth((float) width); }
    public float getDrawableHeight() { return drawableHeight; }
    public void setDrawableHeight(float height) { drawableHeight = height; postInvalidate(); }
    public void setDrawableHeight(int height) { setDrawableHeight((float) height); }
    public float getDrawable2Width() { return drawable2Width; }
    public void setDrawable2Width(float width) { drawable2Width = width; postInvalidate(); }
    public void setDrawable2Width(int width) { setDrawable2Width((float) width); }
    public float getDrawable2Height() { return drawable2Height; }
    public void setDrawable2Height(float height) { drawable2Height = height; postInvalidate(); }
    public void setDrawable2Height(int height) { setDrawable2Height((float) height); }
    public float getDrawablePaddingLeft() { return drawablePaddingLeft; }
    public void setDrawablePaddingLeft(float padding) { drawablePaddingLeft = padding; postInvalidate(); }
    public void setDrawablePaddingLeft(int padding) { setDrawablePaddingLeft((float) padding); }
    public float getDrawablePaddingTop() { return drawablePaddingTop; }
    public void setDrawablePaddingTop(float padding) { drawablePaddingTop = padding; postInvalidate(); }
    public void setDrawablePaddingTop(int padding) { setDrawablePaddingTop((float) padding); }
    public DrawableMode getStateDrawableMode() { return stateDrawableMode; }
    public void setStateDrawableMode(DrawableMode mode) { stateDrawableMode = mode; postInvalidate(); }

    // ---- text gradient ----
    public boolean isShaderEnable() { return shaderEnable; }
    public void setShaderEnable(boolean enable) { shaderEnable = enable; postInvalidate(); }
    public int getShaderStartColor() { return shaderStartColor; }
    public void setShaderStartColor(int color) { shaderStartColor = color; postInvalidate(); }
    public int getShaderEndColor() { return shaderEndColor; }
    public void setShaderEndColor(int color) { shaderEndColor = color; postInvalidate(); }

    // ---- adjusters and animation ----
    public void addAdjuster(Adjuster adjuster) {
        if (adjuster != null && !adjusters.contains(adjuster)) {
            adjusters.add(adjuster);
            postInvalidate();
        }
    }

    /** The adjuster at index, or null when there is none there. */
    public Adjuster getAdjuster(int index) {
        return index >= 0 && index < adjusters.size() ? adjusters.get(index) : null;
    }

    public void removeAdjuster(Adjuster adjuster) {
        if (adjusters.remove(adjuster)) postInvalidate();
    }

    public void removeAdjuster(int index) {
        if (index >= 0 && index < adjusters.size()) {
            adjusters.remove(index);
            postInvalidate();
        }
    }

    public boolean isAutoAdjust() { return autoAdjust; }
    public void setAutoAdjust(boolean auto) { autoAdjust = auto; postInvalidate(); }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!animating) return;
            invalidate();
            postDelayed(this, 16);
        }
    };

    /** Redraws every frame (about 60 per second) so adjusters can animate. */
    public void startAnim() {
        if (animating) return;
        animating = true;
        post(frame);
    }

    public void stopAnim() {
        animating = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    // ---- drawing ----
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float half = strokeWidth / 2f;
        rect.set(half, half, w - half, h - half);
        float radius = Math.min(corner, Math.min(w, h) / 2f);
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        if (solid != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(null);
            paint.setColor(solid);
            canvas.drawPath(path, paint);
        }
        if (strokeWidth > 0 && strokeColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawPath(path, paint);
        }
        if (showState && drawable != null) drawState(canvas, drawable, drawableWidth, drawableHeight);
        if (showState2 && drawable2 != null) drawState(canvas, drawable2, drawable2Width, drawable2Height);
        if (shaderEnable) {
            getPaint().setShader(new LinearGradient(0, 0, 0, h, shaderStartColor, shaderEndColor, Shader.TileMode.CLAMP));
        } else {
            getPaint().setShader(null);
        }
        if (autoAdjust) { // with auto-adjust off no adjuster draws (a ripple ends with the touch)
            for (Adjuster adjuster : new ArrayList<>(adjusters)) {
                adjuster.adjust(this, canvas);
            }
        }
        super.onDraw(canvas);
    }

    private void drawState(Canvas canvas, Drawable d, float width, float height) {
        int w = getWidth();
        int h = getHeight();
        float dw = width > 0 ? width : (d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w);
        float dh = height > 0 ? height : (d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h);
        float left;
        float top;
        switch (stateDrawableMode) {
            case LEFT: left = 0; top = (h - dh) / 2f; break;
            case TOP: left = (w - dw) / 2f; top = 0; break;
            case RIGHT: left = w - dw; top = (h - dh) / 2f; break;
            case BOTTOM: left = (w - dw) / 2f; top = h - dh; break;
            case LEFT_TOP: left = 0; top = 0; break;
            case RIGHT_TOP: left = w - dw; top = 0; break;
            case LEFT_BOTTOM: left = 0; top = h - dh; break;
            case RIGHT_BOTTOM: left = w - dw; top = h - dh; break;
            case FILL: left = 0; top = 0; dw = w; dh = h; break;
            default: left = (w - dw) / 2f; top = (h - dh) / 2f; break;
        }
        left += drawablePaddingLeft;
        top += drawablePaddingTop;
        d.setBounds((int) left, (int) top, (int) (left + dw), (int) (top + dh));
        if (drawableTint != NO_TINT) {
            d.setColorFilter(drawableTint, PorterDuff.Mode.SRC_IN);
        } else {
            d.clearColorFilter();
        }
        d.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        for (Adjuster adjuster : new ArrayList<>(adjusters)) {
            consumed |= adjuster.onTouch(this, event);
        }
        if (consumed && isClickable()) { // a face that takes no clicks leaves the tap to the row under it
            super.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
