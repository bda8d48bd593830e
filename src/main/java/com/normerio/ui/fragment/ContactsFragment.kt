/*
 * Shows the phone's local contacts and the user's cloud contacts in two switchable tabs, each a
 * RecyclerView with sticky group headers and a letter index bar. The fragment asks
 * ContactPresenter to load, search or fetch, and the presenter answers through the ContactListView
 * callbacks (showGroupedContacts, showContacts, showCloudContacts, setRefreshing), which fill the
 * adapters and switch layouts. The grouped map from showGroupedContacts is kept and filtered again
 * whenever the account selector or the search text changes. EventBus events for address-book,
 * cloud, login and config changes trigger reloads or visibility changes; the subscription starts
 * in initView and ends in onDestroy. The setters and setCallback only take effect if called before
 * the presenter and views are set up.
 */
package com.normerio.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageItemInfo
import android.content.pm.PackageManager
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpFragment
import com.normerio.greendao.entry.CloudContact
import com.normerio.greendao.entry.ContactVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.ContactPresenter
import com.normerio.service.ContactSyncService
import com.normerio.ui.activity.AddContactActivity
import com.normerio.ui.activity.EditContactActivity
import com.normerio.ui.activity.UploadCloudActivity
import com.normerio.ui.activity.WebViewActivity
import com.normerio.ui.adapter.CloudContactAdapter
import com.normerio.ui.adapter.ContactAdapter2
import com.normerio.ui.adapter.KeyListAdapter
import com.normerio.utils.AppUtils
import textutil.CountryCodeUtils
import com.normerio.utils.DeviceUtils
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.DeviceUtils as PhoneFormatter
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.AccountListener
import com.normerio.widget.BarIndexView
import com.normerio.widget.GroupHeaderDecoration
import com.normerio.widget.ItemDeleteListener
import com.normerio.widget.RegisterPromptDialog
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import contract3.ContactListView
import databinding.FragmentContactsBinding
import app.binding.ToolbarSearchBinding
import event.CloudChangedEvent as CloudChangeEvent
import event.AddressBookChangedEvent as ContactChangeEvent
import event.HandShakingConfigEvent
import event.RegisterEvent as LoginStateEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionUtils
import permission2.PermissionDialogs
import app.ui.contact.AccountViewHolder
import textutil.CountryCodeUtils as TextChecks
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale

@SuppressLint("DefaultLocale")
class ContactsFragment : BaseMvpFragment<ContactPresenter, FragmentContactsBinding>(), ContactListView {

    /**
     * Handed to both adapters in setupRecyclerViews, so a value set after that point never reaches
     * them.
     */
    private var callback: AccountListener? = null
    /**
     * Replaced by a new window each time showAccountPopup runs; kept so the account click handler
     * can dismiss it.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Read once in createPresenter; changing it later does not affect the existing presenter.
     */
    private var onlyFriend = false
    private var showBackButton = false
    private var showImportButton = false
    /**
     * Both hold string resource ids, 0 until initView assigns them; they are passed to the
     * permission and agreement dialogs as the notice text.
     */
    private var contactsNoticeMsg = 0
    private var recordNoticeMsg = 0

    private lateinit var mLocalLManager: WrapContentLinearLayoutManager
    private lateinit var mCloudLManager: WrapContentLinearLayoutManager
    private lateinit var mToolbarMainTitleBar: ToolbarSearchBinding
    /**
     * Account key to contacts, as last delivered by showGroupedContacts; empty until then, which
     * makes showAccountPopup a no-op and makes lookups fall back to an empty list.
     */
    private var groupedContacts: LinkedHashMap<String, List<ContactVO>> = LinkedHashMap()
    private lateinit var mAdapter: ContactAdapter2
    private lateinit var mCloudAdapter: CloudContactAdapter
    /**
     * Evaluated once when the fragment is constructed and used in the help link text.
     */
    private val appName = DeviceUtils.getAppName()

    // Allows the next cloud contact fetch; cleared when one is started, set again through setRefreshing().
    private var cloudFetchPending = true

