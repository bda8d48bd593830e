/*
 * Edits a cloud contact whose serialized CloudContact arrives in the required extras. bindViews
 * fills the text fields and builds one phone row in phoneContainer per PhoneInfo, and addPhoneItem
 * wires each row's label popup, add and remove buttons and tel-code focus handling. Saving reads
 * the rows back in container order, validates them and normalizes every number to a leading "+"
 * and country code. It then serializes the result with Gson and hands the JSON and the contact's
 * _id to the presenter. The RESULT_OK exit and the reload of cloud contacts happen in view
 * callbacks rather than in the save path.
 */
package com.normerio.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivityAddContactBinding
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.GsonBuilder
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.AccountInfo
import com.normerio.been.NewCloudContactInfo
import com.normerio.been.PhoneInfo
import com.normerio.greendao.entry.CloudContact
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.CloudContactPresenter
import com.normerio.ui.adapter.KeyListAdapter
import com.normerio.utils.CountryManager
import com.normerio.utils.FieldNameExclusionStrategy
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.MyTextView
import com.normerio.widget.WrapContentLinearLayoutManager
import app.ui.contact.AccountViewHolder
import contract3.SimpleActionView
import textutil.CountryCodeUtils

class EditContactActivityPingMe : BaseMvpActivity<CloudContactPresenter, ActivityAddContactBinding>(), SimpleActionView {
    /**
     * bindViews reads requiredExtras and casts the contact extra without a check, so this screen
     * depends on being started with a bundle.
     */
    override fun requiresBundle(): Boolean {
        return true
    }

    /**
     * Ends the screen with RESULT_OK, which lets the launching screen tell that an edit finished,
     * unlike the back button.
     */
    override fun showLoading2() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun bindViews() {
        super.bindViews()
        binding.back.setOnClickListener { view: View ->
            closeActivity(
                this,
                view
            )
        }
        val extras = requiredExtras
        // The cast throws if the extra is absent or holds another type, so callers must always
        // supply a CloudContact under this key.
        val cloudContact = extras.getSerializable("key_cloud_contact_id") as CloudContact
        LogUtils.i(cloudContact)
        // Falls back to the edit_contact string when no top_title is passed.
        binding.title.text = extras.getString("top_title", ResourceUtils.getStringById(R.string.edit_contact))
        binding.etName.setText(cloudContact.name)
        binding.etEmail.setText(cloudContact.email)
        binding.etCompany.setText(cloudContact.companyName)
        binding.etNote.setText(cloudContact.note)
        val phoneInfoList = cloudContact.phoneList
        // In start_mode 2 the account's number is appended after the contact's own numbers. It
        // carries no tag, so bindPhoneItem leaves its row label as inflated.
        if (extras.getInt("start_mode") == 2) {
            val accountInfo = extras.getSerializable("accountInfo") as AccountInfo
            LogUtils.i(accountInfo)
            val newPhone = PhoneInfo()
            newPhone.telCode = accountInfo.telCode
            newPhone.phone = accountInfo.phone
            phoneInfoList.add(newPhone)
        }
        // Rows are created in list order, and save reads them back in that same order. An empty
        // list creates no rows at all.
        for (phoneInfo in phoneInfoList) {
            bindPhoneItem(phoneInfo)
        }
        // The listener captures this contact so that save can send its _id with the edited data.
        binding.save.setOnClickListener { view: View ->
            saveContact(
                this,
                cloudContact,
                view
            )
        }
    }

    override fun hideLoading() {
        // Clears the loaded contacts and runs the cloud search again from the last sync time.
        val key = PingMeApplication.getInstance().cloudContactDaoManager.getLastSyncTime()
        val presenter = presenter
        presenter?.clearContacts()
        val presenter1 = this.presenter
        presenter1?.searchCloudContacts(key)
    }

    /**
     * The activity serves both as the presenter's constructor argument and as its attached view.
     */
    override fun createPresenter(): CloudContactPresenter {
        val cloudContactPresenter = CloudContactPresenter(this)
        cloudContactPresenter.attachView(this)
        return cloudContactPresenter
    }

    override fun createBinding(layoutInflater: LayoutInflater): ActivityAddContactBinding {
        return ActivityAddContactBinding.inflate(layoutInflater)
    }

