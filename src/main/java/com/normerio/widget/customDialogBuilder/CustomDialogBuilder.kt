package com.normerio.widget.customDialogBuilder

import android.content.Context
import android.content.DialogInterface
import android.graphics.Outline
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.normerio.R
import com.normerio.widget.BottomDialog

/**
 * Builder of the app's message dialog: an optional header picture, an icon (or larger image),
 * a title, a message and up to two buttons, shown in a [BottomDialog] that covers the screen with
 * the card centred on it.
 *
 * The negative (cancel, left) button sits left of the positive (confirm, right, OK) button. A
 * button without a listener dismisses the dialog; a button with a listener leaves dismissing to
 * it. A "red" button has its text in red.
 */
open class CustomDialogBuilder(protected val context: Context) {

    private class ButtonSpec(
        var text: CharSequence? = null,
        var textRes: Int? = null,
        var listener: DialogInterface.OnClickListener? = null,
        var isRed: Boolean = false,
        var color: Int = 0
    )

    private var iconRes: Int = 0
    private var iconDrawable: Drawable? = null
    private var iconWidth: Int = 0
    private var iconHeight: Int = 0
    private var headerRes: Int = 0
    private var headerDrawable: Drawable? = null
    private var headerWidth: Int = 0
    private var headerHeight: Int = 0
    private var backgroundRes: Int = 0
    private var backgroundDrawable: Drawable? = null
    private var radius: Float = -1f
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var messageGravity: Int = Gravity.CENTER
    private var messageTextSize: Float = 0f
    private var messagePaddingH: Int = -1
    private var messagePaddingV: Int = -1
    private var messageColored = false
    private var canClickUrl = true
    private var themeColor: Int = 0
    private var cancelTextColor: Int = 0
    private var positive: ButtonSpec? = null
    private var negative: ButtonSpec? = null
    private var cancelable = true
    private var outsideTouchable = false
    private var newStyle = false
    private var style: Int = 0

    // ---- picture, header, card ----

    fun setIcon(iconRes: Int): CustomDialogBuilder {
        this.iconRes = iconRes
        this.iconDrawable = null
        return this
    }

    fun setIcon(icon: Drawable?): CustomDialogBuilder {
        this.iconDrawable = icon
        this.iconRes = 0
        return this
    }

    /** A larger picture in the icon's place. */
    fun setImage(imageRes: Int): CustomDialogBuilder = setIcon(imageRes)

    fun setImage(image: Drawable?): CustomDialogBuilder = setIcon(image)

    /** The picture shown above the title, given by its resource id. */
    fun setLayout(iconRes: Int): CustomDialogBuilder = setIcon(iconRes)

    fun setIconSize(width: Int, height: Int): CustomDialogBuilder {
        iconWidth = width
        iconHeight = height
        return this
    }

    /** Square icon whose side is the given dimension resource. */
    fun setIconSize(sizeRes: Int): CustomDialogBuilder {
        val size = context.resources.getDimensionPixelSize(sizeRes)
        return setIconSize(size, size)
    }

    /** Size in pixels of the picture above the title. */
    fun setSize(width: Int, height: Int): CustomDialogBuilder = setIconSize(width, height)

    fun setHeader(headerRes: Int): CustomDialogBuilder {
        this.headerRes = headerRes
        this.headerDrawable = null
        return this
    }

    fun setHeader(header: Drawable?): CustomDialogBuilder {
        this.headerDrawable = header
        this.headerRes = 0
        return this
    }

    fun setHeaderSize(width: Int, height: Int): CustomDialogBuilder {
        headerWidth = width
        headerHeight = height
        return this
    }

    fun setBackground(backgroundRes: Int): CustomDialogBuilder {
        this.backgroundRes = backgroundRes
        this.backgroundDrawable = null
        return this
    }

    fun setBackground(background: Drawable?): CustomDialogBuilder {
        this.backgroundDrawable = background
        this.backgroundRes = 0
        return this
    }

    /** Corner radius of the card, a dimension resource. */
    fun setRadius(radiusRes: Int): CustomDialogBuilder {
        radius = context.resources.getDimension(radiusRes)
        return this
    }

    fun setThemeColor(color: Int): CustomDialogBuilder {
        themeColor = color
        return this
    }

    fun setStyle(style: Int): CustomDialogBuilder {
        this.style = style
        return this
    }

    fun setNewStyle(newStyle: Boolean): CustomDialogBuilder {
        this.newStyle = newStyle
        return this
    }

    fun setCancelable(cancelable: Boolean): CustomDialogBuilder {
        this.cancelable = cancelable
        return this
    }

    /** Whether a tap outside the card closes the dialog. */
    fun setOutsideTouchable(outsideTouchable: Boolean): CustomDialogBuilder {
        this.outsideTouchable = outsideTouchable
        return this
    }

