/*
 * Plain View that records the raw screen position of each finger press and forwards long clicks to
 * a swappable listener. It follows the same pattern as OperationHolder, without text or adjusters.
 */
package com.normerio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class OperationHolder2 : View {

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

        // The wrapper is registered once, and setLongClickListener replaces only its target.
        // Without a target the long press is not consumed.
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

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            // The position is stored on ACTION_DOWN, before super, so it is set before any click
            // or long-click handler runs.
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
