/*
 * Shows chat messages in a RecyclerView and plays one local audio file at a time for them. Each
 * bind gives the holder an anonymous MediaOperationListener whose handlers drive the shared
 * MediaPlayer, seeking, speech requests, media previews and item removal. The playing file is kept
 * in currentPath and elapsed seconds per file in progressMap. A self-reposting Handler message
 * adds one second per tick and calls every registered PlaybackCallback; holders join on bind and
 * leave on recycle. New pages are merged by id, so known messages are updated in place and only
 * unseen ones are appended.
 */
package com.normerio.ui.adapter

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.normerio.base.BaseActivity
import com.normerio.greendao.entry.MessageVO
import com.normerio.ui.viewHolder.ChatRoomItemViewHolder
import com.normerio.utils.StringUtils
import com.normerio.widget.ItemListener
import com.normerio.widget.customDialogBuilder.MediaPreviewDialogBuilder
import logging.Logger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.File
import java.io.FileInputStream

/**
 * listener gets speech requests and item changes only after the adapter has updated its own list.
 */
class MessageAdapter(private val activity: BaseActivity, private val listener: SpeechListener) : RecyclerView.Adapter<ChatRoomItemViewHolder>() {
    interface SpeechListener : ItemListener<MessageVO> {
        fun onSpeechRequested(url: String, language: String, position: Int)
    }

    /**
     * View holders implement this so that playback ticks and stops reach the rows that are bound
     * at that moment.
     */
    interface PlaybackCallback {
        fun onPlaybackTick(path: String)
        fun onPlaybackStop(path: String)
    }

    interface MediaOperationListener : SpeechListener {
        fun onPlayToggle(path: String, isPlay: Boolean, position: Int)
        fun onSeek(path: String, process: Int)
        fun onMediaClick(data: MessageVO, mediaPosition: Int)
    }

    /**
     * setMessages replaces this with the caller's list object, so the adapter then works on that
     * same list.
     */
    private var messages: MutableList<MessageVO> = mutableListOf()
    /**
     * onBindViewHolder adds a holder here once, and onViewRecycled removes it.
     */
    private val playbackCallbacks: MutableList<PlaybackCallback> = mutableListOf()
    private var player: MediaPlayer? = null
    /**
     * Keyed by file path, the value is elapsed playback in whole seconds. It is kept after a pause
     * so that a later play resumes there, and it is reset to 0 on completion.
     */
    private val progressMap: HashMap<String, Int> = HashMap<String, Int>()
    /**
     * An empty string means nothing is playing.
     */
    private var currentPath: String = ""
    private val MSG_UPDATE_PROGRESS = 123654
    /**
     * Each MSG_UPDATE_PROGRESS reposts itself one second later, so the loop runs until
     * removeMessages is called.
     */
    private val progressHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_UPDATE_PROGRESS -> {
                    playbackCallbacks.forEach {
                        it.onPlaybackTick(currentPath)
                    }
                    sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000L)
                    // Each tick adds one second: five ticks from 0 leave 5 here, which seekTo
                    // later turns into 5000 ms.
                    progressMap[currentPath] = (progressMap[currentPath] ?: 0) + 1
                    Logger.debug("updateProgress $currentPath: ${progressMap[currentPath]}")
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChatRoomItemViewHolder.create(activity)