    /**
     * Row actions of the cloud list: delete goes to the presenter by the contact's _id, and edit
     * opens the editor for a result that onActivityResult turns into a reload.
     */
    private val cloudContactListener = object : ItemDeleteListener<CloudContact> {
        override fun onItemDeleted(position: Int, item: CloudContact) {
            val contactId = item._id
            presenter?.deleteCloudContact(contactId)
        }

        override fun onEditClicked(position: Int, contact: CloudContact) {
            EditContactActivity.startForResultFromFragment(this@ContactsFragment, contact)
        }
    }

    /**
     * Clearing the search text also fires the search watcher set up in onInit, before the full
     * local reload is requested.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyEvent(event: ContactChangeEvent) {
        LogUtils.d("ContactChangeEvent")
        binding.searchEdit.text.clear()
        presenter?.loadAllContacts()
    }

    /**
     * Goes through reloadContacts, so a fetch only starts while cloudFetchPending is still true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyEvent(event: CloudChangeEvent) {
        LogUtils.d("CloudChangeEvent")
        reloadContacts()
    }

    /**
     * Logged in: back to the local tab with the account selector shown. Logged out: drop cached
     * data, reload local contacts, and empty the cloud list so the empty-state layout shows and
     * the more button is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyEvent(event: LoginStateEvent) {
        LogUtils.i(event.isLoggedIn())
        if (event.isLoggedIn()) {
            binding.localContactsLayout.visibility = View.VISIBLE
            binding.cloudContactsLayout.visibility = View.GONE
            binding.localTabIndicator.visibility = View.VISIBLE
            binding.cloudTabIndicator.visibility = View.GONE
            binding.accountSelector.visibility = View.VISIBLE
        } else {
            PingMeApplication.getInstance().cacheDaoManager.clearCache()

            presenter?.loadAllContacts()
            mCloudAdapter.getData().clear()
            mCloudAdapter.notifyDataSetChanged()

            binding.cloudEmptyLayout.visibility = View.VISIBLE
            binding.cloudListLayout.visibility = View.GONE
            binding.moreButton.visibility = View.GONE
        }
    }

    /**
     * Config changes can toggle whether cloud contacts are enabled, so the cloud tab visibility is
     * recomputed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyEvent(event: HandShakingConfigEvent) {
        LogUtils.d("hide or show cloud button when update HandShakingConfig")
        updateContactsButtonVisibility()
    }

    /**
     * Runs the action at once when the add-cloud-contact agreement flag is stored; otherwise shows
     * a notice whose positive button stores the flag, runs the action and dismisses. The negative
     * button is given no handler, and the action is not run in that case.
     */
    private fun runIfLoggedIn(method: () -> Unit, noticeMsg: Int) {
        if (UserSettingsPrefs.isAddCloudContactAgreed()) {
            method()
        } else {
            CustomDialogBuilder(getBaseActivity())
                .setIcon(AppUtils.getStatusIconRes())
                .setSize(
                    ResourceUtils.getDimenPixels(R.dimen.x),
                    ResourceUtils.getDimenPixels(R.dimen.x)
                )
                .setMessage(PhoneFormatter.getNoticeMessage(getBaseActivity(), noticeMsg))
                .setPositiveButton(R.string.ya) { di: DialogInterface, _: Int ->
                    UserSettingsPrefs.setAddCloudContactAgreed(true)
                    method()
                    di.dismiss()
                }
                .setNegativeButton(null)
                .create()
                .show()
        }
    }

