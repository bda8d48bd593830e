package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.normerio.R;

/** View binding of layout activity_plan_detail (written from what its callers read). */
public final class ActivityPlanDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarSearchBinding toolbarMainTitleBar;

  @NonNull
  public final LinearLayout container;

  private ActivityPlanDetailBinding(@NonNull LinearLayout rootView, @NonNull ToolbarSearchBinding toolbarMainTitleBar, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.toolbarMainTitleBar = toolbarMainTitleBar;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlanDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlanDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_plan_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlanDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.E8;
      View toolbarMainTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMainTitleBar == null) {
        break missingId;
      }
      ToolbarSearchBinding binding_toolbarMainTitleBar = ToolbarSearchBinding.bind(toolbarMainTitleBar);

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new ActivityPlanDetailBinding((LinearLayout) rootView, binding_toolbarMainTitleBar, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
