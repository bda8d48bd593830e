/*
 * Watches a view's window for soft keyboard changes. Construction registers a global layout
 * listener, and on each layout the bottom of the visible window frame is compared with the last
 * value seen. When it changes, the optional listener is notified, the view's layout height is set
 * to that bottom, and a relayout is requested.
 */
package com.normerio.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

class KeyboardHeightWatcher(content: View, private val listener: KeyboardListener?)  {
    private val content: View
    private var previousHeight: Int
    private val layoutParams: ViewGroup.LayoutParams?
    init {
        this.content = content
        previousHeight = 0
        layoutParams = content.layoutParams
        val observer = this.content.getViewTreeObserver()
        observer.addOnGlobalLayoutListener { onGlobalLayout() }
    }
    private fun onGlobalLayout() {
        checkKeyboardHeight()
    }
    private fun getVisibleBottom(): Int {
        val rect = Rect()
        content.getWindowVisibleDisplayFrame(rect)
        return rect.bottom
    }

    // A shrinking visible area means the soft keyboard came up; the content is resized to fit it.
    private fun checkKeyboardHeight() {
        val bottom = getVisibleBottom()
        // previousHeight starts at 0, so the first layout reports hidden. After that, a bottom
        // moving from 2000 to 1200 reports shown and sets the height to 1200. The view must have
        // layout params by the time of the first change.
        if (bottom != previousHeight) {
            if (previousHeight > bottom) {
                listener?.onKeyboardShown()
            } else if (bottom > previousHeight) {
                listener?.onKeyboardHidden()
            }
            layoutParams!!.height = bottom
            content.requestLayout()
            previousHeight = bottom
        }
    }
    interface KeyboardListener {
        fun onKeyboardHidden()
        fun onKeyboardShown()
    }

    companion object {
        fun attach(content: View): KeyboardHeightWatcher {
            return attachWithListener(content, null)
        }

        fun attachWithListener(content: View,
                               listener: KeyboardListener?): KeyboardHeightWatcher {
            return KeyboardHeightWatcher(content, listener)
        }
    }
}
