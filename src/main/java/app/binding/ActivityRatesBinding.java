package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.coorchice.library.SuperTextView;
import com.normerio.R;

/** View binding of layout activity_rates (written from what its callers read). */
public final class ActivityRatesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarSearchBinding toolbarMainTitleBar;

  @NonNull
  public final SuperTextView countryButton;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityRatesBinding(@NonNull LinearLayout rootView, @NonNull ToolbarSearchBinding toolbarMainTitleBar, @NonNull SuperTextView countryButton, @NonNull EditText searchInput, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.toolbarMainTitleBar = toolbarMainTitleBar;
    this.countryButton = countryButton;
    this.searchInput = searchInput;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRatesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_rates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRatesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.E8;
      View toolbarMainTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMainTitleBar == null) {
        break missingId;
      }
      ToolbarSearchBinding binding_toolbarMainTitleBar = ToolbarSearchBinding.bind(toolbarMainTitleBar);

      id = R.id.country_button;
      SuperTextView countryButton = ViewBindings.findChildViewById(rootView, id);
      if (countryButton == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityRatesBinding((LinearLayout) rootView, binding_toolbarMainTitleBar, countryButton, searchInput, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
