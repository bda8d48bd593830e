/*
 * Gathers screen and view helpers in a companion named ScreenHelper. They cover screen size,
 * status and navigation bar heights, fixed resource ids, text measuring, and a loop that shrinks a
 * TextView's text until it fits a line limit. Resource look-ups go through ResUtils.getResources3,
 * so both files share one Resources object. The shrink loop runs on Choreographer frame callbacks
 * that call scheduleShrinkText again, passing a try counter along. updateContactsVisibility reads
 * the contact settings and the login state from the application's managers to show or hide a view.
 */
package com.normerio.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Choreographer
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.init.PingMeApplication
import logging.Logger as ErrorLogger

class ScreenUtils {

    companion object ScreenHelper {
        /* This companion under the names callers reach it by. */
        @get:JvmName("helperAlias")
        val helper: ScreenHelper get() = this

        /* Members under the other names callers use */
        // The app's mark beside contacts who can chat in the app
        fun getStateIcon(): Int = getMipmapRes()
        fun getChatIcon(): Int = getMipmapRes()
        /**
         * Builds a new Drawable on every read, from the id that getMipmapRes returns. Java sees
         * the getter as defaultDrawableValue.
         */
        @get:JvmName("defaultDrawableValue")
        val defaultDrawable: Drawable get() = ResUtils.getDrawableById(getMipmapRes())
        fun getLargeIconRes(): Int = getMipmapRes()
        fun getItemBackground(): Int = getDrawableRes()
        /**
         * getStateIcon, getChatIcon, getLargeIconRes, this getter and defaultDrawable all go
         * through getMipmapRes, so changing that one method changes all of them.
         */
        fun getDefaultIcon(): Int = getMipmapRes()
        fun getSystemAvatarRes(): Int = R.mipmap.ic_default_avatar
        fun getDefaultAvatarResId(): Int = R.mipmap.ic_default_avatar

        fun measureTextBounds(s: String, paint: Paint, rect: Rect) = measureText(s, paint, rect)
        /**
         * A null string is measured as empty, which gives Paint.getTextBounds a zero-length range.
         */
        fun getTextBounds(s: String?, paint: Paint, rect: Rect) = measureText(s ?: "", paint, rect)

        /**
         * Index 1 of getScreenSize is the real display height, and that height includes the system
         * bars.
         */
        fun getScreenHeight(): Int = getScreenSize()[1]
        fun getTopMargin(): Int = getStatusBarHeight()

        /** Pushes the view's content below the status bar. */
        fun fitStatusBar(view: View) {
            // Adds to the existing top padding rather than replacing it, so calling this twice on
            // the same view moves the content down by two bar heights.
            view.setPadding(view.paddingLeft, view.paddingTop + getStatusBarHeight(), view.paddingRight, view.paddingBottom)
        }

        fun shrinkTextToFit(textView: TextView) = autoFitText(textView)

        /**
         * 自动设置文本大小
         *
         * @param textView 文本View
         */
        fun autoFitText(textView: TextView) {
            autoFitTextLines(textView, maxLine = 1)
        }

        /**
         * 自动设置文本大小
         *
         * @param textView 文本View
         * @param maxLine  默认文本只有一行
         */
        fun autoFitTextLines(textView: TextView, maxLine: Int) {
            scheduleShrinkText(textView, maxLine, 0)
        }

        /**
         * @param textView view
         * @param tryTime  尝试次数
         */
        private fun scheduleShrinkText(
            textView: TextView,
            maxLine: Int,
            tryTime: Int
        ) {
            // tryTime rises only through retryLayoutIncrement, which runs while the view has no
            // width or no lines yet, so at most 21 unmeasured frames are waited out. The shrink
            // path keeps the count unchanged, so shrinking is not bounded by this check.
            if (tryTime > 20) { // 尝试次数 已经执行完毕，return结束
                return
            }
            // The line count is only known after layout. Checking again on a frame about 10 ms
            // later gives measure a chance to run first.
            if (textView.measuredWidth == 0 || textView.lineCount == 0) { // 还没执行measure，lineCount为0 ，无法文本准确大小
                Choreographer.getInstance().postFrameCallbackDelayed(
                    { l -> retryLayoutIncrement(textView, maxLine, tryTime, l) }, 10
                )
            }
            // Each pass shrinks the text by 0.5 px and checks again on a later frame, after the
            // new size has been laid out. For example, 16 px text that first fits at 14.5 px takes
            // three passes.
            if (textView.lineCount > maxLine) {//不能超过maxLine
                // 缩小0.5px
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.textSize - 0.5f)
                // 暂时交给frame回调
                Choreographer.getInstance().postFrameCallbackDelayed(
                    { l -> shrinkTextStep(textView, maxLine, tryTime, l) }, 10
                )
            }
        }

