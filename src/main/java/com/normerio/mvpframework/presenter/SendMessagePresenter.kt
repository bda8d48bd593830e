/*
 * Drives a messaging screen in free or paid mode: it loads the host numbers and their allowed tel
 * codes, tracks the chosen tel code and host number, and uses that shared state to build recipient
 * numbers and chat-room keys. A text message is first saved locally through the application's
 * message manager, then sent through the model, and its stored status is updated from the outcome.
 * An image is saved locally, then handed to SendImageService, whose outcome comes back as a local
 * broadcast that the receiver turns into a spinner change or a dialog. registerReceiver should be
 * called before sending, or those outcomes are missed. History, deletion, speech-to-text, profile
 * and country lookups all go through the activity's request helpers and report to the view.
 */
package com.normerio.mvpframework.presenter

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils

import exception.ApiFailureException
import exception.FirstTollFreeMsgException
import exception.NoConnectedNetworkException

import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.AccountInfo
import com.normerio.been.CountryInfo
import com.normerio.been.ImageMediaVO
import com.normerio.been.SpeechToTextVO
import com.normerio.greendao.entry.MessageVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.SendMessageModel
import com.normerio.service.SendImageService
import com.normerio.ui.activity.RechargeActivity
import com.normerio.ui.activity.SendMessageActivity
import com.normerio.utils.AppUtils as ActivityUtils
import com.normerio.utils.ResUtils as StringResources
import textutil.CountryCodeUtils as TextChecker
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder as AlertDialogBuilder
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder as ConfirmDialogBuilder

import io.reactivex.Observable

import logging.Logger as ErrorLogger
import contract.SendMessageView

/**
 * free is fixed at construction and picks both the "_Free_" or "_SMS_" key suffix and the "push"
 * or "sms" send type used everywhere below.
 */
