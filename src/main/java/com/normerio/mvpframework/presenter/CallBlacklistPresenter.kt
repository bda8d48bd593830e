/*
 * Backs a call-history screen: deleting one call record, loading a page of calls by date, and
 * adding or removing a blacklisted number. Every action returns early with no attached view and
 * subscribes through the activity under a string key. dismissLoading runs before the delete and
 * blacklist requests, and showLoading runs in their callbacks. Each blacklist change is followed
 * by a fresh blacklist fetch that replaces the local DAO copy.
 */
package com.normerio.mvpframework.presenter

import com.blankj.utilcode.util.LogUtils
import com.normerio.base.BaseActivity
import com.normerio.been.BlackListVO
import com.normerio.been.Call
import com.normerio.been.CallListVO
import com.normerio.been.VerificationVO
import com.normerio.init.PingMeApplication
import io.reactivex.Observable

class CheckCallHistoryListPresenter(activity: BaseActivity) : ModelBackedPresenter(activity) {
    /**
     * Set by deleteCdr before its attach and null checks, and read only when a delete succeeds, so
     * the position reported is whatever the latest deleteCdr call stored.
     */
    private var selectedPosition: Int = 0

    fun deleteBlacklistNumber(phoneNumber: String) {
        if (!isViewAttached()) return
        view?.dismissLoading()
        // The removal is chained into getBlackList, so onNext receives the whole blacklist rather
        // than the removal's own result, and a failure in either step reaches onError.
        activity.subscribeWithAutoReset("key_del_phone_number_from_blacklist", model.removeFromBlacklist(phoneNumber).flatMap<BlackListVO> {
            val pingMeApi = PingMeApplication.getAppDaoManager().pingMeApi()
            pingMeApi.getBlackList()
        }
                , onNext = {
            PingMeApplication.getAppDaoManager().blackListDao().updateBlackList(it.list)
            view?.showLoading()
        }, onError = { error ->
            view?.showLoading()
            view?.onError(error)
        }, autoReset = true)
    }

    /**
     * 删除单条话单
     */
    fun deleteCdr(position: Int, call: Call?) {
        selectedPosition = position
        LogUtils.d(position)
        if (!isViewAttached())
            return
        if (call == null)
            return
        view?.dismissLoading()
        activity.subscribeKeyed<VerificationVO>("deleteCdr",
                Observable.create<String> {
                    // Builds a one-element JSON array for the delete request; for example _id "a1"
                    // and bilingTime "t" give [{"id":"a1","bilingTime":"t"}].
                    it.onNext(StringBuffer("[{\"id\":\"")
                            .append(call._id)
                            .append("\",")
                            .append("\"bilingTime\":\"")
                            .append(call.bilingTime)
                            .append("\"}]")
                            .toString())
                }.flatMap {
                    val pingMeApi = PingMeApplication.getAppDaoManager().pingMeApi()
                    pingMeApi.deleteCdr(it)
                },
                onNext = {
                    view?.showLoading()
                    view?.selectItem(getSelectedPosition())
                },
                onError = {
                    view?.showLoading()
                    view?.onError(it)
                }
        )

    }


    override fun loadDatePage(date: String, pageNo: Int) {
        if (!isViewAttached()) return
        // The view decides from the returned list whether showLoading is called; if checkCallList
        // gives false, success does nothing more.
        activity.subscribeKeyed<CallListVO>("getData",
                model.getCallList(date, pageNo),
                onNext = {
                    if (view?.checkCallList(it) == true)
                        view?.showLoading()
                },
                onError = {
                    view?.showLoading()
                    view?.onError(it)

                }
        )
    }

    fun addBlacklistNumber(phoneNumber: String) {
        if (!isViewAttached()) return
        view?.dismissLoading()
        // Same chain as deleteBlacklistNumber with addToBlacklist first, so the local blacklist is
        // replaced only after both requests succeed.
        activity.subscribeWithAutoReset("key_add_phone_number_to_blacklist", model.addToBlacklist(phoneNumber).flatMap<BlackListVO> {
            val pingMeApi = PingMeApplication.getAppDaoManager().pingMeApi()
            pingMeApi.getBlackList()
        },
                onNext = {
                    PingMeApplication.getAppDaoManager().blackListDao().updateBlackList(it.list)
                    view?.showLoading()
                },
                onError = {
                    view?.showLoading()
                    view?.onError(it)
                }
                , autoReset = true)
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }
}
