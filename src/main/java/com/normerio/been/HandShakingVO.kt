package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The handshake: account, SIP settings, numbers and the notice to show. */
data class HandShakingVO(
    var id: String = "",
    var phone: String = "",
    var telCode: String = "",
    var email: String = "",
    var status: Int = 0,
    var callpin: String = "",
    var sipserver2: String = "",
    var sipaccount2: String = "",
    var sippasswd2: String = "",
    var sipTransport2: String = "",
    var melteRexList: MelteRexListVO = MelteRexListVO(),
    var newMsg: NewMsg = NewMsg()
) : AccountStatus(), Serializable
