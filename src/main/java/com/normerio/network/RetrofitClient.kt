package com.normerio.network

import android.content.pm.PackageManager
import android.os.Build
import api.ApiService
import com.normerio.greendao.manager.SystemInfoStore
import com.normerio.init.PingMeApplication
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the OkHttp client and the Retrofit [ApiService] the repository calls.
 *
 * The base URL is a setting: the system property [BASE_URL_PROPERTY], else the manifest
 * meta-data [BASE_URL_META_DATA], else [DEFAULT_BASE_URL] (the backend stand-in on this
 * machine). It ends in "/app/" so that the service's relative paths and its "/app/..." paths
 * reach the same place.
 */
class RetrofitClient {

    val service: ApiService
        @JvmName("serviceValue") get() = getService()

    fun getApiService(): ApiService = service

    companion object {
        const val BASE_URL_PROPERTY = "normerio.api.baseUrl"
        const val BASE_URL_META_DATA = "com.normerio.API_BASE_URL"
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8080/app/"

        @Volatile
        private var client: OkHttpClient? = null

        @Volatile
        private var apiService: ApiService? = null

        @Volatile
        private var cachedHeaders: Map<String, String>? = null

        @Volatile
        private var systemInfoHeaders: Map<String, String>? = null

        /** The base URL every request goes to, read from the setting each time it is asked for. */
        @JvmStatic
        val baseUrls: String
            get() {
                var url = System.getProperty(BASE_URL_PROPERTY)
                if (url.isNullOrBlank()) {
                    url = readMetaDataBaseUrl()
                }
                if (url.isNullOrBlank()) {
                    url = DEFAULT_BASE_URL
                }
                return if (url.endsWith("/")) url else "$url/"
            }

        private fun readMetaDataBaseUrl(): String? {
            return try {
                val app = PingMeApplication.getInstance()
                val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
                info.metaData?.getString(BASE_URL_META_DATA)
            } catch (e: Exception) {
                null
            }
        }

        /** Called once from the Application: builds the client and the service. */
        @JvmStatic
        fun setup() {
            reset()
            getService()
        }

        @JvmStatic
        @Synchronized
        fun getClient(): OkHttpClient {
            var c = client
            if (c == null) {
                c = OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(HeaderInterceptor)
                    .addInterceptor(RedirectInterceptor())
                    .addInterceptor(LoggingInterceptor(LoggingInterceptor.PriorityLevel.High))
                    .build()
                client = c
            }
            return c!!
        }

        @JvmStatic
        @Synchronized
        fun getService(): ApiService {
            var s = apiService
            if (s == null) {
                s = Retrofit.Builder()
                    .baseUrl(baseUrls)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService::class.java)
                apiService = s
            }
            return s!!
        }

        /** Builds the service again, e.g. after the account's phone or email changed. */
        @JvmStatic
        @Synchronized
        fun rebuildService() {
            cachedHeaders = null
            apiService = null
            getService()
        }

        /** Drops the client and the service; the next call builds both against the current base URL. */
        @JvmStatic
        @Synchronized
        fun reset() {
            cachedHeaders = null
            systemInfoHeaders = null
            client = null
            apiService = null
        }

        /** Forgets the account headers; the next request reads the saved user again. */
        @JvmStatic
        fun clearCache() {
            cachedHeaders = null
        }

        /** Reads the saved device information again for the next request. */
        @JvmStatic
        fun refresh() {
            systemInfoHeaders = null
            cachedHeaders = null
        }

        @JvmStatic
        fun getVersionName(): String {
            return try {
                val app = PingMeApplication.getInstance()
                app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
            } catch (e: Exception) {
                ""
            }
        }

        /** The push topic of this app's versions; the caller appends "_<versionCode>". */
        @JvmStatic
        fun getVersionTopic(): String {
            return "android_" + PingMeApplication.getInstance().packageName.replace('.', '_')
        }

        /** The platform tag appended to a generated device id. */
        @JvmStatic
        fun getDeviceIdSuffix(): String = "android"

        /** The client tag appended to a device name. */
        @JvmStatic
        fun getClientTag(): String = getDeviceIdSuffix()

        private fun loadSystemInfoHeaders(): Map<String, String> {
            var h = systemInfoHeaders
            if (h == null) {
                val info = SystemInfoStore.loadSystemInfo()
                h = linkedMapOf<String, String>(
                    "deviceId" to info.UNIQUE_DEVICE_ID,
                    "platform" to "android",
                    "model" to (info.MODEL.ifEmpty { Build.MODEL ?: "" }),
                    "systemVersion" to (info.SYSTEM_VERSION.ifEmpty { Build.VERSION.RELEASE ?: "" }),
                    "appVersion" to getVersionName(),
                    "lang" to (info.LANGUAGECODE.ifEmpty { Locale.getDefault().language }),
                    "country" to info.COUNTRYCODE
                )
                systemInfoHeaders = h
            }
            return h
        }

        /** The headers each request carries: device, account and a signature over both. */
        @JvmStatic
        fun getHeaders(): Map<String, String> {
            var h = cachedHeaders
            if (h == null) {
                val map = LinkedHashMap(loadSystemInfoHeaders())
                val user = PingMeApplication.getInstance().userSessionManager.getCurrentUser()
                map["callpin"] = user.getCALLPIN() ?: ""
                h = map
                cachedHeaders = h
            }
            return h
        }

        private object HeaderInterceptor : Interceptor {
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                val headers = getHeaders()
                val builder = chain.request().newBuilder()
                val signed = StringBuilder()
                for ((key, value) in headers) {
                    val sent = HeaderBuilder.headerValue(value)
                    builder.header(key, sent)
                    signed.append(key).append('=').append(sent).append('&')
                }
                val signDate = HeaderBuilder.signDate()
                signed.append("signDate=").append(signDate)
                builder.header("signDate", signDate)
                builder.header("sign", HeaderBuilder.sign(signed.toString()))
                return chain.proceed(builder.build())
            }
        }
    }
}
