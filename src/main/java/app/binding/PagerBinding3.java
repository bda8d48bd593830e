/*
 * Binds a LinearLayout-rooted layout to its one required NoScrollViewPager, found under id w9 and
 * exposed as pager.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normerio.R;
import com.normerio.widget.NoScrollViewPager;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PagerBinding3 implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final NoScrollViewPager pager;

  private PagerBinding3(@NonNull LinearLayout rootView, @NonNull NoScrollViewPager pager) {
    this.rootView = rootView;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerBinding3 inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attachment, so the caller places the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Layout n0 is inflated with attachToRoot false so inflate returns the layout root, which bind
    // then casts to LinearLayout.
    View root = inflater.inflate(R.layout.n0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerBinding3 bind(@NonNull View rootView) {

    int id;
    missingId: {
      // This is the only required view; a null result sends control to the exception, which names
      // w9.
      id = R.id.w9;
      NoScrollViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Reached only when the pager exists; the root must be a LinearLayout for the cast to
      // succeed.
      return new PagerBinding3((LinearLayout) rootView, pager);
    }
    // The numeric id becomes its resource name so the error shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
