/*
 * A selectable option holding a value, the labels en, zh_cn and zh_tw, and a selected flag, made
 * Parcelable by hand. writeToParcel and createFromParcel must keep the same order: four strings,
 * then the flag as an int. Adding a field means changing both in step.
 */
package com.normerio.been

import android.os.Parcel
import android.os.Parcelable

data class FeatureOption(
        var value: String = "",
        var en: String = "",
        var zh_cn: String = "",
        var zh_tw: String = "",
        var selected: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(en)
        parcel.writeString(zh_cn)
        parcel.writeString(zh_tw)
        // Stores the flag as 1 or 0; reading treats any nonzero int as true.
        parcel.writeInt(if (selected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<FeatureOption> {
        override fun createFromParcel(parcel: Parcel): FeatureOption {
            return FeatureOption(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FeatureOption?> {
            return arrayOfNulls(size)
        }
    }
}
