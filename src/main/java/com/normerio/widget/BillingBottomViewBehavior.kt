/*
 * Slides the attached view down by its own height while nested content scrolls forward, and back
 * up when it scrolls backward. onStartNestedScroll accepts only vertical nested scrolls, and each
 * following pre-scroll picks a direction from the sign of dy. Both translationY animators are
 * built on first use with the child's height at that moment, and are then reused.
 */
package com.normerio.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.blankj.utilcode.util.LogUtils

class BillingBottomViewBehavior(context: Context, attributeSet: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attributeSet) {

    private var showAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null
    override fun onNestedPreScroll(
            coordinatorLayout: CoordinatorLayout,
            child: View,
            target: View,
            dx: Int,
            dy: Int,
            consumed: IntArray
    ) {
        LogUtils.d(dy)
        // A dy of 0 also hides. consumed is never written, so the target still scrolls by the
        // whole delta.
        if (dy > 0 || dy == 0) {
            if (hideAnimator == null) {
                hideAnimator = ObjectAnimator.ofFloat(child, "translationY", 0f, child.height.toFloat())
                hideAnimator?.duration = 200
            }
            if (hideAnimator?.isRunning != true) {
                if (child.translationY <= 0) {
                    hideAnimator?.start();
                }
            }
        }else {
            if (dy < 0) {
                if (showAnimator == null) {
                    showAnimator = ObjectAnimator.ofFloat(child, "translationY", child.height.toFloat(), 0f)
                    showAnimator?.duration = 200
                }
                if (showAnimator?.isRunning != true) {
                    // Each animation starts only from the opposite end state and never while it is
                    // running. With height 120 a hide leaves translationY at 120, and a later dy
                    // of -5 animates it from 120 back to 0.
                    if (child.translationY >= child.height) {
                        showAnimator?.start();
                    }
                }
            }
        }

    }

    override fun onStartNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: View,
            directTargetChild: View,
            target: View,
            nestedScrollAxes: Int
    ): Boolean {
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL

    }

}
