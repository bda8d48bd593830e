/*
 * EditText that shows a clear icon at its right edge while it has focus and text, and empties the
 * text when a tap ends on that icon. Icon visibility is driven by the focus listener and text
 * watcher that the field registers on itself. The touch handler tests whether the icon is shown by
 * checking the right compound drawable slot.
 */
package com.normerio.wetext.ui.contacts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.normerio.R;

/**
 * 自定义EditText， 实现带清除图标功能
 */
public class ClearEditText extends EditText implements OnFocusChangeListener, TextWatcher {

    /**
     * Held even while hidden, because hiding removes the icon from the compound drawable slot.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupClearIcon();
    }

    private void setupClearIcon() {
        // Index 2 is the right drawable, so one set in XML through drawableRight is used;
        // otherwise the fallback resource is loaded.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
        }
        // setCompoundDrawables draws each drawable with its own bounds, so they must be set to the
        // intrinsic size for the icon to have any visible area.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // True when the touch ends inside the icon's horizontal band; with width 400,
                // right padding 10 and a 40-pixel icon, x must lie strictly between 350 and 390.
                // The vertical position is not checked.
                boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth())) && (event.getX() < (getWidth() - getPaddingRight()));
                if (isInnerWidth) {
                    this.setText("");
                }
            }
        }
        // The event still reaches EditText, so cursor placement and focus handling keep working
        // after a clear.
        return super.onTouchEvent(event);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // On gaining focus the icon appears only if text is already present.
            setClearIconVisible(this.getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for every edit, including setText(""), so clearing through the icon hides the icon
        // again.
        setClearIconVisible(s.length() > 0);
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
