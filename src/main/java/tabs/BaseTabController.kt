package tabs

import com.normerio.mvpframework.presenter.SettingPresenter

/**
 * The tab bar of the main screen for one app version: how many tabs, which one opens first,
 * its layout, and what happens on page changes, the menu button and registration changes.
 */
abstract class BaseTabController {

    /** The tab last scrolled to. */
    var currentIndex: Int = 0
        private set

    /** Whether the tab bar is hidden. */
    var isTabHidden: Boolean = false
        private set

    abstract fun getTabCount(): Int

    abstract fun getDefaultTabIndex(): Int

    abstract fun getLayoutResId(): Int

    abstract fun getHomeTabIndex(): Int

    abstract fun getMenuTabIndex(): Int

    abstract fun getFirstTabIndex(): Int

    abstract fun getNoTabIndex(): Int

    abstract fun getLastTabIndex(): Int

    abstract fun bindClickListeners()

    abstract fun onMenuClick()

    abstract fun onRegisterStateChanged(state: Boolean)

    abstract fun onResume()

    abstract fun setPresenter(presenter: SettingPresenter?)

    open fun onTabHiddenChanged(hide: Boolean) {
        isTabHidden = hide
    }

    open fun onPageScrolled(index: Int) {
        currentIndex = index
    }
}
