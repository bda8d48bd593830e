package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.binding.ToolbarSearchBinding;
import com.normerio.R;
import com.normerio.widget.MyRecyclerView;
import com.normerio.widget.MySwipeRefreshLayout;

/** View binding of layout activity_billing (written from what its callers read). */
public final class ActivityBillingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarSearchBinding toolbarMainTitleBar;

  @NonNull
  public final TextView balanceLabel;

  @NonNull
  public final TextView firstBalanceText;

  @NonNull
  public final TextView lastBalanceText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final MySwipeRefreshLayout refreshLayout;

  @NonNull
  public final MyRecyclerView recyclerView;

  @NonNull
  public final LinearLayout bottomBar;

  private ActivityBillingBinding(@NonNull LinearLayout rootView, @NonNull ToolbarSearchBinding toolbarMainTitleBar, @NonNull TextView balanceLabel, @NonNull TextView firstBalanceText, @NonNull TextView lastBalanceText, @NonNull TextView dateText, @NonNull MySwipeRefreshLayout refreshLayout, @NonNull MyRecyclerView recyclerView, @NonNull LinearLayout bottomBar) {
    this.rootView = rootView;
    this.toolbarMainTitleBar = toolbarMainTitleBar;
    this.balanceLabel = balanceLabel;
    this.firstBalanceText = firstBalanceText;
    this.lastBalanceText = lastBalanceText;
    this.dateText = dateText;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.bottomBar = bottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_billing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBillingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.E8;
      View toolbarMainTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMainTitleBar == null) {
        break missingId;
      }
      ToolbarSearchBinding binding_toolbarMainTitleBar = ToolbarSearchBinding.bind(toolbarMainTitleBar);

      id = R.id.balance_label;
      TextView balanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (balanceLabel == null) {
        break missingId;
      }

      id = R.id.first_balance_text;
      TextView firstBalanceText = ViewBindings.findChildViewById(rootView, id);
      if (firstBalanceText == null) {
        break missingId;
      }

      id = R.id.last_balance_text;
      TextView lastBalanceText = ViewBindings.findChildViewById(rootView, id);
      if (lastBalanceText == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      MySwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      MyRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      return new ActivityBillingBinding((LinearLayout) rootView, binding_toolbarMainTitleBar, balanceLabel, firstBalanceText, lastBalanceText, dateText, refreshLayout, recyclerView, bottomBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
