/*
 * Lists the user's devices and lets rows be deleted. Each resume asks the presenter to load
 * devices, and showDevices hands the result to the adapter. A row's item callback passes its index
 * and data to the presenter's deleteDevice. When the presenter answers with removeDevice, the row
 * is dropped and the list is loaded again.
 */
package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.DevicesBeenVO
import com.normerio.been.DevicesVO
import com.normerio.mvpframework.presenter.DevicePresenter
import com.normerio.ui.adapter.DeviceListAdapter
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.ItemListener
import com.normerio.widget.WrapContentLinearLayoutManager
import contract3.DeviceListView
import app.binding.ActivityManageDevicesBinding
import app.binding.ToolbarSearchBinding

class ManageDevicesActivity : BaseMvpActivity<DevicePresenter, ActivityManageDevicesBinding>(),
    DeviceListView {

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        presenter?.loadDevices()
    }

    /**
     * Built during field initialisation. The callback only forwards to the presenter, which may
     * still be null at call time; the ?. then makes the delete a no-op.
     */
    private val devicesAdapter = DeviceListAdapter(this, object : ItemListener<DevicesBeenVO> {
        override fun onItemChanged(index: Int, data: DevicesBeenVO) {
            presenter?.deleteDevice(index, data)
        }
    })

    override fun showDevices(devices: DevicesVO) {
        devicesAdapter.setData(devices)
    }

    override fun removeDevice(index: Int) {
        // The row is removed at once for immediate feedback, then the full list is reloaded so
        // later indexes match the presenter's data.
        devicesAdapter.removeDevice(index)
        presenter?.loadDevices()
    }

    override fun createPresenter(): DevicePresenter {
        val presenter = DevicePresenter(this)
        presenter.attachView(this)
        return presenter
    }

    override fun createBinding(layoutInflater: LayoutInflater): ActivityManageDevicesBinding {
        return ActivityManageDevicesBinding.inflate(layoutInflater)
    }

    private lateinit var toolbarTitleBar: ToolbarSearchBinding

    override fun bindViews() {
        super.bindViews()
        titleBar?.text = ResourceUtils.getString(R.string.title_bar_text)

        toolbarTitleBar = mBinding.toolbarMainTitleBar

        toolbarTitleBar.rightAction.visibility = View.VISIBLE
        toolbarTitleBar.rightAction.text = ResourceUtils.getString(R.string.manage_devices_action)


        with(mBinding.deviceList) {
            layoutManager = WrapContentLinearLayoutManager(this@ManageDevicesActivity)

            // Tells the RecyclerView that adapter changes do not alter its own size, so updates
            // skip a full relayout.
            setHasFixedSize(true)
            adapter = devicesAdapter
        }
    }

    companion object {

        /**
         * Passes an empty bundle and uses the same 0xfe request code as InviteCodeActivity.start.
         */
        fun start(activity: Activity) {

            val intent = Intent(activity, ManageDevicesActivity::class.java)

            val bundle = Bundle()

            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 0xfe)
        }
    }
}
