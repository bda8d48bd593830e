/*
 * Draws a translucent dark grey disc inset within a square area; BonusButton uses it as the
 * backdrop behind its icon. updatePaints recomputes all paint settings and the radius on
 * construction and again on every size change.
 */
package com.normerio.wetext.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import logging.Logger;

@SuppressLint("NewApi")
public class CallButton2 extends View {

    public float borderRadius;

    private final Paint borderPaint = new Paint();
    private final Paint fillPaint = new Paint();

    private int strokeWidth = 2;
    private float borderWidth;

    public CallButton2(Context context) {
        super(context);
        init();
    }

    public CallButton2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallButton2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        updatePaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both centre coordinates use the width, so in a view taller than it is wide the disc sits
        // at the top. This first circle is transparent.
        canvas.drawCircle(getWidth()/2, getWidth()/2, borderRadius, fillPaint);
        // For width 200 the radius is 100 - 7 = 93, and the 2 px stroke widens the disc by about 1
        // px.
        canvas.drawCircle(getWidth()/2, getWidth()/2, borderRadius - borderWidth, borderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePaints();
    }

    private void updatePaints() {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.TRANSPARENT);

        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.argb(180,41,41,41));

        borderWidth = 7.0F;
        borderPaint.setStrokeWidth(strokeWidth);

        // Integer division happens before widening to float, so a width of 201 gives 100. The
        // width is 0 during construction, so the radius stays 0 until onSizeChanged.
        borderRadius = getWidth()/2;
        Logger.error("ssssssssss","mBorderRadius" + borderRadius);

        invalidate();
    }
}
