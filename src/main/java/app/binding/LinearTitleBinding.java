/*
 * Binds a LinearLayout-rooted layout with two SuperTextView children, an action view and a title
 * view, and exposes the root a second time as contentLayout. bind looks up the action view and
 * then the title view, and throws a NullPointerException naming whichever id is absent first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coorchice.library.SuperTextView;
import com.normerio.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LinearTitleBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final SuperTextView actionView;

  @NonNull public final LinearLayout contentLayout;

  @NonNull public final SuperTextView titleView;

  private LinearTitleBinding(@NonNull LinearLayout rootView, @NonNull SuperTextView actionView,
      @NonNull LinearLayout contentLayout, @NonNull SuperTextView titleView) {
    this.rootView = rootView;
    this.actionView = actionView;
    this.contentLayout = contentLayout;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving it to the caller to place the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout P0 is inflated unattached so that bind gets the LinearLayout root itself.
    View root = inflater.inflate(R.layout.P0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearTitleBinding bind(@NonNull View rootView) {

    int id;
    missingId: {
      id = R.id.N4;
      SuperTextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      // No lookup happens here: contentLayout is the root cast to LinearLayout, so it always
      // equals getRoot() and cannot trigger the missing-id path.
      LinearLayout contentLayout = (LinearLayout) rootView;

      // If the action view was found but this one is not, id now holds Y6 and the message names
      // it.
      id = R.id.Y6;
      SuperTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Both SuperTextView arguments share a type, so swapping actionView and titleView would
      // still compile; their order must match the constructor's.
      return new LinearTitleBinding((LinearLayout) rootView, actionView, contentLayout, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
