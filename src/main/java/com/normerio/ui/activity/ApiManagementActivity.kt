/*
 * Drives a screen for setting up a verification-code callback API: it fetches the current state,
 * shows either a submission form or a status panel, and lets the user submit, edit, test or
 * regenerate the callback. Each resume calls loadVerificationInfo, which replaces apiInfo and
 * calls bindViews. Every state-changing action goes through requestVerificationCode with an
 * operation code (1 submit, 2 edit URL, 3 regenerate). That call replaces only
 * apiInfo.verificationCodeInfo and then rebinds. bindViews reads
 * apiInfo.verificationCodeInfo.status and switches layouts and button states, so any handler that
 * changes apiInfo must call it to refresh the screen.
 */
package com.normerio.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import viewbinding.ApiManagementBinding
import com.normerio.R
import com.normerio.base.BaseViewBindingActivity
import com.normerio.been.ApiManagementVO
import com.normerio.init.PingMeApplication
import com.normerio.network.RetrofitClient
import com.normerio.utils.DeepLinkHelper as AppConfig
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.utils.ScreenUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.BuilderPopupWindow
import com.normerio.widget.CustomLinkMovementMethod
import com.normerio.widget.LoadingDialog
import com.normerio.widget.MenuItemData
import com.normerio.widget.PositionListener
import com.normerio.widget.ResultCallback
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.ViewClickListener
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import com.normerio.widget.customDialogBuilder.EditUrlDialog
import com.normerio.widget.customDialogBuilder.PopupMenuBuilder
import com.normerio.widget.customDialogBuilder.UrlSearchDialog
import logging.Logger
import io.reactivex.Observable
import common.CharUtils
import okhttp3.FormBody
import okhttp3.Request
import java.io.IOException

/**
 * Api Management页面
 */
class ApiManagementActivity : BaseViewBindingActivity<ApiManagementBinding>() {

    /**
     * Starts as an empty value object until the first fetch succeeds. loadVerificationInfo
     * replaces it whole, while requestVerificationCode swaps only its verificationCodeInfo, so
     * guideUrl keeps the value from the last full load.
     */
    private var apiInfo: ApiManagementVO = ApiManagementVO()

    /**
     * Re-fetches on every resume, so returning from the URL editor, the web guide or another
     * screen always rebinds from server state.
     */
    override fun onResumeRefresh() {
        super.onResumeRefresh()
        loadVerificationInfo()
    }

    override fun createBinding(inflater: LayoutInflater): ApiManagementBinding {
        return ApiManagementBinding.inflate(inflater)
    }

    // 绑定所有控件的点击事件
    override fun bindBackButton() {
        super.bindBackButton()

        // The title-bar right icon opens the anchored popup menu built in showPopupMenu.
        binding.titleBar.rightImage.setOnClickListener { view -> showPopupMenu(view) }
        // Tapping the callback URL field opens a search popup seeded with the field's current
        // text, not the keyboard.
        binding.callbackUrlInput.setOnClickListener { view ->
            sendVerificationCheck(view)
        }

        // 验证按钮
        binding.submitButton.setOnClickListener {
            submitVerificationRequest(it)
        }

        //设置验证码输入框变更监听
        binding.verificationCodeInput.addTextChangedListener(object : SimpleTextWatcher() {
            // Recomputed on each edit, so the submit button's enabled state always reflects the
            // current code text.
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                // Spaces and newlines are stripped first, so a code of only whitespace counts as
                // blank and keeps submit disabled.
                val code = s.toString().replace(" ", "").replace("\n", "")
                // Stops at the first character CharUtils.isWideChar accepts; one such character
                // anywhere disables submit, e.g. "12" plus one wide digit.
                var hasFullChar = false
                for (ch in code.toCharArray()) {
                    if(CharUtils.isWideChar(ch)){
                        hasFullChar = true
                        break
                    }
                }
                if (StringUtils.isBlankText(code) || hasFullChar) {
                    binding.submitButton.setSolid(ResourceUtils.getColor(R.color.colorResUpperU))
                    binding.submitButton.isEnabled = false
                } else {
                    binding.submitButton.setSolid(ResourceUtils.getColor(R.color.colorResLowerP))
                    binding.submitButton.isEnabled = true
                }
            }
        })

        binding.tipButton.setOnClickListener { view ->
            showTipDialog()
        }

        binding.callbackUrlView.setOnClickListener { view ->
            showCallbackUrlInput()
        }

