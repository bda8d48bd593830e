/*
 * Binds a layout whose root is a single FrameLayout with no child lookups, exposing that root both
 * through getRoot and as the frame field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normerio.R;

import androidx.viewbinding.ViewBinding;

public final class FrameLayoutBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  @NonNull public final FrameLayout frame;

  private FrameLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame) {
    this.rootView = rootView;
    this.frame = frame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.m0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameLayoutBinding bind(@NonNull View rootView) {
    // The explicit check fails fast with the parameter name, because no child lookup here would
    // otherwise touch the null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself serves as the frame, so frame and getRoot() are the same object; a root of
    // any other type throws ClassCastException.
    FrameLayout frame = (FrameLayout) rootView;

    return new FrameLayoutBinding((FrameLayout) rootView, frame);
  }
}
