/*
 * Turns dialer input into Rx streams for the call screen. placeCall checks the number, the SIP
 * session, the user id and the network before asking the app's ringtone controller to dial.
 * buildRecent assembles a RecentVO history entry with a display label and a compact phone string,
 * and getRateInfo formats a rate and a duration as partly bold text. Each method wraps its work in
 * Observable.create, so nothing runs and no app or settings state is read until someone
 * subscribes. The class holds no state of its own; everything comes from PingMeApplication,
 * UserSettingsPrefs and CountryManager.
 */
package com.normerio.mvpframework.model

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.QRatesVO
import com.normerio.greendao.entry.RecentVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.utils.NetworkUtils as CallPinHelper
import com.normerio.utils.CountryManager
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import exception.CallException
import exception.PermissionDeniedException
import io.reactivex.Observable
import common.CharUtils
import java.util.Locale

class CallModel2 {

    fun placeCall(telCode: String, number: String, activity: BaseActivity): Observable<Boolean> {
        return Observable.create { e ->
            if (FormatUtils.isBlankOrNull(number)) {
                // A blank number is not treated as an error: the stream emits false instead.
                e.onNext(false)
                return@create
            }

            // The checks run in a fixed order: controller, session, user id, network, then dial
            // string. The first one that fails ends the stream.
            val app = PingMeApplication.getInstance()
            if (app.ringtoneController == null) {
                e.onError(CallException("pjsua2Service is null"))
                return@create
            }

            val account = app.sipSessionManager.currentSession()
            if (account == null) {
                e.onError(CallException("sipAccount has not created"))
                return@create
            }

            val userId = account.id
            // An id of -1 ends the stream with onComplete and no value, so the subscriber gets
            // neither true nor an error.
            if (userId != null && userId == -1L) {
                e.onComplete()
                return@create
            }

            var callNumber = ""
            if (CallPinHelper.getNetworkState().equals("N")) {
                e.onError(CallException("NO NETWORK"))
                return@create
            } else {
                // buildDialString joins telCode and number into the string to dial, and a blank
                // result is reported as an error.
                callNumber = FormatUtils.buildDialString(telCode, number)
                if (FormatUtils.isBlankOrNull(callNumber)) {
                    e.onError(CallException("call number is empty !!!"))
                    return@create
                }
            }

            // 1: call started, -1: Bluetooth permission missing, 0: call failed
            val result = app.ringtoneController?.makeCall(callNumber)
            // Only the results 1, -1 and 0 are handled. A null result, for example when the
            // controller has become null, or any other code reaches onComplete without a value.
            if (result != null && result == 1) {
                e.onNext(true)
            } else if (result != null && result == -1) {
                // RxJava catches a throwable thrown inside Observable.create and passes it to the
                // subscriber's onError. Callers can therefore recognise the missing permission by
                // the exception type.
                throw PermissionDeniedException("android.permission.BLUETOOTH_CONNECT")
            } else if (result != null && result == 0) {
                e.onError(CallException("$callNumber call fail"))
            }
            e.onComplete()
        }
    }

    fun buildRecent(telCode: String, number: String): Observable<RecentVO> {
        return Observable.create { emitter ->
            val recent = RecentVO()
            val country = CountryManager.selectedCountry
            // When the selected country already matches telCode, its short name is used. It is
            // upper-cased with Locale.ROOT so the result does not depend on the device language.
            if (country.trimTelCode == telCode) {
                recent.destCountry = country.shortName.uppercase(Locale.ROOT)
            } else {
                // Otherwise the country is first selected by telCode, and only then is the
                // destination read from the stored settings.
                CountryManager.selectCountryByTelCode(telCode)
                val info = UserSettingsPrefs.userSettingsInfo
                recent.destCountry = info.MY_SELECT_COUNTRY
            }
            val name = ResUtils.getStringById(android.R.string.unknownName)
            recent.name = name
            // && binds tighter than ||, so any number starting with 00 is shown as typed. A number
            // starting with 011 needs at least 12 characters; for example, 011 followed by 9
            // digits is 12 long and qualifies.
            if (number.startsWith("00") || number.startsWith("011") && number.length >= 12) {
                recent.displayInCallDialer = number
            } else if (FormatUtils.isBlankOrNull(PingMeApplication.getInstance().contactRepository.contactNameFor(telCode, number))) {
                // With no contact name, the label is the code in brackets followed by the number,
                // e.g. telCode 44 and number 7700 give (+44) 7700.
                recent.displayInCallDialer = "(+" + telCode + ") " + number
            } else {
                val n = PingMeApplication.getInstance().contactRepository.contactNameFor(telCode, number)
                // A contact name equal to the unknown-name string is treated the same as having no
                // name.
                if (n == name) {
                    recent.displayInCallDialer = "(+" + telCode + ") " + number
                } else {
                    // A real contact name replaces recent.name and goes on its own line above the
                    // bracketed number.
                    recent.name = n
                    recent.displayInCallDialer = "$n\n(+$telCode) $number"
                }
            }

            // Example: telCode 1 and number " 555 0100 " give +1 5550100. trim drops the outer
            // whitespace and replace removes the inner spaces.
            recent.phone = "+" + telCode + " " + number.trim().replace(" ", "")
            emitter.onNext(recent)
            emitter.onComplete()
        }
    }

    fun getRateInfo(qRatesVO: QRatesVO): Observable<SpannableString> {
        return Observable.create { emitter ->
            val line = UserSettingsPrefs.getLineForNumber(qRatesVO.destNum)

            // line type codes stored for the destination number
            val lineName = when (line) {
                // Only 114 and 116 get their own names. Every other value, including 200, uses the
                // default line name.
                114 -> ResUtils.getString(R.string.lineCallback)
                116 -> ResUtils.getString(R.string.lineDirect)
                else -> ResUtils.getString(R.string.lineDefault)
            }

            // In a CJK locale the label and the line name are joined without a space.
            val blank = if (CharUtils.isCjkLocale()) "" else " "
            // The resulting text is: label, line name, colon, a dollar rate to four decimals,
            // slash, minute unit, newline, duration label, colon, then the duration.
            val sb = StringBuffer(ResUtils.getString(R.string.rateLabel))
            sb.append(blank)
            sb.append(lineName)
            sb.append(":")
            sb.append("$")
            sb.append(FormatUtils.formatFloatFourDecimal(qRatesVO.rates))
            sb.append("/")
            sb.append(ResUtils.getString(R.string.minuteUnit))
            sb.append("\n")
            sb.append(ResUtils.getString(R.string.durationLabel))
            sb.append(":")

            if (line == 200) {
                sb.append(" ")
                sb.append(ResUtils.getString(R.string.unlimitedDuration))
            } else {
                // Multiplying seconds by 1000L gives milliseconds as a Long, e.g. 90 seconds
                // become 90000.
                val time = FormatUtils.formatDuration(qRatesVO.seconds * 1000L)
                sb.append(time)
            }

            val buffer = SpannableString(sb.toString())
            // The first bold span runs from the first $ up to the newline, covering the rate and
            // its unit. The second starts at the last colon, the one after the duration label, and
            // runs to the end.
            buffer.setSpan(StyleSpan(Typeface.BOLD), sb.indexOf("$"), sb.indexOf("\n"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            buffer.setSpan(StyleSpan(Typeface.BOLD), sb.lastIndexOf(":"), sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            emitter.onNext(buffer)
            emitter.onComplete()
        }
    }

}