    override fun onBindViewHolder(holder: ChatRoomItemViewHolder, position: Int) {
        val message = messages[position]
        // A new listener is made on each bind and captures message, so its handlers act on the
        // message at this position at bind time.
        holder.bindMessage(messages[position], position, currentPath, progressMap, object : MediaOperationListener {
            override fun onPlayToggle(path: String, isPlay: Boolean, position: Int) {
                LogUtils.d("OnOperationListener path $path")
                try {
                    // Any current player is stopped and released first, so both play and pause end
                    // the current playback; pause simply creates no new player.
                    releasePlayer()
                    if (isPlay) {
                        // The row that was playing is told to stop only when a different file
                        // takes over.
                        if (!StringUtils.helper.isBlankOrNull(currentPath) && currentPath != path) {
                            playbackCallbacks.forEach {
                                it.onPlaybackStop(currentPath)
                            }
                        }
                        currentPath = path
                        player = MediaPlayer()
                        player?.apply {
                            isLooping = false
                            setAudioAttributes(
                                    AudioAttributes.Builder()
                                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                            .build()
                            )
                            // use closes the stream once setDataSource has been handed its
                            // descriptor.
                            FileInputStream(File(path)).use { setDataSource(it.fd) }
                            setOnPreparedListener {
                                // progress有上次保存的状态
                                if ((progressMap[currentPath] ?: 0) != 0) {
                                    player?.seekTo(progressMap[currentPath]!! * 1000)
                                }
                                player?.start()
                                // The tick loop starts only once playback has begun.
                                progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS)
                            }
                            // At the natural end the saved position is cleared, so the next play
                            // starts from the beginning, and the rows are told that this file
                            // stopped.
                            setOnCompletionListener {
                                progressMap[currentPath] = 0
                                playbackCallbacks.forEach {
                                    it.onPlaybackStop(currentPath)
                                }
                                currentPath = ""
                                progressHandler.removeMessages(MSG_UPDATE_PROGRESS)
                            }
                            prepare()
                        }
                    } else {
                        currentPath = ""
                        progressHandler.removeMessages(MSG_UPDATE_PROGRESS)
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                    currentPath = ""
                }
                // The row is rebound in every case, so it reflects the new currentPath and
                // progressMap.
                notifyItemChanged(position)
            }

            // process is in seconds. The live player moves only when this path is the one playing,
            // but the value is always stored so that a later play starts there.
            override fun onSeek(path: String, process: Int) {
                if (path == currentPath) {
                    player?.seekTo(process * 1000)
                }
                progressMap[path] = process
            }

            // speech holds entries split by an entry separator, each made of a url, a field
            // separator and a text. If url is already present, every entry's text is replaced by a
            // loading marker. If speech is blank, it becomes one loading entry for url. Otherwise
            // a loading entry for url is appended. The row is redrawn before the listener is asked
            // for the speech.
            override fun onSpeechRequested(url: String, language: String, position: Int) {
                val sb = StringBuffer()
                if (message.speech.contains(url)) {
                    val splitSpeech = message.speech.split("<->:#@#@^@#@#:<->")
                    splitSpeech.forEachIndexed { index, s ->
                        if (index != 0) {
                            sb.append("<->:#@#@^@#@#:<->")
                        }
                        if (s.contains("<->:#@#@#:<->")) {
                            sb.append(s.split("<->:#@#@#:<->")[0] + "<->:#@#@#:<->com.wephoneapp" + "->" + "loadingSpeech")
                        } else {
                            sb.append(s + "<->:#@#@#:<->com.wephoneapp" + "->" + "loadingSpeech")
                        }
                    }
                } else if (StringUtils.helper.isBlankOrNull(message.speech)) {
                    sb.append(url + "<->:#@#@#:<->com.wephoneapp" + "->" + "loadingSpeech")
                } else
                    sb.append("<->:#@#@^@#@#:<->" + url + "<->:#@#@#:<->com.wephoneapp" + "->" + "loadingSpeech")
                message.speech = sb.toString()
                notifyItemChanged(position)
                listener.onSpeechRequested(url, language, position)
            }

            // mediaPosition counts the items in media first, then those in unKnownMedia. For an
            // mms message with media "a,b" and unKnownMedia "c", position 1 previews b, and
            // position 2 previews c at index 2 - 2 = 0. The preview receives every message that
            // has media of the same kind.
            override fun onMediaClick(data: MessageVO, mediaPosition: Int) {
                LogUtils.i(data)
                LogUtils.i(messages)

                val imgArray = data.media.split(",")
                val fileArray = data.unKnownMedia.split(",")
                if (!StringUtils.helper.isBlankOrNull(data.media) && mediaPosition < imgArray.size) {
                    val temp = mutableListOf<MessageVO>()
                    messages.forEach {
                        if (!StringUtils.helper.isBlankOrNull(it.media))
                            temp.add(it)
                    }
                    MediaPreviewDialogBuilder(
                            activity, StringUtils.helper.getMediaByPosition(data.media, mediaPosition),
                            temp
                    ).buildDialog().show()
                } else if (!StringUtils.helper.isBlankOrNull(data.unKnownMedia) && data.msgType == "mms") {
                    // The shifted index must fall inside unKnownMedia; otherwise the click does
                    // nothing.
                    if (mediaPosition - imgArray.size < fileArray.size && mediaPosition - imgArray.size >= 0) {
                        try {
                            val temp = mutableListOf<MessageVO>()
                            messages.forEach {
                                if (!StringUtils.helper.isBlankOrNull(it.unKnownMedia) && it.msgType == "mms")
                                    temp.add(it)
                            }

                            MediaPreviewDialogBuilder(
                                    activity, StringUtils.helper.getMediaByPosition(data.unKnownMedia, mediaPosition - imgArray.size),
                                    temp
                            ).buildDialog().show()
                        } catch (e: Exception) {
                            Logger.error("data.unKnownMedia click exception ${e.message}")
                        }
                    }
                }
            }

            // For a position inside the list, the item is removed locally before the event is
            // forwarded; other positions are ignored.
            override fun onItemChanged(position: Int, item: MessageVO) {
                if (messages.isNotEmpty() && messages.size > position) {
                    messages.removeAt(position)
                    notifyDataSetChanged();
                    notifyItemRangeRemoved(position, messages.size - position)
                    listener.onItemChanged(position, item)
                }
            }

        })
        // The contains check stops a holder that is bound again from being registered twice, which
        // would double its tick calls.
        if (!playbackCallbacks.contains(holder)) playbackCallbacks.add(holder)
    }

