/*
 * Draws a stroked 270-degree arc that shrinks, grows and spins as a loading indicator.
 * onCreateAnimators starts two endlessly repeating 750 ms animators that write scale and
 * rotateDegree and ask for a redraw. draw reads those two fields on each frame after moving the
 * origin to the centre, so both scaling and rotation pivot there.
 */
package com.normerio.widget

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.wang.avi.Indicator
import com.normerio.utils.ResUtils

class ArcRotationIndicator: Indicator() {

    private var scale = 1f
    private var rotateDegree = 0f

    override fun draw(canvas: Canvas?, paint: Paint?) {
        paint?.style = Paint.Style.STROKE
        paint?.strokeWidth = ResUtils.dpToPx(3f)
        val translateX = width / 2
        val translateY = height / 2
        canvas?.translate(translateX.toFloat(), translateY.toFloat())
        canvas?.scale(scale, scale)
        canvas?.rotate(rotateDegree)
        // Bounds are inset 12 px on every side around the centred origin; a 100×100 view gives
        // (-38,-38) to (38,38).
        var arcRectF = RectF(
            -translateX + 12f,
            -translateY + 12f,
            translateX + 0F - 12f,
            0F + translateY - 12f
        )
        // Starting at -45° and sweeping 270° leaves a 90° gap. paint!! throws if no paint is
        // passed.
        canvas?.drawArc(arcRectF, -45f, 270f,false,paint!!)
    }

    override fun onCreateAnimators(): ArrayList<ValueAnimator> {
        val animators = ArrayList<ValueAnimator>()

        // scale animation
        val scaleAnimator = ValueAnimator.ofFloat(1f, 0.6f,0.5f, 1f).setDuration(750)
        // -1 equals ValueAnimator.INFINITE, so this animator only stops when the indicator stops
        // it.
        scaleAnimator.repeatCount = -1
        addUpdateListener(scaleAnimator) { animation ->
            scale = animation.animatedValue as Float
            postInvalidate()
        }

        // rotate animation
        val rotateAnimator = ValueAnimator.ofFloat(0F, 180F,360F).setDuration(750)
        rotateAnimator.repeatCount = -1
        addUpdateListener(rotateAnimator) { animation ->
            rotateDegree = animation.animatedValue as Float
            postInvalidate()
        }
        animators.add(scaleAnimator)
        animators.add(rotateAnimator)
        return animators
    }
}
