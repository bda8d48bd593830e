package com.normerio.mvpframework.presenter

import com.blankj.utilcode.util.LogUtils
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.SmsVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.SmsRepository2
import contract3.SmsListView
import logging.Logger
import io.reactivex.Observable
import event.MissedCallEvent
import org.greenrobot.eventbus.EventBus

class SmsPresenter2(activity: BaseActivity) : BasePresenter<SmsListView>(activity) {

    private val smsModel = SmsRepository2()
    private var deletePosition: Int = 0

    fun loadLocateSmsOnStart() {
        if (isViewAttached.not()) return
        val request = smsModel.smsList
                .doOnNext { updateUnreadCount(it) }
        activity.subscribeKeyed("getLocateSmsListOnStart", request, { smsVOS ->
            LogUtils.i(smsVOS)
            view?.showSmsList(smsVOS, false)
            // The virtual-number list is requested only after the local list settles, on success
            // and on failure alike, so both lists reach the view in that order.
            loadMelteRexSms()
        }, {
            loadMelteRexSms()
        })
    }

    /**
     * 加载虚拟号码的短信列表
     */
    private fun loadMelteRexSms() {
        val request = smsModel.melteRexSms
                .doOnNext { updateUnreadCount(it) }
        activity.subscribeKeyed("getMelteRexSmsList", request, { smsVOS ->
            view?.showSmsList(smsVOS, false)
        }, {
            view?.showLoading()
            view?.onError(it)
        })
    }

    /**
     * 从本地dao拿到列表
     */
    fun loadLocateSms() {
        if (isViewAttached.not()) {
            return
        }
        val request = smsModel.smsList
        activity.subscribeKeyed("getLocateSmsList", request, { smsVOS ->
            view?.showSmsList(smsVOS, false)
        }, {
            view?.onError(it)
        })
    }

    /**
     * 删除信息
     */
    fun deleteSms(position: Int, from: String, to: String, type: String) {
        if (isViewAttached.not()) {
            return
        }
        // The success callback reads this field rather than the argument, so it removes the
        // position from the most recent deleteSms call.
        deletePosition = position
        view?.dismissLoading()
        val request = smsModel.sendSms(from, to, type)
        activity.subscribeKeyed("deleteSMS", request, {
            view?.showLoading()
            // 删除成功后，由View移除对应位置的消息
            view?.removeSms(deletePosition)
        }, {
            view?.showLoading()
            view?.onError(it)
        })
    }

    /**
     * 搜索信息
     */
    fun searchSms(q: String) {
        if (isViewAttached.not()) {
            return
        }
        val request = smsModel.getChatRoomBrief(q)
        // True marks the list as search results; the other load methods pass false.
        activity.subscribeWithAutoReset("searchSMS", request, { smsVOS ->
            view?.showSmsList(smsVOS, true)
        }, {
            view?.onError(it)
        }, true)
    }

    /**
     * 添加到黑名单
     */
    fun addToBlacklist(phoneNumber: String) {
        if (isViewAttached.not()) {
            return
        }
        view?.dismissLoading()
        LogUtils.i(phoneNumber)
        val request = smsModel.getVerification(phoneNumber)
                .flatMap {
                    LogUtils.i(it)
                    PingMeApplication.instance().domain.getBlackList()
                }
        activity.subscribeWithAutoReset("key_add_phone_number_to_blacklist", request, {
            LogUtils.i(it)
            PingMeApplication.instance().cacheDaoManager().saveBlackList(it.list)
            view?.showLoading()
        }, {
            view?.showLoading()
            view?.onError(it)
        }, true)
    }

    fun removeFromBlacklist(phoneNumber: String) {
        if (isViewAttached.not()) {
            return
        }
        view?.dismissLoading()
        LogUtils.i(phoneNumber)
        val request = smsModel.getVerificationForRemoval(phoneNumber)
                .flatMap {
                    LogUtils.i(it)
                    PingMeApplication.instance().domain.getBlackList()
                }
        activity.subscribeWithAutoReset("key_del_phone_number_from_blacklist", request, {
            LogUtils.i(it)
            PingMeApplication.instance().cacheDaoManager().saveBlackList(it.list)
            view?.showLoading()
        }, {
            view?.showLoading()
            view?.onError(it)
        }, true)
    }

    /**
     * 检查网页版聊天的网址
     */
    fun checkWebChatGuide() {
        if (isViewAttached.not()) {
            return
        }
        // The app info is read when the request is subscribed, not when it is built; exactly one
        // value is emitted.
        val request = Observable.create<String> {
            val url = PingMeApplication.instance().cacheDaoManager().getAppInfo().webChatGuideUrl
            it.onNext(url)
        }
        activity.subscribeKeyed("checkShouldShowWebChat", request, {
            view?.showSmsResult(it)
        }, {
            Logger.e(it)
        })
    }

    /**
     * 检查注册状态
     */
    fun checkRegisterStatus() {
        if (isViewAttached.not()) {
            return
        }
        val request = Observable.create<Boolean> {
            val isRegister = PingMeApplication.instance().userSessionManager().isRegistered()
            it.onNext(isRegister)
        }
        activity.subscribeWithAutoReset("checkRegister_Message", request, {
            view?.setSearching(it)
        }, {
            Logger.e(it)
        }, true)
    }

    /**
     * 统计未读短信数，并发送通知事件
     */
    private fun updateUnreadCount(smsVOS: List<SmsVO>) {
        // Sums newMessageCount over all items, e.g. counts 2, 0 and 3 give 5; an empty list posts
        // 0.
        var unreadCount = 0
        for (aSms in smsVOS) {
            unreadCount += aSms.newMessageCount
        }
        LogUtils.d(com.blankj.utilcode.util.ThreadUtils.isMainThread(), unreadCount)
        EventBus.getDefault().post(MissedCallEvent(unreadCount))
    }

    /** Reloads the local list, then the virtual numbers' messages. */
    fun refresh() = loadLocateSmsOnStart()
}
