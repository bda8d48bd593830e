/*
 * Shows a two-page pager of recent calls and call recordings under a toolbar, with two tab views
 * whose fill color is the only record of which tab is selected. `initView` fills `list` and sets
 * the title, and `initData` then wires the toolbar, the adapter and the tab listeners. `initData`
 * needs the binding field that `initView` sets, so `initView` must run first. `onInit` may
 * schedule a one-time recordings tip anchored to the second tab. Tab clicks and page swipes both
 * recolor the tabs, and clicks also move the pager, which then fires the page listener.
 */
package com.normerio.ui.fragment

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.binding.TabsBinding
import app.binding.TitleActionBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseFragment
import com.normerio.base.BaseViewBindingFragment
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.ui.activity.ContactActivityWe
import com.normerio.ui.activity.MainActivity
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.normerio.utils.TipUtils
import com.normerio.widget.AccountListener
import com.normerio.widget.TipPopup

class CallHistoryFragment : BaseViewBindingFragment<TabsBinding>() {

    /**
     * Created with the host fragment, so `setCallHandler` can forward to it even before any view
     * exists.
     */
    private val mRecentFragment = RecentCallsFragment()
    private val mRecordingsFragment = CallRecordFragment()

    /**
     * The order of entries defines pager positions: index 0 is recent calls and index 1 is
     * recordings. This must match the position checks in `onPageSelected` and the `currentItem`
     * values set by the tab handlers.
     */
    private val list = arrayListOf<BaseFragment>()

    private lateinit var mToolbarMainTitleBar: TitleActionBinding
    private var mTipPopup: TipPopup? = null

    override fun createBinding(layoutInflater: LayoutInflater): TabsBinding {
        return TabsBinding.inflate(layoutInflater)
    }

    override fun initView() {
        super.initView()
        LogUtils.d("initView mToolbarMainTitleBar")
        mToolbarMainTitleBar = mBinding.toolbarMainTitleBarWe
        // Clearing first keeps exactly two entries if `initView` runs again, instead of growing to
        // four.
        list.clear()
        list.add(mRecentFragment)
        list.add(mRecordingsFragment)
        mToolbarMainTitleBar.actionText.text =
            ResUtils.helper.getStringById(R.string.toolbar_title)
    }

    /**
     * Reading this before `setCallHandler` has run throws `UninitializedPropertyAccessException`.
     */
    private lateinit var mCallHandler: AccountListener

    fun setCallHandler(mCallHandler: AccountListener) {
        LogUtils.d("setOnCallNewPhone")
        this.mCallHandler = mCallHandler
        // Only the recent calls page receives the handler; the recordings page gets none here.
        mRecentFragment.setCallHandler(mCallHandler)
    }

    override fun onInit() {
        super.onInit()
        LogUtils.d("onShown mToolbarMainTitleBar")

        ScreenUtils.helper.updateContactsVisibility(mToolbarMainTitleBar.contacts)
        // The flag is cleared only by `onTipDismissed`, so the tip is scheduled again on every
        // `onInit` until the user taps it.
        if (UserSettingsPrefs.instance.shouldShowRecordingsTip()) {
            LogUtils.d("userVisibleHint ${userVisibleHint}")
            // Nothing is scheduled when the hint is false. Posting through the tab view runs the
            // tip on the UI thread after 300 ms.
            if (userVisibleHint) {
                mBinding.secondTab.postDelayed(showTipTask, 300)
            }
        }
    }

    private val showTipTask = Runnable {
        showGuideTip()
    }

    /**
     * The popup sits below the second tab and cannot be cancelled, so it stays open until its tip
     * is clicked, which calls `onTipDismissed`.
     */
    private fun showGuideTip() {
        val title =
            TipUtils.createTipView(
                baseActivity,
                ResUtils.helper.getStringById(R.string.recordings_tip),
                3
            )

        val builder =
            TipUtils.buildTipPopup(baseActivity, mBinding.secondTab, title)
        builder.setCancelable(false)
        builder.setPosition(TipPopup.TipPosition.BOTTOM)

        mTipPopup = builder
            .setOnTipClickListener { onTipDismissed() }.build()

        mTipPopup?.show()
    }

    private fun onTipDismissed() {
        // The flag is stored before the popup closes, so the tip will not be scheduled by later
        // `onInit` calls.
        UserSettingsPrefs.instance.setShouldShowRecordingsTip(false)
        mTipPopup?.dismiss()
    }

    /**
     * Uses `mToolbarMainTitleBar` from `initView`; calling this first throws on the lateinit
     * field.
     */
    override fun initData() {

        mToolbarMainTitleBar.subtitle.setOnClickListener {
            onToolbarLeftClick(it)
        }
        mToolbarMainTitleBar.contacts.setOnClickListener {
            onAddContactClick(it)
        }

        // Serves fragments straight from `list`, so the page count and order follow that list.
        val callAdapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return list.size
            }

