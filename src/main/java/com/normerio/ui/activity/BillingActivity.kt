/*
 * Shows one month of bills as a paged list. Picking a date or pulling to refresh clears the cursor
 * and asks the presenter for the first page. Scrolling near the end, or a delayed frame check,
 * asks for the next page with the stored cursor. onBillsLoaded then replaces or appends rows
 * depending on loadingMore. The fields date, nextPage, hasMore and loadingMore are shared by all
 * these paths, and the bottom bar slides in when the list end is reached while
 * TextChecks.hasText(nextPage) holds.
 */
package com.normerio.ui.activity

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.bill.item.AdjustBillItem
import app.bill.item.CallBillItem
import app.bill.item.CardBillItem
import app.bill.item.DaysBillItem
import app.bill.item.NumberBillItem
import app.bill.item.NumberInfoBillItem
import app.bill.item.PurchaseBillItem
import app.bill.item.SmsBillItem
import app.bill.item.TopUpBillItem
import app.bill.item.TransferInBillItem
import databinding.ActivityBillingBinding
import app.binding.ToolbarSearchBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.BillVO
import com.normerio.been.ListVO
import com.normerio.mvpframework.presenter.BillPresenter
import com.normerio.ui.adapter.BillAdapter
import com.normerio.utils.DividerItemDecoration
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.BuilderPopupWindow
import com.normerio.widget.DateDialog
import com.normerio.widget.WrapContentLinearLayoutManager
import contract.BillingView
import textutil.CountryCodeUtils as TextChecks
import wrapper.HeaderFooterAdapter

