/*
 * Supplies the data behind invite sharing: the invite GIF from stored system config, invite info
 * and a space-separated invite code from the app domain, and a share intent for a rendered invite
 * poster. Each method returns an Observable that does its work only when subscribed. shareInvite
 * draws a 2280x4880 poster from language-specific asset images, the on-screen invite code and
 * localized strings. It writes the poster as a PNG under the storage dir's share folder and emits
 * an intent that points at that file. The code view passed in must already be laid out, because
 * its size and text are read while drawing.
 */
package com.normerio.mvpframework.model

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.blankj.utilcode.util.LogUtils
import com.coorchice.library.SuperTextView
import com.normerio.R
import com.normerio.been.InviteCodeVO
import com.normerio.been.InviteInfoVO
import com.normerio.greendao.manager.SystemInfoStore
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.utils.AppUtils
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.File
import java.io.FileOutputStream

class InviteShareModel {
    /**
     * 发送invite gif
     */
    private fun emitInviteGif(emitter : ObservableEmitter<String>){
        // The config is read at subscription time, so each subscriber gets the current value,
        // followed by completion.
        emitter.onNext(UserSettingsPrefs.instance.getSystemConfig().INVITE_GIF)
        emitter.onComplete()
    }

    fun getInviteGif() : Observable<String> = Observable.create {
        emitInviteGif(it)
    }

    fun getInviteInfo() : Observable<InviteInfoVO> = PingMeApplication.mApp.domain.getInviteInfo()

    /**
     * 邀请码每个字符之间插入空格
     */
    fun getInviteCode() : Observable<InviteCodeVO> = PingMeApplication.mApp.domain.getInviteCode().doOnNext {
        // Mutates the emitted VO in place, so downstream subscribers receive the spaced code; e.g.
        // "AB12" becomes "A B 1 2", and an empty code stays empty.
        val stringBuffer = StringBuffer()
        // insert is true only for the first character, so the result never starts with a space.
        var insert = true
        for (char in it.inviteCode) {
            if (insert)
                insert = false
            else
                stringBuffer.append(" ")
            stringBuffer.append(char)
        }
        it.inviteCode = stringBuffer.toString()
    }

    /**
     * Draws the layers back to front, then emits one intent and completes; an exception thrown
     * here, such as from a missing asset or a failed write, is routed by Observable.create to the
     * subscriber's onError.
     */
    private fun renderShareImage(inviteCodeTextView: SuperTextView, showText: String, emitter: ObservableEmitter<Intent>){
        val height = 4880
        val width = 2280
        val cardWidth = 800
        val cardHeight = 1800
        val blankPaddingWidth = 140
        val qrCodeSize = 400
        val qrCodeTextHeightTop = 1900
        // 1900 + 2280 / 12 = 1900 + 190 = 2090, the top edge of the invite code box.
        val inviteCodePaddingTop = qrCodeTextHeightTop + width / 12
        val padding30 = 60f
        val padding = 100

        // At two bytes per pixel in ARGB_4444, this bitmap takes about 22 MB (2280 x 4880 x 2).
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        val rect = Rect()
        val res = ResUtils.helper.getResources3()
        val assets = res.assets
        val resUtils = ResUtils.helper
        val appName = resUtils.getStringById(R.string.Ga)
        // Asset folder per language: zh_cn appends -zh, zh_tw appends -zh-rTW, and any other code
        // uses the base folder.
        var imagePath = "${appName}ShareImage"
        val info = SystemInfoStore.getUserSystemInfo()
        if (info.LANGUAGECODE == "zh_cn")
            imagePath += "-zh"
        else if (info.LANGUAGECODE == "zh_tw")
            imagePath += "-zh-rTW"
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = resUtils.getColorById(R.color.h0)
        }
        /*背景底色*/
        assets.open("$imagePath/big-background.png").use {
            // createFromStream returns null for an unreadable image; !! turns that into an
            // exception, which ends the stream with an error.
            Drawable.createFromStream(it, imagePath)!!
        }.apply {
            resUtils.drawableToBitmap(this).apply {
                rect.set(0, 0, width, height)
                canvas.drawBitmap(this, null, rect, paint)
            }
        }
        /*背景框白色底*/
        val whiteBgPaint = Paint().apply {
            style = Paint.Style.FILL
            color = Color.WHITE
            alpha = 96
        }
        // Inset by half the padding, 70 px, on each side, giving 70,70 to 2210,4810.
        val bgRect = RectF(blankPaddingWidth.toFloat().div(2), blankPaddingWidth.toFloat().div(2), width - blankPaddingWidth.toFloat().div(2), height - blankPaddingWidth.toFloat().div(2))
        canvas.drawRoundRect(bgRect, 50f, 50f, whiteBgPaint)

