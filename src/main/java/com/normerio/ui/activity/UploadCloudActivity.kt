/*
 * Shows contacts grouped under account keys and lets the user search, switch account, select all
 * and upload. ContactPresenter2 does the loading, filtering and uploading, and answers through the
 * ContactSyncView methods. Those callbacks store the groups in contactGroups and push lists into
 * SelectableContactAdapter. The account label in textFour links the popup, the search box and the
 * map: it is written as display text and turned back into a map key when searching. An EventBus
 * subscription reloads everything when the address book changes, and ContactSyncService is started
 * by a presenter callback and stopped in onDestroy.
 */
package com.normerio.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseFragment
import com.normerio.base.BaseMvpActivity
import com.normerio.greendao.entry.ContactVO
import com.normerio.mvpframework.presenter.ContactPresenter2
import com.normerio.service.ContactSyncService
import com.normerio.ui.adapter.KeyListAdapter
import com.normerio.ui.adapter.SelectableContactAdapter
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.DeviceUtils as PhoneFormatter
import com.normerio.utils.ResUtils
import com.normerio.widget.BarIndexView
import com.normerio.widget.GroupHeaderDecoration
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.WrapContentLinearLayoutManager
import contract3.ContactSyncView
import event.AddressBookChangedEvent
import app.ui.contact.AccountViewHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.binding.ContactIndexBinding

@SuppressLint("DefaultLocale")
class UploadCloudActivity : BaseMvpActivity<ContactPresenter2, ContactIndexBinding>(), ContactSyncView {

    companion object {

        /**
         * Passes an empty bundle and starts for a result with request code 250 through the
         * fragment, so the result is delivered to that fragment; showEmptyContacts is the path
         * that sets RESULT_OK.
         */
        fun start(fragment: BaseFragment) {
            val intent = Intent(fragment.activity, UploadCloudActivity::class.java)
            val bundle = Bundle()
            intent.putExtras(bundle)
            fragment.startActivityForResult(intent, 250)
        }
    }

    private val layoutManager = WrapContentLinearLayoutManager(this)
    private lateinit var adapter: SelectableContactAdapter
    /**
     * Replaced wholesale by showGroupedContacts. The key "all_contact_list" holds every contact,
     * and the map's keys in insertion order are what the account popup lists.
     */
    private var contactGroups = LinkedHashMap<String, List<ContactVO>>()
    private val selectLabel = ResUtils.getStringById(R.string.select_all)
    private val cancelLabel = ResUtils.getStringById(R.string.cancel_select_all)
    private var popupWindow: PopupWindow? = null

    private fun onUploadAllClick(v: View) {
        // Uploads the whole "all_contact_list" group as stored, not the adapter's selection, and
        // does nothing until showGroupedContacts has supplied that key.
        val contacts = contactGroups["all_contact_list"] ?: return
        presenter?.uploadContacts(contacts)
    }

