package com.normerio.been

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import java.io.Serializable

/**
 * A push message as the push service delivers it: display type and body (title, text and the
 * custom data). Passed between components as a Parcelable that carries its JSON.
 */
data class UMessageVO(
    var display_type: String = "",
    var body: Body = Body()
) : Parcelable, Serializable {

    data class Body(
        var title: String = "",
        var text: String = "",
        var custom: Custom = Custom()
    ) : Serializable

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UMessageVO> {
        override fun createFromParcel(source: Parcel): UMessageVO =
            Gson().fromJson(source.readString(), UMessageVO::class.java) ?: UMessageVO()

        override fun newArray(size: Int): Array<UMessageVO?> = arrayOfNulls(size)
    }
}
