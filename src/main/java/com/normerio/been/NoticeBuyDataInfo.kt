package com.normerio.been

import com.normerio.init.PingMeApplication
import com.normerio.utils.StringUtils as FormatUtils

class NoticeBuyDataInfo {
    var hasShowDate = ""
    var clickLater = 0
    var clickGetIt = 0
    var hasShownTextCount = 0
    var textCount = 0
    var callCount = 0
    var checkinCount = 0
    var hasShowIntroducing:Boolean = false
    var hasShowToBuyData:Boolean = false

    /**
     * A true result advances hasShownTextCount, so each step fires once: 0 to 30 when textCount
     * reaches 30, then 30 to 150 at 150. With textCount at 200 from the start, the first call
     * returns true for step 30 and the second for step 150.
     */
    fun shouldShowBuyDataNoticeAfterText(): Boolean {
        when (hasShownTextCount) {
            0 -> {
                if (textCount >= 30) {
                    hasShownTextCount = 30
                    return true
                }
            }
            30 -> {
                if (textCount >= 150) {
                    hasShownTextCount = 150
                    return true
                }
            }
            150 -> return false
        }
        return false
    }

    /**
     * Shows at most once per date from getCurrentDate, and stops after three Later or three Get-it
     * clicks.
     */
    fun shouldShowDialog(): Boolean {
        return hasShowDate != FormatUtils.getCurrentDate() && clickLater < 3 && clickGetIt < 3 && PingMeApplication.get().cacheDaoManager.getConfig().enableEsimPopup
    }

}
