/*
 * Shows the plans for one phone number, lets the user pick a plan, confirm its terms and
 * subscribe, and also handles changing plans. initViews builds the terms-and-privacy tip and puts
 * the plan adapter inside a wrapper with one header row. The presenter is built from the intent
 * extras, and its callbacks group the flat plan list by planName before handing it to the adapter.
 * The subscribe button opens a dialog built from the selected plan's last description, and
 * confirming it calls presenter.subscribe. On back press, the screen returns whether a
 * subscription succeeded.
 */
package com.normerio.ui.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.blankj.utilcode.util.LogUtils
import com.coorchice.library.SuperTextView
import android.R.string.cancel
import com.normerio.R
import com.normerio.base.BaseLayoutMvpActivity as BaseMvpActivity
import com.normerio.been.ChangePlanListVo
import com.normerio.been.ChangePlanSucVO
import com.normerio.been.ChangePlanVO
import com.normerio.been.PlanVO as PlanBean
import com.normerio.been.PlanListVO
import com.normerio.been.PlanVO
import com.normerio.been.PlanVO as PlanVO2
import com.normerio.been.SubscribeVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.VirtualNumberPresenter
import com.normerio.ui.adapter.PlanListAdapter as PlanAdapter
import com.normerio.ui.viewHolder.PlanViewHolder
import com.normerio.utils.AppUtils as AnalyticsUtils
import com.normerio.utils.AppUtils
import com.normerio.utils.CountryManager as CountryUtils
import com.normerio.utils.StringUtils as LinkUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.ChangePlanCallback
import com.normerio.widget.MyRecyclerView
import com.normerio.widget.MyTextView
import com.normerio.widget.WrapContentLinearLayoutManager

import com.normerio.widget.customDialogBuilder.ChangePlanDialogBuilder as ChangePlanDialog
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder as MessageDialogBuilder

import contract.ChoosePlanView

import wrapper.HeaderFooterAdapter as HeaderFooterWrapper

import com.normerio.greendao.manager.GreenDaoManager as SettingsManager

import java.util.regex.Pattern

class ChoosePlanActivity4 : BaseMvpActivity<VirtualNumberPresenter>(), ChoosePlanView {
    /**
     * Set to true only in showSubscribeSuccess. onBackPressed returns it as the "success" extra.
     */
    private var subscribed: Boolean = false
    override fun isBackButtonVisible(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int {
        return R.layout.choose_plan_4
    }

    private lateinit var layoutManager: WrapContentLinearLayoutManager
    /**
     * checkMode is only ever 0 or 1 because the click handler toggles it modulo 2. It starts at 1,
     * so the subscribe button starts enabled once initListeners calls updateCheckView.
     */
    private var checkMode = 1 // 0: unchecked, subscribe disabled; 1: checked

    /**
     * toPlanBean compares each plan id with this value to mark the user's current plan as
     * selected. The change-plan callback overwrites it before calling presenter.changePlan.
     */
    private var currentPlanId: String = ""

    /**
     * Dial code and number are joined with no separator, so "44" and "7700900" give "447700900".
     * The same join is repeated inline wherever the presenter needs the phone.
     */
    private var phoneNumber: String = ""
    override fun initViews() {
        super.initViews()
        getTitleTextView()?.text = ResUtils.getString(R.string.qc)

        findViewById<SuperTextView>(R.id.title_text)?.visibility = View.VISIBLE
        findViewById<SuperTextView>(R.id.title_text)?.text = ResUtils.getString(R.string.choose_plan_heading)

        findViewById<RelativeLayout>(R.id.bottom_bar).visibility = View.VISIBLE
        findViewById<MyTextView>(R.id.subscribe).text = ResUtils.getString(R.string.subscribe)

        // A missing extra gives an empty id, and then no plan id matches in toPlanBean.
        currentPlanId = provideBundle().getString("-_plan_id_-", "")
        phoneNumber =
            provideBundle().getString("-_tel_code_-", "") + provideBundle().getString("-_number_-", "")

        val messageTemplate = ResUtils.getString(R.string.Ka)

        // The localized template gets one argument from AppUtils.getTipArgument(). The terms and
        // privacy titles are then searched for inside this formatted text.
        val message = String.format(
            messageTemplate,
            AppUtils.getTipArgument()
        )

        val span = SpannableString(message)

        val termsArticleTitle = ResUtils.getString(R.string.Qc)
        val policyArticleTitle = ResUtils.getString(R.string.Ua)


        // The span range comes from indexOf, so the terms title must appear literally in the
        // formatted message. If it is absent, indexOf returns -1 and setSpan rejects the negative
        // start. Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.open(
                    this@ChoosePlanActivity4,
                    LinkUtils.getTermsUrl(),
                    ResUtils.getString(R.string.P5),
                    ResUtils.getString(R.string.qc),
                    true
                )
            }

