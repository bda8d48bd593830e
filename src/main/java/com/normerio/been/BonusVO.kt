package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** Bonus state of the account: check-in, video, invite and offerwall bonuses, and the popups to show. */
data class BonusVO(
    var balance: String = "",
    var points: String = "",
    var checkinbonus: Float = 0F,
    var videobonus: Float = 0F,
    var tapjoyBonus: Float = 0F,
    var inviteBonus: String = "",
    var canInvite: Boolean = false,
    var canSetInviter: Boolean = false,
    var setInviterTip: String = "",
    var checkInBonusGif: String = "",
    var videoBonusGif: String = "",
    var inviteBonusGif: String = "",
    var enableEsimPopup: Boolean = false,
    var enableVirtualNumberPopup: Boolean = false,
    var checkInOrder: List<OrderInfo> = ArrayList(),
    var watchVideoOrder: List<OrderInfo> = ArrayList()
) : AccountStatus(), Serializable {

    /** Built on the client for display; not part of the answer. */
    @Transient
    var spannableString: android.text.SpannableString = android.text.SpannableString("")
    var isallowcheckin: Boolean = false
    var isallowvideobonus: Boolean = false
}
