/*
 * Loads the user's profile into an editable form and sends the edits back through
 * ProfilePresenter. The form has seven text fields, a country panel, a single-choice feature popup
 * and a list of use-case toggles. onResumeRefresh fetches the profile, and profileCallback fills
 * the views. It then records a baseline (originalValues, selectedCountry, selectedFeature,
 * useCaseJson) and attaches text watchers. After each edit, checkStateRunnable runs 500 ms later
 * and enables submit only when the form is valid and differs from that baseline. The panel tags
 * hold the current CountryInfo, FeatureOption and each row's CaseOptions, and the validation,
 * change and submit code all read from them.
 */
package com.normerio.ui.activity

import adapter.AdapterViewHolder
import adapter.SingleTypeAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.binding.CaseOptionItemBinding
import app.binding.FormBinding
import app.binding.ToolbarSearchBinding
import com.blankj.utilcode.util.LogUtils
import com.coorchice.library.SuperTextView
import com.google.gson.Gson
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.base.MvpView as BaseView
import com.normerio.been.CaseOptions
import com.normerio.been.CountryInfo
import com.normerio.been.FeatureOption
import com.normerio.been.ProfileVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.ProfilePresenter
import com.normerio.utils.CountryManager
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.ResUtils
import com.normerio.widget.CustomLinkMovementMethod
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import com.normerio.widget.ToggleImageView
import contract3.ProfileView
import unnamed.LocalizedText

class UpdateYourProfileActivity : BaseMvpActivity<ProfilePresenter, FormBinding>(), ProfileView {

    private lateinit var toolbarBinding: ToolbarSearchBinding

    /**
     * Baseline for the country and feature selection, compared by equality in hasChanges;
     * selectedCountry is set again when the asynchronous country lookup in profileCallback
     * finishes.
     */
    private var selectedCountry: CountryInfo? = null
    private var selectedFeature: FeatureOption? = null
    /**
     * Gson JSON of the use-case options that were selected at load time, compared as a whole
     * string with a fresh buildUseCaseJson result.
     */
    private var useCaseJson: String? = null
    private var featurePopup: PopupWindow? = null
    /**
     * Only the first back press with combined status 0 shows the exit dialog; after that, back
     * presses go through the hasChanges check.
     */
    private var firstBackPress = true
    /**
     * Stays -2 until a profile arrives; after that it holds DeepLinkHelper.combineStatus of the
     * profile and use-case statuses, and back handling branches on it.
     */
    private var profileStatus: Int = -2

    /**
     * start always attaches a Bundle carrying isDoubleCheck, so this requirement is met by that
     * entry point.
     */
    override fun requiresBundle(): Boolean = true

