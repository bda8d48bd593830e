package com.normerio.mvpframework.presenter

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.LogUtils
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.greendao.entry.RecordVO
import com.normerio.init.PingMeApplication
import contract3.RecordListView
import io.reactivex.Observable
import logging.Logger

/**
 * Presenter for the recordings of one call room ([roomId]): lists them and plays the chosen one
 * with a MediaPlayer. While it plays, the view gets showEmpty once a second to move its seek bar.
 */
class RecordPresenter(activity: BaseActivity, private val roomId: String) : BasePresenter<RecordListView>(activity) {

    private var player: MediaPlayer? = null
    private var prepared = false
    private val handler = Handler(Looper.getMainLooper())

    private val ticker = object : Runnable {
        override fun run() {
            val p = player ?: return
            if (!prepared || !p.isPlaying) return
            view?.showEmpty()
            handler.postDelayed(this, 1000L)
        }
    }

    fun loadRecords() {
        if (!isViewAttached()) return
        activity.subscribeWithAutoReset("getRecordHistory",
                Observable.create<List<RecordVO>> { emitter ->
                    emitter.onNext(PingMeApplication.instance.recordDaoManager.getHistory(roomId))
                },
                {
                    // showRecords reads the first record, so an empty room gets nothing.
                    if (it.isNotEmpty()) view?.showRecords(it)
                },
                {
                    LogUtils.e(it)
                }, true)
    }

    /** Loads [record]'s file into a fresh player, ready for togglePlay. */
    fun prepareRecord(record: RecordVO) {
        releasePlayer()
        val path = record.fileName ?: return
        try {
            val p = MediaPlayer()
            player = p
            p.setDataSource(path)
            p.setOnCompletionListener { handler.removeCallbacks(ticker) }
            p.prepare()
            player = p
            prepared = true
        } catch (e: Exception) {
            Logger.exception(e)
            releasePlayer()
        }
    }

    /** Plays or pauses the prepared record; returns whether it now plays. */
    fun togglePlay(): Boolean {
        val p = player
        if (p == null || !prepared) return false
        return if (p.isPlaying) {
            p.pause()
            handler.removeCallbacks(ticker)
            false
        } else {
            p.start()
            handler.removeCallbacks(ticker)
            handler.postDelayed(ticker, 1000L)
            true
        }
    }

    /** Moves playback to [second] seconds (the view's seek bar counts seconds). */
    fun seekTo(second: Int) {
        val p = player ?: return
        if (prepared) p.seekTo(second * 1000)
    }

    /** Stops and releases the player (another record is chosen, or the screen closes). */
    fun stopPlaying() {
        val p = player
        if (p != null && prepared && p.isPlaying) {
            p.stop()
        }
        releasePlayer()
    }

    private fun releasePlayer() {
        handler.removeCallbacks(ticker)
        player?.release()
        player = null
        prepared = false
    }
}