    /**
     * Until the keypad-guide flag is set, only a request notice is shown, with the action passed
     * to it. After that, a settings dialog appears if permission is denied, no rationale may be
     * shown and the stored prefs flag is set; otherwise READ_CONTACTS is requested and the action
     * runs only when it is granted.
     */
    private fun runWithContactsPermission(method: () -> Unit, noticeMsg: Int) {
        if (UserSettingsPrefs.isKeypadGuideShown()) {
            val packageManager = getBaseActivity().packageManager
            // The system's label for the permission, for example a localized "Contacts", is
            // inserted into the settings dialog's title and text.
            val permissionInfo: PackageItemInfo =
                packageManager.getPermissionInfo(Manifest.permission.READ_CONTACTS, 0)
            val label = permissionInfo.loadLabel(packageManager).toString()
            // The next three log lines print the same three checks that the conditions below
            // compute again.
            LogUtils.d(
                ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED
            )
            LogUtils.d(
                !ActivityCompat.shouldShowRequestPermissionRationale(getBaseActivity(), Manifest.permission.READ_CONTACTS)
            )
            LogUtils.d(UserSettingsPrefs.isPermissionGranted(Manifest.permission.READ_CONTACTS))

            val contactsDenied = ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
            val cannotAsk = !ActivityCompat.shouldShowRequestPermissionRationale(getBaseActivity(), Manifest.permission.READ_CONTACTS)
            val permissionRequestedBefore = UserSettingsPrefs.isPermissionGranted(Manifest.permission.READ_CONTACTS)

            // The system will not ask again, so point the user to the app settings instead.
            if (contactsDenied && cannotAsk && permissionRequestedBefore) {
                CustomDialogBuilder(getBaseActivity())
                    .setTitle(String.format(ResourceUtils.getStringById(R.string.t4), AppUtils.getAppName(), label))
                    .setContent(String.format(ResourceUtils.getStringById(R.string.u4), AppUtils.getAppName(), label))
                    .setIcon(AppUtils.getStatusIconRes())
                    .setIconSize(R.dimen.g)
                    .setSize(
                        ResourceUtils.getDimenPixels(R.dimen.x),
                        ResourceUtils.getDimenPixels(R.dimen.x)
                    )
                    .setPositiveButton(R.string.e2) { di: DialogInterface, _: Int ->
                        di.dismiss()
                        // Dismisses first, then leaves the app for its system settings page; the
                        // action itself is not run on this path.
                        AppUtils.openAppSettings(getBaseActivity())
                    }
                    .setNegativeButton { di: DialogInterface, _: Int -> di.dismiss() }
                    .create()
                    .show()
            } else {
                // A fresh request each time; if the user denies, nothing happens and the action is
                // dropped.
                PermissionUtils.init(getBaseActivity())
                    .permissions(Manifest.permission.READ_CONTACTS)
                    .request { isAllGranted, _, _ ->
                        if (isAllGranted) {
                            method()
                        }
                    }
            }
        } else {
            // The action is handed over here, so running it is left to the notice dialog.
            PermissionDialogs.showRequestNotice(
                getBaseActivity(),
                PhoneFormatter.getNoticeMessage(getBaseActivity(), noticeMsg),
                method
            )
        }
    }

    /**
     * Wires the overlay menu items, the more button that opens the overlay, its cancel button, and
     * the two floating buttons.
     */
    private fun bindButtonListeners() {
        binding.addContactMenuItem.setOnClickListener { onAddClick() }
        binding.uploadMenuItem.setOnClickListener { onUploadClick() }
        binding.moreButton.setOnClickListener { showSearchOverlay() }
        binding.menuCancelButton.setOnClickListener { hideSearchOverlay() }
        binding.addContactButton.setOnClickListener { onAddFabClick() }
        binding.uploadButton.setOnClickListener { onUploadFabClick() }
    }

    private fun onAddClick() {
        runIfLoggedIn({ addContactActivity() }, recordNoticeMsg)
        // Clicking cancel programmatically hides the overlay through its own listener, whether or
        // not the agreement dialog just opened.
        binding.menuCancelButton.performClick()
    }

    private fun onUploadClick() {
        runWithContactsPermission({ uploadCloudActivity() }, contactsNoticeMsg)
        binding.menuCancelButton.performClick()
    }

    /**
     * Passing null to setOnClickListener still marks the overlay clickable, so taps on it are
     * consumed and do not reach the list beneath.
     */
    private fun showSearchOverlay() {
        binding.menuOverlay.visibility = View.VISIBLE
        binding.menuOverlay.setOnClickListener(null)
        binding.menuOverlay.background.alpha = 77
    }

    private fun hideSearchOverlay() {
        binding.menuOverlay.visibility = View.GONE
    }

