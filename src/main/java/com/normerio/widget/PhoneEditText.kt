/*
 * Dialer-style phone number field that takes input from calls to insertDigit, insertSign and
 * deleteCharacter rather than from the soft keyboard, which is suppressed at construction and on
 * every focus gain. Each edit builds the whole new string, stores the wanted caret in
 * cursorPosition and passes both through applyText, which sets the text and restores the caret.
 * Setting text runs afterTextChanged, which reports the number to onNumberChangedListener and
 * resizes the text. Typed text holding '+' with the caret at index 6 or less is also reported to
 * onCountryCodeEntered, and pasted text holding '+' goes there instead of into the field.
 */
package com.normerio.widget

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Choreographer
import android.view.Gravity
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.content.ClipboardManager
import androidx.appcompat.widget.AppCompatEditText
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.utils.CountryManager
import com.normerio.utils.ScreenUtils
import com.normerio.utils.StringUtils
import logging.Logger

class PhoneEditText : AppCompatEditText, TextWatcher {
    /**
     * Text size in pixels right after construction, including any size given by XML attributes.
     * adjustTextSize steps the size back toward it.
     */
    private var baseTextSize: Float = 0.toFloat()
    /**
     * Caret index wanted after the next applyText. Each editing method sets it before calling
     * updateText.
     */
    private var cursorPosition: Int = 0
    /**
     * True only while the last applied edit was a deletion at the end of the text.
     * afterTextChanged reads it to decide whether to grow the size back.
     */
    private var backspacePressed: Boolean = false

    /**
     * onNumberChanged receives either the text with spaces removed or an empty string.
     * onCountryCodeEntered receives the full text holding '+', and clear follows an empty report.
     */
    interface OnNumberChangedListener {
        fun onNumberChanged(number: String)
        fun onCountryCodeEntered(number: String)
        fun clear()
    }

