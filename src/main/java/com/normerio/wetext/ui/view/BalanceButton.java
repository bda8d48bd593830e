/*
 * Draws a round, square button that shows a star image and the current account balance. onMeasure
 * makes the view as wide as it is tall, onSizeChanged derives the centre, radius and ring width
 * from the final size, and onDraw paints a filled circle, the image and the balance text from
 * those values. setPressed switches the circle paint and starts pressedAnimator, whose
 * animationProgress setter only invalidates, so each animation frame repaints the view. Every
 * constructor runs init, because setPressed and onDraw use the paints and the animator it creates.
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
import com.normerio.wetext.data.AccountInfo;

/**
 * 余额按钮
 */
public class BalanceButton extends ImageView {

    /**
     * 按下时外圈宽度
     */
    private static final int DEFAULT_PRESSED_RING_WIDTH_DIP = 2;

    /**
     * Resource id of the platform's short animation duration; init reads its integer value from
     * resources.
     */
    private static final int ANIMATION_TIME_ID = android.R.integer.config_shortAnimTime;

    private int defaultColor = Color.WHITE;
    private int pressedColor;


    /**
     * Holds the last setPressed flag so onDraw can choose the same circle colour.
     */
    boolean pressed = false;

    private int centerX;
    private int centerY;
    private int outerRadius;

    private Paint circlePaint;
    private Paint focusPaint;

    private float animationProgress;

    private ObjectAnimator pressedAnimator;
    private int pressedRingWidth;

    private String balance;


    public BalanceButton(Context context) {
        super(context);
        init(context, null);
    }

    public BalanceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BalanceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is ignored and both sides take the height size, so a height of 240 px
        // gives a 240x240 view.
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(height, height);
    }

    @Override
    public void setPressed(boolean flag) {
        super.setPressed(flag);
        pressed = flag;
        // circlePaint is null until init has run, so an earlier call only updates the flag and the
        // ring animation.
        if (circlePaint != null) {
            circlePaint.setColor(flag ? pressedColor : defaultColor);
            // When unpressed the circle is white at alpha 235 of 255; when pressed, alpha 0 makes
            // it invisible.
            if (circlePaint.getColor() == defaultColor) {
                circlePaint.setAlpha(235);
            } else {
                circlePaint.setAlpha(0);
            }
        }
        if (flag) {
            showPressedRing();
        } else {
            hidePressedRing();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (circlePaint != null) {
            // Repeats the colour choice from setPressed, so the circle always matches the pressed
            // field at draw time.
            circlePaint.setColor(pressed ? pressedColor : defaultColor);
            if (circlePaint.getColor() == defaultColor) {
                circlePaint.setAlpha(235);
            } else {
                circlePaint.setAlpha(0);
            }
        }
        // The radius is reduced by the ring width: for a 240 px view, 120 - 5 = 115.
        canvas.drawCircle(centerX, centerY, outerRadius - pressedRingWidth, circlePaint);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint();
        paint.setAntiAlias(true);// 抗锯齿效果
        Bitmap picture = BitmapFactory.decodeResource(
                this.getResources(), R.drawable.dial_num_star_wht);
        int width = this.getWidth();
        int height = this.getHeight();
        // The image is sized from the shorter side. For 240x240, waitDrawWidth / 5 * 2 is 96 by
        // integer division, so the rect runs from 24,24 to 216,168. Its bottom is only
        // waitDrawWidth / 5 below the centre, which leaves room for the text.
        int waitDrawWidth = height > width ? width : height;
        Rect rect = new Rect();
        rect.set(centerX - waitDrawWidth / 5 * 2, centerY
                - waitDrawWidth / 5 * 2, centerX + waitDrawWidth / 5 * 2,
                centerY + waitDrawWidth / 5);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawBitmap(picture, null, rect, paint);


        // Read from AccountInfo on every draw, so an invalidate is enough to show a new balance.
        balance = "$ " + AccountInfo.getBalance();

        Paint paintText = new Paint();
        paintText.setColor(Color.parseColor("#559076"));
        // Integer division: a radius of 120 gives text size 30, with the baseline at centerY + 60
        // = 180 in the 240 px example.
        paintText.setTextSize(outerRadius / 4);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setAntiAlias(true);

        canvas.drawText(balance, centerX, centerY + outerRadius / 2, paintText);



    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Replaces the dip-based width set in init with 1/24 of the radius, for example 120 / 24 =
        // 5.
        centerX = w / 2;
        centerY = h / 2;
        outerRadius = Math.min(w, h) / 2;
        pressedRingWidth = outerRadius / 24;
    }

    public float getAnimationProgress() {
        return animationProgress;
    }

    /**
     * pressedAnimator calls this through the "animationProgress" property name, so renaming the
     * getter or setter breaks that lookup. onDraw never reads the value.
     */
    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    private void hidePressedRing() {
        // Animates from the current ring width down to 0 over the short animation time.
        pressedAnimator.setFloatValues(pressedRingWidth, 0F);
        pressedAnimator.start();
    }

    private void showPressedRing() {
        // Start and end are equal, so the animation holds one value and only causes redraws while
        // it runs.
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

        // Converts 2 dip to pixels; this value holds until the first onSizeChanged replaces it.
        pressedRingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_PRESSED_RING_WIDTH_DIP, getResources().getDisplayMetrics());

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    Styleables.StyleableGroup.numberButton);
            typedArray.recycle();
        }

        focusPaint.setStrokeWidth(-10);

        int mAnimTime = getResources().getInteger(ANIMATION_TIME_ID);

        // Created with a 0-to-0 range; showPressedRing and hidePressedRing set the real values
        // before each start.
        pressedAnimator = ObjectAnimator.ofFloat(this, "animationProgress", 0F, 0F);
        pressedAnimator.setDuration(mAnimTime);

    }

}
