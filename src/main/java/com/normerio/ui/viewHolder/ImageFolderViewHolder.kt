/*
 * Shows one image folder in a picker list. bind loads the folder's first image as a centre-cropped
 * thumbnail with Glide and shows the folder's name and image count. Taps on the whole row are
 * reported to an OnFolderClickListener.
 */
package com.normerio.ui.viewHolder

import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.ImageFolderVO
import app.binding.MenuItemBinding
import com.bumptech.glide.Glide

class ImageFolderViewHolder(
    activity: BaseActivity,
    view: MenuItemBinding
) : BaseViewHolder<MenuItemBinding>(activity, view) {
    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: Companion get() = this

        /**
         * Inflates against the parent without attaching to it, so the row gets the parent's layout
         * params and adding the view is left to the caller.
         */
        fun create(activity: BaseActivity, parent: ViewGroup) =
            ImageFolderViewHolder(
                activity, MenuItemBinding.inflate(
                    activity.layoutInflater, parent, false
                )
            )
    }

    private fun dispatchClick(onClickListener: OnFolderClickListener, vo: ImageFolderVO, v: View) {
        onClickListener.onFolderClick(vo)
    }

    fun bind(vo: ImageFolderVO, onClickListener: OnFolderClickListener) {
        LogUtils.d("vo $vo")
        val firstImagePath = vo.firstImagePath

        Glide.with(activity).load(firstImagePath).centerCrop().into(itemBinding.iconView)


        itemBinding.subtitleView.text = vo.name
        // The count goes in parentheses; for example, a folder of 12 images reads "(12)".
        itemBinding.titleView.text = "(${vo.list.size})"

        itemView.setOnClickListener { dispatchClick(onClickListener, vo, it) }
    }

    interface OnFolderClickListener {
        fun onFolderClick(vo: ImageFolderVO)
    }
}
