/*
 * Wraps layout N: bind looks up ten required children in a fixed order and passes them to the
 * private constructor, after first turning the footer into a nested FooterBinding. The first
 * absent child makes bind throw a NullPointerException that names that child's resource. The icon
 * view is stored twice, as iconView and image, so both names refer to one object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyTextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EditFormBinding2 implements ViewBinding {
  private final LinearLayout rootView;

  public final EditText input;

  public final ImageView iconView;

  /** The same view as {@link #iconView}, under the name the captcha screen reads. */
  @NonNull
  public final ImageView image;

  public final MyTextView labelText;

  public final SuperTextView superTextA;

  public final SuperTextView superTextB;

  public final SuperTextView superTextC;

  public final SuperTextView superTextD;

  public final TextView textView;

  /**
   * viewA is kept as a plain View with no cast, so whatever widget class carries its id passes the
   * check.
   */
  public final View viewA;

  public final FooterBinding footer;

  /**
   * superTextA through superTextD are the first four parameters and share a type. bind must pass
   * them in that lookup order, or the fields would silently point at the wrong views.
   */
  private EditFormBinding2(LinearLayout rootView, SuperTextView superTextA,
      SuperTextView superTextB, SuperTextView superTextC,
      SuperTextView superTextD, MyTextView labelText, EditText input,
      ImageView iconView, View viewA, FooterBinding footer,
      TextView textView) {
    this.rootView = rootView;
    this.input = input;
    this.iconView = iconView;
    // image receives the same reference as iconView. Its NonNull mark holds because the
    // constructor is reached only after iconView has passed its null check in bind.
    this.image = iconView;
    this.labelText = labelText;
    this.superTextA = superTextA;
    this.superTextB = superTextB;
    this.superTextC = superTextC;
    this.superTextD = superTextD;
    this.textView = textView;
    this.viewA = viewA;
    this.footer = footer;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static EditFormBinding2 inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EditFormBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false, so inflate returns the new root instead of the parent. addView
    // below then attaches it when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.N, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EditFormBinding2 bind(View rootView) {
    // id holds the last looked-up view id, reported by name if that view is missing.
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view. For example, if
    // all four SuperTextViews and the label are found but the input is absent, id exits as
    // R.id.s1.
    missingId: {
      id = R.id.s0;
      SuperTextView superTextA = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (superTextA == null) {
        break missingId;
      }

      id = R.id.t0;
      SuperTextView superTextB = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (superTextB == null) {
        break missingId;
      }

      id = R.id.u0;
      SuperTextView superTextC = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (superTextC == null) {
        break missingId;
      }

      id = R.id.v0;
      SuperTextView superTextD = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (superTextD == null) {
        break missingId;
      }

      id = R.id.z0;
      MyTextView labelText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.s1;
      EditText input = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.R2;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.y6;
      View viewA = ViewBindings.findChildViewById(rootView, id);
      if (viewA == null) {
        break missingId;
      }

      id = R.id.G7;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // This runs only after the footer view is known to be non-null, so FooterBinding.bind is
      // never handed a null view here.
      FooterBinding binding_footer = FooterBinding.bind(footer);

      id = R.id.g9;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new EditFormBinding2((LinearLayout) rootView, superTextA, superTextB, superTextC,
          superTextD, labelText, input, iconView, viewA, binding_footer, textView);
    }
    // Only a break reaches this line. The numeric id becomes a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
