/*
 * Shows the plans loaded by VirtualNumberPresenter, grouped by plan name, and lets the user pick
 * one and subscribe to it. Control runs from onResumeRefresh to getPlanList, and the reply comes
 * back in showPlanList, which fills planAdapter. The confirm button calls showPlanDescDialog,
 * whose dialog calls subscribeMelteRex, and the reply comes back in showSubscribeResult. bindViews
 * must run before showPlanList or the planAdapter callbacks, because they use the lateinit
 * headerAndFooterWrapper and layoutManager. The caller gets result code 265 with a "success" flag
 * that is true once a subscription has succeeded.
 */
package com.normerio.ui.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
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
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.mvpframework.presenter.VirtualNumberPresenter
import com.normerio.ui.adapter.PlanListAdapter
import com.normerio.utils.AppInfo
import com.normerio.utils.AppUtils
import com.normerio.utils.CountryManager
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import app.binding.ConfirmListBinding
import app.binding.ToolbarSearchBinding
import contract3.PlanView
import wrapper.HeaderFooterAdapter
import java.util.regex.Pattern

class ChoosePlanActivity: BaseMvpActivity<VirtualNumberPresenter, ConfirmListBinding>(), PlanView {

    /**
     * start packs four strings under private keys, and createPresenter reads them back, using an
     * empty string for any missing key.
     */
    companion object Navigator {
        private const val CODE_COUNTRY_CODE = "-_code_-"
        private const val CODE_TYPE = "-_type_-"
        private const val CODE_TEL_CODE = "-_tel_code_-"
        private const val CODE_NUMBER = "-_number_-"

        fun start(activity: BaseActivity, code: String, type: String, telCode: String, number: String) {
            val intent = Intent(activity, ChoosePlanActivity::class.java)
            val extras = Bundle()
            extras.putString(CODE_COUNTRY_CODE, code)
            extras.putString(CODE_TYPE, type)
            extras.putString(CODE_TEL_CODE, telCode)
            extras.putString(CODE_NUMBER, number)
            intent.putExtras(extras)
            // The request code is 254, and onBackPressed always answers with result code 265.
            activity.startActivityForResult(intent, 254)
        }
    }

    private lateinit var  toolbarTitleBinding: ToolbarSearchBinding

    private lateinit var layoutManager: WrapContentLinearLayoutManager

    private lateinit var headerAndFooterWrapper: HeaderFooterAdapter<Any>

    /**
     * Set only by showSubscribeResult, and reported as "success" when the screen is left through
     * onBackPressed.
     */
    private var subscribed: Boolean = false

    /**
     * Selection changes refresh the wrapper rather than planAdapter, so the header row stays in
     * place. onResult scrolls the list to the given position.
     */
    private val planAdapter: PlanListAdapter = PlanListAdapter(this, object : PlanListAdapter.PlanChangeListener {
        override fun onPlanSelected(bean: PlanBean?) {
            headerAndFooterWrapper.notifyDataSetChanged()
        }

        override fun onResult(data: Int?) {
            postScroll(data as Int)
        }

        private fun postScroll(scroll: Int) {
            // Posted so the scroll runs after the RecyclerView's pending layout instead of during
            // it.
            mBinding.itemList.post {
                layoutManager.scrollToPositionWithOffset(scroll, 0)
            }
        }
    })

    override fun onResumeRefresh() {
        super.onResumeRefresh()

        // Asks for a fresh list each time this hook runs, and the reply arrives in showPlanList.
        presenter?.getPlanList()
    }

    override fun requiresBundle(): Boolean {
        return true
    }

    /**
     * Groups flat plan entries by planName. The first entry starts a group and is preselected.
     * Each later entry becomes a sub-entry of the existing group with the same name, or else
     * starts a new group that has nothing selected. For example, names A, B, A give [A{A1, A3},
     * B{B2}] with A1 selected.
     */
    override fun showPlanList(result: PlanListVO) {
        LogUtils.i(result)

        val list = arrayListOf<PlanVO2>()
        result.planList.forEachIndexed { index, item ->
            val item = item as PlanVO
            if (index == 0) {
                val vo = toPlanVO2(item)
                (vo.list[0] as PlanBean).selected = true

                list.add(vo)
            } else {
                // Copies the same fields as toPlanBean, so urlDict and planName are kept only on
                // the group.
                list.forEach {
                    if (it.planName == item.planName) {
                        val subBean = PlanBean()
                        subBean.planId = item.planId
                        subBean.chargeType = item.chargeType
                        subBean.planRent = item.planRent
                        subBean.planRentPeriod = item.planRentPeriod
                        subBean.discount = item.discount
                        subBean.planDescList = item.planDescList
                        subBean.nextPaymentDate = item.nextPaymentDate

                        it.list.add(subBean)

                        // Acts as a "continue": it skips to the next entry, so the entry is not
                        // also added as a new group.
                        return@forEachIndexed
                    }
                }

                list.add(toPlanVO2(item))
            }
        }

        // When there is a single group, its description is shown expanded.
        if (list.size == 1) {
            val vo = list[0]
            vo.showDesc = true
        }
        planAdapter.setPlans(list)
        headerAndFooterWrapper.notifyDataSetChanged()
    }

