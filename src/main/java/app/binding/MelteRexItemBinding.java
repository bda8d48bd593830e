package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.coorchice.library.SuperTextView;
import androidx.viewbinding.ViewBindings;
import com.normerio.R;
import com.normerio.widget.ConfirmButton;

/** View binding of layout melte_rex_item (written from what its callers read). */
public final class MelteRexItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View statusBackground;

  @NonNull
  public final TextView appNameText;

  @NonNull
  public final SuperTextView phoneText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subRentText;

  @NonNull
  public final TextView paymentDateText;

  @NonNull
  public final SuperTextView selectIcon;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final ConfirmButton subscribeButton;

  private MelteRexItemBinding(@NonNull RelativeLayout rootView, @NonNull View statusBackground, @NonNull TextView appNameText, @NonNull SuperTextView phoneText, @NonNull TextView statusText, @NonNull TextView subRentText, @NonNull TextView paymentDateText, @NonNull SuperTextView selectIcon, @NonNull ImageView deleteIcon, @NonNull ConfirmButton subscribeButton) {
    this.rootView = rootView;
    this.statusBackground = statusBackground;
    this.appNameText = appNameText;
    this.phoneText = phoneText;
    this.statusText = statusText;
    this.subRentText = subRentText;
    this.paymentDateText = paymentDateText;
    this.selectIcon = selectIcon;
    this.deleteIcon = deleteIcon;
    this.subscribeButton = subscribeButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelteRexItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelteRexItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.melte_rex_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MelteRexItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.status_background;
      View statusBackground = ViewBindings.findChildViewById(rootView, id);
      if (statusBackground == null) {
        break missingId;
      }

      id = R.id.app_name_text;
      TextView appNameText = ViewBindings.findChildViewById(rootView, id);
      if (appNameText == null) {
        break missingId;
      }

      id = R.id.phone_text;
      SuperTextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.sub_rent_text;
      TextView subRentText = ViewBindings.findChildViewById(rootView, id);
      if (subRentText == null) {
        break missingId;
      }

      id = R.id.payment_date_text;
      TextView paymentDateText = ViewBindings.findChildViewById(rootView, id);
      if (paymentDateText == null) {
        break missingId;
      }

      id = R.id.select_icon;
      SuperTextView selectIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectIcon == null) {
        break missingId;
      }

      id = R.id.delete_icon;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.subscribe_button;
      ConfirmButton subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      return new MelteRexItemBinding((RelativeLayout) rootView, statusBackground, appNameText, phoneText, statusText, subRentText, paymentDateText, selectIcon, deleteIcon, subscribeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
