/*
 * Gives typed access to the views of the linear_detail layout, so callers need no findViewById
 * lookups or casts. inflate builds the view tree from the layout resource, optionally adds it to a
 * parent, then passes the root to bind. bind looks up every required child in a fixed order and
 * either builds the binding or throws, naming the first id it could not find. The included
 * action_buttons view is wrapped by ActionButtonsBinding.bind, so its children are reached through
 * includedPanel. Every field is final and set once in the private constructor, so a binding keeps
 * the tree it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coorchice.library.SuperTextView;
import com.normerio.R;

/**
 * Instances are created only through bind, because the constructor is private. Each holds the root
 * plus one reference for every required view.
 */
public final class LinearDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final SuperTextView optionOne;

  @NonNull
  public final SuperTextView optionTwo;

  @NonNull
  public final SuperTextView optionThree;

  @NonNull
  public final SuperTextView optionFour;

  @NonNull
  public final SuperTextView optionFive;

  @NonNull
  public final SuperTextView optionSix;

  @NonNull
  public final SuperTextView optionSeven;

  @NonNull
  public final EditText inputEdit;

  @NonNull
  public final SuperTextView optionEight;

  @NonNull
  public final SuperTextView optionNine;

  /**
   * Holds the binding of the included action_buttons layout, not the raw included view, so code
   * reaches that layout's children through this field's own members.
   */
  @NonNull
  public final ActionButtonsBinding includedPanel;

  private LinearDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView label,
      @NonNull SuperTextView optionOne, @NonNull SuperTextView optionTwo,
      @NonNull SuperTextView optionThree, @NonNull SuperTextView optionFour,
      @NonNull SuperTextView optionFive, @NonNull SuperTextView optionSix,
      @NonNull SuperTextView optionSeven, @NonNull EditText inputEdit,
      @NonNull SuperTextView optionEight, @NonNull SuperTextView optionNine,
      @NonNull ActionButtonsBinding includedPanel) {
    this.rootView = rootView;
    this.label = label;
    this.optionOne = optionOne;
    this.optionTwo = optionTwo;
    this.optionThree = optionThree;
    this.optionFour = optionFour;
    this.optionFive = optionFive;
    this.optionSix = optionSix;
    this.optionSeven = optionSeven;
    this.inputEdit = inputEdit;
    this.optionEight = optionEight;
    this.optionNine = optionNine;
    this.includedPanel = includedPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on purpose. Passing parent only lets the inflater build layout params
    // for the root. Attaching is done separately below, so bind receives the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.linear_detail, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView is called on null
    // and a NullPointerException is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its name.
    int id;
    // The labeled block gives every failed lookup one exit. A break skips the return and falls
    // through to the throw, while id still holds the id that was being searched for. For example,
    // if label and option_one are found but option_two is not, id equals R.id.option_two at the
    // break, so the message names that id.
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.option_one;
      SuperTextView optionOne = ViewBindings.findChildViewById(rootView, id);
      if (optionOne == null) {
        break missingId;
      }

      id = R.id.option_two;
      SuperTextView optionTwo = ViewBindings.findChildViewById(rootView, id);
      if (optionTwo == null) {
        break missingId;
      }

      id = R.id.option_three;
      SuperTextView optionThree = ViewBindings.findChildViewById(rootView, id);
      if (optionThree == null) {
        break missingId;
      }

      id = R.id.option_four;
      SuperTextView optionFour = ViewBindings.findChildViewById(rootView, id);
      if (optionFour == null) {
        break missingId;
      }

      id = R.id.option_five;
      SuperTextView optionFive = ViewBindings.findChildViewById(rootView, id);
      if (optionFive == null) {
        break missingId;
      }

      id = R.id.option_six;
      SuperTextView optionSix = ViewBindings.findChildViewById(rootView, id);
      if (optionSix == null) {
        break missingId;
      }

      id = R.id.option_seven;
      SuperTextView optionSeven = ViewBindings.findChildViewById(rootView, id);
      if (optionSeven == null) {
        break missingId;
      }

      // The inputEdit field is bound to the detail_input id, and optionEight below is bound to
      // name_text. Search the layout by these ids, not by the field names.
      id = R.id.detail_input;
      EditText inputEdit = ViewBindings.findChildViewById(rootView, id);
      if (inputEdit == null) {
        break missingId;
      }

      id = R.id.name_text;
      SuperTextView optionEight = ViewBindings.findChildViewById(rootView, id);
      if (optionEight == null) {
        break missingId;
      }

      id = R.id.option_nine;
      SuperTextView optionNine = ViewBindings.findChildViewById(rootView, id);
      if (optionNine == null) {
        break missingId;
      }

      id = R.id.action_buttons;
      View includedPanel = ViewBindings.findChildViewById(rootView, id);
      if (includedPanel == null) {
        break missingId;
      }
      // Runs only after the included root was found, and the nested bind receives that included
      // view rather than this layout's root.
      ActionButtonsBinding binding_includedPanel = ActionButtonsBinding.bind(includedPanel);

      // The cast requires the layout's root to be a LinearLayout. A root of another type makes
      // this line throw ClassCastException, after all lookups have succeeded.
      return new LinearDetailBinding((LinearLayout) rootView, label, optionOne, optionTwo,
          optionThree, optionFour, optionFive, optionSix, optionSeven, inputEdit, optionEight,
          optionNine, binding_includedPanel);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message, which is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
