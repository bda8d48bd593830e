/*
 * Hosts a number-management screen that hands nearly all view work to a NumberStrategy built in
 * onPreCreate from this activity, the presenter and the list adapter. The presenter, made and
 * attached in createPresenter, calls back through PlanAreaView methods. Most of those are
 * forwarded to the strategy, while owned-number results, API errors and result code 271 make the
 * presenter reload virtual phones. createBinding, bindViews and every adapter callback read the
 * lateinit mStrategy, so they depend on onPreCreate having assigned it first. Pause, resume and
 * destroy are relayed to the strategy as well.
 */
package com.normerio.ui.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.normerio.base.BaseActivity
import com.normerio.base.BaseMvpActivity
import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.PlanListVO
import com.normerio.been.MelteRex
import com.normerio.been.MelteRexListVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.multiple.wephone.activity.MelteRexListPresenter
import com.normerio.mvpframework.presenter.ManageNumberPresenter
import com.normerio.ui.adapter.MelteRexAdapter
import com.normerio.utils.DeepLinkHelper
import contract3.PlanAreaView
import exception.ApiException
import logging.Logger
import strategy.NumberStrategy
import androidx.viewbinding.ViewBinding

@Suppress("DEPRECATION")
class ManagerNumberActivity<B : ViewBinding> : BaseMvpActivity<ManageNumberPresenter<PlanAreaView>, B>(), PlanAreaView {

    /**
     * start opens this screen for a result with request code 254, the same value onActivityResult
     * tests before reacting to resultCode 259 or 272.
     */
    companion object Launcher {

        fun start(activity: BaseActivity) {
            val intent = Intent(activity, ManagerNumberActivity::class.java)
            activity.startActivityForResult(intent, 254)
        }

    }

    /**
     * Assigned once in onPreCreate; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mStrategy: NumberStrategy<B>

    @Suppress("UNCHECKED_CAST")
    override fun onPreCreate() {
        super.onPreCreate()
        // Because B is erased at runtime, this cast checks only that the object is a
        // NumberStrategy, not its binding type.
        mStrategy = MelteRexListPresenter(this, this.presenter, melteRexAdapter) as NumberStrategy<B>
    }

    /**
     * The adapter is built at construction, before onPreCreate, but its listener looks up
     * mStrategy and presenter only when a callback fires. Phone clicks go to the strategy, while
     * voice-mail and forwarding toggles go to the presenter.
     */
    private val melteRexAdapter =
        MelteRexAdapter(this, object : MelteRexAdapter.MelteRexListener {

            override fun onPhoneClicked(vo: MelteRex) =
                this@ManagerNumberActivity.mStrategy.onPhoneClicked(vo)

            override fun onPhoneNumberSelected(telCode: String, phone: String) {
                this@ManagerNumberActivity.presenter?.selectPhoneNumber(telCode, phone)
            }

            fun onForwardNumberCleared() {
                this@ManagerNumberActivity.presenter?.switchNotify(false)
            }

            override fun onVoiceMailChanged(voiceMail: Boolean) {
                this@ManagerNumberActivity.presenter?.switchVoiceMail(voiceMail)
            }

            override fun onCallForwardChanged(forward: Boolean) {
                // With no presenter the toggle is dropped rather than queued.
                val mp = this@ManagerNumberActivity.presenter ?: return
                mp.switchNotify(forward)
            }

        }, 1)


    /**
     * Every error is logged, but only an ApiException shows the message dialog and then asks the
     * presenter for a reload with loadVirtualPhones(true).
     */
    override fun handleError(throwable: Throwable, returnCode: Int, message: String) {
        Logger.e(throwable)
        if (throwable is ApiException) {
            DeepLinkHelper.showNewMessageDialog(this, throwable)
            val mp = this.presenter ?: return
            mp.loadVirtualPhones(true)
        }
    }

    /**
     * The strategy binds the views before the presenter checks number registration; with a null
     * presenter only the binding happens.
     */
    override fun bindViews() {
        super.bindViews()
        this.mStrategy.bindViews(this.mBinding)
        val mp = this.presenter ?: return
        mp.checkRegisterManageNumber()
    }

    override fun bindBackButton() {
        this.mStrategy.bindBackButton()
    }

    /**
     * The list is always shown, but the strategy is switched active only when the MelteRex
     * preference is on; onPause switches it off again.
     */
    override fun showAvailableNumbers(result: MelteRexListVO) {
        this.mStrategy.showAvailableNumbers(result)
        if (!UserSettingsPrefs.isMelteRexEnabled()) {
            return
        }
        this.mStrategy.setActive(true)
    }



    /**
     * The passed list is not shown here; a fresh virtual-phone load is requested instead.
     */
    override fun showOwnedNumbers(result: MelteRexListVO) {
        val mp = this.presenter ?: return
        mp.loadVirtualPhones(true)
    }

    /**
     * The boolean is ignored; the adapter just redraws its data.
     */
    override fun setSelected(result: Boolean) {
        melteRexAdapter.refresh()
    }

    override fun showAreaCodes(result: AreaCodeTreeVO) {
        this.mStrategy.showAreaCodes(result)
    }

    override fun onPlanClick(plan: PlanListVO, view: View) {
        this.mStrategy.onPlanClick(plan, view)
    }

    override fun setPlanEnabled(result: Boolean) {
        melteRexAdapter.refresh()
    }

    override fun createPresenter(): ManageNumberPresenter<PlanAreaView> {
        val managePresenter = ManageNumberPresenter<PlanAreaView>(this)
        managePresenter.attachView(this)
        return managePresenter
    }

    /**
     * Request 254 needs non-null data: 259 always updates the loading state from isLoggedIn, and
     * 272 does so only when the extra isCreateNewNumber is true. A missing extra or null extras
     * yields false or null, so nothing happens. Code 271 is tested for any request and even when
     * data is null, and it triggers a reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 254 && data != null) {
            when (resultCode) {
                259 -> this.mStrategy.setLoadingVisible(this.isLoggedIn())
                272 -> if (data.extras?.getBoolean("isCreateNewNumber", false) == true) {
                    this.mStrategy.setLoadingVisible(this.isLoggedIn())
                }
            }
        }
        if (resultCode == 271) {
            val mp = this.presenter ?: return
            mp.loadVirtualPhones(true)
        }
    }

    fun applyResult(refresh: Boolean) {
        this.mStrategy.applyResult(refresh)
    }

    override fun setLoadingVisible(result: Boolean) {
        this.mStrategy.setLoadingVisible(result)
    }

    override fun onDestroy() {
        super.onDestroy()
        this.mStrategy.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        this.mStrategy.setActive(false)
    }

    override fun onResume() {
        super.onResume()
        this.mStrategy.onResume()
    }

    override fun onStop() {
        super.onStop()
        showLoading()
    }

    override fun createBinding(layoutInflater: LayoutInflater): B {
        return this.mStrategy.createBinding(layoutInflater)
    }

}