    companion object {
        /**
         * Finishes without setting a result, so the caller receives Android's default
         * RESULT_CANCELED.
         */
        private fun closeActivity(editContactActivity: EditContactActivityPingMe, view: View) {
            editContactActivity.finish()
        }

        /**
         * Each failed check returns at once, so nothing reaches the presenter unless the name and
         * every row's code and number are filled.
         */
        private fun saveContact(
            editContactActivity: EditContactActivityPingMe,
            cloudContact: CloudContact,
            view: View
        ) {
            val addContactInfo = NewCloudContactInfo()
            addContactInfo.name = editContactActivity.binding.etName.text.toString()
            addContactInfo.email = editContactActivity.binding.etEmail.text.toString()
            addContactInfo.companyName = editContactActivity.binding.etCompany.text.toString()
            addContactInfo.note = editContactActivity.binding.etNote.text.toString()
            // An empty name gets no toast; it only takes focus and has its hint recoloured.
            if (CountryCodeUtils.isEmpty(addContactInfo.name)) {
                editContactActivity.binding.etName.requestFocus()
                editContactActivity.binding.etName.setHintTextColor(ResourceUtils.getColorById(R.color.hint_warning))
                return
            }
            val phoneInfoList = addContactInfo.phoneList
            val childCount = editContactActivity.binding.phoneContainer.childCount
            var i = 0
            // Rows are read by position, so the phone list follows their on-screen order,
            // including rows the user added or removed.
            while (i < childCount) {
                val childAt = editContactActivity.binding.phoneContainer.getChildAt(i)
                val tvTitle = childAt.findViewById<MyTextView>(R.id.tv_label)
                val etTelCode = childAt.findViewById<EditText>(R.id.et_tel_code)
                val etPhone = childAt.findViewById<EditText>(R.id.et_phone)
                val newPhone = PhoneInfo()
                newPhone.tag = tvTitle.text.toString()
                // Every "+" is removed, not only a leading one, so "+44" becomes "44".
                val newTelCode = etTelCode.text.toString().replace("+", "").trim()
                if (CountryCodeUtils.isEmpty(newTelCode)) {
                    etTelCode.requestFocus()
                    var message = ResourceUtils.getStringById(R.string.field_required_format)
                    val field = ResourceUtils.getStringById(R.string.tel_code)
                    message = String.format(message, field)
                    ToastUtils.showShort(message)
                    return
                }
                newPhone.telCode = newTelCode
                val newPhoneChars = etPhone.text.toString().trim()
                if (CountryCodeUtils.isEmpty(newPhoneChars)) {
                    etPhone.requestFocus()
                    var message = ResourceUtils.getStringById(R.string.field_required_format)
                    val field = ResourceUtils.getStringById(R.string.phone_number)
                    message = String.format(message, field)
                    ToastUtils.showShort(message)
                    return
                }
                // Numbers without "+" get the tel code prefixed unless they already start with it
                if (newPhoneChars.startsWith("+")) {
                    newPhone.phone = newPhoneChars
                    newPhone.telCode = newTelCode
                    phoneInfoList.add(newPhone)
                    LogUtils.d("cloudContactInfo $addContactInfo")
                } else if (newPhoneChars.startsWith(newTelCode)) {
                    newPhone.phone = "+$newPhoneChars"
                    phoneInfoList.add(newPhone)
                } else {
                    newPhone.phone = "+$newTelCode$newPhoneChars"
                    phoneInfoList.add(newPhone)
                }
                i++
            }
            // The exclusion strategy is built with the name canChat. The resulting JSON string,
            // not the object, goes to the presenter.
            val gson = GsonBuilder().addSerializationExclusionStrategy(FieldNameExclusionStrategy("canChat")).create()
            val jsonInfo = gson.toJson(addContactInfo)
            LogUtils.i(jsonInfo)
            val presenter = editContactActivity.presenter
            // If no presenter is attached, the save is silently dropped.
            presenter?.createOrUpdateAddressBook(jsonInfo, cloudContact._id)
        }
    }

