/*
 * Base class for the app's screens: onCreate runs a fixed chain of overridable hooks, binds the
 * optional title and right bars, makes the status bar transparent and locks portrait. Network
 * calls go through the subscribe family, which wraps callbacks in a ResultObserver (itself inside
 * a CancelableObserver), runs work on an io thread, delivers on the main thread and ties it to the
 * lifecycle. Non-auto-reset observers are cached in observers by key until cancelRequest removes
 * them. ResultObserver hands ErrorStatusException back to handleApiError, which picks a dialog or
 * screen by returnCode and falls back to handleUnspecifiedError, which can trigger logout2 and
 * logoutLocally.
 */
package com.normerio.base

import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.coorchice.library.SuperTextView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.umeng.message.PushAgent
import com.normerio.R
import com.normerio.been.VerificationVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.network.RetrofitClient
import com.normerio.service.receiver.CommonBroadcastReceiver
import com.normerio.ui.activity.ManagerNumberActivity
import com.normerio.ui.activity.RechargeActivity
import com.normerio.ui.activity.RegisterActivity
import com.normerio.ui.activity.UpdateNumAndSetAccActivity
import com.normerio.ui.activity.UpdateYourProfileActivity
import com.normerio.ui.activity.ValidateCaptchaActivity
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.AppUtils
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.normerio.widget.BottomDialog
import com.normerio.widget.LoadingDialog
import com.normerio.widget.OnTouchInterceptor
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import event.RegisterEvent
import exception.ErrorStatusException
import exception.QRatesException
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import logging.LogLevel
import logging.Logger
import org.greenrobot.eventbus.EventBus

