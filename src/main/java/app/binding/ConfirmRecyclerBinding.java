/*
 * Binds a layout with a RelativeLayout root that holds an icon, a ConfirmButton, a RecyclerView, a
 * title and an included search bar, which is wrapped in its own SearchBarBinding. The one-argument
 * inflate delegates to the three-argument one, which inflates the layout and calls bind. bind
 * finds each child in order and either builds the instance or throws, naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.normerio.R;
import com.normerio.widget.ConfirmButton;

public final class ConfirmRecyclerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConfirmButton confirmButton;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Child binding over the included view found under V6; SearchBarBinding.bind fills its fields.
   */
  @NonNull
  public final SearchBarBinding searchBar;

  @NonNull
  public final TextView title;

  private ConfirmRecyclerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull ImageView icon,
      @NonNull ConfirmButton confirmButton, @NonNull RecyclerView recyclerView,
      @NonNull SearchBarBinding header, @NonNull TextView title) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.confirmButton = confirmButton;
    this.recyclerView = recyclerView;
    this.searchBar = header;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false gives a detached root with no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.h0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmRecyclerBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      // The root itself serves as the container, so the cast runs first; a root that is not a
      // RelativeLayout fails with ClassCastException before any lookup.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.j0;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.Y4;
      ConfirmButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.v6;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.V6;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested bind runs before title is looked up, so anything it throws reaches the caller
      // ahead of a missing-title error.
      SearchBarBinding headerBinding = SearchBarBinding.bind(header);

      id = R.id.q8;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ConfirmRecyclerBinding((RelativeLayout) rootView, container, icon, confirmButton,
          recyclerView, headerBinding, title);
    }
    // Reached only through a break, when id holds the first missing view's id: for example Y4 when
    // the icon is present but the confirm button is not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
