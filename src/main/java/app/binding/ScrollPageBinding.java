/*
 * Binds the scroll_page layout, a RelativeLayout root with a divider, a title, a frame, an action
 * text and a custom nested scroll view. inflate creates the tree from the resource, optionally
 * adds it to a parent and passes the root to bind. bind checks these five children in order and
 * throws naming the first one missing. The container field is filled separately in the constructor
 * without any check, so it can be null when the layout has no view with that id.
 */
package app.binding;

import android.widget.LinearLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyNestedScrollView2;
import com.normerio.widget.MyTextView;

public final class ScrollPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final MyTextView title;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final SuperTextView actionText;

  /**
   * The scroll view's type is MyNestedScrollView2, so the view with id scroll_view in the layout
   * must be of that type, or the assignment from the generic lookup fails.
   */
  @NonNull
  public final MyNestedScrollView2 scrollView;

  // Views read by callers under these names (looked up from the root).
  public final LinearLayout container;

  /**
   * Receives the five required views from bind and then resolves container itself from the root.
   */
  private ScrollPageBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull MyTextView title, @NonNull FrameLayout frame, @NonNull SuperTextView actionText,
      @NonNull MyNestedScrollView2 scrollView) {
    this.rootView = rootView;
    this.divider = divider;
    this.title = title;
    this.frame = frame;
    this.actionText = actionText;
    this.scrollView = scrollView;
    // View.findViewById also matches the root and returns null when no view has this id. The
    // result is not checked, so callers must test container for null.
    this.container = rootView.findViewById(R.id.container);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the addView below attaches the root and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.scroll_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollPageBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its name.
    int id;
    // Each break carries id to the throw. For example, if top_divider and scroll_title are found
    // but frame is missing, the message names frame.
    missingId: {
      // The divider field maps to top_divider, title to scroll_title and actionText to
      // scroll_action_text, so the layout ids differ from the field names.
      id = R.id.top_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.scroll_title;
      MyTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.scroll_action_text;
      SuperTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      MyNestedScrollView2 scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; a root of another type throws ClassCastException here.
      return new ScrollPageBinding((RelativeLayout) rootView, divider, title, frame, actionText,
          scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
