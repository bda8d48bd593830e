/*
 * Holds one selectable option with localized labels and implements Parcelable by hand.
 * writeToParcel writes the five strings in order, then selected as 1 or 0. Creator reads them back
 * in the same order, so both must change together.
 */
package com.normerio.been

import android.os.Parcel
import android.os.Parcelable

data class  CaseOptions (
    var value:String="",
    var text:String="",
    var en:String="",
    var zh_cn:String="",
    var zh_tw:String="",
    var selected:Boolean=false
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(text)
        parcel.writeString(en)
        parcel.writeString(zh_cn)
        parcel.writeString(zh_tw)
        parcel.writeInt(if (selected) 1 else 0)
    }

    class Creator : Parcelable.Creator<CaseOptions> {
        /**
         * Each readString is forced non-null, so a null string in the parcel throws here.
         */
        override fun createFromParcel(parcel: Parcel) = CaseOptions(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0
        )
        override fun newArray(size: Int): Array<CaseOptions?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CaseOptions> = Creator()
    }
}
