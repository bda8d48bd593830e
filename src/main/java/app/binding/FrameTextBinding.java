/*
 * Wraps a layout rooted in a FrameLayout that holds four text views, one of them a SuperTextView.
 * bind searches the given root for the title, subtitle, action and footer views in that order. It
 * builds the binding only when all four are found, and otherwise throws a NullPointerException
 * naming the first missing id. Only the three-argument inflate exists, so callers must supply the
 * parent and the attach flag.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameTextBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  @NonNull public final SuperTextView actionText;

  @NonNull public final TextView footerText;

  @NonNull public final MyTextView titleText;

  @NonNull public final TextView subtitleText;

  private FrameTextBinding(@NonNull FrameLayout rootView, @NonNull SuperTextView actionText,
      @NonNull TextView footerText, @NonNull MyTextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.footerText = footerText;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, which bind needs; a given
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.B1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameTextBinding bind(@NonNull View rootView) {

    int id;
    // id is reassigned before each lookup so that, on break, it names the view that was not found.
    missingId: {
      id = R.id.z;
      MyTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.L;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.U7;
      SuperTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.q8;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Constructor order differs from lookup order; subtitleText and footerText are both plain
      // TextView, so swapping them would still compile, and their positions must follow the
      // constructor's.
      return new FrameTextBinding((FrameLayout) rootView, actionText, footerText, titleText,
          subtitleText);
    }
    // The int id is turned into its resource name so the message shows which required view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
