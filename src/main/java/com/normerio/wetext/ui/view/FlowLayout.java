/*
 * Arranges children left to right, starting a new row whenever the next child plus the right
 * padding would pass the width, then shifts each row sideways so it is centred. onMeasure walks
 * the visible children once to total the row heights and stores the offered width in
 * containerWidth. onLayout repeats the same wrapping with its final width, groups the placed
 * children by top edge, and moves each group by half of its leftover width. Both spacings are
 * pixels set through the setters.
 */
package com.normerio.wetext.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import logging.Logger;

import java.util.ArrayList;

@SuppressLint("DrawAllocation")
public class FlowLayout extends ViewGroup {

    private float horizontalSpacing;

    private float verticalSpacing;

    /**
     * Written by onMeasure and read by onLayout's centring step, so layout depends on a measure
     * pass having run first.
     */
    int containerWidth;

    public FlowLayout(Context c) {
        super(c);
    }

    public FlowLayout(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    /**
     * Stores pixels only; there is no requestLayout, so the new spacing shows on the next measure
     * and layout pass.
     */
    public void setHorizontalSpacing(float px) {
        horizontalSpacing = px;
    }

    public void setVerticalSpacing(float px) {
        verticalSpacing = px;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width offered: the spec size for EXACTLY and AT_MOST alike.
        containerWidth = MeasureSpec.getSize(widthMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int childCount = getChildCount();

        int childLeft = paddingLeft;
        int childTop = paddingTop;
        // height tracks the tallest child of the current row. It starts at paddingTop, so the
        // first row counts as at least that tall.
        int height = childTop;

        for (int i = 0; i < childCount; i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams info = c.getLayoutParams();

            // Both padding sums are passed as space already used, so a child can be as large as
            // the container less its padding.
            int childWidthSpec = paddingLeft + paddingRight;
            int childHeightSpec = paddingTop + paddingBottom;

            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
                    childWidthSpec, info.width);
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                    childHeightSpec, info.height);


            c.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            int cw = c.getMeasuredWidth();
            int ch = c.getMeasuredHeight();

            height = Math.max(ch, height);

            // Example: width 300, right padding 10, childLeft 200 and cw 100 give 200 + 100 + 10 =
            // 310 > 300, so this child wraps.
            int tentativeChildRight = childLeft + (cw + paddingRight);

            if (tentativeChildRight > containerWidth) {
                childTop += height + verticalSpacing;
                // The wrapped child starts the new row, as onLayout places it.
                childLeft = (int) (paddingLeft + (cw + horizontalSpacing));

                height = ch;
            } else {
                childLeft = (int) (childLeft + (cw + horizontalSpacing));
            }
            Logger.log("sssssqsss", "childTop:" + childTop);


        }
        int h = childTop + height + paddingTop + paddingBottom;

        // The width is always the spec size. The height is resolved against the height spec, so
        // AT_MOST caps it and EXACTLY replaces it.
        setMeasuredDimension(containerWidth, resolveSize(h, heightMeasureSpec));
        Logger.log("sssssqsss", "selfWidth:" + containerWidth + ";selfHeight:" + resolveSize(h, heightMeasureSpec) + ";wantedHeight:" + h + ";" + heightMeasureSpec + ";" + widthMeasureSpec);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        int width = r - l;

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        Logger.log("sssssqsss", paddingTop + ";" + t + ";" + b);

        int childL = paddingLeft;
        int childT = paddingTop;
        int rowHeight = childT;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            rowHeight = Math.max(childH, rowHeight);

            // A child that would pass the right padding starts a new row, at the left padding and
            // below the current row plus verticalSpacing.
            if (childL + childW + paddingRight > width) {
                childT += rowHeight + verticalSpacing;
                childL = paddingLeft;
                rowHeight = childH;
            }

            child.layout(childL, childT, childL + childW, childT + childH);

            // The float spacing is added and then truncated to a whole pixel for the next child's
            // left edge.
            childL = (int) (childL + (childW + horizontalSpacing));
            Logger.log("sssssqsss", "childHeight:" + child.getTop() + ";" + childH);
        }

        // 收集每一行的 top
        ArrayList<Integer> hang_clounm = new ArrayList<Integer>();
        int count_clunm = getChildCount();
        for (int i = 0; i < count_clunm; i++) {
            // 得到第几行
            int aa = getChildAt(i).getTop();
            if (!hang_clounm.contains(aa)) {
                hang_clounm.add(aa);
            }
        }

        // For each row, the visible children sharing that top are collected, their widths are
        // added up, and all of them are shifted by the same amount.
        for (int j : hang_clounm) {
            ArrayList<View> views = new ArrayList<View>();
            // 需要调整哪一行
            int count_all = getChildCount();
            for (int l1 = 0; l1 < count_all; l1++) {
                View view = getChildAt(l1);
                if (view.getVisibility() != View.GONE && view.getTop() == j) {
                    views.add(view);
                }
            }
            int gap_howhigh = 0;
            for (View view : views) {
                // 当行子view宽度之和
                gap_howhigh += view.getMeasuredWidth();
            }

            // 剩余宽度 除以2 为2边，每个子view 需要添加的padding,
            //containerWidth 控件宽度
            //gap_howhigh  子view总宽度
            // the row also holds the spacing between its views, and starts after the left padding
            int jian = (int) (containerWidth - paddingLeft - paddingRight - gap_howhigh - horizontalSpacing * (views.size() - 1)) / 2;
            for (View view : views) {
                // The second layout call moves the child only horizontally; its top and measured
                // size stay the same.
                view.layout(view.getLeft() + jian, view.getTop(),
                        view.getLeft() + jian + view.getMeasuredWidth(),
                        view.getTop() + view.getMeasuredHeight());
            }
        }
    }

}
