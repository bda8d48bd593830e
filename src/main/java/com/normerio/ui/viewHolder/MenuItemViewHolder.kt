/*
 * Binds one menu row: a title with an icon, an optional spacer, and a second drawable that is
 * either a default image or one the caller passes. Every public bind method ends in bindItem.
 * bindItem sets the views, sizes and padding, adds a ripple once and hands clicks to the caller's
 * ViewClickListener. The other methods only resolve a string resource or pass a null drawable.
 */
package com.normerio.ui.viewHolder

import android.graphics.drawable.Drawable
import android.view.View
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.ResUtils
import com.normerio.widget.ViewClickListener
import app.binding.MenuItemBinding2

class MenuItemViewHolder(activity: BaseActivity, view: MenuItemBinding2) :
    BaseViewHolder<MenuItemBinding2>(activity, view) {

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("FACTORYAlias")
        val FACTORY: Companion get() = this
        @get:JvmName("factoryAlias")
        val factory: Companion get() = this

        fun create(activity: BaseActivity): MenuItemViewHolder {
            val binding = MenuItemBinding2.inflate(activity.layoutInflater)
            return MenuItemViewHolder(activity, binding)
        }
    }

    fun bindItem(
        icon: Int,
        title: String,
        isShowSpace: Boolean,
        drawable: Drawable?,
        clickListener: ViewClickListener
    ) {
        // Made visible on each bind, whatever state the view was in before.
        itemBinding.contentLayout.visibility = View.VISIBLE
        itemBinding.spaceView.visibility = if (isShowSpace) View.VISIBLE else View.GONE
        itemBinding.titleView.setText(title)
        itemBinding.titleView.setDrawable(ResUtils.getDrawableById(icon))
        // A null drawable selects the default second image, sized F by F with end padding F; a
        // supplied drawable is sized q by L with end padding s.
        if (drawable == null) {
            itemBinding.titleView.setDrawable2Width(ResUtils.dimenPixels(R.dimen.F))
            itemBinding.titleView.setDrawable2Height(ResUtils.dimenPixels(R.dimen.F))
            itemBinding.titleView.setDrawable2(ResUtils.getDrawableById(R.mipmap.m))
            itemBinding.titleView.setPadding(
                ResUtils.dimenPixels(R.dimen.r),
                0,
                ResUtils.dimenPixels(R.dimen.F),
                0
            )
        } else {
            itemBinding.titleView.setDrawable2Width(ResUtils.dimenPixels(R.dimen.q))
            itemBinding.titleView.setDrawable2Height(ResUtils.dimenPixels(R.dimen.L))
            itemBinding.titleView.setDrawable2(drawable)
            itemBinding.titleView.setPadding(
                ResUtils.dimenPixels(R.dimen.r),
                0,
                ResUtils.dimenPixels(R.dimen.s),
                0
            )
        }
        // The ripple is added only while slot 0 is empty, so rebinding does not stack ripples.
        if (itemBinding.titleView.getAdjuster(0) == null) itemBinding.titleView.addAdjuster(RippleAdjuster(ResUtils.getColorById(R.color.u)))
        itemBinding.titleView.setOnClickListener { v ->
            onItemClick(
                clickListener, v
            )
        }
    }

    /**
     * Resolves the title resource to a string and binds with no custom drawable, so the row shows
     * the default second image.
     */
    fun bindItemWithTitleRes(
        icon: Int,
        title: Int,
        isShowSpace: Boolean,
        clickListener: ViewClickListener
    ) {
        bindItemWithTitle(icon, ResUtils.getStringById(title), isShowSpace, clickListener)
    }

    fun bindItemWithTitle(
        icon: Int,
        title: String,
        isShowSpace: Boolean,
        clickListener: ViewClickListener
    ) {
        // Always passes null here, so every title-only bind takes the default-image branch of
        // bindItem.
        bindItem(icon, title, isShowSpace, null, clickListener)
    }

    /**
     * Passes the clicked view straight through to the caller's listener.
     */
    private fun onItemClick(clickListener: ViewClickListener, view: View) {
        clickListener.onClick(view)
    }

    /**
     * bindText and bindTextRes are plain aliases that take the same arguments.
     */
    fun bindText(icon: Int, title: String, isShowSpace: Boolean, clickListener: ViewClickListener) =
        bindItemWithTitle(icon, title, isShowSpace, clickListener)

    fun bindTextRes(icon: Int, title: Int, isShowSpace: Boolean, clickListener: ViewClickListener) =
        bindItemWithTitleRes(icon, title, isShowSpace, clickListener)
}