    private fun showAccountPopup(v: View) {
        // Snapshot of the map's keys, in insertion order.
        val keys = ArrayList(contactGroups.keys)
        val popupView = LayoutInflater.from(this).inflate(R.layout.popup_account_list, null)
        val recycler = popupView.findViewById<RecyclerView>(R.id.account_list)
        recycler.layoutManager = WrapContentLinearLayoutManager(this)
        recycler.adapter = KeyListAdapter(this, keys, object : AccountViewHolder.OnAccountClickListener {
            override fun onAccountClick(data: String) {
                LogUtils.d("account $data")
                // The current search text is reapplied so that switching account keeps the filter,
                // and the toggle label goes back to select-all for the new list.
                val keywords = binding.input.text.toString().lowercase().trim()
                binding.textFour.text = PhoneFormatter.toDisplayText(data)
                presenter?.selectContactsFromAccount(contactGroups, data, keywords)
                binding.textThree.text = selectLabel
                popupWindow?.dismiss()
            }
        }, binding.textFour.text.toString())
        // Focusable and outside-touchable, so a tap outside dismisses it; it spans the full width
        // below textOne.
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.isOutsideTouchable = true
        popupWindow?.isFocusable = true
        popupWindow?.showAsDropDown(binding.textOne)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onSelectAllClick(v: View) {
        // The label itself is the toggle state: while it shows selectLabel, a click selects all
        // and enables the upload button; otherwise a click deselects all and disables the button.
        val isSelect = binding.textThree.text == selectLabel
        if (isSelect) {
            binding.textThree.text = cancelLabel
            adapter.selectAll(true)
            binding.textFive.isClickable = true
            binding.textFive.background = ResUtils.getDrawableById(R.drawable.upload_button_enabled)
        } else {
            binding.textThree.text = selectLabel
            adapter.selectAll(false)
            binding.textFive.isClickable = false
            binding.textFive.background = ResUtils.getDrawableById(R.drawable.upload_button_disabled)
        }
    }

    override fun showGroupedContacts(result: LinkedHashMap<String, List<ContactVO>>) {
        LogUtils.d("result $result")
        contactGroups = result
        // If the key is missing, the map is still replaced but the list on screen stays as it was.
        val allContacts = contactGroups["all_contact_list"] ?: return
        adapter.setContacts(allContacts)
    }

    override fun onResumeRefresh() {
        presenter?.loadAllContacts()
    }

    override fun showContacts(result: List<ContactVO>) {
        adapter.setContacts(result)
    }

    override fun showEmptyContacts() {
        // Hands back the launching intent unchanged as the result data.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun hideContacts() {
        // Paired with the stopService call in onDestroy.
        startService(Intent(this@UploadCloudActivity, ContactSyncService::class.java))
    }

    @SuppressLint("InflateParams")
    override fun bindBackButton() {
        binding.input.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val keywords = s?.toString()
                // textFour holds a display label, so it is converted back into a map key; an
                // unknown key gives an empty list rather than null.
                val accountKey = PhoneFormatter.toAccountKey(binding.textFour.text.toString())
                var contacts : List<ContactVO> = contactGroups[accountKey]
                        ?: ArrayList()
                // Empty text shows the account's full list directly without the presenter;
                // otherwise the presenter filters that account's list.
                if (FormatUtils.isEmpty(keywords)) {
                    adapter.setContacts(contacts)
                    return
                }
                presenter?.searchContacts(keywords!!, contacts)
            }
        })
        binding.superText.setOnClickListener(this::onBackClick)
        binding.textThree.setOnClickListener(this::onSelectAllClick)
        binding.textFive.setOnClickListener(this::onUploadAllClick)
        binding.textFour.setOnClickListener(this::showAccountPopup)
        // Titles are looked up per adapter position, so headers follow whatever list setContacts
        // last supplied.
        binding.recycler.addItemDecoration(GroupHeaderDecoration(object : GroupHeaderDecoration.GroupTitleProvider {
            override fun getTitle(position: Int): String? = adapter.getSectionHeader(position)

            override fun getStickyTitle(position: Int): String? = adapter.getSectionLetter(position)

            override fun isGroupStart(position: Int): Boolean = adapter.isSameAsNext(position)
        }))
        binding.indexView.setOnLetterChangeListener(object : BarIndexView.LetterChangeListener {
            override fun onLetterChanged(letter: String) {
                // -1 means no contact under that letter, so the list stays put; offset 0 puts the
                // match at the top of the same layoutManager set on the recycler in bindViews.
                val pos = adapter.getPositionForLetter(letter)
                if (pos != -1) {
                    layoutManager.scrollToPositionWithOffset(pos, 0)
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyEvent(event: AddressBookChangedEvent) {
        LogUtils.d("ContactChangeEvent")
        // If the box had text, clearing it fires the watcher, which shows the current account's
        // list from the old map until loadAllContacts brings new groups.
        binding.input.text.clear()
        presenter?.loadAllContacts()
    }

    override fun onDestroy() {
        // Only unregisters if the registration in bindViews actually happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        stopService(Intent(this@UploadCloudActivity, ContactSyncService::class.java))
        super.onDestroy()
    }

    override fun bindViews() {
        super.bindViews()
        // Lets notifyEvent receive AddressBookChangedEvent on the main thread; this is undone in
        // onDestroy.
        EventBus.getDefault().register(this)
        binding.input.clearFocus()
        adapter = SelectableContactAdapter(this, false)
        // The adapter reports whether anything is selected, and the upload button's clickability
        // and background follow that report.
        adapter.setOnSelectListener(object : SelectableContactAdapter.OnSelectListener {
            override fun onSelect(select: Boolean) {
                LogUtils.d("select $select")
                binding.textFive.isClickable = select
                if (select) {
                    binding.textFive.background = ResUtils.getDrawableById(R.drawable.upload_button_enabled)
                } else {
                    binding.textFive.background = ResUtils.getDrawableById(R.drawable.upload_button_disabled)
                }
            }
        })
        binding.recycler.layoutManager = layoutManager
        binding.recycler.setHasFixedSize(true)
        binding.recycler.adapter = adapter
    }

    override fun createPresenter(): ContactPresenter2 {
        // The view is attached right away, so presenter callbacks can reach this activity as soon
        // as the presenter exists.
        val result = ContactPresenter2(this)
        result.attachView(this)
        return result
    }

    override fun createBinding(factory: LayoutInflater): ContactIndexBinding {
        return ContactIndexBinding.inflate(factory)
    }
}