    /**
     * Labels come from the label_contact array. The adapter receives the current label text and a
     * listener that writes the chosen label back and closes the popup.
     */
    private fun showLabelPopup(targetView: MyTextView) {
        val rootView = LayoutInflater.from(this).inflate(R.layout.popup_contact_label, null)
        val labels = ArrayList<String>()
        labels.addAll(ResourceUtils.mRes.getStringArray(R.array.label_contact))
        // The last argument makes the popup focusable.
        val window = PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Together with focusability, this lets a touch outside the popup dismiss it.
        window.isOutsideTouchable = true
        window.isFocusable = true
        window.showAsDropDown(targetView)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.rv_labels)
        recyclerView.layoutManager = WrapContentLinearLayoutManager(this)
        recyclerView.adapter = KeyListAdapter(this, labels, AccountSelectListener(targetView, window), targetView.text.toString())
    }

    @SuppressLint("SetTextI18n")
    private fun addPhoneItem(): View {
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val itemView = LayoutInflater.from(this).inflate(R.layout.item_edit_phone, null)
        binding.phoneContainer.addView(itemView, layoutParams)
        val removeView = itemView.findViewById<MyTextView>(R.id.tv_remove)
        val addView = itemView.findViewById<MyTextView>(R.id.tv_add)
        val tvTitle = itemView.findViewById<MyTextView>(R.id.tv_label)
        val etTelCode = itemView.findViewById<EditText>(R.id.et_tel_code)
        etTelCode.setText("+" + CountryManager.getSelectedCountry().trimTelCode)
        etTelCode.onFocusChangeListener =
            View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
                this.onPhoneFocusChanged(
                    etTelCode,
                    view,
                    hasFocus
                )
            }
        // The count is taken after addView, so only the first row shows "add" and cannot be
        // removed. For example, the third row sees a count of 3 and shows "remove".
        val childCount = binding.phoneContainer.childCount
        LogUtils.d("childCount $childCount")
        if (childCount == 1) {
            removeView.visibility = View.GONE
            addView.visibility = View.VISIBLE
        } else {
            removeView.visibility = View.VISIBLE
            addView.visibility = View.GONE
        }
        tvTitle.setOnClickListener { view: View -> this.onLabelClick(this, view) }
        // The lambda captures the row itself, so the whole row is removed, not just the button.
        removeView.setOnClickListener { view: View ->
            this.removePhoneItem(
                this,
                itemView,
                view
            )
        }
        addView.setOnClickListener { view: View -> this.onAddPhoneClick(this, view) }
        return itemView
    }

    /**
     * The row first gets the default country code from addPhoneItem, and the stored tag and
     * telCode then replace the defaults only when they are non-empty.
     */
    private fun bindPhoneItem(phoneInfo: PhoneInfo) {
        LogUtils.i(phoneInfo)
        val itemView = addPhoneItem()
        val tvTitle = itemView.findViewById<MyTextView>(R.id.tv_label)
        val etTelCode = itemView.findViewById<EditText>(R.id.et_tel_code)
        val etPhone = itemView.findViewById<EditText>(R.id.et_phone)
        etTelCode.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        etPhone.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        val tag = phoneInfo.tag
        if (CountryCodeUtils.isNotEmpty(tag)) {
            tvTitle.text = tag
        }
        val telCode = phoneInfo.telCode
        if (CountryCodeUtils.isNotEmpty(telCode)) {
            etTelCode.setText("+$telCode")
        }
        // This reverses save's prefixing. For example, "+4471" with telCode "44" is stripped to
        // "4471" and then to "71", so the row shows the code and the local number separately.
        val str = phoneInfo.phone.replace("+", "").trim()
        LogUtils.d("phone1 $str")
        val phone = if (str.startsWith(telCode)) str.removePrefix(telCode) else str
        LogUtils.d("phone2 $phone")
        if (CountryCodeUtils.isNotEmpty(phone)) {
            etPhone.setText(phone)
        }
    }

    /**
     * Attached only to the tel-code field. On focus loss it restores a missing "+", so "44"
     * becomes "+44"; save strips that "+" again before sending.
     */
    private fun onPhoneFocusChanged(
        editText: EditText,
        view: View,
        hasFocus: Boolean
    ) {
        if (!hasFocus) {
            var trim = editText.text.toString()
            if (!trim.startsWith("+")) {
                trim = "+$trim"
                editText.setText(trim)
            }
        }
    }

    private fun onLabelClick(editContactActivity: EditContactActivityPingMe, view: View) {
        // Only MyTextView labels open the popup, because showLabelPopup needs their text and must
        // write the chosen label back.
        if (view is MyTextView) run { editContactActivity.showLabelPopup(view) }
    }

    private fun removePhoneItem(
        editContactActivity: EditContactActivityPingMe,
        itemView: View,
        view: View
    ) {
        editContactActivity.binding.phoneContainer.removeView(itemView)
    }

    private fun onAddPhoneClick(editContactActivity: EditContactActivityPingMe, view: View) {
        editContactActivity.addPhoneItem()
    }

    /**
     * Uses the account click interface to receive the chosen label string. It sets that label on
     * the row and closes the popup that opened it.
     */
    private class AccountSelectListener internal constructor(
        private val targetView: MyTextView,
        private val window: PopupWindow
    ) :
        AccountViewHolder.OnAccountClickListener {
        override fun onAccountClick(account: String) {
            LogUtils.d("account $account")
            targetView.text = account
            window.dismiss()
        }
    }
}
