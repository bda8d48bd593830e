/*
 * Shows the phone plans that can replace a number's current plan, groups them for choosing, and
 * carries the change through two confirmation dialogs. start() packs the tel code, number and
 * current plan id into the launch bundle, and bindViews() reads them back, builds the list with
 * one header view and sets up the legal links. Each resume asks the presenter for the plan list,
 * which arrives in showPlans() and is grouped by plan name. Confirming opens a dialog built from
 * the chosen option's last description entry and calls preChangePlan. The presenter then answers
 * through showChangePlans() and showChangeSuccess().
 */
package com.normerio.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import app.binding.DetailBinding
import app.binding.ToolbarSearchBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseMvpActivity
import com.normerio.been.ChangePlanListVo
import com.normerio.been.ChangePlanSucVO
import com.normerio.been.ChangePlanVO
import com.normerio.been.PlanVO as PlanBean
import com.normerio.been.PlanListVO
import com.normerio.been.PlanVO
import com.normerio.been.PlanVO as PlanVO2
import com.normerio.been.MelteRex
import com.normerio.mvpframework.presenter.VirtualNumberPresenter
import com.normerio.ui.adapter.ChoosePlanAdapter
import com.normerio.ui.viewHolder.PlanViewHolder
import com.normerio.utils.AppInfo
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.CustomLinkMovementMethod
import com.normerio.widget.ResultCallback
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.ChangePlanDialogBuilder
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import contract3.PlanView
import java.util.regex.Pattern
import wrapper.HeaderFooterAdapter

@SuppressLint("SetTextI18n")
class ChoosePlanActivityWePhoneChange : BaseMvpActivity<VirtualNumberPresenter, DetailBinding>(), PlanView {

    companion object {
        /**
         * Launches this screen for a result with request code 254. The three bundle keys must
         * match the ones read in bindViews() and createPresenter(), or those reads fall back to
         * their defaults.
         */
        fun start(baseActivity: BaseActivity, melteRex: MelteRex) {
            LogUtils.i(melteRex)
            baseActivity.run {
                val intent = Intent(this, ChoosePlanActivityWePhoneChange::class.java)
                val bundle = Bundle().apply {
                    putString("-_tel_code_-", melteRex.telCode)
                    putString("-_number_-", melteRex.phone)
                    putString("-_plan_id_-", melteRex.planId)
                }
                intent.putExtras(bundle)
                startActivityForResult(intent, 254)
            }
        }
    }

    private lateinit var mToolbarMainTitleBar: ToolbarSearchBinding
    /**
     * Sent back to the caller under "success" in onBackPressed().
     */
    private var isSuccess = false


    //viewMode：0 时提交按钮不可用，1 时可用
    private var viewMode = 1
    /**
     * Id of the number's current plan, read from the bundle. toPlanBean() compares options against
     * it to mark the current one, and showChangePlans() overwrites it with the id the user finally
     * picks.
     */
    private var planId = ""
    private var telCode = ""
    private var number = ""
    /**
     * Built in bindViews() as telCode + number, for example "1" + "5550100" gives "15550100".
     * Every presenter call on this screen sends it.
     */
    private var virtualNumber = ""

    /**
     * Assigned in bindViews(). The adapter callbacks below call notifyDataSetChanged() on it, so
     * they must not fire before bindViews() has run.
     */
    private lateinit var mHeaderAndFooterWrapper: HeaderFooterAdapter<Any>

    private lateinit var mLayoutManager: WrapContentLinearLayoutManager
    private val adapter = ChoosePlanAdapter(this, object : ChoosePlanAdapter.ChoosePlanListener {
            override fun onDescToggled(expanded: Boolean) {
                mHeaderAndFooterWrapper.notifyDataSetChanged()
            }

            // Posted so the scroll runs after the RecyclerView has laid out the latest change.
            override fun onScrollToPosition(position: Int) {
                mBinding.recordList.post {
                    mLayoutManager.scrollToPositionWithOffset(position, 0)
                }
            }

            // Shows the group and option in the footer, for example "Basic - Monthly".
            override fun onPlanChosen(bean: PlanBean, planVO2: PlanVO2) {
                mBinding.subtitleText.text = planVO2.planName + " - " + bean.planOption
                mHeaderAndFooterWrapper.notifyDataSetChanged()
            }

            override fun onPlanDescChanged(bean: PlanBean, planVO2: PlanVO2) {
                PlanDetailActivity.start(this@ChoosePlanActivityWePhoneChange, bean, planVO2)
            }

        }, PlanViewHolder.getInitialMode())

