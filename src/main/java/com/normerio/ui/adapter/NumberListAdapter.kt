/*
 * Feeds a RecyclerView with an app picker header, a country picker header, one row per phone
 * number, and then either a clickable help tip or an empty-list footer. bindAppList must run
 * first: it restores the persisted app and country into the shared SelectionState and reports them
 * through AdapterListener, after which the host supplies rows through setNumbers. The header
 * pickers write a new choice back into SelectionState, persist it, clear the row selection and
 * report the pair again. startVerification opens the verify screen for the selected row, and bit
 * masks match each view type to its holder.
 */
package com.normerio.ui.adapter

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.App
import com.normerio.been.AppListVO
import com.normerio.been.CountryEntity
import com.normerio.been.Number
import com.normerio.init.PingMeApplication
import com.normerio.ui.activity.VerifyAppHelperActivity
import com.normerio.ui.activity.WebViewActivity
import com.normerio.ui.viewHolder.PhoneNumberViewHolder
import com.normerio.ui.viewHolder.PrivacyTipViewHolder
import com.normerio.ui.viewHolder.TextViewHolder
import com.normerio.ui.viewHolder.TitleItemViewHolder
import com.normerio.utils.ClickThrottle
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.NetworkUtils
import com.normerio.utils.ResUtils
import com.normerio.utils.SelectionRepository
import com.normerio.widget.BottomDialog
import com.normerio.widget.RegisterPromptDialog
import com.normerio.widget.ValueListener
import com.normerio.widget.ViewClickListener
import com.normerio.widget.customDialogBuilder.AppSearchDialogBuilder
import com.normerio.widget.customDialogBuilder.CountrySearchDialogBuilder
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import common.CharUtils

