package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.coorchice.library.SuperTextView;
import com.normerio.R;

/** View binding of layout phone_fragment (written from what its callers read). */
public final class PhoneFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final CountryPickerBinding selectCountry;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final LinearLayout methodLayout;

  @NonNull
  public final SuperTextView smsButton;

  @NonNull
  public final TextView smsCountdown;

  @NonNull
  public final SuperTextView voiceButton;

  @NonNull
  public final TextView voiceCountdown;

  private PhoneFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull CountryPickerBinding selectCountry, @NonNull LinearLayout phoneLayout, @NonNull EditText phoneInput, @NonNull LinearLayout methodLayout, @NonNull SuperTextView smsButton, @NonNull TextView smsCountdown, @NonNull SuperTextView voiceButton, @NonNull TextView voiceCountdown) {
    this.rootView = rootView;
    this.title = title;
    this.selectCountry = selectCountry;
    this.phoneLayout = phoneLayout;
    this.phoneInput = phoneInput;
    this.methodLayout = methodLayout;
    this.smsButton = smsButton;
    this.smsCountdown = smsCountdown;
    this.voiceButton = voiceButton;
    this.voiceCountdown = voiceCountdown;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.phone_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.select_country;
      View selectCountry = ViewBindings.findChildViewById(rootView, id);
      if (selectCountry == null) {
        break missingId;
      }
      CountryPickerBinding binding_selectCountry = CountryPickerBinding.bind(selectCountry);

      id = R.id.phone_layout;
      LinearLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.phone_input;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.method_layout;
      LinearLayout methodLayout = ViewBindings.findChildViewById(rootView, id);
      if (methodLayout == null) {
        break missingId;
      }

      id = R.id.sms_button;
      SuperTextView smsButton = ViewBindings.findChildViewById(rootView, id);
      if (smsButton == null) {
        break missingId;
      }

      id = R.id.sms_countdown;
      TextView smsCountdown = ViewBindings.findChildViewById(rootView, id);
      if (smsCountdown == null) {
        break missingId;
      }

      id = R.id.voice_button;
      SuperTextView voiceButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceButton == null) {
        break missingId;
      }

      id = R.id.voice_countdown;
      TextView voiceCountdown = ViewBindings.findChildViewById(rootView, id);
      if (voiceCountdown == null) {
        break missingId;
      }

      return new PhoneFragmentBinding((LinearLayout) rootView, title, binding_selectCountry, phoneLayout, phoneInput, methodLayout, smsButton, smsCountdown, voiceButton, voiceCountdown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
