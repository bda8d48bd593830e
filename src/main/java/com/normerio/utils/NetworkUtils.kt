package com.normerio.utils

import android.content.Context
import android.net.ConnectivityManager
import com.normerio.init.PingMeApplication

/**
 * The device's network state as one letter: "W" Wi-Fi, "M" mobile data, "E" another transport
 * (ethernet, VPN ...), "N" no network. Also the call pin a call request carries.
 */
object NetworkUtils {
    @get:JvmName("helperAlias")
    val helper: NetworkUtils get() = this
    @get:JvmName("instanceAlias")
    val instance: NetworkUtils get() = this

    @Suppress("DEPRECATION")
    fun getNetworkType(): String {
        val manager = PingMeApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return "N"
        val info = manager.activeNetworkInfo ?: return "N"
        if (!info.isConnected) return "N"
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> "W"
            ConnectivityManager.TYPE_MOBILE -> "M"
            else -> "E"
        }
    }

    fun getNetworkState(): String = getNetworkType()

    /** The user's call pin from the handshake, the "callpin" part of a call request. */
    fun getCallPin(): String = DeepLinkHelper.getHandShakingInfo().callpin

    fun isNetworkAvailable(): Boolean = getNetworkType() != "N"

    fun isConnected(): Boolean = isNetworkAvailable()
}
