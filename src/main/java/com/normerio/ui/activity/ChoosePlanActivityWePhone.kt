/*
 * Shows the subscription plans for a chosen number, lets the user pick one, confirm its terms in a
 * dialog and subscribe, then returns a result to the caller. Launcher.start passes name, code,
 * type, dial code and number as extras. createPresenter forwards four of them to
 * VirtualNumberPresenter, and bindViews shows three in the header. onResumeRefresh asks the
 * presenter for plans, and showPlanList groups the flat reply by plan name and hands it to
 * ChoosePlanAdapter, whose callbacks update the subtitle and the wrapping HeaderFooterAdapter. The
 * action button builds a terms dialog from the selected option, and a successful subscription sets
 * subscribed, which onBackPressed reports back.
 */
package com.normerio.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseMvpActivity
import com.normerio.been.PlanVO as PlanBean
import com.normerio.been.PlanListVO
import com.normerio.been.PlanVO
import com.normerio.been.PlanVO as PlanVO2
import com.normerio.been.SubscribeVO
import contract3.PlanView
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.mvpframework.presenter.VirtualNumberPresenter
import com.normerio.ui.adapter.ChoosePlanAdapter
import com.normerio.utils.AppInfo
import com.normerio.utils.AppUtils
import com.normerio.utils.CountryManager
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import wrapper.HeaderFooterAdapter
import app.binding.DetailBinding
import app.binding.ToolbarSearchBinding
import java.util.regex.Pattern

/**
 * PlanBean, PlanVO and PlanVO2 are import aliases of one class. A PlanVO2 acts as the group for
 * one plan name, and its list holds that name's PlanBean options.
 */
