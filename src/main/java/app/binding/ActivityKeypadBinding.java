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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.PhoneEditText;

/** View binding of layout activity_keypad (written from what its callers read). */
public final class ActivityKeypadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView contactsButton;

  @NonNull
  public final RecyclerView contactList;

  @NonNull
  public final TextView countryCodeText;

  @NonNull
  public final LinearLayout keypadLayout;

  @NonNull
  public final PhoneEditText phoneInput;

  @NonNull
  public final View hideKeypadBar;

  @NonNull
  public final RecyclerView keypadGrid;

  @NonNull
  public final SuperTextView toggleIcon;

  @NonNull
  public final ImageView callButton;

  private ActivityKeypadBinding(@NonNull RelativeLayout rootView, @NonNull ImageView contactsButton, @NonNull RecyclerView contactList, @NonNull TextView countryCodeText, @NonNull LinearLayout keypadLayout, @NonNull PhoneEditText phoneInput, @NonNull View hideKeypadBar, @NonNull RecyclerView keypadGrid, @NonNull SuperTextView toggleIcon, @NonNull ImageView callButton) {
    this.rootView = rootView;
    this.contactsButton = contactsButton;
    this.contactList = contactList;
    this.countryCodeText = countryCodeText;
    this.keypadLayout = keypadLayout;
    this.phoneInput = phoneInput;
    this.hideKeypadBar = hideKeypadBar;
    this.keypadGrid = keypadGrid;
    this.toggleIcon = toggleIcon;
    this.callButton = callButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKeypadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKeypadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_keypad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKeypadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.kp_b;
      ImageView contactsButton = ViewBindings.findChildViewById(rootView, id);
      if (contactsButton == null) {
        break missingId;
      }

      id = R.id.kp_c;
      RecyclerView contactList = ViewBindings.findChildViewById(rootView, id);
      if (contactList == null) {
        break missingId;
      }

      id = R.id.kp_d;
      TextView countryCodeText = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeText == null) {
        break missingId;
      }

      id = R.id.kp_e;
      LinearLayout keypadLayout = ViewBindings.findChildViewById(rootView, id);
      if (keypadLayout == null) {
        break missingId;
      }

      id = R.id.kp_f;
      PhoneEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.kp_g;
      View hideKeypadBar = ViewBindings.findChildViewById(rootView, id);
      if (hideKeypadBar == null) {
        break missingId;
      }

      id = R.id.kp_h;
      RecyclerView keypadGrid = ViewBindings.findChildViewById(rootView, id);
      if (keypadGrid == null) {
        break missingId;
      }

      id = R.id.kp_i;
      SuperTextView toggleIcon = ViewBindings.findChildViewById(rootView, id);
      if (toggleIcon == null) {
        break missingId;
      }

      id = R.id.kp_j;
      ImageView callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      return new ActivityKeypadBinding((RelativeLayout) rootView, contactsButton, contactList, countryCodeText, keypadLayout, phoneInput, hideKeypadBar, keypadGrid, toggleIcon, callButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
