/*
 * Shows a single conversation. The launch bundle's numbers and flags build a ChatRoomPresenter,
 * and its MessageListView callbacks fill a MessageAdapter and the header. requestFirstPage asks
 * for the dialog list, guarded by requestSent, which showMessages clears. Scrolling asks for
 * further 20-item history pages, guarded by loadingMore, which showMessagePage clears. EventBus
 * events delivered on the main thread reload page 0 for this room, re-run the chat-room setup
 * after a cloud change, or close the screen when this room is cleared. Picked photos arrive
 * through onActivityResult or onNewIntent and are sent 100 ms apart through Choreographer frame
 * callbacks, and the companion builds the extras whose keys the activity reads back.
 */
package com.normerio.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseMvpActivity
import com.normerio.been.AccountInfo
import com.normerio.been.ImageMediaVO
import com.normerio.been.SpeechToTextVO
import com.normerio.been.ZipVO
import com.normerio.greendao.entry.MessageVO
import com.normerio.greendao.manager.GreenDaoManager
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.ChatRoomPresenter
import com.normerio.ui.adapter.MessageAdapter
import com.normerio.ui.fragment.AccountChooserDialog
import com.normerio.utils.AppUtils
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.KeyboardHeightWatcher
import com.normerio.utils.NotificationHelper
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import contract3.MessageListView
import textutil.CountryCodeUtils
import app.binding.DetailFormBinding
import event.BackPressedEvent
import event.ClearChatRoomEvent
import event.CloudChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import common.CharUtils

/**
 * Acts as the presenter's view: the presenter pushes message lists, single messages, speech text
 * and header data back through the MessageListView overrides below.
 */
