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
) : AccountStatus(), Serializable {
    /** Switches and links the handshake also carries; off and empty until the server sends them. */
    var canRecord: Boolean = false
    var enableContacts: Boolean = false
    var enablePhoneContacts: Boolean = false
    var isMembership: Boolean = false
    var socialMediaMatrixUrl: String = ""
    var bannerAdsPictureUrl: String = ""
    var esimUrl: String = ""
    var portPhone: Boolean = false
    var adUnits: AdUnits = AdUnits()

    /** The ad unit ids; an empty id shows no ad. */
    data class AdUnits(
        var bannerUnitId1: String = "",
        var bannerUnitId2: String = "",
        var bannerUnitId3: String = ""
    ) : Serializable
}
