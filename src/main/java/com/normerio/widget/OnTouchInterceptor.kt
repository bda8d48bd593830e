/*
 * Callback contract that receives a touch event and an optional decorator view, and returns a
 * Boolean.
 */
package com.normerio.widget

import android.view.MotionEvent
import android.view.View

interface OnTouchInterceptor {

    fun onInterceptTouch(event: MotionEvent, decorator: View?): Boolean
}
