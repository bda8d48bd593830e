/*
 * Hosts a pager holding a single ContactsFragment page, rebuilt on every onInit with the current
 * AccountListener and fixed display options. setCall must run before onInit for the contacts page
 * to receive the listener; otherwise the page gets null.
 */
package com.normerio.ui.fragment

import android.view.LayoutInflater
import app.binding.PagerBinding3
import com.normerio.base.BaseFragment
import com.normerio.base.BaseMvpFragment
import com.normerio.base.MvpView
import com.normerio.mvpframework.presenter.PlaceholderPresenter
import com.normerio.ui.adapter.FragmentListPagerAdapter
import com.normerio.widget.AccountListener
import com.normerio.widget.DeferredUpdateFragmentAdapter

class TabbedFragment : BaseMvpFragment<PlaceholderPresenter, PagerBinding3>(), MvpView {

    private lateinit var mPagerAdapter: FragmentListPagerAdapter
    private val fragments: MutableList<BaseFragment> = mutableListOf()
    /**
     * Listener handed to the contacts page; isCallNull lets callers check whether one has been
     * set.
     */
    private var call: AccountListener? = null

    override fun createPresenter(): PlaceholderPresenter {
        return PlaceholderPresenter(baseActivity).apply { attachView(this@TabbedFragment) }
    }

    override fun createBinding(layoutInflater: LayoutInflater): PagerBinding3 {
        return PagerBinding3.inflate(layoutInflater)
    }

    val isCallNull: Boolean
        get() = call == null

    fun setCall(call: AccountListener) {
        this.call = call
    }

    override fun initData() {
    }

    override fun onInit() {
        super.onInit()
        // Clearing first keeps repeated onInit calls from stacking pages, and a new adapter
        // replaces the old one each time.
        fragments.clear()
        fragments.add(ContactsFragment().apply {
            setCallback(call)
            setOnlyFriend(false)
            setShowBackButton(false)
            setShowImportButton(true)
        })
        mPagerAdapter = FragmentListPagerAdapter(getChildFragmentManager(), fragments, EmptyPageListener())
        binding.pager.adapter = mPagerAdapter
        // Equal to the page count, so every page stays alive off screen.
        binding.pager.offscreenPageLimit = fragments.size
    }

    /**
     * Update callback for the pager adapter that does nothing when an update finishes.
     */
    class EmptyPageListener : DeferredUpdateFragmentAdapter.OnUpdateFinishedListener {
        override fun onUpdateFinished() {
        }
    }
}
