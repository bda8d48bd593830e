/*
 * Serves pages from a fixed list of fragments through the deferred-update base adapter, so the
 * page count is the list size and each page is the prebuilt fragment at that index.
 */
package com.normerio.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.coorchice.library.utils.LogUtils
import com.normerio.base.BaseFragment
import com.normerio.widget.DeferredUpdateFragmentAdapter

class FragmentListPagerAdapter(fm: FragmentManager, private val fragmentList: List<BaseFragment>, onUpdateFinishedListener: DeferredUpdateFragmentAdapter.OnUpdateFinishedListener) : DeferredUpdateFragmentAdapter(fm, onUpdateFinishedListener) {


    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        // Logs each request; the same fragment instance comes back every time a position is asked
        // for.
        LogUtils.i("position : $position")
        return fragmentList[position]
    }


}
