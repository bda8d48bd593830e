/*
 * Serves an SMS conversation by turning local message storage, the remote domain API and string
 * resources into RxJava streams. Local reads run inside Observable.create when subscribed, so they
 * execute on the caller's subscribe scheduler. An exception thrown there reaches subscribers as
 * onError. These reads cover message pages, single messages, a room's last year-month and caller
 * header text. Remote calls return the domain Observable either directly or mapped. Dialog fetches
 * turn each server entry into a local MessageVO through the message DAO manager. The two format
 * helpers run synchronously.
 */
package com.normerio.mvpframework.model

import com.normerio.R
import com.normerio.been.DialogListVO
import com.normerio.been.ImageMediaVO
import com.normerio.been.SmsIdVO
import com.normerio.been.SpeechToTextVO
import com.normerio.been.VerificationVO
import com.normerio.been.ZipVO
import com.normerio.greendao.entry.MessageVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import common.CharUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SmsRepository {
    
    /**
     * The JSON is built only at subscription. flatMap then forwards that one string to verifySms,
     * so the network call starts only after the message fields have been read.
     */
    fun sendSmsVerification(message: MessageVO): Observable<VerificationVO> {
        val json = Observable.create<String> { emitter: ObservableEmitter<String> ->
            emitSmsJson(message, emitter)
        }
        return json.flatMap {
            PingMeApplication.getInstance().getDomain().verifySms(it, "", "")
        }
    }

    // Emits a one-element JSON array holding the sms id and its formatted date
    private fun emitSmsJson(message: MessageVO, emitter: ObservableEmitter<String>) {
        // The timestamp string is parsed as a long, formatted, then converted from local time to
        // UTC. A non-numeric timestamp throws, and subscribers receive that as onError. For id 42
        // the text reads [{"smsId":"42","date":"<utc text>"}].
        val smsJson =
            "[{\"smsId\":\"" + message.getId() + "\",\"date\":\"" + FormatUtils.helper.localToUtcString(
                FormatUtils.helper.formatDateTime(
                    message.getTimeStamp().toLong()
                )
            ) +
                    "\"}]"
        emitter.onNext(smsJson)
    }

    fun getMessages(
        roomId: String,
        pageNo: Int,
        original: Boolean
    ): Observable<List<MessageVO>> {
        return Observable.create { emitMessageList(roomId, pageNo, original, it) }
    }

    private fun emitMessageList(
        roomId: String,
        pageNo: Int,
        original: Boolean,
        emitter: ObservableEmitter<List<MessageVO>>
    ) {
        val messages = PingMeApplication.getInstance().getMessageDaoManager()
            .getMessages(roomId, pageNo, original)
        emitter.onNext(messages)
    }

    fun getMessage(roomId: String, position: Int): Observable<MessageVO> {
        return Observable.create { emitMessageAt(roomId, position, it) }
    }

    private fun emitMessageAt(roomId: String, position: Int, emitter: ObservableEmitter<MessageVO>) {
        // A null result from the DAO becomes IllegalArgumentException, which Observable.create
        // delivers as onError. RxJava 2 does not accept a null onNext value.
        val message = PingMeApplication.getInstance().getMessageDaoManager().getMessage(roomId, position)
            ?: throw IllegalArgumentException("position out of range")
        emitter.onNext(message)
    }

    fun getDialogs(
        ownTelCode: String,
        ownNumber: String,
        ownFullNumber: String,
        otherTelCode: String,
        otherNumber: String,
        otherFullNumber: String,
        ym: String,
        startTime: String
    ): Observable<DialogListVO> {
        // Only the full numbers, ym and startTime go to the server. The split tel codes and local
        // numbers are used afterwards, to convert each dialog entry.
        return PingMeApplication.getInstance().getDomain().getDialogList(
            ownFullNumber,
            otherFullNumber,
            ym,
            startTime
        ).map { vo ->
            for (meta in vo.dialogList) {
                // Entries the DAO manager cannot convert come back null and are skipped, so
                // messageList can be shorter than dialogList. The VO is changed in place and
                // emitted again.
                val item = PingMeApplication.getInstance().getMessageDaoManager().dialogToMessage(
                    meta,
                    ownTelCode,
                    ownNumber,
                    ownFullNumber,
                    otherTelCode,
                    otherNumber,
                    otherFullNumber
                )
                if (item != null) {
                    vo.messageList.add(item)
                }
            }
            vo
        }
    }

    fun formatTime(time: String): String {
        return FormatUtils.helper.getPreviousMonth(time)
    }

    fun getLastYm(roomId: String): Observable<String> {
        return Observable.create { emitLastYm(roomId, it) }
    }

    private fun emitLastYm(roomId: String, emitter: ObservableEmitter<String>) {
        val ym = PingMeApplication.getInstance().getMessageDaoManager().getLastYm(roomId)
        // A null or blank year-month counts as a failure, so subscribers get onError instead of an
        // empty value.
        if (FormatUtils.helper.isBlankOrNull(ym)) {
            throw IllegalStateException("get last ym error")
        }
        emitter.onNext(ym)
    }

    /**
     * Date needs epoch milliseconds from parseDateTime. The result is a four-digit year and a
     * two-digit month joined by a dash, in the default time zone. Locale.US keeps the digits
     * ASCII.
     */
    fun formatYearMonth(time: String): String {
        return SimpleDateFormat(
            "yyyy-MM",
            Locale.US
        ).format(Date(FormatUtils.helper.parseDateTime(time)))
    }

    fun getCallerInfo(
        fromTelCode: String,
        fromNumber: String,
        toTelCode: String,
        toNumber: String,
        isSystemNotice: Boolean,
        mOtherFullNumber: String
    ): Observable<ZipVO> {
        // The arguments are passed in a different order from this method's parameters. They line
        // up with emitCallerInfo's own parameter order.
        return Observable.create { emitCallerInfo(
            isSystemNotice,
            toNumber,
            toTelCode,
            fromNumber,
            mOtherFullNumber,
            fromTelCode,
            it
        ) }
    }

    /**
     * Fills ZipVO with header text: tag1 is the sender, tag2 the sender's formatted number or
     * empty, and tag3 the recipient line. The branches are checked in order: system notice first,
     * then a sender passing isRealNumber, then any other sender.
     */
    private fun emitCallerInfo(
        isSystemNotice: Boolean,
        toNumber: String,
        toTelCode: String,
        fromNumber: String,
        mOtherFullNumber: String,
        fromTelCode: String,
        emitter: ObservableEmitter<ZipVO>
    ) {
        // caller, meta1 and meta2 are assigned only in the real-number branch.
        val caller: String
        val meta1: String
        val meta2: String
        val vo = ZipVO()
        if (isSystemNotice) {
            vo.tag1 =
                ResUtils.helper.getStringById(R.string.system_sender_prefix) + " " + ResUtils.helper.getStringById(
                    R.string.system_sender_suffix
                )
            vo.tag2 = ""
            // A recipient of exactly "Me" (case-sensitive) gets the label plus the localized me
            // text, with no number.
            if ("Me" == toNumber) {
                vo.tag3 =
                    ResUtils.helper.getStringById(R.string.recipient_label) +
                            ResUtils.helper.getStringById(R.string.recipient_me)
            } else {
                // For toTelCode "1" and toNumber "5551234" this is the label followed by "
                // +15551234".
                vo.tag3 = ResUtils.helper.getStringById(R.string.recipient_label) + " +" + toTelCode + toNumber
                // Drop the parentheses when the number or its tel code is missing
                if (FormatUtils.helper.isBlankOrNull(toNumber) || FormatUtils.helper.isBlankOrNull(
                        toTelCode
                    )
                ) {
                    // The replace acts on the whole tag3, so any parentheses inside the label text
                    // are removed as well.
                    vo.tag3 = vo.tag3.replace("(", "").replace(")", "")
                }
            }
        } else if (CharUtils.helper.isRealNumber(fromNumber)) {
            // The display name comes from the contact manager, looked up by tel code and number.
            caller = PingMeApplication.getInstance().getContactManager()
                .getContactName(fromTelCode, fromNumber)
            meta1 = caller
            vo.tag1 = meta1
            // The anonymous check ignores case and shows the raw value. Otherwise telCode "1" with
            // number "5551234" becomes "(+1) 5551234".
            meta2 = if ("Anonymous".equals(fromNumber, ignoreCase = true)) {
                fromNumber
            } else {
                "(+$fromTelCode) $fromNumber"
            }
            vo.tag2 = meta2
            // This branch has no "Me" check, so a recipient of "Me" ends up inside the number
            // text.
            vo.tag3 = ResUtils.helper.getStringById(R.string.recipient_label) + " +" + toTelCode + toNumber
            if (FormatUtils.helper.isBlankOrNull(toNumber) || FormatUtils.helper.isBlankOrNull(
                    toTelCode
                )
            ) {
                vo.tag3 = vo.tag3.replace("(", "").replace(")", "")
            }
        } else {
            // Any other sender is shown as the full number passed in, with an empty second line.
            vo.tag1 = mOtherFullNumber
            vo.tag2 = ""
            if ("Me" == toNumber) {
                vo.tag3 =
                    ResUtils.helper.getStringById(R.string.recipient_label) +
                            ResUtils.helper.getStringById(R.string.recipient_me)
            } else {
                vo.tag3 = ResUtils.helper.getStringById(R.string.recipient_label) + " +" + toTelCode + toNumber
                if (FormatUtils.helper.isBlankOrNull(toNumber) || FormatUtils.helper.isBlankOrNull(
                        toTelCode
                    )
                ) {
                    vo.tag3 = vo.tag3.replace("(", "").replace(")", "")
                }
            }
        }
        emitter.onNext(vo)
    }

    fun sendImage(
        file: ImageMediaVO,
        fromNumber: String,
        toNumber: String,
        type: String,
        smsId: String,
        isHosting: Boolean
    ): Observable<SmsIdVO> {
        // The single image is wrapped in a one-element mutable list to suit the domain call's list
        // parameter.
        return PingMeApplication.getInstance().getDomain().sendImageSms(
            fromNumber,
            toNumber,
            type,
            smsId,
            mutableListOf(file),
            isHosting
        )
    }

    fun sendText(
        text: String,
        fromNumber: String,
        toNumber: String,
        type: String,
        smsId: String
    ): Observable<SmsIdVO> {
        // The domain call takes the text third, after both numbers.
        return PingMeApplication.getInstance().getDomain()
            .sendTextSms(fromNumber, toNumber, text, type, smsId)
    }

    fun speechToText(url: String, language: String): Observable<SpeechToTextVO> {
        return PingMeApplication.getInstance().getDomain().speechToText(url, language)
    }
}
