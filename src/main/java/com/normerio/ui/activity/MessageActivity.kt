/*
 * Shows a searchable SMS list with a pop-up send menu, serving as the view for SmsPresenter2 and
 * as a touch interceptor. The presenter reports back through showSmsList, showSmsResult, removeSms
 * and setSearching. The adapter's item callbacks send blacklist and delete actions back to the
 * presenter. Typed search text and ReCheckMessageEvent both pick a full reload or a search,
 * depending on whether the query is empty. The event bus registration made in onResumeRefresh is
 * undone in onDestroy, and the menu opens and closes with a scale animation.
 */
package com.normerio.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.text.Editable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import com.coorchice.library.utils.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.SmsVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.SmsPresenter2
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.ui.adapter.SmsAdapter
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.EditableItemListener
import com.normerio.widget.EmptyAnimatorListener
import com.normerio.widget.MenuItemData
import com.normerio.widget.OnTouchInterceptor
import com.normerio.widget.RegisterPromptDialog
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.ViewClickListener
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.OptionDialogBuilder
import contract3.SmsListView
import app.binding.ActivityMessageBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import event.ClearChatRoomEvent
import event.ReCheckMessageEvent
import event.RegisterEvent

class MessageActivity : BaseMvpActivity<SmsPresenter2, ActivityMessageBinding>(), SmsListView, OnTouchInterceptor {
    /**
     * Drops the row at the given adapter position without asking the presenter again.
     */
    override fun removeSms(position: Int) {
        mAdapter.removeAt(position)
    }


    override fun onResumeRefresh() {
        super.onResumeRefresh()
        // Registers this activity for its three @Subscribe handlers; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this)
        addTouchListener(this)
    }

    /**
     * Returns true only for a touch on the menu button while the menu is visible; that closes the
     * menu and consumes the event. Touches inside the menu pass through untouched. Any other touch
     * also closes the menu but still passes through.
     */
    override fun onInterceptTouch(ev: MotionEvent, currentView: View?): Boolean {
        // 若menu没有启用，直接分发
        if (mBinding.menuLayout == null || mBinding.menuLayout.visibility != View.VISIBLE) return false
        // 点击在menu内部时正常分发
        val location = intArrayOf(0, 0)

        // Bounds are strict and compared in raw coordinates. For example, a menu at x 100 and 300
        // wide accepts rawX from 101 to 399 only.
        mBinding.menuLayout.getLocationInWindow(location)
        if (location[0] < ev.rawX && location[0] + mBinding.menuLayout.measuredWidth > ev.rawX &&
            location[1] < ev.rawY && location[1] + mBinding.menuLayout.measuredHeight > ev.rawY
        ) {
            return false
        }

        // 点击在菜单按钮上时收起menu并拦截
        mBinding.menuButton.getLocationInWindow(location)
        // Reuses the same location array, now filled with the button's position.
        if (location[0] < ev.rawX && location[0] + mBinding.menuButton.measuredWidth > ev.rawX &&
            location[1] < ev.rawY && location[1] + mBinding.menuButton.measuredHeight > ev.rawY
        ) {
            animateMenu(false)
            return true
        }

        // Reached for a touch outside both the menu and its button.
        animateMenu(false)


        return false
    }

    override fun showSmsList(result: List<SmsVO>, cleanOldData: Boolean) {
        // When cleanOldData is false, the existing rows are kept and result is still handed to
        // loadSms.
        if (cleanOldData) {
            mAdapter.clearSmsList()
        }

        mAdapter.loadSms(result)
    }

    /**
     * An empty result hides the notice bar. Any other result shows the bar, and tapping it opens a
     * web page with result passed as the plan id.
     */
    override fun showSmsResult(result: String) {
        if (StringUtils.isEmpty(result)) {
            mBinding.noticeBar.visibility = View.GONE

        } else {
            mBinding.noticeBar.visibility = View.VISIBLE
            mBinding.noticeBar.setOnClickListener {
                openWebView(result, it)
            }

        }
    }


