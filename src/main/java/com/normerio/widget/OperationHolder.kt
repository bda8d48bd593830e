/*
 * MyTextView that records the raw screen position of each finger press and forwards long clicks to
 * a listener that can be swapped at any time. ensureAdjuster and clearAdjuster add or remove the
 * adjuster at index 0, so the one MyTextView sets up can be turned off and back on.
 */
package com.normerio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.normerio.R
import com.normerio.ui.adapter.RippleAdjuster

class OperationHolder : MyTextView {

    /**
     * 手指按压位置的x坐标。
     */
    var touchX: Int = 0

    /**
     * 手指按压位置的y坐标。
     */
    var touchY: Int = 0

    private var longClickListener: View.OnLongClickListener? = null

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attributeSet,
            defStyleAttr
    ) {
        // A single wrapper is registered here, so setLongClickListener only swaps its target. With
        // no target set the wrapper returns false, and the long press is not consumed.
        setOnLongClickListener {
            if (longClickListener != null) {
                return@setOnLongClickListener longClickListener!!.onLongClick(it)
            } else {
                return@setOnLongClickListener false
            }
        }
    }

    fun setLongClickListener(listener: View.OnLongClickListener) {
        longClickListener = listener
    }

    fun ensureAdjuster() {
        if (getAdjuster(0) == null) {
            //从未设置过，重新添加。
            addAdjuster(RippleAdjuster(R.color.rippleColor))
        }
    }

    fun clearAdjuster() {
        if (getAdjuster(0) != null) {
            removeAdjuster(0)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            // The position is recorded on ACTION_DOWN before super dispatches. It therefore
            // already holds this press's position when click or long-click handlers run.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    //touch event
                    touchX = event.rawX.toInt()
                    touchY = event.rawY.toInt()
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

}
