/*
 * Binds a LinearLayout-rooted layout that shows one loading indicator from the
 * AVLoadingIndicatorView library. inflate builds the view from its layout resource and passes it
 * to bind. bind looks up the indicator and throws NullPointerException with the ID's resource name
 * when it is absent; otherwise it returns a binding that holds the root and the indicator.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wang.avi.AVLoadingIndicatorView;
import com.normerio.R;

public final class LoadingBinding implements ViewBinding {


  @NonNull public final AVLoadingIndicatorView loadingIndicator;

  @NonNull private final LinearLayout rootView;

  private LoadingBinding(
      @NonNull LinearLayout rootView,
      @NonNull AVLoadingIndicatorView loadingIndicator) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent only supplies layout parameters; the view is
    // added below when attachToParent is true.
    View root = inflater.inflate(R.layout.M1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      // This is the only required view, so any failure message names this ID.
      id = R.id.d4;
      AVLoadingIndicatorView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new LoadingBinding((LinearLayout) rootView, loadingIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