    //设置提交按钮状态
    private fun updateSubmitState() {

        // Mode 0 greys the toggle icon and the action button and disables the button. Mode 1 uses
        // the accent colour and enables it.
        if (viewMode == 0) {
                    mBinding.summaryText.setDrawable(R.drawable.drawableResLowerA0)
                    mBinding.summaryText.drawableTint = ResUtils.helper.getColor(R.color.colorResUpperK)
                    mBinding.actionText.solid = ResUtils.helper.getColor(R.color.colorResLowerB)
                    mBinding.actionText.isEnabled = false

        } else {
            mBinding.summaryText.setDrawable(R.mipmap.mipmapResLowerZ4)
            mBinding.summaryText.drawableTint = ResUtils.helper.getColor(R.color.colorResLowerP)
            mBinding.actionText.solid = ResUtils.helper.getColor(R.color.colorResLowerP)
            mBinding.actionText.isEnabled = true
        }

    }

    /**
     * Fills the header and turns the flat server list into groups of options, then hands them to
     * the adapter. The list is built only when the profile check returns 0.
     */
    override fun showPlans(planListVO: PlanListVO) {
        LogUtils.i(planListVO)
        // The first plan's country is used for the header, and an empty planList gives no name.
        // "U.S.", "UK" and "CA" are replaced by localized names, and any other name is shown as
        // sent.
        mBinding.dateText.text = planListVO.planList.firstOrNull()?.countryName.orEmpty().let {

            /**
             * here replace english name to current language
             */
            when(it){
                "U.S." ->{ResUtils.helper.getStringById(R.string.stringResO8)}
                "UK" ->{ResUtils.helper.getStringById(R.string.stringResN8)}
                "CA" ->{ResUtils.helper.getStringById(R.string.stringResR0)}
                else ->{it}
            }
        } + " - (+" + telCode + ") " + number
        // The callback gets a status code, and any value other than 0 leaves the list unbuilt.
        DeepLinkHelper.instance.checkProfileStatus(planListVO.profileStatus,planListVO.needSetPhone,this){
            if (it != 0) {
                return@checkProfileStatus
            }
            // Merges plans that share a planName into one group, whether or not they are next to
            // each other. For example, Basic/monthly, Pro and Basic/yearly give two groups, and
            // Basic holds two options. toPlanVO2 and toPlanBean also mark the current plan while
            // they copy.
            val list = ArrayList<PlanVO2>()
            planListVO.planList.forEachIndexed { index, planVO ->
                if (index == 0) {
                    list.add(toPlanVO2(planVO))
                } else {
                    val find = list.find {
                        it.planName == planVO.planName
                    }
                    if (find == null) {//不存在
                        list.add(toPlanVO2(planVO))
                    } else {
                        find.list.add(toPlanBean(planVO))
                    }
                }
            }
            // With a single group, its description is shown expanded.
            if (list.size == 1) {
                list.first().showDesc = true
            }
            // Checks whether the current plan id appears anywhere in the server list. If it does
            // not, the footer is shown and the first option of the first group is preselected. The
            // footer is made visible only in that case.
            var selectIsCurrentPlanId = false
            planListVO.planList.forEach {
                if(it.planId == planId){
                    selectIsCurrentPlanId = true
                    LogUtils.d(it.planId, planId)
                }
            }
            if (selectIsCurrentPlanId == false && list.isNotEmpty()) {
                mBinding.footerLayout.visibility = View.VISIBLE
                //默认选中第一个
                list.first().selected = true
                list.first().list.first().selected = true
                mBinding.subtitleText.text = list.first().planName + " - " + list.first().list.first().planOption
            }
            // The groups are final at this point, so the adapter is given the complete list before
            // the wrapper is refreshed.
            adapter.setPlans(list)
            mHeaderAndFooterWrapper.notifyDataSetChanged()
            // Marks each group that owns a selected option as selected, and scrolls to that
            // group's row, after the one header view. The scroll is posted so it runs after the
            // adapter change has been laid out.
            list.forEachIndexed { index, planVO2 ->
                planVO2.list.forEach {
                    if (it.selected) {
                        planVO2.selected = true
                        mBinding.recordList.post {
                            mLayoutManager.scrollToPositionWithOffset(index + 1, 0)
                        }

                    }

                }
            }
        }
    }

