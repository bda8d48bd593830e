/*
 * Wraps an inflated form layout whose root is a LinearLayout, keeping typed references to a title,
 * two labels, two text inputs and an inner layout. inflate builds the view tree from the layout
 * resource and passes its root to bind. bind looks up each child by id in a fixed order and stops
 * at the first one that is absent, putting that id's resource name into a NullPointerException.
 * The fields are final, so a binding stays tied to the tree it was made from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normerio.R;
import com.normerio.widget.MyTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FormBinding2 implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final EditText firstInput;

  @NonNull public final LinearLayout innerLayout;

  @NonNull public final MyTextView firstLabel;

  @NonNull public final EditText secondInput;

  @NonNull public final MyTextView secondLabel;

  @NonNull public final MyTextView titleText;

  private FormBinding2(@NonNull LinearLayout rootView, @NonNull EditText firstInput,
      @NonNull LinearLayout innerLayout, @NonNull MyTextView firstLabel,
      @NonNull EditText secondInput, @NonNull MyTextView secondLabel,
      @NonNull MyTextView titleText) {
    this.rootView = rootView;
    this.firstInput = firstInput;
    this.innerLayout = innerLayout;
    this.firstLabel = firstLabel;
    this.secondInput = secondInput;
    this.secondLabel = secondLabel;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the tree is inflated without a parent's layout params and
    // is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false even when attaching is wanted, so the parent's layout params still
    // apply and the layout root, not the parent, comes back to be bound; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.R0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormBinding2 bind(@NonNull View rootView) {

    int id;
    // The labelled block lets each failed lookup jump to the shared error path with id still
    // holding the id that was not found; e.g. if the second input is missing, id is M1 when the
    // break fires and every earlier lookup has succeeded.
    missingId: {
      id = R.id.b;
      MyTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.G1;
      EditText firstInput = ViewBindings.findChildViewById(rootView, id);
      if (firstInput == null) {
        break missingId;
      }

      id = R.id.M1;
      EditText secondInput = ViewBindings.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = R.id.w2;
      LinearLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = R.id.G3;
      MyTextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.x4;
      MyTextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      // Reached only after all six lookups return non-null; the cast assumes the layout root is a
      // LinearLayout and throws ClassCastException otherwise.
      return new FormBinding2((LinearLayout) rootView, firstInput, innerLayout, firstLabel,
          secondInput, secondLabel, titleText);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
