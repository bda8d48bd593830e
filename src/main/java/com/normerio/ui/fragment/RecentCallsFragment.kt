/*
 * Lists recent calls loaded by CallPresenter and shows an empty-state header when there are none.
 * The fragment reloads on onInit and onResume, and on four EventBus events while it is registered
 * between onInit and onDestroy. RecentContactAdapter reports user actions through three listeners.
 * Selecting a phone places a call through callHandler if one is set, or through MainActivity
 * otherwise. Inserted, changed and updated items map to unblocking, deleting and blocking a
 * number. The add action first shows a privacy notice, until it has been accepted once, and then
 * opens AccountChooserDialog with the number split into a country code and a local part.
 */
package com.normerio.ui.fragment

import android.content.DialogInterface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import app.binding.ListBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpFragment
import com.normerio.been.AccountInfo
import com.normerio.been.CountryInfo
import com.normerio.been.QRatesVO
import com.normerio.greendao.entry.ContactVO
import com.normerio.greendao.entry.RecentVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.CallPresenter
import com.normerio.ui.activity.MainActivity
import com.normerio.ui.activity.WebViewActivity
import com.normerio.ui.adapter.RecentContactAdapter
import com.normerio.utils.AppInfo
import com.normerio.utils.AppUtils
import com.normerio.utils.DeviceUtils
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.AccountListener
import com.normerio.widget.EditableItemListener
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import contract3.RecentCallView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import event.AddressBookChangedEvent
import event.CallCountEvent
import event.CloudChangedEvent
import event.RegisterEvent

class RecentCallsFragment : BaseMvpFragment<CallPresenter, ListBinding>(), RecentCallView {
    private lateinit var mHomeAdapter: RecentContactAdapter
    /**
     * appName is read once, when the fragment is constructed, and is used both to fill the notice
     * text and to find where the spans start.
     */
    private val appName = AppInfo.getAppName()

    /**
     * This stays empty until initView loads the string resource, and showRecentCallOptions formats
     * it with three copies of appName.
     */
    private var dialogMessageFormat = ""

    override fun initData() {

    }

    override fun showRates(result: QRatesVO, number: String, callImmediately: Boolean) {
    }

    override fun showCountryInfo(result: CountryInfo) {
    }

    override fun showRecent(result: RecentVO) {
    }

    override fun initView() {
        super.initView()
        dialogMessageFormat = ResUtils.getStringById(R.string.privacy_notice_format)
        LogUtils.d("initView")

        mHomeAdapter = RecentContactAdapter(baseActivity,
            object : RecentContactAdapter.OnPhoneSelectListener {
                override fun onPhoneSelected(
                    phone: String,
                    isSameCountry: Boolean,
                    shouldRebuild: Boolean
                ) {
                    // Country info is requested only when the selected number belongs to a
                    // different country.
                    if (!isSameCountry) presenter?.loadCountryInfo()
                    // A handler set through setCallHandler takes priority. Without one, the cast
                    // throws a ClassCastException if the host activity is not MainActivity.
                    if (callHandler != null) {
                        callHandler?.accept(AccountInfo(phone))
                    } else {
                        (baseActivity as MainActivity).callNewPhoneNumber(phone, true)
                    }
                }
            }, object : EditableItemListener<RecentVO> {
                // Both the insert and the update paths format the number with DeviceUtils before
                // passing it to the presenter, so blacklist entries use the same format.
                override fun onItemInserted(position: Int, m: RecentVO) {
                    LogUtils.i(m)
                    val phone = m.phone
                    val formatted = DeviceUtils.formatPhone(phone)
                    LogUtils.d("phone $formatted")
                    presenter?.removeFromBlacklist(formatted)
                }

                override fun onItemChanged(position: Int, m: RecentVO) {
                    // A changed item is deleted from the recent list through the presenter.
                    presenter?.deleteRecent(m)
                }

                override fun onItemUpdated(position: Int, m: RecentVO) {
                    LogUtils.i(m)
                    val phone = m.phone
                    val formatted = DeviceUtils.formatPhone(phone)
                    LogUtils.d("phone $formatted")
                    presenter?.addToBlacklist(formatted)
                }
            },
            object : RecentContactAdapter.OnAddClickListener {
                // location is passed on unchanged, and only its second element is later used to
                // place the dialog.
                override fun onAddClick(location: IntArray, recentVO: RecentVO) {
                    val phone = StringUtils.formatPhone(recentVO.phone, recentVO.destCountry)
                    val isContain = recentVO.phone.contains(" ")
                    val phoneA: String
                    val phoneB: String
                    if (isContain) {
                        phoneA = recentVO.phone.substring(0, recentVO.phone.indexOf(" "))
                        phoneB = recentVO.phone.substring(recentVO.phone.indexOf(" ") + 1)
                    } else {
                        phoneA = phone
                        phoneB = recentVO.phone
                    }
                    val accountInfo = AccountInfo()
                    accountInfo.telCode = phoneA.replace("+", "").trim()
                    accountInfo.phone = phoneB.replace("+", "").trim()
                    showRecentCallOptions(location, recentVO)
                }
            })

        binding.itemList.layoutManager = WrapContentLinearLayoutManager(baseActivity)
        binding.itemList.setHasFixedSize(true)
        binding.itemList.adapter = mHomeAdapter
    }

