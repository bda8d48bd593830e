/*
 * Wraps server calls for virtual numbers: listing the numbers, their plans, forwarding, voicemail
 * and unsubscribing. The forwarding and voicemail calls store each Boolean the server emits in
 * UserSettingsPrefs before it reaches the subscriber. Unsubscribing chains into a fresh fetch of
 * the number list. The methods are open so subclasses can override them.
 */
package com.normerio.mvpframework.model

import com.normerio.been.PlanListVO
import com.normerio.been.MelteRexListVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import io.reactivex.Observable
import io.reactivex.functions.Consumer

open class MelteRexModel {

    open fun getVirtualPhones(): Observable<MelteRexListVO> {
        return PingMeApplication.getInstance().domain.fetchVirtualPhones()
    }

    open fun getPlans(virtualNumber: String): Observable<PlanListVO> {
        return PingMeApplication.getInstance().domain.fetchPlansForNumber(virtualNumber)
    }

    open fun setCallForward(forward: Int): Observable<Boolean> {
        return PingMeApplication
                .getInstance()
                .domain
                .setForwardSetting(forward)
                .doOnNext(MissedCallSaver)
    }

    open fun setVoiceMail(voiceMail: Int): Observable<Boolean> {
        return PingMeApplication
                .getInstance()
                .domain
                .setVoiceMail(voiceMail)
                .doOnNext(VoiceMailSaver)
    }

    open fun unsubscribeMelteRex(telCode: String, e164: String): Observable<MelteRexListVO> {
        return PingMeApplication
                .getInstance()
                .domain
                .unSubMelteRex2(telCode, e164)
                .flatMap { verification -> getVirtualPhones() }
    }

    internal object MissedCallSaver : Consumer<Boolean> {
        @Throws(Exception::class)
        override fun accept(booleanObservable: Boolean) {
            UserSettingsPrefs.setForwardMissedCallTag(booleanObservable)
        }
    }

    internal object VoiceMailSaver : Consumer<Boolean> {
        @Throws(Exception::class)
        override fun accept(booleanObservable: Boolean) {
            UserSettingsPrefs.setVoiceMail(booleanObservable)
        }
    }

}
