/*
 * Renders one plan group: a name label, one option button per entry in the group's list, and an
 * expandable description area built from an entry's planDescList. bindPlans styles each option by
 * its selected flag and formats planRent with size and weight spans. It shows a discount banner or
 * a current-plan badge, depending on whether mode equals the companion's viewMode. Choices go back
 * through PlanListAdapter.PlanItemListener. Toggling row4 stores the expanded state in the group's
 * showDesc, so the next bind restores it. Description items can carry keys looked up in the
 * group's urlDict, which open in WebViewActivity.
 */
package com.normerio.ui.viewHolder

import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.ButtonGridBinding
import app.binding.OptionRowsBinding
import com.blankj.utilcode.util.LogUtils
import com.coorchice.library.SuperTextView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.PlanVO as PlanBean
import com.normerio.been.PlanVO as PlanVO2
import com.normerio.ui.activity.WebViewActivity
import com.normerio.ui.adapter.PlanListAdapter
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.normerio.widget.CustomLinkMovementMethod
import com.normerio.widget.TextSizeSpan
import java.util.ArrayList
import java.util.HashMap

@SuppressLint("SetTextI18n")
class PlanViewHolder(
    activity: BaseActivity,
    view: OptionRowsBinding,
) : BaseViewHolder<OptionRowsBinding>(activity, view) {


    companion object Factory {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: Factory get() = this

        /**
         * viewMode starts at 0 and initialMode at 1. No code here assigns either later, and
         * getViewMode and defaultMode both return viewMode.
         */
        private var viewMode = 0
        private var initialMode = 1

        fun getViewMode() = viewMode
        fun defaultMode() = viewMode
        fun getInitialMode() = initialMode

        fun create(activity: BaseActivity): PlanViewHolder {
            val binding = OptionRowsBinding.inflate(activity.layoutInflater)
            return PlanViewHolder(activity, binding)
        }
    }


    /**
     * A tap on the root selects only when the group has exactly one option. Larger groups need a
     * tap on a specific option button.
     */
    private fun onSingleBeanClick(
        data: PlanVO2,
        listener: PlanListAdapter.PlanItemListener,
        it: View,
    ) {
        if (data.list.size == 1) {
            listener.onPlanSelected(data.list[0])
        }
    }

    private fun onPlanItemClick(
        listener: PlanListAdapter.PlanItemListener,
        planViewHolder: PlanViewHolder,
        data: PlanBean,
        it: View,
    ) {
        // The listener is asked to scroll to this holder's current adapter position before it
        // hears about the chosen entry.
        listener.onScrollToPosition(planViewHolder.bindingAdapterPosition)
        listener.onPlanSelected(data)
    }

    private fun onDescToggle(
        planViewHolder: PlanViewHolder,
        data: PlanVO2,
        listener: PlanListAdapter.PlanItemListener,
        it: View,
    ) {
        // The current visibility of extraRow decides the toggle direction. bindPlans sets that
        // visibility from showDesc, so the two stay in step.
        if (planViewHolder.itemBinding.extraRow.visibility == View.GONE) {
            planViewHolder.itemBinding.icon.setImageDrawable(
                ResUtils.getDrawableById(R.mipmap.o)
            )
            data.showDesc = true
            planViewHolder.itemBinding.extraRow.visibility = View.VISIBLE
            listener.onScrollToPosition(planViewHolder.bindingAdapterPosition)
        } else {
            planViewHolder.itemBinding.icon.setImageDrawable(
                ResUtils.getDrawableById(R.mipmap.n)
            )
            data.showDesc = false
            planViewHolder.itemBinding.extraRow.visibility = View.GONE
        }

        // When the toggle finds no selected option, the first one is selected. This assumes the
        // list is not empty, since list[0] throws otherwise.
        var isSelect = false
        for (d in data.list) {
            if (d.selected)
                isSelect = true
        }
        if (!isSelect) {
            listener.onPlanSelected(data.list[0])
        }

    }

    private fun bindCurrentPlan(
        data: PlanBean,
        stvCurrentPlan: SuperTextView,
    ) {

    }

    /**
     * row1 is emptied and rebuilt from scratch, so calling this again for another entry replaces
     * the earlier description rows.
     */
    private fun renderPlanDescs(selectedBean: PlanBean, urlDict: Map<String, String>) {
        itemBinding.row1.removeAllViews()
        selectedBean.planDescList.forEach {
            val descRowView =
                LayoutInflater.from(activity).inflate(R.layout.O0, null)

            val tvTitle = descRowView.findViewById<TextView>(R.id.q8)
            val tvContent = descRowView.findViewById<TextView>(R.id.p3)
            tvTitle.text = it.title
            // A title with no items gets a fixed pixel size and its content view is hidden.
            if (it.items.isEmpty()) {
                tvTitle.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ResUtils.getDimenPixels(R.dimen.dimenResLowerJ).toFloat()
                )
                tvContent.visibility = View.GONE
            } else {
                val text = StringBuffer()
                val keyList = ArrayList<String>()
                val startList = ArrayList<Int>()
                // Items are joined with newlines, so every start offset recorded below counts the
                // earlier lines and separators.
                for (i in 0 until it.items.size) {
                    if (i != 0) {
                        text.append("\n")
                    }
                    // An item is "text###key[###suffix]"; a key found in urlDict becomes a link
                    val itemString = it.items[i]
                    // For "Terms###tos###apply" with "tos" in urlDict, the text becomes "Terms tos
                    // apply" with start 6. When the key is not in urlDict, only "Terms" is kept
                    // and the suffix is dropped.
                    val splitList = itemString.split("###")
                    text.append(splitList[0])
                    if (splitList.size > 1) {
                        // Map keys are unique, so each item adds at most one key and one start
                        // offset, and keyList and startList stay the same length.
                        urlDict.keys.forEach { key ->
                            if (key == splitList[1]) {
                                text.append(" ")
                                startList.add(text.length)
                                text.append(splitList[1])
                                if (splitList.size > 2) {
                                    text.append(" ")
                                    text.append(splitList[2])
                                }
                                keyList.add(key)
                            }
                        }

                    }
                }

                if (keyList.isEmpty()) {
                    tvContent.text = text
                } else {
                    val textString = text.toString()
                    val ssb = SpannableString(textString)
                    // Each span covers exactly the key text, so the start of 6 and the key "tos"
                    // give the range 6 to 9.
                    for ((index, key) in keyList.withIndex()) {
                        // The underline and link land where this key was appended to the joined
                        // text.
                        val start = startList[index]
                        ssb.setSpan(
                            UnderlineSpan(),
                            start,
                            start + key.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        ssb.setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    // The key came from urlDict's own keys, so the lookup finds a
                                    // value unless the map is changed after binding.
                                    WebViewActivity.start(
                                        activity,
                                        urlDict[key]!!,
                                        "",
                                        ResUtils.getStringById(R.string.qc),
                                        true
                                    )
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    // Link text is painted colorResLowerP on top of the default
                                    // link drawing.
                                    ds.color = ResUtils.getColorById(R.color.colorResLowerP)
                                }
                            },
                            start,
                            start + key.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )

                    }
                    tvContent.text = ssb
                    // Without a link movement method the ClickableSpan would draw but never
                    // receive taps.
                    tvContent.movementMethod = CustomLinkMovementMethod.getInstance()
                }
            }
            itemBinding.row1.addView(
                descRowView,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )

        }
    }

    fun bindPlans(planVO2: PlanVO2, listener: PlanListAdapter.PlanItemListener, mode: Int) {
        LogUtils.i(planVO2)
        // A root tap only acts for single-option groups, as onSingleBeanClick checks.
        itemBinding.root.setOnClickListener { onSingleBeanClick(planVO2, listener, it) }
        // The first entry's descriptions are drawn first. Each selected entry in the loop redraws
        // them, so the last selected entry wins, and the first entry stays when none is selected.
        // An empty list throws here.
        val temData = planVO2.list[0]
        renderPlanDescs(temData, planVO2.urlDict)
        // Option views from the previous bind are removed before new ones are added.
        itemBinding.row3.removeAllViews()
        for (itemBean in planVO2.list) {
            // The label and row2 background get the same values on every pass of the loop.
            itemBinding.label.text = planVO2.planName
            val background = GradientDrawable()
            background.cornerRadius = ResUtils.getDimenPixels(R.dimen.dimenResUpperL).toFloat()
            background.setColor(ResUtils.getColorById(R.color.colorResLowerI0))
            // The stroke is 2 px in the same color as the fill.
            background.setStroke(2, ResUtils.getColorById(R.color.colorResLowerI0), )
            itemBinding.row2.background = background

            val itemPlanBinding =
                ButtonGridBinding.inflate(
                    activity.layoutInflater,
                    itemBinding.row3,
                    false
                )
            // Option views come from ButtonGridBinding inflated against row3 without attaching,
            // and are added to row3 once styled.
            val rootView = itemPlanBinding.root

            val stvBanner = rootView.findViewById<SuperTextView>(R.id.M7)
            val stvCurrentPlan = rootView.findViewById<SuperTextView>(R.id.J7)
            val tvPrice = rootView.findViewById<TextView>(R.id.R5)
            val tvDesc = rootView.findViewById<TextView>(R.id.b1)
            val stv = rootView.findViewById<SuperTextView>(R.id.Y6)

            if (itemBean.selected) {
                itemPlanBinding.container.background =  ResUtils.getDrawableById(R.drawable.drawableResLowerR)
                tvPrice.setTextColor(ResUtils.getColorById(R.color.colorResLowerH0))
                tvDesc.setTextColor(ResUtils.getColorById(R.color.colorResLowerH0))
                stv.setDrawable(ResUtils.getDrawableById(R.mipmap.c0))
                renderPlanDescs(itemBean, planVO2.urlDict)

            } else {
                itemPlanBinding.container.background =
                    ResUtils.getDrawableById(R.drawable.drawableResLowerQ)
                tvPrice.setTextColor(ResUtils.getColorById(R.color.colorResLowerE0))
                tvDesc.setTextColor(ResUtils.getColorById(R.color.colorResLowerE0))
                stv.setDrawable(ResUtils.getDrawableById(R.mipmap.h5))
            }
            itemBinding.row3.addView(rootView)
            // The holder itself is passed so the click handler can read its current adapter
            // position for scrolling.
            rootView.setOnClickListener { onPlanItemClick(listener, this, itemBean, it) }

            // The description shows the rent period, a newline, two spaces and then the charge
            // type.
            tvDesc.text =
                itemBean.planRentPeriod + "\n " + " " + itemBean.chargeType
            stvCurrentPlan.visibility = View.GONE
            stvBanner.visibility = View.GONE


            // When mode equals viewMode (0), the discount banner is shown only for a non-empty
            // discount. Any other mode shows the current-plan badge.
            if (mode == Factory.viewMode) {
                if (TextUtils.isEmpty(itemBean.discount)) {
                    stvBanner.visibility = View.GONE
                } else {
                    stvBanner.visibility = View.VISIBLE
                    stvBanner.text = itemBean.discount
                }


            } else {
                stvCurrentPlan.visibility = View.VISIBLE
                bindCurrentPlan(itemBean, stvCurrentPlan)
            }

            // For "$9.99" the dot index is 2: character 0 gets the F size, "9" gets the L size
            // times 1.8, and ".99" gets the F size. planRent must be non-empty for the span at 0
            // to 1.
            val content = SpannableString(itemBean.planRent)

            var dot = itemBean.planRent.indexOf(".")
            if (!itemBean.planRent.contains(".")) {
                // Without a ".", dot is the full length, so everything after the first character
                // gets the large size.
                dot = itemBean.planRent.length
            }
            content.setSpan(StyleSpan(Typeface.NORMAL), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            content.setSpan(StyleSpan(Typeface.BOLD), 0, dot, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            content.setSpan(
                StyleSpan(Typeface.NORMAL),
                dot,
                itemBean.planRent.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            content.setSpan(
                TextSizeSpan(ResUtils.getDimenPixels(R.dimen.dimenResLowerF)),
                0,
                1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            content.setSpan(
                TextSizeSpan((ResUtils.getDimenPixels(R.dimen.dimenResLowerL) * 1.8).toInt()),
                1,
                dot,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            content.setSpan(
                TextSizeSpan(ResUtils.getDimenPixels(R.dimen.dimenResLowerF)),
                dot,
                itemBean.planRent.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tvPrice.text = content

            val textPaint = TextPaint()
            // tvPrice's height is set to the glyph bounds of "8" at the O dimension times 1.8,
            // which ties the row height to a digit's drawn height.
            textPaint.setTextSize(ResUtils.getDimenPixels(R.dimen.dimenResLowerO) * 1.8f)
            val bounds = Rect()
            ScreenUtils.getTextBounds("8", textPaint, bounds)

            tvPrice.layoutParams.height = bounds.height()


        }


        val view = itemBinding.extraRow

        // The stored showDesc restores the expanded or collapsed state and its icon after
        // rebinding or recycling.
        if (planVO2.showDesc) {
            itemBinding.icon.setImageDrawable(
                ResUtils.getDrawableById(R.mipmap.o)
            )
            view.setVisibility(View.VISIBLE)
        } else {
            itemBinding.icon.setImageDrawable(
                ResUtils.getDrawableById(R.mipmap.n)
            )
            view.setVisibility(View.GONE)
        }

        // row4 is the toggle target. onDescToggle also selects the first option when none is
        // selected.
        itemBinding.row4.setOnClickListener {
            onDescToggle(
                this,
                planVO2,
                listener,
                it
            )
        }


    }


}
