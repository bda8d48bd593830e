/*
 * Shows a list of record briefs and switches to an empty-state header when there are none.
 * RecordingsPresenter loads the data and calls back into showRecordBriefs. Every reload goes
 * through refreshData. A reload is triggered when the fragment becomes visible, when it is shown,
 * and when any of four EventBus events arrives. The fragment subscribes in initView and
 * unsubscribes in onDestroy, so events reach it only between those two calls.
 */
package com.normerio.ui.fragment

import android.view.LayoutInflater
import android.view.View
import app.binding.RecyclerListBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.base.BaseMvpFragment
import com.normerio.been.RecordBriefVO
import com.normerio.mvpframework.presenter.RecordingsPresenter
import com.normerio.ui.adapter.RecordAdapter
import com.normerio.widget.WrapContentLinearLayoutManager
import contract3.RecordBriefView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import event.AddressBookChangedEvent
import event.CallCountEvent
import event.CloudChangedEvent
import event.RegisterEvent

class CallRecordFragment : BaseMvpFragment<RecordingsPresenter, RecyclerListBinding>(), RecordBriefView {
    private lateinit var mAdapter: RecordAdapter
    private lateinit var mLayoutManager: WrapContentLinearLayoutManager

    /**
     * mAdapter is lateinit, so showRecordBriefs would throw if a presenter result arrived before
     * this setup ran.
     */
    override fun initData() {
        mAdapter = RecordAdapter(baseActivity)
        mLayoutManager = WrapContentLinearLayoutManager(baseActivity)
        binding.recycler.layoutManager = mLayoutManager
        binding.recycler.setHasFixedSize(true)
        binding.recycler.adapter = mAdapter
    }

    override fun createPresenter(): RecordingsPresenter {
        return RecordingsPresenter(baseActivity).also { it.attachView(this) }
    }

    override fun createBinding(layoutInflater: LayoutInflater): RecyclerListBinding {
        return RecyclerListBinding.inflate(layoutInflater)
    }

    override fun initView() {
        super.initView()
        // EventBus throws if the same subscriber registers twice, so this must run only once per
        // instance; onDestroy removes the registration.
        EventBus.getDefault().register(this)
    }

    /**
     * An empty list only swaps which view is visible and does not clear the adapter, so the hidden
     * list keeps its previous items.
     */
    override fun showRecordBriefs(result: List<RecordBriefVO>) {
        if (result.size == 0) {
            binding.header.visibility = View.VISIBLE
            binding.recycler.visibility = View.GONE
        } else {
            binding.header.visibility = View.GONE
            binding.recycler.visibility = View.VISIBLE
            mAdapter.setRecords(result)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * MAIN thread mode is used because the resulting presenter callback changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: CloudChangedEvent) {
        LogUtils.d("CloudChangedEvent")
        refreshData()
    }

    /**
     * The safe call in refreshData makes this a no-op if the presenter does not exist yet when the
     * host sends the hint.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.d("VisibleToUser $isVisibleToUser")
        if (isVisibleToUser) {
            refreshData()
        }
    }

    /**
     * One appearance can trigger both this method and setUserVisibleHint, which requests the
     * history twice.
     */
    override fun onShown() {
        super.onShown()
        LogUtils.d(userVisibleHint)
        refreshData()
    }

    private fun refreshData() {
        presenter?.loadRecordingsHistory()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: AddressBookChangedEvent) {
        LogUtils.d("ContactChangeEvent")
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: CallCountEvent) {
        LogUtils.d("GetAllRecentEvent")
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: RegisterEvent) {
        LogUtils.d("RegisterSuccessEvent")
        refreshData()
    }
}
