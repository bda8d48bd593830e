/*
 * Shows countries in a RecyclerView and supports a letter index over their sort keys. setData
 * swaps in the caller's list by reference and redraws every row. Each row is bound with the stored
 * selected short name and the optional click listener.
 */
package com.normerio.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.base.BaseActivity
import com.normerio.been.CountryInfo
import com.normerio.ui.viewHolder.CountryViewHolder
import java.util.ArrayList
import java.util.Locale

class CountryListAdapter(
    private val activity: BaseActivity,
    private val showTelCode: Boolean = false,
    private val selectedCountryShortName: String) : RecyclerView.Adapter<CountryViewHolder>() {
    private var listener: CountryViewHolder.OnCountryClickListener? = null
    private var countries: List<CountryInfo> = ArrayList()

    fun setData(data: List<CountryInfo>) {
        // Keeps the caller's list itself, which must already be grouped by key for the section
        // helpers to work.
        countries = data
        notifyDataSetChanged()
    }

    fun setListener(listener: CountryViewHolder.OnCountryClickListener) {
        this.listener = listener
    }

    fun getSectionTitle(position: Int): String? {
        return if (countries.isEmpty()) {
            null
        } else {
            // Titles appear where the key changes: keys [A, A, B] give A at 0, nothing at 1 and B
            // at 2.
            if (position == 0) countries[0]
                .sortKey else if (countries[position].sortKey != countries[position - 1]
                    .sortKey
            ) countries[position].sortKey else null
        }
    }

    fun getSortKeyAt(position: Int): String? {
        return countries[position].sortKey
    }

    fun isSameSectionAsNext(position: Int): Boolean {
        // An empty list, the first row and the last row all report false; other rows compare their
        // key with the next one.
        return if (countries.isEmpty() || position >= countries.size - 1 || position == 0) false else countries[position].sortKey == countries[position + 1].sortKey
    }

    override fun getItemCount(): Int {
        return countries.size
    }

    fun positionForLetter(letter: String): Int {
        val size = countries.size
        for (i in 0 until size) {
            val item = countries[i]
            val sortKey = item.sortKey
            // The letter is upper-cased with the root locale and then matched exactly, so keys
            // must be stored in upper case to be found; -1 means no match.
            if (sortKey == letter.uppercase(Locale.ROOT)) {
                return i
            }
        }
        return -1
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        // The listener stays null until setListener is called.
        holder.bind(
            countries[position],
            selectedCountryShortName,
            listener
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        return CountryViewHolder.create(activity)
    }
}
