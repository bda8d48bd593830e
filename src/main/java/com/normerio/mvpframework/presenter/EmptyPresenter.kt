/*
 * Presenter with no behaviour of its own, bound to a plain MvpView.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.base.MvpView

class EmptyPresenter(activity: BaseActivity) : BasePresenter<MvpView>(activity)
