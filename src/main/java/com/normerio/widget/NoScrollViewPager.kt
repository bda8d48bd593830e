/*
 * ViewPager whose touch paging can be switched off with setNoScroll. It pages normally by default.
 */
package com.normerio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager : ViewPager {
    private var noScroll = false
    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs)


    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // When noScroll is true the pager neither intercepts nor handles touches. Drags then go to
        // its children or its parent, and swipes never change the page.
        return if (noScroll) {
            false
        } else {
            super.onInterceptTouchEvent(event)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (noScroll) {
            false
        } else {
            super.onTouchEvent(event)
        }
    }

    fun setNoScroll(noScroll: Boolean) {
        this.noScroll = noScroll
    }
}
