/*
 * Binds a row whose RelativeLayout root holds one image and two text views. inflate creates
 * R.layout.C0 and bind resolves the three views, failing with the resource name of the first
 * absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normerio.R;
import com.normerio.widget.MyTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MenuItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final MyTextView subtitleView;

  @NonNull
  public final MyTextView titleView;

  private MenuItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconView,
      @NonNull MyTextView subtitleView, @NonNull MyTextView titleView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, so the row's root, not
    // the parent, reaches bind.
    View root = inflater.inflate(R.layout.C0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Three lookups run in the order U0, R2, q8. With both R2 and q8 absent, the message names R2,
    // because id is left at that value.
    missingId: {
      id = R.id.U0;
      MyTextView titleView = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.R2;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.q8;
      MyTextView subtitleView = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // The root cast assumes the row's root is a RelativeLayout; any other type throws
      // ClassCastException rather than the missing-view exception.
      return new MenuItemBinding((RelativeLayout) rootView, iconView, subtitleView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
