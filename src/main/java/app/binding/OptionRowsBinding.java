/*
 * Binds a RelativeLayout-rooted layout with an icon, four LinearLayout rows, a TextView label and
 * an extra RelativeLayout row, all of them required. inflate builds the tree and passes it to
 * bind. bind finds the views in a fixed order and either calls the private constructor or throws,
 * naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.normerio.R;

public final class OptionRowsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout row1;

  @NonNull
  public final LinearLayout row2;

  @NonNull
  public final LinearLayout row3;

  @NonNull
  public final LinearLayout row4;

  @NonNull
  public final TextView label;

  /**
   * A child found under P6, separate from the root.
   */
  @NonNull
  public final RelativeLayout extraRow;

  private OptionRowsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout row1, @NonNull LinearLayout row2, @NonNull LinearLayout row3,
      @NonNull LinearLayout row4, @NonNull TextView label, @NonNull RelativeLayout extraRow) {
    this.rootView = rootView;
    this.icon = icon;
    this.row1 = row1;
    this.row2 = row2;
    this.row3 = row3;
    this.row4 = row4;
    this.label = label;
    this.extraRow = extraRow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionRowsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionRowsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params; attaching happens only in the explicit
    // addView below, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.M0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionRowsBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      // The order is icon, then rows under I3, R3, V3 and Z3, then label and extra row; with I3
      // and Z3 both missing, the message names I3 because the first break wins.
      id = R.id.x3;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.I3;
      LinearLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.R3;
      LinearLayout row2 = ViewBindings.findChildViewById(rootView, id);
      if (row2 == null) {
        break missingId;
      }

      id = R.id.V3;
      LinearLayout row3 = ViewBindings.findChildViewById(rootView, id);
      if (row3 == null) {
        break missingId;
      }

      id = R.id.Z3;
      LinearLayout row4 = ViewBindings.findChildViewById(rootView, id);
      if (row4 == null) {
        break missingId;
      }

      id = R.id.u5;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.P6;
      RelativeLayout extraRow = ViewBindings.findChildViewById(rootView, id);
      if (extraRow == null) {
        break missingId;
      }

      // The root cast throws ClassCastException for a root that is not a RelativeLayout, and only
      // after all seven children were found.
      return new OptionRowsBinding((RelativeLayout) rootView, icon, row1, row2, row3, row4, label,
          extraRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the name getResourceName gives for id, so the failing view can be
    // located in the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