        // Posts a fixed form body straight to the displayed callback URL with OkHttp, bypassing
        // the domain API, to check that the endpoint answers.
        binding.testCallbackButton.setOnClickListener { view ->
            LoadingDialog.showLoading(this)
            // execute() is a blocking call and use closes the response on every path. A non-2xx
            // status throws IOException, which routes to the failure callback below instead of
            // emitting onNext.
            subscribeKeyed("testCallbackUrl", Observable.create<Any> { it ->
                //请求体
                val requestBody = FormBody.Builder()
                    .add("userId", "user123")
                    .add("app", "jd")
                    .add("from", "14160000000")
                    .add("to", "16470000000")
                    .add("text", "[jd] code is 5611")
                    .add("time", StringUtils.getCurrentTime())
                    .build()
                //请求
                val request = Request.Builder()
                    .url(binding.callbackUrlView.text.toString())
                    .addHeader("accept", "application/json")
                    .post(requestBody)
                    .build()
                //执行发送
                RetrofitClient.getClient().newCall(request).execute().use { response ->
                    //发送失败,抛出异常
                    if (!response.isSuccessful) throw IOException("Unexpected code $response")
                    //发送成功
                    it.onNext(Any())
                }
            }, { it ->
                //发送成功
                LoadingDialog.hideLoading(this)
                CustomDialogBuilder(this)
                    .setIcon(AppConfig.getIconRes())
                    .setTitle(R.string.stringResLowerR9)
                    .setConfirmButton(
                        R.string.stringResUpperDc,
                        { dialog, which ->
                            //对话框消失
                            dialog?.dismiss()
                            // Dismissing the success dialog throttles the test button for 3 s, so
                            // the endpoint cannot be hit again right away.
                            disableSubmitTemporarily()
                        }
                    )
                    .build()
                    .show()
            }, { it ->
                //发送失败
                LoadingDialog.hideLoading(this)
                // On failure the user can either reopen the URL editor (confirm) or just close
                // (cancel); both paths throttle the test button.
                CustomDialogBuilder(this)
                    .setIcon(AppConfig.getStatusIconRes())
                    .setTitle(R.string.stringResLowerP9)
                    .setMessage(R.string.stringResLowerQ9)
                    .setConfirmButton(
                        R.string.stringResUpperZ8,
                        { dialog, which ->
                            dialog.dismiss()
                            showCallbackUrlInput()
                            disableSubmitTemporarily()
                        })
                    .setCancelButton(
                        R.string.stringResLowerL3,
                        { dialog, which ->
                            dialog?.dismiss()
                            disableSubmitTemporarily()
                        })
                    .build()
                    .show()
            })
        }

        // Copies the text currently shown, which bindViews fills only for status 2 and clears for
        // the other result states.
        binding.copyUserIdButton.setOnClickListener { view ->
            val clipboard = PingMeApplication.instance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text", binding.userIdText.text.toString())
            clipboard.setPrimaryClip(clip)
        }

        binding.copyApiKeyButton.setOnClickListener { view ->
            val clipboard = PingMeApplication.instance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text", binding.apiKeyText.text.toString())
            clipboard.setPrimaryClip(clip)
        }

        // Toggles only on an exact match with text|password; any other inputType, including the
        // plain text set below, is switched to masked. So the first tap after an unmasked state
        // hides the key.
        binding.togglePasswordButton.setOnClickListener { view ->
            if (binding.apiKeyText.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                binding.apiKeyText.inputType = InputType.TYPE_CLASS_TEXT
                binding.togglePasswordButton.setDrawable(R.mipmap.mipmapResLowerH2)
            } else {
                binding.apiKeyText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                binding.togglePasswordButton.setDrawable(R.mipmap.mipmapResUpperR1)
            }
        }

        // The regeneration request is wired to the dialog's cancel-slot button; the confirm-slot
        // button only sets a label and attaches no action here.
        binding.regenerateButton.setOnClickListener { view ->
            CustomDialogBuilder(this)
                .setIcon(AppConfig.getStatusIconRes())
                .setTitle(R.string.stringResLowerY0)
                .setCancelButton(
                    R.string.stringResUpperY9,
                    { dialog, which ->
                        dialog?.dismiss()
                        // Regeneration reuses the stored callback URL with operation 3, for which
                        // requestVerificationCode rebinds the views but shows no follow-up dialog.
                        requestVerificationCode(apiInfo.verificationCodeInfo.callBackUrl, 3)
                    })
                .setConfirmButtonText(R.string.stringResUpperJ4)
                .build()
                .show()
        }

