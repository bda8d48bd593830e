/*
 * Image view that clips its content to a circle or to a rounded outline, and can stroke that
 * outline as a border. Attributes are read once in the constructor, the size is captured in
 * onSizeChanged, and onDraw rebuilds the clip path on every pass from those fields. Public setters
 * take dp values, convert them, and invalidate so that the next onDraw picks them up.
 */
package com.normerio.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.normerio.R
import com.normerio.utils.ResUtils

class RoundedImageView : AppCompatImageView {
    /**
     * Stays 0 until the first onSizeChanged. onDraw uses it for all of the path's geometry.
     */
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var borderColor = Color.WHITE
    private var innerBorderColor = Color.WHITE
    /**
     * A single Paint reused on every draw. applyBorderPaint reconfigures it just before each
     * stroke.
     */
    private val borderPaint = Paint()
    /**
     * Reset and rebuilt at the start of every onDraw, and used both for clipping and for the
     * border stroke.
     */
    private var clipPath = Path()
    /**
     * Takes precedence over individualCorners and over all of the radii.
     */
    private var isCircle = false
    private var borderWidth = 0
    private var innerBorderWidth = 0
    /**
     * When it is non-zero, applyCornerRadius copies it over all four per-corner radii.
     */
    private var cornerRadius = 0
    private var cornerTopLeftRadius = 0
    private var cornerTopRightRadius = 0
    private var cornerBottomLeftRadius = 0
    private var cornerBottomRightRadius = 0
    private var maskColor = 0
    /**
     * Selects the single-corner branch in onDraw, but only when isCircle is false.
     */
    private var individualCorners = false

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, 0, 0)
        // Iterates only over the attributes actually present. Each read passes the field's current
        // value as its default, so fields without an attribute keep their initial values.
        for (i in 0..typedArray.indexCount - 1) {
            val index = typedArray.getIndex(i)
            when {
                index == R.styleable.RoundedImageView_isCircle -> {
                    isCircle = typedArray.getBoolean(index, isCircle)
                }
                index == R.styleable.RoundedImageView_borderWidth -> {
                    borderWidth = typedArray.getDimensionPixelSize(index, borderWidth)
                }
                index == R.styleable.RoundedImageView_borderColor -> {
                    borderColor = typedArray.getColor(index, borderColor)
                }
                index == R.styleable.RoundedImageView_innerBorderWidth -> {
                    innerBorderWidth = typedArray.getDimensionPixelSize(index, innerBorderWidth)
                }
                index == R.styleable.RoundedImageView_innerBorderColor -> {
                    innerBorderColor = typedArray.getColor(index, innerBorderColor)
                }
                index == R.styleable.RoundedImageView_cornerRadius -> {
                    cornerRadius = typedArray.getDimensionPixelSize(index, cornerRadius)
                }
                index == R.styleable.RoundedImageView_cornerTopLeftRadius -> {
                    cornerTopLeftRadius = typedArray.getDimensionPixelSize(index, cornerTopLeftRadius)
                }
                index == R.styleable.RoundedImageView_cornerTopRightRadius -> {
                    cornerTopRightRadius = typedArray.getDimensionPixelSize(index, cornerTopRightRadius)
                }
                index == R.styleable.RoundedImageView_cornerBottomLeftRadius -> {
                    cornerBottomLeftRadius = typedArray.getDimensionPixelSize(index, cornerBottomLeftRadius)
                }
                index == R.styleable.RoundedImageView_cornerBottomRightRadius -> {
                    cornerBottomRightRadius = typedArray.getDimensionPixelSize(index, cornerBottomRightRadius)
                }
                index == R.styleable.RoundedImageView_maskColor -> {
                    maskColor = typedArray.getColor(index, maskColor)
                }
                index == R.styleable.RoundedImageView_individualCorners -> {
                    individualCorners = typedArray.getBoolean(index, individualCorners)
                }
            }
        }
        // Runs after the loop, so a uniform cornerRadius wins over per-corner attributes whatever
        // their order.
        applyCornerRadius()
        typedArray.recycle()
        clipPath = Path()
    }

    /**
     * XML inflation constructor. It passes 0 as defStyleAttr.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * A value of 0 leaves the per-corner radii alone. For example, a cornerRadius of 12 together
     * with a top-left radius of 4 gives 12 on every corner.
     */
    private fun applyCornerRadius() {
        if (cornerRadius != 0) {
            cornerBottomRightRadius = cornerRadius
            cornerTopRightRadius = cornerRadius
            cornerBottomLeftRadius = cornerRadius
            cornerTopLeftRadius = cornerRadius
        }
    }

    /**
     * Always sets the STROKE style. The caller decides the width and the colour.
     */
    private fun applyBorderPaint(strokeWidth: Int, strokeColor: Int) {
        borderPaint.strokeWidth = strokeWidth.toFloat()
        borderPaint.color = strokeColor
        borderPaint.style = Paint.Style.STROKE
    }

    /**
     * The order matters: the path is built, the canvas is clipped, the image is drawn inside the
     * clip, and the border is stroked last under the same clip.
     */
    override fun onDraw(canvas: Canvas) {
        clipPath.reset()
        if (isCircle) {
            // The circle is centred in the view, with a radius 1 px less than half the shorter
            // side. For example, a 100×80 view gives centre (50, 40) and radius 39.
            clipPath.addCircle(viewWidth / 2.0f, viewHeight / 2.0f, ((viewWidth / 2.0f) - 1.0f).coerceAtMost((viewHeight / 2.0f) - 1.0f), Path.Direction.CW)
        } else if (individualCorners) {
            if (cornerTopLeftRadius != 0) {
                clipPath.moveTo(0.0f, cornerTopLeftRadius.toFloat())
                clipPath.arcTo(RectF(0.0f, 0.0f, (cornerTopLeftRadius * 2).toFloat(), (cornerTopLeftRadius * 2).toFloat()), 180.0f, 90.0f)
                clipPath.lineTo(0.0f, 0.0f)
                clipPath.lineTo(0.0f, cornerTopLeftRadius.toFloat())
            } else if (cornerTopRightRadius != 0) {
                clipPath.moveTo(0.0f, 0.0f)
                clipPath.arcTo(RectF((-1) * cornerTopRightRadius.toFloat(), 0.0f, cornerTopRightRadius.toFloat(), (cornerTopRightRadius * 2).toFloat()), 270.0f, 90.0f)
                clipPath.lineTo(cornerTopRightRadius.toFloat(), 0.0f)
                clipPath.lineTo(0.0f, 0.0f)
            } else if (cornerBottomLeftRadius != 0) {
                clipPath.moveTo(1.0f * cornerBottomLeftRadius, 1.0f * cornerBottomLeftRadius)
                clipPath.arcTo(RectF(0.0f, (-1) * cornerBottomLeftRadius.toFloat(), (cornerBottomLeftRadius * 2).toFloat(), cornerBottomLeftRadius.toFloat()), 90.0f, 90.0f)
                clipPath.lineTo(0.0f, cornerBottomLeftRadius.toFloat())
                clipPath.lineTo(1.0f * cornerBottomLeftRadius, 1.0f * cornerBottomLeftRadius)
            } else if (cornerBottomRightRadius != 0) {
                clipPath.moveTo(cornerBottomRightRadius * 1.0f, 0.0f)
                clipPath.arcTo(RectF((-1) * cornerBottomRightRadius.toFloat(), (-1) * cornerBottomRightRadius.toFloat(), cornerBottomRightRadius.toFloat(), cornerBottomRightRadius.toFloat()), 0.0f, 90.0f)
                clipPath.lineTo(cornerBottomRightRadius.toFloat(), cornerBottomRightRadius.toFloat())
                clipPath.lineTo(cornerBottomRightRadius.toFloat(), 0.0f)
            }
        } else {
            // Traces a rounded rectangle clockwise, with each corner arc inscribed in a 2r square.
            // For example, a 200×100 view with r = 10 starts at (10, 0) and runs to (190, 0), then
            // arcs inside (180, 0, 200, 20). A radius of 0 collapses that arc into a square
            // corner.
            clipPath.moveTo(cornerTopLeftRadius.toFloat(), 0.0f)
            clipPath.lineTo(viewWidth - cornerTopRightRadius, 0.0f)
            clipPath.arcTo(RectF(viewWidth - (cornerTopRightRadius * 2), 0.0f, viewWidth, (cornerTopRightRadius * 2).toFloat()), 270.0f, 90.0f)
            clipPath.lineTo(viewWidth, viewHeight - cornerBottomRightRadius)
            clipPath.arcTo(RectF(viewWidth - (cornerBottomRightRadius * 2), viewHeight - (cornerBottomRightRadius * 2), viewWidth, viewHeight), 0.0f, 90.0f)
            clipPath.lineTo(cornerBottomLeftRadius.toFloat(), viewHeight)
            clipPath.arcTo(RectF(0.0f, viewHeight - (cornerBottomLeftRadius * 2), (cornerBottomLeftRadius * 2).toFloat(), viewHeight), 90.0f, 90.0f)
            clipPath.lineTo(0.0f, cornerTopLeftRadius.toFloat())
            clipPath.arcTo(RectF(0.0f, 0.0f, (cornerTopLeftRadius * 2).toFloat(), (cornerTopLeftRadius * 2).toFloat()), 180.0f, 90.0f)
        }
        // Clipping happens before super.onDraw, so the image itself is cut to the path.
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        if (borderWidth > 0) {
            // The stroke is centred on the path and its outer half falls outside the clip.
            // Doubling the width therefore leaves borderWidth visible: a width of 3 is stroked at
            // 6, and 3 px show inside.
            applyBorderPaint(borderWidth * 2, borderColor)
            canvas.drawPath(clipPath, borderPaint)
        }
    }

    /**
     * Only stores the new size. The path is derived from it at the next draw.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
    }

    /**
     * Every setter below calls invalidate so that onDraw rebuilds the path with the new value.
     */
    public fun setBorderColor(color: Int) {
        borderColor = color
        invalidate()
    }

    /**
     * Takes a value in dp and passes it through ResUtils.helper.dpToPx before truncating to Int.
     * XML attributes, by contrast, already arrive in pixels from getDimensionPixelSize.
     */
    public fun setBorderWidth(width: Int) {
        borderWidth = ResUtils.helper.dpToPx(width.toFloat()).toInt()
        invalidate()
    }

    public fun setCornerBottomLeftRadius(radius: Int) {
        cornerBottomLeftRadius = ResUtils.helper.dpToPx(radius.toFloat()).toInt()
        invalidate()
    }

    public fun setCornerBottomRightRadius(radius: Int) {
        cornerBottomRightRadius = ResUtils.helper.dpToPx(radius.toFloat()).toInt()
        invalidate()
    }

    /**
     * Overwrites all four corners only when the converted value is non-zero. Per-corner setters
     * called afterwards change only their own corner.
     */
    public fun setCornerRadius(radius: Int) {
        cornerRadius = ResUtils.helper.dpToPx(radius.toFloat()).toInt()
        applyCornerRadius()
        invalidate()
    }

    public fun setCornerTopLeftRadius(radius: Int) {
        cornerTopLeftRadius = ResUtils.helper.dpToPx(radius.toFloat()).toInt()
        invalidate()
    }

    public fun setCornerTopRightRadius(radius: Int) {
        cornerTopRightRadius = ResUtils.helper.dpToPx(radius.toFloat()).toInt()
        invalidate()
    }

    public fun setInnerBorderColor(color: Int) {
        innerBorderColor = color
        invalidate()
    }

    public fun setInnerBorderWidth(width: Int) {
        innerBorderWidth = ResUtils.helper.dpToPx(width.toFloat()).toInt()
        invalidate()
    }

    public fun setMaskColor(color: Int) {
        maskColor = color
        invalidate()
    }
}
