/*
 * Shows pickable images in a RecyclerView and keeps the picks in the order they were made,
 * numbering them from 1. Each bound row gets a listener that adds or removes a pick. That listener
 * allows up to nine picks when isFree is true and one otherwise, renumbers the remaining picks
 * after a removal, and reports the new count to the SelectionListener. The preview dialog shares
 * the same image list, pick list and row listener, so picks made there follow the same rules.
 */
package com.normerio.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.ImageMediaVO
import com.normerio.ui.viewHolder.ImageMediaViewHolder
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import com.normerio.widget.customDialogBuilder.ImagePreviewDialogBuilder
import java.util.ArrayList

class ImageSelectAdapter(val activity: BaseActivity, private val listener: SelectionListener) :
    RecyclerView.Adapter<ImageMediaViewHolder>() {

    /**
     * Null until setImageList runs; getItemCount reports 0 until then.
     */
    private var imageList: List<ImageMediaVO>? = null // 图片列表
    /**
     * Order in this list is the pick order, and each entry's selectionIndex equals its index plus
     * one.
     */
    private val selectedItems = mutableListOf<SelectedImage>() // 已选图片列表及顺序
    /**
     * Switches the cap between nine and one; picks already made are not trimmed when it changes.
     */
    var isFree: Boolean = false
    private var confirmName = ""

    /**
     * 选择状态监听接口
     */
    interface SelectionListener {
        fun onSelectionCountChanged(count: Int) // 选择数量变化
        fun onConfirm() // 确认
    }

    /**
     * 已选图片信息类
     * @param image 图片信息
     * @param position 原始位置
     */
    class SelectedImage(val image: ImageMediaVO, val position: Int) {
        var selectionIndex: Int = 0 // 选择顺序（1、2、3...）

        /**
         * Equality looks only at the image, so indexOf and remove find an entry whatever position
         * was stored with it.
         */
        override fun equals(other: Any?): Boolean {
            return other != null && other is SelectedImage && other.image == image
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageMediaViewHolder {
        return ImageMediaViewHolder.create(activity)
    }

    override fun onBindViewHolder(holder: ImageMediaViewHolder, position: Int) {
        val image = imageList?.get(position)

        // 获取选择顺序标识
        val selectionOrder: Int = if (image != null && image.isSelected == true) {
            // 在已选列表中查找
            val selectedIndex = selectedItems.indexOf(SelectedImage(image, position))
            // Relies on every image flagged as selected having an entry in selectedItems, because
            // its number is read from that entry.
            selectedItems[selectedIndex].selectionIndex
        } else {
            -1
        }

        holder.bind(image, selectionOrder, object : ImageMediaViewHolder.ImageSelectionListener {
            override fun onDismiss() {
                // Dismissal from the holder is passed on as a confirm of the current picks.
                listener.onConfirm()
            }

            override fun onSelectionChanged(isSelected: Boolean, image: ImageMediaVO): Boolean {
                // Index in the full list, used both for the stored entry and for redrawing that
                // row.
                val originalPosition = imageList!!.indexOf(image)

                if (isSelected) {
                    if (isFree) {
                        // In free mode a tenth pick is refused with a dialog, and returning false
                        // leaves the state unchanged.
                        if (selectedItems.size >= 9) {
                            // 超过最大选择数量的提示
                            CustomDialogBuilder(activity).setIcon(ResourceUtils.helper.getDefaultIcon())
                                .setMessage(R.string.g5)
                                .setPositiveListener(null)
                                .create().show()

                            return false
                        }

                        // 选择图片（保持原有选择顺序）
                        image.isSelected = true
                        val selectedImage = SelectedImage(image, originalPosition)
                        selectedItems.add(selectedImage)
                        // Set after adding, so the third pick gets 3.
                        selectedImage.selectionIndex = selectedItems.size
                    } else {
                        // Outside free mode only one pick is allowed at a time, and a second is
                        // refused until the first is removed.
                        if (selectedItems.size >= 1) {
                            // 超过最大选择数量的提示
                            CustomDialogBuilder(activity).setIcon(ResourceUtils.helper.getDefaultIcon())
                                .setMessage(R.string.h5)
                                .setPositiveListener(null)
                                .create().show()

                            return false
                        }

                        // 选择图片（保持原有选择顺序）
                        image.isSelected = true
                        val selectedImage = SelectedImage(image, originalPosition)
                        selectedItems.add(selectedImage)
                        selectedImage.selectionIndex = selectedItems.size
                    }
                } else {
                    // 取消选择
                    val selectedImage = SelectedImage(image, originalPosition)
                    // Matches by image through SelectedImage.equals, so the position given here
                    // does not affect which entry is removed.
                    selectedItems.remove(selectedImage)
                    image.isSelected = false

                    // 更新已选列表中剩余项目的顺序
                    for (i in selectedItems.indices) {
                        val item = selectedItems[i]
                        val newIndex = i + 1
                        // Renumbers the remaining picks without gaps and redraws only rows whose
                        // number changed: with A=1, B=2, C=3, removing B gives C the number 2.
                        if (item.selectionIndex != newIndex) {
                            item.selectionIndex = newIndex
                            // 更新已选项目的UI
                            notifyItemChanged(item.position)
                        }
                    }
                }

                // 更新当前项目并通知已选数量
                notifyItemChanged(originalPosition)
                // Reported after every accepted change, whether it adds or removes a pick.
                listener.onSelectionCountChanged(selectedItems.size)
                return true
            }

            // 图片预览时调用
            override fun onPreview(image: ImageMediaVO) {
                // Hands over this same listener and the shared lists, so picks made in the preview
                // use the same caps and numbering.
                ImagePreviewDialogBuilder(activity, imageList!!, image, selectedItems)
                    .setPendingSelection(true)
                    .setListener(this)
                    .setFree(isFree)
                    .setConfirmName(confirmName)
                    .createDialog().show()
            }
        }, position)
    }

    override fun getItemCount(): Int {
        return if (imageList.isNullOrEmpty()) 0 else imageList!!.size
    }

    fun setConfirmName(confirmName: String) {
        // Only read when a preview dialog is opened.
        this.confirmName = confirmName
    }

    /**
     * 设置图片数据列表
     * @param list 图片数据列表
     */
    fun setImageList(list: List<ImageMediaVO>) {
        // Replaces the images and redraws everything; entries already in selectedItems are kept.
        imageList = list
        notifyDataSetChanged()
    }

    /**
     * 获取已选图片列表（按选择顺序排列）
     * @return 已选图片列表
     */
    fun getSelectedImages(): ArrayList<ImageMediaVO> {
        // Builds a new list on each call, in pick order.
        val result = ArrayList<ImageMediaVO>()
        // 按选择顺序返回已选图片
        for (selectedItem in selectedItems) {
            result.add(selectedItem.image)
        }
        return result
    }
}
