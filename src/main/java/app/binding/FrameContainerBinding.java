/*
 * Binds a RelativeLayout-rooted layout that holds a FrameLayout container and an included toolbar.
 * bind finds the FrameLayout, then the include, binds the include through
 * ToolbarSearchBinding.bind, and builds the binding, so both fields are set before any caller sees
 * them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.normerio.R;

public final class FrameContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frameContainer;

  /**
   * Despite its name, this is filled from the constructor parameter includedBar, the binding of
   * the include found under R.id.E8.
   */
  @NonNull
  public final ToolbarSearchBinding toolbarMainTitleBar;

  private FrameContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout frameContainer, @NonNull ToolbarSearchBinding includedBar) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.toolbarMainTitleBar = includedBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.F, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameContainerBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.I0;
      // findChildViewById searches the root's descendants but not the root itself, so the
      // container must be a child element of the layout.
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.E8;
      View includedBar = ViewBindings.findChildViewById(rootView, id);
      if (includedBar == null) {
        break missingId;
      }
      ToolbarSearchBinding binding_includedBar = ToolbarSearchBinding.bind(includedBar);

      return new FrameContainerBinding((RelativeLayout) rootView, frameContainer, binding_includedBar);
    }
    // Reached only after a break; id is the ID whose lookup returned null, and it is turned into
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
