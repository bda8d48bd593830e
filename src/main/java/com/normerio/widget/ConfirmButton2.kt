/*
 * Builds a compound row from layout c2: a ToggleImageView checkbox, a tip TextView that can hold
 * tappable spans, and a next button. The button's colour and enabled state follow the checkbox,
 * because toggling it calls updateState. Most public setters are aliases for updateState,
 * setTipText, setChecked or setCheckVisible.
 */
package com.normerio.widget

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.normerio.R
import com.normerio.utils.ResUtils

class ConfirmButton2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * This init block must stay above the findViewById properties, because Kotlin runs
     * initializers in declaration order and the lookups need the inflated views.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.c2, this, true)
    }

    private val checkBox: ToggleImageView = findViewById(R.id.X)
    private val tipView: TextView = findViewById(R.id.o8)
    private val nextButton: MyTextView = findViewById(R.id.Y4)
   init {
       // LinkMovementMethod lets clickable spans in the tip respond to taps.
       tipView.movementMethod = LinkMovementMethod.getInstance()
       checkBox.setOnClickCallback {
           updateState(it)
       }
  }

    //禁用按钮
    private fun disable() = apply {
        // apply returns this view, so enable and disable can be chained.
        nextButton.setSolid(ResUtils.helper.getColor(R.color.colorResUpperE))
        nextButton.isEnabled = false
    }

    fun setChecked(it: Boolean) {
        // The flag goes to setClickEnabled, so it governs whether the checkbox takes clicks, not
        // whether it is ticked.
        checkBox.setClickEnabled(it)
    }

    fun updateState(it: Boolean) {
        if (it) {
            enable()
        } else {
            disable()
        }
    }

    fun setCheckVisible(b: Boolean) {
        // Sets the tick only; the button keeps its state until updateState runs.
        checkBox.isChecked = b
    }

    //启用按钮
    fun enable() = apply {
        nextButton.setSolid(ResUtils.helper.getColor(R.color.colorResLowerP))
        nextButton.isEnabled = true
    }

    fun setCheckedAndUpdate(b: Boolean) {
        checkBox.isChecked = b
        updateState(b)
    }

    /** Whether a number is there to verify: only then does the note's checkbox take clicks. */
    fun setNumberAvailable(available: Boolean) = setChecked(available)

    fun setButtonEnabled(enabled: Boolean) = updateState(enabled)

    fun setNoteChecked(checked: Boolean) = setCheckVisible(checked)

    fun setNoteText(note: SpannableString) = setTipText(note)

    fun setButtonText(title:String) = apply {
        nextButton.text = title
    }

    fun setTipText(tip:SpannableString) = apply {
        tipView.text = tip
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // Clicks go to the next button only; the container itself gets no listener.
        nextButton.setOnClickListener(l)
    }

    /** Shows or hides the checkbox before the tip. */
    fun setShowIcon(show: Boolean) { checkBox.visibility = if (show) VISIBLE else GONE }

    /** Rounds the next button's corners, or squares them. */
    fun setRounded(rounded: Boolean) { nextButton.setCorner(if (rounded) resources.displayMetrics.density * 24 else 0f) }

    /** The tip text beside the checkbox. */
    var text: CharSequence
        get() = tipView.text
        set(value) { tipView.text = value }

    /** Enables or disables the next button. */
    fun setEnabledState(enabled: Boolean) = updateState(enabled)

    /** Ticks or clears the checkbox without touching the button. */
    fun setPressedState(pressed: Boolean) = setCheckVisible(pressed)

    fun setStyledText(tip: SpannableString) = setTipText(tip)
}
