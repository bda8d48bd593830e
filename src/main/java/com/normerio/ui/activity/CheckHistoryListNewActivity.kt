/*
 * Shows one month of verification records as a paged list, fetching pages through the presenter
 * and adding them as the user scrolls or when a page is too short to fill the screen. Every page
 * request goes through presenter.loadMonth with the current month and nextPage token.
 * checkVerificationPhone receives each page: it either replaces or appends rows, depending on
 * loadingMore, and either stores the next token and posts a frame callback, or marks paging as
 * finished. The scroll listener, the frame callback and the result handler share month, nextPage,
 * hasMore and loadingMore. reload, changeMonth and onDestroy remove any pending loadMoreCallback
 * so that a stale one cannot fire a request.
 */
package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListFooterBinding
import app.binding.ToolbarSearchBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.SubscribeVO
import com.normerio.been.VerificationPhoneVO
import com.normerio.mvpframework.presenter.ModelPresenter
import com.normerio.mvpframework.presenter.VerificationPresenter
import com.normerio.ui.adapter.MixedRecordAdapter
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.BuilderPopupWindow
import com.normerio.widget.DateDialog
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import contract3.VerificationView
import textutil.CountryCodeUtils

class CheckHistoryListNewActivity : BaseMvpActivity<ModelPresenter, ListFooterBinding>(),
    VerificationView {
    /**
     * Frame callback posted after a page arrives, or null when none is pending. reload,
     * changeMonth and onDestroy clear it, and so does the callback itself once it has run.
     */
    private var loadMoreCallback: LoadMoreFrameCallback? = null

    private lateinit var mToolbarMainTitleBar: ToolbarSearchBinding

    /**
     * createPresenter sets this from the launch extras, and bindViews uses it to pick the toolbar
     * text and the row listener.
     */
    private var type: Type = Type.Verification

    private lateinit var mAdapter: MixedRecordAdapter
    lateinit var mLayoutManager: WrapContentLinearLayoutManager
    /**
     * Slack before the end of the list. onScrolled loads once lastVisible + 5 exceeds itemCount:
     * with 20 items, a last visible position of 15 gives 20 < 20, so no load, while 16 gives 21,
     * so it loads.
     */
    private val loadThreshold = 5

    var month: String = FormatUtils.currentMonth()
    /**
     * True while a load-more request is outstanding, so the next result is appended instead of
     * replacing the list. showLoading also sets it back to false.
     */
    var loadingMore: Boolean = false
    /**
     * Token from the last page that had a valid next page. reload and changeMonth reset it before
     * asking for a month's first page.
     */
    var nextPage: String = ""
        private set
    /**
     * Cleared when a page is empty or has no valid next token. After that the scroll listener
     * stops requesting.
     */
    var hasMore: Boolean = true
        private set

    override fun requiresBundle(): Boolean {
        return true
    }

    /**
     * The pending frame callback is removed first so that it cannot ask for a page using the old
     * token. The paging state is then reset and the current month requested.
     */
    private fun reload() {
        loadMoreCallback?.let { Choreographer.getInstance().removeFrameCallback(it) }
        loadMoreCallback = null
        nextPage = ""
        hasMore = true
        mAdapter.setHasMore(false)
        loadingMore = false
        LogUtils.d("load ym $month nextPage $nextPage")
        presenter?.loadMonth(month, nextPage)
    }

    /**
     * Performs the same reset as reload, except that month is replaced by d before the request.
     */
    fun changeMonth(d: String) {
        loadMoreCallback?.let { Choreographer.getInstance().removeFrameCallback(it) }
        loadMoreCallback = null
        nextPage = ""
        month = d
        hasMore = true
        mAdapter.setHasMore(false)
        loadingMore = false
        LogUtils.d("load ym $month nextPage $nextPage")
        presenter?.loadMonth(month, nextPage)
    }

    override fun onResumeRefresh() {
        super.onResumeRefresh()

        dismissLoading()

        LogUtils.d("onRevive ym $month nextPage $nextPage")

        // Restarts at the first page so the rebuilt list keeps every row in order.
        reload()
    }

    /**
     * Always returns true. Example: during a load-more, a page of 10 rows with a valid token
     * appends the rows, stores the token and posts the check 300 ms later.
     */
    override fun checkVerificationPhone(result: VerificationPhoneVO): Boolean {
        LogUtils.i(result)
        val count = result.list.size
        if (count > 0) {
            if (loadingMore) {
                mAdapter.addVerificationPhones(result.list)
            } else {
                mAdapter.setVerificationItems(result.list)
            }
            // When the token is not valid, hasMore is cleared, the adapter is told that paging has
            // ended, and the list is redrawn.
            if (CountryCodeUtils.isValid(result.nextPage)) {
                nextPage = result.nextPage

                // After the next frame, check whether the list already ends on screen
                loadMoreCallback = LoadMoreFrameCallback()
                // If the new rows do not fill the screen, no downward scroll can happen and
                // onScrolled never fires. This delayed callback covers that case.
                Choreographer
                    .getInstance()
                    .postFrameCallbackDelayed(loadMoreCallback, 300)
            } else {
                hasMore = false
                mAdapter.setHasMore(true)
                mAdapter.notifyDataSetChanged()
            }
        } else {
            // An empty page ends paging for this month. Only a fresh load is reset, so rows from
            // earlier pages stay after a load-more.
            if (!loadingMore) {
                mAdapter.setVerificationItems(ArrayList())
            }
            hasMore = false
        }

        return true
    }

    /**
     * After showing the hint, the list reloads from the first page.
     */
    override fun showSubscribeStatus(result: SubscribeVO) {
        CommonDialogBuilder(this)
            .setMessage(result.subHint)
            .setCancelButton(R.string.rb)
            .buildDialog()
            .show()
        reload()
    }

    /**
     * Whenever the base loading indicator appears, this stops the pull-to-refresh spinner and
     * clears the load-more flag.
     */
    override fun showLoading() {
        super.showLoading()
        if (mBinding.refreshLayout.isRefreshing) {
            mBinding.refreshLayout.setRefreshing(false)
        }
        loadingMore = false
    }

    override fun bindBackButton() {
        super.bindBackButton()
        // Pull-to-refresh restarts the current month at its first page.
        mBinding.refreshLayout.setOnRefreshListener {
            reload()
        }
        mBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                LogUtils.d("onScrolled dx $dx dy $dy")

                // Only downward scrolls (dy > 0) can trigger a load.
                var loadMore = dy > 0
                if (loadMore) {
                    val totalItemCount: Int = mAdapter.itemCount
                    val lastVisibleItem: Int = mLayoutManager.findLastVisibleItemPosition()
                    val visibleBottom = lastVisibleItem + loadThreshold
                    loadMore = totalItemCount < visibleBottom
                    // loadingMore blocks duplicate requests while one is in flight, and hasMore
                    // stops requests after the last page.
                    if (loadMore && !loadingMore && hasMore) {
                        loadingMore = true

                        LogUtils.d("onScrolled ym $month nextPage $nextPage")

                        presenter?.loadMonth(month, nextPage)
                    }
                }
            }
        })
        mBinding.toolbarMainTitleBar.logo.setOnClickListener {
            // The picker opens on the current month and passes the chosen one to
            // DateSelectCallback.
            BuilderPopupWindow.helper.showDialog(DateDialog(this, DateSelectCallback(this), month))
        }
    }

    /**
     * Removes any pending callback so that doFrame cannot run against this activity after it is
     * destroyed.
     */
    override fun onDestroy() {
        if (loadMoreCallback != null) {
            Choreographer
                .getInstance()
                .removeFrameCallback(loadMoreCallback)
            loadMoreCallback = null
        }
        super.onDestroy()
    }

    override fun bindViews() {
        super.bindViews()

        mToolbarMainTitleBar = mBinding.toolbarMainTitleBar

        mToolbarMainTitleBar.rightAction.setVisibility(View.VISIBLE)

        mAdapter = MixedRecordAdapter(this)
        mLayoutManager = WrapContentLinearLayoutManager(this)
        mBinding.recyclerView.setLayoutManager(mLayoutManager)
        mBinding.recyclerView.setHasFixedSize(true)
        mBinding.recyclerView.setAdapter(mAdapter)

        // Type has only Verification, so this branch always runs.
        when (type) {
            Type.Verification -> {
                mToolbarMainTitleBar.rightAction.text =
                    ResUtils.helper.getString(R.string.B9)
                titleBar?.text = ""
                // The tap is acted on only when the presenter is a VerificationPresenter, which
                // createPresenter returns for Type.Verification.
                mAdapter.setVerificationListener { phone ->
                    if (presenter is VerificationPresenter) {
                        dismissLoading()
                        (presenter as VerificationPresenter).reSubscribe(phone)
                    }
                }

            }
        }
        mBinding.toolbarMainTitleBar.logo.setVisibility(View.VISIBLE)
        // Of the four callbacks, the first and fourth show the logo with different images, and the
        // second and third hide it.
        DeepLinkHelper.instance.invokeWePhoneMethod({
            mBinding.toolbarMainTitleBar.logo.setVisibility(View.VISIBLE)
            mBinding.toolbarMainTitleBar.logo.setImageResource(R.mipmap.X1)
        }, {
            mBinding.toolbarMainTitleBar.logo.setVisibility(View.GONE)
        }, {
            mBinding.toolbarMainTitleBar.logo.setVisibility(View.GONE)
        }, {
            mBinding.toolbarMainTitleBar.logo.setVisibility(View.VISIBLE)
            mBinding.toolbarMainTitleBar.logo.setImageResource(R.mipmap.Y1)
        })
    }

    enum class Type {
        Verification
    }

    /**
     * Reads the type under the same key that start writes. A missing extra or one of another type
     * makes the non-null cast throw.
     */
    override fun createPresenter(): ModelPresenter {
        val modelType: Type =
            requiredExtras.getSerializable("-history_type-") as Type
        this.type = modelType
        return when (modelType) {
            Type.Verification -> {
                val verificationPresenter = VerificationPresenter(this)
                verificationPresenter.attachView(this)
                verificationPresenter
            }
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater): ListFooterBinding {
        return ListFooterBinding.inflate(layoutInflater)
    }

    companion object {
        /**
         * Starts the screen for a result with request code 254, passing the type as a serializable
         * extra.
         */
        fun start(activity: Activity, type: Type) {
            val starter = Intent(activity, CheckHistoryListNewActivity::class.java)
            val args = Bundle()
            args.putSerializable("-history_type-", type)
            starter.putExtras(args)
            activity.startActivityForResult(starter, 254)
        }
    }

    /**
     * A request is made only when the month actually changes, so picking the same month does
     * nothing.
     */
    private class DateSelectCallback(private val activity: CheckHistoryListNewActivity) :
        DateDialog.DateListener {
        override fun onDateSelected(d: String) {
            LogUtils.d("mDate $d")

            if (activity.month != d) {
                activity.month = d
                activity.changeMonth(d)
            }
        }
    }

    /**
     * Runs once per post. It requests the next page only when the last row is fully visible and
     * the list is idle, and otherwise leaves loading to the scroll listener.
     */
    inner class LoadMoreFrameCallback : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            val last = mLayoutManager.findLastCompletelyVisibleItemPosition()
            if (last == mAdapter.itemCount - 1) {
                val scrollState = mBinding.recyclerView.scrollState
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadingMore = true

                    LogUtils.d("doFrame ym $month nextPage $nextPage")

                    presenter?.loadMonth(month, nextPage)
                }
            }
            // A posted frame callback does not repeat, so the reference is dropped to show that
            // nothing is pending.
            loadMoreCallback = null
        }
    }
}
