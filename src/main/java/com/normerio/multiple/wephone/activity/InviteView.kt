/*
 * Renders an invite screen through a view binding. bindViews must run first, because every other
 * method reads the lateinit binding it stores. showInviteCode fills in the invite code and the
 * short rules, wires the toolbar subtitle to an HTML rules dialog, and stores the bonus text.
 * showInviteInfo then turns the trailing link text of the header into a span that opens an
 * earn-tips dialog, and it builds two rows of eleven labels around a progress bar. Both dialogs
 * come from CommonDialogBuilder and close through a confirm button or by cancelling.
 */
package com.normerio.multiple.wephone.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.coorchice.library.SuperTextView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.InviteCodeVO
import com.normerio.been.InviteInfoVO
import com.normerio.mvpframework.presenter.InvitePresenter
import com.normerio.utils.ResUtils
import com.normerio.widget.CustomLinkMovementMethod
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder

import logging.Logger

import app.binding.LinearProgressBinding
import app.binding.ToolbarSearchBinding

import strategy.BindableView

/**
 * Serves as the modulus for the progress position and as the label count minus one in tensRange,
 * so it has to agree with the bar's max of 10.
 */
private const val INITIAL_SWITCH_VALUE = 10

@SuppressLint("SetTextI18n")
class InviteView(private val activity: BaseActivity, presenter: InvitePresenter) :
    BindableView<LinearProgressBinding> {
    /**
     * Replaced in showInviteCode by "$" plus the server value, unless that value is the string
     * "0".
     */
    private var bonus: String = "0.02"
    private var tip: String = ""
    private lateinit var binding: LinearProgressBinding
    private lateinit var toolbarMainTitleBar: ToolbarSearchBinding

    override fun inflateBinding(layoutInflater: LayoutInflater): LinearProgressBinding {
        return LinearProgressBinding.inflate(layoutInflater)
    }

    /**
     * Returns the text view that showInviteCode fills with the invite code.
     */
    override fun getInviteCodeView(): SuperTextView {
        return binding.nameText
    }

    override fun getShareView(): View {
        return binding.statusText
    }

    override fun getCopyView(): SuperTextView {
        return binding.subtitleText
    }

    /**
     * Must be called before any show method, because it initialises the lateinit binding and
     * toolbar fields. The toolbar comes from the included footer layout, and its right action and
     * subtitle are made visible.
     */
    override fun bindViews(viewBinding: LinearProgressBinding) {
        binding = viewBinding
        toolbarMainTitleBar = binding.includedFooter
        toolbarMainTitleBar.leftAction.text = ResUtils.getStringById(R.string.qc)
        toolbarMainTitleBar.rightAction.visibility = View.VISIBLE
        toolbarMainTitleBar.rightAction.text = ResUtils.getStringById(R.string.R2)

        toolbarMainTitleBar.subtitle.text = ResUtils.getStringById(R.string.i4)
        toolbarMainTitleBar.subtitle.visibility = View.VISIBLE
    }

    override fun showInviteCode(result: InviteCodeVO) {
        LogUtils.i(result)
        tip = result.tip
        // When the short rules are empty, the header is hidden, its text is left unchanged and no
        // rules click listener is set.
        if (result.inviteRulesShort.isEmpty()) {
            binding.headerText.visibility = View.GONE
        } else {
            binding.headerText.visibility = View.VISIBLE
            // The appended R.string.z0 text is what showInviteInfo later searches for when it
            // places its clickable span.
            binding.headerText.text =
                result.inviteRulesShort + ResUtils.getStringById(R.string.z0)
            binding.includedFooter.subtitle.setOnClickListener {
                onInviteRulesClick(
                    result,
                    it
                )
            }
        }
        binding.nameText.text = result.inviteCode
        // Compared as a string, so "0" keeps the default, while for example "0.5" becomes "$0.5".
        if (result.inviteBonus != "0")
            bonus = "$${result.inviteBonus}"
        LogUtils.d(bonus)
    }

    private fun onInviteRulesClick(result: InviteCodeVO, view: View) {
        showInviteRules(result)
    }

    /**
     * The header link depends on showInviteCode having run first, since that is where the searched
     * text is appended. Each call appends new labels to rowOne and rowTwo without removing the
     * older ones.
     */
    override fun showInviteInfo(result: InviteInfoVO) {
        val headerText = binding.headerText.text
        if (headerText.isNotEmpty()) {
            // the trailing "more" part opens the earn tips
            val more = ResUtils.getStringById(R.string.z0)
            // indexOf returns the first occurrence, so if the short rules already contain the same
            // text, the span covers that earlier copy.
            val spanStart = headerText.indexOf(more)
            val spanEnd = spanStart + more.length
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openEarnTips(result)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ResUtils.getColorById(R.color.p)
                }
            }
            val ss: Spannable = SpannableString(headerText)
            // INCLUSIVE_EXCLUSIVE means text inserted at the span's start joins the span, while
            // text inserted at its end does not.
            ss.setSpan(clickableSpan, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            binding.headerText.text = ss
            // A movement method is needed for a ClickableSpan to receive taps in a TextView.
            binding.headerText.movementMethod = CustomLinkMovementMethod.getSharedInstance()
        }
        binding.countText.text = result.inviteHint

        // Builds eleven equally weighted cells. The first, for i = 10, is blank and the other ten
        // read "$0.2", so they line up with the eleven labels in rowTwo.
        for (i in 10 downTo 0) {
            val tv = TextView(activity)
            tv.text = if (i == 10) "" else "$0.2"
            tv.gravity = Gravity.CENTER
            tv.setTextColor(Color.WHITE)
            tv.textSize = 14f
            val lparams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            lparams.weight = 2f
            lparams.gravity = Gravity.CENTER
            tv.layoutParams = lparams
            binding.rowOne.addView(tv)
        }
        binding.progressBar.max = 10
        // Shows only the position within the current block of ten. For example, 23 invites give
        // progress 3, and any multiple of ten gives 0.
        binding.progressBar.progress = result.inviteCount % INITIAL_SWITCH_VALUE
        // Labels the block that holds the count, so 23 gives 20, 21 … 30.
        for (i in tensRange(result.inviteCount)) {
            val tv = TextView(activity)
            tv.text = "" + i
            tv.gravity = Gravity.CENTER
            tv.setTextColor(Color.WHITE)
            tv.textSize = 16f
            val lparams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            lparams.weight = 2f
            lparams.gravity = Gravity.CENTER
            tv.layoutParams = lparams
            binding.rowTwo.addView(tv)
        }
    }
    override fun showBonusGif(bonusGif: String) {

    }
    private fun openEarnTips(result: InviteInfoVO) {
        // Each entry's "title" and "text" values, read as empty when missing, are joined as title,
        // blank line, text, blank line.
        val tips = result.earnTip
        val tipsStrings = StringBuffer("")
        for (item in tips) {
            var title = item["title"]
            title = title ?: ""
            var text = item["text"]
            text = text ?: ""
            tipsStrings.append(title)
            tipsStrings.append("\n")
            tipsStrings.append("\n")
            tipsStrings.append(text)
            tipsStrings.append("\n")
            tipsStrings.append("\n")
        }
        val ss: Spannable = SpannableString(tipsStrings)
        // Each title is bolded at its first occurrence in the whole string. A title that appears
        // earlier in the text gets the bold placed there instead. An empty title yields index 0
        // and length 0, so nothing is bolded.
        for (item in tips) {
            var title = item["title"]
            title = title ?: ""
            val indexOfTitle = tipsStrings.indexOf(title)
            val lengthTitle = title.length
            ss.setSpan(
                StyleSpan(Typeface.BOLD),
                indexOfTitle,
                indexOfTitle + lengthTitle,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        val builder = CommonDialogBuilder(activity)
            .setTitle(R.string.w2)
            .setMessage(ss)
            .setConfirmButton(R.string.Dc) { dialog: DialogInterface?, which: Int ->
                dismissEarnTipsDialog(
                    dialog,
                    which
                )
            }
            .setCancelable(true)
        val dialog = builder.buildDialog()
        dialog.show()
    }
    private fun dismissEarnTipsDialog(dialog: DialogInterface?, which: Int) {
        // The listener's dialog parameter is nullable, so dismiss runs only when a dialog is
        // passed.
        if (dialog != null) {
            dialog.dismiss()
        }
    }

    /**
     * Each ###key### placeholder becomes an HTML anchor linking to that key's url (empty when
     * missing) and showing the key as its text. For example, ###terms### with url u becomes <a
     * href="u">terms</a>.
     */
    private fun showInviteRules(result: InviteCodeVO) {
        var content = result.inviteRules
        for (key in result.urlDict.keys) {
            Logger.log(InviteView::class.java.simpleName, "result.urlDict.keys " + key)
            var value = result.urlDict[key]
            value = value ?: ""
            content = content.replace("###" + key + "###", "<a href=\"" + value + "\">" + key + "</a>")
        }
        val builder = CommonDialogBuilder(activity)
            .setHtmlMessage(content)
            .setConfirmButton(R.string.Dc) { dialog: DialogInterface?, which: Int ->
                dismissRulesDialog(
                    dialog,
                    which
                )
            }
            .setCancelable(true)
        val dialog = builder.buildDialog()
        dialog.show()
    }
    private fun dismissRulesDialog(dialog: DialogInterface?, which: Int) {
        if (dialog != null) {
            dialog.dismiss()
        }
    }
    /**
     * Returns eleven consecutive values, starting at the multiple of ten at or below target.
     */
    private fun tensRange(target: Int): IntArray {
        var x = target / 10 * 10 // round down to a multiple of ten
        if (target == 0) {
            x = 0
        } else if (target < 0) {
            // Integer division truncates toward zero, so negatives use floor instead. For example,
            // -3 gives -10, and the labels run from -10 to 0.
            x = Math.floor(target / 10.0).toInt() * 10
        }
        val ret = IntArray(INITIAL_SWITCH_VALUE + 1)
        for (i in ret.indices) ret[i] = x + i
        return ret
    }
}