    var onNumberChangedListener: OnNumberChangedListener? = null

    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)

    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
        initView(ctx)
    }

    /**
     * Disables the soft keyboard for this {@code EditText} instance.
     */
    private fun disableSoftKeyboard() {
        // setShowSoftInputOnFocus is looked up by reflection. If the lookup or the call throws,
        // the error is logged and inputType becomes TYPE_NULL, so the keyboard still does not open
        // for this field.
        try {
            val cls = EditText::class.java
            val method = cls.getMethod(
                    "setShowSoftInputOnFocus",
                    java.lang.Boolean.TYPE
            )
            method.isAccessible = true
            method.invoke(this, false)
        } catch (e: Throwable) {
            Logger.e(e)
            inputType = InputType.TYPE_NULL
        }
    }

    private fun updateText(text: CharSequence?, removeBehindPosition: Boolean) {
        applyText(text, removeBehindPosition, true)
    }

    private fun applyText(text: CharSequence?, removeBehindPosition: Boolean, shouldAnalyze: Boolean) {
        // The flag must be set before setText, because setText runs afterTextChanged synchronously
        // through the TextWatcher and that reads the flag.
        backspacePressed = removeBehindPosition
        setText(text)
        val currentCursorPosition = cursorPosition
        // Selection is only set for non-empty text. A caret index of 0 or less becomes 0 and is
        // written back to cursorPosition.
        text?.let {
            if (it.isNotEmpty()) {
                if (currentCursorPosition > 0) {
                    setSelection(currentCursorPosition)
                } else {
                    setSelection(0)
                    cursorPosition = 0
                }
            }
        }
        // Example: typing "+86" leaves cursorPosition at 3, so the listener gets "+86".
        // setPhoneText passes shouldAnalyze as false and never reaches this call.
        if (text != null && shouldAnalyze && text.contains("+") && cursorPosition <= 6) {
            onNumberChangedListener?.onCountryCodeEntered(text.toString())
        }
    }

    private fun initView(ctx: Context) {
        background = ctx.resources.getDrawable(R.color.phoneEditBackground)
        addTextChangedListener(this)
        isFocusable = false
        // This comes after isFocusable = false, and enabling touch-mode focus makes the view
        // focusable again, so a tap can still focus the field.
        isFocusableInTouchMode = true
        gravity = Gravity.CENTER_VERTICAL
        disableSoftKeyboard()
        baseTextSize = textSize
    }

    private fun adjustTextSize() {
        // Multi-line text is shrunk in one call. On one line the size moves 0.5 px per step toward
        // baseTextSize, each step on a frame callback 10 ms later, until the two are equal.
        // Example: with a base of 40 px and a current size of 38.5 px, the steps are 39, 39.5 and
        // 40, then it stops.
        if (lineCount > 1) {
            ScreenUtils.shrinkTextToFit(this)
        } else {
            if (textSize == baseTextSize) {
                return
            }
            if (textSize > baseTextSize) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 0.5f)
                val editText: PhoneEditText = this
                Choreographer.getInstance().postFrameCallbackDelayed({ l ->
                    editText.adjustTextSize()
                }, 10)
            } else if (textSize < baseTextSize) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + 0.5f)
                val editText: PhoneEditText = this
                Choreographer.getInstance().postFrameCallbackDelayed({ l ->
                    editText.adjustTextSize()
                }, 10)
            }
        }
    }

    override fun afterTextChanged(editable: Editable) {
        val content = editable.toString()
        LogUtils.d(content)
        // Blank text reports "" and then clear(). Otherwise spaces are stripped, so "+86 138" is
        // reported as "+86138".
        if (StringUtils.isBlankOrNull(content)) {
            //空白的话直接置空
            onNumberChangedListener?.onNumberChanged("")
        } else {
            val string = content.replace(" ", "");
            onNumberChangedListener?.onNumberChanged(string)
        }
        if (StringUtils.isBlankOrNull(content)) {
            //空白的话直接置空
            onNumberChangedListener?.clear()
        }
        // Only multi-line text shrinks here. A single line regrows toward baseTextSize only after
        // a deletion at the end, so inserts keep the current size.
        if (lineCount > 1) {
            ScreenUtils.shrinkTextToFit(this);
        } else {
            if (backspacePressed) {
                if (textSize == baseTextSize) {
                    return
                } else {
                    adjustTextSize()
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    fun insertDigit(number: Int) {
        backspacePressed = false
        val curText = text.toString()
        val cursorPos = selectionStart
        val cursorEnd = selectionEnd
        val newText: String
        // A caret inside the text inserts into the Editable at selectionStart, so any selected
        // range is kept and the digit goes in before it. The result is then applied again through
        // updateText. Example: "135" with the caret at 1 and digit 7 gives "1735" with the caret
        // at 2.
        if (cursorPos < curText.length) {
            //在中间输入
            text?.insert(cursorPos, number.toString())
            newText = text.toString()
        } else {
            newText = curText + number
        }
        cursorPosition = cursorPos + 1
        updateText(newText, false)
    }

    /**
     * 获取号码
     */
    fun getPhoneNumber(): String {
        val phoneNumber = text.toString()
        val phones = phoneNumber.split(" ")
        // Text without a space is returned whole, including any '+'. With a space, the part before
        // it, minus '+', is taken as a calling code. If that code differs from the selected
        // country's, the first country in CountryManager.countryList with that code is saved as
        // MY_SELECT_COUNTRY. Only the second part is returned, so "+44 7700" gives "7700".
        var number = phoneNumber
        if (phones.size > 1) {
            val pfp = UserSettingsPrefs.getUserSettings()
            val country = CountryManager.selectedCountry
            val countryCode = phones[0].replace("+","")
            if (country.trimTelCode != countryCode) {
                //当前不是默认的
                for (item in CountryManager.countryList) {
                    if (item.trimTelCode == countryCode) {
                        pfp.MY_SELECT_COUNTRY = item.shortName
                        UserSettingsPrefs.saveUserSettings(pfp)
                        break
                    }
                }
            }
            number = phones[1]
        }
        return number
    }

    /**
     * Inserts the given sign at the current cursor position.
     */
    fun insertSign(sign: String) {
        backspacePressed = false
        val curText = text.toString()
        val cursorPos = selectionStart
        val cursorEnd = selectionEnd
        val newText: String
        if (cursorPos < curText.length) {
            text?.insert(cursorPos, sign)
            newText = text.toString()
        } else {
            newText = curText + sign
        }
        // The caret moves on by one whatever the sign's length, which lands it after the sign only
        // when the sign is one character.
        cursorPosition = cursorPos + 1
        updateText(newText, false)
    }

    /**
     * Deletes the character before the current cursor position.
     */
    fun deleteCharacter() {
        val digitString = text.toString()
        if (StringUtils.isBlankOrNull(digitString)) {
            return
        }
        val cursorPos = selectionStart
        val cursorEnd = selectionEnd
        cursorPosition = cursorPos
        // With no selection and the caret at the end, one character is removed, or two when the
        // last one is whitespace. The size may then regrow, since removeBehindPosition is true;
        // for example, "+86 " becomes "+8" with the caret at 2. A caret inside the text removes
        // the character before it, and a caret at 0 changes nothing.
        if (cursorPos == cursorEnd) {
            //光标没有选中文本
            if (cursorPos == digitString.length) {
                val character = digitString.substring(
                        digitString.length - 1,
                        digitString.length
                )
                val removeLength = if (StringUtils.isBlankOrNull(character.trim().toString())) {
                    2
                } else {
                    1
                }
                cursorPosition = digitString.length - removeLength
                val newTxt = digitString.substring(0, digitString.length - removeLength)
                updateText(
                        newTxt,
                        true
                )
            } else if (cursorPos > 0) {
                cursorPosition = cursorPos - 1
                updateText(
                        digitString.removeRange(cursorPosition, cursorPos),
                        false
                )
            }
        } else {
            // A selection is removed whole, and the caret goes to its start as set above.
            updateText(
                    digitString.removeRange(cursorPos, cursorEnd),
                    false
            )
        }
    }

    fun setPhoneText(text: CharSequence?) {
        // Text set from outside puts the caret at its end and skips the country-code check, while
        // afterTextChanged still reports the number. The cursor stays hidden until the next touch
        // down in onTouchEvent.
        cursorPosition = text?.length ?: 0
        applyText(text, false, false)
        isCursorVisible = false
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // Hides any keyboard already open when focus arrives, in addition to the suppression done
        // by disableSoftKeyboard.
        if (focused) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            isCursorVisible = true
        }
        return super.onTouchEvent(event)
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // Only paste is handled here. Digits and '+' are kept from the first clip item, and a
        // result holding '+' goes to onCountryCodeEntered and returns true, so the default paste
        // is skipped. Otherwise the default paste runs with the unfiltered clip: "555-010" is
        // inserted as is, while "Tel: +1 555" becomes "+1555" for the listener.
        if (id == android.R.id.paste) {
            val clipBoard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            if (clipBoard.primaryClip != null) {
                if (clipBoard.primaryClip!!.itemCount > 0 && clipBoard.hasPrimaryClip()) {
                    // Clips without text (e.g. a URI) yield an empty string
                    val chars = clipBoard.primaryClip!!.getItemAt(0).text?.toString() ?: ""
                    LogUtils.d(chars)
                    val out = StringBuffer()
                    for (i in 0..chars.length - 1) {
                        val c = chars[i]
                        if ('0' <= c && c <= '9' || c == '+') {
                            out.append(c)
                        }
                    }
                    val str = out.toString()
                    if (str.contains("+")) {
                        onNumberChangedListener?.onCountryCodeEntered(str)
                        return true;
                    }
                }
            }
        }
        return super.onTextContextMenuItem(id)
    }

}