    private fun onAddFabClick() {
        // Uses the base class's isLoggedIn(), while the upload button below checks
        // userSessionManager.isRegistered(); both paths fall back to the same register prompt.
        if (isLoggedIn()) {
            runIfLoggedIn({ addContactActivity() }, recordNoticeMsg)
        } else {
            RegisterPromptDialog(getBaseActivity(), ResourceUtils.getStringById(R.string.T3)).showDialog()
        }
    }

    private fun onUploadFabClick() {
        if (PingMeApplication.getInstance().userSessionManager.isRegistered()) {
            runWithContactsPermission({ uploadCloudActivity() }, contactsNoticeMsg)
        } else {
            RegisterPromptDialog(getBaseActivity(), ResourceUtils.getStringById(R.string.T3)).showDialog()
        }
    }

    /**
     * Despite its name, this switches to the cloud tab: it clears the search, swaps layouts and
     * indicators, hides the account selector and starts the cloud load through onRegisterChecked.
     * Nothing happens if the cloud tab is already shown.
     */
    private fun onToggleSearchMode() {
        if (binding.cloudContactsLayout.visibility == View.GONE) {
            binding.searchEdit.text.clear()
            binding.cloudContactsLayout.visibility = View.VISIBLE
            binding.localContactsLayout.visibility = View.GONE
            binding.localTabIndicator.visibility = View.GONE
            binding.cloudTabIndicator.visibility = View.VISIBLE
            binding.accountSelector.visibility = View.GONE
            onRegisterChecked(PingMeApplication.getInstance().userSessionManager.isRegistered())
        }
    }

    /**
     * Despite its name, this switches to the local tab. With cached area codes, or without a phone
     * number in the session, it filters at once; with a phone number but no area codes it asks the
     * presenter for them first.
     */
    private fun onToggleCloudMode() {
        if (binding.localContactsLayout.visibility == View.GONE) {
            binding.searchEdit.text.clear()
            binding.localContactsLayout.visibility = View.VISIBLE
            binding.cloudContactsLayout.visibility = View.GONE
            binding.localTabIndicator.visibility = View.VISIBLE
            binding.cloudTabIndicator.visibility = View.GONE
            binding.accountSelector.visibility = View.VISIBLE
            val app = PingMeApplication.getInstance()
            if (app.cacheDaoManager.getAreaCodeList().size > 0) {
                filterLocalContacts()
            } else if (TextChecks.isNotEmpty(app.userSessionManager.getSession().getPHONE())) {
                presenter?.getAreaCodes()
            } else {
                filterLocalContacts()
            }
        }
    }

    private fun onBackButtonClick() {
        getBaseActivity().onBackPressed()
    }

