/*
 * Runs a chat screen's messaging: it keeps the sending host phone and a country tel code, builds
 * recipient numbers from them, stores outgoing messages in the local message store and sends them
 * through SmsModel, passing results to the attached ChatView. loadHostPhoneList fills the host
 * list and a host-to-codes map, and choosing a host (there or through selectHostPhone) resets
 * telCode from that map; loadCountryInfo and setTelCode also set it. Sends, history loads and
 * deletes all read the current telCode and hostPhone, so their results follow whatever host and
 * code are set when they run. The free flag, fixed for the instance, selects "_Free_" and "push"
 * instead of "_SMS_" and "sms".
 */
package com.normerio.mvpframework.presenter

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.AccountInfo
import com.normerio.been.CountryInfo
import com.normerio.been.ImageMediaVO
import com.normerio.been.SpeechToTextVO
import com.normerio.been.VerificationVO
import com.normerio.greendao.entry.MessageVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.SmsModel
import com.normerio.utils.AppUtils
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import contract3.ChatView
import io.reactivex.android.schedulers.AndroidSchedulers
import exception.ErrorStatusException
import logging.Logger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers

class MessagePresenter(activity: BaseActivity, val free: Boolean): BasePresenter<ChatView>(activity)  {

    val model = SmsModel()

    /**
     * Country code put in front of every recipient number; replaced by setTelCode, loadCountryInfo
     * and each host change.
     */
    private var telCode = ""
    /**
     * Preferred host for the next host list load; it is cleared only when that list contains it.
     */
    var selectedPhone = ""
    var hostPhone = ""
        private set
    /**
     * Non-blank keys of the last host map, in map order.
     */
    var hostPhoneList: MutableList<String> = mutableListOf()
        private set
    /**
     * Host phone to its allowed tel codes; a single "all" entry is treated specially in
     * updateTelCodeForHostPhone.
     */
    private var telCodeMap: HashMap<String,List<String>> = hashMapOf()


