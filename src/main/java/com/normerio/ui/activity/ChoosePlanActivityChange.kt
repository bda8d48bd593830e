/*
 * Shows the plans available for one phone number, lets the user pick one, and submits a plan
 * change through VirtualNumberPresenter. start() puts the number and the current plan id into the
 * intent extras. bindViews builds the list, its header and the confirm button, and every resume
 * asks the presenter for the plan list, which comes back through showPlans or showPlanList. Flat
 * PlanVO entries are grouped by plan name into one entry per name holding PlanBean rows, and the
 * row matching the current plan id starts selected. PlanBean and PlanVO2 are both import aliases
 * of PlanVO, so groups and rows are the same class.
 */
package com.normerio.ui.activity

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
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import app.binding.ConfirmListBinding
import app.binding.ToolbarSearchBinding

import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseMvpActivity
import com.normerio.been.ChangePlanListVo
import com.normerio.been.ChangePlanSucVO
import com.normerio.been.ChangePlanVO
import com.normerio.been.PlanVO as PlanBean
import com.normerio.been.PlanDesc
import com.normerio.been.PlanListVO
import com.normerio.been.PlanVO
import com.normerio.been.PlanVO as PlanVO2
import com.normerio.been.SubscribeVO
import com.normerio.been.MelteRex
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.VirtualNumberPresenter
import com.normerio.ui.adapter.PlanListAdapter
import com.normerio.ui.viewHolder.PlanViewHolder
import com.normerio.utils.DeviceUtils
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils as UrlUtils
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.ChangePlanDialogBuilder
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import com.normerio.widget.ResultCallback
import contract3.PlanView
import wrapper.HeaderFooterAdapter

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Binds the ConfirmListBinding layout and implements PlanView, so the presenter created in
 * createPresenter reports results through the show methods and handleError below.
 */
class ChoosePlanActivityChange : BaseMvpActivity<VirtualNumberPresenter, ConfirmListBinding>(), PlanView {


    /**
     * Assigned in bindViews; being lateinit, any access before bindViews throws.
     */
    private lateinit var toolbarBinding: ToolbarSearchBinding
    private var resultSuccess = false

    override fun bindBackButton() {
        super.bindBackButton()
    }

    /**
     * setResult must run before super.onBackPressed finishes the activity, or the caller would not
     * get result code 265 and the "success" flag.
     */
    override fun onBackPressed() {
        val itent = Intent()
        val extra = Bundle()
        extra.putBoolean("success", resultSuccess)
        itent.putExtras(extra)
        setResult(265, itent)
        super.onBackPressed()
    }

