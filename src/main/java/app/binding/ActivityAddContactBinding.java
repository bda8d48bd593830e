package app.binding;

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
import com.coorchice.library.SuperTextView;
import com.normerio.R;

/** View binding of layout activity_add_contact (written from what its callers read). */
public final class ActivityAddContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView save;

  @NonNull
  public final SuperTextView saveButton;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final EditText etName;

  @NonNull
  public final LinearLayout phoneContainer;

  @NonNull
  public final EditText companyInput;

  @NonNull
  public final EditText etCompany;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText noteInput;

  @NonNull
  public final EditText etNote;

  private ActivityAddContactBinding(@NonNull LinearLayout rootView, @NonNull ImageView back, @NonNull ImageView backButton, @NonNull TextView title, @NonNull TextView titleText, @NonNull TextView save, @NonNull SuperTextView saveButton, @NonNull EditText nameInput, @NonNull EditText etName, @NonNull LinearLayout phoneContainer, @NonNull EditText companyInput, @NonNull EditText etCompany, @NonNull EditText emailInput, @NonNull EditText etEmail, @NonNull EditText noteInput, @NonNull EditText etNote) {
    this.rootView = rootView;
    this.back = back;
    this.backButton = backButton;
    this.title = title;
    this.titleText = titleText;
    this.save = save;
    this.saveButton = saveButton;
    this.nameInput = nameInput;
    this.etName = etName;
    this.phoneContainer = phoneContainer;
    this.companyInput = companyInput;
    this.etCompany = etCompany;
    this.emailInput = emailInput;
    this.etEmail = etEmail;
    this.noteInput = noteInput;
    this.etNote = etNote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddContactBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.save_button;
      SuperTextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.name_input;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.phone_container;
      LinearLayout phoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = R.id.company_input;
      EditText companyInput = ViewBindings.findChildViewById(rootView, id);
      if (companyInput == null) {
        break missingId;
      }

      id = R.id.et_company;
      EditText etCompany = ViewBindings.findChildViewById(rootView, id);
      if (etCompany == null) {
        break missingId;
      }

      id = R.id.email_input;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.note_input;
      EditText noteInput = ViewBindings.findChildViewById(rootView, id);
      if (noteInput == null) {
        break missingId;
      }

      id = R.id.et_note;
      EditText etNote = ViewBindings.findChildViewById(rootView, id);
      if (etNote == null) {
        break missingId;
      }

      return new ActivityAddContactBinding((LinearLayout) rootView, back, backButton, title, titleText, save, saveButton, nameInput, etName, phoneContainer, companyInput, etCompany, emailInput, etEmail, noteInput, etNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