class ChatRoomActivity : BaseMvpActivity<ChatRoomPresenter, DetailFormBinding>(),
    MessageListView {

    /**
     * Filled in bindViews from a string resource and used later as the message of the add-contact
     * confirmation dialog.
     */
    private var title: String = ""
    /**
     * Set by requestFirstPage and cleared only in showMessages, so at most one dialog-list request
     * is pending; a pull-to-refresh made while one is pending sends nothing.
     */
    private var requestSent = false
    /**
     * Set when scrolling requests the next page and cleared only in showMessagePage; if a page
     * never answers, no further pages are requested by scrolling.
     */
    private var loadingMore = false

    /**
     * Kept as a field because the scroll listener needs findLastVisibleItemPosition on the same
     * manager the RecyclerView uses.
     */
    private val layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
    /**
     * Speech requests carry the row position to the presenter so that showSpeechText can update
     * that same row; item changes are routed to addMessage.
     */
    private val adapter = MessageAdapter(this, object : MessageAdapter.SpeechListener {
        override fun onSpeechRequested(url: String, language: String, position: Int) {
            presenter?.transcribeSpeech(url, language, position)
        }

        override fun onItemChanged(position: Int, m: MessageVO) {
            addMessage(m)
        }


    })

    /**
     * Reads every key written by createExtras; a missing string becomes "" and a missing flag
     * false. onNewIntent calls this again after setIntent, so a new presenter sees the new extras.
     */
    override fun createPresenter(): ChatRoomPresenter {
        val bundle = requiredExtras
        val fromTelCode = bundle.getString("-FROM_TEL_CODE-", "")
        val fromNumber = bundle.getString("-FROM_NUMBER-", "")
        val otherFullNumber = bundle.getString("-other_full_number-", "")

        val toTelCode = bundle.getString("-TO_TEL_CODE-", "")
        val toNumber = bundle.getString("-TO_NUMBER-", "")
        val ownFullNumber = bundle.getString("-own_full_number-", "")
        val isFree = bundle.getBoolean("-IS_FREE-", false)
        val isSystemNotice = bundle.getBoolean("-IS_SYSTEM_NOTICE-", false)

        return ChatRoomPresenter(
            this, fromTelCode, fromNumber, otherFullNumber,
            toTelCode, toNumber, ownFullNumber, isFree, isSystemNotice
        ).apply { attachView(this@ChatRoomActivity) }
    }

    override fun createBinding(inflater: LayoutInflater): DetailFormBinding =
        DetailFormBinding.inflate(inflater)

    override fun getTouchMode(): BaseActivity.TouchTargetMode = BaseActivity.TouchTargetMode.Above

    override fun bindViews() {
        super.bindViews()
        // Registered once per bind and unregistered in onDestroy, so the three @Subscribe methods
        // below only receive events between those two calls.
        EventBus.getDefault().register(this)

        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(false)
        binding.recyclerView.adapter = adapter
        title = ResUtils.getStringById(R.string.ta)
    }

    /**
     * Besides the back button, this wires send, photo, scroll paging, keyboard watching and
     * pull-to-refresh, and then sends the first request.
     */
    override fun bindBackButton() {
        super.bindBackButton()

        binding.sendButton.setOnClickListener { onSendClicked() }
        binding.photoButton.setOnClickListener { onPickPhotoClicked() }

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Pages hold 20 items. More history is fetched only on scrolling with dy < 0, when
                // adapter.itemCount is a whole multiple of 20 (the last page came back full), and when
                // it is within 5 of layoutManager.findLastVisibleItemPosition(). The next page number is adapter.itemCount / 20,
                // so 40 gives page 2.
                if (dy < 0 && adapter.itemCount % 20 == 0 && adapter.itemCount - layoutManager.findLastVisibleItemPosition() < 5) {
                    if (loadingMore) return
                    loadingMore = true
                    presenter?.loadHistoryPage(adapter.itemCount / 20, true)
                }
            }
        })

        KeyboardHeightWatcher.attach(findViewById(android.R.id.content))
        binding.refreshLayout.setOnRefreshListener { onRefresh() }
        // Goes through requestSent, so a later refresh cannot start a second load while this one
        // is pending.
        requestFirstPage()
    }

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        presenter?.loadHistoryPage(-2, false)
    }

    private fun requestFirstPage() {
        if (!requestSent) {
            requestSent = true
            presenter?.loadDialogList()
        }
    }

    override fun requiresBundle(): Boolean = true

    /**
     * Requires -FROM_NUMBER- in the extras, because the !! throws when it is absent. It clears
     * that number's notification before the presenter sets the room up again, and runs from
     * onCreate, CloudChangedEvent and onNewIntent.
     */
    private fun refreshFromNumber() {
        val num = requiredExtras.getString("-FROM_NUMBER-")
        NotificationHelper.clearNotification(num!!)
        presenter?.initChatRoom()
    }

    // ===== MessageListView 回调 =====

    override fun showMessages(success: Boolean, result: List<MessageVO>) {
        LogUtils.i(result)
        binding.refreshLayout.isRefreshing = false
        requestSent = false
        if (success) adapter.appendMessages(result.toMutableList())
    }

    override fun showMessageItem(message: MessageVO) {
        val list: MutableList<MessageVO> = mutableListOf(message)
        adapter.appendMessages(list)
    }

    /**
     * Despite its name, this replaces the whole adapter content through setMessages and then jumps
     * to position 0.
     */
    override fun appendMessages(result: List<MessageVO>) {
        LogUtils.i(result)
        adapter.setMessages(result.toMutableList())
        binding.recyclerView.scrollToPosition(0)
    }

    /**
     * Sets the header from tag1, tag2 and tag3, then picks one of three layouts. An "Anonymous"
     * name gets the default avatar. A non-system chat whose number passes isPhoneNumber shows
     * either the named form or the unknown "#" form plus the free tag. Anything else gets the
     * system avatar.
     */
    override fun showZipDownload(result: ZipVO, isFree: Boolean, isSystemNotice: Boolean) {
        LogUtils.i(result)

        val num = requiredExtras.getString("-FROM_NUMBER-", "")
        LogUtils.d(num)

        binding.titleName.text = result.tag1
        binding.titleNumber.text = result.tag2
        binding.titleDesc.text = result.tag3

        // This branch leaves freeTag and addContact as they were; only unknownTag, the avatar and
        // the padding change.
        if (result.tag1.contains("Anonymous")) {
            binding.unknownTag.visibility = View.GONE
            binding.titleBrief.text = ""
            AppUtils.setDefaultAvatar(binding.titleBrief)
            binding.titleLayout.setPadding(ResUtils.getDimenPixels(R.dimen.S), 0, 0, 0)
        } else {
            if(!isSystemNotice && CharUtils.isPhoneNumber(num)) {
                if (!StringUtils.isBlankOrNull(result.tag1)) {
                    binding.addContact.visibility = View.GONE

                    val name = result.tag1[0].toString()

                    // If the first character passes isValidXmlChar the default avatar is used;
                    // otherwise that character is shown over drawable n.
                    if(StringUtils.isValidXmlChar(result.tag1[0])) {
                        binding.titleBrief.setText("")
                        AppUtils.setDefaultAvatar(binding.titleBrief)
                        binding.titleName.visibility = View.VISIBLE
                    }else {
                        binding.titleBrief.text = name
                        binding.titleBrief.setDrawable(ResUtils.getDrawableById(R.drawable.n))
                        binding.titleName.visibility = View.VISIBLE
                    }
                } else {
                    binding.addContact.visibility = View.VISIBLE
                    binding.titleName.visibility = View.GONE
                    binding.unknownTag.visibility = View.VISIBLE
                    binding.titleBrief.setText("#")
                    binding.titleBrief.setDrawable(ResUtils.getDrawableById(R.drawable.n))
                    // The add-contact listener is set only in this unnamed-number branch, where
                    // the button is made visible.
                    binding.addContact.setOnClickListener { addContact(result) }
                }

                if (isFree) {
                    binding.freeTag.visibility = View.VISIBLE
                    binding.titleLayout.setPadding(ResUtils.getDimenPixels(R.dimen.q), 0, 0, 0)
                } else {
                    binding.freeTag.visibility = View.GONE
                    binding.titleLayout.setPadding(
                        ResUtils.getDimenPixels(R.dimen.S),
                        0,
                        0,
                        0
                    )
                }
            } else {
                binding.titleBrief.setDrawable(ResUtils.getDrawableById(ScreenUtils.getSystemAvatarRes()))
                binding.titleBrief.setText("")
                binding.unknownTag.visibility = View.GONE
                binding.freeTag.visibility = View.GONE
                binding.titleLayout.setPadding(ResUtils.getDimenPixels(R.dimen.S), 0, 0, 0)
            }
        }

        // Runs last, so a disabled contacts config hides the add button even after the branch
        // above showed it.
        if (!PingMeApplication.getInstance().cacheDaoManager.config.enableContacts) {
            binding.addContact.visibility = View.GONE
        }
    }

    /**
     * The first call shows a confirmation dialog, and its positive button opens the popup and
     * stores the confirmed flag. Every later call then goes straight to the popup.
     */
    private fun addContact(result: ZipVO) {
        if (GreenDaoManager.isAddContactConfirmed()) {
            showAddContactPopup(result)
        } else {
            CustomDialogBuilder(this)
                .setHeader(AppUtils.getDialogHeader())
                .setHeaderSize(
                    ResUtils.getDimenPixels(R.dimen.x),
                    ResUtils.getDimenPixels(R.dimen.x)
                )
                .setMessage(DeepLinkHelper.formatMessage(this, title))
                .setPositiveButton(R.string.ya) { dialog, _ ->
                    showAddContactPopup(result)
                    GreenDaoManager.setAddContactConfirmed(true)
                    dialog.dismiss()
                }
                .setNegativeButton(null)
                .create()
                .show()
        }
    }

    /**
     * The item is removed rather than added: the presenter is asked to delete the history entry,
     * passing adapter.itemCount, and then the message itself.
     */
    private fun addMessage(m: MessageVO) {
        presenter?.deleteHistoryItem(adapter.itemCount, m)
        presenter?.deleteMessage(m)
    }

    /**
     * Reloads page 0 with the given flag; the result arrives through showMessagePage, which
     * replaces the list for page 0.
     */
    override fun setOriginal(isOriginal: Boolean) {
        presenter?.loadHistoryPage(0, isOriginal)
    }

    /**
     * The position is the one the adapter passed in onSpeechRequested, handed back unchanged by
     * the presenter.
     */
    override fun showSpeechText(speechText: SpeechToTextVO, position: Int) {
        adapter.updateSpeech(speechText.text, speechText.url, position)
    }

    override fun showMessagePage(result: List<MessageVO>, pageNo: Int) {
        loadingMore = false
        if (pageNo == 0) {
            adapter.setMessages(result.toMutableList())
            binding.recyclerView.scrollToPosition(0)
        } else {
            // A later page is appended only if its number still equals adapter.itemCount / 20. With 40
            // items, page 2 is appended, but a repeated or stale page 1 result is dropped instead
            // of duplicated.
            if (adapter.itemCount / 20 == pageNo) adapter.appendMessages(result.toMutableList())
        }
    }

    // ===== 事件总线 =====

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyEvent(event: CloudChangedEvent) {
        LogUtils.d("CloudChangedEvent")
        refreshFromNumber()
    }

    /**
     * A message for the room this presenter holds reloads page 0. Messages for any other room are
     * turned into a notification instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyNewMessageEvent(event: MessageVO) {
        val roomId = event.getRoomId()
        if (roomId == presenter?.roomKey) {
            presenter?.loadHistoryPage(0, true)
        } else {
            NotificationHelper.showNotification(event)
        }
    }

    /**
     * Two paths exist: resultCode 263 with a "photos" list, or requestCode 101 with a single
     * content uri. The !! calls throw if the first path has no extras or no list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 263 && data != null) {
            val list =
                data.extras!!.getParcelableArrayList<ImageMediaVO>("photos")!!
            // 逐帧延时发送
            list.forEachIndexed { i, m ->
                Choreographer.getInstance().postFrameCallbackDelayed({
                    presenter?.sendFileMessage(list[i])
                }, (100 * i).toLong())
            }
        } else if (requestCode == 101 && data != null) {
            val uri = data.data
            if (uri != null) {
                val imgvo = ResUtils.uriToImage(this, uri)
                if (imgvo != null) {
                    // A zero delay still defers the send to the next frame callback instead of
                    // sending inside onActivityResult.
                    Choreographer.getInstance().postFrameCallbackDelayed({
                        presenter?.sendFileMessage(imgvo)
                    }, 0)
                }
            }
        }
    }

    /**
     * Starts MainActivity first when it is not running, then posts BackPressedEvent before the
     * normal back handling finishes this screen.
     */
    override fun onBackPressed() {
        if (!AppUtils.isActivityRunning(MainActivity::class.java)) MainActivity.start(this, null)
        EventBus.getDefault().post(BackPressedEvent())
        super.onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClearChatRoomEvent(event: ClearChatRoomEvent) {
        // Only a clear for this room closes the screen, 150 ms later through a frame callback.
        if (presenter?.roomKey == event.roomId) {
            Choreographer.getInstance().postFrameCallbackDelayed({
                onBackPressed()
            }, 150L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs the launch extras, since refreshFromNumber reads -FROM_NUMBER- with !!.
        refreshFromNumber()
    }

    override fun onDestroy() {
        // The adapter's player is released before unsubscribing, so no audio outlives the screen.
        adapter.releasePlayer()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // An intent without -FROM_NUMBER- is treated as a photo delivery and sent 100 ms apart
        // like in onActivityResult. Any other intent switches this activity to the chat it
        // describes.
        if (CountryCodeUtils.isEmpty(intent?.extras?.getString("-FROM_NUMBER-")) && intent != null) {
            val list =
                intent.extras!!.getParcelableArrayList<ImageMediaVO>("photos")!!
            // 逐帧延时发送
            list.forEachIndexed { i, _ ->
                Choreographer.getInstance().postFrameCallbackDelayed({
                    presenter?.sendFileMessage(list[i])
                }, (100 * i).toLong())
            }
        } else {
            setIntent(intent)
            if (presenter != null) {
                // The old presenter is detached before being dropped, so it no longer calls back
                // into this view.
                presenter!!.detachView()
                presenter = null
            }
            // After the block above, presenter is always null here, so a fresh one is built from
            // the intent just set.
            if (presenter == null) presenter = createPresenter()
            refreshFromNumber()
        }
    }

    // ===== 点击回调 =====

    private fun onSendClicked() {
        // Trimmed text that is blank only shows a toast; the input is cleared only after a send
        // was handed to the presenter.
        val content = binding.inputEdit.text.toString().trim()
        if (StringUtils.isBlankOrNull(content)) {
            AppUtils.showShortToast(R.string.Nc)
            return
        }
        presenter?.sendTextMessage(content)
        binding.inputEdit.setText("")
    }

    private fun onPickPhotoClicked() {
        // The presenter's isFree flag is passed on, and a null presenter counts as false.
        SelectPhotoActivity.start(this, presenter?.isFree == true)
    }

    private fun onRefresh() {
        requestFirstPage()
    }

    companion object Navigator {
        /* This companion under the names callers reach it by. */
        @get:JvmName("navigatorAlias")
        val navigator: Navigator get() = this

        /**
         * The keys written here must match the ones read in createPresenter, refreshFromNumber and
         * onNewIntent, or those reads fall back to defaults or throw.
         */
        fun createExtras(
            from: String,
            fromTelCode: String,
            otherFullNumber: String,
            to: String,
            toTelCode: String,
            ownFullNumber: String,
            isFree: Boolean,
            systemNotice: Boolean
        ): Bundle {
            val bundle = Bundle()
            bundle.putString("-FROM_NUMBER-", from)
            bundle.putString("-FROM_TEL_CODE-", fromTelCode)
            bundle.putString("-other_full_number-", otherFullNumber)

            bundle.putString("-TO_NUMBER-", to)
            bundle.putString("-TO_TEL_CODE-", toTelCode)
            bundle.putString("-own_full_number-", ownFullNumber)

            bundle.putBoolean("-IS_FREE-", isFree)
            bundle.putBoolean("-IS_SYSTEM_NOTICE-", systemNotice)
            return bundle
        }

        fun createIntent(
            from: String,
            fromTelCode: String,
            otherFullNumber: String,
            to: String,
            toTelCode: String,
            ownFullNumber: String,
            isFree: Boolean,
            systemNotice: Boolean
        ): Intent {
            val bundle = createExtras(from, fromTelCode, otherFullNumber, to, toTelCode, ownFullNumber, isFree, systemNotice)
            val intent = Intent().apply {
                setClass(PingMeApplication.getInstance(), ChatRoomActivity::class.java)
                // NEW_TASK lets this intent start from the application context. SINGLE_TOP makes
                // an instance already on top receive onNewIntent instead of a second copy.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                setPackage(PingMeApplication.getInstance().packageName)
                putExtras(bundle)
            }
            return intent
        }

        /**
         * Unlike createIntent, this sets no flags and starts from the caller's own context.
         */
        fun start(
            c: Context,
            from: String,
            fromTelCode: String,
            otherFullNumber: String,
            to: String,
            toTelCode: String,
            ownFullNumber: String,
            isFree: Boolean,
            systemNotice: Boolean
        ) {
            c.startActivity(
                Intent(c, ChatRoomActivity::class.java).apply {
                    putExtras(
                        createExtras(from, fromTelCode, otherFullNumber, to, toTelCode, ownFullNumber, isFree, systemNotice)
                    )
                }
            )
        }
    }

    /**
     * Strips "+", "(" and ")" from tag2 and splits at the first space. For example "+12 3456"
     * becomes "12 3456", giving telCode "12" and phone "3456". Without a space, both stay empty.
     */
    private fun showAddContactPopup(result: ZipVO) {
        val curTimeZone: String = result.tag2.replace("+", "").replace("(", "").replace(")", "")
        var telCode = ""
        var phlNumber = ""
        if (curTimeZone.contains(" ")) {
            telCode = curTimeZone.substring(0, curTimeZone.indexOf(" "))
            phlNumber = curTimeZone.substring(curTimeZone.indexOf(" ") + 1)
        }
        val accountInfo = AccountInfo()
        accountInfo.telCode = telCode
        accountInfo.phone = phlNumber

        val newCloudPopupFragment = AccountChooserDialog.newInstance(accountInfo, 0)
        // The style is set before show so that it applies when the dialog is created.
        newCloudPopupFragment?.setStyle(DialogFragment.STYLE_NORMAL, R.style.b)
        newCloudPopupFragment?.show(supportFragmentManager, "NewOrAddCloudPopupFragment")
    }
}
