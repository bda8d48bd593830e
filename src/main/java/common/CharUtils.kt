package common

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType
import java.util.Locale

/**
 * Character, pinyin, phone-number and locale helpers. Reached as CharUtils.x, CharUtils.helper.x,
 * CharUtils.instance.x or through CharUtils.phoneValidator / getPhoneValidator(): all are this
 * one object.
 */
object CharUtils {

    val helper: CharUtils
        get() = this

    val instance: CharUtils
        get() = this

    @get:JvmName("phoneValidatorInstance")
    val phoneValidator: CharUtils
        get() = this

    @JvmStatic
    fun getPhoneValidator(): CharUtils = this

    private val pinyinFormat = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    /** The text with every Chinese character replaced by its pinyin (lower case, no tones). */
    @JvmStatic
    fun toPinyin(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        val sb = StringBuilder()
        for (c in text) {
            if (isChinese(c)) {
                val pinyin = try {
                    PinyinHelper.toHanyuPinyinStringArray(c, pinyinFormat)
                } catch (e: Exception) {
                    null
                }
                if (pinyin != null && pinyin.isNotEmpty()) sb.append(pinyin[0]) else sb.append(c)
            } else {
                sb.append(c)
            }
        }
        return sb.toString()
    }

    /** A CJK unified ideograph. */
    @JvmStatic
    fun isChinese(c: Char): Boolean = c in '\u4e00'..'\u9fa5' || c in '\u3400'..'\u4dbf' || c in '\uf900'..'\ufaff'

    /** The app runs in Chinese. */
    @JvmStatic
    fun isChinese(): Boolean = isChineseLanguage()

    @JvmStatic
    fun isChineseLanguage(): Boolean = Locale.getDefault().language == Locale.CHINESE.language

    /** The app runs in Chinese, Japanese or Korean. */
    @JvmStatic
    fun isCjkLocale(): Boolean {
        val language = Locale.getDefault().language
        return language == Locale.CHINESE.language || language == Locale.JAPANESE.language || language == Locale.KOREAN.language
    }

    /** Titles of a CJK locale are shown with spaced letters. */
    @JvmStatic
    fun needsLetterSpacing(): Boolean = isCjkLocale()

    /** CJK texts have no plural "s". */
    @JvmStatic
    fun skipPluralSuffix(): Boolean = isCjkLocale()

    /** Bills show the country name in Chinese and the short code otherwise. */
    @JvmStatic
    fun showCountryName(): Boolean = isChineseLanguage()

    /** The country list is sorted (by pinyin) only for Chinese. */
    @JvmStatic
    fun isSortEnabled(): Boolean = isChineseLanguage()

    /** Language and region, e.g. "zh-CN", "zh-TW", "en-US" (language alone when no region). */
    @JvmStatic
    fun getLanguageTag(): String {
        val locale = Locale.getDefault()
        return if (locale.country.isNullOrEmpty()) locale.language else locale.language + "-" + locale.country
    }

    @JvmStatic
    fun isEnglishLetter(c: Char): Boolean = c in 'a'..'z' || c in 'A'..'Z'

    /** Only digits (and not empty). */
    @JvmStatic
    fun isNumeric(text: String?): Boolean = !text.isNullOrEmpty() && text.all { it in '0'..'9' }

    /** A dialable number: digits, optionally with '+', spaces, '-' or brackets, at least 3 digits. */
    @JvmStatic
    fun isPhoneNumber(text: String?): Boolean {
        if (text.isNullOrBlank()) return false
        val t = text.trim()
        if (!t.all { it.isDigit() || it == '+' || it == ' ' || it == '-' || it == '(' || it == ')' }) return false
        return t.count { it.isDigit() } >= 3
    }

    @JvmStatic
    fun isRealNumber(text: String?): Boolean = isPhoneNumber(text)

    @JvmStatic
    fun isValidPhone(text: String?): Boolean = isPhoneNumber(text)

    /** A sender shown as text (a name or short code with letters) rather than a number. */
    @JvmStatic
    fun isNonPhoneNumber(text: String?): Boolean = !isPhoneNumber(text)

    /** A character outside ASCII, which counts as two units of an SMS length. */
    @JvmStatic
    fun isWideChar(c: Char): Boolean = c.code > 0x7F

    @JvmStatic
    fun isValid(c: Char): Boolean = isWideChar(c)

    /** A character that may not appear in a URL. */
    @JvmStatic
    fun isIllegal(c: Char): Boolean {
        if (c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9') return false
        return "-._~:/?#[]@!$&'()*+,;=%".indexOf(c) < 0
    }
}
