package com.normerio.ui.incall.in.locker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A see-through cover over the in-call screen that swallows touches while a call is running
 * untouched (against pocket presses); a touch on it takes it away.
 */
public class ScreenLocker extends FrameLayout {
    private Activity activity;

    public ScreenLocker(Context context) {
        this(context, null);
    }

    public ScreenLocker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.argb(96, 0, 0, 0));
        setVisibility(GONE);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }
}