    // ---- title and message ----

    fun setTitle(title: CharSequence?): CustomDialogBuilder {
        this.title = title
        return this
    }

    fun setTitle(titleRes: Int): CustomDialogBuilder = setTitle(context.getString(titleRes))

    fun setTitleRes(titleRes: Int): CustomDialogBuilder = setTitle(titleRes)

    fun setMessage(message: CharSequence?): CustomDialogBuilder {
        this.message = message
        return this
    }

    fun setMessage(messageRes: Int): CustomDialogBuilder = setMessage(context.getString(messageRes))

    fun setMessageRes(messageRes: Int): CustomDialogBuilder = setMessage(messageRes)

    fun setMessageText(message: CharSequence?): CustomDialogBuilder = setMessage(message)

    fun setSpannedMessage(message: CharSequence?): CustomDialogBuilder = setMessage(message)

    fun setContent(content: CharSequence?): CustomDialogBuilder = setMessage(content)

    fun setContent(contentRes: Int): CustomDialogBuilder = setMessage(contentRes)

    fun setHtmlMessage(html: String?): CustomDialogBuilder =
        setMessage(if (html == null) null else Html.fromHtml(html))

    fun setGravity(gravity: Int): CustomDialogBuilder = setMessageGravity(gravity)

    fun setMessageGravity(gravity: Int): CustomDialogBuilder {
        messageGravity = gravity
        return this
    }

    /** Message text size from a dimension resource. */
    fun setMessageTextSize(sizeRes: Int): CustomDialogBuilder {
        messageTextSize = context.resources.getDimension(sizeRes)
        return this
    }

    fun setTextSizeRes(sizeRes: Int): CustomDialogBuilder = setMessageTextSize(sizeRes)

    /** Horizontal and vertical padding of the message, in pixels. */
    fun setMessagePadding(horizontal: Int, vertical: Int): CustomDialogBuilder {
        messagePaddingH = horizontal
        messagePaddingV = vertical
        return this
    }

    fun setPadding(horizontal: Int, vertical: Int): CustomDialogBuilder =
        setMessagePadding(horizontal, vertical)

    /** Shows the message in the theme colour. */
    fun setMessageColored(colored: Boolean): CustomDialogBuilder {
        messageColored = colored
        return this
    }

    /** Whether links in the message can be tapped. */
    fun setCanClickUrl(canClickUrl: Boolean): CustomDialogBuilder {
        this.canClickUrl = canClickUrl
        return this
    }

    fun setCancelTextColor(color: Int): CustomDialogBuilder {
        cancelTextColor = color
        return this
    }

    // ---- positive (confirm / right / OK) button ----

    private fun positive(): ButtonSpec = positive ?: ButtonSpec().also { positive = it }

    private fun negative(): ButtonSpec = negative ?: ButtonSpec().also { negative = it }

    fun setPositiveButton(
        textRes: Int? = null,
        listener: DialogInterface.OnClickListener? = null
    ): CustomDialogBuilder {
        positive = ButtonSpec(textRes = textRes, listener = listener)
        return this
    }

    fun setPositiveButton(
        textRes: Int?,
        listener: DialogInterface.OnClickListener?,
        isRed: Boolean
    ): CustomDialogBuilder {
        positive = ButtonSpec(textRes = textRes, listener = listener, isRed = isRed)
        return this
    }

    fun setPositiveButton(listener: DialogInterface.OnClickListener): CustomDialogBuilder =
        setPositiveButton(null, listener)

    fun setPositiveButton(
        text: CharSequence,
        listener: DialogInterface.OnClickListener?
    ): CustomDialogBuilder {
        positive = ButtonSpec(text = text, listener = listener)
        return this
    }

    /** Positive button whose text has the given colour resource. */
    fun setPositiveButtonWithColor(
        textRes: Int?,
        listener: DialogInterface.OnClickListener?,
        colorRes: Int
    ): CustomDialogBuilder {
        positive = ButtonSpec(
            textRes = textRes, listener = listener,
            color = ContextCompat.getColor(context, colorRes)
        )
        return this
    }

    fun setPositiveListener(listener: DialogInterface.OnClickListener?): CustomDialogBuilder {
        positive().listener = listener
        return this
    }

    fun setOnPositiveClick(listener: DialogInterface.OnClickListener?): CustomDialogBuilder =
        setPositiveListener(listener)

    fun setConfirmButton(
        textRes: Int? = null,
        listener: DialogInterface.OnClickListener? = null
    ): CustomDialogBuilder = setPositiveButton(textRes, listener)

    fun setConfirmButton(
        textRes: Int?,
        listener: DialogInterface.OnClickListener?,
        isRed: Boolean
    ): CustomDialogBuilder = setPositiveButton(textRes, listener, isRed)

