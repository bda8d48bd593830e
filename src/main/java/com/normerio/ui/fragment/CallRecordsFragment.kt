/*
 * Shows one month's verification-phone records in a swipe-to-refresh list, loading them page by
 * page through PhoneVerificationPresenter. Each request passes yearMonth and the nextPage cursor.
 * Replies arrive in checkVerificationPhone, which appends or replaces adapter items depending on
 * isRefreshing and stores the next cursor. Further pages are requested either by the scroll
 * listener near the bottom or by a delayed Choreographer check when the whole list fits on screen.
 * reloadFirstPage and setYearMonth cancel any pending check and reset the cursor, the flags and
 * the adapter state before asking for the first page again.
 */
package com.normerio.ui.fragment

import android.view.Choreographer
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import app.binding.SwipeListBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpFragment
import com.normerio.been.SubscribeVO
import com.normerio.been.VerificationPhone
import com.normerio.been.VerificationPhoneVO
import com.normerio.mvpframework.presenter.PhoneVerificationPresenter
import com.normerio.ui.adapter.MixedRecordAdapter as VerificationPhoneAdapter
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import contract3.PhoneVerifyView
import textutil.CountryCodeUtils

class CallRecordsFragment : BaseMvpFragment<PhoneVerificationPresenter, SwipeListBinding>(), PhoneVerifyView {

    /**
     * Set true just before a follow-up page is requested, so the reply is appended; false means
     * the next reply replaces the list. It also stops the scroll listener from sending a second
     * request while one is pending.
     */
    private var isRefreshing = false
    /**
     * Month passed with every request; it changes only through setYearMonth.
     */
    var yearMonth = FormatUtils.helper.currentYearMonth()
        private set
    /**
     * Paging cursor from the last reply; an empty value asks for the first page.
     */
    var nextPage = ""
        private set
    /**
     * Cleared when a reply is empty or carries no cursor; only reloadFirstPage and setYearMonth
     * set it back to true.
     */
    private var hasMore = true
    private val pageSize = 11
    /**
     * Pending one-shot frame check, kept so it can be removed on reload, month change or destroy.
     */
    private var frameCallback: PageFrameCallback? = null
    private lateinit var mAdapter: VerificationPhoneAdapter
    lateinit var mLayoutManager: WrapContentLinearLayoutManager

    val canLoadMore: Boolean
        get() = hasMore

    /**
     * Runs once per post, 300 ms after a page with a cursor arrives. A list short enough to fit on
     * screen produces no scroll, so without this check it would never load its next page.
     */
    inner class PageFrameCallback : Choreographer.FrameCallback {

        override fun doFrame(frameTimeNanos: Long) {
            val r = mLayoutManager.findLastCompletelyVisibleItemPosition()
            // 列表已到底部时继续加载下一页
            if (r == mAdapter.itemCount - 1 && mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                setRefreshing(true)
                LogUtils.d("doFrame ym $yearMonth nextPage $nextPage")
                presenter?.requestVerificationData(yearMonth, nextPage)
            }
            // Choreographer callbacks fire once, so the reference is dropped after running.
            frameCallback = null
        }
    }

