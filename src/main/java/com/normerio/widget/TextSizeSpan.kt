/*
 * Replaces a run of text with the same characters at a fixed pixel size, keeping the rest of the
 * host paint. getSize measures the width with that size and copies the resized font metrics into
 * fm, so the line is laid out for the new size. draw then sets the baseline from the glyph bounds
 * of the run.
 */
package com.normerio.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.text.style.ReplacementSpan
import com.normerio.utils.ScreenUtils

class TextSizeSpan(private val textSize: Int) : ReplacementSpan() {
    private fun createPaint(srcPaint: Paint): TextPaint {
        val destPaint = TextPaint(srcPaint)
        destPaint.textSize = textSize.toFloat()
        return destPaint
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int,
                      bottom: Int, paint: Paint) {
        val tempPaint = createPaint(paint)
        val bounds = Rect()
        ScreenUtils.measureText(text.toString().substring(start, end), tempPaint, bounds)
        // This equals top - bounds.top, so glyph tops touch the line's top. For
        // example, top -20 and bottom 5 give height 25 and baseline 20 below the line's top.
        val realY = top + bounds.height() - bounds.bottom
        // Only start..end of the full text is drawn, starting at x with the resized paint.
        canvas.drawText(text.toString(), start, end, x, realY.toFloat(), tempPaint)
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val tempPaint = createPaint(paint)
        val width = tempPaint.measureText(text, start, end).toInt()
        val metrics = tempPaint.fontMetrics
        // fm may be null, in which case only the width is reported; the float metrics are
        // truncated toward zero by toInt.
        fm?.apply {
            this.ascent = metrics.ascent.toInt()
            this.bottom = metrics.bottom.toInt()
            this.descent = metrics.descent.toInt()
            this.leading = metrics.leading.toInt()
            this.top = metrics.top.toInt()
        }
        return width
    }

}
