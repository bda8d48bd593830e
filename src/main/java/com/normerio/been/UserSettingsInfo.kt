/*
 * Holds per-user setting values as mutable properties with defaults, next to string constants
 * named like them with a leading underscore. Each property also has hand-written get/set functions
 * that just read and write it. The property's own accessors are renamed on the JVM so that both
 * sets can exist side by side.
 */
package com.normerio.been

class UserSettingsInfo {
    companion object {
        /**
         * Each constant's value is exactly its own name, so the strings are distinct from one
         * another.
         */
        const val _LAST_SHOW_PROFILE_DIALOG = "_LAST_SHOW_PROFILE_DIALOG"
        const val _SET_ANONYMOUS = "_SET_ANONYMOUS"
        const val _MY_SELECT_COUNTRY = "_MY_SELECT_COUNTRY"
        const val _INVITE_GIT = "_INVITE_GIT"
        const val _INVITER_TIP = "_INVITER_TIP"
//        上次签到的时间
        const val _LAST_CHECK_IN_TIME = "_LAST_CHECK_IN_TIME"
        const val _SHOULD_REMAIN_TO_CHECKIN = "_SHOULD_REMAIN_TO_CHECKIN"
        const val _IS_HOSTING = "_IS_HOSTING"
        const val _MY_CALLER_ID = "_MY_CALLER_ID"
        const val _MY_CALLER_ID_TEL_CODE = "_MY_CALLER_ID_TEL_CODE"
    }

    /**
     * Without these renames Kotlin would emit getIS_HOSTING/setIS_HOSTING for the property, and
     * those would clash on the JVM with the explicit functions below.
     */
    @get:JvmName("IS_HOSTING_get")
    @set:JvmName("IS_HOSTING_set")
    var IS_HOSTING = false
    /**
     * Gives Java callers the usual getX/setX names; the same pattern repeats for every property in
     * this class.
     */
    fun getIS_HOSTING() = IS_HOSTING
    fun setIS_HOSTING(value: Boolean) { IS_HOSTING = value }

    /**
     * Starts at 0L, so readers see zero until something is stored.
     */
    @get:JvmName("LAST_CHECK_IN_TIME_get")
    @set:JvmName("LAST_CHECK_IN_TIME_set")
    var LAST_CHECK_IN_TIME = 0L
    fun getLAST_CHECK_IN_TIME() = LAST_CHECK_IN_TIME
    fun setLAST_CHECK_IN_TIME(value: Long) { LAST_CHECK_IN_TIME = value }

    @get:JvmName("LAST_SHOW_PROFILE_DIALOG_get")
    @set:JvmName("LAST_SHOW_PROFILE_DIALOG_set")
    var LAST_SHOW_PROFILE_DIALOG = 0L
    fun getLAST_SHOW_PROFILE_DIALOG() = LAST_SHOW_PROFILE_DIALOG
    fun setLAST_SHOW_PROFILE_DIALOG(value: Long) { LAST_SHOW_PROFILE_DIALOG = value }
    @get:JvmName("SET_ANONYMOUS_get")
    @set:JvmName("SET_ANONYMOUS_set")
    var SET_ANONYMOUS = false
    fun getSET_ANONYMOUS() = SET_ANONYMOUS
    fun setSET_ANONYMOUS(value: Boolean) { SET_ANONYMOUS = value }
    @get:JvmName("MY_SELECT_COUNTRY_get")
    @set:JvmName("MY_SELECT_COUNTRY_set")
    var MY_SELECT_COUNTRY = ""
    fun getMY_SELECT_COUNTRY() = MY_SELECT_COUNTRY
    fun setMY_SELECT_COUNTRY(value: String) { MY_SELECT_COUNTRY = value }
    /**
     * Defaults to the string "0" rather than empty, unlike the other String settings here.
     */
    @get:JvmName("INVITE_GIF_get")
    @set:JvmName("INVITE_GIF_set")
    var INVITE_GIF = "0"
    fun getINVITE_GIF() = INVITE_GIF
    fun setINVITE_GIF(value: String) { INVITE_GIF = value }
    /**
     * Empty string until set, as with the country and caller id values.
     */
    @get:JvmName("INVITER_TIP_get")
    @set:JvmName("INVITER_TIP_set")
    var INVITER_TIP = ""
    fun getINVITER_TIP() = INVITER_TIP
    fun setINVITER_TIP(value: String) { INVITER_TIP = value }
    /**
     * The only Boolean setting here that defaults to true; IS_HOSTING and SET_ANONYMOUS start
     * false.
     */
    @get:JvmName("SHOULD_REMAIN_TO_CHECKIN_get")
    @set:JvmName("SHOULD_REMAIN_TO_CHECKIN_set")
    var SHOULD_REMAIN_TO_CHECKIN = true
    fun getSHOULD_REMAIN_TO_CHECKIN() = SHOULD_REMAIN_TO_CHECKIN
    fun setSHOULD_REMAIN_TO_CHECKIN(value: Boolean) { SHOULD_REMAIN_TO_CHECKIN = value }
    //    用户自己设置的callerid
    @get:JvmName("MY_CALLER_ID_get")
    @set:JvmName("MY_CALLER_ID_set")
    var MY_CALLER_ID = ""
    fun getMY_CALLER_ID() = MY_CALLER_ID
    fun setMY_CALLER_ID(value: String) { MY_CALLER_ID = value }
    //    用户自己设置的callerid tel code
    @get:JvmName("MY_CALLER_ID_TEL_CODE_get")
    @set:JvmName("MY_CALLER_ID_TEL_CODE_set")
    var MY_CALLER_ID_TEL_CODE = ""
    fun getMY_CALLER_ID_TEL_CODE() = MY_CALLER_ID_TEL_CODE
    fun setMY_CALLER_ID_TEL_CODE(value: String) { MY_CALLER_ID_TEL_CODE = value }
}
