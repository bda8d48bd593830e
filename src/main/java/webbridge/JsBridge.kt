/*
 * Exposes native actions to JavaScript in a WebView through methods marked @JavascriptInterface.
 * The WebView calls these on its bridge thread, not the main thread. Plain string messages are
 * matched exactly and forwarded to the Callback given at construction. postMessageNative parses
 * JSON objects and routes them by their "key" field through dispatchAction. openShareQrCode draws
 * a share card onto a bitmap from a JSON payload, saves it as a PNG under the app storage dir and
 * opens a share chooser through the owning activity.
 */
package webbridge

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.StyleSpan
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.EsimShareCodeVO
import com.normerio.init.PingMeApplication
import com.normerio.ui.activity.CreateNewNumberActivityWePhone
import com.normerio.utils.AppUtils
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ImageUtils
import com.normerio.utils.ResUtils
import logging.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.json.JSONArray
import org.json.JSONException

/**
 * activity is used both to start screens and to launch the share chooser, and callback receives
 * page-load and menu events on the bridge thread.
 */
internal class JsBridge(private val activity: BaseActivity, private val callback: Callback) {
    /**
     * Web Bridge Callback
     */
    interface Callback {
        /**
         * WebPage Loaded
         */
        fun onWebLoaded()

        /**
         * Menu Open
         */
        fun onMenuOpened()
    }

    /**
     * Dispatch JS Messages
     *
     * @param key Target Key
     * @param params Params
     */
    private fun dispatchAction(key: String, params: Map<String, Any>) {
        // Only "getPhone" has a branch; any other key is logged and dropped, and no branch reads
        // params.
        Logger.log("receive actionByKey : $key dict $params")
        when (key) {
            "getPhone" -> {
                // Starts the activity with a string resource as its argument, not with anything
                // taken from the message.
                CreateNewNumberActivityWePhone.start(activity, ResUtils.getStringById(R.string.qc))
            }
        }
    }

    /**
     * Measure Text
     */
    private fun measureText(content: String, paint: Paint, bounds: Rect) {
        // Overwrites bounds with the tight pixel box of the whole string; callers reuse one Rect
        // and read its width or height straight after.
        paint.getTextBounds(content, 0, content.length, bounds)
    }

    /**
     * Copy Text to Primary Clip
     */
    @JavascriptInterface
    fun copyStr(content: String) {
        // Empty content is ignored, so no clip is set and no toast is shown.
        if (!FormatUtils.isEmpty(content)) {
            // The clipboard service comes from the application instance rather than from the
            // activity.
            val clipboard = PingMeApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text", content)
            clipboard.setPrimaryClip(clip)
            AppUtils.showCenterToast(R.string.P0)
        }
    }

    /**
     * OpenMenu Load Action Messages
     *
     * @param menu Message
     */
    @JavascriptInterface
    fun openMenu(menu: String) {
        // Only the exact string "openMenu" fires the callback, and any other value is dropped
        // without a log. Because this runs on the bridge thread, the callback must post view work
        // to the main thread.
        if (menu == "openMenu") {
            callback.onMenuOpened()
        }
    }

