/*
 * createContentView, called from BaseFragment.onCreateView, inflates the binding through
 * createBinding with the activity's inflater and keeps it in mBinding. Reading binding before then
 * throws. When the activity reports its status bar configured, a view with id E7, if the layout
 * has one, is stretched to the screen height.
 */
package com.normerio.base

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.normerio.R
import com.normerio.utils.ScreenUtils

abstract class BaseViewBindingFragment<V: ViewBinding>: BaseFragment() {
    lateinit var mBinding: V

    /** The binding under the name most subclasses read it by. */
    val binding: V get() = mBinding

    override fun createContentView(): View {
        val inflater = mActivity.layoutInflater
        mBinding = createBinding(inflater)
        if (mActivity.isStatusBarConfigured()) {
            val layout = mBinding.root.findViewById<View>(R.id.E7)
            if (null != layout) {
                val params = layout.layoutParams
                params.height = ScreenUtils.getScreenHeight()
                layout.layoutParams = params
            }
        }
        return mBinding.root
    }

    abstract fun createBinding(layoutInflater: LayoutInflater): V
}
