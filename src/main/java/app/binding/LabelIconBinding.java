/*
 * Binds a small RelativeLayout-rooted layout made of a MyTextView label, an ImageView icon and a
 * divider view. inflate builds the tree and passes it to bind, which looks up all three children
 * and throws, naming the first that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.normerio.R;
import com.normerio.widget.MyTextView;

public final class LabelIconBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final MyTextView label;

  @NonNull
  public final ImageView icon;

  /**
   * The parameter order (label, icon, divider) follows bind's lookup order, not the order in which
   * the fields are declared.
   */
  private LabelIconBinding(@NonNull RelativeLayout rootView, @NonNull MyTextView label,
      @NonNull ImageView icon, @NonNull View divider) {
    this.rootView = rootView;
    this.label = label;
    this.icon = icon;
    this.divider = divider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LabelIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params, while the separate addView call
    // attaches only when attachToParent is true; that case requires a non-null parent.
    View root = inflater.inflate(R.layout.v1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelIconBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      // If b0 is present but R2 and m4 are both absent, the break leaves id at R2 and the message
      // reports that name.
      id = R.id.b0;
      MyTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.R2;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.m4;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new LabelIconBinding((RelativeLayout) rootView, label, icon, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
