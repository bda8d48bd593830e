/*
 * Shows the membership screen: how the account is identified, membership status with its expiry,
 * and a list of plans to choose from and subscribe to. bindViews fills the header from the session
 * user and the bundle's expireDate, then hands a PlanSelectListener to the plan adapter. Plans
 * arrive in showMembershipPlan, which the presenter is asked for on every onResumeRefresh. The
 * chosen plan lives in the rent view's tag, which the subscribe click reads. For members,
 * newExpireDate is recomputed on each selection and copied into expireDate only in showTips, whose
 * confirmation dialogs both close the activity.
 */
package com.normerio.ui.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import app.binding.MainScreenBinding
import app.binding.ToolbarSearchBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.MembershipPlanVO
import com.normerio.been.TipListVO
import com.normerio.been.ValidPlanVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.MembershipPresenter
import com.normerio.ui.adapter.ValidPlanAdapter
import com.normerio.utils.DividerItemDecoration
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.MyTextView
import com.normerio.widget.ResultCallback
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.ExpireDateDialogBuilder
import com.normerio.widget.customDialogBuilder.TipDialogBuilder
import contract3.MembershipView
import event.MembershipChangedEvent
import org.greenrobot.eventbus.EventBus
import textutil.CountryCodeUtils

@SuppressLint("SetTextI18n")
class MemberCentreActivity : BaseMvpActivity<MembershipPresenter, MainScreenBinding>(),
    MembershipView {

    companion object

    private var planList = mutableListOf<ValidPlanVO>()

    private lateinit var mAdapter: ValidPlanAdapter
    private lateinit var mToolbarMainTitleBar: ToolbarSearchBinding
    /**
     * Comes from the bundle and is empty when the key is absent; showTips uses emptiness to choose
     * between its two dialogs.
     */
    private lateinit var expireDate:String

    private var rentListener: ResultCallback<ValidPlanVO>? = null
    /**
     * expireDate moved forward by the selected plan's days; it is computed only for members, so
     * for others it stays empty.
     */
    private var newExpireDate: String = ""

    /**
     * Required because bindViews reads expireDate through provideBundle.
     */
    override fun requiresBundle(): Boolean {
        return true
    }

    override fun bindBackButton() {
        super.bindBackButton()
        mBinding.valueText.setOnClickListener(this::onRentClicked)
    }

    private fun onRentClicked(view: View) {
        // The tag is null until showMembershipPlan or a plan selection sets it, so a tap before
        // plans load does nothing. In this file it is only ever set to a ValidPlanVO, which keeps
        // the cast valid.
        if (mBinding.rent.tag != null) {
            val tag =  mBinding.rent.getTag() as ValidPlanVO
            LogUtils.d(tag)
            presenter?.subscribeMembership(tag.type)
        }
    }

    override fun bindViews() {
        super.bindViews()
        this.mToolbarMainTitleBar = mBinding.toolbarMainTitleBar
        this.mToolbarMainTitleBar.rightAction.visibility = View.VISIBLE
        this.mToolbarMainTitleBar.rightAction.text = ResUtils.helper.getStringById(R.string.member_centre)
        mBinding.hintText.visibility = View.GONE
        mBinding.labelText.visibility = View.GONE
        // Phone wins over email: with TELE_CODE 44 and phone 700 the note reads (+44)700 and
        // hintText appears. Otherwise the email is shown with labelText, and if both are empty the
        // no_account string is shown.
        val app = PingMeApplication.instance
        val phone = app.userSessionManager.userInfo.NATIVE_PHONE
        val email = app.userSessionManager.userInfo.EMAIL
        LogUtils.i(app.userSessionManager.userInfo)
        if (CountryCodeUtils.isNotEmpty(phone)) {
            mBinding.noteText.text = "(+" + app.userSessionManager.userInfo.TELE_CODE + ")" + phone
            mBinding.hintText.visibility = View.VISIBLE
        } else if (CountryCodeUtils.isNotEmpty(email)) {
            mBinding.noteText.text = email
            mBinding.labelText.visibility = View.VISIBLE
        } else {
            mBinding.noteText.text = ResUtils.helper.getStringById(R.string.no_account)
        }
        mBinding.titleText.text = ResUtils.helper.getStringById(R.string.account) + ": "
        mBinding.captionText.visibility = View.GONE
        expireDate = provideBundle().getString("expireDate", "")
        // The cached user's membership flag picks the note show state, the status text and the
        // badge; members see the expire_date string followed by the bundle date.
        if (!app.cacheDaoManager.currentUser.isMembership) {
            mBinding.noteText.setShowState(false)
            mBinding.statusText.text = ResUtils.helper.getStringById(R.string.not_member)
            mBinding.badgeImage.setImageDrawable(ResUtils.helper.getDrawableById(R.mipmap.non_member_badge))
        } else {
            mBinding.noteText.setShowState(true)
            mBinding.statusText.text =
                ResUtils.helper.getStringById(R.string.expire_date) + expireDate
            mBinding.badgeImage.setImageDrawable(ResUtils.helper.getDrawableById(R.mipmap.member_badge))
        }
        mBinding.itemList.layoutManager = WrapContentLinearLayoutManager(this)
        mBinding.itemList.setHasFixedSize(true)
        val dividerHeight = 8
        mBinding.itemList.addItemDecoration(DividerItemDecoration(this, 1, dividerHeight, ResUtils.helper.getColorById(R.color.colorResLowerC)))
        // The listener holds the rent view and this activity so a selection can rewrite the price,
        // the tag and the new-expiry caption.
        this.rentListener = PlanSelectListener(mBinding.rent, this)
        mAdapter = ValidPlanAdapter(this, this.planList, this.rentListener!!)
        mBinding.itemList.setAdapter(mAdapter)
    }

    /**
     * Needs a non-empty plan list: index 0 on an empty list throws IndexOutOfBoundsException. The
     * first plan becomes the default selection, and each reload resets the selection to it.
     */
    override fun showMembershipPlan(vo: MembershipPlanVO) {
        LogUtils.i(vo)
        mBinding.subtitleText.text = vo.benefits
        mAdapter.setData(vo.planList)
        mBinding.rent.text = vo.planList[0].rent
        mBinding.rent.tag = vo.planList[0]
        if (!PingMeApplication.instance.cacheDaoManager.currentUser.isMembership) {
            mBinding.captionText.visibility = View.GONE
        } else {
            mBinding.captionText.visibility = View.VISIBLE
            // For a member whose first plan has 30 days, this is expireDate moved 30 days later,
            // as computed by addDays.
            this.newExpireDate =
                FormatUtils.helper.addDays(expireDate, vo.planList[0].days)
            mBinding.captionText.text =
                ResUtils.helper.getStringById(R.string.new_expire_date) + this.newExpireDate
        }
    }

    override fun onResumeRefresh() {
        this.presenter?.loadMembershipPlans()
    }

    override fun createPresenter(): MembershipPresenter {
        val membershipPresenter = MembershipPresenter(this)
        membershipPresenter.attachView(this)
        return membershipPresenter
    }

    override fun createBinding(layoutInflater: LayoutInflater): MainScreenBinding {
        return MainScreenBinding.inflate(layoutInflater)
    }

    override fun showTips(vo: TipListVO) {
        LogUtils.i(vo)
        // The change event is posted before either dialog, so listeners hear of it even if the
        // dialog is never confirmed.
        EventBus.getDefault().post(MembershipChangedEvent())
        mBinding.badgeImage.setImageDrawable(
            ResUtils.helper.getDrawableById(
                R.mipmap.member_badge
            )
        )

        // With no bundle date a tip dialog is shown. Otherwise the pending newExpireDate becomes
        // the current expiry, the status line is updated, and a dialog shows the new date.
        if (CountryCodeUtils.isEmpty(expireDate)) {
            val dialog = TipDialogBuilder(this, vo)
                .setClickListener(this::onExpiredDialogOk)
                .buildDialog()
            dialog.show()
        } else {
            expireDate = this.newExpireDate
            mBinding.statusText.text = ResUtils.helper.getStringById(R.string.expire_date) + this.newExpireDate
            val builder = ExpireDateDialogBuilder(this, this.newExpireDate).setClickListener(this::onNewDialogOk)
            val dialog = builder.buildDialog()
            dialog.show()
        }
    }

    /**
     * Both dialog handlers ignore their arguments and only finish the activity.
     */
    private fun onNewDialogOk(di: DialogInterface, which: Int) {
        this.finish()
    }

    private fun onExpiredDialogOk(di: DialogInterface, which: Int) {
        this.finish()
    }

    /**
     * Called by the adapter with the tapped plan. It mirrors showMembershipPlan, setting the rent
     * text and tag and, for members, recalculating newExpireDate and its caption. As a nested
     * class it can write the activity's private fields directly.
     */
    class PlanSelectListener(private val view: MyTextView, private val activity: MemberCentreActivity) : ResultCallback<ValidPlanVO> {

        override fun onResult(plan: ValidPlanVO) {
            LogUtils.d(plan)
            view.text = plan.rent
            view.tag = plan
            if (!PingMeApplication.instance.cacheDaoManager.currentUser.isMembership) {
                activity.mBinding.captionText.visibility = View.GONE
            } else {
                activity.mBinding.captionText.visibility = View.VISIBLE
                activity.newExpireDate = FormatUtils.helper.addDays(activity.expireDate, plan.days)
                activity.mBinding.captionText.text = ResUtils.helper.getStringById(
                    R.string.new_expire_date
                ) + activity.newExpireDate
            }
            // Posting queues the scroll until after this callback returns, so detailsLayout.bottom
            // can reflect the caption change once layout runs.
            activity.mBinding.detailsLayout.post {
                scrollToBottom(
                    activity
                )
            }
        }

        private fun scrollToBottom(activity: MemberCentreActivity) {
            activity.mBinding.scrollView.smoothScrollTo(
                0,
                activity.mBinding.detailsLayout.bottom
            )
        }

    }
}
