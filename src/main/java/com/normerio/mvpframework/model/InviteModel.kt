/*
 * Sends an invite code to the server and reads the stored inviter tip.
 */
package com.normerio.mvpframework.model

import com.normerio.been.SetInviteVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import io.reactivex.Observable

class InviteModel {

    fun submitInviteCode(inviteCode: String): Observable<SetInviteVO> {
        return PingMeApplication.getInstance().domain.setInviteCode(inviteCode)
    }


    fun getInviterTip(): Observable<String> {
        // The tip is read from UserSettingsPrefs when the stream is subscribed, not when this
        // method is called.
        return Observable.create { emitter ->
            val tip = UserSettingsPrefs.userSettingsInfo.INVITER_TIP
            emitter.onNext(tip)
            emitter.onComplete()
        }
    }

}
