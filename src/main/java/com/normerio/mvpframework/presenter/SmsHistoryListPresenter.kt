package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.been.BlackListVO
import com.normerio.been.NormalSmsListVO
import com.normerio.been.SmsVO
import com.normerio.been.VerificationVO
import com.normerio.init.PingMeApplication
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * Presenter for the SMS history list: loads the pages by date, deletes single records and moves
 * the other party on or off the blacklist. The model and view come from ModelBackedPresenter.
 */
class SmsHistoryListPresenter(activity: BaseActivity) : ModelBackedPresenter(activity) {
    private var selectedPosition: Int = 0

    override fun loadDatePage(date: String, pageNo: Int) {
        if (!isViewAttached()) return
        activity.subscribeKeyed<NormalSmsListVO>("getData", model.getNormalSmsList(date, pageNo), Consumer {
            if (view?.checkSms(it) == true)
                view?.showLoading()
        }, Consumer {
            view?.showLoading()
            view?.onError(it)
        })
    }

    /**
     * 删除单条短信记录
     */
    fun deleteSms(position: Int, sms: SmsVO?) {
        selectedPosition = position
        if (!isViewAttached()) return
        if (sms == null) return
        view?.dismissLoading()
        // The record goes as a one-element JSON array, e.g. [{"smsId":"42","date":"2020-01-02 03:04:05"}].
        activity.subscribeKeyed<VerificationVO>("deleteSms",
                Observable.create<String> {
                    it.onNext("[{\"smsId\":\"" + sms._id + "\",\"date\":\"" + sms.date + "\"}]")
                }.flatMap {
                    PingMeApplication.getAppDaoManager().pingMeApi().uploadSmsStatus(it, "", "")
                }, Consumer {
            view?.showLoading()
            view?.removeItem(selectedPosition)
        }, Consumer {
            view?.showLoading()
            view?.onError(it)
        })
    }

    fun deleteBlacklistNumber(phoneNumber: String) {
        if (!isViewAttached()) return
        view?.dismissLoading()
        activity.subscribeWithAutoReset("key_del_phone_number_from_blacklist", model.removeFromBlacklist(phoneNumber).flatMap<BlackListVO> {
            PingMeApplication.getAppDaoManager().pingMeApi().getBlackList()
        }, Consumer {
            PingMeApplication.getAppDaoManager().blackListDao().updateBlackList(it.list)
            view?.showLoading()
        }, Consumer {
            view?.showLoading()
            view?.onError(it)
        }, true)
    }

    fun addBlacklistNumber(phoneNumber: String) {
        if (!isViewAttached()) return
        view?.dismissLoading()
        activity.subscribeWithAutoReset("key_add_phone_number_to_blacklist", model.addToBlacklist(phoneNumber).flatMap<BlackListVO> {
            PingMeApplication.getAppDaoManager().pingMeApi().getBlackList()
        }, Consumer {
            PingMeApplication.getAppDaoManager().blackListDao().updateBlackList(it.list)
            view?.showLoading()
        }, Consumer {
            view?.showLoading()
            view?.onError(it)
        }, true)
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }
}
