/*
 * Binds a RelativeLayout row made of an operation holder widget, a title, left and right panels
 * split by a plain View divider, and an action text. inflate builds the view from its layout
 * resource and hands it to bind. bind runs six lookups in a fixed order, throws with the resource
 * name of the first missing view, and otherwise passes all six to the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.normerio.R;
import com.normerio.widget.OperationHolder;

public final class OperationBinding implements ViewBinding {

  /**
   * Typed as a plain View, so any widget carrying this ID satisfies the lookup.
   */
  @NonNull public final View divider;

  @NonNull public final TextView actionText;

  @NonNull private final RelativeLayout rootView;

  @NonNull public final OperationHolder operationHolder;

  @NonNull public final LinearLayout rightPanel;

  @NonNull public final LinearLayout leftPanel;

  @NonNull public final TextView titleText;

  /**
   * Parameters follow bind's lookup order, not the order the fields are declared in.
   */
  private OperationBinding(
      @NonNull RelativeLayout rootView,
      @NonNull OperationHolder operationHolder,
      @NonNull TextView titleText,
      @NonNull LinearLayout leftPanel,
      @NonNull View divider,
      @NonNull LinearLayout rightPanel,
      @NonNull TextView actionText) {
    this.rootView = rootView;
    this.operationHolder = operationHolder;
    this.titleText = titleText;
    this.leftPanel = leftPanel;
    this.divider = divider;
    this.rightPanel = rightPanel;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OperationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent only supplies layout parameters; attaching
    // is a separate step below.
    View root = inflater.inflate(R.layout.j1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OperationBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      // The holder is checked first; if several views are missing, the message names only the
      // earliest one in this order.
      id = R.id.J0;
      OperationHolder operationHolder = ViewBindings.findChildViewById(rootView, id);
      if (operationHolder == null) {
        break missingId;
      }

      id = R.id.B2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.C2;
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.E4;
      // The lookup is typed as View, so it fails only if no view has this ID, whatever its type.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.c8;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.m8;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // Two LinearLayouts and two TextViews share types here, so swapping either pair would
      // compile and bind the wrong view; the root must be a RelativeLayout or the cast throws.
      return new OperationBinding((RelativeLayout) rootView, operationHolder, titleText,
          leftPanel, divider, rightPanel, actionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
