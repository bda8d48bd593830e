/*
 * Builds a dimmed bonus button from a circle backdrop, an emoji icon and a text label, stacked in
 * one RelativeLayout that fills this view group. onMeasure and onLayout pass the full size to that
 * container, and onLayout then sets the icon's top margin so the icon sits vertically centred over
 * the circle. startBlink and stopBlink move the icon between an endless fade and the resting 0.2
 * alpha it shares with the label.
 */
package com.normerio.wetext.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.R;
import logging.Logger;

@SuppressLint("NewApi")
public class BonusButton extends ViewGroup {

    /**
     * The only direct child of this group; all other views are added to it.
     */
    private RelativeLayout container;
    private CallButton2 circle;
    private TextView iconText;
    private TextView labelText;

    public BonusButton(Context context) {
        super(context);
        initViews();
    }

    public BonusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BonusButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        container = new RelativeLayout(getContext());
        iconText = new TextView(getContext());
        labelText = new TextView(getContext());
        circle = new CallButton2(getContext());

        RelativeLayout.LayoutParams LLparams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
                );
        // The circle fills the container, so its width equals the container's width.
        LLparams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        LLparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        container.addView(circle, LLparams);

        String unicode = new String("\uD83D\uDCB0"); // money bag emoji
        iconText.setText(unicode);
        iconText.setTextColor(getContext().getResources().getColor(R.color.white));
        iconText.setGravity(Gravity.CENTER);
        iconText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
        // Starts dimmed; startBlink raises it to full alpha.
        iconText.setAlpha(0.2f);
        RelativeLayout.LayoutParams tvIconParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // No vertical rule is set here, because onLayout supplies the vertical position through
        // topMargin.
        tvIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        container.addView(iconText, tvIconParams);

        labelText.setText(R.string.bonus);
        labelText.setTextColor(getContext().getResources().getColor(R.color.white));
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.text_sizeint));
        labelText.setAlpha(0.2f);
        RelativeLayout.LayoutParams tvLabelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        tvLabelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Raw pixels, not dip.
        tvLabelParams.bottomMargin = 5;
        container.addView(labelText, tvLabelParams);


        LayoutParams containerLP = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        addView(container, containerLP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure sets only this group's own size, since ViewGroup does not measure
        // children itself, so the container is measured here with the same specs.
        container.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A child's coordinates are relative to this group, so the container goes at 0,0 with the
        // group's full width and height.
        container.layout(0,0, right - left, bottom - top);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconText.getLayoutParams();
        Logger.debug("sssssss",circle.getHeight() + ";" + circle.getWidth() + ";" + iconText.getHeight());
        int topMargin = lp.topMargin;
        // Centres the icon in the circle's square: a circle width of 200 and an icon height of 60
        // give a top margin of 70.
        lp.topMargin = (circle.getWidth() - iconText.getHeight())/2;
        Logger.debug("sssssss",""+ lp.topMargin);

        // Requests that later pass, only when the topMargin changed, so that it is applied.
        if (lp.topMargin != topMargin) iconText.requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    AlphaAnimation blinkAnimation;
    public void startBlink() {
        labelText.setAlpha(1f);
        iconText.setAlpha(1f);
        // Fades from full to 0.2 alpha over one second, then back, forever. Only the icon
        // animates, and the label stays at alpha 1 until stopBlink.
        blinkAnimation = new AlphaAnimation(1, 0.2f);
        blinkAnimation.setDuration(1000);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        iconText.startAnimation(blinkAnimation);
    }

    public void stopBlink() {
        // Skips the cancel when startBlink was never called or the animation has not begun.
        if (blinkAnimation!=null && blinkAnimation.hasStarted()) {
            blinkAnimation.cancel();
        }

        labelText.setAlpha(1f);
        iconText.setAlpha(1f);
        // The label and icon end at 0.2, the same dimmed state that initViews sets.
        labelText.setAlpha(0.2f);
        iconText.setAlpha(0.2f);
    }

}
