/*
 * Groups app-wide Android helpers in the companion of AppUtils, many of which read system services
 * through PingMeApplication.instance instead of a passed Context. They open settings, store,
 * browser and email screens, check whether the app or a given activity is in front, hide the
 * keyboard, show toasts and dialogs, build share intents, and drive vibration and screen wake-up
 * for a call. The permission-settings path dispatches on the device manufacturer to one of seven
 * private openers, and each of them falls back to the generic app-details screen when its start
 * fails. Toasts share one companion field, so each new toast cancels the previous one. Many later
 * members are other names that forward to these methods and behave exactly like them.
 */
package com.normerio.utils

import com.normerio.utils.StringUtils
import com.normerio.utils.StringUtils as FormatUtils
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.FileProvider

import com.coorchice.library.SuperTextView
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.greendao.manager.SystemInfoStore
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.network.RetrofitClient
import com.normerio.widget.customDialogBuilder.HintDialogBuilder
import logging.Logger as ErrorLogger

import java.io.File

class AppUtils {
    /**
     * Every member sits in this companion, so Kotlin callers write AppUtils.name without an
     * instance; from Java only isApiAtLeast is a true static, and the rest go through
     * AppUtils.Companion or the helperAlias and checkerAlias getters.
     */
    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("helperAlias")
        val helper: Companion get() = this

        /**
         * Holds the last toast made by showShortToast or showCenterToast; each of them cancels it
         * before making a new one, so quick successive messages replace one another instead of
         * queuing.
         */
        private var toast: Toast? = null

    /**
     * 是否有凭证保护
     */
    private fun isKeyguardSecure(): Boolean {
        // Besides reporting whether the lock screen is secured, this creates a KeyguardLock and
        // calls disableKeyguard on it before reading isKeyguardSecure, so calling it also changes
        // the keyguard; wakeUpAndCall is its only caller here.
        val systemService = PingMeApplication.instance.getSystemService(Context.KEYGUARD_SERVICE)
        val keyguardManager: KeyguardManager = systemService as KeyguardManager
        val newKeyguardLock: KeyguardManager.KeyguardLock =
                keyguardManager.newKeyguardLock("unLock")
        newKeyguardLock.disableKeyguard()
        return keyguardManager.isKeyguardSecure
    }

    /**
     * 通用情况跳转到app application主页
     */
    fun openAppSettings(activity: Activity) {
        // Opens the system app-details screen for this package in a new task; unlike
        // openAppDetailsSettings it has no try/catch, so a failure to start reaches the caller. It
        // is the branch for any manufacturer not matched in openManufacturerPermissionSettings.
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }

    /**
     * Each manufacturer opener below has the same shape: build an intent aimed at that maker's
     * permission screen, put the package name under the extra key given to that screen, start it,
     * and on any exception print the stack trace and fall back to openAppDetailsSettings. This one
     * targets an explicit component with key packageName.
     */
    private fun openHuaweiPermissionSettings(activity: Activity) {
        try {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("packageName", activity.applicationInfo.packageName)
            val comp = ComponentName(
                    "com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity"
            )//华为权限管理
            intent.component = comp
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            openAppDetailsSettings(activity)
        }

    }

    /**
     * Combines the MAIN action with an explicit component inside the system settings package; the
     * extra key is packageName.
     */
    private fun openLgPermissionSettings(activity: Activity) {
        try {
            val intent = Intent("android.intent.action.MAIN")
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("packageName", activity.packageName)
            val comp = ComponentName(
                    "com.android.settings",
                    "com.android.settings.Settings\$AccessLockSummaryActivity"
            )
            intent.component = comp
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            openAppDetailsSettings(activity)
        }

    }

    /**
     * Relies on a custom action with the default category instead of an explicit component, so the
     * system resolves which activity opens; if none does, startActivity throws and the fallback
     * runs.
     */
    private fun openMeizuSecuritySettings(activity: Activity) {
        try {
            val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra("packageName", activity.packageName)
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            openAppDetailsSettings(activity)
        }

    }

    /**
     * Explicit component with NEW_TASK, like the first opener; only the target class differs.
     */
    private fun openOppoPermissionSettings(activity: Activity) {
        try {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("packageName", activity.packageName)
            val comp = ComponentName(
                    "com.coloros.securitypermission",
                    "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity"
            )//OPPO权限管理

            intent.component = comp
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            openAppDetailsSettings(activity)
        }

    }

