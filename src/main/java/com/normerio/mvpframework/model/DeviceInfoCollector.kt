/*
 * Gathers device identifiers and system details on Android and turns them into account data for
 * the server. getCallPin packs a stored device tag and call pin into a ZipVO and asks the domain
 * for a RoverAccountVO. It then replaces the local UserSession with the returned call pin and may
 * broadcast a contact upload request. getUserSystemInfo loads the stored UserSystemInfo, fills
 * blank identifiers, refreshes locale, version and model fields, derives a unique device ID once,
 * saves the result and emits it. The private helpers supply MAC addresses, the Android ID, a
 * client name and a country code, each falling back to empty or default values when its source
 * fails.
 */
package com.normerio.mvpframework.model

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.preference.PreferenceManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.LogUtils
import com.normerio.been.RoverAccountVO
import com.normerio.been.UserSystemInfo
import com.normerio.been.ZipVO
import com.normerio.greendao.entry.UserSession
import com.normerio.greendao.manager.SystemInfoStore
import com.normerio.init.PingMeApplication
import com.normerio.network.RetrofitClient
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import logging.Logger
import java.lang.reflect.InvocationTargetException
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Locale

@SuppressLint("DefaultLocale")
class DeviceInfoCollector {
    /**
     * A match is treated as no address: both MAC helpers turn it into an empty string or move on
     * to the next source.
     */
    private val defaultMacAddress = "02:00:00:00:00:00"
    private val zeroDeviceId = "0000000000"

    @SuppressLint("MissingPermission")
    fun getCallPin(): Observable<String> {
        // The first step reads local state only: the saved device tag goes into tag1 and the saved
        // call pin into tag2.
        return Observable.create<ZipVO> { emitter ->
            val application = PingMeApplication.getInstance()
            val deviceTag = PreferenceManager.getDefaultSharedPreferences(application).getString("UNIQUE_DEVICE_ID", "")!!
            val vo = ZipVO()
            var tag1: String = deviceTag
            // Without a stored tag, tag1 falls back to the Android ID plus a _WePhone suffix. This
            // happens only when READ_PHONE_STATE is granted; otherwise tag1 is sent empty.
            if (FormatUtils.getInstance().isBlankOrNull(deviceTag)) {
                val readImei = ContextCompat.checkSelfPermission(application, Manifest.permission.READ_PHONE_STATE)
                tag1 = ""
                if (readImei == PackageManager.PERMISSION_GRANTED) {
                    tag1 = deviceId + "_WePhone"
                }
            }
            vo.tag1 = tag1
            val preference = application.getSharedPreferences("user_info", Context.MODE_PRIVATE)
            val callPin = preference.getString("CALLPIN", "")!!
            vo.tag2 = callPin
            emitter.onNext(vo)
        }.flatMap { vo: ZipVO ->
            LogUtils.d("ZipVO ${vo.tag1}")
            // The server lookup takes both tags, and its RoverAccountVO drives the local update in
            // the next step.
            PingMeApplication.getInstance().domain.getRoverAccount(vo.tag1, vo.tag2)
        }.map { callPinVO: RoverAccountVO ->

            val application = PingMeApplication.getInstance()
            val userDao = application.userSessionManager

            // Deleting before inserting leaves one UserSession row holding the latest call pin.
            // The record DAO manager is reset after that.
            userDao.deleteAll()
            val record = UserSession()
            record.callpin = callPinVO.callpin
            userDao.insert(record)
            application.recordDaoManager.reset()

            // The local broadcast with the upload-contact action, limited to this package, is sent
            // only when the account carries a non-blank phone.
            if (!FormatUtils.getInstance().isBlankOrNull(callPinVO.phone)) {

                val refreshIntent = Intent()
                refreshIntent.action = "com.normerio.service.ContactSyncService.uploadContact"
                refreshIntent.setPackage(application.packageName)
                LocalBroadcastManager.getInstance(application).sendBroadcast(refreshIntent)

            }

            // Subscribers receive only the call pin string.
            callPinVO.callpin

        }
    }

