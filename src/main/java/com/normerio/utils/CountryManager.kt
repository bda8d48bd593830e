/*
 * Keeps an in-memory list of countries with their telephone codes and answers lookups against it.
 * preloadCountries() fills the list once in the background: it takes the fixed entries from
 * emitCountries(), attaches flag resources, saves recently used entries back to the cache with
 * sort key "*", and assigns sort keys by language. It then stores the list in loadedCountries, and
 * countryListReady is set on the main thread. Every lookup goes through getCountryList(), which
 * waits once for 1.5 s while the flag is false and then returns whatever list is held. An empty
 * short name falls back to the network country, then the locale country, then a fixed entry with
 * code "1" and short name "US".
 */
package com.normerio.utils

import com.normerio.utils.ResUtils as ResourceUtils
import common.CharUtils
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.been.CountryInfo
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.FlagResolver
import com.normerio.init.PingMeApplication
import io.reactivex.ObservableEmitter
import java.util.Collections
import java.util.Locale
import logging.Logger

/**
 * Holds the country list loaded in the background and looks countries up
 * by short name, telephone code or the device's network/locale country.
 */
object CountryManager {
    /* This object under the names callers reach it by. */
    fun getInstance(): CountryManager = this
    /**
     * JvmName makes Java callers see this getter as helperAlias() instead of getHelper().
     */
    @get:JvmName("helperAlias")
    val helper: CountryManager get() = this
    /**
     * Without the JvmName this getter would compile to getInstance(), which would clash on the JVM
     * with the getInstance() function above.
     */
    @get:JvmName("instanceAlias")
    val instance: CountryManager get() = this

    /* Members under the other names callers use */
    @JvmName("selectedCountryOf")
    fun getSelectedCountry(): CountryInfo = selectedCountry
    /**
     * The default getter name would be getCountryByNetworkOrLocale, which is already taken by the
     * function of that name, so the getter is renamed.
     */
    @get:JvmName("countryByNetworkOrLocaleValue")
    val countryByNetworkOrLocale: CountryInfo get() = getCountryByNetworkOrLocale()
    /**
     * Goes through findCountryByShortName, so an empty argument gives the network or locale
     * country and an unknown one gives the "US" fallback.
     */
    fun getCountryInfo(shortName: String): CountryInfo = findCountryByShortName(shortName)
    /**
     * Renamed for the same reason: the default getter would clash with the getCountryList()
     * function.
     */
    @get:JvmName("countryListValue")
    val countryList: ArrayList<CountryInfo> get() = getCountryList()


    /**
     * Replaced as a whole by preloadCountries() rather than filled in place, so it stays empty
     * until the background chain reaches its assignment.
     */
    private var loadedCountries: ArrayList<CountryInfo> = ArrayList()
    /**
     * Set to false when the preload chain is subscribed and to true only in logCountriesLoaded; an
     * error in the chain leaves it false.
     */
    private var countryListReady = false

