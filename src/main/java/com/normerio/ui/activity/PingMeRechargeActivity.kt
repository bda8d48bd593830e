/*
 * Shows a recharge screen where the user picks a payment method and a product, then starts payment
 * either through the presenter's Google billing purchase or by opening a web page built from the
 * method's URL. Each resume asks the presenter for the balance and the payment methods. The
 * presenter answers through showPaymentMethods, which preselects the first method, connects
 * PurchaseManager with that method's product ids and builds the product grid. When there are
 * several methods, clicking one swaps the grid's items in place. The fields selectedMethod,
 * selectedProduct, selectedIndex and customAmount are shared by the adapters' click handlers, the
 * amount dialog listener and the header click that starts payment.
 */
package com.normerio.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.coorchice.library.SuperTextView
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.GoogleRechargeVO
import com.normerio.been.PaymentMethod
import com.normerio.been.Prodlist
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.PingMeRechargePresenter
import com.normerio.service.PurchaseManager
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.DividerItemDecoration
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.utils.WebUtils
import com.normerio.widget.BuilderPopupWindow
import com.normerio.widget.CoinAmountDialog
import com.normerio.widget.ValueListener
import com.normerio.widget.WrapContentGridLayoutManager
import com.normerio.widget.WrapContentLinearLayoutManager
import contract3.RechargeView
import app.binding.ScrollListBinding
import app.binding.ToolbarSearchBinding
import adapter.AdapterViewHolder
import adapter.ItemViewDelegate
import adapter.MultiTypeAdapter
import adapter.SingleTypeAdapter

/**
 * Implements RechargeView so the presenter's callbacks (payment methods, balance results, errors)
 * land here and update the bound layout.
 */
