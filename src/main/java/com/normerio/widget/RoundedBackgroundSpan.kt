/*
 * Replaces a text range with the same text drawn over a filled rounded rectangle. Both colours are
 * resolved from resource ids once, when the span is built. draw borrows the shared Paint and puts
 * its colour back afterwards.
 */
package com.normerio.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

import com.normerio.R
import com.normerio.utils.ResUtils

class RoundedBackgroundSpan(bgColorId: Int, textColorId: Int) : ReplacementSpan() {

    private val backgroundColor = ResUtils.getColorById(bgColorId)
    private val textColor = ResUtils.getColorById(textColorId)

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val oldColor = paint.color
        val radius = ResUtils.getDimensionById(R.dimen.span_corner_radius)
        paint.color = backgroundColor
        // The background is padded by the corner radius on each side. For example, text 50 px wide
        // with a radius of 8 gives a rectangle 66 px wide, and the text starts at x + 8.
        val width = paint.measureText(text, start, end).toInt() + 2 * radius
        val rect = RectF(x, top.toFloat(), x + width, bottom.toFloat())
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.color = textColor
        canvas.drawText(text!!, start, end, x + radius, y.toFloat(), paint)
        // The original colour is restored because the same Paint is passed on to the text drawn
        // after this span.
        paint.color = oldColor
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // The reserved width is the measured text plus the span_horizontal_padding dimension,
        // truncated to Int. For example, 50.6 plus 10 gives 60.
        return (paint.measureText(text, start, end) + ResUtils.getDimensionById(R.dimen.span_horizontal_padding)).toInt()
    }


}
