/*
 * Turns a tree inflated from R.layout.A into one object holding typed references to its views, in
 * two tiers. bind checks seventeen views one by one and refuses to build the binding if any is
 * absent. The constructor then looks up sixteen more by id with no check, so those fields are null
 * whenever the layout lacks them. inflate creates the tree and routes it through bind, so both
 * entry points share the same checks and the same root-type requirement.
 */
package app.binding;

import android.widget.ImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyTextView;
import com.normerio.widget.RoundedImageView;

/**
 * Binds the seventeen views of R.layout.A under a LinearLayout root. The views are public and
 * non-null once built; the root is reachable only through getRoot().
 */
public final class ProfileHeaderBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MyTextView nameView;

  @NonNull
  public final MyTextView idView;

  @NonNull
  public final MyTextView levelView;

  @NonNull
  public final MyTextView statusView;

  @NonNull
  public final MyTextView bioView;

  @NonNull
  public final MyTextView countView;

  /**
   * ageView is declared as a plain TextView, so only TextView methods are available on it without
   * a cast.
   */
  @NonNull
  public final TextView ageView;

  @NonNull
  public final RoundedImageView avatarView;

  @NonNull
  public final RelativeLayout avatarFrame;

  @NonNull
  public final RoundedImageView coverView;

  @NonNull
  public final RelativeLayout coverFrame;

  @NonNull
  public final RoundedImageView badgeView;

  @NonNull
  public final RelativeLayout badgeFrame;

  @NonNull
  public final RoundedImageView frameView;

  @NonNull
  public final RelativeLayout frameLayout;

  @NonNull
  public final SuperTextView tagView;

  @NonNull
  public final MyTextView footerView;

  // Views read by callers under these names (looked up from the root).
  public final SuperTextView addIdCard;
  public final SuperTextView addIdHold;
  public final ImageView close11;
  public final ImageView close12;
  public final ImageView close21;
  public final ImageView close22;
  public final ImageView image11;
  public final LinearLayout image11Layout;
  public final ImageView image12;
  public final LinearLayout image12Layout;
  public final ImageView image21;
  public final LinearLayout image21Layout;
  public final ImageView image22;
  public final LinearLayout image22Layout;
  public final SuperTextView statusTip;
  public final SuperTextView submit;

  /**
   * Only bind calls this constructor, after each argument has been found non-null; the remaining
   * fields are resolved here rather than in bind, so a missing one never stops construction.
   */
  private ProfileHeaderBinding(@NonNull LinearLayout rootView, @NonNull MyTextView nameView,
      @NonNull MyTextView idView, @NonNull MyTextView levelView, @NonNull MyTextView statusView,
      @NonNull MyTextView bioView, @NonNull MyTextView countView, @NonNull TextView ageView,
      @NonNull RoundedImageView avatarView, @NonNull RelativeLayout avatarFrame,
      @NonNull RoundedImageView coverView, @NonNull RelativeLayout coverFrame,
      @NonNull RoundedImageView badgeView, @NonNull RelativeLayout badgeFrame,
      @NonNull RoundedImageView frameView, @NonNull RelativeLayout frameLayout,
      @NonNull SuperTextView tagView, @NonNull MyTextView footerView) {
    this.rootView = rootView;
    this.nameView = nameView;
    this.idView = idView;
    this.levelView = levelView;
    this.statusView = statusView;
    this.bioView = bioView;
    this.countView = countView;
    this.ageView = ageView;
    this.avatarView = avatarView;
    this.avatarFrame = avatarFrame;
    this.coverView = coverView;
    this.coverFrame = coverFrame;
    this.badgeView = badgeView;
    this.badgeFrame = badgeFrame;
    this.frameView = frameView;
    this.frameLayout = frameLayout;
    this.tagView = tagView;
    this.footerView = footerView;
    // findViewById searches rootView and all its descendants and returns null when no view has the
    // id; the result is cast to the field's declared type, so a view of another type under that id
    // throws ClassCastException here.
    this.addIdCard = rootView.findViewById(R.id.add_id_card);
    this.addIdHold = rootView.findViewById(R.id.add_id_hold);
    this.close11 = rootView.findViewById(R.id.close11);
    this.close12 = rootView.findViewById(R.id.close12);
    this.close21 = rootView.findViewById(R.id.close21);
    this.close22 = rootView.findViewById(R.id.close22);
    this.image11 = rootView.findViewById(R.id.image11);
    this.image11Layout = rootView.findViewById(R.id.image11_layout);
    this.image12 = rootView.findViewById(R.id.image12);
    this.image12Layout = rootView.findViewById(R.id.image12_layout);
    this.image21 = rootView.findViewById(R.id.image21);
    this.image21Layout = rootView.findViewById(R.id.image21_layout);
    this.image22 = rootView.findViewById(R.id.image22);
    this.image22Layout = rootView.findViewById(R.id.image22_layout);
    // All sixteen unchecked lookups are independent, so any subset of these fields may be null at
    // once and each needs a null guard before use.
    this.statusTip = rootView.findViewById(R.id.status_tip);
    this.submit = rootView.findViewById(R.id.submit);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent, so the root gets no parent-derived layout params and
   * stays detached.
   */
  @NonNull
  public static ProfileHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent and
    // leaves attachment to the next step; attachToParent true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.A, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Freshly inflated views still go through bind, so a layout lacking any required view throws
    // even here.
    return bind(root);
  }

  @NonNull
  public static ProfileHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id on the missing view; with several
    // missing, only the first in this order (nameView first, footerView last) is reported.
    missingId: {
      // findChildViewById looks in the children of rootView and their descendants, and the result
      // is cast to the expected class, so a view of the wrong type under a required id throws
      // ClassCastException instead of taking the missing-view path.
      id = R.id.f0;
      MyTextView nameView = (MyTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.g0;
      MyTextView idView = (MyTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (idView == null) {
        break missingId;
      }

      id = R.id.k0;
      MyTextView levelView = (MyTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (levelView == null) {
        break missingId;
      }

      id = R.id.l0;
      MyTextView statusView = (MyTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.m0;
      MyTextView bioView = (MyTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bioView == null) {
        break missingId;
      }

      id = R.id.n0;
      MyTextView countView = (MyTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.C1;
      TextView ageView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ageView == null) {
        break missingId;
      }

      id = R.id.S2;
      RoundedImageView avatarView = (RoundedImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.T2;
      RelativeLayout avatarFrame = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (avatarFrame == null) {
        break missingId;
      }

      id = R.id.U2;
      RoundedImageView coverView = (RoundedImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.V2;
      RelativeLayout coverFrame = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (coverFrame == null) {
        break missingId;
      }

      id = R.id.W2;
      RoundedImageView badgeView = (RoundedImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.X2;
      RelativeLayout badgeFrame = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (badgeFrame == null) {
        break missingId;
      }

      id = R.id.Y2;
      RoundedImageView frameView = (RoundedImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameView == null) {
        break missingId;
      }

      id = R.id.Z2;
      RelativeLayout frameLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.p5;
      SuperTextView tagView = (SuperTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tagView == null) {
        break missingId;
      }

      id = R.id.Q7;
      MyTextView footerView = (MyTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // This is reached only when all seventeen lookups succeeded; the cast needs the passed root
      // to be a LinearLayout, or ClassCastException is thrown after the lookups.
      return new ProfileHeaderBinding((LinearLayout) rootView, nameView, idView, levelView,
          statusView, bioView, countView, ageView, avatarView, avatarFrame, coverView, coverFrame,
          badgeView, badgeFrame, frameView, frameLayout, tagView, footerView);
    }
    // The resource name, not the raw integer, goes into the message, so the failure points at the
    // layout id that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
