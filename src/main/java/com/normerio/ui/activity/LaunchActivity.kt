package com.normerio.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import binding.LaunchBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.greendao.manager.GreenDaoManager
import com.normerio.mvpframework.presenter.SplashPresenter
import com.normerio.service.ContactSyncService
import contract3.ContactRequestView
import permission.PermissionUtils

class LaunchActivity : BaseMvpActivity<SplashPresenter, LaunchBinding>(), ContactRequestView {
    override fun createBinding(layoutInflater: LayoutInflater): LaunchBinding = LaunchBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Started again on top of a running task: close this extra copy.
        if (!isTaskRoot) {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // The permission check reruns on every onStart, not only after onCreate.
        presenter?.checkPermissions()
    }

    override fun bindViews() {
        super.bindViews()
        mBinding.backgroundImage.setImageResource(R.mipmap.b3)
        val i = R.mipmap.Z2
        mBinding.logoImage.setImageResource(i)
    }

    private fun onPermissionResult(isAllGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        // The countdown starts whatever the outcome, so denied permissions do not stop launch.
        presenter?.startCountdown()
    }

    override fun handleError(throwable: Throwable, returnCode: Int, message: String) {
        LogUtils.e(throwable)
    }

    override fun showRequestedNumbers(permissions: List<String>) {
        LogUtils.i(permissions)
        // Each permission is recorded before the request is shown, including ones the user later
        // denies.
        for (permission in permissions) {
            GreenDaoManager.recordPermission(permission)
        }
        val requester = PermissionUtils.newRequester(this)
                .setPermissions(permissions)
        requester.request { isAllGranted, grantedList, deniedList -> onPermissionResult(isAllGranted, grantedList, deniedList) }
    }

    override fun createPresenter(): SplashPresenter = SplashPresenter(this).apply { attachView(this@LaunchActivity) }

    override fun showBlockEmpty() {
        // Path without a permission request: contact sync starts, then the countdown.
        startService(Intent(this@LaunchActivity, ContactSyncService::class.java))
        presenter?.startCountdown()
    }
}
