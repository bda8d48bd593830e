/*
 * Wraps the application's Resources in a companion object, so Kotlin and Java callers can read
 * strings, colours, dimensions, drawables and bitmaps without a Context. The Resources reference
 * is taken once from PingMeApplication.mApp when the companion is first initialised, so the
 * application object must already exist by then. Most of the short members are aliases that all
 * lead to getStringById, getColorById, getDimenPixels, getDimension, getDrawableById or
 * getBitmapById. The object also reads a language list from an .xls raw resource with Apache POI,
 * turns a content Uri into an ImageMediaVO, and queries MediaStore for device images, building one
 * ImageMediaVO per cursor row.
 */
package com.normerio.utils

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.been.ImageMediaVO
import com.normerio.been.LanguageInfo
import com.normerio.init.PingMeApplication
import java.util.Locale
import language.LanguageConfig
import logging.Logger as ErrorLogger
import org.apache.poi.hssf.usermodel.HSSFRow
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import validation.SizeValidator

class ResUtils {

    companion object {
        /* This companion under the names callers reach it by. */
        fun getHelper(): Companion = this
        fun getInstance(): Companion = this
        // A field, so Java callers reach it as ResUtils.helper too
        @JvmField
        val helper: Companion = this


        /**
         * Set once in the init block and never reassigned, so every getter in this file and in
         * ScreenUtils shares this one object.
         */
        private val resources: Resources

        // 实例化 ResUtils.Companion 对象时候，resources 被赋值
        init {
            // Needs PingMeApplication.mApp to hold the application before any member of this
            // companion is used for the first time.
            resources = PingMeApplication.mApp.resources
        }

        /**
         * This is the accessor the rest of this file and ScreenUtils go through to reach the
         * cached Resources.
         */
        fun getResources3(): Resources {
            return resources
        }

        /* The same look-ups under the other names callers use. */
        @get:JvmName("accessorAlias")
        val accessor: Companion get() = this
        val mRes: Resources get() = resources
        fun getResources(): Resources = resources

        /**
         * Each of these names returns the same result as getStringById, so a null id gives an
         * empty string and no look-up is made.
         */
        fun getString(strId: Int?): String = getStringById(strId)
        fun getStringByNullableId(strId: Int?): String = getStringById(strId)
        fun getResString(strId: Int?): String = getStringById(strId)
        fun stringById(strId: Int?): String = getStringById(strId)
        fun string(strId: Int?): String = getStringById(strId)

        fun getColor(colorId: Int): Int = getColorById(colorId)
        fun colorById(colorId: Int): Int = getColorById(colorId)
        fun color(colorId: Int): Int = getColorById(colorId)

        /* Pixel sizes rounded as getDimensionPixelSize does */
        fun dimenPixels(dimen: Int): Int = getDimenPixels(dimen)
        fun getDimen(dimen: Int): Int = getDimenPixels(dimen)

        /* Unrounded sizes in pixels */
        fun getDimension(dimen: Int): Float = resources.getDimension(dimen)
        fun getDimensionById(dimen: Int): Float = getDimension(dimen)
        fun getDimenById(dimen: Int): Float = getDimension(dimen)
        fun dimen(dimen: Int): Float = getDimension(dimen)

        fun getDrawable(drawableId: Int): Drawable = getDrawableById(drawableId)
        fun drawableById(drawableId: Int): Drawable = getDrawableById(drawableId)
        fun getBitmap(bitmapId: Int): Bitmap = getBitmapById(bitmapId)

        /**
         * Java sees this getter as defaultIconValue, and each read calls getDefaultIcon again.
         */
        val defaultIcon: Int @JvmName("defaultIconValue") get() = getDefaultIcon()

        /* Image shown on an error dialog */
        fun getErrorImage(): Int = R.mipmap.ic_dialog_error

        /* Title of a plain notice dialog */
        fun getDefaultTitle(): Int = R.string.Q8

        fun getImageMedia(context: Context, uri: Uri): ImageMediaVO? = uriToImage(context, uri)

        fun parseLanguageList(xlsId: Int): MutableList<LanguageInfo> = readLanguageXls(xlsId)

        /**
         * A null id returns the empty string at once. A non-null id that does not exist makes
         * Resources.getString throw Resources.NotFoundException, and that exception is not caught
         * here.
         */
        fun getStringById(strId: Int?): String {
            return if (strId == null) {
                ""
            } else {
                getResources3().getString(strId)
            }
        }

        /**
         * Reads the first sheet of an .xls raw resource and makes one LanguageInfo per row, with
         * column 0 as code and column 1 as usName. Any exception stops the parsing and is logged.
         * The finally block returns the list in every case, so callers get the rows collected so
         * far, and an empty list if the file could not be opened.
         */
        fun readLanguageXls(xlsId: Int): MutableList<LanguageInfo> {
            val languageList: MutableList<LanguageInfo> = mutableListOf()

            try {

                // 读入excel
                val inputStream = getResources3().openRawResource(xlsId)
                val wb = HSSFWorkbook(inputStream)
                val sheet = wb.getSheetAt(0)

                // 遍历excel下sheet1的内容
                val length = sheet.physicalNumberOfRows
                // Starts at 1 so that row 0, the header row, is never read.
                for (i in 1 until length) {
                    val row: HSSFRow = sheet.getRow(i)

                    val code = row.getCell(0).stringCellValue
                    // Only a code equal to the last entry's code is skipped, so consecutive
                    // duplicates collapse into the first one and duplicates that are not adjacent
                    // are kept. For example, codes en, en, fr give two entries: en from the first
                    // row, then fr.
                    if (languageList.isEmpty() || (code != languageList[languageList.size - 1].code)) {
                        val data = LanguageInfo()

                        data.code = code

                        data.usName = row.getCell(1).stringCellValue

                        LogUtils.d(LanguageConfig.localeText())
                        // When LanguageConfig.localeText() is blank, the zhName column is chosen
                        // from the device locale. Otherwise column 3 is used with no further
                        // check.
                        if (LanguageConfig.localeText().trim { it <= ' ' } == "") {
                            val loc: Locale
                            // From API 24 the primary locale is the first entry of the locale
                            // list. Older versions only offer the single, deprecated locale field.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                loc = getResources3().configuration.locales[0]
                            } else {
                                @Suppress("DEPRECATION")
                                loc = getResources3().configuration.locale
                            }
                            // 返回带脚本的语言代码
                            val country = loc.toLanguageTag().uppercase(Locale.getDefault())
                            LogUtils.d(country)
                            // The tag is upper-cased on both sides, so the script check ignores
                            // case. For example, zh-Hant-TW becomes ZH-HANT-TW, which contains
                            // HANT and picks column 3, while zh-CN picks column 2.
                            if (country.contains("Hant".uppercase())) {
                                // 繁体
                                data.zhName = row.getCell(3).stringCellValue
                            } else {
                                // 简体
                                data.zhName = row.getCell(2).stringCellValue
                            }
                        } else {
                            data.zhName = row.getCell(3).stringCellValue
                        }

                        languageList.add(data)
                    }
                }

            } catch (e: Exception) {
                ErrorLogger.e(e)
            } finally {
                // Returning from finally also discards anything thrown inside the catch block.
                return languageList
            }
        }

