/*
 * A screen for picking a number to receive an SMS verification code, with a short strip of apps
 * above it. On every resume it asks the presenter for numbers, per-account apps and the app list.
 * The presenter answers through the show callbacks, which fill the views and the adapter. The
 * adapter's listener reloads the numbers after a selection and, on verify, opens a search dialog
 * over the numbers from realNumberIndex onward. The pick from that dialog goes through
 * NumberSelectListener, which reaches the private numbers and adapter through the companion
 * accessors. mAdapter and mToolbarMainTitleBar are lateinit and assigned only in bindViews, so any
 * code that uses them before bindViews throws.
 */
package com.normerio.ui.activity

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Choreographer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.coorchice.library.SuperTextView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseMvpActivity
import com.normerio.been.App
import com.normerio.been.AppListVO
import com.normerio.been.Number
import com.normerio.been.VerificationSMSCodeVO
import com.normerio.been.MelteRexListVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.PhoneNumberPresenter
import com.normerio.ui.adapter.NumberListAdapter
import com.normerio.utils.ResUtils
import com.normerio.widget.EllipsisLayoutManager
import com.normerio.widget.GridDividerDecoration
import com.normerio.widget.RegisterPromptDialog
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.NumberSearchDialogBuilder
import app.binding.ConfirmDialogBinding
import app.binding.ToolbarSearchBinding
import contract3.MelteRexView
import adapter.AdapterViewHolder
import adapter.SingleTypeAdapter
import common.CharUtils

