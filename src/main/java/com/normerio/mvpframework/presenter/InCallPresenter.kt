package com.normerio.mvpframework.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.LogUtils
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.QRatesVO
import com.normerio.greendao.entry.RecentVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.CallModel2
import com.normerio.service.InCallForegroundService
import com.normerio.utils.DeepLinkHelper
import contract3.ChatInputView
import event.BalanceCheckEvent
import logging.Logger
import org.greenrobot.eventbus.EventBus

/**
 * Presenter for the in-call screen (InCallActivity). It places the call through the SIP engine
 * (PingMeApplication.ringtoneController), turns its "com.normerio.service.CALL_CHANGED"
 * broadcasts into ChatInputView updates, and sends the screen's hang-up, DTMF, speaker, mute and
 * recording actions to the engine.
 */
class InCallPresenter(activity: BaseActivity) : BasePresenter<ChatInputView>(activity) {

    private val callModel = CallModel2()
    private val handler = Handler(Looper.getMainLooper())

    /** -1 until the call is answered (state 5); then the elapsed call time in milliseconds. */
    private var callDurationMillis = -1L
    private var callStarted = false
    private var receiverRegistered = false
    private var speakerEnabled = false
    private var muteEnabled = false
    private var recordFileName = ""
    private var recentCall: RecentVO? = null

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != "com.normerio.service.CALL_CHANGED") return
            val state = intent.extras?.getInt("com.normerio.service.CALL_CHANGED_STATE", 0) ?: 0
            activity.runOnUiThread { onCallStateChanged(state) }
        }
    }

    private val ticker = object : Runnable {
        override fun run() {
            if (!isViewAttached() || callDurationMillis < 0L) return
            callDurationMillis += 1000L
            view?.showInputTime(formatDuration(callDurationMillis))
            handler.postDelayed(this, 1000L)
        }
    }

    // State 5: answered, the duration timer starts once; state 6: the call ended.
    private fun onCallStateChanged(state: Int) {
        view?.showInputState(state)
        when (state) {
            5 -> if (callDurationMillis < 0L) {
                callDurationMillis = 0L
                view?.showInputTime(formatDuration(0L))
                handler.postDelayed(ticker, 1000L)
            }
            6 -> {
                handler.removeCallbacks(ticker)
                view?.goBack()
            }
        }
    }

    // The call state may come as a local broadcast (as AppInCallPresenter listens for it) or as
    // the SIP engine's package broadcast; the receiver listens for both.
    private fun registerStateReceiver() {
        if (receiverRegistered) return
        val filter = IntentFilter("com.normerio.service.CALL_CHANGED")
        LocalBroadcastManager.getInstance(activity).registerReceiver(stateReceiver, filter)
        activity.registerReceiver(stateReceiver, filter)
        receiverRegistered = true
    }

    /**
     * Dials [destNum] with [telCode]. The screen calls this on every resume; the call is placed
     * only once.
     */
    fun startCall(telCode: String, destNum: String) {
        if (!isViewAttached() || callStarted) return
        callStarted = true
        registerStateReceiver()
        activity.subscribeKeyed("callAction", callModel.placeCall(telCode, destNum, activity), { success: Boolean ->
            if (success) {
                view?.showInputState(0)
            } else {
                view?.goBack()
            }
        }, { e: Throwable ->
            Logger.exception(e)
            view?.onError(e)
            view?.goBack()
        })
    }

    /** The rate and the longest duration of this call, shown on the rate button. */
    fun loadRateNotice(qRatesVO: QRatesVO) {
        if (!isViewAttached()) return
        activity.subscribeKeyed("rateNotice", callModel.getRateInfo(qRatesVO), {
            view?.showRateText(it)
        }, { LogUtils.i(it) })
    }

    /** The other party as the call log shows it, and the caller id this call goes out with. */
    fun loadCallerId(qRatesVO: QRatesVO) {
        if (!isViewAttached()) return
        activity.subscribeKeyed("buildRecent", callModel.buildRecent(qRatesVO.telCode, qRatesVO.destNum), { vo: RecentVO ->
            recentCall = vo
            view?.showInputMessage(vo.displayInCallDialer)
        }, { LogUtils.i(it) })
        activity.subscribeKeyed("InCallGetCallerId", DeepLinkHelper.instance.createCallerIdObservable(), {
            view?.showInputValue(it)
        }, {
            Logger.e(it)
            view?.showInputValue("")
        })
    }

    fun onNumberClicked(number: Int) {
        PingMeApplication.mApp.ringtoneController?.let {
            it.sendDtmf(number.toString())
            Logger.info("click number: $number")
        }
    }

    fun onSignClicked(sign: String) {
        PingMeApplication.mApp.ringtoneController?.let {
            it.sendDtmf(sign)
            Logger.info("click sign: $sign")
        }
    }

    /** Hangs up; the engine's state 6 then closes the screen. Without an engine it closes at once. */
    fun endCall() {
        val controller = PingMeApplication.mApp.ringtoneController
        if (controller != null && controller.isCallActive) {
            controller.hangUp()
        } else {
            view?.goBack()
        }
    }

    fun isCallActive(): Boolean {
        return PingMeApplication.mApp.ringtoneController?.isCallActive ?: false
    }

    /** Flips only when the engine exists; otherwise the previous value is returned unchanged. */
    fun toggleSpeaker(): Boolean {
        PingMeApplication.mApp.ringtoneController?.let {
            speakerEnabled = !speakerEnabled
            it.setSpeaker(speakerEnabled)
        }
        return speakerEnabled
    }

    fun toggleMute(): Boolean {
        PingMeApplication.mApp.ringtoneController?.let {
            muteEnabled = !muteEnabled
            it.setMute(muteEnabled)
        }
        return muteEnabled
    }

    /** Starts or stops recording the call with [telCode] / [destNum]; the view gets whether it records. */
    fun recordCallEvent(telCode: String, destNum: String) {
        if (!isViewAttached()) return
        val controller = PingMeApplication.mApp.ringtoneController ?: return
        if (recordFileName.isEmpty()) {
            recordFileName = controller.startRecording("", "", telCode, destNum, true) ?: ""
        } else {
            recordFileName = ""
            controller.stopRecording()
        }
        view?.showInputResult(recordFileName.isNotEmpty())
    }

    fun startCallService(callerName: String) {
        if (!isViewAttached()) return
        val intent = Intent(activity, InCallForegroundService::class.java)
        intent.putExtra("user_name", callerName)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            activity.startForegroundService(intent)
        } else {
            activity.startService(intent)
        }
    }

    fun stopCallService() {
        activity.stopService(Intent(activity, InCallForegroundService::class.java))
        if (receiverRegistered) {
            try {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(stateReceiver)
                activity.unregisterReceiver(stateReceiver)
            } catch (e: Throwable) {
                Logger.exception(e)
            }
            receiverRegistered = false
        }
    }

    /**
     * The screen is left: the call is ended and released, kept in the call log with its duration
     * (0 when never answered), and the balance is checked again.
     */
    fun finishCall() {
        handler.removeCallbacks(ticker)
        val controller = PingMeApplication.mApp.ringtoneController
        try {
            if (controller != null) {
                if (recordFileName.isNotEmpty()) {
                    recordFileName = ""
                    controller.stopRecording()
                }
                if (controller.isCallActive) controller.hangUp()
                controller.releaseCall()
            }
        } catch (e: Throwable) {
            Logger.exception(e)
        }
        recentCall?.let {
            it.duringTime = if (callDurationMillis < 0L) 0L else callDurationMillis
            it.isOutCalling = true
            it.timeStamp = System.currentTimeMillis()
            PingMeApplication.mApp.recentManager.save(it)
        }
        recentCall = null
        EventBus.getDefault().post(BalanceCheckEvent(true))
    }

    // 90000 ms gives "01:30"; an hour or more gives "1:01:30".
    private fun formatDuration(millis: Long): String {
        val total = millis / 1000L
        val h = total / 3600L
        val m = total % 3600L / 60L
        val s = total % 60L
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
    }
}