@SuppressLint("SetTextI18n")
class ChoosePlanActivityWePhone : BaseMvpActivity<VirtualNumberPresenter, DetailBinding>(), PlanView {
    /**
     * The five bundle keys are read back by bindViews and createPresenter with "" as default. The
     * request code is 254, and the activity answers through onBackPressed with result code 265.
     */
    companion object Launcher {
        fun start(activity: BaseActivity, name: String, code: String, type: String, telCode: String, number: String) {
            val intent = Intent(activity, ChoosePlanActivityWePhone::class.java)
            val bundle = Bundle()
            bundle.putString("-_name_-", name)
            bundle.putString("-_code_-", code)
            bundle.putString("-_type_-", type)
            bundle.putString("-_tel_code_-", telCode)
            bundle.putString("-_number_-", number)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 254)
        }
    }

    /**
     * Assigned in bindViews. The adapter callbacks below refresh through it, so they must not fire
     * before bindViews has run.
     */
    private lateinit var headerFooterWrapper: HeaderFooterAdapter<Any>
    /**
     * Built with the activity. Its listener touches mBinding, layoutManager and
     * headerFooterWrapper only when a callback fires, not at construction.
     */
    private val planAdapter = ChoosePlanAdapter(this, object : ChoosePlanAdapter.ChoosePlanListener {
        override fun onDescToggled(expand: Boolean) {
            headerFooterWrapper.notifyDataSetChanged()
        }

        override fun onScrollToPosition(position: Int) {
            // Posted so the scroll runs on a later pass of the UI thread, after the change that
            // triggered it has been handled.
            mBinding.recordList.post { layoutManager.scrollToPositionWithOffset(position, 0) }
        }

        override fun onPlanChosen(bean: PlanBean, plan: PlanVO2) {
            // For example, plan "Basic" with option "Monthly" gives the subtitle "Basic -
            // Monthly".
            mBinding.subtitleText.text = "${plan.planName} - ${bean.planOption}"
            headerFooterWrapper.notifyDataSetChanged()
        }

        override fun onPlanDescChanged(bean: PlanBean, plan: PlanVO2) {
            PlanDetailActivity.start(this@ChoosePlanActivityWePhone, bean, plan)
        }
    })
    /**
     * Set to true only by showSubscribeResult and never reset. It is returned to the caller as the
     * "success" extra.
     */
    private var subscribed: Boolean = false
    /**
     * 1 enables the action button and 0 disables it. A tap on summaryText flips between the two.
     */
    private var mode = 1

    private lateinit var layoutManager: WrapContentLinearLayoutManager
    /**
     * The grouped list last passed to the adapter.
     */
    private var planList: List<PlanVO2> = emptyList()
    private lateinit var toolbarTitleBar: ToolbarSearchBinding


    override fun onResumeRefresh() {
        super.onResumeRefresh()
        presenter?.getPlanList()
    }

    override fun requiresBundle(): Boolean {
        return true
    }

    @SuppressLint("SetTextI18n")
    override fun showPlanList(planListVO: PlanListVO) {
        LogUtils.i(planListVO)
        val data = mutableListOf<PlanVO2>()
        for (i in 0 until planListVO.planList.size) {
            val item = planListVO.planList[i]
            if (i == 0) {
                val planVO2 = toPlanVO2(item)
                // The first option of the first group is selected by default, so a selection
                // exists before the user taps anything.
                planVO2.list[0].selected = true
                planVO2.selected = true
                mBinding.subtitleText.text = "${planVO2.planName} - ${planVO2.list[0].planOption}"
                data += planVO2
                continue
            }
            // A linear search by name, so items with the same name join their group even when they
            // are not adjacent in the reply.
            val temp = data.find { item.planName == it.planName }
            if (temp == null) {
                val planVO2 = toPlanVO2(item)
                data += planVO2
            } else {
                temp.list += toPlanBean(item)
            }
        }
        // The flag is set only when exactly one group exists.
        if (data.size == 1) {
            data[0].showPlanList = true
        }
        planList = data
        planAdapter.setPlans(data)
        headerFooterWrapper.notifyDataSetChanged()
    }

    /**
     * Codes 300002 and 400001 keep the screen open and show loading. Any other code closes the
     * activity.
     */
    override fun handleError(throwable: Throwable, code: Int, msg: String) {
        super.handleError(throwable, code, msg)
        when (code) {
            300002, 400001 -> {
                showLoading()
            }

            else -> finish()
        }
    }

    override fun bindBackButton() {
        super.bindBackButton()
        mBinding.actionText.setOnClickListener {
            val planDetailColor = mBinding.summaryText.drawableTint
            // The tap is ignored while the summary drawable tint equals R.color.P.
            if (planDetailColor == ResUtils.getColorById(R.color.P)) {
                return@setOnClickListener
            }

            // If no group is selected, the tap does nothing.
            val plan = planAdapter.findSelectedPlan() ?: return@setOnClickListener
            val urlDict = plan.urlDict

            // If no option in the group is flagged selected, a fresh PlanBean is used instead.
            var planBean = PlanBean()
            for (item in plan.list) {
                if (item.selected) {
                    planBean = item
                    break
                }
            }

            val list = mutableListOf<String>()
            val starts = mutableListOf<Int>()
            // The last entry of the option's planDescList supplies the dialog title and items, so
            // that list must not be empty.
            val planDesc = planBean.planDescList[planBean.planDescList.size - 1]
            val builder = StringBuffer()
            if (planDesc.items.size > 0) {
                for (i in 0 until planDesc.items.size) {
                    if (i != 0) {
                        builder.append("\n\n")
                    }
                    // An item may carry a urlDict key after "###", optionally followed by more text
                    val temp = planDesc.items[i].split("###")
                    builder.append(temp[0])
                    if (temp.size > 1) {
                        // A key missing from urlDict skips the key and any trailing text of that
                        // item. Example: items ["Pay monthly###Terms###apply", "Cancel anytime"]
                        // with "Terms" in urlDict record start 12, build "Pay monthly Terms
                        // apply\n\nCancel anytime" and add "Terms" to list.
                        val url = urlDict.keys.find { it == temp[1] } ?: continue
                        // The +1 skips the space appended before the key, so the value points at
                        // the key's first character.
                        starts.add(builder.length + 1)
                        builder.append(" ").append(temp[1])
                        if (temp.size > 2) {
                            builder.append(" ").append(temp[2])
                        }
                        list.add(url)
                    }
                }
            }
            var planDetailText = SpannableString(builder.toString())
            // Matches the first dollar amount, with or without a decimal part.
            val matcher = Pattern.compile("\\\$\\d+\\.\\d+|\\\$\\d+").matcher(planDetailText)
            if (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                val money = matcher.group()
                val before = planDetailText.subSequence(0, start).toString()
                val after = planDetailText.subSequence(end, planDetailText.length).toString()
                // Pads the amount with spaces on both sides. "Only $4.99 a month" becomes "Only
                // $4.99  a month", moving the amount right by one character and everything after
                // it by two.
                planDetailText = SpannableString("$before $money $after")
                // Bolds the first occurrence of the matched amount in the padded text.
                planDetailText.setSpan(
                    StyleSpan(Typeface.BOLD),
                    planDetailText.indexOf(money),
                    planDetailText.indexOf(money) + money.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // Without linked keys the dialog is plain and uses the R.string.Ec button. Otherwise
            // links are added and the button is R.string.K7.
            if (list.isEmpty()) {
                CommonDialogBuilder(this).setTitle(planDesc.title).setSpannedMessage(planDetailText)
                    .setCancelButton(R.string.Oa, null).setPositiveButton(R.string.Ec) { dialog, _ ->
                        for (item in plan.list) {
                            if (item.selected) {
                                // Subscribes once for every option flagged selected in the group;
                                // with a single selection this is one call.
                                presenter?.subscribeMelteRex(item.planId)
                                dialog.dismiss()
                            }
                        }
                    }.buildDialog().show()
            } else {
                for ((i, url) in list.withIndex()) {
                    // Searched from where the key was appended (the padding of the amount only
                    // moves it right), so the same text earlier in the description is skipped.
                    val index = planDetailText.indexOf(url, starts[i])
                    // The underline and the click span cover the same range. LinkSpan receives the
                    // key, not the address.
                    planDetailText.setSpan(
                        UnderlineSpan(),
                        index,
                        index + url.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    planDetailText.setSpan(
                        LinkSpan(this, urlDict, url),
                        index,
                        index + url.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                CommonDialogBuilder(this).setTitle(planDesc.title).setSpannedMessage(planDetailText)
                    .setCancelButton(R.string.Oa, null).setPositiveButton(R.string.K7) { dialog, _ ->
                        for (item in plan.list) {
                            if (item.selected) {
                                presenter?.subscribeMelteRex(item.planId)
                                dialog.dismiss()
                            }
                        }
                    }.buildDialog().show()
            }
        }

        // Applies the initial mode of 1, which enables the action button.
        updateButtonState()
        mBinding.summaryText.setOnClickListener {
            // Flips the mode: (1 + 1) % 2 = 0 and (0 + 1) % 2 = 1.
            mode = (mode + 1) % 2
            updateButtonState()
        }
    }

    /**
     * Both system back and the programmatic calls made after subscribing pass through here, so the
     * caller always gets result code 265 with the flag.
     */
    override fun onBackPressed() {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putBoolean("success", subscribed)
        intent.putExtras(bundle)
        setResult(265, intent)
        super.onBackPressed()
    }

    override fun bindViews() {
        super.bindViews()
        titleBar?.setText(ResUtils.getStringById(R.string.qc))
        toolbarTitleBar = mBinding.toolbarMainTitleBar
        toolbarTitleBar.rightAction.visibility = View.VISIBLE
        toolbarTitleBar.rightAction.text = ResUtils.getStringById(R.string.F0)

        // Renders as, for example, "Home - (+1) 5550100".
        mBinding.dateText.text =
            "${provideBundle().getString("-_name_-", "")} - (+${
                provideBundle().getString(
                    "-_tel_code_-",
                    ""
                )
            }) ${provideBundle().getString("-_number_-", "")}"
        layoutManager = WrapContentLinearLayoutManager(this)
        mBinding.recordList.setLayoutManager(layoutManager)
        mBinding.recordList.setHasFixedSize(true)
        headerFooterWrapper = HeaderFooterAdapter(planAdapter)
        // The footer is inflated without a parent and appended after the plan rows by the wrapper.
        val footer = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.l0, null
        )
        headerFooterWrapper.addFooterView(footer)
        mBinding.recordList.setAdapter(headerFooterWrapper)

        // The R.string.Ka format receives the app name.
        val tempPriceText =
            String.format(ResUtils.getStringById(R.string.Ka), AppInfo.instance.getAppName())

        val priceText = SpannableString(tempPriceText)
        val redirect = ResUtils.getStringById(R.string.Qc)
        // indexOf returns -1 when the text is absent. The formatted text must contain both the
        // R.string.Qc and R.string.Ua strings, or the span ranges below are invalid.
        val redirectIndex = tempPriceText.indexOf(redirect)
        priceText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.openPage(
                    this@ChoosePlanActivityWePhone,
                    FormatUtils.getRedirectUrl(),
                    ResUtils.getStringById(R.string.P5),
                    ResUtils.getStringById(R.string.qc),
                    true
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ResUtils.getColorById(R.color.p)
            }
        }, redirectIndex, redirectIndex + redirect.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val terms = ResUtils.getStringById(R.string.Ua)
        val termsIndex = tempPriceText.indexOf(terms)
        priceText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.openPage(
                    this@ChoosePlanActivityWePhone,
                    FormatUtils.getTermsUrl(),
                    ResUtils.getStringById(R.string.Ua),
                    ResUtils.getStringById(R.string.qc),
                    true
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ResUtils.getColorById(R.color.p)
            }
        }, termsIndex, termsIndex + terms.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        mBinding.priceText.text = priceText
        // LinkMovementMethod is needed for ClickableSpan instances in a TextView to receive taps.
        mBinding.priceText.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun createPresenter(): VirtualNumberPresenter {
        // Passes four of the launch extras; the name extra is used only for display.
        val presenter = VirtualNumberPresenter(
            this,
            provideBundle().getString("-_code_-", ""),
            provideBundle().getString("-_type_-", ""),
            provideBundle().getString("-_tel_code_-", ""),
            provideBundle().getString("-_number_-", "")
        )
        presenter.attachView(this)
        return presenter
    }

    override fun createBinding(inflater: LayoutInflater): DetailBinding {
        return DetailBinding.inflate(inflater)
    }

    override fun showSubscribeResult(subscribeVO: SubscribeVO) {
        // Set before the dialog appears, so any later return to the caller reports success.
        subscribed = true
        CommonDialogBuilder(this)
            .setTitleRes(R.string.Wa)
            .setMessage(subscribeVO.subHint)
            .setConfirmButton { dialog, _ ->
                if (CountryManager.getSelectedCountry().shortName == "CN" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UserSettingsPrefs.instance.isCallInTipEnabled()) {
                    dialog.dismiss()
                    showCallInDialog()
                } else {
                    dialog.dismiss()
                    onBackPressed()
                }
            }
            .buildDialog().show()
    }

    private fun showCallInDialog() {
        val showCallInText =
            String.format(ResUtils.getStringById(R.string.vd), ResUtils.getStringById(R.string.Ga))
        CommonDialogBuilder(this)
            .setMessage(showCallInText)
            .setConfirmButton { dialog, _ ->
                UserSettingsPrefs.instance.setCallInTipEnabled(false)
                AppUtils.openChannelSettings(this, "Call in")
                dialog.dismiss()
                onBackPressed()
            }
            .buildDialog().show()
    }

    /**
     * Copies the option-level fields into a new instance. Group fields such as planName and
     * urlDict are left out.
     */
    private fun toPlanBean(planBeen: PlanVO): PlanBean {
        val plan = PlanBean()
        plan.planId = planBeen.planId
        plan.chargeType = planBeen.chargeType
        plan.countryName = planBeen.countryName
        plan.planRent = planBeen.planRent
        plan.planRentPeriod = planBeen.planRentPeriod
        plan.planSubRentPeriod = planBeen.planSubRentPeriod
        plan.discount = planBeen.discount
        plan.planDescList = planBeen.planDescList
        plan.planOption = planBeen.planOption
        return plan
    }

    /**
     * Copies the group-level fields and seeds the group with the same item converted to its first
     * option.
     */
    private fun toPlanVO2(planBeen: PlanVO): PlanVO2 {
        val plan = PlanVO2()
        plan.urlDict = planBeen.urlDict
        plan.planName = planBeen.planName
        plan.countryName = planBeen.countryName
        plan.popular = planBeen.popular
        plan.planBriefList = planBeen.planBriefList
        plan.list += toPlanBean(planBeen)
        return plan
    }

    /**
     * Mode 0 shows drawable a0 with tint K and disables the action button. Mode 1 shows z4 with
     * tint p and enables it.
     */
    private fun updateButtonState() {
        if (mode == 0) {
            mBinding.summaryText.setDrawable(R.drawable.a0)
            mBinding.summaryText.setDrawableTint(
                ResUtils.getColorById(R.color.K))
            mBinding.actionText.setSolid(ResUtils.getColorById(R.color.b))
            mBinding.actionText.setEnabled(false)
        } else {
            mBinding.summaryText.setDrawable(R.mipmap.z4)
            mBinding.summaryText.setDrawableTint(
                ResUtils.getColorById(R.color.p))
            mBinding.actionText.setSolid(ResUtils.getColorById(R.color.p))
            mBinding.actionText.setEnabled(true)
        }
    }

    /**
     * A clickable span that opens the address stored in urlDict under url, drawn in R.color.p.
     */
    class LinkSpan(
        private val phone: ChoosePlanActivityWePhone,
        private val urlDict: HashMap<String, String>,
        private val url: String
    ) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            WebViewActivity.open(
                phone,
                urlDict[url]!!,
                "",
                ResUtils.getStringById(R.string.qc)
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ResUtils.getColorById(R.color.p)
        }
    }
}
