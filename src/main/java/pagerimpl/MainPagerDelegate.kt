package pagerimpl

import androidx.fragment.app.Fragment
import app.binding.SectionContentBinding
import com.google.android.material.tabs.TabLayout
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.multiple.wephone.fragment.EsimWebFragment
import com.normerio.ui.activity.MainActivity
import com.normerio.ui.fragment.CallHistoryFragment
import com.normerio.ui.fragment.KeypadFragment
import com.normerio.ui.fragment.MessageFragment
import com.normerio.ui.fragment.ProfileFragment
import com.normerio.ui.fragment.RatesView
import pager.PagerDelegate

/** The five pages of the main screen, in the order of MainActivity's TAB_ constants. */
class MainPagerDelegate(private val activity: BaseActivity, private val mainContract: MainActivity.MainListener) : PagerDelegate {

    private val keypad = KeypadFragment()
    private val pages: List<Fragment> = listOf(
        CallHistoryFragment(),
        MessageFragment(),
        keypad,
        EsimWebFragment().apply { setPageListener(mainContract) },
        ProfileFragment<SectionContentBinding>()
    )
    private val titles = intArrayOf(R.string.tab_recents, R.string.tab_messages, R.string.tab_keypad, R.string.tab_esim, R.string.tab_me)

    override val count: Int get() = pages.size

    override fun getItem(position: Int): Fragment = pages[position]

    override fun hasTab(position: Int): Boolean = position in pages.indices

    override val currentFragment: RatesView get() = keypad

    override fun getTabView(tabLayout: TabLayout, position: Int): TabLayout.Tab? =
        tabLayout.newTab().setText(activity.getString(titles[position]))
}