    /***
     * 读取手机信息
     */
    fun getUserSystemInfo(): Observable<UserSystemInfo> {
        return Observable.create { collectSystemInfo(it) }
    }

    /**
     * Identifier fields are filled only when blank, so values already saved by SystemInfoStore
     * carry over between runs. Version, model, platform and locale fields are rewritten on every
     * call.
     */
    private fun collectSystemInfo(emitter: ObservableEmitter<UserSystemInfo>) {
        val systemInfo = SystemInfoStore.loadSystemInfo()
        val sdkInt = Build.VERSION.SDK_INT
        // Uses locales[0] on API 24 and up, and the single configuration locale below that.
        val currentLocale: Locale = if (sdkInt >= Build.VERSION_CODES.N) {
            ResUtils.getInstance().getResources().configuration.locales[0]
        } else {
            ResUtils.getInstance().getResources().configuration.locale
        }
        val app = PingMeApplication.getInstance()
        val telephonyManager = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val countryCode = currentLocale.country.uppercase(Locale.getDefault())
        val languageCode = currentLocale.language.lowercase(Locale.getDefault())
        // Version name, then r, then version code, e.g. name 2.1 with code 45 gives 2.1r45.
        val appVersion = app.packageManager.getPackageInfo(app.packageName, 0).versionName + "r" + app.packageManager.getPackageInfo(app.packageName, 0).versionCode
        val formatInstance = FormatUtils.getInstance()
        if (formatInstance.isBlankOrNull(systemInfo.WLAN_MAC)) {
            systemInfo.WLAN_MAC = getWlanMacAddress()
        }
        if (formatInstance.isBlankOrNull(systemInfo.BT_MAC)) {
            systemInfo.BT_MAC = getBluetoothMac()
        }
        androidId


        if (formatInstance.isBlankOrNull(systemInfo.ANDROID_ID)) {
            systemInfo.ANDROID_ID = androidId
        }
        systemInfo.CLIENT_NAME = clientName
        systemInfo.APP_VERSION = appVersion
        systemInfo.SYSTEM_VERSION = Build.VERSION.RELEASE + "_" + sdkInt
        systemInfo.PLATFORM = Build.ID + "-" + Build.VERSION.INCREMENTAL
        systemInfo.MODEL = Build.MODEL
        systemInfo.LANGUAGECODE = languageCode
        // The country comes from SIM, network or locale, in that order, rather than from the
        // locale alone.
        systemInfo.COUNTRYCODE = getCountryCode(currentLocale).uppercase(Locale.getDefault())
        // Chinese is split by region: TW gives zh_tw and any other country gives zh_cn. A language
        // tag containing HANT then forces zh_tw whatever the country, e.g. zh-Hant-HK ends as
        // zh_tw.
        if (systemInfo.LANGUAGECODE == "zh") {
            if (systemInfo.COUNTRYCODE == "TW") {
                systemInfo.LANGUAGECODE = "zh_tw"
            } else {
                systemInfo.LANGUAGECODE = "zh_cn"
            }
            val languageTag = currentLocale.toLanguageTag().uppercase(Locale.getDefault())
            LogUtils.d(languageTag)
            if (currentLocale.toLanguageTag().uppercase(Locale.getDefault()).contains("Hant".uppercase(Locale.getDefault()))) {
                systemInfo.LANGUAGECODE = "zh_tw"
            }
        }

        // The unique ID is derived only while blank. It uses the first usable value among the
        // Android ID, the IMEI unless it is 0, and the WLAN or Bluetooth MAC unless it is all
        // zeros. That value gets the Retrofit client tag appended after an underscore. With none
        // usable it stays empty and is tried again on the next call.
        if (formatInstance.isBlankOrNull(systemInfo.UNIQUE_DEVICE_ID)) {
            var deviceName: String? = ""
            deviceName = when {
                !formatInstance.isBlankOrNull(systemInfo.ANDROID_ID) -> {
                    systemInfo.ANDROID_ID
                }
                !formatInstance.isBlankOrNull(systemInfo.IMEI) && "0" != systemInfo.IMEI -> {
                    systemInfo.IMEI
                }
                !formatInstance.isBlankOrNull(systemInfo.WLAN_MAC) && "00:00:00:00:00:00" != systemInfo.WLAN_MAC -> {
                    systemInfo.WLAN_MAC
                }
                !formatInstance.isBlankOrNull(systemInfo.BT_MAC) && "00:00:00:00:00:00" != systemInfo.BT_MAC -> {
                    systemInfo.BT_MAC
                }
                else -> {
                    ""
                }
            }
            systemInfo.UNIQUE_DEVICE_ID = if (!formatInstance.isBlankOrNull(deviceName)) "${deviceName}_${RetrofitClient.getClientTag()}" else ""
        }
        LogUtils.i(systemInfo)
        // Saving before emitting lets a later call find the filled identifiers and skip deriving
        // them again.
        SystemInfoStore.saveSystemInfo(systemInfo)
        emitter.onNext(systemInfo)
    }