    /** Confirm button whose text has the given colour resource. */
    fun setConfirmButton(
        textRes: Int?,
        listener: DialogInterface.OnClickListener?,
        colorRes: Int
    ): CustomDialogBuilder = setPositiveButtonWithColor(textRes, listener, colorRes)

    fun setConfirmButton(listener: DialogInterface.OnClickListener): CustomDialogBuilder =
        setPositiveButton(null, listener)

    fun setConfirmButtonText(textRes: Int): CustomDialogBuilder {
        positive().apply {
            this.textRes = textRes
            this.text = null
        }
        return this
    }

    fun setConfirmListener(listener: DialogInterface.OnClickListener?): CustomDialogBuilder =
        setPositiveListener(listener)

    /** OK button (the positive button with its default text). */
    fun setOkButton(listener: DialogInterface.OnClickListener?): CustomDialogBuilder =
        setPositiveButton(null, listener)

    fun setRightButton(
        textRes: Int?,
        listener: DialogInterface.OnClickListener?
    ): CustomDialogBuilder = setPositiveButton(textRes, listener)

    /** The positive button alone: any negative button set before is removed. */
    fun setSingleButton(
        textRes: Int?,
        listener: DialogInterface.OnClickListener?,
        isRed: Boolean
    ): CustomDialogBuilder {
        negative = null
        return setPositiveButton(textRes, listener, isRed)
    }

    // ---- negative (cancel / left) button ----

    fun setNegativeButton(
        textRes: Int? = null,
        listener: DialogInterface.OnClickListener? = null
    ): CustomDialogBuilder {
        negative = ButtonSpec(textRes = textRes, listener = listener)
        return this
    }

    fun setNegativeButton(
        textRes: Int?,
        listener: DialogInterface.OnClickListener?,
        isRed: Boolean
    ): CustomDialogBuilder {
        negative = ButtonSpec(textRes = textRes, listener = listener, isRed = isRed)
        return this
    }

    fun setNegativeButton(listener: DialogInterface.OnClickListener): CustomDialogBuilder =
        setNegativeButton(null, listener)

    fun setNegativeButton(
        text: CharSequence,
        listener: DialogInterface.OnClickListener?
    ): CustomDialogBuilder {
        negative = ButtonSpec(text = text, listener = listener)
        return this
    }

    fun setNegativeListener(listener: DialogInterface.OnClickListener?): CustomDialogBuilder {
        negative().listener = listener
        return this
    }

    fun setCancelButton(
        textRes: Int? = null,
        listener: DialogInterface.OnClickListener? = null
    ): CustomDialogBuilder = setNegativeButton(textRes, listener)

    fun setCancelButton(
        textRes: Int?,
        listener: DialogInterface.OnClickListener?,
        isRed: Boolean
    ): CustomDialogBuilder = setNegativeButton(textRes, listener, isRed)

    fun setCancelButton(listener: DialogInterface.OnClickListener): CustomDialogBuilder =
        setNegativeButton(null, listener)

    fun setLeftButton(
        textRes: Int?,
        listener: DialogInterface.OnClickListener?
    ): CustomDialogBuilder = setNegativeButton(textRes, listener)

    // ---- popup menu at a location ----

    /**
     * A popup menu anchored at [bounds] (left, top, right, bottom, touchX, touchY) instead of a
     * dialog; its items are added on the returned builder.
     */
    fun setLocation(bounds: IntArray): PopupMenuBuilder =
        PopupMenuBuilder(context).setAnchorBounds(bounds)

    // ---- building ----

    fun build(): BottomDialog = createDialog()

    fun create(): BottomDialog = createDialog()

    fun buildDialog(): BottomDialog = createDialog()

    /** The dialog with its positive button only. */
    fun buildPositiveDialog(): BottomDialog {
        negative = null
        return createDialog()
    }

    private fun createDialog(): BottomDialog {
        val dialog = if (style != 0) BottomDialog(context, style) else BottomDialog(context)
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null)
        dialog.setContentView(
            root,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable && outsideTouchable)
        if (cancelable && outsideTouchable) {
            root.findViewById<View>(R.id.dialog_root).setOnClickListener { dialog.cancel() }
        }

