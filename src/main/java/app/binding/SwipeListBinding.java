/*
 * Binds a layout whose LinearLayout root holds a swipe-to-refresh container and a list. bind
 * resolves both and fails with the resource name of whichever is missing first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normerio.R;
import com.normerio.widget.MyRecyclerView;
import com.normerio.widget.MySwipeRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SwipeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MyRecyclerView recyclerView;

  @NonNull
  public final MySwipeRefreshLayout swipeRefresh;

  private SwipeListBinding(@NonNull LinearLayout rootView, @NonNull MyRecyclerView recyclerView,
      @NonNull MySwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwipeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attachToRoot stays false, so the LinearLayout
    // root, not the parent, is passed to bind.
    View root = inflater.inflate(R.layout.B0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // recyclerView is checked before swipeRefresh, so if both are missing the message names
    // R.id.v6. ConfirmDialogBinding uses the same id for firstList, but each lookup is limited to
    // its own root.
    missingId: {
      id = R.id.v6;
      MyRecyclerView recyclerView = (MyRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.x6;
      MySwipeRefreshLayout swipeRefresh = (MySwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Both views come from the same root, and nothing here checks how the two are nested.
      return new SwipeListBinding((LinearLayout) rootView, recyclerView, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
