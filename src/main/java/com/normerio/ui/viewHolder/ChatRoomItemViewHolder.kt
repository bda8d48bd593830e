/*
 * Binds one chat message to a list row that holds an own-side bubble and an other-side bubble,
 * filling images, voice clips, tappable links and extra media entries from the message's
 * comma-separated fields. bindMessage is the entry point: it resets the row, records the message,
 * position and listener, then hands off to the image, voice and unknown-media builders. Voice
 * clips are downloaded first, and only the download success callback sets up the seek bar and
 * caches the row view under the local file path, which is the key that onPlaybackTick and
 * onPlaybackStop look up later. Asynchronous results compare boundData by identity and drop
 * themselves when the holder has been rebound to another message. Long clicks on text, images,
 * link rows and voice bubbles all open a popup menu placed by a six-slot array of view bounds plus
 * touch point.
 */
package com.normerio.ui.viewHolder

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.get
import callback.DownloadCallback
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.ZipVO
import com.normerio.greendao.entry.MessageVO
import com.normerio.init.PingMeApplication
import com.normerio.ui.adapter.MessageAdapter
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.GoogleSafetyManager
import com.normerio.utils.ImageSaver
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.normerio.widget.CustomLinkMovementMethod
import com.normerio.widget.BuilderPopupWindow as DialogHelper
import com.normerio.widget.ItemListener
import com.normerio.widget.MenuItemData
import com.normerio.widget.MyTextView
import com.normerio.widget.OnItemSelectListener
import com.normerio.widget.OperationHolder
import com.normerio.widget.RoundImageView
import com.normerio.widget.ViewClickListener
import com.normerio.widget.VoiceSelectDialog
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import com.normerio.ui.viewHolder.ChatRoomItemBinding
import com.normerio.ui.viewHolder.VoiceItemBinding
import downloader.DownloadOptions
import downloader.DownloadTask
import downloader.FileDownloader
import imageloader.ImageLoadListener
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

