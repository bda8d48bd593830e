/*
 * Animator.AnimatorListener whose callbacks all do nothing; it is open, so subclasses override
 * only the animation events they need.
 */
package com.normerio.widget

import android.animation.Animator

open class EmptyAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationEnd(animator: Animator) {}
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
