package com.normerio.been

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.Gson
import com.normerio.utils.StringUtils as FormatUtils
import java.io.File

class ImageMediaVO() :Parcelable{


    /**
     * Raw path as supplied; path may return tmpPath instead, but equals and hashCode always use
     * this value.
     */
    private var mPath: String? = ""
    var id: String? = ""
        private set
    /**
     * Stored as text and parsed on demand by size.
     */
    private var mSize: String? = "0"
    var isSelected: Boolean? = false
    var height: Int = 0
        private set
    var width: Int = 0
        private set
    var mimeType: String? = ""
        private set
    var tmpPath:String=""
    var alias:String=""


    /**
     * Reads the fields in the same order writeToParcel writes them, so changing one order without
     * the other shifts every later field. A null tmpPath or alias becomes an empty string.
     */
    constructor(parcel: Parcel) : this() {
        mPath = parcel.readString()
        id = parcel.readString()
        mSize = parcel.readString()
        isSelected = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        height = parcel.readInt()
        width = parcel.readInt()
        mimeType = parcel.readString()
        tmpPath=parcel.readString()?:""
        alias=parcel.readString()?:""
    }

    /**
     * Copies only id, path, size, height and width, and MIME type; isSelected stays false, and
     * tmpPath and alias stay empty.
     */
    constructor(builder: Builder) : this() {
        id = builder.mId
        mPath = builder.mImagePath
        mSize = builder.mSize
        height = builder.mHeight
        width = builder.mWidth
        mimeType = builder.mMimeType
    }

    /**
     * A null or empty path is invalid; otherwise the file must exist, be a regular file, be
     * readable and have a non-zero length.
     */
    private fun isFileValid(path: String?): Boolean {
        if (TextUtils.isEmpty(path)) {
            return false
        }

        val file = File(path)

        return isFileValid(file)
    }

    private fun isFileValid(file: File?): Boolean {
        return file != null && file.exists() && file.isFile && file.length() > 0 && file.canRead()
    }

    /**
     * Serializes this object with FormatUtils.toJson and parses the JSON back with Gson into a new
     * instance.
     */
    fun clone(): ImageMediaVO {
        return Gson().fromJson<ImageMediaVO>(FormatUtils.toJson(this), ImageMediaVO::class.java)
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        if (this === other) {
            return true
        }

        if (other !is ImageMediaVO) {
            return false
        }

        // Two instances with the same non-empty path are equal whatever their other fields; two
        // distinct instances with empty paths are never equal.
        return (!TextUtils.isEmpty(mPath) && !TextUtils.isEmpty(other.mPath) && mPath == other.mPath)
    }

    override fun hashCode(): Int {
        var result = 0
        // Built from the path alone, so objects that are equal share a hash.
        result = 31 * result + (mPath?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ImageMediaVO(path=$mPath, id=$id, size=$mSize, isSelected=$isSelected, mHeight=$height, mWidth=$width, mMimeType=$mimeType)"
    }

    val path: String? get() {
        // content:// URIs are served from the local temporary copy when one exists
        if(mPath?.startsWith("content://")?:false) {
            if (tmpPath.isNotEmpty()){
                return tmpPath
            }
        }
        return mPath
    }

    /**
     * "2048" gives 2048, "abc" throws inside toInt and gives 0, and a null size gives null.
     */
    val size: Int? get() {
        try {
            return mSize?.toInt()
        } catch (e: Exception) {
            return 0
        }

    }



    override fun describeContents(): Int {
       return 0
    }

    /**
     * Field order here is the contract that the parcel constructor reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mPath)
        parcel.writeString(id)
        parcel.writeString(mSize)
        // writeValue accepts the nullable Boolean and pairs with readValue on the read side.
        parcel.writeValue(isSelected)
        parcel.writeInt(height)
        parcel.writeInt(width)
        parcel.writeString(mimeType)
        parcel.writeString(tmpPath)
        parcel.writeString(alias)
    }

    companion object {
        /**
         * These evaluate to 307200 and 102400.
         */
        @JvmField val MAX_SIZE = 300 * 1024
        @JvmField val MAX_SIZE_HOSTING = 100 * 1024

        /**
         * Android needs this static CREATOR field to rebuild instances from a Parcel.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageMediaVO> {
            override fun createFromParcel(source: Parcel): ImageMediaVO {
                return ImageMediaVO(source)
            }

            override fun newArray(size: Int): Array<ImageMediaVO?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The id and path are required; size defaults to "0", the dimensions to 0 and the MIME
         * type to empty.
         */
        class Builder(val mId: String, val mImagePath: String) {
            var mSize = "0"
            var mHeight: Int = 0
            var mWidth: Int = 0
            var mMimeType: String = ""
            var mBucketDisplayName: String=""

            fun build(): ImageMediaVO {
                return ImageMediaVO(this)
            }

            fun setSize(size: String): Builder {
                mSize = size

                return this
            }

            fun setHeight(height: Int): Builder {
                mHeight = height

                return this
            }

            fun setWidth(width: Int): Builder {
                mWidth = width

                return this
            }

            fun setMimeType(mimeType: String): Builder {
                mMimeType = mimeType

                return this
            }

            fun setBucketDisplayName(bucketDisplayName: String): Builder {
                this.mBucketDisplayName = bucketDisplayName
                return this
            }
        }
    }

}
