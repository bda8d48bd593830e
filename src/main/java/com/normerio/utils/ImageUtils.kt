/*
 * Turns images from file paths, content URIs and base64 strings into Bitmaps or JPEG files.
 * compressToFile decodes a file path, downsampling large files, then applies the file's EXIF
 * rotation. It then re-encodes the image as JPEG at falling quality until it fits a size cap.
 * saveContentUriToFile and copyUriToFile decode a content stream and write it out once at quality
 * 100. Every file-writing method names its output by the current time in milliseconds, in a
 * downloads folder under the storage dir from StringUtils.helper, and recycles the bitmap it
 * encoded once writing ends.
 */
package com.normerio.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.util.Base64
import android.util.TypedValue
import com.coorchice.library.utils.LogUtils
import com.normerio.been.ImageMediaVO
import com.normerio.init.PingMeApplication
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.round

class ImageUtils {
    companion object {
        /**
         * Returns the larger of the two size ratios, each rounded to the nearest integer, or 1
         * when the image already fits. For example, 4000x3000 with 1080x1080 gives
         * max(round(2.78)=3, round(3.70)=4) = 4. BitmapFactory rounds non-power-of-two values down,
         * so 3 acts as 2.
         */
        private fun calculateInSampleSize(
            options: BitmapFactory.Options,
            reqWidth: Int,
            reqHeight: Int
        ): Int {
            var inSampleSize = 1
            val height = options.outHeight
            val width = options.outWidth
            if (height > reqHeight || width > reqWidth) {
                inSampleSize = Math.max(
                    round(height.toFloat() / reqHeight).toInt(),
                    round(width.toFloat() / reqWidth).toInt()
                )

            }
            LogUtils.i("$inSampleSize")
            return inSampleSize
        }

        /**
         * Decodes the file twice. The first pass, with inJustDecodeBounds, only fills outWidth and
         * outHeight without allocating pixels, which calculateInSampleSize needs. The second pass
         * decodes real pixels at that sample size. For 4000x3000 the sample size is 4, giving
         * 1000x750, so the result is near the 1080 box but not sized to it exactly, and may exceed
         * it when the sample size is rounded down.
         */
        private fun decodeSampledBitmap(path: String, reqWidth: Int, reqHeight: Int): Bitmap {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

            // Must be reset before the second decode, or decodeFile would again return only bounds
            // and no bitmap.
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeFile(path, options)
        }

        /**
         * Maps the EXIF orientation tag to clockwise degrees 0, 90, 180 or 270. Every other tag
         * value gives 0, including mirrored orientations and a missing tag (read as
         * ORIENTATION_NORMAL). An IOException while reading also gives 0.
         */
        private fun readExifRotation(path: String): Int {
            var rotation = 0
            try {
                val exif = ExifInterface(path)
                val exifRotation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
                if (exifRotation == ExifInterface.ORIENTATION_ROTATE_90)
                    rotation = 90
                else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_180)
                    rotation = 180
                else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_270)
                    rotation = 270
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
            return rotation
        }

