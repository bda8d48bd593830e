/*
 * Combines a circular avatar image with a name label at the bottom, inside one RelativeLayout that
 * fills this view group. The attribute constructor reads the name and image resource before
 * calling initViews, because initViews copies them into the child views. After that,
 * setBorderColor and setImageResource forward to the avatar.
 */
package com.normerio.wetext.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.R;
import com.normerio.Styleables;

@SuppressLint("NewApi")
public class CallButton extends ViewGroup {

    private RelativeLayout container;
    private CallButton3 avatar;
    private TextView nameText;

    /**
     * Field initialisers run after super(...) returns, so getContext() is already set here; the
     * one-argument constructor keeps this default.
     */
    private String name = getContext().getString(R.string.unknown);
    private int imageResId;

    public CallButton(Context context) {
        super(context);
        initViews();
    }

    public CallButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.StyleableGroup.CircleImageView,
                defStyle, 0);

        // Index 2 of the CircleImageView group; getString returns null when the attribute is
        // absent, and that null replaces the default name.
        name = typedArray.getString(2);

        // Index 3 falls back to 0 when absent, and 0 is then passed to the avatar as the image
        // resource.
        imageResId = typedArray.getResourceId(3, 0);

        typedArray.recycle();
        // Must come after the attributes are read, since it uses name and imageResId.
        initViews();

    }

    private void initViews() {
        container = new RelativeLayout(getContext());
        avatar = new CallButton3(getContext());
        // With the one-argument constructor, imageResId is still 0 here.
        avatar.setImageResource(imageResId);

        RelativeLayout.LayoutParams LLparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
                );

        LLparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        LLparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        container.addView(avatar, LLparams);

        nameText = new TextView(getContext());
        nameText.setText(name);
        nameText.setTextColor(getContext().getResources().getColor(R.color.white));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.text_sizeint));

        RelativeLayout.LayoutParams tvLabelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        tvLabelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tvLabelParams.bottomMargin = 5;
        container.addView(nameText, tvLabelParams);

        LayoutParams containerLP = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        addView(container, containerLP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // ViewGroup's onMeasure does not measure children, so the container gets the same specs
        // explicitly.
        container.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        container.layout(0,0, right - left, bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setBorderColor(int color){
        // Forwarded to updateBorderColor, which treats 0 as a reset to the default grey ring.
        avatar.updateBorderColor(color);
    }


    public void setImageResource(int resId) {
        avatar.setImageResource(resId);
    }

}
