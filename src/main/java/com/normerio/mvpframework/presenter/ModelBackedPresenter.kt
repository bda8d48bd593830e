/*
 * Abstract presenter base for a PaymentView that also implements DateFetchView and gives
 * subclasses a BillingRepository.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.mvpframework.model.BillingRepository
import contract3.DateFetchView
import contract3.PaymentView

/**
 * [BillingRepository] 支撑的Presenter。
 */
abstract class ModelBackedPresenter(activity: BaseActivity) : BasePresenter<PaymentView>(activity),DateFetchView{

    /**
     * Each presenter instance constructs its own repository object.
     */
    protected val model: BillingRepository = BillingRepository()
}