        /*dp转px*/
        fun dpToPx(dpValue: Float): Float {
            // Multiplies by the display density and adds 0.5 for rounding, but the result stays a
            // Float, so the caller must truncate it. For example, 10 dp at density 2.75 gives 27.5
            // + 0.5 = 28.0.
            val scale: Float = getResources3().displayMetrics.density
            return (dpValue * scale + 0.5f)
        }

        /*获取颜色*/
        fun getColorById(colorId: Int): Int {
            // The two-argument getColor, available from API 23, is given a null theme, so theme
            // attributes are not resolved.
            return getResources3().getColor(colorId, null)
        }

        /*获取尺寸像素*/
        fun getDimenPixels(dimen: Int): Int {
            // A non-zero dimension never rounds down to 0 here; it becomes at least 1 px.
            return getResources3().getDimensionPixelSize(dimen)
        }

        /*获取Drawable*/
        @SuppressLint("UseCompatLoadingForDrawables", "DEPRECATION")
        fun getDrawableById(drawableId: Int): Drawable {
            var drawable: Drawable
            // 赋值
            drawable = getResources3().getDrawable(drawableId, null)
            return drawable
        }

        /**
         * Draws the drawable at its intrinsic size into a new bitmap. Drawables that are not fully
         * opaque get ARGB_8888 to keep their alpha, while opaque ones get RGB_565, which uses 2
         * bytes per pixel instead of 4. setBounds must run before draw, or the drawable draws into
         * whatever bounds it had before. An intrinsic size of -1 or 0, as a ColorDrawable reports,
         * makes createBitmap throw.
         */
        fun drawableToBitmap(drawable: Drawable): Bitmap {
            val width = drawable.intrinsicWidth
            val height = drawable.intrinsicHeight
            val bitmap: Bitmap
            bitmap = if (drawable.opacity != PixelFormat.OPAQUE) {
                Bitmap.createBitmap(
                    width,
                    height,
                    Bitmap.Config.ARGB_8888
                )
            } else {
                Bitmap.createBitmap(
                    width,
                    height,
                    Bitmap.Config.RGB_565
                )
            }
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, width, height)
            drawable.draw(canvas)
            return bitmap
        }

        fun getDefaultIcon(): Int {
            return R.mipmap.I1
        }

        /**
         * Converts through a Drawable rather than BitmapFactory, so vector and shape resources can
         * be turned into bitmaps too.
         */
        fun getBitmapById(bitmapId: Int): Bitmap {
            val drawable = getDrawableById(bitmapId)
            return drawableToBitmap(drawable)
        }

        /**
         * Returns null when ImageUtils.uriToFile finds no file, or when anything throws, including
         * a stream that cannot be opened or decoded. The first builder argument is the current
         * time in milliseconds, as text.
         */
        fun uriToImage(context: Context, uri: Uri): ImageMediaVO? {
            try {
                // 获取媒体文件信息
                val f = ImageUtils.uriToFile(context, uri)
                if (f != null) {
                    // 获取媒体文件图片
                    val bitmap =
                        BitmapFactory.decodeStream(context.contentResolver.openInputStream(uri))
                    // The image is decoded in full only to read its width and height, and the
                    // bitmap is recycled before the result is built. The size is estimated as
                    // width × height × 4 bytes, so 1000 × 800 gives "3200000".
                    val imgWidth = bitmap.width
                    val imgHeight = bitmap.height

                    // 赋值图片信息
                    val builder = ImageMediaVO.Companion.Builder(
                        System.currentTimeMillis().toString(),
                        f.path
                    ).apply {
                        setHeight(imgHeight)
                        setWidth(imgWidth)
                        // 获取图片大小（图片分辨率乘以像素数据大小 ARGB_8888）
                        setSize((imgWidth * imgHeight * 4).toString())
                    }
                    bitmap.recycle()
                    return builder.build()
                }
                return null
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

        }

        /**
         *
         * 查询在设备上的相册保存中图片
         *
         * eg:
         * var f = ResUtils.queryImages()
         */
        fun queryImages(): MutableList<ImageMediaVO> {
            // Rows come back sorted by DATE_MODIFIED in descending order, so the list runs newest
            // first. A null cursor or an empty result leaves the list empty. A failure is logged
            // and the entries added before it are still returned, and the cursor is closed in
            // every case.
            val list: MutableList<ImageMediaVO> = mutableListOf()

            var cursor: Cursor? = null
            val contentResolver: ContentResolver = PingMeApplication.mApp.contentResolver

            try {
                cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // 通用外部内容 URI
                    arrayOf(
                        MediaStore.Images.Media.DATA,  // 图片文件路径
                        "",
                        MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.MIME_TYPE,
                        MediaStore.Images.Media.WIDTH,  // 图片宽度
                        MediaStore.Images.Media.HEIGHT // 图片高度
                    ), null, null,
                    "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
                ) // MediaStore.Images.Media.DATE_MODIFIED 内容最后一次修改的时间
                // moveToFirst places the cursor on the first row. fillImages relies on this,
                // because its do-while reads a row before it advances.
                if (cursor != null && cursor.moveToFirst()) {
                    // 获取图片路径
                    fillImages(cursor, list)
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            } finally {
                cursor?.close()
            }
            return list
        }

        /**
         * @param    cursor    游标
         * @param    images    存储数据
         */
        private fun fillImages(cursor: Cursor, images: MutableList<ImageMediaVO>) {
            // Reads the current row and then calls moveToNext, so the cursor must already be on a
            // valid row when this is called. A row that throws is logged and skipped, and the loop
            // goes on, so one bad row does not end the scan.
            do {
                try {
                    // Column indexes are looked up again for every row. getColumnIndex returns -1
                    // for a name that is not in the projection.
                    val i: Int = cursor.getColumnIndex(MediaStore.Images.Media.DATA)

                    val i1: Int = cursor.getColumnIndex("")

                    val i3: Int = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)

                    val i5: Int = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)
                    val i6: Int = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)
                    val i7: Int = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)

                    val data0 = cursor.getString(i)

                    val data1 = cursor.getString(i1)
                    var data3 = cursor.getString(i3)

                    // Any size that SizeValidator.isInvalid rejects reaches the builder as an
                    // empty string.
                    if (SizeValidator.isInvalid(data3)) {
                        LogUtils.d("size 200")
                        data3 = ""
                    }

                    val data4 = data3

                    val data5 = cursor.getString(i5)
                    val data6 = cursor.getInt(i6)
                    val data7 = cursor.getInt(i7)

                    // 实例化图片对象
                    val media: ImageMediaVO = ImageMediaVO.Companion.Builder(
                        data1,
                        data0,
                    ).apply {
                        setMimeType(data5)
                        setSize(data4).setHeight(data7).setWidth(data6)
                    }.build()

                    images.add(media)
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            } while (cursor.moveToNext())
        }

    }
}
