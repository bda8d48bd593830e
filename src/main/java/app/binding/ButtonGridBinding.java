/*
 * Wraps one inflated layout whose root is a RelativeLayout, exposing its title text and four
 * SuperTextView buttons as fields. inflate builds the view tree and hands it to bind. bind looks
 * up each required child and throws when one is absent; otherwise it passes them all to the
 * private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coorchice.library.SuperTextView;
import com.normerio.R;

public final class ButtonGridBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SuperTextView button1;

  @NonNull
  public final SuperTextView button2;

  @NonNull
  public final SuperTextView button3;

  @NonNull
  public final SuperTextView button4;

  /**
   * Holds the same object as the root, since bind fills it by casting the root view.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView title;

  private ButtonGridBinding(@NonNull RelativeLayout rootView, @NonNull SuperTextView button1,
      @NonNull SuperTextView button2, @NonNull SuperTextView button3,
      @NonNull SuperTextView button4, @NonNull RelativeLayout container, @NonNull TextView title) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.container = container;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params, while attaching happens only through
    // the addView below; when attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.x1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonGridBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    // Lookups run in a fixed order, title first and then the four buttons, so the message names
    // the first absent one: if R5 and J7 are both absent, id still holds R5 when the break happens
    // and that name is reported.
    missingId: {
      id = R.id.b1;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a RelativeLayout, after the title
      // lookup and before any button is looked up.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.R5;
      SuperTextView button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.Y6;
      SuperTextView button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.J7;
      SuperTextView button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.M7;
      SuperTextView button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      return new ButtonGridBinding((RelativeLayout) rootView, button1, button2, button3, button4,
          container, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
