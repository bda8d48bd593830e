/*
 * A Dialog shown anchored to the bottom of the window, with two ways to show it. show() fills the
 * window, resizes for the soft keyboard and marks progress as shown on a BaseActivity host.
 * showAtBottom() uses content height and a window animation and does not touch the progress flag.
 * Every dismiss clears the progress flag and calls onLogoutFinished on a BaseActivity host.
 */
package com.normerio.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.normerio.R;
import com.normerio.base.BaseActivity;

import java.util.Objects;

public class BottomDialog extends Dialog {

    /**
     * Set only by the one-argument constructor. With the themed constructor it stays null, so the
     * BaseActivity calls in show and dismiss are skipped.
     */
    Context context;

    public BottomDialog(Context context) {
        this(context, R.style.styleResDialog);
        this.context = context;
    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Calls Dialog.show directly, so the progress flag is not set. Width is MATCH_PARENT and
     * height is WRAP_CONTENT.
     */
    public void showAtBottom() {
        // The window is adjusted after the dialog is shown, and the changed attributes are written
        // back with setAttributes at the end.
        super.show();
        Window window = getWindow();
        Objects.requireNonNull(window);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Removing the decor view's padding lets the content span the full width set above.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setWindowAnimations(R.style.styleResWindowAnimation);
        getWindow().setAttributes(attributes);
    }

    @Override
    public void dismiss() {
        // Runs on every dismissal, including one after showAtBottom, so the progress flag is
        // cleared and onLogoutFinished is called either way.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setProgressShown(false);
            ((BaseActivity) context).onLogoutFinished();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        Objects.requireNonNull(window);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Unlike showAtBottom, the height fills the window, and the soft input mode resizes the
        // content to make room for the keyboard.
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setAttributes(attributes);

        // Marks the host's progress as shown, and dismiss clears it again.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setProgressShown(true);
        }
    }
}