    /**
     * Returns a lowercase two-letter code. It tries the SIM country first, then the network
     * country (read from system properties on CDMA phones), then the locale's country, and finally
     * us. Any source that is not exactly two characters is skipped.
     */
    private fun getCountryCode(locale: Locale): String {
        val application = PingMeApplication.getInstance()
        val tm = application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        Logger.info("获取国家区号 name:" + tm.networkOperator)
        val simCountry = tm.simCountryIso
        if (simCountry != null && simCountry.length == 2) { // SIM country code is available
            Logger.debug("simCountryIso: $simCountry")
            return simCountry.lowercase(Locale.getDefault())
        } else {
            var networkCountry: String?
            if (tm.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                Logger.debug("CDMA Devices")
                networkCountry = cdmaOperatorCountry
            } else {
                Logger.debug("networkCountryIso")
                networkCountry = tm.networkCountryIso
            }
            if (networkCountry != null && networkCountry.length == 2) { // network country code is available
                return networkCountry.lowercase(Locale.getDefault())
            } else {
                val localeCountry = locale.country
                return localeCountry?.takeIf { it.length == 2 }?.lowercase(Locale.getDefault()) ?: "us"
            }
        }
    }

    private fun getWifiMacAddress(): String {
        var macAddress = ""
        val context = PingMeApplication.getInstance().applicationContext
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        //wlan0未启动状态
        if (!wifiManager.isWifiEnabled) {
            //先打开再关闭WiFi
            wifiManager.isWifiEnabled = true
            wifiManager.isWifiEnabled = false
        }
        if (null != wifiInfo) {
            macAddress = wifiInfo.macAddress
        }
        // The placeholder MAC is reported as empty.
        if (macAddress == defaultMacAddress) {
            macAddress = ""
        }
        return macAddress
    }


    @SuppressLint("HardwareIds")
    private fun getBluetoothMac(): String {
        val btAdapter = BluetoothAdapter.getDefaultAdapter() ?: return ""
        var bluetoothMac = ""
        // Reflection reaches the adapter's private mService field and calls its getAddress. Any
        // exception on the way, such as a missing field or method, leaves the empty string.
        try {
            val bluetoothAdapterClass: Class<*> = btAdapter.javaClass
            val mServiceField = bluetoothAdapterClass.getDeclaredField("mService")
            mServiceField.isAccessible = true
            val btManager = mServiceField[btAdapter]
            if (btManager != null) {
                val getAddressMethod = btManager.javaClass.getMethod("getAddress")
                bluetoothMac = getAddressMethod.invoke(btManager) as String
            }
        } catch (ignore: Exception) {
        }
        return bluetoothMac
    }