class ChatRoomItemViewHolder(activity: BaseActivity, itemView: ChatRoomItemBinding) : BaseViewHolder<ChatRoomItemBinding>(activity, itemView) ,
    MessageAdapter.PlaybackCallback {

    /**
     * Width in pixels of every image cell: five ninths of the first value returned by
     * getScreenSize(), so 1080 gives 600. Cell heights are always derived from this width.
     */
    private val imageWidth = ScreenUtils.helper.getScreenSize()[0] * 5 / 9
    /**
     * Adapter position of the bound message. The long-click lambdas and playback callbacks read
     * this field rather than a copy, so they report the latest bind.
     */
    private var position: Int = 0
    private var listener: MessageAdapter.MediaOperationListener? = null
    /**
     * Voice cell views keyed by the local file path of their downloaded clip. Cleared on every
     * bind, so a playback callback for a clip of a previously bound message finds nothing here and
     * does nothing.
     */
    private val viewCache = HashMap<String, View>()
    /**
     * Message of the latest bind. Asynchronous work compares against it with !== to detect that
     * the holder was reused before its result arrived.
     */
    private var boundData: MessageVO? = null

    /**
     * Advances the clip's seek bar by one step per tick; the bar counts whole seconds (see
     * initVoicePlayer). Once progress has reached max, it rewinds the listener to 0 for this path
     * and reports playback off with an empty path instead of moving further.
     */
    override fun onPlaybackTick(path: String) {
        val cell = viewCache[path]
        if (cell != null) {
            val seekBar: SeekBar = cell.findViewById(R.id.X5)
            if (seekBar.max > seekBar.progress) {
                // The animated setProgress overload exists only from API 24 on; older devices set
                // the value directly without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    seekBar.setProgress(seekBar.progress + 1, true)
                } else {
                    seekBar.progress = seekBar.progress + 1
                }
            } else {
                listener?.onSeek(path, 0)
                listener?.onPlayToggle("", false, position)
            }
        }
    }

    /**
     * Reports playback off only when the stopped path belongs to one of this row's voice cells;
     * paths of other rows are ignored.
     */
    override fun onPlaybackStop(path: String) {
        if (viewCache[path] != null) {
            listener?.onPlayToggle("", false, position)
        }
    }

    companion object {
        /**
         * Link pattern for message text. The first group consumes one leading character (start of
         * text, a separator or a word character), so group() can include a leading space or
         * newline, which is why callers strip those before opening the link. A match must contain
         * one of the listed suffixes, may start with a scheme or one of the listed prefixes, and
         * must be followed by end of text or a separator.
         */
        private const val URL_REGEX = ("(^|[\\s.:;?\\-\\]<\\(]|[a-zA-Z0-9_])("
                + "(https?://|www\\.|pic\\.|web\\.)?"
                + "[-a-zA-Z0-9;/?:@&=+$\\|\\_.!~*\\|'()\\[\\]%#,]+"
                + "(\\.com|\\.net|\\.org|\\.gov|\\.mil|\\.edu|"
                + "\\.biz|\\.info|\\.pro|\\.name|\\.coop|\\.travel|\\.xxx|"
                + "\\.idv|\\.aero|\\.museum|\\.mobi|\\.asia|"
                + "\\.tel|\\.int|\\.post|\\.jobs|"
                + "\\.cat|\\.co)"            //domain
                + "[a-zA-z0-9_/#]*"             //如果有斜線，可能還會有字串
                + "(\\(\\))?" + ")(?=$|[\\s\\S',\\|\\(\\).:;?\\-\\[\\]>\\)])")

        /**
         * Inflates the row binding with the activity's own layoutInflater and wraps it in a new
         * holder.
         */
        fun create(activity: BaseActivity):ChatRoomItemViewHolder {
            return ChatRoomItemViewHolder(
                activity,
                ChatRoomItemBinding.inflate(activity.layoutInflater)
            )
        }
    }

    /**
     * Rebinds the whole row. The fields are set first because every listener, span and callback
     * created below reads them. currentVoicePath names the clip that is playing, and progressMap
     * holds where each clip was left; the pause click writes back into it.
     */
    fun bindMessage(data: MessageVO, p: Int,currentVoicePath :String, progressMap:HashMap<String, Int>,listener: MessageAdapter.MediaOperationListener) {
        // Dropping the old voice cells first keeps ticks for the previous message's clips from
        // moving this row's new seek bars.
        viewCache.clear()
        boundData = data
        this.position = p
        this.listener = listener

        if (data.isMySelf) {
            mItemView.friendTextView.visibility = View.GONE

            mItemView.myselfRoot.visibility = View.VISIBLE

            // The own image strip is filled when either the local or the remote list has entries;
            // with neither, the strip is removed and the own bubble is hidden.
            if (FormatUtils.helper.isBlankOrNull(data.media) &&
                FormatUtils.helper.isBlankOrNull(data.mediaLocal)
            ) {
                mItemView.myselfImageList.visibility = View.GONE
                mItemView.myself.hide()
            } else {
                mItemView.myselfImageList.visibility = View.VISIBLE
                mItemView.myselfImageList.removeAllViews()

                // Both fields are comma-separated lists; an empty field leaves the list empty, so
                // the branch below can tell which source is available.
                var localMediaList: List<String> = ArrayList<String>(10)
                if (!TextUtils.isEmpty(data.mediaLocal)) {
                    localMediaList = data.mediaLocal.split(",")
                }

                var media: List<String> = ArrayList<String>(10)
                if (!TextUtils.isEmpty(data.media)) {
                    media = data.media.split(",")
                }

                // Local files are preferred. Remote URLs are used when there are no local paths,
                // or as soon as one local file cannot be decoded and a remote list exists.
                if (localMediaList.isNotEmpty()) {
                    //留local 圖進來顯示,後面為了避免local圖片被刪的狀況,再判斷 delete
                    for (i in localMediaList) {
                        // Decoding bounds only reads the image size without allocating pixels;
                        // outWidth stays 0 when the file is missing or is not a decodable image.
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = true // 設置為true時，只解碼圖片邊界，不加載圖片數據
                        BitmapFactory.decodeFile(i, options)
                        LogUtils.d("local outHeight ${options.outHeight} outWidth ${options.outWidth}")
                        // With a remote copy available, the local list is cleared on the message
                        // and through clearMediaLocal in the message store, so later binds go
                        // straight to the remote URLs; the strip is rebuilt from the remote list
                        // and the loop stops. Without a remote copy the unreadable file is simply
                        // skipped.
                        if (options.outWidth == 0) {
                            if (media.isNotEmpty()) {
                                data.mediaLocal = ""
                                PingMeApplication.getInstance().messageDaoManager.clearMediaLocal(data.id)
                                mItemView.myselfImageList.removeAllViews()

                                for (j in media) {
                                    mItemView.myselfImageList.addView(createImageView(j))
                                }
                                break
                            }
                        } else {
                            // Sized from the decoded bounds so the cell has its final height
                            // before the image is loaded.
                            mItemView.myselfImageList.addView(createScaledImageView(i, options))
                        }
                    }
                } else if (media.isNotEmpty()) {
                    for (j in media) {
                        mItemView.myselfImageList.addView(createImageView(j))
                    }
                }
                mItemView.myself.show()
            }

            // Own voice clips go into the own-side voice list; the last argument marks the
            // own-side case.
            if (!FormatUtils.helper.isBlankOrNull(data.voice)) {
                renderVoiceList(
                    mItemView.myselfVoiceList,
                    p,
                    data,
                    currentVoicePath,progressMap,
                    true
                )
            } else {
                mItemView.myselfVoiceList.visibility = View.GONE
            }

            if (FormatUtils.helper.isBlankOrNull(data.content)) {
                mItemView.myselfText.visibility = View.GONE
            } else {
                mItemView.myselfText.visibility = View.VISIBLE
                // Links in own text are drawn in the same colour as the text itself, and only
                // underlined.
                val color = ResUtils.helper.getColorById(R.color.h0)

                mItemView.myselfText.setTextColor(color)

                // 建立正規表達式匹配器
                val pattern = Pattern.compile(URL_REGEX)
                val matcher = pattern.matcher(data.content)

                val matches = mutableListOf<String>()
                // 找到所有的URL並加入到列表中
                while (matcher.find()) {
                    matches.add(matcher.group())
                }

                val spanString = SpannableString(data.content)
                for (url in matches) {
                    val start = data.content.indexOf(url)
                    val realUrl = url.replace("\n", "").replace(" ", "")
                    val clickSpan = UrlClickSpan(realUrl, color)
                    spanString.setSpan(
                        clickSpan,
                        start,
                        start + url.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // Without links the TextView gets no movement method, so touches on it are not
                // routed through link handling.
                if (matches.isEmpty()) {
                    mItemView.myselfText.text = data.content
                    mItemView.myselfText.movementMethod = null
                } else {
                    mItemView.myselfText.text = spanString
                    mItemView.myselfText.movementMethod = CustomLinkMovementMethod.getInstance() as CustomLinkMovementMethod
                    mItemView.myselfText.setOnLongClickListener {
                        interceptListener(data, this.position, this.listener, mItemView.myself, mItemView.friendImageList)
                    }
                }
            }
            mItemView.myself.setBackgroundResource(R.drawable.c)
            mItemView.myselfTime.text = FormatUtils.helper.formatSmartTime(
                data.timeStamp.toLong()
            )
            // Only the low four bits of status choose the status views: 1 shows the progress
            // indicator, 2 hides both views, and any other value shows the send-failure view.
            if ((data.status and 0xf) == 1) {
                mItemView.myselfStatus.setIndicatorColor(
                    ResUtils.helper.getColorById(
                        R.color.a
                    )
                )
                mItemView.myselfSendFail.visibility = View.GONE
                mItemView.myselfStatus.visibility = View.VISIBLE
                mItemView.myselfStatus.show()
            } else {
                mItemView.myselfStatus.visibility = View.GONE
                if ((data.status and 0xf) == 2) {
                    mItemView.myselfSendFail.visibility = View.GONE
                } else {
                    mItemView.myselfSendFail.visibility = View.VISIBLE
                }
            }

            // Bubble and text long clicks carry no image index, so their menu offers copying the
            // text rather than saving an image; a bubble tap reports media index 0.
            mItemView.myself.setOnClickListener(VoiceClickAction(data, 0, this.listener))
            mItemView.myself.setOnLongClickListener(ImageLongClickListener(data, this.position, this.listener, mItemView.myselfImageList))
            mItemView.myselfText.setOnLongClickListener(ImageLongClickListener(data, this.position, this.listener, mItemView.myselfImageList))

            // Each image cell gets its own index, which the long-click menu maps to a media entry
            // and the tap passes to onMediaClick.
            if (mItemView.myselfImageList.childCount > 0) {
                for (i in 0..<mItemView.myselfImageList.childCount) {
                    mItemView.myselfImageList[i]
                        .setOnLongClickListener(ImageLongClickListener(data, this.position, this.listener, mItemView.myselfImageList, i))
                    mItemView.myselfImageList[i]
                        .setOnClickListener(VoiceClickAction(data, i, this.listener))
                }
            }
            if (!FormatUtils.helper.isBlankOrNull(data.unKnownMedia)) {
                renderUnknownList(data)
            } else {
                mItemView.myselfUnknownList.visibility = View.GONE
            }
        } else {
            LogUtils.i(data)
            // Other-side images come only from the remote media list.
            if (!FormatUtils.helper.isBlankOrNull(data.media)) {
                mItemView.friendImageList.visibility = View.VISIBLE
                mItemView.friendImageList.removeAllViews()

                for (i in data.media.split(",")) {
                    mItemView.friendImageList.addView(createImageView(i))
                }
                mItemView.friendBubble.show()
            } else {
                mItemView.friendImageList.visibility = View.GONE
                mItemView.friendBubble.hide()
            }

            // Runs after the image strip is filled, because received mms entries and image links
            // are appended to that same strip.
            if (!FormatUtils.helper.isBlankOrNull(data.unKnownMedia)) {
                renderUnknownList(data)
            } else {
                mItemView.friendUnknownList.visibility = View.GONE
            }

            mItemView.myselfRoot.visibility = View.GONE
            mItemView.friendTextView.visibility = View.VISIBLE

            if (!FormatUtils.helper.isBlankOrNull(data.voice)) {
                renderVoiceList(
                    mItemView.friendVoiceList,
                    p,
                    data,
                    currentVoicePath,progressMap,
                    false
                )
            } else {
                mItemView.friendVoiceList.visibility = View.GONE
            }

            // A voicemail shows only a fixed label followed by a colon in place of its content.
            if (data.isVoiceMail) {
                mItemView.friendText.visibility = View.VISIBLE
                mItemView.friendText.text = (ResUtils.helper.getStringById(R.string.L9)
                        + ": ")
            } else {
                if (FormatUtils.helper.isBlankOrNull(data.content)) {
                    mItemView.friendText.visibility = View.GONE
                } else {
                    mItemView.friendText.visibility = View.VISIBLE
                    mItemView.friendText.text = data.content

                    // A highlight takes priority over link detection: only its first occurrence is
                    // spanned, and when it does not occur at all the text is shown without spans
                    // but still with the link movement method.
                    if (!TextUtils.isEmpty(data.highlightText)) {
                        val spanString = SpannableString(data.content)
                        val start = data.content.indexOf(data.highlightText)

                        if (start != -1) {
                            val color = ResUtils.helper.getColorById(R.color.p)

                            val clickSpan = HighlightClickSpan(data, color)
                            spanString.setSpan(
                                clickSpan,
                                start,
                                (start + data.highlightText.length),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }

                        mItemView.friendText.text = spanString
                        mItemView.friendText.movementMethod = CustomLinkMovementMethod.getInstance() as CustomLinkMovementMethod
                    } else {
                        // 建立正規表達式匹配器
                        val pattern = Pattern.compile(URL_REGEX)
                        val matcher = pattern.matcher(data.content)

                        LogUtils.d(data.content)
                        val matches = mutableListOf<String>()
                        // 找到所有的URL並加入到列表中
                        while (matcher.find()) {
                            matches.add(matcher.group())
                        }

                        val spanString = SpannableString(data.content)
                        for (url in matches) {
                            LogUtils.d("Extracted URL: $url")

                            val start = data.content.indexOf(url)
                            val colorTime = url.replace("\n", "")
                            val realUrl = colorTime.replace(" ", "")

                            val color = ResUtils.helper.getColorById(R.color.p)
                            val clickSpan = UrlClickSpan(realUrl, color)
                            spanString.setSpan(
                                clickSpan,
                                start,
                                (start + url.length),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        if (matches.isEmpty()) {
                            mItemView.friendText.text = data.content
                            mItemView.friendText.movementMethod = null
                        } else {
                            mItemView.friendText.text = spanString
                            mItemView.friendText.movementMethod = CustomLinkMovementMethod.getInstance() as CustomLinkMovementMethod
                            mItemView.friendText.setOnLongClickListener {
                                interceptListener(data, this.position, this.listener, mItemView.friendBubble, mItemView.friendImageList)
                            }
                        }
                    }
                }
            }

            mItemView.friendBubble.setBackgroundResource(R.drawable.d)
            mItemView.friendTime.text = FormatUtils.helper.formatSmartTime(
                data.timeStamp.toLong()
            )
            // With voice clips present these listeners are not set here; the download callback
            // attaches the bubble long click once a clip is ready.
            if (FormatUtils.helper.isBlankOrNull(data.voice)) {
                mItemView.friendBubble.setOnClickListener(VoiceClickAction(data, 0, this.listener))
                mItemView.friendBubble.setOnLongClickListener(ImageLongClickListener(data, this.position, this.listener, mItemView.friendImageList))

                if (mItemView.friendImageList.childCount > 0) {
                    for (i in 0..<mItemView.friendImageList.childCount) {
                        mItemView.friendImageList[i]
                            .setOnLongClickListener(ImageLongClickListener(data, this.position, this.listener, mItemView.friendImageList, i))
                        mItemView.friendImageList[i]
                            .setOnClickListener(VoiceClickAction(data, i, this.listener))
                    }
                }
            }
        }
    }

    /**
     * Cell for a local image whose bounds are known. The height keeps the aspect ratio,
     * multiplying before dividing to limit integer truncation: bounds 400 wide and 800 high with a
     * 600 px cell give 600x1200. The caller only gets here with a non-zero outWidth.
     */
    private fun createScaledImageView(data: String, options: BitmapFactory.Options): RoundImageView {
        val imageDetail = RoundImageView(mActivity)
        val params = LinearLayout.LayoutParams(imageWidth, (options.outHeight * imageWidth) / options.outWidth)
        imageDetail.layoutParams = params

        imageDetail.setRadius((ResUtils.helper.getDimenPixels(R.dimen.y) - 3).toFloat())
        imageDetail.setRightBottomRadius(1.0f)
        // A placeholder drawable shows until the loader delivers the image.
        imageDetail.setImageDrawable(ResUtils.helper.getDrawableById(R.mipmap.W1))
        loadImageTwo(data, imageDetail)
        return imageDetail
    }

    /**
     * Cell for a remote image: starts square at imageWidth and is resized once the image loads.
     */
    private fun createImageView(data: String): RoundImageView {
        val imageDetail = RoundImageView(mActivity)
        val params = LinearLayout.LayoutParams(imageWidth, imageWidth)
        imageDetail.layoutParams = params

        imageDetail.setRadius((ResUtils.helper.getDimenPixels(R.dimen.y) - 3).toFloat())
        imageDetail.setRightBottomRadius(1.0f)
        imageDetail.setImageDrawable(ResUtils.helper.getDrawableById(R.mipmap.W1))

        loadImageTwo(data, imageDetail)
        return imageDetail
    }

    /**
     * Loads through the application's image loader. On success the cell is resized to the loaded
     * aspect ratio at the fixed width, so a 300x150 image in a 600 px cell becomes 600x300; a null
     * drawable leaves the placeholder and the earlier size.
     */
    private fun loadImageTwo(data: String, imageDetail: RoundImageView) {
        PingMeApplication.getInstance().imageLoader.display(data, object : ImageLoadListener {
            override fun onProgress(progress: Int) {
            }

            override fun onLoaded(drawable: Drawable?, width: Int, height: Int) {
                if (drawable != null) {
                    val params = LinearLayout.LayoutParams(
                        imageWidth, (height * imageWidth) / width
                    )
                    imageDetail.layoutParams = params
                    imageDetail.setImageDrawable(drawable)
                }
            }
        })
    }

    /**
     * Shared long-click handler that builds and shows the popup menu. The touch point is read only
     * from the two view types that record one; any other view returns false, so the long click is
     * not consumed and no menu opens.
     */
    fun interceptListener(
        data: MessageVO,
        position: Int,
        listener: ItemListener<MessageVO>?,
        v: View,
        friendImageList: LinearLayout,
        imagePosition: Int = -1
    ): Boolean {
        LogUtils.i(data)
        val rectX: Int
        val rectY: Int
        when (v){
            is OperationHolder -> {
                rectX = v.touchX
                rectY = v.touchY
            }
            is RoundImageView -> {
                rectX = v.touchX
                rectY = v.touchY
            }
            else -> {
                rectX = -1
                rectY = -1
            }
        }
        if (rectX != -1 && rectY != -1) {
            // Slots: left, top, right and bottom of the view in window coordinates, then the touch
            // point.
            val rect = intArrayOf(0, 0, 0, 0, 0, 0)
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)

            rect[0] = location[0]
            rect[1] = location[1]
            rect[2] = rect[0] + v.measuredWidth
            rect[3] = location[1] + v.measuredHeight

            rect[4] = rectX
            rect[5] = rectY

            LogUtils.i(rect)

            val dialogBuilder = CustomDialogBuilder(mActivity).setLocation(rect)
            // Without an image index, or with an empty strip, the menu offers copying the message
            // text, and only when there is text; with an index it offers saving that image.
            if (imagePosition <= -1 || friendImageList.childCount <= 0) {
                if (!FormatUtils.helper.isBlankOrNull(data.content)) {
                    dialogBuilder.addItem(MenuItemData(R.string.Q0, object : ViewClickListener {
                        override fun onClick(view: View?) {
                            val cm =
                                PingMeApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            cm.setPrimaryClip(ClipData.newPlainText("text", data.content))
                        }
                    }))
                }
            } else {
                dialogBuilder.addItem(MenuItemData(R.string.bd, object : ViewClickListener {
                    override fun onClick(view: View?) {
                        val childAt = friendImageList.getChildAt(imagePosition)
                        val drawable = (childAt as ImageView).drawable
                        val mediaList = data.media.split(",")
                        val unknownMediaList = data.unKnownMedia.split(",")
                        // 圖片列表先放 media 再放 unKnownMedia
                        if (data.media.isNotEmpty() && imagePosition < mediaList.size) {
                            ImageSaver.saveDrawable(drawable, mediaList[imagePosition], mActivity)
                        } else if (data.unKnownMedia.isNotEmpty()
                            && imagePosition - mediaList.size < unknownMediaList.size
                            && imagePosition - mediaList.size >= 0
                        ) {
                            ImageSaver.saveDrawable(drawable, unknownMediaList[imagePosition - mediaList.size], mActivity)
                        }
                    }
                }))
            }
            // The last item is always added and reports the message and its position to
            // onItemChanged; the true flag is passed through to the menu item.
            dialogBuilder.addItem(MenuItemData(R.string.c1, object : ViewClickListener {
                override fun onClick(view: View?) {
                    listener?.onItemChanged(position, data)
                }
            }, true))

            // Returning true consumes the long click, so no click follows it.
            dialogBuilder.create().show()
            return true
        }
        return false
    }

    /**
     * Fixes the message, position and optional image index at bind time; the long-pressed view
     * itself is passed on, so its recorded touch point places the menu.
     */
    inner class ImageLongClickListener(
        private val data: MessageVO,
        private val position: Int,
        private val listener: ItemListener<MessageVO>?,
        private val friendImageList: LinearLayout,
        private val imagePosition: Int = -1
    ) :
        View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            return interceptListener(data, position, listener, v, friendImageList, imagePosition)
        }
    }

    /**
     * Forwards a tap to onMediaClick with the index fixed at bind time; bubbles use 0.
     */
    inner class VoiceClickAction (
        private val data: MessageVO,
        private val mediaPosition: Int,
        private val listener: MessageAdapter.MediaOperationListener? ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            listener?.onMediaClick(data, mediaPosition)
        }
    }

    /**
     * Shows the entries of unKnownMedia. Own entries always appear as tappable text rows; received
     * entries become images when the message type is mms, or when a HEAD request on the first
     * entry reports an image content type, and text rows otherwise. Exceptions thrown while
     * building are logged, leaving the list as far as it was built.
     */
    private fun renderUnknownList(information: MessageVO) {
        try {
            val list: LinearLayout
            if (information.isMySelf) {
                list = mItemView.myselfUnknownList
            } else {
                list = mItemView.friendUnknownList
            }
            list.removeAllViews()

            val unKnownMedia = java.util.ArrayList<String>()

            unKnownMedia.addAll(information.unKnownMedia.split(","))

            if (unKnownMedia.isEmpty()) {
                list.visibility = View.GONE
            } else {
                /** 我發出的http, url等等都直接以文字顯示 */
                if (information.isMySelf) {
                    list.visibility = View.VISIBLE

                    for (unknownString in unKnownMedia) {
                        // Inflated without a parent, so the layout params are supplied when the
                        // row is added.
                        val unknownView = LayoutInflater.from(
                            mActivity
                        ).inflate(
                            if (information.isMySelf) R.layout.X
                            else R.layout.W,
                            null
                        )
                        val text = unknownView.findViewById<OperationHolder>(R.id.k8)
                        text.setText(unknownString)
                        list.addView(unknownView, LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        )

                        // A tap passes the entry to copyUrl; a long click opens a copy menu at the
                        // touch point.
                        text.setOnClickListener {
                            GoogleSafetyManager.copyUrl(mActivity, unknownString)
                        }
                        text.setLongClickListener { v ->
                            showCopyMenu(unknownString, v)
                        }
                    }
                } else {
                    // mms entries are shown as images without a check, remote media first and
                    // unknown entries after, the same order the save-image menu assumes.
                    if (information.msgType == "mms") {
                        /** 收到為mms就以image顯示 */
                        mItemView.friendImageList.visibility = View.VISIBLE
                        mItemView.friendImageList.removeAllViews()

                        if (information.media.isNotEmpty()) {
                            for (i in information.media.split(",")) {
                                mItemView.friendImageList.addView(createImageView(i))
                            }
                        }
                        for (i in information.unKnownMedia.split(",")) {
                            mItemView.friendImageList.addView(createImageView(i))
                        }
                        mItemView.friendBubble.show()
                    } else {
                        /** 判斷收到為sms,裡面有圖片以image顯示 */
                        CoroutineScope(Dispatchers.Main).launch {
                            val isImage = withContext(Dispatchers.IO) {
                                try {
                                    // Only the first entry is probed, and its answer decides how
                                    // every entry is shown. HEAD asks for headers only, with
                                    // five-second connect and read limits; any exception counts as
                                    // not an image.
                                    val url = URL(unKnownMedia[0])
                                    val connection = url.openConnection() as HttpURLConnection
                                    connection.requestMethod = "HEAD"
                                    connection.connectTimeout = 5000
                                    connection.readTimeout = 5000
                                    connection.connect()

                                    val responseCode = connection.responseCode
                                    // A 3xx answer with a Location header counts as not an image;
                                    // the redirect is not followed.
                                    if (responseCode in 300..399) {
                                        val redirectLocation = connection.getHeaderField("Location")
                                        if (redirectLocation != null) {
                                            connection.disconnect()
                                            return@withContext false
                                        }
                                    }

                                    val contentType = connection.contentType
                                    contentType != null && contentType.lowercase(Locale.ROOT).startsWith("image/")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    false
                                }
                            }
                            // Discards the result when the holder was rebound to another message
                            // while the request ran.
                            if (boundData !== information) return@launch
                            if (isImage) {
                                mItemView.friendImageList.visibility = View.VISIBLE
                                mItemView.friendImageList.removeAllViews()

                                val tempUnKnownMedia = information.unKnownMedia.split(",")
                                if (information.media.isNotEmpty()) {
                                    for (i in information.media.split(",")) {
                                        mItemView.friendImageList.addView(createImageView(i))
                                    }
                                }
                                // Marking the message mms in memory makes later binds of the same
                                // object take the direct image path without another request.
                                information.msgType = "mms"
                                for (i in tempUnKnownMedia) {
                                    mItemView.friendImageList.addView(createImageView(i))
                                }
                                mItemView.friendBubble.show()
                            } else { /** 判斷收到為sms,裡面沒有圖片以文字顯示 */
                                // Not an image: the entries are shown as the same tappable text
                                // rows used for own messages.
                                list.visibility = View.VISIBLE

                                for (unknownString in unKnownMedia) {
                                    val unknownView = LayoutInflater.from(
                                        mActivity
                                    ).inflate(
                                        if (information.isMySelf) R.layout.X
                                        else R.layout.W,
                                        null
                                    )
                                    val text = unknownView.findViewById<OperationHolder>(R.id.k8)
                                    text.setText(unknownString)
                                    list.addView(unknownView, LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                    )

                                    text.setOnClickListener {
                                        GoogleSafetyManager.copyUrl(mActivity, unknownString)
                                    }
                                    text.setLongClickListener { v ->
                                        showCopyMenu(unknownString, v)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error("ChatRoomItemViewHolder renderingUnknownList Exception : ${e.message}")
        }
    }

    /**
     * Prepares one voice cell for the downloaded file at path. The row view is cached under path
     * first so playback ticks can find it, then a throwaway MediaPlayer reads the duration; if the
     * file cannot be prepared, the cell keeps its play button but gets no seek bar, labels or
     * click handling.
     */
    private fun initVoicePlayer(view: View, path: String, currentVoicePath: String, progressMap: HashMap<String, Int>) {
        val seekBar = view.findViewById<SeekBar>(R.id.X5)
        val playButton = view.findViewById<MyTextView>(R.id.O5)
        playButton.setDrawablePaddingLeft(ResUtils.helper.getDimenPixels(R.dimen.U))
        playButton.visibility = View.VISIBLE
        playButton.setDrawableTint(ResUtils.helper.getColorById(R.color.P))
        viewCache[path] = view

        // 只用來取得語音長度
        val player = MediaPlayer()
        try {
            player.setDataSource(path)
            player.prepare()
        } catch (e: Exception) {
            LogUtils.i(e)
            player.release()
            return
        }
        val currentTime = view.findViewById<TextView>(R.id.z7)
        val totalTime = view.findViewById<TextView>(R.id.m1)
        // The duration is rounded up to whole seconds: 4200 ms gives 5000 ms, and the seek bar max
        // becomes 5, one step per second, matching the single step of onPlaybackTick.
        val duration = ceil(player.duration / 1000.0).toInt() * 1000
        player.release()
        seekBar.max = duration / 1000
        currentTime.text = "00:00"
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags are forwarded as seeks; programmatic changes such as ticks just
                // update the elapsed label.
                if (fromUser) {
                    listener?.onSeek(path, progress)
                }
                currentTime.text = FormatUtils.helper.formatDuration(progress * 1000L)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        totalTime.text = FormatUtils.helper.formatDuration(duration.toLong())

        // The playing clip restores its stored progress and shows the other icon without padding;
        // tapping stores the current progress and asks the listener to stop.
        if (path == currentVoicePath) {
            seekBar.progress = progressMap[path] ?: 0
            playButton.setDrawable(R.mipmap.k2)
            playButton.setDrawableTint(ResUtils.helper.getColorById(R.color.e0))
            playButton.setDrawablePaddingLeft(0f)
            playButton.setOnClickListener {
                progressMap[path] = seekBar.progress
                listener?.onPlayToggle(path, false, position)
            }
        } else {
            // Other clips restore any stored position and also pass it to onSeek; tapping asks the
            // listener to start this path.
            if (progressMap.containsKey(path)) {
                seekBar.progress = progressMap[path] ?: 0
                listener?.onSeek(path, progressMap[path] ?: 0)
            } else {
                seekBar.progress = 0
            }
            playButton.setDrawable(R.mipmap.d2)
            playButton.setDrawableTint(ResUtils.helper.getColorById(R.color.e0))
            playButton.setDrawablePaddingLeft(ResUtils.helper.getDimenPixels(R.dimen.U))
            playButton.setOnClickListener {
                listener?.onPlayToggle(path, true, position)
            }
        }
    }

    /**
     * Builds one cell per comma-separated voice entry. An entry is used only if it contains a web
     * URL; the URL part before the speech separator is the download address, and the matching
     * segment of speech supplies the text shown under the clip.
     */
    @SuppressLint("WrongConstant")
    private fun renderVoiceList(
        voiceList: LinearLayout,
        p: Int,
        information: MessageVO,
        currentVoicePath: String,
        progressMap: HashMap<String, Int>,
        isMyself: Boolean
    ) {
        voiceList.removeAllViews()
        voiceList.visibility = View.VISIBLE
        val voiceUrlList = information.voice.split(",")
        val voiceUrlSize = voiceUrlList.size

        for (i in 0..<voiceUrlSize) {
            val urlString = voiceUrlList[i]

            val matcher = Patterns.WEB_URL.matcher(urlString)
            if (matcher.find()) {
                val urlNotice = matcher.group(0)
                if (urlNotice != null) {
                    var realUrl = urlNotice

                    // Drops anything after the separator that speech places between a URL and its
                    // text.
                    if (realUrl.contains("<->:#@#@#:<->")) {
                        realUrl = realUrl.split("<->:#@#@#:<->")[0]
                    }

                    // speech 內每段以 url<->:#@#@#:<->文字 存放, 段落之間以 <->:#@^@#@#:<-> 分隔
                    var dataNotice = ""
                    if (information.speech.contains(urlNotice)) {
                        for (insertText in information.speech.split("<->:#@^@#@#:<->")) {
                            if (insertText.contains(urlNotice)) {
                                // Takes the text after the separator in the first segment that
                                // contains the URL.
                                dataNotice = insertText.split("<->:#@#@#:<->")[1]
                                break
                            }
                        }
                    }

                    val curView = VoiceItemBinding.inflate(mActivity.layoutInflater)
                    curView.root.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    voiceList.addView(curView.root)
                    // The download indicator stays visible until the success callback hides it.
                    curView.downloadProgress.visibility = View.VISIBLE
                    curView.downloadProgress.show()
                    if (!FormatUtils.helper.isBlankOrNull(dataNotice)) {
                        curView.speechLayout.visibility = View.VISIBLE

                        if (dataNotice == "com.wephoneapp->loadingSpeech") { // the mark MessageAdapter sets while the text is fetched
                            curView.speechText.visibility = View.GONE
                            curView.speechNotice.visibility = View.GONE
                            curView.speechProgress.visibility = View.VISIBLE
                            curView.speechProgress.show()
                        } else {
                            // Error text starts with the 14-character #Error-Notice# prefix, which
                            // substring(14) removes before display.
                            if (dataNotice.startsWith("#Error-Notice#")) {
                                curView.speechText.visibility = View.GONE
                                curView.speechProgress.visibility = View.GONE
                                curView.speechNotice.setDrawable(R.mipmap.H1)
                                curView.speechNotice.setTextSize(0,
                                    ResUtils.helper.getDimenPixels(R.dimen.c).toFloat()
                                )
                                curView.speechNotice.text = dataNotice.substring(14)
                            } else {
                                curView.speechText.visibility = View.VISIBLE
                                curView.speechText.text = dataNotice
                                curView.speechProgress.visibility = View.GONE
                                curView.speechNotice.setDrawable(R.mipmap.m1)
                                curView.speechNotice.setTextSize(0,
                                    ResUtils.helper.getDimenPixels(R.dimen.b).toFloat()
                                )
                                curView.speechNotice.text = ResUtils.helper.getStringById(R.string.w8)
                            }
                        }
                    } else {
                        curView.speechLayout.visibility = View.GONE
                    }

                    // The task key hashes the URL together with the timestamp, so the same clip in
                    // another message gets its own key.
                    FileDownloader.getInstance(mActivity)
                        .download(
                            DownloadOptions.defaultOptions(),
                            (realUrl + information.timeStamp).hashCode().toString(),
                            realUrl,
                            VoiceDownloadCallback(
                                curView, this, currentVoicePath, progressMap, p, information, realUrl
                            )
                        )
                }
            }
        }
    }

    /**
     * Finishes a voice cell when its file arrives. Success is ignored if the holder now shows
     * another message; otherwise it hides the indicator, sets up the player under the local file
     * path and wires the long-click menu. Failure is only logged and leaves the indicator showing.
     */
    private inner class VoiceDownloadCallback(
        private val view: VoiceItemBinding,
        private val holder: ChatRoomItemViewHolder,
        private val currentVoicePath: String,
        private val progressMap: HashMap<String, Int>,
        private val position: Int,
        private val information: MessageVO,
        private val voice: String
    ) : DownloadCallback {
        override fun onDownloadSuccess(downloadTask: DownloadTask?, outFile: File) {
            // 下載成功回調
            Logger.info("onDownload Success path:$outFile")
            if (holder.boundData !== information) return
            view.downloadProgress.hide()
            holder.initVoicePlayer(view.root, outFile.absolutePath, currentVoicePath, progressMap)

            // A long click on the outer other-side bubble is forwarded to this voice cell's
            // bubble, so it opens the voice menu.
            holder.mItemView.friendBubble.setOnLongClickListener {
                // 點擊 外圍bubble 長按
                view.voiceBubble.performLongClick()
            }

            // The menu is placed from the bubble's window bounds and touch point, in the same
            // six-slot layout as interceptListener.
            view.voiceBubble.setOnLongClickListener {
                // 選單
                val rect = intArrayOf(0, 0, 0, 0, 0, 0)
                val location = intArrayOf(0, 0)
                view.voiceBubble.getLocationInWindow(location)
                val build = CustomDialogBuilder(holder.mActivity)
                rect[0] = location[0]
                rect[1] = location[1]
                rect[2] = location[0] + view.voiceBubble.measuredWidth
                rect[3] = location[1] + view.voiceBubble.measuredHeight
                rect[4] = view.voiceBubble.touchX
                rect[5] = view.voiceBubble.touchY
                val menuBuilder = build.setLocation(rect)

                menuBuilder.addItem(MenuItemData(R.string.c1, object : ViewClickListener {
                    override fun onClick(v: View?) {
                        holder.listener?.onItemChanged(position, information)
                    }
                }, true))

                // The second item opens a selection dialog; the chosen item's tag2 is sent with
                // this clip's URL and position to onSpeechRequested.
                menuBuilder.addItem(MenuItemData(R.string.H7, object : ViewClickListener {
                    override fun onClick(v: View?) {
                        DialogHelper.show(VoiceSelectDialog(holder.mActivity, object : OnItemSelectListener<ZipVO> {
                            override fun onSelect(item: ZipVO) {
                                Logger.debug("select voice: $voice")
                                holder.listener?.onSpeechRequested(voice, item.tag2, position)
                            }
                        }))
                    }
                }))

                menuBuilder.create().show()
                true
            }
        }

        override fun onDownloadFailed(downloadTask: DownloadTask?, errorType: Int, msg: String) {
            // 下載失敗回調
            Logger.error("onDownload Failed errorType:$errorType msg:$msg")
        }
    }

    /**
     * Underlined span for the highlighted text; a tap hands the message's highlightTarget to
     * DeepLinkHelper.buildDialogHandler.
     */
    inner class HighlightClickSpan(private val mData: MessageVO, private val color: Int) :ClickableSpan() {
            override fun onClick(widget: View) {
                LogUtils.i(mData)
                DeepLinkHelper.buildDialogHandler(mActivity, mData.highlightTarget)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = color
                ds.isUnderlineText = true
            }
        }
    inner class UrlClickSpan(private val url: String, private val color: Int) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent()
            intent.setAction("android.intent.action.VIEW")

            LogUtils.d(url)
            LogUtils.d(url.uppercase())
            var openUrl = url
            if (!url.uppercase().startsWith("HTTP")) {
                if (!url.uppercase().startsWith("HTTPS")) {
                    LogUtils.d(url)
                    openUrl = "http://$url"
                }
            }

            LogUtils.d(openUrl)
            LogUtils.d(openUrl.uppercase())
            if (openUrl.uppercase().startsWith("HTTPS")) {
                openUrl = "https://" + openUrl.substring(8)
            } else if (openUrl.uppercase().startsWith("HTTP")) {
                openUrl = "http://" + openUrl.substring(7)
            }
            LogUtils.d(openUrl)
            val contentUrl = Uri.parse(openUrl)
            intent.setData(contentUrl)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent.resolveActivity(mActivity.packageManager) != null) {
                mActivity.startActivity(Intent.createChooser(intent, ""))
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.setColor(this.color)
            ds.isUnderlineText = true
        }
    }

    /**
     * Copy menu for a text row. Returns true for any OperationHolder, consuming the long click
     * even when the text is blank and no menu opens; any other view returns false.
     */
    private fun showCopyMenu(text: String, view: View): Boolean {
        if (view is OperationHolder){
            if (!FormatUtils.helper.isBlankOrNull(text)) {
                val rect = intArrayOf(0, 0, 0, 0, 0, 0)
                val location = intArrayOf(0, 0)
                view.getLocationInWindow(location)
                val builder = CustomDialogBuilder(mActivity)
                rect[0] = location[0]
                rect[1] = location[1]
                rect[2] = location[0] + view.measuredWidth
                rect[3] = location[1] + view.measuredHeight
                rect[4] = view.touchX
                rect[5] = view.touchY
                val menuBuilder = builder.setLocation(rect)
                menuBuilder.addItem(MenuItemData(R.string.Q0, object : ViewClickListener {
                    override fun onClick(v: View?) {
                        val cm =
                            PingMeApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cm.setPrimaryClip(ClipData.newPlainText("text", text))
                    }
                }))
                menuBuilder.create().show()
            }
            return true
        }
        return false
    }
}