    fun sendSms(to: String, text: String) {
        if (!isViewAttached()) return
        if (FormatUtils.isBlankText(text)) return

        // Example: telCode "44" with to "447700" or "7700" both give realTo "7700" and realNumber
        // "447700".
        var realTo = to

        if (to.startsWith(telCode)) {//电话号码里面已经有区号
            realTo = to.removePrefix(telCode)
        }

        val realNumber = telCode + realTo

        // Filled in the main-thread map step and read later on the io thread, so both state
        // updates target the row just inserted.
        var sendMessageId = ""     //用于更新数据库发送状态

        // Flow: insert a local row (state 17), mark the view on the main thread, send on io with
        // the row id, then set state 18 with the server time on success or 16 on error.
        val observable = Observable
            .create<MessageVO> { emitter ->
                emitNewSmsRecord(realTo, realNumber, text, emitter)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .map { message ->      //生成数据库id

                sendMessageId = message.id

                view?.setOriginal(true)

                sendMessageId

            }
            .observeOn(Schedulers.io())
            .flatMap { messageId ->
                model.sendTextSms(text, hostPhone, realNumber, if (free) "push" else "sms", messageId)
            }
            .doOnNext { smsId ->
                PingMeApplication.instance.messageDaoManager.updateSendStateAndTime(sendMessageId, 18, smsId.time)
            }
            .doOnError {

                PingMeApplication.instance.messageDaoManager.updateSendState(sendMessageId, 16)

            }

        activity.subscribeWithAutoReset("sendMessage", observable, {
            view?.setOriginal(false)
        }, { error ->
            onSendSmsError(error)

        }, true)
    }


    private fun onSendSmsError(error: Throwable) {
        view?.onError(error)
        view?.setOriginal(false)
    }


    private fun onSendFileError(error: Throwable) {
        view?.onError(error)
        view?.setOriginal(false)
        // Only this return code gets the dialog; its confirm button opens the URL carried in the
        // exception's arg.
        if (error is ErrorStatusException && error.returnCode == 300030) {
            CommonDialogBuilder(activity)
                .setMessage(error.message)
                .setConfirmButton(R.string.Ha, DialogInterface.OnClickListener { dialog, which -> openHelpLink(error, dialog, which) }, false)
                .setCancelButton(R.string.qc, null)
                .buildDialog().show()
        }
    }


    private fun openHelpLink(error: Throwable, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The cast holds because this is only wired from the 300030 branch above, where error is
        // already an ErrorStatusException.
        AppUtils.openUrlInBrowser(activity, (error as ErrorStatusException).arg)
    }


    /**
     * create emitter logic
     */
    private fun emitNewSmsRecord(
        realTo: String,
        toNumber: String,
        text: String,
        emitter: ObservableEmitter<MessageVO>
    ) {

        // Same suffix as buildFullNumberFor, so the stored type matches the key the chat history
        // is read by.
        val messageType = if (free) "_Free_" else "_SMS_"

        LogUtils.d(telCode, realTo, toNumber, hostPhone)

        val newMessage = PingMeApplication.instance.messageDaoManager
            .insertTextMessage(
                -1L
                , messageType
                , telCode
                , realTo   //接收方
                , toNumber
                , hostPhone   //发送方
                , ""
                , hostPhone
                , System.currentTimeMillis()
                , text      //发送内容
                , free
                , true     //是否发送的消息
                , 17
                , false
                , false
                , "", "", ""
            )

        // Emits the inserted entity so the chain can take its generated id; no onComplete follows.
        emitter.onNext(newMessage)
    }


    fun selectHostPhone(hostPhone: String) {
        // The host is set first because updateTelCodeForHostPhone looks its codes up by hostPhone.
        this.hostPhone = hostPhone
        updateTelCodeForHostPhone()
    }


    fun setTelCode(telCode: String) {
        if (!isViewAttached()) return
        this.telCode = telCode

        // A CountryInfo carrying only the tel code, just enough for the view to show it.
        val ci = CountryInfo()
        ci.telCode = telCode
        view?.showCountryInfo(ci)
    }


    fun speechToText(url: String, language: String, position: Int) {
        if (!isViewAttached()) return
        activity.subscribeKeyed("speechToText", model.convertSpeechToText(url, language),
            { result -> onSpeechToTextResult(position, result) }, { error -> onSpeechToTextError(url, position, error) }, 200101)
    }


    private fun onSpeechToTextResult(position: Int, result: SpeechToTextVO) {
        this.view?.showSpeechText(result, position)
    }
    private fun onSpeechToTextError(url: String, position: Int, error: Throwable) {
        // A status error still fills the row at position, with the error message as text and the
        // request url; any other error is dropped.
        if (error is ErrorStatusException) {
            val speechToTextVO = SpeechToTextVO()
            speechToTextVO.text = error.message.toString()
            speechToTextVO.url = url
            this.view?.showSpeechText(speechToTextVO, position)
        }
    }


    fun deleteChatRoomHistoryItem(position: Int, message: MessageVO, to: String) {
        if (!isViewAttached()) return

        // Deletes the row by id, then builds the chat key for to and loads the message now at
        // position so the view can show what takes its place.
        val observable = Observable
            .create<Any> {         //create 和 emmiter参数 不一样，需要使用any占位
                emitDeleteHistory(message, it)
            }
            .map {
                buildFullNumberFor(to)
            }
            .flatMap { fullNumber ->
                model.loadMessageAt(fullNumber, position)
            }

        activity.subscribeWithAutoReset(
            "deleteChatRoomHistoryItem", observable, { item -> onChatHistoryItemDeleted(item) },
            { error -> logSpeechError(error) } , true)
    }


    private fun emitDeleteHistory(message: MessageVO, emitter: ObservableEmitter<Any>) {
        val realNumber = message.id
        PingMeApplication.instance.messageDaoManager.deleteMessageById(realNumber)
        emitter.onNext(Any())
    }


    private fun onChatHistoryItemDeleted(message: MessageVO) {
        view?.showMessageItem(message)
    }

    private fun logSpeechError(error: Throwable) {
        Logger.e(error)
    }


    fun deleteMessage(message: MessageVO) {
        // Free chats return here without any request.
        if (!isViewAttached() || free) return

        view?.dismissLoading()

        activity.subscribeKeyed("deleteMessage", model.sendMessageSms(message)
            ,{ result -> onDeleteMessageSuccess(result) }, { error -> onDeleteMessageError(error) })
    }


    private fun onDeleteMessageSuccess(result: VerificationVO) {
        view?.showLoading()
    }
    private fun onDeleteMessageError(error: Throwable) {
        view?.showLoading()
        view?.onError(error)
    }


    fun loadCountryInfo() {
        if (!isViewAttached()) return
        activity.subscribeKeyed("getCountryInfo", model.getCountryInfo()
            ,{ info -> onCountryInfoLoaded(info) }, { error -> logCountryError(error) })
    }


    private fun onCountryInfoLoaded(info: CountryInfo) {
        // The code from trimTelCode replaces telCode, so later numbers use the loaded country.
        telCode = info.trimTelCode
        view?.showCountryInfo(info)
    }
    private fun logCountryError(error: Throwable) {
        Logger.e(error)
    }


    fun loadHostPhoneList() {
        if (!isViewAttached()) return

        val flowable = model.getMelteRexCodeMap(free)

        activity.subscribeKeyed("getHostPhoneList", flowable
            ,{ map -> consumeHostPhoneList(map) }, { error -> logHostPhoneError(error) })
    }


    private fun consumeHostPhoneList(map: LinkedHashMap<String, List<String>>) {
        telCodeMap = map

        LogUtils.i(map)
        // Blank keys are dropped, so hostPhoneList never holds an empty entry.
        hostPhoneList = map.keys.filter { it.trim().isNotEmpty() }.toMutableList()

        if (hostPhoneList.isNotEmpty()) {
            val iterator = hostPhoneList.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().trim().isEmpty()) {     //remove blank phone numbers
                    iterator.remove()
                }
            }

            // Example: keys A and B with selectedPhone "B" give hostPhone "B" and selectedPhone
            // cleared; with "C" the host becomes "A" and "C" is kept.
            if (selectedPhone.isNotEmpty()) {       //prefer the preselected host phone if it is in the list
                var found = false
                for (phone in hostPhoneList) {
                    if (phone == selectedPhone) {
                        hostPhone = selectedPhone
                        selectedPhone = ""
                        found = true
                        break
                    }
                }
                if (!found) {
                    hostPhone = hostPhoneList[0]
                }
            } else {
                hostPhone = hostPhoneList[0]
            }
        }

