/*
 * Shows a list of countries in a RecyclerView with a single holder type, binding each entry with
 * its position and the ValueListener passed at construction, which the holder receives for clicks.
 */
package com.normerio.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.base.BaseActivity
import com.normerio.been.CountryEntity
import com.normerio.ui.viewHolder.CountryViewHolder2
import com.normerio.widget.ValueListener

class CountryAdapter(private val activity: BaseActivity, private var countries: List<CountryEntity>,
                     private val clickCallback: ValueListener<CountryEntity>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return countries.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CountryViewHolder2).bind(countries[position], position, clickCallback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored since every row uses the same holder, and parent is not passed to
        // the factory.
        return CountryViewHolder2.factory.create(activity)
    }
}
