/*
 * Presenter for a plain MvpView that holds a MiscModel instance and defines no methods of its own.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.base.MvpView
import com.normerio.mvpframework.model.MiscModel

class PlaceholderPresenter(activity: BaseActivity) : BasePresenter<MvpView>(activity) {
    private val model = MiscModel()
}