    /**
     * Keyed by view id, so each EditText's loaded text can be found again in hasChanges.
     */
    private val originalValues = mutableMapOf<Int, String>()
    /**
     * Stays empty until captureFieldValues runs. Until then, isFormValid's loop passes trivially
     * and hasChanges compares only the tags and the use-case JSON.
     */
    private val editTexts = mutableListOf<EditText>()
    private val handler = Handler()
    /**
     * Debounces typing: onTextChanged cancels any pending check and afterTextChanged schedules a
     * new one 500 ms later. Steady typing therefore triggers a single check once input pauses.
     */
    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            handler.postDelayed(checkStateRunnable, 500)
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            handler.removeCallbacks(checkStateRunnable)
        }
    }
    private val checkStateRunnable = Runnable {
        mBinding.submitButton.setActive(isFormValid() && hasChanges())
    }

    /**
     * Passes profileCallback to DeepLinkHelper.fetchProfile, and that callback receives the
     * ProfileVO that fills the form.
     */
    override fun onResumeRefresh() {
        DeepLinkHelper.fetchProfile(this, this as BaseView, profileCallback)
    }

    override fun createPresenter(): ProfilePresenter {
        // The activity is attached as the presenter's view at creation, so presenter callbacks can
        // reach showProfile and handleError.
        return ProfilePresenter(this).also { it.attachView(this) }
    }

    override fun createBinding(layoutInflater: LayoutInflater): FormBinding {
        return FormBinding.inflate(layoutInflater)
    }

    override fun showProfile(vo: ProfileVO) {
        LogUtils.i(vo)
        // The combined status decides which dialog appears below; combined values other than 1, 2
        // and 100 show no dialog.
        profileStatus = DeepLinkHelper.combineStatus(vo.profileStatus, vo.useCaseStatus)
        updateStatusViews(vo.profileStatus, vo.useCaseStatus)

        val ic_state = DeepLinkHelper.noticeIconRes

        when (profileStatus) {
            1 -> {
                // Within combined status 1, the raw statuses choose the dialog. 1/1 keeps the
                // screen open after dismissal, 2/1 finishes it, and any other pair shows nothing.
                if (vo.profileStatus == 1 && vo.useCaseStatus == 1) {
                    CustomDialogBuilder(this)
                        .setIcon(ic_state)
                        .setTitle(ResUtils.getStringById(R.string.i9))
                        .setMessage(ResUtils.getStringById(R.string.g9))
                        .setPositiveButton(R.string.rb) { dialog, _ -> dialog.dismiss() }
                        .create()
                        .show()
                } else if (vo.profileStatus == 2 && vo.useCaseStatus == 1) {
                    CustomDialogBuilder(this)
                        .setIcon(ic_state)
                        .setTitle(ResUtils.getStringById(R.string.i9))
                        .setMessage(ResUtils.getStringById(R.string.h9))
                        .setPositiveButton(R.string.rb) { dialog, _ -> dialog.dismiss(); finish() }
                        .create()
                        .show()
                }
            }
            2 -> {
                // If the session allows an account update, both buttons close this screen, and the
                // positive one first opens UpdateNumAndSetAccActivity with 10.
                if (PingMeApplication.instance.userSessionManager.canUpdateAccount()) {
                    CustomDialogBuilder(this)
                        .setIcon(ic_state)
                        .setTitle(ResUtils.getStringById(R.string.R5))
                        .setMessage(ResUtils.getStringById(R.string.W9))
                        .setNegativeButton(R.string.l3) { dialog, _ -> dialog.dismiss(); finish() }
                        .setPositiveButton(R.string.G9) { dialog, _ ->
                            dialog.dismiss()
                            UpdateNumAndSetAccActivity.start(this, 10)
                            finish()
                        }
                        .create()
                        .show()
                } else {
                    // The message is R.string.y1 used as a format pattern, with R.string.Ga filled
                    // into it.
                    val resName = String.format(
                        ResUtils.getStringByNullableId(R.string.y1),
                        ResUtils.getStringByNullableId(R.string.Ga)
                    )
                    CustomDialogBuilder(this)
                        .setIcon(ic_state)
                        .setTitle(ResUtils.getStringById(R.string.j9))
                        .setMessage(resName)
                        .setPositiveButton(R.string.rb) { dialog, _ ->
                            dialog.dismiss()
                            // Returns the raw profileStatus to the caller under "PROFILE_STATUS"
                            // before closing.
                            setResult(Activity.RESULT_OK, Intent().apply {
                                putExtra("PROFILE_STATUS", vo.profileStatus)
                            })
                            finish()
                        }
                        .create()
                        .show()
                }
            }
            100 -> {
                CustomDialogBuilder(this)
                    .setIcon(DeepLinkHelper.statusDialogIconRes)
                    .setTitle(ResUtils.getStringById(R.string.D7))
                    .setMessage(ResUtils.getStringById(R.string.Q5))
                    .setPositiveButton(R.string.rb) { dialog, _ -> dialog.dismiss(); finish() }
                    .create()
                    .show()
            }
        }
        // snapshot of the saved values, used to detect later edits
        selectedCountry = mBinding.panelOne.tag as CountryInfo
        // Like the country cast above, this requires panelTwo's tag to already hold a
        // FeatureOption; a null or different tag makes the cast throw.
        selectedFeature = mBinding.panelTwo.tag as FeatureOption
        useCaseJson = buildUseCaseJson()
        // Submit stays off until a later edit passes both validity and change checks.
        mBinding.submitButton.disable()

        // Rebuilds the text baseline so that edits are measured from the values now shown.
        captureFieldValues()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to request code 254 with result code 264. data is force-unwrapped, so that
        // pair must arrive with an Intent carrying a serialized "CountryInfo".
        if (requestCode == 254 && resultCode == 264) {
            val countryInfo = data!!.getSerializableExtra("CountryInfo") as CountryInfo
            LogUtils.i(countryInfo)
            mBinding.panelOne.tag = countryInfo
            mBinding.captionOne.text = countryInfo.name
            // Unlike checkStateRunnable, this enables submit based on validity alone, without
            // calling hasChanges.
            mBinding.submitButton.setActive(isFormValid())
        }
    }

    /**
     * Shows the panelThree banner for combined status 1 or 100 and leaves it untouched for any
     * other value. In each banner, the first occurrence of R.string.X0 is made bold and clickable,
     * and a click calls presenter.sendFeedback.
     */
    private fun updateStatusViews(profileStatus: Int, useCaseStatus: Int) {
        when (DeepLinkHelper.combineStatus(profileStatus, useCaseStatus)) {
            1 -> {
                val resString = ResUtils.getStringById(R.string.la)
                val ss = SpannableString(resString)
                val text = ResUtils.getStringById(R.string.X0)
                // Case-sensitive search. If X0 does not occur in the banner string, index is -1
                // and setSpan rejects the negative start.
                val index = resString.indexOf(text, 0, false)
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        presenter?.sendFeedback()
                    }
                    // The color is set after super so that it replaces the default link color that
                    // super applies.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ResUtils.getColorById(R.color.o0)
                    }
                }
                ss.setSpan(clickableSpan, index, index + text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ss.setSpan(StyleSpan(Typeface.BOLD), index, index + text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                mBinding.panelThree.visibility = View.VISIBLE
                mBinding.captionThree.text = ss
                mBinding.captionThree.movementMethod = CustomLinkMovementMethod.getInstance() as CustomLinkMovementMethod
                mBinding.iconStart.setImageBitmap(ResUtils.getBitmapById(R.mipmap.K1))
                mBinding.captionThree.setTextColor(ResUtils.getColorById(R.color.o0))
                mBinding.panelThree.background = ResUtils.getDrawableById(R.drawable.I)
                // Of the four blocks given to runPerFlavor here, only the second does anything,
                // replacing the background set just above.
                DeepLinkHelper.runPerFlavor({
                }, {
                    mBinding.panelThree.background = ResUtils.getDrawableById(R.drawable.J)
                }, {
                }, {

                })
            }
            // Same banner construction as status 1, but with the Z9 text and a different color,
            // icon and background set, which the second runPerFlavor block can override.
            100 -> {
                val resString = ResUtils.getStringById(R.string.Z9)
                val ss = SpannableString(resString)
                val text = ResUtils.getStringById(R.string.X0)
                val index = resString.indexOf(text, 0, false)
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        presenter?.sendFeedback()
                    }
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ResUtils.getColorById(R.color.b0)
                    }
                }
                ss.setSpan(clickableSpan, index, index + text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ss.setSpan(StyleSpan(Typeface.BOLD), index, index + text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                mBinding.panelThree.visibility = View.VISIBLE
                mBinding.captionThree.text = ss
                mBinding.captionThree.movementMethod = CustomLinkMovementMethod.getInstance() as CustomLinkMovementMethod
                mBinding.iconStart.setImageBitmap(ResUtils.getBitmapById(R.mipmap.L1))
                mBinding.captionThree.setTextColor(ResUtils.getColorById(R.color.h0))
                mBinding.panelThree.background = ResUtils.getDrawableById(R.drawable.E)
                DeepLinkHelper.runPerFlavor({
                }, {
                    mBinding.iconStart.setImageBitmap(ResUtils.getBitmapById(R.mipmap.N1))
                    mBinding.captionThree.setTextColor(ResUtils.getColorById(R.color.b0))
                    mBinding.panelThree.background = ResUtils.getDrawableById(R.drawable.D)
                }, {
                }, {

                })
            }
        }
    }

    override fun handleError(throwable: Throwable, returnCode: Int, message: String) {
        // Return code 100022 shows panelFour with the throwable's message; any other code hides
        // panelFour.
        if (returnCode == 100022) {
            mBinding.panelFour.visibility = View.VISIBLE
            mBinding.captionFour.text = throwable.message
            mBinding.iconEnd.setImageBitmap(ResUtils.getBitmapById(R.mipmap.L1))
            mBinding.captionFour.setTextColor(ResUtils.getColorById(R.color.h0))
            mBinding.panelFour.background = ResUtils.getDrawableById(R.drawable.E)
            DeepLinkHelper.runPerFlavor({
            }, {
                mBinding.iconEnd.setImageBitmap(ResUtils.getBitmapById(R.mipmap.N1))
                mBinding.captionFour.setTextColor(ResUtils.getColorById(R.color.b0))
                mBinding.panelFour.background = ResUtils.getDrawableById(R.drawable.D)
            }, {
            }, {

            })
        } else mBinding.panelFour.visibility = View.GONE
    }

    /**
     * Submit starts disabled and is enabled only through checkStateRunnable or a country result.
     */
    override fun bindViews() {
        super.bindViews()
        toolbarBinding = mBinding.toolbarMainTitleBar

        mBinding.submitButton.setText(ResUtils.getStringByNullableId(R.string.bd))
        mBinding.submitButton.disable()

        // The title is R.string.x2 with R.string.Ga substituted as its format argument.
        mBinding.titleText.setText(getString(R.string.x2, getString(R.string.Ga)))
    }

    /**
     * Sets three click listeners: back on the title bar, the country panel and the submit button.
     */
    override fun bindBackButton() {
        titleBar?.setOnClickListener {
            // With combined status 0, the first back press always asks to confirm exit, even
            // without edits. Later presses, or any other status, ask to confirm leaving only when
            // hasChanges is true.
            if (profileStatus == 0 && firstBackPress) {
                firstBackPress = false
                showExitConfirm()
            } else if (hasChanges()) {
                showLeaveConfirm()
            } else {
                finish()
            }
        }
        // Before opening the country picker, stores the currently chosen country's shortName as
        // MY_SELECT_COUNTRY in user settings; with no country chosen, settings are left alone.
        mBinding.panelOne.setOnClickListener {
            val chosenCountry = mBinding.panelOne.tag as? CountryInfo
            if (chosenCountry != null) {
                val userSettings = UserSettingsPrefs.userSettingsInfo
                userSettings.MY_SELECT_COUNTRY = chosenCountry?.shortName ?: CountryManager.countryByNetworkOrLocale.shortName
                UserSettingsPrefs.saveUserSettingsInfo(userSettings)
            }
            SelectCountryActivity.start(this, ResUtils.getStringById(R.string.qc))
        }
        mBinding.submitButton.setOnClickListener {
            submitProfile()
        }
    }

    // ── Validation ──

    private fun isFormValid(): Boolean {
        val key = mBinding.panelOne.tag
        val key1 = mBinding.panelTwo.tag
        val key2 = buildUseCaseJson()
        LogUtils.d(key, key1, key2)
        // Every tracked field must contain non-blank text, except the one with id R.id.N1, which
        // may be empty. For example, a field holding only spaces fails.
        for (editText in editTexts) {
            val currValue = editText.text
            if (currValue.trim().isNotEmpty() || editText.id == R.id.N1) {
                continue
            } else {
                return false
            }
        }
        // A country and a feature must also be set, and at least one use case selected. Gson
        // serializes an empty list as "[]", so having no selected toggles makes the form invalid.
        return mBinding.panelOne.tag != null && mBinding.panelTwo.tag != null && "[]" != buildUseCaseJson()
    }

    /**
     * Walks the use-case rows in view order and skips untagged children. It collects the selected
     * CaseOptions and serializes them with Gson. The call mutates those objects, so isFormValid
     * and hasChanges also change state when they use it.
     */
    private fun buildUseCaseJson(): String {
        val tempList = ArrayList<CaseOptions>()
        for (v in mBinding.llUserCaseOptions.children) {
            if (v.tag == null) continue
            val opt = v.tag as CaseOptions
            // The "other" row always takes inputFive's text. Non-empty text forces it selected and
            // checks its toggle, but empty text does not clear the selection. For example, typing
            // "x" adds {other, text "x"} to the output.
            if (opt.value == "other") {
                val curText = mBinding.inputFive.text.toString()
                if (!TextUtils.isEmpty(curText)) {
                    opt.selected = true
                    v.findViewById<ToggleImageView>(R.id.X).setChecked(opt.selected)
                }
                opt.text = curText
            }
            if (opt.selected) tempList.add(opt)
        }
        return Gson().toJson(tempList)
    }

    // ── Exit Confirm ──

    private fun captureFieldValues() {
        // These seven fields become the tracked list. Clearing before adding keeps the list from
        // doubling when a profile is loaded again.
        val fields = listOf(
            mBinding.inputThree, mBinding.inputFour, mBinding.inputOne, mBinding.inputTwo,
            mBinding.inputSeven, mBinding.inputSix, mBinding.inputFive
        )
        for (et in fields) {
            originalValues[et.id] = et.text.toString()
        }
        editTexts.clear()
        editTexts.addAll(fields)
    }

    /**
     * Returns true as soon as one field's text differs from its baseline. Otherwise it compares
     * the panel tags with the saved selections by equality and the use-case JSON by exact string,
     * so a change in order or in the "other" text also counts.
     */
    private fun hasChanges(): Boolean {
        for (et in editTexts) {
            if (originalValues[et.id] != et.text.toString()) return true
        }
        return mBinding.panelOne.tag != selectedCountry ||
                mBinding.panelTwo.tag != selectedFeature ||
                buildUseCaseJson() != useCaseJson
    }

    /**
     * Removing the watcher before adding it prevents double registration on repeated loads.
     * Assigning filters replaces any filters the field already had.
     */
    private fun attachTextWatchers() {
        for (et in editTexts) {
            et.removeTextChangedListener(textWatcher)
            et.addTextChangedListener(textWatcher)
            // reject any input that contains a line break
            et.filters = arrayOf(InputFilter { source, start, end, _, _, _ ->
                for (i in start until end) {
                    // Returning "" drops the whole inserted chunk, and null keeps it. For example,
                    // pasting "ab\ncd" inserts nothing.
                    if (source[i] == '\n') return@InputFilter ""
                }
                null
            })
        }
    }

    /**
     * The negative button closes the screen and the positive button only dismisses the dialog, so
     * the user stays on the form.
     */
    private fun showExitConfirm() {
        val message = String.format(
            ResUtils.getStringByNullableId(R.string.U5),
            ResUtils.getStringByNullableId(R.string.Ga)
        )
        CustomDialogBuilder(this)
            .setIcon(DeepLinkHelper.dialogIconRes)
            .setTitle(ResUtils.getStringById(R.string.e9))
            .setMessage(message)
            .setNegativeButton(R.string.l3) { dialog, _ -> dialog.dismiss(); finish() }
            .setPositiveButton(R.string.Z8) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    private fun showLeaveConfirm() {
        CustomDialogBuilder(this)
            .setIcon(DeepLinkHelper.statusDialogIconRes)
            .setTitle(ResUtils.getStringById(R.string.ca))
            .setMessage(ResUtils.getStringById(R.string.ba))
            .setNegativeButton(R.string.n1) { dialog, _ -> dialog.dismiss(); if (profileStatus == 0) showExitConfirm() else finish() }
            .setPositiveButton(R.string.J7) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    // ── Feature PopupWindow ──

    private fun showFeaturePopup(items: List<FeatureOption>) {
        // The popup is shown before its list adapter is set, and its panel is inflated without a
        // parent.
        val panel = LayoutInflater.from(this).inflate(R.layout.P1, null)
        featurePopup = PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            isFocusable = true
            showAsDropDown(mBinding.panelTwo)
        }
        val recyclerView = panel.findViewById<RecyclerView>(R.id.v6)
        recyclerView.layoutManager = WrapContentLinearLayoutManager(this)
        // Clicking an item clears selected on every option in items, marks this one, and stores it
        // as panelTwo's tag. The popup is then dismissed, and a state check is scheduled without
        // cancelling any earlier pending check.
        recyclerView.adapter = object : SingleTypeAdapter<FeatureOption>(this, R.layout.J0, items) {
            override fun bindItem(viewHolder: AdapterViewHolder, vo: FeatureOption, position: Int) {
                val optionView = viewHolder.getView(R.id.p3) as SuperTextView
                optionView.text = LocalizedText.pick(vo.en, vo.zh_cn, vo.zh_tw)
                optionView.setShowState(vo.selected)
                optionView.setOnClickListener {
                    for (item in items) item.selected = false
                    vo.selected = true
                    mBinding.panelTwo.tag = vo
                    mBinding.captionTwo.text = LocalizedText.pick(vo.en, vo.zh_cn, vo.zh_tw)
                    featurePopup?.dismiss()
                    featurePopup = null
                    handler.postDelayed(checkStateRunnable, 500)
                }
            }
        }
    }

    /**
     * Sends trimmed text. A missing country or feature tag is sent as empty strings. inputFive has
     * no separate argument and reaches the server only inside the use-case JSON.
     */
    private fun submitProfile() {
        val fName = mBinding.inputThree.text.toString().trim()
        val lName = mBinding.inputFour.text.toString().trim()
        val streetAddress = mBinding.inputOne.text.toString().trim()
        val cityName = mBinding.inputTwo.text.toString().trim()
        val state = mBinding.inputSeven.text.toString().trim()
        var countryName = ""
        var countryCode = ""
        val t = mBinding.panelOne.tag
        if (t is CountryInfo) {
            countryName = t.name
            countryCode = t.shortName
        }
        val zipCode = mBinding.inputSix.text.toString().trim()
        var channels = ""
        val tTwo = mBinding.panelTwo.tag
        if (tTwo is FeatureOption) channels = tTwo.value
        // Both banners are hidden before the request, so only a fresh handleError or status update
        // shows them again.
        mBinding.panelThree.visibility = View.GONE
        mBinding.panelFour.visibility = View.GONE
        val useCase = buildUseCaseJson()
        LogUtils.d(fName, lName, streetAddress, cityName, state, countryName, countryCode, zipCode, channels, useCase)
        presenter?.updateProfile(fName, lName, streetAddress, cityName, state, countryName, countryCode, zipCode, channels, useCase)
    }

    /**
     * Fills the form from a ProfileVO. The country tag arrives asynchronously through the
     * "getCountry" subscription, and the first selected feature option becomes both the baseline
     * and the panel tag. Each use-case option is added as a toggle row.
     */
    private val profileCallback: (ProfileVO) -> Unit = {
        LogUtils.i(it)
        profileStatus = DeepLinkHelper.combineStatus(it.profileStatus, it.useCaseStatus)
        updateStatusViews(it.profileStatus, it.useCaseStatus)
        mBinding.inputThree.setText(it.firstName)
        mBinding.inputFour.setText(it.lastName)
        mBinding.inputOne.setText(it.address)
        mBinding.inputTwo.setText(it.city)
        mBinding.inputSeven.setText(it.province)

        if (!TextUtils.isEmpty(it.regionCode)) {
            subscribeKeyed("getCountry", DeepLinkHelper.fetchCountryInfo(it.regionCode), { c ->
                selectedCountry = c as CountryInfo
                mBinding.panelOne.tag = selectedCountry
                mBinding.captionOne.text = selectedCountry?.name
            }, { })
        }
        mBinding.inputSix.setText(it.postalCode)
        val featureOptions = it.featureOptions
        for (f in featureOptions) {
            if (f.selected) {
                selectedFeature = f
                mBinding.panelTwo.tag = f
                mBinding.captionTwo.text = LocalizedText.pick(f.en, f.zh_cn, f.zh_tw)
                break
            }
        }
        mBinding.panelTwo.setOnClickListener {
            // The same panel click opens the popup or closes it if it is showing.
            if (featurePopup != null && featurePopup!!.isShowing) {
                featurePopup?.dismiss()
                featurePopup = null
            } else {
                showFeaturePopup(
                    featureOptions
                )
            }
        }

        // use case options
        for (t in it.userCaseOptions) {
            // Each row's tag holds its CaseOptions object, which buildUseCaseJson reads. Clicking
            // the text toggles the image, and the toggle callback updates selected.
            val caseOption = CaseOptionItemBinding.inflate(LayoutInflater.from(this))
            caseOption.optionText.text = LocalizedText.pick(t.en, t.zh_cn, t.zh_tw)
            caseOption.optionText.setOnClickListener { caseOption.toggleImage.toggle() }
            caseOption.toggleImage.setImageResPair(R.mipmap.x1, R.mipmap.y1)
            caseOption.toggleImage.setChecked(t.selected)
            caseOption.root.tag = t
            caseOption.toggleImage.setOnClickCallback {
                t.selected = it
                // Unchecking "other" clears inputFive, so buildUseCaseJson will not force it back
                // on.
                if ("other" == t.value && !it) {
                    mBinding.inputFive.setText("")
                }
                handler.postDelayed(checkStateRunnable, 500)
            }
            if ("other" == t.value && t.selected) {
                mBinding.inputFive.setText(t.text)
            }
            // After all rows are added, the code below records the use-case baseline, captures
            // field values, attaches watchers, and disables submit so that the loaded data counts
            // as unchanged.
            mBinding.llUserCaseOptions.addView(caseOption.root)
        }

        useCaseJson = buildUseCaseJson()
        captureFieldValues()
        attachTextWatchers()
        mBinding.submitButton.disable()
    }

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("launcherAlias")
        val launcher: Companion get() = this

        /**
         * Always starts the screen with a Bundle whose isDoubleCheck flag defaults to true.
         */
        fun start(context: Activity, isDoubleCheck: Boolean = true) {
            val intent = Intent(context, UpdateYourProfileActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("isDoubleCheck", isDoubleCheck)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

}