    @SuppressLint("HardwareIds")
    private fun getWlanMacAddress(): String {
        var macAddress = ""
        try {
            // Only the interface named wlan0, matched without regard to case, is used.
            NetworkInterface.getNetworkInterfaces().toList().find {
                it.name.equals("wlan0", ignoreCase = true)
            }?.let {
                val addr = it.hardwareAddress
                if (addr == null || addr.isEmpty()) return ""
                // Each byte becomes two uppercase hex digits and a colon, and the trailing colon
                // is dropped, e.g. bytes 0A and 1B give 0A:1B.
                val buf = StringBuilder()
                for (b in addr) {
                    buf.append(String.format("%02X:", b))
                }
                if (buf.isNotEmpty()) {
                    buf.deleteCharAt(buf.length - 1)
                }
                macAddress = buf.toString()
            }
        } catch (ex: SocketException) {
        }
        // An empty or placeholder result falls back to the WifiManager reading.
        if (TextUtils.isEmpty(macAddress) || macAddress == defaultMacAddress) {
            macAddress = getWifiMacAddress()
        }
        return macAddress
    }

    private val deviceId: String
        get() {
            // Same value as androidId, logged at verbose level.
            var did = androidId
            LogUtils.v("deviceId $did")

            return did
        }


    /**
     * @return ISO 3166 alpha2 country code for CDMA networks or null if unable to retrieve
     */
    @get:SuppressLint("PrivateApi")
    private val cdmaOperatorCountry: String?
        get() {
            try {
                val systemPropertiesClass = Class.forName("android.os.SystemProperties")
                val getMethod = systemPropertiesClass.getMethod("get", String::class.java)
                // The first three digits of the CDMA home operator property pick a two-letter
                // country, e.g. a value starting with 310 yields US. A prefix not listed yields
                // null.
                val homeOperatorNumeric = getMethod.invoke(systemPropertiesClass, "ro.cdma.home.operator.numeric") as String
                val operatorNumeric = homeOperatorNumeric.substring(0, 3)
                return when (operatorNumeric.toInt()) {
                    204 -> "NL"
                    232 -> "AT"
                    247 -> "LV"
                    255 -> "UA"
                    262 -> "DE"
                    283 -> "AM"
                    310 -> "US"
                    311 -> "US"
                    312 -> "US"
                    316 -> "US"
                    330 -> "PR"
                    414 -> "MM"
                    434 -> "UZ"
                    450 -> "KR"
                    455 -> "MO"
                    460 -> "CN"
                    619 -> "SL"
                    634 -> "SD"
                    else -> null
                }
            } catch (ignored: ClassNotFoundException) {
            } catch (ignored: NoSuchMethodException) {
            } catch (ignored: IllegalAccessException) {
            } catch (ignored: InvocationTargetException) {
            } catch (ignored: NullPointerException) {
            } catch (ignored: IndexOutOfBoundsException) {
            } catch (ignored: NumberFormatException) {
            }
            // Every caught failure, such as a property shorter than three characters or digits
            // that do not parse, falls through to null.
            return null
        }

    /**
     * Prefers the bluetooth_name setting. When that is blank or unreadable, it uses the
     * capitalized model if the model starts with the manufacturer, case-sensitively. Otherwise it
     * joins the capitalized manufacturer and the model with a space, e.g. Acme and X1 give Acme
     * X1.
     */
    private val clientName: String
        get() {
            var name: String? = ""
            try {
                name = Settings.Secure.getString(PingMeApplication.getInstance().contentResolver, "bluetooth_name")
            } catch (e: SecurityException) {
            }
            val formatInstance = FormatUtils.getInstance()
            return if (formatInstance.isBlankOrNull(name)) {
                val manufacturer = Build.MANUFACTURER
                val model = Build.MODEL
                if (model.startsWith(manufacturer)) {
                    formatInstance.capitalize(model)
                } else formatInstance.capitalize(manufacturer) + " " + model
            } else name!!
        }

    /**
     * Reads ANDROID_ID through Settings.System and turns a blank or null value into an empty
     * string.
     */
    private val androidId: String
        get() {
            var androidId = Settings.System.getString(
                        PingMeApplication.getInstance().contentResolver,
                        Settings.Secure.ANDROID_ID
                )
            if (FormatUtils.getInstance().isBlankOrNull(androidId)) {
                androidId = ""
            }
            return androidId
        }
}