    /**
     * True enables the menu and loads: loadLocateSmsOnStart for an empty search field, otherwise
     * searchSms with its text. False shows a register prompt, disables the menu button and resets
     * the adapter.
     */
    override fun setSearching(hasQuery: Boolean) {
        if (hasQuery) {
            mBinding.menuButton.isEnabled = true
            if (StringUtils.isEmpty(mBinding.searchEdit.text.toString())) {
                presenter?.loadLocateSmsOnStart()
            } else {
                presenter?.searchSms(mBinding.searchEdit.text.toString())
            }

        } else {
            RegisterPromptDialog(this, ResUtils.helper.getStringById(R.string.title_message)).showDialog()
            mBinding.menuButton.isEnabled = false
            mAdapter.reset()
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater): ActivityMessageBinding {
        return ActivityMessageBinding.inflate(layoutInflater)
    }
    lateinit var mLinearLayoutManager: WrapContentLinearLayoutManager


    private fun openWebView(planId: String, view: View) {
        WebViewActivity.start(
            this, planId, ResUtils.helper.getStringById(R.string.sms_notice_title),
            ResUtils.helper.getStringById(R.string.title_message)
        )
    }

    override fun bindViews() {
        super.bindViews()

        mBinding.menuButton.addAdjuster(
            RippleAdjuster(
            ResUtils.helper.getColorById(
                R.color.menu_button_ripple
            ))
        )

        // Adapter callbacks map to presenter actions: onItemUpdated blacklists the sender,
        // onItemChanged deletes the message, onItemInserted removes the sender from the blacklist.
        mAdapter = SmsAdapter(this, object : EditableItemListener<SmsVO> {
            override fun onItemUpdated(position: Int, m: SmsVO) {
                LogUtils.i("from ${m.from}")
                presenter?.addToBlacklist(m.from)
            }

            override fun onItemChanged(position: Int, sms: SmsVO) {
                // The last argument tags the message type: "_Free_" when isFree is set, otherwise
                // "_SMS_".
                presenter?.deleteSms(
                    position,
                    sms.from,
                    sms.to,
                    if (sms.isFree) "_Free_" else "_SMS_"
                )
            }

            override fun onItemInserted(position: Int, m: SmsVO) {
                presenter?.removeFromBlacklist(m.from)
            }
        })
        mLinearLayoutManager = WrapContentLinearLayoutManager(this)
        mBinding.recyclerView.layoutManager = mLinearLayoutManager
        mBinding.recyclerView.setHasFixedSize(true)
        mBinding.recyclerView.adapter = mAdapter
        mBinding.sendByVirtualNumber.setTextColor(ResUtils.helper.getColorById(R.color.message_menu_text))

        mBinding.sendByPhone.setTextColor(ResUtils.helper.getColorById(R.color.message_menu_text))
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyReCheckMessageEvent(event: ReCheckMessageEvent) {
        // Uses loadLocateSms rather than the OnStart variant, the same choice the search text
        // watcher makes for an empty query.
        if (StringUtils.isEmpty(mBinding.searchEdit.text.toString())) {
            presenter?.loadLocateSms()
        } else {
            presenter?.searchSms(mBinding.searchEdit.text.toString())
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClearChatRoomEvent(event: ClearChatRoomEvent) {
        mAdapter.removeSmsByRoomId(event.roomId)
    }

    override fun bindBackButton() {
        mBinding.menuButton.setClickListener {
            onMenuToggleClick(it)
        }

        mBinding.sendByVirtualNumber.setOnClickListener {
            onComposeClick(it)
        }

        mBinding.sendByPhone.setOnClickListener {
            onSendTypeClick(it)
        }

        mBinding.searchEdit.addTextChangedListener(object : SimpleTextWatcher() {

            // Fires on every edit, so each keystroke starts a new search. Clearing the field
            // reloads the whole list.
            override fun afterTextChanged(s: Editable) {
                if(!StringUtils.isEmpty(s.toString())) {
                    presenter?.searchSms(s.toString())
                } else {
                    presenter?.loadLocateSms()
                }
            }

        })
    }

    private fun onMenuToggleClick(v: View) {
        // Opens the menu only from GONE. While a closing animation is still running the layout is
        // VISIBLE, so a tap closes it again.
        animateMenu(mBinding.menuLayout.visibility == View.GONE)
    }

    private fun onComposeClick(v: View) {
        animateMenu(false)
        // An empty melteRexList offers to create a number instead of opening the composer.
        // Otherwise SendMessageActivity starts with false; the phone path passes true.
        if (PingMeApplication.get().propertyRepository().userInfo().melteRexList.isEmpty()) {
            OptionDialogBuilder(this).setTitleRes(R.string.no_virtual_number_tip)
                .addItem(MenuItemData(R.string.create_new_number, object : ViewClickListener {
                    override fun onClick(v: View?) {
                        CreateNewNumberActivity.start(this@MessageActivity, ResUtils.helper.getStringById(R.string.title_message))
                    }
                })).create().show()
        } else {
            SendMessageActivity.start(this, false)
        }
    }

    private fun animateMenu(show: Boolean) {
        // The layout must be VISIBLE before scaling up. When hiding, it stays visible until the
        // animation ends so the shrink can be seen.
        if (show) {
            mBinding.menuLayout.visibility = View.VISIBLE
        }

        // Scaling grows from and shrinks toward this pivot point taken from dimension resources.
        mBinding.menuLayout.pivotX = ResUtils.helper.getDimenPixels(R.dimen.message_menu_pivot_x).toFloat()
        mBinding.menuLayout.pivotY = ResUtils.helper.getDimenPixels(R.dimen.message_menu_pivot_y).toFloat()

        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener { updateMenuScale(show, it) }
        // A single 170 ms pass from 0 to 1 drives both directions; updateMenuScale reverses it for
        // hiding.
        animator.setDuration(170)
        animator.addListener(object : EmptyAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!show) {
                    mBinding.menuLayout.visibility = View.GONE
                }
            }
        })
        animator.start()
    }

    /**
     * Showing uses the animated value directly. Hiding uses one minus it, so an animated 0.25
     * gives a scale of 0.75.
     */
    private fun updateMenuScale(show: Boolean, valueAnimator: ValueAnimator) {
        val value: Float
        if (show) {
            value = valueAnimator.animatedValue as Float
        } else {
            value = 1f - valueAnimator.animatedValue as Float
        }
        mBinding.menuLayout.scaleX = value
        mBinding.menuLayout.scaleY = value
    }

    private fun onSendTypeClick(v: View) {
        animateMenu(false)
        // An empty stored phone number leads to a register dialog instead of the composer.
        if (StringUtils.isEmpty(PingMeApplication.get().propertyRepository().userInfo().phone)) {
            OptionDialogBuilder(this).setTitleRes(R.string.no_phone_number_tip).addItem(MenuItemData(R.string.register, object :
                ViewClickListener {
                override fun onClick(v: View?) {
                    RegisterActivity.startForMode(
                        this@MessageActivity,
                        ResUtils.helper.getStringById(R.string.title_message),
                        10
                    )
                }
            })
            ).create().show()
        } else {
            SendMessageActivity.start(this, true)
        }
    }

    override fun onDestroy() {
        // Unregisters before the base teardown so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRegisterEvent(event: RegisterEvent) {
        // Registration reloads through setSearching(true). Otherwise the menu is disabled and the
        // adapter reset, as in setSearching(false), but no prompt dialog appears.
        if (event.isRegistered) {
            setSearching(true)
        } else {
            mBinding.menuButton.isEnabled = false
            mAdapter.reset()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, not only the first.
        presenter?.refresh()
        presenter?.checkWebChatGuide()
    }

    /**
     * The presenter is built with this activity and attached to it as its view in one step.
     */
    override fun createPresenter(): SmsPresenter2 = SmsPresenter2(this).apply {
        attachView(this@MessageActivity)
    }


    lateinit var mAdapter: SmsAdapter

    companion object

}
