/*
 * Gives typed access to the title, two text views and one input field of the linear_form layout.
 * The inflate overloads build the tree from the layout resource and optionally add it to a parent.
 * Both overloads end in bind, which checks the four required children in order and throws naming
 * the first missing id; otherwise it wraps them in a new binding. The fields are final and are set
 * only by the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyTextView;

public final class LinearFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SuperTextView titleText;

  @NonNull
  public final MyTextView firstText;

  @NonNull
  public final MyTextView secondText;

  @NonNull
  public final EditText inputEdit;

  private LinearFormBinding(@NonNull LinearLayout rootView, @NonNull SuperTextView titleText,
      @NonNull MyTextView firstText, @NonNull MyTextView secondText,
      @NonNull EditText inputEdit) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.firstText = firstText;
    this.secondText = secondText;
    this.inputEdit = inputEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from the parent without
    // attaching it. The explicit addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.linear_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearFormBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its name.
    int id;
    // Each failed lookup breaks out to the throw with id still set to the view being sought. For
    // example, a layout lacking second_text fails on the third lookup, and the message names
    // second_text.
    missingId: {
      id = R.id.title_text;
      SuperTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.first_text;
      MyTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      MyTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.input_edit;
      EditText inputEdit = ViewBindings.findChildViewById(rootView, id);
      if (inputEdit == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new LinearFormBinding((LinearLayout) rootView, titleText, firstText, secondText,
          inputEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
