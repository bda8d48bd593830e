/*
 * Image view that clips its drawing to a rounded rectangle. A common radius comes from the
 * styleable attributes or from setRadius, and four setters override single corners. Each setter
 * calls invalidate, so onDraw rebuilds the clip path with the new values. The view also records
 * where the last touch went down, in raw screen coordinates, in public fields that other code can
 * read.
 */
package com.normerio.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.normerio.R

class RoundImageView : AppCompatImageView {
    private val fillPaint = Paint()
    private val strokePaint = Paint()

    private var radius: Float = 0f
    /**
     * Raw screen coordinates of the most recent ACTION_DOWN, updated in dispatchTouchEvent.
     */
    var touchX = 0
    var touchY = 0
    private var circle: Boolean = false
    private var image: Bitmap? = null

    /**
     * Per-corner radii, where 0 means "use radius". As a result, a single corner cannot be made
     * square while radius is nonzero.
     */
    private var leftTop: Float = 0f
    private var leftBottom: Float = 0f
    private var rightTop: Float = 0f
    private var rightBottom: Float = 0f

    fun setRightTopRadius(radius: Float) {
        this.rightTop = radius
        invalidate()
    }

    fun setRightBottomRadius(radius: Float) {
        this.rightBottom = radius
        invalidate()
    }

    fun setLeftTopRadius(radius: Float) {
        this.leftTop = radius
        invalidate()
    }

    fun setLeftBottomRadius(radius: Float) {
        this.leftBottom = radius
        invalidate()
    }

    override fun dispatchTouchEvent(motionEvent: MotionEvent?): Boolean {
        // Action 0 is MotionEvent.ACTION_DOWN. Only the down point is stored, and every event is
        // still passed on to super.
        if (motionEvent != null && motionEvent.action == 0) {
            touchX = motionEvent.rawX.toInt()
            touchY = motionEvent.rawY.toInt()
        }
        return super.dispatchTouchEvent(motionEvent)
    }

    fun setRadius(r: Float) {
        this.radius = r
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val path = Path()
        val w: Int = getWidth()
        val h: Int = getHeight()
        val rectF = RectF(0f, 0f, w.toFloat(), h.toFloat())
        // Corners without their own radius fall back to the common radius
        val leftTop = if (this.leftTop == 0f) radius else this.leftTop
        val leftTop2 = if (this.leftTop == 0f) radius else this.leftTop
        val rightTop = if (this.rightTop == 0f) radius else this.rightTop
        val rightTop2 = if (this.rightTop == 0f) radius else this.rightTop
        val rightBottom = if (this.rightBottom == 0f) radius else this.rightBottom
        val rightBottom2 = if (this.rightBottom == 0f) radius else this.rightBottom
        val leftBottom = if (this.leftBottom == 0f) radius else this.leftBottom
        val leftBottom2 = if (this.leftBottom == 0f) radius else this.leftBottom
        // Radii are given as x,y pairs for top-left, top-right, bottom-right and bottom-left.
        // Radius 8 with rightTop 16 gives 8,8,16,16,8,8,8,8.
        path.addRoundRect(
            rectF, floatArrayOf(
                leftTop, leftTop2, rightTop, rightTop2, rightBottom, rightBottom2,
                leftBottom, leftBottom2
            ), Path.Direction.CW
        )
        // Clipping happens before super.onDraw, so the image the superclass draws is cut to the
        // rounded shape.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }

    override fun onMeasure(w: Int, h: Int) {
        // Takes the spec sizes whatever the mode, so wrap_content fills the space offered instead
        // of fitting the image size.
        setMeasuredDimension(View.MeasureSpec.getSize(w), View.MeasureSpec.getSize(h))
    }

    /**
     * JvmOverloads generates the one-, two- and three-argument constructors, including the
     * two-argument one that layout inflation calls.
     */
    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attributeSet,
        defStyle
    ) {
        val obtainStyledAttributes: TypedArray = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.e, defStyle, 0
        )
        // The XML radius is a dimension in pixels; it defaults to 0, which leaves the corners
        // square unless a radius is set later.
        radius = obtainStyledAttributes.getDimension(R.styleable.e_radius, 0f)
        circle = obtainStyledAttributes.getBoolean(R.styleable.e_circle, false)
        // Reads android:src as a resource id. It is 0 when src is absent or is not a resource
        // reference, and then no bitmap is decoded.
        val rId = attributeSet?.getAttributeResourceValue(
            "http://schemas.android.com/apk/res/android",
            "src", 0
        ) ?: 0
        if (rId != 0) image = BitmapFactory.decodeResource(resources, rId)

        // Recycled only after all attributes have been read.
        obtainStyledAttributes.recycle()
        fillPaint.isAntiAlias = true
        strokePaint.isAntiAlias = true
    }

}
