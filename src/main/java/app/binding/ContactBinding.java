package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.OperationHolder;

/** View binding of layout contact (written from what its callers read). */
public final class ContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OperationHolder contactText;

  @NonNull
  public final LinearLayout llMultiContact;

  @NonNull
  public final LinearLayout phoneContainer;

  @NonNull
  public final SuperTextView stvOtherContact;

  private ContactBinding(@NonNull LinearLayout rootView, @NonNull OperationHolder contactText, @NonNull LinearLayout llMultiContact, @NonNull LinearLayout phoneContainer, @NonNull SuperTextView stvOtherContact) {
    this.rootView = rootView;
    this.contactText = contactText;
    this.llMultiContact = llMultiContact;
    this.phoneContainer = phoneContainer;
    this.stvOtherContact = stvOtherContact;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contact_text;
      OperationHolder contactText = ViewBindings.findChildViewById(rootView, id);
      if (contactText == null) {
        break missingId;
      }

      id = R.id.ll_multi_contact;
      LinearLayout llMultiContact = ViewBindings.findChildViewById(rootView, id);
      if (llMultiContact == null) {
        break missingId;
      }

      id = R.id.phone_container;
      LinearLayout phoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = R.id.stv_other_contact;
      SuperTextView stvOtherContact = ViewBindings.findChildViewById(rootView, id);
      if (stvOtherContact == null) {
        break missingId;
      }

      return new ContactBinding((LinearLayout) rootView, contactText, llMultiContact, phoneContainer, stvOtherContact);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