            override fun getItem(position: Int): Fragment {
                LogUtils.d(position)
                return list[position]
            }
        }

        mBinding.contentPager.adapter = callAdapter
        // With two entries this keeps both pages alive while the other is shown.
        mBinding.contentPager.offscreenPageLimit = list.size

        mBinding.firstTab.setOnClickListener {
            onRecentTabClick(it)
        }
        mBinding.secondTab.setOnClickListener {
            onRecordingsTabClick(it)
        }

        // Keeps the tab colors in step when the user swipes rather than taps a tab.
        mBinding.contentPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                LogUtils.d(position)
                // Position 0 selects the first tab, and any other position selects the second.
                if (position == 0) {
                    // The fill already shows the selected color, so there is nothing to change. If
                    // the fill matches neither color, both checks fail and the tabs are left as
                    // they are.
                    if (mBinding.firstTab.solid == ResUtils.helper.getColorById(
                            R.color.tab_selected_solid
                        )
                    ) {
                        return
                    }

                    if (mBinding.firstTab.solid == ResUtils.helper.getColorById(
                            R.color.tab_normal_solid
                        )
                    ) {
                        // For example, swiping from recordings to recent finds `firstTab` in the
                        // normal color. It turns `firstTab` to the selected colors and `secondTab`
                        // back to the normal colors.
                        mBinding.firstTab.solid =
                            ResUtils.helper.getColorById(R.color.tab_selected_solid)
                        mBinding.firstTab.setTextColor(
                            ResUtils.helper.getColorById(
                                R.color.tab_selected_text
                            )
                        )

                        mBinding.secondTab.solid =
                            ResUtils.helper.getColorById(R.color.tab_normal_solid)
                        mBinding.secondTab.setTextColor(
                            ResUtils.helper.getColorById(
                                R.color.tab_normal_text
                            )
                        )
                    }
                } else {
                    if (mBinding.secondTab.solid == ResUtils.helper.getColorById(
                            R.color.tab_selected_solid
                        )
                    ) {
                        return
                    }

                    if (mBinding.secondTab.solid == ResUtils.helper.getColorById(
                            R.color.tab_normal_solid
                        )
                    ) {
                        mBinding.secondTab.solid =
                            ResUtils.helper.getColorById(R.color.tab_selected_solid)
                        mBinding.secondTab.setTextColor(
                            ResUtils.helper.getColorById(
                                R.color.tab_selected_text
                            )
                        )

                        mBinding.firstTab.solid =
                            ResUtils.helper.getColorById(R.color.tab_normal_solid)
                        mBinding.firstTab.setTextColor(
                            ResUtils.helper.getColorById(
                                R.color.tab_normal_text
                            )
                        )
                    }
                }
            }
        })
    }

    private fun onToolbarLeftClick(view: View) {
        // The click does nothing unless the host activity is `MainActivity`.
        if (baseActivity is MainActivity) {
            (baseActivity as MainActivity).handleMenuClick()
        }
    }

    /**
     * 点击联系人
     */
    private fun onAddContactClick(view: View) {
        // Opens the contacts screen, passing the contacts title string.
        ContactActivityWe.LAUNCHER.start(baseActivity, ResUtils.helper.getStringById(R.string.contacts_title))
    }

    /**
     * 点击Recent
     */
    private fun onRecentTabClick(view: View) {
        // A tap on the tab that is already selected returns here without moving the pager.
        if (mBinding.firstTab.solid == ResUtils.helper.getColorById(
                R.color.tab_selected_solid
            )
        ) {
            return
        }

        if (mBinding.firstTab.solid == ResUtils.helper.getColorById(
                R.color.tab_normal_solid
            )
        ) {
            mBinding.firstTab.solid =
                ResUtils.helper.getColorById(R.color.tab_selected_solid)
            mBinding.firstTab.setTextColor(
                ResUtils.helper.getColorById(
                    R.color.tab_selected_text
                )
            )

            mBinding.secondTab.solid =
                ResUtils.helper.getColorById(R.color.tab_normal_solid)
            mBinding.secondTab.setTextColor(
                ResUtils.helper.getColorById(
                    R.color.tab_normal_text
                )
            )

            // This runs after recoloring, so the page change it fires reaches `onPageSelected`,
            // finds the first tab already in the selected color, and returns early instead of
            // recoloring twice.
            mBinding.contentPager.currentItem = 0
        }
        // Logs the fill color whether or not it changed.
        LogUtils.d("recent solid ${mBinding.firstTab.solid}")
    }

    /**
     * 点击Recordings
     */
    private fun onRecordingsTabClick(view: View) {
        // Mirrors `onRecentTabClick` for the recordings tab at pager index 1.
        if (mBinding.secondTab.solid == ResUtils.helper.getColorById(
                R.color.tab_selected_solid
            )
        ) {
            return
        }

        if (mBinding.secondTab.solid == ResUtils.helper.getColorById(
                R.color.tab_normal_solid
            )
        ) {
            mBinding.secondTab.solid =
                ResUtils.helper.getColorById(R.color.tab_selected_solid)
            mBinding.secondTab.setTextColor(
                ResUtils.helper.getColorById(
                    R.color.tab_selected_text
                )
            )

            mBinding.firstTab.solid =
                ResUtils.helper.getColorById(R.color.tab_normal_solid)
            mBinding.firstTab.setTextColor(
                ResUtils.helper.getColorById(
                    R.color.tab_normal_text
                )
            )

            // As with the recent tab, `onPageSelected` returns early here because the second tab
            // already has the selected color.
            mBinding.contentPager.currentItem = 1
        }
        // Logs the recordings tab fill color after the click, changed or not.
        LogUtils.d("recordings solid ${mBinding.secondTab.solid}")
    }
}
