/*
 * A square, clickable ImageView that paints a filled circle and draws a fixed icon resource scaled
 * over its centre. The pressed state picks the circle paint: the default white at alpha 235, or
 * pressedColor at alpha 0. This choice is made in setPressed and again in every onDraw. The size
 * follows the height spec alone, and onSizeChanged supplies the centre and radius used for
 * drawing. Pressing or releasing starts an ObjectAnimator on the animationProgress property, whose
 * setter stores the value and invalidates.
 */
package com.normerio.wetext.ui.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.normerio.R;
import com.normerio.Styleables;

@SuppressLint("DrawAllocation")
public class DeleteButton extends ImageView {
    /**
     * The 2 dp default is turned into pixels in init; onSizeChanged later replaces it with
     * outerRadius / 24.
     */
    private static final int DEFAULT_PRESSED_RING_WIDTH_DIP = 2;
    /**
     * The id of the system's short animation duration, which init reads as the animator's
     * duration.
     */
    private static final int ANIMATION_TIME_ID = android.R.integer.config_shortAnimTime;
    private int defaultColor = Color.WHITE;
    /**
     * Only read, never assigned here, so it holds 0.
     */
    private int pressedColor;
    private int centerX;
    private int centerY;
    private int outerRadius; //半径
    private Paint circlePaint;
    private Paint focusPaint;
    /**
     * Package-visible copy of the pressed state, which onDraw reads to choose the circle colour.
     */
    boolean pressed = false;
    private int pressedRingWidth;

    private float animationProgress; //动画进度百分比
    private ObjectAnimator pressedAnimator;

    public DeleteButton(Context context) {
        super(context);
        init(context, null);
    }

    public DeleteButton(Context context,
                        AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DeleteButton(Context context,
                        AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        this.pressed = pressed;

        if (circlePaint != null) {
            circlePaint.setColor(pressed ? pressedColor : defaultColor);
            if (circlePaint.getColor() == defaultColor) {
                circlePaint.setAlpha(235);
            } else {
                circlePaint.setAlpha(0);
            }
        }

        // Both branches reuse the one animator and restart it with new start and end values.
        if (pressed) {
            showPressedRing();
        } else {
            hidePressedRing();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int size = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (circlePaint != null) {
            circlePaint.setColor(pressed ? pressedColor : defaultColor);
            if (circlePaint.getColor() == defaultColor) {
                circlePaint.setAlpha(235);
            } else {
                circlePaint.setAlpha(0);
            }
        }
        canvas.drawCircle(
                centerX,
                centerY,
                outerRadius - pressedRingWidth,
                circlePaint);

        //绘制图标
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint mPaint = new Paint();
        // The icon is decoded from resources on every draw.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dial_num_pound_wht);
        mPaint.setAntiAlias(true);
        int w = getWidth();
        int h = getHeight();
        // tmpWidth ends up as the smaller side of the view.
        int tmpWidth = w;
        if (h <= w) {
            tmpWidth = h;
        }
        Rect dst = new Rect();
        // Integer division comes first: with a 96 px side, 96/5 = 19 and 19*3 = 57, so dst spans
        // centre ±57, a 114 px square.
        dst.set(centerX - tmpWidth / 5 * 3, centerY - tmpWidth / 5 * 3, centerX + tmpWidth / 5 * 3, centerY + tmpWidth / 5 * 3);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawBitmap(bitmap, null, dst, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        outerRadius = Math.min(w, h) / 2;
        pressedRingWidth = outerRadius / 24;
    }

    /**
     * 动画相关的方法
     */
    public float getAnimationProgress() {
        return animationProgress;
    }

    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    private void hidePressedRing() {
        // Animates the progress from the current ring width down to 0.
        pressedAnimator.setFloatValues(pressedRingWidth, 0f);
        pressedAnimator.start();
    }

    private void showPressedRing() {
        // Start and end are the same, so the progress holds at the ring width for the whole run.
        pressedAnimator.setFloatValues(pressedRingWidth, pressedRingWidth);
        pressedAnimator.start();
    }

    private void init(Context context, AttributeSet attrs) {
        setFocusable(true);

        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);


        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setAntiAlias(true);

        // Converts 2 dp to pixels with the display density; at density 3 this gives 6 px.
        pressedRingWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_PRESSED_RING_WIDTH_DIP,
                getResources().getDisplayMetrics()
        );

        if (attrs != null) {
            // The attributes are obtained and recycled without any value being read.
            TypedArray attributes = context.obtainStyledAttributes(attrs, Styleables.StyleableGroup.numberButton);
            attributes.recycle();
        }

        focusPaint.setStrokeWidth(-10f);

        // load the animation time from config xml
        int animationTime = getResources().getInteger(ANIMATION_TIME_ID);

        // ObjectAnimator finds getAnimationProgress/setAnimationProgress by reflection from this
        // property name, so renaming those methods breaks the animation.
        pressedAnimator = ObjectAnimator.ofFloat(this, "animationProgress", 0f, 0f);
        pressedAnimator.setDuration(animationTime);
    }
}