        assets.open("$imagePath/left_top.png").use {
            Drawable.createFromStream(it, imagePath)!!
        }.apply {
            resUtils.drawableToBitmap(this).apply {
                // Corner cards are 800x1800 and inset 140 px; this one spans 140,140 to 940,1940.
                rect.set(blankPaddingWidth, blankPaddingWidth, blankPaddingWidth + cardWidth, blankPaddingWidth + cardHeight)
                canvas.drawBitmap(this, null, rect, paint)
            }
        }
        assets.open("$imagePath/right_top.png").use {
            Drawable.createFromStream(it, imagePath)!!
        }.apply {
            resUtils.drawableToBitmap(this).apply {
                // x runs from 2280 - 140 - 800 = 1340 to 2140.
                rect.set(width - blankPaddingWidth - cardWidth, blankPaddingWidth, width - blankPaddingWidth, blankPaddingWidth + cardHeight)
                canvas.drawBitmap(this, null, rect, paint)
            }
        }
        assets.open("$imagePath/left_bottom.png").use {
            Drawable.createFromStream(it, imagePath)!!
        }.apply {
            resUtils.drawableToBitmap(this).apply {
                // Bottom cards run from y = 4880 - 1940 = 2940 to 4740.
                rect.set(blankPaddingWidth, height - ((blankPaddingWidth + cardHeight)), blankPaddingWidth + cardWidth, height - blankPaddingWidth)
                canvas.drawBitmap(this, null, rect, paint)
            }
        }
        assets.open("$imagePath/right_bottom.png").use {
            Drawable.createFromStream(it, imagePath)!!
        }.apply {
            resUtils.drawableToBitmap(this).apply {
                rect.set(width - blankPaddingWidth - cardWidth, height - ((blankPaddingWidth + cardHeight)), width - blankPaddingWidth, height - blankPaddingWidth)
                canvas.drawBitmap(this, null, rect, paint)
            }
        }
        assets.open("$imagePath/qrcode.png").use {
            Drawable.createFromStream(it, imagePath)!!
        }.apply {
            resUtils.drawableToBitmap(this).apply {
                // The QR image is centred, with its bottom edge at 1900: x 940 to 1340, y 1500 to
                // 1900.
                rect.set(width / 2 - qrCodeSize / 2, qrCodeTextHeightTop - qrCodeSize, width / 2 + qrCodeSize / 2, qrCodeTextHeightTop)
                canvas.drawBitmap(this, null, rect, paint)
            }
        }

