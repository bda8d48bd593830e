/*
 * Lists the given strings in a RecyclerView, one account row per entry. Each row gets the shared
 * click listener, its position and the constructor's name. The list is held by reference, so later
 * changes to it only show after the adapter is notified.
 */
package com.normerio.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.base.BaseActivity
import app.ui.contact.AccountViewHolder
import java.util.ArrayList

class KeyListAdapter(private val activity: BaseActivity, private val keys: ArrayList<String>,
                     private val onClickListener: AccountViewHolder.OnAccountClickListener, private val name: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    override fun getItemCount(): Int {
        return keys.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AccountViewHolder).bind(keys[position], onClickListener, position, name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // There is a single view type, so viewType is ignored.
        return AccountViewHolder.create(activity)
    }
}
