/*
 * Shows a plan's details. The toolbar gets the plan and country names, and each description
 * section that has items gets an inflated block with its items joined line by line. An item may
 * carry a link key after "###"; keys found in the plan's urlDict become underlined, tappable text
 * that opens the matching URL in WebViewActivity. Both plan objects come from extras written by
 * start, and requiresBundle marks those extras as mandatory. PlanBean and PlanVO2 are two aliases
 * of the same PlanVO class.
 */
package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseViewBindingActivity
import com.normerio.been.PlanVO as PlanBean
import com.normerio.been.PlanVO as PlanVO2
import com.normerio.utils.ResUtils
import com.normerio.widget.CustomLinkMovementMethod
import app.binding.ActivityPlanDetailBinding
import app.binding.ToolbarSearchBinding

class PlanDetailActivity : BaseViewBindingActivity<ActivityPlanDetailBinding>() {
    override fun requiresBundle(): Boolean {
        return true
    }

    override fun createBinding(layoutInflater: LayoutInflater): ActivityPlanDetailBinding {
        return ActivityPlanDetailBinding.inflate(layoutInflater)
    }

    private lateinit var mToolbarMainTitleBar: ToolbarSearchBinding
    override fun bindViews() {
        super.bindViews()

        // The keys must match those written in start; a missing extra makes the cast fail.
        val planVO2 = requiredExtras.getSerializable("PlanVO2") as PlanVO2
        val planBean = requiredExtras.getSerializable("PlanBean") as PlanBean
        mToolbarMainTitleBar = mBinding.toolbarMainTitleBar
        mToolbarMainTitleBar.titleText.visibility = View.VISIBLE
        mToolbarMainTitleBar.titleText.text = planVO2.planName + " - " + planVO2.countryName

        LogUtils.i(planVO2)
        LogUtils.i(planBean)

        val urlDict = planVO2.urlDict

        // Sections without items get no block at all.
        planBean.planDescList.forEach { it ->
            if (it.items.size > 0) {
                val view =
                    LayoutInflater.from(this).inflate(R.layout.item_plan_desc, mBinding.container, false)
                val titleTV = view.findViewById<TextView>(R.id.plan_desc_title)
                val contentTV = view.findViewById<TextView>(R.id.plan_desc_content)
                titleTV.text = it.title
                val sb = StringBuffer()

                // urls and starts are parallel lists: the i-th link key begins at starts[i] in the
                // joined text.
                var urls = ArrayList<String>()
                val starts = ArrayList<Int>()
                for (index in 0..it.items.size - 1) {
                    val content = it.items[index]
                    if (index != 0) {
                        sb.append("\n")
                    }

                    // 格式：文本###链接key###后缀，key 在 urlDict 中时才显示为链接
                    val strs = content.split("###")
                    sb.append(strs[0])
                    if (strs.size > 1) {
                        // Acts as a key lookup. If strs[1] is not a urlDict key, only strs[0] is
                        // kept and any suffix in strs[2] is dropped.
                        for (key in urlDict.keys) {
                            if (key == strs[1]) {
                                // Adds one for the space appended before the key. For example,
                                // "See terms###tos###today" becomes "See terms tos today" with tos
                                // starting at 10. Later items are also shifted by the "\n"
                                // separators already in sb.
                                starts.add(sb.length + 1)
                                sb.append(" ").append(strs[1])
                                if (strs.size > 2) {
                                    sb.append(" ").append(strs[2])
                                }
                                urls.add(key)
                                break
                            }
                        }
                    }

                }
                // With no links the text stays plain and no movement method is set.
                if (urls.isEmpty()) {
                    contentTV.text = sb
                } else {

                    val ss = SpannableString(sb.toString())
                    for ((i, k) in urls.withIndex()) {
                        // starts holds the offset at which each key was appended to the combined
                        // text. For a key appended at 6, "tos" spans 6 to 9.
                        val u = starts[i]
                        ss.setSpan(UnderlineSpan(), u, u + k.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        ss.setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    // urlDict[k] is present because k was taken from urlDict's own
                                    // keys.
                                    WebViewActivity.startWithOption(
                                        this@PlanDetailActivity, urlDict[k]!!,
                                        "", ResUtils.helper.getStringById(R.string.plan_link_title), true
                                    )

                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    // Gives link text its own color on top of the default link
                                    // styling.
                                    ds.setColor(ResUtils.helper.getColorById(R.color.plan_link_text)) // 设置文字颜色

                                }
                            },
                            u, u + k.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    contentTV.text = ss
                    // Without a link movement method, the clickable spans do not respond to taps.
                    contentTV.movementMethod = CustomLinkMovementMethod.getSharedInstance() as CustomLinkMovementMethod
                }

                mBinding.container.addView(view)
            }

        }


    }

    companion object {
        /**
         * Both plans are stored under the keys bindViews reads, and the screen is opened for a
         * result with request code 254.
         */
        fun start(activity: Activity, planBean: PlanBean, planVO2: PlanVO2) {
            val intent = Intent(activity, PlanDetailActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putSerializable("PlanBean", planBean)
                    putSerializable("PlanVO2", planVO2)
                }
                putExtras(bundle)
            }
            activity.startActivityForResult(intent, 254)
        }
    }

}
