/*
 * For each SetInviteVO, posts a BalanceCheckEvent with needAnimation set to true on the default
 * EventBus. The VO itself is not read.
 */
package com.normerio.network

import com.normerio.been.SetInviteVO
import org.greenrobot.eventbus.EventBus
import event.BalanceCheckEvent

internal   object PostInviteEventConsumer : io.reactivex.functions.Consumer<SetInviteVO> {
    override fun accept(t: SetInviteVO) {
        EventBus.getDefault().post(BalanceCheckEvent(needAnimation = true))
    }
}
