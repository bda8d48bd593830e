/*
 * Bound service that exposes a SipEngine to clients through the CallSession AIDL stub. onCreate
 * creates the engine, each onBind starts it and returns the same binder, and onDestroy resets the
 * engine and drops it. Each binder method forwards through a safe call, so once the engine is
 * gone, calls do nothing and return null, false or 0.
 */
package com.normerio.service.sip

import android.app.Service
import android.content.Intent
import android.os.IBinder
import api.CallSession
import logging.Logger
import sipengine.SipEngine

class PjSua2Service : Service() {
    private var engine: SipEngine? = null

    companion object

    private val binder: CallSession.Stub = object : CallSession.Stub() {
        override fun setSpeaker(on: Boolean) {
            engine?.setSpeaker(on)
        }

        override fun getCallParam(fromTel: String, fromNum: String, toTel: String, toNum: String, isInCall: Boolean): String? {
            return engine?.buildCallParam(fromTel, fromNum, toTel, toNum, isInCall)
        }

        override fun setMute(mute: Boolean) {
            engine?.setMute(mute)
        }

        override fun hangUp() {
            engine?.hangUp()
        }

        override fun isCallActive(): Boolean {
            return engine?.isCallActive() ?: false
        }

        override fun acceptCall() {
            engine?.acceptCall()
        }

        override fun makeCall(callee: String): Int {
            return engine?.makeCall(callee) ?: 0
        }

        override fun reset() {
            engine?.reset()
        }

        override fun sendSignal(signal: String) {
            engine?.sendSignal(signal)
        }

        override fun stopRecording() {
            engine?.stopRecording()
        }
    }

    /**
     * Android runs onCreate before onBind, so the engine exists here. start runs each time the
     * system asks for the binder.
     */
    override fun onBind(intent: Intent?): IBinder? {
        engine?.start()
        return binder
    }

    override fun onCreate() {
        super.onCreate()

        Logger.log("Sip PjSua2 created")

        engine = SipEngine()
    }

    override fun onDestroy() {
        engine?.reset()
        engine = null
        super.onDestroy()
    }
}
