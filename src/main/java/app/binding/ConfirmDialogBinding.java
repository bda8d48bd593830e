/*
 * Inflates or wraps a dialog layout and holds typed, non-null references to its views, including a
 * nested toolbar binding built by ToolbarSearchBinding.bind. Both inflate overloads end in bind.
 * bind looks each required view up under the root, casts it to its widget type, and stops at the
 * first missing one by throwing with that view's resource name. The private constructor only
 * stores the results. Callers use getRoot() to place the hierarchy on screen and read the public
 * fields after that.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normerio.R;
import com.normerio.widget.ConfirmButton2;
import com.normerio.widget.MyRecyclerView;
import com.normerio.widget.MyTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConfirmButton2 confirmButton;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final MyTextView descriptionView;

  @NonNull
  public final MyRecyclerView firstList;

  @NonNull
  public final MyRecyclerView secondList;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  /**
   * Wraps the sub-layout found under R.id.E8 rather than a single widget, so the views inside it
   * are reached through that binding's own fields.
   */
  @NonNull
  public final ToolbarSearchBinding actionButtons;

  private ConfirmDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ConfirmButton2 confirmButton, @NonNull FrameLayout container,
      @NonNull MyTextView descriptionView, @NonNull MyRecyclerView firstList,
      @NonNull MyRecyclerView secondList, @NonNull TextView subtitleView,
      @NonNull TextView titleView, @NonNull ToolbarSearchBinding actionButtons) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.container = container;
    this.descriptionView = descriptionView;
    this.firstList = firstList;
    this.secondList = secondList;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
    this.actionButtons = actionButtons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent, and that root is what bind casts to LinearLayout. The parent still supplies layout
    // params. When attachToParent is true the next step adds the view, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.P, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmDialogBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // id always holds the last id tried, so after a break it names the missing view. For example,
    // if R.id.C0 and R.id.l4 are both absent, the C0 lookup breaks first and only its name appears
    // in the message.
    missingId: {
      id = R.id.t;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.C0;
      ConfirmButton2 confirmButton = (ConfirmButton2) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.d2;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.l4;
      MyTextView descriptionView = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.r5;
      TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.v6;
      MyRecyclerView firstList = (MyRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (firstList == null) {
        break missingId;
      }

      id = R.id.Y7;
      MyRecyclerView secondList = (MyRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (secondList == null) {
        break missingId;
      }

      id = R.id.E8;
      View actionButtons = ViewBindings.findChildViewById(rootView, id);
      if (actionButtons == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates unchanged instead of producing this method's
      // missing-view message.
      ToolbarSearchBinding binding_actionButtons = ToolbarSearchBinding.bind(actionButtons);

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      // Arguments follow the constructor's parameter order, not the lookup order above.
      return new ConfirmDialogBinding((LinearLayout) rootView, confirmButton, container,
          descriptionView, firstList, secondList, subtitleView, titleView, binding_actionButtons);
    }
    // getResourceName turns the numeric id into a package:type/entry string, so the message names
    // the view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
