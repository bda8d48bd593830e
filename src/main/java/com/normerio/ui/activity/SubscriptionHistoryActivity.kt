/*
 * Shows a two-page pager: a SubscriptionFragment at position 0 and a CallRecordsFragment at
 * position 1. Two tab labels, subtitleText and captionText, show which page is active through
 * their background and text colours. Tapping a label or swiping the pager recolours the labels,
 * records the page in selectedTab and calls syncDateToFragments. titleText shows the shared
 * selectedDate, and tapping it opens a DateDialog. A date picked there is sent only to the
 * fragment of the active tab. The other fragment catches up through syncDateToFragments when its
 * tab becomes active.
 */
package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseFragment
import com.normerio.base.BaseMvpActivity
import com.normerio.base.MvpView
import com.normerio.mvpframework.presenter.EmptyPresenter
import com.normerio.ui.fragment.CallRecordsFragment
import com.normerio.ui.fragment.SubscriptionFragment
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.BuilderPopupWindow
import com.normerio.widget.DateDialog
import app.binding.PagerBinding
import app.binding.ToolbarSearchBinding

class SubscriptionHistoryActivity : BaseMvpActivity<EmptyPresenter, PagerBinding>(), MvpView {

	/**
	 * Must hold 0 or 1, matching the pager positions; syncDateToFragments and the date dialog use
	 * it to choose which fragment gets the date.
	 */
	var selectedTab = 0

	private val recordFragment = SubscriptionFragment()
	private val usageFragment = CallRecordsFragment()
	/**
	 * One date shared by both fragments, shown in titleText; it starts as the string from
	 * StringUtils.getCurrentDate().
	 */
	private var selectedDate = StringUtils.getCurrentDate()

	/**
	 * The order of this list sets the pager positions, so recordFragment must be added first and
	 * usageFragment second, matching the 0/1 values of selectedTab.
	 */
	private val fragments = ArrayList<BaseFragment>()

	private lateinit var mToolbarMainTitleBar: ToolbarSearchBinding

	companion object SubscriptionHistoryLauncher {

		fun start(activity: Activity) {
			val intent = Intent(activity, SubscriptionHistoryActivity::class.java)
			activity.startActivity(intent)
		}
	}

	override fun createPresenter(): EmptyPresenter {
		return EmptyPresenter(this).apply { attachView(this@SubscriptionHistoryActivity) }
	}

	override fun createBinding(layoutInflater: LayoutInflater): PagerBinding {
		return PagerBinding.inflate(layoutInflater)
	}

	override fun bindBackButton() {
		super.bindBackButton()

		// The adapter reads the shared fragments list each time it is asked, so it reflects
		// whatever bindViews has added by then.
		val pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
			override fun getItem(int: Int): Fragment {
				return fragments[int]
			}

			override fun getCount(): Int {
				return fragments.size
			}
		}
		mBinding.viewPager.adapter = pagerAdapter
		// The limit is read from the list size at this moment, so it counts only fragments already
		// added by bindViews.
		mBinding.viewPager.offscreenPageLimit = fragments.size

