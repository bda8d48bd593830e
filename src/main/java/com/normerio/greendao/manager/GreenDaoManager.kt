/*
 * Keeps the app's small persistent settings in one private SharedPreferences file and exposes them
 * through static-style accessors on a companion object. Every getter opens that file through
 * getSharedPreferences and reads one key with a fixed default, so an unwritten key yields that
 * default rather than null. Every setter edits one or more keys and commits with apply, which
 * updates the in-memory values at once and writes to disk in the background. Composite records
 * (NoticeBuyDataInfo, UserSettingsInfo) are spread over several keys and rebuilt field by field on
 * read. The second half adds other names and Kotlin properties that only forward to the first-half
 * methods, so both sets of names read and write the same keys.
 */
package com.normerio.greendao.manager

import android.content.Context
import android.content.SharedPreferences
import com.normerio.been.NoticeBuyDataInfo
import com.normerio.been.UserSettingsInfo
import com.normerio.init.PingMeApplication
import com.normerio.utils.AppUtils
import com.normerio.utils.StringUtils
import logging.Logger

/**
 * Declares no members of its own; all access goes through the companion Accessor below.
 */
class GreenDaoManager {

    /**
     * Named companion, so Kotlin callers reach these methods as GreenDaoManager.method while Java
     * callers go through GreenDaoManager.Accessor; it holds no fields, and each call fetches the
     * preferences from the application instance again.
     */
    companion object Accessor {

        /* start guide */
        fun isNewMessageGuideShown(): Boolean {
            // Defaults to true, so this returns true on a fresh install until false is stored;
            // every guide getter in this block uses the same true default.
            return getSharedPreferences().getBoolean("message_new_guide_wephone", true)
        }

        fun setNewMessageGuideShown(b: Boolean) {
            val editor = getSharedPreferences().edit()
            editor.putBoolean("message_new_guide_wephone", b)
            editor.apply()
        }

        /**
         * Reads a key separate from the new-message guide, so the two guides are switched
         * independently.
         */
        fun isNewContactGuideShown(): Boolean {
            return getSharedPreferences().getBoolean("message_new_contact_guide_wephone", true)
        }

        fun setNewContactGuideShown(b: Boolean) {
            val editor = getSharedPreferences().edit()
            editor.putBoolean("message_new_contact_guide_wephone", b)
            editor.apply()
        }

        fun isKeypadGuideShown(): Boolean {
            return getSharedPreferences().getBoolean("keypad_guide_wephone", true)
        }

        fun setKeypadGuideShown(b: Boolean) {
            val editor = getSharedPreferences().edit()
            editor.putBoolean("keypad_guide_wephone", b)
            editor.apply()
        }

        fun isProfileGuideShown(): Boolean {
            return getSharedPreferences().getBoolean("profile_guide_wephone", true)
        }

        fun setProfileGuideShown(b: Boolean) {
            val editor = getSharedPreferences().edit()
            editor.putBoolean("profile_guide_wephone", b)
            editor.apply()
        }

        fun isManagerGuideShown(): Boolean {
            return getSharedPreferences().getBoolean("manager_guide", true)
        }

        fun isRecentRecordGuideShown(): Boolean {
            return getSharedPreferences().getBoolean("recent_record_guide_wephone", true)
        }

        fun setRecentRecordGuideShown(b: Boolean) {
            val editor = getSharedPreferences().edit()
            editor.putBoolean("recent_record_guide_wephone", b)
            editor.apply()
        }
        /* end guide */



        /* start notification switch */
        fun isFirstVisitCheckInDaily(): Boolean {
            // Same true-by-default pattern as the guides; setShowCheckInTip and
            // shouldShowCheckInTip further down use this key too.
            return getSharedPreferences().getBoolean("isFirstVisitCheckInDailyWePhone", true)
        }

        fun setFirstVisitCheckInDaily(b: Boolean) {
            val editor = getSharedPreferences().edit()
            editor.putBoolean("isFirstVisitCheckInDailyWePhone", b)
            editor.apply()
        }

        fun setFirstUploadContactTag(b: Boolean) {
            val editor = getSharedPreferences().edit()
            editor.putBoolean("isFirstUploadContactTag", b)
            editor.apply()
        }

        /**
         * Defaults to true until a setter stores false; setfirstUploadContactTag and
         * setUploadContact further down both write this key.
         */
        fun isFirstUploadContactTag(): Boolean {
            return getSharedPreferences().getBoolean("isFirstUploadContactTag", true)
        }

        fun setForwardMissedCallTag(b: Boolean) {
            val editor = getSharedPreferences().edit()
            editor.putBoolean("isForwardMissedCallTag", b)
            editor.apply()
        }

        /**
         * Unlike the other switches in this block this one defaults to false, so forwarding reads
         * as off until setForwardMissedCallTag(true) is stored.
         */
        fun isForwardMissedCall(): Boolean {
            return getSharedPreferences().getBoolean("isForwardMissedCallTag", false)
        }

        fun setBannerNotificationCalling(b: Boolean) {
            val editor = getSharedPreferences().edit()
            editor.putBoolean("key_banner_notification_calling", b)
            editor.apply()
        }

        fun isBannerNotificationCalling(): Boolean {
            // Defaults to true, so banner notifications for calls read as on until a caller stores
            // false.
            return getSharedPreferences().getBoolean("key_banner_notification_calling", true)
        }
        /* end notification switch */



        /* start user _agreement setting */
        fun isAddCloudContactAgreed(): Boolean {
            // Both agreement flags default to false, so nothing reads as agreed until a setter
            // stores true.
            return getSharedPreferences().getBoolean("user_agree_add_cloud_contact", false)
        }

        fun setAddCloudContactAgreed(b: Boolean) {
            val editor = getSharedPreferences().edit()
            editor.putBoolean("user_agree_add_cloud_contact", b)
            editor.apply()
        }

        fun isUploadContactAgreed(): Boolean {
            return getSharedPreferences().getBoolean("user_agree_upload_contact", false)
        }

        fun setUploadContactAgreed(b: Boolean) {
            val editor = getSharedPreferences().edit()
            editor.putBoolean("user_agree_upload_contact", b)
            editor.apply()
        }
        /* end user _agreement setting */


        fun getRatingHintToShow(): String {
            // Passes only when the stored last-shown date sorts before the date one month back
            // from today. The comparison is plain String ordering, so it follows calendar order
            // only when getCurrentDate and getLastMonthDate use the same zero-padded year-first
            // form as the default. When the key was never written, the early default sorts first
            // and the first call can pass this test.
            return if (getSharedPreferences().getString("last_show_notice_to_grade_", "1990-01-01")!! < StringUtils.helper.getLastMonthDate(StringUtils.helper.getCurrentDate()) ) {
                val hint = PingMeApplication.getInstance().getDataHolder().getAppConfig().getRatingHint()
                // Even past the interval, a blank configured hint or a missing store package gives
                // an empty string, so callers treat empty as nothing to show.
                if ( !StringUtils.helper.isBlankOrNull(hint) && AppUtils.isAppInstalled("com.android.vending") ) {
                    hint
                } else {
                    ""
                }
            } else {
                ""
            }
        }

        /**
         * Stores today's date under the key tested in getRatingHintToShow, which then fails that
         * test for about a month; getRatingHintToShow writes nothing itself, so this must be
         * called after the hint is shown.
         */
        fun saveLastNoticeGradeDate() {
            val editor = getSharedPreferences().edit()
            editor.putString("last_show_notice_to_grade_", StringUtils.helper.getCurrentDate())
            editor.apply()
        }

        /**
         * Stored as a plain Int with default 0, so getFirebasePushTag returns 0 before the first
         * save; saveVersionCode and getLastVersionCode reuse this key.
         */
        fun setFirebasePushTag(version: Int) {
            val editor = getSharedPreferences().edit()
            editor.putInt("FireBasePushCurrentTag", version)
            editor.apply()
        }

        fun getFirebasePushTag(): Int {
            return getSharedPreferences().getInt("FireBasePushCurrentTag", 0)
        }

        fun isCheckoutSystemNoticeShown(): Boolean {
            return getSharedPreferences().getBoolean("has_checkout_system_notice", false)
        }

        fun setCheckoutSystemNoticeShown(b: Boolean) {
            val editor = getSharedPreferences().edit()
            editor.putBoolean("has_checkout_system_notice", b)
            editor.apply()
        }

        fun saveLastCrash(crash: String) {
            val editor = getSharedPreferences().edit()
            var lastCrash = getLastCrash()
            // A new report is appended to a stored one; an empty one clears it (once it was sent).
            lastCrash = if(!StringUtils.helper.isBlankOrNull(lastCrash) && !StringUtils.helper.isBlankOrNull(crash)){
                "$lastCrash\n\n$crash"
            } else {
                // Example: stored A and new B become A, a blank line, then B; stored empty and new
                // B become B; a new empty report stores empty whatever was there.
                crash
            }
            editor.putString("appLastCrash", lastCrash)
            editor.apply()
        }

        fun getLastCrash(): String {
            // The non-null assertion holds because the default is a non-null empty string, so a
            // missing key yields empty.
            return getSharedPreferences().getString("appLastCrash", "")!!
        }

        fun getGtToken(): String {
            return getSharedPreferences().getString("gtToken", "") ?: ""
        }

        fun setGtToken(gtToken: String) {
            val editor = getSharedPreferences().edit()
            editor.putString("gtToken", gtToken)
            editor.apply()
        }

        /**
         * Writes all nine fields through one editor, so a single apply commits them together;
         * getNoticeBuyData reads the same keys back, and a key renamed on one side must be renamed
         * on the other.
         */
        fun saveNoticeBuyData(noticeBuyDataInfo: NoticeBuyDataInfo) {
            val editor = getSharedPreferences().edit()
            editor.putInt("callCount", noticeBuyDataInfo.getCallCount())
            editor.putInt("textCount", noticeBuyDataInfo.getTextCount())
            editor.putInt("checkinCount", noticeBuyDataInfo.getCheckinCount())
            editor.putInt("clickLater", noticeBuyDataInfo.getClickLater())
            editor.putInt("clickGetIt", noticeBuyDataInfo.getClickGetIt())
            editor.putString("hasShowDate", noticeBuyDataInfo.getHasShowDate())
            editor.putInt("hasShownTextCount", noticeBuyDataInfo.getHasShownTextCount())
            editor.putBoolean("hasShowIntroducing", noticeBuyDataInfo.getHasShowIntroducing())
            editor.putBoolean("hasShowToBuyData", noticeBuyDataInfo.getHasShowToBuyData())
            editor.apply()
        }

        fun getNoticeBuyData(): NoticeBuyDataInfo {
            val sharedPreferences = getSharedPreferences()
            // Builds a fresh object on each call; before any save, every count is 0, the date is
            // empty and both flags are false.
            val noticeBuyDataInfo = NoticeBuyDataInfo()
            noticeBuyDataInfo.setCallCount(sharedPreferences.getInt("callCount" ,0))
            noticeBuyDataInfo.setTextCount(sharedPreferences.getInt("textCount" ,0))
            noticeBuyDataInfo.setCheckinCount(sharedPreferences.getInt("checkinCount" ,0))
            noticeBuyDataInfo.setClickLater(sharedPreferences.getInt("clickLater" ,0))
            noticeBuyDataInfo.setClickGetIt(sharedPreferences.getInt("clickGetIt" ,0))
            noticeBuyDataInfo.setHasShownTextCount(sharedPreferences.getInt("hasShownTextCount" ,0))
            noticeBuyDataInfo.setHasShowDate(sharedPreferences.getString("hasShowDate" , "") ?: "")
            noticeBuyDataInfo.setHasShowIntroducing(sharedPreferences.getBoolean("hasShowIntroducing" ,false))
            noticeBuyDataInfo.setHasShowToBuyData(sharedPreferences.getBoolean("hasShowToBuyData" ,false))
            return noticeBuyDataInfo
        }

        /**
         * Each field goes under an underscore-prefixed key that getUserSettingsInfo reads back by
         * the same literal, so the two lists of keys must stay paired.
         */
        fun saveUserSettingsInfo(userSettingsInfo: UserSettingsInfo) {
            val editor = getSharedPreferences().edit()
            editor.putString("_MY_SELECT_COUNTRY", userSettingsInfo.getMY_SELECT_COUNTRY())
            editor.putString("_INVITE_GIT", userSettingsInfo.getINVITE_GIF())
            editor.putString("_INVITER_TIP", userSettingsInfo.getINVITER_TIP())
            editor.putLong("_LAST_CHECK_IN_TIME", userSettingsInfo.getLAST_CHECK_IN_TIME())
            editor.putLong("_LAST_SHOW_PROFILE_DIALOG", userSettingsInfo.getLAST_SHOW_PROFILE_DIALOG())
            editor.putBoolean("_SHOULD_REMAIN_TO_CHECKIN", userSettingsInfo.getSHOULD_REMAIN_TO_CHECKIN())
            editor.putString("_MY_CALLER_ID", userSettingsInfo.getMY_CALLER_ID())
            editor.putString("_MY_CALLER_ID_TEL_CODE", userSettingsInfo.getMY_CALLER_ID_TEL_CODE())
            editor.putBoolean("_SET_ANONYMOUS", userSettingsInfo.getSET_ANONYMOUS())
            editor.putBoolean("_IS_HOSTING", userSettingsInfo.getIS_HOSTING())

            // Logs the object through its string form before apply; the write goes ahead whatever
            // is logged.
            Logger.debug("saveUserSettingsInfo -> $userSettingsInfo")
            editor.apply()
        }

        fun getUserSettingsInfo(): UserSettingsInfo {
            val userSettingsInfo = UserSettingsInfo()
            val sharedPreferences = getSharedPreferences()
            // The default country comes from CountryHolder, and Kotlin evaluates this argument on
            // every call, even when the key is already stored.
            val mySelectCountry = sharedPreferences.getString("_MY_SELECT_COUNTRY", CountryHolder.getCurrentCountry().getCOUNTRYCODE())!!
            userSettingsInfo.setMY_SELECT_COUNTRY(mySelectCountry)
            val inviteGif = sharedPreferences.getString("_INVITE_GIT", "0")!!
            userSettingsInfo.setINVITE_GIF(inviteGif)
            val invierTip = sharedPreferences.getString("_INVITER_TIP", "")!!
            userSettingsInfo.setINVITER_TIP(invierTip)
            userSettingsInfo.setLAST_CHECK_IN_TIME(sharedPreferences.getLong("_LAST_CHECK_IN_TIME", 0L))
            userSettingsInfo.setLAST_SHOW_PROFILE_DIALOG(sharedPreferences.getLong("_LAST_SHOW_PROFILE_DIALOG", 0L))
            // The check-in reminder defaults to true, while anonymity and hosting default to false
            // and both times to 0L.
            userSettingsInfo.setSHOULD_REMAIN_TO_CHECKIN(sharedPreferences.getBoolean("_SHOULD_REMAIN_TO_CHECKIN", true))
            val myCallerId = sharedPreferences.getString("_MY_CALLER_ID", "")!!
            userSettingsInfo.setMY_CALLER_ID(myCallerId)
            val myCallerIdTelCode = sharedPreferences.getString("_MY_CALLER_ID_TEL_CODE", "")!!
            userSettingsInfo.setMY_CALLER_ID_TEL_CODE(myCallerIdTelCode)
            userSettingsInfo.setSET_ANONYMOUS(sharedPreferences.getBoolean("_SET_ANONYMOUS", false))
            userSettingsInfo.setIS_HOSTING(sharedPreferences.getBoolean("_IS_HOSTING", false))
            // The caller gets a new object, so changes to it persist only after
            // saveUserSettingsInfo.
            return userSettingsInfo
        }

        fun setSelectedLanguage(language: String) {
            val editor = getSharedPreferences().edit()
            editor.putString("mySelectLanguage", language)
            editor.apply()
        }

        fun getSelectedLanguage(): String {
            return getSharedPreferences().getString("mySelectLanguage", "") ?: ""
        }

        fun setPermissionGranted(permission: String) {
            val editor = getSharedPreferences().edit()
            // The key is a fixed prefix plus the permission string, so each permission has its own
            // flag; no method in this object writes false to these keys.
            editor.putBoolean("permission_" + permission, true)
            editor.apply()
        }

        fun isPermissionGranted(permission: String): Boolean {
            return getSharedPreferences().getBoolean("permission_" + permission, false)
        }

        fun setLineForNumber(number: String, line: Int) {
            val editor = getSharedPreferences().edit()
            // The key is the number followed by an underscore; getLineForNumberOrDefault builds
            // the same key, so both must use the same suffix.
            editor.putInt(number + "_", line)
            editor.apply()
        }

        fun getLineForNumber(number: String): Int {
            // Falls back to 114 when no line is stored for this number; callers needing another
            // fallback use getLineForNumberOrDefault.
            return getLineForNumberOrDefault(number, 114)
        }

        fun getLineForNumberOrDefault(number: String, default: Int): Int {
            return getSharedPreferences().getInt(number + "_", default)
        }

        fun setShowProfileCount(newCount: Int) {
            val editor = getSharedPreferences().edit()
            editor.putInt("show_profile_count", newCount)
            editor.apply()
        }

        fun getShowProfileCount(): Int {
            return getSharedPreferences().getInt("show_profile_count", 0)
        }

        fun setUnlockRewardsShown(r: Boolean) {
            val editor = getSharedPreferences().edit()
            editor.putBoolean("shouldShowUnlockExclusiveRewards", r)
            editor.apply()
        }

        /**
         * One-shot read: when the flag is true it is cleared and true is returned, so of two calls
         * after setUnlockRewardsShown(true) the first returns true and the second false.
         */
        fun consumeUnlockRewardsFlag(): Boolean {
            val s = getSharedPreferences()
            return if (s.getBoolean("shouldShowUnlockExclusiveRewards", false)) {
                s.edit().putBoolean("shouldShowUnlockExclusiveRewards", false).apply()
                true
            } else {
                false
            }
        }

        fun setSilentModeSwitch(b: Boolean) {
            val editor = getSharedPreferences().edit()
            editor.putBoolean("silent_mode_switch", b)
            editor.apply()
        }

        fun isSilentModeOn(): Boolean {
            return getSharedPreferences().getBoolean("silent_mode_switch", false)
        }

        fun setSilentStartTime(time: String) {
            val editor = getSharedPreferences().edit()
            editor.putString("silent_start_time", time)
            editor.apply()
        }

        fun getSilentStartTime(): String {
            // The default matches the HHmm form noted below; the end time has the same default, so
            // an unset schedule starts and ends at one value.
            return getSharedPreferences().getString("silent_start_time", "0000")!!
        }

        fun setSilentEndTime(time: String) {
            val editor = getSharedPreferences().edit()
            editor.putString("silent_end_time", time)
            editor.apply()
        }

        fun getSilentEndTime(): String {
            return getSharedPreferences().getString("silent_end_time", "0000")!!
        }

        fun setVoiceMail(b: Boolean) {
            val editor = getSharedPreferences().edit()
            editor.putBoolean("is_voice_mail", b)
            editor.apply()
        }

        fun isVoiceMail(): Boolean {
            // Defaults to false; the isVoiceMail and voiceMail properties further down read this
            // same key.
            return getSharedPreferences().getBoolean("is_voice_mail", false)
        }

        fun setMissCallCount(count: Int) {
            val editor = getSharedPreferences().edit()
            editor.putInt("miss_call_count", count)
            editor.apply()
        }

        fun getMissCallCount(): Int {
            return getSharedPreferences().getInt("miss_call_count", 0)
        }

        fun getInviteBonus() : String{
            return getSharedPreferences().getString("InviteBunus" , "")!!
        }

        fun getLastSmsListUpdateDate() : String {
            // The stored value goes through localToUtcString, while setLastSmsListUpdateDate
            // stores its argument unchanged; an unset or blank value returns empty without
            // conversion.
            val myLastUpDataSmsListDate = getSharedPreferences().getString("myLastUpDataSmsListDate", "")!!
            return if(!StringUtils.helper.isBlankOrNull(myLastUpDataSmsListDate)){
                StringUtils.helper.localToUtcString(myLastUpDataSmsListDate)
            } else {
                ""
            }
        }

        fun isPhoneBounceSet(): Boolean {
            return getSharedPreferences().getBoolean("setSetPhoneGetBounce", false)
        }

        fun setPhoneBounceSet(bl: Boolean) {
            val editor = getSharedPreferences().edit()
            editor.putBoolean("setSetPhoneGetBounce", bl)
            editor.apply()
        }

        fun setSetShouldGetChatList(s: Boolean) {
            val editor = getSharedPreferences().edit()
            editor.putBoolean("ifShouldGetChatList", s)
            editor.apply()
        }

        fun isShouldGetChatList(): Boolean {
            // Defaults to true, so a fresh install reads as needing the full chat list until false
            // is stored.
            return getSharedPreferences().getBoolean("ifShouldGetChatList", true)
        }

        fun setLastSmsListUpdateDate(date: String) {
            val editor = getSharedPreferences().edit()
            editor.putString("myLastUpDataSmsListDate", date)
            editor.apply()
        }

        fun isFeatureDisabled() : Boolean {
            return false
        }

        /**
         * The order id itself is the key, in the same file as the settings, and the value is the
         * UTC time of the call; any exception is logged and swallowed, so callers get no signal
         * that the write failed.
         */
        fun savePendingGooglePurchase(orderId: String) {
            try {
                val editor = getSharedPreferences().edit()
                editor.putString(orderId, StringUtils.helper.getUtcNowString())
                editor.apply()
            } catch (e: Exception) {
                Logger.error("putNonVerfifyGooglePurchaseByOrderId exception ${e.message}")
            }
        }

        fun getPendingGooglePurchase(orderId: String) : String{
            try {
                // Returns the stored time string, or empty when the order id is unknown or reading
                // throws.
                val purchaseJson = getSharedPreferences().getString(orderId, "")
                return purchaseJson ?: ""
            } catch (e: Exception) {
                Logger.error("getNonVerfifyGooglePurchaseByOrderId exception ${e.message}")
            }
            return ""
        }

        fun removePendingGooglePurchase(orderId: String) {
            try {
                val editor = getSharedPreferences().edit()
                // Deletes only this order id's key; other pending orders and all settings stay.
                editor.remove(orderId)
                editor.apply()
            } catch (e: Exception) {
                Logger.error("removeNonVerfifyGooglePurchaseByOrderId exception ${e.message}")
            }
        }

        /* Names callers use for the settings above (UserSettingsPrefs is this class). */

        val instance: Accessor get() = this

        /**
         * The getter is renamed on the JVM because its default name getUserSettingsInfo would
         * clash with the function of that name; each read rebuilds the object from storage.
         */
        val userSettingsInfo: UserSettingsInfo @JvmName("userSettingsInfoValue") get() = getUserSettingsInfo()
        fun getUserSettings(): UserSettingsInfo = getUserSettingsInfo()
        fun saveUserSettings(userSettingsInfo: UserSettingsInfo) = saveUserSettingsInfo(userSettingsInfo)
        fun getSystemConfig(): UserSettingsInfo = getUserSettingsInfo()

        val noticeBuyData: NoticeBuyDataInfo @JvmName("noticeBuyDataValue") get() = getNoticeBuyData()

        /**
         * Both accessors are renamed because getSelectedLanguage and setSelectedLanguage already
         * exist as functions with the same JVM signatures.
         */
        var selectedLanguage: String
            @JvmName("selectedLanguageValue") get() = getSelectedLanguage()
            @JvmName("selectedLanguageAssign") set(value) = setSelectedLanguage(value)

        val isVoiceMail: Boolean @JvmName("isVoiceMailValue") get() = isVoiceMail()
        /**
         * Only the setter is renamed: the getter's JVM name getVoiceMail is free, but setVoiceMail
         * would clash with the function above.
         */
        var voiceMail: Boolean
            get() = isVoiceMail()
            @JvmName("voiceMailAssign") set(value) = setVoiceMail(value)
        val isForwardMissedCall: Boolean @JvmName("isForwardMissedCallValue") get() = isForwardMissedCall()
        /**
         * As with voiceMail, only the setter needs a new JVM name, since setForwardMissedCallTag
         * already exists.
         */
        var forwardMissedCallTag: Boolean
            get() = isForwardMissedCall()
            @JvmName("forwardMissedCallTagAssign") set(value) = setForwardMissedCallTag(value)

        /* silent-mode schedule, "HHmm" */
        val isSilentModeOn: Boolean @JvmName("isSilentModeOnValue") get() = isSilentModeOn()
        /**
         * The property, this function and isSilentModeOn all read the one silent_mode_switch key.
         */
        fun isScheduleEnabled(): Boolean = isSilentModeOn()
        val silentStartTime: String @JvmName("silentStartTimeValue") get() = getSilentStartTime()
        val silentEndTime: String @JvmName("silentEndTimeValue") get() = getSilentEndTime()
        /**
         * No JvmName is needed here because getStartTime and setStartTime clash with nothing; both
         * go to the same key as setSilentStartTime.
         */
        var startTime: String
            get() = getSilentStartTime()
            set(value) = setSilentStartTime(value)
        var endTime: String
            get() = getSilentEndTime()
            set(value) = setSilentEndTime(value)
        fun getScheduleStart(): String = getSilentStartTime()
        fun getScheduleEnd(): String = getSilentEndTime()

        /* permissions asked for: setPermissionGranted only records that the request was made */
        fun setPermissionRequested(permission: String) = setPermissionGranted(permission)
        /**
         * All three permission names write or read the same prefixed key as setPermissionGranted.
         */
        fun recordPermission(permission: String) = setPermissionGranted(permission)
        fun isPermissionRequested(permission: String): Boolean = isPermissionGranted(permission)

        /* the app version whose push topic is subscribed */
        fun saveVersionCode(versionCode: Int) = setFirebasePushTag(versionCode)
        fun getLastVersionCode(): Int = getFirebasePushTag()

        fun saveCrashReport(crash: String) = saveLastCrash(crash)
        fun getPendingCrashReport(): String = getLastCrash()

        /* the call line (tariff) chosen per number */
        fun saveTariffId(number: String, tariffId: Int) = setLineForNumber(number, tariffId)
        fun getTariffIdFor(number: String, defaultTariffId: Int): Int = getLineForNumberOrDefault(number, defaultTariffId)

        /* rating hint */
        fun getHintMessage(): String = getRatingHintToShow()
        fun markHintShown() = saveLastNoticeGradeDate()

        fun getInvitePrice(): String = getInviteBonus()
        /**
         * isFeatureDisabled returns false as shown, so this returns true.
         */
        fun isMelteRexEnabled(): Boolean = !isFeatureDisabled()

        /* message sync: the first query of an account loads the whole chat list */
        fun isFirstSmsQuery(): Boolean = isShouldGetChatList()
        /**
         * Writes the same key as setSetShouldGetChatList, which defaults to true.
         */
        fun setFirstSmsQuery(b: Boolean) = setSetShouldGetChatList(b)
        fun getLastSmsDate(): String = getLastSmsListUpdateDate()
        fun setLastSmsDate(date: String) = setLastSmsListUpdateDate(date)

        fun setfirstUploadContactTag(b: Boolean) = setFirstUploadContactTag(b)
        // a phone bound by code: the contact sync sends the address book again (as saveAccountAndSyncContacts does)
        fun setUploadContact(b: Boolean) = setFirstUploadContactTag(b)
        fun isAddContactConfirmed(): Boolean = isAddCloudContactAgreed()
        fun setAddContactConfirmed(b: Boolean) = setAddCloudContactAgreed(b)

        fun shouldShowRecordingsTip(): Boolean = isRecentRecordGuideShown()
        fun setShouldShowRecordingsTip(b: Boolean) = setRecentRecordGuideShown(b)
        fun shouldShowCheckInTip(): Boolean = isFirstVisitCheckInDaily()
        fun setShowCheckInTip(b: Boolean) = setFirstVisitCheckInDaily(b)

        /**
         * Loads the stored system info through SystemInfoStore on each call and returns its device
         * id field; nothing is read from this preferences file.
         */
        fun getDeviceId(): String = SystemInfoStore.loadSystemInfo().UNIQUE_DEVICE_ID

        /* switches with their own keys */
        private fun flag(key: String, default: Boolean): Boolean = getSharedPreferences().getBoolean(key, default)
        private fun putFlag(key: String, b: Boolean) = getSharedPreferences().edit().putBoolean(key, b).apply()

        fun shouldShowVerifyTip(): Boolean = flag("show_verify_tip", true)
        fun setShowVerifyTip(b: Boolean) = putFlag("show_verify_tip", b)
        fun shouldShowUpgradeDialog(): Boolean = flag("show_upgrade_dialog", true)
        fun setShowUpgradeDialog(b: Boolean) = putFlag("show_upgrade_dialog", b)
        fun isPrivacyNoticeAccepted(): Boolean = flag("privacy_notice_accepted", false)
        fun setPrivacyNoticeAccepted(b: Boolean) = putFlag("privacy_notice_accepted", b)
        fun isCloudTipConfirmed(): Boolean = flag("cloud_tip_confirmed", false)
        fun setCloudTipConfirmed(b: Boolean) = putFlag("cloud_tip_confirmed", b)
        fun isCallInTipEnabled(): Boolean = flag("call_in_tip_enabled", true)
        fun setCallInTipEnabled(b: Boolean) = putFlag("call_in_tip_enabled", b)
        /**
         * The property accessors compile to isCallInEnabled and setCallInEnabled, which clash with
         * no function here, so no JvmName is given.
         */
        var isCallInEnabled: Boolean
            get() = flag("call_in_enabled", true)
            set(value) = putFlag("call_in_enabled", value)
        fun shouldDeferMessage(): Boolean = flag("defer_message", false)
        var isRegistering: Boolean
            get() = flag("is_registering", false)
            set(value) = putFlag("is_registering", value)
        /**
         * Read-only here: nothing in this object writes invite_required, so within it this reads
         * the stored value or false.
         */
        val isInviteRequired: Boolean get() = flag("invite_required", false)
        fun setLoggedOut(b: Boolean) = putFlag("logged_out", b)
        fun setFirstLaunch(b: Boolean) = putFlag("first_launch", b)
        fun setLastAccount(account: String) = getSharedPreferences().edit().putString("last_account", account).apply()
        fun setLaunchCount(count: Int) = getSharedPreferences().edit().putInt("launch_count", count).apply()
        /**
         * Both accessors are renamed because isNewMessageGuideShown and setNewMessageGuideShown
         * already exist as functions.
         */
        var isNewMessageGuideShown: Boolean @JvmName("newMessageGuideShownValue") get() = isNewMessageGuideShown()
            @JvmName("newMessageGuideShownAssign") set(value) = setNewMessageGuideShown(value)
        var isNewContactGuideShown: Boolean @JvmName("newContactGuideShownValue") get() = isNewContactGuideShown()
            @JvmName("newContactGuideShownAssign") set(value) = setNewContactGuideShown(value)
        val isUploadContactAgreed: Boolean @JvmName("uploadContactAgreedValue") get() = isUploadContactAgreed()

        //Private => getSharedPreferences
        private fun getSharedPreferences(): SharedPreferences {
            // Opens the file by name from the application instance on each call; the platform
            // returns the same instance for the same name within a process, so every accessor
            // shares one set of keys.
            return PingMeApplication.getInstance().getSharedPreferences("_user_settings_info", Context.MODE_PRIVATE)
        }

        /**
         * Aliases of the call-in tip switch; both names use call_in_tip_enabled, which defaults to
         * true.
         */
        fun isCallInHintEnabled(): Boolean = isCallInTipEnabled()
        fun setCallInHintEnabled(b: Boolean) = setCallInTipEnabled(b)

    }

}
