/*
 * Runs a recharge screen: it styles the toolbar and header, lists the user's stored payment
 * methods in a three-column grid, and fills six fixed recharge buttons from a product list. The
 * presenter gets the first button's size through onViewReady and is asked to purchase a product
 * when a button is tapped. If the purchase call succeeds, the page highlights the tapped button
 * and restores the one recorded in selectedPosition. The nested adapter gives each payment method
 * type a label and icon; a tap builds a URL from the user session and opens it, or opens
 * registration when a phone number is required but missing. bindView must run before any other
 * method, since binding is lateinit.
 */
package com.normerio.multiple.wephone.activity

import adapter.AdapterViewHolder
import adapter.SingleTypeAdapter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.coorchice.library.SuperTextView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.GoogleRechargeVO
import com.normerio.been.PaymentMethod
import com.normerio.been.Prodlist
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.RechargePresenter
import com.normerio.ui.activity.CheckHistoryListActivity
import com.normerio.ui.activity.RegisterActivity
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.utils.WebUtils
import app.binding.ListPageBinding
import strategy.RechargeStrategy as PageView

class RechargePage(
    private var activity: BaseActivity,
    private val presenter: RechargePresenter?
) : PageView<ListPageBinding> {

    /**
     * Assigned only in bindView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ListPageBinding

    /**
     * Index 0..5 of the highlighted recharge button, or -1 before any selection; selectRecharge
     * reads it to restore the previous button's colours.
     */
    private var selectedPosition = -1

    override fun createBinding(layoutInflater: LayoutInflater): ListPageBinding {
        return ListPageBinding.inflate(layoutInflater)
    }

    override fun bindView(viewBinding: ListPageBinding) {
        binding = viewBinding
    }

    override fun setupViews() {

        binding.includedToolbar.toolbarText.setShaderEnable(false)

        binding.titleText.setTextColor(ResourceUtils.getColorById(R.color.colorResLowerH0))
        binding.titleText.drawableTint = ResourceUtils.getColorById(R.color.colorResLowerH0)
        binding.titleText.text = ResourceUtils.getStringById(R.string.qc)
        binding.titleText.removeAdjuster(0)
        binding.titleText.addAdjuster(RippleAdjuster(ResourceUtils.getColorById(R.color.colorResLowerV)))

        // Payment methods come from stored user data, not from the presenter, so the grid reflects
        // whatever was saved last.
        val userData = PingMeApplication.appDaoManager.userDataManager().getUserData()
        val paymentMethods = userData.paymentMethods
        LogUtils.i(paymentMethods)

        binding.recyclerView.layoutManager = GridLayoutManager(activity, 3)
        val paymentMethodAdapter = PaymentMethodAdapter(paymentMethods, this, activity, R.layout.u1)
        binding.recyclerView.adapter = paymentMethodAdapter

        // Both branches set visibility explicitly, so the message and second tab always match
        // whether the current list is empty.
        if (paymentMethods.isEmpty()) {
            binding.messageText.visibility = View.GONE
            binding.tabLayoutTwo.visibility = View.GONE
        } else {
            binding.messageText.visibility = View.VISIBLE
            binding.tabLayoutTwo.visibility = View.VISIBLE
        }

        binding.headerLayout.setBackgroundResource(R.drawable.drawableResUpperQ)
        binding.tabLayoutOne.visibility = View.VISIBLE
        binding.tabLayoutThree.visibility = View.VISIBLE
    }

    /**
     * The filterOne click set in setupListeners is the only caller; it opens the payment history
     * list.
     */
    private fun openCheckHistory(view: View) {
        CheckHistoryListActivity.start(activity, CheckHistoryListActivity.HistoryType.Payment, 11)
    }

    override fun setupListeners() {
        binding.filterOne.addAdjuster(RippleAdjuster(ResourceUtils.getColorById(R.color.colorResLowerV)))
        binding.filterOne.setOnClickListener { view ->
            openCheckHistory(view)
        }
    }

    override fun onViewReady() {
        // Only recharge1 is measured; setDrawableSize then applies one width and height to all six
        // buttons.
        presenter?.reportViewSize(binding.recharge1)
    }

    override fun setDrawableSize(width: Float, height: Float) {
        // The bound of 6 matches the six cases in getRechargeView; a larger bound would hit its
        // exception.
        for (index in 0 until 6) {
            val rechargeView = getRechargeView(index)
            rechargeView.setDrawableWidth(width)
            rechargeView.setDrawableHeight(height)
        }
    }

    override fun showProducts(result: List<Prodlist>) {
        // A single adjuster instance is shared by all six buttons.
        val rippleAdjuster = RippleAdjuster(ResourceUtils.getColorById(R.color.colorResLowerV))

        // At most six products are shown; with four products the loop breaks at index 4, and
        // buttons 4 and 5 keep their earlier text and listeners.
        for (index in 0 until 6) {

            if (result.size <= index) {
                break
            }

            val descs = result[index].descs

            val rechargeView = getRechargeView(index)
            // A blank or null subtitle gives plain title text; otherwise "title\nsubtitle" is
            // shown with two text sizes.
            if (FormatUtils.isBlankOrNull(descs.subTitle)) {
                rechargeView.text = descs.title
            } else {
                val infoStr = "${descs.title}\n${descs.subTitle}"
                rechargeView.text = buildTitleSpan(infoStr)
            }
            rechargeView.addAdjuster(rippleAdjuster)
            // Each lambda captures its own index, so a tap passes that button's position to
            // selectRecharge.
            rechargeView.setOnClickListener { view: View ->
                onRechargeClick(index, view)
            }
        }
    }

    override fun showBalance(result: GoogleRechargeVO?) {
        // aftercredit is forced non-null, so a null result or null aftercredit throws
        // NullPointerException; the value is formatted to four decimals, then as a dollar amount.
        binding.tabText.text =
            FormatUtils.formatDollarAmount(FormatUtils.formatStringFourDecimal(result?.aftercredit!!))
    }

    private fun onRechargeClick(position: Int, view: View) {
        selectRecharge(position)
    }

    /**
     * Positions 0..5 map, in order, to the buttons named 1, 5, 10, 20, 50 and 100; any other
     * position throws IllegalStateException.
     */
    fun getRechargeView(position: Int): SuperTextView {
        return when (position) {
            0 -> binding.recharge1
            1 -> binding.recharge5
            2 -> binding.recharge10
            3 -> binding.recharge20
            4 -> binding.recharge50
            5 -> binding.recharge100
            else -> throw IllegalStateException("selectRecharge not found position: $position")
        }
    }

    override fun setTabText(result: String) {
        binding.tabText.text = result
    }

    private fun selectRecharge(position: Int) {
        // A null presenter throws here. The highlight changes only when purchaseProduct returns
        // true; on false the previous selection stays as it was.
        val isValid = presenter?.purchaseProduct(position)!!
        if (isValid) {
            // With -1 there is nothing to restore on the first tap. Tapping the selected button
            // again resets it and then highlights it again.
            if (selectedPosition != -1) {
                val lastRecharge = getRechargeView(selectedPosition)
                lastRecharge.setShowState(false)
                lastRecharge.setStrokeColor(ResourceUtils.getColorById(R.color.colorResLowerM))
                lastRecharge.setTextColor(ResourceUtils.getColorById(R.color.colorResLowerN))
            }
            val currentRecharge = getRechargeView(position)
            currentRecharge.setShowState(true)
            currentRecharge.setStrokeColor(ResourceUtils.getColorById(R.color.colorResUpperD))
            currentRecharge.setTextColor(ResourceUtils.getColorById(R.color.colorResLowerH0))
            selectedPosition = position
        }
    }

    // 创建一个不同大小的
    private fun buildTitleSpan(t: String): SpannableString {
        val spannableString = SpannableString(t)
        // Callers always include a newline; without one, index would be -1 and setSpan would
        // throw.
        val index = t.indexOf("\n")
        // The title part [0, index) gets dimenResLowerK and the rest gets dimenResLowerD; for
        // "$5\nBonus", index is 2, so the spans are [0,2) and [2,7).
        spannableString.setSpan(
            AbsoluteSizeSpan(ResourceUtils.getDimenPixels(R.dimen.dimenResLowerK)),
            0,
            index,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(ResourceUtils.getDimenPixels(R.dimen.dimenResLowerD)),
            index,
            t.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * Holds the page so that click handling can reach its activity.
     */
    class PaymentMethodAdapter(
        list: List<PaymentMethod>,
        private val page: RechargePage,
        activity: BaseActivity,
        layoutId: Int
    ) : SingleTypeAdapter<PaymentMethod>(activity, layoutId, list) {

        override fun convert(holder: AdapterViewHolder, paymentMethod: PaymentMethod, position: Int) {
            LogUtils.i(paymentMethod)

            val titleText = holder.getView<TextView>(R.id.q8)
            val iconView = holder.getView<ImageView>(R.id.N2)

            // Types are matched as exact, case-sensitive strings; an unknown type gets an empty
            // title.
            val title: String = when (paymentMethod.type) {
                "alipay" -> {
                    ResourceUtils.getStringById(R.string.Aa)
                }
                "UnionPay" -> {
                    ResourceUtils.getStringById(R.string.L8)
                }
                "wechatpay" -> {
                    ResourceUtils.getStringById(R.string.Dd)
                }
                "etherPay" -> {
                    ResourceUtils.getStringById(R.string.ib)
                }
                "crypto" -> {
                    ResourceUtils.getStringById(R.string.bb)
                }
                "paypal" -> {
                    ResourceUtils.getStringById(R.string.Gc)
                }
                else -> {
                    ""
                }
            }

            titleText.text = title

            // Unknown types fall back to the G1 icon, so every item shows an image even when its
            // title is empty.
            val resourceId = when (paymentMethod.type) {
                "alipay" -> {
                    R.mipmap.k1
                }
                "UnionPay" -> {
                    R.mipmap.o2
                }
                "wechatpay" -> {
                    R.mipmap.t2
                }
                "etherPay" -> {
                    R.mipmap.O1
                }
                "crypto" -> {
                    R.mipmap.F1
                }
                "paypal" -> {
                    R.mipmap.b2
                }
                else -> {
                    R.mipmap.G1
                }
            }
            val imageLoader = PingMeApplication.appDaoManager.imageLoader()
            imageLoader.load(resourceId, iconView)

            // The listener is set again on every bind, so a recycled item view always opens its
            // current payment method.
            holder.itemView.setOnClickListener { view ->
                onPaymentMethodClick(paymentMethod, title, view)
            }
        }

        private fun onPaymentMethodClick(
            paymentMethod: PaymentMethod,
            titleText: String,
            view: View
        ) {
            val dialUpInfo = PingMeApplication.appDaoManager.sessionManager().getUserSession()

            // The "((id))" placeholder becomes the session callpin and "((and))" becomes "&"; for
            // example "pay?u=((id))((and))x=1" with callpin 123 gives "pay?u=123&x=1".
            val url = paymentMethod.url.replace("((id))", dialUpInfo.callpin)
                .replace("((and))", "&")

            // A method that needs a phone opens registration with isRegister false when the
            // session phone is empty; otherwise the page opens at the built URL, under the
            // method's title.
            if (paymentMethod.needSetPhone) {
                if (TextUtils.isEmpty(dialUpInfo.phone)) {
                    RegisterActivity.start(
                        page.activity,
                        ResourceUtils.getStringById(R.string.qc),
                        isRegister = false,
                        showCloseButton = true
                    )
                } else {
                    WebUtils.openWebPage(page.activity, url, titleText, "")
                }
            } else {
                WebUtils.openWebPage(page.activity, url, titleText, "")
            }
        }
    }
}
