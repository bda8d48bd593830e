/*
 * Turns call-related requests into RxJava observables for a presenter. It produces a rates label
 * for the call screen, places a SIP call, builds a RecentVO describing the dialed number and asks
 * the server to verify a call. Every value comes from the application singleton
 * PingMeApplication.instance: its domain requests, its SIP session and ringtone controller, or its
 * contact manager. placeCall checks its preconditions in a fixed order and reports the first one
 * that fails through onError before it asks the controller to dial. getAnswerRates feeds both free
 * and paid lines through buildRatesText, so both render the same layout.
 */
package com.normerio.mvpframework.model

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.QRatesVO
import com.normerio.been.VerificationVO
import com.normerio.greendao.entry.RecentVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.NetworkUtils
import com.normerio.utils.ResUtils
import textutil.CountryCodeUtils
import exception.CallException
import exception.PermissionDeniedException
import logging.Logger
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Function
import androidx.core.content.ContextCompat

class CallModel {

    /**
     * Free lines skip the server and build the label with no rates data. That gives a rate of "0"
     * and the free-line text in place of a duration. Paid lines map each QRatesVO from
     * queryAnswerRates into the same label.
     */
    fun getAnswerRates(destCall: String, destTel: String, isFreeLine: Boolean): Observable<SpannableString> {
        return if (isFreeLine) {

            Observable.create { it: ObservableEmitter<SpannableString> ->
                it.onNext(buildRatesText(null))
            }
        } else {
            PingMeApplication.instance.domain.queryAnswerRates(destCall, destTel).map(object : Function<QRatesVO, SpannableString> {

                override fun apply(it: QRatesVO): SpannableString {
                    return buildRatesText(it)
                }
            })
        }
    }

    /**
     * Emits true once the ringtone controller reports the call placed, or false when srcCall is
     * blank. Every other failure reaches subscribers through onError. The checks run in order:
     * controller present, SIP session present, network available, built call string not blank.
     */
    fun placeCall(
        srcCall: String,
        telCode: String,
        destCall: String,
        destTel: String,
        country: String,
        destCountry: String,
        isFreeLine: Boolean,
        activity: BaseActivity
    ): Observable<Boolean> {
        return Observable.create { it: ObservableEmitter<Boolean> ->
            var call: String? = srcCall
            if (FormatUtils.helper.isBlankOrNull(srcCall)) {
                it.onNext(false)
            } else {
                val r = PingMeApplication.instance
                if (r.ringtoneController == null) it.onError(CallException("Service is null"))
                else {
                    val sipAccount = r.sipSessionManager.getCurrentSession()
                    if (sipAccount == null) it.onError(CallException("sipAccount has not created"))
                    else {
                        // Dialing happens for a null id or any id other than -1. For exactly -1
                        // this block is skipped and only the onComplete below runs.
                        if (sipAccount.id == null || sipAccount.id != -1L) {
                            // A network type of "N" means no connection, and return@create stops
                            // before buildCallParam, so no dial is attempted.
                            if (NetworkUtils.helper.getNetworkType() == "N") {
                                it.onError(CallException("NO NETWORK"))
                                return@create
                            }
                            else {
                                call = FormatUtils.helper.buildCallParam(
                                    srcCall,
                                    telCode,
                                    destCall,
                                    destTel,
                                    country,
                                    destCountry,
                                    isFreeLine
                                )
                                Logger.log("call -> $call")
                                // An empty result from buildCallParam would give makeCall nothing
                                // to dial, so it is rejected here. The string passed to makeCall
                                // is always the built one, not srcCall.
                                if (FormatUtils.helper.isBlankOrNull(call)) {
                                    it.onError(CallException("call number is empty !!!"))
                                    return@create
                                }
                            }
                            // The ?. call yields null if the controller has become null since the
                            // earlier check. A null result, or any code other than -1, 0 or 1,
                            // matches no branch below, so the observable completes with no value.
                            val result = r.ringtoneController?.makeCall(call)

                            // 1: placed, -1: permission missing, 0: failed
                            when {
                                // Throwing inside Observable.create makes RxJava route the
                                // PermissionDeniedException to onError, carrying the missing
                                // permission name. The onComplete below is not reached on this
                                // path.
                                result == -1 -> throw PermissionDeniedException(Manifest.permission.BLUETOOTH_CONNECT)
                                result == 1 -> {
                                    it.onNext(true)
                                }
                                result == 0 -> it.onError(CallException("$call call fail"))
                            }
                        }
                        // Runs after a result of 1 and on the -1 id path. After result 0 the
                        // emitter has already signalled an error, and RxJava ignores this
                        // completion.
                        it.onComplete()
                    }
                }
            }
        }
    }