    override fun bindViews() {
        super.bindViews()
        titleBar?.text = ResUtils.getStringById(R.string.qc)
        toolbarBinding = binding.toolbarPanel
        toolbarBinding.rightAction.visibility = View.VISIBLE
        toolbarBinding.rightAction.text = ResUtils.getStringById(R.string.F0)
        binding.confirmButton.visibility = View.VISIBLE
        binding.confirmButton.setButtonText(ResUtils.getStringById(R.string.vc))
        binding.confirmButton.setEnabledState(true)
        binding.confirmButton.setPressedState(true)
        // createPlanBean compares every incoming plan id against this value, so it has to be set
        // here, before the presenter delivers any list.
        planId = requiredExtras.getString("-_plan_id_-", "")
        // Tel code and number are joined with no separator, e.g. "1" and "555" give "1555";
        // showChangePlans sends this string with the change request.
        telNumber =
            requiredExtras.getString("-_tel_code_-", "") + requiredExtras.getString(
                "-_number_-",
                ""
            )
        // The formatted text must contain both link strings, because each span range comes from
        // indexOf, which returns -1 when the text is absent, and setSpan rejects a negative start.
        val t = String.format(
            ResUtils.getStringById(R.string.Ka), DeviceUtils.getVersionName()
        )
        val span = SpannableString(t)
        val privacyText = ResUtils.getStringById(R.string.Qc)
        val termsText = ResUtils.getStringById(R.string.Ua)
        // Opens the privacy page in WebViewActivity; the range covers only the first occurrence of
        // the privacy text.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.open(
                    this@ChoosePlanActivityChange,
                    UrlUtils.privacyUrl(),
                    ResUtils.getStringById(R.string.P5),
                    ResUtils.getStringById(R.string.qc),
                    true
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Hands four colour setters to DeepLinkHelper.invokeWePhoneMethod; the first uses
                // R.color.f and the other three R.color.p.
                DeepLinkHelper.invokeWePhoneMethod({
                    ds.color = ResUtils.getColorById(R.color.f)
                }, {
                    ds.color = ResUtils.getColorById(R.color.p)
                }, {
                    ds.color = ResUtils.getColorById(R.color.p)
                }, {
                    ds.color = ResUtils.getColorById(R.color.p)
                })
            }
        }, t.indexOf(privacyText), t.indexOf(privacyText) + privacyText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // Same as the privacy span, but the range covers the terms text and a tap opens the terms
        // page.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.open(
                    this@ChoosePlanActivityChange,
                    UrlUtils.termsUrl(),
                    ResUtils.getStringById(R.string.Ua),
                    ResUtils.getStringById(R.string.qc),
                    true
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                DeepLinkHelper.invokeWePhoneMethod({
                    ds.color = ResUtils.getColorById(R.color.f)
                }, {
                    ds.color = ResUtils.getColorById(R.color.p)
                }, {
                    ds.color = ResUtils.getColorById(R.color.p)
                }, {
                    ds.color = ResUtils.getColorById(R.color.p)
                })
            }
        }, t.indexOf(termsText), t.indexOf(termsText) + termsText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        binding.confirmButton.setStyledText(span)
        // The confirm button does not submit directly; it opens the description dialog for the
        // selected plan, whose confirm action sends the change.
        binding.confirmButton.setOnClickListener { view ->
            showPlanDescDialog(view)
        }

        // layoutManager and headerFooterWrapper must exist before planAdapter's callbacks or
        // scrollToPosition run, since both are lateinit and read there.
        layoutManager = WrapContentLinearLayoutManager(this@ChoosePlanActivityChange)
        binding.itemList.layoutManager = layoutManager
        binding.itemList.setHasFixedSize(true)
        // The wrapper puts one header view ahead of the plan rows, so every adapter position is
        // one greater than the group's index in the plan list.
        headerFooterWrapper = HeaderFooterAdapter(planAdapter)

        // Inflated with no parent, so the header is attached only by the wrapper.
        val header = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.l0, null)
        headerFooterWrapper.addHeaderView(header)
        binding.itemList.adapter = headerFooterWrapper
    }


    /**
     * Copies the per-row fields of a plan; planName and urlDict are left at their defaults because
     * the group built by toPlanVO2 holds them. A row whose id equals planId is marked both
     * selected and current.
     */
    private fun createPlanBean(planVO: PlanVO): PlanBean {
        val bean = PlanBean()
        bean.planId = planVO.planId
        if (bean.planId == planId) {
            bean.selected = true
            bean.currentPlan = true
        }
        bean.chargeType = planVO.chargeType
        bean.planRent = planVO.planRent
        bean.planRentPeriod = planVO.planRentPeriod
        bean.discount = planVO.discount
        bean.planDescList = planVO.planDescList
        bean.nextPaymentDate = planVO.nextPaymentDate
        return bean
    }

    /**
     * Starts a new group from one plan: the group takes the name and url dictionary, and its list
     * gets that plan as the first row.
     */
    private fun toPlanVO2(planVO: PlanVO): PlanVO2 {
        val plan = PlanVO2()
        plan.urlDict = planVO.urlDict
        plan.planName = planVO.planName
        plan.list.add(createPlanBean(planVO))
        return plan
    }

    private lateinit var headerFooterWrapper: HeaderFooterAdapter<Any>
    private lateinit var layoutManager: WrapContentLinearLayoutManager
    /**
     * Built during construction, before bindViews, so its callbacks reach headerFooterWrapper and
     * layoutManager only when invoked, by which time bindViews has set them.
     */
    private val planAdapter =
        PlanListAdapter(this, object : PlanListAdapter.PlanChangeListener {
            override fun onResult(it: Int?) {
                scrollTo((it as Number).toInt())
            }

            override fun onPlanSelected(bean: PlanBean?) {
                // Refreshes through the wrapper rather than planAdapter, so positions stay shifted
                // by the header.
                headerFooterWrapper.notifyDataSetChanged()
            }

            // Posted so the scroll runs after the RecyclerView has handled pending layout.
            private fun scrollTo(position: Int) {
                binding.itemList.post {
                    layoutManager.scrollToPositionWithOffset(position, 0)
                }
            }

        }, PlanViewHolder.getInitialMode())
    private var planId: String = ""


    private var telNumber: String = ""
    /**
     * Runs on each resume because needResumeRefresh returns true, so the list is reloaded after
     * returning from profile or number screens.
     */
    override fun onResumeRefresh() {
        super.onResumeRefresh()
        val selectNumber =
            requiredExtras.getString("-_tel_code_-", "") + requiredExtras.getString(
                "-_number_-",
                ""
            )
        presenter?.getManagePlanList(selectNumber)
    }

    /**
     * code and type are read with "" defaults; start() does not put them, so launches through
     * start() pass empty strings to the presenter.
     */
    override fun createPresenter(): VirtualNumberPresenter {
        val code = requiredExtras.getString("-_code_-", "")
        val type = requiredExtras.getString("-_type_-", "")
        val telCode = requiredExtras.getString("-_tel_code_-", "")
        val number = requiredExtras.getString("-_number_-", "")
        return VirtualNumberPresenter(this, code, type, telCode, number).apply {
            attachView(this@ChoosePlanActivityChange)
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater): ConfirmListBinding =
        ConfirmListBinding.inflate(layoutInflater)

    /**
     * Builds the list only when profileStatus is -1 or 2; other statuses lead to a dialog or
     * another screen instead. Grouping example: planList [A monthly, B monthly, A yearly] gives
     * groups [A with two rows, B with one row], keeping the order in which each name first
     * appears.
     */
    override fun showPlans(it: PlanListVO) {
        LogUtils.i(it)
        if (it.profileStatus == -1 || it.profileStatus == 2) {
            val plans: ArrayList<PlanVO2> = arrayListOf()
            for ((index, planVO) in it.planList.withIndex()) {
                if (index == 0) {
                    plans.add(toPlanVO2(planVO))
                } else {
                    plans.find { plan2 ->
                        plan2.planName == planVO.planName
                    }?.let { plan2 ->
                        plan2.list.add(createPlanBean(planVO))
                    } ?: plans.add(toPlanVO2(planVO))
                }
            }

            // A lone group has its description shown, presumably expanded by the adapter.
            if (plans.size == 1) {
                plans[0].showDesc = true
            }
            LogUtils.i(plans)
            planAdapter.setPlans(plans)
            headerFooterWrapper.notifyDataSetChanged()
            // Scrolls to the row of every selected bean's group, after the one header view. The
            // posts run in order, so the last selected group ends up on screen.
            for ((index, plan) in plans.withIndex()) {
                for (bean in plan.list) {
                    if (bean.selected) {
                        binding.itemList.post {
                            scrollToPosition(index + 1)
                        }
                    }
                }
            }
        } else {
            // For statuses other than -1 and 2: if signing and status 0, a dialog leads to
            // UpdateNumAndSetAccActivity; if signing with any other status, that screen opens at
            // once; if not signing, status 0 or 100 offers the profile screen and 1 shows a
            // one-button notice. Any other status shows nothing.
            val singing = PingMeApplication.instance.appDaoManager.isSigning()
            if (singing && it.profileStatus == 0) {
                val des =
                    String.format(
                        ResUtils.getStringById(R.string.U5),
                        ResUtils.getStringById(R.string.Ga)
                    )
                CustomDialogBuilder(this@ChoosePlanActivityChange).setIcon(DeepLinkHelper.getDialogIconRes())
                    .setTitle(ResUtils.getStringById(R.string.e9))
                    .setMessage(des)
                    .setNegativeButton(R.string.l3) { dialog, _ ->
                        cancelDialog(dialog)

                    }.setPositiveButton(R.string.Z8) { dialog, _ ->
                        openNumberOnOk(dialog)
                    }.build().show()
            }
            else if (singing) {
                UpdateNumAndSetAccActivity.start(this@ChoosePlanActivityChange, 10)
            }
            else if (it.profileStatus == 0) {
                val des = String.format(
                    ResUtils.getStringById(R.string.U5),
                    ResUtils.getStringById(R.string.Ga)
                )
                CustomDialogBuilder(this@ChoosePlanActivityChange).setIcon(DeepLinkHelper.getDialogIconRes())
                    .setTitle(ResUtils.getStringById(R.string.e9))
                    .setMessage(des)
                    .setNegativeButton(R.string.l3) { dialog, _ ->
                        closeDialog(dialog)

                    }.setPositiveButton(R.string.Z8) { dialog, _ ->
                        openProfileOnOk(dialog)
                    }.build().show()
            } else if (it.profileStatus == 1) {
                CustomDialogBuilder(this@ChoosePlanActivityChange).setIcon(
                    DeepLinkHelper.getStatusDialogIconRes()
                ).setTitle(ResUtils.getStringById(R.string.ka))
                    .setMessage(ResUtils.getStringById(R.string.pa))
                    .setPositiveButton(R.string.rb) { dialog, _ ->
                        closeDialogSingle(dialog)

                    }.build().show()
            } else if (it.profileStatus == 100) {
                CustomDialogBuilder(this@ChoosePlanActivityChange).setIcon(
                    DeepLinkHelper.getStatusDialogIconRes()
                ).setTitle(ResUtils.getStringById(R.string.ma))
                    .setMessage(ResUtils.getStringById(R.string.oa))
                    .setNegativeButton(R.string.l3) { dialog, _ ->
                        dismissDialog(dialog)

                    }.setPositiveButton(R.string.Z8) { dialog, _ ->
                        openProfileOnOk(dialog)
                    }.build().show()
            }
        }
    }

    /**
     * Makes the base class call onResumeRefresh on each resume.
     */
    override fun needResumeRefresh(): Boolean {
        return true
    }

    /**
     * Groups plans the same way as showPlans but applies no profileStatus check and does not
     * scroll to the selected group.
     */
    override fun showPlanList(result: PlanListVO) {
        LogUtils.i(result)
        val plans: ArrayList<PlanVO2> = arrayListOf()
        for ((index, planVO) in result.planList.withIndex()) {
            if (index == 0) {
                plans.add(toPlanVO2(planVO))
            } else {
                plans.find { plan2: PlanVO2 ->
                    plan2.planName == planVO.planName
                }?.let { plan2 ->
                    plan2.list.add(createPlanBean(planVO))
                } ?: plans.add(toPlanVO2(planVO))
            }
        }

        if (plans.size == 1) {
            plans[0].showDesc = true
        }
        LogUtils.i(plans)
        planAdapter.setPlans(plans)
        headerFooterWrapper.notifyDataSetChanged()
    }

    /**
     * The choice made in the dialog replaces planId, so later lists mark that plan as current; its
     * type is sent as a string.
     */
    override fun showChangePlans(result: ChangePlanListVo) {
        ChangePlanDialogBuilder(this@ChoosePlanActivityChange,
            result,
            object : ResultCallback<ChangePlanVO> {
                override fun onResult(it: ChangePlanVO) {
                    planId = it.planId
                    presenter?.submitPlanChange(telNumber, planId, it.type.toString())
                }
            }).build().show()

    }

    /**
     * Turns each <b>…</b> pair in planHint into bold text with the tags removed. Example: "Pay
     * <b>$5</b> now" becomes "Pay $5 now" with bold over indices 4 to 6. An empty hint returns
     * after the superclass call, with no dialog.
     */
    override fun showChangeSuccess(result: ChangePlanSucVO) {
        super<PlanView>.showChangeSuccess(result)
        LogUtils.i(result)
        val planHint = result.planHint
        if (TextUtils.isEmpty(planHint)) {
            return
        }
        val textToBold: MutableList<String> = mutableListOf()
        val regex = "<b>(.*?)</b>"
        val pattern: Pattern = Pattern.compile(regex)
        val matcher: Matcher = pattern.matcher(planHint)
        while (matcher.find()) {
            val boldText = matcher.group(1)
            textToBold.add(boldText)
        }
        // Spans are placed by searching the untagged text, so a bold word that also occurs earlier
        // in it bolds the earlier occurrence.
        val text = planHint.replace("<b>", "").replace("</b>", "")
        val spanString = SpannableString(text)
        for (word in textToBold) {
            val start = text.indexOf(word)
            val end = start + word.length
            spanString.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        CustomDialogBuilder(this@ChoosePlanActivityChange).setIcon(
            DeepLinkHelper.getSuccessDialogIconRes()
        )
            .setTitle(result.successHint)
            .setSpannedMessage(spanString).setPositiveButton(R.string.rb) { dialog, _ ->
                openMainOnOk(dialog)
            }.build().show()

    }

    override fun showSubscribeResult(result: SubscribeVO) {
    }

    /**
     * Codes 300002 and 400001 keep the screen open and show loading; every other error closes it.
     */
    override fun handleError(throwable: Throwable, code: Int, message: String) {
        super.handleError(throwable, code, message)
        if (code == 300002 || code == 400001) {
            showLoading()
        } else {
            finish()
        }
    }


    private fun dismissDialog(dialog: DialogInterface) {
        dialog.dismiss()
    }

    /**
     * Opens MainActivity before dismissing, so the dialog stays until the launch call returns.
     */
    private fun openMainOnOk(dialog: DialogInterface) {
        MainActivity.start(this@ChoosePlanActivityChange, null)
        dialog.dismiss()
    }

    /**
     * Dismisses first, then opens the profile screen.
     */
    private fun openProfileOnOk(dialog: DialogInterface) {
        dialog.dismiss()
        UpdateYourProfileActivity.start(this@ChoosePlanActivityChange)
    }

    private fun closeDialog(dialog: DialogInterface) {
        dialog.dismiss()
    }

    private fun openNumberOnOk(dialog: DialogInterface) {
        dialog.dismiss()
        UpdateNumAndSetAccActivity.start(this@ChoosePlanActivityChange, 10)
    }

    private fun cancelDialog(dialog: DialogInterface) {
        dialog.dismiss()
    }
    private fun closeDialogSingle(dialog: DialogInterface) {
        dialog.dismiss()
    }

    /**
     * Picks the group the adapter reports as selected and, if several rows are selected, the last
     * of them. Only the last PlanDesc is used, so an empty planDescList throws. Each item is
     * "text###key###tail"; items are separated by blank lines, and a key becomes a link only when
     * urlDict has it. Example: "Read###Terms###today" with key Terms gives "Read Terms today", and
     * "Terms" is linked.
     */
    private fun showPlanDescDialog(view: View) {
        val plan2 = planAdapter.findSelectedPlan()
        val urlDict = plan2.urlDict
        var planBean = PlanBean()
        for (bean in plan2.list) {
            if (bean.selected) {
                planBean = bean
            }
        }
        val desc = planBean.planDescList[planBean.planDescList.size - 1] as PlanDesc
        val contentSB = StringBuffer()
        val urls: ArrayList<String> = arrayListOf()
        val urlStarts: ArrayList<Int> = arrayListOf()
        for (i in 0 until desc.items.size) {
            if (i != 0) {
                contentSB.append("\n\n")
            }
            val item = desc.items[i]
            val split = item.split("###")
            contentSB.append(split[0])
            if (split.size > 1) {
                // Items only link when the key is present in the plan's url dictionary
                val url = urlDict.keys.find { it == split[1] } ?: continue
                // The +1 skips the space appended next, so the stored start points at the key text
                // itself.
                urlStarts.add(contentSB.length + 1)
                contentSB.append(" ").append(split[1])
                if (split.size > 2) {
                    contentSB.append(" ").append(split[2])
                }
                urls.add(url)
            }
        }
        var span = SpannableString(contentSB.toString())
        // Only the first dollar amount is bolded, and it gets a space added on each side. Example:
        // "Only $4.99/mo" becomes "Only  $4.99 /mo", with bold over "$4.99".
        val pattern: Pattern = Pattern.compile("\\$\\d+\\.\\d+|\\$\\d+")
        val matcher: Matcher = pattern.matcher(span)
        if (matcher.find()) {
            val startIndex = matcher.start()
            val endIndex = matcher.end()
            val text = matcher.group()
            val before = span.subSequence(0, startIndex).toString()
            val after = span.subSequence(endIndex, span.length).toString()
            span = SpannableString("$before $text $after")
            span.setSpan(
                StyleSpan(Typeface.BOLD), span.indexOf(text),
                span.indexOf(text) + text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // With no links, the dialog shows contentSB as a plain string rather than the span.
        if (urls.isEmpty()) {
            CommonDialogBuilder(this).setTitle(desc.title)
                .setGravity(Gravity.LEFT)
                .setMessage(contentSB.toString())
                .setCancelButton(R.string.Oa, null)
                .setConfirmButton(
                    R.string.vc
                ) { dialog, _ ->
                    confirmPlanChangeFirst(plan2, dialog)
                }
                .buildDialog()
                .show()
        } else {
            for ((i, url) in urls.withIndex()) {
                // Links the key where it was appended (the padding of the amount only moves it
                // right), not an earlier occurrence of the same text.
                val start: Int = span.indexOf(url, urlStarts[i])
                span.setSpan(
                    UnderlineSpan(),
                    start,
                    start + url.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                span.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The key came from urlDict.keys, so the lookup has an entry for it.
                        WebViewActivity.openPage(
                            this@ChoosePlanActivityChange,
                            urlDict[url]!!,
                            "",
                            ResUtils.getStringById(R.string.qc)
                        )
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ResUtils.getColorById(R.color.p)
                    }
                }, start, start + url.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            CommonDialogBuilder(this).setTitle(desc.title)
                .setGravity(Gravity.LEFT)
                .setSpannedMessage(span)
                .setCancelButton(R.string.Oa, null)
                .setConfirmButton(
                    R.string.vc
                ) { dialog, _ ->
                    confirmPlanChangeSecond(plan2, dialog)
                }
                .buildDialog()
                .show()
        }

    }

    /**
     * Sends one changePlan request and one dismiss for every selected row in the group; the number
     * is built from the extras rather than telNumber.
     */
    private fun confirmPlanChangeFirst(planVo: PlanVO2, dialog: DialogInterface) {
        for (bean in planVo.list) {
            if (bean.selected) {
                presenter?.changePlan(
                    requiredExtras.getString(
                        "-_tel_code_-",
                        ""
                    ) + requiredExtras.getString(
                        "-_number_-",
                        ""
                    ), bean.planId
                )
                dialog.dismiss()
            }
        }

    }

    /**
     * Does the same as confirmPlanChangeFirst; it is used by the dialog that has links.
     */
    private fun confirmPlanChangeSecond(planVo: PlanVO2, dialog: DialogInterface) {
        for (bean in planVo.list) {
            if (bean.selected) {
                presenter?.changePlan(
                    requiredExtras.getString(
                        "-_tel_code_-",
                        ""
                    ) + requiredExtras.getString(
                        "-_number_-",
                        ""
                    ), bean.planId
                )
                dialog.dismiss()
            }
        }
    }

    /**
     * Takes an adapter position, so callers pass the group index plus one for the header.
     */
    private fun scrollToPosition(position: Int) {
        layoutManager.scrollToPositionWithOffset(position, 0)
    }

    companion object {
        /**
         * Puts the tel code, number and current plan id into the extras that bindViews and
         * createPresenter read, and launches with request code 254; the activity answers with
         * result code 265.
         */
        fun start(activity: BaseActivity, phone: MelteRex) {
            LogUtils.i(phone)
            val intent =
                Intent(
                    activity,
                    ChoosePlanActivityChange::class.java
                )
            val extras = Bundle()
            extras.putString("-_tel_code_-", phone.telCode)
            extras.putString("-_number_-", phone.phone)
            extras.putString("-_plan_id_-", phone.planId)
            intent.putExtras(extras)
            activity.startActivityForResult(intent, 254)
        }
    }
}
