package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter

/**
 * Binds BasePresenter to an Any view type and adds no behaviour.
 */
class EmptyPresenter(activity: BaseActivity) : BasePresenter<Any>(activity)
