/*
 * A square, clickable ImageView that paints a circle with a large black label at its centre and an
 * optional smaller gray label below it. The labels are read from attributes 0 and 1 of the
 * numberButton group. Every onDraw picks the circle paint from the pressed flag, as setPressed
 * also does. The side length comes from the height spec, and onSizeChanged supplies the centre and
 * radius that all drawing is based on. Press changes restart an ObjectAnimator on
 * animationProgress, whose setter only stores the value and invalidates.
 */
package com.normerio.wetext.ui.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.normerio.Styleables;

@SuppressLint("DrawAllocation")
public class NumberButton extends ImageView {
    /**
     * Converted from dp to pixels in init; onSizeChanged then replaces it with outerRadius / 24.
     */
    private static final int DEFAULT_PRESSED_RING_WIDTH_DIP = 2;
    private static final int ANIMATION_TIME_ID = android.R.integer.config_shortAnimTime;
    private int defaultColor = Color.WHITE;
    /**
     * No code here assigns it, so it stays 0.
     */
    private int pressedColor;
    /**
     * Both labels stay null when the one-argument constructor is used, because only init with
     * attributes fills them.
     */
    private String bigText;
    private String mallText;
    private int centerX;
    private int centerY;
    private int outerRadius; //半径
    private Paint circlePaint;
    private Paint focusPaint;
    /**
     * Package-visible mirror of the last setPressed value, read by onDraw.
     */
    boolean pressed = false;
    private int pressedRingWidth;

    private float animationProgress; //动画进度百分比
    private ObjectAnimator pressedAnimator;

    public NumberButton(Context context) {
        super(context);
        init(context, null);
    }

    public NumberButton(Context context,
                        AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NumberButton(Context context,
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
            // setColor also resets alpha, which is why the alpha is applied straight after it.
            circlePaint.setColor(pressed ? pressedColor : defaultColor);
            if (circlePaint.getColor() == defaultColor) {
                circlePaint.setAlpha(235);
            } else {
                circlePaint.setAlpha(0);
            }
        }

        // Each branch restarts the same animator with fresh values.
        if (pressed) {
            showPressedRing();
        } else {
            hidePressedRing();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec's size counts, so a height of 90 makes the view 90x90 whatever
        // width is offered.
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

        // A null or empty label is skipped, so the circle can be drawn alone.
        if (bigText != null && !bigText.isEmpty()) {
            Paint textPaint = new Paint();
            textPaint.setColor(Color.BLACK);
            //设置文字大小
            textPaint.setTextSize((float) (outerRadius / 1.2));
            //设置文字居中展示
            textPaint.setTextAlign(Paint.Align.CENTER);
            // 设置抗锯齿
            textPaint.setAntiAlias(true);

            canvas.drawText(bigText, centerX, centerY, textPaint);
        }

        if (mallText != null && !mallText.isEmpty()) {
            Paint textPaint = new Paint();
            textPaint.setColor(Color.GRAY);
            //设置文字大小
            textPaint.setTextSize(outerRadius / 3);
            //设置文字居中展示
            textPaint.setTextAlign(Paint.Align.CENTER);
            // 设置抗锯齿
            textPaint.setAntiAlias(true);

            // The baseline is outerRadius / 1.8 below the centre: about 33.3 px for a radius of
            // 60.
            canvas.drawText(mallText, centerX, (float) (centerY + outerRadius / 1.8), textPaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: 120x120 gives a centre of (60,60), outerRadius 60 and a ring width of 60/24 =
        // 2.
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
        // Start and end match, so the progress stays at the ring width during the run.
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

        pressedRingWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_PRESSED_RING_WIDTH_DIP,
                getResources().getDisplayMetrics()
        );

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, Styleables.StyleableGroup.numberButton);
            // Index 0 is the large centre label and index 1 is the small one below it; both are
            // read before recycle.
            bigText = attributes.getString(0);
            mallText = attributes.getString(1);
            attributes.recycle();
        }

        focusPaint.setStrokeWidth(-10f);

        // load the animation time from config xml
        int animationTime = getResources().getInteger(ANIMATION_TIME_ID);

        // The property name must match getAnimationProgress/setAnimationProgress, which
        // ObjectAnimator looks up by reflection.
        pressedAnimator = ObjectAnimator.ofFloat(this, "animationProgress", 0f, 0f);
        pressedAnimator.setDuration(animationTime);
    }
}
