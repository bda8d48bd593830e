/*
 * Lists country rates under a single header row in a RecyclerView. Position 0 is always the
 * header, and each later position p shows rates[p - 1], so the item count is one more than the
 * number of rates. addRates appends and announces only the new rows. setRates swaps in the
 * caller's list and redraws everything.
 */
package com.normerio.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.base.BaseActivity
import com.normerio.been.CountryRatesVO
import com.normerio.ui.viewHolder.CountryRateViewHolder
import com.normerio.ui.viewHolder.CurrencyHeaderViewHolder

class CountryRatesAdapter constructor(
        private val activity: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var viewTypeHeader = 0
    private val viewTypeItem = 1

    private var rates: MutableList<CountryRatesVO> = arrayListOf()
    override fun getItemCount(): Int {
        // The extra row is the header, which is shown even when there are no rates.
        return rates.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            viewTypeHeader
        } else {
            viewTypeItem
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val viewType = getItemViewType(position)) {
            viewTypeHeader -> {
                val mHolder: CurrencyHeaderViewHolder = holder as CurrencyHeaderViewHolder

            }
            viewTypeItem -> {
                val mHolder: CountryRateViewHolder = holder as CountryRateViewHolder
                // Shift by one past the header: position 3 shows rates[2].
                mHolder.bind(rates[position - 1])
            }
            else -> {
                throw IllegalStateException("not found viewType: $viewType")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            viewTypeHeader -> {
                CurrencyHeaderViewHolder.factory.create(activity)
            }
            viewTypeItem -> {
                CountryRateViewHolder.factory.create(activity)
            }
            else -> {
                throw IllegalStateException("not found viewType: $viewType")
            }
        }
    }

    fun addRates(rates: List<CountryRatesVO>) {
        if (rates.isNotEmpty()) {
            this.rates.addAll(rates)
            // The +1 skips the header: with 4 rates held and 2 added, the size becomes 6, so
            // positions 5 and 6 are announced as inserted.
            notifyItemRangeInserted(this.rates.size - rates.size + 1, rates.size)
        }
    }

    fun setRates(rates: MutableList<CountryRatesVO>) {
        // Keeps the caller's list object itself, so later addRates calls add to that same list.
        this.rates = rates
        notifyDataSetChanged()
    }

}
