/*
 * Shows a full-screen dialog for editing a URL held in two parts: firstText has everything up to
 * and including the first "://", and inputEdit has the rest. On confirm, the rejoined string goes
 * to the listener. onCreate sets the content, then calls bindListeners, which splits the starting
 * url and wires the text watcher, clicks, focus and touch handlers. The watcher and
 * UrlSuggestionCallback both switch secondText between enabled and disabled by comparing the
 * rebuilt string with the original url. Tapping firstText opens a UrlSearchDialog whose selection
 * replaces that first part.
 */
package com.normerio.widget.customDialogBuilder

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.binding.LinearFormBinding
import com.normerio.R
import com.normerio.base.BaseActivity
import common.CharUtils
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.BuilderPopupWindow
import com.normerio.widget.PositionListener
import com.normerio.widget.ResultCallback
import com.normerio.widget.SimpleTextWatcher
import com.normerio.utils.AppUtils

class EditUrlDialog(private val activity: BaseActivity, private val url: String, private val listener: ResultCallback<String>) : Dialog(activity, R.style.d) {

    private val binding = LinearFormBinding.inflate(LayoutInflater.from(activity))

    private fun bindListeners() {
        val prefix = url.split("://")
        binding.titleText.setOnClickListener(this::onCancelClick)
        binding.firstText.text = prefix[0] + "://"
        binding.inputEdit.setText(url.substring(prefix[0].length + 3))
        // Registered after the initial setText, so filling in the starting text does not run the
        // watcher.
        binding.inputEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                // Spaces and newlines are removed only for the blank and illegal-character checks;
                // the rebuilt url below uses the raw text s.
                val input = s.toString()
                    .replace(" ", "")
                    .replace("\n", "")
                var unset = false
                for (c in input) {
                    if (CharUtils.isIllegal(c)) {
                        unset = true
                        break
                    }
                }
                val url = "${binding.firstText.text}$s"
                if (!StringUtils.isBlankOrNull(input) && !unset && (url != this@EditUrlDialog.url)) {
                    binding.secondText.setEnabled(true)
                    binding.secondText.setSolid(ResourceUtils.getColorById(R.color.colorResLowerP))
                } else {
                    binding.secondText.setEnabled(false)
                    binding.secondText.setSolid(ResourceUtils.getColorById(R.color.colorResUpperU))
                }
            }
        })
        binding.firstText.setOnClickListener(this::onSearchClick)
        binding.secondText.setOnClickListener(this::onConfirmClick)
        binding.inputEdit.setOnFocusChangeListener(this::onUrlFocusChanged)
        binding.root.setOnTouchListener(this::onTouchOutside)
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onSearchClick(view: View) {
        BuilderPopupWindow.show(
            UrlSearchDialog(
                activity,
                binding.firstText.text.toString(),
                UrlSuggestionCallback(this)
            ), binding.root
        )
    }

    private fun onConfirmClick(view: View) {
        val left = binding.firstText.text
        val right = binding.inputEdit.text
        listener.onResult("$left$right")
        dismiss()
    }

    private fun onUrlFocusChanged(view: View, hasFocus: Boolean) {
        val inputRes = if (hasFocus) R.drawable.H else R.drawable.G
        view.setBackgroundResource(inputRes)
    }

    // Hides the keyboard when a touch lands outside the focused input
    private fun onTouchOutside(view: View, event: MotionEvent?): Boolean {
        // The bounds tests are strict, so a touch exactly on the field's edge counts as outside;
        // raw screen coordinates are compared with the field's on-screen position and measured
        // size.
        val focus = binding.root.findFocus()
        if (focus != null && focus is EditText && event != null) {
            if ((event.action == MotionEvent.ACTION_DOWN)) {
                val local = intArrayOf(0, 0)
                focus.getLocationOnScreen(local)
                if (!((event.rawX > local[0] && event.rawX < local[0] + focus.measuredWidth)
                            && (event.rawY > local[1] && event.rawY < local[1] + focus.measuredHeight))) {
                    AppUtils.hideKeyboard(focus)
                }
            }
        }
        // Returning true consumes every touch that reaches the root view.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)

        bindListeners()
    }

    override fun show() {
        super.show()
        // The layout is applied after show() so the window fills the screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    class UrlSuggestionCallback(private val dialog: EditUrlDialog) : PositionListener<String> {
        override fun onItemSelected(data: String, position: Int) {
            // A position of -1 is ignored. Otherwise the chosen text replaces firstText, and
            // secondText is enabled only if it plus the current input differs from the original
            // url; no blank or illegal-character check is made here.
            if (position != -1) {
                dialog.apply {
                    binding.firstText.setText(data)
                    if ((data + binding.inputEdit.text) != url) {
                        binding.secondText.setEnabled(true)
                        binding.secondText.setSolid(ResourceUtils.getColorById(R.color.colorResLowerP))
                    } else {
                        binding.secondText.setEnabled(false)
                        binding.secondText.setSolid(ResourceUtils.getColorById(R.color.colorResUpperU))
                    }
                }
            }
        }
    }
}