    private fun openSonyPermissionSettings(activity: Activity) {
        try {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("packageName", activity.packageName)
            val comp = ComponentName(
                    "com.sonymobile.cta",
                    "com.sonymobile.cta.SomcCTAMainActivity"
            )//索尼权限管理
            intent.component = comp
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            openAppDetailsSettings(activity)
        }

    }

    /**
     * Picks the target screen by Build.MODEL: two model-name matches get the tabbed permission
     * screen with tabId "1", and every other model gets the per-app detail screen plus its own
     * action. Unlike the other openers this one sets no NEW_TASK flag and uses the lowercase extra
     * key packagename.
     */
    private fun openVivoPermissionSettings(activity: Activity) {
        try {
            val intent = Intent()
            intent.putExtra("packagename", activity.packageName)
            val vivoName = Build.MODEL
            // contains matches any model string holding the substring, so the second test keeps
            // one longer variant out of this branch and sends it to the else case.
            if (vivoName.contains("Y85") && !vivoName.contains("Y85A")) {
                intent.setClassName(
                        "com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.PurviewTabActivity"
                )
                intent.putExtra("tabId", "1")
            } else if (vivoName.contains("vivo Y53L")) {
                intent.setClassName(
                        "com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.PurviewTabActivity"
                )
                intent.putExtra("tabId", "1")
            } else {
                intent.setClassName(
                        "com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"
                )
                intent.action = "secure.intent.action.softPermissionDetail"
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            openAppDetailsSettings(activity)
        }

    }

    /**
     * Uses the editor action and an explicit component together, with extra key extra_pkgname.
     */
    private fun openXiaomiPermissionSettings(activity: Activity) {
        try {
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
            intent.putExtra("extra_pkgname", activity.packageName)
            val comp = ComponentName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity"
            )//MIUI权限管理
            intent.component = comp
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            openAppDetailsSettings(activity)
        }

    }

