/*
 * Draws a touch ripple over a SuperTextView. onTouch records the press point and starts the view's
 * animation, and each adjust call grows the radius one step. It paints a circle clipped to the
 * view's rounded, stroke-inset shape. The clip draws the shape into one offscreen bitmap and the
 * circle into another, then blends them with SRC_IN inside a saved layer. touchX and touchY stay
 * at -1 until the first press, so nothing is drawn before it.
 */
package com.normerio.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.MotionEvent
import com.coorchice.library.SuperTextView

class RippleAdjuster(private val myRippleColor: Int) : SuperTextView.Adjuster() {
    private var clipPath: Path? = null
    private var clipRect: RectF? = null
    private var contentBitmap: Bitmap? = null
    private var maskBitmap: Bitmap? = null
    private var contentCanvas: Canvas? = null
    private var maskCanvas: Canvas? = null
    private var touchX = -1f
    private var touchY = -1f
    private var radius = 0f
    private val paint = Paint()
    private val bounds = RectF()
    private val growthFactor = 1.123f
    private val maxRadius = 100f
    private val xferMode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private var density = 0f

    init {
        paint.isAntiAlias = true
        paint.color = myRippleColor
    }

    @SuppressLint("WrongConstant")
    override fun adjust(v: SuperTextView, canvas: Canvas) {
        val width = v.width
        val height = v.height
        if (touchX == -1f && touchY == -1f) {
            return
        }
        // Bitmaps are made once, at the view's size on the first drawn frame, and reused
        // afterwards.
        if (contentCanvas == null) {
            contentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            contentCanvas = Canvas(contentBitmap!!)
        }
        if (maskCanvas == null) {
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            maskCanvas = Canvas(maskBitmap!!)
        }
        if (density == 0f) {
            density = v.resources.displayMetrics.density
        }
        if (touchX == -1f) {
            touchX = width / 2f
        }
        if (touchY == -1f) {
            touchY = height / 2f
        }
        // The radius grows by 20 per frame up to maxRadius, then by growthFactor: 0, 20, ... 100,
        // then 112.3, 126.1. It keeps growing until it reaches 1.1 times the width, and then the
        // animation stops. The circle is drawn at radius times density.
        if (radius < width * 1.1) {
            if (radius < maxRadius) {
                radius += 20f //这里采用固定的半径增长
            } else {
                radius *= growthFactor //半径以一定的比例增大
            }
        } else {
            v.stopAnim()
        }
        //----------------准备数据---------------
        bounds.setEmpty()
        bounds[0f, 0f, width.toFloat()] = height.toFloat()
        if (clipPath == null) {
            clipPath = Path()
        } else {
            clipPath?.reset()
        }
        if (clipRect == null) {
            clipRect = RectF()
        } else {
            clipRect?.setEmpty()
        }
        val stroke = v.strokeWidth
        // Insetting by the stroke width keeps the ripple inside the border, and the corners come
        // from the view so the shape matches its outline.
        clipRect?.set(
            stroke, stroke,
            v.width - stroke,
            v.height - stroke
        )
        clipRect?.let { clipPath?.addRoundRect(it, v.corners, Path.Direction.CW) }
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        //--------------画内容-------------------
        contentCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        contentCanvas?.drawPath(clipPath!!, paint)
        //--------------画遮罩-------------------
        paint.color = myRippleColor
        maskCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        maskCanvas?.drawCircle(touchX, touchY, radius * density, paint)
        //--------------合成-------------------
        paint.color = Color.WHITE
        // SRC_IN keeps the mask's circle only where the content shape is opaque. saveLayer
        // confines the blend to this layer, and clearing the xfermode afterwards keeps later draws
        // with this paint normal.
        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawBitmap(contentBitmap!!, 0f, 0f, paint)
        paint.xfermode = xferMode
        canvas.drawBitmap(maskBitmap!!, 0f, 0f, paint)
        paint.xfermode = null
        canvas.restoreToCount(saveCount)
    }

    /**
     * Each press restarts the ripple from radius 0 at the touch point. Returning true consumes
     * every event of a view that takes clicks; other views leave the tap to their parent.
     */
    override fun onTouch(v: SuperTextView, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchX = event.x
                touchY = event.y
                radius = 0f
                v.setAutoAdjust(true)
                v.startAnim()
            }
            // Release or cancel stops the animation and turns automatic adjusting off. The radius
            // stays as it was until the next press resets it.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.stopAnim()
                v.setAutoAdjust(false)
            }
        }
        return true
    }

}
