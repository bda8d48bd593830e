/*
 * Collects stateless helpers in one companion object: empty and blank checks, conversion of date
 * and time strings between UTC and the device zone, decimal formatting with US symbols,
 * calling-code lookup, the underscore-joined strings sent when dialing, and app file directories.
 * The alias functions near the top only forward to the implementations further down, so one
 * behavior can be reached under several names. The decimal formatters are shared fields, while
 * each date helper builds its own SimpleDateFormat per call. The two call-string builders read the
 * user session, saved user settings and system info, and buildDialString may first write a caller
 * id back into the settings.
 */
package com.normerio.utils

import com.normerio.utils.NetworkUtils as CallPinHelper
import android.os.Environment
import android.text.TextUtils
import com.google.gson.Gson
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.normerio.R
import com.normerio.greendao.manager.SystemInfoStore
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import java.io.File
import java.math.RoundingMode
import java.net.URLDecoder
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * Holds no state of its own; every helper lives in the companion, so callers use the class name,
 * helper or getInstance() and always reach the same object.
 */
class StringUtils
{
    companion object Helper {
        /* This companion under the names callers reach it by. */
        @get:JvmName("helperAlias")
        val helper: Helper get() = this
        /**
         * Returns the companion itself, so calls through it and calls through the class name run
         * the same functions.
         */
        fun getInstance(): Helper = this

        /* Null, empty and blank checks under the names callers use */
        fun isEmpty(str: CharSequence?): Boolean = str == null || str.isEmpty()
        fun isNullOrEmpty(str: CharSequence?): Boolean = isEmpty(str)
        fun isNull(str: CharSequence?): Boolean = isEmpty(str)
        fun isEmptyText(str: CharSequence?): Boolean = isEmpty(str)
        /**
         * Unlike isEmpty and its aliases, these three treat whitespace-only text as empty: for "
         * " they give true, while isEmpty gives false.
         */
        fun isEmptyInput(str: CharSequence?): Boolean = isBlankOrNull(str)
        fun isBlank(str: CharSequence?): Boolean = isBlankOrNull(str)
        fun isBlankText(str: CharSequence?): Boolean = isBlankOrNull(str)

        // A blank number or one with other characters than digits (after a leading "+") is invalid
        fun isInvalidPhone(phone: String?): Boolean =
            isBlankOrNull(phone) || !isDigitsOnly(phone!!.trim().removePrefix("+"))

        // The avatar check callers make on a name's first character: true where isInvalidXmlChar is
        fun isValidXmlChar(codePoint: Char): Boolean = isInvalidXmlChar(codePoint)

        /* Dates: the current month ("yyyy-MM") and day ("yyyy-MM-dd") */
        fun currentMonth(): String = getCurrentMonth()
        fun currentYearMonth(): String = getCurrentMonth()
        /**
         * Gives the month string "yyyy-MM" like the two lines above, not a full day.
         */
        fun defaultDate(): String = getCurrentMonth()
        fun currentDate(): String = getCurrentDate()
        @get:JvmName("currentDateValue")
        val currentDate: String get() = getCurrentDate()
        @get:JvmName("utcNowStringValue")
        val utcNowString: String get() = getUtcNowString()
        /**
         * Local device time, formatted as "yyyy-MM-dd HH:mm:ss".
         */
        fun getCurrentTime(): String = formatDateTime(System.currentTimeMillis())
        // The UTC time a request is signed at, as the request signature takes it
        fun getSignDate(): String = com.normerio.network.HeaderBuilder.signDate()
        // Server times are UTC; these show them in local time
        fun formatDate(utcTime: String): String = utcToLocalString(utcTime)
        /**
         * Gives the same result as formatDate, and both include the date and the time of day.
         */
        fun formatTime(utcTime: String): String = utcToLocalString(utcTime)

        /* Amounts */
        fun formatAmount(amount: String): String = formatStringTwoDecimal(amount)
        fun formatFloat4(amount: String): String = formatStringFourDecimal(amount)
        fun formatRate(rate: String): String = formatStringFourDecimal(rate)
        /**
         * Non-numeric input becomes "0.0000" rather than failing.
         */
        fun formatFloatFourDecimal(str: String): String = formatStringFourDecimal(str)
        /**
         * Widens days to Long for the overload below, which narrows it back with toInt().
         */
        fun addDays(srcDate: String, days: Int): String = addDays(srcDate, days.toLong())

        /* The calling code of a number in the given region */
        fun formatPhone(phone: String, countryName: String): String = getCallingCode(phone, countryName)
        /**
         * All three return only the digits of the calling code, for example "44" when the
         * formatted number starts with "+44".
         */
        fun getCountryCode(phone: String, countryName: String): String = getCallingCode(phone, countryName)
        fun extractTelCode(phone: String, countryName: String): String = getCallingCode(phone, countryName)

        /**
         * Decodes as UTF-8 and returns the text unchanged if decoding throws.
         */
        fun decode(source: String): String = urlDecode(source)
        /**
         * Builds a new Gson instance on each call.
         */
        fun toJson(it: Any): String = toJson2(it)

        /* Links */
        fun getPrivacyUrl(): String = getPrivacyPolicyLink()
        @get:JvmName("privacyPolicyLinkValue")
        val privacyPolicyLink: String get() = getPrivacyPolicyLink()
        fun getTermsUrl(): String = getTermsLink()
        fun termsUrl(): String = getTermsLink()
        fun privacyUrl(): String = getPrivacyPolicyLink()
        /**
         * Returns the terms link, the same as getTermsUrl.
         */
        fun getServiceUrl(): String = getTermsLink()
        /**
         * Fixed link that is not read from the cached config, unlike the privacy and terms links.
         */
        fun getRedirectUrl(): String = "https://app.example/redirect/"
        fun getCallHelpUrl(): String = "https://app.example/call-help/"

        /* Where the app keeps files it writes */
        fun getStorageDir(): File = getExternalFilesDirectory()
        /**
         * Both create the directory if it is missing before returning it.
         */
        fun getAppStorageDir(): File = getExternalFilesDirectory()


        /**
         * US symbols keep "." as the decimal separator in every device locale. The default
         * HALF_EVEN rounding applies, so 0.25f formats as "0.2" here. "##0" always prints at least
         * one integer digit, so 0.5f in the two-decimal format gives "0.50".
         */
        private val oneDecimalFormat = DecimalFormat("##0.0", DecimalFormatSymbols(Locale.US))
        private val twoDecimalFormat = DecimalFormat("##0.00", DecimalFormatSymbols(Locale.US))
        private val fiveDecimalFormat = DecimalFormat("##0.00000", DecimalFormatSymbols(Locale.US))
        private val fourDecimalFormat = DecimalFormat("##0.0000", DecimalFormatSymbols(Locale.US))
        private val threeDecimalFormat = DecimalFormat("##0.000", DecimalFormatSymbols(Locale.US))

        /**
         * Uses the device's default time zone, so the month changes at local midnight.
         */
        fun getCurrentMonth() : String
        {
            val yearMonthFormat = SimpleDateFormat("yyyy-MM", Locale.US)
            return yearMonthFormat.format(Date())
        }

        /**
         * Steps a "yyyy-MM-dd" date back one month. Calendar is lenient, so January goes back to
         * December of the year before. A day that does not exist in the earlier month spills
         * forward: the 31st of May becomes "April 31", which is the 1st of May.
         */
        fun getLastMonthDate(time: String): String {
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val date = formatter.parse(time)

            val calendar = Calendar.getInstance()

            calendar.time = date

            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1)

            return formatter.format(calendar.time)
        }

