/*
 * Binds layout y0's two required children, a header LinearLayout and a recycler, and throws a
 * NullPointerException naming the resource if either is missing. The recycler id is the same one
 * that ConfirmListBinding2 and ContactIndexBinding look up.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.normerio.R;
import com.normerio.widget.MyRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerListBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout header;

  public final MyRecyclerView recycler;

  private RecyclerListBinding(LinearLayout rootView, LinearLayout header,
      MyRecyclerView recycler) {
    this.rootView = rootView;
    this.header = header;
    this.recycler = recycler;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static RecyclerListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static RecyclerListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that inflate returns the root itself. If attachToParent is true, the
    // addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.y0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecyclerListBinding bind(View rootView) {
    // id holds the last looked-up view id, reported by name if that view is missing.
    int id;
    // id is set before each lookup. For example, if the header is found but the recycler is not,
    // the break leaves id at R.id.v6.
    missingId: {
      id = R.id.j5;
      LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.v6;
      MyRecyclerView recycler = (MyRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new RecyclerListBinding((LinearLayout) rootView, header, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