    /**
     * Builds a RecentVO for a dialed number. phone always holds a normalized form, while name and
     * displayInCallDialer depend on the number's prefix and on whether a contact name is found.
     * The name starts as the platform's unknown-name string and changes only when a contact lookup
     * returns something else.
     */
    fun buildRecent(
        number: String,
        telCode: String,
        country: String,
        callerName: String
    ): Observable<RecentVO> {
        return Observable.create { it: ObservableEmitter<RecentVO> ->
            val vo = RecentVO()
            vo.destCountry = country
            var number_p: PhoneNumber? = null
            try {
                // The number is parsed with the country as default region. On a
                // NumberParseException number_p stays null, and the country-code branches below
                // are skipped.
                number_p = PhoneNumberUtil.getInstance().parse(telCode + number, vo.destCountry)
            } catch (e: NumberParseException) {
                e.printStackTrace()
            }
            val unKnownName = ResUtils.helper.getStringById(android.R.string.unknownName)
            vo.name = unKnownName
            when {
                // International dialing prefixes are shown as typed and get no contact lookup,
                // e.g. "00441234" or a 12-digit "011..." number. An "011" number shorter than 12
                // digits falls through to the later branches.
                number.startsWith("00") ||
                        (number.startsWith("011") && number.length >= 12) -> vo.displayInCallDialer =
                    number
                number.startsWith("+") -> {
                    val r = PingMeApplication.instance

                    // Contacts are queried only when READ_CONTACTS is granted; otherwise the name
                    // stays unknown and the display is the raw number. A found name is shown above
                    // the number, e.g. "Ann\n+441234".
                    var name = if (ContextCompat.checkSelfPermission(
                            r,
                            Manifest.permission.READ_CONTACTS
                        ) == PackageManager.PERMISSION_GRANTED
                    )
                        r.contactManager.queryName(telCode = telCode, phone = number)
                    else unKnownName
                    if (name == unKnownName) vo.displayInCallDialer = number
                    else {
                        vo.name = name
                        name += "\n$number"
                        vo.displayInCallDialer = name
                    }
                }
                number_p != null && !FormatUtils.helper.isBlankOrNull(telCode) -> {
                    // Unlike the "+" branch, this lookup runs without a READ_CONTACTS check. The
                    // country code comes from the parsed number, so the display reads like "(+44)
                    // 1234". A blank contact name falls back to callerName above that line when
                    // callerName is not empty.
                    var name = PingMeApplication.instance.contactManager.queryName(
                        telCode = telCode,
                        phone = number
                    )
                    if (name == unKnownName) vo.displayInCallDialer = "(+" + number_p.countryCode + ") " + number
                    else {
                        vo.name = name
                        if (CountryCodeUtils.isEmpty(name)) {
                            if (CountryCodeUtils.isEmpty(callerName))
                                vo.displayInCallDialer = "(+" + number_p.countryCode + ") " + number
                            else {
                                vo.displayInCallDialer = callerName + "\n(+" + number_p.countryCode + ") " + number
                            }
                        } else {
                            name += "\n(+" + number_p.countryCode + ") " + number
                            vo.displayInCallDialer = name
                        }
                    }
                }
                number_p != null && !FormatUtils.helper.isBlankOrNull(telCode) -> vo.displayInCallDialer =
                    "(+" + number_p.countryCode + ") " + number
                else -> vo.displayInCallDialer = "$telCode$number"
            }
            // Spaces are stripped and the country code is prefixed with "+". For example, number "
            // 555 1234" with telCode "44" gives "+44 5551234". With an empty telCode the result
            // keeps a leading space: " 5551234".
            var phone = number.trim().replace(" ", "")
            phone = if (CountryCodeUtils.isEmpty(telCode)) {
                " $phone"
            } else {
                "+$telCode $phone"
            }
            vo.phone = phone
            it.onNext(vo)
            it.onComplete()
        }
    }

    fun verifyCall(
        destNum: String,
        callNum: String,
        callId: String
    ): Observable<VerificationVO> {
        // Passes straight through to the domain layer; no local state is read or changed.
        return PingMeApplication.instance.domain.requestCallVerification(destNum, callNum, callId)
    }

    /**
     * Builds the two-line label "<p>:$<rate>/<mc>\n<P3>:<duration>" from string resources. A null
     * argument gives the free-line form: the rate defaults to "0", and the second line ends with a
     * space and the P8 text instead of a duration.
     */
    private fun buildRatesText(it: QRatesVO?): SpannableString {

        val buffer = StringBuffer(ResUtils.helper.getStringById(R.string.p))
        buffer.append(":")
        buffer.append("$")
        buffer.append(
            FormatUtils.helper.formatFloatFourDecimal(it?.rates
                ?: "0")
        )
        buffer.append("/")
        buffer.append(ResUtils.helper.getStringById(R.string.mc))
        buffer.append("\n")
        buffer.append(ResUtils.helper.getStringById(R.string.P3))
        buffer.append(":")

        if (it != null)
            buffer.append(
                FormatUtils.helper.formatDuration(
                    it.seconds * 1000L
                )
            )
        else {
            buffer.append(" ")
            buffer.append(ResUtils.helper.getStringById(R.string.P8))
        }

        val text = buffer.toString()
        val s = SpannableString(text)
        // The first bold span runs from the first "$" up to the first newline, covering the rate
        // and its unit, provided the p resource contains neither character.
        s.setSpan(
            StyleSpan(Typeface.BOLD),
            text.indexOf("$"),
            text.indexOf("\n"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The second bold span starts at the last ":" and reaches the end of the text. It covers
        // the duration or free-line text when that text contains no colon of its own.
        s.setSpan(
            StyleSpan(Typeface.BOLD),
            text.lastIndexOf(":"), text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return s
    }
}