        /**
         * Moves a "yyyy-MM" month back by step months; a negative step moves it forward. Parsing
         * sets the day to 1, so no day can spill over. Leniency carries across years: month 02
         * with step 13 gives month 01 of the year before.
         */
        fun shiftMonth(time: String, step: Int): String {
            val formatter = SimpleDateFormat("yyyy-MM", Locale.US)
            val date = formatter.parse(time)

            val calendar = Calendar.getInstance()
            calendar.time = date

            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - step)

            return formatter.format(calendar.time)
        }

        /**
         * One month back; "2000-01" gives "1999-12".
         */
        fun getPreviousMonth(time: String): String {
            return shiftMonth(time, 1)
        }

        fun getCurrentDate() : String
        {
            val yearMonthFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            return yearMonthFormat.format(Date())
        }

        fun getPrivacyPolicyLink() : String
        {
            // Reads the cached config on every call; a null or empty link falls back to the fixed
            // address.
            val cfg = PingMeApplication.instance.cacheDaoManager.getCacheConfig()
            if (TextUtils.isEmpty(cfg.privacylink))
                return "https://app.example/privacy-policy/"
            else
                return cfg.privacylink
        }

        fun getTermsLink() : String
        {
            // Same fallback rule as the privacy link, applied to the terms link.
            val cfg = PingMeApplication.instance.cacheDaoManager.getCacheConfig()
            if (TextUtils.isEmpty(cfg.conditionsLink))
                return "https://app.example/terms-and-conditions/"
            else
                return cfg.conditionsLink
        }

        /**
         * "Etc/GMT+0" has offset zero, so the text shows the current UTC wall time.
         */
        fun getUtcNowString(): String {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            formatter.timeZone = TimeZone.getTimeZone("Etc/GMT+0")
            return formatter.format(Date())
        }

        fun isNumeric(str: String): Boolean {
            // Accepts an optional sign followed by any run of digits and dots. Because of this,
            // "", "+" and "1.2.3" all match. The format helpers then turn any text that
            // toFloatOrNull cannot read into 0.
            val pattern = Pattern.compile("^[-\\+]?[.\\d]*$")
            return pattern.matcher(str).matches()
        }

        fun isInteger(str: String): Boolean {
            // Like isNumeric but without dots; an empty string or a lone sign also matches.
            val pattern = Pattern.compile("^[-\\+]?[\\d]*$")
            return pattern.matcher(str).matches()
        }

        fun isDigitsOnly(str: String): Boolean
        {
            // Full match on ASCII digits only. The star allows zero digits, so an empty string
            // gives true.
            val format1 = Pattern.compile("[0-9]*")
            val format2 = format1.matcher(str)
            return  format2.matches()
        }

        /**
         * Parses the text in the device zone and then subtracts the zone and DST offset in force
         * at that instant. Formatting again in the device zone then shows the UTC wall time: in a
         * UTC+8 zone, "2000-01-01 10:00:00" gives "2000-01-01 02:00:00". If parsing fails, date
         * stays null and the !! throws a NullPointerException.
         */
        fun localToUtcString(localTime: String) : String
        {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            var date: Date? = null
            try {
                date = formatter.parse(localTime)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val millis = date!!.time

            val zone = Calendar.getInstance()
            zone.timeInMillis = millis

            val timeZoneOffset = zone.get(Calendar.ZONE_OFFSET) + zone.get(Calendar.DST_OFFSET)
            zone.add(Calendar.MILLISECOND, -timeZoneOffset)

            return formatter.format(Date(zone.timeInMillis))
        }

        /**
         * Same conversion as localToUtcString, with milliseconds kept in both input and output.
         */
        fun localToUtcStringMillis(localTime: String) : String
        {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
            var date: Date? = null
            try {
                date = formatter.parse(localTime)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val millis = date!!.time

            val zone = Calendar.getInstance()
            zone.timeInMillis = millis

            val timeZoneOffset = zone.get(Calendar.ZONE_OFFSET) + zone.get(Calendar.DST_OFFSET)
            zone.add(Calendar.MILLISECOND, -timeZoneOffset)

            return formatter.format(Date(zone.timeInMillis))
        }

        fun addDays(srcDate : String, days: Long): String {
            val formatter = SimpleDateFormat("yyyy-MM-dd")
            val calendar = Calendar.getInstance()
            calendar.time = formatter.parse(srcDate)

            // Days are added as calendar days, so a day of 23 or 25 hours still moves the date by
            // one. Days may be negative.
            calendar.add(Calendar.DAY_OF_MONTH, days.toInt())
            return formatter.format(calendar.time)
        }

        /**
         * Returns "" when toCall is null or empty. Otherwise it joins eight fields with "_":
         * destTel, destCall, the normalized destination country, the session call pin, the mode
         * ("W" for a free line, else "I"), the pin from CallPinHelper, telCode and toCall run
         * together, and finally "W" followed directly by the normalized country.
         */
        fun buildCallParam(toCall: String?, telCode: String, destCall: String?, destTel: String, countryName: String, destCountry : String, freeLine : Boolean) : String
        {
            if (toCall == null || toCall.isEmpty())
                return ""

            val session = PingMeApplication.instance.userSessionManager.getSession()
            var call_mode = "I"
            if (freeLine)
                call_mode = "W"

            // destCountry and countryName are upper-cased in the default locale before
            // normalizing.
            val call_send = destTel + "_" + destCall + "_" +
                    CountryManager.instance
                            .normalizeShortName(destCountry.toUpperCase()) + "_" +
                    session.getCALLPIN() + "_" + call_mode + "_" + CallPinHelper.instance.getCallPin() + "_" + telCode + toCall + "_" +
                    "W" + CountryManager.instance
                    .normalizeShortName(countryName.toUpperCase())

            return call_send
        }

        /**
         * Returns "" when number is empty. Otherwise it builds
         * telCode_number_COUNTRY_callpin_type_pin_callerId_W plus the system country code. The
         * selected country comes from the user settings and the final country code from system
         * info.
         */
        fun buildDialString(telCode: String, number: String): String {

            val userSettingsInfo = UserSettingsPrefs.getUserSettingsInfo()
            val systemInfo = SystemInfoStore.getSystemInfo()

            val selectCountry = CountryManager.instance
                    .normalizeShortName(userSettingsInfo.getMY_SELECT_COUNTRY())
            var call_send: String = ""

            if (number.isNotEmpty()) {
                var callType = "V"
                // The saved line setting for this number chooses the type letter: 116 gives "P",
                // 114 gives "S", and any other value gives "V".
                val settingType = UserSettingsPrefs.getLineForNumber(number)
                when (settingType) {
                    116 -> callType = "P"
                    114 -> callType = "S"
                    else -> callType = "V"
                }
                var callerId: String
                val session = PingMeApplication.instance.userSessionManager.getSession()
                if(isBlankOrNull(userSettingsInfo.getMY_CALLER_ID()))
                {
                    // No caller id set: take the number from the session
                    var phone_number = session.getPHONE()
                    // Takes the phone number and tel code from the session as the caller id; only
                    // the id itself goes into the dial string.
                    userSettingsInfo.setMY_CALLER_ID(phone_number)

                    var userTeleCode = session.getTELE_CODE()
                    userSettingsInfo.setMY_CALLER_ID_TEL_CODE(userTeleCode)

                    // Sets the hosting flag from whether the application's SIP usernames contain
                    // the id just stored.
                    userSettingsInfo.setIS_HOSTING(
                            PingMeApplication.instance.sipUsernames.contains(userSettingsInfo.getMY_CALLER_ID()))

                    // Saving means later calls find a caller id and skip this branch, unless the
                    // session phone was itself blank.
                    UserSettingsPrefs.saveUserSettingsInfo(userSettingsInfo)
                }

                if (userSettingsInfo.getSET_ANONYMOUS() || userSettingsInfo.getMY_CALLER_ID() == null
                        || userSettingsInfo.getMY_CALLER_ID().trim().isEmpty()) {
                    // call param format :
                    // show_text=tel_code + _ + tel_no + _ + country_code + _ + cwd + _ + call_mode + _ + callpin + _ + my_caller_id + _ + my_country

                    callerId = "NO"
                    call_send = (telCode + "_" + number + "_" +
                            selectCountry.toUpperCase(Locale.ROOT) + "_" +
                            session.getCALLPIN() + "_"+ callType + "_" + CallPinHelper.instance.getCallPin() + "_" +
                            callerId + "_" +
                            "W" + systemInfo.getCOUNTRYCODE().toUpperCase())
                } else {
                    // Gives the same eight fields as the anonymous branch; only the seventh field
                    // differs, holding the saved caller id instead of "NO".
                    call_send = (telCode + "_" + number + "_" +
                            selectCountry.toUpperCase(Locale.ROOT) + "_" +
                            session.getCALLPIN() + "_" + callType + "_" + CallPinHelper.instance.getCallPin() + "_" +
                            userSettingsInfo.getMY_CALLER_ID() + "_W" +
                            systemInfo.getCOUNTRYCODE().toUpperCase(Locale.ROOT))
                }
            }

            return call_send
        }

        /**
         * Parses the number with the upper-cased countryName as the default region, which
         * libphonenumber uses for numbers written without a leading "+". A NumberParseException is
         * printed and leads to "1".
         */
        fun getCallingCode(phone: String, countryName: String): String {
            val phoneUtil = PhoneNumberUtil.getInstance()

            var phoneNumber : Phonenumber.PhoneNumber? = null

            try {
                phoneNumber = phoneUtil.parse(phone, countryName.toUpperCase(Locale.ROOT))
            } catch (e: NumberParseException) {
                e.printStackTrace()
            }

            if (phoneNumber == null)
                return "1"

            var result = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)

            // INTERNATIONAL format begins with "+", the calling code and a space, so the text
            // before the first space, without the "+", is the code.
            return result.substringBefore(" ").replace("+", "")
        }

        fun toJson2(it : Any) : String
        {
            val gson = Gson()
            return gson.toJson(it)
        }

        /**
         * Parses in the device zone and returns 0 for any text that fails to parse.
         */
        fun parseDateTime(d: String): Long
        {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            var millis : Long = 0

            try {
                val date = dateFormat.parse(d)
                millis = date.time
            } catch (e: Exception) {
            }

            return millis
        }

        /**
         * Unlike parseDateTime, this lets a ParseException reach the caller.
         */
        fun parseDateTimeMillis(d: String): Long
        {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",  Locale.US)
            val date = dateFormat.parse(d)
            return date.time
        }

        /**
         * Reads the text as UTC and formats it in the device zone: "2000-01-01 12:00:00" gives
         * "2000-01-01 14:00:00" in a UTC+2 zone. Empty input gives "". Unparseable input is
         * returned unchanged.
         */
        fun utcToLocalString(utcTime: String): String {
            if (TextUtils.isEmpty(utcTime))
                return ""

            val srcFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            srcFormat.setTimeZone(TimeZone.getTimeZone("UTC"))

            var dstDate: String = utcTime

            try {
                val date = srcFormat.parse(utcTime)
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                format.timeZone = TimeZone.getDefault()
                dstDate = format.format(date.time)
            } catch (e : Exception) {
                e.printStackTrace()
            }

            return dstDate
        }

        /**
         * Millisecond variant of utcToLocalString. Here both empty and unparseable input give "",
         * because a failed parse leaves date null and the outer catch returns "".
         */
        fun utcToLocalStringMillis(utcTime: String): String {
            try {
                if (TextUtils.isEmpty(utcTime))
                    return ""

                var srcFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                srcFormat.setTimeZone(TimeZone.getTimeZone("UTC"))

                var date: Date? = null
                try {
                    date = srcFormat.parse(utcTime)
                } catch (e : Exception) {
                    e.printStackTrace()
                }

                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                val offset = TimeZone.getDefault().getOffset(System.currentTimeMillis())
                format.timeZone = TimeZone.getDefault()

                return format.format(date!!.time)
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }

        /**
         * Adds only the symbol, without reformatting the number: "-5" gives "-$5" and "5" gives
         * "$5".
         */
        fun formatDollarAmount(amount: String) : String
        {
            if (amount.startsWith("-"))
            {
                val  firstCharRemoved = amount.substring(1, amount.length)
                return "-$"+firstCharRemoved;
            }
            else
                return "$"+amount
        }

        /**
         * Changes only the first character; null or empty input gives "", and text that already
         * starts upper-case is returned as it is.
         */
        fun capitalize(str: String?) : String
        {
            if (str == null || str.isEmpty())
                return ""

            if (Character.isUpperCase(str.get(0)))
                return str

            return  Character.toUpperCase(str.get(0)) + str.substring(1)
        }

        fun urlDecode(source : String) : String
        {
            return urlDecode(source, "utf-8")
        }


        /**
         * Any exception, such as an unknown encoding or a malformed "%" sequence, returns source
         * unchanged. URLDecoder also turns "+" into a space.
         */
        fun urlDecode(source : String, enc : String) : String
        {
            try {
                return URLDecoder.decode(source, enc)
            } catch (e: Exception) {
            }
            return source
        }

        fun formatFloatOneDecimal(f: Float): String {
            return oneDecimalFormat.format(f)
        }

        fun formatFloatTwoDecimal(f: Float): String {
            return twoDecimalFormat.format(f)
        }

        /**
         * "3" gives "3.00". "abc" fails isNumeric and "-" fails toFloatOrNull, so both give
         * "0.00".
         */
        fun formatStringTwoDecimal(str: String): String {
            var result: String
            if (isNumeric(str))
                result = formatFloatTwoDecimal(str.toFloatOrNull() ?: 0f)
            else
                result = formatFloatTwoDecimal(0f)

            return result
        }

        /**
         * Builds a new formatter on each call and rounds half up to at most two decimals, dropping
         * trailing zeros: 2.0f gives "2" and 1.5f gives "1.5".
         */
        fun formatFloatHalfUp(f: Float): String {
            val df = DecimalFormat("###.##", DecimalFormatSymbols(Locale.US))
            df.roundingMode = RoundingMode.HALF_UP
            return df.format(f)
        }

        fun formatFloatThreeDecimal(f: Float): String {
            return threeDecimalFormat.format(f)
        }

        /**
         * Same fallback to zero as formatStringTwoDecimal, with three decimals: "abc" gives
         * "0.000".
         */
        fun formatStringThreeDecimal(str: String): String {
            var result: String
            if (isNumeric(str))
                result = formatFloatThreeDecimal(str.toFloatOrNull() ?: 0f)
            else
                result = formatFloatThreeDecimal(0f)

            return result
        }

        fun formatFloatFourDecimal(f: Float): String
        {
            return fourDecimalFormat.format(f)
        }

        /**
         * Same fallback to zero as formatStringTwoDecimal, with four decimals: "2" gives "2.0000".
         */
        fun formatStringFourDecimal(str: String): String
        {
            var result: String
            if (isNumeric(str))
                result = formatFloatFourDecimal(str.toFloatOrNull() ?: 0f)
            else
                result = formatFloatFourDecimal(0f)

            return result
        }

        // True for characters outside the XML character ranges; NUL counts as allowed
        fun isInvalidXmlChar(codePoint: Char): Boolean {
            // Gives true for a surrogate half (0xD800 to 0xDFFF), for 0xFFFE and 0xFFFF, and for
            // any control character below 0x20 other than tab, LF and CR.
            return !(codePoint == 0x0.toChar() || codePoint == 0x9.toChar() || codePoint == 0xA.toChar() || codePoint == 0xD.toChar() || (0x20.toChar() <= codePoint && codePoint <= 0xD7FF.toChar()) || (0xE000.toChar() <= codePoint && codePoint <= 0xFFFD.toChar()) || (0x10000 <= codePoint.code && codePoint.code <= 0x10FFFF))
        }

        fun isBlankOrNull(myString: CharSequence?): Boolean {
            return myString == null || myString.trim() == ""
        }

        /**
         * Turns a duration into one to three parts, each followed by a resource word. 3,725,000 ms
         * gives the clock "01:02:05" and three parts: 1, 2 and 5. 65,000 ms gives "01:05" and two
         * parts. 5,000 ms gives "00:05", whose leading "00" is dropped, leaving one part, 5. 0 ms
         * keeps its single "00" as "0".
         */
        fun formatDuration(ms : Long) : String
        {
            val str = formatClock(ms).split(":") as MutableList<String>

            // Drop a leading "00" part and strip the zero padding of the others
            var size = str.size
            var i = 0
            while (i < size) {
                // Only index 0 is dropped, and only while other parts follow. Because of this,
                // "01:00:05" keeps its middle "00", which then becomes "0".
                if (str[i] == "00" && i == 0 && size > 1) {
                    str.removeAt(i)
                    size--
                    continue
                }
                // Under 10 the part is a zero-padded pair, so keeping its second character removes
                // the padding: "05" becomes "5".
                if (str[i].toInt() < 10) {
                    str[i] = str[i][1].toString()
                }
                i++
            }

            if (str.size == 3)
            {
                return  str[0] + " " +ResUtils.helper.getStringById(R.string.yb) +
                        ", " + str[1] + " " + ResUtils.helper.getStringById(R.string.mc) +
                        ", " + str[2] + " " + ResUtils.helper.getStringById(R.string.dd)
            }
            else if (str.size == 2)
            {
                return  str[0] + " " +ResUtils.helper.getStringById(R.string.mc) +
                        ", " + str[1] + " " + ResUtils.helper.getStringById(R.string.dd)
            }
            else if (str.size == 1)
            {
                return  str[0] + " " +ResUtils.helper.getStringById(R.string.dd)
            }
            return ""
        }

        /**
         * Truncates to whole seconds. Hours are left out when zero and padded only when 1 to 9;
         * minutes and seconds always have two digits. 3,725,000 ms gives "01:02:05", and 65,000 ms
         * gives "01:05".
         */
        fun formatClock(_ms: Long): String {

            val secondsTotal = _ms / 1000
            val hours = secondsTotal / 3600
            val minutes = (secondsTotal % 3600) / 60
            val seconds = secondsTotal % 60
            var hoursStr = "" + hours
            var minutesStr = "" + minutes
            var secondsStr = "" + seconds
            if (hours > 0) {
                if (hours < 10) {
                    hoursStr = "0$hoursStr"
                }
            } else {
                hoursStr = ""
            }
            if (minutes < 10) minutesStr = "0$minutesStr"
            if (seconds < 10) secondsStr = "0$secondsStr"
            return if (isBlankOrNull(hoursStr)) "$minutesStr:$secondsStr" else "$hoursStr:$minutesStr:$secondsStr"
        }

        /**
         * Times at or after local midnight today, including future times, show only "HH:mm".
         * Earlier times from January 1 of this year show month and day, and anything older shows
         * the full date.
         */
        fun formatSmartTime(_ms: Long) : String
        {
            if (isSameDay(_ms))
                return SimpleDateFormat("HH:mm", Locale.US).format(Date(_ms))
            else if (isSameYear(_ms))
                return SimpleDateFormat("MM-dd HH:mm", Locale.US).format(Date(_ms))
            else
                return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(_ms))
        }

        fun formatDateTime(ms: Long) : String
        {
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(ms))
        }

        fun formatDateTimeMillis(ms: Long) : String
        {
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(ms))
        }

        private fun isSameDay(time: Long): Boolean
        {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            // Formatting now as "yyyy-MM-dd" and parsing it back gives today's local midnight.
            val nowDate = dateFormat.parse(dateFormat.format(Date()))
            return time >= nowDate.time
        }

        private fun isSameYear(time: Long): Boolean
        {
            val dateFormat = SimpleDateFormat("yyyy", Locale.US)
            // The same round trip with "yyyy" gives the start of January 1 of the current year.
            val nowDate = dateFormat.parse(dateFormat.format(Date()))
            return time >= nowDate.time
        }

        /**
         * Splits on commas. A position past the end falls back to the first entry, so "a,b" with
         * position 5 gives "a". Empty media gives "".
         */
        fun getMediaByPosition(media: String, mediaPosition: Int): String {
            var arrayList: List<String> = ArrayList()
            if (!TextUtils.isEmpty(media))
                arrayList = media.split(",")

            if (arrayList.isNotEmpty())
                return if (arrayList.size > mediaPosition) arrayList[mediaPosition] else arrayList[0]

            return ""
        }

        /**
         * Uses underscores instead of spaces and colons, so the result can serve as a file name.
         */
        fun getCurrentDateTimeFileName() : String
        {
            val yearMonthFormat = SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.US)
            return yearMonthFormat.format(Date())
        }

        /**
         * Builds the path from the public external storage root and a folder name taken from
         * resources, and ends it with a separator.
         */
        fun getSdcardImagePath(): String {
            return Environment.getExternalStorageDirectory().path + File.separator +
                    ResUtils.helper.getStringById(R.string.Ga) + File.separator
        }

        fun getExternalFilesDirectory() : File
        {
            // getExternalFilesDir returns null when external storage is unavailable, and the !!
            // then throws. mkdir creates only the last level.
            val dir = PingMeApplication.instance.getExternalFilesDir(null)!!
            if (!dir.exists()) {
                dir.mkdir()
            }
            return dir
        }

        fun getPicturesDirectory() : File
        {
            // mkdirs also creates any missing parent directories.
            val dir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir
        }

        fun getInternalFilesDirectory() : File
        {
            // The app's internal files directory, created with mkdir if it does not exist.
            val dir = PingMeApplication.instance.getFilesDir()
            if (!dir.exists()) {
                dir.mkdir()
            }
            return dir
        }

        /**
         * Four decimals, unlike formatAmount, which gives two.
         */
        fun toAmount(amount: String): String = formatStringFourDecimal(amount)
    }

}
