/*
 * For the smsId fixed at construction, stores the media from the received SmsIdVO, then sets
 * status 18 together with its time. The VO is passed on unchanged.
 */
package com.normerio.network

import com.normerio.been.SmsIdVO
import com.normerio.init.PingMeApplication

internal class SaveSmsMediaAndTime(private val smsId: String) :
        io.reactivex.functions.Function<SmsIdVO, SmsIdVO> {
    override fun apply(it: SmsIdVO): SmsIdVO {
        PingMeApplication.getInstance().messageDaoManager.updateMedia(smsId, it.media)
        PingMeApplication.getInstance().messageDaoManager.updateStatusAndTime(smsId, 18, it.time)
        return it
    }

}
