/*
 * Saves a bitmap-backed drawable as a JPEG in the shared Pictures collection. A MediaStore row is
 * inserted first, then its Uri is opened for writing and the bitmap is compressed into it at
 * quality 90. After that, a scan intent is broadcast in-process and a toast is shown.
 * saveDrawableFromPath derives a name from a path and delegates to saveDrawable, which calls
 * insertImageUri; failures are logged, never thrown.
 */
package com.normerio.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.init.PingMeApplication
import java.io.File
import java.io.IOException
import java.io.OutputStream

class ImageSaver {
    companion object {

        /**
         * Returns the content Uri of the new row, or null when the resolver insert fails.
         * DATE_MODIFIED is stored in seconds, so 12,345 ms becomes 12.
         */
        private fun insertImageUri(fileName: String): Uri? {
            com.blankj.utilcode.util.LogUtils.i(fileName)
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // 如果是照片就是MediaStore.Images.Media.EXTERNAL_CONTENT_URI，如果是视频MediaStore.Video.EXTERNAL_CONTENT_URI
            val now = System.currentTimeMillis()
            LogUtils.d("now " + now)
            values.put(MediaStore.Video.Media.DATE_MODIFIED, now / 1000)
            // 如果是新版本，就保存到同一多媒体第三方共享库目录下
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, File(Environment.DIRECTORY_PICTURES).path)
            } else {
                val file = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "$fileName.jpeg")
                values.put(MediaStore.MediaColumns.DATA, file.path)
            }
            val mImageUri =
                PingMeApplication.instance.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                )
            return mImageUri
        }

        /* The same saves under the names callers use */
        fun saveImage(drawable: Drawable, path: String, context: Context) = saveDrawableFromPath(drawable, path, context)
        fun save(drawable: Drawable, fileName: String, context: Context) = saveDrawable(drawable, fileName, context)

        fun saveDrawableFromPath(drawable: Drawable, path: String, context: Context) {
            com.blankj.utilcode.util.LogUtils.i(path)
            val strs = path.split("/");
            // Keeps the last segment's text before its first dot and appends the current millis,
            // so "/x/photo.v2.png" gives "photo" followed by the millis and repeated saves get
            // different names.
            val fileName = strs[strs.size - 1].split(".")[0] + System.currentTimeMillis()
            saveDrawable(drawable, fileName, context)
        }

        fun saveDrawable(drawable: Drawable, fileName: String, context: Context) {
            com.blankj.utilcode.util.LogUtils.i(fileName)
            var bitmap: Bitmap? = null
            var out: OutputStream? = null
            try {
                // A drawable that isn't a BitmapDrawable fails this cast; the catch logs it and no
                // row is inserted.
                bitmap = (drawable as BitmapDrawable).bitmap
                val mImageUri = insertImageUri(fileName);
                if (mImageUri != null) {
                    out = context.getContentResolver().openOutputStream(mImageUri)
                    if (out != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                        out.flush()
                        out.close()
                    }
                    // 发送广播以更新 MediaStore
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    intent.data = mImageUri
                    intent.setPackage(PingMeApplication.instance.packageName)
                    // Sent through LocalBroadcastManager, so only receivers registered with it
                    // inside this process see the intent.
                    LocalBroadcastManager.getInstance(PingMeApplication.instance).sendBroadcast(intent)
                    AppUtils.showShortToast(R.string.V6)
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            } finally {
                try {
                    out?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
