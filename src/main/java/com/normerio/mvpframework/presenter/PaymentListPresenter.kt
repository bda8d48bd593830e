/*
 * Requests one page of payment records for a date through the inherited model and hands the loaded
 * list or the error back to the attached view.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.been.PaymentListVO

/**
 * 按日期分页加载支付记录
 */
class PaymentListPresenter(activity: BaseActivity):ModelBackedPresenter(activity) {

    override fun loadDatePage(date: String, pageNo: Int) {
        if (!isViewAttached()) return
        activity.subscribeKeyed("getData",model.getPaymentList(date,pageNo),{onPaymentListLoaded(it)},{ onPaymentListError(it) })
    }

    private fun onPaymentListLoaded(t: PaymentListVO) {
        val view = getView()
        // A null view makes the elvis fall back to false, so showLoading runs only when the view
        // exists and checkPayment accepts the page.
        if (view?.checkPayment(t)?:false) view?.apply {
            showLoading()
        }
    }

    private fun onPaymentListError(e: Throwable) {
        getView()?.apply {
            showLoading()
            onError(e)
        }
    }
}
