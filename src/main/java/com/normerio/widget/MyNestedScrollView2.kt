/*
 * NestedScrollView whose interception of touch events can be switched off with
 * setInterceptTouchEvent, which leaves drags to its children. Interception is on by default.
 */
package com.normerio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class MyNestedScrollView2 : NestedScrollView {
    private var touchInterceptEnabled = true

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // super still runs on every event, so it sees the whole gesture. Only its decision is
        // discarded while interception is off.
        val intercepted: Boolean = super.onInterceptTouchEvent(ev)
        return if (!touchInterceptEnabled) false else intercepted;
    }

    // 是否拦截touch事件
    fun setInterceptTouchEvent(enable: Boolean) {
        touchInterceptEnabled = enable
    }

}
