/*
 * Binds layout N1, whose root is a RelativeLayout, by looking up nine required children in a fixed
 * order: six MyTextViews, an ImageView, a LinearLayout and a second RelativeLayout. No nested
 * binding is involved. Either inflate overload feeds its new root into bind. bind builds the
 * holder only when every lookup succeeds, and otherwise throws a NullPointerException that names
 * the missing resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.normerio.R;
import com.normerio.widget.MyTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemHeaderBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView icon;

  public final LinearLayout layout;

  public final MyTextView subtitle;

  public final MyTextView textA;

  public final MyTextView textB;

  public final MyTextView textC;

  public final MyTextView textD;

  public final MyTextView titleText;

  public final RelativeLayout tailLayout;

  /**
   * Six MyTextView parameters share a type, so any two could be swapped in bind without a compile
   * error. The call there must follow this parameter order: titleText, icon, subtitle, layout,
   * textA, textB, textC, textD, tailLayout.
   */
  private ItemHeaderBinding(RelativeLayout rootView, MyTextView titleText,
      ImageView icon, MyTextView subtitle, LinearLayout layout,
      MyTextView textA, MyTextView textB, MyTextView textC,
      MyTextView textD, RelativeLayout tailLayout) {
    this.rootView = rootView;
    this.icon = icon;
    this.layout = layout;
    this.subtitle = subtitle;
    this.textA = textA;
    this.textB = textB;
    this.textC = textC;
    this.textD = textD;
    this.titleText = titleText;
    this.tailLayout = tailLayout;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ItemHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so that inflate returns the new root rather than the parent. Attaching
    // by hand afterwards requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.N1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemHeaderBinding bind(View rootView) {
    // id holds the last looked-up view id, reported by name if that view is missing.
    int id;
    // Because id is written before each lookup, a break reports the absent view. For example, if
    // titleText, icon and subtitle are found but the LinearLayout is not, the block exits with id
    // equal to R.id.W5.
    missingId: {
      id = R.id.e1;
      MyTextView titleText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.v3;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.s5;
      MyTextView subtitle = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.W5;
      LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.B6;
      MyTextView textA = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (textA == null) {
        break missingId;
      }

      id = R.id.V7;
      MyTextView textB = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (textB == null) {
        break missingId;
      }

      id = R.id.W7;
      MyTextView textC = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (textC == null) {
        break missingId;
      }

      id = R.id.X7;
      MyTextView textD = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (textD == null) {
        break missingId;
      }

      id = R.id.q8;
      RelativeLayout tailLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (tailLayout == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast; any other root type throws
      // ClassCastException.
      return new ItemHeaderBinding((RelativeLayout) rootView, titleText, icon, subtitle, layout,
          textA, textB, textC, textD, tailLayout);
    }
    // Reached only through a break. The id is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