    /**
     * Copies the group-level fields and starts the group's option list with this plan.
     * showPlanList is set to true for every group.
     */
    private fun toPlanVO2(planVO: PlanVO): PlanVO2 {
        return PlanVO2().apply {
            this.urlDict = planVO.urlDict
            planName = planVO.planName
            countryName = planVO.countryName
            popular = planVO.popular
            planBriefList = planVO.planBriefList
            showPlanList = true
            list.add(toPlanBean(planVO))
        }
    }

    /**
     * Copies the option-level fields. When the id equals the current planId, the copy is marked
     * selected and current, and the footer subtitle is set to it as a side effect.
     */
    private fun toPlanBean(planVO: PlanVO): PlanBean {
        return PlanBean().apply {
            planId = planVO.planId
            chargeType = planVO.chargeType
            countryName = planVO.countryName
            planRent = planVO.planRent
            planRentPeriod = planVO.planRentPeriod
            planSubRentPeriod = planVO.planSubRentPeriod
            discount = planVO.discount
            planDescList = planVO.planDescList
            nextPaymentDate = planVO.nextPaymentDate
            planOption = planVO.planOption
            if (this.planId == this@ChoosePlanActivityWePhoneChange.planId) {
                selected = true
                currentPlan = true
                mBinding.subtitleText.text = planVO.planName + " - " + this.planOption
            }
        }

    }


