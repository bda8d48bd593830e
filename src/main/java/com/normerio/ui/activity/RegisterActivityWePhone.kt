/*
 * Hosts a phone registration page and an email registration page in a ViewPager, with two tab
 * views acting as a toggle. start passes a mode under "-STATE-", and initData reads it and builds
 * both fragments with the "-CODE-" value taken in readArguments. initView wires the tabs, reads
 * that mode and the fragment list, and selects a tab. Which tab is selected is stored only in each
 * tab's solid color: i0 marks an unselected tab and q a selected one.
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
import com.normerio.ui.fragment.VerifyCodeFragment as EmailRegisterFragment
import com.normerio.ui.fragment.PhoneVerifyFragment as PhoneRegisterFragment
import com.normerio.utils.ResUtils as ResourceHelper
import u7.RegisterActivityBinding

class RegisterActivityWePhone : BaseViewBindingActivity<RegisterActivityBinding>() {
    companion object {
        fun start(activity: Activity,mode:Int) {
            val i = Intent(activity, RegisterActivityWePhone::class.java)
            val bundle = Bundle()
            bundle.putInt("-STATE-", mode)
            i.putExtras(bundle)
            // Launched for a result with request code 254.
            activity.startActivityForResult(i, 254)
        }
    }

    private var mode: Int = 0
    private val fragments: ArrayList<BaseFragment> = ArrayList()
    /**
     * Stays -1 when "-CODE-" is absent; it is forwarded to both fragments unchanged.
     */
    private var code = -1

    override fun readArguments(bundle: Bundle) {
        super.readArguments(bundle)
        code = bundle.getInt("-CODE-", -1)
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun createBinding(layoutInflater: LayoutInflater): RegisterActivityBinding {
        return RegisterActivityBinding.inflate(layoutInflater)
    }

    override fun initView() {
        super.initView()

        binding.phoneTab.setOnClickListener {
            // Only an unselected (i0) tab switches: it takes the selected colors, the other tab is
            // reset, and the pager moves to page 0. An already selected tab returns without
            // logging, and any other color only logs.
            if (binding.phoneTab.solid == ResourceHelper.accessor.getColor(R.color.i0)) {
                binding.phoneTab.solid = ResourceHelper.accessor.getColor(R.color.q)
                binding.phoneTab.setTextColor(ResourceHelper.accessor.getColor(R.color.j0))
                binding.emailTab.solid = ResourceHelper.accessor.getColor(R.color.i0)
                binding.emailTab.setTextColor(ResourceHelper.accessor.getColor(R.color.o))
                binding.viewPager.currentItem = 0
            } else if (binding.phoneTab.solid == ResourceHelper.accessor.getColor(R.color.q)) {
                return@setOnClickListener
            }
            LogUtils.d("phone solid " + binding.phoneTab.solid)
        }
        binding.emailTab.setOnClickListener {
            if (binding.emailTab.solid == ResourceHelper.accessor.getColor(R.color.i0)) {
                binding.emailTab.solid = ResourceHelper.accessor.getColor(R.color.q)
                binding.emailTab.setTextColor(ResourceHelper.accessor.getColor(R.color.j0))
                binding.phoneTab.solid = ResourceHelper.accessor.getColor(R.color.i0)
                binding.phoneTab.setTextColor(ResourceHelper.accessor.getColor(R.color.o))
                binding.viewPager.currentItem = 1
            } else if (binding.emailTab.solid == ResourceHelper.accessor.getColor(R.color.q)) {
                return@setOnClickListener
            }
            LogUtils.d("email solid " + binding.emailTab.solid)
        }
        // fragments
        val fragmentPagerAdapter =
            object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }
            }
        binding.viewPager.adapter = fragmentPagerAdapter
        // Uses the list size at this point, so both pages stay alive only if the list is already
        // filled.
        binding.viewPager.offscreenPageLimit = fragments.size

        // Mode 0 keeps the hint and selects phone, 10 or 100 hide it and select phone, 11 or 101
        // hide it and select email, and other values select neither. Selection runs through the
        // click listeners, so it takes effect only when the tab's current color is i0.
        when (mode) {
            0 -> {
                binding.phoneTab.performClick()
            }
            10,
            100,
            -> {
                binding.hintView.visibility = View.GONE
                binding.phoneTab.performClick()
            }
            11,
            101,
            -> {
                binding.hintView.visibility = View.GONE
                binding.emailTab.performClick()
            }
            else -> {}
        }
    }

    override fun initData() {
        super.initData()
        // A missing "-STATE-" key reads as 0.
        mode = extrasBundle().getInt("-STATE-")
        val phoneRegisterFragment = PhoneRegisterFragment()
        phoneRegisterFragment.arguments = bundleOf(
            "-CODE-" to code,
        )

        val mailRegisterFragment = EmailRegisterFragment()
        mailRegisterFragment.arguments = bundleOf(
            "-CODE-" to code,
        )
        fragments.add(phoneRegisterFragment)
        fragments.add(mailRegisterFragment)
        // Page changes are made by the tab listeners setting currentItem.
        binding.viewPager.setNoScroll(true)
    }
}
