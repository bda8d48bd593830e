/*
 * Binds R.layout.J1, a RelativeLayout root holding a ConstraintLayout and three SuperTextView
 * buttons. Both inflate overloads build the view tree and call bind. bind checks the four children
 * in order and throws a NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.coorchice.library.SuperTextView;
import com.normerio.R;

public final class ThreeButtonBinding implements ViewBinding {
  /**
   * Public, and the same object getRoot returns, so callers can reach the root either way.
   */
  public final RelativeLayout rootLayout;

  public final ConstraintLayout containerLayout;

  public final SuperTextView firstButton;

  public final SuperTextView secondButton;

  public final SuperTextView thirdButton;

  private ThreeButtonBinding(RelativeLayout rootView,
      ConstraintLayout containerLayout, SuperTextView firstButton,
      SuperTextView secondButton, SuperTextView thirdButton) {
    this.rootLayout = rootView;
    this.containerLayout = containerLayout;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  public static ThreeButtonBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ThreeButtonBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so parent must be non-null when it is
    // true.
    View root = inflater.inflate(R.layout.J1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ThreeButtonBinding bind(View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // Checked first, so if the container and any button are absent the message names R.id.H2. A
      // view of another class at any of these ids fails its cast with a ClassCastException
      // instead.
      id = R.id.H2;
      ConstraintLayout containerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.B6;
      SuperTextView firstButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.o8;
      SuperTextView secondButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.q8;
      SuperTextView thirdButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      // The root is cast only after all four lookups pass. A root that is not a RelativeLayout
      // therefore surfaces as a ClassCastException only when no child is missing.
      return new ThreeButtonBinding((RelativeLayout) rootView, containerLayout, firstButton,
          secondButton, thirdButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
