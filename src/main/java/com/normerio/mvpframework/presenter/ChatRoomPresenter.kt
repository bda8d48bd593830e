/*
 * Runs a chat room screen. It loads message pages from the local store, pulls older dialogs from
 * SmsRepository one month at a time and sends text and file messages, passing results to a
 * MessageListView. roomKey, built from both parties' codes and numbers plus a free or SMS marker,
 * selects the cached ChatRoomInfo whose startTime and endTime record how far history has been
 * fetched. The paging cursor lives in ym and startTime, which buildDialogListObservable reads and
 * advances on every run, so two runs should not overlap. loadHistoryPage with page -2 shows the
 * first page and, for non-free rooms, starts loadHistory to backfill missing dialogs.
 */
package com.normerio.mvpframework.presenter

import android.annotation.SuppressLint
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.ChatRoomInfo
import com.normerio.been.DialogListVO
import com.normerio.been.ImageMediaVO
import com.normerio.been.SpeechToTextVO
import com.normerio.been.ZipVO
import com.normerio.greendao.entry.MessageVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.SmsRepository
import com.normerio.ui.activity.ChatRoomActivity
import com.normerio.utils.AppUtils
import com.normerio.utils.NotificationHelper2
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import contract3.MessageListView
import exception.ErrorStatusException
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import logging.Logger

