package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.coorchice.library.SuperTextView;
import com.normerio.R;

/** View binding of layout register (written from what its callers read). */
public final class RegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarSearchBinding toolbarMainTitleBar;

  @NonNull
  public final TextView titleHint;

  @NonNull
  public final SuperTextView phoneTab;

  @NonNull
  public final SuperTextView emailTab;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final LinearLayout countryPicker;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final LinearLayout phoneExtra;

  @NonNull
  public final LinearLayout methodSelector;

  @NonNull
  public final RecyclerView methodList;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final WebView wvSlidingBar;

  @NonNull
  public final TextView smsCountdown;

  @NonNull
  public final TextView voiceCountdown;

  @NonNull
  public final SuperTextView next;

  @NonNull
  public final SuperTextView nextVoice;

  @NonNull
  public final SuperTextView setPhoneButton;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final TextView emailCountdown;

  @NonNull
  public final SuperTextView nextEmail;

  private RegisterBinding(@NonNull LinearLayout rootView, @NonNull ToolbarSearchBinding toolbarMainTitleBar, @NonNull TextView titleHint, @NonNull SuperTextView phoneTab, @NonNull SuperTextView emailTab, @NonNull LinearLayout phoneLayout, @NonNull LinearLayout countryPicker, @NonNull EditText phoneInput, @NonNull LinearLayout phoneExtra, @NonNull LinearLayout methodSelector, @NonNull RecyclerView methodList, @NonNull TextView tipText, @NonNull WebView wvSlidingBar, @NonNull TextView smsCountdown, @NonNull TextView voiceCountdown, @NonNull SuperTextView next, @NonNull SuperTextView nextVoice, @NonNull SuperTextView setPhoneButton, @NonNull LinearLayout emailLayout, @NonNull TextView emailCountdown, @NonNull SuperTextView nextEmail) {
    this.rootView = rootView;
    this.toolbarMainTitleBar = toolbarMainTitleBar;
    this.titleHint = titleHint;
    this.phoneTab = phoneTab;
    this.emailTab = emailTab;
    this.phoneLayout = phoneLayout;
    this.countryPicker = countryPicker;
    this.phoneInput = phoneInput;
    this.phoneExtra = phoneExtra;
    this.methodSelector = methodSelector;
    this.methodList = methodList;
    this.tipText = tipText;
    this.wvSlidingBar = wvSlidingBar;
    this.smsCountdown = smsCountdown;
    this.voiceCountdown = voiceCountdown;
    this.next = next;
    this.nextVoice = nextVoice;
    this.setPhoneButton = setPhoneButton;
    this.emailLayout = emailLayout;
    this.emailCountdown = emailCountdown;
    this.nextEmail = nextEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.E8;
      View toolbarMainTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMainTitleBar == null) {
        break missingId;
      }
      ToolbarSearchBinding binding_toolbarMainTitleBar = ToolbarSearchBinding.bind(toolbarMainTitleBar);

      id = R.id.title_hint;
      TextView titleHint = ViewBindings.findChildViewById(rootView, id);
      if (titleHint == null) {
        break missingId;
      }

      id = R.id.phone_tab;
      SuperTextView phoneTab = ViewBindings.findChildViewById(rootView, id);
      if (phoneTab == null) {
        break missingId;
      }

      id = R.id.email_tab;
      SuperTextView emailTab = ViewBindings.findChildViewById(rootView, id);
      if (emailTab == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      LinearLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.country_picker;
      LinearLayout countryPicker = ViewBindings.findChildViewById(rootView, id);
      if (countryPicker == null) {
        break missingId;
      }

      id = R.id.phone_input;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.phone_extra;
      LinearLayout phoneExtra = ViewBindings.findChildViewById(rootView, id);
      if (phoneExtra == null) {
        break missingId;
      }

      id = R.id.method_selector;
      LinearLayout methodSelector = ViewBindings.findChildViewById(rootView, id);
      if (methodSelector == null) {
        break missingId;
      }

      id = R.id.method_list;
      RecyclerView methodList = ViewBindings.findChildViewById(rootView, id);
      if (methodList == null) {
        break missingId;
      }

      id = R.id.tip_text;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.wv_sliding_bar;
      WebView wvSlidingBar = ViewBindings.findChildViewById(rootView, id);
      if (wvSlidingBar == null) {
        break missingId;
      }

      id = R.id.sms_countdown;
      TextView smsCountdown = ViewBindings.findChildViewById(rootView, id);
      if (smsCountdown == null) {
        break missingId;
      }

      id = R.id.voice_countdown;
      TextView voiceCountdown = ViewBindings.findChildViewById(rootView, id);
      if (voiceCountdown == null) {
        break missingId;
      }

      id = R.id.next;
      SuperTextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.next_voice;
      SuperTextView nextVoice = ViewBindings.findChildViewById(rootView, id);
      if (nextVoice == null) {
        break missingId;
      }

      id = R.id.set_phone_button;
      SuperTextView setPhoneButton = ViewBindings.findChildViewById(rootView, id);
      if (setPhoneButton == null) {
        break missingId;
      }

      id = R.id.email_layout;
      LinearLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.email_countdown;
      TextView emailCountdown = ViewBindings.findChildViewById(rootView, id);
      if (emailCountdown == null) {
        break missingId;
      }

      id = R.id.next_email;
      SuperTextView nextEmail = ViewBindings.findChildViewById(rootView, id);
      if (nextEmail == null) {
        break missingId;
      }

      return new RegisterBinding((LinearLayout) rootView, binding_toolbarMainTitleBar, titleHint, phoneTab, emailTab, phoneLayout, countryPicker, phoneInput, phoneExtra, methodSelector, methodList, tipText, wvSlidingBar, smsCountdown, voiceCountdown, next, nextVoice, setPhoneButton, emailLayout, emailCountdown, nextEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
