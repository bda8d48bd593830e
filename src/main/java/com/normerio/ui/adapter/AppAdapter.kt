/*
 * Shows a fixed list of App items in a RecyclerView; each row comes from the AppItemViewHolder
 * factory and is bound with its item, its position and the shared listener.
 */
package com.normerio.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.base.BaseActivity
import com.normerio.been.App
import com.normerio.ui.viewHolder.AppItemViewHolder
import com.normerio.widget.ValueListener

class AppAdapter constructor(
        private val activity: BaseActivity,
        appList: List<App>,
        private val listener: ValueListener<App>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set once from the constructor and never reassigned here, so the row count always matches
     * appList.
     */
    private var apps: List<App> = appList
    override fun getItemCount(): Int {
        return apps.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val it = apps[position]
        val h: AppItemViewHolder = holder as AppItemViewHolder
        h.bind(it, position, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AppItemViewHolder.factory.create(activity)
    }

}