class ChatRoomPresenter(activity: BaseActivity,
                        private val fromTelCode: String,
                        private val fromNumber: String,
                        private val otherFullNumber: String,
                        private val toTelCode: String,
                        private val toNumber: String,
                        private val ownFullNumber: String,
                        val free: Boolean,
                        val systemNotice: Boolean) :
        BasePresenter<MessageListView>(activity) {

    /**
     * Cursor inside month ym, set from the nextStartTime of the last getDialogs result. A blank
     * value means the month has not been started or has no further pages.
     */
    private var startTime = ""
    /**
     * Year-month currently being paged. It is blank until the first dialog query picks a month.
     */
    private var ym = ""
    val roomKey: String
        get() {
            // Same string as the notification id source in init and the key rebuilt in
            // deleteHistoryItem. For example, codes "1"/"44", numbers "555"/"777" and free=true
            // give "1555_Free_44777".
            val mutType = if (free) "_Free_" else "_SMS_"
            return "$fromTelCode$fromNumber$mutType$toTelCode$toNumber"
        }
    val model = SmsRepository()

    /**
     * Fetches one page of dialogs, records progress in the cached ChatRoomInfo and calls itself
     * again when the page holds no messages. It ends when a page has messages or when the month
     * check throws.
     */
    private fun buildDialogListObservable(): Observable<DialogListVO> {
        return Observable.create<String> {
            it.onNext(PingMeApplication.instance.cacheDaoManager.getChatRoomInfo(roomKey).endTime)
        }.map {
            LogUtils.d("it $it mYm $ym mStartTime $startTime")
            // Chooses the month to query. If nothing is known, it emits "" so getLastYm supplies
            // one. If the cursor is blank but a month is set, it passes ym to model.formatTime. If
            // the cache has an endTime, it uses that endTime's year-month. Otherwise it keeps ym.
            when {
                StringUtils.helper.isBlankOrNull(ym) && StringUtils.helper.isBlankOrNull(it) -> ""
                StringUtils.helper.isBlankOrNull(startTime) && !StringUtils.helper.isBlankOrNull(ym) -> model.formatTime(ym)
                !StringUtils.helper.isBlankOrNull(it) -> model.formatYearMonth(it)
                else -> ym
            }
        }.flatMap {
            LogUtils.d("it $it")
            if (!StringUtils.helper.isBlankOrNull(it)) {
                Observable.just(it)
            } else {
                model.getLastYm(roomKey)
            }
        }.map {
            // Plain string comparison against shiftMonth of the current UTC time. The error ends
            // the chain, and loadDialogList then reports it and shows an empty list.
            if ((it < StringUtils.helper.shiftMonth(StringUtils.helper.getUtcNowString(), 4))) {
                throw IllegalArgumentException("$it out of the range of the SQL db which storing the sms")
            }
            val vo = ZipVO()
            // ym is updated here, before the query runs, so the next recursive call starts from
            // this month.
            ym = it
            vo.tag1 = it
            vo.tag2 = startTime
            LogUtils.i(vo)
            return@map vo
        }.flatMap {
            LogUtils.d("mToTelCode $toTelCode mToNumber $toNumber mOwnFullNumber $ownFullNumber " +
                    "mFromTelCode $fromTelCode mFromNumber $fromNumber mOtherFullNumber $otherFullNumber " +
                    "tag1 ${it.tag1} tag2 ${it.tag2}")
            model.getDialogs(toTelCode, toNumber, ownFullNumber, fromTelCode, fromNumber, otherFullNumber, it.tag1, it.tag2)
        }.map {
            LogUtils.i(it)
            // The cursor is advanced before the cache update, so the blank check below sees the
            // new value.
            startTime = it.nextStartTime
            PingMeApplication.instance.cacheDaoManager.getChatRoomInfo(roomKey).let { info ->
                LogUtils.i(info)
                // An empty page with no next cursor marks the whole month as fetched (for example
                // Y-03 becomes endTime Y-03-31 23:59:59). An empty page that still has a cursor
                // stores the cursor instead.
                if (it.dialogList.isEmpty()) {
                    if (StringUtils.helper.isBlankOrNull(startTime)) {
                        info.endTime = formatEndTime(ym + "-01 00:00:00")
                    } else {
                        info.endTime = startTime
                    }
                } else {
                    // A non-empty page stores the date of its last dialog entry.
                    info.endTime = it.dialogList[it.dialogList.size - 1].date
                }
                LogUtils.i(info)
                PingMeApplication.instance.cacheDaoManager.saveChatRoomInfo(info)
            }
            it
        }.flatMap {
            LogUtils.i(it)
            // A page without messages triggers another query, using the ym and startTime that were
            // just advanced.
            if (it.messageList.isEmpty()) {
                buildDialogListObservable()
            } else {
                Observable.just(it)
            }
        }
    }

    /**
     * Clears this room's pending notification. The id is the hashCode of the room key string, or
     * for system notices the hashCode of the Ga string followed by " Team".
     */
    init {
        if (systemNotice) {
            val notificationId = "${ResourceUtils.helper.getString(R.string.Ga)} Team".hashCode()
            NotificationHelper2.clearNotification(notificationId)
        } else {
            val notificationId = StringBuffer(fromTelCode).append(fromNumber).also {
                if (free) {
                    it.append("_Free_")
                } else {
                    it.append("_SMS_")
                }
            }.append(toTelCode).append(toNumber).toString().hashCode()
            NotificationHelper2.clearNotification(notificationId)
        }
    }

    /**
     * Fetches dialogs recursively until the local store or the cursor shows that the gap is
     * covered. The result is the unchanged zipVO.
     */
    private fun getLostHistory(zipVO: ZipVO, ym: String, startTime: String, force: Boolean): Observable<ZipVO> {
        return Observable.create<Boolean> {
            // In forced mode the local message count on page 0 is read again on every recursive
            // step. Otherwise -1 selects cursor-driven paging.
            it.onNext(force)
        }.flatMap {
            if (it) {
                model.getMessages(roomKey, 0, true).map {
                    it.size
                }
            } else {
                Observable.just(-1)
            }
        }.map {
            // A month outside the shiftMonth window replaces the count with 100, which falls into
            // the >= 20 branch and stops the recursion.
            if (ym > StringUtils.helper.shiftMonth(StringUtils.helper.getCurrentMonth(), 4)) {
                it
            } else {
                100
            }
        }.flatMap {
            // Exactly one local message is raised as an error. Twenty or more ends the fetch. A
            // negative value pages by cursor. Zero or 2 to 19 fetches without a bound check.
            if (it == 1) {
                throw IllegalStateException("没有更前的数据了")
            } else if (it >= 20) {
                Observable.just(zipVO)
            } else if (it < 0) { // 未强制刷新:按页查询
                // Both sides use the "yyyy-MM-dd HH:mm:ss" form, so string order matches time
                // order. Paging continues while the cursor, or the end of month ym when the cursor
                // is blank, lies after zipVO.tag2.
                if ((!StringUtils.helper.isBlankOrNull(startTime) && startTime > zipVO.tag2) || (StringUtils.helper.isBlankOrNull(startTime) && (formatEndTime(ym + "-01 00:00:00") > zipVO.tag2))) {
                    LogUtils.d("mToTelCode $toTelCode mToNumber $toNumber mOwnFullNumber $ownFullNumber " +
                            "mFromTelCode $fromTelCode mFromNumber $fromNumber mOtherFullNumber $otherFullNumber")
                    model.getDialogs(toTelCode, toNumber, ownFullNumber, fromTelCode, fromNumber, otherFullNumber, ym, startTime).flatMap {
                        // With a next cursor, paging stays in the same month. Otherwise it moves
                        // to model.formatTime(ym) with an empty cursor.
                        if (!StringUtils.helper.isBlankOrNull(it.nextStartTime)) {
                            getLostHistory(zipVO, ym, it.nextStartTime, force)
                        } else {
                            getLostHistory(zipVO, model.formatTime(ym), "", force)
                        }
                    }
                } else {
                    Observable.just(zipVO)
                }
            } else {
                LogUtils.d("mToTelCode $toTelCode mToNumber $toNumber mOwnFullNumber $ownFullNumber " +
                        "mFromTelCode $fromTelCode mFromNumber $fromNumber mOtherFullNumber $otherFullNumber")
                model.getDialogs(toTelCode, toNumber, ownFullNumber, fromTelCode, fromNumber, otherFullNumber, ym, startTime).flatMap {
                    if (!StringUtils.helper.isBlankOrNull(it.nextStartTime)) {
                        getLostHistory(zipVO, ym, it.nextStartTime, force)
                    } else {
                        getLostHistory(zipVO, model.formatTime(ym), "", force)
                    }
                }
            }
        }
    }

    /**
     * Returns the last second of the month that contains time. Example: "Y-03-01 00:00:00" gives
     * "Y-03-31 23:59:59".
     */
    private fun formatEndTime(time: String): String {
        val ca = Calendar.getInstance()//得到一个Calendar的实例
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        ca.time = sdf.parse(time) //设置为传入的时间

        // Calendar is lenient by default, so month 12 rolls over into January of the next year.
        ca.set(Calendar.MONTH, ca.get(Calendar.MONTH) + 1)
        // Seconds at 0 minus 1 rolls back to 23:59:59 of the previous day, which is the last day
        // of the target month.
        ca.set(Calendar.SECOND, ca.get(Calendar.SECOND) - 1)
        return sdf.format(ca.time) // 下个月的同一时刻减一秒
    }

    // 拉取缺失的历史记录并更新会话缓存,然后刷新第一页
    private fun loadHistory(force: Boolean, firstUpdateTime: Long) {
        // tag1 is firstUpdateTime converted to a UTC string. tag2 is the current cursor. tag3 is
        // the cached endTime.
        val observable = Observable.create<ZipVO> {
            with(PingMeApplication.instance.cacheDaoManager.getChatRoomInfo(roomKey)) {
                val zipVO = ZipVO()
                zipVO.tag1 = StringUtils.helper.localToUtcString(StringUtils.helper.formatDateTime(firstUpdateTime))
                zipVO.tag2 = startTime
                zipVO.tag3 = endTime
                LogUtils.i(zipVO)
                it.onNext(zipVO)
            }
        }.flatMap {
            // A blank cursor forces the count-driven backfill, even if force is false.
            getLostHistory(it, model.formatYearMonth(it.tag1), "", force || StringUtils.helper.isBlankOrNull(it.tag2))
        }.doOnNext {
            LogUtils.i(it)
            // A new ChatRoomInfo is saved with only roomId, startTime and endTime set, replacing
            // the cached record for this key.
            val cacheBean = ChatRoomInfo()
            cacheBean.roomId = roomKey
            cacheBean.startTime = it.tag1
            cacheBean.endTime = it.tag3
            PingMeApplication.instance.cacheDaoManager.saveChatRoomInfo(cacheBean)
        }.flatMap {
            // After the cache is saved, page 0 is read again and appended to the view.
            model.getMessages(roomKey, 0, true)
        }
        activity.subscribeKeyed("checkHistoryList", observable, {
            view?.appendMessages(it)
        }, {
            Logger.e(it)
        })
    }

    fun deleteHistoryItem(position: Int, message: MessageVO) {
        if (!isViewAttached) {
            return
        }
        // Deletes the stored message, rebuilds the room key and fetches whatever message now sits
        // at position, so the view can redraw that row.
        val observable = Observable.create<Any> {
            PingMeApplication.instance.messageDaoManager.deleteMessageById(message.id)
            it.onNext(Any())
        }.flatMap {
            Observable.create<String> {
                val mutType = if (free) "_Free_" else "_SMS_"
                it.onNext("$fromTelCode$fromNumber$mutType$toTelCode$toNumber")
            }
        }.flatMap {
            model.getMessage(it, position)
        }
        activity.subscribeWithAutoReset("deleteChatRoomHistoryItem", observable, {
            view?.showMessageItem(it)
        }, {
            Logger.e(it)
        }, true)
    }

    fun transcribeSpeech(url: String, language: String, position: Int) {
        if (!isViewAttached) {
            return
        }
        // An ErrorStatusException is turned into a SpeechToTextVO whose text carries the
        // "#Error-Notice#" prefix and the server message, so the row at position shows the error.
        // Other errors are only logged.
        activity.subscribeWithAutoReset("speechToText", model.speechToText(url, language), {
            view?.showSpeechText(it, position)
        }, {
            LogUtils.e(it)
            if (it is ErrorStatusException) {
                val vo = SpeechToTextVO()
                vo.text = "#Error-Notice#${it.message}"
                vo.url = url
                view?.showSpeechText(vo, position)
            }
        }, true, 200101)
    }

    fun deleteMessage(message: MessageVO) {
        if (!isViewAttached) {
            return
        }
        // Free rooms take no action here. Only SMS rooms call sendSmsVerification.
        if (free) {
            return
        }
        view?.dismissLoading()
        activity.subscribeKeyed("deleteMessage", model.sendSmsVerification(message), {
            view?.showLoading()
        }, {
            view?.showLoading()
            view?.onError(it)
        })
    }

    @SuppressLint("CheckResult")
    fun loadHistoryPage(pageNo: Int, original: Boolean) {
        if (!isViewAttached) {
            return
        }
        // Subscribes directly on a new thread and delivers on the main thread, without a
        // subscription key from the activity.
        model.getMessages(roomKey, pageNo, original).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({
            // -1 appends. -2 shows the first page at index 0 and, for SMS rooms, starts a backfill
            // that is forced when fewer than 20 messages exist. It is anchored at the first
            // message's timestamp, or at the current time when the page is empty.
            if (pageNo == -1) {
                view?.appendMessages(it)
            } else if (pageNo == -2) {
                view?.showMessagePage(it, 0)
                if (!free) {
                    loadHistory(it.size < 20, if (it.isEmpty()) System.currentTimeMillis() else it[0].timeStamp.toLong())
                }
            } else {
                view?.showMessagePage(it, pageNo)
            }
        }, {
            LogUtils.e(it)
        })
    }

    fun loadDialogList() {
        LogUtils.d("getDialogList")
        if (!isViewAttached) {
            return
        }
        // Free rooms show an empty list without any dialog query.
        if (free) {
            view?.showMessages(false, ArrayList())
        } else {
            activity.subscribeKeyed("getDialogList", buildDialogListObservable(), {
                view?.showMessages(true, it.messageList)
            }, {
                view?.onError(it)
                view?.showMessages(false, ArrayList())
            })
        }
    }

    fun initChatRoom() {
        if (!isViewAttached) {
            return
        }
        // Caller info for both parties is passed to showZipDownload together with the free and
        // systemNotice flags.
        activity.subscribeKeyed("initChatRoomInfo", model.getCallerInfo(fromTelCode, fromNumber, toTelCode, toNumber, systemNotice, otherFullNumber), {
            if (view == null) {
                view = activity as ChatRoomActivity
            }
            view?.showZipDownload(it, free, systemNotice)
        }, {
            LogUtils.e(it)
        })
    }

    @SuppressLint("CheckResult")
    fun sendFileMessage(file: ImageMediaVO) {
        if (!isViewAttached) {
            return
        }
        // The file message is stored locally first, so its id can be passed to sendImage.
        val observable = Observable.create<MessageVO> {
            val mutType = if (free) "_Free_" else "_SMS_"
            it.onNext(PingMeApplication.instance.messageDaoManager.insertFileMessage(-1, mutType,
                    fromTelCode, fromNumber, otherFullNumber, toTelCode,
                    toNumber, ownFullNumber, System.currentTimeMillis(),
                    "", file.path!!, free, true, 17, systemNotice,
                    false, "", "", ""))
        }.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).map {
            AppUtils.helper.hideKeyboard(activity)
            view?.setOriginal(true)
            it
        }.observeOn(io.reactivex.schedulers.Schedulers.io()).flatMap {
            // The last argument is true when either party's full number appears in sipUsernames.
            model.sendImage(file, toTelCode + toNumber, fromTelCode + fromNumber, if (free) "push" else "sms", it.id,
                    PingMeApplication.instance.sipUsernames.contains(fromTelCode + fromNumber)
                            || PingMeApplication.instance.sipUsernames.contains(toTelCode + toNumber))
        }
        activity.subscribeInBackground("sendFileMessage", observable, {
            view?.setOriginal(false)
        }, {
            view?.onError(it)
            view?.setOriginal(false)
            // This return code opens a dialog whose confirm button opens the exception's getArg()
            // in a browser.
            if (it is ErrorStatusException && it.returnCode == 300030) {
                CustomDialogBuilder(activity)
                        .setMessage(it.message)
                        .setConfirmButton(R.string.Ha, { dialog, _ ->
                            dialog.dismiss()
                            AppUtils.helper.openUrlInBrowser(activity, it.getArg())
                        }, false)
                        .setCancelButton(R.string.qc, null)
                        .buildDialog().show()
            }
        }, 300030)
    }

    fun sendTextMessage(text: String) {
        if (!isViewAttached || StringUtils.helper.isBlankOrNull(text)) {
            return
        }
        // Captured by the later steps, so the status updates apply to the same stored row as the
        // insert.
        var messageId = ""
        val observable = Observable.create<MessageVO> {
            val mutType = if (free) "_Free_" else "_SMS_"
            it.onNext(PingMeApplication.instance.messageDaoManager.insertTextMessage(-1, mutType,
                    fromTelCode, fromNumber, otherFullNumber, toTelCode,
                    toNumber, ownFullNumber, System.currentTimeMillis(),
                    text, free, true, 17, systemNotice,
                    false, "", "", ""))
        }.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).map {
            messageId = it.id
            view?.setOriginal(true)
            messageId
        }.observeOn(io.reactivex.schedulers.Schedulers.io()).flatMap {
            model.sendText(text, toTelCode + toNumber, fromTelCode + fromNumber, if (free) "push" else "sms", it)
        }.doOnNext {
            LogUtils.i(it)
            // On success the row's status and time are set from the send result. The error path
            // below sets a different status.
            PingMeApplication.instance.messageDaoManager.updateStatusAndTime(messageId, 18, it.time)
        }.doOnError {
            PingMeApplication.instance.messageDaoManager.updateStatus(messageId, 16)
        }
        activity.subscribeWithAutoReset("sendMessage", observable, {
            view?.setOriginal(false)
        }, {
            view?.onError(it)
            view?.setOriginal(false)
        }, true)
    }

    /** Whether this is a free chat (the "_Free_" rooms). */
    val isFree: Boolean
        get() = free
}