        val card = root.findViewById<LinearLayout>(R.id.dialog_card)
        if (backgroundRes != 0) {
            card.setBackgroundResource(backgroundRes)
        } else if (backgroundDrawable != null) {
            card.background = backgroundDrawable
        }
        if (radius >= 0f) {
            if (backgroundRes == 0 && backgroundDrawable == null) {
                card.background = GradientDrawable().apply {
                    setColor(0xFFFFFFFF.toInt())
                    cornerRadius = radius
                }
            }
            val r = radius
            card.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, r)
                }
            }
            card.clipToOutline = true
        }

        val headerView = root.findViewById<ImageView>(R.id.dialog_header)
        if (headerRes != 0 || headerDrawable != null) {
            if (headerRes != 0) headerView.setImageResource(headerRes) else headerView.setImageDrawable(headerDrawable)
            headerView.visibility = View.VISIBLE
            if (headerWidth > 0 && headerHeight > 0) {
                headerView.layoutParams = LinearLayout.LayoutParams(headerWidth, headerHeight).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }
        }

        val iconView = root.findViewById<ImageView>(R.id.dialog_icon)
        if (iconRes != 0 || iconDrawable != null) {
            if (iconRes != 0) iconView.setImageResource(iconRes) else iconView.setImageDrawable(iconDrawable)
            iconView.visibility = View.VISIBLE
            if (iconWidth > 0 && iconHeight > 0) {
                val lp = iconView.layoutParams as LinearLayout.LayoutParams
                lp.width = iconWidth
                lp.height = iconHeight
                iconView.layoutParams = lp
            }
        }

        val titleView = root.findViewById<TextView>(R.id.dialog_title)
        if (!title.isNullOrEmpty()) {
            titleView.text = title
            titleView.visibility = View.VISIBLE
            if (newStyle) titleView.gravity = Gravity.START
            if (titleColor != 0) titleView.setTextColor(titleColor)
        }

        val messageView = root.findViewById<TextView>(R.id.dialog_message)
        if (!message.isNullOrEmpty()) {
            messageView.text = message
            messageView.visibility = View.VISIBLE
            messageView.gravity = if (newStyle && messageGravity == Gravity.CENTER) Gravity.START else messageGravity
            if (messageTextSize > 0f) messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize)
            if (messagePaddingH >= 0 && messagePaddingV >= 0) {
                messageView.setPadding(messagePaddingH, messagePaddingV, messagePaddingH, messagePaddingV)
            }
            if (messageColored) messageView.setTextColor(accentColor())
            if (canClickUrl) messageView.movementMethod = LinkMovementMethod.getInstance()
        }

        val positiveView = root.findViewById<TextView>(R.id.dialog_positive)
        val negativeView = root.findViewById<TextView>(R.id.dialog_negative)
        val buttons = root.findViewById<LinearLayout>(R.id.dialog_buttons)
        if (newStyle) {
            // New style: full-width buttons stacked, confirm above cancel.
            buttons.orientation = LinearLayout.VERTICAL
            root.findViewById<View>(R.id.dialog_button_divider).visibility = View.GONE
            buttons.removeView(positiveView)
            buttons.addView(positiveView, 0)
            for (v in arrayOf(positiveView, negativeView)) {
                v.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, v.layoutParams.height)
            }
        }
        bindButton(dialog, positiveView, positive, android.R.string.ok, DialogInterface.BUTTON_POSITIVE)
        bindButton(dialog, negativeView, negative, android.R.string.cancel, DialogInterface.BUTTON_NEGATIVE)
        if (themeColor != 0) positiveView.setTextColor(themeColor)
        if (cancelTextColor != 0) negativeView.setTextColor(cancelTextColor)
        positive?.let { applyColor(positiveView, it) }
        negative?.let { applyColor(negativeView, it) }
        if (positive != null && negative != null && !newStyle) {
            root.findViewById<View>(R.id.dialog_button_divider).visibility = View.VISIBLE
        }
        if (positive == null && negative == null) {
            buttons.visibility = View.GONE
            root.findViewById<View>(R.id.dialog_divider).visibility = View.GONE
        }
        return dialog
    }

    private fun bindButton(dialog: BottomDialog, view: TextView, spec: ButtonSpec?, defaultText: Int, which: Int) {
        if (spec == null) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.text = spec.text ?: context.getString(spec.textRes ?: defaultText)
        view.setOnClickListener {
            val listener = spec.listener
            if (listener == null) dialog.dismiss() else listener.onClick(dialog, which)
        }
    }

    private fun applyColor(view: TextView, spec: ButtonSpec) {
        if (spec.color != 0) {
            view.setTextColor(spec.color)
        } else if (spec.isRed) {
            view.setTextColor(RED)
            view.setTypeface(view.typeface, Typeface.BOLD)
        }
    }

    private fun accentColor(): Int {
        if (themeColor != 0) return themeColor
        return ContextCompat.getColor(context, R.color.main_color)
    }

    companion object {
        private const val RED = 0xFFE53935.toInt()
    }

    /** The title's text colour; 0 keeps the layout's. */
    private var titleColor: Int = 0

    fun setTitleColor(color: Int): CustomDialogBuilder {
        titleColor = color
        return this
    }
}