    /**
     * Blocks the calling thread for the wait, so a call on the main thread before the preload
     * finishes stalls it for 1.5 s. The wait happens on every call while the flag is false, not
     * just the first.
     */
    fun getCountryList(): ArrayList<CountryInfo> {
        // Gives the background load a short moment to finish before returning.
        if (!countryListReady) {
            LogUtils.d("has not ready")
            try {
                Thread.sleep(1500)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        // After the wait the list may still be the empty initial one, so callers must handle an
        // empty result.
        return loadedCountries
    }

    /**
     * The saved short name is read from UserSettingsPrefs on every access, so a change saved by
     * selectCountryByTelCode shows up on the next read.
     */
    val selectedCountry: CountryInfo
        get() {
            Logger.d("MY_SELECT_COUNTRY: " + UserSettingsPrefs.getUserSettingsInfo().MY_SELECT_COUNTRY)
            // An empty saved value takes the network or locale path inside findCountryByShortName
            // instead of the "US" fallback.
            return findCountryByShortName(UserSettingsPrefs.getUserSettingsInfo().MY_SELECT_COUNTRY)
        }

    /**
     * For example, "gb" is upper-cased to "GB", matches the GB entry without regard to case, and
     * that entry is returned through CountryInfo.clone. "XX" matches nothing and yields a new "US"
     * entry built from R.string.O8.
     */
    fun findCountryByShortName(shortName: String): CountryInfo {
        // An empty name skips the list scan and returns the device-based country.
        if (StringUtils.isEmpty(shortName)) return getCountryByNetworkOrLocale()
        for (country in getCountryList()) {
            if (country.shortName.equals(shortName.uppercase(Locale.ROOT), ignoreCase = true)) {
                return CountryInfo.clone(country)
            }
        }
        return CountryInfo(R.string.O8, "1", "US")
    }

    /**
     * Updates only the saved selection and returns nothing. An empty code or a code with no match
     * leaves the settings unchanged.
     */
    fun selectCountryByTelCode(telCode: String) {
        if (StringUtils.isEmpty(telCode)) return
        for (country in getCountryList()) {
            // The match is exact, on trimTelCode with spaces removed, and the first entry in the
            // current list order wins. For example, "44" is held by both IM and GB, and "1" by CA,
            // PR and US, so the result depends on the order preloadCountries() leaves the list in.
            if (country.trimTelCode.replace(" ", "") == telCode) {
                val infoBean = UserSettingsPrefs.getUserSettingsInfo()
                infoBean.MY_SELECT_COUNTRY = country.shortName
                UserSettingsPrefs.saveUserSettingsInfo(infoBean)
                return
            }
        }
    }

    /**
     * Returns the list entry itself rather than passing it through CountryInfo.clone as
     * findCountryByShortName does.
     */
    fun getCountryByNetworkOrLocale(): CountryInfo {
        val tm = com.normerio.init.PingMeApplication.getInstance()
            .getSystemService(android.content.Context.TELEPHONY_SERVICE) as android.telephony.TelephonyManager
        // The network country is tried first because it reflects where the phone is registered.
        // The comparison ignores case, so "gb" matches "GB".
        val networkIso = tm.networkCountryIso
        val countryList = getCountryList()
        // A blank network ISO, as with no SIM or network, skips straight to the locale check.
        if (networkIso.trim().isNotEmpty()) {
            for (country in countryList) {
                if (country.shortName.equals(networkIso, ignoreCase = true)) return country
            }
        }
        val localeIso = com.normerio.init.PingMeApplication.getInstance().resources
            .configuration.locale.country
        // getCountryList() is called again here, so before the list is ready this path can wait a
        // second 1.5 s on top of the one at the start of the method.
        for (i in 0 until getCountryList().size) {
            if (countryList[i].shortName.equals(localeIso, ignoreCase = true)) return countryList[i]
        }
        // Same fallback as findCountryByShortName: a fresh entry with code "1" and short name
        // "US".
        return CountryInfo(R.string.O8, "1", "US")
    }

    /**
     * An entry matches if its telephone code starts with q or its name or short name contains q,
     * all ignoring case. An empty q matches every entry, and q = "1" returns every code beginning
     * with 1. Results keep the list order.
     */
    fun searchCountries(q: String): ArrayList<CountryInfo> {
        val list = ArrayList<CountryInfo>()
        for (country in getCountryList()) {
            if (country.trimTelCode.startsWith(q, ignoreCase = true) ||
                country.name.contains(q, ignoreCase = true) ||
                country.shortName.contains(q, ignoreCase = true)
            ) {
                list.add(country)
            }
        }
        return list
    }

    /**
     * Only "DO1", "DO2" and "DO3" map to "DO". Every other value passes through
     * unchanged.
     */
    fun normalizeShortName(shortName: String): String =
        if ("DO1" == shortName || "DO2" == shortName || "DO3" == shortName) "DO" else shortName

    /**
     * Starts the load and returns at once. Creating, mapping and publishing run on io.reactivex.schedulers.Schedulers.io(), and
     * the ready flag is set on io.reactivex.android.schedulers.AndroidSchedulers.mainThread(). An exception anywhere in the chain is logged and
     * countryListReady is not set to true.
     */
    fun preloadCountries() {
        LogUtils.d("preSetCountryList")
        // emitCountries calls onNext once, so the map below runs once per preload.
        io.reactivex.Observable.create<ArrayList<CountryInfo>> { emitter: ObservableEmitter<ArrayList<CountryInfo>> -> emitCountries(emitter) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .map { countrys: ArrayList<CountryInfo> ->
                for (country in countrys) {
                    // Flags are resolved from each short name before sorting, so every emitted
                    // entry carries its flag resource.
                    country.nationalFlagRes = FlagResolver.resolveFlag(country.shortName)
                }

                LogUtils.d(countrys.size)
                // Countries stored earlier in the cache DAO; each one's shortName is matched
                // against the fresh list below.
                val dbCounties = PingMeApplication.getInstance().getCacheDaoManager().getAllCountries()
                LogUtils.i(dbCounties)
                // Recently used countries are stored again with the "*" sort key.
                val recentCountryList = ArrayList<CountryInfo>()
                var dbCountry: CountryInfo
                // Stored entries whose short name is not in the fresh list are dropped, and each
                // match becomes a new clone marked "*".
                for (oldShortName in dbCounties) {
                    for (country in countrys) {
                        if (country.shortName.equals(oldShortName.shortName, ignoreCase = true)) {
                            dbCountry = CountryInfo.clone(country)
                            dbCountry.sortKey = "*"
                            // Inserting at index 0 reverses the stored order: stored [FR, DE]
                            // becomes [DE, FR]. Only the cache gets these entries; countrys itself
                            // is not extended.
                            recentCountryList.add(0, dbCountry)
                        }
                    }
                }

                if (!recentCountryList.isEmpty()) {
                    // Skipped when there are no matches, so an empty cache stays empty.
                    PingMeApplication.getInstance().getCacheDaoManager().saveCountries(recentCountryList)
                }
                // When sorting is not enabled, the list keeps the order it was emitted in and sort
                // keys are left unset.
                val isChinese = CharUtils.isSortEnabled()
                if (isChinese) {
                    LogUtils.d(CharUtils.getLanguageTag().trim())
                    // Only these two tags sort by pinyin. Any other tag goes to the else branch,
                    // which sets sort keys but does not reorder the list.
                    if (CharUtils.getLanguageTag().trim() == "zh-CN" || CharUtils.getLanguageTag().trim() == "zh-TW") {
                        // CountryComparator also writes each compared entry's sortKey as a side
                        // effect of comparing.
                        Collections.sort(countrys, CountryComparator())
                    } else {
                        // Sort keys are taken from the English country names.
                        val resources = PingMeApplication.getInstance().packageManager
                            .getResourcesForApplication(PingMeApplication.getInstance().packageName)
                        val configuration = resources.configuration
                        val local = configuration.locale
                        // The application resources are switched to en-US so that the name
                        // resources resolve in English while the keys are built.
                        configuration.locale = Locale("en", "US")
                        resources.updateConfiguration(configuration, null)
                        for (country in countrys) {
                            val strings = ResourceUtils.getString(country.nameRes)
                            val Pinyin = java.lang.String.valueOf(strings[0])
                            // The key is the first character of the resolved name, upper-cased. An
                            // empty name would throw here and end the chain in the error handler,
                            // leaving the locale switched and the ready flag false.
                            country.sortKey = Pinyin.uppercase(Locale.getDefault())
                        }
                        // Restores the saved locale so that the rest of the app keeps its language
                        // after the keys are built.
                        configuration.locale = local
                        resources.updateConfiguration(configuration, null)
                    }
                }
                // Published from the io thread, before the ready flag is set on the main thread.
                loadedCountries = countrys
                // The value emitted downstream is a placeholder; logCountriesLoaded ignores it.
                Any()
            }
            .doOnSubscribe { countryListReady = false }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ o -> logCountriesLoaded(o) }, { e -> Logger.e(e) })
    }

    /**
     * Orders entries by the full pinyin of their names while setting sortKey to the first pinyin
     * letter, upper-cased.
     */
    class CountryComparator : Comparator<CountryInfo> {
        override fun compare(o1: CountryInfo, o2: CountryInfo): Int {
            val pinyin1 = CharUtils.toPinyin(o1.name)
            // An empty pinyin string would throw at index 0.
            o1.sortKey = pinyin1[0].toString().uppercase(Locale.ROOT)
            val pinyin2 = CharUtils.toPinyin(o2.name)
            o2.sortKey = pinyin2[0].toString().uppercase(Locale.ROOT)
            // Plain String comparison, so the order follows character codes of the pinyin text.
            return pinyin1.compareTo(pinyin2)
        }
    }

    /**
     * The order here is the starting list order and the order that first-match lookups see, unless
     * the pinyin sort reorders it.
     */
    private fun emitCountries(emitter: io.reactivex.ObservableEmitter<ArrayList<CountryInfo>>) {
        val list: ArrayList<CountryInfo> = ArrayList()
        list.add(CountryInfo(R.string.b, "93", "AF"))//0
        list.add(CountryInfo(R.string.d, "355", "AL")) //1
        list.add(CountryInfo(R.string.e, "213", "DZ")) //2
        list.add(CountryInfo(R.string.i, "1684", "AS")) //3
        list.add(CountryInfo(R.string.k, "376", "AD")) //4
        list.add(CountryInfo(R.string.l, "244", "AO")) //5
        list.add(CountryInfo(R.string.m, "1264", "AI")) //6
        list.add(CountryInfo(R.string.q, "672", "AQ")) //7
        list.add(CountryInfo(R.string.r, "1268", "AG")) //8
        list.add(CountryInfo(R.string.y, "54", "AR")) //9
        list.add(CountryInfo(R.string.z, "374", "AM")) //10
        list.add(CountryInfo(R.string.A, "297", "AW")) //11
        list.add(CountryInfo(R.string.D, "61", "AU")) //12
        list.add(CountryInfo(R.string.E, "43", "AT")) //13
        list.add(CountryInfo(R.string.G, "994", "AZ")) //14
        list.add(CountryInfo(R.string.c, "358", "AX")) //15
        list.add(CountryInfo(R.string.I, "1242", "BS")) //16
        list.add(CountryInfo(R.string.J, "973", "BH")) //17
        list.add(CountryInfo(R.string.K, "880", "BD")) //18
        list.add(CountryInfo(R.string.L, "1246", "BB")) //19
        list.add(CountryInfo(R.string.M, "375", "BY")) //20
        list.add(CountryInfo(R.string.N, "32", "BE")) //21
        list.add(CountryInfo(R.string.O, "501", "BZ")) //22
        list.add(CountryInfo(R.string.P, "229", "BJ")) //23
        list.add(CountryInfo(R.string.Q, "1441", "BM")) //24
        list.add(CountryInfo(R.string.R, "975", "BT")) //25
        list.add(CountryInfo(R.string.W, "591", "BO")) //26
        list.add(CountryInfo(R.string.X, "387", "BA")) //27
        list.add(CountryInfo(R.string.Y, "267", "BW")) //28
        list.add(CountryInfo(R.string.Z, "55", "BR")) //29
        list.add(CountryInfo(R.string.a0, "1284", "VG")) //30
        list.add(CountryInfo(R.string.b0, "673", "BN")) //31
        list.add(CountryInfo(R.string.c0, "359", "BG")) //32
        list.add(CountryInfo(R.string.d0, "226", "BF")) //33
        list.add(CountryInfo(R.string.e0, "95", "MM")) //34
        list.add(CountryInfo(R.string.f0, "257", "BI")) //35
        list.add(CountryInfo(R.string.p0, "855", "KH")) //36
        list.add(CountryInfo(R.string.q0, "237", "CM")) //37
        // CA shares code "1" with PR and US, so a lookup by code "1" gets whichever of them comes
        // first.
        list.add(CountryInfo(R.string.r0, "1", "CA")) //38
        list.add(CountryInfo(R.string.t0, "238", "CV")) //39
        list.add(CountryInfo(R.string.u0, "1345", "KY")) //40
        list.add(CountryInfo(R.string.v0, "236", "CF")) //41
        list.add(CountryInfo(R.string.w0, "235", "TD")) //42
        list.add(CountryInfo(R.string.C0, "56", "CL")) //43
        list.add(CountryInfo(R.string.D0, "86", "CN")) //44
        // CX and CC share "61" with AU.
        list.add(CountryInfo(R.string.G0, "61", "CX")) //45
        list.add(CountryInfo(R.string.H0, "61", "CC")) //46
        list.add(CountryInfo(R.string.I0, "57", "CO")) //47
        list.add(CountryInfo(R.string.J0, "269", "KM")) //48
        list.add(CountryInfo(R.string.O0, "682", "CK")) //49
        list.add(CountryInfo(R.string.S0, "506", "CR")) //50
        list.add(CountryInfo(R.string.U0, "385", "HR")) //51
        list.add(CountryInfo(R.string.V0, "53", "CU")) //52
        list.add(CountryInfo(R.string.Z0, "357", "CY")) //53
        list.add(CountryInfo(R.string.a1, "420", "CZ")) //54
        list.add(CountryInfo(R.string.l1, "45", "DK")) //55
        list.add(CountryInfo(R.string.o1, "253", "DJ")) //56
        list.add(CountryInfo(R.string.p1, "1767", "DM")) //57
        list.add(CountryInfo(R.string.q1, "1809", "DO")) //58
        // These two entries reuse the q1 name resource with their own codes, so three entries show
        // the same name. normalizeShortName maps DO2 and DO3 back to DO.
        list.add(CountryInfo(R.string.q1, "1829", "DO2"))
        list.add(CountryInfo(R.string.q1, "1849", "DO3"))
        list.add(CountryInfo(R.string.k1, "243", "CD"))
        list.add(CountryInfo(R.string.t1, "593", "EC"))
        list.add(CountryInfo(R.string.v1, "20", "EG"))
        list.add(CountryInfo(R.string.w1, "503", "SV"))
        list.add(CountryInfo(R.string.B1, "240", "GQ"))
        list.add(CountryInfo(R.string.C1, "291", "ER"))
        list.add(CountryInfo(R.string.E1, "372", "EE"))
        list.add(CountryInfo(R.string.F1, "251", "ET"))
        list.add(CountryInfo(R.string.H1, "500", "FK"))
        list.add(CountryInfo(R.string.I1, "298", "FO"))
        list.add(CountryInfo(R.string.J1, "679", "FJ"))
        list.add(CountryInfo(R.string.L1, "358", "FI"))
        list.add(CountryInfo(R.string.Q1, "33", "FR"))
        list.add(CountryInfo(R.string.R1, "689", "PF"))
        list.add(CountryInfo(R.string.U1, "241", "GA"))
        list.add(CountryInfo(R.string.V1, "220", "GM"))
        list.add(CountryInfo(R.string.W1, "995", "GE"))
        list.add(CountryInfo(R.string.X1, "49", "DE"))
        list.add(CountryInfo(R.string.a2, "233", "GH"))
        list.add(CountryInfo(R.string.b2, "350", "GI"))
        list.add(CountryInfo(R.string.f2, "30", "GR"))
        list.add(CountryInfo(R.string.g2, "299", "GL"))
        list.add(CountryInfo(R.string.h2, "1473", "GD"))
        list.add(CountryInfo(R.string.i2, "1671", "GU"))
        list.add(CountryInfo(R.string.j2, "502", "GT"))
        list.add(CountryInfo(R.string.k2, "224", "GN"))
        list.add(CountryInfo(R.string.l2, "245", "GW"))
        list.add(CountryInfo(R.string.m2, "592", "GY"))
        list.add(CountryInfo(R.string.n2, "509", "HT"))
        list.add(CountryInfo(R.string.q2, "39", "VA"))
        list.add(CountryInfo(R.string.r2, "504", "HN"))
        list.add(CountryInfo(R.string.s2, "852", "HK"))
        list.add(CountryInfo(R.string.y2, "36", "HU"))
        list.add(CountryInfo(R.string.z2, "354", "IS"))
        list.add(CountryInfo(R.string.A2, "91", "IN"))
        list.add(CountryInfo(R.string.B2, "62", "ID"))
        list.add(CountryInfo(R.string.T2, "98", "IR"))
        list.add(CountryInfo(R.string.U2, "964", "IQ"))
        list.add(CountryInfo(R.string.V2, "353", "IE"))
        list.add(CountryInfo(R.string.X2, "44", "IM"))
        list.add(CountryInfo(R.string.Y2, "972", "IL"))
        list.add(CountryInfo(R.string.Z2, "39", "IT"))
        list.add(CountryInfo(R.string.a3, "225", "CI"))
        list.add(CountryInfo(R.string.b3, "1876", "JM"))
        list.add(CountryInfo(R.string.c3, "81", "JP"))
        list.add(CountryInfo(R.string.d3, "962", "JO"))
        list.add(CountryInfo(R.string.e3, "7", "KZ"))
        list.add(CountryInfo(R.string.f3, "254", "KE"))
        list.add(CountryInfo(R.string.g3, "686", "KI"))
        list.add(CountryInfo(R.string.h3, "965", "KW"))
        list.add(CountryInfo(R.string.i3, "996", "KG"))
        list.add(CountryInfo(R.string.j3, "856", "LA"))
        list.add(CountryInfo(R.string.n3, "371", "LV"))
        list.add(CountryInfo(R.string.o3, "961", "LB"))
        list.add(CountryInfo(R.string.p3, "266", "LS"))
        list.add(CountryInfo(R.string.r3, "231", "LR"))
        list.add(CountryInfo(R.string.s3, "218", "LY"))
        list.add(CountryInfo(R.string.t3, "423", "LI"))
        list.add(CountryInfo(R.string.v3, "370", "LT"))
        list.add(CountryInfo(R.string.x3, "352", "LU"))
        list.add(CountryInfo(R.string.z3, "853", "MO"))
        list.add(CountryInfo(R.string.A3, "389", "MK"))
        list.add(CountryInfo(R.string.B3, "261", "MG"))
        list.add(CountryInfo(R.string.D3, "265", "MW"))
        list.add(CountryInfo(R.string.E3, "60", "MY"))
        list.add(CountryInfo(R.string.F3, "960", "MV"))
        list.add(CountryInfo(R.string.G3, "223", "ML"))
        list.add(CountryInfo(R.string.H3, "356", "MT"))
        list.add(CountryInfo(R.string.M3, "692", "MH"))
        list.add(CountryInfo(R.string.N3, "222", "MR"))
        list.add(CountryInfo(R.string.O3, "230", "MU"))
        list.add(CountryInfo(R.string.Q3, "262", "YT"))
        list.add(CountryInfo(R.string.Y3, "52", "MX"))
        list.add(CountryInfo(R.string.Z3, "691", "FM"))
        list.add(CountryInfo(R.string.c4, "373", "MD"))
        list.add(CountryInfo(R.string.d4, "377", "MC"))
        list.add(CountryInfo(R.string.e4, "976", "MN"))
        list.add(CountryInfo(R.string.f4, "382", "ME"))
        list.add(CountryInfo(R.string.h4, "1664", "MS"))
        list.add(CountryInfo(R.string.j4, "212", "MA"))
        list.add(CountryInfo(R.string.k4, "258", "MZ"))
        list.add(CountryInfo(R.string.n4, "264", "NA"))
        list.add(CountryInfo(R.string.o4, "674", "NR"))
        list.add(CountryInfo(R.string.v4, "977", "NP"))
        list.add(CountryInfo(R.string.w4, "31", "NL"))
        list.add(CountryInfo(R.string.x4, "599", "AN"))
        list.add(CountryInfo(R.string.y4, "687", "NC"))
        list.add(CountryInfo(R.string.C4, "64", "NZ"))
        list.add(CountryInfo(R.string.F4, "505", "NI"))
        list.add(CountryInfo(R.string.G4, "227", "NE"))
        list.add(CountryInfo(R.string.H4, "234", "NG"))
        list.add(CountryInfo(R.string.I4, "683", "NU"))
        list.add(CountryInfo(R.string.W4, "1670", "MP"))
        list.add(CountryInfo(R.string.V4, "850", "KP"))
        list.add(CountryInfo(R.string.X4, "47", "NO"))
        list.add(CountryInfo(R.string.f5, "968", "OM"))
        list.add(CountryInfo(R.string.u5, "92", "PK"))
        list.add(CountryInfo(R.string.v5, "680", "PW"))
        list.add(CountryInfo(R.string.w5, "970", "PS"))
        list.add(CountryInfo(R.string.x5, "507", "PA"))
        list.add(CountryInfo(R.string.y5, "675", "PG"))
        list.add(CountryInfo(R.string.z5, "595", "PY"))
        list.add(CountryInfo(R.string.C5, "51", "PE"))
        list.add(CountryInfo(R.string.D5, "63", "PH"))
        list.add(CountryInfo(R.string.I5, "870", "PN"))
        list.add(CountryInfo(R.string.M5, "48", "PL"))
        list.add(CountryInfo(R.string.O5, "351", "PT"))
        list.add(CountryInfo(R.string.V5, "1", "PR"))
        list.add(CountryInfo(R.string.W5, "974", "QA"))
        list.add(CountryInfo(R.string.y6, "242", "CG"))
        list.add(CountryInfo(R.string.D6, "40", "RO"))
        list.add(CountryInfo(R.string.E6, "7", "RU"))
        list.add(CountryInfo(R.string.F6, "250", "RW"))
        list.add(CountryInfo(R.string.K6, "590", "BL"))
        list.add(CountryInfo(R.string.R6, "685", "WS"))
        list.add(CountryInfo(R.string.S6, "378", "SM"))
        list.add(CountryInfo(R.string.T6, "239", "ST"))
        list.add(CountryInfo(R.string.U6, "966", "SA"))
        list.add(CountryInfo(R.string.h7, "221", "SN"))
        list.add(CountryInfo(R.string.i7, "381", "RS"))
        list.add(CountryInfo(R.string.p7, "248", "SC"))
        list.add(CountryInfo(R.string.u7, "232", "SL"))
        list.add(CountryInfo(R.string.v7, "65", "SG"))
        list.add(CountryInfo(R.string.z7, "421", "SK"))
        list.add(CountryInfo(R.string.A7, "386", "SI"))
        list.add(CountryInfo(R.string.B7, "677", "SB"))
        list.add(CountryInfo(R.string.C7, "252", "SO"))
        list.add(CountryInfo(R.string.E7, "27", "ZA"))
        list.add(CountryInfo(R.string.F7, "82", "KR"))
        list.add(CountryInfo(R.string.G7, "34", "ES"))
        list.add(CountryInfo(R.string.I7, "94", "LK"))
        list.add(CountryInfo(R.string.L6, "290", "SH"))
        list.add(CountryInfo(R.string.M6, "1869", "KN"))
        list.add(CountryInfo(R.string.N6, "1758", "LC"))
        list.add(CountryInfo(R.string.O6, "1599", "MF"))
        list.add(CountryInfo(R.string.P6, "508", "PM"))
        list.add(CountryInfo(R.string.Q6, "1784", "VC"))
        list.add(CountryInfo(R.string.R7, "249", "SD"))
        list.add(CountryInfo(R.string.T7, "597", "SR"))
        list.add(CountryInfo(R.string.U7, "268", "SZ"))
        list.add(CountryInfo(R.string.V7, "46", "SE"))
        list.add(CountryInfo(R.string.W7, "41", "CH"))
        list.add(CountryInfo(R.string.X7, "963", "SY"))
        list.add(CountryInfo(R.string.i8, "886", "TW"))
        list.add(CountryInfo(R.string.j8, "992", "TJ"))
        list.add(CountryInfo(R.string.k8, "255", "TZ"))
        list.add(CountryInfo(R.string.n8, "66", "TH"))
        list.add(CountryInfo(R.string.p8, "670", "TL"))
        list.add(CountryInfo(R.string.s8, "228", "TG"))
        list.add(CountryInfo(R.string.t8, "690", "TK"))
        list.add(CountryInfo(R.string.u8, "676", "TO"))
        list.add(CountryInfo(R.string.x8, "1868", "TT"))
        list.add(CountryInfo(R.string.A8, "216", "TN"))
        list.add(CountryInfo(R.string.B8, "90", "TR"))
        list.add(CountryInfo(R.string.C8, "993", "TM"))
        list.add(CountryInfo(R.string.D8, "1649", "TC"))
        list.add(CountryInfo(R.string.E8, "688", "TV"))
        list.add(CountryInfo(R.string.M8, "971", "AE"))
        list.add(CountryInfo(R.string.H8, "256", "UG"))
        list.add(CountryInfo(R.string.N8, "44", "GB"))
        list.add(CountryInfo(R.string.I8, "380", "UA"))
        list.add(CountryInfo(R.string.u9, "598", "UY"))
        list.add(CountryInfo(R.string.O8, "1", "US"))
        list.add(CountryInfo(R.string.G8, "1340", "VI"))
        list.add(CountryInfo(R.string.x9, "998", "UZ"))
        list.add(CountryInfo(R.string.y9, "678", "VU"))
        list.add(CountryInfo(R.string.z9, "58", "VE"))
        list.add(CountryInfo(R.string.I9, "84", "VN"))
        list.add(CountryInfo(R.string.N9, "681", "WF"))
        list.add(CountryInfo(R.string.X9, "967", "YE"))
        list.add(CountryInfo(R.string.ra, "260", "ZM"))
        list.add(CountryInfo(R.string.sa, "263", "ZW"))
        // onComplete is not called, so the chain ends only through the single value or an error.
        emitter.onNext(list)
    }

    private fun logCountriesLoaded(o: Any) {
        LogUtils.v("获取全部国家成功")
        // Runs on the main thread after loadedCountries has been assigned on the io thread, so
        // getCountryList() stops waiting from here on.
        countryListReady = true
    }
}
