/*
 * On any error it receives, sets the stored message with the constructor's smsId to status 16.
 */
package com.normerio.network

import com.normerio.init.PingMeApplication

internal class MarkSmsFailedConsumer(private val smsId: String) : io.reactivex.functions.Consumer<Throwable> {
    override fun accept(t: Throwable) {
        PingMeApplication.getInstance().messageDaoManager.updateStatus(smsId, 16)
    }

}
