/*
 * Loads the device's images for an album screen and passes them to an ImageFolderView.
 * checkStoragePermission checks the image-read permission for the running Android version before
 * loadAllPictures runs the repository scan through the activity's keyed subscription. The folder
 * list and the images of one folder are read synchronously from the same repository instance and
 * handed straight to the view.
 */
package com.normerio.mvpframework.presenter

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.mvpframework.model.ImageFolderRepository
import contract3.ImageFolderView
import permission2.PermissionDialogs

class AlbumPresenter(activity: BaseActivity) : BasePresenter<ImageFolderView>(activity) {

    private val model = ImageFolderRepository()

    /**
     * This runs synchronously and skips the attachment check. If the view is null, the repository
     * is still queried and the result is dropped.
     */
    fun loadFolderByKey(key: String) {
        view?.showImages(model.getImagesInFolder(key))
    }

    fun loadFolderList() {
        val folders = model.getFolderList()
        view?.showFolders(folders)
    }

    // 读取所有的图片文件
    private fun loadAllPictures() {
        // dismissLoading runs before the request, and showLoading runs after either outcome, so
        // the success and error paths end the same way.
        view?.dismissLoading()
        activity.subscribeKeyed("key_get_all_pictures", model.getImageFolders(), {
            view?.showFolderMap(it)
            view?.showLoading()
        }, {
            LogUtils.e(it)
            view?.showLoading()
        })
    }

    /*
    首先要检测图片读取的权限
     */
    fun checkStoragePermission() {

        if (!isViewAttached) {
            return
        }

        // API 33 and above check READ_MEDIA_IMAGES, and older versions check
        // WRITE_EXTERNAL_STORAGE. In both branches a granted permission starts the scan at once,
        // and a denial in the dialog leaves the screen through onBackPressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 13+ 只申请具体的媒体类型权限
            val hasImagesPermission = ContextCompat.checkSelfPermission(
                activity, Manifest.permission.READ_MEDIA_IMAGES
            )
            if (hasImagesPermission == PackageManager.PERMISSION_GRANTED) {
                loadAllPictures()
            } else {
                // 请求 13+ 的图片权限
                PermissionDialogs.requestImagesPermission(activity, {
                    // 拒绝权限的回调
                    activity.onBackPressed()
                }, {
                    loadAllPictures()
                })
            }
        } else {
            // 13+ 以下，使用传统的存储权限
            val hasPermission = ContextCompat.checkSelfPermission(
                activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                loadAllPictures()
            } else {
                // 请求 13+ 以下的存储权限
                PermissionDialogs.requestStoragePermission(activity, {
                    // 拒绝权限的回调
                    activity.onBackPressed()
                }, {
                    loadAllPictures()
                })
            }
        }
    }

}
