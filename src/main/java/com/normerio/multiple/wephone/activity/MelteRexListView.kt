/*
 * Shows a list of virtual phone numbers grouped by app tags, with a search box, a selection mode
 * and subscribing or unsubscribing to verification codes through the presenter. The presenter's
 * results come in through showAppTags, which builds a row of tag chips and asks for the numbers of
 * the selected tag, and showVirtualPhones, which wires a SearchFilter that copies the matching
 * numbers into the adapter. The emptyText view works as the action button: disableSendButton greys
 * it out and updateSendButton, reached through showSelectedPhone, enables it. The shared state is
 * selectedTag plus the adapter's isLoading flag. bindBinding has to run before bindListeners or
 * any show method, because they all read the lateinit bindings.
 */
package com.normerio.multiple.wephone.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.AppListVO
import com.normerio.been.MelteRex
import com.normerio.been.MelteRexListVO
import com.normerio.mvpframework.presenter.MelteRexPresenter
import com.normerio.ui.adapter.SingleSelectPhoneAdapter
import com.normerio.ui.adapter.MelteRexAdapter
import com.normerio.utils.AppUtils
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.ResUtils
import com.normerio.utils.SearchFilter
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.ZipDetailPopup
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import strategy.MvpView
import app.binding.ScreenListBinding
import app.binding.ToolbarSearchBinding

/**
 * Screen that lists virtual phones by app tag. The subtitle button toggles between browsing and a
 * selection mode, tracked by adapter.isLoading.
 */
