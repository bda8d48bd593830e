package textutil

/**
 * Null-safe string checks used across the screens (tel codes, numbers, page cursors, plan ids
 * and account names are all checked with it, whatever name the caller imports it under).
 */
object CountryCodeUtils {

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !isEmpty(text)

    @JvmStatic
    fun isNotNullOrEmpty(text: CharSequence?): Boolean = !isEmpty(text)

    @JvmStatic
    fun isNotBlank(text: CharSequence?): Boolean = text != null && text.isNotBlank()

    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = isNotBlank(text)

    /** A usable value: not null, not blank and not the text "null". */
    @JvmStatic
    fun isValid(text: CharSequence?): Boolean = isNotBlank(text) && text.toString().trim() != "null"

    /**
     * True when the text holds no name of its own: blank, or only the characters of a number
     * (digits, '+', '-', spaces, brackets).
     */
    @JvmStatic
    fun isNumberLike(text: CharSequence?): Boolean {
        if (text == null || text.isBlank()) return true
        return text.all { it.isDigit() || it == '+' || it == '-' || it == ' ' || it == '(' || it == ')' }
    }

    /** A plan id that can be restored: present and not "0". */
    @JvmStatic
    fun isValidPlanId(planId: CharSequence?): Boolean = isValid(planId) && planId.toString().trim() != "0"

    /** A country short name the app can call to: a two-letter code. */
    @JvmStatic
    fun isSupportedCountry(country: CharSequence?): Boolean {
        if (!isValid(country)) return false
        val code = country.toString().trim()
        return code.length == 2 && code.all { it.isLetter() }
    }

    /** The text the account picker shows for a contacts group key. */
    @JvmStatic
    fun getDisplayAccount(account: String?): String = com.normerio.utils.DeviceUtils.toDisplayText(account?.trim().orEmpty())

    /** The contacts group key for the text the account picker shows (inverse of getDisplayAccount). */
    @JvmStatic
    fun getAccountKey(display: String?): String = com.normerio.utils.DeviceUtils.toAccountKey(display?.trim().orEmpty())
}
