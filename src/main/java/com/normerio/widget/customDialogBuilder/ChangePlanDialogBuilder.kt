/*
 * Builds a BottomDialog for choosing between two plan rows, matched to list items by type 1 or 2,
 * and hands the chosen ChangePlanVO to the listener. createDialog fills the rule, name and price
 * views and the initial check from the first item. It then walks the list to show each row's tip
 * and bind its tap to selectPlanOne or selectPlanTwo. Those handlers store the tapped item's index
 * in selectedIndex, which confirm reads later. The field lives on the builder and is not reset, so
 * it carries over between dialogs built from one instance.
 */
package com.normerio.widget.customDialogBuilder

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ChangePlanBinding
import com.normerio.R
import com.normerio.been.ChangePlanListVo
import com.normerio.been.ChangePlanVO
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.BottomDialog
import com.normerio.widget.ResultCallback

class ChangePlanDialogBuilder(
    private val context: Context,
    private val vo: ChangePlanListVo,
    private val listener: ResultCallback<ChangePlanVO>
) {

    /**
     * Index into changeList. Each plan row sets the position of the item bound to it.
     */
    private var selectedIndex = 0

    /**
     * Matches by reference, so among equal items the index points at this exact instance. Example:
     * with a list [type 1, type 2], tapping row one sets selectedIndex to 0.
     */
    private fun selectPlanOne(binding: ChangePlanBinding, item: ChangePlanVO, view: View) {
        selectedIndex = vo.changeList.indexOfFirst { it === item }
        binding.planOneCheck.setShowState(true)
        binding.planTwoCheck.setShowState(false)
        // TextUtils.isEmpty also treats null as empty, so a missing rule hides the line instead of
        // showing blank text.
        if (TextUtils.isEmpty(item.rule)) {
            binding.ruleText.visibility = View.GONE
        } else {
            binding.ruleText.visibility = View.VISIBLE
            binding.ruleText.setText(item.rule)
        }
        binding.planNameText.setText(item.planName)
        binding.priceText.setText("$" + StringUtils.formatFloatTwoDecimal(item.payAmount))
    }

    /**
     * Mirrors selectPlanOne with the two checks swapped; in a [type 1, type 2] list it sets
     * selectedIndex to 1.
     */
    private fun selectPlanTwo(binding: ChangePlanBinding, item: ChangePlanVO, view: View) {
        selectedIndex = vo.changeList.indexOfFirst { it === item }
        binding.planOneCheck.setShowState(false)
        binding.planTwoCheck.setShowState(true)
        if (TextUtils.isEmpty(item.rule)) {
            binding.ruleText.visibility = View.GONE
        } else {
            binding.ruleText.visibility = View.VISIBLE
            binding.ruleText.setText(item.rule)
        }
        binding.planNameText.setText(item.planName)
        binding.priceText.setText("$" + StringUtils.formatFloatTwoDecimal(item.payAmount))
    }

    private fun dismissOnClick(dialog: BottomDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * If no row was tapped, selectedIndex is still 0 on a fresh builder, so the first item, the
     * one shown when the dialog opens, is returned.
     */
    private fun confirmSelection(changeList: List<ChangePlanVO>, dialog: BottomDialog, view: View) {
        listener.onResult(changeList[selectedIndex])
        dialog.dismiss()
    }

    @SuppressLint("SetTextI18n")
    fun createDialog(): BottomDialog {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val dialog = BottomDialog(context, R.style.a)
        val binding = ChangePlanBinding.inflate(inflater)
        dialog.addContentView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // changeList[0] is read directly, so the list must not be empty.
        val changeList = vo.changeList
        binding.planOneCheck.setDrawableTint(ResourceUtils.getColorById(R.color.colorResLowerP))
        binding.planTwoCheck.setDrawableTint(ResourceUtils.getColorById(R.color.colorResLowerP))

        // Both rows start hidden and unchecked; the loop below reveals only rows whose type occurs
        // in the list, so a list of only type 2 items keeps row one hidden.
        binding.planOneTipLayout.visibility = View.GONE
        binding.planTwoTipLayout.visibility = View.GONE
        binding.planOneCheck.setShowState(false)
        binding.planTwoCheck.setShowState(false)
        // Only the first item's type sets the initial check; any other value leaves both unchecked
        // while its name and price still show.
        when (changeList[0].type) {
            1 -> binding.planOneCheck.setShowState(true)
            2 -> binding.planTwoCheck.setShowState(true)
        }
        if (TextUtils.isEmpty(changeList[0].rule)) {
            binding.ruleText.visibility = View.GONE
        } else {
            binding.ruleText.visibility = View.VISIBLE
            binding.ruleText.setText(changeList[0].rule)
        }
        binding.planNameText.setText(changeList[0].planName)
        binding.priceText.setText("$" + StringUtils.formatFloatTwoDecimal(changeList[0].payAmount))
        // Items of other types are skipped. When two items share a type, the later one overwrites
        // that row's tip and click listener, so the row selects the later item.
        for (item in changeList) {
            when (item.type) {
                1 -> {
                    binding.planOneTipLayout.visibility = View.VISIBLE
                    binding.planOneTip.text = item.tip
                    binding.planOneSelect.setOnClickListener { view ->
                        selectPlanOne(binding, item, view)
                    }
                }
                2 -> {
                    binding.planTwoTipLayout.visibility = View.VISIBLE
                    binding.planTwoTip.text = item.tip
                    binding.planTwoSelect.setOnClickListener { view ->
                        selectPlanTwo(binding, item, view)
                    }
                }
            }
        }
        // Closing dismisses without calling the listener, so no result is reported.
        binding.closeButton.setOnClickListener { view ->
            dismissOnClick(dialog, view)
        }
        // Returns changeList[selectedIndex], the item bound to the last tapped row.
        binding.confirmButton.setOnClickListener { view ->
            confirmSelection(changeList, dialog, view)
        }
        return dialog
    }

    fun build(): BottomDialog = createDialog()
}