		mBinding.subtitleText.setOnClickListener {
			// selectedTab is set before the colour check, so it changes even when the tab is
			// already highlighted and the handler returns early.
			selectedTab = 0
			val bg = mBinding.subtitleText.solid
			if (bg == ResUtils.getColorById(R.color.tab_selected_background)) return@setOnClickListener
			// The current background colour is the only record of selection: the swap runs only
			// when this label shows the unselected colour, and does nothing if it shows neither
			// colour.
			if (bg == ResUtils.getColorById(R.color.tab_unselected_background)) {
				mBinding.subtitleText.solid = ResUtils.getColorById(R.color.tab_selected_background)
				mBinding.subtitleText.setTextColor(ResUtils.getColorById(R.color.tab_selected_text))
				mBinding.captionText.solid = ResUtils.getColorById(R.color.tab_unselected_background)
				mBinding.captionText.setTextColor(ResUtils.getColorById(R.color.tab_unselected_text))

				mBinding.viewPager.currentItem = 0
				syncDateToFragments()
			}
		}
		mBinding.captionText.setOnClickListener {
			selectedTab = 1
			val bg = mBinding.captionText.solid
			if (bg == ResUtils.getColorById(R.color.tab_selected_background)) return@setOnClickListener
			if (bg == ResUtils.getColorById(R.color.tab_unselected_background)) {
				mBinding.captionText.solid = ResUtils.getColorById(R.color.tab_selected_background)
				mBinding.captionText.setTextColor(ResUtils.getColorById(R.color.tab_selected_text))
				mBinding.subtitleText.solid = ResUtils.getColorById(R.color.tab_unselected_background)
				mBinding.subtitleText.setTextColor(ResUtils.getColorById(R.color.tab_unselected_text))

				mBinding.viewPager.currentItem = 1
				syncDateToFragments()
			}
		}
		// Covers swipes, and also fires after a tab tap sets currentItem; by then the label is
		// already highlighted, so the early return stops a second colour swap and sync.
		mBinding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
			override fun onPageSelected(position: Int) {
				super.onPageSelected(position)
				LogUtils.d(position)
				if (position == 0) {
					selectedTab = 0
					val bg = mBinding.subtitleText.solid
					if (bg == ResUtils.getColorById(R.color.tab_selected_background)) return
					if (bg == ResUtils.getColorById(R.color.tab_unselected_background)) {
						mBinding.subtitleText.solid = ResUtils.getColorById(R.color.tab_selected_background)
						mBinding.subtitleText.setTextColor(ResUtils.getColorById(R.color.tab_selected_text))
						mBinding.captionText.solid = ResUtils.getColorById(R.color.tab_unselected_background)
						mBinding.captionText.setTextColor(ResUtils.getColorById(R.color.tab_unselected_text))
						syncDateToFragments()
					}
				} else {
					selectedTab = 1
					val bg = mBinding.captionText.solid
					if (bg == ResUtils.getColorById(R.color.tab_selected_background)) return
					if (bg == ResUtils.getColorById(R.color.tab_unselected_background)) {
						mBinding.captionText.solid = ResUtils.getColorById(R.color.tab_selected_background)
						mBinding.captionText.setTextColor(ResUtils.getColorById(R.color.tab_selected_text))
						mBinding.subtitleText.solid = ResUtils.getColorById(R.color.tab_unselected_background)
						mBinding.subtitleText.setTextColor(ResUtils.getColorById(R.color.tab_unselected_text))
						syncDateToFragments()
					}
				}
			}
		})
		mBinding.titleText.setOnClickListener {
			BuilderPopupWindow.show(DateDialog(this, object : DateDialog.DateListener {
				override fun onDateSelected(d: String) {
					LogUtils.d("mDate $d")
					mBinding.titleText.text = d
					// The new date goes only to the active tab's fragment. For example, on tab 0 a
					// new pick d reaches recordFragment.setDate; switching to tab 1 later runs
					// syncDateToFragments, which passes d to usageFragment because its yearMonth
					// still differs.
					if (selectedTab == 0) {
						if (selectedDate != d) {
							selectedDate = d
							recordFragment.setDate(d)
						}
					} else {
						if (selectedDate != d) {
							selectedDate = d
							usageFragment.setYearMonth(d)
						}
					}
				}
			}, selectedDate))
		}
	}

	override fun bindViews() {
		super.bindViews()

		mToolbarMainTitleBar = mBinding.toolbarMainTitleBar
		mToolbarMainTitleBar.rightAction.visibility = View.VISIBLE
		mToolbarMainTitleBar.rightAction.text = ResUtils.getStringById(R.string.subscription_history_action)

		// Adds the fragments in pager order, then pushes the starting date to the tab-0 fragment.
		fragments.add(recordFragment)
		fragments.add(usageFragment)

		syncDateToFragments()
	}

	/**
	 * Writes selectedDate into the title and hands it to the active fragment, calling the setter
	 * only when the fragment holds a different value; a selectedTab outside 0 and 1 updates the
	 * title only.
	 */
	fun syncDateToFragments() {
		mBinding.titleText.text = selectedDate
		when (selectedTab) {
			0 -> {
				if (recordFragment.getDate() != selectedDate) recordFragment.setDate(selectedDate)
			}
			1 -> {
				if (usageFragment.yearMonth != selectedDate) usageFragment.setYearMonth(selectedDate)
			}
		}
	}
}