    /**
     * Shared fallback for every manufacturer opener: the standard app-details screen for this
     * package. A start failure here is caught and only printed, so the user may see nothing.
     */
    private fun openAppDetailsSettings(pActivity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", pActivity.packageName, null)
        intent.data = uri
        try {
            pActivity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Null, or an activity already finishing, counts as not alive; showRatingDialog uses this
     * before building its dialog.
     */
    fun isActivityAlive(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing
    }

    /**
     * @return 程序是否不处于前台（Foreground）状态
     */
    fun isAppInBackground(): Boolean {
        // Scans running processes for the one named after this package and reports background
        // unless its importance is exactly IMPORTANCE_FOREGROUND, so visible but non-foreground
        // states also count as background. When no process matches or the list is empty, the
        // result is true.
        val activityManager =
                PingMeApplication.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses =
                activityManager.runningAppProcesses
        if (appProcesses.isNotEmpty()) {
            for (appProcess in appProcesses) {
                if (appProcess.processName == PingMeApplication.instance.packageName) {
                    return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                }
            }
        }
        return true
    }

    /**
     * Resolves the class to a ComponentName first; a class that does not resolve to a declared
     * activity yields false without querying tasks. It then checks up to 10 running tasks and is
     * true when a task's root (baseActivity) is that component, so an activity deeper in a task's
     * back stack is not found.
     */
    @SuppressLint("NewApi")
    fun isActivityRunning(activity: Class<*>): Boolean {
        val intent = Intent(
                PingMeApplication.instance,
                activity
        )
        val component =
                intent.resolveActivity(PingMeApplication.instance.packageManager)
        if (component != null) {
            val activityManager =
                    PingMeApplication.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (taskInfo in activityManager.getRunningTasks(10))
                if (taskInfo.baseActivity == component) return true
        }
        return false
    }

    /**
     * Same resolution as isActivityRunning, but compares each task's topActivity, so it is true
     * only when the class is the top of one of up to 10 tasks.
     */
    @SuppressLint("NewApi")
    fun isActivityOnTop(activity: Class<*>): Boolean {
        val intent = Intent(
                PingMeApplication.instance,
                activity
        )
        val component =
                intent.resolveActivity(PingMeApplication.instance.packageManager)
        if (component != null) {
            val activityManager =
                    PingMeApplication.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val appProcesses = activityManager.getRunningTasks(10)
            for (taskInfo in appProcesses) {
                if (taskInfo.topActivity == component) return true
            }
        }
        return false
    }

    /**
     * Matching is by substring of the shortClassName of the single most recent task. For example
     * className "Call" matches a top activity named ".ui.CallActivity" and also
     * ".ui.CallLogActivity"; an empty name returns false.
     */
    @SuppressLint("NewApi")
    fun isClassNameOnTop(className: String): Boolean {
        // Bails out with false whenever the app is not in front.
        if (isAppInBackground()) return false
        // FormatUtils is StringUtils under an import alias, so this is the same isEmpty the other
        // checks in this class use.
        if (FormatUtils.isEmpty(className)) return false
        ErrorLogger.debug("className: $className")
        val activityManager =
                PingMeApplication.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = activityManager.getRunningTasks(1)
        for (taskInfo in appProcesses) {
            ErrorLogger.debug("topActivity.shortClassName: " + taskInfo.topActivity!!.shortClassName)
            if (taskInfo.topActivity!!.shortClassName.contains(className)) return true
        }
        return false
    }

    fun alwaysTrue(): Boolean {
        return true
    }

    fun openUrlInBrowser(context: Context, url: String) {
        val browserIntent = Intent()
        browserIntent.action = Intent.ACTION_VIEW
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        browserIntent.data = Uri.parse(url)
        // The chooser starts only when some activity can handle the VIEW intent; otherwise the
        // call does nothing and the caller gets no signal. The chooser has an empty title.
        if (browserIntent.resolveActivity(context.packageManager) != null) context.startActivity(
                Intent.createChooser(browserIntent, "")
        )
    }

    /**
     * Builds a mailto VIEW intent whose subject identifies the build and the user. The id is the
     * logged-in user's callpin, or for a signed-out user "NewUser-" plus the stored device id. The
     * subject joins the feedback_subject text, versionName, versionCode and that id with dashes:
     * text S, version 2.3.1, code 57 and callpin 800123 give S-2.3.1-57-800123.
     */
    fun buildFeedbackEmailIntent(): Intent {
        var uniqueId: String
        if (PingMeApplication.instance.userSessionManager.isLoggedIn()) uniqueId =
                PingMeApplication.instance.userSessionManager.getUserInfo().callpin else
            uniqueId =
                    "NewUser-" + SystemInfoStore.getSystemInfo().getUNIQUE_DEVICE_ID()
        val vn: String = RetrofitClient.getVersionName()
        var csemail: String =
                PingMeApplication.instance.cacheDaoManager.getSystemConfig().csemail
        // The recipient comes from the cached system config; when that is empty, a fixed fallback
        // address is used instead.
        if (FormatUtils.isEmpty(csemail)) csemail = "support@mail.example"
        val emailIntent = Intent(
                Intent.ACTION_VIEW
        )
        // versionCode is the integer build number, distinct from the versionName string vn read
        // through RetrofitClient; both go into the subject.
        val version: Int =
                PingMeApplication.instance.packageManager.getPackageInfo(
                        PingMeApplication.instance
                                .packageName, 0
                ).versionCode
        val subject = ResUtils.getString(R.string.feedback_subject) + "-" +
                vn + "-" + version + "-" + uniqueId
        // The mailto address part is left empty and the recipient travels as the to parameter,
        // with an empty body parameter; no NEW_TASK flag is set, so sendFeedbackEmail starts it
        // from an activity.
        emailIntent.data =
                Uri.parse("mailto:?subject=" + subject + "&body=" + "&to=" + csemail)
        return emailIntent
    }

    /**
     * 代开Email客户端
     */
    fun sendFeedbackEmail(activity: Activity) {
        // Wraps the email intent in a chooser titled with choose_email_client, so the user picks
        // the mail app each time.
        activity.startActivity(
                Intent.createChooser(
                        buildFeedbackEmailIntent(),
                        ResUtils.getStringById(R.string.choose_email_client)
                )
        )
    }

    /**
     * 功能：获取APP图标
     */
    fun getLogoResId(): Int = R.mipmap.ic_logo

    fun getIconResId(): Int = R.mipmap.ic_app_icon

    /**
     * 函数作用:获取APP名称
     */
    fun getAppName(): String = ResUtils.getString(R.string.app_name)

    /**
     * 跳转到app市场
     */
    fun openAppMarket(activity: Activity) {
        // Builds a market details URI for this package and pins it with setPackage to the store
        // app's package, so no browser or other market app is offered.
        val market = "market://details?id=" + PingMeApplication.instance.packageName
        ErrorLogger.debug("market: $market")
        val intent = Intent(
                Intent.ACTION_VIEW, Uri.parse(market)
        )
        intent.setPackage(
                "com.android.vending"
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    /**
     * 针对常用的手机品牌 跳转到应用权限设置界面
     */
    fun openManufacturerPermissionSettings(activity: Activity) {
        // Exact, case-sensitive string matches against seven values; a device that reports its
        // maker in a different spelling, or any other maker, goes to openAppSettings.
        when (android.os.Build.MANUFACTURER) {
            "Xiaomi" -> openXiaomiPermissionSettings(activity)
            "LG" -> openLgPermissionSettings(activity)
            "OPPO" -> openOppoPermissionSettings(activity)
            "Sony" -> openSonyPermissionSettings(activity)
            "vivo" -> openVivoPermissionSettings(activity)
            "Meizu" -> openMeizuSecuritySettings(activity)
            "HUAWEI" -> openHuaweiPermissionSettings(activity)
            else -> openAppSettings(activity)
        }

    }

    /**
     * True when at least one activity matches with flags 0, meaning without MATCH_DEFAULT_ONLY, so
     * an activity lacking the DEFAULT category also counts.
     */
    fun isIntentResolvable(intent: Intent): Boolean {
        val packageManager = PingMeApplication.instance.packageManager
        val list = packageManager.queryIntentActivities(intent, 0)
        return list.size > 0
    }

    /**
     * Treats its argument as a package name. Returns false when the package is unknown (the lookup
     * throws and the error is logged) or when it declares no activities.
     */
    fun hasActivities(path: String): Boolean {
        try {
            val packageManager = PingMeApplication.instance.packageManager
            val info = packageManager.getPackageInfo(path, PackageManager.GET_ACTIVITIES)
            return info != null && !info.activities.isNullOrEmpty()
        } catch (e: Exception) {
            ErrorLogger.error(e)
            return false
        }

    }

    /**
     * 关闭键盘
     */
    fun hideKeyboard(context: Activity) {
        // Tries the decor view's window token first; hideSoftInputFromWindow returns false when it
        // hid nothing, and then the focused view's token is tried, or null when nothing has focus.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            if (!imm.hideSoftInputFromWindow(
                            context.window.decorView.windowToken, 0
                    )
            ) {
                val focusView = context.window.currentFocus
                imm.hideSoftInputFromWindow(
                        if (focusView == null) null else focusView.windowToken,
                        0
                )
            }
        }
    }

    /**
     * 输入编辑框失去焦点后，动态关闭键盘
     */
    fun hideKeyboardForView(view: View) {
        // Acts only while the input method is active, using the application's InputMethodManager;
        // the view only supplies the window token.
        val imm =
                PingMeApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive)
            imm.hideSoftInputFromWindow(
                    view.windowToken,
                    0
            )
    }

