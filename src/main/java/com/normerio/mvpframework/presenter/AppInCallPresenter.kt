/*
 * Drives the in-call screen. It places and verifies calls through CallModel, passes call-state
 * broadcasts to the DialerView, runs a one-second duration timer, and toggles speaker, mute,
 * recording and DTMF on the application's ringtoneController. Broadcasts only arrive after
 * registerStateReceiver is called; quitCall (or endCall) later unregisters the receiver, saves the
 * recent-call record and releases the call. callDurationMillis and timerStopped are shared between
 * the scheduler task and the main thread, and both are guarded by stateLock. A new-call broadcast
 * can queue a finishListener, which runs last in quitCall, so the next call is handled only after
 * this one is torn down.
 */
package com.normerio.mvpframework.presenter

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BasePresenter
import com.normerio.base.BaseViewBindingActivity
import com.normerio.been.ZipVO
import com.normerio.greendao.entry.RecentVO
import com.normerio.greendao.manager.GreenDaoManager
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.CallModel
import com.normerio.service.AppInCallForegroundService
import com.normerio.ui.activity.MainActivity
import com.normerio.utils.AppUtils
import com.normerio.utils.NotificationHelper
import com.normerio.utils.CallNotifier as PlaybackHandler
import com.normerio.utils.ResUtils
import com.normerio.utils.ThreadUtils as SchedulerUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.FinishListener
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import app.binding.RecyclerPageBinding
import contract3.DialerView
import exception.CallException
import exception.PermissionDeniedException
import permission.PermissionUtils
import textutil.CountryCodeUtils as TextChecker
import logging.Logger
import event.BalanceCheckEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import java.util.concurrent.FutureTask
import org.greenrobot.eventbus.EventBus

/**
 * Every view update goes through view?., so it is skipped while no DialerView is attached.
 */
class AppInCallPresenter(activity: BaseViewBindingActivity<RecyclerPageBinding>) : BasePresenter<DialerView>(activity) {

    /**
     * Guards callDurationMillis and timerStopped, which both the scheduler task and the main
     * thread read and write.
     */
    private val stateLock = Any()
    /**
     * -1 means state 5 has not been seen yet. Any value of 0 or more means either the timer was
     * started or quitCall already ran, and either case blocks any later timer start.
     */
    private var callDurationMillis = -1L
    /**
     * Set by quitCall and never cleared in this class; the timer chain stops at its next tick once
     * it is true.
     */
    private var timerStopped = false
    /**
     * Set only when the user confirms the new-call dialog, and invoked as the final step of
     * quitCall.
     */
    private var finishListener: FinishListener? = null
    private var speakerEnabled = false
    private var muteEnabled = false
    /**
     * Holds the name returned by startRecording. An empty value means no recording is running, and
     * observeRecording uses this to choose between start and stop.
     */
    private var recordFileName = ""
    /**
     * Filled by checkAudioAndDial and saved with the final duration in quitCall. It stays null if
     * that build never succeeded, and then quitCall saves nothing.
     */
    private var recentCall: RecentVO? = null

    private val callModel = CallModel()

