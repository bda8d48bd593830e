package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.binding.ConfirmListBinding2
import app.binding.ToolbarSearchBinding
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.NewNumberVO
import com.normerio.mvpframework.presenter.AreaCodePresenter
import com.normerio.ui.adapter.AreaCodeAdapter
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.WrapContentLinearLayoutManager
import contract3.AreaCodeView
import event.RefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Lists area codes from the presenter and lets the user pick one to request a number. The add
 * button hands off to the adapter's plan choice.
 */
class CreateNewNumberActivity : BaseMvpActivity<AreaCodePresenter, ConfirmListBinding2>(), AreaCodeView {
    override fun createBinding(layoutInflater: LayoutInflater): ConfirmListBinding2 = ConfirmListBinding2.inflate(layoutInflater)

    private lateinit var mToolbarMainTitleBar: ToolbarSearchBinding

    private fun onAddClicked(v: View) {
        adapter.openChoosePlan()
    }

    override fun bindBackButton() {
        super.bindBackButton()
        mBinding.addButton.setOnClickListener { v -> onAddClicked(v) }
    }

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        // Area codes are reloaded on every resume, not only on first creation.
        presenter?.loadAreaCodes()
    }

    override fun bindViews() {
        super.bindViews()
        // Registered here and unregistered in onDestroy, so RefreshEvents reach this screen for
        // its whole life.
        EventBus.getDefault().register(this)
        mToolbarMainTitleBar = mBinding.toolbarMainTitleBar
        mToolbarMainTitleBar.titleView.visibility = View.VISIBLE
        mToolbarMainTitleBar.titleView.text = ResourceUtils.getStringById(R.string.T0)
        mBinding.addButton.text = ResourceUtils.getStringById(R.string.F0)
        mBinding.recyclerView.setHasFixedSize(true)
        mBinding.recyclerView.layoutManager = WrapContentLinearLayoutManager(this)
        mBinding.recyclerView.adapter = adapter
        mBinding.extraView.visibility = View.GONE
    }

    override fun onPostCreated() {
        super.onPostCreated()
        // The title comes from the "-from-" extra that start() puts in. An absent extra gives an
        // empty title.
        titleBar?.text = requiredExtras.getString("-from-", "")
    }

    /**
     * Created with the activity and attached to the list in bindViews. Picking an area code asks
     * the presenter for numbers matching it.
     */
    private val adapter = AreaCodeAdapter(this, object : AreaCodeAdapter.AreaCodeSelectListener {
        override fun onAreaCodeSelected(telCode: String, code: String, type: String, areaCode: String) {
            presenter?.loadMelteRex(telCode, code, type, areaCode)
        }
    })

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyEvent(event: RefreshEvent) {
        adapter.onAreaCodeChosen()
    }

    override fun handleError(throwable: Throwable, returnCode: Int, message: String) {
        // Only return code 400000 is acted on: it shows loading and repeats the adapter's chosen
        // step. Other errors are dropped here.
        if (returnCode == 400000) {
            showLoading()
            adapter.onAreaCodeChosen()
        }
    }

    override fun requiresBundle(): Boolean = true

    override fun createPresenter(): AreaCodePresenter = AreaCodePresenter(this).apply { attachView(this@CreateNewNumberActivity) }

    companion object {
        fun start(activity: Activity, from: String) {
            val intent = Intent(activity, CreateNewNumberActivity::class.java)
            val bundle = Bundle()
            bundle.putString("-from-", from)
            intent.putExtras(bundle)
            // Request code 254 is the one onActivityResult checks.
            activity.startActivityForResult(intent, 254)
        }
    }

    override fun showAreaCodes(result: AreaCodeTreeVO) {
        adapter.updateAreaCodeData(result)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This screen closes only when the started screen answers 254 with result 265 and a true
        // "success" extra.
        if (requestCode == 254 && resultCode == 265 && data != null) {
            val extras = data.extras!!
            if (extras.getBoolean("success", false)) {
                onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun showNewNumber(result: NewNumberVO) {
        // The button state follows whether any numbers came back: need() when the list is empty,
        // normal() otherwise.
        if (result.numbers.size == 0) {
            mBinding.addButton.need()
        } else {
            mBinding.addButton.normal()
        }
        adapter.setNewNumber(result)
    }
}
