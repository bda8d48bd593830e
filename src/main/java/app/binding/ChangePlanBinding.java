package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.coorchice.library.SuperTextView;
import com.normerio.R;

/** View binding of layout change_plan (written from what its callers read). */
public final class ChangePlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView planNameText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final LinearLayout planOneSelect;

  @NonNull
  public final SuperTextView planOneCheck;

  @NonNull
  public final LinearLayout planOneTipLayout;

  @NonNull
  public final TextView planOneTip;

  @NonNull
  public final LinearLayout planTwoSelect;

  @NonNull
  public final SuperTextView planTwoCheck;

  @NonNull
  public final LinearLayout planTwoTipLayout;

  @NonNull
  public final TextView planTwoTip;

  @NonNull
  public final TextView ruleText;

  @NonNull
  public final SuperTextView confirmButton;

  private ChangePlanBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton, @NonNull TextView planNameText, @NonNull TextView priceText, @NonNull LinearLayout planOneSelect, @NonNull SuperTextView planOneCheck, @NonNull LinearLayout planOneTipLayout, @NonNull TextView planOneTip, @NonNull LinearLayout planTwoSelect, @NonNull SuperTextView planTwoCheck, @NonNull LinearLayout planTwoTipLayout, @NonNull TextView planTwoTip, @NonNull TextView ruleText, @NonNull SuperTextView confirmButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.planNameText = planNameText;
    this.priceText = priceText;
    this.planOneSelect = planOneSelect;
    this.planOneCheck = planOneCheck;
    this.planOneTipLayout = planOneTipLayout;
    this.planOneTip = planOneTip;
    this.planTwoSelect = planTwoSelect;
    this.planTwoCheck = planTwoCheck;
    this.planTwoTipLayout = planTwoTipLayout;
    this.planTwoTip = planTwoTip;
    this.ruleText = ruleText;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangePlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangePlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.change_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangePlanBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.plan_name_text;
      TextView planNameText = ViewBindings.findChildViewById(rootView, id);
      if (planNameText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.plan_one_select;
      LinearLayout planOneSelect = ViewBindings.findChildViewById(rootView, id);
      if (planOneSelect == null) {
        break missingId;
      }

      id = R.id.plan_one_check;
      SuperTextView planOneCheck = ViewBindings.findChildViewById(rootView, id);
      if (planOneCheck == null) {
        break missingId;
      }

      id = R.id.plan_one_tip_layout;
      LinearLayout planOneTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (planOneTipLayout == null) {
        break missingId;
      }

      id = R.id.plan_one_tip;
      TextView planOneTip = ViewBindings.findChildViewById(rootView, id);
      if (planOneTip == null) {
        break missingId;
      }

      id = R.id.plan_two_select;
      LinearLayout planTwoSelect = ViewBindings.findChildViewById(rootView, id);
      if (planTwoSelect == null) {
        break missingId;
      }

      id = R.id.plan_two_check;
      SuperTextView planTwoCheck = ViewBindings.findChildViewById(rootView, id);
      if (planTwoCheck == null) {
        break missingId;
      }

      id = R.id.plan_two_tip_layout;
      LinearLayout planTwoTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (planTwoTipLayout == null) {
        break missingId;
      }

      id = R.id.plan_two_tip;
      TextView planTwoTip = ViewBindings.findChildViewById(rootView, id);
      if (planTwoTip == null) {
        break missingId;
      }

      id = R.id.rule_text;
      TextView ruleText = ViewBindings.findChildViewById(rootView, id);
      if (ruleText == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      SuperTextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      return new ChangePlanBinding((LinearLayout) rootView, closeButton, planNameText, priceText, planOneSelect, planOneCheck, planOneTipLayout, planOneTip, planTwoSelect, planTwoCheck, planTwoTipLayout, planTwoTip, ruleText, confirmButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
