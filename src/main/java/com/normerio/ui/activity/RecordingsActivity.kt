/*
 * Lists saved recordings: on every resume it reads the records from the application's record DAO
 * inside an observable and passes the emitted list to the adapter. bindViews attaches that adapter
 * and a linear layout manager to the recycler view, and the screen reuses the manage-devices
 * layout binding.
 */
package com.normerio.ui.activity

import android.view.LayoutInflater
import android.view.View
import app.binding.ActivityManageDevicesBinding
import app.binding.ToolbarSearchBinding
import com.normerio.R
import com.normerio.base.BaseViewBindingActivity
import com.normerio.been.RecordBriefVO
import com.normerio.init.PingMeApplication
import com.normerio.ui.adapter.RecordAdapter
import com.normerio.utils.ResUtils
import com.normerio.widget.WrapContentLinearLayoutManager
import io.reactivex.Observable
import logging.Logger

class RecordingsActivity : BaseViewBindingActivity<ActivityManageDevicesBinding>() {
    private lateinit var toolbar: ToolbarSearchBinding
    private val layoutManager = WrapContentLinearLayoutManager(this)
    private val adapter = RecordAdapter(this)

    companion object {

    }

    override fun createBinding(layoutInflater: LayoutInflater): ActivityManageDevicesBinding {
        return ActivityManageDevicesBinding.inflate(layoutInflater)
    }

    override fun onResume() {
        super.onResume()
        // The query runs only when subscribeKeyed subscribes, and the observable emits a single
        // list; an empty list still reaches setRecords.
        val observable = Observable.create<List<RecordBriefVO>> { emitter ->
            val records = PingMeApplication.mApp.recordDaoManager.queryRecords()
            emitter.onNext(records)
        }
        // Errors, including an exception thrown by the query inside create, are only logged and
        // leave the list as it was.
        subscribeKeyed("getRecordingsHistory", observable, { result: List<RecordBriefVO> ->
            adapter.setRecords(result)
        }, { throwable: Throwable ->
            Logger.e(throwable)
        })
    }

    override fun bindViews() {
        super.bindViews()
        titleBar?.text = ResUtils.getStringById(R.string.qc)
        toolbar = mBinding.toolbarMainTitleBar
        toolbar.rightAction.visibility = View.VISIBLE
        toolbar.rightAction.text = ResUtils.getStringById(R.string.s6)
        mBinding.recyclerView.layoutManager = layoutManager
        mBinding.recyclerView.setHasFixedSize(true)
        mBinding.recyclerView.adapter = adapter
    }
}
