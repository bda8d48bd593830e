/*
 * Handles a number picked in the search dialog. It moves the matching entry to the front of the
 * given list, then finds the phone in the activity's full number list and stores that index in the
 * shared selection state. When the list is a subList view of the activity's numbers, the reorder
 * shows there too.
 */
package com.normerio.ui.activity

import com.blankj.utilcode.util.LogUtils
import com.normerio.been.Number
import com.normerio.ui.adapter.NumberListAdapter
import com.normerio.widget.ResultCallback

class NumberSelectListener(private val list: MutableList<Number>,
                           private val activity: VerifyAppActivity,
                           private val state: NumberListAdapter.SelectionState) : ResultCallback<Number> {
    override fun onResult(r: Number) {
        // Move the chosen number to the top of the list
        val iterator = list.iterator()
        var selected: Number? = null
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.phone == r.phone) {
                iterator.remove()
                // If several entries share the phone, all of them are removed and only the last is
                // put back.
                selected = item
            }
        }

        // When nothing matched, the list is left as it was.
        selected?.let { x ->
            list.add(0, x)
        }

        LogUtils.i(VerifyAppActivity.getNumbersOf(activity))
        // Compares phones, not positions, because the front of the dialog list can sit at any
        // offset in the full list. If several entries match, the last index wins.
        for (i in 0 until VerifyAppActivity.getNumbersOf(activity).size) {
            if (VerifyAppActivity.getNumbersOf(activity)[i].phone == r.phone) {
                state.selectedIndex = i
                VerifyAppActivity.getAdapterOf(activity).notifyDataSetChanged()
            }
        }
    }
}
