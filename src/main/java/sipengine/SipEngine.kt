package sipengine

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import com.normerio.been.CallVO
import com.normerio.greendao.entry.RecordVO
import com.normerio.api.SipProfile
import com.normerio.init.PingMeApplication
import holder.ApplicationHolder
import logging.Logger
import org.pjsip.pjsua2.Account
import org.pjsip.pjsua2.AccountConfig
import org.pjsip.pjsua2.AudioMedia
import org.pjsip.pjsua2.AudioMediaRecorder
import org.pjsip.pjsua2.AuthCredInfo
import org.pjsip.pjsua2.CallOpParam
import org.pjsip.pjsua2.Endpoint
import org.pjsip.pjsua2.EpConfig
import org.pjsip.pjsua2.OnIncomingCallParam
import org.pjsip.pjsua2.TransportConfig
import org.pjsip.pjsua2.pjsip_status_code
import org.pjsip.pjsua2.pjsip_transport_type_e

/**
 * The SIP engine behind PjSua2Service: one pjsua2 endpoint, the account of the current SIP
 * profile (PingMeApplication.sipSessionManager) and at most one call. It places, answers and
 * ends that call, mutes it, sends DTMF on it and switches the loudspeaker.
 *
 * Call state changes are broadcast locally as "com.normerio.service.CALL_CHANGED" with the state code
 * of CallVO.OnCallChanged under "com.normerio.service.CALL_CHANGED_STATE".
 */
class SipEngine {
    private var endpoint: Endpoint? = null
    private var account: Account? = null
    private var profile: SipProfile? = null
    private var call: CallVO? = null
    private var callMedia: AudioMedia? = null
    private var muted = false
    private var recorder: AudioMediaRecorder? = null
    private var recording: RecordVO? = null
    private var recordingStart = 0L

    private val context: Context
        get() = ApplicationHolder.getInstance().getApplication()

