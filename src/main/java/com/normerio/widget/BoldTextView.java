/*
 * Draws its text thicker by painting each glyph with both fill and stroke, using a stroke width
 * that XML can set through the boldStrokeWidth attribute. The width is applied to the paint on
 * every draw. Changing it at runtime triggers a redraw.
 */
package com.normerio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.normerio.R;

public class BoldTextView extends AppCompatTextView {

    /**
     * The default width when the layout gives no boldStrokeWidth.
     */
    private float strokeWidth = 0.5f;

    public BoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.styleableBoldText,
                defStyleAttr, 0);
        // Falls back to the field's current 0.5f when the attribute is absent. recycle then
        // releases the TypedArray once the value has been read.
        strokeWidth = a.getFloat(R.styleable.styleableBoldText_boldStrokeWidth, strokeWidth);
        a.recycle();

    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke settings go on the shared text paint right before super.onDraw, so the text
        // drawn in that pass uses them.
        Paint paint = getPaint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        super.onDraw(canvas);
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        // Forces a redraw so that onDraw applies the new width.
        invalidate();
    }
}