    /**
     * 设置默认 Avatar
     */
    fun setAvatarDrawable(avatar: SuperTextView) {
        avatar.setDrawable(
                ResUtils.getDrawable(
                        R.mipmap.ic_default_avatar
                )
        )
    }

    /**
     * Shows the hint dialog only when UserSettingsPrefs holds a non-empty hint message (read into
     * tel) and returns whether it was shown, so a caller can go on with its own flow on false.
     */
    fun showCustomDialog(activity: Activity): Boolean {
        val tel = UserSettingsPrefs.getHintMessage()
        return if (!FormatUtils.isEmpty(tel)) {
            val hintDialogBuilder = HintDialogBuilder(activity, tel)
            val customAlertDialog = hintDialogBuilder.create()
            customAlertDialog.show()
            true
        } else {
            false
        }
    }

    /**
     * 取消指定 id 的通知
     */
    fun cancelNotification() {
        // Cancels only the notification posted under this fixed id with no tag; notifications
        // posted with a tag or another id stay.
        val manager =
                PingMeApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(6743)
    }

    /**
     * 创建分享文件的 Intent
     * 适配 7.0 以上的安全限制
     */
    fun buildShareFileIntent(
            type: String,
            file: File,
            shareTitle: String
    ): Intent {
        // Returns an ACTION_SEND intent with the given MIME type, the file as EXTRA_STREAM and
        // shareTitle as EXTRA_SUBJECT.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = type
        val uri: Uri
        // From API 24 a file URI handed to another app raises FileUriExposedException, so a
        // FileProvider content URI is used. The authority string must match the provider declared
        // for the app, and the file must lie under a path that provider exposes, or getUriForFile
        // throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 只有7.0以上需要通过FileProvider封装
            uri = FileProvider.getUriForFile(
                    PingMeApplication.instance, "com.normerio.fileProvider", file
            )
            // The chooser's target is not known in advance. Read access goes with the intent to
            // the chosen target only.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
        } else {
            // Below API 24 the plain file URI is shared and no grant flag is added.
            uri = Uri.fromFile(file)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle)
        return intent
    }

    /**
     * 打开应用详情设置界面
     * 在 设置 界面取消通知权限后，
     * 在应用监测到通知的权限被取消后，弹框跳转到此设置界面
     */
    fun openChannelNotificationSettings(activity: Activity, channelId: String) {
        // On API 26 and up this opens the settings screen of one notification channel; below that,
        // the app-wide notification settings screen with the package and uid extras, and channelId
        // goes unused.
        val packageName = activity.packageName
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = activity
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.getNotificationChannel(channelId)
            intent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
            activity.startActivity(intent)
        } else {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", activity.applicationInfo.uid)
            activity.startActivity(intent)
        }
    }

    fun showShortToastById(msgId: Int) {
        showShortToast(ResUtils.getString(msgId))
    }

    /**
     * Always a short toast at the default position, replacing any toast still showing from either
     * toast method.
     */
    fun showShortToast(msg: String) {
        if (toast != null) toast?.cancel()
        toast =
                Toast.makeText(PingMeApplication.instance, msg, Toast.LENGTH_SHORT)
        toast?.show()
    }
    fun showCenterToastById(msgId: Int) {
        showCenterToast(ResUtils.getString(msgId))
    }

    /**
     * Private, reached only through showCenterToastById and the Int showCenterToast alias. Shows a
     * long toast centred with a y offset of 50, replacing any current toast.
     */
    private fun showCenterToast(msg: String) {
        if (toast != null) toast?.cancel()
        toast =
                Toast.makeText(PingMeApplication.instance, msg, Toast.LENGTH_LONG)
        toast?.setGravity(Gravity.CENTER, 0, 50)
        toast?.show()
    }

    /**
     * true starts a repeating pattern and false cancels this app's vibration. The array alternates
     * off and on times, starting with off: wait 600 ms, buzz 200 ms, wait 600 ms, buzz 200 ms.
     * Repeat index 0 loops from the start, so it runs until vibrate(false) is called.
     */
    fun vibrate(action: Boolean) {
        LogUtils.d("vibrate")
        val vibrator =
                PingMeApplication.instance.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (action) {
            // 启动震动,VIBRATE 权限
            val pattern = longArrayOf(600, 200, 600, 200)
            // API 26 and up takes the pattern as a VibrationEffect; the older overload takes the
            // same array and repeat index directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val vibrationEffect = VibrationEffect.createWaveform(pattern, 0)
                vibrator.vibrate(vibrationEffect)
            } else {
                vibrator.vibrate(pattern, 0)
            }
        } else {
            // 停止震动
            vibrator.cancel()
        }
    }

    /**
     * 锁屏打开
     */
    @SuppressLint("WrongConstant", "InvalidWakeLockTag")
    fun wakeUpAndCall(
            callNum: String,
            callerName: String,
            telCode: String,
            destTelCode: String,
            destNum: String
    ) {
        // If the app is not in front, it first starts the application's background load. When the
        // screen is off it wakes it briefly, and when the lock screen is secured it shows the
        // lock-screen call notification below API 29, while on 29 and up it returns without one.
        // Any exception is logged and swallowed, so callers get no failure signal.
        try {
            if (!PingMeApplication.instance.isInForeground()) {
                PingMeApplication.instance.startBackgroundLoad()
            }
            /**
             * 获取电源管理对象
             */
            val pm = PingMeApplication.instance.getSystemService(Context.POWER_SERVICE) as PowerManager
            //获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是调试用的Tag
            val sdkInt = android.os.Build.VERSION.SDK_INT
            // While the screen is already interactive, nothing beyond the background load happens.
            if (!pm.isInteractive) {
                ErrorLogger.debug("锁屏状态")
                // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and the 1000 ms
                // timeout caps the hold; the lock is then released at once, and with reference
                // counting off that single release frees it.
                @SuppressLint("InvalidWakeLockTag") val wakeLock =
                        pm.newWakeLock(
                                PowerManager.SCREEN_DIM_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
                                "bright"
                        )
                //点亮屏幕
                wakeLock.acquire(
                        1000
                )
                wakeLock.setReferenceCounted(false)
                // 释放唤醒锁
                wakeLock.release()
                // isKeyguardSecure also disables the keyguard through its KeyguardLock, so this
                // check is not read-only.
                if (isKeyguardSecure()) {
                    ErrorLogger.debug("锁屏状态 有密码保护")
                    // Only this branch uses the caller name and numbers; they pass unchanged to
                    // NotificationHelper.showLockScreenCallNotification.
                    if (sdkInt < Build.VERSION_CODES.Q)
                        NotificationHelper.showLockScreenCallNotification(
                            telCode,
                            callNum,
                            callerName,
                            destTelCode,
                            destNum
                        ) else return
                }
            }
        } catch (e: Exception) {
            ErrorLogger.error(e)
        }

    }

    /* Members under the other names callers use */
    @get:JvmName("checkerAlias")
    val checker: Companion get() = this

    fun isAlive(activity: Activity?): Boolean = isActivityAlive(activity)

    // True while a screen whose class name contains the given name is on top
    fun isCurrent(className: String): Boolean = isClassNameOnTop(className)

    fun isActivityVisible(activity: Class<*>): Boolean = isActivityOnTop(activity)

    fun openLink(context: Context, url: String) = openUrlInBrowser(context, url)
    fun openUrl(context: Context, url: String) = openUrlInBrowser(context, url)
    fun openBrowser(context: Context, url: String) = openUrlInBrowser(context, url)
    /**
     * Opens whatever link StringUtils.getTermsLink returns, with the same resolve check as
     * openUrlInBrowser.
     */
    fun openTerms(context: Context) = openUrlInBrowser(context, StringUtils.getTermsLink())

    /**
     * Every member from here to showShortToast(Int) ends in one short toast; the Int overloads
     * resolve a string resource first.
     */
    fun showToast(msgId: Int) = showShortToastById(msgId)
    fun showToast(msg: String) = showShortToast(msg)
    fun showMessage(msgId: Int) = showShortToastById(msgId)
    fun showMessage(msg: String) = showShortToast(msg)
    fun show(msgId: Int) = showShortToastById(msgId)
    fun showShortToast(msgId: Int) = showShortToastById(msgId)
    /**
     * Public route to the private centred toast.
     */
    fun showCenterToast(msgId: Int) = showCenterToastById(msgId)
    /**
     * Overload by argument type: an Activity instance is checked for isFinishing, while a Class is
     * checked against the running tasks' root activities, so the two answer different questions.
     */
    fun isActivityAlive(activity: Class<*>): Boolean = isActivityRunning(activity)
    /**
     * With a View this hides through the application's InputMethodManager; the Activity overload
     * uses the window tokens instead.
     */
    fun hideKeyboard(view: View) = hideKeyboardForView(view)
    fun openContactUs(activity: Activity) = sendFeedbackEmail(activity)

    /**
     * Asks for a store rating with the configured hint, at most once a month and only where the
     * store app is installed (as GreenDaoManager.getRatingHintToShow decides). Accepting opens the
     * app's store page.
     */
    fun showRatingDialog(activity: Activity) {
        val hint = com.normerio.greendao.manager.GreenDaoManager.getRatingHintToShow()
        // A blank hint or a finishing activity ends here before the date is saved, so a later call
        // may try again.
        if (StringUtils.isBlankOrNull(hint) || !isActivityAlive(activity)) return
        // The date is saved before the dialog appears, so closing it with either button, or
        // without pressing one, still counts as shown for the check in getRatingHintToShow.
        com.normerio.greendao.manager.GreenDaoManager.saveLastNoticeGradeDate()
        com.normerio.widget.customDialogBuilder.CustomDialogBuilder(activity)
                .setIcon(getLogoResId())
                .setMessage(hint)
                .setPositiveButton(null) { dialog: android.content.DialogInterface, _: Int ->
                    dialog.dismiss()
                    // Dismisses first, then opens the store page, so the dialog is gone when the
                    // store app comes up.
                    openAppMarket(activity)
                }
                .setNegativeButton(null) { dialog: android.content.DialogInterface, _: Int -> dialog.dismiss() }
                .create()
                .show()
    }
    // The app's dialogs are drawn on plain white
    fun getDialogBackground(): Int = android.R.color.white

    /**
     * A package that is installed but declares no activities therefore reports false.
     */
    fun isAppInstalled(packageName: String): Boolean = hasActivities(packageName)
    fun isIntentAvailable(intent: Intent): Boolean = isIntentResolvable(intent)

    fun createShareIntent(type: String, file: File, shareTitle: String): Intent =
            buildShareFileIntent(type, file, shareTitle)

    // A plain-text share of the app's name and its store page
    fun createShareIntent(): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, getAppName())
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + PingMeApplication.instance.packageName)
        return intent
    }

    /**
     * Returns the plain ACTION_SEND intent itself, not a chooser wrapping it.
     */
    fun getChooserIntent(): Intent = createShareIntent()

    fun getStatusIconRes(): Int = DeepLinkHelper.getStatusIconRes()
    /**
     * getTipIcon and getDialogHeader return the same resource from DeepLinkHelper.
     */
    fun getTipIcon(): Int = DeepLinkHelper.getDialogIconRes()
    fun getDialogHeader(): Int = DeepLinkHelper.getDialogIconRes()
    fun getThemeColor(): Int = ResUtils.getColorById(R.color.p)
    /**
     * Both this and proofIdentityText return the app name.
     */
    fun getTipArgument(): String = getAppName()
    fun proofIdentityText(): String = getAppName()

    fun setDefaultAvatar(avatar: SuperTextView) = setAvatarDrawable(avatar)

    /**
     * Opens the manufacturer-specific permission screen, not the settings root.
     */
    fun openSettings(activity: Activity) = openManufacturerPermissionSettings(activity)
    /**
     * openPage and openChannelSettings both take the channel to open; below API 26 that id is
     * ignored.
     */
    fun openPage(activity: Activity, channelId: String) = openChannelNotificationSettings(activity, channelId)
    fun openChannelSettings(activity: Activity, channelId: String) = openChannelNotificationSettings(activity, channelId)
    // Where a screen turns a notice off, the user is sent to that notification channel's settings
    fun logEvent(activity: Activity, channelId: String) = openChannelNotificationSettings(activity, channelId)

    /**
     * For example isApiAtLeast(26) is true on API 26 and above.
     */
    @JvmStatic
    fun isApiAtLeast(apiLevel: Int): Boolean = Build.VERSION.SDK_INT >= apiLevel
    /**
     * launch opens this app's store page through openAppMarket.
     */
    fun launch(activity: Activity) = openAppMarket(activity)

    // Circular reveal animations need API 21
    fun supportsCircularReveal(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    // A phone or VoIP call holds the audio in a call mode
    fun isInCall(context: Context): Boolean {
        // Reads the mode from the passed context's AudioManager; a call that is only ringing, in
        // MODE_RINGTONE, gives false.
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
        return audioManager.mode == android.media.AudioManager.MODE_IN_CALL ||
                audioManager.mode == android.media.AudioManager.MODE_IN_COMMUNICATION
    }

        /** A number was subscribed on this screen: the screen that opened it refreshes on RESULT_OK. */
        fun onSubscriptionChanged(activity: Activity) {
            // Only sets the result; the opening screen receives it when this activity finishes,
            // and a later setResult call before then replaces it.
            activity.setResult(Activity.RESULT_OK)
        }
    }
}
