package com.normerio.base

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * BaseMvpActivity for the screens whose content is a layout resource rather than a view
 * binding: the subclass names its layout (getLayoutId or getLayoutResId) and fills it in
 * initViews / bindListeners / initListeners / loadData, which BaseActivity runs after bindViews.
 * Only the presenter is a type parameter; the binding is just the inflated root.
 */
abstract class BaseLayoutMvpActivity<T : BasePresenter<*>> : BaseMvpActivity<T, ViewBinding>() {

    open fun getLayoutId(): Int = getLayoutResId()

    open fun getLayoutResId(): Int = 0

    /** True when the title bar works as the back button. */
    open fun hasBackButton(): Boolean = isBackButtonVisible()

    open fun isBackButtonVisible(): Boolean = false

    override fun createBinding(layoutInflater: LayoutInflater): ViewBinding {
        val root: View = layoutInflater.inflate(getLayoutId(), null)
        return ViewBinding { root }
    }

    override fun bindBackButton() {
        if (hasBackButton()) super.bindBackButton()
    }

    /** The title bar's text view, null on layouts without one. */
    protected fun getTitleTextView(): TextView? = titleBar

    protected fun getHeaderTextView(): TextView? = titleBar
}
