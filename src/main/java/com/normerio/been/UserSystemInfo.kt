/*
 * Collects device and client details as mutable string properties, all empty by default, with
 * DEFAULT_INDEX starting at -1. Companion constants carry names close to each property's, prefixed
 * with an underscore, and each constant's value is its own name. toString joins every field into a
 * labelled two-line summary. Three getters are renamed on the JVM so that hand-written getters
 * with the standard names can sit beside them.
 */
package com.normerio.been

class UserSystemInfo {

    companion object {
        //系统版本号 如: 5.0.x
        const val _SYSTEM_VERSION = "_SYSTEM_VERSION"

        //平台如:android
        const val _PLATFORM = "_PLATFORM"

        //客户端版本号 如: 1.0.1
        const val _APP_VERSION = "_APP_VERSION"

        // model:nexus one,iphone 6
        const val _MODEL = "_MODEL"

        //唯一设备ID
        const val _UNIQUE_DEVICE_ID = "_UNIQUE_DEVICE_ID"

        const val _ANDROID_ID = "_ANDROID_ID"

        //wlam mac地址
        const val _WLAN_MAC = "_WLAN_MAC"

        //蓝牙mac地址
        const val _BT_MAC = "_BT_MAC"

        //唯一设备id
        const val _IMEI = "_IMEI"

        //客户端名
        const val _CLIENT_NAME = "_CLIENT_NAME"

        //国家码
        const val _COUNTRY_CODE = "_COUNTRY_CODE"

        //语言码
        const val _LANGUAGE_CODE = "_LANGUAGE_CODE"

        const val _DEFAULT_INDEX = "_DEFAULT_INDEX"
    }

    var SYSTEM_VERSION = ""
    var PLATFORM = ""
    var APP_VERSION = ""
    var MODEL = ""
    /**
     * Only the getter is renamed, because only a getter is written by hand; the setter keeps its
     * default JVM name.
     */
    @get:JvmName("UNIQUE_DEVICE_ID_get")
    var UNIQUE_DEVICE_ID = ""
    fun getUNIQUE_DEVICE_ID() = UNIQUE_DEVICE_ID
    var ANDROID_ID = ""
    var WLAN_MAC = ""
    var BT_MAC = ""
    var IMEI = ""
    var CLIENT_NAME = ""
    /**
     * Same getter rename as UNIQUE_DEVICE_ID, leaving the explicit getCOUNTRYCODE free of a
     * signature clash.
     */
    @get:JvmName("COUNTRYCODE_get")
    var COUNTRYCODE = ""
    fun getCOUNTRYCODE() = COUNTRYCODE
    @get:JvmName("LANGUAGECODE_get")
    var LANGUAGECODE = ""
    fun getLANGUAGECODE() = LANGUAGECODE
    /**
     * Int with a -1 default, unlike the empty-string fields above.
     */
    var DEFAULT_INDEX = -1

    /**
     * Appends label/value pairs in a fixed order; the newline before ANDROID_ID splits the result
     * into two lines, and empty fields print as bare labels.
     */
    override fun toString(): String {
        val s = StringBuffer()
                .append("SYSTEM_VERSION: ").append(SYSTEM_VERSION)
                .append(" PLATFORM: ").append(PLATFORM)
                .append(" APP_VERSION: ").append(APP_VERSION)
                .append(" MODEL: ").append(MODEL)
                .append(" UNIQUE_DEVICE_ID: ").append(UNIQUE_DEVICE_ID)
                .append("\nANDROID_ID: ").append(ANDROID_ID)
                .append(" WLAM_MAC: ").append(WLAN_MAC)
                .append(" BT_MAC: ").append(BT_MAC)
                .append(" IMEI: ").append(IMEI)
                .append(" CLIENT_NAME").append(CLIENT_NAME)
                .append(" COUNTRYCODE: ").append(COUNTRYCODE)
                .append(" LANGUAGECODE: ").append(LANGUAGECODE)
                .append(" DEFAULT_INDEX: ").append(DEFAULT_INDEX)
        return s.toString()
    }

}
