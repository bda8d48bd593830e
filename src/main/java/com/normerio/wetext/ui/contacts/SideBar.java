/*
 * Draws a vertical strip of section letters and turns touches on it into letter picks. onDraw
 * works out how the letters are laid out and stores the vertical inset in offsetY.
 * dispatchTouchEvent uses that inset to map a touch to a letter, notifies the listener and shows
 * the letter in an overlay. A Handler hides the overlay one second after the last pick. setLetters
 * replaces the strip and redraws it.
 */
package com.normerio.wetext.ui.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.normerio.R;
import logging.Logger;
import com.normerio.wetext.util.ViewUtils;

import java.util.LinkedList;

public class SideBar extends View {

    private OnTouchingLetterChangedListener listener;

    /**
     * Index of the letter under the finger, or -1 when nothing is touched.
     */
    private int selectedIndex = -1;

    private Paint paint = new Paint();

    private LinkedList<String> letters = new LinkedList<String>();

    private TextView overlayText;

    private Handler handler;

    private HideOverlayRunnable hideRunnable;

    /**
     * Set only by onDraw and read by the touch mapping, so touches only map correctly after the
     * view has been drawn once.
     */
    private int offsetY = 0;

    public void setTextView(TextView textView) {
        this.overlayText = textView;
    }

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        handler = new Handler();
        hideRunnable = new HideOverlayRunnable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();

        if (letters == null || letters.size() == 0) {
            return;
        }

        Logger.debug("sssssssssssq", "height:" + height + ";width:" + width);
        Logger.debug("sssssssssssq", this.getResources().getDimension(R.dimen.text_size) + "");

        // When the letters fit as square cells with a side equal to the view width, they are
        // centred vertically. Example: height 1000, width 40 and 10 letters give 400 px of cells
        // and offsetY 300.
        if (height > letters.size() * width) {
            offsetY = (height - letters.size() * width) / 2;
            for (int i = 0; i < letters.size(); i++) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setAntiAlias(true);
                paint.setTextSize(getResources()
                        .getDimension(R.dimen.text_size));
                if (i == selectedIndex) {
                    paint.setColor(Color.parseColor("#6a737d"));
                    paint.setFakeBoldText(true);
                }
                float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;
                // The baseline sits at the bottom of each square cell: letter 1 in the example
                // above is drawn at 300 + 40 + 40 = 380.
                float yPos = offsetY + width * i + width;
                canvas.drawText(letters.get(i), xPos, yPos, paint);
                // The paint is reset after every letter, so the highlight colour and fake bold do
                // not carry over to the next one.
                paint.reset();
            }
        } else {
            offsetY = 0;
            // When there is too little room, the height is split evenly; for example 300 px and 20
            // letters give 15 px cells and no inset.
            int cellHeight = height / letters.size();
            for (int i = 0; i < letters.size(); i++) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setAntiAlias(true);
                paint.setTextSize(getResources()
                        .getDimension(R.dimen.text_size));
                if (i == selectedIndex) {
                    paint.setColor(Color.parseColor("#6a737d"));
                    paint.setFakeBoldText(true);
                }
                float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;
                float yPos = cellHeight * i + cellHeight;
                canvas.drawText(letters.get(i), xPos, yPos, paint);
                paint.reset();
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelect = selectedIndex;
        final OnTouchingLetterChangedListener listener = SideBar.this.listener;

        // Maps the touch to a cell within the inset area. In the square-cell example, y = 350
        // gives (350 − 300) / 400 × 10 = 1.25, which becomes 1, the second letter.
        final int c = (int) ((y - offsetY) / (getHeight() - 2 * offsetY) * letters
                .size());

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling the touch clears the background and the highlight and
                // hides the overlay.
                ViewUtils.setViewBackground(this, (new ColorDrawable(0)));
                selectedIndex = -1;
                invalidate();
                if (overlayText != null) {
                    overlayText.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                setBackgroundResource(R.drawable.country_alphabet_list_bg);
                // The listener fires only when the finger moves to a different letter inside the
                // strip, so a drag within one cell reports it once.
                if (oldSelect != c) {
                    if (c >= 0 && c < letters.size()) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters.get(c));
                        }
                        if (overlayText != null) {
                            overlayText.setText(letters.get(c));
                            overlayText.setVisibility(View.VISIBLE);
                            // Each new letter restarts the one-second hide timer.
                            handler.removeCallbacks(hideRunnable);
                            handler.postDelayed(hideRunnable, 1000);
                        }
                        selectedIndex = c;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true consumes every touch, so the strip keeps receiving the moves of a drag.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public void setLetters(java.util.List<String> letters) {
        // A LinkedList is kept by reference, so later changes to the caller's list show up here;
        // any other list type is copied.
        this.letters = letters instanceof LinkedList ? (LinkedList<String>) letters : new LinkedList<String>(letters);
        invalidate();
    }

    public class HideOverlayRunnable implements Runnable {

        @Override
        public void run() {
            if (SideBar.this.overlayText != null) {
                SideBar.this.overlayText.setVisibility(View.GONE);
            }
        }
    }

}
