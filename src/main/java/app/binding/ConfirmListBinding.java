/*
 * Binds a vertical layout that holds a confirm button, a recycler list and an included search
 * toolbar, so callers get typed references instead of repeated lookups. Either inflate overload
 * builds the view tree from its layout resource and passes the root to bind. bind resolves each
 * required child by ID, throws with the missing view's resource name on the first absent one, and
 * only then calls the private constructor. The included toolbar is wrapped in its own
 * ToolbarSearchBinding, and two field names point at that one object.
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

import com.normerio.R;
import com.normerio.widget.ConfirmButton2;
import com.normerio.widget.MyRecyclerView;

public final class ConfirmListBinding implements ViewBinding {


  @NonNull public final ConfirmButton2 confirmButton;

  @NonNull private final LinearLayout rootView;

  @NonNull public final MyRecyclerView itemList;

  public final ToolbarSearchBinding toolbarMainTitleBar;

  /** The same as {@link #toolbarMainTitleBar}, under the name other callers read. */
  public final ToolbarSearchBinding toolbarPanel;

  private ConfirmListBinding(
          @NonNull LinearLayout rootView,
          @NonNull ConfirmButton2 confirmButton,
          @NonNull MyRecyclerView itemList,
          ToolbarSearchBinding toolbarPanel) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.itemList = itemList;
    this.toolbarMainTitleBar = toolbarPanel;
    // The right-hand side is the field assigned just above, not a parameter, so both fields hold
    // the same toolbar binding; putting this statement first would not compile, because a blank
    // final field cannot be read before it is assigned.
    this.toolbarPanel = toolbarMainTitleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, so the parent only supplies layout parameters; attaching
    // happens separately below, only when requested.
    View root = inflater.inflate(R.layout.k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmListBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so breaking out of this labeled block leaves
    // id holding the first view that was not found.
    missingId:
    {
      id = R.id.C0;
      ConfirmButton2 confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.v6;
      MyRecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.E8;
      View toolbarPanel = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPanel == null) {
        break missingId;
      }
      ToolbarSearchBinding toolbarPanelBinding = ToolbarSearchBinding.bind(toolbarPanel);

      // The cast requires the layout's root to be a LinearLayout; a root of any other type throws
      // ClassCastException here.
      return new ConfirmListBinding((LinearLayout) rootView, confirmButton, itemList,toolbarPanelBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
