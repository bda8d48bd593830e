package com.normerio.been

/**
 * Companion constants are key strings whose values equal their own names.
 */
class UserSettingsInfo {
    companion object {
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

    var IS_HOSTING = false

    var LAST_CHECK_IN_TIME = 0L

    var LAST_SHOW_PROFILE_DIALOG = 0L
    var SET_ANONYMOUS = false
    var MY_SELECT_COUNTRY = ""
    /**
     * Kept as a string defaulting to "0", not a boolean.
     */
    var INVITE_GIF = "0"
    var INVITER_TIP = ""
    /**
     * Defaults to true, the only flag here that starts enabled.
     */
    var SHOULD_REMAIN_TO_CHECKIN = true
    //    用户自己设置的callerid
    var MY_CALLER_ID = ""
    //    用户自己设置的callerid tel code
    var MY_CALLER_ID_TEL_CODE = ""
}
