/*
 * Binds a RelativeLayout-rooted layout to one required SuperTextView, found under id a and exposed
 * as label.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coorchice.library.SuperTextView;
import com.normerio.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RelativeLabelBinding implements ViewBinding {
  @NonNull private final RelativeLayout rootView;

  @NonNull public final SuperTextView label;

  private RelativeLabelBinding(@NonNull RelativeLayout rootView, @NonNull SuperTextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeLabelBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the tree is built detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout A1 is inflated unattached so bind receives its RelativeLayout root instead of the
    // parent.
    View root = inflater.inflate(R.layout.A1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeLabelBinding bind(@NonNull View rootView) {

    int id;
    missingId: {
      // The sole lookup; when it fails, id still holds a and the exception below names it.
      id = R.id.a;
      SuperTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The root must be a RelativeLayout here, unlike the LinearLayout roots of most sibling
      // bindings, or the cast throws ClassCastException.
      return new RelativeLabelBinding((RelativeLayout) rootView, label);
    }
    // getResourceName gives the readable name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
