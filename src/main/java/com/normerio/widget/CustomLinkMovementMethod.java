/*
 * Finds the ClickableSpan under a touch in a TextView. It selects the span's text on press and
 * fires its onClick on release, but only if the release comes soon after the press. Touches off
 * any link, and other actions, fall back to the default LinkMovementMethod. A single lazily
 * created instance is shared, and with it the press time.
 */
package com.normerio.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {

    /**
     * Created on first request. Every TextView given this instance shares it, including its
     * lastClickTime.
     */
    private static CustomLinkMovementMethod sharedInstance;
    /**
     * The time of the last ACTION_DOWN on a link, compared on ACTION_UP to time the press.
     */
    private long lastClickTime;

    public static CustomLinkMovementMethod getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new CustomLinkMovementMethod();
        }
        return sharedInstance;
    }

    /**
     * The shared instance under the name LinkMovementMethod gives it.
     */
    public static CustomLinkMovementMethod getInstance() {
        return getSharedInstance();
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            // Turns the touch point into layout coordinates by removing padding and adding scroll.
            // For example, x 120 with left padding 20 and scrollX 0 becomes 100.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Gets the spans at the character offset under the touch, and only the first one is
            // used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // Only a short press counts as a click on the link
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // Highlights the whole link text while it is pressed.
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            } else {
                // A touch off any link clears the selection, and then the default handling runs.
                Selection.removeSelection(buffer);
            }
        }
        // Other actions, such as ACTION_MOVE, and taps off links go to LinkMovementMethod.
        return super.onTouchEvent(widget, buffer, event);
    }
}
