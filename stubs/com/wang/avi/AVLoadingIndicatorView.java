// Stand-in for com.wang.avi.AVLoadingIndicatorView (AVLoadingIndicatorView, not served by any registry):
// a View that draws its Indicator drawable and runs its animation while shown and attached.
package com.wang.avi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.util.ArrayList;

public class AVLoadingIndicatorView extends View {

    private static final int MIN_SIZE = 48;

    private Indicator indicator;
    private int indicatorColor = Color.WHITE;
    private boolean shouldStart;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicator(new DefaultIndicator());
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setIndicator(Indicator d) {
        if (indicator == d) return;
        if (indicator != null) {
            indicator.setCallback(null);
            unscheduleDrawable(indicator);
            indicator.stop();
        }
        indicator = d;
        if (d != null) {
            d.setColor(indicatorColor);
            d.setCallback(this);
            updateBounds(getWidth(), getHeight());
            if (shouldStart && getVisibility() == VISIBLE && isAttachedToWindow()) {
                d.start();
            }
        }
        postInvalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        if (indicator != null) indicator.setColor(color);
        invalidate();
    }

    /** Shows the view at once and starts the animation. */
    public void show() {
        setVisibility(VISIBLE);
        startAnimation();
    }

    /** Stops the animation and hides the view. */
    public void hide() {
        stopAnimation();
        setVisibility(GONE);
    }

    /** Fades the view in, then runs the animation. */
    public void smoothToShow() {
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(300);
        startAnimation(fade);
        show();
    }

    public void smoothToHide() {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(300);
        startAnimation(fade);
        hide();
    }

    void startAnimation() {
        shouldStart = true;
        if (indicator != null && getVisibility() == VISIBLE && isAttachedToWindow()) {
            indicator.start();
        }
        postInvalidate();
    }

    void stopAnimation() {
        shouldStart = false;
        if (indicator != null) indicator.stop();
        postInvalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        if (dr == indicator) {
            invalidate();
        } else {
            super.invalidateDrawable(dr);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds(w, h);
    }

    private void updateBounds(int w, int h) {
        if (indicator == null) return;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = w - getPaddingRight();
        int bottom = h - getPaddingBottom();
        indicator.setBounds(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (MIN_SIZE * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) {
            int saveCount = canvas.save();
            indicator.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shouldStart && getVisibility() == VISIBLE && indicator != null) indicator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (indicator != null) indicator.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (indicator == null) return;
        if (visibility == VISIBLE && shouldStart && isAttachedToWindow()) {
            indicator.start();
        } else if (visibility != VISIBLE) {
            indicator.stop();
        }
    }

    /** The default indicator: a pulsing dot. */
    private static final class DefaultIndicator extends Indicator {
        private float scale = 1f;

        @Override
        public void draw(Canvas canvas, Paint paint) {
            float r = Math.min(getWidth(), getHeight()) / 2f;
            RectF box = new RectF(getDrawBounds());
            canvas.drawCircle(box.centerX(), box.centerY(), r * scale, paint);
        }

        @Override
        public ArrayList<ValueAnimator> onCreateAnimators() {
            ArrayList<ValueAnimator> animators = new ArrayList<>();
            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0f, 1f);
            scaleAnimator.setDuration(1000);
            scaleAnimator.setRepeatCount(-1);
            addUpdateListener(scaleAnimator, animation -> {
                scale = (float) animation.getAnimatedValue();
                postInvalidate();
            });
            animators.add(scaleAnimator);
            return animators;
        }
    }
}
