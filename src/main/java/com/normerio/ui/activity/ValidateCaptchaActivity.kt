/*
 * Shows an image captcha, lets the user type it and submits it for checking. start() opens the
 * screen for a result with a message in its extras, and loadData builds a signed genCaptcha URL
 * from the device id and a sign date, then loads the image while a loading dialog shows. Typing
 * fills four character boxes. Tapping labelText sends the input through the domain's verifyCaptcha
 * on an IO thread. Success posts a RefreshEvent and closes the screen; failures go to
 * handleTokenExpire, which may load a new captcha before it shows an error dialog.
 */
package com.normerio.ui.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewBindingActivity
import com.normerio.greendao.manager.SystemInfoStore
import com.normerio.init.PingMeApplication
import com.normerio.network.HeaderBuilder
import com.normerio.network.RetrofitClient
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.LoadingDialog
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import app.binding.EditFormBinding2
import event.RefreshEvent
import exception.ErrorStatusException
import exception.NetworkErrorException
import imageloader.ImageLoadListener
import logging.Logger as MyLogger
import org.greenrobot.eventbus.EventBus

class ValidateCaptchaActivity
    : BaseViewBindingActivity<EditFormBinding2>() {

    companion object {

        /**
         * The view is ignored: a tap loads a new captcha image and clears the typed text.
         */
        private fun onRefreshClick(activity: ValidateCaptchaActivity, view: View) {
            activity.resetCaptcha()
        }

        /**
         * Sends the input text as typed, without trimming, so it can differ from what the boxes
         * show. It is sent whatever its length, because the four-character highlight is only
         * visual.
         */
        private fun submitCode(activity: ValidateCaptchaActivity, view: View) {
            LoadingDialog.showLoading(activity)
            PingMeApplication
                .getInstance()
                .domain
                .verifyCaptcha(activity.mBinding.input.text.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ verified ->
                    EventBus.getDefault().post(RefreshEvent())
                    // The loading dialog is hidden before going back, so it does not outlive this
                    // screen.
                    LoadingDialog.hideLoading(activity)
                    activity.onBackPressed()
                }, { throwable ->
                    handleTokenExpire(activity, throwable)
                })

        }

        /**
         * The loading dialog is hidden first, for any throwable. Only ErrorStatusException and
         * NetworkErrorException show a dialog; any other error just stops the spinner.
         */
        private fun handleTokenExpire(activity: ValidateCaptchaActivity, throwable: Throwable?) {
            LoadingDialog.hideLoading(activity)
            if (throwable is ErrorStatusException) {
                val statusCode = throwable.returnCode
                // For return code 100011 a new captcha is loaded and the input cleared, and the
                // error dialog is still shown afterwards.
                if (statusCode == 100011) {
                    activity.resetCaptcha()
                }
                CustomDialogBuilder(activity)
                    .setIcon(R.mipmap.ic_dialog_error)
                    .setMessage(throwable.message)
                    .setPositiveButton({ dialog, _ ->
                        dialog.dismiss()
                    })
                    .create()
                    .show()
            } else if (throwable is NetworkErrorException) {
                CustomDialogBuilder(activity)
                    .setIcon(R.mipmap.ic_dialog_error)
                    .setMessage(throwable.message)
                    .setPositiveButton({ dialog, _ ->
                        dialog.dismiss()
                    })
                    .create()
                    .show()
            }
        }

        /**
         * The extra key must match the one showMessage reads. The caller gets the result under
         * request code 254.
         */
        fun start(activity: BaseActivity, message: String) {
            val intent = Intent(activity, ValidateCaptchaActivity::class.java)
            val b = Bundle()
            b.putString("@_message_", message)
            intent.putExtras(b)
            activity.startActivityForResult(intent, 254)
        }
    }

    // The loading dialog stays up until onLoaded fires or onProgress reports -1000; any other
    // progress value leaves it showing.
    private fun loadCaptcha(url: String) {
        MyLogger.log("Load captcha $url")
        LoadingDialog.showLoading(this)
        PingMeApplication.getInstance().imageLoader.load(url, mBinding.image, object : ImageLoadListener {
            override fun onLoaded(drawable: Drawable, w: Int, h: Int) {
                LoadingDialog.hideLoading(this@ValidateCaptchaActivity)
                MyLogger.log("captcha w: $w h: $h")
            }

            override fun onProgress(p: Int) {
                if (p == -1000) {
                    LoadingDialog.hideLoading(this@ValidateCaptchaActivity)
                }
            }
        })
    }
    // Builds the same URL as loadData, but with a new sign date. For example, the query
    // "captchaId=<id>&signDate=<date>" is signed on its own, and the URL becomes baseUrls +
    // "genCaptcha?" + query + "&sign=" + signature.
    private fun resetCaptcha() {
        val query = "captchaId=" +
                SystemInfoStore.getInstance().getUNIQUE_DEVICE_ID() +
                "&signDate=" + FormatUtils.getSignDate()
        val url = RetrofitClient.baseUrls + "genCaptcha?" + query + "&sign=" + HeaderBuilder.sign(query)
        loadCaptcha(url)
        // Clearing the text fires the text watcher, which empties all four boxes and sets the
        // button back to inactive.
        mBinding.input.setText("")
    }

    // showMessage reads the message from the extras that start() always puts in.
    override fun requiresBundle(): Boolean = true

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    // Loads the first captcha when the screen opens. It does not clear the input, unlike
    // resetCaptcha.
    override fun loadData() {
        super.loadData()
        val query = "captchaId=" +
                SystemInfoStore.getInstance().getUNIQUE_DEVICE_ID() +
                "&signDate=" + FormatUtils.getSignDate()
        val url = RetrofitClient.baseUrls + "genCaptcha?" + query + "&sign=" + HeaderBuilder.sign(query)
        loadCaptcha(url)
    }

    override fun createBinding(layoutInflater: LayoutInflater): EditFormBinding2 {
        return EditFormBinding2.inflate(layoutInflater)
    }

    override fun bindListeners() {
        super.bindListeners()
        // The label acts as the submit button and is active whatever the input length.
        mBinding.labelText.setOnClickListener { submitCode(this@ValidateCaptchaActivity, it) }
        // shows each typed character in its own box; the submit button is highlighted once four are entered
        mBinding.input.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // The text is trimmed, so outer spaces never fill a box. Characters past the
                // fourth are not shown. For example, "ab" fills boxes A and B, empties C and D,
                // and leaves the button inactive.
                val str = s.toString().trim()
                val size = str.length
                if (size > 0) {
                    mBinding.superTextA.setText(str[0].toString())
                    mBinding.superTextA.drawable = ResUtils.helper.getDrawableById(R.color.captcha_active)
                } else {
                    mBinding.superTextA.text = ""
                    mBinding.superTextA.drawable = ResUtils.helper.getDrawableById(R.drawable.captcha_box_empty)
                }
                if (size > 1) {
                    mBinding.superTextB.setText(str[1].toString())
                    mBinding.superTextB.drawable = ResUtils.helper.getDrawableById(R.color.captcha_active)
                } else {
                    mBinding.superTextB.text = ""
                    mBinding.superTextB.drawable = ResUtils.helper.getDrawableById(R.drawable.captcha_box_empty)
                }
                if (size > 2) {
                    mBinding.superTextC.setText(str[2].toString())
                    mBinding.superTextC.drawable =
                        ResUtils.helper.getDrawableById(R.color.captcha_active)
                } else {
                    mBinding.superTextC.text = ""
                    mBinding.superTextC.drawable =
                        ResUtils.helper.getDrawableById(R.drawable.captcha_box_empty)
                }
                if (size > 3) {
                    mBinding.superTextD.setText(str[3].toString())
                    mBinding.superTextD.drawable =
                        ResUtils.helper.getDrawableById(R.color.captcha_active)

                    // Only a fourth character switches the button colour to active. Deleting back
                    // to three turns it inactive again.
                    mBinding.labelText.setSolid(ResUtils.helper.getColorById(R.color.captcha_active))
                } else {
                    mBinding.superTextD.text = ""
                    mBinding.superTextD.drawable =
                        ResUtils.helper.getDrawableById(R.drawable.captcha_box_empty)

                    mBinding.labelText.setSolid(ResUtils.helper.getColorById(R.color.captcha_inactive))
                }
            }
        })
        // viewA is a second way to get a fresh captcha, through the same path as the refresh
        // button.
        mBinding.viewA.setOnClickListener { onRefreshClick(this, it) }
    }

    override fun showMessage() {
        super.showMessage()
        // Falls back to an empty string if the extra is missing.
        mBinding.textView.text = requiredExtras.getString("@_message_", "")
    }
}
