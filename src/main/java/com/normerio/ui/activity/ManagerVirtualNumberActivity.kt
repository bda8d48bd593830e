/*
 * Manages virtual phone numbers by handing all view work to an MvpView strategy, which onPreCreate
 * builds from this activity, its presenter and the shared adapter. The presenter reports through
 * the VirtualNumberView callbacks, and the activity passes list data and empty/hidden state on to
 * the strategy. Taps in the adapter come back through its listener: a phone tap goes to the
 * strategy, while number selection and call-forward toggles go to the presenter. Each resume asks
 * the presenter for the app list again.
 */
package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.normerio.base.BaseMvpActivity
import com.normerio.been.AppListVO
import com.normerio.been.MelteRex
import com.normerio.been.MelteRexListVO
import com.normerio.multiple.wephone.activity.MelteRexListView
import com.normerio.mvpframework.presenter.MelteRexPresenter
import com.normerio.ui.adapter.SingleSelectPhoneAdapter
import com.normerio.ui.adapter.MelteRexAdapter
import contract3.VirtualNumberView
import logging.Logger
import strategy.MvpView

class ManagerVirtualNumberActivity<B : ViewBinding> : BaseMvpActivity<MelteRexPresenter, B>(),
    VirtualNumberView {

    private lateinit var mStrategy: MvpView<B>

    /**
     * The listener reads mStrategy and presenter only when a callback fires, so building the
     * adapter as a field initializer does not touch the lateinit field before onPreCreate assigns
     * it.
     */
    private val actionHelper = SingleSelectPhoneAdapter(
        this,
        object : MelteRexAdapter.MelteRexListener {

            override fun onPhoneClicked(vo: MelteRex) {
                mStrategy.onPhoneSelected(vo)
            }

            override fun onPhoneNumberSelected(telCode: String, phone: String) {
                presenter?.selectPhoneNumber(telCode, phone)
            }

            override fun onCallForwardChanged(forward: Boolean) {
                presenter?.switchNotify(forward)
            }

            override fun onVoiceMailChanged(voiceMail: Boolean) {

            }


        }
    )

    override fun setLoadingVisible(result: Boolean) {

    }

    override fun showNumbers(result: MelteRexListVO) {
        mStrategy.showPhoneList(result)
    }

    override fun onResume() {
        super.onResume()
        presenter?.fetchAppList()
    }

    /**
     * The passed list is not shown here; the presenter is asked to load the virtual phones again
     * with the flag set to true.
     */
    override fun showOwnedNumbers(result: MelteRexListVO) {

        presenter?.loadVirtualPhones(true)
    }

    /**
     * The result flag is ignored; any selection change just makes the adapter redraw.
     */
    override fun setSelected(result: Boolean) {
        actionHelper.refresh()
    }

    /**
     * Hidden and empty states share one strategy call: true here, false in showEmptyNumbers.
     */
    override fun hideNumbers() {
        mStrategy.onStateChanged(true)
    }

    override fun showEmptyNumbers() {
        mStrategy.onStateChanged(false)
    }

    override fun setPlanEnabled(result: Boolean) {

    }

    override fun showAppNumbers(result: AppListVO) {
        mStrategy.showAppList(result)
    }

    override fun showAvailableNumbers(result: MelteRexListVO) {

    }

    /**
     * Only the throwable is logged; returnCode and message are not used and nothing is shown to
     * the user.
     */
    override fun handleError(throwable: Throwable, returnCode: Int, message: String) {
        Logger.e(throwable)
    }

    override fun createBinding(layoutInflater: LayoutInflater): B {
        return mStrategy.inflateBinding(layoutInflater)
    }

    override fun bindViews() {
        super.bindViews()
        mStrategy.initViews(binding)
    }

    /**
     * This override does not call super, so the strategy's listeners replace whatever the base
     * class binds here.
     */
    override fun bindBackButton() {
        mStrategy.initListeners()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onPreCreate() {
        super.onPreCreate()
        // mStrategy is lateinit and is read by createBinding, bindViews and bindBackButton. Any of
        // those running before this assignment throws. The cast is unchecked, so B is only
        // asserted to match what MelteRexListView inflates.
        mStrategy = MelteRexListView(this, presenter, actionHelper) as MvpView<B>
    }

    /**
     * The presenter is attached to this view as soon as it is created, so its callbacks can reach
     * the activity from the first request onward.
     */
    override fun createPresenter(): MelteRexPresenter {
        return MelteRexPresenter(this).apply {
            attachView(this@ManagerVirtualNumberActivity)
        }
    }

    companion object {

        /**
         * Uses request code 254, so the calling activity gets the result back in its
         * onActivityResult.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, ManagerVirtualNumberActivity::class.java)
            activity.startActivityForResult(intent, 254)
        }
    }
}
