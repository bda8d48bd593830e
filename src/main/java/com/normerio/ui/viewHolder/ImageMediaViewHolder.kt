/*
 * Shows one image in a grid cell. Glide loads the image into the icon, and the label shows either
 * a selected badge with the item's number or an empty unselected badge. Taps go back through
 * ImageSelectionListener: the label asks to toggle selection and the icon asks for a preview. The
 * holder keeps no selection state of its own. It reads vo.isSelected only during bind, so a cell
 * shows a new state only after it is bound again.
 */
package com.normerio.ui.viewHolder

import android.view.View
import android.widget.RelativeLayout
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.ImageMediaVO
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.bumptech.glide.Glide
import app.binding.LabelIconBinding

class ImageMediaViewHolder(activity: BaseActivity, view: LabelIconBinding) : BaseViewHolder<LabelIconBinding>(activity, view) {
    interface ImageSelectionListener {
        fun onSelectionChanged(isSelected: Boolean, vo: ImageMediaVO): Boolean
        fun onPreview(vo: ImageMediaVO)
        fun onDismiss()
    }

    private fun onSelectToggle(vo: ImageMediaVO, listener: ImageSelectionListener, v: View) {
        // isSelected is nullable, and null counts as unselected, so tapping an item whose flag is
        // null asks to select it.
        if (vo.isSelected != true) {
            listener.onSelectionChanged(true, vo)
        } else {
            listener.onSelectionChanged(false, vo)
        }
    }

    private fun onPreviewClick(listener: ImageSelectionListener, vo: ImageMediaVO, v: View) {
        listener.onPreview(vo)
    }

    fun bind(vo: ImageMediaVO?, index: Int, listener: ImageSelectionListener, position: Int) {
        // A null item returns at once. The cell keeps whatever image, badge and listeners it had
        // from its previous bind.
        vo ?: return
        LogUtils.i(vo)
        LogUtils.i(position)
        Glide.with(activity).load(vo.path).centerCrop().into(itemBinding.icon)
        // Both conditions are needed for the selected look. For example, isSelected true with
        // index 3 shows badge "3" and the divider, while isSelected true with index -1 is drawn as
        // unselected.
        if (vo.isSelected == true && index != -1) {
            itemBinding.label.setDrawable(R.drawable.image_selected)
            itemBinding.label.setText(index.toString())
            itemBinding.divider.setVisibility(View.VISIBLE)
        } else {
            itemBinding.label.setDrawable(R.drawable.image_unselected)
            itemBinding.label.setText("")
            itemBinding.divider.setVisibility(View.GONE)
        }

        // Both listeners capture this bind's vo and are replaced on every bind, so a recycled cell
        // never reports an item it showed earlier.
        itemBinding.label.setOnClickListener { view -> onSelectToggle(vo, listener, view) }
        itemBinding.icon.setOnClickListener { view -> onPreviewClick(listener, vo, view) }
    }

    companion object ImageMediaViewHolderFactory {
        fun create(activity: BaseActivity): ImageMediaViewHolder {
            val binding = LabelIconBinding.inflate(activity.layoutInflater)

            // change item size.
            val size = (ScreenUtils.helper.getScreenSize()[0]
                    - ResUtils.helper.getDimenPixels(R.dimen.image_grid_spacing)) / 4
            // The cell is square, with each side a quarter of the first getScreenSize value minus
            // image_grid_spacing, using integer division. For example, 1080 and 12 give (1080 -
            // 12) / 4 = 267 px.
            binding.root.setLayoutParams(RelativeLayout.LayoutParams(size, size))
            return ImageMediaViewHolder(activity, binding)
        }
    }
}