        /**
         * Builds a new bitmap through a rotation matrix with filtering on. For 90 or 270 degrees
         * the width and height swap, so 1080x810 becomes 810x1080.
         */
        private fun rotateBitmap(angle: Int, bitmap: Bitmap): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(angle.toFloat())
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }

        /* The same conversions under the names callers use */
        fun toBitmap(base64Data: String): Bitmap = decodeBase64Image(base64Data)
        fun uriToFile(context: Context, uri: Uri): File? = copyUriToFile(context, uri)

        /**
         * Removes the exact "data:image/png;base64," prefix wherever it appears, then decodes the
         * remaining text as Base64 and lets BitmapFactory read the bytes.
         */
        fun decodeBase64Image(base64Data: String): Bitmap {
            val b = base64Data.replace("data:image/png;base64,", "")
            val decodedString = Base64.decode(b, Base64.DEFAULT)
            val dpi = TypedValue().density
            val options = BitmapFactory.Options()
            options.inTargetDensity = dpi
            options.inScaled = false
            val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
            return decodedByte
        }

        //压缩到100kb(ishosting)或300kb以内
        fun compressToFile(imageMediaVO: ImageMediaVO, ishosting: Boolean = false): File {
            // Output goes to <storage dir>/downloads/<millis>.jpeg. mkdir creates only the last
            // folder, so the storage dir itself must already exist.
            val saveDir = StringUtils.helper.getStorageDir()

            val outDir = File(saveDir, "downloads")
            if (!outDir.exists()) {
                outDir.mkdir()
            }
            val fileName = System.currentTimeMillis().toString() + ".jpeg"
            val target = File(outDir, fileName)
            LogUtils.i("========target ${target.path}")

            // Files under 600 KB (614400 bytes) are decoded at full resolution, and larger ones
            // are downsampled toward 1080x1080. size must be non-null here, and path must be
            // non-null on the large branch.
            val bitmap: Bitmap =
                if (imageMediaVO.size!! < 600 * 1024) {
                    //原图小于600k直接按原尺寸解码
                    BitmapFactory.decodeFile(imageMediaVO.path)
                } else {
                    decodeSampledBitmap(imageMediaVO.path!!, 1080, 1080)
                }
            // The rotation is read separately because BitmapFactory decodes pixels without
            // applying EXIF orientation.
            val degress = readExifRotation(imageMediaVO.path?:"")
            LogUtils.i("========degree $degress")
            val rotateBitmap =
                if (degress != 0) rotateBitmap(degress, bitmap)
                else bitmap
            val baos = ByteArrayOutputStream()
            // This first encode at quality 100 sets the starting size. If it is already under the
            // cap, the loop never runs and these quality-100 bytes are written.
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            LogUtils.i("==source size ${baos.toByteArray().size}")
            // Each pass re-encodes at maxQuality and then lowers it by 3, so qualities go 97, 94,
            // 91 and so on. With the 300 KB cap the loop stops after the pass at 70 (67 is below
            // 70), at most 10 passes. With the 100 KB cap it goes down to 1 (the next value is
            // -2), at most 33 passes. When the floor is reached the bytes may still exceed the
            // cap.
            var maxQuality = 97
            val startSize = if (ishosting) 100 * 1024 else 300 * 1024
            while (baos.size() > startSize) {
                baos.reset()
                rotateBitmap.compress(Bitmap.CompressFormat.JPEG, maxQuality, baos)
                LogUtils.i("==compress size ${baos.size()}")
                maxQuality -= 3
                if (maxQuality < 0 || (!ishosting && maxQuality < 70))
                    break
            }
            var fos: FileOutputStream? = null

            // An exception while creating or writing the file is only printed, and the same target
            // File is still returned.
            try {
                if (!target.exists()) {
                    target.createNewFile()
                }
                fos = FileOutputStream(target)
                fos.write(baos.toByteArray())
                fos.flush()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The bitmap is recycled here, so no bitmap produced inside this method can be
                // used after it returns.
                try {
                    fos?.close()
                    baos.close()
                    rotateBitmap.recycle()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return target
        }

        //把content://图片另存为jpeg文件并记录临时路径
        fun saveContentUriToFile(imageMediaVO: ImageMediaVO): File {
            // Same output naming and folder as compressToFile.
            val saveDir = StringUtils.helper.getStorageDir()

            val outDir = File(saveDir, "downloads")
            if (!outDir.exists()) {
                outDir.mkdir()
            }
            val fileName = System.currentTimeMillis().toString() + ".jpeg"
            val target = File(outDir, fileName)
            LogUtils.i("========target ${target.path}")
            if(imageMediaVO.path?.startsWith("content://") == true) {
                val inputStream =
                    PingMeApplication.getContext().contentResolver.openInputStream(Uri.parse(imageMediaVO.path!!))
                inputStream?.use { content ->
                    val bitmap: Bitmap = BitmapFactory.decodeStream(content)
                    val baos = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                    LogUtils.i("==source size ${baos.toByteArray().size}")
                    var fos: FileOutputStream? = null

                    try {
                        if (!target.exists()) {
                            target.createNewFile()
                        }
                        fos = FileOutputStream(target)
                        fos.write(baos.toByteArray())
                        fos.flush()
                        // tmpPath is set only after the bytes are flushed, so it stays unchanged
                        // when creating or writing the file throws.
                        imageMediaVO.tmpPath = target.path
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        try {
                            fos?.close()
                            baos.close()
                            bitmap.recycle()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            return target
        }

        @Throws(FileNotFoundException::class)
        fun copyUriToFile(context: Context, uri: Uri): File? {
            val saveDir = StringUtils.helper.getStorageDir()

            val outDir = File(saveDir, "downloads")
            if (!outDir.exists()) {
                outDir.mkdir()
            }
            val fileName = System.currentTimeMillis().toString() + ".jpeg"
            val target = File(outDir, fileName)
            LogUtils.i("========target ${target.path}")
            val inputStream = context.contentResolver.openInputStream(uri)
            inputStream?.use { content ->
                val bitmap: Bitmap = BitmapFactory.decodeStream(content)
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                LogUtils.i("==source size ${baos.toByteArray().size}")
                var fos: FileOutputStream? = null

                try {
                    if (!target.exists()) {
                        target.createNewFile()
                    }
                    fos = FileOutputStream(target)
                    fos.write(baos.toByteArray())
                    fos.flush()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // This is a non-local return from copyUriToFile out of the inline use block;
                    // the finally block and the stream close still run first.
                    return null
                } finally {
                    try {
                        fos?.close()
                        baos.close()
                        bitmap.recycle()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            return target
        }
    }
}
