/*
 * Loads one page of bills for a date from BillListModel and hands the list or the error to the
 * attached BillView, calling showLoading after either outcome.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.mvpframework.model.BillListModel
import contract.BillingView as BillView
import io.reactivex.functions.Consumer

/**
 * description：账单的Presenter
 */
class BillPresenter(activity: BaseActivity) : BasePresenter<BillView>(activity) {

    private val billModel = BillListModel()

    fun loadBillingData(date: String, nextPage: String) {
        // With no attached view, it returns before any request is subscribed.
        if (!isViewAttached)
            return
        activity.subscribeKeyed("getBillingData", billModel.getBillList(date, nextPage), Consumer {
            getView()?.showBillList(it)
            getView()?.showLoading()
        }, Consumer {
            getView()?.onError(it)
            getView()?.showLoading()
        })
    }
}