@SuppressLint("SetTextI18n", "NotifyDataSetChanged")
class PingMeRechargeActivity : BaseMvpActivity<PingMeRechargePresenter, ScrollListBinding>(),
    RechargeView {
    private lateinit var toolbarTitleBar: ToolbarSearchBinding

    /**
     * Position of the chosen product in the grid's current item list, or -1 when none is chosen;
     * it is passed to presenter.purchaseProduct, and the Google wallet path does nothing while it
     * is -1.
     */
    var selectedIndex: Int = -1
    var selectedProduct: Prodlist? = null
    var selectedMethod: PaymentMethod? = null
    /**
     * Zero means no custom amount is chosen yet. The first bind of a type-2 row fills it with
     * customEnd, switching methods resets it to 0, and the web path for a type-2 product only
     * proceeds when it is above zero.
     */
    var customAmount: Int = 0
    /**
     * On a method switch this adapter's item list is cleared and refilled rather than replaced, so
     * click handlers that read productAdapter still see the live list.
     */
    var productAdapter: MultiTypeAdapter<Prodlist>? = null
    var methodAdapter: SingleTypeAdapter<PaymentMethod>? = null

    /**
     * Marks only the first product whose selected flag is set as checked and records it in
     * selectedProduct and selectedIndex; if none is flagged, selectedIndex stays -1 and
     * selectedProduct keeps whatever it held before. Rows are drawn by two delegates keyed on type
     * 1 and type 2.
     */
    private fun setupProducts(products: List<Prodlist>) {
        selectedIndex = -1
        // innerList is a fresh ArrayList, so later clear/addAll on it do not change the list
        // passed in.
        val innerList = ArrayList<Prodlist>()
        innerList.addAll(products)
        for (index in products.indices) {
            val vo = products[index]
            if (vo.selected) {
                vo.isCheck = true
                selectedProduct = vo
                selectedIndex = index
                break
            }
        }

        productAdapter = MultiTypeAdapter(this, innerList)
        productAdapter?.addDelegate(object : ItemViewDelegate<Prodlist> {
            override fun getLayoutId(): Int = R.layout.E0

            override fun isForViewType(item: Prodlist, position: Int): Boolean =
                item.type == 1

            // Fixed-amount row: the background reflects isCheck, and a click makes this the only
            // checked item among all adapter items, then redraws every row so the old highlight is
            // removed.
            override fun convert(holder: AdapterViewHolder, vo: Prodlist, position: Int) {
                LogUtils.i(vo)
                holder.itemView.background = if (vo.isCheck)
                    ResUtils.getDrawableById(R.drawable.w)
                else
                    ResUtils.getDrawableById(R.drawable.v)

                val content = vo.descs
                holder.findView<SuperTextView>(R.id.q8).text = content.title
                holder.findView<SuperTextView>(R.id.P7).text = content.subTitle
                holder.itemView.setOnClickListener {
                    selectedProduct = vo
                    // Uses the position captured when this row was bound, which is the index the
                    // Google wallet purchase later receives.
                    selectedIndex = position
                    productAdapter!!.items!!.forEach {
                        it.isCheck = false
                    }
                    vo.isCheck = true
                    productAdapter?.notifyDataSetChanged()
                }
            }

        })
        productAdapter?.addDelegate(object : ItemViewDelegate<Prodlist> {
            override fun getLayoutId(): Int = R.layout.Z0

            override fun isForViewType(item: Prodlist, position: Int): Boolean =
                item.type == 2

            // Custom-amount row: shows the amount and its dollar price, and a click opens a dialog
            // to pick a value between customStart and customEnd.
            override fun convert(holder: AdapterViewHolder, vo: Prodlist, position: Int) {
                LogUtils.i(vo)
                val textAmount = holder.findView<TextView>(R.id.m)
                if (vo.isCheck) {
                    holder.itemView.findViewById<LinearLayout>(R.id.u3).background =
                        ResUtils.getDrawableById(R.drawable.w)
                    holder.itemView.findViewById<SuperTextView>(R.id.r8)
                        .setSolid(ResUtils.getColorById(R.color.p))
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.u3).background =
                        ResUtils.getDrawableById(R.drawable.v)
                    holder.itemView.findViewById<SuperTextView>(R.id.r8)
                        .setSolid(ResUtils.getColorById(R.color.b))
                }

                val content = vo.descs
                val textDollar = holder.findView<TextView>(R.id.P7)
                holder.findView<TextView>(R.id.o8).text = content.tip

                // No amount chosen yet: default to the upper limit of the custom range
                if (customAmount == 0) {
                    textAmount.text = vo.customEnd.toString()
                    // Example: customEnd 500 and rate 0.01 give 500 * 0.01 = 5.0, formatted
                    // half-up with " USD" appended.
                    textDollar.text = formatUsd((vo.customEnd * vo.rate).toFloat())
                    // Storing the default makes later rebinds take the else branch and keep
                    // showing the same amount instead of resetting it.
                    customAmount = vo.customEnd
                } else {
                    textAmount.text = customAmount.toString()
                    textDollar.text = formatUsd((customAmount * vo.rate).toFloat())
                }
                holder.itemView.setOnClickListener {
                    // The dialog is seeded with the current customAmount, and its result is
                    // written back through AmountSelectListener to this row's two text views.
                    BuilderPopupWindow.helper.show(
                        CoinAmountDialog(
                            this@PingMeRechargeActivity,
                            AmountSelectListener(textAmount, textDollar, vo),
                            customAmount,
                            vo.customStart,
                            vo.customEnd
                        )
                    )
                    selectedProduct = vo
                    selectedIndex = position
                    productAdapter!!.items!!.forEach {
                        it.isCheck = false
                    }
                    vo.isCheck = true
                    // The refresh is posted to the list's message queue, so it runs after this
                    // click handler returns rather than during it.
                    mBinding.itemList.post {
                        productAdapter?.notifyDataSetChanged()
                    }
                }
            }

        })

        // The adapter is attached through post, so it is set after pending work on the list; each
        // setupProducts call replaces the previous adapter.
        mBinding.itemList.post {
            mBinding.itemList.adapter = productAdapter
        }
    }

    /**
     * Binds one dialog result to a specific custom-amount row: its amount text, its dollar text
     * and the rate of its product.
     */
    private inner class AmountSelectListener(
        val textAmount: TextView,
        val textDollar: TextView,
        val vo: Prodlist
    ) : ValueListener<Int> {

        override fun onValue(o: Int) {
            updateAmount(o)
        }

        /**
         * Writing customAmount here lets the header click use the chosen value and keeps later
         * rebinds showing it; for example, m = 200 with rate 0.01 shows "200" and 2.0 formatted as
         * USD.
         */
        private fun updateAmount(m: Int) {
            customAmount = m
            textAmount.text = m.toString()
            textDollar.text = formatUsd((m * vo.rate).toFloat())
        }

    }

    private fun formatUsd(usd: Float) =
        FormatUtils.helper.formatFloatHalfUp(usd) + " USD"

    /**
     * Runs on every resume, so showPaymentMethods, and with it the billing connect and
     * setupProducts, runs again each time the screen comes back.
     */
    override fun onResumeRefresh() {
        super.onResumeRefresh()
        presenter?.checkBalance()
        presenter?.loadPaymentMethods()
    }

    override fun requiresBundle(): Boolean = true

    override fun showPaymentMethods(regionData: List<PaymentMethod>) {
        LogUtils.i(regionData)
        // With zero or one method there is nothing to choose between, so the caption, title and
        // footer of the method section are hidden.
        if (regionData.size == 0 || regionData.size == 1) {
            mBinding.captionText.visibility = View.GONE
            mBinding.titleText.visibility = View.GONE
            mBinding.footerText.visibility = View.GONE
        } else {
            mBinding.captionText.visibility = View.VISIBLE
            mBinding.titleText.visibility = View.VISIBLE
            mBinding.footerText.visibility = View.VISIBLE
        }
        // With at least one method, the first one is preselected, the recharge receiver is
        // registered, and the billing client is set up and connected with that method's product
        // ids before the grid is built.
        if (regionData.size > 0) {
            mBinding.headerText.visibility = View.VISIBLE
            selectedMethod = regionData[0]
            selectedMethod!!.isCheck = true
            val list = ArrayList<String>()
            selectedMethod!!.prodList.forEach {
                list.add(it.pid)
            }
            presenter?.registerRechargeReceiver()
            PurchaseManager.instance.initBillingClient()
            PurchaseManager.instance.connect(list)
            setupProducts(selectedMethod!!.prodList)
        }
        // The method list is only built when there are at least two methods to choose from.
        if (regionData.size > 1) {
            val layoutId = R.layout.w1
            methodAdapter = object : SingleTypeAdapter<PaymentMethod>(
                this, layoutId, regionData
            ) {
                override fun convert(holder: AdapterViewHolder, data: PaymentMethod, position: Int) {
                    LogUtils.i(data)
                    val listTitle = holder.findView<SuperTextView>(R.id.q8)
                    if (data.isCheck) {
                        holder.itemView.background = ResUtils.getDrawableById(R.drawable.t)
                        holder.itemView.findViewById<View>(R.id.X).visibility = View.VISIBLE
                        listTitle.setTextColor(ResUtils.getColorById(R.color.h0))
                    } else {
                        holder.itemView.background = ResUtils.getDrawableById(R.drawable.v)
                        holder.itemView.findViewById<View>(R.id.X).visibility = View.GONE
                        listTitle.setTextColor(ResUtils.getColorById(R.color.n))
                    }
                    if (listTitle.getAdjuster(0) == null) listTitle.addAdjuster(RippleAdjuster(ResUtils.getColorById(R.color.v)))
                    listTitle.text = data.title

                    val listIcon = holder.findView<ImageView>(R.id.N2)
                    // Only the etherPay icon gets its size set from a dimension resource; other
                    // types keep the layout's size.
                    if (data.type == "etherPay") {
                        val param =
                            listIcon.layoutParams as RelativeLayout.LayoutParams
                        param.width = ResUtils.getDimenPixels(R.dimen.L)
                        param.height = ResUtils.getDimenPixels(R.dimen.L)
                        listIcon.layoutParams = param
                    }
                    // Maps the method type string to an icon; any unlisted type falls back to the
                    // last resource.
                    val icon = when (data.type) {
                        "alipay" -> R.mipmap.j1
                        "wechatpay" -> R.mipmap.s2
                        "paypal" -> R.mipmap.a2
                        "UnionPay" -> R.mipmap.n2
                        "crypto" -> R.mipmap.E1
                        "googlewallet" -> R.mipmap.Q1
                        "etherPay" -> R.mipmap.P1
                        else -> R.mipmap.G1
                    }
                    PingMeApplication.mApp.imageLoader.display(icon, listIcon)
                    // The listener sits on the title view, not on the whole row.
                    holder.itemView.findViewById<View>(R.id.q8).setOnClickListener {
                        selectedMethod = data
                        items.forEach {
                            it.isCheck = false
                        }
                        data.isCheck = true
                        methodAdapter?.notifyDataSetChanged()

                        // Clearing the items and resetting selectedIndex and customAmount means
                        // the custom row will again default to its new customEnd and no index
                        // survives from the old list.
                        productAdapter?.items?.clear()
                        val productList = data.prodList
                        selectedIndex = -1
                        customAmount = 0
                        productList.forEach {
                            it.isCheck = false
                        }
                        // Try to keep an equivalent product selected in the new method's list
                        if (selectedProduct?.type == 1) {
                            var find = false
                            for (i in productList.indices) {
                                // Matches on amount alone, whatever the item's type. For example,
                                // if the old product had amount 100 and index 2 of the new list
                                // has amount 100, index 2 becomes checked and selected; otherwise
                                // the new list's first flagged product is used.
                                if (selectedProduct!!.amount == productList[i].amount) {
                                    productList[i].isCheck = true
                                    selectedIndex = i
                                    find = true
                                    break
                                }
                            }
                            if (find) {
                                selectedProduct = productList[selectedIndex]
                            } else {
                                for (i in productList.indices) {
                                    if (productList[i].selected) {
                                        productList[i].isCheck = true
                                        selectedProduct = productList[i]
                                        selectedIndex = i
                                        break
                                    }
                                }
                            }
                        } else if (selectedProduct?.type == 2) {
                            var find = false
                            for (i in productList.indices) {
                                if (productList[i].type == 2) {
                                    productList[i].isCheck = true
                                    selectedIndex = i
                                    find = true
                                    break
                                }
                            }
                            if (find) {
                                selectedProduct = productList[selectedIndex]
                            } else {
                                for (i in productList.indices) {
                                    if (productList[i].selected) {
                                        productList[i].isCheck = true
                                        selectedProduct = productList[i]
                                        selectedIndex = i
                                        break
                                    }
                                }
                            }
                        }
                        // The new list is refilled into the existing adapter, and the refresh is
                        // posted so it runs after this handler.
                        productAdapter?.items?.addAll(productList)
                        mBinding.itemList.post {
                            productAdapter?.notifyDataSetChanged()
                        }
                    }
                }

            }
            mBinding.secondList.adapter = methodAdapter
        }
    }

    override fun showProducts(result: List<Prodlist>) {
    }

    override fun handleError(t: Throwable, code: Int, message: String) {
        LogUtils.e(t)
    }

    override fun onPostCreated() {
        toolbarTitleBar = mBinding.toolbarMainTitleBar
        toolbarTitleBar.rightAction.setBackgroundResource(R.color.g0)
        toolbarTitleBar.leftAction.setShaderEnable(false)
        titleBar?.setTextColor(ResUtils.getColorById(R.color.h0))
        titleBar?.setDrawableTint(ResUtils.getColorById(R.color.h0))
        // The toolbar title is read from the required extras under the key "-From-", which is why
        // requiresBundle returns true.
        titleBar?.text = requiredExtras.getString("-From-")
        titleBar?.apply {
            removeAdjuster(0)
            addAdjuster(RippleAdjuster(ResUtils.getColorById(R.color.v)))
        }
        rightBar?.visibility = View.VISIBLE
        rightBar?.setText(R.string.B5)
        rightBar?.setTextColor(ResUtils.getColorById(R.color.h0))
        rightBar?.setOnClickListener {
            // Opens the payment history screen for a result, using request code 11.
            CheckHistoryListActivity.startForResult(this, CheckHistoryListActivity.HistoryType.Payment, 11)
        }

        mBinding.contentLayout.setBackgroundResource(R.drawable.Q)
        // Products are laid out in a three-column grid, methods in a vertical list with dividers.
        mBinding.itemList.layoutManager = WrapContentGridLayoutManager(
            this, 3
        )
        mBinding.secondList.layoutManager = WrapContentLinearLayoutManager(this)
        mBinding.secondList.addItemDecoration(
            DividerItemDecoration(
                this,
                RecyclerView.VERTICAL,
                ResUtils.getDimenPixels(R.dimen.p),
                ResUtils.getColorById(R.color.g0)
            )
        )

        // Starts payment only when both a method and a product are chosen. A method that needs a
        // phone number, used by a user without one, sends them to registration first. Google
        // wallet goes through the presenter with the grid index. Other methods open a web page
        // whose URL is method.url followed by "&pid=" and, for custom-amount products,
        // "&custom_amount=", for example "&pid=p1&custom_amount=300".
        mBinding.headerText.setOnClickListener {
            if (selectedMethod != null && selectedProduct != null) {
                val method = selectedMethod!!
                val product = selectedProduct!!
                if (PingMeApplication.mApp.userSessionManager.queryUser().let { session ->
                        method.needSetPhone && TextUtils.isEmpty(
                            session.phone
                        )
                    }) {
                    RegisterActivity.start(
                        this,
                        ResUtils.getStringById(R.string.qc),
                        false,
                        true
                    )
                } else {
                    if ("googlewallet" == method.type) {
                        if (selectedIndex != -1)
                            presenter?.purchaseProduct(selectedIndex)!!
                    } else {
                        if (product.type == 2) {
                            // A custom-amount product with no amount chosen does nothing on click.
                            if (customAmount > 0) {
                                val start = StringBuffer(method.url).append("&pid=").append(
                                    product.pid
                                ).append("&custom_amount=").append(customAmount).toString()

                                WebUtils.helper.openWebPage(
                                    this,
                                    start,
                                    method.title,
                                    ""
                                )
                            }
                        } else {
                            val start = StringBuffer(method.url).append("&pid=").append(
                                product.pid
                            ).toString()
                            WebUtils.helper.openWebPage(
                                this,
                                start,
                                method.title,
                                ""
                            )
                        }
                    }
                }
            }
        }

    }


    /**
     * Unregisters the receiver registered in showPaymentMethods before leaving the screen.
     */
    override fun onBackPressed() {
        presenter?.unregisterRechargeReceiver()
        super.onBackPressed()
    }

    /**
     * The displayed value comes from the session user's balance2, formatted to four decimals and
     * then as a dollar amount; the result argument is only logged.
     */
    override fun showPaymentResult(result: String) {
        LogUtils.d("查询电话余额成功 $result")
        mBinding.subtitleText.text =
            FormatUtils.helper.formatDollarAmount(
                FormatUtils.helper.formatStringFourDecimal(
                    PingMeApplication.mApp.userSessionManager.queryUser().balance2
                )
            )
    }

    /**
     * Shows the credit after a Google recharge, using the same four-decimal and dollar formatting
     * as the balance.
     */
    override fun showGoogleRecharge(regionData: GoogleRechargeVO) {
        mBinding.subtitleText.text =
            FormatUtils.helper.formatDollarAmount(
                FormatUtils.helper.formatStringFourDecimal(
                    regionData?.aftercredit!!
                )
            )
    }

    override fun setSize(width: Float, height: Float) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 254 triggers a fresh balance query.
        if (requestCode == 254)
            presenter?.checkBalance()
    }

    /**
     * The presenter is built with this activity and attached to it as its view before it is
     * returned.
     */
    override fun createPresenter(): PingMeRechargePresenter =
        PingMeRechargePresenter(this).apply {
            attachView(this@PingMeRechargeActivity)
        }

    override fun createBinding(inflater: LayoutInflater): ScrollListBinding =
        ScrollListBinding.inflate(inflater)

    companion object

}
