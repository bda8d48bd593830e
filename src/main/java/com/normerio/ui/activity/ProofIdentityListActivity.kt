/*
 * Shows a list of risk-control entries: on each resume it shows a loading dialog, fetches the list
 * through the application's domain object and hands the result to the adapter, which bindViews
 * attaches to the recycler view. Both the success and the error callbacks close the dialog, so it
 * never stays up after a request ends.
 */
package com.normerio.ui.activity

import android.content.Intent
import android.view.LayoutInflater
import app.binding.ActivityManageDevicesBinding
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewBindingActivity
import com.normerio.init.PingMeApplication
import com.normerio.ui.adapter.RiskControlAdapter
import com.normerio.widget.LoadingDialog
import com.normerio.widget.WrapContentLinearLayoutManager
import logging.Logger

class ProofIdentityListActivity : BaseViewBindingActivity<ActivityManageDevicesBinding>() {
    private val adapter = RiskControlAdapter(this)

    companion object Launcher {
        fun start(activity: BaseActivity) {
            Intent(activity, ProofIdentityListActivity::class.java).also {
                activity.startActivity(it)
            }
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater): ActivityManageDevicesBinding {
        return ActivityManageDevicesBinding.inflate(layoutInflater)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen reloads the list instead of keeping
        // the previous data.
        loadRiskControlList()
    }

    private fun loadRiskControlList() {
        LoadingDialog.show(this)
        val observable = PingMeApplication.mApp.domain.getRiskControlList()

        subscribeKeyed("getRiskControlList", observable, { domainResult ->
            LoadingDialog.dismiss(this)
            adapter.setDataAndNotify(domainResult)
        }, { throwable ->
            LoadingDialog.dismiss(this)

            // A failed load is only logged, and the adapter keeps whatever data it already had.
            Logger.e(throwable)

        })
    }

    override fun bindViews() {
        super.bindViews()
        mBinding.toolbarMainTitleBar.rightAction.setText(com.normerio.R.string.title_identity)
        mBinding.recyclerView.layoutManager = WrapContentLinearLayoutManager(this)
        mBinding.recyclerView.setHasFixedSize(true)
        mBinding.recyclerView.adapter = adapter
    }
}
