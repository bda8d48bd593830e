/*
 * Reads the device's images and groups them into folders keyed by directory path. The grouping
 * puts an "all_photo" entry first that holds every image, and only when images exist. The grouped
 * map is emitted through an Observable and also saved in the imageFolders field. getImagesInFolder
 * and getFolderList read only that field, so they return empty results until an Observable from
 * getImageFolders has been subscribed and its block has run.
 */
package com.normerio.mvpframework.model

import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.been.ImageFolderVO
import com.normerio.been.ImageMediaVO
import com.normerio.utils.ResUtils
import io.reactivex.Observable

class ImageFolderRepository {
    /**
     * This field is replaced whole after each scan. Insertion order puts "all_photo" first, then
     * each folder in the order its first image appears.
     */
    private var imageFolders: LinkedHashMap<String, ImageFolderVO> = linkedMapOf()

    fun getImageFolders(): Observable<LinkedHashMap<String, ImageFolderVO>> {

        return Observable.create {
            val t = System.currentTimeMillis()

            val imageMediaVOS = ResUtils.queryImages()
            LogUtils.d(imageMediaVOS.size)
            LogUtils.i(System.currentTimeMillis() - t)

            val imageFolders = linkedMapOf<String, ImageFolderVO>()
            val folderVO_1 = ImageFolderVO().apply {
                name = ResUtils.getStringById(R.string.Da)
                if (imageMediaVOS.isNotEmpty()) firstImagePath = imageMediaVOS[0].path!!
                folderPath = "all_photo"
                list = imageMediaVOS
            }
            if (imageMediaVOS.isNotEmpty()) imageFolders["all_photo"] = folderVO_1
            // 按图片所在目录分组
            imageMediaVOS.forEach {

                val imagePath = it.path!!
                // For "/sdcard/DCIM/Camera/a.jpg", folderPath is "/sdcard/DCIM/Camera" and
                // folderName is "Camera".
                val folderPath = imagePath.substring(0, imagePath.lastIndexOf("/"))
                val folderName = folderPath.substring(folderPath.lastIndexOf("/") + 1)
                if (imageFolders.containsKey(folderPath)) {
                    imageFolders[folderPath]!!.list.add(it)

                } else {

                    LogUtils.d(folderPath)

                    val folderVO = ImageFolderVO().apply {
                        name = folderName
                        firstImagePath = imagePath
                        this.folderPath = folderPath
                        list.add(it)
                    }
                    imageFolders[folderPath] = folderVO
                }

            }
            // The field is assigned only after grouping finishes, so it does not hold a partly
            // filled map.
            this@ImageFolderRepository.imageFolders = imageFolders
            LogUtils.i(System.currentTimeMillis() - t)

            it.onNext(imageFolders)
        }

    }

    fun getImagesInFolder(key : String) : List<ImageMediaVO>{

        return  if(imageFolders[key] == null) arrayListOf() else imageFolders[key]!!.list
    }
    /**
     * Copies the cached folders into a new list, in map order.
     */
    fun getFolderList() : List<ImageFolderVO>{
        val entries = arrayListOf<ImageFolderVO>()
        val iterator = imageFolders.values.iterator()
        while (iterator.hasNext()){
            val entry = iterator.next()
            entries.add(entry)
        }
        return entries
    }
}
