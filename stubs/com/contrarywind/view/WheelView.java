// Stand-in for Android-PickerView's com.contrarywind.view.WheelView (not served by any registry):
// a vertical wheel that draws its adapter's items, centres the current one, scrolls by dragging and
// settles on the nearest item, then reports the selected index. Only the members the app calls are here.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

public class WheelView extends View {

    /** Called with the index the wheel settled on. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int currentItem = 0;
    /** Scroll offset in pixels relative to currentItem being centred. */
    private float offset = 0f;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = clamp(currentItem);
        offset = 0f;
        requestLayout();
        invalidate();
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setCurrentItem(int index) {
        currentItem = clamp(index);
        offset = 0f;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clamp(int index) {
        int n = count();
        if (n == 0) return 0;
        if (cyclic) return ((index % n) + n) % n;
        return Math.max(0, Math.min(n - 1, index));
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float ih = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - ih / 2f, getWidth(), centerY - ih / 2f, linePaint);
        canvas.drawLine(0, centerY + ih / 2f, getWidth(), centerY + ih / 2f, linePaint);
        if (n == 0) return;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            float y = centerY + i * ih + offset;
            Paint p = Math.abs(y - centerY) < ih / 2f ? centerPaint : textPaint;
            Object item = adapter.getItem(index);
            float baseline = y - (p.descent() + p.ascent()) / 2f;
            canvas.drawText(String.valueOf(item), x, baseline, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                normalize(false);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                normalize(true);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves whole items from the offset into currentItem; on settle, snaps and reports. */
    private void normalize(boolean settle) {
        float ih = itemHeight();
        int n = count();
        while (offset >= ih / 2f) {
            if (!cyclic && currentItem == 0) { offset = Math.min(offset, ih / 2f); break; }
            offset -= ih;
            currentItem = clamp(currentItem - 1);
        }
        while (offset <= -ih / 2f) {
            if (!cyclic && currentItem == n - 1) { offset = Math.max(offset, -ih / 2f); break; }
            offset += ih;
            currentItem = clamp(currentItem + 1);
        }
        if (settle) {
            offset = 0f;
            if (listener != null) listener.onItemSelected(currentItem);
        }
    }
}
