package com.normerio.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration that puts a group title (an index letter, a section name) above the first item
 * of each group of a vertical list, and keeps the title of the group at the top of the list
 * pinned there; the pinned title is pushed up as the last item of its group scrolls away.
 */
public class GroupHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Titles of the list's groups.
     * getTitle: the title of the group of the item at position (shown above its first item).
     * getStickyTitle: the title pinned at the top while the item at position is the first visible.
     * isGroupStart: whether the item at position is in the same group as the item after it
     * (false for the last item of a group).
     */
    public interface GroupTitleProvider {
        String getTitle(int position);

        String getStickyTitle(int position);

        boolean isGroupStart(int position);
    }

    private final GroupTitleProvider provider;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int headerHeight = -1;
    private int textPadding;

    public GroupHeaderDecoration(GroupTitleProvider provider) {
        this.provider = provider;
        backgroundPaint.setColor(0xFFF2F2F2);
        textPaint.setColor(0xFF666666);
    }

    private void ensureSizes(View view) {
        if (headerHeight >= 0) {
            return;
        }
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                view.getResources().getDisplayMetrics());
        textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                view.getResources().getDisplayMetrics());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                view.getResources().getDisplayMetrics()));
    }

    private boolean hasHeader(int position) {
        if (position < 0) {
            return false;
        }
        String title = provider.getTitle(position);
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        return position == 0 || !TextUtils.equals(title, provider.getTitle(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        ensureSizes(view);
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
            outRect.top = headerHeight;
        } else {
            outRect.top = 0;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !hasHeader(position)) {
                continue;
            }
            ensureSizes(child);
            int bottom = child.getTop();
            drawHeader(c, provider.getTitle(position), left, bottom - headerHeight, right, bottom);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        String title = provider.getStickyTitle(position);
        if (TextUtils.isEmpty(title)) {
            return;
        }
        ensureSizes(first);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int top = parent.getPaddingTop();
        // The last item of a group pushes the pinned title up as it leaves.
        if (!provider.isGroupStart(position) && first.getBottom() < top + headerHeight) {
            top = first.getBottom() - headerHeight;
        }
        drawHeader(c, title, left, top, right, top + headerHeight);
    }

    private void drawHeader(Canvas c, String title, int left, int top, int right, int bottom) {
        c.drawRect(left, top, right, bottom, backgroundPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = top + (bottom - top - fm.bottom - fm.top) / 2f;
        c.drawText(title == null ? "" : title, left + textPadding, baseline, textPaint);
    }
}
