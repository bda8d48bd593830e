/*
 * Hosts a two-page pager with a PhoneVerifyFragment on page 0 and a VerifyCodeFragment on page 1,
 * plus two tab views that work as a toggle. The caller passes a mode through start. bindViews
 * reads that mode and builds both fragments with the "-CODE-" value taken earlier in
 * onBundleReady. bindBackButton then wires the tabs and the adapter and clicks the tab the mode
 * picks. Which tab is selected is tracked only through each tab's fill colour, so the two click
 * handlers read and write that colour to swap the highlight.
 */
package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseFragment
import com.normerio.base.BaseViewBindingActivity
import com.normerio.ui.fragment.PhoneVerifyFragment
import com.normerio.ui.fragment.VerifyCodeFragment
import com.normerio.utils.ResUtils
import app.binding.PagerBinding2

class UpdateNumAndSetAccActivity : BaseViewBindingActivity<PagerBinding2>() {

    companion object {

        /**
         * Stores mode under the same "-MODE-" key that bindViews reads, and starts for a result
         * with request code 254.
         */
        fun start(activity: Activity, mode: Int) {
            val intent = Intent(activity, UpdateNumAndSetAccActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("-MODE-", mode)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 254)
        }
    }

    private var mode: Int = 0
    private var code = -1
    private val fragments = ArrayList<BaseFragment>()

    // The tab's fill colour tells whether it is currently selected.
    private fun onPhoneTabClick(v: View) {
        // Only a tab in the normal colour is switched: it takes the selected colours, the email
        // tab is reset, and the pager moves to page 0. A tab already selected returns early, and a
        // colour matching neither falls through to the log alone.
        if (binding.tabThree.getSolid() == ResUtils.getColorById(R.color.tab_normal_solid)) {
            binding.tabThree.setSolid(ResUtils.getColorById(R.color.tab_selected_solid))
            binding.tabThree.setTextColor(ResUtils.getColorById(R.color.tab_selected_text))
            binding.tabTwo.setSolid(ResUtils.getColorById(R.color.tab_normal_solid))
            binding.tabTwo.setTextColor(ResUtils.getColorById(R.color.tab_normal_text))
            binding.contentPager.currentItem = 0
        } else if (binding.tabThree.getSolid() == ResUtils.getColorById(R.color.tab_selected_solid)) {
            return
        }
        LogUtils.d("phone solid " + binding.tabThree.getSolid())
    }

    private fun onEmailTabClick(v: View) {
        // Mirror of onPhoneTabClick for the email tab, which moves the pager to page 1 and resets
        // the phone tab.
        if (binding.tabTwo.getSolid() == ResUtils.getColorById(R.color.tab_normal_solid)) {
            binding.tabTwo.setSolid(ResUtils.getColorById(R.color.tab_selected_solid))
            binding.tabTwo.setTextColor(ResUtils.getColorById(R.color.tab_selected_text))
            binding.tabThree.setSolid(ResUtils.getColorById(R.color.tab_normal_solid))
            binding.tabThree.setTextColor(ResUtils.getColorById(R.color.tab_normal_text))
            binding.contentPager.currentItem = 1
        } else if (binding.tabTwo.getSolid() == ResUtils.getColorById(R.color.tab_selected_solid)) {
            return
        }
        LogUtils.d("email solid " + binding.tabTwo.getSolid())
    }

    override fun onBundleReady(bundle: Bundle) {
        super.onBundleReady(bundle)
        // The value stays -1 when the key is absent; it has to be set before bindViews copies code
        // into both fragments' arguments.
        code = bundle.getInt("-CODE-", -1)
    }

    override fun requiresBundle(): Boolean = true

    override fun createBinding(factory: LayoutInflater): PagerBinding2 {
        return PagerBinding2.inflate(factory)
    }

    override fun bindBackButton() {
        super.bindBackButton()
        binding.tabThree.setOnClickListener(this::onPhoneTabClick)
        binding.tabTwo.setOnClickListener(this::onEmailTabClick)
        val pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {

            override fun getCount(): Int = fragments.size

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }
        }
        binding.contentPager.adapter = pagerAdapter
        // Keeps both pages alive; this relies on bindViews having already filled fragments and
        // read mode before this method runs.
        binding.contentPager.offscreenPageLimit = fragments.size
        // performClick goes through the handlers above, so a tab only switches if it still has the
        // normal colour. Modes 10 and 11 also hide the banner, and any other mode clicks no tab at
        // all.
        when (mode) {
            10 -> {
                binding.bannerLayout.visibility = View.GONE
                binding.tabThree.performClick()
            }

            1 -> {
                binding.tabTwo.performClick()
            }

            0 -> {

                binding.tabThree.performClick()
            }

            11 -> {

                binding.bannerLayout.visibility = View.GONE
                binding.tabTwo.performClick()
            }
        }
    }

    override fun bindViews() {
        super.bindViews()
        // bindBackButton's mode switch depends on this value.
        mode = getRequiredExtras().getInt("-MODE-")
        val phoneFragment = PhoneVerifyFragment()
        phoneFragment.setArguments(bundleOf("-CODE-" to code))
        val verifyMailFrag = VerifyCodeFragment()
        verifyMailFrag.setArguments(bundleOf("-CODE-" to code))
        // The order of these adds fixes the page indices the tab handlers use: phone at 0,
        // verify-code at 1.
        fragments.add(phoneFragment)
        fragments.add(verifyMailFrag)
    }
}
