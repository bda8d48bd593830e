/*
 * Collects a new cloud contact from a form and passes it to the presenter as JSON. The form holds
 * name, email, company and note fields plus one or more phone rows. bindViews reads the required
 * extras: start_mode 2 pre-fills one phone row from a passed AccountInfo, and any other mode adds
 * one blank row. addPhoneItem builds each row, and the save handler later walks the same
 * container's children and reads their fields by view id, so the row layout and the save loop must
 * use the same ids. Presenter callbacks finish the flow: showLoading2 closes the screen with
 * RESULT_OK, and hideLoading asks for contacts from the last sync time.
 */
package com.normerio.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.GsonBuilder
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.AccountInfo
import com.normerio.been.NewCloudContactInfo
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.CloudContactPresenter
import com.normerio.ui.adapter.KeyListAdapter
import com.normerio.utils.CountryManager
import com.normerio.utils.FieldNameExclusionStrategy
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.MyTextView
import com.normerio.widget.WrapContentLinearLayoutManager
import contract3.SimpleActionView
import app.binding.ActivityAddContactBinding
import app.binding.FormBinding2
import app.ui.contact.AccountViewHolder

class AddContactActivityPingMe : BaseMvpActivity<CloudContactPresenter, ActivityAddContactBinding>(),
    SimpleActionView {

    companion object {


    }

    /**
     * Instead of showing a loader, this reports RESULT_OK to the caller and closes the screen.
     */
    override fun showLoading2() {
       setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Opens a drop-down under targetView listing the labels from the string array; picking one
     * writes it into targetView and dismisses the popup.
     */
    private fun showLabelPopup(targetView: MyTextView) {

        val inflate = LayoutInflater.from(this).inflate(R.layout.U1, null)


        val list = ArrayList<String>()
        val stringArray = ResourceUtils.mRes.getStringArray(R.array.a)

        list.addAll(stringArray)


        // The final true already makes the popup focusable, so a tap outside dismisses it.
        val popupWindow = PopupWindow(
            inflate,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true

        popupWindow.showAsDropDown(targetView)


        val keyListView = inflate.findViewById<RecyclerView>(R.id.v6)
        keyListView.layoutManager = WrapContentLinearLayoutManager(this)
        keyListView.adapter = KeyListAdapter(this, list, object : AccountViewHolder.OnAccountClickListener {
            override fun onAccountClick(account: String) {
                LogUtils.d("account $account")


                targetView.text = account
                popupWindow.dismiss()

            }

        }, targetView.text.toString())


    }

    override fun bindViews() {
        super.bindViews()

        binding.backButton.setOnClickListener {
            finish()
        }
        binding.titleText.text = ResourceUtils.getStringById(R.string.uc)

        val injectExtras = requiredExtras
        // getInt returns 0 when start_mode is absent, so a missing mode takes the blank-row
        // branch.
        val startMode = injectExtras.getInt("start_mode")
        if (startMode == 2) {
            // Mode 2 expects an AccountInfo under "accountInfo"; if it is missing, the cast
            // throws.
            val accountInfo = injectExtras.getSerializable("accountInfo") as AccountInfo
            LogUtils.d("accountInfo $accountInfo")
            fillAccountInfo(accountInfo)

        } else {
            addPhoneItem()
        }

        binding.saveButton.setOnClickListener {
            val cloudContactInfo = NewCloudContactInfo()
            cloudContactInfo.name = binding.nameInput.text.toString()
            cloudContactInfo.email = binding.emailInput.text.toString()
            cloudContactInfo.companyName = binding.companyInput.text.toString()
            cloudContactInfo.note = binding.noteInput.text.toString()


            // An empty name stops the save with no toast: focus moves to the name field and its
            // hint is recolored.
            if (textutil.CountryCodeUtils.isEmpty(cloudContactInfo.name)) {
                binding.nameInput.requestFocus()
                binding.nameInput.setHintTextColor(ResourceUtils.getColorById(R.color.Y))
                return@setOnClickListener
            }


            // Phones are appended to the list held by cloudContactInfo itself, so they end up in
            // the JSON below.
            val cloudContactsPhoneList = cloudContactInfo.phoneList

            val childCount = binding.phoneContainer.childCount
            // Rows are checked in screen order; the first empty code or number aborts the whole
            // save and nothing reaches the presenter.
            for (i in 0 until childCount) {
                val phoneItem = binding.phoneContainer.getChildAt(i)
                val phoneTag = phoneItem.findViewById<MyTextView>(R.id.G3)
                val etCountryCode = phoneItem.findViewById<EditText>(R.id.G1)
                val phoneId = phoneItem.findViewById<EditText>(R.id.M1)


                val contactsPhoneNumber = com.normerio.been.PhoneInfo()
                contactsPhoneNumber.tag = phoneTag.text.toString()

                // Every '+' and the surrounding whitespace are stripped, so " +44 " becomes "44".
                val countryCodeAdd = etCountryCode.text.toString().replace("+", "").trim()


                if (textutil.CountryCodeUtils.isEmpty(countryCodeAdd)) {
                    etCountryCode.requestFocus()
                    etCountryCode.setHintTextColor(ResourceUtils.getColorById(R.color.Y))
                    val format = String.format(
                        ResourceUtils.getStringById(R.string.Lc),
                        ResourceUtils.getStringById(R.string.Za)
                    )
                    ToastUtils.showShort(format)


                    return@setOnClickListener
                }

                contactsPhoneNumber.telCode = countryCodeAdd

                val phoneNumber = phoneId.text.toString().trim()


                if (textutil.CountryCodeUtils.isEmpty(phoneNumber)) {
                    phoneId.requestFocus()
                    phoneId.setHintTextColor(ResourceUtils.getColorById(R.color.Y))
                    val format = String.format(
                        ResourceUtils.getStringById(R.string.Lc),
                        ResourceUtils.getStringById(R.string.Ic)
                    )
                    ToastUtils.showShort(format)
                    return@setOnClickListener
                }


                // Example with code "44": the number "+1555" is kept as typed while telCode stays
                // "44"; "447700" already starts with the code and becomes "+447700"; "7700"
                // becomes "+447700".
                if (phoneNumber.startsWith("+")) {
                    contactsPhoneNumber.phone = phoneNumber
                    contactsPhoneNumber.telCode = countryCodeAdd
                    cloudContactsPhoneList.add(contactsPhoneNumber)
                    LogUtils.d("cloudContactInfo $cloudContactInfo")
                } else {
                    if (phoneNumber.startsWith(countryCodeAdd)) {
                        contactsPhoneNumber.phone = "+" + phoneNumber
                    } else {
                        contactsPhoneNumber.phone = "+" + countryCodeAdd + phoneNumber
                    }
                    cloudContactsPhoneList.add(contactsPhoneNumber)

                }


            }

            // Gson is given a FieldNameExclusionStrategy built with "canChat". It then serializes
            // the whole contact, including the phone list filled above.
            val gson = GsonBuilder()
                .addSerializationExclusionStrategy(FieldNameExclusionStrategy("canChat"))
                .create()

            val toJson = gson.toJson( cloudContactInfo)
            LogUtils.i(toJson)

            // The JSON goes as the first argument, and the second argument is always an empty
            // string here.
            presenter?.createOrUpdateAddressBook(
                toJson,
                ""
            )

        }

    }

    // adds one phone row (label, country code, number) to the container
    @SuppressLint("SetTextI18n")
    private fun addPhoneItem(): LinearLayout {
        // Each row is appended to phoneContainer with these params. The returned root lets callers
        // look up the row's fields by id.
        val layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )


        val formBinding: FormBinding2 = FormBinding2.inflate(layoutInflater)

        binding.phoneContainer.addView(formBinding.root, layoutParams)

        val subBtn = formBinding.secondLabel
        val addBtn = formBinding.titleText
        val tagInput = formBinding.firstLabel
        val etCountryCode = formBinding.firstInput


        // New rows start with "+" and the selected country's trimTelCode. The save handler strips
        // the '+' again.
        etCountryCode.setText("+" + CountryManager.getSelectedCountry().trimTelCode)


        etCountryCode.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (!hasFocus) {
                // prefix the country code with "+" once focus leaves
                val text = etCountryCode.text.toString()
                if (!text.startsWith("+")) {
                    etCountryCode.setText("+$text")
                }
            }
        }
        val childCount = binding.phoneContainer.childCount
        LogUtils.d("childCount $childCount")


        // The count is taken after the new row has been added. The first row shows only the add
        // button, and every later row shows only the remove button.
        if (childCount == 1) {
            subBtn.visibility = View.GONE
            addBtn.visibility = View.VISIBLE
        } else {
            subBtn.visibility = View.VISIBLE
            addBtn.visibility = View.GONE

        }


        // The label field opens the label popup. The check makes sure the clicked view is a
        // MyTextView before passing it on.
        tagInput.setOnClickListener { v ->

            if(v is MyTextView){
                showLabelPopup(v)
            }

        }

        // Removes only this row. The buttons on the other rows keep their current visibility.
        subBtn.setOnClickListener { v: View? ->
            binding.phoneContainer.removeView(formBinding.root)
        }


        // Each press appends one more row at the end of the container, built by this same method.
        addBtn.setOnClickListener { v: View? -> addPhoneItem() }
        return formBinding.root
    }

    /**
     * Adds one row and overwrites its country code and number with the account's values. The row's
     * label keeps its default.
     */
    private fun fillAccountInfo(accountInfo: AccountInfo) {
        val addPhoneItem = addPhoneItem()
        val etCountryCode = addPhoneItem.findViewById<EditText>(R.id.G1)
        val etPhoneNumber = addPhoneItem.findViewById<EditText>(R.id.M1)
        etCountryCode.setText("+" + accountInfo.telCode)
        etPhoneNumber.setText(accountInfo.phone)

    }

    override fun requiresBundle(): Boolean {
        return true
    }

    override fun hideLoading() {
        // Reads the last sync time from the cloud contact DAO manager. The presenter then clears
        // its contacts and searches again with that value.
        val grayPhones = PingMeApplication.getInstance().cloudContactDaoManager.getLastSyncTime()

        presenter?.clearContacts()
        presenter?.searchCloudContacts(grayPhones)
    }

    override fun createPresenter(): CloudContactPresenter {
        // The presenter gets this activity both as its constructor argument and as its attached
        // view.
        val searchPresenter = CloudContactPresenter(this)
        searchPresenter.attachView(this)

        return searchPresenter
    }

    override fun createBinding(layoutInflater: LayoutInflater): ActivityAddContactBinding {
        return ActivityAddContactBinding.inflate(layoutInflater)
    }


}
