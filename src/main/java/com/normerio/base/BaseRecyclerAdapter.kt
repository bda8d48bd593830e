/*
 * Base adapter holding one data value of type D. onBindViewHolder looks up the row's view type and
 * passes holder, position and type to bindItem, which by default forwards to onBindItem.
 * setDataAndNotify replaces the data and refreshes every row; setDataOnly replaces it without
 * notifying, so the caller must trigger a refresh.
 */
package com.normerio.base

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T : RecyclerView.ViewHolder, D>(protected val activity: BaseActivity) : RecyclerView.Adapter<T>() {

    override fun onBindViewHolder(holder: T, position: Int) {
        bindItem(holder, position, getItemViewType(position))
    }

    @get:JvmName("dataValue")
    protected var data: D? = null

    private val viewTypeMask = 0xFFF

    open fun setDataAndNotify(data: D) {
        this.data = data
        notifyDataSetChanged()
    }

    protected fun getData(): D? {
        return data
    }

    protected fun setDataOnly(d: D) {
        this.data = d
    }

    open fun bindItem(holder: T, position: Int, viewType: Int) = onBindItem(holder, position, viewType)

    /* The names subclasses use: the data under its plural, and the bind step as onBindItem. */
    protected val datas: D? get() = data

    open fun onBindItem(holder: T, position: Int, viewType: Int) {}
}