class VerifyAppActivity : BaseMvpActivity<PhoneNumberPresenter, ConfirmDialogBinding>(),
    MelteRexView {
    private lateinit var mToolbarMainTitleBar: ToolbarSearchBinding
    private lateinit var mAdapter: NumberListAdapter
    /**
     * Holds the last code result. Only its realNumberIndex is read later, in onVerifyClick.
     */
    private var verificationSmsCode = VerificationSMSCodeVO()
    /**
     * Stays empty until the adapter reports a selection. onVerifyClick does nothing while it is
     * empty.
     */
    var selectedApp = ""
    /**
     * Replaced with the result's own list in showSmsCode. The dialog and NumberSelectListener work
     * on views of this same list.
     */
    private var numbers = mutableListOf<Number>()

    private val appList: MutableList<App> = ArrayList()

    override fun createPresenter(): PhoneNumberPresenter {
        val presenter = PhoneNumberPresenter(this)
        // The presenter is attached before it is returned, so its callbacks can reach this view
        // from the first load.
        presenter.attachView(this)
        return presenter
    }

    override fun createBinding(layoutInflater: LayoutInflater): ConfirmDialogBinding {
        return ConfirmDialogBinding.inflate(layoutInflater)
    }

    override fun showApps(result: AppListVO) {
        LogUtils.i(result)
        appList.clear()
        appList.addAll(result.appList)

        // Hides the app strip when the result carries no apps.
        if (result.appList.isNullOrEmpty().not()) {
            binding.container.visibility = View.VISIBLE
        } else {
            binding.container.visibility = View.GONE
        }

        binding.secondList.layoutManager = EllipsisLayoutManager(this)
        // Shows at most four apps. With 10 apps the strip gets indices 0 to 3. With 3 apps the
        // whole list is used.
        val list = if (appList.size > 3) appList.subList(0, 4) else appList
        LogUtils.i(list)
        binding.secondList.adapter = object : SingleTypeAdapter<App>(this, R.layout.F0,
            list
        ) {
            override fun convert(
                holder: AdapterViewHolder,
                item: App,
                position: Int
            ) {
                LogUtils.i(item)
                val textView = holder.getConvertView().findViewById<TextView>(R.id.Z7)
                textView.maxWidth = ResUtils.getDimenPixels(R.dimen.t)
                textView.text = item.name
                textView.background = ResUtils.getDrawableById(R.drawable.u)
            }
        }

        // Redraws the strip once more after 100 ms, after the new layout manager and adapter are
        // set.
        binding.secondList.postDelayed({
            binding.secondList.adapter?.notifyDataSetChanged()
        }, 100)
    }


    override fun showNumberList(result: MelteRexListVO) {
        // Shows only the count of virtual phones, for example "label: 7".
        binding.subtitleView.text =
            ResUtils.getStringById(R.string.L3) + ": " + result.virtualPhones.size
    }

    override fun showSmsCode(result: VerificationSMSCodeVO) {
        LogUtils.i(result)
        verificationSmsCode = result
        numbers = result.numbers
        // The adapter reports whether any number is available, and the confirm button is enabled
        // or disabled to match.
        mAdapter.setNumbers(result.numbers) { isHave ->
            run {
                binding.confirmButton.setNumberAvailable(isHave)
                binding.confirmButton.setButtonEnabled(isHave)
            }
        }
    }

    override fun showAppList(result: AppListVO) {
        mAdapter.bindAppList(result)
    }

    override fun bindViews() {
        super.bindViews()
        titleBar?.setText("")
        mToolbarMainTitleBar = binding.actionButtons
        mToolbarMainTitleBar.rightAction.visibility = View.VISIBLE
        mToolbarMainTitleBar.rightAction.text = ResUtils.getStringById(R.string.I6)
        binding.titleView.text = ResUtils.getStringById(R.string.v) + ": "
        mToolbarMainTitleBar.subtitle.text = ResUtils.getStringById(R.string.M7)

        // The dimension is passed as raw pixels, so no further density scaling is applied.
        mToolbarMainTitleBar.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.getDimenPixels(R.dimen.b)
            .toFloat())
        mToolbarMainTitleBar.subtitle.setTextColor(ResUtils.getColorById(R.color.e0))

        mToolbarMainTitleBar.subtitle.width = ResUtils.getDimenPixels(R.dimen.u)
        mToolbarMainTitleBar.subtitle.height = ResUtils.getDimenPixels(R.dimen.T)


        mToolbarMainTitleBar.subtitle.setPadding(
            0,
            0,
            0,
            ResUtils.getDimenPixels(R.dimen.p)
        )
        mToolbarMainTitleBar.subtitle.setDrawable(
            ResUtils.getDrawableById(R.mipmap.S1))
        mToolbarMainTitleBar.subtitle.visibility = View.VISIBLE

        mToolbarMainTitleBar.subtitle.setShowState(true)
        mToolbarMainTitleBar.subtitle.setDrawablePaddingTop(ResUtils.getDimenPixels(R.dimen.p).toFloat())
        mToolbarMainTitleBar.subtitle.setDrawableWidth(ResUtils.getDimenPixels(R.dimen.I).toFloat())
        mToolbarMainTitleBar.subtitle.setDrawableHeight(ResUtils.getDimenPixels(R.dimen.I).toFloat())

        // Puts the state drawable above the subtitle text. The gravity below keeps the text at the
        // bottom.
        mToolbarMainTitleBar.subtitle.setStateDrawableMode(SuperTextView.DrawableMode.TOP)
        mToolbarMainTitleBar.subtitle.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        mAdapter = NumberListAdapter(this,
            object : NumberListAdapter.AdapterListener {
                override fun onSmsHelperToggled(isCheck: Boolean) {
                    binding.confirmButton.setNoteChecked(isCheck)
                }

                override fun onSelectionChanged(code: String, app: String) {
                    selectedApp = app
                    LogUtils.i("getNumber")
                    // Waits 100 ms via a frame callback before asking the presenter for the
                    // numbers of the chosen code and app.
                    Choreographer.getInstance().postFrameCallbackDelayed({
                        LogUtils.d("getVerificationCodePhoneList")
                        presenter?.loadVerificationCodePhoneList(code, app)
                    }, 100)
                }

                override fun onVerifyClick() {
                    if (selectedApp.isEmpty()) {
                        return
                    }

                    // Only numbers from realNumberIndex to the end are offered. With 5 numbers and
                    // index 2, the dialog gets items 2, 3 and 4. realNumberIndex must lie within 0
                    // to numbers.size.
                    val list = numbers.subList(
                        verificationSmsCode.realNumberIndex,
                        numbers.size
                    )
                    LogUtils.i(numbers)

                    if (list.isEmpty()) return

                    // The adapter's selection object is shared, so the listener's selectedIndex
                    // write takes effect in the adapter directly.
                    val currentSelection = mAdapter.selection
                    NumberSearchDialogBuilder(
                        this@VerifyAppActivity, list,
                        NumberSelectListener(
                            list,
                            this@VerifyAppActivity,
                            currentSelection
                        )
                    ).create().show()
                }
            }
        )
        binding.firstList.setHasFixedSize(true)
        binding.firstList.layoutManager = WrapContentLinearLayoutManager(this)
        binding.firstList.adapter = mAdapter
        binding.secondList.addItemDecoration(GridDividerDecoration(ResUtils.getDimenPixels(R.dimen.U)))
        // notes
        val isUseChineseChar = CharUtils.isChinese()
        val linkedText = ResUtils.getStringById(R.string.F9)
        val stringBuilder = StringBuffer(ResUtils.getStringById(R.string.E9))
        // Chinese text joins the link with no space and ends with a full-width stop. Other
        // languages add a space and a period.
        if (isUseChineseChar) {
            stringBuilder.append(linkedText)
            stringBuilder.append("。")
        } else {
            stringBuilder.append(" ").append(linkedText).append(".")
        }

        binding.confirmButton.setNoteText(
            SpannableString(stringBuilder.toString()).apply {
                // The span covers exactly the link text, found by its first occurrence in the
                // built note.
                val startIndex = stringBuilder.indexOf(ResUtils.getStringById(R.string.F9))
                setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            WebViewActivity.start(
                                this@VerifyAppActivity,
                                PingMeApplication.instance().cacheManager.getAppConfig().smsHelperUrl,
                                "",
                                ResUtils.getStringById(R.string.qc)
                            )

                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            // Recolors the link after the default styling is applied.
                            ds.color = ResUtils.getColorById(R.color.p)
                        }
                    },
                    startIndex,
                    startIndex + linkedText.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        )

        // Starts disabled. showSmsCode enables it once the adapter reports an available number.
        binding.confirmButton.setButtonEnabled(false)
        // Tapping confirm hands verification to the adapter.
        binding.confirmButton.setOnClickListener { onCheckAllClick(this, it) }
    }


    override fun bindBackButton() {
        super.bindBackButton()
        // The subtitle listener uses mToolbarMainTitleBar, so this must run after bindViews has
        // assigned it.
        binding.descriptionView.setOnClickListener { onManageNumbersClick(this, it) }
        mToolbarMainTitleBar.subtitle.setOnClickListener { onCheckHistoryClick(this, it) }
    }

    override fun onStart() {
        super.onStart()
        // Reapplies the adapter's selection each time the screen becomes visible.
        mAdapter.notifySelection()
    }

    override fun onResume() {
        super.onResume()
        // Reloads all three data sets on every resume, so the data is refreshed after returning
        // from the management and history screens.
        presenter?.loadCodeNumberListByAccount("")
        presenter?.loadAppListByAccount()
        presenter?.loadAppList()
    }

    /**
     * Callers reach these helpers both as the companion and through LAUNCHER.
     */
    companion object Launcher {
        /* This companion under the names callers reach it by. */
        @get:JvmName("LAUNCHERAlias")
        val LAUNCHER: Launcher get() = this

        fun startFromActivity(activity: BaseActivity) = start(activity)

        fun start(fragment: Fragment) {
            // Both start overloads use request code 254, so one result handler can serve launches
            // from fragments and activities.
            fragment.startActivityForResult(
                Intent(fragment.activity, VerifyAppActivity::class.java),
                254
            )
        }

        fun start(activity: BaseActivity) {
            activity.startActivityForResult(
                Intent(activity, VerifyAppActivity::class.java),
                254
            )
        }

        private fun onManageNumbersClick(activity: VerifyAppActivity, v: View) {
            // Guests get a sign-up prompt instead of the number management screen.
            if (!PingMeApplication.instance().userSessionManager.isLoggedIn()) {
                RegisterPromptDialog(
                    activity,
                    ResUtils.getStringById(R.string.qc)
                ).showDialog()
                return
            }
            ManagerVirtualNumberActivity.start(activity)
        }

        private fun onCheckHistoryClick(activity: VerifyAppActivity, v: View) {
            // The same login guard applies before opening the verification history.
            if (!PingMeApplication.instance().userSessionManager.isLoggedIn()) {
                RegisterPromptDialog(
                    activity, ResUtils.getStringById(R.string.qc)
                ).showDialog()
                return
            }
            CheckHistoryListNewActivity.start(activity, CheckHistoryListNewActivity.Type.Verification)
        }

        private fun onCheckAllClick(activity: VerifyAppActivity, v: View) {
            activity.mAdapter.startVerification()
        }

        /**
         * Exposes the private adapter to NumberSelectListener so it can refresh after a pick.
         */
        internal fun getAdapterOf(activity: VerifyAppActivity): NumberListAdapter {
            return activity.mAdapter
        }

        /**
         * Returns the live list, not a copy, so the listener sees the reordered entries.
         */
        internal fun getNumbersOf(activity: VerifyAppActivity): MutableList<Number> {
            return activity.numbers
        }
    }
}
