/*
 * Runs a messaging screen that sends text or photos to a phone number typed into searchField and
 * lists that number's chat history in a RecyclerView. A MessagePresenter built from the launch
 * extras does the loading and sending, and calls back through the ChatView methods to update the
 * list, buttons and field. Edits to the number, results from screens this activity launches, and
 * MessageVO events from EventBus all trigger a history reload through loadChatHistory. bindViews
 * registers with EventBus and assigns toolbarMainTitleBar. onDestroy unregisters from EventBus and
 * releases the adapter's player.
 */
package com.normerio.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseMvpActivity
import com.normerio.been.AccountInfo
import com.normerio.been.CountryInfo
import com.normerio.been.ImageMediaVO
import com.normerio.been.SpeechToTextVO
import com.normerio.greendao.entry.MessageVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.MessagePresenter
import com.normerio.ui.adapter.MessageAdapter
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.AppUtils
import com.normerio.utils.KeyboardHeightWatcher
import com.normerio.utils.NotificationHelper
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.CountryCodePopup
import com.normerio.widget.BuilderPopupWindow
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import com.normerio.widget.ResultCallback
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.WrapContentLinearLayoutManager

import app.binding.SearchFormBinding
import app.binding.ToolbarSearchBinding

import contract3.ChatView

import logging.Logger

import textutil.CountryCodeUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import event.BackPressedEvent

@SuppressLint("SetTextI18n")
class SendMessageActivity : BaseMvpActivity<MessagePresenter, SearchFormBinding>(), ChatView {
    /**
     * Both contact flags are read once, when the activity object is constructed, so config changes
     * made while the screen is open are not seen here.
     */
    private val enableContacts =
        PingMeApplication.mApp.cacheDaoManager.config.enableContacts
    private val enablePhoneContacts =
        PingMeApplication.mApp.cacheDaoManager.config.enablePhoneContacts

    /**
     * The free flag comes from FREE_TAG and defaults to false. The presenter is attached and then
     * given the phone stored under DFPHONE, or an empty string when the activity was opened with
     * start(), which puts no DFPHONE extra.
     */
    override fun createPresenter() = MessagePresenter(
        this,
        requiredExtras.getBoolean(
            FREE_TAG,
            false
        )
    ).also {
        it.attachView(this)
        it.setSelectedPhone(
            requiredExtras.getString(
                DFPHONE,
                ""
            )
        )
    }

    override fun createBinding(inflater: LayoutInflater) = SearchFormBinding.inflate(inflater)

    override fun getTouchMode() =
        BaseActivity.TouchTargetMode.Above


    override fun requiresBundle() = true

    /**
     * Errors are only logged; nothing is shown to the user.
     */
    override fun handleError(throwable: Throwable, returnCode: Int, message: String) {
        Logger.e(throwable)
    }

    /**
     * Assigned in bindViews; reading it before then throws UninitializedPropertyAccessException,
     * so onPostCreated depends on bindViews having run first.
     */
    private lateinit var toolbarMainTitleBar: ToolbarSearchBinding

    /**
     * In free mode the number field is made unfocusable and disabled, so the number can only
     * arrive through showNumber or a picker result, and a tap on the divider opens the free
     * contact list. Otherwise the hint depends on enablePhoneContacts.
     */
    override fun onPostCreated() {
        if (presenter?.isFree() == true) {
            toolbarMainTitleBar.rightAction.text = ResUtils.helper.getString(
                R.string.A4
            )

            binding.searchField.setHint(R.string.b7)
            binding.searchField.setFocusable(false);
            binding.searchField.setEnabled(false);

            binding.emptyText.setDrawable(R.mipmap.j2)
            if (presenter?.isFree() == true) {
                binding.divider.setOnClickListener(::onFreeContactsClick)
            }
        } else {
            toolbarMainTitleBar.rightAction.text = ResUtils.helper.getString(
                R.string.B4
            )
            if (enablePhoneContacts) {
                binding.searchField.setHint(R.string.a7)
            } else {
                binding.searchField.setHint(R.string.C2)
            }
            binding.emptyText.setDrawable(R.mipmap.j2)
        }
    }

    private lateinit var linearLayoutManager: WrapContentLinearLayoutManager

