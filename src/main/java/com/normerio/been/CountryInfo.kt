/*
 * Describes a country by a name read from a string resource, a dialing code, a short name, a flag
 * resource and a sort key. Equality and hashing use only the dialing code and short name, so
 * entries with different names but the same pair count as equal. The three-argument constructor
 * sets the sort key at once. Otherwise getSortKey fills it lazily from the name's first character,
 * using pinyin for Chinese. The property wrappers below forward to the Java-style accessors, and
 * clone copies an instance by a Gson round trip.
 */
package com.normerio.been

import android.text.TextUtils
import com.google.gson.Gson
import com.normerio.utils.ResUtils
import common.CharUtils
import java.io.Serializable
import java.util.Locale

class CountryInfo : Serializable {
    var nameRes = 0
    var name: String = ""

    private var mTelCode: String = ""

    var shortName: String = ""
    private var mSortKey = ""

    constructor()

    constructor(nameRes: Int, telCode: String, shortName: String) {
        this.name = ResUtils.getHelper().getString(nameRes)
        this.nameRes = nameRes
        mTelCode = telCode
        this.shortName = shortName
        // Takes the first character of the name, so an empty resource string throws here.
        mSortKey = name[0].toString().uppercase(Locale.getDefault())
    }

    override fun equals(other: Any?): Boolean {
        if (other is CountryInfo) {
            return other.mTelCode == mTelCode && other.shortName == shortName
        }
        return false
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so equal objects hash alike.
        return 31 * mTelCode.hashCode() + shortName.hashCode()
    }

    fun setTelCode(telCode: String) {
        mTelCode = telCode
    }

    fun getTrimTelCode(): String {
        // Strips spaces only, e.g. "+86 10" gives "+8610", and leaves the stored code unchanged.
        return mTelCode.replace(" ", "")
    }

    fun setSortKey(sortKey: String) {
        mSortKey = sortKey
    }

    fun getSortKey(): String {
        // An empty key is recomputed; once set, it is cached.
        if (TextUtils.isEmpty(mSortKey)) {
            val name = name[0]
            if (CharUtils.getPhoneValidator().isChinese(name)) {
                // Keeps only the first letter of the pinyin, so that letter groups the entry.
                val pinyin = CharUtils.getPhoneValidator()
                    .toPinyin(name.toString())[0].toString()
                mSortKey = pinyin.uppercase(Locale.getDefault())
            } else {
                mSortKey = name.toString().uppercase(Locale.getDefault())
            }
            return mSortKey
        }
        return mSortKey
    }

    override fun toString(): String {
        return "CountryInfo(nameRes=$nameRes, name='$name', mTelCode='$mTelCode', shortName='$shortName', nationalFlagRes=$nationalFlagRes, mSortKey='$mSortKey')"
    }


    /**
     * 国旗图片
     */
    var nationalFlagRes = 0

    // Property forms of the accessors above, for Kotlin callers.
    val trimTelCode: String
        @JvmName("trimTelCode_get") get() = getTrimTelCode()
    var sortKey: String
        @JvmName("sortKey_get") get() = getSortKey()
        @JvmName("sortKey_set") set(value) = setSortKey(value)

    companion object {
        fun clone(countryInfo: CountryInfo): CountryInfo {
            val gson = Gson()
            // Serializing and parsing back gives a separate instance with the same field values.
            return Gson().fromJson(gson.toJson(countryInfo), CountryInfo::class.java)
        }
    }

    var telCode: String
        @JvmName("telCode_get") get() = mTelCode
        @JvmName("telCode_set") set(value) = setTelCode(value)
}
