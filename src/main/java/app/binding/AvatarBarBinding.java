/*
 * Holds typed references to the views of one inflated layout whose root is a RelativeLayout.
 * inflate creates the view tree and hands it to bind, which looks up each required child by ID and
 * binds the nested header through ListHeaderBinding.bind. Only after every lookup succeeds does
 * bind call the private constructor, so a binding never exists with a missing view: the first
 * absent view aborts bind with an exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.normerio.R;

public final class AvatarBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView avatarIcon;

  @NonNull
  public final ListHeaderBinding includedHeader;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final ImageView moreIcon;

  private AvatarBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView avatarIcon,
      @NonNull ListHeaderBinding includedHeader, @NonNull ImageView leftIcon,
      @NonNull ImageView rightIcon, @NonNull ImageView moreIcon) {
    this.rootView = rootView;
    this.avatarIcon = avatarIcon;
    this.includedHeader = includedHeader;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.moreIcon = moreIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarBarBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates detached, with no parent and no attach, so the caller must
    // add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvatarBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root instead of the parent, so
    // bind gets the RelativeLayout it casts. A non-null parent still supplies layout parameters,
    // and attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.r0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarBarBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.S;
      ImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }

      id = R.id.h2;
      View includedHeader = ViewBindings.findChildViewById(rootView, id);
      if (includedHeader == null) {
        break missingId;
      }
      // If a view inside the included header is missing, ListHeaderBinding.bind throws its own
      // exception, which reports that layout's ID rather than one of these.
      ListHeaderBinding binding_includedHeader = ListHeaderBinding.bind(includedHeader);

      id = R.id.j2;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.z4;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.p7;
      ImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
      if (moreIcon == null) {
        break missingId;
      }

      return new AvatarBarBinding((RelativeLayout) rootView, avatarIcon, binding_includedHeader,
          leftIcon, rightIcon, moreIcon);
    }
    // id still holds the ID of the lookup that failed, so the message names the first missing view
    // in lookup order, as the package:type/entry string from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
