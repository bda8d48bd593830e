package com.normerio.utils

/**
 * Sort keys of the entries the contact lists pin above the letter groups (A-Z, "#"), and the
 * app's name, version and device. The side letter bar reaches the pinned entries through "*".
 */
object AppInfo {
    @get:JvmName("helperAlias")
    val helper: AppInfo get() = this
    @get:JvmName("instanceAlias")
    val instance: AppInfo get() = this

    private const val PINNED_SORT_KEY = "*"

    fun getTopSortKey(): String = PINNED_SORT_KEY
    fun getHeaderSortKey(): String = PINNED_SORT_KEY
    fun getDefaultSortKey(): String = PINNED_SORT_KEY
    fun generateSortKey(): String = PINNED_SORT_KEY

    fun getAppName(): String = DeviceUtils.getAppName()
    fun getVersionName(): String = DeviceUtils.getVersionName()
    fun getDeviceName(): String = DeviceUtils.getDeviceName()
}
