/*
 * A SuperTextView button with a ripple adjuster that switches between three looks. Filled and
 * enabled uses the button_enabled fill. Disabled uses the button_disabled fill. Transparent still
 * accepts clicks. Every state method returns the button, so calls can be chained, and several
 * methods are plain aliases of enable, disable or normal.
 */
package com.normerio.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.utils.ResUtils;

public class ConfirmButton extends SuperTextView {
    public ConfirmButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfirmButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setAutoAdjust(true);
        addAdjuster(new com.normerio.ui.adapter.RippleAdjuster(R.color.button_ripple));
    }
    public ConfirmButton disable() {
        // Disabled state: the button_disabled fill, and the view stops taking clicks.
        setSolid(ResUtils.helper.getColor(R.color.button_disabled));
        setEnabled(false);
        return this;
    }

    public ConfirmButton enable() {

        setSolid(ResUtils.helper.getColor(R.color.button_enabled));
        setEnabled(true);
        return this;
    }

    public ConfirmButton setActive(boolean active) {
        // Gives the same result as setEnabledState: true enables the button and false disables it.
        return active ? enable() : disable();
    }

    public ConfirmButton setEnabledState(boolean enabled) {
        if (enabled) {
            enable();
        } else {
            disable();
        }
        return this;
    }

    /** Asks for the action: the button is drawn filled and enabled. */
    public ConfirmButton need() {
        return enable();
    }

    /** The button stays usable but is drawn without its fill. */
    public ConfirmButton normal() {
        setSolid(android.graphics.Color.TRANSPARENT);
        setEnabled(true);
        return this;
    }

    public ConfirmButton showEmpty() {
        // Same as need(): the button is filled and enabled.
        return need();
    }

    public ConfirmButton showContent() {
        // Same as normal(): the fill is transparent and the button stays enabled.
        return normal();
    }
}
