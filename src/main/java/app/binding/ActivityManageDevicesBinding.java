package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.normerio.R;

/** View binding of layout activity_manage_devices (written from what its callers read). */
public final class ActivityManageDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarSearchBinding toolbarMainTitleBar;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityManageDevicesBinding(@NonNull LinearLayout rootView, @NonNull ToolbarSearchBinding toolbarMainTitleBar, @NonNull RecyclerView deviceList, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.toolbarMainTitleBar = toolbarMainTitleBar;
    this.deviceList = deviceList;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManageDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManageDevicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_manage_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManageDevicesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.E8;
      View toolbarMainTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMainTitleBar == null) {
        break missingId;
      }
      ToolbarSearchBinding binding_toolbarMainTitleBar = ToolbarSearchBinding.bind(toolbarMainTitleBar);

      id = R.id.device_list;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityManageDevicesBinding((LinearLayout) rootView, binding_toolbarMainTitleBar, deviceList, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
