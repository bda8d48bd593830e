package api

/**
 * Turns the SIP account the server hands out into the user part of a SIP URI
 * ("sip:<user>@host"): surrounding blanks are dropped and characters a SIP user part may not
 * carry are percent-escaped (RFC 3261 user = unreserved / escaped / user-unreserved).
 */
object SipAccountFormatter {
    private const val USER_UNRESERVED = "-_.!~*'()&=+\$,;?/"

    @JvmStatic
    fun formatAccount(account: String): String {
        val out = StringBuilder()
        for (b in account.trim().toByteArray(Charsets.UTF_8)) {
            val c = (b.toInt() and 0xff).toChar()
            if ((c in 'a'..'z') || (c in 'A'..'Z') || (c in '0'..'9') || USER_UNRESERVED.indexOf(c) >= 0) {
                out.append(c)
            } else {
                out.append('%').append(String.format("%02X", b.toInt() and 0xff))
            }
        }
        return out.toString()
    }
}
