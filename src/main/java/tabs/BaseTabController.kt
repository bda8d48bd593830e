package tabs

import com.normerio.mvpframework.presenter.SettingPresenter

/** The hooks by which a main screen drives its tabs and drawer. */
abstract class BaseTabController {
    abstract fun getTabCount(): Int
    abstract fun getDefaultTabIndex(): Int
    abstract fun getLayoutResId(): Int
    open fun onTabHiddenChanged(hide: Boolean) {}
    abstract fun getHomeTabIndex(): Int
    abstract fun getMenuTabIndex(): Int
    abstract fun getFirstTabIndex(): Int
    abstract fun getNoTabIndex(): Int
    abstract fun getLastTabIndex(): Int
    abstract fun bindClickListeners()
    abstract fun onMenuClick()
    open fun onPageScrolled(index: Int) {}
    abstract fun onRegisterStateChanged(state: Boolean)
    abstract fun onResume()
    abstract fun setPresenter(presenter: SettingPresenter?)
}
