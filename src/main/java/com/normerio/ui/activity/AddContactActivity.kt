/*
 * Screen for creating or editing a cloud contact. It is opened from a fragment for result with a
 * start_mode extra, and editing also passes an AccountInfo. Phone rows are added and removed
 * dynamically in contactContainer, each holding a tag label, an area code and a number. Saving
 * checks the name and every row, then normalises each number to a leading "+" with the code. It
 * serialises the contact to JSON and hands it to the presenter. The presenter's callbacks either
 * finish with RESULT_OK or clear the contacts and search again.
 */
package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.google.gson.GsonBuilder
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.AccountInfo
import com.normerio.been.NewCloudContactInfo
import com.normerio.been.PhoneInfo
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.CloudContactPresenter
import com.normerio.ui.adapter.KeyListAdapter
import com.normerio.utils.FieldNameExclusionStrategy
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.MyTextView
import com.normerio.widget.WrapContentLinearLayoutManager
import app.ui.contact.AccountViewHolder
import contract3.SimpleActionView
import textutil.CountryCodeUtils as StringUtil
import viewbinding.AddContactBinding
import app.binding.EditFieldBinding

class AddContactActivity : BaseMvpActivity<CloudContactPresenter, AddContactBinding>(), SimpleActionView {
    companion object {
        /**
         * Both starters use request code 252 and a start_mode extra: 1 for a new contact, or 2 for
         * editing with the AccountInfo passed as a Serializable.
         */
        fun start(fragment: Fragment) {
            fragment.startActivityForResult(
                Intent(fragment.activity, AddContactActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        putInt("start_mode", 1)
                    })
                }, 252
            )
        }

        fun startForEdit(fragment: Fragment, accountInfo: AccountInfo) {
            fragment.startActivityForResult(
                Intent(fragment.activity, AddContactActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        putInt("start_mode", 2)
                        putSerializable("accountInfo", accountInfo)
                    })
                }, 252
            )
        }
    }

    /**
     * Both starters always attach a bundle, and bindViews reads requiredExtras.
     */
    override fun requiresBundle(): Boolean {
        return true
    }

    override fun createPresenter(): CloudContactPresenter {
        // The presenter is built with this activity and attached to it as its view before it is
        // returned.
        return CloudContactPresenter(this).apply {
            attachView(this@AddContactActivity)
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater): AddContactBinding {
        return AddContactBinding.inflate(layoutInflater)
    }

    /**
     * Presenter callback that reports RESULT_OK to the launching fragment and closes the screen.
     */
    override fun showLoading2() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Presenter callback that clears the contacts, then searches again using the last sync time
     * from the cloud contact DAO.
     */
    override fun hideLoading() {
        val mSessionManager = PingMeApplication.get().userSessionManager
        val phone = PingMeApplication.get().cloudContactDaoManager.getLastSyncTime()
        presenter?.clearContacts()
        presenter?.searchCloudContacts(phone)
    }

    override fun bindViews() {
        super.bindViews()
        binding.closeButton.setOnClickListener {
            finish()
        }

        binding.titleView.text = ResourceUtils.getString(R.string.uc)

        val extras = requiredExtras
        // start_mode 2 adds one row prefilled from accountInfo. Any other value adds one empty
        // row, including a missing key, for which getInt gives 0.
        when (extras.getInt("start_mode")) {
            2 -> {
                val accountInfo = extras.getSerializable("accountInfo") as AccountInfo
                LogUtils.d("accountInfo $accountInfo")

                fillContactRow(accountInfo)
            }
            else -> {
                addContactRow()
            }
        }

        binding.saveButton.setOnClickListener {
            // A new contact object is built on each tap, so an aborted save leaves nothing behind
            // for the next attempt.
            val cloudContactInfo = NewCloudContactInfo()
            cloudContactInfo.name = binding.nameInput.text.toString()
            cloudContactInfo.email = binding.emailInput.text.toString()
            cloudContactInfo.companyName = binding.companyInput.text.toString()
            cloudContactInfo.note = binding.noteInput.text.toString()
            // An empty name stops the save, focuses the name field and recolours its hint.
            if (StringUtil.isEmpty(cloudContactInfo.name)) {
                binding.nameInput.requestFocus()
                binding.nameInput.setHintTextColor(ResourceUtils.getColor(R.color.Y))
                return@setOnClickListener
            }
            val phoneInfos = cloudContactInfo.phoneList
            binding.contactContainer.run {
                // Rows are read in container order, one PhoneInfo each. The first row with an
                // empty area code or number stops the whole save, the same way an empty name does.
                for (i in 0 until childCount) {
                    val childView = getChildAt(i)
                    val tagView = childView.findViewById<MyTextView>(R.id.G3)
                    val areaCodeView = childView.findViewById<EditText>(R.id.G1)
                    val phoneNoView = childView.findViewById<EditText>(R.id.M1)
                    val phoneInfo = PhoneInfo()
                    phoneInfo.tag = tagView.text.toString()
                    // Plus signs are stripped, so "+86" and "86" both give area code 86.
                    val areaCode = areaCodeView.text.toString().replace("+", "").trim()
                    if (StringUtil.isEmpty(areaCode)) {
                        areaCodeView.requestFocus()
                        areaCodeView.setHintTextColor(ResourceUtils.getColor(R.color.Y))
                        return@setOnClickListener
                    }
                    phoneInfo.telCode = areaCode

                    val phoneNo = phoneNoView.text.toString().trim()
                    if (StringUtil.isEmpty(phoneNo)) {
                        phoneNoView.requestFocus()
                        phoneNoView.setHintTextColor(ResourceUtils.getColor(R.color.Y))
                        return@setOnClickListener
                    }
                    when {
                        phoneNo.startsWith("+") -> {//已有区号
                            phoneInfo.phone = phoneNo
                            phoneInfo.telCode = areaCode
                            phoneInfos.add(phoneInfo)
                            LogUtils.d("cloudContactInfo $cloudContactInfo")
                        }
                        phoneNo.startsWith(areaCode) -> {//未加号
                            phoneInfo.phone = "+$phoneNo"
                            phoneInfos.add(phoneInfo)
                        }
                        else -> {
                            phoneInfo.phone = "+$areaCode$phoneNo"
                            phoneInfos.add(phoneInfo)
                        }
                    }
                }
            }

            // Serialised with an exclusion strategy built from "canChat", then sent to the
            // presenter with an empty second argument.
            val json = GsonBuilder().addSerializationExclusionStrategy(FieldNameExclusionStrategy("canChat")).create().toJson(cloudContactInfo)
            LogUtils.i(json)
            presenter?.createOrUpdateAddressBook(json, "")
        }
    }

    /**
     * Only the row's area code and number come from accountInfo; the name, email, company and note
     * inputs stay as they are.
     */
    private fun fillContactRow(accountInfo: AccountInfo) {
        addContactRow().run {
            val areaCodeView = findViewById<EditText>(R.id.G1)
            val phoneNoView = findViewById<EditText>(R.id.M1)
            areaCodeView.setText(accountInfo.telCode)
            phoneNoView.setText(accountInfo.phone)
        }
    }

    /**
     * Inflates one phone row, appends it to contactContainer and wires its buttons. The row is
     * returned so callers such as fillContactRow can fill it.
     */
    private fun addContactRow(): View {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        val editFieldBinding = EditFieldBinding.inflate(layoutInflater)
        binding.contactContainer.addView(editFieldBinding.root, layoutParams)

        val close = editFieldBinding.minus
        val contactTitle = editFieldBinding.add
        val keyButton = editFieldBinding.label

        // The count already includes the row just added, so 1 means this is the only row.
        val childCount = binding.contactContainer.childCount
        LogUtils.d("childCount $childCount")
        // When it is the only row, its remove button is hidden, so the last row can't be removed
        // from its own button.
        if (childCount == 1) {
            close.visibility = View.INVISIBLE
        }

        // When more rows exist, the previous row's b view is hidden and its x4 view shown.
        if (childCount > 1) {
            binding.contactContainer.run {
                val prevView = getChildAt(childCount - 2)//此时childCount已增加1(即当前添加的)
                prevView.findViewById<MyTextView>(R.id.b).visibility = View.GONE
                prevView.findViewById<MyTextView>(R.id.x4).visibility = View.VISIBLE
            }
        }

        keyButton.setOnClickListener {
            if (it is MyTextView) {
                showLabelPopup(it)
            }
        }

        // After removing this row, if exactly one row remains its x4 is hidden. The last remaining
        // row then shows its b view again.
        close.setOnClickListener {
            binding.contactContainer.removeView(editFieldBinding.root)
            if (binding.contactContainer.childCount == 1) {
                binding.contactContainer.getChildAt(0).findViewById<MyTextView>(R.id.x4).visibility = View.INVISIBLE
            }

            binding.contactContainer.apply {
                getChildAt(childCount - 1).findViewById<MyTextView>(R.id.b).visibility = View.VISIBLE
            }
        }

        // Each row's add button appends another row, which wires its own listeners in turn through
        // this same method.
        contactTitle.setOnClickListener {
            addContactRow()
        }

        return editFieldBinding.root
    }

    /**
     * Shows the labels from string array a in a dropdown under the row's label button. Picking one
     * writes it into that button and closes the popup.
     */
    private fun showLabelPopup(keyButton: MyTextView) {

        val popupWindowsView = LayoutInflater.from(this).inflate(R.layout.U1, null) as View

        val lastName: ArrayList<String> = ArrayList()

        val allLabels = ResourceUtils.mRes.getStringArray(R.array.a)

        lastName.addAll(allLabels)

        // Focusable and outside-touchable, so a tap outside the popup dismisses it.
        val mPopupWindow = PopupWindow(popupWindowsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.isFocusable = true

        mPopupWindow.showAsDropDown(keyButton)

        val listRoot = popupWindowsView.findViewById<View>(R.id.v6) as RecyclerView
        listRoot.layoutManager = WrapContentLinearLayoutManager(this)
        // The adapter gets a copy of the labels, the click listener and the label's current text.
        listRoot.adapter = KeyListAdapter(this, lastName, object : AccountViewHolder.OnAccountClickListener {
            override fun onAccountClick(account: String) {
                LogUtils.d("account $account")
                keyButton.text = account
                mPopupWindow.dismiss()
            }
        }, keyButton.text.toString())
    }
}
