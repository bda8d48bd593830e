/*
 * A form screen collects a name, a remark and a phone entry, and sends them as an application for
 * a new platform. Each input has a watcher that enables the submit view only when all three fields
 * contain something other than spaces and newlines. The phone field shows a live count out of 160,
 * and an input filter cuts typed or pasted text to a 160-unit budget. Listeners are attached in
 * bindBackButton and the filter in bindViews. Submitting shows a loading dialog, then either a
 * confirmation dialog that closes the screen or, on error, only a log entry.
 */
package com.normerio.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewBindingActivity
import com.normerio.init.PingMeApplication
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.LoadingDialog
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import app.binding.EditFormBinding
import logging.Logger
import common.CharUtils

class ApplyNewPlatformActivity : BaseViewBindingActivity<EditFormBinding>() {

  companion object {

    /**
     * Uses startActivityForResult, so the caller hears through its activity-result callback when
     * this screen finishes.
     */
    fun launch(activity: BaseActivity) {
      val intent = Intent(activity, ApplyNewPlatformActivity::class.java)
      activity.startActivityForResult(intent, 254)
    }

  }

  override fun createBinding(inflater: LayoutInflater): EditFormBinding {
    return EditFormBinding.inflate(inflater)
  }

  override fun bindBackButton() {
    super.bindBackButton()

    // Each watcher re-checks all three fields, so an edit to any one of them updates the submit
    // state.
    binding.nameInput.addTextChangedListener(SubmitStateWatcher())

    binding.remarkInput.addTextChangedListener(SubmitStateWatcher())

    binding.phoneInput.addTextChangedListener(object : SubmitStateWatcher() {

      override fun afterTextChanged(s: Editable) {
        super.afterTextChanged(s)

        // The counter counts plain characters, so it can differ from LengthLimitFilter, which
        // charges some characters two units; 12 characters shows "12/160".
        binding.labelText.text = s.length.toString() + "/160"
      }
    })

    binding.nameInput.onFocusChangeListener = FocusBackgroundListener()
    binding.remarkInput.onFocusChangeListener = FocusBackgroundListener()
    binding.phoneInput.onFocusChangeListener = FocusBackgroundListener()

    binding.countText.setOnClickListener { view -> submit(view) }
  }

  override fun bindViews() {
    super.bindViews()
    binding.phoneInput.filters = arrayOf<InputFilter>(LengthLimitFilter())
  }

  private fun submit(v: View) {
    LoadingDialog.showLoading(this)

    // Field values are read when the view is clicked. The error path only hides the loading dialog
    // and logs, so the user sees no message.
    subscribeKeyed(
      "applyNewCodePlatform",
      PingMeApplication.instance.domain.applyForPlatform(
        binding.nameInput.text.toString(),
        binding.remarkInput.text.toString(),
        binding.phoneInput.text.toString()
      ),
      {
        LoadingDialog.hideLoading(this)
        CustomDialogBuilder(this)
          .setHeader(DeepLinkHelper.instance.getDialogHeader())
          .setTitle(R.string.apply_platform_dialog_title)
          .setMessage(R.string.apply_platform_dialog_message)
          .setPositiveButton(R.string.apply_platform_dialog_confirm) { dialog, _ ->
            dialog?.dismiss()
            // Runs after the dialog is dismissed and leaves the screen.
            onBackPressed()
          }.buildPositiveDialog().show()
      },
      { e ->
        LoadingDialog.hideLoading(this)
        Logger.e(e)
      })
  }

  inner class FocusBackgroundListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
      if (hasFocus) {
        v?.setBackgroundResource(R.drawable.bg_edit_focused)
      } else {
        v?.setBackgroundResource(R.drawable.bg_edit_normal)
      }
    }
  }

  private class LengthLimitFilter : InputFilter {
    /**
     * If the current text plus the incoming text fits in 160, the incoming text passes unchanged.
     * Otherwise a prefix of it is built within the units left. For example, 150 existing and 15
     * incoming ordinary characters leave 10 units, so only the first 10 characters are kept.
     */
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
      val destLength = dest.toString().length
      return if (source.toString().length + destLength > 160) {
        var string = ""

        var remaining = 160 - destLength

        // Characters accepted by the validator use two units of the 160 limit
        var index = 0
        while (remaining > 0 && index < (source?.length ?: 0)) {
          val c = source?.get(index)

          // A character that passes both checks is skipped when only one unit is left. The loop
          // keeps going, so a later ordinary character can still use that unit.
          if (StringUtils.helper.isBlankOrNull(c.toString()) && CharUtils.phoneValidator.isValid(c!!)) {
            if (remaining >= 2) {
              remaining -= 2
              string += c
            }
          } else {
            string += c
            remaining--
          }
          index++
        }
        string
      } else {
        source.toString()
      }
    }
  }

  open inner class SubmitStateWatcher : SimpleTextWatcher() {
    override fun afterTextChanged(s: Editable) {
      super.afterTextChanged(s)

      // Spaces and newlines are stripped before the blank check, so a field holding only " \n"
      // counts as empty.
      if (!StringUtils.helper.isBlankOrNull(binding.nameInput.text.toString().replace(" ", "").replace("\n", "")) &&
        !StringUtils.helper.isBlankOrNull(binding.remarkInput.text.toString().replace(" ", "").replace("\n", "")) &&
        !StringUtils.helper.isBlankOrNull(binding.phoneInput.text.toString().replace(" ", "").replace("\n", ""))) {
        binding.countText.isEnabled = true
        binding.countText.setSolid(ResUtils.helper.getColor(R.color.submit_enabled))
      } else {
        binding.countText.isEnabled = false
        binding.countText.setSolid(ResUtils.helper.getColor(R.color.submit_disabled))
      }
    }
  }

}
