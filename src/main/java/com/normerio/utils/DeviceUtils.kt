package com.normerio.utils

import android.app.Activity
import android.os.Build
import android.text.SpannableString
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.normerio.R
import com.normerio.network.RetrofitClient

/**
 * Phone numbers as the app stores and shows them, and the app's name and version.
 * Numbers are parsed with libphonenumber; one without a leading "+" is read as an international
 * number all the same (country code first), since the app keeps numbers as code plus national part.
 */
object DeviceUtils {
    @get:JvmName("helperAlias")
    val helper: DeviceUtils get() = this
    val phoneFormatHelper: DeviceUtils get() = this

    /** Key of the contact group that holds every contact. */
    private const val ALL_CONTACTS_KEY = "all_contact_list"

    /** The number parsed, or null when it is not a valid number. */
    fun parse(phone: String?): Phonenumber.PhoneNumber? {
        if (phone.isNullOrBlank()) return null
        val text = phone.trim()
        return try {
            PhoneNumberUtil.getInstance().parse(if (text.startsWith("+")) text else "+$text", "ZZ")
        } catch (e: NumberParseException) {
            null
        }
    }

    fun parsePhone(phone: String?): Phonenumber.PhoneNumber? = parse(phone)

    /**
     * The digits of a number, country code first, as the blacklist keeps it: "+44 20 7946 0000"
     * gives "442079460000". A number that does not parse keeps only its digits.
     */
    fun normalize(phone: String?): String {
        val number = parse(phone)
        if (number != null) return "" + number.countryCode + number.nationalNumber
        return (phone ?: "").filter { it.isDigit() }
    }

    fun formatNumber(phone: String?): String = normalize(phone)
    fun formatPhone(phone: String?): String = normalize(phone)
    fun formatPhoneNumber(phone: String?): String = normalize(phone)

    /** The name an account key is shown under; the all-contacts group has its own title. */
    fun toDisplayText(account: String): String =
        if (account == ALL_CONTACTS_KEY) ResUtils.getStringById(R.string.all_contacts) else account

    fun format(account: String): String = toDisplayText(account)

    /** The account key a shown name stands for (the reverse of toDisplayText). */
    fun toAccountKey(text: String): String =
        if (text == ResUtils.getStringById(R.string.all_contacts)) ALL_CONTACTS_KEY else text

    /** The notice text with its clickable part. */
    fun getNoticeMessage(activity: Activity, tip: Int): SpannableString =
        DeepLinkHelper.buildTipSpannable(activity, tip)

    fun getAppName(): String = AppUtils.getAppName()

    fun getVersionName(): String = RetrofitClient.getVersionName()

    /** The version as shown on the profile screen, "v1.2.3". */
    fun getVersionText(): String = "v" + getVersionName()

    /** Maker and model of the device, "Google Pixel 7". */
    fun getDeviceName(): String {
        val model = Build.MODEL ?: ""
        val maker = Build.MANUFACTURER ?: ""
        return if (model.startsWith(maker, ignoreCase = true)) model else "$maker $model".trim()
    }
}
