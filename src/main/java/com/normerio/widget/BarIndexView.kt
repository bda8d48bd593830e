/*
 * Draws a vertical strip of letters near the right edge and turns touches on it into letter
 * choices. A touch inside the strip starts a ValueAnimator. Its animProgress, from 0 to 1, drives
 * a wave bulging out of the right edge and a bubble sliding in from beyond it, both centred on
 * touchY. Dragging picks letters straight from the Y position and reports each change to
 * LetterChangeListener. Lifting or cancelling animates back toward 0 and clears the selection.
 * bounds, set in onMeasure, decides both where the letters sit and how a touch Y maps to an index.
 */
package com.normerio.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import com.normerio.R
import com.normerio.utils.ScreenUtils
import logging.Logger

class BarIndexView : View {

    @ColorInt
    private var normalColor = 0

    private var normalTextSize = 0

    @ColorInt
    private var selectedColor = 0

    private var selectedTextSize = 0

    private var bubbleRadius = 0

    private var waveSize = 0

    @ColorInt
    private var bubbleTextColor = 0

    private var bubbleTextSize = 0

    @ColorInt
    private var bubbleColor = 0

    private var padding = 0

    /**
     * Angle in radians, 45 degrees, for the wave's shoulder points; its sine and cosine are equal,
     * about 0.707, which keeps the wave symmetric above and below touchY.
     */
    private val waveAngle = Math.PI / 4
    /**
     * Width of the letter strip, set to twice normalTextSize in initResources and read by
     * onMeasure.
     */
    private var horizontalOffset = 0