class SendMessagePresenter(activity: BaseActivity,
                           private val free: Boolean): BasePresenter<SendMessageView>(activity) {

    private val model = SendMessageModel()
    /**
     * Written by changeTelCode, loadCountryInfo and updateTelCodeForHost; whichever of the two
     * async loads finishes last decides the value.
     */
    private var telCode = ""
    private var hostPhone = ""
    private var hostPhones = listOf<String>()

    /**
     * Maps each host number to its allowed tel codes; a single "all" entry means any code, with
     * "1" used as the default.
     */
    private var smsTelCodeMap = hashMapOf<String,List<String>>()

    fun isFree() = free

    private fun isAttached() = isViewAttached()

    // Reacts to the results broadcast by the message sending service.
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The !! throws if a broadcast arrives with no action; actions outside the four
            // registered ones fall through and are ignored.
            when(intent.action!!){
                "com.normerio.service.send_message_success" -> view?.showSending(false)
                "com.normerio.service.no_connected_network_exception" -> {
                    // Each error action carries its exception as a Serializable under the same
                    // extra key, and the cast must match the action's exception type.
                    val ex = intent.getSerializableExtra("com.normerio.service.exception") as NoConnectedNetworkException
                    showNoConnectionDialog(ex)
                }
                "com.normerio.service.api_failure_exception" -> {
                    val ex = intent.getSerializableExtra("com.normerio.service.exception") as ApiFailureException
                    showApiFailure(ex)
                }
                "com.normerio.service.first_toll_free_failure_error" -> {
                    val ex = intent.getSerializableExtra("com.normerio.service.exception") as FirstTollFreeMsgException
                    showFirstTollFreeError(ex)
                }
            }
        }
    }

    fun unregisterReceiver2(){
        try {
            // Any Throwable, such as one from a receiver that was never registered, is only
            // logged, so calling this twice is harmless.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PingMeApplication.get()).unregisterReceiver(receiver)
        }catch (e:Throwable){
            LogUtils.d(e.message)
        }
    }

    fun registerReceiver(){
        val filter = IntentFilter()
        filter.addAction("com.normerio.service.send_message_success")
        filter.addAction("com.normerio.service.first_toll_free_failure_error")
        filter.addAction("com.normerio.service.api_failure_exception")
        filter.addAction("com.normerio.service.no_connected_network_exception")
        // The local broadcast manager only delivers broadcasts sent inside this app process.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PingMeApplication.get()).registerReceiver(receiver, filter)
    }

    /**
     * Returns a new empty list when the current host has no entry, so callers never get null.
     */
    fun getTelCodeList() : List<String>{
        return if (smsTelCodeMap.containsKey(hostPhone)) {
            smsTelCodeMap[hostPhone]!!
        } else {
            ArrayList()
        }
    }

    /**
     * Cases: no codes shows an empty code and leaves telCode as it was; ["all"] sets "1" with the
     * flag true; ["44"] sets "44" with the flag false; ["44","33"] takes the first, "44", with the
     * flag true.
     */
    private fun updateTelCodeForHost() {
        val telCodeList = smsTelCodeMap[hostPhone]

        if(telCodeList != null && telCodeList.isNotEmpty()){
            if(telCodeList.size == 1){
                if(telCodeList[0] == "all"){
                    telCode = "1"
                    view?.showHostTelCode(hostPhone,"1",true)
                }else{
                    telCode = telCodeList[0]
                    view?.showHostTelCode(hostPhone,telCodeList[0],false)
                }
            }else{
                telCode = telCodeList[0]
                view?.showHostTelCode(hostPhone,telCodeList[0],true)
            }
        }else{
            view?.showHostTelCode(hostPhone,"",false)
        }
    }

    // Chat room key: tel code + number + message type suffix + host phone.
    fun buildSendKey(from: String) : String{
        return "$telCode$from${if (free) "_Free_" else "_SMS_"}$hostPhone"
    }

    /**
     * Writes a stripped number back into account only when it held a "+": "+4478" with account
     * telCode "44" is stored as "4478" and shown as "78".
     */
    fun showAccountPhone(account: AccountInfo){
        val phone = account.phone
        if(phone.contains("+")){
            account.phone = phone.replace("+","")
            view?.setAccountPhone(account.phone.removePrefix(account.telCode))
        }else{
            if(TextUtils.isEmpty(account.telCode)){
                // With no account tel code, the presenter's code is stripped instead, e.g. "1555"
                // with telCode "1" shows "555".
                if(account.phone.startsWith(telCode)){
                    view?.setAccountPhone(account.phone.removePrefix(telCode))
                }else{
                    view?.setAccountPhone(account.phone)
                }
            }else{
                view?.setAccountPhone(account.phone)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun sendImage(to: String, file: ImageMediaVO){
        if(!isAttached()) return
        // contains is checked but only a leading code is removed: with telCode "1", "1555" becomes
        // "555", while "5551" stays as is and toNumber becomes "15551".
        val resultToUserPhone = if(to.contains(telCode)) to.removePrefix(telCode) else to
        val toNumber = "$telCode$resultToUserPhone"

        // The local insert runs on a new thread and the result is handled on the main thread
        // before the upload service starts.
        Observable.create<MessageVO> {
            val suffix = if (free) "_Free_" else "_SMS_"
            val id = PingMeApplication.get().getMessageManager().insertImageMessage(
                -1L,
                suffix,
                telCode,
                to,
                toNumber,
                hostPhone,
                "",
                hostPhone,
                System.currentTimeMillis(),
                "",
                file.path!!,
                free,
                true,
                17,
                false,
                false,
                "",
                "",
                ""
            )
            it.onNext(id)
        }.subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    view?.showSending(true)
                    LogUtils.i(it)
                    val data = Bundle()
                    data.putParcelable("file", file)
                    // This uses toNumber, so the tel code is prepended only once.
                    data.putString("fromNumber", toNumber)
                    data.putString("toNumber", "$hostPhone")
                    data.putString("type", if(isFree()) "push" else "sms")
                    data.putString("smsId", it.id)
                    // SendImageService does the upload; its result comes back only through the
                    // broadcasts handled by receiver.
                    SendImageService.start(activity, data)
                },{
                    LogUtils.i(it)
                    view?.showSending(false)
                })
    }

    /**
     * Blank text (per TextChecker) is dropped without touching the database or the view.
     */
    fun sendMessage(to: String, text: String) {
        if(!isAttached()) return
        if(TextChecker.isEmpty(text)) return

        val resultToUserPhone = if(to.contains(telCode)) to.removePrefix(telCode) else to
        val toNumber = "$telCode$resultToUserPhone"
        // Kept in a var so that doOnNext and doOnError, which run after map, can update the same
        // stored message; if the insert throws, map never runs and the status update gets the
        // initial empty id.
        var id = ""
        Observable.create<MessageVO> {
            val suffix = if (free) "_Free_" else "_SMS_"
            LogUtils.d(
                telCode, resultToUserPhone, toNumber, hostPhone
            )
            it.onNext(
                    PingMeApplication.get().getMessageManager()
                            .insertTextMessage(
                                    -1L,
                                    suffix,
                                    telCode,
                                    resultToUserPhone,
                                    toNumber,
                                    hostPhone,
                                    "",
                                    hostPhone,
                                    System.currentTimeMillis(),
                                    text,
                                    free,
                                    true,
                                    17,
                                    false,
                                    false,
                                    "",
                                    "",
                                    ""
                    )
            )
        }.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map {
                    // The spinner is shown only after the local row exists, on the main thread,
                    // before switching to the io scheduler for the network call.
                    id = it.id
                    view?.showSending(true)
                    id
                }.observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap {
                    // The stored message id goes with the request so the model can tie the server
                    // call to the local row.
                    model.sendMessage(text, hostPhone, toNumber, if (isFree()) "push" else "sms", it)
                }.doOnNext {
                    // On success the stored status becomes 18 and the time is taken from the send
                    // response.
                    PingMeApplication.get().getMessageManager()
                            .updateStatusAndTime(id,18,it.time)
                }.doOnError {
                    // On any error in the chain the stored status becomes 16, before the error
                    // reaches showSendError.
                    PingMeApplication.get().getMessageManager().updateStatus(id,16)
                }.also {
                    // The chain is only assembled above; it runs once requestWithOption subscribes
                    // to it.
                    activity.requestWithOption("sendMessage",
                            it,
                            {
                                view?.showSending(false)
                            },{
                                showSendError(it)
                            }, true)
                }

    }

    private fun showSendError(it: Throwable) {
        view?.onError(it)
        view?.showSending(false)
    }

    /**
     * Setting a host also resets telCode from that host's code list, so call this before building
     * keys or sending.
     */
    fun changeHostPhone(hostPhone: String) {
        this.hostPhone = hostPhone
        updateTelCodeForHost()
    }

    /**
     * The CountryInfo passed to the view has only telCode set.
     */
    fun changeTelCode(telCode: String) {
        if (!isAttached()) return
        this.telCode = telCode
        val countryInfo = CountryInfo()
        countryInfo.telCode = telCode
        view?.showCountryInfo(countryInfo)
    }

    fun deleteChatRoomHistoryItem(position: Int, message: MessageVO, to: String) {
        if (!isAttached()) return
        activity.requestWithOption("deleteChatRoomHistoryItem",
            Observable.create<Any> {
                val id = message.id
                PingMeApplication.get().getMessageManager().deleteById(id)
                it.onNext(Any())
            }.map { buildSendKey(to) }
            .flatMap { model.deleteChatRoomHistoryItem(it, position) },
            { view?.onHistoryItemDeleted(it) },
            { logError(it) },
            true)
    }

    fun speechToText(url: String, language: String,position: Int) {
        if (!isAttached()) return
        // The extra 200101 argument is passed through to the activity's request helper unchanged.
        activity.request("speechToText",
            model.speechToText(url, language),
            {
                view?.showSpeechText(it,position)
            },
            { onSpeechTextError(url,position,it) },200101) }

    /**
     * Only an ApiFailureException is shown, as the transcript text at that position; any other
     * error is dropped.
     */
    private fun onSpeechTextError(url: String, position: Int, throwable: Throwable) {
        if(throwable is ApiFailureException){
            val vo = SpeechToTextVO()
            vo.text = throwable.message.toString()
            vo.url = url
            view?.showSpeechText(vo,position)
        }
    }

    fun deleteMessage(message: MessageVO) {
        if (!isAttached()) return
        // In free mode nothing is deleted and no loading dialog is shown.
        if (free) return
        view?.showLoadingDialog()
        // The loading dialog is hidden on both success and failure.
        activity.request("deleteMessage",
            model.deleteMessage(message), { view?.hideLoading() },
            { view?.hideLoading();view?.onError(it) })
    }

    fun loadCountryInfo() {
        if (!isAttached()) return
        activity.request("getCountryInfo",
            model.getCountryInfo(), {
                // Overwrites any telCode chosen from the host list if this response arrives later.
                telCode = it.telCode
                view?.showCountryInfo(it)
            }, { logCountryError(it) })
    }

    private fun logCountryError(it: Throwable) {
        ErrorLogger.e(it)
    }

    fun getHostPhone(): String {
        return hostPhone
    }

    fun loadHostPhoneList() {
        if (!isAttached()) return
        val observable = model.getHostPhoneList(free)
        activity.request("getHostPhoneList",
            observable, {
                // The whole map is replaced, and the host list follows its key order, which a
                // HashMap does not fix, so the "first" host is whichever key it yields first.
                smsTelCodeMap = it
                LogUtils.i(smsTelCodeMap)
                hostPhones = smsTelCodeMap.keys.toList()
                // On an empty result hostPhone keeps its old value, and updateTelCodeForHost then
                // finds no codes for it.
                if (hostPhones.isNotEmpty()) {
                    hostPhone = hostPhones[0]
                }
                updateTelCodeForHost()
            }, { logHostPhoneError(it) })
    }
    private fun logHostPhoneError(it: Throwable) {
        ErrorLogger.e(it)
    }

    fun getHostPhones(): List<String> {
        return hostPhones
    }

    fun loadChatRoomHistory(from: String, pageNo: Int, original: Boolean) {
        // The key is built at subscribe time, so it uses telCode and hostPhone as they are then.
        // from is prefixed only when it does not already start with telCode.
        val observable = Observable.create<String> {
            val suffix = if (free) "_Free_" else "_SMS_"
            // Unlike buildSendKey, which always prefixes, this skips the prefix when from already
            // begins with telCode, so "1555" and "555" with telCode "1" give the same key.
            val resultFromUser = if (!from.startsWith(telCode)) {
                "$telCode$from"
            } else {
                from
            }
            val key = "$resultFromUser$suffix$hostPhone"
            it.onNext(key)
        }.flatMap {
            model.getChatRoomHistory(it, pageNo, original)
        }
        activity.request("getChatRoomHistory",
            observable, { view?.showChatRoomHistory(it) },
            { logHistoryError(it) })
    }

    private fun logHistoryError(it: Throwable) {
        ErrorLogger.e(it)
    }

    fun getModel() = model

    fun loadProfile() {
        if(!isAttached()) return
        // The loading state is cleared on both outcomes, through hideLoadingAndShowError on
        // failure.
        view?.showLoading()
        activity.requestWithOption("getProfile",
            model.getProfile(), {
                view?.hideLoading()
                view?.showProfile(it)
            }, { hideLoadingAndShowError(it) }, true)
    }

    private fun hideLoadingAndShowError(it: Throwable) {
        view?.hideLoading()
        view?.onError(it)
    }

    private fun showApiFailure(ex: ApiFailureException) {
        // Dialogs are shown only while the checker reports SendMessageActivity as current and the
        // activity is not finishing.
        if(!ActivityUtils.checker.isCurrent(SendMessageActivity::class.java.simpleName)) return
        if(!activity.isFinishing){
            // Return codes 300002 and 400001 get a two-button dialog whose right button leads to
            // recharge; any other code gets a single confirm dialog.
            if (ex.returnCode == 300002 || ex.returnCode == 400001) {
                AlertDialogBuilder(activity)
                    .setIcon(R.mipmap.I1)
                    .setTitle(StringResources.getString(R.string.A2))
                    .setMessage(ex.message)
                    .setLeftButton(R.string.gb
                    ) { dialog, which -> onRetryClicked(dialog, which) }
                    .setRightButton(R.string.S5
                    ) { dialog, which -> onRechargeClicked(dialog, which) }.create().show()
            }else{
                AlertDialogBuilder(activity)
                    .setIcon(R.mipmap.H1)
                    .setMessage(ex.message)
                    .setConfirmListener(
                        DialogInterface.OnClickListener { dialog, which ->
                            onDismissClicked(dialog, which)
                        }
                    ).create().show()
            }
        }
    }

    /**
     * Only clears the loading state; the dialog is left for its builder to close.
     */
    private fun onRetryClicked(dialog: DialogInterface,which:Int){
        view?.hideLoading()
    }

    private fun onRechargeClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The recharge screen is started with the same string resource as the left button label.
        RechargeActivity.start(activity, StringResources.getString(R.string.gb))
    }


    private fun onDismissClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Content and link both come from the exception's result, which the service filled in before
     * broadcasting.
     */
    private fun showFirstTollFreeError(ex: FirstTollFreeMsgException) {
        if(!ActivityUtils.checker.isCurrent(SendMessageActivity::class.java.simpleName)) return
        LogUtils.i(ex)
        ConfirmDialogBuilder(activity)
            .setContent(ex.result.content)
            .setPositiveButton(R.string.y9, DialogInterface.OnClickListener { dialog, which -> onLinkClicked(ex,dialog,which) }, false)
            .setNegativeButton(R.string.gb,null)
            .create()
            .show()

    }

    private fun onLinkClicked(ex: FirstTollFreeMsgException, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The dialog is dismissed before the link opens, so it is gone when the user returns.
        ActivityUtils.checker.openLink(activity,ex.result.link)
    }

    private fun showNoConnectionDialog(ex: NoConnectedNetworkException) {
        if(!ActivityUtils.checker.isCurrent(SendMessageActivity::class.java.simpleName)) return
        if(!activity.isFinishing){
            // The message comes from a fixed string resource, not from the exception, which is
            // otherwise unused here.
            AlertDialogBuilder(activity)
                .setIcon(R.mipmap.H1)
                .setMessageRes(R.string.jb)
                .setConfirmListener(DialogInterface.OnClickListener { dialog, which -> onNoConnectionDismiss(dialog, which) }).create().show()
        }
    }


    private fun onNoConnectionDismiss(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun logError(it: Throwable) {
        ErrorLogger.e(it)
    }
}
