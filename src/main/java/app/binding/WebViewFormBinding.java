/*
 * Binds a LinearLayout-rooted form that combines text inputs, radio buttons, layout sections, an
 * included toolbar and a WebView. bind checks twenty-one required child IDs in a fixed order,
 * binds the toolbar include through ToolbarSearchBinding.bind, and passes everything to the
 * constructor. The constructor then looks up a second group of views with findViewById and no
 * checks, so those fields may be null. It also copies the toolbar binding into a second field, and
 * getRoot returns the LinearLayout for the caller to display.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyTextView;

public final class WebViewFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MyTextView titleText;

  @NonNull
  public final View divider;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final LinearLayout fourthLayout;

  @NonNull
  public final SuperTextView switchText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final View separator;

  @NonNull
  public final RadioButton maleButton;

  @NonNull
  public final RadioButton femaleButton;

  @NonNull
  public final RadioGroup genderGroup;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final TextView noteText;

  /**
   * Filled from the constructor's includedBar parameter, the ToolbarSearchBinding built from the
   * include under R.id.E8; the includedBar field holds the same object.
   */
  @NonNull
  public final ToolbarSearchBinding toolbarMainTitleBar;

  @NonNull
  public final TextView linkText;

  @NonNull
  public final TextView statusText;

  /**
   * Typed as WebView, so the lookup at R.id.F9 must yield a WebView or a subclass.
   */
  @NonNull
  public final WebView webView;

  // Views read by callers under these names (looked up from the root).
  public final SuperTextView btnSubmit;
  public final LinearLayout captchaLayout;
  public final View emailIndicator;
  public final LinearLayout emailInputLayout;
  /**
   * etEmail and etPhone are looked up separately from emailInput and passwordInput and are not
   * checked, so they can be null even when those required inputs exist.
   */
  public final EditText etEmail;
  public final EditText etPhone;
  public final View phoneIndicator;
  public final LinearLayout phoneInputLayout;
  /**
   * rbSms, rbVoice and rgVerifyType are unchecked: each is null if the tree lacks its ID, so code
   * reading them must test for null first.
   */
  public final RadioButton rbSms;
  public final RadioButton rbVoice;
  public final RadioGroup rgVerifyType;
  public final View smsDivider;
  public final TextView tabEmail;
  public final LinearLayout tabLayout;
  public final TextView tabPhone;
  public final TextView tvCountdown;
  public final TextView tvCountry;
  public final TextView tvTip;
  public final View voiceDivider;

  /** The same as {@link #toolbarMainTitleBar}, under the name other callers read. */
  public final ToolbarSearchBinding includedBar;

  private WebViewFormBinding(@NonNull LinearLayout rootView, @NonNull MyTextView titleText,
      @NonNull View divider, @NonNull EditText emailInput, @NonNull EditText passwordInput,
      @NonNull LinearLayout firstLayout, @NonNull LinearLayout secondLayout,
      @NonNull LinearLayout thirdLayout, @NonNull LinearLayout fourthLayout,
      @NonNull SuperTextView switchText, @NonNull TextView hintText, @NonNull View separator,
      @NonNull RadioButton maleButton, @NonNull RadioButton femaleButton,
      @NonNull RadioGroup genderGroup, @NonNull RelativeLayout topLayout,
      @NonNull RelativeLayout bottomLayout, @NonNull TextView noteText,
      @NonNull ToolbarSearchBinding includedBar, @NonNull TextView linkText,
      @NonNull TextView statusText, @NonNull WebView webView) {
    // The required fields are stored first; the unchecked lookups below only read rootView, so
    // their order among themselves does not matter.
    this.rootView = rootView;
    this.titleText = titleText;
    this.divider = divider;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.fourthLayout = fourthLayout;
    this.switchText = switchText;
    this.hintText = hintText;
    this.separator = separator;
    this.maleButton = maleButton;
    this.femaleButton = femaleButton;
    this.genderGroup = genderGroup;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.noteText = noteText;
    this.toolbarMainTitleBar = includedBar;
    this.linkText = linkText;
    this.statusText = statusText;
    this.webView = webView;
    // Every findViewById from here on searches the whole tree, root included, and yields null for
    // an absent ID instead of throwing. The result is cast to the field's type at assignment.
    this.btnSubmit = rootView.findViewById(R.id.btn_submit);
    this.captchaLayout = rootView.findViewById(R.id.captcha_layout);
    this.emailIndicator = rootView.findViewById(R.id.email_indicator);
    this.emailInputLayout = rootView.findViewById(R.id.email_input_layout);
    this.etEmail = rootView.findViewById(R.id.et_email);
    this.etPhone = rootView.findViewById(R.id.et_phone);
    this.phoneIndicator = rootView.findViewById(R.id.phone_indicator);
    this.phoneInputLayout = rootView.findViewById(R.id.phone_input_layout);
    this.rbSms = rootView.findViewById(R.id.rb_sms);
    this.rbVoice = rootView.findViewById(R.id.rb_voice);
    this.rgVerifyType = rootView.findViewById(R.id.rg_verify_type);
    this.smsDivider = rootView.findViewById(R.id.sms_divider);
    this.tabEmail = rootView.findViewById(R.id.tab_email);
    this.tabLayout = rootView.findViewById(R.id.tab_layout);
    this.tabPhone = rootView.findViewById(R.id.tab_phone);
    this.tvCountdown = rootView.findViewById(R.id.tv_countdown);
    this.tvCountry = rootView.findViewById(R.id.tv_country);
    this.tvTip = rootView.findViewById(R.id.tv_tip);
    this.voiceDivider = rootView.findViewById(R.id.voice_divider);
    // Reads toolbarMainTitleBar, which is set earlier in this constructor, so both fields refer to
    // one binding. Java rejects reading a blank final field before its assignment, so this line
    // must stay after it.
    this.includedBar = toolbarMainTitleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the LinearLayout root itself is returned, which bind casts. Layout
    // parameters come from parent when one is given, and addView below attaches the root on
    // request.
    View root = inflater.inflate(R.layout.E, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewFormBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      // Lookups run in this order, and the first null sends control to the exception with this id,
      // so a layout missing several views reports only the earliest.
      id = R.id.X0;
      MyTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.w1;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.H1;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.M1;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.i3;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.S3;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.T3;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = R.id.c4;
      LinearLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthLayout == null) {
        break missingId;
      }

      id = R.id.h4;
      SuperTextView switchText = ViewBindings.findChildViewById(rootView, id);
      if (switchText == null) {
        break missingId;
      }

      id = R.id.i4;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.I5;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The two radio buttons are checked before their RadioGroup; each is searched from the root,
      // so they need not be direct children of the group for bind to succeed.
      id = R.id.e6;
      RadioButton maleButton = ViewBindings.findChildViewById(rootView, id);
      if (maleButton == null) {
        break missingId;
      }

      id = R.id.f6;
      RadioButton femaleButton = ViewBindings.findChildViewById(rootView, id);
      if (femaleButton == null) {
        break missingId;
      }

      id = R.id.E6;
      RadioGroup genderGroup = ViewBindings.findChildViewById(rootView, id);
      if (genderGroup == null) {
        break missingId;
      }

      id = R.id.N6;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.O6;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.n8;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.E8;
      View includedBar = ViewBindings.findChildViewById(rootView, id);
      if (includedBar == null) {
        break missingId;
      }
      // The include's inner views are verified here; if ToolbarSearchBinding.bind throws, the
      // lookups after this one never run.
      ToolbarSearchBinding binding_includedBar = ToolbarSearchBinding.bind(includedBar);

      id = R.id.e9;
      TextView linkText = ViewBindings.findChildViewById(rootView, id);
      if (linkText == null) {
        break missingId;
      }

      id = R.id.j9;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.F9;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // All twenty-one lookups have succeeded by this point. The cast needs the root to be a
      // LinearLayout, and the constructor then adds the unchecked views.
      return new WebViewFormBinding((LinearLayout) rootView, titleText, divider, emailInput,
          passwordInput, firstLayout, secondLayout, thirdLayout, fourthLayout, switchText, hintText,
          separator, maleButton, femaleButton, genderGroup, topLayout, bottomLayout, noteText,
          binding_includedBar, linkText, statusText, webView);
    }
    // getResourceName turns the failed id into a package:type/entry string for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
