package com.normerio.base

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

abstract class BaseViewBindingActivity<V: ViewBinding>: BaseActivity() {
    lateinit var mBinding: V

    /** The binding under the name most subclasses read it by. */
    val binding: V get() = mBinding
    /**
     * Inflates the binding and makes its root the content view. mBinding is unset until this runs.
     */
    override fun initData() {
        mBinding = createBinding(layoutInflater)
        setContentView(mBinding.root)
    }

    abstract fun createBinding(layoutInflater: LayoutInflater): V
}
