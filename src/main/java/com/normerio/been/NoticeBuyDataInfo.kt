/*
 * Tracks when to prompt the user about buying data: the last date shown, click counts for two
 * choices, usage counts and two shown flags. Each property's generated accessors are renamed with
 * JvmName, so the explicit getX and setX methods can sit beside them without a JVM signature
 * clash. shouldShowBuyDataNoticeAfterText moves a text-count threshold forward and changes state
 * as it does. shouldShowDialog combines the date, click limits and a cached config flag.
 */
package com.normerio.been

import com.normerio.init.PingMeApplication
import com.normerio.utils.StringUtils as FormatUtils

class NoticeBuyDataInfo {
    /**
     * Without these renames, the generated getter and setter would have the same JVM signatures as
     * getHasShowDate and setHasShowDate below.
     */
    @get:JvmName("hasShowDate_get")
    @set:JvmName("hasShowDate_set")
    var hasShowDate = ""
    fun getHasShowDate() = hasShowDate
    fun setHasShowDate(value: String) { hasShowDate = value }
    @get:JvmName("clickLater_get")
    @set:JvmName("clickLater_set")
    var clickLater = 0
    fun getClickLater() = clickLater
    fun setClickLater(value: Int) { clickLater = value }
    @get:JvmName("clickGetIt_get")
    @set:JvmName("clickGetIt_set")
    var clickGetIt = 0
    fun getClickGetIt() = clickGetIt
    fun setClickGetIt(value: Int) { clickGetIt = value }
    @get:JvmName("hasShownTextCount_get")
    @set:JvmName("hasShownTextCount_set")
    var hasShownTextCount = 0
    fun getHasShownTextCount() = hasShownTextCount
    fun setHasShownTextCount(value: Int) { hasShownTextCount = value }
    @get:JvmName("textCount_get")
    @set:JvmName("textCount_set")
    var textCount = 0
    fun getTextCount() = textCount
    fun setTextCount(value: Int) { textCount = value }
    @get:JvmName("callCount_get")
    @set:JvmName("callCount_set")
    var callCount = 0
    fun getCallCount() = callCount
    fun setCallCount(value: Int) { callCount = value }
    @get:JvmName("checkinCount_get")
    @set:JvmName("checkinCount_set")
    var checkinCount = 0
    fun getCheckinCount() = checkinCount
    fun setCheckinCount(value: Int) { checkinCount = value }
    @get:JvmName("hasShowIntroducing_get")
    @set:JvmName("hasShowIntroducing_set")
    var hasShowIntroducing:Boolean = false
    fun getHasShowIntroducing() = hasShowIntroducing
    fun setHasShowIntroducing(value: Boolean) { hasShowIntroducing = value }
    @get:JvmName("hasShowToBuyData_get")
    @set:JvmName("hasShowToBuyData_set")
    var hasShowToBuyData:Boolean = false
    fun getHasShowToBuyData() = hasShowToBuyData
    fun setHasShowToBuyData(value: Boolean) { hasShowToBuyData = value }

    /**
     * hasShownTextCount records the last threshold passed: 0, then 30, then 150. Each call
     * advances at most one stage. With textCount at 200 and the stage at 0, the first call returns
     * true and sets the stage to 30, and the next call returns true and sets it to 150. After
     * that, and for any other stage value, it returns false. The caller must keep the updated
     * object.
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

    fun shouldShowDialog(): Boolean {
        // True only when the notice was not shown today, both click counts are below 3, and the
        // config flag is on; the config lookup runs only if the earlier checks pass.
        return hasShowDate != FormatUtils.getCurrentDate() && clickLater < 3 && clickGetIt < 3 && PingMeApplication.get().cacheDaoManager.getConfig().enableEsimPopup
    }

}
