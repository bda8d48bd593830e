/*
 * Lists the user's numbers through a VirtualNumberAdapter and turns its delete, select-all and
 * edit-mode actions into presenter calls. The presenter is asked to refresh on every onResume, and
 * loaded data reaches the adapter through onNumbersLoaded. Changes to the loading and refreshing
 * state only redraw the list. The adapter is created in initViews, and every use of it goes
 * through a safe call because it starts as null. A failed status update leaves edit mode and shows
 * a toast, while network errors show an error and set refreshing to true.
 */
package com.normerio.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.coorchice.library.SuperTextView
import com.normerio.R
import com.normerio.base.BaseLayoutMvpActivity as BaseMvpActivity
import com.normerio.been.VerificationVO
import com.normerio.been.MelteRexListVO
import com.normerio.mvpframework.presenter.ManagerNumberPresenter
import com.normerio.utils.ErrorHandler
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.MyRecyclerView
import com.normerio.widget.MyTextView
import com.normerio.widget.ToastDialog
import com.normerio.widget.WrapContentLinearLayoutManager
import logging.Logger
import l7.ManagerNumberView
import exception.NetworkErrorException as NetworkException
import com.normerio.ui.adapter.VirtualNumberAdapter

class ManagerNumberWeActivity : BaseMvpActivity<ManagerNumberPresenter<ManagerNumberView>>(), ManagerNumberView {

    companion object {
        /**
         * Starts the screen from a fragment with an empty bundle and request code 0xfe, so the
         * result goes back to that fragment.
         */
        fun start(fragment: Fragment) {
            val intent = Intent(fragment.activity, ManagerNumberWeActivity::class.java)
            intent.putExtras(Bundle())
            fragment.startActivityForResult(intent, 0xfe)
        }
    }

    /**
     * Stays null until initViews creates it.
     */
    private var adapter: VirtualNumberAdapter? = null

    /**
     * The back and menu clicks both just finish the screen, and initViews hides the menu button.
     */
    private val onBackClick = View.OnClickListener {
        finish()
    }

    private val onMenuClick = View.OnClickListener {
        finish()
    }

    override fun onLoadingChanged(loading: Boolean) {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Every error is logged, but only a NetworkException shows the network error and sets the
     * presenter's refreshing flag to true.
     */
    override fun onRequestError(error: Throwable, errorCode: Int, errorBody: String) {
        Logger.e(error)
        if (error is NetworkException) {
            ErrorHandler.showNetworkError(this, error)
            getPresenter()?.setRefreshing(true)
        }
    }

    override fun onStatusUpdated(success: Boolean) {
        if (success) {
            // On success, refreshing is set to whether the adapter is still editing. A null
            // adapter counts as not editing, because null == true is false.
            getPresenter()?.setRefreshing(adapter?.isEditing() == true)
        } else {
            // On failure, the adapter leaves edit mode before the failure toast is shown.
            adapter?.exitEditMode()
            ToastDialog(this, ResourceUtils.getString(R.string.operation_failed)).show()
        }
    }

    override fun onNumbersLoaded(data: MelteRexListVO) {
        adapter?.setData(data)
    }

    override fun onRefreshStateChanged(isRefreshing: Boolean) {
        adapter?.notifyDataSetChanged()
    }

    override fun createPresenter(): ManagerNumberPresenter<ManagerNumberView> {
        val presenter = ManagerNumberPresenter<ManagerNumberView>(this)
        presenter.attachView(this)
        return presenter
    }

    override fun bindListeners() {
        findViewById<SuperTextView>(R.id.back_button).setOnClickListener(onBackClick)
        findViewById<MyTextView>(R.id.menu_right).setOnClickListener(onMenuClick)
        findViewById<MyRecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<MyRecyclerView>(R.id.recyclerView).layoutManager = WrapContentLinearLayoutManager(this)
        findViewById<MyRecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onVerified(data: VerificationVO) {
        // A completed verification only sets the presenter's refreshing flag to true.
        getPresenter()?.setRefreshing(true)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from another screen, so the list is reloaded
        // each time.
        getPresenter()?.refresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_manager_number_we
    }

    override fun initViews() {
        super.initViews()
        findViewById<SuperTextView>(R.id.title_text).text = ResourceUtils.getString(R.string.mb)
        findViewById<SuperTextView>(R.id.title_text).visibility = View.VISIBLE
        findViewById<MyTextView>(R.id.menu_right).visibility = View.GONE
        // Each adapter action is passed straight to the matching presenter method, and nothing
        // happens while getPresenter returns null.
        adapter = VirtualNumberAdapter(this, object : VirtualNumberAdapter.ActionListener {

            override fun onDeleteClick(telCode: String, phone: String) {
                this@ManagerNumberWeActivity.getPresenter()?.deleteNumber(telCode, phone)
            }

            override fun onSelectAllChanged(allSelected: Boolean) {
                this@ManagerNumberWeActivity.getPresenter()?.selectAll(allSelected)
            }

            override fun onEditChanged(isEditing: Boolean) {
                this@ManagerNumberWeActivity.getPresenter()?.setEditing(isEditing)
            }
        })
    }

}