    override fun initData() {
        binding.swipeRefresh.setOnRefreshListener { onRefresh() }
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                LogUtils.d("onScrolled dx $dx dy $dy")
                if (dy > 0) {
                    // 接近列表底部时加载下一页
                    val last = mAdapter.itemCount - mLayoutManager.findLastVisibleItemPosition()
                    // The refreshing flag keeps several scroll events from sending duplicate
                    // requests for the same cursor.
                    if (last < 5 && !isRefreshingNow() && canLoadMore) {
                        setRefreshing(true)
                        LogUtils.d("onScrolled ym $yearMonth nextPage $nextPage")
                        presenter?.requestVerificationData(yearMonth, nextPage)
                    }
                }
            }
        })
    }

    /**
     * Returns true on every path. isRefreshing is not cleared here, so later pages keep appending
     * until a reload, a month change or showLoading clears it.
     */
    override fun checkVerificationPhone(result: VerificationPhoneVO): Boolean {
        LogUtils.i(result)
        if (result.list.size > 0) {
            if (isRefreshing) {
                mAdapter.addVerificationPhones(result.list)
            } else {
                mAdapter.setVerificationItems(result.list)
            }
            // A cursor means more pages: it is stored and a frame check is scheduled, leaving
            // hasMore true and the adapter's own flag untouched.
            if (CountryCodeUtils.isNotEmpty(result.nextPage)) {
                nextPage = result.nextPage
                frameCallback = PageFrameCallback()
                Choreographer.getInstance().postFrameCallbackDelayed(frameCallback, 300L)
                return true
            }
            // Last page reached: the adapter flag is set true (reloads set it back to false) and
            // hasMore stops the scroll listener from requesting.
            mAdapter.setHasMore(true)
            mAdapter.notifyDataSetChanged()
            hasMore = false
        } else {
            // An empty result empties the list on a reload, keeps it on a paged request, and
            // stops further loading.
            if (!isRefreshing) {
                mAdapter.setVerificationItems(ArrayList())
            }
            hasMore = false
        }
        return true
    }

    override fun initView() {
        super.initView()
        // mAdapter and mLayoutManager are lateinit, and the scroll listener and frame check read
        // them, so both must exist before any scroll or frame callback runs.
        mAdapter = VerificationPhoneAdapter(baseActivity)
        mLayoutManager = WrapContentLinearLayoutManager(baseActivity)
        binding.recyclerView.setLayoutManager(mLayoutManager)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.setAdapter(mAdapter)
        // Tapping an item asks the presenter to resubscribe that record.
        mAdapter.setVerificationListener { onPhoneVerified(it) }
    }

    override fun createPresenter(): PhoneVerificationPresenter {
        return PhoneVerificationPresenter(baseActivity).apply { attachView(this@CallRecordsFragment) }
    }

    override fun createBinding(layoutInflater: LayoutInflater): SwipeListBinding {
        return SwipeListBinding.inflate(layoutInflater)
    }

    /**
     * Shows the reply's subHint in a dialog, then reloads the current month from its first page.
     */
    override fun showSubscribeStatus(result: SubscribeVO) {
        CustomDialogBuilder(baseActivity)
            .setMessage(result.subHint)
            .setCancelButton(R.string.rb)
            .buildDialog().show()
        reloadFirstPage()
    }

    /**
     * After the base behaviour, stops the swipe spinner and clears isRefreshing, so the next reply
     * replaces the list.
     */
    override fun showLoading() {
        super.showLoading()
        if (binding.swipeRefresh.isRefreshing) {
            binding.swipeRefresh.setRefreshing(false)
        }
        isRefreshing = false
    }

    private fun onRefresh() {
        reloadFirstPage()
    }

    private fun onPhoneVerified(vo: VerificationPhone) {
        presenter?.resubscribeVerificationCode(vo)
    }

    /**
     * The pending check is removed first so a stale cursor cannot fire a request after the reset.
     * The adapter flag and isRefreshing go back to false so the first page replaces the current
     * items.
     */
    private fun reloadFirstPage() {
        frameCallback?.let { Choreographer.getInstance().removeFrameCallback(it) }
        frameCallback = null
        nextPage = ""
        hasMore = true
        mAdapter.setHasMore(false)
        isRefreshing = false
        LogUtils.d("refresh ym $yearMonth nextPage $nextPage")
        presenter?.requestVerificationData(yearMonth, nextPage)
    }

    /**
     * Removes the pending frame check, which refers to this fragment's layout manager and adapter,
     * before the base teardown.
     */
    override fun onDestroy() {
        if (null != frameCallback) {
            Choreographer.getInstance().removeFrameCallback(frameCallback)
            frameCallback = null
        }
        super.onDestroy()
    }

    /**
     * Requests with the current cursor, which stays empty until a reply carrying a cursor has
     * arrived.
     */
    override fun onInit() {
        super.onInit()
        dismissLoading()
        LogUtils.d("onRevive ym $yearMonth nextPage $nextPage")
        presenter?.requestVerificationData(yearMonth, nextPage)
    }

    fun isRefreshingNow(): Boolean {
        return isRefreshing
    }

    /**
     * Same reset as reloadFirstPage, but switches yearMonth first so the new month's first page is
     * requested.
     */
    fun setYearMonth(ym: String) {
        frameCallback?.let { Choreographer.getInstance().removeFrameCallback(it) }
        frameCallback = null
        yearMonth = ym
        nextPage = ""
        hasMore = true
        mAdapter.setHasMore(false)
        isRefreshing = false
        LogUtils.d("refresh ym $yearMonth nextPage $nextPage")
        presenter?.requestVerificationData(yearMonth, nextPage)
    }

    fun setRefreshing(refreshing: Boolean) {
        isRefreshing = refreshing
    }
}
