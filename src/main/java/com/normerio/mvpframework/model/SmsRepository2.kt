/*
 * Moves SMS data between the application's domain object and the local message store. To send, it
 * saves the message locally first, and only the "_SMS_" type then goes to the domain.
 * getMelteRexSms uses a flag in UserSettingsPrefs to choose between a first full chat download and
 * a fetch of messages newer than a stored date. It writes the results to the store, then reloads
 * the local list through getSmsList and updates that stored date.
 */
package com.normerio.mvpframework.model

import android.annotation.SuppressLint
import com.normerio.been.ChatListVO
import com.normerio.been.NormalSmsListVO
import com.normerio.been.SmsVO
import com.normerio.been.VerificationVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.utils.StringUtils as FormatUtils
import io.reactivex.Observable

@SuppressLint("DefaultLocale")
open class SmsRepository2 {

    fun getVerification(phoneNumber: String): Observable<VerificationVO> {
        return PingMeApplication.instance.domain.getVerification(phoneNumber)
    }

    fun getVerificationStatus(phoneNumber: String): Observable<VerificationVO> {
        return PingMeApplication.instance.domain.getVerificationStatus(phoneNumber)
    }

    fun sendSms(from: String, to: String, type: String): Observable<Any> {

        return Observable
                .create<Any> {
                    //先把数据存入本地
                    PingMeApplication.instance.messageDaoManager.saveMessage(from, to, type).apply {
                        // This emission triggers the flatMap below, so the remote send starts only
                        // after saveMessage returns.
                        it.onNext(Any())
                    }

                }
                .flatMap {
                    // Any other type emits a placeholder instead of making a network call, so
                    // subscribers still receive one item.
                    if (type == "_SMS_") {
                        //发送 SMS
                        PingMeApplication.instance.domain.sendSms("", from, to)
                    } else {
                        Observable.just(Any())
                    }
                }

    }

    fun getSmsList(): Observable<List<SmsVO>> {
        return Observable.create { emitter ->
            PingMeApplication.instance.messageDaoManager.getChatRoomBrief("")
                    .let { smsList ->
                        if (smsList.isEmpty()) {
                            emitter.onNext(smsList)
                        } else {
                            // Sorts the list newest first by date. Both branches emit the list and
                            // then complete.
                            smsList.sortWith(Comparator { o1, o2 ->
                                o2.date.compareTo(o1.date)
                            })
                                    .let {
                                        emitter.onNext(smsList)
                                    }
                        }

                        emitter.onComplete()
                    }

        }

    }


    fun getChatRoomBrief(q: String): Observable<List<SmsVO>> {
        // getChatRoomBrief runs as soon as this method is called, because Observable.just takes a
        // value that is already computed.
        return Observable.just(PingMeApplication.instance.messageDaoManager.getChatRoomBrief(q))
    }

    /**
     * 从服务端拉取短信，存入本地后返回本地短信列表
     */

    fun getMelteRexSms(): Observable<List<SmsVO>> {
        val flatMap0 = Observable
                .create<Boolean> { emitter ->
                    emitter.onNext(UserSettingsPrefs.instance.isFirstSmsQuery())
                }

        return flatMap0
                .flatMap {
                    if (it) {
                        //第一次查询该帐号的sms列表
                        PingMeApplication.instance.domain.getChatList(4)
                    } else {
                        //正常拉取新数据
                        PingMeApplication.instance.domain.getNewSmsList(UserSettingsPrefs.instance.getLastSmsDate())
                    }
                }
                .map {
                    // The map branches on the type of the response. ChatListVO is handled as the
                    // first full load, NormalSmsListVO as a new batch, and any other type fails
                    // the stream.
                    if (it is ChatListVO) {
                        if (it.chatList.isNotEmpty()) {
                            //把会话数据存入数据库
                            it.chatList.forEach {
                                PingMeApplication.instance.messageDaoManager.insertChat(it)
                            }
                        }

                        // The flag is cleared only after every chat has been inserted, so an
                        // insert that throws leaves the next call doing a full first query again.
                        UserSettingsPrefs.instance.setFirstSmsQuery(false)
                        false
                    } else {

                        if (it is NormalSmsListVO) {
                            var preRoomId = ""
                            var preRoomKey = ""

                            it.smsList.forEach {
                                // A message with no id gets one from the hash of from+to+accountId
                                // plus the parsed date; for example, a hash of 5 and a parsed date
                                // of 1000 give "1005".
                                if (FormatUtils.isBlankOrNull(it.smsId)) {
                                    it.smsId = "${(it.from + it.to + it.accountId).hashCode() + FormatUtils.parseDateTime(it.date)}"
                                }
                                // The room key is looked up again only when roomId changes, so
                                // consecutive messages in the same room share one lookup.
                                if (it.roomId != preRoomId) {
                                    preRoomId = it.roomId
                                    preRoomKey = PingMeApplication.instance.messageDaoManager.getRoomKey(it)
                                }
                                PingMeApplication.instance.messageDaoManager.insertSms(it, preRoomKey)

                            }
                            true
                        } else {
                            throw IllegalArgumentException("no result")
                        }

                    }
                }
                .flatMap {
                    getSmsList().map {
                        // The list is newest first, so the first non-free message is the latest
                        // one. Its date becomes the starting point for the next call to
                        // getNewSmsList.
                        for (sms in it) {
                            if (!sms.isFree) {
                                UserSettingsPrefs.instance.setLastSmsDate(sms.date)
                                break
                            }
                        }
                        it
                    }
                }

    }

    // The forms SmsPresenter2 reads.

    @get:JvmName("smsListObservable")
    val smsList: Observable<List<SmsVO>>
        get() = getSmsList()

    /**
     * JvmName keeps this getter from clashing with getMelteRexSms() on the JVM.
     */
    @get:JvmName("melteRexSmsObservable")
    val melteRexSms: Observable<List<SmsVO>>
        get() = getMelteRexSms()

    /** Takes [phoneNumber] off the blacklist on the server. */
    fun getVerificationForRemoval(phoneNumber: String): Observable<VerificationVO> = getVerificationStatus(phoneNumber)
}
