package com.normerio.wetext.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A small red count shown over a view (a tab icon); position 5 is the centre. */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private final View target;
    private int position = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(20 * context.getResources().getDisplayMetrics().density);
        setBackground(bg);
        setVisibility(GONE);
        attach();
    }

    private void attach() {
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        frame.setLayoutParams(target.getLayoutParams());
        target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(target);
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(frame, index);
    }

    public void setBadgePosition(int position) {
        this.position = position;
        FrameLayout.LayoutParams lp = getLayoutParams() instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) getLayoutParams()
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (position) {
            case POSITION_TOP_LEFT: lp.gravity = Gravity.TOP | Gravity.START; break;
            case POSITION_BOTTOM_LEFT: lp.gravity = Gravity.BOTTOM | Gravity.START; break;
            case POSITION_BOTTOM_RIGHT: lp.gravity = Gravity.BOTTOM | Gravity.END; break;
            case POSITION_CENTER: lp.gravity = Gravity.CENTER; break;
            default: lp.gravity = Gravity.TOP | Gravity.END; break;
        }
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
