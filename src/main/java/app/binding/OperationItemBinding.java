/*
 * Holds the views of one operation row inflated from R.layout.n1: labels, a value, styled text
 * views, a badge and a custom OperationHolder widget. Callers either inflate, which can attach the
 * row to a parent, or pass an existing root straight to bind. bind checks that all eight children
 * exist before the constructor stores them.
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

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.OperationHolder;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OperationItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView valueView;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView titleView;

  /**
   * Typed as the custom OperationHolder, so the view under R.id.T1 must be that class or a
   * subclass, or the cast in bind throws.
   */
  @NonNull
  public final OperationHolder holder;

  @NonNull
  public final SuperTextView actionText;

  @NonNull
  public final SuperTextView primaryText;

  /**
   * Declared as AppCompatTextView rather than TextView, so a plain TextView under R.id.z5 would
   * fail the cast in bind.
   */
  @NonNull
  public final AppCompatTextView badgeText;

  private OperationItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView valueView,
      @NonNull TextView firstLabel, @NonNull TextView secondLabel, @NonNull TextView titleView,
      @NonNull OperationHolder holder, @NonNull SuperTextView actionText,
      @NonNull SuperTextView primaryText, @NonNull AppCompatTextView badgeText) {
    this.rootView = rootView;
    this.valueView = valueView;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.titleView = titleView;
    this.holder = holder;
    this.actionText = actionText;
    this.primaryText = primaryText;
    this.badgeText = badgeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OperationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OperationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the row root that bind casts to
    // RelativeLayout. attachToParent then decides whether the row is added to parent, and parent
    // must be non-null in that case.
    View root = inflater.inflate(R.layout.n1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OperationItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run L, T1, m2, N4, T4, z5, m8, q8. id always holds the current step's id, so the
    // code after the block reports exactly the one that broke out.
    missingId: {
      id = R.id.L;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.T1;
      OperationHolder holder = (OperationHolder) ViewBindings.findChildViewById(rootView, id);
      if (holder == null) {
        break missingId;
      }

      id = R.id.m2;
      SuperTextView primaryText = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.N4;
      TextView firstLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.T4;
      TextView secondLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.z5;
      AppCompatTextView badgeText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.m8;
      TextView valueView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      // R.id.q8 is also the subtitle id in MenuItemBinding. Each bind searches only under its own
      // root, so the shared id resolves to a different view in each layout.
      id = R.id.q8;
      SuperTextView actionText = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view, so all fields of the binding are non-null.
      return new OperationItemBinding((RelativeLayout) rootView, valueView, firstLabel, secondLabel,
          titleView, holder, actionText, primaryText, badgeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