        // Swaps the code input's background drawable as focus enters or leaves, as a focus
        // highlight.
        binding.verificationCodeInput.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.drawableResUpperH)
            } else {
                v.setBackgroundResource(R.drawable.drawableResUpperG)
            }
        }

    }

    /**
     * Shared by submit (1), URL edit (2) and key regeneration (3). On success only the
     * verificationCodeInfo part of apiInfo is replaced, then bindViews redraws for the new status.
     * On error the loader is hidden and the error is only logged, leaving the screen unchanged.
     */
    private fun requestVerificationCode(callBackUrl:String,operation: Int) {
        LoadingDialog.showLoading(this)
        subscribeWithAutoReset("createOrUpdateVerificationCodeApi",
            PingMeApplication.instance().getDomain().createOrUpdateVerificationCode(callBackUrl,operation),
            { it ->
                LoadingDialog.hideLoading(this)
                apiInfo.verificationCodeInfo = it.verificationCodeInfo
                bindViews()
                // Only operations 1 and 2 get a confirmation dialog; 3 and any other value fall
                // through silently after the rebind.
                when (operation) {
                    1 -> {
                        CustomDialogBuilder(this)
                            .setIcon(AppConfig.getIconRes())
                            .setTitle(R.string.stringResLowerN9)
                            .setMessage(R.string.stringResLowerO9)
                            .setConfirmButtonText(R.string.stringResUpperDc)
                            .build()
                            .show()
                    }
                    2 -> {
                        CustomDialogBuilder(this)
                            .setIcon(AppConfig.getIconRes())
                            .setTitle(R.string.stringResLowerS9)
                            .setMessage(R.string.stringResLowerT9)
                            .setConfirmButtonText(R.string.stringResUpperDc)
                            .build()
                            .show()
                    }
                }
            },
            {
                //发生错误
                LoadingDialog.hideLoading(this)
                Logger.e(it)
            },
            true
        )
    }

    //  禁掉发送按钮
    private fun disableSubmitTemporarily() {
        //停用按钮
        binding.testCallbackButton.setEnabled(false)
        // Re-enabled after a 3000 ms delay through Choreographer, which runs the callback on a
        // later frame after the delay rather than at an exact time.
        binding.testCallbackButton.setSolid(ResourceUtils.getColor(R.color.colorResUpperU))
        //延时3s,回调中启用
        Choreographer.getInstance().postFrameCallbackDelayed({ frameTimeNanos ->
            //启用按钮
            binding.testCallbackButton.setEnabled(true)
            binding.testCallbackButton.setSolid(ResourceUtils.getColor(R.color.colorResLowerP))
        }, 3000)
    }

    //请求控制信息
    private fun loadVerificationInfo() {
        LoadingDialog.showLoading(this)
        // Errors here leave apiInfo at its previous value, so the screen keeps whatever bindViews
        // last drew.
        subscribeKeyed("getVerificationCodeApi",
            PingMeApplication.instance().getDomain().getVerificationCode(),
            { it ->
                LoadingDialog.hideLoading(this)
                // Whole-object replacement, which also refreshes guideUrl used by the guide link
                // below.
                apiInfo = it
                bindViews()
            },
            { it ->
                //发生错误
                LoadingDialog.hideLoading(this)
                Logger.e(it)
            }
        )
    }

    // 绑定所有控件数据
    override fun bindViews() {
        // Rebuilt from apiInfo on each call, so it is safe to call again after any change to
        // apiInfo.
        super.bindViews()

        binding.titleBar.titleText.text = ResourceUtils.getString(R.string.stringResLowerU)
        binding.titleBar.titleText.visibility = View.VISIBLE
        binding.titleBar.rightImage.setImageResource(R.mipmap.mipmapResUpperZ1)
        binding.titleBar.rightImage.visibility = View.VISIBLE

        //指引文案,超链接点击监听
        val content = ResourceUtils.getString(R.string.stringResLowerS)
        val spannableString = SpannableString(content)
        val someStr = ResourceUtils.getString(R.string.stringResLowerT)
        val startIndex = content.indexOf(someStr)
        // The link span is added only when the link phrase is found inside the guide text and a
        // guide URL exists. Otherwise the text stays plain and the movement method has nothing to
        // click.
        if (startIndex != -1 && !StringUtils.isBlankText(apiInfo.guideUrl)) {
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        //打开WebView
                        WebViewActivity.open(
                            this@ApiManagementActivity,
                            apiInfo.guideUrl,
                            ResourceUtils.getString(R.string.stringResUpperGa),
                            ResourceUtils.getString(R.string.stringResLowerQc),
                            true
                        )
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ResourceUtils.getColor(R.color.colorResLowerP)
                        ds.isUnderlineText = true
                    }
                },
                startIndex,
                startIndex + someStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding.guideText.text = spannableString
        binding.guideText.movementMethod = CustomLinkMovementMethod.getInstance()

        // Status 0 means not yet submitted: shows the request form. Statuses 1 to 3 show the
        // result panel. Any other value changes neither layout.
        if (apiInfo.verificationCodeInfo.status == 0) {
            //待提交
            binding.requestLayout.visibility = View.VISIBLE
            binding.resultLayout.visibility = View.GONE
            binding.submitButton.visibility = View.VISIBLE
            //提醒文案处理
            val tip = ResourceUtils.getString(R.string.stringResUpperT9)
            val spannableStringTip = SpannableString(tip)
            // The whole tip string, from 0 to its length, is one clickable span that opens the
            // same dialog as the tip button.
            spannableStringTip.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        showTipDialog()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ResourceUtils.getColor(R.color.colorResLowerP)
                        ds.isUnderlineText = true
                    }
                },
                0,
                tip.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.tipText.text = spannableStringTip
            binding.tipText.movementMethod = CustomLinkMovementMethod.getInstance()
            //填写 httpProtocol
            binding.callbackUrlInput.setText("https://")
        } else if (apiInfo.verificationCodeInfo.status in 1..3) {
            //等待验证、验证成功、验证失败
            binding.requestLayout.visibility = View.GONE
            binding.resultLayout.visibility = View.VISIBLE
            binding.submitButton.visibility = View.GONE
            //回调URL
            binding.callbackUrlView.text = apiInfo.verificationCodeInfo.callBackUrl
            //信息初始化
            binding.copyUserIdButton.visibility = View.GONE
            binding.copyApiKeyButton.visibility = View.GONE
            binding.togglePasswordButton.visibility = View.GONE
            binding.userIdText.text = ""
            binding.apiKeyText.setText("")
            binding.regenerateButton.visibility = View.GONE
            //信息处理
            when (apiInfo.verificationCodeInfo.status) {
                // Status 1, awaiting verification: only the status chip is restyled; the callback
                // URL stays editable and testable below.
                1 -> {
                    //待验证
                    binding.statusText.setSolid(Color.parseColor("#FCEAD0"))
                    binding.statusText.setTextColor(Color.parseColor("#FFA726"))
                    binding.statusText.text = ResourceUtils.getString(R.string.stringResUpperC6)
                }

                // Status 2, verified: reveals the user id and API key plus their copy, visibility
                // and regenerate controls.
                2 -> {
                    //验证成功
                    binding.statusText.setSolid(Color.parseColor("#E0F4E3"))
                    binding.statusText.setTextColor(Color.parseColor("#63C773"))
                    binding.statusText.text = ResourceUtils.getString(R.string.stringResUpperD9)
                    //显示信息
                    binding.copyUserIdButton.visibility = View.VISIBLE
                    binding.copyApiKeyButton.visibility = View.VISIBLE
                    binding.togglePasswordButton.visibility = View.VISIBLE
                    binding.userIdText.text = apiInfo.verificationCodeInfo.userId
                    binding.apiKeyText.setText(apiInfo.verificationCodeInfo.key)
                    binding.regenerateButton.visibility = View.VISIBLE
                }

                else -> {
                    //验证失败
                    binding.statusText.setSolid(Color.parseColor("#FFE6E6"))
                    // Any status other than 1 or 2 in this range, i.e. 3, is the failure state:
                    // the URL editor and test button are locked.
                    binding.statusText.setTextColor(ResourceUtils.getColor(R.color.colorResUpperY))
                    binding.statusText.text = ResourceUtils.getString(R.string.stringResLowerW6)
                    //不能被点击
                    binding.callbackUrlView.setDrawableTint(ResourceUtils.getColor(R.color.colorResUpperU))
                    binding.callbackUrlView.isEnabled = false
                    //停用按钮
                    binding.testCallbackButton.setSolid(ResourceUtils.getColor(R.color.colorResUpperU))
                    binding.testCallbackButton.isEnabled = false
                    // Returns early so the enabling code below does not re-enable the URL view and
                    // test button for the failed state.
                    return//返回
                }
            }
            //回调可点击
            binding.callbackUrlView.setDrawableTint(ResourceUtils.getColor(R.color.colorResLowerP))
            binding.callbackUrlView.isEnabled = true
            //按钮
            if (apiInfo.verificationCodeInfo.callBackUrl.startsWith("https://")) {
                binding.testCallbackButton.isEnabled = true
                binding.testCallbackButton.setSolid(ResourceUtils.getColor(R.color.colorResLowerP))
            } else {
                binding.testCallbackButton.isEnabled = false
                binding.testCallbackButton.setSolid(ResourceUtils.getColor(R.color.colorResUpperU))
            }
        }

    }

    /**
     * Anchors the menu to the title-bar icon using its window position and measured size.
     */
    private fun showPopupMenu(view: View) {
        var location = IntArray(2) { 0 }
        binding.titleBar.rightImage.getLocationInWindow(location)
        val builder = PopupMenuBuilder(this)
        //边界计算
        val left = location[0]
        val top = location[1]
        val right = location[0] + binding.titleBar.rightImage.measuredWidth
        val bottom = location[1] + binding.titleBar.rightImage.measuredHeight
        val maxWidth = ScreenUtils.getScreenSize()[0]
        val maxHeight = ResourceUtils.getDimen(R.dimen.dimenResUpperG)
        // Bounds order is left, top, right, bottom, screen width, max popup height. For example,
        // an icon at window (980, 60) measuring 48x48 gives [980, 60, 1028, 108, screenWidth,
        // dimen].
        val bound = intArrayOf(left, top, right, bottom, maxWidth, maxHeight)
        //构建
        val popup = builder.setAnchorBounds(bound).setOutsideTouchable(false)
        popup.addItem(
            MenuItemData(
                LayoutInflater.from(this).inflate(R.layout.layoutResUpperV, null, false).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                },
                object : ViewClickListener {
                    override fun onClick(view: View) {
                        ApplyNewPlatformActivity.launch(this@ApiManagementActivity)
                    }
                }
            )
        )
        popup.build().show()
    }

    //打开回调地址编辑弹窗
    private fun showCallbackUrlInput() {
        // Opens prefilled with the displayed URL; the edited result goes straight to
        // requestVerificationCode as operation 2, whose success dialog and rebind follow.
        EditUrlDialog(
            this,
            binding.callbackUrlView.text.toString(),
            object : ResultCallback<String> {
                override fun onResult(it: String) {
                    requestVerificationCode(it,2)
                }
            }
        ).show()
    }

    /**
     * Shows a URL suggestion popup for the current input text.
     */
    private fun sendVerificationCheck(view: View) {
        BuilderPopupWindow.show(UrlSearchDialog(this,
            binding.callbackUrlInput.text.toString(),
            object : PositionListener<String> {
                override fun onItemSelected(it: String, position: Int) {
                    // A position of -1 is ignored, so the input is overwritten only when a real
                    // list item was chosen.
                    if (position != -1) {
                        //改变输入框值
                        binding.callbackUrlInput.setText(it)
                    }
                }
            }))
    }

    //提交验证申请
    private fun submitVerificationRequest(view: View) {
        // Acts only in the not-yet-submitted state (status 0); in other states the button is
        // hidden by bindViews anyway.
        if (apiInfo.verificationCodeInfo.status == 0) {
            val userInputUrlHead =
                binding.callbackUrlInput.text
            val userInputVerificationCode =
                binding.verificationCodeInput.text
            // The two fields are joined with no separator: URL text "X" and code "Y" are sent as
            // the single callback value "XY", with operation 1.
            requestVerificationCode("${userInputUrlHead}${userInputVerificationCode}",1)
        }
    }

    /**
     * Builds the tip message with one substring made bold, then shows it in a dialog whose text
     * links are not clickable.
     */
    private fun showTipDialog() {
        val tipText = ResourceUtils.getString(R.string.stringResUpperR9)
        val spannableStringTip = SpannableString(tipText)
        val tipText2 = ResourceUtils.getString(R.string.stringResUpperS9)
        val tip2Start = spannableStringTip.indexOf(tipText2)
        // The bold range starts where the emphasised phrase first appears in the full tip text and
        // covers exactly its length.
        spannableStringTip.setSpan(
            StyleSpan(Typeface.BOLD),
            tip2Start,
            tip2Start + tipText2.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        //显示弹窗
        CommonDialogBuilder(this)
            .setTitle(ResourceUtils.getString(R.string.stringResUpperT9))
            .setMessage(spannableStringTip)
            .setCanClickUrl(false)
            .setCancelButton(R.string.stringResUpperDc)
            .buildDialog()
            .show()
    }

    companion object

}