    //confirm按钮点击事件
    private fun onConfirmClick(view: View) {
        if (mBinding.summaryText.drawableTint == ResUtils.helper.getColor(R.color.colorResUpperP)) {
            return
        }
        // Nothing happens unless the adapter reports a selected group.
        val planVO2 = adapter.findSelectedPlan() ?: return
        val urlDict = planVO2.urlDict
        // A group without a selected option falls back to an empty PlanBean.
        val bean = planVO2.list.find { it.selected } ?: PlanBean()
        val urlKeySet = mutableListOf<String>()
        val urlStarts = mutableListOf<Int>()
        // Only the last description entry feeds the dialog, so planDescList must hold at least one
        // entry. Its items are joined with blank lines between them.
        val descPlan = bean.planDescList[bean.planDescList.size - 1]
        val strbBuilder = StringBuilder()
        if (descPlan.items.size > 0) {
            descPlan.items.forEachIndexed { index, s ->
                if (index != 0) strbBuilder.append("\n\n")
                // Each item has the form text###key###tail. For "Renews monthly###Terms###apply",
                // where "Terms" is a urlDict key, the result is "Renews monthly Terms apply". When
                // the key is not in urlDict, only the text before the first ### is kept.
                val split = s.split("###")
                strbBuilder.append(split[0])

                if (split.size > 1) {
                    urlDict.keys.find { it == split[1] }?.run {
                        // Records where the key will start, which is one past the current length
                        // because a space comes first. With "Renews monthly" at length 14, the key
                        // starts at 15.
                        urlStarts.add(strbBuilder.length + 1)
                        strbBuilder.append(" ")
                        strbBuilder.append(split[1])

                        if (split.size > 2) {
                            strbBuilder.append(" ")
                            strbBuilder.append(split[2])
                        }

                        urlKeySet.add(this)
                    }
                }
            }
        }
        var spanString = SpannableString(strbBuilder.toString())
        // Finds the first dollar amount, such as $9.99 or $10, and rebuilds the text with a space
        // on each side of it so the amount can be bolded. Later amounts stay plain.
        val pattern1 = Pattern.compile("\\\$\\d+\\.\\d+|\\\$\\d+")
        val matcher1 = pattern1.matcher(spanString)
        if (matcher1.find()) {
            val startIndex = matcher1.start()
            val endIndex = matcher1.end()
            val group = matcher1.group()
            val startStr = spanString.subSequence(0, startIndex).toString()
            val endStr = spanString.subSequence(endIndex, spanString.length).toString()
            val appendStr = "$startStr $group $endStr"
            spanString = SpannableString(appendStr)
            spanString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    spanString.indexOf(group),
                    spanString.indexOf(group) + group.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Descriptions without any links get a plain message. Both branches confirm the change
        // through the presenter.
        if (urlKeySet.isEmpty()) {
            CommonDialogBuilder(this).setTitle(descPlan.title)
                    .setMessage(spanString)
                    .setNewStyle(true)
                    .setCancelButton(R.string.stringResOa, null)
                    .setConfirmButton(R.string.stringResVc) { dialog, which ->
                        onPlanChangeConfirmed(planVO2, dialog, which)
                    }
                    .buildDialog().show()
        } else {
            // Each key is searched from where it was appended above (the padding of the amount
            // only moves it right), so indexOf never returns -1 here and the same word earlier in
            // the text does not get the link.
            urlKeySet.forEachIndexed { i, key ->
                val startIndex = spanString.indexOf(key, urlStarts[i])
                // Underlines the key and makes it a clickable span drawn in the accent colour.
                spanString.setSpan(UnderlineSpan(), startIndex, startIndex + key.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spanString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Opens the URL stored in urlDict under this key, with the screen title as
                        // its title.
                        WebViewActivity.open(this@ChoosePlanActivityWePhoneChange, urlDict[key]!!, "", ResUtils.helper.getStringById(R.string.stringResQc))
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ResUtils.helper.getColor(R.color.colorResLowerP)
                    }
                }, startIndex, startIndex + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            CommonDialogBuilder(this).setTitle(descPlan.title)
                    .setMessage(spanString)
                    .setNewStyle(true)
                    .setCancelButton(R.string.stringResOa, null)
                    .setConfirmButton(R.string.stringResVc) { dialog, which ->
                        onPlanChangeConfirmedLinks(planVO2, dialog, which)
                    }
                    .buildDialog().show()
        }
    }


    /**
     * Sends preChangePlan for the selected option and closes the dialog. The presenter answers
     * later through showChangePlans().
     */
    private fun onPlanChangeConfirmed(planVO2: PlanVO2, dialog: DialogInterface, which: Int) {
        planVO2.list.forEach {
            if (it.selected) {
                presenter?.preChangePlan(virtualNumber, it.planId)
                dialog.dismiss()
            }
        }
    }

    /**
     * Used by the dialog whose message carries links, and does the same as
     * onPlanChangeConfirmed().
     */
    private fun onPlanChangeConfirmedLinks(planVO2: PlanVO2, dialog: DialogInterface, which: Int) {
        planVO2.list.forEach {
            if (it.selected) {
                presenter?.preChangePlan(virtualNumber, it.planId)
                dialog.dismiss()
            }
        }
    }

    /**
     * Shows the change options from the presenter. The picked result replaces planId before
     * changePlan is sent with its type as a string, so a later reload marks that plan as current.
     */
    override fun showChangePlans(changePlanListVo: ChangePlanListVo) {
        ChangePlanDialogBuilder(this, changePlanListVo,
                object : ResultCallback<ChangePlanVO> {
                    override fun onResult(result: ChangePlanVO) {
                        planId = result.planId
                        presenter?.changePlan(virtualNumber,
                                planId,
                                result.type.toString())
                    }
                }).createDialog().show()
    }

    /**
     * For return codes 300002 and 400001 the screen stays open and the loading state is shown. Any
     * other code closes the screen after the base handling.
     */
    override fun handleError(cause: Throwable, returnCode: Int, returnMsg: String) {
        super.handleError(cause, returnCode, returnMsg)
        when (returnCode) {
            300002, 400001 -> {
                showLoading()
            }
            else -> {
                finish()
            }
        }
    }

    private fun onViewModeToggle(view: View) {
        // Flips between the two modes: (1 + 1) % 2 = 0 and (0 + 1) % 2 = 1.
        viewMode = (viewMode + 1) % 2
        //设置提交按钮状态
        updateSubmitState()
    }

    /**
     * Tells the base class a bundle is required, which provideBundle() relies on in bindViews()
     * and createPresenter().
     */
    override fun isRequiresBundle(): Boolean {
        return true
    }

    /**
     * Wires the confirm button and the mode toggle, and applies the starting mode 1, which leaves
     * the button enabled.
     */
    override fun bindBackButton() {
        super.bindBackButton()
         with(mBinding) {
            actionText.setOnClickListener { onConfirmClick(it) }
            //设置提交按钮状态
            updateSubmitState()
            //切换按钮状态
            summaryText.setOnClickListener { view -> onViewModeToggle(view) }
         }

    }

    /**
     * Returns result code 265 with the success flag before the default back handling closes the
     * screen.
     */
    override fun onBackPressed() {
        setResult(265, Intent().run {
            val bundle = Bundle()
            bundle.putBoolean("success", isSuccess)
            putExtras(bundle)
        })
        super.onBackPressed()
    }

    /**
     * Reads the launch extras, builds the notice with its two links, and sets up the list with one
     * header view ahead of the plan groups.
     */
    override fun bindViews() {
        super.bindViews()
         with(mBinding) {
             this@ChoosePlanActivityWePhoneChange.titleBar?.text = ResUtils.helper.getStringById(R.string.stringResQc)
             mToolbarMainTitleBar = toolbarMainTitleBar
             mToolbarMainTitleBar.rightAction.visibility = View.VISIBLE
             mToolbarMainTitleBar.rightAction.text = ResUtils.helper.getStringById(R.string.stringResF0)
             headerLayout.visibility = View.VISIBLE
             actionText.text = ResUtils.helper.getStringById(R.string.stringResVc)
             planId = provideBundle().getString("-_plan_id_-", "")
             telCode = provideBundle().getString("-_tel_code_-", "")
             number = provideBundle().getString("-_number_-", "")


             virtualNumber = telCode + number


             // The formatted notice must contain both key1 and key2. A missing key makes indexOf
             // return -1, and setSpan then rejects the range.
             val stringResId = String.format(ResUtils.helper.getStringById(R.string.stringResKa), AppInfo.helper.getDeviceName())
             val spannable = SpannableString(stringResId)
             val key1 = ResUtils.helper.getStringById(R.string.stringResUpperQc)
             val key2 = ResUtils.helper.getStringById(R.string.stringResUa)
             spannable.setSpan(object : ClickableSpan() {

                 override fun onClick(widget: View) {
                     this@ChoosePlanActivityWePhoneChange.let {
                         WebViewActivity.openWithOption(it, FormatUtils.helper.getPrivacyUrl(),
                                 ResUtils.helper.getStringById(R.string.stringResP5),
                                 ResUtils.helper.getStringById(R.string.stringResQc),
                                 true)
                     }
                 }

                 override fun updateDrawState(ds: TextPaint) {
                     super.updateDrawState(ds)
                     // The link colour is picked through invokeWePhoneMethod, which takes four
                     // lambdas. The first sets colorResLowerF and the other three set
                     // colorResLowerP.
                     DeepLinkHelper.instance.invokeWePhoneMethod({
                         ds.color = ResUtils.helper.getColor(R.color.colorResLowerF)
                     }, {
                         ds.color = ResUtils.helper.getColor(R.color.colorResLowerP)
                     }, {
                         ds.color = ResUtils.helper.getColor(R.color.colorResLowerP)
                     }, {
                         ds.color = ResUtils.helper.getColor(R.color.colorResLowerP)
                     })
                 }
             }, stringResId.indexOf(key1), stringResId.indexOf(key1) + key1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
             spannable.setSpan(object : ClickableSpan() {

                 override fun onClick(widget: View) {
                     this@ChoosePlanActivityWePhoneChange.let {
                         WebViewActivity.openWithOption(it, FormatUtils.helper.getTermsUrl(),
                             ResUtils.helper.getStringById(R.string.stringResUa),
                             ResUtils.helper.getStringById(R.string.stringResQc),
                             true
                         )
                     }
                 }

                 override fun updateDrawState(ds: TextPaint) {
                     super.updateDrawState(ds)
                     DeepLinkHelper.instance.invokeWePhoneMethod({
                         ds.color = ResUtils.helper.getColor(R.color.colorResLowerF)
                     }, {
                         ds.color = ResUtils.helper.getColor(R.color.colorResLowerP)
                     }, {
                         ds.color = ResUtils.helper.getColor(R.color.colorResLowerP)
                     }, {
                         ds.color = ResUtils.helper.getColor(R.color.colorResLowerP)
                     })
                 }
             }, stringResId.indexOf(key2), stringResId.indexOf(key2) + key2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
             priceText.text = spannable
             // Without a link movement method the ClickableSpans in the notice would not respond
             // to taps.
             priceText.movementMethod = CustomLinkMovementMethod.getSharedInstance()
             mLayoutManager = WrapContentLinearLayoutManager(this@ChoosePlanActivityWePhoneChange)
             recordList.layoutManager = mLayoutManager
             recordList.setHasFixedSize(true)
             // The wrapper puts the header at position 0, so a group at list index i sits at
             // adapter position i + 1, as the scroll in showPlans() assumes.
             mHeaderAndFooterWrapper = HeaderFooterAdapter<Any>(adapter)
             val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
             val headerView = layoutInflater.inflate(R.layout.layoutResLowerL0, null)
             mHeaderAndFooterWrapper.addHeaderView(headerView)
             recordList.adapter = mHeaderAndFooterWrapper
         }

    }

    /**
     * Removes the <b> tags from the hint and bolds the text they enclosed. For example, "Now on
     * <b>Pro</b>" becomes "Now on Pro" with characters 7 to 10 bold. An empty hint shows no
     * dialog.
     */
    override fun showChangeSuccess(result: ChangePlanSucVO) {
        super.showChangeSuccess(result)
        LogUtils.i(result)
        val planHint = result.planHint
        if (TextUtils.isEmpty(planHint)) return
        val pattern = Pattern.compile("<b>(.*?)</b>")
        val matcher = pattern.matcher(planHint)
        val keySet = mutableListOf<String>()
        while (matcher.find()) {
            val group = matcher.group(1)
            keySet.add(group)
        }
        val replyStr = planHint.replace("<b>", "").replace("</b>", "")
        val spanString = SpannableString(replyStr)
        keySet.forEach {
            // indexOf finds the first occurrence, so when a bolded word also appears earlier in
            // the hint, the earlier copy gets the bold.
            spanString.setSpan(StyleSpan(Typeface.BOLD), replyStr.indexOf(it), replyStr.indexOf(it) + it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        CustomDialogBuilder(this)
                .setIcon(DeepLinkHelper.instance.getSuccessIconRes())
                .setTitle(result.successHint)
                .setMessage(spanString)
                .setConfirmButton(R.string.stringResRb) { dialog, _ ->
                    MainActivity.start(this, null)
                    dialog.dismiss()
                }.buildDialog().show()
    }

    /**
     * Builds the presenter from four bundle values and attaches this screen as its view.
     */
    override fun createPresenter(): VirtualNumberPresenter {
        val code = provideBundle().getString("-_code_-", "")
        val type = provideBundle().getString("-_type_-", "")
        val telCode = provideBundle().getString("-_tel_code_-", "")
        val phoneNumber = provideBundle().getString("-_number_-", "")
        return VirtualNumberPresenter(this, code, type, telCode, phoneNumber).apply { this.attachView(this@ChoosePlanActivityWePhoneChange) }
    }

    override fun createBinding(layoutInflater: LayoutInflater): DetailBinding {
        return  DetailBinding.inflate(layoutInflater)
    }

    /**
     * Reloads the plan list every time the screen resumes, so returning from a detail or web page
     * shows the current server state.
     */
    override fun onResumeRefresh() {
        super.onResumeRefresh()
        presenter?.getManagePlanList( virtualNumber)
    }
}
