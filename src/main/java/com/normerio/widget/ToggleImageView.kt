/*
 * Image view that flips between an inactive and an active image on each touch-down and reports the
 * new state to an optional callback. The internal flag checked holds the inverse of whether the
 * active image is shown. isChecked negates it, and setChecked, setImageResPair and toggle all
 * store it inverted. The active image depends on which app variant AppConfig.runForVariant
 * selects.
 */
package com.normerio.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView

import com.normerio.R
import com.normerio.utils.DeepLinkHelper as AppConfig

class ToggleImageView : AppCompatImageView {
    private var onClickCallback: ValueListener<Boolean>? = null

    /**
     * Property initializers run before this body, so the variant's active image is not overwritten
     * even though the fields are declared below. The view starts showing the inactive image.
     */
    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        AppConfig.runForVariant(
                { activeImageRes = R.mipmap.ic_toggle_active },
                { activeImageRes = R.mipmap.ic_toggle_active_second_variant },
                { activeImageRes = R.mipmap.ic_toggle_active_third_variant },
                { activeImageRes = R.mipmap.ic_toggle_active_fourth_variant }
        )
        setImageResource(inactiveImageRes)
        checked = true
    }

    private var activeImageRes = R.mipmap.ic_toggle_active
    private var inactiveImageRes = R.mipmap.ic_toggle_inactive
    /**
     * true means the inactive image is showing, so a freshly built view reads as not checked.
     */
    private var checked = false
    private var clickEnabled = true

    /** Whether the active image is shown; setting it is setChecked. */
    var isChecked: Boolean
        get() = !checked
        /**
         * Renames the JVM setter so that it does not clash with the explicit setChecked(Boolean)
         * function.
         */
        @JvmName("updateChecked")
        set(value) {
            setChecked(value)
        }

    fun setClickEnabled(enabled: Boolean) {
        clickEnabled = enabled
    }

    public fun setChecked(nowChecked: Boolean) {
        if (nowChecked) {
            setImageResource(activeImageRes)
        } else {
            setImageResource(inactiveImageRes)
        }

        // Stored inverted. setChecked(true) leaves checked as false, and isChecked then returns
        // true.
        checked = !nowChecked
    }

    /**
     * img1 becomes the inactive image and img2 the active one. The view resets to unchecked
     * without calling the callback.
     */
    fun setImageResPair(img1: Int, img2: Int) {
        inactiveImageRes = img1
        activeImageRes = img2
        setImageResource(inactiveImageRes)
        checked = true
    }

    public fun toggle() {
        if (checked) {
            setImageResource(activeImageRes)
        } else {
            setImageResource(inactiveImageRes)
        }
        // The callback fires before the flag flips, so it receives the value isChecked will have
        // afterwards. For example, going from inactive to active reports true.
        onClickCallback?.onValue(checked)

        checked = !checked

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Toggles on touch-down and consumes the event even when clicks are disabled. Every other
        // action goes to the default handling.
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (clickEnabled) {
                toggle()
            }

            return true
        }

        return super.onTouchEvent(event)
    }

    public fun setOnClickCallback(callback: ValueListener<Boolean>?) {
        onClickCallback = callback
    }
}
