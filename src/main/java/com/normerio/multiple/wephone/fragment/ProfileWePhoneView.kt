package com.normerio.multiple.wephone.fragment

import androidx.fragment.app.Fragment
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.ZipVO
import com.normerio.ui.activity.CreateNewNumberActivityWePhone
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.ResultCallback
import viewbinding.FragmentProfileBinding

class ProfileWePhoneView(private val mFragment: Fragment) {
    private lateinit var mFragmentProfileWePhone: FragmentProfileBinding
    private var lastIndex = 0
    private var pageIndex = 0

    private class PrimaryZipCallback(private val owner: ProfileWePhoneView) :
        ResultCallback<ZipVO> {
        override fun onResult(result: ZipVO) {
            owner.mFragmentProfileWePhone.hintText.setText(result.tag1)
            owner.mFragmentProfileWePhone.timeLabel.setText(result.tag2)
        }
    }

    private class SecondaryZipCallback(private val owner: ProfileWePhoneView) :
        ResultCallback<ZipVO> {
        override fun onResult(result: ZipVO) {
            owner.mFragmentProfileWePhone.statusText.setText(result.tag1)
            owner.mFragmentProfileWePhone.timeLabel.setText(result.tag2)
        }
    }

    private class AreaCodeTreeCallback(private val owner: ProfileWePhoneView) :
        (AreaCodeTreeVO) -> Unit {
        override fun invoke(p1: AreaCodeTreeVO) {
            owner.lastIndex = p1.profileStatus
            DeepLinkHelper.instance.checkProfileStatus(
                p1.profileStatus,
                p1.needSetPhone,
                owner.mFragment.requireActivity() as BaseActivity,
                NumberAddedCallback(owner)
            )
        }

        private class NumberAddedCallback(private val owner: ProfileWePhoneView) :
            (Int) -> Unit {
            override fun invoke(p1: Int) {
                owner.pageIndex = p1
                if (owner.pageIndex == 0) CreateNewNumberActivityWePhone.LAUNCHER.start(
                    owner.mFragment.requireActivity(),
                    ResourceUtils.getString(R.string.qc)
                )
            }
        }
    }

    private object NoOpActionE : () -> Unit {
        override fun invoke() {
        }
    }

    private object NoOpActionF : () -> Unit {
        override fun invoke() {
        }
    }

    private object NoOpActionG : () -> Unit {
        override fun invoke() {
        }
    }

    private object NoOpActionH : () -> Unit {
        override fun invoke() {
        }
    }
}
