/*
 * Shows a paged list of subscription records for one date and loads further pages as the user
 * scrolls or when the list fits on screen. Requests go to the presenter with the current date and
 * pageNo, and the response arrives in checkSubscription, which replaces the list or appends to it
 * depending on the loading flag. A full page advances pageNo and posts a delayed frame check that
 * fetches the next page if nothing is left to scroll. setDate, reloadData and onDestroy cancel
 * that pending check, and the first two also reset paging.
 */
package com.normerio.ui.fragment

import android.view.Choreographer
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpFragment
import com.normerio.been.SubscribeVO
import com.normerio.been.SubscriptionVO
import com.normerio.mvpframework.presenter.SubscriptionPresenter2
import com.normerio.ui.adapter.MixedRecordAdapter
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import logging.Logger
import contract3.SubscriptionView
import app.binding.RefreshListBinding

class SubscriptionFragment : BaseMvpFragment<SubscriptionPresenter2, RefreshListBinding>(),
    SubscriptionView {
    private lateinit var layoutManager: WrapContentLinearLayoutManager
    /**
     * True while a next-page request is pending; checkSubscription appends only while this is true
     * and replaces the list otherwise.
     */
    private var loading = false
    /**
     * Kept so the delayed frame check can be removed when paging resets or the fragment is
     * destroyed.
     */
    private var frameCallback: PageLoadFrameCallback? = null

    private var date = FormatUtils.helper.currentDate()
    /**
     * The page the next request asks for, starting at 1 and advanced only after a full page
     * arrives.
     */
    private var pageNo = 1
    private lateinit var adapter: MixedRecordAdapter
    private var hasMore = true
    /**
     * Used only as the distance-to-end threshold in the scroll listener; whether a page counts as
     * full is decided by a size of 20 in checkSubscription.
     */
    private val pageSize = 5

    override fun createPresenter(): SubscriptionPresenter2 {
        val presenter = SubscriptionPresenter2(baseActivity)
        // The view is attached as soon as the presenter is built so the presenter has this
        // fragment as its view from the start.
        presenter.attachView(this)
        return presenter
    }

    override fun initData() {
        adapter = MixedRecordAdapter(baseActivity)
        layoutManager = WrapContentLinearLayoutManager(baseActivity)
        binding.recyclerView.run {
            layoutManager = this@SubscriptionFragment.layoutManager
            setHasFixedSize(true)
            adapter = this@SubscriptionFragment.adapter
        }
        adapter.setSubscriptionListener {
            presenter?.reSubscribe(it)
        }

        binding.refreshLayout.setOnRefreshListener { reloadData() }

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                LogUtils.d("onScrolled dx $dx dy $dy")
                // Load the next page when scrolling down close to the end of the list
                if (dy > 0 && (adapter.itemCount - layoutManager.findLastVisibleItemPosition()) < pageSize
                    && !loading && hasMore
                ) {

                    // Set before the request so the response is appended and later scroll events
                    // skip until it clears: with 23 items and the last visible at position 19, the
                    // gap is 4, below pageSize 5, so a load starts.
                    loading = true
                    LogUtils.d("onScrolled mDate $date mPageNo $pageNo")
                    presenter?.loadSubscriptions(date, pageNo)
                }
            }
        })
    }

    override fun createBinding(layoutInflater: LayoutInflater): RefreshListBinding {
        return RefreshListBinding.inflate(layoutInflater)
    }

    /**
     * Stops the pull-to-refresh spinner and clears loading, which re-enables scroll loading and
     * makes the next response replace the list.
     */
    override fun showLoading() {
        super.showLoading()
        if (binding.refreshLayout.isRefreshing) {
            binding.refreshLayout.setRefreshing(false)
        }
        loading = false
    }

    /**
     * Changing the date cancels any pending frame check and restarts at page 1 with loading
     * cleared, so the next response replaces the list.
     */
    fun setDate(date: String) {
        frameCallback?.let { Choreographer.getInstance().removeFrameCallback(it) }
        frameCallback = null
        this.date = date
        pageNo = 1
        hasMore = true
        adapter.setHasMore(false)
        loading = false
        LogUtils.d("refresh mDate $date mPageNo $pageNo")
        presenter?.loadSubscriptions(date, pageNo)
    }

    /**
     * The same reset as setDate but keeps the current date.
     */
    private fun reloadData() {
        frameCallback?.let { Choreographer.getInstance().removeFrameCallback(it) }
        frameCallback = null
        pageNo = 1
        hasMore = true
        adapter.setHasMore(false)
        loading = false
        LogUtils.d("refresh mDate $date mPageNo $pageNo")
        presenter?.loadSubscriptions(date, pageNo)
    }

    override fun onDestroy() {
        // Removing the callback keeps a pending frame check from reaching the layout manager and
        // presenter after destruction.
        if (frameCallback != null) {
            Choreographer.getInstance().removeFrameCallback(frameCallback)
            frameCallback = null
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Loads with whatever date and pageNo the fragment currently holds, without resetting them.
     */
    override fun onInit() {
        super.onInit()
        dismissLoading()
        LogUtils.d("onRevive mDate $date, mPageNo $pageNo")
        presenter?.loadSubscriptions(date, pageNo)
    }

    /**
     * Runs once per post: if the first and last items are both completely visible the list cannot
     * scroll, so it requests the next page itself, then clears frameCallback so nothing is left to
     * remove.
     */
    inner class PageLoadFrameCallback : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                loading = true
                LogUtils.d("doFrame mDate $date, mPageNo $pageNo")
                presenter?.loadSubscriptions(date, pageNo)
            }
            frameCallback = null
        }
    }

    /**
     * Both branches return true; an empty result clears the list and stops further paging.
     */
    override fun checkSubscription(result: SubscriptionVO): Boolean {
        LogUtils.i(result)
        return if (result.totalRows > 0) {
            if (loading) {
                adapter.addSubscriptions(result.list)
            } else {
                adapter.setSubscriptionItems(result.list)
            }

            // A full page means more data may follow
            if (result.list.size == 20) {
                // Advancing pageNo first means the next request, from scrolling or the frame
                // check, asks for the following page; the 300 ms delay gives the list time to lay
                // out the new items before visibility is measured.
                pageNo++
                frameCallback = PageLoadFrameCallback()
                Choreographer.getInstance().postFrameCallbackDelayed(frameCallback, 300)
            } else {
                // A short page ends paging: hasMore becomes false so neither the scroll listener
                // nor a later load asks again.
                adapter.setHasMore(true)
                adapter.notifyDataSetChanged()
                hasMore = false
            }

            true

        } else {
            adapter.setSubscriptionItems(arrayListOf())
            hasMore = false
            true
        }
    }

    override fun showSubscribe(result: SubscribeVO) {
        CustomDialogBuilder(baseActivity)
            .setMessage(result.subHint)
            .setCancelButton(R.string.rb)
            .buildDialog()
            .show()
        // The list is fetched again from page 1 after the message is shown.
        reloadData()
    }

    override fun handleError(tr: Throwable, errorCode: Int, errorMsg: String) {
        super.handleError(tr, errorCode, errorMsg)
        Logger.e(tr)
    }

    fun getDate(): String = date
}
