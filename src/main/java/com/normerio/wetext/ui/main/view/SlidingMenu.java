package com.normerio.wetext.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The legacy main screen's three panes: the center view on top, and a left and a right menu
 * under it that show when the center view slides aside, leaving alignScreenWidth of it in view.
 */
public class SlidingMenu extends FrameLayout {
    private View leftView;
    private View rightView;
    private View centerView;
    private int alignScreenWidth;
    private String shownCenter = "call";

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

    public void setLeftView(View view) {
        leftView = replace(leftView, view, 0);
        leftView.setVisibility(INVISIBLE);
    }

    public void setRightView(View view) {
        rightView = replace(rightView, view, leftView == null ? 0 : 1);
        rightView.setVisibility(INVISIBLE);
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
}
