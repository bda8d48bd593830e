package com.normerio.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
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

    fun getNetworkType(): String {
        val manager = PingMeApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return "N"
        val network = manager.activeNetwork ?: return "N"
        val capabilities = manager.getNetworkCapabilities(network) ?: return "N"
        if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) return "N"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "W"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "M"
            else -> "E"
        }
    }

    fun getNetworkState(): String = getNetworkType()

    /** The user's call pin from the handshake, the "callpin" part of a call request. */
    fun getCallPin(): String = DeepLinkHelper.getHandShakingInfo().callpin

    fun isNetworkAvailable(): Boolean = getNetworkType() != "N"

    fun isConnected(): Boolean = isNetworkAvailable()
}