    override fun onViewRecycled(holder: ChatRoomItemViewHolder) {
        super.onViewRecycled(holder)
        playbackCallbacks.remove(holder)
    }

    /**
     * getItemCount reads the size of this list from now on.
     */
    fun setMessages(list: MutableList<MessageVO>) {
        this.messages = list
        notifyDataSetChanged()
    }

    /**
     * Empty input is ignored. When the adapter has no messages, the list is taken as it is,
     * without merging.
     */
    fun appendMessages(list: MutableList<MessageVO>) {
        if (list.isNotEmpty()) {
            if (messages.isEmpty())
                setMessages(list)
            else {
                // Merging runs on this thread; only messages not already present are appended,
                // and a failure is only logged.
                val ob = Observable.create<MutableList<MessageVO>> {
                    mergeMessages(list, this, it)
                }.subscribeOn(io.reactivex.schedulers.Schedulers.trampoline()).observeOn(io.reactivex.schedulers.Schedulers.trampoline())
                // Only messages whose ids were not already present arrive here; they are appended
                // and all rows are redrawn.
                ob.subscribe({
                    messages.addAll(it)
                    notifyDataSetChanged()
                }, {
                    LogUtils.i(it)
                })
            }

        }
    }

    /**
     * With current ids [1, 2] and new ids [2, 3], message 2 in the list takes the new highlight
     * and content, 2 is removed from newData in place, and [3] is emitted.
     */
    private fun mergeMessages(newData: MutableList<MessageVO>, adapter: MessageAdapter, emitter: ObservableEmitter<MutableList<MessageVO>>) {
        val newDataIterator = newData.iterator()
        while (newDataIterator.hasNext()) {
            val newMessage = newDataIterator.next()
            adapter.messages.forEach {
                if (newMessage.id == it.id) {
                    it.highlightTarget = newMessage.highlightTarget
                    it.highlightText = newMessage.highlightText
                    it.content = newMessage.content
                    newDataIterator.remove()
                }
            }
        }
        emitter.onNext(newData)
    }

    /**
     * With url u1 and text "hello", the text after the field separator in each entry that contains
     * u1 becomes "hello"; other entries stay as they are. A position outside messages throws.
     */
    fun updateSpeech(text: String, url: String, position: Int) {
        val splitSpeech = messages[position].speech.split("<->:#@#@^@#@#:<->")
        val sb = StringBuffer()
        splitSpeech.forEachIndexed { index, s ->
            if (index != 0) {
                sb.append("<->:#@#@^@#@#:<->")
            }
            if (s.contains(url)) {
                sb.append(s.split("<->:#@#@#:<->")[0] + "<->:#@#@#:<->" + text)
            } else {
                sb.append(s)
            }
        }
        messages[position].speech = sb.toString()
        notifyItemChanged(position)
    }

    /**
     * The tick loop is stopped before the player, and exceptions from stop or release are only
     * logged. currentPath and progressMap are left as they are, so saved positions remain.
     */
    fun releasePlayer() {
        try {
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS)
            player?.stop()
            player?.release()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun getItemCount(): Int = messages.size

    /**
     * This is the live list, so later changes made by the adapter show through it.
     */
    fun currentMessages(): List<MessageVO> = messages
}
