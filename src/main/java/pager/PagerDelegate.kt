package pager

import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.normerio.ui.fragment.RatesView

/** The pages of a tab pager: their fragments and tabs, and the page that shows call rates. */
interface PagerDelegate {
    val count: Int
    fun getItem(position: Int): Fragment
    fun hasTab(position: Int): Boolean
    val currentFragment: RatesView
    fun getTabView(tabLayout: TabLayout, position: Int): TabLayout.Tab?
}
