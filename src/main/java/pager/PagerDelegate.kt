package pager

import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.normerio.ui.fragment.RatesView

/** The pages of the main screen: how many, the fragment and tab of each, and the one on screen. */
interface PagerDelegate {

    val count: Int

    /** The fragment on screen. */
    val currentFragment: RatesView

    fun getItem(position: Int): Fragment

    /** Whether the page has a tab in the tab bar. */
    fun hasTab(position: Int): Boolean

    /** The tab for the page, or null when it has none. */
    fun getTabView(tabLayout: TabLayout, position: Int): TabLayout.Tab?
}
