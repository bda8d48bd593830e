/*
 * Lists the recordings for the id passed in the launch extras and plays the selected one, with a
 * seek bar counted in whole seconds. The presenter reloads the records on every resume refresh.
 * showRecords fills the header and the adapter, and choosing a record in the adapter stops
 * playback and prepares that record. The play button and seek bar both go through the presenter.
 * Each showEmpty call moves the bar forward one second, and at the end it rewinds and clicks play.
 */
package com.normerio.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseMvpActivity
import com.normerio.greendao.entry.RecordVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.RecordPresenter
import com.normerio.ui.adapter.RecordListAdapter
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.AppUtils
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.WrapContentLinearLayoutManager
import contract3.RecordListView
import app.binding.RecordListBinding

/**
 * 录音记录
 */
class RecordListActivity : BaseMvpActivity<RecordPresenter, RecordListBinding>(),
    RecordListView {

    /**
     * createPresenter reads its record id from the extras with !!, so this activity must be
     * started with a bundle, as start() does.
     */
    override fun requiresBundle(): Boolean {
        return true
    }

    /**
     * Stopping first means a new selection never overlaps the old playback. recordLong is in
     * milliseconds: 65432 ms gives a seek bar max of 65 and a duration label from
     * formatClock(65432). A null item disables play and zeroes the display.
     */
    private val recordAdapter = RecordListAdapter(this, object : RecordListAdapter.RecordSelectListener {
        override fun onRecordSelected(item: RecordVO?) {
            presenter?.stopPlaying()

            if (item != null) {
                presenter?.prepareRecord(item)
                binding.durationText.text = StringUtils.helper.formatClock(item.recordLong)
                binding.seekBar.max = (item.recordLong / 1000).toInt()
                binding.playButton.isEnabled = true
            } else {
                binding.durationText.text = StringUtils.helper.formatClock(0)
                binding.seekBar.max = 0
                binding.playButton.isEnabled = false
            }
            binding.seekBar.progress = 0
            binding.playButton.setDrawable(R.mipmap.d2)
        }
    })

    /**
     * toName is set on each record checked up to the first match; records after it keep their old
     * value. When nothing matches, the fallback reads result[0], so the list must not be empty.
     */
    override fun showRecords(result: List<RecordVO>) {
        LogUtils.i(result)
        // Show the first record whose number matches a saved contact; otherwise fall back to the first record
        var matched = false
        for (entity in result) {
            val item = PingMeApplication.instance.contactManager.getContactName(
                entity.toTelCode,
                entity.toNumber
            )
            entity.toName = item
            if (StringUtils.helper.isBlankOrNull(item))
                continue

            // A tag is shown as header text only when it is non-blank and its first character
            // fails isValidXmlChar; otherwise the header shows the avatar drawable.
            if (!StringUtils.helper.isBlankOrNull(entity.tag) && !StringUtils.helper.isValidXmlChar(
                    entity.tag.get(
                        0
                    )
                )
            ) {
                binding.titleBrief.text = entity.tag
                binding.titleBrief.setDrawable(R.drawable.n)
            } else {
                binding.titleBrief.text = ""
                AppUtils.setAvatarDrawable(binding.titleBrief)
            }
            binding.titleName.text = entity.toName
            if (StringUtils.helper.isBlankOrNull(entity.toTelCode))
                binding.titleNumber.text = entity.toNumber
            else
                binding.titleNumber.text =
                    "(+" + entity.toTelCode + ")" + entity.toNumber
            matched = true
            break
        }

        if (!matched) {
            binding.titleBrief.text = ""
            AppUtils.setAvatarDrawable(binding.titleBrief)
            // The name line is hidden only in this fallback; this code never sets it back to
            // visible.
            binding.titleName.visibility = View.GONE
            if (StringUtils.helper.isBlankOrNull(result[0].toTelCode))
                binding.titleNumber.text = result[0].toNumber
            else
                binding.titleNumber.text =
                    "(+" + result[0].toTelCode + ")" + result[0].toNumber
        }

        recordAdapter.setRecords(result.toMutableList())
    }

    /**
     * When progress is below max it moves up by one second, animated on API 24 and later. With max
     * 65, progress 64 goes to 65; the next call sees 65 == max, rewinds to 0, and clicks play to
     * toggle it.
     */
    override fun showEmpty() {
        if (binding.seekBar.max > binding.seekBar.progress) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.seekBar.setProgress(binding.seekBar.progress + 1, true)
            }else{
                binding.seekBar.progress += 1
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.seekBar.setProgress(0, true)
            }else{
                binding.seekBar.progress = 0
            }
            binding.playButton.performClick()
        }
    }

    override fun bindBackButton() {
        super.bindBackButton()
        // togglePlay returns the new playing state, and a null presenter counts as not playing.
        // Starting from non-zero progress seeks there first, so playback continues from a dragged
        // or paused position.
        binding.playButton.setOnClickListener { view ->
            val isPlaying = presenter?.togglePlay() ?: false
            if (isPlaying) {
                binding.playButton.setDrawable(R.mipmap.k2)
                if (binding.seekBar.progress != 0) {
                    presenter?.seekTo(binding.seekBar.progress)
                }
            } else {
                binding.playButton.setDrawable(R.mipmap.d2)
            }
        }

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags seek the player; changes made in code, such as those from
                // showEmpty, just update the label. Progress is in seconds and is multiplied by
                // 1000 for formatClock.
                if (fromUser) {
                    presenter?.seekTo(progress)
                }

                binding.progressText.text = StringUtils.helper.formatClock(progress * 1000L)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }

    override fun createPresenter(): RecordPresenter {
        // Reads the same "-RECORD-ID-" key that start() writes, and falls back to an empty string
        // when it is absent.
        val experienceId = intent.extras!!.getString(
            "-RECORD-ID-",
            ""
        )
        return RecordPresenter(
            this,
            experienceId
        ).apply {
            attachView(this@RecordListActivity)
        }
    }

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        presenter?.loadRecords()
    }

    override fun onDestroy() {
        // Playback is stopped before the base teardown, while the presenter is still reachable.
        presenter?.stopPlaying()

        super.onDestroy()
    }

    override fun createBinding(layoutInflater: LayoutInflater): RecordListBinding {
        return RecordListBinding.inflate(layoutInflater)
    }

    override fun bindViews() {
        super.bindViews()
        titleBar?.setText("")

        binding.recyclerView.layoutManager = WrapContentLinearLayoutManager(this)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = this@RecordListActivity.recordAdapter

        binding.playButton.addAdjuster(RippleAdjuster(ResUtils.getColor(R.color.u)))
    }

    companion object {

        /**
         * The roomId goes under the key createPresenter reads, and request code 254 sends the
         * result back to the caller.
         */
        fun start(activity: BaseActivity, roomId: String) {
            val intent = Intent(activity, RecordListActivity::class.java)
            val bundle = Bundle()
            bundle.putString("-RECORD-ID-", roomId)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 254)
        }
    }
}
