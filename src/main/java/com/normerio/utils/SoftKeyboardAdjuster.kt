/*
 * Gives a content view a bottom margin equal to the height the soft keyboard covers, and removes
 * it when the keyboard closes, by comparing each layout's visible window height with the height
 * recorded at the first layout.
 */
package com.normerio.utils

import android.app.Activity
import android.graphics.Rect
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * 软键盘遮挡内容时，给内容视图设置底部边距
 */
class SoftKeyboardAdjuster(
    private val activity: Activity,
    private val contentView: LinearLayout
) {

    private var statusBarHeight: Int = activity.resources.getDimensionPixelSize(activity.resources.getIdentifier("status_bar_height", "dimen", "android"))
    private var lastVisibleHeight: Int = 0
    private var fullHeight: Int = 0
    private var firstLayout: Boolean = true
    /**
     * The cast requires the view's layout params to be FrameLayout.LayoutParams; otherwise
     * construction throws.
     */
    private val layoutParams = contentView.layoutParams as FrameLayout.LayoutParams

    init {
        contentView.viewTreeObserver?.addOnGlobalLayoutListener { onGlobalLayout(this) }
    }

    /**
     * The first layout fixes fullHeight, so it assumes the keyboard is closed at that point.
     */
    private fun onGlobalLayout(view: SoftKeyboardAdjuster) {
        if (view.firstLayout) {
            view.fullHeight = view.contentView.height
            view.firstLayout = false
        }
        view.adjustLayoutMargin()
    }

    private val visibleFrameHeight: Int
        get() {
            val r = Rect()
            contentView.getWindowVisibleDisplayFrame(r)
            return r.bottom - r.top
        }

    private fun adjustLayoutMargin() {
        val visibleHeight = visibleFrameHeight
        // Setting the margin causes another layout, and this skip ends the repeat when the visible
        // height has not changed.
        if (visibleHeight == 0 || visibleHeight == lastVisibleHeight) {
            return
        }

        var diffHeight = fullHeight - visibleHeight
        // With fullHeight 2000, a visible height of 1200 gives 800, which is more than 500, so the
        // margin becomes 800; a visible height of 1900 resets it to 0.
        if (diffHeight > fullHeight / 4) {
            layoutParams?.setMargins(0, 0, 0, diffHeight)
        } else {
            layoutParams?.setMargins(0, 0, 0, 0)
        }

        contentView.postDelayed( { contentView.requestLayout() }, 100)
        lastVisibleHeight = visibleHeight
    }

    companion object {
        fun create(activity: Activity, contentView: LinearLayout): SoftKeyboardAdjuster {
            return SoftKeyboardAdjuster(activity, contentView)
        }

        fun setup(activity: Activity, contentView: LinearLayout): SoftKeyboardAdjuster = create(activity, contentView)
    }
}
