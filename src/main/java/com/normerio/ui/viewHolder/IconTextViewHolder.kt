/*
 * Binds a label and an optional icon into an ImageTextBinding row. Both icon methods treat a srcId
 * of -1 as no icon and hide the view with GONE; any other value becomes the icon view's background
 * resource. bindText delegates with -1. bindTextAndSizedIcon also sizes the icon as a square from
 * one of two dimensions and centres it in its LinearLayout.
 */
package com.normerio.ui.viewHolder

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.utils.ResUtils
import app.binding.ImageTextBinding

class IconTextViewHolder(activity: BaseActivity, view: ImageTextBinding) : BaseViewHolder<ImageTextBinding>(activity, view) {

    fun bindText(string: String) {
        bindTextAndIcon(string, -1)
    }

    fun bindTextAndIcon(string: String, srcId: Int) {
        itemBinding.labelView.setText(string)
        if (srcId == -1) {
            itemBinding.iconView.visibility = View.GONE
        } else {
            itemBinding.iconView.visibility = View.VISIBLE
            // Because the icon is set as a background, it stretches to fill the view's bounds.
            itemBinding.iconView.setBackgroundResource(srcId)
        }
    }

    fun bindTextAndSizedIcon(string: String, srcId: Int, bigSrc: Boolean) {
        itemBinding.labelView.setText(string)
        if (srcId == -1) {
            itemBinding.iconView.visibility = View.GONE
        } else {
            itemBinding.iconView.visibility = View.VISIBLE
            itemBinding.iconView.setBackgroundResource(srcId)
            // The size is set only when an icon is shown. When srcId is -1, the hidden view keeps
            // its previous width and height.
            val size = if (!bigSrc) ResUtils.helper.getDimenPixels(R.dimen.C)
            else ResUtils.helper.getDimenPixels(R.dimen.K)
            // The cast requires iconView's layout params to be LinearLayout params.
            val params = itemBinding.iconView.layoutParams as LinearLayout.LayoutParams
            params.width = size
            params.height = size
            params.gravity = Gravity.CENTER
            itemBinding.iconView.layoutParams = params
        }
    }

    companion object Factory {
        /* This companion under the names callers reach it by. */
        @get:JvmName("FACTORYAlias")
        val FACTORY: Factory get() = this

        fun create(activity: BaseActivity, parent: ViewGroup): IconTextViewHolder {
            // The row is inflated against parent without attaching to it, so the parent's layout
            // params apply.
            return IconTextViewHolder(activity, ImageTextBinding.inflate(activity.layoutInflater, parent, false))
        }
    }
}
