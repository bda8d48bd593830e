package com.normerio.widget

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import com.wang.avi.Indicator

/**
 * A ring of eight dots turning once a second, the nearer dots to the head drawn more opaque.
 */
class SpinnerIndicator : Indicator() {

    private var rotateDegree = 0f

    override fun draw(canvas: Canvas?, paint: Paint?) {
        if (canvas == null || paint == null) return
        paint.style = Paint.Style.FILL
        val cx = width / 2f
        val cy = height / 2f
        val radius = minOf(width, height) / 2f
        val dot = radius / 6f
        val baseAlpha = paint.alpha
        canvas.save()
        canvas.translate(cx, cy)
        canvas.rotate(rotateDegree)
        for (i in 0 until DOTS) {
            paint.alpha = baseAlpha * (i + 1) / DOTS
            canvas.drawCircle(0f, -(radius - dot), dot, paint)
            canvas.rotate(360f / DOTS)
        }
        canvas.restore()
        paint.alpha = baseAlpha
    }

    override fun onCreateAnimators(): ArrayList<ValueAnimator> {
        val rotateAnimator = ValueAnimator.ofFloat(0f, 360f).setDuration(1000)
        rotateAnimator.repeatCount = ValueAnimator.INFINITE
        addUpdateListener(rotateAnimator) { animation ->
            rotateDegree = animation.animatedValue as Float
            postInvalidate()
        }
        return arrayListOf(rotateAnimator)
    }

    companion object {
        private const val DOTS = 8
    }
}
