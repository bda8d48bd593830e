/*
 * Binds a RelativeLayout-rooted card of text views: inflate builds it and calls bind, which
 * requires six children before constructing. These mix TextView, SuperTextView and
 * AppCompatTextView. The constructor additionally fetches a SuperTextView under R.id.title without
 * any check, so that one field may be null while the six required ones never are.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coorchice.library.SuperTextView;
import com.normerio.R;

public final class TextCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final SuperTextView actionText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final AppCompatTextView tagText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final SuperTextView badgeText;

  // Views read by callers under these names (looked up from the root).
  public final SuperTextView title;

  private TextCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleText,
      @NonNull SuperTextView actionText, @NonNull TextView subtitleText,
      @NonNull AppCompatTextView tagText, @NonNull TextView valueText,
      @NonNull SuperTextView badgeText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.actionText = actionText;
    this.subtitleText = subtitleText;
    this.tagText = tagText;
    this.valueText = valueText;
    this.badgeText = badgeText;
    // rootView.findViewById matches the root itself and every descendant, and returns null if no
    // view has R.id.title. The result is assigned to a SuperTextView field without a null check,
    // so a view of another class under that ID throws ClassCastException here.
    this.title = rootView.findViewById(R.id.title);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching returns the card's own root for bind. When attachToParent is
    // true, addView below attaches it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.G1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextCardBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.U0;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.T1;
      SuperTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.N4;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.z5;
      // AppCompatTextView is narrower than TextView, so the view at this ID must be an
      // AppCompatTextView or a subclass.
      AppCompatTextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      id = R.id.m8;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.q8;
      SuperTextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      // Reaching this line means all six lookups returned non-null; the R.id.title lookup happens
      // later, in the constructor.
      return new TextCardBinding((RelativeLayout) rootView, titleText, actionText, subtitleText,
          tagText, valueText, badgeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
