/*
 * Binds a detail screen layout whose root is a RelativeLayout and exposes eighteen widgets and
 * containers as final fields. inflate creates the hierarchy from R.layout.o and hands the root to
 * bind. bind resolves each child by id in a fixed order, casts it, and either builds the binding
 * or throws naming the first id it could not find. headerLayout needs no lookup, so it can never
 * be the cause of that exception.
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

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for R.layout.o. headerLayout and the value of getRoot() are the same object, the root itself.
 */
public final class DetailPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SuperTextView actionButton;

  @NonNull
  public final TextView centerLabel;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final SuperTextView emailText;

  @NonNull
  public final SuperTextView addressText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final MyRecyclerView recyclerView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView leftLabel;

  @NonNull
  public final SuperTextView nameText;

  @NonNull
  public final SuperTextView noteText;

  @NonNull
  public final SuperTextView phoneText;

  @NonNull
  public final TextView rightLabel;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final SuperTextView firstButton;

  @NonNull
  public final SuperTextView secondButton;

  @NonNull
  public final SuperTextView thirdButton;

  /**
   * Plain field assignment with no checks; bind is the only caller in this class and has already
   * rejected every null before calling.
   */
  private DetailPageBinding(@NonNull RelativeLayout rootView, @NonNull SuperTextView actionButton,
      @NonNull TextView centerLabel, @NonNull LinearLayout bottomLayout,
      @NonNull SuperTextView emailText, @NonNull SuperTextView addressText,
      @NonNull ImageView iconView, @NonNull MyRecyclerView recyclerView,
      @NonNull RelativeLayout headerLayout, @NonNull TextView leftLabel,
      @NonNull SuperTextView nameText, @NonNull SuperTextView noteText,
      @NonNull SuperTextView phoneText, @NonNull TextView rightLabel, @NonNull TextView statusText,
      @NonNull LinearLayout footerLayout, @NonNull SuperTextView firstButton,
      @NonNull SuperTextView secondButton, @NonNull SuperTextView thirdButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.centerLabel = centerLabel;
    this.bottomLayout = bottomLayout;
    this.emailText = emailText;
    this.addressText = addressText;
    this.iconView = iconView;
    this.recyclerView = recyclerView;
    this.headerLayout = headerLayout;
    this.leftLabel = leftLabel;
    this.nameText = nameText;
    this.noteText = noteText;
    this.phoneText = phoneText;
    this.rightLabel = rightLabel;
    this.statusText = statusText;
    this.footerLayout = footerLayout;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment; the caller must add the returned
    // root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned View is the RelativeLayout root that bind casts. With
    // true, inflate would return parent, and bind would cast and search the parent instead.
    View root = inflater.inflate(R.layout.o, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here, before any
      // binding is made.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailPageBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Seventeen lookups run in this order, and a break leaves id at the failing step. For example,
    // a layout lacking only R.id.t6 passes the first twelve and reports the id of statusText.
    missingId: {
      id = R.id.E;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.N;
      SuperTextView nameText = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.y1;
      SuperTextView emailText = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      // Taken straight from rootView with a cast and no id, between two lookups. It throws
      // ClassCastException, not the missing-view exception, if the root is not a RelativeLayout.
      RelativeLayout headerLayout = (RelativeLayout) rootView;

      id = R.id.F2;
      SuperTextView phoneText = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.H2;
      SuperTextView addressText = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.E3;
      SuperTextView noteText = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.F3;
      // If the view under R.id.F3 has some other View type, this cast throws ClassCastException; a
      // view of the wrong type is never reported as missing.
      MyRecyclerView recyclerView = (MyRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.p4;
      LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.C4;
      SuperTextView firstButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.c6;
      SuperTextView secondButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.r6;
      SuperTextView thirdButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.s6;
      LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.t6;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.v7;
      SuperTextView actionButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.D7;
      TextView leftLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      id = R.id.h8;
      TextView centerLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (centerLabel == null) {
        break missingId;
      }

      id = R.id.i8;
      TextView rightLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rightLabel == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded, so every field of the result is
      // non-null.
      return new DetailPageBinding((RelativeLayout) rootView, actionButton, centerLabel,
          bottomLayout, emailText, addressText, iconView, recyclerView, headerLayout, leftLabel,
          nameText, noteText, phoneText, rightLabel, statusText, footerLayout, firstButton,
          secondButton, thirdButton);
    }
    // The name is resolved only on failure, so the successful path never calls into Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