    /**
     * Lists every non-empty account key in map order, passing the current selector text to the
     * adapter, and shows the list as a drop-down under the account bar.
     */
    private fun showAccountPopup() {
        if (groupedContacts.isEmpty()) {
            return
        }
        val accountList: ArrayList<String> = ArrayList()
        for (key in groupedContacts.keys) {
            if (!TextUtils.isEmpty(key)) {
                accountList.add(key)
            }
        }
        val view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.U1, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.v6)
        recyclerView.layoutManager = WrapContentLinearLayoutManager(getBaseActivity())
        recyclerView.adapter = KeyListAdapter(
            getBaseActivity(),
            accountList,
            object : AccountViewHolder.OnAccountClickListener {
                override fun onAccountClick(account: String) {
                    LogUtils.d("account $account")
                    // The selector shows a display form of the key, which filterLocalContacts and
                    // the search watcher later turn back into a key with getAccountKey.
                    binding.accountSelector.text = CountryCodeUtils.getDisplayAccount(account)

                    // Lowercased with the default locale and trimmed before filtering;
                    // filterLocalContacts and the search watcher only trim.
                    var search = binding.searchEdit.text.toString()
                    search = search.lowercase(Locale.getDefault()).trim()
                    presenter?.selectContacts(groupedContacts, account, search)
                    popupWindow?.dismiss()
                }
            },
            binding.accountSelector.text.toString()
        )
        // Full width, height of the list. The last argument makes the popup focusable, so a tap
        // outside dismisses it.
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Repeats the outside-touch and focus settings on the created window.
        popupWindow?.isOutsideTouchable = true
        popupWindow?.isFocusable = true
        popupWindow?.showAsDropDown(binding.accountBar)
    }


    private fun setupRecyclerViews() {
        // The local adapter gets the call callback and an item listener; the cloud adapter also
        // gets the delete/edit listener. Each list keeps its own layout manager, which the index
        // bars use for scrolling.
        mAdapter = ContactAdapter2(getBaseActivity(), false)
        mAdapter.setCallListener(callback)

        mLocalLManager = WrapContentLinearLayoutManager(getBaseActivity())
        val mPhoneRecyclerView = binding.localRecyclerView
        mPhoneRecyclerView.layoutManager = mLocalLManager
        mPhoneRecyclerView.setHasFixedSize(true)
        mPhoneRecyclerView.setAdapter(mAdapter)
        mAdapter.setOnItemClickListener(object : ContactAdapter2.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // When the tapped row is the last visible one, the list scrolls one further so
                // that row is fully shown; for example a tap on position 12 with 12 last visible
                // scrolls to 13.
                val c: Int = mLocalLManager.findLastVisibleItemPosition()
                if (position == c) {
                    mLocalLManager.smoothScrollToPosition(
                        binding.localRecyclerView, null, c + 1
                    )
                }
            }
        })

        mCloudAdapter = CloudContactAdapter(getBaseActivity(), false)
        mCloudAdapter.setCallListener(callback)
        mCloudAdapter.setDeleteAndEditListener(cloudContactListener)
        mCloudLManager = WrapContentLinearLayoutManager(getBaseActivity())
        val mCloudRecyclerView = binding.cloudRecyclerView
        mCloudRecyclerView.layoutManager = mCloudLManager
        mCloudRecyclerView.setHasFixedSize(true)
        mCloudRecyclerView.setAdapter(mCloudAdapter)
    }


    /**
     * The list for the selected account is looked up by key; a key missing from the map yields an
     * empty list, so the presenter filters nothing.
     */
    private fun filterLocalContacts() {
        val selectedAccount = binding.accountSelector.text.toString()
        val key = CountryCodeUtils.getAccountKey(selectedAccount)
        val list: List<ContactVO> = groupedContacts[key] ?: ArrayList()
        val searchKey = binding.searchEdit.text.toString().trim()
        presenter?.searchContactPerson(searchKey, list)
    }

    /**
     * The loading indicator is shown every time, but a network search with the last sync time
     * starts only while cloudFetchPending is true, and the flag is cleared first so repeat calls
     * do not start another fetch before setRefreshing sets it again.
     */
    private fun reloadContacts() {
        LogUtils.d("resetCloudContact")
        showLoading()
        var query = binding.searchEdit.text.toString()
        query = query.lowercase(Locale.getDefault()).trim()
        val googleUpdated = PingMeApplication.getInstance()
            .cloudContactDaoManager.getLastSyncTime()
        if (cloudFetchPending) {
            cloudFetchPending = false
            presenter?.searchNet(googleUpdated, query)
        }
    }

    /**
     * Hides the import prompt, shows loading and starts the sync service; the result is expected
     * to come back through the address-book change event.
     */
    private fun startContactSyncService() {
        binding.importContactsLayout.visibility = View.GONE
        showLoading()
        val intent = Intent(getBaseActivity(), ContactSyncService::class.java)
        getBaseActivity().startService(intent)
    }

    private fun openHelpWebView() {
        WebViewActivity.start(
            getBaseActivity(),
            FormatUtils.getCallHelpUrl(),
            ResourceUtils.getStringById(R.string.P5),
            ResourceUtils.getStringById(R.string.M0),
            true
        )
    }

    /**
     * Sync is started before the upload screen opens.
     */
    private fun uploadCloudActivity() {
        startContactSyncService()
        UploadCloudActivity.start(this@ContactsFragment)
    }

    private fun addContactActivity() {
        AddContactActivity.start(this@ContactsFragment)
    }

    override fun createBinding(layoutInflater: LayoutInflater): FragmentContactsBinding {
        return FragmentContactsBinding.inflate(layoutInflater)
    }

    fun setCallback(call: AccountListener?) {
        callback = call
    }

    /**
     * INVISIBLE rather than GONE, so the tab keeps its space in the layout when cloud contacts are
     * disabled.
     */
    private fun updateContactsButtonVisibility() {
        val ph = PingMeApplication.getInstance()
        val enableContacts = ph.cacheDaoManager.domain.getEnableContacts()
        LogUtils.d("enableContacts $enableContacts")
        binding.cloudTab.visibility = if (enableContacts) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    /**
     * The import prompt shows only while the keypad-guide flag is unset. One HTML-formatted,
     * underlined, coloured tip is shared by both tabs' help texts, and each opens the same help
     * page.
     */
    private fun setupHeaderLinks() {
        val guideVisible = UserSettingsPrefs.isKeypadGuideShown()
        binding.importContactsLayout.visibility = if (guideVisible) View.GONE else View.VISIBLE

        binding.importContactsButton.setOnClickListener { onImportContactsClick() }

        val tipHtml: Spanned = Html.fromHtml(
            ResourceUtils.getStringById(R.string.za) +
                    " <font color=#4D53E0><u>$appName " +
                    ResourceUtils.getStringById(R.string.Pc) +
                    "</u></font>"
        )
        binding.localHelpText.text = tipHtml
        binding.localHelpText.setOnClickListener { onTipLinkClick() }

        binding.cloudHelpText.text = tipHtml
        binding.cloudHelpText.setOnClickListener { openHelpWebView() }
    }

    /**
     * Without READ_CONTACTS, the notice dialog is given the sync start as its action and the
     * upload-agreed flag is not stored; with it, sync starts at once and the flag is stored.
     */
    private fun onImportContactsClick() {
        val permitted = ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
        if (!permitted) {
            PermissionDialogs.showRequestNotice(
                getBaseActivity(),
                PhoneFormatter.getNoticeMessage(getBaseActivity(), R.string.va)
            ) { startContactSyncService() }
        } else {
            startContactSyncService()
            UserSettingsPrefs.setUploadContactAgreed(true)
        }
    }

    private fun onTipLinkClick() {
        openHelpWebView()
    }

    override fun onInit() {
        // On the local tab an empty keyword shows the selected account's full list without a
        // presenter call, and a non-empty one is filtered by the presenter within that list; on
        // the cloud tab the presenter searches with the raw keyword.
        binding.searchEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?, start: Int,
                before: Int, count: Int
            ) {
                val keyword = s?.toString() ?: ""
                if (binding.localContactsLayout.visibility == View.VISIBLE) {
                    val selectedAccount = binding.accountSelector.text.toString()
                    val key = CountryCodeUtils.getAccountKey(selectedAccount)
                    val list: List<ContactVO> = groupedContacts[key] ?: ArrayList()
                    if (TextUtils.isEmpty(keyword)) {
                        showContacts(list)
                    } else {
                        presenter?.searchContactPerson(keyword, list)
                    }
                } else {
                    presenter?.searchLocal(keyword)
                }
            }
        })

        // 切换到云端联系人
        binding.cloudTab.setOnClickListener { onToggleSearchMode() }

        // 切换到本地联系人
        binding.localTab.setOnClickListener { onToggleCloudMode() }

        bindButtonListeners()
        binding.accountSelector.setOnClickListener { showAccountPopup() }
        // The decorations call into the adapters only when drawing, so the adapters can be created
        // later in setupRecyclerViews.
        binding.localRecyclerView.addItemDecoration(
            GroupHeaderDecoration(object : GroupHeaderDecoration.GroupTitleProvider {
                override fun getTitle(position: Int): String? {
                    return mAdapter.getSectionHeader(position)
                }

                override fun getStickyTitle(position: Int): String? {
                    return mAdapter.getSectionLetter(position)
                }

                override fun isGroupStart(position: Int): Boolean {
                    // The group-start question is answered with the adapter's isSameAsNext result.
                    return mAdapter.isSameAsNext(position)
                }
            })
        )
        binding.cloudRecyclerView.addItemDecoration(
            GroupHeaderDecoration(object : GroupHeaderDecoration.GroupTitleProvider {
                override fun getTitle(position: Int): String? {
                    return mCloudAdapter.getSectionTitle(position)
                }

                override fun getStickyTitle(position: Int): String? {
                    return mCloudAdapter.getSectionLetter(position)
                }

                override fun isGroupStart(position: Int): Boolean {
                    LogUtils.d(position)
                    LogUtils.d(mCloudAdapter.isSameSectionAsNext(position))
                    return mCloudAdapter.isSameSectionAsNext(position)
                }
            })
        )

        binding.localIndexBar.setOnLetterChangeListener(object : BarIndexView.LetterChangeListener {
            override fun onLetterChanged(letter: String) {
                // -1 means the letter has no entry, so nothing scrolls; offset 0 puts the first
                // match at the top.
                val position: Int = mAdapter.getPositionForLetter(letter)
                if (position != -1) mLocalLManager.scrollToPositionWithOffset(position, 0)
            }
        })

        binding.cloudIndexBar.setOnLetterChangeListener(object : BarIndexView.LetterChangeListener {
            override fun onLetterChanged(letter: String) {
                val position: Int = mCloudAdapter.positionForLetter(letter)
                if (position != -1) mCloudLManager.scrollToPositionWithOffset(position, 0)
            }
        })
    }

    override fun initData() {}

    /**
     * Subscribes to EventBus, sets up the toolbar and search box, fixes the notice message ids,
     * applies the back and import options, starts on the local tab, then sets up help links and
     * both lists.
     */
    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)

        mToolbarMainTitleBar = binding.toolbarMainTitleBar
        binding.searchEdit.background = ResourceUtils.getDrawableById(R.drawable.b)
        updateContactsButtonVisibility()

        mToolbarMainTitleBar.titleText.text = ResourceUtils.getStringById(R.string.M0)
        mToolbarMainTitleBar.titleText.visibility = View.VISIBLE
        mToolbarMainTitleBar.rightButton.visibility = View.INVISIBLE
        mToolbarMainTitleBar.backButton.setDrawable(ResourceUtils.getDrawableById(R.mipmap.y))

        contactsNoticeMsg = R.string.Ta
        recordNoticeMsg = R.string.ta

        mToolbarMainTitleBar.backButton.setText(ResourceUtils.getStringById(R.string.qc))
        mToolbarMainTitleBar.backButton.setOnClickListener { onBackButtonClick() }
        if (showBackButton) {
            mToolbarMainTitleBar.backButton.visibility = View.VISIBLE
        } else {
            mToolbarMainTitleBar.backButton.visibility = View.GONE
        }
        if (showImportButton) {
            binding.moreButton.visibility = View.VISIBLE
            binding.importMenuLayout.visibility = View.VISIBLE
        } else {
            binding.moreButton.visibility = View.GONE
            binding.importMenuLayout.visibility = View.GONE
        }

        binding.localContactsLayout.visibility = View.VISIBLE
        binding.cloudContactsLayout.visibility = View.GONE
        binding.localTabIndicator.visibility = View.VISIBLE
        binding.cloudTabIndicator.visibility = View.GONE

        setupHeaderLinks()
        setupRecyclerViews()
    }

    /**
     * Local contacts are loaded only when phone contacts are enabled in the cached domain config
     * and the keypad-guide flag is set; otherwise the list stays empty until an event triggers a
     * load.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        val ph = PingMeApplication.getInstance()
        val show = ph.cacheDaoManager.domain.getEnablePhoneContacts()

        LogUtils.d(show, UserSettingsPrefs.isKeypadGuideShown())

        if (ph.cacheDaoManager.domain.getEnablePhoneContacts() && UserSettingsPrefs.isKeypadGuideShown()) {
            presenter?.loadAllContacts()
        }
    }

    /**
     * onlyFriend is passed before the view is attached, so it has to be set before the presenter
     * is created.
     */
    override fun createPresenter(): ContactPresenter {
        val mPresenter = ContactPresenter(getBaseActivity())
        mPresenter.setOnlyFriend(onlyFriend)
        mPresenter.attachView(this)
        return mPresenter
    }

    fun setOnlyFriend(onlyFriend: Boolean) {
        this.onlyFriend = onlyFriend
    }

    fun setShowBackButton(showBackButton: Boolean) {
        this.showBackButton = showBackButton
    }

    fun setShowImportButton(showImportButton: Boolean) {
        this.showImportButton = showImportButton
    }

    /**
     * Reruns the cloud-side search with the current, unmodified search text instead of emptying
     * anything.
     */
    override fun clearContacts() {
        val query = binding.searchEdit.text.toString()
        presenter?.searchLocal(query)
    }

    override fun showContacts(result: List<ContactVO>) {
        mAdapter.setContacts(result)
    }

    /**
     * The whole map is kept for account filtering, while the list under the "all_contact_list"
     * key, or an empty list, is shown.
     */
    override fun showGroupedContacts(result: LinkedHashMap<String, List<ContactVO>>) {
        groupedContacts = result
        val phoneList = result["all_contact_list"] ?: ArrayList()
        mAdapter.setContacts(phoneList)
    }

    /**
     * An empty result with search text still shows the list layout, so a search with no hits gives
     * an empty list; only an empty result with no search text shows the empty-state layout. The
     * import controls follow showImportButton on every call.
     */
    override fun showCloudContacts(it: List<CloudContact>) {
        if (it.size > 0) {
            binding.cloudEmptyLayout.visibility = View.GONE
            binding.cloudListLayout.visibility = View.VISIBLE
        } else {
            val s = binding.searchEdit.text.toString()
            if (!TextUtils.isEmpty(s)) {
                binding.cloudEmptyLayout.visibility = View.GONE
                binding.cloudListLayout.visibility = View.VISIBLE
            } else {
                binding.cloudEmptyLayout.visibility = View.VISIBLE
                binding.cloudListLayout.visibility = View.GONE
            }
        }
        if (showImportButton) {
            binding.moreButton.visibility = View.VISIBLE
            binding.importMenuLayout.visibility = View.VISIBLE
        } else {
            binding.moreButton.visibility = View.GONE
            binding.importMenuLayout.visibility = View.GONE
        }
        mCloudAdapter.setData(it)
        LogUtils.d("=========== onGetCloudContactSuccess size ${it.size}")
    }

    /**
     * With an empty cloud adapter the cloud contacts are loaded with no check of
     * cloudFetchPending; with data already shown, a network search since the last sync starts only
     * if the flag allows it, and the flag is then cleared.
     */
    fun onRegisterChecked(isRegister: Boolean) {
        if (isRegister) {
            var query = binding.searchEdit.text.toString()
            query = query.lowercase(Locale.getDefault()).trim()
            if (mCloudAdapter.getData().size == 0) {
                presenter?.loadCloudContacts(query)
            } else {
                val googleUpdated = PingMeApplication.getInstance()
                    .cloudContactDaoManager.getLastSyncTime()
                if (cloudFetchPending) {
                    cloudFetchPending = false
                    presenter?.searchNet(googleUpdated, query)
                }
            }
        } else {
            RegisterPromptDialog(getBaseActivity(), ResourceUtils.getStringById(R.string.T3)).showDialog()
        }
    }

    /**
     * Lets the presenter reopen (true) or keep closed (false) the gate used by reloadContacts and
     * onRegisterChecked.
     */
    override fun setRefreshing(isGet: Boolean) {
        cloudFetchPending = isGet
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.d("requestCode $requestCode resultCode $resultCode")
        // Cancelled or failed screens change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Each of the three request codes leads to the same cloud reload; other codes are ignored.
        when (requestCode) {
            250 -> reloadContacts()
            251 -> reloadContacts()
            252 -> reloadContacts()
        }
    }

    override fun onDestroy() {
        // The cloud contact DAO manager is released before unsubscribing from events.
        PingMeApplication.getInstance().cloudContactDaoManager.release()

        // The check keeps unregister from running when the fragment was never subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
