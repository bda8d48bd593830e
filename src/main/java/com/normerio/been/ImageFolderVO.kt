package com.normerio.been

import java.io.Serializable

/** A folder of images on the device. */
data class ImageFolderVO(
    var name: String = "",
    var folderPath: String = "",
    var firstImagePath: String = "",
    var list: MutableList<ImageMediaVO> = ArrayList()
) : Serializable
