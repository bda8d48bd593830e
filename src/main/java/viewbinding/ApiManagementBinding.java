package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.binding.HeaderBinding;
import com.coorchice.library.SuperTextView;
import com.normerio.R;

/** View binding of layout api_management (written from what its callers read). */
public final class ApiManagementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderBinding titleBar;

  @NonNull
  public final SuperTextView statusText;

  @NonNull
  public final TextView userIdText;

  @NonNull
  public final ImageView copyUserIdButton;

  @NonNull
  public final TextView apiKeyText;

  @NonNull
  public final SuperTextView togglePasswordButton;

  @NonNull
  public final ImageView copyApiKeyButton;

  @NonNull
  public final SuperTextView regenerateButton;

  @NonNull
  public final SuperTextView callbackUrlView;

  @NonNull
  public final EditText callbackUrlInput;

  @NonNull
  public final LinearLayout requestLayout;

  @NonNull
  public final EditText verificationCodeInput;

  @NonNull
  public final SuperTextView submitButton;

  @NonNull
  public final SuperTextView testCallbackButton;

  @NonNull
  public final LinearLayout resultLayout;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final ImageView tipButton;

  @NonNull
  public final TextView guideText;

  private ApiManagementBinding(@NonNull LinearLayout rootView, @NonNull HeaderBinding titleBar, @NonNull SuperTextView statusText, @NonNull TextView userIdText, @NonNull ImageView copyUserIdButton, @NonNull TextView apiKeyText, @NonNull SuperTextView togglePasswordButton, @NonNull ImageView copyApiKeyButton, @NonNull SuperTextView regenerateButton, @NonNull SuperTextView callbackUrlView, @NonNull EditText callbackUrlInput, @NonNull LinearLayout requestLayout, @NonNull EditText verificationCodeInput, @NonNull SuperTextView submitButton, @NonNull SuperTextView testCallbackButton, @NonNull LinearLayout resultLayout, @NonNull TextView tipText, @NonNull ImageView tipButton, @NonNull TextView guideText) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.statusText = statusText;
    this.userIdText = userIdText;
    this.copyUserIdButton = copyUserIdButton;
    this.apiKeyText = apiKeyText;
    this.togglePasswordButton = togglePasswordButton;
    this.copyApiKeyButton = copyApiKeyButton;
    this.regenerateButton = regenerateButton;
    this.callbackUrlView = callbackUrlView;
    this.callbackUrlInput = callbackUrlInput;
    this.requestLayout = requestLayout;
    this.verificationCodeInput = verificationCodeInput;
    this.submitButton = submitButton;
    this.testCallbackButton = testCallbackButton;
    this.resultLayout = resultLayout;
    this.tipText = tipText;
    this.tipButton = tipButton;
    this.guideText = guideText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApiManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApiManagementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.api_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApiManagementBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      HeaderBinding binding_titleBar = HeaderBinding.bind(titleBar);

      id = R.id.status_text;
      SuperTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.user_id_text;
      TextView userIdText = ViewBindings.findChildViewById(rootView, id);
      if (userIdText == null) {
        break missingId;
      }

      id = R.id.copy_user_id_button;
      ImageView copyUserIdButton = ViewBindings.findChildViewById(rootView, id);
      if (copyUserIdButton == null) {
        break missingId;
      }

      id = R.id.api_key_text;
      TextView apiKeyText = ViewBindings.findChildViewById(rootView, id);
      if (apiKeyText == null) {
        break missingId;
      }

      id = R.id.toggle_password_button;
      SuperTextView togglePasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (togglePasswordButton == null) {
        break missingId;
      }

      id = R.id.copy_api_key_button;
      ImageView copyApiKeyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyApiKeyButton == null) {
        break missingId;
      }

      id = R.id.regenerate_button;
      SuperTextView regenerateButton = ViewBindings.findChildViewById(rootView, id);
      if (regenerateButton == null) {
        break missingId;
      }

      id = R.id.callback_url_view;
      SuperTextView callbackUrlView = ViewBindings.findChildViewById(rootView, id);
      if (callbackUrlView == null) {
        break missingId;
      }

      id = R.id.callback_url_input;
      EditText callbackUrlInput = ViewBindings.findChildViewById(rootView, id);
      if (callbackUrlInput == null) {
        break missingId;
      }

      id = R.id.request_layout;
      LinearLayout requestLayout = ViewBindings.findChildViewById(rootView, id);
      if (requestLayout == null) {
        break missingId;
      }

      id = R.id.verification_code_input;
      EditText verificationCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeInput == null) {
        break missingId;
      }

      id = R.id.submit_button;
      SuperTextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.test_callback_button;
      SuperTextView testCallbackButton = ViewBindings.findChildViewById(rootView, id);
      if (testCallbackButton == null) {
        break missingId;
      }

      id = R.id.result_layout;
      LinearLayout resultLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R.id.tip_text;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.tip_button;
      ImageView tipButton = ViewBindings.findChildViewById(rootView, id);
      if (tipButton == null) {
        break missingId;
      }

      id = R.id.guide_text;
      TextView guideText = ViewBindings.findChildViewById(rootView, id);
      if (guideText == null) {
        break missingId;
      }

      return new ApiManagementBinding((LinearLayout) rootView, binding_titleBar, statusText, userIdText, copyUserIdButton, apiKeyText, togglePasswordButton, copyApiKeyButton, regenerateButton, callbackUrlView, callbackUrlInput, requestLayout, verificationCodeInput, submitButton, testCallbackButton, resultLayout, tipText, tipButton, guideText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
