/*
 * Binds the main screen layout, rooted in a LinearLayout, to sixteen required child views and one
 * included subtree wrapped as a ToolbarSearchBinding. bind makes seventeen id lookups in a fixed
 * order and stops at the first that finds nothing, throwing a NullPointerException with that id's
 * resource name. The subtree is bound only after its own view is found. The constructor also reads
 * rent from the root with findViewById, outside bind's checked sequence, so rent carries no
 * non-null guarantee.
 */
package app.binding;

import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainScreenBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView badgeImage;

  @NonNull public final SuperTextView actionText;

  @NonNull public final MyTextView captionText;

  @NonNull public final MyTextView footerText;

  @NonNull public final RelativeLayout headerLayout;

  @NonNull public final ImageView iconImage;

  @NonNull public final MyTextView labelText;

  @NonNull public final RecyclerView itemList;

  @NonNull public final MyTextView noteText;

  @NonNull public final MyTextView statusText;

  @NonNull public final SuperTextView subtitleText;

  @NonNull public final MyTextView valueText;

  @NonNull public final NestedScrollView scrollView;

  @NonNull public final ConstraintLayout detailsLayout;

  @NonNull public final ToolbarSearchBinding toolbarMainTitleBar;

  @NonNull public final MyTextView titleText;

  @NonNull public final MyTextView hintText;

  // Views read by callers under these names (looked up from the root).
  public final MyTextView rent;

  private MainScreenBinding(@NonNull LinearLayout rootView, @NonNull ImageView badgeImage,
      @NonNull SuperTextView actionText, @NonNull MyTextView captionText,
      @NonNull MyTextView footerText, @NonNull RelativeLayout headerLayout,
      @NonNull ImageView iconImage, @NonNull MyTextView labelText, @NonNull RecyclerView itemList,
      @NonNull MyTextView noteText, @NonNull MyTextView statusText,
      @NonNull SuperTextView subtitleText, @NonNull MyTextView valueText,
      @NonNull NestedScrollView scrollView, @NonNull ConstraintLayout detailsLayout,
      @NonNull ToolbarSearchBinding footer, @NonNull MyTextView titleText,
      @NonNull MyTextView hintText) {
    this.rootView = rootView;
    this.badgeImage = badgeImage;
    this.actionText = actionText;
    this.captionText = captionText;
    this.footerText = footerText;
    this.headerLayout = headerLayout;
    this.iconImage = iconImage;
    this.labelText = labelText;
    this.itemList = itemList;
    this.noteText = noteText;
    this.statusText = statusText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.scrollView = scrollView;
    this.detailsLayout = detailsLayout;
    // The nested binding arrives under the parameter name footer but is stored as
    // toolbarMainTitleBar; callers reach the bar's own views through it.
    this.toolbarMainTitleBar = footer;
    this.titleText = titleText;
    this.hintText = hintText;
    // findViewById searches the whole tree under the root, the root included, and returns null
    // when no view has this id; that case never reaches bind's missing-id exception.
    this.rent = rootView.findViewById(R.id.rent);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout x is inflated unattached so the root handed to bind is this layout's LinearLayout.
    View root = inflater.inflate(R.layout.x, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {

    int id;
    // Each lookup sets id first, so a break leaves the first missing view's id for the message;
    // e.g. with m through B6 present and q8 absent, the exception names q8 and no later lookup
    // runs.
    missingId: {
      id = R.id.m;
      MyTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.C;
      SuperTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.I;
      ConstraintLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.M;
      MyTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.u1;
      MyTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.S1;
      MyTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.n4;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.o4;
      MyTextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.R4;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.E5;
      MyTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.v6;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.B6;
      MyTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.q8;
      SuperTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.E8;
      // Fetched as a plain View because only its subtree matters here; ToolbarSearchBinding.bind
      // is given this view as its own root.
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // Runs only once the E8 view is known to exist; an exception thrown inside the nested bind
      // propagates from here rather than through the missing-id block.
      ToolbarSearchBinding footerBinding = ToolbarSearchBinding.bind(footer);

      id = R.id.t9;
      MyTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.x9;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.y9;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, not lookup order; many share the MyTextView
      // type, so a misplaced argument would compile and attach the wrong view to a field.
      return new MainScreenBinding((LinearLayout) rootView, badgeImage, actionText, captionText,
          footerText, headerLayout, iconImage, labelText, itemList, noteText, statusText,
          subtitleText, valueText, scrollView, detailsLayout, footerBinding, titleText, hintText);
    }
    // Turns the id left by the failed lookup into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