        // The box height keeps the code view's aspect ratio over a width of 1880; e.g. a 900x300
        // view gives 626, so codeLayoutY is 2090 + 626 = 2716.
        val codeBgHeight = ((inviteCodeTextView.height * 1f / inviteCodeTextView.width) * (width - 400)).toInt()
        val codeLayoutY = inviteCodePaddingTop + codeBgHeight
        LogUtils.d("text ${inviteCodeTextView.text}")
        val whiteBgPaint2 = Paint().apply {
            style = Paint.Style.FILL
            color = Color.WHITE
            alpha = 90
        }
        val floatInviteCodePaddingTop = inviteCodePaddingTop.toFloat()
        val textBgRect = RectF(200f, floatInviteCodePaddingTop, (width - 200).toFloat(), codeLayoutY.toFloat())
        canvas.drawRoundRect(textBgRect, 50f, 50f, whiteBgPaint2)
        val codePaint = Paint().apply {
            textSize = 180f
            color = resUtils.getColorById(R.color.h0)
            style = Paint.Style.FILL
            strokeWidth = 8f
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
        }
        val fontMetrics = codePaint.fontMetrics
        // Baseline offset that centres text vertically; with top -190 and bottom 50, dy = 120 - 50
        // = 70, which is added to the box centre.
        val dy = ((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.bottom
        canvas.drawText(inviteCodeTextView.text.toString(), (textBgRect.centerX()), (textBgRect.centerY()) + dy, codePaint)

        // paint is reused from the background, so the text keeps ANTI_ALIAS_FLAG and FILL.
        paint.textSize = 80f
        paint.color = resUtils.getColorById(R.color.h0)
        paint.alpha = 200
        paint.typeface = Typeface.DEFAULT_BOLD

        // Centred using the measured width, with its baseline at 140 + 1800 + 100 = 2040, between
        // the QR bottom (1900) and the code box top (2090).
        resUtils.getStringById(R.string.s7).replace("{AppName}", appName).let {
            ScreenUtils.helper.measureTextBounds(it, paint, rect)
            canvas.drawText(it, (width - rect.width()).toFloat().div(2), (blankPaddingWidth + cardHeight + padding).toFloat(), paint)
        }

        paint.textSize = 100f
        paint.color = resUtils.getColorById(R.color.h0)
        // The first line is drawn at size 100 and full alpha; later lines switch to size 70 and
        // alpha 200, and that size stays set for the rest of the loop.
        resUtils.getStringById(R.string.t7).replace("{bonus}", showText).replace("{AppName}", appName).let {
            val array = it.split("\n")
            for (i in array.indices) {
                if (i == 0)
                    paint.alpha = 0xFF
                else {
                    paint.alpha = 200
                    paint.textSize = 70f
                }
                ScreenUtils.helper.measureTextBounds(array[i], paint, rect)
                LogUtils.i(rect)
                when {
                    i == 0 ->
                        canvas.drawText(array[i], (width - rect.width()).toFloat().div(2), codeLayoutY + padding30 - rect.top, paint)
                    i == 1 ->
                        canvas.drawText(array[i], (width - rect.width()).toFloat().div(2), codeLayoutY + padding30 - rect.top + i * rect.height() * 1.5f + 60, paint)
                    i == 2 ->
                        canvas.drawText(array[i], (width - rect.width()).toFloat().div(2), codeLayoutY + padding30 - rect.top + i * rect.height() * 1.5f + 40, paint)
                }
            }

        }
        // The share folder is created on first use.
        val dir = File(FormatUtils.helper.getStorageDir(), "share")
        if (!dir.exists())
            dir.mkdirs()
        val file = File(dir, "${appName}_Invitation.png")
        file.createNewFile()
        // FileOutputStream truncates the file, so each share overwrites the previous poster of the
        // same name.
        val fos = FileOutputStream(file)
        try {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
        } finally {
            fos.close()
        }
        LogUtils.d("path ${file.path}")

        val sendIntent = AppUtils.createShareIntent("image/png", file, "$appName ${resUtils.getStringById(R.string.S2)}")
        emitter.onNext(sendIntent)
        emitter.onComplete()

    }

    /**
     * 分享
     */
    fun shareInvite(inviteCodeTextView: SuperTextView, showText: String) : Observable<Intent> = Observable.create {
        // Rendering runs on the thread that subscribes.
        renderShareImage(inviteCodeTextView, showText, it)
    }
}
