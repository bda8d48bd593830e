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
    /** The account's virtual numbers, each as telCode + phone. */
    var melteRexList: MutableList<String> = ArrayList(),
    /** For each number (telCode + phone), the country codes it receives SMS from. */
    var smsTelCodeMap: HashMap<String, MutableList<String>> = HashMap(),
    var newMsg: NewMsg = NewMsg(),
    var canAnonymous: Boolean = false,
    @get:JvmName("enableContacts_get")
    var enableContacts: Boolean = false,
    @get:JvmName("enablePhoneContacts_get")
    var enablePhoneContacts: Boolean = false,
    var enableEsimPopup: Boolean = false,
    @get:JvmName("ratingHint_get")
    var ratingHint: String = "",
    var csemail: String = "",
    var privacylink: String = "",
    var conditionsLink: String = "",
    var smsHelperUrl: String = "",
    var socialMediaMatrixUrl: String = "",
    var tapjoyAdUnits: TapjoyAdUnits = TapjoyAdUnits()
) : AccountStatus(), Serializable {
    fun getRatingHint() = ratingHint
    fun getEnableContacts() = enableContacts

    /** The offerwall's placement names and app id. */
    data class TapjoyAdUnits(
        var tapjoyId: String = "",
        var missionName: String = "",
        var checkInName: String = "",
        var videoName: String = ""
    ) : Serializable

    /* Read by the main tabs, the Me tab, the eSIM page, recharge and the upgrade check. */
    var esimUrl: String = ""
    var isnewaccount: Boolean = false
    var esimTip: EsimTipVO = EsimTipVO()
    var canVerification: Boolean = false
    var enableCheckIn: Boolean = false
    var enableWatchVideo: Boolean = false
    var enableTapjoy: Boolean = false
    var ratesLink: String = ""
    var isMembership: Boolean = false
    var needforceupgrade: String = ""
    var upgradelink: String = ""
    var webChatGuideUrl: String = ""
    var bannerAdsPictureUrl: String = ""
    var bannerAdsRedirectUrl: String = ""
    var prodlist: List<Prodlist> = ArrayList()
    var paymentMethods: MutableList<PaymentMethod> = ArrayList()
    var adUnits: AdUnits = AdUnits()
    var needRefreshProdList: Boolean = false
    var canRecord: Boolean = false
    var portPhone: Boolean = false

    /** The AdMob banner unit ids. */
    data class AdUnits(
        var bannerUnitId1: String = "",
        var bannerUnitId2: String = "",
        var bannerUnitId3: String = ""
    ) : Serializable
    fun getEnablePhoneContacts() = enablePhoneContacts
}
