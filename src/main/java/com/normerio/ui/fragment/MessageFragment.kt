/*
 * Shows a searchable list of SMS items supplied by SmsPresenter, plus a group of action buttons
 * that fan out or fold back through an animation. The presenter is attached to this fragment as
 * its view. It reports registration state through setSearching and delivers results through
 * showSmsList and showSmsResult. The fragment queries the presenter when the search text changes,
 * when adapter rows are edited and when EventBus events arrive. Shared state: rightIcon.tag holds
 * the animation progress, tipPopup holds the one guide popup on screen, and loadingDialog holds
 * the registration prompt. Guide tips chain top tip, then second tip, then message tip, and
 * dismissing them clears the preference flags that schedule them.
 */
package com.normerio.ui.fragment

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout

import app.binding.AvatarBarBinding
import app.binding.ListHeaderBinding

import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpFragment
import com.normerio.been.SmsVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.SmsPresenter
import com.normerio.service.ContactSyncService
import com.normerio.ui.activity.ContactActivityWe
import com.normerio.ui.activity.CreateNewNumberActivity
import com.normerio.ui.activity.MainActivity
import com.normerio.ui.activity.RegisterActivity
import com.normerio.ui.activity.SendMessageActivity
import com.normerio.ui.adapter.SmsAdapter
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.normerio.utils.TipUtils
import com.normerio.utils.WebUtils
import com.normerio.widget.EditableItemListener
import com.normerio.widget.MenuItemData
import com.normerio.widget.OnTouchInterceptor
import com.normerio.widget.RegisterPromptDialog
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.TipPopup
import com.normerio.widget.ViewClickListener
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.OptionDialogBuilder

import contract3.SmsSearchView

import event.ClearChatRoomEvent
import event.ReCheckMessageEvent
import event.RegisterEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import permission2.PermissionDialogs

/**
 * Acts as the presenter's SmsSearchView and as an OnTouchInterceptor that claims every touch.
 */
class MessageFragment : BaseMvpFragment<SmsPresenter, AvatarBarBinding>(), SmsSearchView, OnTouchInterceptor {

    /**
     * Header binding taken from the included layout in initView; it stays null before that, so
     * every use goes through safe calls.
     */
    private var mFragmentMessageWePhone: ListHeaderBinding? = null
    /**
     * Registration prompt; it is replaced each time onAddClick or a failed RegisterEvent builds a
     * new one, and it is dismissed whenever setSearching or onRegisterEvent runs.
     */
    private var loadingDialog : RegisterPromptDialog? = null

    /**
     * Attaching this fragment before returning lets the presenter's callbacks reach setSearching,
     * showSmsList and the other view methods.
     */
    override fun createPresenter(): SmsPresenter {
        return SmsPresenter(baseActivity).apply {
            attachView(this@MessageFragment)
        }
    }

    /**
     * The runnables are kept as fields so that removeCallbacks can cancel a pending post of the
     * same instance before it is posted again, which keeps a tip from being shown twice.
     */
    private val showTopTipRunnable = Runnable {
        showTopTipDelayed()
    }
    private val showMessageTipRunnable = Runnable {
        showMessageTipDelayed()
    }

