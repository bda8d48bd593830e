/*
 * Base fragment that runs a once-per-view init and an onShown callback, triggered from both
 * onResume and setUserVisibleHint. onCreateView stores the host in mActivity, calls
 * onPreCreateView and builds the view with createContentView. onViewCreated then calls initView
 * and initData. On the first showing after that, dispatchInitAndShown runs onInit and lazyLoad,
 * then onShown; later showings only call onShown.
 */
package com.normerio.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.normerio.init.PingMeApplication
import logging.Logger
import io.reactivex.Observable

abstract class BaseFragment : Fragment() {
    private val STATE_IDLE = 0
    private val STATE_VIEW_CREATED = 1
    private val STATE_INITIALIZED = 2
    /**
     * Goes 0 → 1 in onCreateView and 1 → 2 on the first dispatch. A recreated view sets it back to
     * 1, so onInit and lazyLoad run again for every new view.
     */
    private var state = STATE_IDLE
    /**
     * True at start and after each onPause, so every resume that follows a pause dispatches once
     * if the visible hint is set.
     */
    private var pendingShow = true
    private var userVisible = false
    private val rxSources: Map<String, Observable<*>> = HashMap()

    protected lateinit var mActivity: BaseActivity

    protected val baseActivity: BaseActivity get() = mActivity

    abstract fun initData()

    /**
     * 在创建内容视图前调用
     */
    protected open fun onPreCreateView() {}

    abstract fun createContentView(): View


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        Logger.d("%s onCreateView", javaClass.simpleName)
        // The host must be a BaseActivity or this cast throws. Until this runs, reading mActivity
        // or baseActivity throws because the field is lateinit.
        mActivity = (activity as BaseActivity)
        onPreCreateView()
        state = STATE_VIEW_CREATED
        return createContentView()
    }

    /**
     * 在initView之后回调
     */
    protected open fun onInit() {}

    /** Runs right after onInit, once per created view, on the first showing. */
    protected open fun lazyLoad() {}


    /**
     * initData 会在init前调用
     */
    protected open fun initView() {
        Logger.d("%s initView", javaClass.simpleName)
    }

    override fun onResume() {
        super.onResume()
        Logger.d("%s onResume", javaClass.simpleName)
        if (pendingShow && userVisibleHint) {
            dispatchInitAndShown()
        }
        pendingShow = false
    }

    override fun onPause() {
        super.onPause()
        pendingShow = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.d("%s onViewCreated", javaClass.simpleName)
        initView()
        initData()
    }

    private fun dispatchInitAndShown() {
        Logger.d("%s dispatchInitAndShown", javaClass.simpleName)
        if (state == STATE_VIEW_CREATED) {
            Logger.d("%s onInit", javaClass.simpleName)
            onInit()
            lazyLoad()
            state = STATE_INITIALIZED
        }
        onShown()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.d("%s setUserVisibleHint " + isVisibleToUser, javaClass.simpleName)
        userVisible = isVisibleToUser
        if (isVisibleToUser) {
            dispatchInitAndShown()
        }
    }

    protected open fun onShown() {
        Logger.d("%s onShown", javaClass.simpleName)
        // Reached when setUserVisibleHint(true) arrives before onCreateView: init is skipped and
        // only this warning is logged. The first onResume with the hint set then performs the
        // init.
        if (state < STATE_VIEW_CREATED) {
            Logger.w("${javaClass.simpleName} onShown, but status error")
        }
    }

    fun isViewReady(): Boolean = state >= STATE_VIEW_CREATED

    protected val isLoggedIn: Boolean
        get() = PingMeApplication.instance.userSessionManager.isLoggedIn

    /**
     * JvmName keeps these functions from clashing on the JVM with the getters of the properties
     * that share their names.
     */
    @JvmName("baseActivityOf") protected fun getBaseActivity(): BaseActivity = mActivity
    @JvmName("loggedIn") protected fun isLoggedIn(): Boolean = isLoggedIn
}
