/*
 * Binds a LinearLayout-rooted list screen with a header container and a recycler list. inflate
 * builds the view from its layout resource and hands the root to bind. bind checks the header and
 * then the list, throws with the resource name of the first one missing, and otherwise builds the
 * binding through the private constructor.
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
import com.normerio.widget.MyRecyclerView;

public final class ListBinding implements ViewBinding {


  @NonNull public final LinearLayout headerLayout;

  @NonNull private final LinearLayout rootView;

  @NonNull public final MyRecyclerView itemList;

  private ListBinding(
          @NonNull LinearLayout rootView,
          @NonNull LinearLayout headerLayout,
          @NonNull MyRecyclerView itemList) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.itemList = itemList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent only contributes layout parameters;
    // attaching happens below only when asked.
    View root = inflater.inflate(R.layout.x0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      // The header is checked first, so when both views are missing the message names the header's
      // ID.
      id = R.id.h5;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // This list is looked up under a different ID from the item list in the other list bindings,
      // so this layout's list must carry this one.
      id = R.id.j6;
      MyRecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; another root type throws ClassCastException.
      return new ListBinding((LinearLayout) rootView, headerLayout, itemList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
