/*
 * Shows one paged, date-filtered history list (calls, payments, subscriptions or SMS), picked by
 * the type passed in the launch extras. createPresenter builds the matching presenter, and
 * bindViews sets up the toolbar, the adapter and the item listeners for that type. Each page
 * starts with presenter.loadDatePage(date, pageNo), and the presenter answers through the matching
 * check* callback, which fills or extends the adapter. Paging state lives in pageNo, hasMore and
 * loadingMore, which are shared by the scroll listener, the delayed frame callback and the two
 * refresh methods. A refresh must reset all three and cancel any pending frame callback before it
 * asks again for page 1.
 */
package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import databinding.ActivityCheckHistoryListNewBinding
import app.binding.ToolbarSearchBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.Call
import com.normerio.been.CallListVO
import com.normerio.been.NormalSmsListVO
import com.normerio.been.PaymentListVO
import com.normerio.been.SmsVO
import com.normerio.been.SubscribeVO
import com.normerio.been.Subscription
import com.normerio.been.SubscriptionVO
import com.normerio.mvpframework.presenter.CheckCallHistoryListPresenter
import com.normerio.mvpframework.presenter.ModelBackedPresenter
import com.normerio.mvpframework.presenter.PaymentListPresenter
import com.normerio.mvpframework.presenter.SmsHistoryListPresenter
import com.normerio.mvpframework.presenter.SubscriptionHistoryListPresenter
import com.normerio.ui.adapter.MixedRecordAdapter
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.DeviceUtils
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.BuilderPopupWindow
import com.normerio.widget.DateDialog
import com.normerio.widget.EditableItemListener
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import contract3.PaymentView
import com.normerio.ui.activity.CheckHistoryListActivity.HistoryType as Type

/**
 * Implements PaymentView, so the presenter hands back each page through checkCallList,
 * checkPayment, checkSubscription or checkSms, and each of these returns true.
 */
class CheckHistoryListActivity : BaseMvpActivity<ModelBackedPresenter, ActivityCheckHistoryListNewBinding>(), PaymentView {
    enum class HistoryType {
        Call, Payment, Subscription, Sms
    }