    private val wavePath = Path()
    private val bounds = RectF()
    /**
     * Y of the latest accepted touch in view pixels; both the wave and the bubble are centred on
     * it.
     */
    private var touchY = 0
    /**
     * Scratch objects reused on every draw; textBounds is refilled for each letter measured.
     */
    private val textBounds = Rect()
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Index into letters that is highlighted, or -1 for none; -1 also hides the bubble text and
     * the highlighted letter.
     */
    private var selectedIndex = 0
    /**
     * lastIndex is selectedIndex as it stood when each touch event arrived, and newIndex is the
     * index under the finger for that event, which may be out of range.
     */
    private var lastIndex = 0
    private var newIndex = 0
    private lateinit var letters: List<String>
    private var animator: ValueAnimator? = null
    /**
     * Current animator value: 0 at rest, 1 with the wave and bubble fully out.
     */
    private var animProgress = 0f
    private var listener: LetterChangeListener? = null

    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        0
    )

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {

        val array = context.obtainStyledAttributes(attributeSet, R.styleable.a)

        // The letters attribute picks the list: 0, which is also the default when the attribute is
        // absent, loads arrayResLowerC; any other value loads arrayResLowerD.
        letters = when (array.getInt(R.styleable.a_letters, 0)) {
            0 -> context.resources.getStringArray(R.array.arrayResLowerC).toList()
            else -> context.resources.getStringArray(R.array.arrayResLowerD).toList()
        };

        // A TypedArray is released with recycle once its values have been read.
        array.recycle()
        initResources()

    }

    private fun drawBubble(canvas: Canvas) {
        // With measuredWidth 200 and bubbleRadius 40, right is 240 and left is -100, so cx runs
        // from 240 at progress 0, just clear of the right edge, to 100, the middle, at progress 1.
        val right = (measuredWidth + bubbleRadius).toFloat()
        val left = (-measuredWidth / 2).toFloat()
        // slides from off-screen right towards the middle as the animation progresses
        val cx = right - (left + right) * animProgress
        paint.setStyle(Paint.Style.FILL)
        paint.setColor(bubbleColor)
        canvas.drawCircle(cx, touchY.toFloat(), bubbleRadius.toFloat(), paint)
        if (selectedIndex != -1) {
            textPaint.setTextSize(bubbleTextSize.toFloat())
            textPaint.setColor(bubbleTextColor)
            textPaint.setTextAlign(Paint.Align.CENTER)
            val letter = letters[selectedIndex]
            ScreenUtils.helper.getTextBounds(letter, textPaint, textBounds)
            // The baseline moves down by half the measured text height less its bottom, which
            // centres a baseline-relative box on touchY; drawLetters and drawSelectedLetter use
            // the same offset.
            canvas.drawText(
                letter,
                cx,
                (touchY + (textBounds.height() / 2 - textBounds.bottom)).toFloat(),
                textPaint
            )
        }
    }

    private fun drawLetters(canvas: Canvas) {
        // Slot height per letter inside bounds, less padding at both ends; letter i is centred on
        // top + padding + i * height. With bounds 20 to 520, padding 1 and 26 letters, height is
        // about 19.15, so letter 1 sits at about 40.2.
        val height = (bounds.bottom - bounds.top - padding * 2) / letters.size
        textPaint.setColor(normalColor)
        textPaint.setTextSize(normalTextSize.toFloat())
        textPaint.setTextAlign(Paint.Align.CENTER)
        for (i in letters.indices) {
            // The selected letter is skipped here; drawSelectedLetter draws it larger, in
            // selectedColor and after the bubble.
            if (i != selectedIndex) {
                ScreenUtils.helper.getTextBounds(letters[i], textPaint, textBounds)
                val lineY =
                    bounds.top + padding + i * height + textBounds.height() / 2 - textBounds.bottom
                val lineX = bounds.left + (bounds.right - bounds.left) / 2f
                canvas.drawText(letters[i], lineX, lineY, textPaint)
            }
        }
    }

    private fun drawSelectedLetter(canvas: Canvas) {
        if (selectedIndex != -1) {
            textPaint.setColor(selectedColor)
            textPaint.setTextSize(selectedTextSize.toFloat())
            textPaint.setTextAlign(Paint.Align.CENTER)
            val height = (bounds.bottom - bounds.top - padding * 2) / letters.size
            ScreenUtils.helper.getTextBounds(letters[selectedIndex], textPaint, textBounds)
            val index = selectedIndex
            val lineY =
                bounds.top + padding + height * index + textBounds.height() / 2 - textBounds.bottom
            val lineX = bounds.left + (bounds.right - bounds.left) / 2f
            canvas.drawText(letters[selectedIndex], lineX, lineY, textPaint)
        }
    }


    /**
     * Builds a closed bump from three quadratic curves along the right edge, spanning touchY - 3 *
     * waveSize to touchY + 3 * waveSize.
     */
    private fun drawWave(canvas: Canvas) {
        paint.setStyle(Paint.Style.FILL)
        paint.setColor(bubbleColor)
        wavePath.reset()
        wavePath.moveTo(measuredWidth.toFloat(), (touchY - waveSize * 3).toFloat())
        wavePath.quadTo(
            measuredWidth.toFloat(),
            (touchY - waveSize * 2).toFloat(),
            (measuredWidth - waveSize * Math.cos(waveAngle) * animProgress).toInt().toFloat(),
            (touchY - waveSize * 2 + waveSize * Math.sin(waveAngle)).toInt().toFloat()
        )
        // Every x offset is scaled by animProgress, so at 0 all points lie on the right edge and
        // nothing is filled. At 1 the deepest control point is 1.8 * waveSize in; with waveSize 20
        // that is 36 px, and the shoulder points sit about 14 px in.
        wavePath.quadTo(
            (measuredWidth - waveSize * 1.8f * animProgress).toInt().toFloat(),
            touchY.toFloat(),
            (measuredWidth - waveSize * Math.cos(waveAngle) * animProgress).toInt().toFloat(),
            (touchY + waveSize * 2 - waveSize * Math.cos(waveAngle)).toInt().toFloat()
        )
        wavePath.quadTo(
            measuredWidth.toFloat(),
            (touchY + waveSize * 2).toFloat(),
            measuredWidth.toFloat(),
            (touchY + waveSize * 3).toFloat()
        )
        wavePath.close()
        canvas.drawPath(wavePath, paint)
    }

    /**
     * Padding is fixed at 1 px, and selectedIndex starts at -1 so nothing is highlighted before a
     * touch.
     */
    private fun initResources() {
        this.normalColor = context.resources.getColor(R.color.colorResLowerN)
        this.normalTextSize = context.resources.getDimensionPixelSize(R.dimen.dimenResLowerD)
        this.selectedColor = context.resources.getColor(R.color.colorResLowerH0)
        this.selectedTextSize = context.resources.getDimensionPixelSize(R.dimen.dimenResLowerF)
        this.bubbleTextColor = context.resources.getColor(R.color.colorResLowerH0)
        this.bubbleTextSize = context.resources.getDimensionPixelSize(R.dimen.dimenResLowerJ)
        this.bubbleRadius = context.resources.getDimensionPixelSize(R.dimen.dimenResUpperL)
        this.bubbleColor = context.resources.getColor(R.color.colorResLowerP)
        this.waveSize = context.resources.getDimensionPixelSize(R.dimen.dimenResUpperI)
        this.padding = 1
        this.horizontalOffset = normalTextSize * 2
        paint.setAntiAlias(true)
        selectedIndex = -1
    }

    /**
     * Drives animProgress toward progress with one reused ValueAnimator. Cancelling first stops an
     * older run from still writing animProgress. Removing the old listeners keeps them from
     * stacking across calls.
     */
    private fun animateTo(progress: Float) {
        if (animator == null) {
            animator = ValueAnimator()
        }
        animator?.cancel()
        animator?.setFloatValues(progress)
        animator?.removeAllUpdateListeners()
        animator?.addUpdateListener { valueAnimator: ValueAnimator ->
            animProgress = valueAnimator.getAnimatedValue() as Float
            // A touch-down commits its letter only when the run reaches exactly 1, and only if
            // newIndex differs from lastIndex and lies inside letters.
            if (animProgress == 1f && lastIndex != newIndex && newIndex >= 0 && newIndex < letters.size) {
                selectedIndex = newIndex
                val selectLetter = letters[selectedIndex]

                // Unlike the move path, a missing listener is logged here.
                listener?.onLetterChanged(selectLetter) ?: Logger.log("letterChange listener is null")
            }
            invalidate()
        }
        animator?.start()
    }

    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        val eventY = motionEvent.y
        val eventX = motionEvent.x
        lastIndex = selectedIndex
        // Maps Y proportionally onto the strip and truncates toward zero. With 26 letters and
        // bounds 20 to 520, a Y of 270 gives 26 * 0.5 = 13. Y at or past bottom gives 26 or more,
        // so the range checks below reject it.
        newIndex = (letters.size.toFloat() * ((eventY - bounds.top) / (bounds.bottom - bounds.top))).toInt()
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false for a down outside the strip declines the gesture, so its later
                // events do not reach this view.
                if (eventX < bounds.left || eventY < bounds.top || eventY > bounds.bottom) return false
                touchY = eventY.toInt()
                animateTo(1f)
            }
            MotionEvent.ACTION_MOVE -> {
                touchY = eventY.toInt()
                // A move selects at once without animating; it has no bounds check, only the range
                // check on newIndex.
                if (lastIndex != newIndex && newIndex >= 0 && newIndex < letters.size) {
                    selectedIndex = newIndex
                    val selectLetter = letters[selectedIndex]
                    listener?.onLetterChanged(selectLetter)
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The selection clears at once while the wave and bubble animate back.
                animateTo(0f)
                selectedIndex = -1
            }
            else -> {
            }
        }
        // Consuming every other action keeps the rest of the gesture coming to this view.
        return true
    }

    /**
     * The wave is drawn under the letters and the bubble over any letters it overlaps. The
     * selected letter is drawn last so it stays visible on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawWave(canvas)
        drawLetters(canvas)
        drawBubble(canvas)
        drawSelectedLetter(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val horizontalMargin = context.resources.getDimensionPixelSize(R.dimen.dimenResUpperU)
        val verticalMargin = context.resources.getDimensionPixelSize(R.dimen.dimenResLowerP)
        // bounds is the letter strip: horizontalOffset wide, ending horizontalMargin from the
        // right edge, and inset verticalMargin at top and bottom. With width 200, normalTextSize
        // 24 and a margin of 8, it runs from x 144 to 192.
        val left = (measuredWidth - horizontalOffset - horizontalMargin).toFloat()
        val right = (measuredWidth - horizontalMargin).toFloat()
        val bottom = (measuredHeight - verticalMargin).toFloat()
        bounds[left, verticalMargin.toFloat(), right] = bottom
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    fun setOnLetterChangeListener(listener: LetterChangeListener) {
        this.listener = listener
    }

    interface LetterChangeListener {
        fun onLetterChanged(letter: String)
    }
}