        // Runs even when the list is empty, so the view is told about the current host, which is
        // then left unchanged.
        updateTelCodeForHostPhone()
    }

    private fun logHostPhoneError(error: Throwable) {
        Logger.e(error)
    }


    fun loadChatHistory(from: String, pageNo: Int, original: Boolean) {

        // The key is built inside create, so telCode and hostPhone are read when the observable is
        // subscribed.
        val observable = Observable.create<String> {
            emitFullNumber(from, it)
        }.flatMap {
            model.getMessagePage(it, pageNo, original)
        }

        activity.subscribeKeyed("getChatRoomHistory", observable, { messages -> view?.showChatMessages(messages) }
            , { error -> logHistoryError(error) })

    }


    private fun logHistoryError(error: Throwable) {
        Logger.e(error)
    }


    /**
     * real number = telcode + number + suffix + host phone
     */
    fun buildFullNumberFor(from: String): String {
        // Example: telCode "44", from "7700", free false and hostPhone "H" give "447700_SMS_H".
        // A from that already starts with telCode ("447700") gives the same key.
        val suffix = if (free) "_Free_" else "_SMS_"
        // removePrefix strips the code at most once, so the code never appears twice at the front
        // of the key.
        val numberTo = telCode + from.removePrefix(telCode) + suffix + hostPhone
        return numberTo
    }


    private fun emitFullNumber(from: String, emitter: ObservableEmitter<String>) {
        val suffix = if (free) "_Free_" else "_SMS_"
        var prefix = from

        // As in buildFullNumberFor, telCode is added only when from does not already start with
        // it.
        if (!prefix.startsWith(telCode)) {
            prefix = telCode + from
        }
        val fullNumber = "" + prefix + suffix + hostPhone

        emitter.onNext(fullNumber)
    }


    fun getTelCodes(): List<String> {
        // Unknown hosts give a new empty list.
        return if (telCodeMap.containsKey(hostPhone)) telCodeMap[hostPhone]!! else mutableListOf()
    }



    private fun updateTelCodeForHostPhone() {
        // Cases: one "all" entry sets "1" and passes true; one other code sets it and passes
        // false; several codes set the first and pass true; none leaves telCode as it was and
        // passes "" and false.
        val codes = telCodeMap[hostPhone]

        if (!codes.isNullOrEmpty()) {
            if (codes.size == 1) {
                if (codes[0] == "all") {
                    telCode = "1"
                    view?.openCountryPicker(hostPhone, "1", true)
                } else {
                    telCode = codes[0]
                    view?.openCountryPicker(hostPhone, codes[0], false)
                }
            } else {
                telCode = codes[0]
                view?.openCountryPicker(hostPhone, codes[0], true)
            }
        } else {
            view?.openCountryPicker(hostPhone, "", false)
        }
    }



     fun normalizePhone(account: AccountInfo) {
        // Every "+" is removed and written back into account.phone; example "+447700" with
        // account.telCode "44" stores "447700" and shows "7700".
        if (account.phone.startsWith("+")) {//当前号码本身带有国家码，无需再拼接电话区号
            account.phone = account.phone.replace("+", "")
            view?.showNumber(account.phone.removePrefix(account.telCode))
        } else if (TextUtils.isEmpty(account.telCode)) {
            // With no code on the account, the presenter's telCode is stripped for display when
            // the number starts with it.
            if (account.phone.startsWith(telCode)) {
                view?.showNumber(account.phone.removePrefix(telCode))
            } else {
                view?.showNumber(account.phone)
            }
        } else {
            view?.showNumber(account.phone)
        }
    }


    @SuppressLint("CheckResult")
    fun sendFile(to: String, file: ImageMediaVO) {
        if (!isViewAttached()) return

        // Same stripping as sendSms: "447700" and "7700" both become "7700" with telCode "44".
        val realNumber = if (to.startsWith(telCode)) to.removePrefix(telCode) else to
        val phoneWithCode = telCode + realNumber

        val observable = Observable.create<MessageVO> { emitter ->
            emitFileMessage(realNumber, phoneWithCode, file, emitter)
        }
            .observeOn(AndroidSchedulers.mainThread())
            .map { message ->

                AppUtils.hideKeyboard(activity)
                // Runs on the main thread because of the observeOn just before it, like the
                // keyboard call.
                this.view?.setOriginal(true)

                message
            }
            .observeOn(Schedulers.io())
            .flatMap { message ->
                val needCall = PingMeApplication.instance.sipUsernames.contains(phoneWithCode) ||
                        PingMeApplication.instance.sipUsernames.contains("" + hostPhone)
                // needCall is true when either the recipient with code or the host phone is among
                // the application's sipUsernames.
                model.sendImageSms(file, hostPhone, phoneWithCode, if (free) "push" else "sms", message.id, needCall)
            }

        // Unlike sendSms, this chain updates no send state; success only resets the view's
        // original flag.
        activity.subscribeInBackground("sendFileMessage", observable, {
            this.view?.setOriginal(false)
        }, { onSendFileError(it) }, 300030)
    }


    /**
     * insert the outgoing file message and emit it
     */
    private fun emitFileMessage(
        realTo: String,
        toNumber: String,
        file: ImageMediaVO,
        emitter: ObservableEmitter<MessageVO>
    ) {
        // Same type suffix as the text path, so file messages share the chat key with text
        // messages.
        val messageType = if (free) "_Free_" else "_SMS_"

        val newMessage = PingMeApplication.instance.messageDaoManager
            .insertFileMessage(
                -1L
                , messageType
                , telCode
                , realTo //接收方
                , toNumber
                , hostPhone   //发送方
                , ""
                , hostPhone
                , System.currentTimeMillis()
                , ""      //发送内容
                , file.path!!
                , free
                , true     //是否发送的消息
                , 17
                , false
                , false
                , "", "", ""
            )

        emitter.onNext(newMessage)
    }

    /** Another country was picked (SelectCountryActivity): its tel code is loaded again. */
    fun reload() = loadCountryInfo()

    /**
     * Sends a failed message [vo] again to [to]: it leaves the shown list ([messages], the chat's
     * current rows) and goes out as a new message, a picture with its local file, else its text.
     */
    fun resendMessage(messages: List<MessageVO>, vo: MessageVO, to: String) {
        if (!isViewAttached()) return
        // The view first gets the list without the failed row; the resend then inserts a new row
        // with a new id.
        view?.showChatMessages(messages.filter { it.id != vo.id })
        // A non-blank local file sends the message again as a picture, reusing its id in the
        // builder; otherwise its text is sent, with null content sent as "".
        val localFile = vo.mediaLocal ?: ""
        if (localFile.isNotBlank()) {
            sendFile(to, ImageMediaVO.Companion.Builder(vo.id, localFile).build())
        } else {
            sendSms(to, vo.content ?: "")
        }
    }

    fun isFree() = free

    /**
     * The JVM name is changed because this property's default getter would clash with the
     * getTelCodes() function.
     */
    @get:JvmName("telCodesValue")
    val telCodes: List<String>
        get() = getTelCodes()

    /**
     * Renamed for the JVM because the var selectedPhone already generates a setter with this name
     * and signature.
     */
    @JvmName("selectPhone")
    fun setSelectedPhone(phone: String) {
        selectedPhone = phone
    }
}
