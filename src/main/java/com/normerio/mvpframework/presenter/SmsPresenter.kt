package com.normerio.mvpframework.presenter

import com.blankj.utilcode.util.LogUtils
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.SmsVO
import com.normerio.been.VerificationVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.SmsRepositoryImpl
import contract3.SmsSearchView
import logging.Logger
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import event.MissedCallEvent

class SmsPresenter
/**
 * 构造函数
 */
(activity: BaseActivity) : BasePresenter<SmsSearchView>(activity) {
    private val model: SmsRepositoryImpl = SmsRepositoryImpl()

    private var position: Int = 0

    /**
     * 添加到黑名单
     *
     * @param phoneNumber
     */
    fun addToBlackList(phoneNumber: String) {
        // With no view attached, nothing is requested.
        if (!isViewAttached) {
            return
        }
        getView()?.dismissLoading()
        // The verification result itself is discarded. Once it succeeds, the blacklist is fetched
        // again and cached, so the local copy follows the server.
        activity.subscribeWithAutoReset("key_add_phone_number_to_blacklist", model.getVerification(phoneNumber)
                .flatMap { verification: VerificationVO ->
                    PingMeApplication.getAppDaoManager().api.fetchBlackList()
                }, Consumer { verification ->
            PingMeApplication.getAppDaoManager().cacheDaoManager.saveBlackList(verification.list)
            getView()?.showLoading()
        }, Consumer { e: Throwable ->
            getView()?.showLoading()
            getView()?.onError(e)
        }, true)
    }

    /**
     * 检测是否需要显示webchat guide
     */
    fun checkWebChatGuide() {
        if (!isViewAttached) {
            return
        }
        // Emits one value, the cached guide URL, read at subscription time.
        activity.subscribeKeyed("checkShouldShowWebChat", Observable.create<String> { emitter ->
            emitter.onNext(PingMeApplication.getAppDaoManager()
                    .cacheDaoManager.api.webChatGuideUrl)
        }, Consumer<String> { url -> getView()?.showSmsResult(url) }, Consumer<Throwable> { Logger.e(it) })
    }

    /**
     * 检查是否注册
     */
    fun checkRegister() {
        if (!isViewAttached) {
            return
        }
        activity.subscribeWithAutoReset("checkRegister_Message", Observable.create<Boolean> { emitter ->
            emitter.onNext(PingMeApplication.getAppDaoManager().userSessionManager
                    .isRegistered)
        }, Consumer<Boolean> { b -> getView()?.setSearching(b) }, Consumer<Throwable> { Logger.e(it) }, true)
    }

    /**
     * 从黑名单中移除号码
     *
     * @param phoneNumber
     */
    fun removeFromBlackList(phoneNumber: String) {
        if (!isViewAttached) {
            return
        }
        getView()?.dismissLoading()
        // Same flow as addToBlackList: on success the whole blacklist is re-fetched and cached.
        activity.subscribeWithAutoReset("key_del_phone_number_from_blacklist", model.getVerificationStatus(phoneNumber)
                .flatMap { verification: VerificationVO ->
                    PingMeApplication.getAppDaoManager().api.fetchBlackList()
                }, Consumer { verification ->
            PingMeApplication.getAppDaoManager().cacheDaoManager.saveBlackList(verification.list)
            getView()?.showLoading()
        }, Consumer { e: Throwable ->
            getView()?.showLoading()
            getView()?.onError(e)
        }, true)
    }

    /**
     * 删除短信
     *
     * @param position
     * @param from
     * @param to
     * @param type
     */
    fun deleteSms(position: Int, from: String, to: String, type: String) {
        if (!isViewAttached) {
            return
        }
        getView()?.dismissLoading()
        // The success handler reads this field rather than the parameter.
        this.position = position
        activity.subscribeKeyed("deleteSMS", model.sendSms(from, to, type),
                Consumer { o ->
                    getView()?.showLoading()
                    getView()?.removeSms(this.position)
                }, Consumer { e ->
            getView()?.showLoading()
            getView()?.onError(e)
        })
    }

    /**
     * 获取本地短信列表
     */
    fun loadLocateSmsList() {
        if (!isViewAttached) {
            return
        }
        activity.subscribeKeyed("getLocateSmsList", model.smsList, Consumer { smsVOS ->
            getView()?.showSmsList(smsVOS, false)
        }, Consumer { e -> getView()?.onError(e) })
    }

    /**
     * 初始请求
     */
    fun loadLocateSmsListOnStart() {
        if (!isViewAttached) {
            return
        }
        // The count is posted before the list is shown. On success or failure, the virtual-number
        // SMS load always follows, so an error from the local list reaches only this branch and is
        // never shown.
        activity.subscribeKeyed("getLocateSmsListOnStart", model.smsList
                .doOnNext { list -> postNewMessageCount(list) }, Consumer { mSmsList ->
            LogUtils.d("Message getLocateSmsList $mSmsList")
            getView()?.showSmsList(mSmsList, false)
            // The virtual-number list is requested only after the local list arrives, so its
            // showSmsList call lands second.
            loadMelteRexSms()
        }, Consumer { e -> loadMelteRexSms() })
    }

    /**
     * 获取虚拟号码的短信列表
     */
    private fun loadMelteRexSms() {
        if (!isViewAttached) {
            return
        }
        activity.subscribeKeyed("getMelteRexSmsList", model
                .melteRexSms.doOnNext { list -> postNewMessageCount(list) }, Consumer { smsList ->
            LogUtils.d("Message getMelteRexSmsList $smsList")
            getView()?.showSmsList(smsList, false)
        }, Consumer { e -> getView()?.onError(e) })
    }

    /**
     * 搜索短信
     *
     * @param q
     */
    fun searchSms(q: String) {
        if (!isViewAttached) {
            return
        }
        // Cancelling the earlier search under the same key stops a slower, older query from
        // overwriting the results for the latest q.
        activity.cancelRequest("searchSMS")
        activity.subscribeKeyed("searchSMS", model.getChatRoomBrief(q), Consumer { smsVOS -> getView()?.showSmsList(smsVOS, true) }, Consumer { e -> getView()?.onError(e) })
    }

    /**
     * 统计新消息数并通过EventBus发送
     *
     * @param smsList
     */
    private fun postNewMessageCount(smsList: List<SmsVO>) {
        // Sums newMessageCount over the conversations, e.g. counts 2, 0 and 3 post 5. An empty
        // list posts 0.
        var count = 0
        for (smsVO in smsList) {
            count += smsVO.newMessageCount
        }
        LogUtils.d( com.blankj.utilcode.util.ThreadUtils.isMainThread(), count)
        // Both the local load and the virtual-number load post here. Each posts the total of its
        // own list only.
        EventBus.getDefault().post(MissedCallEvent(count))
    }
}
