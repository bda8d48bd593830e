/*
 * Binds a profile editing screen whose LinearLayout root holds text fields, action buttons, row
 * containers and a nested toolbar binding. bind checks twenty-six required views in a fixed order
 * and fails on the first absent one. The constructor stores them and then fills a second set of
 * twenty-five public fields with plain findViewById calls on the root, none of which are checked.
 * Callers get non-null guarantees only for the annotated fields; the second group holds null
 * wherever the layout lacks the id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProfileEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bottomSection;

  @NonNull
  public final TextView captionView;

  @NonNull
  public final MyTextView footnoteText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final LinearLayout groupLayout;

  @NonNull
  public final MyTextView hintText;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final SuperTextView fourthAction;

  @NonNull
  public final SuperTextView firstAction;

  @NonNull
  public final SuperTextView secondAction;

  @NonNull
  public final SuperTextView thirdAction;

  @NonNull
  public final RelativeLayout sectionTwo;

  @NonNull
  public final RelativeLayout sectionOne;

  @NonNull
  public final LinearLayout rowOne;

  @NonNull
  public final LinearLayout rowTwo;

  @NonNull
  public final LinearLayout rowFour;

  @NonNull
  public final LinearLayout rowThree;

  @NonNull
  public final MyTextView summaryText;

  @NonNull
  public final SuperTextView headerButton;

  @NonNull
  public final MyTextView avatarText;

  @NonNull
  public final EditText emailEdit;

  @NonNull
  public final EditText nameEdit;

  /**
   * Held as a plain View because bind does no cast for R.id.i1, so any widget type under that id
   * is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final SuperTextView toggleButton;

  @NonNull
  public final TextView titleView;

  /**
   * Filled from the constructor parameter named actionButtons, which bind builds from the view
   * under R.id.E8, the same id ConfirmDialogBinding uses for its toolbar.
   */
  @NonNull
  public final ToolbarSearchBinding toolbarMainTitleBar;

  // Views read by callers under these names (looked up from the root).
  public final TextView appName;
  public final TextView changeNumber;
  public final EditText codeInput;
  public final LinearLayout codeInputLayout;
  public final SuperTextView copyButton;
  public final TextView countryCode;
  public final SuperTextView leftTab;
  public final LinearLayout leftTabContent;
  public final LinearLayout numberCard;
  public final EditText phoneInput;
  public final LinearLayout phoneInputLayout;
  public final TextView phoneNumber;
  public final LinearLayout progressLayout;
  public final TextView refreshButton;
  public final SuperTextView rightTab;
  public final LinearLayout rightTabContent;
  public final LinearLayout sendCodeLayout;
  public final LinearLayout smsContainer;
  public final TextView subTip;
  public final SuperTextView submitButton;
  public final TextView subscribeButton;
  public final TextView subscribeHint;
  public final LinearLayout subscribeLayout;
  public final TextView tip;
  public final SuperTextView tipBar;

  /**
   * Six SuperTextView and six LinearLayout parameters sit side by side, so swapping two of the
   * same type in bind's call would still compile and bind the wrong views. The parameter order
   * matches the field declarations, not the lookup order in bind.
   */
  private ProfileEditBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout bottomSection,
      @NonNull TextView captionView, @NonNull MyTextView footnoteText,
      @NonNull LinearLayout footerLayout, @NonNull LinearLayout groupLayout,
      @NonNull MyTextView hintText, @NonNull TextView labelView,
      @NonNull SuperTextView fourthAction, @NonNull SuperTextView firstAction,
      @NonNull SuperTextView secondAction, @NonNull SuperTextView thirdAction,
      @NonNull RelativeLayout sectionTwo, @NonNull RelativeLayout sectionOne,
      @NonNull LinearLayout rowOne, @NonNull LinearLayout rowTwo, @NonNull LinearLayout rowFour,
      @NonNull LinearLayout rowThree, @NonNull MyTextView summaryText,
      @NonNull SuperTextView headerButton, @NonNull MyTextView avatarText,
      @NonNull EditText emailEdit, @NonNull EditText nameEdit, @NonNull View divider,
      @NonNull SuperTextView toggleButton, @NonNull TextView titleView,
      @NonNull ToolbarSearchBinding actionButtons) {
    this.rootView = rootView;
    this.bottomSection = bottomSection;
    this.captionView = captionView;
    this.footnoteText = footnoteText;
    this.footerLayout = footerLayout;
    this.groupLayout = groupLayout;
    this.hintText = hintText;
    this.labelView = labelView;
    this.fourthAction = fourthAction;
    this.firstAction = firstAction;
    this.secondAction = secondAction;
    this.thirdAction = thirdAction;
    this.sectionTwo = sectionTwo;
    this.sectionOne = sectionOne;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.rowFour = rowFour;
    this.rowThree = rowThree;
    this.summaryText = summaryText;
    this.headerButton = headerButton;
    this.avatarText = avatarText;
    this.emailEdit = emailEdit;
    this.nameEdit = nameEdit;
    this.divider = divider;
    this.toggleButton = toggleButton;
    this.titleView = titleView;
    this.toolbarMainTitleBar = actionButtons;
    // These calls run after the required fields are set and use the same root, so they search the
    // hierarchy bind already checked. findViewById looks at the root and all its descendants and
    // returns null when the id is absent. Nothing checks the result, so these fields carry no
    // @NonNull and callers must handle null.
    this.appName = rootView.findViewById(R.id.app_name);
    this.changeNumber = rootView.findViewById(R.id.change_number);
    // The generic findViewById result is cast to the field type on assignment. A view of another
    // class under R.id.code_input throws ClassCastException here, while a missing one just leaves
    // the field null.
    this.codeInput = rootView.findViewById(R.id.code_input);
    this.codeInputLayout = rootView.findViewById(R.id.code_input_layout);
    this.copyButton = rootView.findViewById(R.id.copy_button);
    this.countryCode = rootView.findViewById(R.id.country_code);
    this.leftTab = rootView.findViewById(R.id.left_tab);
    this.leftTabContent = rootView.findViewById(R.id.left_tab_content);
    this.numberCard = rootView.findViewById(R.id.number_card);
    this.phoneInput = rootView.findViewById(R.id.phone_input);
    this.phoneInputLayout = rootView.findViewById(R.id.phone_input_layout);
    this.phoneNumber = rootView.findViewById(R.id.phone_number);
    this.progressLayout = rootView.findViewById(R.id.progress_layout);
    this.refreshButton = rootView.findViewById(R.id.refresh_button);
    this.rightTab = rootView.findViewById(R.id.right_tab);
    this.rightTabContent = rootView.findViewById(R.id.right_tab_content);
    this.sendCodeLayout = rootView.findViewById(R.id.send_code_layout);
    this.smsContainer = rootView.findViewById(R.id.sms_container);
    this.subTip = rootView.findViewById(R.id.sub_tip);
    this.submitButton = rootView.findViewById(R.id.submit_button);
    this.subscribeButton = rootView.findViewById(R.id.subscribe_button);
    this.subscribeHint = rootView.findViewById(R.id.subscribe_hint);
    this.subscribeLayout = rootView.findViewById(R.id.subscribe_layout);
    this.tip = rootView.findViewById(R.id.tip);
    this.tipBar = rootView.findViewById(R.id.tip_bar);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the LinearLayout root itself. Adding it to parent
    // afterwards requires parent to be non-null.
    View root = inflater.inflate(R.layout.Q, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileEditBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Twenty-six lookups come before construction. For example, a layout missing only R.id.d9
    // passes all the others and reports that id, because id still holds it when the block exits.
    missingId: {
      id = R.id.s;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.P0;
      SuperTextView headerButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (headerButton == null) {
        break missingId;
      }

      id = R.id.i1;
      // No cast here: divider is typed as View, so this lookup only checks that the view is
      // present.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.Q1;
      EditText nameEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.R1;
      EditText emailEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.W1;
      TextView labelView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.X3;
      LinearLayout rowOne = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }

      id = R.id.Y3;
      LinearLayout rowTwo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }

      id = R.id.a4;
      LinearLayout rowThree = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rowThree == null) {
        break missingId;
      }

      id = R.id.b4;
      LinearLayout rowFour = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rowFour == null) {
        break missingId;
      }

      id = R.id.c5;
      MyTextView avatarText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (avatarText == null) {
        break missingId;
      }

      // R.id.z5 is also the badge id in OperationItemBinding. The lookup is limited to this root,
      // so the two never collide.
      id = R.id.z5;
      TextView captionView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = R.id.D5;
      RelativeLayout sectionOne = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionOne == null) {
        break missingId;
      }

      id = R.id.h6;
      RelativeLayout sectionTwo = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionTwo == null) {
        break missingId;
      }

      id = R.id.w6;
      MyTextView hintText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.r7;
      LinearLayout groupLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (groupLayout == null) {
        break missingId;
      }

      id = R.id.I7;
      SuperTextView firstAction = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (firstAction == null) {
        break missingId;
      }

      id = R.id.L7;
      SuperTextView secondAction = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (secondAction == null) {
        break missingId;
      }

      id = R.id.N7;
      SuperTextView thirdAction = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdAction == null) {
        break missingId;
      }

      id = R.id.O7;
      SuperTextView fourthAction = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (fourthAction == null) {
        break missingId;
      }

      id = R.id.R7;
      MyTextView summaryText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.p8;
      LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.E8;
      View actionButtons = ViewBindings.findChildViewById(rootView, id);
      if (actionButtons == null) {
        break missingId;
      }
      // The nested bind runs in the middle of the sequence, so its failures surface before J8, K8
      // and d9 are checked. They propagate as whatever that method throws, not as this method's
      // message.
      ToolbarSearchBinding binding_actionButtons = ToolbarSearchBinding.bind(actionButtons);

      id = R.id.J8;
      SuperTextView toggleButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.K8;
      RelativeLayout bottomSection = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomSection == null) {
        break missingId;
      }

      id = R.id.d9;
      MyTextView footnoteText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (footnoteText == null) {
        break missingId;
      }

      // Reached only when all twenty-six checks passed. The root cast requires a LinearLayout, and
      // the constructor then does its own findViewById pass.
      return new ProfileEditBinding((LinearLayout) rootView, bottomSection, captionView,
          footnoteText, footerLayout, groupLayout, hintText, labelView, fourthAction, firstAction,
          secondAction, thirdAction, sectionTwo, sectionOne, rowOne, rowTwo, rowFour, rowThree,
          summaryText, headerButton, avatarText, emailEdit, nameEdit, divider, toggleButton,
          titleView, binding_actionButtons);
    }
    // Only the first failure is reported; any later missing view goes unreported until this one is
    // present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