    /**
     * Builds a group that carries urlDict and planName, with the entry itself as its first
     * sub-entry.
     */
    private fun toPlanVO2(planVO: PlanVO): PlanVO2 {
        val vo = PlanVO2()
        vo.urlDict = planVO.urlDict
        vo.planName = planVO.planName
        vo.list.add(toPlanBean(planVO))

        return vo
    }

    private fun toPlanBean(planVO: PlanVO): PlanBean {
        val planBean = PlanBean()
        planBean.planId = planVO.planId
        planBean.chargeType = planVO.chargeType
        planBean.planRent = planVO.planRent
        planBean.planRentPeriod = planVO.planRentPeriod
        planBean.discount = planVO.discount
        planBean.planDescList = planVO.planDescList
        planBean.nextPaymentDate = planVO.nextPaymentDate

        return planBean
    }

    override fun bindBackButton() {
        super.bindBackButton()
    }

    /**
     * Always sets result 265. "success" is false unless showSubscribeResult has run.
     */
    override fun onBackPressed() {
        val intent = Intent()
        val data = Bundle()
        data.putBoolean("success", subscribed)
        intent.putExtras(data)
        setResult(265, intent)
        super.onBackPressed()
    }

    override fun bindViews() {
        super.bindViews()
        titleBar?.text = ResUtils.helper.getStringById(R.string.qc)

        toolbarTitleBinding = mBinding.toolbarMainTitleBar
        toolbarTitleBinding.rightAction.visibility = View.VISIBLE
        toolbarTitleBinding.rightAction.text = ResUtils.helper.getStringById(R.string.F0)

        mBinding.confirmButton.visibility = View.VISIBLE
        mBinding.confirmButton.setShowIcon(true)
        mBinding.confirmButton.setRounded(true)

        //《Terms of Service》 and  《Privacy Policy》
        val config = String.format(ResUtils.helper.getStringById(R.string.Ka), AppInfo.instance.getVersionName())
        val hint = SpannableString(config)
        val terms = ResUtils.helper.getStringById(R.string.Qc)
        val policy = ResUtils.helper.getStringById(R.string.Ua)
        hint.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url = FormatUtils.helper.getServiceUrl()
                WebViewActivity.openPageWithTitle(this@ChoosePlanActivity, url, ResUtils.helper.getStringById(R.string.P5),
                        ResUtils.helper.getStringById(R.string.qc), true)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)