        /**
         * Frame callback used while the view is still unmeasured. It ignores the frame time and
         * adds one to the try count.
         */
        private fun retryLayoutIncrement(
            textView: TextView,
            maxLine: Int,
            tryTime: Int,
            @Suppress("UNUSED_PARAMETER") l: Long
        ) {
            scheduleShrinkText(textView, maxLine, tryTime + 1)
        }

        /**
         * Frame callback used after a shrink. It ignores the frame time and passes the same try
         * count on.
         */
        private fun shrinkTextStep(
            textView: TextView,
            maxLine: Int,
            tryTime: Int,
            @Suppress("UNUSED_PARAMETER") l1: Long
        ) {
            // 继续下一次检测
            scheduleShrinkText(textView, maxLine, tryTime)
        }

        /**
         * Looks up the platform dimen status_bar_height by name. If the name resolves but gives 0
         * px, reflection is tried instead. If the name does not resolve, 0 is returned.
         */
        fun getStatusBarHeight(): Int {
            val resourceId: Int = ResUtils.getResources3().getIdentifier("status_bar_height", "dimen", "android")
            var result = 0
            if (resourceId > 0) {
                result = ResUtils.getDimenPixels(resourceId)
                if (result == 0) {
                    return getStatusBarHeightInternal()
                }
            }
            return result
        }

        /**
         * Reads the id of status_bar_height from the platform's internal R.dimen class by
         * reflection, then turns that id into pixels. Any failure is logged, and the finally block
         * returns 0.
         */
        @SuppressLint("PrivateApi")
        fun getStatusBarHeightInternal(): Int {
            var result = 0
            try {
                val c = Class.forName("com.android.internal.R\$dimen")
                val cls = c.newInstance()
                val height = c.getField("status_bar_height")[cls].toString().toInt()
                result = ResUtils.getDimenPixels(height)
            } catch (e: Exception) {
                ErrorLogger.e(e)
            } finally {
                return result
            }
        }

        fun getNavigationBarHeight(): Int {
            // getIdentifier returns 0 when the name is missing, and getDimensionPixelSize with id
            // 0 throws Resources.NotFoundException, which this method does not catch.
            val resourceId: Int = ResUtils.getResources3().getIdentifier("navigation_bar_height", "dimen", "android")
            val result = ResUtils.getResources3().getDimensionPixelSize(resourceId)
            return result
        }

        /**
         * Starts from the platform flag config_showNavigationBar, which stays false if that flag
         * is missing. A system property, read through the hidden SystemProperties class by
         * reflection, can then override it: "1" forces false, "0" forces true, and any other value
         * keeps the flag. Any reflection failure is ignored.
         */
        fun hasNavigationBar(): Boolean {
            var hasNavigationBar = false
            val id: Int = ResUtils.getResources3().getIdentifier("config_showNavigationBar", "bool", "android")
            if (id > 0) {
                hasNavigationBar = ResUtils.getResources3().getBoolean(id)
            }
            try {
                val systemPropertiesClass = Class.forName("android.os.SystemProperties")
                val m = systemPropertiesClass.getMethod("get", String::class.java)
                val navBarOverride = m.invoke(systemPropertiesClass, "") as String
                if ("1" == navBarOverride) {
                    hasNavigationBar = false
                } else if ("0" == navBarOverride) {
                    hasNavigationBar = true
                }
            } catch (_: Exception) {
            }
            return hasNavigationBar
        }

        fun getMipmapRes(): Int {
            return R.mipmap.a3
        }

        fun getDrawableRes(): Int {
            return R.drawable.O
        }

        fun measureText(s: String, paint: Paint, rect: Rect) {
            paint.getTextBounds(s, 0, s.length, rect)
        }

        // 获取屏幕的宽度和高度
        fun getScreenSize(): IntArray {
            val windowManager = PingMeApplication.mApp.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            // getRealSize gives the full display in pixels, bars included, as [width, height] for
            // the current rotation.
            display.getRealSize(size)
            return intArrayOf(size.x, size.y)
        }

        // 更新棱角视图可见性
        fun updateContactsVisibility(view: View) {
            val enableContacts = PingMeApplication.mApp.cacheDaoManager.contactSettings().enableContacts
            val enablePhoneContacts = PingMeApplication.mApp.cacheDaoManager.contactSettings().enablePhoneContacts
            val callPin: String = PingMeApplication.mApp.userSessionManager.queryUser().callpin
            // Only asterisks matching the pin's length are logged, so the pin itself never appears
            // in the log.
            LogUtils.d("callPin " + "*".repeat(callPin.length))
            LogUtils.d("enableContacts $enableContacts")
            LogUtils.d("enablePhoneContacts $enablePhoneContacts")

            // The view is shown only when the user is logged in and at least one of the two
            // contact switches is on.
            if ((enableContacts || enablePhoneContacts) && PingMeApplication.mApp.userSessionManager.isLoggedIn()
            ) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        }
    }
}
