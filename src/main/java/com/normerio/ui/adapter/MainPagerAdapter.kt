/*
 * Hands every pager query to a MainPagerDelegate built once from the activity and main listener,
 * so page count, page fragments, tab presence, tab views and the current fragment all come from
 * that one delegate.
 */
package com.normerio.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.normerio.base.BaseActivity
import com.normerio.ui.activity.MainActivity
import com.normerio.ui.fragment.RatesView
import com.normerio.widget.DeferredUpdateFragmentAdapter
import pager.PagerDelegate
import pagerimpl.MainPagerDelegate

class MainPagerAdapter(fm: FragmentManager, private val activity: BaseActivity, private val mainContract: MainActivity.MainListener, onUpdateFinishedListener: DeferredUpdateFragmentAdapter.OnUpdateFinishedListener) : DeferredUpdateFragmentAdapter(fm, onUpdateFinishedListener) {


    /**
     * Created during construction, before any call can reach getCount or getItem.
     */
    private val pagerDelegate: PagerDelegate = MainPagerDelegate(activity, mainContract)

    override fun getCount(): Int {
        return pagerDelegate.count
    }

    override fun getItem(position: Int): Fragment {
        return pagerDelegate.getItem(position)
    }

    fun hasTab(position: Int): Boolean {
        return pagerDelegate.hasTab(position)
    }

    /**
     * Read through the delegate on each access rather than stored here.
     */
    val currentFragment: RatesView
        get() = pagerDelegate.currentFragment

    fun getTabView(tabLayout: TabLayout, position: Int): TabLayout.Tab? {
        return pagerDelegate.getTabView(tabLayout, position)
    }

}
