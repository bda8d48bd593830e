/*
 * Builds one plan-group card: a header with the name and a popular badge, an underlined bold
 * choose link, one icon row per brief entry, and the plan rows added by addPlanRow. PlanBean and
 * PlanVO2 are both aliases of PlanVO, so the group and each entry in its list are the same class.
 * The group's showPlanList flag decides whether every plan is listed or only the selected one,
 * falling back to the first. Clicks change flags on the VO and then call ChoosePlanListener with
 * this holder's position; the views are rebuilt only on the next bind.
 */
package com.normerio.ui.viewHolder

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.PlanVO as PlanBean
import com.normerio.been.PlanVO as PlanVO2
import com.normerio.ui.adapter.ChoosePlanAdapter
import com.normerio.utils.ResUtils as ResourceUtils
import app.binding.FourRowDetailBinding
import java.util.regex.Pattern

@SuppressLint("SetTextI18n")
class PlanViewHolder2(activity: BaseActivity, view: FourRowDetailBinding) :
    BaseViewHolder<FourRowDetailBinding>(activity, view) {

    companion object {
        fun create(activity: BaseActivity): PlanViewHolder2 {
            val itemBinding = FourRowDetailBinding.inflate(activity.layoutInflater)
            return PlanViewHolder2(activity, itemBinding)
        }

        private var planCounter = 1
    }

    /**
     * generate plan layout
     */
    fun bind(planV2: PlanVO2, callBack: ChoosePlanAdapter.ChoosePlanListener, mode: Int) {
        com.blankj.utilcode.util.LogUtils.i(planV2)
        itemBinding.run {
            tvPlanName.setText(planV2.planName)
            tvPopular.setText(planV2.popular)

            // The span covers the whole link text, so the entire label is both underlined and
            // bold.
            val contentString = SpannableString(ResourceUtils.getStringById(R.string.hd))
            contentString.setSpan(UnderlineSpan(), 0, contentString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            contentString.setSpan(StyleSpan(Typeface.BOLD), 0, contentString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tvChoose.setText(contentString)
            // choose the selected plan, or the first one if none is selected
            tvChoose.setOnClickListener() {
                // The choose link uses the first selected plan. If none is selected, the first
                // plan is marked selected on the VO before the callbacks run: scroll, then
                // onPlanChosen, then onPlanDescChanged.
                var isChosen = false
                var choseP: PlanBean? = null
                for (p in planV2.list) {
                    if (p.selected) {
                        isChosen = true
                        choseP = p
                        break
                    }
                }
                if (!isChosen) {
                    choseP = planV2.list[0]
                    choseP!!.selected = true
                }
                callBack?.onScrollToPosition(position)
                callBack?.onPlanChosen(choseP!!, planV2)
                callBack?.onPlanDescChanged(choseP!!, planV2)
            }

            if (TextUtils.isEmpty(planV2.popular)) {
                tvPopular.setVisibility(View.GONE)
            } else {
                tvPopular.setVisibility(View.VISIBLE)
            }

            // Brief rows are rebuilt on every bind, so the container is emptied first to avoid
            // duplicates on a recycled holder.
            briefContainer.removeAllViews()
            planV2.planBriefList.forEach {
                val view: View = LayoutInflater.from(activity).inflate(R.layout.r1, briefContainer, false)
                //trim (...)
                val trim = it.text.replace("(", "").replace(")", "")
                // Only entries that had a "(" get highlighted: color and bold run from just after
                // the first "-" to the end. In the example above that is "100" (indexOf 6, span 7
                // to 10). Without a "-", indexOf is -1, so the whole text is highlighted.
                if (it.text.contains("(")) {
                    val str = SpannableString(trim)
                    str.setSpan(ForegroundColorSpan(ResourceUtils.getColorById(R.color.colorResLowerP)),
                            trim.indexOf("-") + 1, trim.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    str.setSpan(StyleSpan(Typeface.BOLD),
                            trim.indexOf("-") + 1, trim.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    view.findViewById<TextView>(R.id.Y8).setText(str)
                } else {
                    view.findViewById<TextView>(R.id.Y8).setText(trim)
                }

                ResourceUtils.run {

                    val img = view.findViewById<ImageView>(R.id.z3)
                    // The icon is forced square at dimenResUpperF, and the params are assigned
                    // back so the view picks up the new size.
                    img.layoutParams.apply {
                        width = getDimenPixels(R.dimen.dimenResUpperF)
                        height = getDimenPixels(R.dimen.dimenResUpperF)
                    }.also { lay -> img.layoutParams = lay }
                    view.setPadding(0, getDimenPixels(R.dimen.dimenResLowerZ), 0, 0)
                    // Types other than sms, call and phone keep whatever image the inflated layout
                    // provides.
                    when (it.type) {
                        // use the image
                        "sms" -> img.setImageBitmap(getBitmapById(R.mipmap.v1))
                        "call" -> img.setImageBitmap(getBitmapById(R.mipmap.U1))
                        "phone" -> img.setImageBitmap(getBitmapById(R.mipmap.i2))
                    }
                }

                briefContainer.addView(view)
            }
            // hide expand button when there is only one plan
            if (planV2.list.size > 1) {
                expandButton.setVisibility(View.VISIBLE)
            } else {
                expandButton.setVisibility(View.GONE)
            }
            planListContainer.removeAllViews()
            // the selected plan in the page
            var isChosen: Boolean
            // When collapsed, a single row is shown: the first selected plan, or the first plan if
            // none is selected.
            if (!planV2.showPlanList) {
                isChosen = false
                for (plan in planV2.list) {
                    if (plan.selected) {
                        isChosen = true
                        addPlanRow(mode, planV2, plan, plan.planSubRentPeriod, callBack)
                        break
                    }
                }
                if (!isChosen) {
                    addPlanRow(mode, planV2, planV2.list[0], planV2.list[0].planSubRentPeriod, callBack)
                }
            } else {
                // When expanded, every plan gets a row in list order; each passes its own
                // planSubRentPeriod as the coupon text.
                for (plan in planV2.list) {
                    addPlanRow(mode, planV2, plan, plan.planSubRentPeriod, callBack)
                }
            }

            // set the layout background color
            if (planV2.selected) {
                // The card background follows the group's own selected flag, not the flags of the
                // plans in its list.
                planContainer.setBackground(ResourceUtils.getDrawableById(R.drawable.drawableResUpperM))
            } else {
                planContainer.setBackground(ResourceUtils.getDrawableById(R.drawable.drawableResUpperN))
            }

            // expand button
            expandArrow.setRotation(if (planV2.showPlanList) 0F else 180F)
            // expand button listener
            expandButton.setOnClickListener {
                // The flag and the arrow change immediately, but the plan rows are not re-added
                // here. They change on the next bind, while onDescToggled receives the new state.
                planV2.showPlanList = !planV2.showPlanList
                expandArrow.setRotation(if (planV2.showPlanList) 0F else 180F)
                callBack?.onScrollToPosition(position)
                callBack?.onDescToggled(planV2.showPlanList)
            }

        }
    }

    /**
     * add the plan card view
     */
    private fun addPlanRow(mode: Int, planVO2: PlanVO2, plan: PlanBean, couponPrice: String
                   , callBack: ChoosePlanAdapter.ChoosePlanListener
    ) {
        // convert layout
        val view = LayoutInflater.from(activity)
                .inflate(R.layout.y1, itemBinding.planListContainer, false)
        // plan row view
        val tvPlanRate = view.findViewById<TextView>(R.id.R5)
        val tvPlanDesc = view.findViewById<TextView>(R.id.M7)
        val stvCurrentPlan = view.findViewById<SuperTextView>(R.id.J7)
        val stvPlanChosen = view.findViewById<SuperTextView>(R.id.Y6)
        val tvPlanCoupon = view.findViewById<TextView>(R.id.b1)

        // 1 set the data
        tvPlanRate.text = plan.planRent + plan.planRentPeriod
        tvPlanDesc.text = plan.discount
        //set price
        var spannable: Spannable = SpannableString(couponPrice)
        // Finds the first dollar amount, with or without cents. For "Only$4.99/mo": start 4, end
        // 9, group "$4.99", giving "Only $4.99 /mo".
        val p = Pattern.compile("\\$\\d+\\.\\d+|\\$\\d+")
        p.matcher(spannable).apply {
            if (find()) {
                val start = start()
                val end = end()
                val group = group()

                val string1 = spannable.subSequence(0, start)
                val string2 = spannable.subSequence(end, spannable.length)
                // Only the first match is padded with spaces, and the rebuilt SpannableString
                // carries no spans.
                spannable = SpannableString(string1.toString() + " " + group + " " + string2)
            }
        }
        tvPlanCoupon.text = spannable

        // highlight choosed plan
        if (plan.selected) {
            // The selected row gets the w1 mark and the drawableResUpperF background; other rows
            // get the unselected drawables.
            stvPlanChosen.setDrawable(R.mipmap.w1)
            view.setBackground(ResourceUtils.getDrawableById(R.drawable.drawableResUpperF))
        } else {
            stvPlanChosen.setDrawable(R.drawable.drawableResLowerA0)
            view.setBackground(ResourceUtils.getDrawableById(R.drawable.drawableResLowerV))
        }

        // plan click
        view.setOnClickListener {
            // A row click reports the scroll and onPlanChosen but, unlike the choose link, not
            // onPlanDescChanged.
            callBack?.onScrollToPosition(position)
            callBack?.onPlanChosen(plan, planVO2)
        }

        // show current plan
        stvCurrentPlan.setVisibility(View.GONE)
        // Both the badge and the description start hidden; the mode then decides which one may
        // appear.
        tvPlanDesc.setVisibility(View.GONE)
        // When mode equals PlanViewHolder.factory.getViewMode(), only the discount line can show,
        // and only if it is non-empty; the status badge stays hidden.
        if (mode == PlanViewHolder.factory.getViewMode()) {
            if (TextUtils.isEmpty(plan.discount)) {
                tvPlanDesc.setVisibility(View.GONE)
            } else {
                tvPlanDesc.setVisibility(View.VISIBLE)
                tvPlanDesc.text = plan.discount
            }
        } else {
            stvCurrentPlan.setVisibility(View.VISIBLE)
            // Branch order sets the badge's priority: current plan beats next payment date, which
            // beats selected. The selected-and-current and selected-with-date branches look the
            // same as their unselected forms. A plan that is not current, has a date and is not
            // selected shows u1 filled with the date. A plan that is only selected shows x0, and a
            // plan with none of these hides the badge.
            when {
                plan.isCurrentPlan && plan.selected -> {

                    stvCurrentPlan.setTextColor(ResourceUtils.getColorById(R.color.colorResUpperB))
                    stvCurrentPlan.setText(ResourceUtils.getStringById(R.string.W0))
                    stvCurrentPlan.setSolid(ResourceUtils.getColorById(R.color.colorResLowerW))
                }
                !TextUtils.isEmpty(plan.nextPaymentDate) && plan.selected -> {
                    stvCurrentPlan.setTextColor(ResourceUtils.getColorById(R.color.colorResLowerI))
                    stvCurrentPlan.setText(String
                            .format(ResourceUtils.getStringById(R.string.u1), plan.nextPaymentDate))
                    stvCurrentPlan.setSolid(ResourceUtils.getColorById(R.color.colorResLowerN0))
                }
                plan.isCurrentPlan -> {
                    stvCurrentPlan.setTextColor(ResourceUtils.getColorById(R.color.colorResUpperB))
                    stvCurrentPlan.setText(ResourceUtils.getStringById(R.string.W0))
                    stvCurrentPlan.setSolid(ResourceUtils.getColorById(R.color.colorResLowerW))
                }
                !TextUtils.isEmpty(plan.nextPaymentDate) -> {
                    stvCurrentPlan.setTextColor(ResourceUtils.getColorById(R.color.colorResLowerI))
                    stvCurrentPlan.setText(String
                            .format(ResourceUtils.getStringById(R.string.u1), plan.nextPaymentDate))
                    stvCurrentPlan.setSolid(ResourceUtils.getColorById(R.color.colorResLowerN0))
                }
                plan.selected -> {
                    stvCurrentPlan.setTextColor(ResourceUtils.getColorById(R.color.colorResUpperB))
                    stvCurrentPlan.setText(ResourceUtils.getStringById(R.string.x0))
                    stvCurrentPlan.setSolid(ResourceUtils.getColorById(R.color.colorResLowerG0))
                }
                else -> stvCurrentPlan.setVisibility(View.GONE)
            }
        }

        // Rows are appended in call order, so the expanded list follows the order of planV2.list.
        itemBinding.planListContainer.addView(view)
    }
}
