/*
 * Binds a picker layout whose LinearLayout root holds a title, two labels and two WheelView
 * wheels. inflate builds R.layout.R1 and passes its root to bind. bind checks the five children in
 * order and builds the binding only when all of them exist; otherwise it throws with the first
 * missing view's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.contrarywind.view.WheelView;
import com.normerio.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WheelPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  /**
   * Typed as WheelView, so the view under R.id.y4 must be that class or a subclass for the cast in
   * bind to succeed.
   */
  @NonNull
  public final WheelView firstWheel;

  @NonNull
  public final WheelView secondWheel;

  private WheelPickerBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView,
      @NonNull TextView firstLabel, @NonNull TextView secondLabel, @NonNull WheelView firstWheel,
      @NonNull WheelView secondWheel) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.firstWheel = firstWheel;
    this.secondWheel = secondWheel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WheelPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the picker detached with no parent; callers add getRoot() to a container themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WheelPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the returned view is the picker root that bind casts. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.R1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WheelPickerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The order is V, j1, H3, y4, J9, so a layout missing only the second wheel passes four
    // lookups and reports R.id.J9.
    missingId: {
      id = R.id.V;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.j1;
      TextView firstLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.H3;
      TextView secondLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.y4;
      WheelView firstWheel = (WheelView) ViewBindings.findChildViewById(rootView, id);
      if (firstWheel == null) {
        break missingId;
      }

      id = R.id.J9;
      WheelView secondWheel = (WheelView) ViewBindings.findChildViewById(rootView, id);
      if (secondWheel == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the picker's root is not a LinearLayout, and
      // that exception is not turned into the missing-view message.
      return new WheelPickerBinding((LinearLayout) rootView, titleView, firstLabel, secondLabel,
          firstWheel, secondWheel);
    }
    // Reached only after a break, with id still set to the lookup that found nothing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