                ds.color = ResUtils.helper.getColorById(R.color.colorResLowerP)
            }
        }, config.indexOf(terms), config.indexOf(terms) + terms.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        hint.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url = FormatUtils.helper.getPrivacyUrl()
                WebViewActivity.openPageWithTitle(this@ChoosePlanActivity, url, ResUtils.helper.getStringById(R.string.Ua),
                        ResUtils.helper.getStringById(R.string.qc), true)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)

                ds.color = ResUtils.helper.getColorById(R.color.colorResLowerP)
            }
        }, config.indexOf(policy), config.indexOf(policy) + policy.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        mBinding.confirmButton.text = hint
        mBinding.confirmButton.setOnClickListener(View.OnClickListener {
            showPlanDescDialog()
        })

        // The terms header sits in the wrapper ahead of planAdapter's rows.
        layoutManager = WrapContentLinearLayoutManager(this)
        mBinding.itemList.layoutManager = layoutManager
        mBinding.itemList.setHasFixedSize(true)
        headerAndFooterWrapper = HeaderFooterAdapter<Any>(planAdapter)
        val termsHint = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.l0, null)
        headerAndFooterWrapper.addHeaderView(termsHint)
        mBinding.itemList.adapter = headerAndFooterWrapper
    }

    private fun showPlanDescDialog() {
        // Builds the confirmation text from the last description of the selected entry in the
        // selected group. Each description item is split on "###": part 0 is the text, part 1 is
        // appended after a space only if it is exactly a urlDict key, and part 2 is then appended
        // after another space. For example, "Price $4.99###Terms" gives "Price $4.99 Terms", and
        // 12 is recorded as the link start.
        val plan = planAdapter.findSelectedPlan()

        val urlDict = plan.urlDict
        // the last selected plan wins; an empty bean is used when none is selected
        var item = PlanBean()
        plan.list.forEach {
            if (it.selected) {
                item = it
            }
        }

        val desc = item.planDescList[item.planDescList.size - 1]

        val hint = StringBuffer()
        val urlList = arrayListOf<String>()
        val urlStarts = arrayListOf<Int>()
        desc.items.forEachIndexed { index, s ->
            if (index != 0) {
                hint.append("\n")
                hint.append("\n")
            }

            val split = s.split("###")
            hint.append(split[0])

            if (split.size > 1) {
                for (value in urlDict.keys) {
                    if (value == split[1]) {

                        // The +1 skips the space that is appended next, so the recorded offset is
                        // where the key begins.
                        urlStarts.add(hint.length + 1)
                        hint.append(" ").append(split[1])
                        if (split.size > 2) {
                            hint.append(" ").append(split[2])
                        }

                        urlList.add(value)

                        break
                    }
                }
            }
        }

        var dialogHint = SpannableString(hint.toString())

        // Only the first dollar amount, such as $4.99 or $5, is bolded. The text is rebuilt with a
        // space on each side of it, so "Pay $4.99 monthly" becomes "Pay  $4.99  monthly", and
        // every later offset moves right by up to 2.
        val pattern = Pattern.compile("""\$\d+\.\d+|\$\d+""")
        val matcher = pattern.matcher(dialogHint)
        if (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            val target = matcher.group()

            val pre = dialogHint.subSequence(0, start)
            val post = dialogHint.subSequence(end, dialogHint.length)

            dialogHint = SpannableString("$pre $target $post")
            dialogHint.setSpan(StyleSpan(Typeface.BOLD), dialogHint.indexOf(target), dialogHint.indexOf(target) + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // The two dialogs differ only in the confirm label and the link spans. Confirming
        // subscribes every entry in the group that is marked selected and dismisses the dialog.
        if (urlList.isEmpty()) {
            val dialog = CommonDialogBuilder(this)
                    .setTitle(desc.title)
                    .setMessage(dialogHint)
                    .setCancelButton(R.string.Oa, null)
                    .setConfirmButton(R.string.Ec, DialogInterface.OnClickListener { dialog, which ->
                        plan.list.forEach {
                            if (it.selected) {

                                presenter?.subscribeMelteRex(it.planId)

                                dialog.dismiss()
                            }
                        }
                    }).buildDialog()

            dialog.show()
        } else {
            urlList.forEachIndexed { i, it ->
                // Searched from where the key was appended (the padding of the price only moves
                // it right), so the same text earlier in the description does not get the link.
                val subStart = dialogHint.indexOf(it, urlStarts[i])
                val subEnd = subStart + it.length
                // The underline marks the key, and PlanDescLinkSpan opens that key's URL from
                // urlDict on tap.
                dialogHint.setSpan(UnderlineSpan(), subStart, subEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                dialogHint.setSpan(PlanDescLinkSpan(this@ChoosePlanActivity, urlDict, it), subStart, subEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            val dialog = CommonDialogBuilder(this)
                    .setTitle(desc.title)
                    .setMessage(dialogHint)
                    .setCancelButton(R.string.Oa, null)
                    .setConfirmButton(R.string.K7, DialogInterface.OnClickListener { dialog, _ ->
                        plan.list.forEach {
                            if (it.selected) {

                                presenter?.subscribeMelteRex(it.planId)

                                dialog.dismiss()
                            }
                        }
                    }).buildDialog()

            dialog.show()
        }
    }

    override fun createPresenter(): VirtualNumberPresenter {
        val countryCode = provideBundle().getString(CODE_COUNTRY_CODE, "")
        val type = provideBundle().getString(CODE_TYPE, "")
        val telCode = provideBundle().getString(CODE_TEL_CODE, "")
        val number = provideBundle().getString(CODE_NUMBER, "")
        // The presenter is attached to this view before it is returned, so its callbacks reach
        // showPlanList and showSubscribeResult.
        val presenter = VirtualNumberPresenter(this, countryCode, type, telCode, number)
        presenter.attachView(this)
        return presenter
    }

    override fun createBinding(layoutInflater: LayoutInflater): ConfirmListBinding {
        return ConfirmListBinding.inflate(layoutInflater)
    }

    override fun showSubscribeResult(result: SubscribeVO) {
        // Set first, so leaving through any branch below reports success.
        subscribed = true

        val dialog = CommonDialogBuilder(this)
                .setMessage(result.subHint)
                .setConfirmButton(DialogInterface.OnClickListener { dialog, _ ->
                    if (CountryManager.getSelectedCountry().shortName == "CN"
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (UserSettingsPrefs.isCallInEnabled) {
                            dialog.dismiss()
                            val dialog = CommonDialogBuilder(this)
                                    .setMessage(String.format(ResUtils.helper.getStringById(R.string.vd), ResUtils.helper.getStringById(R.string.Ga)))
                                    .setConfirmButton(DialogInterface.OnClickListener { dialog, which ->
                                        UserSettingsPrefs.isCallInEnabled = false
                                        AppUtils.openPage(this, "Call in")
                                        dialog.dismiss()
                                        onBackPressed()
                                    }).buildDialog()

                            dialog.show()
                        } else {
                            dialog.dismiss()
                            onBackPressed()
                        }
                    } else {
                        dialog.dismiss()
                        onBackPressed()
                    }
                }).buildDialog()
        dialog.show()
    }
}