    /**
     * Pulls the next page when a full page fits on screen without scrolling. In that case
     * onScrolled never sees dy > 0, so the scroll listener would never ask for more rows.
     */
    inner class LoadMoreFrameCallback : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            val lastPosition = mLayoutManager.findLastCompletelyVisibleItemPosition()
            // Fires only when the first item and the last adapter item are both fully visible. For
            // example, with 20 rows that all fit, the last completely visible position is 19 when
            // itemCount is 20, so the next page is requested.
            if (lastPosition == this@CheckHistoryListActivity.mAdapter.itemCount - 1 && this@CheckHistoryListActivity.mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                loadingMore = true
                LogUtils.d("doFrame mDate $date, mPageNo $pageNo")
                presenter?.loadDatePage(date, pageNo)
            }
            // Clears the reference whether or not a page was requested, so the refresh methods and
            // onDestroy see no pending callback left to remove.
            loadMoreCallback = null
        }
    }

    /**
     * Holds the launch helpers and the toolbar, refresh and subscription handlers, which take the
     * activity as an argument.
     */
    companion object Launcher {
        private fun onRefreshTriggered(activity: CheckHistoryListActivity) = activity.refreshData()

        private fun onDateFilterClick(activity: CheckHistoryListActivity, view: View?) {
            val dialog = DateDialog(activity, object : DateDialog.DateListener {
                override fun onDateSelected(date: String) {
                    LogUtils.d("mDate " + date)
                    // A pick of the date already shown does nothing, so reopening the dialog and
                    // confirming does not reload the list.
                    if (activity.date != date) {
                        activity.date = date
                        activity.refreshWithDate(date)
                    }
                }
            }, activity.date)
            BuilderPopupWindow.show(dialog)
        }

        private fun onSubscriptionSelected(activity: CheckHistoryListActivity, subscription: Subscription) {
            // Acts only on the Subscription list; for any other presenter type, a tap does
            // nothing.
            if (activity.presenter is SubscriptionHistoryListPresenter) {
                activity.dismissLoading()
                (activity.presenter as SubscriptionHistoryListPresenter).reSubscribe(subscription)
            }
        }

        /**
         * The type goes in under the "-history_type-" key, which createPresenter reads back; the
         * result comes back to owner with request code 254.
         */
        fun start(owner: Activity, type: Type) {
            val intent = Intent(owner, CheckHistoryListActivity::class.java).apply {
                this.putExtras(Bundle().apply {
                    this.putSerializable("-history_type-", type)
                })
            }
            owner.startActivityForResult(intent, 254)
        }

        /**
         * Also stores step under "-history_step-"; createPresenter uses 3 when this overload was
         * not used.
         */
        fun start(owner: Activity, type: Type, step: Int) {
            val intent = Intent(owner, CheckHistoryListActivity::class.java).apply {
                this.putExtras(Bundle().apply {
                    this.putSerializable("-history_type-", type)
                    this.putInt("-history_step-", step)
                })
            }
            owner.startActivityForResult(intent, 254)
        }

        /**
         * Has the same effect as the three-argument start; it only gives that call a second name.
         */
        fun startForResult(owner: Activity, type: Type, step: Int) = start(owner, type, step)
    }

    /**
     * The pending delayed frame callback, if any; refreshData, refreshWithDate and onDestroy
     * remove it from the Choreographer.
     */
    private var loadMoreCallback: LoadMoreFrameCallback? = null
    /**
     * While true, an arriving page is appended instead of replacing the list, and the scroll
     * listener asks for nothing more. In this class it is set back to false only by showLoading,
     * refreshData and refreshWithDate.
     */
    var loadingMore: Boolean = false

    /**
     * Keeps the Call default until createPresenter reads the launch extra.
     */
    private var type: Type = Type.Call
    /**
     * Sent with every page request; it changes only through the date dialog or refreshWithDate.
     */
    var date: String = FormatUtils.defaultDate()
    /**
     * The page that the next request will ask for; a check* callback raises it only after a full
     * page of 20 rows.
     */
    var pageNo = 1
        private set
    /**
     * Turns false once a page comes back short or the result is empty, and this stops the scroll
     * listener from asking for more.
     */
    var hasMore = true
        private set
    private var step = 3

    override fun requiresBundle(): Boolean {
        return true
    }

    override fun createPresenter(): ModelBackedPresenter {
        // A launch without the "-history_type-" extra makes this cast throw, so screens should
        // open this activity through Launcher.start.
        type = requiredExtras.getSerializable("-history_type-") as Type
        step = requiredExtras.getInt("-history_step-", 3)

        // The when covers all four types, so each type gets its own presenter, and the list
        // callbacks later cast presenter back to that class.
        val presenter = when (type) {
            Type.Call -> CheckCallHistoryListPresenter(this)
            Type.Payment -> PaymentListPresenter(this)
            Type.Subscription -> SubscriptionHistoryListPresenter(this)
            Type.Sms -> SmsHistoryListPresenter(this)
        }
        presenter.attachView(this)
        return presenter
    }

    override fun createBinding(layoutInflater: LayoutInflater): ActivityCheckHistoryListNewBinding {
        return ActivityCheckHistoryListNewBinding.inflate(layoutInflater)
    }

    private lateinit var mToolbarMainTitleBar: ToolbarSearchBinding

    /**
     * Toolbar text, title and item listeners depend on type, so each branch below sets up only
     * what its list needs.
     */
    override fun bindViews() {
        super.bindViews()


        mToolbarMainTitleBar = binding.toolbarMainTitleBar

        mToolbarMainTitleBar.rightAction.visibility = View.VISIBLE

        // mAdapter is first assigned here; the paging callbacks and listeners read it later and
        // would throw if they ran before this line.
        mAdapter = MixedRecordAdapter(this)

        mLayoutManager = WrapContentLinearLayoutManager(this)
        binding.recyclerView.layoutManager = mLayoutManager
        binding.recyclerView.setHasFixedSize(true)

        binding.recyclerView.adapter = mAdapter

        when (type) {
            Type.Call -> {
                mToolbarMainTitleBar.rightAction.text = ResUtils.getStringById(R.string.j0)
                titleBar?.text = ResUtils.getStringById(R.string.qc)

                // Call rows use three callbacks: onItemInserted calls deleteBlacklistNumber,
                // onItemChanged calls deleteCdr, and onItemUpdated calls addBlacklistNumber.
                mAdapter.setCallListener(object : EditableItemListener<Call> {
                    override fun onItemInserted(position: Int, vo: Call) {
                        (presenter as CheckCallHistoryListPresenter).apply {
                            // Uses srcNum when direction is "in" and destNum for any other value,
                            // null included, and then formats the number with DeviceUtils.
                            val phoneNumber = if (vo.direction == "in") vo.srcNum else vo.destNum
                            LogUtils.d("vo $vo")
                            val phone = DeviceUtils.formatNumber(phoneNumber)
                            LogUtils.d("phoneNumber $phone")
                            deleteBlacklistNumber(phone)
                        }
                    }

                    override fun onItemChanged(position: Int, vo: Call) {
                        (presenter as CheckCallHistoryListPresenter).deleteCdr(position, vo)
                    }

                    override fun onItemUpdated(position: Int, vo: Call) {
                        (presenter as CheckCallHistoryListPresenter).apply {
                            val phoneNumber = if (vo.direction == "in") vo.srcNum else vo.destNum
                            LogUtils.d("vo $vo")
                            val phone = DeviceUtils.formatNumber(phoneNumber)
                            LogUtils.d("phoneNumber $phone")
                            addBlacklistNumber(phone)
                        }
                    }
                })
            }
            Type.Payment -> {
                mToolbarMainTitleBar.rightAction.text = ResUtils.getStringById(R.string.A5)
                titleBar?.text = ResUtils.getStringById(R.string.qc)

            }
            Type.Subscription -> {
                mToolbarMainTitleBar.rightAction.text = ResUtils.getStringById(R.string.O7)
                titleBar?.text = ""
                // A subscription tap goes to onSubscriptionSelected, which dismisses the loading
                // indicator and then calls reSubscribe on the presenter.
                mAdapter.setSubscriptionListener { vo -> onSubscriptionSelected(this@CheckHistoryListActivity, vo) }
            }
            Type.Sms -> {
                mToolbarMainTitleBar.rightAction.text = ResUtils.getStringById(R.string.H6)
                titleBar?.text = ResUtils.getStringById(R.string.qc)

                // SMS rows map their callbacks the same way as call rows, but here onItemChanged
                // calls deleteSms.
                mAdapter.setSmsListener(object : EditableItemListener<SmsVO> {
                    override fun onItemInserted(position: Int, vo: SmsVO) {
                        (presenter as SmsHistoryListPresenter).apply {
                            // Uses from when direction is "in" and to otherwise; unlike call rows,
                            // the number is passed on without DeviceUtils formatting.
                            val phoneNumber = if (vo.direction == "in") vo.from else vo.to
                            LogUtils.d("phoneNumber $phoneNumber")
                            deleteBlacklistNumber(phoneNumber)
                        }
                    }

                    override fun onItemChanged(position: Int, vo: SmsVO) {
                        (presenter as SmsHistoryListPresenter).deleteSms(position, vo)
                    }

                    override fun onItemUpdated(position: Int, vo: SmsVO) {
                        (presenter as SmsHistoryListPresenter).apply {
                            val phoneNumber = if (vo.direction == "in") vo.from else vo.to
                            LogUtils.d("phoneNumber $phoneNumber")
                            addBlacklistNumber(phoneNumber)
                        }
                    }
                })
            }
        }
        // Each lambda sets the logo for one app variant. Where the logo is GONE, the date-filter
        // click bound in bindBackButton cannot be reached.
        DeepLinkHelper.runByAppVariant({
            binding.toolbarMainTitleBar.logo.visibility = View.VISIBLE
            binding.toolbarMainTitleBar.logo.setImageResource(R.mipmap.X1)
        }, {
            binding.toolbarMainTitleBar.logo.visibility = View.GONE
        }, {
            binding.toolbarMainTitleBar.logo.visibility = View.GONE
        }, {
            binding.toolbarMainTitleBar.logo.visibility = View.VISIBLE
            binding.toolbarMainTitleBar.logo.setImageResource(R.mipmap.Y1)
        })
    }

    /**
     * After the dialog with subHint opens, the list reloads from page 1 so that it shows the
     * result of the subscribe call.
     */
    override fun showSubscribe(result: SubscribeVO) {
        CustomDialogBuilder(this)
                .setMessage(result.subHint)
                .setCancelButton(R.string.rb)
                .buildDialog().show()
        refreshData()
    }


    /**
     * Cancels any pending frame callback first, so that a stale load-more cannot add a later page
     * on top of the fresh page 1.
     */
    private fun refreshData() {
        loadMoreCallback?.let { Choreographer.getInstance().removeFrameCallback(it) }
        loadMoreCallback = null

        pageNo = 1
        hasMore = true
        // A refresh passes false to setHasMore, and a short page later passes true and updates the
        // footer.
        mAdapter.setHasMore(false)
        // Clearing this flag makes the answer to page 1 replace the list instead of being appended
        // to it.
        loadingMore = false
        LogUtils.d("refresh mDate $date mPageNo $pageNo")
        presenter?.loadDatePage(date, pageNo)
    }

    /**
     * Does the same as refreshData but sets date first, so the page-1 request uses the new filter.
     */
    fun refreshWithDate(date: String) {
        loadMoreCallback?.let { Choreographer.getInstance().removeFrameCallback(it) }
        loadMoreCallback = null
        this.date = date
        pageNo = 1
        hasMore = true
        mAdapter.setHasMore(false)
        loadingMore = false
        LogUtils.d("refresh mDate $date mPageNo $pageNo")
        presenter?.loadDatePage(date, pageNo)
    }

    /**
     * Called back by the presenter; here it removes the row at index through removeSms.
     */
    override fun removeItem(index: Int) {
        mAdapter.removeSms(index)
    }

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        dismissLoading()
        LogUtils.d("onRevive mDate $date, mPageNo $pageNo")
        // Restarts at page 1 so the rebuilt list keeps every row in order.
        refreshData()
    }

    /**
     * Called back by the presenter; here it removes the row at index through removeCall.
     */
    override fun selectItem(index: Int) {
        mAdapter.removeCall(index)
    }

    /**
     * For example, with totalRows 45: page 1 brings 20 rows and pageNo becomes 2, page 2 brings 20
     * and pageNo becomes 3, and page 3 brings 5, so hasMore turns false and the footer is updated.
     */
    override fun checkCallList(vo: CallListVO): Boolean {
        LogUtils.i(vo)
        if (vo.totalRows > 0) {
            // Appends during load-more and replaces otherwise, so refreshes never repeat rows.
            if (loadingMore) {
                mAdapter.addCalls(vo.callList)
            } else {
                mAdapter.setCalls(vo.callList)
            }
            // Only a page of exactly 20 rows suggests that more exist. The frame callback is
            // posted 300 ms later, so it checks the layout after the new rows are laid out.
            if (vo.callList.size == 20) {
                pageNo++
                loadMoreCallback = LoadMoreFrameCallback()
                Choreographer.getInstance().postFrameCallbackDelayed(loadMoreCallback, 300)
            } else {
                hasMore = false
                mAdapter.setHasMore(true)
                mAdapter.notifyFooterItemChanged()
            }
            return true
        } else {
            // A totalRows of 0 or less clears the list and stops paging, but it leaves the footer
            // alone.
            mAdapter.setCalls(ArrayList())
            hasMore = false
            return true
        }
    }

    /**
     * Runs the same paging steps as checkCallList, using paymentList.
     */
    override fun checkPayment(vo: PaymentListVO): Boolean {
        LogUtils.i(vo)
        if (vo.totalRows > 0) {
            if (loadingMore) {
                mAdapter.addPayments(vo.paymentList)
            } else {
                mAdapter.setPayments(vo.paymentList)
            }
            if (vo.paymentList.size == 20) {
                pageNo++
                loadMoreCallback = LoadMoreFrameCallback()
                Choreographer.getInstance().postFrameCallbackDelayed(loadMoreCallback, 300)
            } else {
                hasMore = false
                mAdapter.setHasMore(true)
                mAdapter.notifyFooterItemChanged()
            }
            return true
        } else {
            mAdapter.setPayments(ArrayList())
            hasMore = false
            return true
        }
    }

    /**
     * Runs the same paging steps as checkCallList, using vo.list, but unlike the other callbacks
     * it does not log the page.
     */
    override fun checkSubscription(vo: SubscriptionVO): Boolean {
        if (vo.totalRows > 0) {
            if (loadingMore) {
                mAdapter.addSubscriptions(vo.list)
            } else {
                mAdapter.setSubscriptionItems(vo.list)
            }
            if (vo.list.size == 20) {
                pageNo++
                loadMoreCallback = LoadMoreFrameCallback()
                Choreographer.getInstance().postFrameCallbackDelayed(loadMoreCallback, 300)
            } else {
                hasMore = false
                mAdapter.setHasMore(true)
                mAdapter.notifyFooterItemChanged()
            }
            return true
        } else {
            mAdapter.setSubscriptionItems(ArrayList())
            hasMore = false
            return true
        }
    }

    /**
     * Runs the same paging steps as checkCallList, using smsList.
     */
    override fun checkSms(vo: NormalSmsListVO): Boolean {
        LogUtils.i(vo)
        if (vo.totalRows > 0) {
            if (loadingMore) {
                mAdapter.addSms(vo.smsList)
            } else {
                mAdapter.setSmsItems(vo.smsList)
            }
            if (vo.smsList.size == 20) {
                pageNo++
                loadMoreCallback = LoadMoreFrameCallback()
                Choreographer.getInstance().postFrameCallbackDelayed(loadMoreCallback, 300)
            } else {
                hasMore = false
                mAdapter.setHasMore(true)
                mAdapter.notifyFooterItemChanged()
            }
            return true
        } else {
            mAdapter.setSmsItems(ArrayList())
            hasMore = false
            return true
        }
    }

    /**
     * Stops the pull-to-refresh spinner, so only the base class's loading indicator is shown.
     */
    override fun showLoading() {
        super.showLoading()
        if (binding.refreshLayout.isRefreshing) binding.refreshLayout.setRefreshing(false)
        // Clearing the flag here means the next page that arrives replaces the list, and it lets
        // the scroll listener ask again.
        loadingMore = false
    }

    /**
     * Passes the error to the base class first and then logs the throwable.
     */
    override fun handleError(e: Throwable, code: Int, message: String) {
        super.handleError(e, code, message)
        LogUtils.e(e)
    }

    override fun bindBackButton() {
        super.bindBackButton()
        // Pull-to-refresh goes through onRefreshTriggered to refreshData, which restarts at page 1
        // with the current date.
        binding.refreshLayout.setOnRefreshListener { onRefreshTriggered(this) }

        binding.recyclerView.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                LogUtils.d("onScrolled dx $dx dy $dy")
                // Only downward scrolls count, so scrolling back up never starts a load.
                if (dy > 0) {
                    // Asks for the next page once fewer than 5 items remain past the last visible
                    // position. For example, with 40 items and the last visible at 36, 40 - 36 = 4
                    // triggers a load, unless a load is already running or hasMore is false.
                    if (mAdapter.itemCount - mLayoutManager.findLastVisibleItemPosition() < 5 && !loadingMore && hasMore) {
                        loadingMore = true
                        LogUtils.d("onScrolled mDate $date mPageNo $pageNo")
                        presenter?.loadDatePage(date, pageNo)
                    }
                }
            }
        })
        // The toolbar logo opens the date dialog with the current date already selected.
        binding.toolbarMainTitleBar.logo.setOnClickListener { v -> onDateFilterClick(this, v) }
    }

    /**
     * Removes the pending frame callback before the base teardown, so doFrame cannot ask the
     * presenter for a page after the activity is destroyed.
     */
    override fun onDestroy() {
        if (loadMoreCallback != null) {
            Choreographer.getInstance().removeFrameCallback(loadMoreCallback)
            loadMoreCallback = null
        }
        super.onDestroy()
    }

    private lateinit var mAdapter: MixedRecordAdapter
    /**
     * Shared with LoadMoreFrameCallback and the scroll listener; both read visible positions from
     * it to decide when to load more.
     */
    lateinit var mLayoutManager: WrapContentLinearLayoutManager

    override fun onResume() {
        super.onResume()
    }
}
