/*
 * Wraps a LinearLayout-rooted view tree from R.layout.Q0 and exposes seven of its descendants as
 * typed final fields. Callers either inflate a fresh tree, which then goes to bind, or pass an
 * existing root straight to bind. bind looks up each child by id in a fixed order, then either
 * builds the binding or throws with the first id it could not find. Three extra fields reuse three
 * of those same view objects under other names.
 */
package app.binding;

import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normerio.R;
import com.normerio.widget.MyTextView;

public final class EditFieldBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MyTextView titleView;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final MyTextView firstLabel;

  @NonNull
  public final MyTextView secondLabel;

  @NonNull
  public final MyTextView thirdLabel;

  // The same views under the names callers read: add a row (b), its label (G3), remove it (x4).
  public final TextView add;
  public final TextView label;
  public final TextView minus;

  private EditFieldBinding(@NonNull LinearLayout rootView, @NonNull MyTextView titleView,
      @NonNull EditText nameInput, @NonNull EditText phoneInput,
      @NonNull LinearLayout contentLayout, @NonNull MyTextView firstLabel,
      @NonNull MyTextView secondLabel, @NonNull MyTextView thirdLabel) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.nameInput = nameInput;
    this.phoneInput = phoneInput;
    this.contentLayout = contentLayout;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    // These are aliases, not new lookups: add is the same object as titleView, label as
    // firstLabel, and minus as secondLabel, so they are non-null whenever the binding exists.
    this.add = titleView;
    this.label = firstLabel;
    this.minus = secondLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply the root's layout params, and the
    // root is added by hand only when asked.
    View root = inflater.inflate(R.layout.Q0, parent, false);
    // Precondition: attachToParent true needs a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditFieldBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id most recently tried, so a break leaves it on the first view
    // findChildViewById did not return; with several views missing, this lookup order decides
    // which id is reported.
    missingId: {
      id = R.id.b;
      MyTextView titleView = (MyTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.G1;
      EditText nameInput = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.M1;
      EditText phoneInput = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.w2;
      LinearLayout contentLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.G3;
      MyTextView firstLabel = (MyTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.x4;
      MyTextView secondLabel = (MyTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.N8;
      MyTextView thirdLabel = (MyTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      // The root cast requires the view passed to bind to be a LinearLayout; any other root type
      // throws ClassCastException here, after all lookups succeeded.
      return new EditFieldBinding((LinearLayout) rootView, titleView, nameInput, phoneInput,
          contentLayout, firstLabel, secondLabel, thirdLabel);
    }
    // This is reached only through a break; getResourceName turns the numeric id into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