/**
 * Activity 的基类
 *
 **/
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Keyed by key.toString(); only filled for autoReset == false, so a second call with the same
     * key reuses the first observer and its callbacks until cancelRequest removes the entry.
     */
    private val observers by lazy { mutableMapOf<String, Observer<*>>() }
    private var mTitleBar: SuperTextView? = null
    private var mRightBar: SuperTextView? = null

    /** The title and right bars as the subclasses read them; getTitleBar()/getRightBar() stay. */
    protected var titleBar: SuperTextView?
        @JvmName("readTitleBar") get() = mTitleBar
        /**
         * Explicit JVM names keep these accessors from clashing with the hand-written
         * getTitleBar()/getRightBar() below.
         */
        @JvmName("writeTitleBar") set(value) { mTitleBar = value }
    protected var rightBar: SuperTextView?
        @JvmName("readRightBar") get() = mRightBar
        @JvmName("writeRightBar") set(value) { mRightBar = value }
    /**
     * Written only through setProgressShown; nothing shown here reads it except isProgressShown().
     */
    private var isProgressShown = false
    private var statusBarConfigured = false
    /**
     * Set in onPause and cleared in onResume, so onResume can tell the first resume after onCreate
     * (false) from a return after a pause (true).
     */
    private var paused = false
    /**
     * Registered in onStart and unregistered in onStop; the two calls must stay paired or
     * unregisterReceiver throws for a receiver that is not registered.
     */
    private val commonReceiver = CommonBroadcastReceiver(this)
    /**
     * Non-null while the default error dialog built by handleUnspecifiedError is open; it blocks a
     * second one until onDialogDismissedWithError clears it.
     */
    private var errorDialog: BottomDialog? = null
    private val touchListeners = mutableListOf<OnTouchInterceptor>()
    /**
     * Starts at -2 and is overwritten by ResultObserver on a SubscribeResultException; onResume
     * passes it to DeepLinkHelper.checkGuide together with retryCode.
     */
    internal var pendingCode = -2
    /**
     * Starts at -1; updated by the checkGuide callback in onResume and by the guide callback in
     * ResultObserver, which turns 2 back into -1.
     */
    internal var retryCode = -1

    /**
     * 是否 显示 loading 中
     */
    fun isProgressShown() = isProgressShown

    /**
     * 判断 进度状态
     *
     * @param progressShown 显示进度
     */
    fun setProgressShown(progressShown: Boolean) {
        isProgressShown = progressShown
    }

    /**
     * 子类需要 实现 从 Bundle 中获取数据 的 逻辑
     *
     * @return true 需要 传递 Bundle
     */
    protected open fun requiresBundle() = isRequiresBundle() || getRequiresBundle()
    /**
     * Called from onResume on the first resume, and on later resumes only when needResumeRefresh()
     * returns true.
     */
    protected open fun onResumeRefresh() {}

    /**
     * 子类需要 实现 从 Bundle 中获取数据 的 逻辑
     *
     * @param bundle 传递过来的 Bundle
     */
    protected open fun onBundleReady(bundle: Bundle) {}

    /**
     * The order matters: readArguments and initData run before any view is bound, the bundle check
     * comes next, and the init hooks run only after bindViews has looked up the bars.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(1)
        onPreCreate()
        supportActionBar?.hide()
        // Runs only when the intent carries extras, so screens opened without extras never reach
        // readArguments.
        intent?.extras?.let { readArguments(it) }
        initData()
        //友盟统计
        PushAgent.getInstance(this).onAppStart()

        // requiredExtras throws IllegalStateException when extras are missing; finish() only
        // schedules closing, so bindViews and the remaining hooks below still run on this pass.
        if (requiresBundle()) {
            intent.run {
                try {
                    onBundleReady(requiredExtras)
                } catch (e: IllegalStateException) {
                    finish()
                }
            }
        }
        // Subclasses override these empty hooks; each runs exactly once per onCreate, in this
        // order.
        bindViews()
        bindBackButton()
        initTitle()
        initView()
        initViews()
        initListeners()
        bindListeners()
        showMessage()
        loadData()
        //锁定 不能横屏
        requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
    }

    protected open fun onPreCreate() {}

    /** Hooks the screens override: bundle flags, arguments, and the steps run after bindViews. */
    open fun isRequiresBundle() = false
    open fun getRequiresBundle() = false
    open fun needResumeRefresh() = false
    open fun readArguments(bundle: Bundle) {}
    open fun isFullScreen() = false
    open fun isSwipeBackEnabled() = false
    open fun initTitle() {}
    open fun initView() {}
    open fun initViews() {}
    open fun initListeners() {}
    open fun bindListeners() {}
    open fun showMessage() {}
    open fun loadData() {}

    /**
     * Both bars are optional: if the layout has no view with that id, findViewById returns null
     * and the ripple and back-button steps are skipped.
     */
    protected open fun bindViews() {
        titleBar = findViewById(R.id.y)
        titleBar?.addAdjuster(
                RippleAdjuster(ResUtils.helper.getColorById(R.color.u)))
        rightBar = findViewById(R.id.s4)
        rightBar?.addAdjuster(
                RippleAdjuster(ResUtils.helper.getColorById(R.color.u)))

        // setStatusBarMode returns true in every case, so statusBarConfigured is always true after
        // this method and the status bar spacer is always resized when present.
        if (setStatusBarMode(true)) {
            statusBarConfigured = true
            // Optional spacer view; it gets the status bar height so content is not drawn under
            // the now transparent bar.
            findViewById<SuperTextView?>(R.id.E7)?.run { applyStatusBarHeight(this) }
        }
    }

    /**
     * 适配沉浸状态栏
     *
     */
    protected open fun applyStatusBarHeight(statueBar: SuperTextView) {
        // Precondition: the spacer's parent must be a LinearLayout, otherwise the cast throws
        // ClassCastException.
        statueBar.layoutParams.let { params ->
            (params as LinearLayout.LayoutParams).run {
                //计算出沉浸栏高度
                height = ScreenUtils.getStatusBarHeight()
                statueBar.layoutParams = params
            }
        }
    }

    /**
     * dark = true adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark status bar icons;
     * bindViews always passes true.
     */
    private fun setStatusBarMode(dark: Boolean): Boolean {
        //清除标志位
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        //由应用绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        //状态栏透明
        window.statusBarColor = Color.TRANSPARENT
        //设置状态栏主体文本颜色
        window.decorView.systemUiVisibility = if (dark) {
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the layout extend under the status bar,
            // which is why applyStatusBarHeight inserts the spacer.
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        return true
    }

    protected fun getTitleBar() = titleBar
    protected fun getRightBar() = rightBar

    fun isStatusBarConfigured() = statusBarConfigured

    /**
     * 给 返回按钮 添加的 事件
     */
    protected open fun bindBackButton() {
        // The whole title bar acts as the back button; if no title bar was found, nothing is
        // bound.
        titleBar?.setOnClickListener { onBackPressed() }
    }

    /**
     * 初始化
     */
    abstract fun initData()

    /**
     * Marking paused here is what lets the next onResume skip onResumeRefresh unless
     * needResumeRefresh() asks for it.
     */
    override fun onPause() {
        super.onPause()
        paused = true
        //隐藏键盘
        AppUtils.hideKeyboard(this)
    }

    override fun onResume() {
        super.onResume()
        // Example: first resume after onCreate has paused == false, so refresh runs; after a pause
        // it runs only if needResumeRefresh() is true. The flag is reset afterwards for the next
        // cycle.
        if (!paused || needResumeRefresh()) onResumeRefresh()
        paused = false
        // Only the first callback is used: it stores the code returned by the guide check into
        // retryCode; the remaining callbacks are empty.
        DeepLinkHelper.checkGuide(null, this, retryCode, pendingCode, { code -> retryCode = code }, {}, {}, {}, {})
    }

    override fun onStart() {
        super.onStart()
        // From API 26 the overload taking flags is used, and the receiver is registered with
        // RECEIVER_NOT_EXPORTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(commonReceiver, CommonBroadcastReceiver.createIntentFilter(), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(commonReceiver, CommonBroadcastReceiver.createIntentFilter())
        }
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(commonReceiver)
    }

    /**
     * The cast cannot check T at run time because of erasure, so a key reused with a different
     * element type fails only when an item is delivered.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> getOrCreateObserver(
            key: CharSequence, onNext: Consumer<in T>,
            onError: Consumer<Throwable>?,
            onComplete: Action?,
            autoReset: Boolean,
            vararg specifiedCode: Int
    ): Observer<T> {
        // Example: two subscribeKeyed calls with key "a" both get the first observer, so the
        // second call's onNext is ignored; with autoReset a fresh observer is built on every call
        // and never cached.
        return (observers[key.toString()] as? Observer<T>).let {
            if (it != null && !autoReset) return@let it
            // ResultObserver holds the callbacks and error routing; the CancelableObserver wrapper
            // is what cancelRequest looks for.
            CancelableObserver<T>(
                    ResultObserver<T>(
                            onComplete,
                            onError,
                            this,
                            specifiedCode,
                            onNext
                    )
            ).also { observer ->
                if (!autoReset)
                    observers[key.toString()] = observer
            }
        }
    }

    /**
     * Cached variant: autoReset is false, so the observer is stored under the key.
     */
    fun <T> subscribeKeyed(
            key: CharSequence,
            obs: Observable<T>?,
            onNext: Consumer<in T>,
            onError: Consumer<Throwable>?,
            vararg specifiedCode: Int
    ) {
        subscribeWithAutoReset(key, obs, onNext, onError, false, *specifiedCode)
    }

    fun <T> subscribe(key: CharSequence, obs: Observable<T>?, onNext: Consumer<in T>, onError: Consumer<Throwable>?) =
        subscribeKeyed(key, obs, onNext, onError)

    fun <T> subscribeWithAutoReset(
            key: CharSequence,
            obs: Observable<T>?,
            onNext: Consumer<in T>,
            onError: Consumer<Throwable>?,
            autoReset: Boolean,
            vararg specifiedCode: Int
    ) {
        // No completion callback on this path, so the doFinally in subscribe has nothing to run.
        subscribe(key, obs, onNext, onError, null, autoReset, *specifiedCode)
    }

    fun <T> subscribeWithKeyOnComplete(
            key: CharSequence,
            obs: Observable<T>?,
            onNext: Consumer<in T>?,
            onError: Consumer<Throwable>?,
            onComplete: Action?,
            vararg specifiedCode: Int
    ) {
        subscribe(key, obs, onNext, onError, onComplete, false, *specifiedCode)
    }

    fun <T> subscribe(
            key: CharSequence,
            obs: Observable<T>?,
            onNext: Consumer<in T>?,
            onError: Consumer<Throwable>?,
            onComplete: Action?,
            autoReset: Boolean,
            vararg specifiedCode: Int
    ) {
        // Throws IllegalArgumentException when either is null; after this check the compiler
        // treats obs as non-null.
        require(onNext != null && obs != null) { "observable or onNext can not be null" }
        val observer = getOrCreateObserver(
                key, onNext, onError, onComplete, autoReset, *specifiedCode)
        //订阅
        obs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { if (autoReset) observer.onComplete() }
                .`as`(AutoDispose.autoDisposable<T>(AndroidLifecycleScopeProvider.from(lifecycle)))
                ?.subscribe(observer)
    }

    /**
     * Unlike subscribe, this adds no AutoDispose scope and no doFinally, and it always caches the
     * observer under the key.
     */
    fun <T> subscribeInBackground(
            key: CharSequence,
            observable: Observable<T>?,
            onNext: Consumer<in T>,
            onError: Consumer<Throwable>?,
            vararg specifiedCode: Int
    ) {
        if (observable == null) throw IllegalArgumentException("observerInBackground observable or onNext can not be null")
        val observer = getOrCreateObserver(
                key, onNext, onError, null, false, *specifiedCode)
        observable.run {
            subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
        }
    }

    /**
     * 将 传递过来的 bundle 直接暴露给子类使用.
     *
     * 如果调用时发现 不存在, 则直接 抛出异常;
     *
     * @return 获取 传递过来的 bundle
     *
     * @throws IllegalStateException 传递不存在则报错
     *
     * @see .requiresBundle
     */
    protected val requiredExtras: Bundle
        /**
         * Two failure cases, both IllegalStateException: the screen did not declare
         * requiresBundle(), or the intent has no extras; onCreate catches either and finishes.
         */
        @JvmName("readRequiredExtras") get() {
            check(requiresBundle()) { "不允许提供 bundle" }
            return intent.extras ?: throw IllegalStateException("请 保证 bundle 不为空")
        }

    /** requiredExtras under the names the screens call it by. */
    fun provideBundle(): Bundle = requiredExtras
    fun getRequiredExtras(): Bundle = requiredExtras
    fun extrasBundle(): Bundle = requiredExtras
    fun getExtras(): Bundle = requiredExtras

    /**
     * 是否登陆状态
     */
    fun isLoggedIn(): Boolean {
        return PingMeApplication.getApp().getSessionManager().isLoggedIn()
    }

    /**
     * 取消 订阅
     *
     * @param key key
     */
    fun cancelRequest(key: CharSequence) {
        // Only cached, non-auto-reset observers can be found here; removing the entry lets the
        // next subscribe with this key build a fresh observer.
        if (observers.isEmpty()) return
        if (observers.containsKey(key.toString())) {
            val observer = observers[key.toString()]
            if (observer is CancelableObserver<*>) {
                observer.cancel()
            } else {
                observer?.onComplete()
            }
            observers.remove(key.toString())
        }
    }

    /**
     * Only ACTION_DOWN is inspected. Interceptors are asked in the order they were added, and the
     * first one that returns true consumes the event, so super.dispatchTouchEvent is skipped.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        //点击空白区域自动隐藏软键盘
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val focusedView = currentFocus
            if (isTouchOutside(focusedView, ev)) {
                AppUtils.hideKeyboard(this)
            }
            for (listener in touchListeners) {
                if (listener.onInterceptTouch(ev, focusedView)) return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun addInterceptors(interceptor: OnTouchInterceptor) {
        touchListeners.add(interceptor)
    }

    fun addTouchListener(interceptor: OnTouchInterceptor) = addInterceptors(interceptor)

    /**
     * Returns false unless the focused view is an EditText. Always: a touch on or beyond the box
     * edge counts as outside. Example: box top 200, height 100 -> rawY 150 or 300 is outside, rawY
     * 250 is not. Above: only rawY < 190 counts. Below: only rawY > 310 counts.
     */
    fun isTouchOutside(v: View?, ev: MotionEvent?): Boolean {
        if (v != null && v is EditText && ev != null) {
            val w = v
            val l = intArrayOf(0, 0)
            w.getLocationInWindow(l)
            when (getTouchMode()) {
                TouchTargetMode.Always -> {
                    return ev.rawX <= l[0] || ev.rawX >= l[0] + w.measuredWidth ||
                            ev.rawY <= l[1] || ev.rawY >= l[1] + w.measuredHeight
                }
                TouchTargetMode.Above -> return ev.rawY < l[1] - 10
                TouchTargetMode.Below -> return ev.rawY > l[1] + w.measuredHeight + 10
            }
        }
        return false
    }

    /**
     * Subclasses override this to change which touches hide the keyboard.
     */
    protected open fun getTouchMode() = TouchTargetMode.Always

    enum class TouchTargetMode {
        Always, Above, Below
    }

    open fun onLogoutFinished() {}

    /**
     * Clears cache, session, contacts and database, blanks the saved caller id, resets the last
     * account and launch counters, then resets the Retrofit client and posts RegisterEvent(false).
     * When reached through logout2 it runs on an io thread, so the event is posted from there.
     */
    fun logoutLocally() {
        PingMeApplication.getApp().getCacheManager().clear()
        PingMeApplication.getApp().getSessionManager().logout()
        PingMeApplication.getApp().getContactManager().clear()
        UserSettingsPrefs.setLoggedOut(true)
        PingMeApplication.getApp().getDatabaseManager().clearCache()
        PingMeApplication.getApp().getDatabaseManager().clear()
        val info = UserSettingsPrefs.getUserSettings()
        info.setMY_CALLER_ID("")
        info.setMY_CALLER_ID_TEL_CODE("")
        UserSettingsPrefs.saveUserSettings(info)
        UserSettingsPrefs.setLastAccount("")
        UserSettingsPrefs.setFirstLaunch(true)
        UserSettingsPrefs.setLaunchCount(0)
        RetrofitClient.reset()
        EventBus.getDefault().post(RegisterEvent(false))
    }

    /**
     * Local state is cleared whether or not the server call succeeds: map handles success, and
     * onErrorReturn handles any error, including one thrown inside map, so subscribers get an
     * empty VerificationVO and never see onError.
     */
    fun logout2(): Observable<VerificationVO> {
        return PingMeApplication.getApp().getApiService().logout()
                .subscribeOn(Schedulers.io())
                .map {
                    logoutLocally()
                    it
                }
                .onErrorReturn {
                    logoutLocally()
                    VerificationVO()
                }
    }

    /** logout2() under the name AppConfigModel calls. */
    fun logout(): Observable<VerificationVO> = logout2()

    /** The subscribe variants under the names the presenters call: request = subscribeKeyed, requestWithOption/requestWithFlag = subscribeWithAutoReset. */
    fun <T> request(
            key: CharSequence,
            obs: Observable<T>?,
            onNext: Consumer<in T>,
            onError: Consumer<Throwable>?,
            vararg specifiedCode: Int
    ) {
        subscribeKeyed(key, obs, onNext, onError, *specifiedCode)
    }

    fun <T> requestWithOption(
            key: CharSequence,
            obs: Observable<T>?,
            onNext: Consumer<in T>,
            onError: Consumer<Throwable>?,
            autoReset: Boolean,
            vararg specifiedCode: Int
    ) {
        subscribeWithAutoReset(key, obs, onNext, onError, autoReset, *specifiedCode)
    }

    fun <T> requestWithFlag(
            key: CharSequence,
            obs: Observable<T>?,
            onNext: Consumer<in T>,
            onError: Consumer<Throwable>?,
            autoReset: Boolean,
            vararg specifiedCode: Int
    ) {
        subscribeWithAutoReset(key, obs, onNext, onError, autoReset, *specifiedCode)
    }

    /**
     * Default does nothing, so for a QRatesException the screen's onError is never called unless a
     * subclass overrides this.
     */
    open fun onCustomError(e: QRatesException, onError: Consumer<Throwable>) {}

    @Throws(Exception::class)
    fun handleApiError(t: ErrorStatusException, onError: Consumer<Throwable>) {
        // Each branch decides whether onError runs. Here it runs only after either button is
        // pressed; for 400000 only the positive button calls it; for 100010 it is never called;
        // codes not listed fall through to handleUnspecifiedError.
        if (t.returnCode == 300002 ||
                t.returnCode == 400001) {
            CustomDialogBuilder(this)
                    .setImage(DeepLinkHelper.getWarningImage())
                    .setTitle(ResUtils.helper.getStringById(R.string.O2))
                    .setMessage(t.message)
                    .setNegativeButton(R.string.qc) { dialog, _ ->
                        dialog.dismiss()
                        onError.accept(t)
                    }
                    .setPositiveButton(R.string.l6) { dialog, _ ->
                        RechargeActivity.start(this, ResUtils.helper.getStringById(R.string.qc))
                        dialog.dismiss()
                        onError.accept(t)
                    }
                    .build().show()
        } else if (t.returnCode == 100010) {
            //滑动验证码
            LoadingDialog.hide(this)
            // If the message is null, !! throws; ResultObserver catches and logs it, and no
            // captcha screen opens.
            ValidateCaptchaActivity.start(this, t.message!!)
        } else if (t.returnCode == 400000) {
            CustomDialogBuilder(this)
                    .setImage(DeepLinkHelper.getWarningImage())
                    .setTitle(ResUtils.helper.getStringById(R.string.D1))
                    .setMessage(t.message)
                    .setNegativeButton(R.string.qc, null)
                    .setPositiveButton(R.string.y8) { dialog, _ ->
                        dialog.dismiss()
                        onError.accept(t)
                    }
                    .build().show()
        } else if (t.returnCode == 100025) {
            LoadingDialog.hide(this)
            CustomDialogBuilder(this)
                    .setImage(DeepLinkHelper.getNoticeImage())
                    .setTitle(t.returnTitle)
                    .setMessage(t.message)
                    .setNegativeButton(R.string.qc) { dialog1, _ ->
                        onError.accept(t)
                        dialog1?.dismiss()
                        // After the dialog the current screen is left through onBackPressed.
                        onBackPressed()
                    }
                    .setPositiveButton(R.string.G9) { dialog1, _ ->
                        dialog1?.dismiss()
                        UpdateNumAndSetAccActivity.start(this, 10)
                        onError.accept(t)
                        onBackPressed()
                    }
                    .build().show()
        } else if (t.returnCode == 100026
                || t.returnCode == 100027) {
            LoadingDialog.hide(this)
            when (t.returnCode) {
                100026 -> {
                    CustomDialogBuilder(this)
                            .setTitle(t.returnTitle)
                            .setImage(DeepLinkHelper.getProfileImage())
                            .setMessage(t.message)
                            .setNegativeButton(R.string.l3) { dialog, _ ->
                                dialog?.dismiss()
                                // buttonStatus tells the onError handler which button was chosen:
                                // 1 for negative, 2 for positive.
                                t.buttonStatus = 1
                                onError.accept(t)
                                onBackPressed()
                            }
                            .setPositiveButton(R.string.Z8) { dialog, _ ->
                                dialog?.dismiss()
                                //注册号码 界面
                                RegisterActivity.startForMode(this, ResUtils.helper.getStringById(R.string.qc), 10)
                                t.buttonStatus = 2
                                onError.accept(t)
                                onBackPressed()
                            }
                            .build().show()
                }
                100027 -> {
                    CustomDialogBuilder(this)
                            .setImage(DeepLinkHelper.getNoticeImage())
                            .setTitleRes(R.string.o7)
                            .setMessageRes(R.string.U9)
                            .setNegativeButton(R.string.J4) { dialog, _ ->
                                dialog?.dismiss()
                                // The code decides the target: 1 and 100 open the guide, which
                                // goes back when done; any other code opens the profile screen and
                                // goes back at once.
                                val code = DeepLinkHelper.resolveGuideCode(t.profileStatus, t.useCaseStatus)
                                val needSetPhone = PingMeApplication.getApp().getSessionManager().needSetPhone()
                                when (code) {
                                    1 -> DeepLinkHelper.showGuide(1, needSetPhone, this) { onBackPressed() }
                                    100 -> DeepLinkHelper.showGuide(100, needSetPhone, this) { onBackPressed() }
                                    else -> {
                                        UpdateYourProfileActivity.start(this, false)
                                        onBackPressed()
                                    }
                                }
                            }
                            .setPositiveButton(R.string.l7) { dialog, _ ->
                                dialog?.dismiss()
                                val session = PingMeApplication.getApp().getSessionManager().getUserSession()
                                // The current phone and tele code are saved before the number
                                // management screen opens.
                                DeepLinkHelper.savePhone(session.getPHONE(), session.getTELE_CODE())
                                ManagerNumberActivity.start(this)
                                onBackPressed()
                            }
                            .build().show()
                }
                else -> onError.accept(t)
            }
        } else {
            handleUnspecifiedError(t, onError)
        }
    }

    /**
     * Clearing errorDialog lets the next unspecified error show a new dialog.
     */
    private fun onDialogDismissedWithError(onError: Consumer<Throwable>, t: ErrorStatusException, dialog: DialogInterface) {
        dialog.dismiss()
        errorDialog = null
        onError.accept(t)
    }

    /**
     * 对其它错误码做出 默认反馈.
     *
     * @param t       错误
     * @param onError 错误回调
     */
    private fun handleUnspecifiedError(t: ErrorStatusException, onError: Consumer<Throwable>) {
        LogUtils.d(t.message)
        // While one default dialog is open, later errors show nothing and their onError is not
        // called; the logging and logout checks below still run for them.
        if (errorDialog == null) {
            errorDialog = CustomDialogBuilder(this).setImage(ResUtils.helper.getErrorImage()).setMessage(t.message)
                    .setConfirmListener { dialog, _ ->
                        //其他 错误码 统一提示
                        onDialogDismissedWithError(onError, t, dialog)
                    }
                    .build()
            // When a title is present, the dialog built above is discarded and rebuilt with the
            // title; only the final one is shown.
            if (t.returnTitle.isNotEmpty()) {
                errorDialog = CustomDialogBuilder(this).setImage(ResUtils.helper.getErrorImage()).setMessage(t.message).setTitle(t.returnTitle)
                        .setConfirmListener { dialog, _ ->
                            //其他 错误码 统一提示
                            onDialogDismissedWithError(onError, t, dialog)
                        }
                        .build()
            }
            errorDialog?.show()
        }
        // Stack traces are printed only at LogLevel.FULL.
        if (Logger.getSettings().getLogLevel() == LogLevel.FULL) {
            t.printStackTrace()
        }
        //这些错误码需要 退出登录
        if (t.returnCode == 200017
                || t.returnCode == 200039
                || t.returnCode == 100014) {
            // The "logout" key is cached, so repeated triggers reuse the first observer. logout2
            // already turns errors into an empty result, so the onError branch is reached only if
            // something fails after that.
            subscribeKeyed("logout", logout2(),
                    Consumer<VerificationVO> {
                        Logger.d("because of the return code from network, account Logout success")
                    },
                    Consumer<Throwable> { e ->
                        Logger.e(e)
                        logoutLocally()
                    })
        }
    }

    fun getTitleView(): SuperTextView? = titleBar
}
