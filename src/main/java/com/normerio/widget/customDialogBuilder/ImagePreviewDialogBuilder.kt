/*
 * Shows a full-screen bottom dialog that pages through images with a ViewPager, opening at the
 * image whose path equals the given one. In selection mode, each page loads the file with Glide
 * and shows a check toggle that defers to the ImageSelectionListener. Badge numbers and the
 * confirm count are read back from the shared selectedList. Otherwise, pages load through the
 * application's image loader, and a long press on a loaded image opens a save menu. Setters must
 * run before createDialog, because pages read the flags and listener when they are instantiated.
 */
package com.normerio.widget.customDialogBuilder

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.ImageMediaVO
import com.normerio.init.PingMeApplication
import com.normerio.ui.adapter.ImageSelectAdapter
import com.normerio.ui.viewHolder.ImageMediaViewHolder
import com.normerio.utils.ImageSaver
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.BottomDialog
import com.normerio.widget.MenuItemData
import com.normerio.widget.MyTextView
import com.normerio.widget.OperationHolder2
import com.normerio.widget.ViewClickListener
import imageloader.ImageLoadListener
import java.io.File

class ImagePreviewDialogBuilder(
    private val activity: BaseActivity, current: String, ms: List<ImageMediaVO>
) {

    /**
     * Holds paths by the same index as imageList. Every item must have a non-null path, or the !!
     * in init throws.
     */
    private val paths: MutableList<String> = mutableListOf()
    private var currentIndex = 0
    private var imageList: List<ImageMediaVO> = mutableListOf()

    init {
        ms.forEach {
            paths.add(it.path!!)
        }
        // Takes the first path equal to current. If nothing matches, currentIndex stays 0 and the
        // pager opens at the first image.
        for (index in paths.indices) {
            if (paths[index] == current) {
                currentIndex = index
                break
            }
        }
        imageList = ms
    }

    constructor(
        c: BaseActivity, ms: List<ImageMediaVO>, current: ImageMediaVO, selectedList: MutableList<ImageSelectAdapter.SelectedImage>
    ) : this(c, current.path!!, ms) {
        // This body runs after the selectedList initializer further down, so the caller's list
        // reference is kept rather than being overwritten with an empty list.
        this.selectedList = selectedList
    }

    /**
     * Whether images can be selected in the preview
     */
    private var pendingSelectionFlag = false

    fun setPendingSelection(p: Boolean): ImagePreviewDialogBuilder {
        this.pendingSelectionFlag = p
        return this
    }

    /**
     * Label for the confirm button. When images are selected, their count is appended, e.g.
     * "Done(3)".
     */
    private var confirmName = ""
    fun setConfirmName(confirmName: String): ImagePreviewDialogBuilder {
        this.confirmName = confirmName
        return this
    }

    private var freeFlag = false
    fun setFree(free: Boolean): ImagePreviewDialogBuilder {
        this.freeFlag = free
        return this
    }

    private var selectedList: MutableList<ImageSelectAdapter.SelectedImage> = mutableListOf()
    private var listener: ImageMediaViewHolder.ImageSelectionListener? = null
    fun setListener(f: ImageMediaViewHolder.ImageSelectionListener): ImagePreviewDialogBuilder {
        this.listener = f

        return this
    }

    fun createDialog(): BottomDialog {

        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val dialog = BottomDialog(activity)


        val content = inflater.inflate(R.layout.dialog_image_preview, null)
        val confirmView = content.findViewById<MyTextView>(R.id.confirm_button)
        confirmView.setSolid(ResourceUtils.helper.getColor(R.color.confirm_button_background))
        dialog.addContentView(
            content,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )


        // Creates a pool of at most four page views, reused by position % 4. With 10 images, page
        // 5 uses views[1]. ViewPager's default offscreen limit of one page on each side keeps at
        // most three pages attached, so two attached pages never share a slot.
        val views = ArrayList<View>().apply {

            val count = if (paths.size < 4) paths.size else 4
            for (i in 1..count) {
                add(LayoutInflater.from(activity).inflate(R.layout.item_image_preview, null))

            }

        }

        val viewPager = content.findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return paths.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                LogUtils.i(paths)
                LogUtils.i(imageList)
                // The recycled view is attached here and detached again in destroyItem, which uses
                // the same slot.
                val imageLayout = views[position % 4]
                container.addView(imageLayout)

                val path = paths[position]
                val imageView = imageLayout.findViewById<ImageView>(R.id.image_view)
                val holder = imageLayout.findViewById<OperationHolder2>(R.id.operation_holder)

                // Resets to the placeholder first, because a recycled view may still show the
                // image of an earlier page.
                imageView.setImageDrawable(ResourceUtils.helper.getDrawable(R.mipmap.image_placeholder))
                if (pendingSelectionFlag) {
                    LogUtils.i(imageList[position])
                    com.bumptech.glide.Glide.with(activity).load(File(imageList[position].path))
                        .into(imageView)

                    val ck = imageLayout.findViewById<MyTextView>(R.id.select_check)
                    ck.visibility = View.VISIBLE
                    // Each instantiation captures its own copy of the selection state, and the
                    // click handler below flips it. The check is driven by this copy, not by
                    // re-reading imageList.
                    var selectedFlag: Boolean? = imageList[position].isSelected
                    if (selectedFlag == true) {
                        // Finds this image's entry in selectedList by path to show its selection
                        // number on the check.
                        for (im in selectedList) {
                            if (im.image.path == path) {
                                ck.setDrawable(R.drawable.check_selected)
                                ck.text = im.selectionIndex.toString()
                                break
                            }
                        }
                    } else {
                        ck.setDrawable(R.drawable.check_unselected)
                        ck.text = ""
                    }

                    // Deselecting informs the listener without asking. Selecting takes effect only
                    // when the listener returns true, so with no listener the call yields null and
                    // nothing is selected.
                    ck.setOnClickListener {
                        if (selectedFlag == true) {
                            selectedFlag = false
                            listener?.onSelectionChanged(false, imageList[position]
                            )
                            ck.setDrawable(R.drawable.check_unselected)
                            ck.text = ""
                        } else {
                            val allow = listener?.onSelectionChanged(true, imageList[position])
                            if (allow == true) {
                                selectedFlag = true
                                for (im in selectedList) {
                                    if (im.image.path == path) {
                                        ck.setDrawable(R.drawable.check_selected)
                                        ck.text = im.selectionIndex.toString()
                                        break
                                    }
                                }
                            }
                        }

                        // Refreshes the shared confirm label after either branch, since the
                        // listener may have changed selectedList.
                        if (selectedList.size == 0)
                            confirmView.text = confirmName
                        else confirmView.text = "$confirmName(${selectedList.size})"
                    }


                    // The confirm button sits outside the pager and is shared by all pages, so
                    // every page instantiation rewrites its label and click handler.
                    if (selectedList.size == 0)
                        confirmView.text = confirmName
                    else confirmView.text = "$confirmName(${selectedList.size})"
                    confirmView.visibility = View.VISIBLE
                    confirmView.setOnClickListener {
                        dialog.dismiss()

                        // If nothing was chosen, the image currently in view is added, with
                        // currentIndex as its selection index. This means onDismiss always sees a
                        // non-empty selectedList.
                        if (selectedList.isEmpty()) {
                            selectedList.add(
                                ImageSelectAdapter.SelectedImage(
                                    imageList[currentIndex],
                                    currentIndex
                                ))
                        }

                        listener?.onDismiss()

                    }

                } else {
                    LogUtils.i(imageList)
                    // Outside selection mode, the image is loaded by path. The callback swaps in
                    // the image and enables the long-press save menu.
                    PingMeApplication.instance.imageLoader.loadImage(
                        path,
                        ImageLoadCallback(
                            path,
                            imageView,
                            holder,
                            this@ImagePreviewDialogBuilder
                        ))

                    confirmView.visibility = View.GONE

                }


                // A tap anywhere on the page closes the dialog in both modes.
                holder.setOnClickListener {
                    dialog.dismiss()
                }

                return imageLayout
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(views[position % 4])
            }

        }
        // Opens on the matched image without a scroll animation.
        viewPager.setCurrentItem(currentIndex, false)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Records the page only once scrolling settles exactly on it (zero offset), so
                // mid-swipe positions never reach currentIndex. The confirm fallback reads this
                // value.
                if (positionOffset == 0f && positionOffsetPixels == 0 && position != currentIndex) {
                    currentIndex = position
                }
            }

        })


        return dialog
    }

    class ImageLoadCallback constructor(
        private val path: String,
        private val view: ImageView,
        private val holder: OperationHolder2,
        private val builder: ImagePreviewDialogBuilder
    ) : ImageLoadListener {

        override fun onProgress(progress: Int) {

        }

        override fun onLoaded(
            drawable: Drawable?,
            width: Int,
            height: Int
        ) {
            LogUtils.d(
                "ChatRoomActivity  Drawable $drawable width $width height $height m $path"
            )
            // On a failed load the placeholder stays in place and no long-press menu is attached.
            if (drawable == null) {
                return
            }
            view.setImageDrawable(drawable)


            // The long press is registered only after a successful load, so the save menu always
            // has a drawable to save.
            holder.setOnLongClickListener { v ->
                return@setOnLongClickListener showSaveMenu(
                    holder,
                    builder,
                    drawable,
                    path,
                    v
                )
            }

        }

        /**
         * Anchors the popup using the holder's window position and size plus its last touch point.
         * For example, a holder at (0, 120) measuring 1080×1500 gives bounds 0, 120, 1080, 1620.
         */
        private fun showSaveMenu(
            holder: OperationHolder2,
            builder: ImagePreviewDialogBuilder,
            drawable: Drawable,
            path: String,
            view: View
        ): Boolean {

            val location = intArrayOf(0, 0)
            holder.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            PopupMenuBuilder(builder.activity)
                .setLocation(
                    intArrayOf(
                        left,
                        top,
                        left + holder.measuredWidth,
                        top + holder.measuredHeight,
                        holder.touchX,
                        holder.touchY
                    )
                )
                .addItem(
                    MenuItemData(
                        R.string.save_image, SaveImageClickListener(
                            drawable,
                            path, builder
                        )
                    )
                )
                .create()
                .show()
            // Returning true consumes the long press, so the tap-to-close click does not also fire.
            return true
        }

        /**
         * Menu action that hands the loaded drawable, its path and the builder's activity to
         * ImageSaver.
         */
        class SaveImageClickListener(
            private val drawable: Drawable,
            private val path: String,
            private val builder: ImagePreviewDialogBuilder
        ) :
            ViewClickListener {
            override fun onClick(view: View) {

                ImageSaver.saveImage(drawable, path, builder.activity)

            }
        }
    }

}
