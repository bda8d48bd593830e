/*
 * A Button that switches between two background resources and between white and gray text as it is
 * selected; the two resource ids come from attributes 0 and 1 of the TabButton group. The flag
 * lives in its own field and isActive reads it. setSelect changes only that flag, while
 * setSelected also restyles the button.
 */
package com.normerio.wetext.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.normerio.Styleables;

public class TabButton extends Button {

    private int normalBackgroundRes;
    private int selectedBackgroundRes;
    private boolean selected;

    public boolean isActive() {
        return selected;
    }

    public void setSelect(boolean select) {
        selected = select;
    }

    /**
     * Leaves both resource ids at 0, so setSelected then clears the background in either state.
     */
    public TabButton(Context context) {

        super(context);
    }

    public TabButton(Context context, AttributeSet attrs) {

        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.StyleableGroup.TabButton);

        normalBackgroundRes = typedArray.getResourceId(0, 0);
        selectedBackgroundRes = typedArray.getResourceId(1, 0);

        typedArray.recycle();

        // Padding is cleared after the attributes are read, replacing any padding from the layout
        // or style.
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void setSelected(boolean selected) {

        // super.setSelected is not called, so the View's own selected state and drawable state
        // stay unchanged.
        this.selected = selected;

        if (selected) {
            // A resource id of 0 makes setBackgroundResource remove the background rather than
            // fail.
            setBackgroundResource(selectedBackgroundRes);
            setTextColor(Color.WHITE);
        } else {
            setBackgroundResource(normalBackgroundRes);
            setTextColor(Color.GRAY);
        }
    }
}
