package com.normerio.been

import com.normerio.base.AccountStatus
import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** The rates of a call to a number: lines, seconds allowed, number. */
data class QRatesVO(
    var destNum: String = "",
    var telCode: String = "",
    var trimTelCode: String = "",
    var phone: String = "",
    var defaultLine: Int = 0,
    var lines: List<RatesItem> = ArrayList(),
    var rates: String = "",
    var seconds: Long = 0L
) : AccountStatus(), Serializable, Parcelable {
    /** Passed between screens in a Bundle; parcelled as its serialized form. */
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<QRatesVO> {
            override fun createFromParcel(source: Parcel) = source.readSerializable() as QRatesVO
            override fun newArray(size: Int) = arrayOfNulls<QRatesVO>(size)
        }
    }
    /** Hints the rates dialog shows: a dearer line was chosen, or an ad must be watched first. */
    var tryHighRateHint: String = ""
    var watchAdsHint: String = ""
}