    override fun createPresenter(): CallPresenter {
        return CallPresenter(baseActivity).also { it.attachView(this) }
    }

    override fun createBinding(layoutInflater: LayoutInflater): ListBinding {
        return ListBinding.inflate(layoutInflater)
    }

    /**
     * This stays null until setCallHandler is called, which sends selections to MainActivity.
     */
    private var callHandler: AccountListener? = null
    fun setCallHandler(call: AccountListener) {
        LogUtils.d("setOnCallNewPhone")
        callHandler = call
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cloudChangedEvent(event: CloudChangedEvent) {
        LogUtils.d("CloudChangedEvent")
        presenter?.loadAllRecent()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun contactChangeEvent(event: AddressBookChangedEvent) {
        LogUtils.d("ContactChangeEvent")
        presenter?.loadAllRecent()
    }

    override fun showDialedNumber(result: String) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getAllRecentEvent(event: CallCountEvent) {
        LogUtils.d("CloudChangedEvent")
        presenter?.loadAllRecent()
    }

    /**
     * A non-empty result is copied into a mutable list for the adapter. An empty one only hides
     * the list and leaves the adapter's old items in place.
     */
    override fun showRecents(result: List<RecentVO>) {
        if (result.size == 0) {
            binding.headerLayout.visibility = View.VISIBLE
            binding.itemList.visibility = View.GONE
        } else {
            binding.headerLayout.visibility = View.GONE
            binding.itemList.visibility = View.VISIBLE
            mHomeAdapter.setRecentItems(result.toMutableList())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: RegisterEvent) {
        presenter?.loadAllRecent()
    }

    override fun showMatchedContacts(result: List<ContactVO>) {

    }

    override fun showCallTarget(telCode: String, phone: String) {
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Together with onInit, the first appearance can request the recent list twice.
     */
    override fun onResume() {
        super.onResume()
        presenter?.loadAllRecent()
    }


    /**
     * Registration happens here and not in initView; onDestroy undoes it, and EventBus throws if
     * the same subscriber registers twice.
     */
    override fun onInit() {
        super.onInit()
        EventBus.getDefault().register(this)
        presenter?.loadAllRecent()
    }

    private fun showRecentCallOptions(location: IntArray, recentVO: RecentVO) {
        // Once the notice has been accepted, the popup opens directly with no dialog.
        if (UserSettingsPrefs.isPrivacyNoticeAccepted()) {
            showNewOrAddCloudPopup(location, recentVO)
        } else {
            // For example, suppose the formatted text is "Intro\nPlease read App policy" with
            // appName "App". The colour span then covers indices 5 (the line break) to 18 (the
            // first "App"), and the underline and click spans cover 18 to the end. If there is no
            // line break, if appName is missing, or if appName appears before the line break, the
            // indices are invalid and setSpan throws.
            val descriptionFmtd =
                String.format(dialogMessageFormat, appName, appName, appName)
            val description = SpannableString(descriptionFmtd)

            // Color the text from the first line break up to the first app name
            val color = ForegroundColorSpan(
                ResUtils.getColorById(R.color.notice_highlight)
            )
            val boldBeginIdx = descriptionFmtd.indexOf("\n")
            val boldEndIdx = descriptionFmtd.indexOf(appName)
            description.setSpan(color, boldBeginIdx, boldEndIdx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            // 下划线
            description.setSpan(
                UnderlineSpan(),
                descriptionFmtd.indexOf(appName),
                descriptionFmtd.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // 下划线结束

            // 文字点击事件
            description.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // A blank or null link from the cached domain data falls back to
                    // StringUtils.getPrivacyPolicyLink, so the click always opens some page.
                    val privacylink =
                        PingMeApplication.getInstance().cacheDaoManager.domain.privacylink
                    if (!StringUtils.isBlankOrNull(privacylink)) {
                        WebViewActivity.launch(
                            baseActivity,
                            privacylink,
                            ResUtils.getStringById(
                                R.string.privacy_policy_title
                            ),
                            ResUtils.getStringById(R.string.web_view_subtitle),
                            true
                        )
                    } else {
                        WebViewActivity.launch(
                            baseActivity,
                            StringUtils.getPrivacyPolicyLink(), ResUtils.getStringById(
                                R.string.privacy_policy_title
                            ), ResUtils.getStringById(R.string.web_view_subtitle), true
                        )
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // super.updateDrawState applies the default link style, and the colour is then
                    // replaced with link_text.
                    ds.color =
                        ResUtils.getColorById(R.color.link_text)
                }
            }, descriptionFmtd.indexOf(appName), descriptionFmtd.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            // The dialog has only a confirm button, so this path reaches the popup only by
            // confirming.
            CustomDialogBuilder(baseActivity)
                .setHeader(AppUtils.getDialogHeader())
                .setMessageTextSize(R.dimen.dialog_message_size)
                .setMessagePadding(
                    ResUtils.getDimenPixels(R.dimen.dialog_message_padding),
                    ResUtils.getDimenPixels(R.dimen.dialog_message_padding)
                )
                .setMessage(description)
                .setPositiveButton(
                    R.string.dialog_confirm,
                    DialogInterface.OnClickListener { di, _ ->
                        showNewOrAddCloudPopup(location, recentVO)
                        // The popup is shown first, and then acceptance is saved so that later add
                        // clicks skip the notice.
                        UserSettingsPrefs.setPrivacyNoticeAccepted(true)
                        di.dismiss()
                    }
                )
                .setNegativeButton(null)
                .create().show()
        }
    }

    private fun showNewOrAddCloudPopup(location: IntArray, recentVO: RecentVO) {
        // A stored number containing a space is split at the first space. For example, "+44
        // 2071234567" gives telCode "44" and phone "2071234567". Without a space, telCode comes
        // from StringUtils.formatPhone and phone is the raw number, with plus signs removed in
        // both cases.
        val phone = StringUtils.formatPhone(recentVO.phone, recentVO.destCountry)
        val isContain = recentVO.phone.contains(" ")
        val phoneA: String
        val phoneB: String
        if (isContain) {
            phoneA = recentVO.phone.substring(0, recentVO.phone.indexOf(" "))
            phoneB = recentVO.phone.substring(recentVO.phone.indexOf(" ") + 1)
        } else {
            phoneA = phone
            phoneB = recentVO.phone
        }
        val accountInfo = AccountInfo()
        accountInfo.telCode = phoneA.replace("+", "").trim()
        accountInfo.phone = phoneB.replace("+", "").trim()
        // newInstance may return null, and both the style call and the show call handle that.
        val dialog = AccountChooserDialog.newInstance(accountInfo, location[1])
        dialog?.setStyle(DialogFragment.STYLE_NORMAL, R.style.popup_dialog_style)
        // activity is null once the fragment is detached, in which case no popup is shown.
        val host = activity
        if (host != null && dialog != null) {
            dialog.show(host.supportFragmentManager, "NewOrAddCloudPopupFragment")
        }
    }
}
