/*
 * Shows image folders in a RecyclerView. Each row is made by the ImageFolderViewHolder factory
 * with its parent, then bound to one folder and the shared click listener. setFolders replaces the
 * whole list and redraws it.
 */
package com.normerio.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.base.BaseActivity
import com.normerio.been.ImageFolderVO
import com.normerio.ui.viewHolder.ImageFolderViewHolder

class ImageFolderAdapter constructor(
        private val activity: BaseActivity,
        private val listener: ImageFolderViewHolder.OnFolderClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty, so the view shows no rows until setFolders is called.
     */
    private var folders: List<ImageFolderVO> = arrayListOf()

    override fun getItemCount(): Int {
        return if (folders.isEmpty()) 0 else folders.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val folder = folders[position]
        val h: ImageFolderViewHolder = holder as ImageFolderViewHolder
        h.bind(folder, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ImageFolderViewHolder.factory.create(activity, parent)
    }

    fun setFolders(folders: List<ImageFolderVO>) {
        this.folders = folders
        notifyDataSetChanged()
    }

}