    override fun createBinding(layoutInflater: LayoutInflater): AvatarBarBinding =
        AvatarBarBinding.inflate(layoutInflater)

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        mFragmentMessageWePhone = binding.includedHeader
        // Maps adapter edits to presenter calls: an insert removes the sender from the blacklist,
        // a change deletes the message and an update adds the sender to the blacklist.
        val onSmsListChangedListener = object : EditableItemListener<SmsVO> {

            override fun onItemInserted(position: Int, m: SmsVO) {
                presenter?.removeFromBlackList(m.from)
            }

            override fun onItemChanged(position: Int, sms: SmsVO) {
                LogUtils.d(position)
                LogUtils.i(sms)
                // The type tag depends on sms.isFree: a free message sends "_Free_" and any other
                // sends "_SMS_".
                presenter?.deleteSms(position, sms.from, sms.to, if(sms.isFree) "_Free_" else "_SMS_")
            }

            override fun onItemUpdated(position: Int, m: SmsVO) {
                LogUtils.d("m $m")
                presenter?.addToBlackList(m.from)
            }
        }
        // mAdapter is lateinit and only assigned here, so removeSms, showSmsList and the event
        // handlers need initView to have run first.
        mAdapter = SmsAdapter(baseActivity, onSmsListChangedListener)
        mFragmentMessageWePhone?.recyclerList?.layoutManager = WrapContentLinearLayoutManager(baseActivity)
        mFragmentMessageWePhone?.recyclerList?.setHasFixedSize(true)
        mFragmentMessageWePhone?.recyclerList?.adapter = mAdapter
        // The tag holds the expansion state of the action buttons; 0 means collapsed.
        binding.rightIcon.tag = 0f

    }

    /**
     * Only one guide popup is tracked; each show method overwrites it, and each dismiss handler
     * closes it.
     */
    private var tipPopup: TipPopup? = null

    /**
     * rightIcon and avatarIcon get no listener here because setSearching binds them according to
     * the registration state.
     */
    override fun initData() {
        mFragmentMessageWePhone?.subtitleText?.setOnClickListener {
            onContactsButtonClick(it)
        }
        mFragmentMessageWePhone?.contacts?.setOnClickListener {
            onContactListClick(it)
        }
        binding.moreIcon.setOnClickListener {
            onSendMessageClick(it)
        }
        binding.leftIcon.setOnClickListener {
            onLoginRequiredClick(it)
        }
    }

    /**
     * Always returns true, so every intercepted touch is consumed.
     */
    override fun onInterceptTouch(ev: MotionEvent, view: View?) = true

    override fun removeSms(position: Int) {
        mAdapter.removeAt(position)
    }

    /**
     * True loads messages, binds rightIcon and avatarIcon to the action menu and may schedule a
     * guide tip. False clears the list and makes rightIcon open the registration prompt.
     */
    override fun setSearching(isSearching: Boolean) {
        loadingDialog?.dismissDialog()
        if(isSearching) {
            searchMessages()

            binding.rightIcon.setOnClickListener {
                onAddContactsClick(it)
            }
            binding.avatarIcon.setOnClickListener {
                onToggleClick(it)
            }
            // The flag means the top tip is still pending, because onTopTipDismissed sets it to
            // false. The tip is posted after 450 ms and only while the fragment is visible to the
            // user.
            if(UserSettingsPrefs.isNewMessageGuideShown) {
                binding.rightIcon.removeCallbacks(showTopTipRunnable)
                tipPopup?.dismiss()
                LogUtils.d("userVisibleHint $userVisibleHint")
                if(userVisibleHint) {
                    binding.rightIcon.postDelayed(showTopTipRunnable, 450)
                }
            }else if(UserSettingsPrefs.isNewContactGuideShown && mFragmentMessageWePhone?.contacts?.isVisible == true) {
                // The contact tip is considered only when the top tip is done and the contacts
                // view is visible.
                mFragmentMessageWePhone?.contacts?.removeCallbacks(showMessageTipRunnable)
                tipPopup?.dismiss()
                if(userVisibleHint) {
                    mFragmentMessageWePhone?.contacts?.postDelayed(showMessageTipRunnable, 450)
                }
            }
        }else {
            mAdapter.reset()
            binding.rightIcon.setOnClickListener {
                onAddClick(it)
            }
        }
    }

    /**
     * If both contact options are off, no menu is shown. Without any melteRexList entries it
     * offers a dialog to create a number; otherwise it opens SendMessageActivity with false. If
     * either option is on, it toggles the action buttons.
     */
    private fun onAddContactsClick(view: View) {
        val userSettingsManager = PingMeApplication.instance.cacheDaoManager.userSettings
        if(!userSettingsManager.enableContacts && !userSettingsManager.enablePhoneContacts) {
            if(userSettingsManager.melteRexList.isNullOrEmpty()) {
                OptionDialogBuilder(baseActivity)
                    .setTitleRes(R.string.Y4)
                    .addItem(
                        MenuItemData(
                            R.string.T0,
                            ViewClickListener {
                                CreateNewNumberActivity.start(
                                    requireActivity(),
                                    ResUtils.getStringById(R.string.T3)
                                )
                            }
                        )
                    ).create().show()
            }else {
                SendMessageActivity.launcher.start(baseActivity, false)
            }
        }else {
            // A tag of 0f means folded, so the buttons open; after a full open the tag is 45f, and
            // the next click folds them.
            animateActions(binding.rightIcon.tag == 0f)
        }
    }

    private fun onToggleClick(view: View) {
        animateActions(binding.rightIcon.tag == 0f)
    }

    /**
     * Each click builds a new dialog and overwrites the previous reference.
     */
    private fun onAddClick(view: View) {
        loadingDialog = RegisterPromptDialog(baseActivity, ResUtils.getStringById(R.string.T3))
        loadingDialog?.showDialog()
    }

    /**
     * Empty search text loads the list through loadLocateSmsListOnStart; the text watcher and the
     * recheck event use loadLocateSmsList instead.
     */
    private fun searchMessages() {
        val currentText = mFragmentMessageWePhone?.searchInput?.text.toString()
        if (FormatUtils.isNullOrEmpty(currentText)) {
            presenter?.loadLocateSmsListOnStart()
        }else {
            presenter?.searchSms(currentText)
        }
    }

    /**
     * An empty url hides moreText. Otherwise its click listener is replaced so that it opens the
     * newest url.
     */
    override fun showSmsResult(url: String) {
        if (FormatUtils.isNullOrEmpty(url)) {
            mFragmentMessageWePhone?.moreText?.visibility = View.GONE
        }else {
            mFragmentMessageWePhone?.moreText?.visibility = View.VISIBLE
            mFragmentMessageWePhone?.moreText?.setOnClickListener { view ->
                onUrlClick(url, view)
            }
        }
    }

    /**
     * Only the Done action hides the keyboard and consumes the event; other actions return false
     * and keep the default handling.
     */
    private fun onEditorActionDone(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val mgr = baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            mgr.hideSoftInputFromWindow(view.windowToken, 0)
            return true
        }
        return false
    }


    /**
     * Returns early when detached, because opening the page needs the host activity.
     */
    private fun onUrlClick(url: String, view: View) {
        if (activity == null) {
            return
        }
        WebUtils.openWebPage(
            baseActivity,
            url,
            ResUtils.getStringById(R.string.P9),
            ResUtils.getStringById(R.string.qc)
        )
    }

    /**
     * The keyframes run 0 to 1 when opening and 1 to 0 when folding, over 200 ms. The dimensions
     * are read once per animation and passed to every frame.
     */
    private fun animateActions(isOpen: Boolean) {
        val mAnimator = if(isOpen) {
            ValueAnimator.ofFloat(0f, 0.11f, 0.5f, 0.89f, 1f)
        }else {
            ValueAnimator.ofFloat(1f, 0.89f, 0.5f, 0.11f, 0f)
        }
        mAnimator.duration = 200
        val marginLeft0 = ResUtils.getDimenPixels(R.dimen.z)
        val marginLeftOffset1 = ResUtils.getDimenPixels(R.dimen.actions_spread)
        val marginTopOffset1 = ResUtils.getDimenPixels(R.dimen.I)
        val marginTopOffset2 = ResUtils.getDimenPixels(R.dimen.actions_spread)
        mAnimator.addUpdateListener { animation ->
            applyAnimationFrame(marginLeft0, marginLeftOffset1, marginTopOffset1, marginTopOffset2, animation)
        }
        mAnimator.start()
    }

    /**
     * Each frame scales the offsets by the animated value. For example, with z = 16, spread = 100,
     * I = 8 and value = 0.5: leftIcon gets right margin 16 + 50 = 66 and bottom 8, moreIcon gets
     * right 16 + 35 = 51 and bottom 8 + 35 = 43, and avatarIcon gets right 16 and bottom 8 + 50 =
     * 58.
     */
    private fun applyAnimationFrame(
        marginLeft0: Int,
        marginLeftOffset1: Int,
        marginTopOffset1: Int,
        marginTopOffset2: Int,
        animation: ValueAnimator
    ) {
        val value = (animation.animatedValue as Float)
        val params1 = binding.leftIcon.layoutParams as RelativeLayout.LayoutParams
        val marginLeft1 = marginLeft0 + marginLeftOffset1 * value
        // setMargins takes left, top, right and bottom, so the values named marginLeft go into the
        // right margin and the top offsets into the bottom margin; toInt truncates the fractional
        // pixels.
        params1.setMargins(0, 0, marginLeft1.toInt(), marginTopOffset1)
        binding.leftIcon.layoutParams = params1
        binding.leftIcon.alpha = value
        val params2 = binding.moreIcon.layoutParams as RelativeLayout.LayoutParams
        val marginLeft2 = marginLeft0 + marginLeftOffset1 * value * 0.7
        val marginTop2 = marginTopOffset1 + marginTopOffset2 * value * 0.7
        params2.setMargins(0, 0, marginLeft2.toInt(), marginTop2.toInt())
        binding.moreIcon.layoutParams = params2
        binding.moreIcon.alpha = value
        val params3 = binding.avatarIcon.layoutParams as RelativeLayout.LayoutParams
        val marginLeft3 = marginLeft0
        val marginTop3 = marginTopOffset1 + marginTopOffset2 * value * 1
        params3.setMargins(0, 0, marginLeft3, marginTop3.toInt())
        binding.avatarIcon.layoutParams = params3
        binding.avatarIcon.alpha = value
        // Rotation is multiplied by 0, so it stays 0 on every frame.
        binding.rightIcon.rotation = (0 * value)
        // The tag ends at 0f after folding and 45f after opening, and the click handlers read it
        // as the open or folded state.
        binding.rightIcon.tag = 45 * value
        binding.rightIcon.background = null
    }

    private fun onContactListClick(view: View?) {
        ContactActivityWe.LAUNCHER.start(baseActivity, ResUtils.getStringById(R.string.T3))
    }

    /**
     * The menu opens only when the host activity is MainActivity; on any other host the click does
     * nothing.
     */
    private fun onContactsButtonClick(view: View) {
        if(baseActivity is MainActivity) {
            (baseActivity as MainActivity).handleMenuClick()
        }
    }

    /**
     * Folds the action buttons first, then applies the same melteRexList check as
     * onAddContactsClick before opening SendMessageActivity with false.
     */
    private fun onSendMessageClick(view: View?) {
        animateActions(false)
        val userSettingsManager = PingMeApplication.instance.cacheDaoManager
        if(userSettingsManager.userSettings.melteRexList.isNullOrEmpty()) {
            OptionDialogBuilder(baseActivity)
                .setTitleRes(R.string.Y4)
                .addItem(
                    MenuItemData(
                        R.string.T0,
                        ViewClickListener {
                            CreateNewNumberActivity.start(
                                requireActivity(),
                                ResUtils.getStringById(R.string.T3)
                            )
                        }
                    )
                ).create().show()
        }else {
            SendMessageActivity.launcher.start(baseActivity, false)
        }
    }

    /**
     * Without contact-upload consent it shows the permission dialog, whose confirm block starts
     * the sync service, and returns with the buttons left as they are.
     */
    private fun onLoginRequiredClick(view: View) {
        if(!UserSettingsPrefs.isUploadContactAgreed) {
            PermissionDialogs
                .showContactsPermissionDialog(
                    baseActivity,
                    DeepLinkHelper.buildTipSpannable(baseActivity, R.string.va),
                    block = {
                        startContactSyncService()
                    }
                )
            return
        }
        animateActions(false)
        // The buttons are already folding when this check runs, so a detached fragment still
        // animates but opens nothing.
        if(context == null) {
            return
        }
        // A stored phone opens SendMessageActivity with true; without one, a dialog offers
        // registration.
        if( !FormatUtils.isNullOrEmpty(PingMeApplication.instance.cacheDaoManager.userSettings.phone)) {
            SendMessageActivity.launcher.start(baseActivity, true)
        }else {
            OptionDialogBuilder(baseActivity)
                .setTitleRes(R.string.Z4)
                .addItem(
                    MenuItemData(
                        R.string.k7,
                        ViewClickListener {
                            RegisterActivity.start(
                                requireActivity(),
                                ResUtils.getStringById(R.string.T3)
                            )
                        }
                    )
                ).create().show()
        }
    }

    /**
     * The service is started through the application instance, so its start does not depend on
     * this fragment staying attached.
     */
    private fun startContactSyncService() {
        val intent = Intent(context, ContactSyncService::class.java)
        PingMeApplication.instance.startService(intent)
    }

    lateinit var mAdapter: SmsAdapter

    /**
     * A search result clears the adapter before loading; any other result goes to loadSms without
     * clearing.
     */
    override fun showSmsList(result: List<SmsVO>, search: Boolean) {
        LogUtils.i(result)
        if(search) {
            mAdapter.clearSmsList()
        }
        mAdapter.loadSms(result)
    }

    /**
     * Anchored above rightIcon. Its dismissal leads to the second tip.
     */
    private fun showTopTip() {
        val view = TipUtils.createTipView(baseActivity, ResUtils.getStringById(R.string.od), 3)
        val builder = TipUtils.newBuilder(baseActivity, binding.rightIcon, view)
        builder.setOutsideTouchable(false)
        builder.setPosition(TipPopup.TipPosition.TOP)
        builder.setShape(TipPopup.TipShape.CIRCULAR)
        builder.setSpacing(20, 20)
        builder.setArrowOffset(0)
        tipPopup = builder.setOnDismissListener {  ->
            onTopTipDismissed()
        }.build()
        tipPopup?.show()
    }


    /**
     * Clearing the flag first keeps setSearching and onRegisterEvent from scheduling the top tip
     * again; the second tip follows.
     */
    private fun onTopTipDismissed() {
        UserSettingsPrefs.isNewMessageGuideShown = false
        tipPopup?.dismiss()
        showSecondTip()
    }

    /**
     * Anchored below subtitleText and changes no flag, so only dismissing the message tip ends the
     * contact guide.
     */
    private fun showSecondTip() {
        val view = TipUtils.createTipView(baseActivity, ResUtils.getStringById(R.string.jc), 3)
        val builder = TipUtils.newBuilder(baseActivity, mFragmentMessageWePhone?.subtitleText, view)
        builder.setOutsideTouchable(false)
        builder.setPosition(TipPopup.TipPosition.BOTTOM)
        builder.setSpacing(20, 20)
        builder.setOffset(0, ResUtils.getDimenPixels(R.dimen.p))
        tipPopup = builder.setOnDismissListener {
            onSecondTipDismissed()
        }.build()
        tipPopup?.show()
    }

    /**
     * The message tip follows only while the contacts view is visible; otherwise the chain stops
     * and isNewContactGuideShown stays set.
     */
    private fun onSecondTipDismissed() {
        tipPopup?.dismiss()
        if(mFragmentMessageWePhone?.contacts?.isVisible == true) {
            showMessageTip()
        }
    }

    private fun showMessageTip() {
        val view = TipUtils.createTipView(baseActivity, ResUtils.getStringById(R.string.Xa), 3)
        val builder = TipUtils.newBuilder(baseActivity, mFragmentMessageWePhone?.contacts, view)
        builder.setOutsideTouchable(false)
        builder.setPosition(TipPopup.TipPosition.BOTTOM)
        builder.setSpacing(20, 20)
        builder.setOffset(0, ResUtils.getDimenPixels(R.dimen.p))
        tipPopup = builder.setOnDismissListener {
            onMessageTipDismissed()
        }.build()
        tipPopup?.show()
    }

    /**
     * Clearing the flag stops the contact-tip branches in setSearching and onRegisterEvent from
     * firing again.
     */
    private fun onMessageTipDismissed() {
        UserSettingsPrefs.isNewContactGuideShown = false
        tipPopup?.dismiss()
    }

    private fun showTopTipDelayed() {
        showTopTip()
    }

    private fun showMessageTipDelayed() {
        showMessageTip()
    }

    /**
     * Reruns the current query on the main thread: empty text reloads the full list, and any other
     * text searches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyReCheckMessageEvent(event: ReCheckMessageEvent) {
        val currentText = mFragmentMessageWePhone?.searchInput?.text.toString()
        if (FormatUtils.isNullOrEmpty(currentText)) {
            presenter?.loadLocateSmsList()
        }else {
            presenter?.searchSms(currentText)
        }
    }

    /**
     * Drops the rows that belong to the cleared room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClearChatRoomEvent(event: ClearChatRoomEvent) {
        mAdapter.removeSmsByRoomId(event.roomId)
    }

    /**
     * Pairs with the register call in initView; subscriptions stay live until here, so events can
     * arrive while the fragment is hidden.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * On success it schedules the same guide tips as setSearching, but after 300 ms, and closes
     * the drawer on MainActivity; it then reloads the list. On failure it shows the registration
     * prompt and clears the list, and the rightIcon listener is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRegisterEvent(event : RegisterEvent) {
        loadingDialog?.dismissDialog()
        LogUtils.d("event ${event.success}")
        if(event.success) {
            if(UserSettingsPrefs.isNewMessageGuideShown) {
                if(baseActivity is MainActivity) {
                    baseActivity.findViewById<DrawerLayout>(R.id.k1).closeDrawer(3)
                }
                // The top tip runnable is cancelled and posted through subtitleText here, while
                // setSearching posts it through rightIcon.
                mFragmentMessageWePhone?.subtitleText?.removeCallbacks(showTopTipRunnable)
                tipPopup?.dismiss()
                if(userVisibleHint) {
                    mFragmentMessageWePhone?.subtitleText?.postDelayed(showTopTipRunnable, 300)
                }
            }else if(UserSettingsPrefs.isNewContactGuideShown && mFragmentMessageWePhone?.contacts?.isVisible == true) {
                mFragmentMessageWePhone?.contacts?.removeCallbacks(showMessageTipRunnable)
                tipPopup?.dismiss()
                if(userVisibleHint) {
                    mFragmentMessageWePhone?.contacts?.postDelayed(showMessageTipRunnable, 300)
                }
            }
            searchMessages()
        }else {
            loadingDialog = RegisterPromptDialog(baseActivity, ResUtils.getStringById(R.string.T3))
            loadingDialog?.showDialog()
            mAdapter.reset()
        }
    }

    override fun onInit() {
        super.onInit()
        presenter?.checkRegister()
        // Every text change queries the presenter: non-empty text searches, and empty text reloads
        // the full list.
        mFragmentMessageWePhone?.searchInput?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                if(!FormatUtils.isNullOrEmpty(s.toString())) {
                    presenter?.searchSms(s.toString())
                }else {
                    presenter?.loadLocateSmsList()
                }
            }
        })
        // The Done action is routed to onEditorActionDone, which hides the keyboard.
        mFragmentMessageWePhone?.searchInput?.imeOptions = EditorInfo.IME_ACTION_DONE
        mFragmentMessageWePhone?.searchInput?.setOnEditorActionListener { view, actionId, event ->
            return@setOnEditorActionListener onEditorActionDone(view, actionId, event)
        }
    }


    /**
     * Contacts visibility is refreshed first because the contact-tip branches in setSearching and
     * onRegisterEvent read contacts.isVisible.
     */
    override fun onShown() {
        super.onShown()
        mFragmentMessageWePhone?.contacts?.let { ScreenUtils.updateContactsVisibility(it) }
        presenter?.checkRegister()
        presenter?.checkWebChatGuide()
    }

}