    /**
     * Share Bitmap
     *
     * @param qr share code JSON
     */
    @JavascriptInterface
    @Throws(IOException::class)
    fun openShareQrCode(qr: String) {
        // Holds eight phrases to bold in the body text; the array is only nullable because
        // arrayOfNulls builds it that way.
        val highlightKeys = arrayOfNulls<String>(8)
        val roleStr = ResUtils.getStringById(R.string.Ga)
        // If qr is not valid JSON, Gson throws and the exception goes back to the bridge before
        // anything is drawn.
        val shareCode = Gson().fromJson(qr, EsimShareCodeVO::class.java)
        LogUtils.i(shareCode)
        val content = ResUtils.getStringById(R.string.E2)
        // The same dimension R gives both the bitmap width and the header height, so the body
        // section starts at y = R.
        val pageWidth = ResUtils.getDimenPixels(R.dimen.R)
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        // FILL_AND_STROKE with a small stroke width thickens the glyphs; each text block below
        // resets the stroke width to change its weight.
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.textSize = ResUtils.getDimenPixels(R.dimen.c).toFloat()
        paint.color = Color.parseColor("#333333")
        paint.strokeWidth = ResUtils.dpToPx(0.1f).toFloat()
        val span = SpannableString(content)
        highlightKeys[0] = ResUtils.getStringById(R.string.F2)
        highlightKeys[1] = ResUtils.getStringById(R.string.G2)
        highlightKeys[2] = ResUtils.getStringById(R.string.H2)
        highlightKeys[3] = ResUtils.getStringById(R.string.I2)
        highlightKeys[4] = ResUtils.getStringById(R.string.J2)
        highlightKeys[5] = ResUtils.getStringById(R.string.K2)
        highlightKeys[6] = ResUtils.getStringById(R.string.L2)
        highlightKeys[7] = ResUtils.getStringById(R.string.M2)
        // Each phrase must appear in content, because indexOf returns -1 for a missing one and
        // setSpan would then get a negative start. Only the first occurrence of each phrase is
        // bolded.
        for (key in highlightKeys) {
            val start = content.indexOf(key!!)
            span.setSpan(StyleSpan(Typeface.BOLD), start, start + key.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // Wraps the body text to pageWidth minus dimen r; the layout's height sets how tall the
        // bitmap is.
        val staticLayout: StaticLayout = StaticLayout.Builder.obtain(span, 0, content.length, paint, pageWidth - ResUtils.getDimenPixels(R.dimen.r)).apply {
            setAlignment(Layout.Alignment.ALIGN_NORMAL)
            setLineSpacing(1.1f, 1.1f)
            setIncludePad(false)
        }.build()
        // Height = header R + body text height + bottom space M; for example, R = 600, text 400
        // and M = 100 give a 1100 px bitmap.
        val bitmap: Bitmap = Bitmap.createBitmap(pageWidth, ResUtils.getDimenPixels(R.dimen.R) + staticLayout.height + ResUtils.getDimenPixels(R.dimen.M), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val textMargin = ResUtils.getDimenPixels(R.dimen.F)
        val spacingLine = ResUtils.getDimenPixels(R.dimen.U)

        val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }

        // Draw Bg
        val bounds = Rect(0, 0, bitmap.width, bitmap.height)
        // bounds starts as the whole bitmap, then serves as scratch space for text measurement and
        // drawing targets.
        bitmapPaint.color = Color.parseColor("#F8F8F8")
        canvas.drawRect(bounds, bitmapPaint)

        // The same colour fills the header card and the body card drawn next.
        bitmapPaint.color = ResUtils.getColorById(R.color.h0)

        //title bg
        val rectTitleBg = RectF(textMargin.toFloat(), ResUtils.getDimenPixels(R.dimen.w).toFloat(), (pageWidth - textMargin).toFloat(),
            ResUtils.getDimenPixels(R.dimen.R).toFloat()
        )
        canvas.drawRoundRect(rectTitleBg, ResUtils.getDimenPixels(R.dimen.z).toFloat(), ResUtils.getDimenPixels(R.dimen.z).toFloat(), bitmapPaint)

        //content
        rectTitleBg.set(textMargin.toFloat(),
            (ResUtils.getDimenPixels(R.dimen.R) + ResUtils.getDimenPixels(R.dimen.I)).toFloat(), (pageWidth - textMargin).toFloat(),
            (bitmap.height - ResUtils.getDimenPixels(R.dimen.q)).toFloat()
        )
        canvas.drawRoundRect(rectTitleBg, ResUtils.getDimenPixels(R.dimen.z).toFloat(), ResUtils.getDimenPixels(R.dimen.z).toFloat(), bitmapPaint)

        // Title text
        paint.textSize = ResUtils.getDimenPixels(R.dimen.g).toFloat()
        paint.color = ResUtils.getColorById(R.color.n)
        val shareBrand = ResUtils.getStringById(R.string.M9)
        paint.strokeWidth = ResUtils.dpToPx(0.6f).toFloat()
        measureText(shareBrand, paint, bounds)
        // (bottom - top) / 2 - bottom is the distance from a line's centre to its baseline, so the
        // text is centred on T + height / 2, which puts its top near y = T.
        canvas.drawText(shareBrand, textMargin.toFloat(),
            (paint.fontMetrics.run { bottom - top } / 2) - paint.fontMetrics.bottom + ResUtils.getDimenPixels(R.dimen.T) + bounds.height() / 2,
            paint
        )
        //draw qr code
        val bitmapQrCode = ImageUtils.toBitmap(shareCode.qrcode)
        // Target rect for the QR image: inset by w on both sides and running from x down to O
        // minus spacingLine. drawBitmap stretches the image to fill it.
        bounds.set(ResUtils.getDimenPixels(R.dimen.w), ResUtils.getDimenPixels(R.dimen.x),
            pageWidth - ResUtils.getDimenPixels(R.dimen.w),
            ResUtils.getDimenPixels(R.dimen.O) - spacingLine
        )
        bitmapPaint.color = ResUtils.getColorById(R.color.s)
        canvas.drawBitmap(bitmapQrCode, null, bounds, bitmapPaint)

        // ICCID
        paint.textSize = ResUtils.getDimenPixels(R.dimen.c).toFloat()
        paint.color = ResUtils.getColorById(R.color.n)
        val iccidStr = "ICCID: " + shareCode.esimId
        paint.strokeWidth = ResUtils.dpToPx(0.1f).toFloat()
        measureText(iccidStr, paint, bounds)
        // padding is the centre-to-baseline offset at this text size; the name line reuses it,
        // which only holds while textSize stays unchanged.
        val padding = (paint.fontMetrics.run { bottom - top } / 2) - paint.fontMetrics.bottom
        // Centred horizontally at (pageWidth - textWidth) / 2; for example, 1000 and 300 give x =
        // 350.
        canvas.drawText(
            iccidStr, (pageWidth - bounds.width()) / 2f, padding + ResUtils.getDimenPixels(
                R.dimen.O) + spacingLine + bounds.height() / 2,
            paint
        )

        // Name
        val nameStr = String.format(ResUtils.getStringByNullableId(R.string.S7), shareCode.name)
        // The S7 format string takes shareCode.name as its only argument, and the 0.2 dp stroke
        // draws this line heavier than the ICCID.
        paint.strokeWidth = ResUtils.dpToPx(0.2f).toFloat()
        measureText(nameStr, paint, bounds)
        canvas.drawText(
            nameStr, (pageWidth - bounds.width()) / 2f, padding + ResUtils.getDimenPixels(R.dimen.P) + spacingLine + bounds.height() / 2,
            paint
        )

        // role
        bitmapPaint.color = ResUtils.getColorById(R.color.p)
        // The role badge starts two margins in, ends at x = Q and spans R + S to R + r vertically.
        rectTitleBg.set(textMargin * 2f, (ResUtils.getDimenPixels(R.dimen.R) + ResUtils.getDimenPixels(R.dimen.S)).toFloat(), ResUtils.getDimenPixels(R.dimen.Q).toFloat(),
            (ResUtils.getDimenPixels(R.dimen.R) + ResUtils.getDimenPixels(R.dimen.r)).toFloat()
        )
        canvas.drawRoundRect(rectTitleBg, spacingLine.toFloat(), spacingLine.toFloat(), bitmapPaint)
        paint.textSize = ResUtils.getDimenPixels(R.dimen.f).toFloat()
        paint.color = ResUtils.getColorById(R.color.n)
        val role = ResUtils.getStringById(R.string.N2)
        paint.strokeWidth = ResUtils.dpToPx(0.4f).toFloat()
        measureText(role, paint, bounds)
        // The h / 2 and (I - h) / 2 terms add up to I / 2, so the text is centred on R + S + I / 2
        // whatever its measured height. For example, I = 60 centres it 30 px below R + S.
        canvas.drawText(
            role, textMargin * 3f,
            (paint.fontMetrics.run { bottom - top } / 2) - paint.fontMetrics.bottom + ResUtils.getDimenPixels(R.dimen.R) + ResUtils.getDimenPixels(R.dimen.S) + bounds.height() / 2 + (ResUtils.getDimenPixels(
                R.dimen.I) - bounds.height()) / 2,
            paint
        )

        // Hint
        bitmapPaint.color = Color.parseColor("#EBF0FF")
        rectTitleBg.set(textMargin * 2f,
            (ResUtils.getDimenPixels(R.dimen.R) + ResUtils.getDimenPixels(R.dimen.u)).toFloat(), (pageWidth - textMargin * 2).toFloat(),
            (ResUtils.getDimenPixels(R.dimen.R) + ResUtils.getDimenPixels(R.dimen.H)).toFloat()
        )
        canvas.drawRoundRect(rectTitleBg, ResUtils.getDimenPixels(R.dimen.z).toFloat(), ResUtils.getDimenPixels(R.dimen.z).toFloat(), bitmapPaint)
        paint.textSize = ResUtils.getDimenPixels(R.dimen.c).toFloat()
        paint.color = Color.parseColor("#333333")
        val hint = ResUtils.getStringById(R.string.D2)
        paint.strokeWidth = ResUtils.dpToPx(0.1f).toFloat()
        // rectTitleBg now marks where the hint text goes, not a drawn box: its width is the wrap
        // width and its height is the band the text is centred in.
        rectTitleBg.set(ResUtils.getDimenPixels(R.dimen.t).toFloat(),
            (ResUtils.getDimenPixels(R.dimen.R) + ResUtils.getDimenPixels(R.dimen.w)).toFloat(), pageWidth - ResUtils.getDimenPixels(R.dimen.q).toFloat(),
            (ResUtils.getDimenPixels(R.dimen.R) + ResUtils.getDimenPixels(R.dimen.G)).toFloat()
        )
        val staticLayout2 = StaticLayout.Builder.obtain(hint, 0, hint.length, paint, rectTitleBg.width().toInt()).apply {
            setAlignment(Layout.Alignment.ALIGN_NORMAL)
            setIncludePad(false)
        }.build()
        canvas.save()
        // Centres the layout vertically: top + (area - layout) / 2, so an area of 120 and a layout
        // of 80 shift it 20 px. save and restore keep the translation from moving later drawing.
        canvas.translate(rectTitleBg.left, rectTitleBg.top + (rectTitleBg.height() - staticLayout2.height) / 2)
        staticLayout2.draw(canvas)
        canvas.restore()
        val iconTop = (rectTitleBg.top + (rectTitleBg.height() - staticLayout2.height) / 2).toInt()
        // The icon sits from x = T to x = r, top-aligned with the hint text, and is textMargin
        // tall.
        bounds.set(ResUtils.getDimenPixels(R.dimen.T), iconTop, ResUtils.getDimenPixels(R.dimen.r), iconTop + textMargin)
        canvas.drawBitmap(ResUtils.getBitmapById(R.mipmap.T1), null, bounds, bitmapPaint)
        // The body text area begins textMargin below the hint box at R + H and is inset two
        // margins on each side. The layout is drawn from its top-left and is not clipped to this
        // rect.
        rectTitleBg.set(textMargin * 2f,
            (ResUtils.getDimenPixels(R.dimen.R) + ResUtils.getDimenPixels(R.dimen.H)) + textMargin.toFloat(), pageWidth - textMargin * 2f,
            bitmap.height - textMargin * 5f
        )
        canvas.save()
        canvas.translate(rectTitleBg.left, rectTitleBg.top)
        staticLayout.draw(canvas)
        canvas.restore()
        val saveDir = File(FormatUtils.getAppStorageDir(), "share")
        if (!saveDir.exists()) {
            saveDir.mkdirs()
        }
        // The file name depends only on the role string, so each call overwrites the previous PNG.
        val url = File(saveDir, "${roleStr}_eSim_guide.png")
        url.createNewFile()
        val fos = FileOutputStream(url)
        // finally closes the stream even if compress or flush throws; PNG is lossless, so the
        // quality value of 100 has no effect.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
        } finally {
            fos.close()
        }
        val intent = AppUtils.buildShareFileIntent("image/png", url, ResUtils.getStringById(R.string.M9))
        // The chooser opens only when some app can handle the share intent; otherwise a toast is
        // shown.
        if (AppUtils.isIntentResolvable(intent)) {
            activity.startActivity(Intent.createChooser(intent, activity.title))
        } else {
            Logger.toast("没有可分享的app")
        }
    }

    /**
     * Load Action Messages
     *
     * @param json Message
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun postMessageNative(json: String) {
        Logger.log("receive postMessageNative : $json")
        // Dispatch needs a leading "{" and a "key" entry whose value is a String; any other type
        // makes the cast throw back to the bridge.
        if (json.startsWith("{")) {
            // The type token keeps the generic map type for Gson; JSON numbers in params come back
            // as Double and nested objects as maps.
            val params = Gson().fromJson<Map<String, Any>>(json, MapTypeToken().type)
            if (params.containsKey("key")) {
                val value = params["key"] as String
                dispatchAction(value, params)
            }
        }
        if (json.startsWith("[")) {
            JSONArray(json)
        }
    }

    /**
     * WebPage Load Successfully
     *
     * @param json Message
     */
    @JavascriptInterface
    fun webLoaded(json: String) {
        Logger.log("webLoaded: $json")
        // Only the exact text "webLoaded" fires the callback, which runs on the bridge thread.
        if (json == "webLoaded") {
            callback.onWebLoaded()
        }
    }
}
