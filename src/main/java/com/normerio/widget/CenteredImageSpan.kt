/*
 * Draws a drawable inside a line of text so that it sits vertically centred. getSize reserves the
 * drawable's width and reshapes the line metrics around the drawable's height, and draw then
 * places it using that line's top and bottom. Any exception in either method is logged through
 * Logger.e.
 */
package com.normerio.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

import logging.Logger

class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        try {
            val drawable = drawable
            canvas.save()
            // The offset centres the drawable between the line's top and bottom. For example, with
            // top 0, bottom 60 and a bounds bottom of 40, transY is 10.
            val transY = top + (bottom - top - drawable.bounds.bottom) / 2.0f
            canvas.translate(x, transY)
            drawable.draw(canvas)
            canvas.restore()
        }catch (e: Exception){
            Logger.e(e)
        }
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {

        try {
            val drawable = drawable
            val rect = drawable.bounds
            if (fm != null) {
                val fmPaint = paint.fontMetricsInt
                val fontHeight = fmPaint.bottom - fmPaint.top
                val drHeight = rect.bottom - rect.top

                // The drawable's height is centred on the baseline, then lifted by a quarter of
                // the font height. For example, a height of 40 and a font height of 20 give an
                // ascent of -25 and a descent of 15.
                fm.ascent = -drHeight / 2 - fontHeight / 4
                fm.descent = drHeight / 2 - fontHeight / 4

                fm.bottom = fm.descent
                fm.top = fm.ascent

            }
            return rect.right
        }catch (e: Exception){
            Logger.e(e)
        }

        // The method falls back to a width of 20 only when reading the bounds or the metrics
        // threw.
        return 20
        }

    }
