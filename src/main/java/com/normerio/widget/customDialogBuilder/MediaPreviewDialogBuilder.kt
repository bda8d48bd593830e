/*
 * Pages through the media attached to a list of messages inside a BottomDialog and lets a long
 * press on a loaded image save it. The init block flattens the messages in reverse into parallel
 * lists, mediaUrls and messageVos, with one entry per comma-separated URL, and finds the page
 * equal to current. buildDialog gives a ViewPager an adapter that reuses a pool of at most
 * cachesCount page views, picked by position modulo. loadMedia tags each ImageView with the URL it
 * asked for, so MediaLoadCallback drops results for views since reused, and a successful load arms
 * the save menu.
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
import com.normerio.greendao.entry.MessageVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.ImageSaver
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.BottomDialog
import com.normerio.widget.MenuItemData
import com.normerio.widget.MyTextView
import com.normerio.widget.OperationHolder2
import com.normerio.widget.ViewClickListener
import logging.Logger
import imageloader.ImageLoadListener

class MediaPreviewDialogBuilder(private val activity: BaseActivity, current: String, ms: List<MessageVO>) {

    /**
     * Kept in step with mediaUrls: entry i is the message owning URL i, so a message with three
     * URLs fills three consecutive slots.
     */
    private val messageVos = ArrayList<MessageVO>()
    private val mediaUrls = ArrayList<String>()
    private var currentIndex: Int = 0 //当前 media 的 position
    private var cachesCount = 4

    init {
        LogUtils.i(ms)
        var size = ms.size
        for (i in 0 until size) {
            // Walks ms from last to first, so for ms [A, B] the pager shows B's URLs before A's.
            val d = ms[ms.size - 1 - i]

            if (d.media.isNotEmpty()) {
                Logger.log("d.media ${d.media}")
                for (m in d.media.split(",")) {
                    mediaUrls.add(m)
                    messageVos.add(d)
                }
            }
            // Checked independently of media, so an "mms" message can contribute both its media
            // and then its unKnownMedia URLs.
            if (d.unKnownMedia.isNotEmpty() && d.msgType == "mms") {
                for (m in d.unKnownMedia.split(",")) {
                    mediaUrls.add(m)
                    messageVos.add(d)
                }
            }
        }
        // Takes the first URL equal to current; if none matches, currentIndex stays 0 and the
        // pager opens on the first page.
        size = mediaUrls.size
        for (i in 0 until size) {
            if (mediaUrls[i] == current) {
                currentIndex = i
                break
            }
        }
    }

    fun buildDialog(): BottomDialog {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        LogUtils.i(mediaUrls)
        LogUtils.i(messageVos)
        val dialog = BottomDialog(activity)
        val content = inflater.inflate(R.layout.d0, null)
        content.findViewById<MyTextView>(R.id.h7).visibility = View.GONE
        dialog.addContentView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val pageViews = ArrayList<View>()
        // Pool size is the smaller of the URL count and cachesCount: 2 URLs give 2 views, 10 URLs
        // give 4, and no URLs give none.
        for (i in 1..(if (mediaUrls.size < cachesCount) mediaUrls.size else cachesCount)) {
            pageViews.add(LayoutInflater.from(activity).inflate(R.layout.e0, null))
        }
        val pager = content.findViewById<ViewPager>(R.id.w9)
        pager.adapter = object : PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(pageViews[position % 4])
            }

            override fun getCount(): Int {
                LogUtils.i(mediaUrls.size)
                return mediaUrls.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Page p uses pool view p % cachesCount, so with 4 views pages 1, 5 and 9 share
                // one view.
                val view = pageViews[position % cachesCount]
                container.addView(view)
                val m = mediaUrls[position]
                val d = messageVos[position]
                LogUtils.i(m)
                LogUtils.i(d)
                val iv = view.findViewById<ImageView>(R.id.a3)
                // Resets the image to R.mipmap.W1 and clears the tag before any load, so a reused
                // view shows nothing of its previous page and late results for that page are
                // rejected.
                iv.setImageDrawable(ResourceUtils.getDrawableById(R.mipmap.W1))
                iv.setTag(R.id.a3, null)
                val bg = view.findViewById<OperationHolder2>(R.id.D)
                bg.setOnClickListener {
                    dialog.dismiss()
                }
                when {
                    d.mediaLocal.isNotEmpty() -> {
                        // A non-empty mediaLocal wins; the page's offset within its message's run
                        // of entries, its position minus the message's first index, picks the
                        // local entry. Example: a message first found at index 3, shown at page 5,
                        // asks getMediaByPosition for entry 2.
                        val media = StringUtils.getMediaByPosition(d.mediaLocal, position - messageVos.indexOfFirst { it === d })
                        LogUtils.i(media)
                        loadMedia(media, iv, bg)
                    }
                    d.media.isNotEmpty() -> loadMedia(m, iv, bg)
                    else -> if (d.unKnownMedia.isNotEmpty() && d.msgType == "mms") {
                        loadMedia(m, iv, bg)
                    }
                }
                return view
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }
        }
        // Opens on currentIndex without animation; the listener then updates currentIndex only
        // when a scroll comes to rest exactly on a page, with offset and pixels both zero.
        pager.setCurrentItem(currentIndex, false)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (positionOffset == 0f && positionOffsetPixels == 0 && position != currentIndex) {
                    currentIndex = position
                }
            }

        })

        return dialog
    }

    private fun loadMedia(media: String, imageView: ImageView, bg: OperationHolder2) {
        imageView.setTag(R.id.a3, media)
        PingMeApplication.instance()
            .mediaLoader()
            .load(media, MediaLoadCallback(media, imageView, bg, this))
    }

    class MediaLoadCallback(
        private val mediaUrl: String,
        private val imageView: ImageView,
        private val holder: OperationHolder2,
        private val outer: MediaPreviewDialogBuilder
    ) : ImageLoadListener {
        override fun onProgress(progress: Int) {
        }

        override fun onLoaded(d: Drawable?, width: Int, height: Int) {
            LogUtils.d("Drawable $d width $width height $height media $mediaUrl")
            // A null drawable returns early, leaving the reset image and binding no long-press
            // menu.
            if (d == null) {
                return
            }
            // != uses equals, so a view since reused for another URL no longer carries mediaUrl as
            // its tag and the late drawable is discarded.
            if (imageView.getTag(R.id.a3) != mediaUrl) {
                return
            }
            imageView.setImageDrawable(d)
            holder.setOnLongClickListener { showSaveMenu(holder, d, it) }
        }

        private fun showSaveMenu(bg: OperationHolder2, drawable: Drawable, view: View): Boolean {
            // Menu is positioned from the holder's bounds in the window and the last touch point
            val location = intArrayOf(0, 0)
            bg.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val right = left + bg.measuredWidth
            val bottom = top + bg.measuredHeight
            PopupMenuBuilder(outer.activity)
                .setLocation(
                    intArrayOf(
                        left,
                        top,
                        right,
                        bottom,
                        bg.touchX,
                        bg.touchY
                    )
                )
                .addItem(
                    MenuItemData(
                        R.string.bd,
                        SaveImageClickListener(
                            drawable,
                            outer
                        )
                    )
                ).build()
                .show()
            // Reports the long press as consumed.
            return true
        }

        class SaveImageClickListener(
            private val drawable: Drawable,
            private val outer: MediaPreviewDialogBuilder
        ) : ViewClickListener {
            override fun onClick(view: View) {
                // Names the saved image after the current time in milliseconds.
                val name = System.currentTimeMillis().toString()
                ImageSaver.save(drawable, name, outer.activity)
            }
        }
    }
}