@SuppressLint("SetTextI18n")
class BillingActivity : BaseMvpActivity<BillPresenter, ActivityBillingBinding>(),
    BillingView {

    /**
     * Assigned in bindBackButton; onBillsLoaded calls notifyDataSetChanged on it, so
     * bindBackButton must run before any result arrives.
     */
    private lateinit var headerFooterWrapper: HeaderFooterAdapter<Any>
    private lateinit var toolbarTitleBar: ToolbarSearchBinding
    private var date = StringUtils.getCurrentMonth()
    /**
     * Cursor taken from the last result and sent with every request; refresh and date selection
     * reset it to "" before asking again.
     */
    private var nextPage: String = ""
    private val layoutManager = WrapContentLinearLayoutManager(this)
    /**
     * Cleared when a non-empty page has other than 20 rows or a blank nextPage; an empty page
     * leaves it unchanged. Refresh and date selection set it back to true.
     */
    var hasMore = true
    /**
     * Decides whether a result is appended or replaces the list; set by the scroll and frame
     * paths, cleared only by showLoading and date selection, never by onBillsLoaded.
     */
    var loadingMore = false
    /**
     * Pending delayed frame check; kept so onDestroy can cancel it.
     */
    private var frameCallback: LoadMoreFrameCallback? = null

    companion object {

        fun start(context: FragmentActivity) {
            val intent = Intent(context, BillingActivity::class.java)
            context.startActivity(intent)
        }
    }

    val adapter: BillAdapter =
        BillAdapter(this, arrayListOf())

    /**
     * The view is attached before the presenter is returned, so results can be delivered to this
     * activity.
     */
    override fun createPresenter(): BillPresenter {
        val billPresenter = BillPresenter(this)
        billPresenter.attachView(this)
        return billPresenter
    }

    override fun createBinding(layoutInflater: LayoutInflater): ActivityBillingBinding {
        return ActivityBillingBinding.inflate(layoutInflater)
    }

    /**
     * Re-requests with the stored date and nextPage; showLoading clears loadingMore first, so the
     * result replaces the list instead of appending.
     */
    override fun onRevive() {
        super.onRevive()
        showLoading()
        LogUtils.d("onRevive mDate $date nextPage $nextPage")
        presenter?.loadBillingData(date, nextPage)
    }

    override fun onBillsLoaded(result: ListVO<BillVO>) {
        LogUtils.i(result)
        binding.refreshLayout.setRefreshing(false)
        nextPage = result.nextPage
        if (result.list.isNotEmpty()) {
            LogUtils.d("isShowMore $loadingMore")
            // Appending keeps earlier pages; replacing also scrolls to the top and shows the
            // opening balance.
            if (loadingMore) {
                adapter.addData(result.list)
            } else {
                adapter.replaceData(result.list)
                binding.recyclerView.scrollToPosition(0)
                binding.firstBalanceText.visibility = View.VISIBLE
                binding.balanceLabel.visibility = View.VISIBLE
                // Opening balance is the afterBalance of the first row, formatted to four decimals
                // and then as dollars.
                binding.firstBalanceText.text =
                    StringUtils.formatDollarAmount(StringUtils.formatStringFourDecimal(result.list[0].afterBalance))
            }

            // A full page is 20 rows, so 13 rows means this was the last page even if a cursor
            // came back.
            if (result.list.size != 20) {
                hasMore = false
            }

            // A blank cursor marks the last page; the closing balance is the beforeBalance of the
            // final row in this page.
            if (StringUtils.isBlankOrNull(nextPage)) {
                hasMore = false
                binding.lastBalanceText.visibility = View.VISIBLE
                binding.lastBalanceText.text =
                    StringUtils.formatDollarAmount(
                        StringUtils.formatStringFourDecimal(
                            result.list[result.list.size - 1].beforeBalance
                        )
                    )
            } else {
                binding.lastBalanceText.visibility = View.GONE
            }

            // Checked after 300 ms so layout has settled; if the whole list fits on screen, the
            // callback loads the next page itself. A new callback replaces the stored reference
            // without removing the old one.
            frameCallback = LoadMoreFrameCallback()
            Choreographer.getInstance().postFrameCallbackDelayed(frameCallback, 300)

            // The wrapper is what the RecyclerView shows, so it must be notified rather than the
            // inner adapter.
            headerFooterWrapper.notifyDataSetChanged()

            // Compares against the inner adapter's count, not the wrapper's.
            if (TextChecks.hasText(nextPage) && layoutManager.findLastCompletelyVisibleItemPosition() >= adapter.itemCount - 1) {
                binding.bottomBar.visibility = View.VISIBLE
                // Slide the bottom bar in once the list has been laid out
                binding.recyclerView.post {
                    // Created once, sliding from the bar's height at creation time down to 0; it
                    // starts only when not already running and the bar sits fully below its
                    // resting place.
                    if (null == slideAnimator) {
                        slideAnimator = ObjectAnimator.ofFloat(
                            binding.bottomBar, "translationY",
                            binding.bottomBar.height.toFloat(), 0f
                        )
                        slideAnimator?.setDuration(200)
                    }
                    if (!(null != slideAnimator &&
                                (slideAnimator?.isRunning == true))
                    ) {
                        if (binding.bottomBar.translationY >= binding.bottomBar.height.toFloat()) {
                            slideAnimator?.start()
                        }
                    }
                }
            } else {
                binding.bottomBar.visibility = View.GONE
            }
        } else {
            // An empty first page clears rows and hides all balances; an empty load-more page
            // keeps the rows already shown.
            if (!loadingMore) {
                adapter.replaceData(result.list)
                binding.firstBalanceText.visibility = View.GONE
                binding.balanceLabel.visibility = View.GONE
                binding.lastBalanceText.visibility = View.GONE
            }
            binding.bottomBar.visibility = View.GONE
            headerFooterWrapper.notifyDataSetChanged()
        }
    }

    /**
     * Clears the swipe spinner so only the base loading indicator shows, and forces the next
     * result to replace the list.
     */
    override fun showLoading() {
        super.showLoading()
        if (binding.refreshLayout.isRefreshing) {
            binding.refreshLayout.setRefreshing(false)
        }
        loadingMore = false
    }

    /**
     * Besides the back button, wires date picking, pull-to-refresh, scroll paging and the adapter
     * wrapper.
     */
    override fun bindBackButton() {
        val activity = this
        super.bindBackButton()
        binding.dateText.setOnClickListener {
            BuilderPopupWindow.show(DateDialog(activity, DateSelectListener(activity), date))
        }
        binding.refreshLayout.setOnRefreshListener {
            // The date is read back from the label, which the date listener keeps in step with
            // date.
            this@BillingActivity.date = binding.dateText.text.toString()
            nextPage = ""
            hasMore = true
            LogUtils.d("mDate $date nextPage $nextPage")
            presenter?.loadBillingData(date, nextPage)
        }
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                LogUtils.d("onScrolled dx $dx dy $dy")
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    // Distance from the end, counted on the wrapper: with 21 items and position 17
                    // last visible, level is 4, which is below 5 and triggers a load.
                    val level = (recyclerView.adapter?.itemCount ?: 0) - layoutManager.findLastVisibleItemPosition()
                    if (level < 5) {
                        // The guard stops repeated scroll events from sending duplicate requests.
                        if (!loadingMore && hasMore) {
                            loadingMore = true
                            LogUtils.d("onScrolled mDate $date nextPage $nextPage")
                            presenter?.loadBillingData(date, nextPage)
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                LogUtils.d("newState $newState")
                // On stop, the bottom bar slides in the same way as after a load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    val itemCount = adapter.itemCount - 1
                    LogUtils.d(lastVisibleItemPosition, itemCount)
                    if (TextChecks.hasText(nextPage) && lastVisibleItemPosition >= itemCount) {
                        LogUtils.d("滑动到底了")
                        binding.bottomBar.visibility = View.VISIBLE
                        if (null == slideAnimator) {
                            slideAnimator = ObjectAnimator.ofFloat(
                                binding.bottomBar, "translationY",
                                binding.bottomBar.height.toFloat(), 0f
                            )
                            slideAnimator?.setDuration(200)
                        }
                        if (!(null != slideAnimator && (slideAnimator?.isRunning == true))) {
                            if (binding.bottomBar.translationY >= binding.bottomBar.height.toFloat()) {
                                slideAnimator?.start()
                            }
                        }
                    }
                }
            }
        })

        // Wraps the bill adapter with an extra view inflated without a parent, and the wrapper
        // becomes the RecyclerView's adapter.
        headerFooterWrapper = HeaderFooterAdapter(adapter)
        val view = (this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(
                R.layout.k0,
                null
            )
        headerFooterWrapper.addExtraView(view)
        binding.recyclerView.setAdapter(headerFooterWrapper)
    }

    /**
     * Shared by the load path and the scroll-idle path, so the bar animation is built only once.
     */
    private var slideAnimator: ObjectAnimator? = null

    override fun onDestroy() {
        // Removes a check that has not run yet so it cannot touch the binding after destroy.
        if (null != frameCallback) {
            Choreographer.getInstance().removeFrameCallback(frameCallback)
            frameCallback = null
        }
        super.onDestroy()
    }

    // Loads the next page when the whole list already fits on the screen
    inner class LoadMoreFrameCallback : Choreographer.FrameCallback {
        /**
         * Runs once. When the first and the last item are both fully visible, the list fits on
         * screen and no scroll will ever trigger paging. This check reads loadingMore only by
         * setting it, not as a guard.
         */
        override fun doFrame(frameTimeNanos: Long) {
            val itemCount = binding.recyclerView.adapter!!.itemCount
            if (hasMore && layoutManager.findLastCompletelyVisibleItemPosition() == itemCount - 1) {
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    loadingMore = true
                    LogUtils.d("doFrame mDate $date nextPage $nextPage")
                    presenter?.loadBillingData(date, nextPage)
                }
            }
            // Cleared so onDestroy does not try to remove a callback that has already run.
            frameCallback = null
        }
    }

    /**
     * Sets titles and the date label, and registers ten row delegates on the adapter before the
     * layout manager and divider are attached.
     */
    override fun bindViews() {
        super.bindViews()
        titleBar?.setText(ResUtils.getStringById(R.string.qc))
        toolbarTitleBar = binding.toolbarMainTitleBar
        toolbarTitleBar.rightAction.setText(ResUtils.getStringById(R.string.S))
        toolbarTitleBar.rightAction.visibility = View.VISIBLE
        binding.dateText.text = date

        // Hidden until a load or scroll reaches the list end.
        binding.bottomBar.visibility = View.GONE

        adapter.addDelegate(PurchaseBillItem())
        adapter.addDelegate(AdjustBillItem())
        adapter.addDelegate(CallBillItem())
        adapter.addDelegate(SmsBillItem())
        adapter.addDelegate(NumberBillItem())
        adapter.addDelegate(NumberInfoBillItem())
        adapter.addDelegate(TransferInBillItem())
        adapter.addDelegate(DaysBillItem())
        adapter.addDelegate(TopUpBillItem())
        adapter.addDelegate(CardBillItem())
        binding.recyclerView.setLayoutManager(layoutManager)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                0,
                1,
                ResUtils.getColorById(R.color.e)
            )
        )
    }

    /**
     * Resets all paging state on the activity, then requests the first page of the chosen month.
     */
    class DateSelectListener(private val activity: BillingActivity) :
        DateDialog.DateListener {

        override fun onDateSelected(d: String) {
            LogUtils.d("mDate $d")
            activity.binding.dateText.text = d
            activity.date = d
            activity.hasMore = true
            activity.loadingMore = false
            activity.nextPage = ""
            activity.presenter?.loadBillingData(activity.date, activity.nextPage)
        }
    }

    /** The screen's reload on coming back to the front is BaseActivity's onResumeRefresh. */
    override fun onResumeRefresh() = onRevive()
}
