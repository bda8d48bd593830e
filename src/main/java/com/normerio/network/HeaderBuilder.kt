package com.normerio.network

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Signs request texts: the lowercase hex MD5 of the text, sent as the "sign" value. */
object HeaderBuilder {

    @JvmStatic
    fun sign(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }

    /** The UTC time a signature is made at, as yyyyMMddHHmmss. */
    @JvmStatic
    fun signDate(): String {
        val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date())
    }

    /** OkHttp takes only printable ASCII in header values; other characters are dropped. */
    @JvmStatic
    fun headerValue(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            if (c in ' '..'~') sb.append(c)
        }
        return sb.toString()
    }
}
