package com.normerio.ui.activity

import android.animation.Animator
import android.view.View
import com.normerio.utils.DeepLinkHelper as AppConfig
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.EmptyAnimatorListener

/**
 * Shows or hides the keypad. When showing, it is made visible at the start so it is on screen for
 * the whole animation. When hiding, it is removed only at the end. The toggle icon switches once
 * the animation ends.
 */
class KeypadActivityAnimatorD(private val show: Boolean, private val activity: KeypadActivity) : EmptyAnimatorListener() {

    override fun onAnimationEnd(animation: Animator) {
        if(!show){
            activity.mBinding.keypadLayout.visibility = View.GONE
            activity.mBinding.toggleIcon.setDrawable(ResourceUtils.getDrawableById(AppConfig.getStatusIconRes()))
        }else{
            activity.mBinding.toggleIcon.setDrawable(ResourceUtils.getDrawableById(AppConfig.getEmptyIconRes()))
        }
    }

    override fun onAnimationStart(animation: Animator) {
        if(show)
            activity.mBinding.keypadLayout.visibility = View.VISIBLE
    }

}
