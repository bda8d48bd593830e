/*
 * Replaces a run of text with the same characters drawn at a fixed pixel size and colour, centred
 * vertically in the host line. draw and getSize each build a fresh TextPaint. It is copied from
 * the paint they are given, with only the size and colour changed, so the measured width matches
 * what is drawn.
 */
package com.normerio.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.text.style.ReplacementSpan

class ColoredTextSpan : ReplacementSpan {
    private val textSize:Float;
    private val color:Int;

    constructor(fontSizePx:Int,textColor:Int):super(){
        textSize = fontSizePx.toFloat();
        color = textColor;
    }

    private fun createPaint(srcPaint:Paint) : TextPaint{
        val paint = TextPaint(srcPaint);
        paint.textSize = this.textSize;
        paint.color = this.color;
        return paint;
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int,
                      bottom: Int, paint: Paint) {
        val tempPaint = createPaint(paint)
        val fm = tempPaint.fontMetricsInt
        // Shift the baseline so the text is vertically centered within the line
        val baseline = y - ((y + fm.descent + y + fm.ascent) / 2 - (bottom + top) / 2.0f)
        val str = text.subSequence(start, end);
        canvas.drawText(str.toString(), x, baseline, tempPaint);
    }

    /**
     * Width comes from the resized paint, while fm is left as passed in, so the line's height
     * still follows the host text.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val str = text.subSequence(start, end);
        val tempPaint = createPaint(paint)
        val size = tempPaint.measureText(str.toString()).toInt();
        return size
    }
}
