/*
 * Wraps a LinearLayout-rooted form layout: inflate builds the tree, and bind resolves seven
 * required children in a fixed order. These are text views, inputs, a MyTextView and an included
 * toolbar bound through ToolbarSearchBinding.bind, and the constructor stores them. Callers then
 * reach the inputs through the public final fields, and getRoot returns the view to place on
 * screen. Any absent view stops bind before construction, so each field is non-null once a binding
 * exists.
 */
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

import com.normerio.R;
import com.normerio.widget.MyTextView;

public final class EditFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final MyTextView countText;

  @NonNull
  public final ToolbarSearchBinding includedBar;

  @NonNull
  public final EditText remarkInput;

  private EditFormBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull EditText nameInput, @NonNull TextView labelText, @NonNull EditText phoneInput,
      @NonNull MyTextView countText, @NonNull ToolbarSearchBinding includedBar,
      @NonNull EditText remarkInput) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.nameInput = nameInput;
    this.labelText = labelText;
    this.phoneInput = phoneInput;
    this.countText = countText;
    this.includedBar = includedBar;
    this.remarkInput = remarkInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the return value is the inflated LinearLayout rather than the
    // parent. Attaching is done afterward with addView, so bind still receives the layout root.
    View root = inflater.inflate(R.layout.d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditFormBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.p;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.s;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.U0;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.t4;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.Q7;
      MyTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.E8;
      // The include is fetched as a plain View because only its root is needed here.
      // ToolbarSearchBinding.bind then resolves its inner views and fails with its own missing ID
      // if any of them are absent.
      View includedBar = ViewBindings.findChildViewById(rootView, id);
      if (includedBar == null) {
        break missingId;
      }
      ToolbarSearchBinding binding_includedBar = ToolbarSearchBinding.bind(includedBar);

      id = R.id.p9;
      EditText remarkInput = ViewBindings.findChildViewById(rootView, id);
      if (remarkInput == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; a layout whose root is another
      // type fails here with ClassCastException even when every child was found.
      return new EditFormBinding((LinearLayout) rootView, titleText, nameInput, labelText,
          phoneInput, countText, binding_includedBar, remarkInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