@SuppressLint("NotifyDataSetChanged")
class MelteRexListView(
    private val activity: BaseActivity,
    private val presenter: MelteRexPresenter?,
    private val adapter: SingleSelectPhoneAdapter
) : MvpView<ScreenListBinding> {
    /**
     * Set once in bindBinding; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ScreenListBinding
    private lateinit var toolbarBinding: ToolbarSearchBinding
    /**
     * Assigned in showVirtualPhones and replaced by a new SearchFilter on every call.
     */
    private lateinit var searchHandler: SearchFilter<MelteRex>

    /**
     * Only a chip click changes it; until then the initial value is what gets passed to
     * fetchCodeNumberList.
     */
    private var selectedTag: String = ""

    override fun inflateBinding(inflater: LayoutInflater): ScreenListBinding {
        return ScreenListBinding.inflate(inflater)
    }

    override fun bindBinding(binding: ScreenListBinding) {
        this.binding = binding
        this.toolbarBinding = binding.toolbarSection

        toolbarBinding.rightAction.apply {
            text = ResUtils.helper.getStringById(R.string.J3)
            visibility = View.VISIBLE
        }
        toolbarBinding.subtitle.text = ResUtils.helper.getStringById(R.string.mb)
        toolbarBinding.leftAction.text = ResUtils.helper.getStringById(R.string.qc)

        binding.list.apply {
            setHasFixedSize(true)
            layoutManager = WrapContentLinearLayoutManager(activity)
        }

        binding.emptyText.text = ResUtils.helper.getStringById(R.string.T8)
        // The content area stays hidden until selection mode is entered or a phone is shown.
        binding.contentArea.visibility = View.GONE
    }

    override fun bindListeners() {
        // A tapped phone opens a detail popup, and its action subscribes with the app and telCode
        // + phone, e.g. "+1" + "5550100" gives "+15550100".
        adapter.setOnPhoneSelectedListener(object : MelteRexAdapter.OnPhoneSelectedListener {
            override fun onPhoneSelected(vo: MelteRex?) {
                LogUtils.i(vo!!)
                ZipDetailPopup.show(activity, vo, object : ZipDetailPopup.ZipDetailListener {
                    override fun onAction(popupWindow: PopupWindow) {
                        presenter?.subscribeVerificationCode(vo.app, vo.telCode + vo.phone)
                        popupWindow.dismiss()
                    }
                })
            }
        })

        toolbarBinding.leftAction.setOnClickListener {
            activity.onBackPressed()
        }

        // If selection mode is on, this resets the adapter, restores the subtitle, hides the
        // content area and leaves the mode. Otherwise it enters the mode and keeps the action
        // button disabled until a phone is shown.
        toolbarBinding.subtitle.setOnClickListener {
            if (adapter.isLoading) {
                adapter.resetList()
                toolbarBinding.subtitle.text = ResUtils.helper.getStringById(R.string.mb)
                binding.contentArea.visibility = View.GONE
                adapter.setShowLoading(false)
            } else {
                toolbarBinding.subtitle.text = ResUtils.helper.getStringById(R.string.r1)
                binding.contentArea.visibility = View.VISIBLE
                disableSendButton()
                adapter.setShowLoading(true)
            }
        }

        // Asks for confirmation first. The positive button does something only in selection mode,
        // where it unsubscribes the selected phone and then leaves the mode the same way the
        // subtitle toggle does.
        binding.emptyText.setOnClickListener {
            CustomDialogBuilder(activity)
                .setIcon(DeepLinkHelper.instance.getDialogIcon())
                .setTitle(R.string.x6)
                .setMessage(R.string.z6)
                .setNegativeButton(R.string.qc, { dialog, _ -> dialog?.dismiss() })
                .setPositiveButton(R.string.K0, { dialog, _ ->
                    dialog?.dismiss()

                    if (adapter.isLoading) {
                        // With no phone selected, the lambda returns after the dialog closes and
                        // selection mode stays on.
                        val vo = adapter.getSelectedPhone() ?: return@setPositiveButton
                        LogUtils.i(vo)
                        presenter?.unsubscribeVerificationCode(vo.app, vo.telCode + vo.phone)
                        adapter.resetList()
                        toolbarBinding.subtitle.text = ResUtils.helper.getStringById(R.string.mb)
                        binding.contentArea.visibility = View.GONE
                        adapter.setShowLoading(false)
                    }
                }, true)
                .create()
                .show()
        }
    }

    /**
     * Reveals the content area and enables the action button, with its label chosen from
     * vo.subStatus.
     */
    override fun showSelectedPhone(vo: MelteRex) {
        LogUtils.i(vo)
        binding.contentArea.visibility = View.VISIBLE
        updateSendButton(vo)
    }

    override fun showErrorDialog(showDialog: Boolean) {
        // The list for the current tag is fetched again whether or not the dialog is shown.
        presenter?.fetchCodeNumberList(selectedTag)

        if (showDialog) {
            CustomDialogBuilder(activity)
                .setIcon(R.mipmap.m2)
                .setTitle(R.string.o8)
                .setMessage(R.string.fa)
                .setConfirmButton(R.string.Cc, { dialog, _ ->
                    dialog?.dismiss()
                    AppUtils.launch(activity)
                })
                .create()
                .show()
        }
    }

    override fun showAppTags(result: AppListVO) {
        LogUtils.i(result)

        // This fetch runs even when appList is empty and nothing else gets built.
        presenter?.fetchCodeNumberList(selectedTag)

        LogUtils.i(result)
        // Clearing first means repeated calls replace the chips instead of piling them up.
        binding.headerRow.removeAllViews()
        if (result.appList.isEmpty()) return

        // With p at 8px, each chip gets 16px horizontal and 8px vertical padding, a 24px left
        // margin and an 8px right margin.
        val padding = ResUtils.helper.getDimenPixels(R.dimen.p)
        val paddingH = padding * 2

        // All chips share this single LayoutParams instance.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(padding * 3, 0, padding, 0)
        }

        result.appList.forEach { app ->
            val tagView: TextView = TextView(activity).apply {
                setPadding(paddingH, padding, paddingH, padding)
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.helper.getDimenPixels(R.dimen.e).toFloat())
                text = app.name
                tag = app.app
                // Tapping the chip that is already selected only recolours its text. Any other
                // chip updates selectedTag, and updateTagStyles then fetches that tag's numbers.
                setOnClickListener { view ->
                    if ((view.tag as String) == selectedTag) {
                        (view as TextView).setTextColor(
                            ResUtils.helper.getColorById(R.color.h0))
                    } else {
                        selectedTag = view.tag as String
                        updateTagStyles()
                    }
                }
            }

            binding.headerRow.addView(tagView, layoutParams)
        }

        // updateTagStyles fetches again, so a non-empty tag list leads to two fetch calls.
        updateTagStyles()
    }

    override fun showVirtualPhones(result: MelteRexListVO) {
        LogUtils.i(result)

        // 没有号码时隐藏标题栏按钮
        if (result.virtualPhones.isEmpty()) {
            toolbarBinding.subtitle.visibility = View.GONE
        } else {
            toolbarBinding.subtitle.visibility = View.VISIBLE
        }

        // The filter reads from tempVirtualPhones and writes into virtualPhones, so the full set
        // stays intact for later searches.
        searchHandler = SearchFilter(
            "",
            binding.header,
            result.tempVirtualPhones,
            object : SearchFilter.FilterListener<MelteRex> {
                // An empty keyword keeps every item. For phone "5550100" with telCode "+1", the
                // keyword "0100" matches the phone, while "15550" matches only "+15550100".
                override fun filter(item: MelteRex, keyword: String): MelteRex? {
                    return if (TextUtils.isEmpty(keyword) ||
                        item.phone.contains(keyword) ||
                        (item.telCode + item.phone).contains(keyword)) {
                        item
                    } else {
                        null
                    }
                }
            }
        ) { filteredList: List<MelteRex> ->
            LogUtils.i(filteredList)

            // Replaces the contents of the list in place, using the result object that the adapter
            // receives.
            result.virtualPhones.clear()
            result.virtualPhones.addAll(filteredList)

            adapter.setData(result)
            // The adapter is attached on the first filtered result and reused after that.
            if (binding.list.adapter == null) {
                binding.list.adapter = adapter
            }
        }

        binding.header.searchInput.imeOptions = EditorInfo.IME_ACTION_DONE
        // Returning true for IME_ACTION_DONE consumes the action after hiding the keyboard; other
        // actions go on to the default handling.
        binding.header.searchInput.setOnEditorActionListener { local, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // 隐藏键盘
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
                imm.hideSoftInputFromWindow(local.windowToken, 0)
                true
            } else false
        }

        // Starts a filter pass, and its callback above fills virtualPhones and the adapter.
        searchHandler.performSearch()
    }

    /**
     * Each tag change disables the action button, fetches again for selectedTag and restyles every
     * chip.
     */
    private fun updateTagStyles() {
        adapter.loadMore()

        disableSendButton()
        presenter?.fetchCodeNumberList(selectedTag)

        for (i in 0 until binding.headerRow.childCount) {
            // This cast holds because showAppTags adds only TextViews with String tags to
            // headerRow.
            val tag = binding.headerRow.getChildAt(i) as TextView
            // The selected chip gets text colour h0 on background p, and the others get O on L.
            // Both use the p dimen as corner radius.
            if ((tag.tag as String) == selectedTag) {
                tag.setTextColor(ResUtils.helper.getColorById(R.color.h0))
                val backgroundDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = ResUtils.helper.getDimenPixels(R.dimen.p).toFloat()
                    setColor(ResUtils.helper.getColorById(R.color.p))
                }
                tag.background = backgroundDrawable
            } else {
                tag.setTextColor(ResUtils.helper.getColorById(R.color.O))
                val backgroundDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = ResUtils.helper.getDimenPixels(R.dimen.p).toFloat()
                    setColor(ResUtils.helper.getColorById(R.color.L))
                }
                tag.background = backgroundDrawable
            }
        }
    }

    private fun disableSendButton() {
        binding.emptyText.setSolid(ResUtils.helper.getColorById(R.color.N))
        binding.emptyText.setEnabled(false)
    }

    private fun updateSendButton(vo: MelteRex) {
        // subStatus 0 picks string c1 and 1 picks T8. Any other value keeps the current label, but
        // the button is still enabled.
        if (vo.subStatus == 0) {
            binding.emptyText.text = ResUtils.helper.getStringById(R.string.c1)
        } else if (vo.subStatus == 1) {
            binding.emptyText.text = ResUtils.helper.getStringById(R.string.T8)
        }

        binding.emptyText.setSolid(ResUtils.helper.getColorById(R.color.c0))
        binding.emptyText.setEnabled(true)
    }
}
