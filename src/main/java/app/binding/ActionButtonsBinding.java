package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.coorchice.library.SuperTextView;
import androidx.viewbinding.ViewBindings;
import com.normerio.R;

/** View binding of layout action_buttons (written from what its callers read). */
public final class ActionButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;


  @NonNull
  public final SuperTextView rightAction;

  private ActionButtonsBinding(@NonNull LinearLayout rootView, @NonNull SuperTextView rightAction) {
    this.rootView = rootView;
    this.rightAction = rightAction;

  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.action_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionButtonsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    SuperTextView rightAction = ViewBindings.findChildViewById(rootView, R.id.right_action);
    if (rightAction == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.right_action)));
    }
    return new ActionButtonsBinding((LinearLayout) rootView, rightAction);
  }
}
