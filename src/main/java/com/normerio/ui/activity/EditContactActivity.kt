/*
 * Edits a cloud contact. The contact comes as a serialized CloudContact in the required extras,
 * and in start mode 2 an AccountInfo's number is added as one more phone. bindViews fills the text
 * fields and inflates one row per phone into llPhones. Add, delete and label-popup clicks then
 * change those rows while keeping one rule: the delete icon is hidden when only one row is left,
 * and only the last row shows the add icon. Save checks the fields, turns each row into a "+code
 * number" PhoneInfo and sends JSON to the presenter. When the presenter calls showLoading2, the
 * activity returns RESULT_OK to the caller.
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
import binding.EditContactBinding
import app.ui.contact.AccountViewHolder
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
import com.normerio.utils.FieldNameExclusionStrategy
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.MyTextView
import com.normerio.widget.WrapContentLinearLayoutManager
import contract3.SimpleActionView
import textutil.CountryCodeUtils as TextUtil

class EditContactActivity : BaseMvpActivity<CloudContactPresenter, EditContactBinding>(), SimpleActionView {
	override fun showLoading2() {
		// Tells the caller, which used request code 251, that the save succeeded, then closes the
		// screen.
		setResult(RESULT_OK)
		finish()
	}

	override fun onDestroy() {
		// Pending presenter requests are cancelled when the activity is destroyed.
		presenter?.cancelPendingRequests()
		super.onDestroy()
	}

	/**
	 * bindViews reads requiredExtras and casts its entries with no null checks, so this activity
	 * cannot be started without extras.
	 */
	override fun getRequiresBundle(): Boolean = true
	override fun bindViews() {
		super.bindViews()
		binding.ivBack.setOnClickListener { onBackClick() }
		binding.tvTitle.text = ResourceUtils.getString(R.string.edit_contact_title)
		val newChange = requiredExtras
		// If the extra is missing or of another type, this cast throws.
		val cloudContactInfo =
				newChange.getSerializable("key_cloud_contact_id") as CloudContact
		LogUtils.i(cloudContactInfo)
		binding.etName.setText(cloudContactInfo.name)
		binding.etEmail.setText(cloudContactInfo.email)
		binding.etCompany.setText(cloudContactInfo.companyName)
		binding.etNote.setText(cloudContactInfo.note)
		// The mode-2 phone is added to the contact's own phoneList, so it gets a row like any
		// stored number.
		val mutableList = cloudContactInfo.phoneList
		// The companion sets this value: 1 for the fragment launcher and 2 for the activity
		// launcher that passes an AccountInfo.
		val int = newChange.getInt("start_mode")
		if (int == 2) {
			val accountInfo = newChange.getSerializable("accountInfo") as AccountInfo
			LogUtils.i(accountInfo)
			val phoneInfo = PhoneInfo()
			phoneInfo.telCode = accountInfo.telCode
			phoneInfo.phone = accountInfo.phone
			mutableList.add(phoneInfo)
		}
		// An empty list creates no rows, so the screen then has no add or delete icons.
		for (phoneInfo in mutableList) {
			bindPhoneInfo(phoneInfo)
		}
		binding.tvSave.setOnClickListener { onSaveClick(cloudContactInfo) }
	}

	/**
	 * Fills a newly added row. A label or code is set only if it is non-empty, so otherwise the
	 * layout's default stays.
	 */
	private fun bindPhoneInfo(phoneInfo: PhoneInfo) {
		LogUtils.d("phoneInfo $phoneInfo")
		val phoneItem = addPhoneItem()
		val textTag: MyTextView = phoneItem.findViewById(R.id.tv_label)
		val tvCode: EditText = phoneItem.findViewById(R.id.et_tel_code)
		val tvNumber: EditText = phoneItem.findViewById(R.id.et_phone)
		tvCode.setLayerType(View.LAYER_TYPE_HARDWARE, null)
		tvNumber.setLayerType(View.LAYER_TYPE_HARDWARE, null)
		val tag = phoneInfo.tag
		if (TextUtil.isNotEmpty(tag)) {
			textTag.text = tag
		}
		val telCode = phoneInfo.telCode
		if (TextUtil.isNotEmpty(telCode)) {
			tvCode.setText(telCode)
		}
		// Removes "+" and any leading country code, so the number field holds only the local part.
		// For example, "+8613800000000" with telCode "86" becomes "8613800000000" and then
		// "13800000000". removePrefix changes nothing if the code appears only in the middle.
		val phone = phoneInfo.phone.replace("+", "").trim()
		LogUtils.d("phone1 $phone")
		var phone2: String = phone
		if (phone.contains(telCode)) {
			phone2 = phone.removePrefix(telCode)
		}
		LogUtils.d("phone2 $phone2")
		if (TextUtil.isNotEmpty(phone2)) {
			tvNumber.setText(phone2)
		}
	}

	override fun hideLoading() {
		// Clears the presenter's contacts, then searches again from the last sync time stored by
		// the DAO manager.
		val account = PingMeApplication.get().cloudContactDaoManager.getLastSyncTime()
		presenter?.clearContacts()
		presenter?.searchCloudContacts(account)
	}

	override fun createPresenter(): CloudContactPresenter = CloudContactPresenter(this).also { it.attachView(this) }
	override fun createBinding(layoutInflater: LayoutInflater): EditContactBinding = EditContactBinding.inflate(layoutInflater)
	/**
	 * Picks a label from the popup: it writes the chosen string into that row's label view and
	 * closes the popup.
	 */
	class LabelPickerCallback(
			private val view: MyTextView,
			private val window: PopupWindow
	) :
			AccountViewHolder.OnAccountClickListener {
		override fun onAccountClick(account: String) {
			LogUtils.d("account $account")
			view.text = account
			window.dismiss()
		}
	}

	/**
	 * Opens a full-width dropdown under the tapped label. It lists the label_contact strings and
	 * passes the row's current label text to the adapter.
	 */
	private fun showLabelPopup(mivPrefix: MyTextView) {
		val inflate = LayoutInflater.from(this)
				.inflate(R.layout.popup_label_list, null)
		val datas = ArrayList<String>()
		val stringArray = ResourceUtils.mRes.getStringArray(R.array.label_contact)
		datas.addAll(stringArray)
		// Focusable plus outside-touchable lets a tap outside close the popup.
		val popupWindow = PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
		popupWindow.isOutsideTouchable = true
		popupWindow.isFocusable = true
		popupWindow.showAsDropDown(mivPrefix)
		val rv = inflate.findViewById<RecyclerView>(R.id.recycler_view)
		rv.layoutManager = (WrapContentLinearLayoutManager(this))
		val adapter =
				KeyListAdapter(this, datas, LabelPickerCallback(mivPrefix, popupWindow), mivPrefix.text.toString())
		rv.adapter = adapter
	}

	/**
	 * Adds an empty row at the end of llPhones and returns it. childCount already counts this new
	 * row, which the icon updates below depend on.
	 */
	private fun addPhoneItem(): View {
		val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
		val inflate = LayoutInflater.from(this)
				.inflate(R.layout.item_edit_phone, null)
		binding.llPhones.addView(inflate, layoutParams)


		val mivDeleteItem = inflate.findViewById<MyTextView>(R.id.iv_delete)
		val miv =
				inflate.findViewById<MyTextView>(R.id.iv_add)
		val prefix = inflate.findViewById<MyTextView>(R.id.tv_label)
		val childCount = binding.llPhones.childCount
		// A single row hides its delete icon with INVISIBLE, which keeps its space and blocks
		// clicks, so at least one row stays.
		if (childCount == 1) {
			mivDeleteItem.visibility = View.INVISIBLE
		} else {
			// Example: after the third row is added, childCount is 3. Row 0 gets its delete icon
			// back and row 1, the old last row, loses its add icon.
			val getChildAt = binding.llPhones.getChildAt(0)
					.findViewById<MyTextView>(R.id.iv_delete)
			getChildAt.visibility = View.VISIBLE
			val childAt = binding.llPhones.getChildAt(childCount - 2)
					.findViewById<MyTextView>(R.id.iv_add)
			childAt.visibility = View.GONE
		}
		prefix.setOnClickListener { onLabelClick(it) }
		mivDeleteItem.setOnClickListener { onRemovePhoneClick(inflate, mivDeleteItem) }
		miv.setOnClickListener { onAddPhoneClick() }
		return inflate
	}

	private fun onLabelClick(view: View) {
		if (view is MyTextView) {
			showLabelPopup(view)
		}
	}

	/**
	 * Removes the given row and then restores the icon rule. If one row is left it hides that
	 * row's delete icon, and the new last row shows the add icon.
	 */
	private fun onRemovePhoneClick(
			inflate: View,
			mivDeleteItem: MyTextView
	) {

		binding.llPhones.removeView(inflate)
		if (binding.llPhones.childCount == 1) {
			val oneLeft = binding.llPhones.getChildAt(0).findViewById<MyTextView>(R.id.iv_delete)
			oneLeft.visibility = View.INVISIBLE
		}
		val lastObj = binding.llPhones.getChildAt(binding.llPhones.childCount - 1)
				.findViewById<MyTextView>(R.id.iv_add)
		lastObj.visibility = View.VISIBLE
	}

	private fun onAddPhoneClick() {
		addPhoneItem()
	}

	private fun onBackClick() {
		finish()
	}

	/**
	 * Builds a NewCloudContactInfo from the screen. Each empty required field stops the save and
	 * gets focus and a red hint, so nothing is sent until the name and every row's code and number
	 * are filled in.
	 */
	private fun onSaveClick(cloudContactInfo: CloudContact) {
		val newCloudContactInfo = NewCloudContactInfo()
		newCloudContactInfo.name = binding.etName.text.toString()
		newCloudContactInfo.email = (binding.etEmail.text.toString())
		newCloudContactInfo.companyName = (binding.etCompany.text.toString())
		newCloudContactInfo.note = (binding.etNote.text.toString())
		if (TextUtil.isEmpty(newCloudContactInfo.name)) {
			binding.etName.requestFocus()
			binding.etName.setHintTextColor(ResourceUtils.getColor(R.color.hint_error))
			return
		}
		val phones = newCloudContactInfo.phoneList
		val childCount = binding.llPhones.childCount
		// Rows are read in on-screen order, and the first empty code or number ends the method.
		for (i in 0 until childCount) {
			val view = binding.llPhones.getChildAt(i)
			val mivPrefix = view.findViewById<MyTextView>(R.id.tv_label)
			val tvCode = view.findViewById<EditText>(R.id.et_tel_code)
			val tvNumber = view.findViewById<EditText>(R.id.et_phone)
			val cloudPhoneInfo2 = PhoneInfo()
			cloudPhoneInfo2.tag = mivPrefix.text.toString()
			// A typed "+86" is stored as the code "86".
			val tag = tvCode.text.toString().replace("+", "").trim()
			if (TextUtil.isEmpty(tag)) {
				tvCode.requestFocus()
				tvCode.setHintTextColor(ResourceUtils.getColor(R.color.hint_error))
				return
			}
			cloudPhoneInfo2.telCode = tag
			val phone = tvNumber.text.toString().trim()
			if (TextUtil.isEmpty(phone)) {
				tvNumber.requestFocus()
				tvNumber.setHintTextColor(ResourceUtils.getColor(R.color.hint_error))
				return
			}

			// A number typed with "+" is kept as written, spaces included.
			if (phone.contains("+")) {
				cloudPhoneInfo2.phone = phone
				cloudPhoneInfo2.telCode = tag
				phones.add(cloudPhoneInfo2)
				LogUtils.d("cloudContactInfo $newCloudContactInfo")
			} else {
				// Example with code "86": "13800000000" becomes "+8613800000000". "8613800000000"
				// already starts with the code, so it also becomes "+8613800000000".
				if (phone.startsWith(tag)) {
					cloudPhoneInfo2.phone = "+$phone"
				} else {
					cloudPhoneInfo2.phone = "+$tag$phone"
				}
				cloudPhoneInfo2.phone = cloudPhoneInfo2.phone.replace(" ", "")
				phones.add(cloudPhoneInfo2)
			}
		}
		// Builds JSON with a FieldNameExclusionStrategy given "canChat", used only for
		// serialization.
		val gson = GsonBuilder().addSerializationExclusionStrategy(FieldNameExclusionStrategy("canChat"))
				.create()
		val json = gson.toJson(newCloudContactInfo)
		LogUtils.i(json)
		// Sends the JSON with the edited contact's _id to the presenter.
		presenter?.createOrUpdateAddressBook(json, cloudContactInfo._id)
	}

	companion object {
		/**
		 * Calls start with the default title.
		 */
		fun startForResultFromFragment(fragment: Fragment, c: CloudContact) = start(fragment, c)

		/**
		 * Mode 1: edits only the contact's stored phones. The result comes back to the fragment
		 * with request code 251.
		 */
		fun start(fragment: Fragment, c: CloudContact, title: String = ResourceUtils.getString(R.string.edit_contact_title)) {
			val intent = Intent(fragment.activity, EditContactActivity::class.java)
			val bundle = Bundle()
			bundle.putInt("start_mode", 1)
			bundle.putSerializable("key_cloud_contact_id", c)
			intent.putExtras(bundle)
			fragment.startActivityForResult(intent, 251)
		}

		/**
		 * Mode 2: the AccountInfo's telCode and phone are added as an extra phone row when
		 * bindViews runs.
		 */
		fun start(activity: Activity, c: CloudContact, accountInfo: AccountInfo, title: String) {
			val intent = Intent(activity, EditContactActivity::class.java)
			val bundle = Bundle()
			bundle.putInt("start_mode", 2)
			bundle.putSerializable("accountInfo", accountInfo)
			bundle.putSerializable("key_cloud_contact_id", c)
			intent.putExtras(bundle)
			activity.startActivityForResult(intent, 251)
		}
	}
}
