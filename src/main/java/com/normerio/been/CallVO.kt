/*
 * Wraps a pjsua2 call and forwards its invite-state and audio-media events to one OnCallChanged
 * listener. onCallState turns the pjsip invite state into an integer, stores it for getCallState,
 * then notifies the listener. onCallMediaState passes each audio stream to the listener.
 * callMediaState polls the first audio stream's status on demand. Reading call info can throw;
 * when it does, the callbacks return quietly or log, and the stored state stays unchanged.
 */
package com.normerio.been

import logging.Logger
import org.pjsip.pjsua2.Account
import org.pjsip.pjsua2.AudioMedia
import org.pjsip.pjsua2.Call
import org.pjsip.pjsua2.CallInfo
import org.pjsip.pjsua2.OnCallMediaStateParam
import org.pjsip.pjsua2.OnCallStateParam
import org.pjsip.pjsua2.pjmedia_type
import org.pjsip.pjsua2.pjsip_inv_state
import org.pjsip.pjsua2.pjsua_call_media_status

class CallVO : Call {
    private val mListener: OnCallChanged
    /**
     * Stays -1 until the first onCallState callback sets a mapped value.
     */
    private var status = -1

    constructor(listener: OnCallChanged, acc: Account, call_id: Int) : super(acc, call_id) {
        mListener = listener
    }

    fun getCallState(): Int {
        return status
    }

    val callMediaState: pjsua_call_media_status
        get() {
            // Returned as is when info can't be read or no audio media exists.
            var res = pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE
            val ci: CallInfo
            try {
                ci = info
            } catch (ignored: Exception) {
                return res
            }
            val mediaSize = ci.media.size().toInt()
            for (mi in 0 until mediaSize) {
                val ai = ci.media[mi]
                // Only the first audio entry counts; for example, with media [video, audio] the
                // status at index 1 is returned.
                if (ai.type == pjmedia_type.PJMEDIA_TYPE_AUDIO) {
                    res = ai.status
                    break
                }
            }
            return res
        }

    override fun onCallMediaState(prm: OnCallMediaStateParam) {
        val ci: CallInfo
        try {
            ci = info
        } catch (ignored: Exception) {
            return
        }
        // The listener is called once per audio stream, and not at all when there is none.
        for (mi in 0 until ci.media.size().toInt()) {
            val mediaInfo = ci.media[mi]
            if (mediaInfo.type == pjmedia_type.PJMEDIA_TYPE_AUDIO) {
                try {
                    // A failure on one stream is printed, and the loop goes on to the next stream.
                    mListener.onCallMediaStateChanged(getAudioMedia(mi))
                } catch (e: Exception) {
                    println("Sip PjSua2 Failed connecting media ports" + e.message)
                }
            }
        }
    }

    override fun onCallState(prm: OnCallStateParam) {
        try {
            val ci = info
            // NULL maps to 0, which the interface doc does not list, and any state not listed maps
            // to -1.
            status = when {
                ci.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED -> {
                    6
                }
                ci.state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED -> {
                    5
                }
                ci.state == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING -> {
                    4
                }
                ci.state == pjsip_inv_state.PJSIP_INV_STATE_EARLY -> {
                    3
                }
                ci.state == pjsip_inv_state.PJSIP_INV_STATE_INCOMING -> {
                    2
                }
                ci.state == pjsip_inv_state.PJSIP_INV_STATE_CALLING -> {
                    1
                }
                ci.state == pjsip_inv_state.PJSIP_INV_STATE_NULL -> {
                    0
                }
                else -> -1
            }
            // The status is stored before the listener is notified, so getCallState called inside
            // the callback already returns the new value.
            mListener.onCallStateChanged(status)
        } catch (e: Exception) {
            // If reading info throws, the status keeps its previous value and the listener is not
            // told.
            Logger.e(e)
        }
    }

    /**
     * PJSUA_INV_STATE_CALLING = 1;
     * PJSUA_INV_STATE_INCOMING = 2;
     * PJSUA_INV_STATE_EARLY = 3;
     * PJSUA_INV_STATE_CONNECTING = 4;
     * PJSUA_INV_STATE_CONFIRMED = 5;
     * PJSUA_INV_STATE_DISCONNECTED = 6;
     */
    interface OnCallChanged {
        fun onCallMediaStateChanged(media: AudioMedia)
        fun onCallStateChanged(status: Int)
    }
}
