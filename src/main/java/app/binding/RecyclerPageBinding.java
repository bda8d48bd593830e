/*
 * Collects references to the views of a RelativeLayout-rooted page holding a MyRecyclerView,
 * several SuperTextView labels, plain TextViews and LinearLayout sections. inflate inflates the
 * page and passes it to bind, which checks eighteen child IDs one after another and stops at the
 * first that is missing. If all are found, the private constructor stores them together with the
 * root. One field, contentLayout, is not looked up at all but is the root itself, so it and
 * getRoot return the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyRecyclerView;

public final class RecyclerPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SuperTextView headerText;

  @NonNull
  public final View divider;

  @NonNull
  public final SuperTextView actionText;

  /**
   * Holds the same RelativeLayout as rootView; bind passes the root here rather than a looked-up
   * child.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final SuperTextView cancelText;

  @NonNull
  public final SuperTextView confirmText;

  @NonNull
  public final MyRecyclerView list;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final SuperTextView addText;

  @NonNull
  public final SuperTextView bottomText;

  @NonNull
  public final SuperTextView infoText;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final SuperTextView labelText;

  @NonNull
  public final SuperTextView hintText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView emailText;

  private RecyclerPageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull SuperTextView headerText, @NonNull View divider, @NonNull SuperTextView actionText,
      @NonNull RelativeLayout contentLayout, @NonNull SuperTextView cancelText,
      @NonNull SuperTextView confirmText, @NonNull MyRecyclerView list,
      @NonNull LinearLayout footerLayout, @NonNull SuperTextView addText,
      @NonNull SuperTextView bottomText, @NonNull SuperTextView infoText,
      @NonNull LinearLayout infoLayout, @NonNull TextView valueText,
      @NonNull SuperTextView labelText, @NonNull SuperTextView hintText,
      @NonNull TextView countText, @NonNull TextView nameText, @NonNull TextView emailText) {
    this.rootView = rootView;
    this.icon = icon;
    this.headerText = headerText;
    this.divider = divider;
    this.actionText = actionText;
    this.contentLayout = contentLayout;
    this.cancelText = cancelText;
    this.confirmText = confirmText;
    this.list = list;
    this.footerLayout = footerLayout;
    this.addText = addText;
    this.bottomText = bottomText;
    this.infoText = infoText;
    this.infoLayout = infoLayout;
    this.valueText = valueText;
    this.labelText = labelText;
    this.hintText = hintText;
    this.countText = countText;
    this.nameText = nameText;
    this.emailText = emailText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree: no parent is given, so the root gets no parent layout parameters
    // and must be added to a hierarchy by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters for the
    // root from the parent while still returning the root itself, which bind needs. addView below
    // then attaches it when requested.
    View root = inflater.inflate(R.layout.c, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerPageBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.E;
      // Each lookup sets id first so that, if it yields null, the shared exception after the block
      // reports exactly this ID.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.N;
      SuperTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.h1;
      // The divider is typed as a plain View, so any view type with this ID satisfies the lookup.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.y1;
      SuperTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // There is no lookup and no null check here: the root is reused as the content layout, so
      // this step cannot report a missing ID. The cast still requires the root to be a
      // RelativeLayout.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.F2;
      SuperTextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.E3;
      SuperTextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.F3;
      // The generic lookup result is assigned without an explicit cast, but the type check still
      // runs at this assignment. The view with this ID must be a MyRecyclerView or a subclass, or
      // a ClassCastException is thrown here.
      MyRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.p4;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.C4;
      SuperTextView addText = ViewBindings.findChildViewById(rootView, id);
      if (addText == null) {
        break missingId;
      }

      id = R.id.c6;
      SuperTextView bottomText = ViewBindings.findChildViewById(rootView, id);
      if (bottomText == null) {
        break missingId;
      }

      id = R.id.r6;
      SuperTextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.s6;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.t6;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.v7;
      SuperTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.z7;
      SuperTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.D7;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.h8;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.i8;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      return new RecyclerPageBinding((RelativeLayout) rootView, icon, headerText, divider,
          actionText, contentLayout, cancelText, confirmText, list, footerLayout, addText,
          bottomText, infoText, infoLayout, valueText, labelText, hintText, countText, nameText,
          emailText);
    }
    // Control reaches here with id holding the last lookup tried. For example, if the icon through
    // the list were found but the footer lookup returned null, the message names the resource for
    // R.id.p4.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
