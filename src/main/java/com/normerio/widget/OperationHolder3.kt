/*
 * MyTextView that records the raw screen position of each finger press and forwards clicks to a
 * swappable listener.
 */
package com.normerio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class OperationHolder3 : MyTextView {

    /**
     * 手指按压位置的x坐标。
     */
    var touchX: Int = 0

    /**
     * 手指按压位置的y坐标。
     */
    var touchY: Int = 0

    private var clickListener: OnClickListener? = null

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attributeSet,
            defStyleAttr
    ) {
        // Registering this wrapper makes the view clickable even before setClickListener is
        // called. Until then a tap does nothing.
        setOnClickListener {
            clickListener?.onClick(it)
        }
    }

    fun setClickListener(listener: OnClickListener) {
        clickListener = listener
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                // The position is stored on ACTION_DOWN before super, so it is in place before the
                // click handler runs.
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