            // Calling super first keeps the default underline and replaces only the text color.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ResUtils.getColor(R.color.colorResLowerP)
            }
        }, message.indexOf(termsArticleTitle), message.indexOf(termsArticleTitle) + termsArticleTitle.length, 17)

        // This span works the same way as the terms span but opens the privacy URL. The privacy
        // title must also occur in the message.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.open(
                    this@ChoosePlanActivity4,
                    LinkUtils.getPrivacyUrl(),
                    ResUtils.getString(R.string.Ua),
                    ResUtils.getString(R.string.qc),
                    true
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ResUtils.getColor(R.color.colorResLowerP)
            }
        }, message.indexOf(policyArticleTitle), message.indexOf(policyArticleTitle) + policyArticleTitle.length, 17)

        findViewById<SuperTextView>(R.id.tip).text = span
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan objects.
        findViewById<SuperTextView>(R.id.tip).movementMethod = LinkMovementMethod.getInstance()

        layoutManager = WrapContentLinearLayoutManager(this)
        findViewById<MyRecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<MyRecyclerView>(R.id.recyclerView).setHasFixedSize(true)

        // The RecyclerView gets the wrapper, not the adapter. Every refresh in this class
        // therefore goes through headerFooterWrapper.notifyDataSetChanged().
        headerFooterWrapper = HeaderFooterWrapper<Any>(adapter)
        val headView =
            (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.l0,
                null
            )
        // This adds a single header, so the group at adapter index i is drawn at RecyclerView
        // position i + 1.
        headerFooterWrapper.addHeaderView(headView)

        findViewById<MyRecyclerView>(R.id.recyclerView).adapter = headerFooterWrapper
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<MyTextView>(R.id.subscribe).setOnClickListener {
            // The click is ignored while the check view's tint equals colorResUpperE.
            if (findViewById<SuperTextView>(R.id.check).drawableTint == ResUtils.getColor(R.color.colorResUpperE))
                return@setOnClickListener

            // The dialog and the later subscribe call both work on this one group returned by the
            // adapter.
            val group = adapter.findSelectedPlan()

            val urlDict = group.urlDict

            // If no bean in the group is selected, a blank PlanBean remains. If several are
            // selected, the last one in the list wins.
            var selectedBean = PlanBean()

            for (bean in group.list) {
                if (bean.selected) {
                    selectedBean = bean
                }
            }

            // Only the last entry of planDescList is shown. An empty planDescList makes this index
            // -1 and throws.
            val desc = selectedBean.planDescList[selectedBean.planDescList.size - 1]

            val stringBuffer = StringBuffer()

            val urlList = ArrayList<String>()
            val urlStarts = ArrayList<Int>()

            // Each item is split on "###". parts[0] is plain text, and parts[1] becomes a link
            // only if it is a key of urlDict; parts[2] follows it after a space. For "Read
            // ###Terms### now" the buffer gets "Read  Terms  now" and records start 6 for "Terms".
            // If parts[1] is not a key, parts[1] and parts[2] are both dropped.
            desc.items.forEachIndexed { index, s ->
                if (index != 0) {
                    // A blank line separates items. No separator comes before the first item.
                    stringBuffer.append("\n\n")
                }


                val parts = s.split("###")

                stringBuffer.append(parts[0])

                if (parts.size > 1) {
                    for (key in urlDict.keys) {
                        if (key == parts[1]) {
                            // The +1 skips the space appended on the next line, so the recorded
                            // start points at the key's first character.
                            urlStarts.add(stringBuffer.length + 1)
                            stringBuffer.append(" ").append(parts[1])
                            if (parts.size > 2) {
                                stringBuffer.append(" ").append(parts[2])
                            }
                            // urlList and urlStarts grow together, so index i in one matches index
                            // i in the other when spans are applied.
                            urlList.add(key)
                            break
                        }
                    }
                }
            }

            var message = stringBuffer.toString()

            // With no linkable keys, a plain-text dialog is shown. Otherwise the dialog gets a
            // spanned message with underlined, clickable keys. Both paths subscribe the same way
            // on confirm.
            if (urlList.isEmpty()) {
                MessageDialogBuilder(this)
                    .setTitle(desc.title)
                    .setMessageGravity(3)
                    .setMessage(message)
                    .setNegativeButton(cancel, null)
                    .setPositiveButton(R.string.subscribe) { di, _ ->
                    onPlanSubscribeConfirm(
                        group,
                        di,
                        this
                    )
                }
                    .create()
                    .show()
            } else {
                val span = SpannableString(message)

                urlList.forEachIndexed { i, it ->
                    // The key is linked where it was appended, even if the same text appears
                    // earlier, for instance inside parts[0], or the same key comes twice.
                    val start = urlStarts[i]
                    // The underline and the click handler cover the same range. The underline uses
                    // flag 17 (inclusive-exclusive) and the clickable span uses 33
                    // (exclusive-exclusive).
                    span.setSpan(UnderlineSpan(), start, start + it.length, 17)
                    span.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // The key came from urlDict.keys, so the lookup finds it. The non-null
                            // assertion fails only if that key maps to a null URL.
                            WebViewActivity.start(
                                this@ChoosePlanActivity4,
                                urlDict[it]!!,
                                "",
                                ResUtils.getString(R.string.qc)
                            )
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            // The link color is R.color.p, the same color updateCheckView gives
                            // the enabled button and the checked box.
                            ds.color = ResUtils.getColor(R.color.p)
                        }
                    }, start, start + it.length, 33)
                }

                MessageDialogBuilder(this)
                    .setTitle(desc.title)
                    .setMessageGravity(3)
                    .setSpannedMessage(span)
                    .setNegativeButton(cancel, null)
                    .setPositiveButton(R.string.subscribe) { di, _ ->
                    onPlanSubscribeConfirmLinked(
                        group,
                        di,
                        this
                    )
                }
                    .create()
                    .show()
            }


        }
        // Syncs the check icon and button state with the starting checkMode before any tap.
        updateCheckView()
        findViewById<SuperTextView>(R.id.check).setOnClickListener {
            // Toggles 1 to 0 to 1, and so on. Each tap then redraws through updateCheckView.
            checkMode = (checkMode + 1) % 2

            updateCheckView()
        }

    }

    private lateinit var headerFooterWrapper: HeaderFooterWrapper<Any>

    /**
     * Redraws the agreement check and the subscribe button from checkMode. When unchecked, the
     * button is greyed and disabled, so its click listener cannot fire. When checked, both use
     * color p and the button is enabled.
     */
    private fun updateCheckView() {
        if (checkMode == 0) {
            val view = findViewById<SuperTextView>(R.id.check)
            view.setDrawable(R.drawable.check_unselected)
            view.setDrawableTint(ResUtils.getColor(R.color.colorResUpperU))

            val textView = findViewById<MyTextView>(R.id.subscribe)
            textView.setSolid(ResUtils.getColor(R.color.button_disabled))
            textView.isEnabled = false

        } else {
            val view = findViewById<SuperTextView>(R.id.check)
            view.setDrawable(R.mipmap.ic_checked)
            view.setDrawableTint(ResUtils.getColor(R.color.p))

            val textView = findViewById<MyTextView>(R.id.subscribe)
            textView.setSolid(ResUtils.getColor(R.color.p))
            textView.isEnabled = true
        }

    }


    /**
     * Built during construction, so it exists before initViews wraps it. The listener scrolls to a
     * requested index and refreshes the wrapper whenever a plan is selected.
     */
    private val adapter: PlanAdapter = PlanAdapter(this, object : PlanAdapter.PlanChangeListener {
        override fun onResult(arg: Int?) {
            // arg is cast to Number, so a null or non-numeric value throws here.
            return scrollToItem((arg as Number).toInt())
        }

        override fun onPlanSelected(it: PlanBean?) {
            // The refresh goes through the wrapper so that the header row and the plan rows are
            // rebound together.
            headerFooterWrapper.notifyDataSetChanged()
        }

        private fun scrollToItem(index: Int) {
            // post defers the scroll until queued layout work has run, so the position exists when
            // the scroll happens.
            findViewById<MyRecyclerView>(R.id.recyclerView).post {
                layoutManager.scrollToPositionWithOffset(index, 0);
            }
        }
    }, PlanViewHolder.getInitialMode())

    /**
     * The presenter is built from the code, type, dial-code and number extras, each defaulting to
     * an empty string. It is attached to this view before being returned.
     */
    override fun createPresenter(): VirtualNumberPresenter =
        VirtualNumberPresenter(
            this,
            provideBundle().getString("-_code_-", ""),
            provideBundle().getString("-_type_-", ""),
            provideBundle().getString("-_tel_code_-", ""),
            provideBundle().getString("-_number_-", "")
        ).also {
            it.attachView(this)
        }


    override fun loadPlanList() {
        super.loadPlanList()
        val phone =
            provideBundle().getString("-_tel_code_-", "") + provideBundle().getString("-_number_-", "")
        // The list is requested for the joined dial code and number. The result arrives in one of
        // the two list callbacks.
        presenter?.requestPlanList(phone)
    }

    override fun onProfilePlanListLoaded(result: PlanListVO) {
        LogUtils.i(result)

        // Only profileStatus -1 or 2 shows the plan list. Other statuses show a dialog or open
        // registration. For a signed-in user, a status outside 0, 1 and 100 leads to no visible
        // reaction.
        if (result.profileStatus != -1 && result.profileStatus != 2) {
            // A guest whose profile status is 0 first sees a warning dialog whose confirm button
            // opens registration. A guest with any other status goes straight to registration with
            // request code 100.
            if (PingMeApplication.getInstance().getUserManager().isGuest() && result.profileStatus == 0) {
                CustomDialogBuilder(this).setLayout(R.mipmap.ic_dialog_warning).setTitle(ResUtils.getString(R.string.plan_profile_required_title))
                    .setMessage(ResUtils.getString(R.string.plan_profile_required_message))
                    .setNegativeButton(R.string.cancel) { di, _ -> dismissRegisterDialog(di) }
                    .setPositiveButton(R.string.plan_profile_continue) { di, _ -> onRegisterConfirm(di, this) }
                    .create().show()
            } else if (PingMeApplication.getInstance().getUserManager().isGuest()) {
                RegisterActivityPingMeUpdate.start(this, ResUtils.getString(R.string.register), 100)
            } else if (result.profileStatus == 0) {
                CustomDialogBuilder(this).setLayout(R.mipmap.ic_dialog_warning).setTitle(ResUtils.getString(R.string.plan_profile_required_title))
                    .setMessage(ResUtils.getString(R.string.plan_profile_required_message))
                    .setNegativeButton(R.string.cancel) { di, _ -> dismissWarningDialog(di) }
                    .setPositiveButton(R.string.plan_profile_continue) { di, _ -> onUpdateProfileClick(di, this) }
                    .create().show()
            } else if (result.profileStatus == 1) {
                // For profile status 1 the dialog has only a dismiss button, so the user cannot
                // continue from it.
                CustomDialogBuilder(this)
                    .setLayout(R.mipmap.ic_verify_reviewing)
                    .setTitle(ResUtils.getString(R.string.plan_profile_review_title))
                    .setMessage(ResUtils.getString(R.string.plan_profile_review_message))
                    .setPositiveButton(R.string.Zb) { di, _ -> dismissProfileDialog(di) }
                    .create().show()
            } else if (result.profileStatus == 100) {
                CustomDialogBuilder(this).setLayout(R.mipmap.ic_verify_reviewing).setTitle(ResUtils.getString(R.string.plan_profile_update_title))
                    .setMessage(ResUtils.getString(R.string.plan_profile_update_message))
                    .setNegativeButton(R.string.cancel) { di, _ -> dismissPendingDialog(di) }
                    .setPositiveButton(R.string.plan_profile_continue) { di, _ -> onUpdateProfileConfirm(di, this) }
                    .create().show()
            }
        } else {
            // Plans with the same planName are merged into one group in order of first appearance.
            // For A(1), B(2), A(3) this gives A[1,3] and B[2]. A group keeps the urlDict of its
            // first plan.
            val list = ArrayList<PlanVO2>()
            for (index in 0 until result.planList.size) {
                val plan = result.planList[index]
                if (index != 0) {
                    var matchedGroup: PlanVO2? = null
                    for (group in list) {
                        if (plan.planName == group.planName) {
                            matchedGroup = group
                            break
                        }
                    }
                    if (matchedGroup != null) {
                        matchedGroup.list.add(toPlanBean(plan))
                    } else {
                        list.add(toPlanGroup(plan))
                    }
                } else {
                    list.add(toPlanGroup(plan))
                }
            }
            // When there is only one group, its description is expanded by default.
            if (list.size == 1) {
                list[0].showDesc = true
            }

            LogUtils.i(list)

            adapter.setData(list)
            headerFooterWrapper.notifyDataSetChanged()
            // A scroll is posted for every selected bean. If several are selected, the last posted
            // scroll decides where the list ends up.
            for (index in 0 until list.size) {
                for (bean in list[index].list) {
                    if (bean.selected) {
                        // One header view sits at position 0, so group positions are shifted by one.
                        findViewById<MyRecyclerView>(R.id.recyclerView).post { scrollToPosition(this, index + 1) }
                    }
                }
            }
        }
    }

    /**
     * This groups plans exactly as the profile path does, but without checking profile status. It
     * also does not scroll to the selected plan.
     */
    override fun onPlanListLoaded(result: PlanListVO) {
        LogUtils.i(result)

        val list = ArrayList<PlanVO2>()
        for (index in 0 until result.planList.size) {
            val plan = result.planList[index]
            if (index != 0) {
                var matchedGroup: PlanVO2? = null
                for (group in list) {
                    if (plan.planName == group.planName) {
                        matchedGroup = group
                        break
                    }
                }
                if (matchedGroup != null) {
                    matchedGroup.list.add(toPlanBean(plan))
                } else {
                    list.add(toPlanGroup(plan))
                }
            } else {
                list.add(toPlanGroup(plan))
            }
        }
        if (list.size == 1) {
            list.get(0).showDesc = true
        }

        LogUtils.i(list)

        adapter.setData(list)
        headerFooterWrapper.notifyDataSetChanged()
    }

    override fun showChangePlanList(result: ChangePlanListVo) {
        // The callback stores the chosen plan id in currentPlanId before the presenter call, so
        // the request uses the new id with the saved phoneNumber.
        val dialog = ChangePlanDialog(this, result, object : ChangePlanCallback<ChangePlanVO>() {
            override fun onResult(it: ChangePlanVO) {
                this@ChoosePlanActivity4.currentPlanId = it.planId
                presenter?.changePlan(
                    phoneNumber,
                    currentPlanId,
                    it.type.toString()
                )
            }
        })
        dialog.build().show()
    }

    override fun onError(throwable: Throwable, code: Int, message: String) {
        super.handleError(throwable, code, message)
        // The base class handles the error first. These two codes reload the plan list, and any
        // other code closes the screen.
        if (code == 300002 || code == 400001) {

            loadPlanList()
        } else {
            finish()
        }


    }

    override fun showChangePlanSuccess(result: ChangePlanSucVO) {
        super<ChoosePlanView>.showChangePlanSuccess(result)

        LogUtils.i(result)

        // An empty hint returns early, so no success dialog appears.
        val planHint: String = result.planHint
        if (TextUtils.isEmpty(planHint)) return
        // The non-greedy group captures the text of each <b>...</b> pair in order. The tags are
        // then stripped from the shown text.
        val matcher = Pattern.compile("<b>(.*?)</b>").matcher(planHint)
        val arrayList = ArrayList<String>()
        while (matcher.find()) {
            arrayList.add(matcher.group(1))
        }
        var msg = planHint.replace("<b>", "").replace("</b>", "")
        var span = SpannableString(msg)

        for (bVal in arrayList) {
            // The bold range is the first occurrence in the stripped text. "Plan <b>Gold</b> on"
            // bolds characters 5 to 9 of "Plan Gold on", but an earlier plain "Gold" would be
            // bolded instead.
            var start = msg.indexOf(bVal)
            var end = start + bVal.length

            span.setSpan(StyleSpan(Typeface.BOLD), start, end, 17)
        }

        CustomDialogBuilder(this)
            .setLayout(R.mipmap.ic_dialog_success)
            .setTitle(result.successHint)
            .setSpannedMessage(span)
            .setPositiveButton(R.string.Zb) { di, _ -> onHomeDialogClick(di, this) }
            .create().show()

    }

    override fun onBackPressed() {
        val intent = Intent()
        val bundle = Bundle()
        // Result code 265 always goes back with the "success" flag, whether or not a subscription
        // happened.
        bundle.putBoolean("success", subscribed)
        intent.putExtras(bundle)
        setResult(265, intent)
        super.onBackPressed()

    }

    /**
     * A group takes planName and urlDict from the plan and starts with that plan as its first
     * bean.
     */
    private fun toPlanGroup(vo: PlanVO): PlanVO2 {
        val group = PlanVO2()
        group.urlDict = vo.urlDict
        group.planName = vo.planName
        group.list.add(toPlanBean(vo))
        return group
    }

    /**
     * Marking selected and currentPlan here is what preselects the user's current plan. All other
     * fields are copied as-is from the plan.
     */
    private fun toPlanBean(vo: PlanVO): PlanBean {
        val bean = PlanBean()
        bean.planId = vo.planId

        if (bean.planId == currentPlanId) {
            bean.selected = true
            bean.currentPlan = true
        }

        bean.chargeType = vo.chargeType
        bean.planRent = vo.planRent
        bean.planRentPeriod = vo.planRentPeriod
        bean.discount = vo.discount
        bean.planDescList = vo.planDescList
        bean.nextPaymentDate = vo.nextPaymentDate
        return bean
    }

    /**
     * After a subscription, the subscribed number becomes the caller ID, anonymous calling is
     * turned off, and the settings are saved before the confirmation dialog appears.
     */
    override fun showSubscribeSuccess(result: SubscribeVO) {
        val settings = SettingsManager.getUserSettings()
        settings.MY_CALLER_ID =
            provideBundle().getString("-_tel_code_-", "") + provideBundle().getString("-_number_-", "")
        settings.SET_ANONYMOUS = false
        SettingsManager.saveUserSettings(settings)

        LogUtils.i(settings)

        subscribed = true
        MessageDialogBuilder(this)
            .setMessage(result.subHint)
            .setConfirmListener { di, _ -> onSubscribeSuccessConfirm(di, this) }
            .create()
            .show()
    }

    /**
     * Shows the call-in hint with the app name filled in. Its confirm button turns the hint off
     * and leaves the screen.
     */
    private fun showExitDialog() {
        val message = String.format(
            ResUtils.getString(R.string.plan_call_in_hint),
            ResUtils.getString(R.string.app_name)
        )
        MessageDialogBuilder(this)
            .setMessage(message)
            .setConfirmListener { di, _ -> onExitConfirm(di, this) }
            .create()
            .show()
    }

    /**
     * Requests a subscription for every selected bean in the group and dismisses the dialog after
     * each request. This body matches onPlanSubscribeConfirm.
     */
    private fun onPlanSubscribeConfirmLinked(
        group: PlanVO2,
        di: DialogInterface?,
        activity: ChoosePlanActivity4
    ) {
        for (bean in group.list) {
            if (bean.selected) {
                activity.presenter?.subscribe(
                    activity.provideBundle().getString("-_tel_code_-", "") + activity.provideBundle().getString("-_number_-", ""),
                    bean.planId
                )
                di?.dismiss()
            }
        }
    }

    private fun onPlanSubscribeConfirm(
        group: PlanVO2,
        di: DialogInterface?,
        activity: ChoosePlanActivity4
    ) {
        for (bean in group.list) {
            if (bean.selected) {
                activity.presenter?.subscribe(
                    activity.provideBundle().getString("-_tel_code_-", "") + activity.provideBundle().getString("-_number_-", ""),
                    bean.planId
                )
                di?.dismiss()
            }
        }
    }

    /**
     * The helpers take the activity as a parameter because they live in the companion and have no
     * instance of their own.
     */
    companion object {
        private fun dismissWarningDialog(di: DialogInterface?) {
            di?.dismiss()
        }

        private fun onSubscribeSuccessConfirm(di: DialogInterface?, activity: ChoosePlanActivity4) {
            val country = CountryUtils.getCountryInfo(SettingsManager.getUserSettings().MY_SELECT_COUNTRY).also {
                LogUtils.i(it)
            }
            // The exit hint is shown only when the selected country's short name is "CN", the
            // device runs Android O or later, and the hint is still enabled. In every other case
            // the dialog closes and the screen goes back.
            if (country.shortName != "CN" || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !SettingsManager.isCallInHintEnabled()) {
                di?.dismiss()
                activity.onBackPressed()
            } else
                activity.showExitDialog()
        }

        private fun onExitConfirm(di: DialogInterface?, activity: ChoosePlanActivity4) {
            // Turning the flag off means onSubscribeSuccessConfirm skips the hint on later
            // successes.
            SettingsManager.setCallInHintEnabled(false)
            AnalyticsUtils.logEvent(activity, "Call in")
            di?.dismiss()
            activity.onBackPressed()
        }

        private fun onUpdateProfileClick(
            di: DialogInterface?,
            activity: ChoosePlanActivity4
        ) {
            di?.dismiss()
            UpdateYourProfileActivity.start(activity)
        }

        private fun dismissProfileDialog(di: DialogInterface?) {
            di?.dismiss()
        }

        private fun dismissPendingDialog(di: DialogInterface?) {
            di?.dismiss()
        }

        private fun onUpdateProfileConfirm(
            di: DialogInterface?,
            activity: ChoosePlanActivity4
        ) {
            di?.dismiss()
            UpdateYourProfileActivity.start(activity)
        }

        private fun dismissRegisterDialog(di: DialogInterface?) {
            di?.dismiss()
        }

        private fun onRegisterConfirm(
            di: DialogInterface?,
            activity: ChoosePlanActivity4
        ) {
            di?.dismiss()
            RegisterActivityPingMeUpdate.start(
                activity,
                ResUtils.getString(R.string.register),
                100
            )
        }

        /**
         * Receives group index + 1 from the profile path, so the header row is counted.
         */
        private fun scrollToPosition(
            activity: ChoosePlanActivity4,
            index: Int
        ) {
            activity.layoutManager.scrollToPositionWithOffset(index, 0)
        }

        private fun onHomeDialogClick(
            di: DialogInterface?,
            activity: ChoosePlanActivity4
        ) {
            // Opens MainActivity before dismissing the dialog. This activity is not finished here.
            MainActivity.start(activity, null)
            di?.dismiss()
        }
    }
}
