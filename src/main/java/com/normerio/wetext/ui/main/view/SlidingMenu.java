package com.normerio.wetext.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The legacy main screen's three panes: the center view on top, and a left and a right menu
 * under it that show when the center view slides aside, leaving alignScreenWidth of it in view.
 * A horizontal drag slides the center view (right: the left menu, left: the right menu); a drag
 * back, or a tap on the strip of the center view left in view, closes the menu.
 */
public class SlidingMenu extends FrameLayout {
    private View leftView;
    private View rightView;
    private View centerView;
    private int alignScreenWidth;
    private String shownCenter = "call";
    private float downX, downY, startX;
    private boolean dragging, tapOnStrip;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** How much of the center view stays in view while a menu is open (px). */
    public void setAlignScreenWidth(int width) {
        this.alignScreenWidth = width;
    }

    /** The left menu, as wide as the center view leaves uncovered. */
    public void setLeftView(View view) {
        leftView = replace(leftView, view, 0);
        leftView.setVisibility(INVISIBLE);
        ((LayoutParams) leftView.getLayoutParams()).rightMargin = alignScreenWidth;
    }

    /** The right menu, as wide as the center view leaves uncovered. */
    public void setRightView(View view) {
        rightView = replace(rightView, view, leftView == null ? 0 : 1);
        rightView.setVisibility(INVISIBLE);
        ((LayoutParams) rightView.getLayoutParams()).leftMargin = alignScreenWidth;
    }

    public void setCenterView(View view) {
        centerView = replace(centerView, view, getChildCount());
    }

    private View replace(View old, View view, int index) {
        if (old != null) {
            removeView(old);
        }
        addView(view, Math.min(index, getChildCount()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private int slide() {
        return Math.max(0, getWidth() - alignScreenWidth);
    }

    public void showLeftMenu() {
        if (leftView != null) {
            leftView.setVisibility(VISIBLE);
        }
        if (rightView != null) {
            rightView.setVisibility(INVISIBLE);
        }
        if (centerView != null) {
            centerView.setTranslationX(slide());
        }
    }

    public void showRightMenu() {
        if (rightView != null) {
            rightView.setVisibility(VISIBLE);
        }
        if (leftView != null) {
            leftView.setVisibility(INVISIBLE);
        }
        if (centerView != null) {
            centerView.setTranslationX(-slide());
        }
    }

    /** Closes the menus and shows the center view (name: which part of it, e.g. "call"). */
    public void showCenterView(String name) {
        shownCenter = name;
        if (centerView != null) {
            centerView.setTranslationX(0);
        }
        if (leftView != null) {
            leftView.setVisibility(INVISIBLE);
        }
        if (rightView != null) {
            rightView.setVisibility(INVISIBLE);
        }
    }

    public String getShownCenter() {
        return shownCenter;
    }

    public boolean isMenuShowing() {
        return centerView != null && centerView.getTranslationX() != 0;
    }

    /** Shows the menu the center view at x uncovers more than half of; else closes the menus. */
    private void show(float x) {
        if (x > slide() / 2f) {
            showLeftMenu();
        } else if (x < -slide() / 2f) {
            showRightMenu();
        } else {
            showCenterView(shownCenter);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (centerView == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            startX = centerView.getTranslationX();
            dragging = false;
            tapOnStrip = startX > 0 ? downX >= startX : startX < 0 && downX <= getWidth() + startX;
            return tapOnStrip;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            dragging = dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (centerView == null) {
            return false;
        }
        float x = Math.max(rightView == null ? 0 : -slide(), Math.min(leftView == null ? 0 : slide(), startX + ev.getX() - downX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragging) {
                    if (x > 0) {
                        showLeftMenu();
                    } else {
                        showRightMenu();
                    }
                    centerView.setTranslationX(x);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                show(dragging ? x : tapOnStrip ? 0 : startX);
                break;
        }
        return true;
    }
}
