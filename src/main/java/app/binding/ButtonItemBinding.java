/*
 * Binds the R.layout.h1 item: a RelativeLayout root holding one required SuperTextView at R.id.k8.
 * Both inflate overloads build the view tree and pass its root to bind. bind finds the button,
 * casts the root and constructs the binding, or throws a NullPointerException naming the id if the
 * button is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.coorchice.library.SuperTextView;
import com.normerio.R;

public final class ButtonItemBinding implements ViewBinding {
  private final RelativeLayout rootLayout;

  public final SuperTextView actionButton;

  private ButtonItemBinding(RelativeLayout rootView,
      SuperTextView actionButton) {
    this.rootLayout = rootView;
    this.actionButton = actionButton;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  public static ButtonItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ButtonItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the new root, not the parent, reaches bind. The
    // parent only lends layout params, and it must be non-null when attachToParent is true, or
    // addView fails.
    View root = inflater.inflate(R.layout.h1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ButtonItemBinding bind(View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.k8;
      SuperTextView actionButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      return new ButtonItemBinding((RelativeLayout) rootView, actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