    private val callListener = object : CallVO.OnCallChanged {
        override fun onCallMediaStateChanged(media: AudioMedia) {
            callMedia = media
            val manager = endpoint?.audDevManager() ?: return
            // The call's audio goes to the speaker device; the microphone to the call unless muted.
            media.startTransmit(manager.playbackDevMedia)
            if (!muted) manager.captureDevMedia.startTransmit(media)
        }

        override fun onCallStateChanged(status: Int) {
            if (status == 6) synchronized(this@SipEngine) {
                // Another call's end (a second call declined busy, an old call ending late) leaves
                // the current call as it is and is not broadcast.
                if ((call?.getCallState() ?: 6) != 6) return
                stopRecording()
                call = null
                callMedia = null
                muted = false
            }
            val intent = Intent("com.normerio.service.CALL_CHANGED")
            intent.setPackage(context.packageName)
            intent.putExtra("com.normerio.service.CALL_CHANGED_STATE", status)
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    private inner class SipAccount : Account() {
        override fun onIncomingCall(prm: OnIncomingCallParam) {
            // A second incoming call while one is in progress is declined as busy.
            val incoming = CallVO(callListener, this, prm.callId)
            if (call != null) {
                val op = CallOpParam()
                op.statusCode = pjsip_status_code.PJSIP_SC_BUSY_HERE
                incoming.hangup(op)
                return
            }
            call = incoming
            val op = CallOpParam()
            op.statusCode = pjsip_status_code.PJSIP_SC_RINGING
            incoming.answer(op)
        }
    }

    /**
     * Starts the endpoint once and registers the current SIP profile's account if it changed.
     * Without a stored profile there is no account, and makeCall returns 0.
     */
    @Synchronized
    fun start() {
        try {
            if (endpoint == null) {
                val ep = Endpoint()
                ep.libCreate()
                ep.libInit(EpConfig())
                ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, TransportConfig())
                ep.libStart()
                endpoint = ep
            }
            val current = PingMeApplication.mApp.sipSessionManager.getCurrentProfile() ?: return
            if (account != null && profile?.id == current.id) return
            account?.delete()
            val config = AccountConfig()
            config.idUri = current.acc_id
            config.regConfig.registrarUri = current.reg_uri
            config.sipConfig.authCreds.add(
                AuthCredInfo(current.scheme ?: "digest", current.realm ?: "*", current.username, 0, current.data)
            )
            val acc = SipAccount()
            acc.create(config)
            account = acc
            profile = current
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /**
     * callee is the user part built by StringUtils.buildCallParam; it is dialled at the
     * registrar's host. Returns 1 when placed, 0 on failure, -1 when Android 12+ has not granted
     * the Bluetooth connect permission the audio route needs.
     */
    @Synchronized
    fun makeCall(callee: String): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return -1
        }
        if (account == null) start()
        val acc = account ?: return 0
        val host = profile?.reg_uri?.removePrefix("sip:") ?: return 0
        return try {
            val outgoing = CallVO(callListener, acc, -1)
            call = outgoing
            muted = false
            outgoing.makeCall("sip:$callee@$host", CallOpParam(true))
            1
        } catch (e: Exception) {
            Logger.e(e)
            call = null
            0
        }
    }

    @Synchronized
    fun acceptCall() {
        val current = call ?: return
        try {
            val op = CallOpParam()
            op.statusCode = pjsip_status_code.PJSIP_SC_OK
            current.answer(op)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /** With no call (an incoming call not yet answered) the call is reported over at once. */
    @Synchronized
    fun hangUp() {
        val current = call ?: return callListener.onCallStateChanged(6)
        try {
            current.hangup(CallOpParam())
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    @Synchronized
    fun isCallActive(): Boolean {
        return try {
            call?.isActive ?: false
        } catch (e: Exception) {
            false
        }
    }

    /** Releases the current call: hangs it up if still active and forgets it. */
    @Synchronized
    fun reset() {
        if (isCallActive()) hangUp()
        stopRecording()
        call = null
        callMedia = null
        muted = false
    }

    @Synchronized
    fun setMute(mute: Boolean) {
        muted = mute
        val media = callMedia ?: return
        val capture = endpoint?.audDevManager()?.captureDevMedia ?: return
        try {
            if (mute) capture.stopTransmit(media) else capture.startTransmit(media)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    fun setSpeaker(on: Boolean) {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio.mode = AudioManager.MODE_IN_COMMUNICATION
        audio.isSpeakerphoneOn = on
    }

    /** Sends DTMF digits on the current call. */
    @Synchronized
    fun sendSignal(digits: String) {
        val current = call ?: return
        try {
            current.dialDtmf(digits)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /**
     * Starts recording the current call (CallSession.startRecording) and returns the recording's
     * name: caller, callee, direction and start time, the name the in-call screen keeps for it.
     */
    fun buildCallParam(fromTel: String, fromNum: String, toTel: String, toNum: String, isInCall: Boolean): String {
        val direction = if (isInCall) "in" else "out"
        val name = "${fromTel}${fromNum}_${toTel}${toNum}_${direction}_${System.currentTimeMillis()}"
        startRecording(name, RecordVO(null, null, toTel + toNum, null, fromTel, fromNum, toTel, toNum, isInCall, 0L,
            java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(java.util.Date())))
        return name
    }

    /**
     * Records both ways of the current call's audio to a WAV file under the app's files and keeps
     * it among the recordings of the other party (its room, to-number), until stopRecording.
     */
    @Synchronized
    private fun startRecording(name: String, record: RecordVO) {
        val media = callMedia ?: return
        stopRecording()
        try {
            val file = java.io.File(context.filesDir, "recordings/$name.wav").apply { parentFile?.mkdirs() }
            val rec = AudioMediaRecorder()
            rec.createRecorder(file.path)
            media.startTransmit(rec)
            endpoint?.audDevManager()?.captureDevMedia?.startTransmit(rec)
            record.fileName = file.path
            PingMeApplication.mApp.recordDaoManager.saveRecord(record)
            recorder = rec
            recording = record
            recordingStart = System.currentTimeMillis()
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /** Closes the recording's file and keeps its length. */
    @Synchronized
    fun stopRecording() {
        val rec = recorder ?: return
        recorder = null
        rec.delete()
        recording?.let {
            it.recordLong = System.currentTimeMillis() - recordingStart
            PingMeApplication.mApp.recordDaoManager.saveRecord(it)
        }
        recording = null
    }
}