    override fun bindBackButton() {
        super.bindBackButton()
        binding.filterButton.setOnClickListener(::onPhotoClick)
        // Every edit reloads history for the trimmed number from offset 0, so setText in
        // showNumber also triggers a reload.
        binding.searchField.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                presenter?.loadChatHistory(s.toString().trim(), 0, false)
            }
        })
        binding.toolbarButton.setOnClickListener(::onContactsClick)
        binding.actionButton.setOnClickListener(::onPhoneSelectClick)
        binding.emptyText.setOnClickListener(::onSendClick)
        val contentView: View = findViewById(android.R.id.content)
        // Keyboard visibility toggles contentLayout; onKeyboardHidden restores it to VISIBLE.
        KeyboardHeightWatcher.attachWithListener(contentView,
            object : KeyboardHeightWatcher.KeyboardListener {
                override fun onKeyboardShown() {
                    // Showing the keyboard hides contentLayout to make room.
                    binding.contentLayout.visibility = View.GONE
                }

                override fun onKeyboardHidden() {
                    binding.contentLayout.visibility = View.VISIBLE
                }
            })
    }


    /**
     * Delivered on the main thread. A message whose roomId equals the presenter's full form of the
     * typed number reloads the open history with true; any other message is posted as a
     * notification instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyNewMessageEvent(message: MessageVO) {
        if (message.roomId == presenter?.buildFullNumberFor(binding.searchField.text.toString().trim())) {
            presenter?.loadChatHistory(binding.searchField.text.toString().trim(), 0, true)
        } else {
            NotificationHelper.notifyMessage(message)
        }

    }

    /**
     * Built when the activity object is constructed. Speech requests keep their list position so
     * showSpeechText can update the same row, and item-change callbacks go to forwardMessage.
     */
    private val messageAdapter: MessageAdapter =
        MessageAdapter(this, object : MessageAdapter.SpeechListener {
            override fun onSpeechRequested(url: String, language: String, position: Int) {
                presenter?.speechToText(url, language, position)
            }

            override fun onItemChanged(position: Int, m: MessageVO) {
                forwardMessage(m)
            }
        })

    /**
     * The message is resent to the number currently in the field, using the adapter's current
     * list, and only then deleted.
     */
    private fun forwardMessage(vo: MessageVO) {
        presenter?.resendMessage(
            messageAdapter.currentMessages(),
            vo,
            binding.searchField.text.toString().trim()
        )
        presenter?.deleteMessage(vo)
    }

    /**
     * The layout manager is reversed, so position 0 sits at the bottom edge. Posting the scroll
     * lets it run after the new list is handed to the RecyclerView.
     */
    override fun showChatMessages(result: List<MessageVO>) {
        messageAdapter.setMessages(result.toMutableList())
        binding.listView.post {
            binding.listView.scrollToPosition(0)
        }
    }

    /**
     * The position is the one passed to onSpeechRequested, so the text lands on the row that asked
     * for it.
     */
    override fun showSpeechText(result: SpeechToTextVO, position: Int) {
        messageAdapter.updateSpeech(result.text, result.url, position)
    }

    companion object Launcher {
        /* This companion under the names callers reach it by. */
        @get:JvmName("launcherAlias")
        val launcher: Launcher get() = this


        /**
         * This is the request code a caller's own onActivityResult sees for this screen. It has
         * the same value, 254, as REQUEST_CODE_RECEIVE_PHOTO.
         */
        private const val REQUEST_CODE = 254

        private const val FREE_TAG = "-FREE_TAG-"
        private const val DFPHONE = "-DFPHONE-"
        /**
         * No DFPHONE extra is added, so the presenter starts with an empty selected phone.
         */
        fun start(activity: Activity, isFree: Boolean) {
            val intent = Intent(activity, SendMessageActivity::class.java)
            val extras = Bundle()
            extras.putBoolean(FREE_TAG, isFree)
            intent.putExtras(extras)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        fun startWithDefaultPhone(activity: Activity, isFree: Boolean, defaultPhone: String) {
            val intent = Intent(activity, SendMessageActivity::class.java)
            val extras = Bundle()
            extras.putBoolean(FREE_TAG, isFree)
            extras.putString(DFPHONE, defaultPhone)
            intent.putExtras(extras)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * Alias that passes the number through as the default phone.
         */
        fun startWithNumber(activity: Activity, isFree: Boolean, number: String) = startWithDefaultPhone(activity, isFree, number)
    }

    private val REQUEST_CODE_RECEIVE_PHOTO = 254
    private val PICK_IMAGE_REQUEST_CODE = 101

    /**
     * For request 254 the result code picks the case. 262 with data carries an AccountInfo, 263
     * carries photos, and 264 asks for a reload. 262 without data falls through to the last branch
     * and closes the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_RECEIVE_PHOTO) {
            if (resultCode == 262 && data != null) {
                // In free mode the account's telCode is applied only if CountryCodeUtils accepts
                // it; the number is normalized in either mode.
                val number =
                    data.extras!!.getSerializable("&SELECT_NUMBER\$") as AccountInfo
                LogUtils.i(number)
                if (presenter?.isFree() == true) {
                    if (CountryCodeUtils.isValid(number.telCode)) {
                        presenter?.setTelCode(number.telCode)
                    }
                }
                presenter?.normalizePhone(number)
            } else if (resultCode == 263 && data != null) {
                // Photos are dropped when no number is entered.
                if (StringUtils.helper.isBlankOrNull(binding.searchField.text.toString())) {
                    return
                }
                val photos = data.extras!!.getParcelableArrayList<ImageMediaVO>(
                    "photos"
                )!!
                // Each photo is sent 100 ms after the previous one
                for (i in photos.indices) {
                    // With three photos the sends fire at 0, 100 and 200 ms. Each callback reads
                    // the field when it runs, so an edit made during the delay changes the target.
                    Choreographer.getInstance().postFrameCallbackDelayed({
                        presenter?.sendFile(
                            binding.searchField.text.toString().trim(),
                            photos[i]
                        )
                    }, (i * 100).toLong())
                }
            } else if (resultCode == 264) {
                presenter?.reload()
            } else if (resultCode == 262) {
                finish()
            }

        } else if (PICK_IMAGE_REQUEST_CODE == requestCode) {
            if (data != null) {
                val uri = data.data

                if (uri != null) {
                    // If the URI cannot be turned into ImageMediaVO, nothing is sent. Otherwise
                    // the send runs on the next frame with no extra delay.
                    ResUtils.helper.getImageMedia(this, uri)?.let { media ->
                        Choreographer.getInstance().postFrameCallbackDelayed({
                            presenter?.sendFile(
                                binding.searchField.text.toString().trim(),
                                media
                            )
                        }, (0).toLong())
                    }
                }
            }
        }
    }

    /**
     * The event is posted before super.onBackPressed, while the activity is still running.
     */
    override fun onBackPressed() {
        EventBus.getDefault()
            .post(BackPressedEvent())
        super.onBackPressed()
    }


    /**
     * This unregister pairs with the register in bindViews.
     */
    override fun onDestroy() {
        messageAdapter.releasePlayer()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Registration happens here, so events posted before bindViews are not received.
     */
    override fun bindViews() {
        super.bindViews()
        EventBus.getDefault().register(this)
        titleBar?.text = ResUtils.helper.getString(
            R.string.qc
        )

        toolbarMainTitleBar = binding.footerBinding
        toolbarMainTitleBar.rightAction.visibility = View.VISIBLE
        // The free flag is passed inverted, so the number-select button's state is true only in
        // non-free mode.
        binding.actionButton.setShowState(presenter?.isFree() != true)
        binding.toolbarButton.addAdjuster(
            RippleAdjuster(
                R.color.v
            )
        )
        // The third argument reverses the layout, which makes position 0 the bottom item.
        linearLayoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, true)
        binding.listView.layoutManager = linearLayoutManager
        binding.listView.setHasFixedSize(true)
        binding.listView.adapter = messageAdapter
        binding.toolbarButton.setDrawable(ResUtils.helper.getDrawable(R.mipmap.o0))

        val callpin = PingMeApplication.mApp.userSessionManager.queryUser().callpin

        LogUtils.d(
            String.format(
                "enablePhoneContacts %s",
                enablePhoneContacts
            )
        )
        // The contacts button needs either contacts flag plus a valid callpin. INVISIBLE keeps its
        // space in the layout, unlike GONE.
        if ((enableContacts || enablePhoneContacts) && CountryCodeUtils.isValid(callpin)) {
            binding.toolbarButton.visibility = View.VISIBLE
        } else {
            binding.toolbarButton.visibility = View.INVISIBLE
        }
    }

    /**
     * Called by the presenter. With tel "44", sortButton shows "+44", and history is reloaded for
     * the current number. When country selection is not allowed, the listener is cleared so taps
     * do nothing.
     */
    override fun openCountryPicker(phone: String, tel: String, canSelectCountry: Boolean) {
        binding.actionButton.text = String.format(
            "+%s",
            phone
        )
        presenter?.loadChatHistory(binding.searchField.text.toString().trim(), 0, false)
        binding.sortButton.text = "+${tel}"
        if (canSelectCountry) {
            binding.sortButton.setOnClickListener(::onCountryClick)
        } else {
            binding.sortButton.setOnClickListener(null)
        }
    }

    /**
     * Reloads the history for the current number, passing the flag through.
     */
    override fun setOriginal(original: Boolean) {
        presenter?.loadChatHistory(binding.searchField.text.toString().trim(), 0, original)

    }

    /**
     * Setting the text fires the watcher from bindBackButton, which reloads history for this
     * number.
     */
    override fun showNumber(number: String) {
        binding.searchField.setText(number)
    }

    /**
     * Adds one message without replacing the list.
     */
    override fun showMessageItem(message: MessageVO) {
        messageAdapter.appendMessages(arrayListOf(message))
    }

    override fun showCountryInfo(result: CountryInfo) {
        binding.sortButton.text = String.format(
            "+%s",
            result.trimTelCode
        )
    }

    /**
     * Refreshes the host phone list that onPhoneSelectClick shows in its popup.
     */
    override fun onResumeRefresh() {
        presenter?.loadHostPhoneList()
    }

    private fun onCountryClick(view: View) {
        val title = ResUtils.helper.getString(
            R.string.T3
        )
        // presenter!! throws if the presenter is null. The picker is limited to the presenter's
        // telCodes.
        SelectCountryActivity.startWithCodes(this, title, presenter!!.telCodes)
    }

    /**
     * The comment text is checked before the number, so an empty comment gets a toast even when no
     * number is set. The field is cleared only after sendSms is called.
     */
    private fun onSendClick(view: View) {
        val commentText = binding.commentField.text.toString().trim()
        val phone = binding.searchField.text.toString().trim()
        if (StringUtils.helper.isBlankOrNull(commentText)) {
            AppUtils.showToast(
                R.string.Nc
            )
            return
        }
        if (StringUtils.helper.isBlankOrNull(phone)) {
            CustomDialogBuilder(this)
                .setTitle(ResUtils.helper.getDefaultTitle())
                .setMessage(if (presenter?.isFree() == true) R.string.b5 else R.string.a5)
                .setPositiveButton(null)
                .build().show()
            return
        }

        presenter?.sendSms(phone, commentText)
        binding.commentField.setText("")
    }

    private fun onPhoneSelectClick(view: View) {
        // hostPhoneList is read with !! before the free check, so a null list throws even in free
        // mode, where no popup is shown.
        val hostPhoneList = presenter?.hostPhoneList!!
        LogUtils.i(hostPhoneList)
        if (!presenter!!.isFree()) {
            BuilderPopupWindow.helper.showDialog(
                CountryCodePopup(
                    this,
                    NumberSelectCallback(this),
                    presenter?.hostPhoneList!!,
                    presenter?.hostPhone!!
                )
            )
        }
    }

    /**
     * The number button's text loses its plus sign, so "+44" is passed as "44".
     */
    private fun onContactsClick(view: View) {
        ContactListActivity.start(
            this,
            presenter?.isFree() == true,
            binding.actionButton.text.toString().replace("+", "")
        )
    }

    /**
     * Like onSendClick, this shows the free or non-free prompt dialog when no number is entered.
     */
    private fun onPhotoClick(view: View) {
        if (StringUtils.helper.isBlankOrNull(binding.searchField.text.toString())) {
            CustomDialogBuilder(this)
                .setTitle(ResUtils.helper.getDefaultTitle())
                .setMessage(if (presenter?.isFree() == true) R.string.b5 else R.string.a5)
                .setPositiveButton(null)
                .build().show()
            return
        }
        SelectPhotoActivity.start(this, presenter?.isFree() == true)
    }

    /**
     * Always opens the contact list in free mode, whatever the presenter reports.
     */
    private fun onFreeContactsClick(view: View) {
        ContactListActivity.start(
            this, true,
            binding.actionButton.text.toString().replace("+", "")
        )
    }

    /**
     * Holds the activity so a number chosen in the popup reaches presenter.selectHostPhone.
     */
    private class NumberSelectCallback(private val activity: SendMessageActivity) :
        ResultCallback<String> {
        override fun onResult(it: String) {
            activity.presenter?.selectHostPhone(it)
        }

    }
}