    /**
     * Receives the local broadcasts registered in registerStateReceiver. Intents without an action
     * are dropped by the early return, and actions with no branch do nothing.
     */
    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action ?: return) {
                "com.normerio.service.CALL_NEW_CALL_IS_COMING" -> {

                    // Extras are required here: the non-null assertion throws if the broadcast
                    // carries none. The same bundle is later handed unchanged to handleNewCall.
                    val bundle = intent.extras!!
                    val callNum = bundle.getString("-CALL_NUM-", "")
                    val callerName = bundle.getString("-CALLER_NAME-", "")
                    val tel = bundle.getString("-CALL_TEL_CODE-", "")
                    val destNum = bundle.getString("-DEST_NUM-", "")
                    val destTel = bundle.getString("-DEST_TEL_NUM-", "")
                    val localCallNum = callNum

                    val activity = this@AppInCallPresenter.activity
                    // Zips the caller title and the destination message into one ZipVO (tag1,
                    // tag2), so the dialog is built only after both strings are ready. Errors are
                    // logged and no dialog is shown.
                    activity.subscribeWithAutoReset("newCallComing",
                            Observable.zip(Observable.create { emitter: ObservableEmitter<String> ->
                                val queryName = callerName
                                // Looks the caller up in the device contacts by tel code and
                                // number, and falls back to the name sent in the extras. For
                                // example, with no name anywhere, tel 1 and number 5551234 give
                                // the title "(+1) 5551234"; a found name puts that name on its own
                                // line above the number.
                                var nativeFromName = PingMeApplication.mApp.contactManager.findName(tel, localCallNum)
                                if (TextChecker.isEmpty(nativeFromName)) {
                                    nativeFromName = queryName
                                }
                                val txt: String
                                if (TextUtils.isEmpty(nativeFromName)) {
                                    txt = "(+${tel}) $localCallNum"
                                } else {
                                    txt = "$nativeFromName \n (+${tel}) $localCallNum"
                                }
                                emitter.onNext(txt)
                            }, Observable.create { emitter: ObservableEmitter<String> ->
                                LogUtils.d("destTelCode $destTel destNum $destNum")
                                // Fills the z4 template with the destination tel code and number,
                                // then appends a second line taken from string C.
                                val formattedNumber = java.lang.String.format(ResUtils.getStringById(R.string.z4), destTel, destNum)
                                val number = "$formattedNumber\n" + ResUtils.getString(R.string.C)
                                emitter.onNext(number)
                            }, BiFunction<String, String, ZipVO> { first: String, second: String -> ZipVO().apply { tag1 = first; tag2 = second } }
                            ), Consumer { zipVO: ZipVO ->
                        CommonDialogBuilder(activity).setTitle(zipVO.tag1).setMessage(zipVO.tag2).setConfirmButton(R.string.o, DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                            finishListener = object : FinishListener {
                                // Runs at the end of quitCall, so the new call reaches
                                // PlaybackHandler only after the current call is saved and
                                // released.
                                override fun onFinish() {
                                    PlaybackHandler.handleNewCall(bundle)
                                }
                            }

                            dialog?.dismiss()
                            // Confirming ends the current call first; the queued listener then
                            // waits for quitCall.
                            hangUp()
                        }).setCancelButton(R.string.b1, DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                            dialog.dismiss()
                        }, true).buildDialog().show()
                    }, Consumer { Logger.exception(it) }, true)
                }
                "com.normerio.service.CALL_CHANGED" -> {
                    if (PingMeApplication.mApp.ringtoneController != null) {
                        try {
                            // The state is read with a default of 0, so a broadcast without the
                            // state extra acts like state 0 and clears the key. The lock covers
                            // only the post to the main thread. Any failure, including missing
                            // extras, is only logged.
                            synchronized(stateLock) { updateCallState(intent.extras!!.getInt("com.normerio.service.CALL_CHANGED_STATE", 0)) }
                        } catch (e: Throwable) {
                            Logger.error("Not able to retrieve calls")
                        }
                    } else {
                        // With no ringtoneController the state is not read, and the key is simply
                        // cleared.
                        view?.showKey("")
                    }
                }
                "com.normerio.service.MessageService.voipCancelAction" -> {
                    // Shows the cancel key sent with the broadcast, or an empty key if none is
                    // present.
                    val key = intent.extras?.getString("_VOIP_CANCEL_KEY\$_", "") ?: ""
                    view?.showKey(key)
                }
                "com.normerio.service.MessageService.voipCancelAction.auto" -> {
                    // The auto variant only acts while the view with id z7 is not GONE; otherwise
                    // the broadcast is dropped.
                    if (activity.findViewById<View>(R.id.z7).visibility == View.GONE) {
                        return
                    }

                    val bundle = intent.extras
                    val key = bundle?.getString("_VOIP_CANCEL_KEY\$_", "") ?: ""
                    view?.showKey(key)
                }
            }
        }
    }

    private fun updateCallState(state: Int) {
        // Posts to the main thread because the view is touched there; updateCallUi takes the lock
        // again on its own.
        activity.runOnUiThread { updateCallUi(state) }
    }

    // States 0 and 6 reset the key; state 5 starts the duration timer once
    private fun updateCallUi(state: Int) {
        view?.showState(state)
        // Worked cases: state 5 shows the state and then starts the timer unless it already runs;
        // states 0 and 6 also clear the key; any other value, such as 3, only calls showState.
        if (state != 0) {
            if (state == 5) {
                synchronized(stateLock) {
                    // A second state 5, or one arriving after quitCall set the duration to 0,
                    // returns here, so at most one timer chain is started.
                    if (callDurationMillis >= 0L) {
                        return
                    }
                    callDurationMillis = 0L
                    startTimer()
                }
                return
            }
            if (state != 6) {
                return
            }
        }
        view?.showKey("")
    }

    private fun startTimer() {
        // Each tick is a one-shot task scheduled 1000 ms ahead that schedules the next tick
        // itself. The chain ends once the view detaches or timerStopped is set. For example, three
        // ticks bring callDurationMillis from 0 to 3000.
        SchedulerUtils.instance.schedule(object : FutureTask<Unit>({
            if (isViewAttached && synchronized(stateLock) { !timerStopped }) {
                // The display update is posted to the main thread and reads the counter only when
                // it runs there, so it may show the value from before or after the increment
                // below.
                activity.runOnUiThread { updateDuration() }
                synchronized(stateLock) {
                    // Checks timerStopped again under the lock, so a quitCall that lands between
                    // the two checks leaves the final duration untouched.
                    if (!timerStopped) callDurationMillis += 1000L
                }
                startTimer()
            }
        }, null) {}, 1000L)
    }

    private fun updateDuration() {
        // Reads under the lock because the scheduler task increments the value concurrently.
        val duration = synchronized(stateLock) { callDurationMillis }
        view?.showTime(StringUtils.formatDuration(duration))
    }

    @SuppressLint("InvalidWakeLockTag")
    fun checkAudioAndDial(number: String, telCode: String, country: String, name: String) {
        if (!isViewAttached) return
        val themeColor = AppUtils.getThemeColor()
        val permissionName = ResUtils.getString(R.string.Ga)

        // With RECORD_AUDIO granted, this builds the recent-call record through CallModel and
        // shows its in-call text. A CallException clears the key; any other error is ignored.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            activity.subscribeKeyed("initSystem", callModel.buildRecent(number, telCode, country, name), { vo: RecentVO ->
                recentCall = vo
                view?.showMessage(vo.displayInCallDialer)
            }, { e: Throwable ->
                if (e is CallException) {
                    view?.showKey("")
                }
            })
            return
        }

        val pm = activity.packageManager
        // The system label of the permission is formatted into the dialogs together with string
        // Ga.
        val info = pm.getPermissionInfo(Manifest.permission.RECORD_AUDIO, 0)
        val permName = info.loadLabel(pm).toString()
        // Treated as permanently denied when the permission was asked before (a flag kept in
        // GreenDaoManager) and Android no longer offers a rationale. The flag separates this case
        // from a first request, where the rationale check is also false.
        val isForbiddenForever = GreenDaoManager.isPermissionRequested(Manifest.permission.RECORD_AUDIO)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)

        if (isForbiddenForever) {
            val title = java.lang.String.format(ResUtils.getStringById(R.string.t4), permissionName, permName)
            val message = java.lang.String.format(ResUtils.getStringById(R.string.u4), permissionName, permName)
            CustomDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setThemeColor(themeColor)
                    .setTextSizeRes(R.dimen.g)
                    .setPadding(ResUtils.getDimenPixels(R.dimen.x), ResUtils.getDimenPixels(R.dimen.x))
                    .setPositiveButton(R.string.e2) { d: DialogInterface?, i: Int ->
                        d?.dismiss()
                        // Only opens the settings screen: the dial is not retried, and the key is
                        // cleared.
                        AppUtils.openAppSettings(activity)
                        view?.showKey("")
                    }
                    .setNegativeListener { d: DialogInterface?, i: Int ->
                        d?.dismiss()
                        view?.showKey("")
                    }
                    .create().show()
            return
        }

        val title = java.lang.String.format(ResUtils.getStringById(R.string.t4), permissionName, permName)
        val message = java.lang.String.format(ResUtils.getStringById(R.string.o6), permissionName, permName)
        CustomDialogBuilder(activity)
                .setTitle(title)
                .setMessage(message)
                .setThemeColor(themeColor)
                .setTextSizeRes(R.dimen.g)
                .setPadding(ResUtils.getDimenPixels(R.dimen.x), ResUtils.getDimenPixels(R.dimen.x))
                .setPositiveButton(R.string.Ea) { d: DialogInterface, i: Int ->
                    d.dismiss()
                    // The flag is stored before the request so that a later denial can be
                    // recognised as permanent.
                    GreenDaoManager.setPermissionRequested(Manifest.permission.RECORD_AUDIO)
                    PermissionUtils.init(activity).permissions(Manifest.permission.RECORD_AUDIO).request { granted, _, _ ->
                        if (granted) {
                            // Retries from the top; now that the permission is granted, the call
                            // takes the first branch and builds the record.
                            checkAudioAndDial(number, telCode, country, name)
                        } else {
                            view?.showKey("")
                        }
                    }
                }
                .setNegativeListener { d: DialogInterface, i: Int ->
                    d.dismiss()
                    view?.showKey("")
                }
                .create().show()
    }

    fun confirmCancel(destNum: String, callNum: String, callId: String) {
        // Only the outcome is logged; the view is not updated.
        val observable = callModel.verifyCall(destNum, callNum, callId)
        activity.subscribeKeyed("makeSureCancel", observable, { LogUtils.d("makeSureCancel") }, { LogUtils.i(it) })
    }

    fun startCall(
        toCall: String,
        telCode: String,
        destCall: String,
        destTel: String,
        country: String,
        destCountry: String,
        isFreeLine: Boolean
    ) {
        val activity = activity
        val observable = callModel.placeCall(toCall, telCode, destCall, destTel, country, destCountry, isFreeLine, activity)
        // Stops any ongoing playback at subscription time, before CallModel starts placing the
        // call.
        val subscribedObservable = observable.doOnSubscribe {
            PlaybackHandler.stop()
        }
        // A true result shows state 0; false clears the key.
        activity.subscribeKeyed("callAction", subscribedObservable, { success: Boolean ->
            if (success) {
                view?.showState(0)
            } else {
                view?.showKey("")
            }
        }, { throwable: Throwable ->
            Logger.exception(throwable)
            // Errors other than CallException and PermissionDeniedException are only logged, and
            // the view is left as it is.
            when {
                throwable is CallException -> view?.showKey("")
                throwable is PermissionDeniedException -> {
                    val permissionName = ResUtils.getString(R.string.Ga)
                    // Uses the same permanent-denial test as checkAudioAndDial, here applied to
                    // BLUETOOTH_CONNECT.
                    val isForbiddenForever = GreenDaoManager.isPermissionRequested(Manifest.permission.BLUETOOTH_CONNECT)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.BLUETOOTH_CONNECT)
                    if (isForbiddenForever) {
                        val title = java.lang.String.format(ResUtils.getStringById(R.string.h), permissionName)
                        val message = java.lang.String.format(ResUtils.getStringById(R.string.g), permissionName, permissionName)
                        CustomDialogBuilder(activity)
                                .setTitle(title)
                                .setMessage(message)
                                .setThemeColor(AppUtils.getThemeColor())
                                .setTextSizeRes(R.dimen.g)
                                .setPadding(ResUtils.getDimenPixels(R.dimen.x), ResUtils.getDimenPixels(R.dimen.x))
                                .setNegativeButton(R.string.jb) { d: DialogInterface?, i: Int ->
                                    d?.dismiss()
                                    view?.showKey("")
                                }
                                .setPositiveButton(R.string.e5) { d: DialogInterface, i: Int ->
                                    d.dismiss()
                                    // Sends the user to settings without retrying the call, and
                                    // clears the key.
                                    AppUtils.openAppSettings(activity)
                                    view?.showKey("")
                                }
                                .create().show()
                    } else {
                        val title = java.lang.String.format(ResUtils.getStringById(R.string.h), permissionName)
                        val message = java.lang.String.format(ResUtils.getStringById(R.string.f), permissionName, permissionName)
                        CustomDialogBuilder(activity)
                                .setTitle(title)
                                .setMessage(message)
                                .setThemeColor(AppUtils.getThemeColor())
                                .setTextSizeRes(R.dimen.g)
                                .setPadding(ResUtils.getDimenPixels(R.dimen.x), ResUtils.getDimenPixels(R.dimen.x))
                                .setNegativeButton(R.string.jb) { d: DialogInterface?, i: Int ->
                                    d?.dismiss()
                                    view?.showKey("")
                                }
                                .setPositiveButton(R.string.e5) { d: DialogInterface, i: Int ->
                                    d.dismiss()
                                    // Records the request first, then retries the whole startCall
                                    // with the same arguments once the permission is granted.
                                    GreenDaoManager.setPermissionRequested(Manifest.permission.BLUETOOTH_CONNECT)
                                    PermissionUtils.init(activity).permissions(Manifest.permission.BLUETOOTH_CONNECT).request { granted, _, _ ->
                                        if (granted) {
                                            startCall(toCall, telCode, destCall, destTel, country, destCountry, isFreeLine)
                                        } else {
                                            Logger.error("call fail because has not bt permission")
                                            view?.showKey("")
                                        }
                                    }
                                }
                                .create().show()
                    }
                }
            }
        })
    }

    fun quitCall(phone: String, telCode: String) {
        // Stops the timer and detects a call that never reached state 5. For example, a duration
        // still at -1 becomes 0 and the call-ended notification is shown; after 12 ticks it stays
        // at 12000 and no notification is sent. Setting it to 0 also stops a late state 5 from
        // starting the timer.
        val neverConnected = synchronized(stateLock) {
            timerStopped = true
            val wasUnset = callDurationMillis == -1L
            if (wasUnset) callDurationMillis = 0L
            wasUnset
        }
        if (neverConnected) {
            NotificationHelper.notifyCallEnded(phone, telCode)
        }

        recentCall?.let {
            // Stores the final duration in milliseconds, clears the outgoing flag and stamps the
            // end time. Any running recording is stopped before the record is saved.
            it.duringTime = synchronized(stateLock) { callDurationMillis }
            it.isOutCalling = false
            it.timeStamp = System.currentTimeMillis()
            PingMeApplication.mApp.ringtoneController?.let { controller ->
                recordFileName = ""
                controller.stopRecording()
            }
            PingMeApplication.mApp.recentManager.save(it)
        }

        // Posted on every quit, whether or not a record was saved.
        EventBus.getDefault().post(BalanceCheckEvent(true))

        try {
            // A failure while unregistering is logged and does not stop the rest of the teardown.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(stateReceiver)
        } catch (e: Throwable) {
            Logger.exception(e)
        }

        PlaybackHandler.stop()

        PingMeApplication.mApp.ringtoneController?.let {
            it.releaseCall()
        }

        // Starts MainActivity again when it is no longer alive, so the app still has it after this
        // screen closes.
        if (!AppUtils.isActivityAlive(MainActivity::class.java)) {
            MainActivity.start(activity, null)
        }

        // Runs last, so a queued new call is handed on only after this call is released.
        finishListener?.onFinish()
    }

    /** Tears the call with [phone] / [telCode] down as the screen closes (see quitCall). */
    fun endCall(phone: String, telCode: String) = quitCall(phone, telCode)

    fun startForegroundCallService(callerName: String) {
        if (!isViewAttached) return
        val intent = Intent(activity, AppInCallForegroundService::class.java)
        intent.putExtra("user_name", callerName)
        // From Android O, startForegroundService is used, and the platform then expects the
        // service to call startForeground shortly after.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            activity.startForegroundService(intent)
        } else {
            activity.startService(intent)
        }
    }

    fun stopForegroundCallService() {
        // Stops the service whichever start path was used.
        activity.stopService(Intent(activity, AppInCallForegroundService::class.java))
    }

    fun registerStateReceiver() {
        val filter = IntentFilter()
        filter.addAction("com.normerio.service.CALL_CHANGED")
        filter.addAction("com.normerio.service.MessageService.voipCancelAction")
        filter.addAction("com.normerio.service.MessageService.voipCancelAction.auto")
        filter.addAction("com.normerio.service.CALL_NEW_CALL_IS_COMING")
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        // Registered with LocalBroadcastManager, so only broadcasts sent through it arrive;
        // quitCall unregisters the receiver.
        val local = LocalBroadcastManager.getInstance(activity)
        local.registerReceiver(stateReceiver, filter)
    }

    fun queryAnswerRates(destCall: String, destTel: String, isFreeLine: Boolean) {
        if (!isViewAttached) return
        val activity = activity
        // Rates arrive as styled text; errors are passed to the view's onError.
        activity.subscribeKeyed("answerRates", callModel.getAnswerRates(destCall, destTel, isFreeLine), { answerRates: SpannableString ->
            view?.showAnswerRates(answerRates)
        }, { throwable: Throwable ->
            view?.onError(throwable)
        })
    }

    fun onNumberClick(number: Int) {
        PingMeApplication.mApp.ringtoneController?.let {
            // Sends the digit as text, so 7 becomes "7"; nothing is sent without a controller.
            it.sendDtmf(number.toString())
            Logger.info("click number: $number")
        }
    }

    fun onSignClick(sign: String) {
        PingMeApplication.mApp.ringtoneController?.let {
            // Sends the sign unchanged; nothing is sent without a controller.
            it.sendDtmf(sign)
            Logger.info("click sign: $sign")
        }
    }

    fun hangUp() {
        val controller = PingMeApplication.mApp.ringtoneController
        // Without a controller there is no call to end, so the key is cleared directly.
        if (controller != null) {
            controller.hangUp()
        } else {
            view?.showKey("")
        }
    }

    fun toggleSpeaker(): Boolean {
        PingMeApplication.mApp.ringtoneController?.let {
            // The flag flips only when a controller exists. For example, starting from false with
            // a controller returns true; without one it stays false.
            speakerEnabled = !speakerEnabled
            it.setSpeaker(speakerEnabled)
        }
        return speakerEnabled
    }

    fun toggleMute(): Boolean {
        PingMeApplication.mApp.ringtoneController?.let {
            // Like the speaker toggle, the flag changes only when a controller exists; otherwise
            // the current value is returned unchanged.
            muteEnabled = !muteEnabled
            it.setMute(muteEnabled)
        }
        return muteEnabled
    }

    fun observeRecording(fromTel: String, fromNum: String, toTel: String, toNum: String) {
        if (!isViewAttached) return
        val observable = Observable.create { emitter: ObservableEmitter<Boolean> ->
            if (StringUtils.isEmpty(recordFileName)) {
                PingMeApplication.mApp.ringtoneController?.let {
                    recordFileName = it.startRecording(toTel, toNum, fromTel, fromNum, true)
                }
            } else {
                PingMeApplication.mApp.ringtoneController?.let {
                    recordFileName = ""
                    it.stopRecording()
                }
            }
            // Emits true while a recording name is held. For example, a start request with no
            // controller leaves the name empty, and false is emitted.
            emitter.onNext(!StringUtils.isEmpty(recordFileName))
        }
        activity.subscribeKeyed("appInCallRecordEvent", observable, { result: Boolean -> view?.showResult(result) }, { throwable -> LogUtils.i(throwable) })
    }
}
