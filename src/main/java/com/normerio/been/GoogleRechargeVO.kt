package com.normerio.been

import android.os.Parcel
import android.os.Parcelable
import com.normerio.base.AccountStatus

/** The server's answer to a validated Google Play recharge; sent on as the "result" extra. */
data class GoogleRechargeVO(
    var amount: String = "",
    var gift: String = "",
    var beforecredit: String = "",
    var aftercredit: String = ""
) : AccountStatus(), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(amount)
        parcel.writeString(gift)
        parcel.writeString(beforecredit)
        parcel.writeString(aftercredit)
    }

    companion object CREATOR : Parcelable.Creator<GoogleRechargeVO> {
        override fun createFromParcel(parcel: Parcel): GoogleRechargeVO =
            GoogleRechargeVO(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<GoogleRechargeVO?> = arrayOfNulls(size)
    }
}
