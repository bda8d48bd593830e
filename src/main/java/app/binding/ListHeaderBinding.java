/*
 * Binds an included header layout whose root is a LinearLayout. It offers only bind, so it is used
 * on a view already inflated inside a parent layout, as AvatarBarBinding does for its header
 * include. bind resolves seven required children in order and then constructs the binding. The
 * extra contacts field is looked up separately in the constructor and is not checked.
 */
package app.binding;

import android.widget.TextView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.normerio.R;
import com.normerio.widget.MyRecyclerView;
import com.normerio.widget.MyTextView;

public final class ListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MyTextView titleText;

  @NonNull
  public final MyTextView subtitleText;

  @NonNull
  public final MyRecyclerView recyclerList;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final MyTextView emptyText;

  @NonNull
  public final MyTextView moreText;

  // Views read by callers under these names (looked up from the root).
  public final TextView contacts;

  private ListHeaderBinding(@NonNull LinearLayout rootView, @NonNull MyTextView titleText,
      @NonNull MyTextView subtitleText, @NonNull MyRecyclerView recyclerList,
      @NonNull EditText searchInput, @NonNull RelativeLayout searchLayout,
      @NonNull MyTextView emptyText, @NonNull MyTextView moreText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.recyclerList = recyclerList;
    this.searchInput = searchInput;
    this.searchLayout = searchLayout;
    this.emptyText = emptyText;
    this.moreText = moreText;
    // findViewById returns null when no view with R.id.contacts exists in the tree, and unlike the
    // required views this does not stop construction, so callers must allow contacts to be null.
    // Unlike findChildViewById, View.findViewById also checks the root itself.
    this.contacts = rootView.findViewById(R.id.contacts);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.H0;
      MyTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.p4;
      MyTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.v6;
      MyRecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      id = R.id.U6;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.v8;
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.A8;
      MyTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.E9;
      MyTextView moreText = ViewBindings.findChildViewById(rootView, id);
      if (moreText == null) {
        break missingId;
      }

      // The LinearLayout cast requires the included layout's root to be a LinearLayout; the view
      // passed in is the include's root as returned by the outer layout's lookup.
      return new ListHeaderBinding((LinearLayout) rootView, titleText, subtitleText, recyclerList,
          searchInput, searchLayout, emptyText, moreText);
    }
    // id names the lookup that failed; when this binding is built from an outer bind, this
    // exception propagates out of that outer call as well.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