class NumberListAdapter(
    private val activity: BaseActivity,
    private val listener: AdapterListener,
    private val isShowTip: Boolean = false,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each type sits in its own hex digit so a mask can classify it: 1 and 2 fall under 15, 256
     * under 3840, the tip under 61440 and the footer under 983040.
     */
    private val typeAppHeader = 1
    private val typeCountryHeader = 2
    private val typeTitle = 16
    private val typeDivider = 32
    private val typeNumber = 256
    /**
     * 1 shl 12 is 4096, inside the 61440 mask.
     */
    private val typeTip = 1.shl(12)
    /**
     * 1 shl 16 is 65536, inside the 983040 mask.
     */
    private val typeFooter = 1.shl(16)

    private var appListVo = AppListVO()
    private var numbers = listOf<Number>()
    val selection = SelectionState()
    /**
     * Sms helper switch shown by the tip row: 1 means on and 0 means off, and it starts on.
     */
    private var toggleState = 1
    /**
     * Holds the picker opened by a header click so the select callbacks can dismiss it once a
     * choice is made.
     */
    var selectionDialog: BottomDialog? = null

    /**
     * The tip row appears only below a non-empty list, and only when the adapter was built with
     * isShowTip, so it never appears together with the empty footer.
     */
    private val tipCount: Int get() = if (numbers.isNotEmpty() && isShowTip) 1 else 0

    /**
     * Adds the footer row exactly when there are no numbers.
     */
    private val emptyCount: Int get() = if (numbers.isEmpty()) 1 else 0

    private val numberCount: Int get() = numbers.size

    /**
     * Recomputed by filtering on every read, and read once for each number row bound.
     */
    private val validNumberCount: Int
        get() = numbers.filter { CharUtils.isValidPhone(it.phone) }.size

    /**
     * Callbacks to the host for verify button taps, each new app and country pair, and changes to
     * the sms helper switch.
     */
    interface AdapterListener {
        fun onVerifyClick()
        fun onSelectionChanged(code: String, app: String)
        fun onSmsHelperToggled(isCheck: Boolean)
    }

    /**
     * Selection shared by the adapter and both picker callbacks. appIndex and countryIndex are
     * fixed at 0 and serve as the fallback position in the loaded lists; selectedIndex is the
     * chosen number row, and -1 means none.
     */
    class SelectionState {
        val appIndex = 0
        val countryIndex = 0
        lateinit var country: CountryEntity
        private val code: String = ""
        private val name: String = ""
        lateinit var app: App
        var selectedIndex = -1
        private val pendingIndex = -1
    }

    class CountrySelectCallback(private val adapter: NumberListAdapter,
                                private val titleHolder: TitleItemViewHolder<*>
    ) : ValueListener<CountryEntity> {

        /**
         * The country is stored and persisted first. The header text is then updated in place
         * without a rebind, and selectedIndex is reset so the next setNumbers picks the first row
         * that can get a number. Only then is the listener told the new code and app.
         */
        override fun onValue(m: CountryEntity) {
            LogUtils.d("onClick $m")
            adapter.selection.country = m
            PingMeApplication.instance.countryDaoManager.saveCountry(
                SelectionRepository.toCountryEntity(m)
            )
            // Example: name Exampleland with telCode 44 is shown as Exampleland(+44).
            titleHolder.setTitle(m.name + "(+" + m.telCode + ")")
            adapter.selection.selectedIndex = -1
            adapter.listener.onSelectionChanged(
                adapter.selection.country.code,
                adapter.selection.app.app
            )
            adapter.selectionDialog?.dismiss()
        }
    }

    class AppSelectCallback(private val adapter: NumberListAdapter,
                            private val titleHolder: TitleItemViewHolder<*>
    ) : ValueListener<App> {

        /**
         * Mirrors the country callback for the app header: store, persist, retitle, clear the row
         * selection, report the pair and close the picker.
         */
        override fun onValue(m: App) {
            LogUtils.d("onClick $m")
            adapter.selection.app = m
            PingMeApplication.instance.appDaoManager.saveApp(
                SelectionRepository.toAppEntity(m)
            )
            titleHolder.setTitle(m.name)
            adapter.selection.selectedIndex = -1
            adapter.listener.onSelectionChanged(
                adapter.selection.country.code,
                adapter.selection.app.app
            )
            adapter.selectionDialog?.dismiss()
        }
    }

    /**
     * country and app are lateinit and would throw if read before bindAppList assigns them, so
     * this reports only when both loaded lists and the number list are non-empty.
     */
    fun notifySelection() {
        if (appListVo.countrys.isNotEmpty() && appListVo.appList.isNotEmpty() && numbers.isNotEmpty()) {
            this.listener.onSelectionChanged(selection.country.code, selection.app.app)
        }
    }

    /**
     * Checks run in order, and each failure stops the launch. No network shows a dialog, and a
     * logged-out user gets the register prompt. A missing or stale row index does nothing, and the
     * click throttle is consulted only once the other checks pass.
     */
    fun startVerification() {
        if (!NetworkUtils.isNetworkAvailable()) {
            CustomDialogBuilder(activity)
                .setIcon(ResUtils.getDefaultIcon())
                .setMessage(R.string.tc)
                .setOnPositiveClick(null)
                .build()
                .show()
            return
        }
        if (!PingMeApplication.instance.userSessionManager.isLoggedIn()) {
            val registerPromptDialog = RegisterPromptDialog(activity, ResUtils.getStringById(R.string.qc))
            registerPromptDialog.showDialog()
            return
        }

        // Guards against an index left over from a longer list, such as selectedIndex 4 after the
        // list shrank to 3 rows.
        if (selection.selectedIndex == -1 || this.selection.selectedIndex >= numbers.size) {
            return
        }
        if (ClickThrottle.isThrottled()) {
            return
        }
        VerifyAppHelperActivity.start(
            activity,
            selection.country.code,
            selection.app.app,
            numbers[this.selection.selectedIndex].phone,
            numbers[selection.selectedIndex].numberType,
            selection.app.name
        )
    }

    /**
     * Restores the app and country shown in the headers, preferring persisted picks over the
     * loaded lists.
     */
    fun bindAppList(vo: AppListVO) {
        appListVo = vo
        LogUtils.i(vo)
        LogUtils.i(selection)
        val list =
            SelectionRepository.selectedApps(PingMeApplication.instance.appDaoManager.getAllApps())
        // With no app from either source, the data is replaced by an empty AppListVO, which makes
        // getItemCount return 0 and leaves country and app unassigned.
        if (appListVo.appList.size == 0 && list.size == 0) {
            appListVo = AppListVO()
            return
        }

        if (list.size == 0) {
            selection.app = appListVo.appList[selection.appIndex]
        } else {
            // Reversing puts the last entry returned by the repository first, and that entry
            // becomes the app.
            list.reverse()
            selection.app = list[0]
        }

        var list2 = SelectionRepository.selectedCountries(
            PingMeApplication.instance
                .countryDaoManager
                .getAllCountries()
        )
        if (list2.size == 0 && appListVo.countrys.isEmpty()) {
            appListVo = AppListVO()
            return
        }
        // Persisted countries win whenever any exist, even if the loaded list also has entries.
        // Otherwise the country falls back to position countryIndex, which is 0.
        if (list2.size == 0 && appListVo.countrys.isNotEmpty()) {
            selection.country = appListVo.countrys[selection.countryIndex]
        } else {
            list2.reverse()
            selection.country = list2[0]
        }
        // Reported on every bind that gets this far, whether or not numbers are loaded yet.
        listener.onSelectionChanged(selection.country.code, selection.app.app)
    }

    fun setNumbers(numbers: List<Number>, method: (Boolean) -> Unit) {
        this.numbers = numbers
        // A selection made earlier survives a refresh while its row still exists and can get a
        // number. Only when nothing is selected is the first
        // number with canGetNumber chosen; the callback is told whether any row ended up selected.
        if (this.selection.selectedIndex >= numbers.size ||
            (this.selection.selectedIndex != -1 && !numbers[this.selection.selectedIndex].canGetNumber)) {
            // Example: selectedIndex 3 against a new list of 2 rows is reset to -1 here, and the
            // loop below then picks a new row.
            this.selection.selectedIndex = -1
        }
        if (this.selection.selectedIndex == -1) {
            val size = numbers.size
            for (i in 0 until size) {
                if (numbers[i].canGetNumber) {
                    this.selection.selectedIndex = i
                    break
                }
            }
        }
        // The callback runs before notifyDataSetChanged, so the host learns the outcome before the
        // rows are rebound.
        method.invoke(this.selection.selectedIndex != -1)
        notifyDataSetChanged()
    }

    /**
     * Layout is two headers, then the numbers, then a tip or a footer. Example: 3 numbers with the
     * tip enabled give 6 items, with the tip at position 5, while an empty list gives 3 items with
     * the footer at position 2.
     */
    override fun getItemCount(): Int {
        return if (appListVo.appList.isEmpty() && appListVo.countrys.isEmpty()) {
            0
        } else 2 + numberCount + tipCount + emptyCount
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return this.typeAppHeader
        }
        if (position == 1) {
            return this.typeCountryHeader
        }
        // Numbers occupy positions 2 through numberCount + 1.
        if (numberCount > 0 && position < numberCount + 2) {
            return this.typeNumber
        }
        if (tipCount > 0 && position == numberCount + 2) {
            return this.typeTip
        }
        // Any position past the numbers that is not the tip falls through to the footer type.
        return if (emptyCount > 0 && position == numberCount + 2) {
            typeFooter
        } else typeFooter
    }

    // View types are grouped by bit ranges: headers, numbers, tip, footer
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") pos: Int) {
        // The type is recomputed from the position rather than read from the holder, so it
        // reflects the current counts.
        val position = pos
        val viewType = getItemViewType(position)
        // A match on the low mask means one of the two header types.
        if ((viewType and 15) > 0) {
            val titleHolder = holder as TitleItemViewHolder<*>
            if (viewType == typeAppHeader) {
                titleHolder.bindTitle(R.string.Y6, selection.app.name, object : ViewClickListener {
                    override fun onClick(view: View?) {
                        val selectedApp =
                            SelectionRepository.selectedApps(PingMeApplication.instance.appDaoManager.getAllApps())
                        // The dialog lists the persisted apps with the last entry first, followed
                        // by the whole loaded list, and marks every entry whose name equals the
                        // current app.
                        selectedApp.reverse()
                        selectedApp.addAll(appListVo.appList)
                        selectedApp.forEach {
                            it.isSelect = it.name == selection.app.name
                        }
                        val appSearchDialogBuilder = AppSearchDialogBuilder(activity, selectedApp, AppSelectCallback(this@NumberListAdapter, titleHolder))
                        selectionDialog = appSearchDialogBuilder.createDialog()
                        selectionDialog?.showAtBottom()
                    }
                })
            } else if (viewType == typeCountryHeader) {
                // The country is captured at bind time, and both the header text and the picker
                // highlight use this captured value.
                val s = selection.country

                titleHolder.bindTitle(
                    R.string.d7,
                    "${s.name}(+${s.telCode})",
                    object : ViewClickListener {
                        override fun onClick(view: View?) {
                            var list = SelectionRepository.selectedCountries(
                                PingMeApplication.instance
                                    .countryDaoManager
                                    .getAllCountries())
                            list.reverse()
                            list.addAll(appListVo.countrys)
                            list.forEach {
                                it.isSelect = it.name == s.name
                            }
                            val countrySearchDialogBuilder = CountrySearchDialogBuilder(activity,
                                list, CountrySelectCallback(this@NumberListAdapter, titleHolder))
                            selectionDialog = countrySearchDialogBuilder.buildDialog()
                            selectionDialog?.showAtBottom()
                        }
                    })
            }
        } else if ((viewType and 3840) > 0) {
            // Numbers start at adapter position 2, so position 2 maps to numbers[0].
            val i = position - 2
            val numberHolder = holder as PhoneNumberViewHolder
            val it = numbers[i]
            val phone2: String
            if (FormatUtils.isBlank(it.telCode)) {
                phone2 = it.phone
            } else {
                val telCode = it.telCode
                // The code treats the phone as starting with its tel code, which is cut off and
                // shown in brackets: telCode 44 and phone 44123456 become (+44)123456.
                val realPhone = it.phone.substring(telCode.length)
                phone2 = "(+${telCode})${realPhone}"
            }
            // A row shows as selected only if it is the chosen index and can still get a number.
            numberHolder.bindPhone(
                phone2,
                this.selection.selectedIndex == i && it.canGetNumber,
                i == 0,
                object : ViewClickListener {
                    override fun onClick(view: View?) {
                        // Tapping the row that is already selected does nothing; otherwise every
                        // row rebinds so the old selection is cleared.
                        if (selection.selectedIndex != i) {
                            selection.selectedIndex = i
                            notifyDataSetChanged()
                        }
                    }
                },
                object : ViewClickListener {
                    override fun onClick(view: View?) {
                        listener.onVerifyClick()
                    }
                },
                it.tip,
                it.subStatus,
                it,
                validNumberCount > 1
            )
        } else if ((viewType and 61440) > 0) {
            val tipHolder = holder as PrivacyTipViewHolder
            val isChinese = CharUtils.isChineseLanguage()
            val help = ResUtils.getStringById(R.string.F9)
            // Chinese text is joined without a space and ends with a full-width stop, while other
            // languages get a space and a period.
            val sb = StringBuffer(ResUtils.getStringById(R.string.E9))
            if (isChinese) {
                sb.append(help)
                sb.append("。")
            } else {
                sb.append(" ")
                sb.append(help)
                sb.append(".")
            }
            val text = sb.toString()
            val strText = SpannableString(text)
            // The span bounds come from locating the help text in the built string and covering
            // its length, so only that part is clickable and recolored.
            val index = sb.indexOf(ResUtils.getStringById(R.string.F9))

            strText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebViewActivity.start(activity, PingMeApplication.instance.cacheDaoManager.appConfig.smsHelperUrl, "", ResUtils.getStringById(R.string.qc))
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ResUtils.getColorById(R.color.f)
                }
            }, index, index + help.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tipHolder.bind(object : ViewClickListener {
                override fun onClick(view: View?) {
                    // Flips between 1 and 0, reports the new on state, and rebinds just this row
                    // at the position captured when it was bound.
                    toggleState = ((toggleState + 1) % 2)
                    listener.onSmsHelperToggled(toggleState == 1)
                    notifyItemChanged(position)
                }
            }, strText, 3, toggleState)
        } else if ((viewType and 983040) > 0) {
            // The footer appears only for an empty number list and always shows the same string.
            val textHolder = holder as TextViewHolder
            textHolder.bindText(ResUtils.getStringById(R.string.L4))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Uses the same masks as onBindViewHolder, so each type gets the holder that binding casts
        // to; any type outside the four ranges throws.
        return if ((viewType and 15) > 0) TitleItemViewHolder.factory.create(activity) else if (
            (viewType and 3840) > 0) PhoneNumberViewHolder.FACTORY.create(activity) else if (
            (viewType and 61440) > 0) PrivacyTipViewHolder.factory.create(activity) else if (
            (viewType and 983040) > 0) TextViewHolder.FACTORY.create(activity) else {
            throw java.lang.IllegalStateException("viewType not found: $viewType")
        }
    }
}
