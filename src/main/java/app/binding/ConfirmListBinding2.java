/*
 * Turns layout l into a typed holder of its views: either inflate overload builds the view tree
 * and passes it to bind, which looks up eight required children in a fixed order and hands them to
 * the private constructor. If a child is missing, bind stops with a NullPointerException that
 * names that child's resource, so none of the eight stored views is null. The footer child is
 * wrapped in a nested ToolbarSearchBinding. Four of the views are published a second time under
 * alias fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.R;
import com.normerio.widget.ConfirmButton;
import com.normerio.widget.MyRecyclerView;
import com.normerio.widget.MyTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConfirmListBinding2 implements ViewBinding {
  private final LinearLayout rootView;

  public final ConfirmButton confirmButton;

  public final RelativeLayout container;

  public final ToolbarSearchBinding footer;

  public final ImageView iconLeft;

  public final ImageView iconRight;

  public final MyRecyclerView recycler;

  public final TextView textView;

  public final MyTextView titleText;

  /* The same views under the names the number screens read. */
  public final ConfirmButton addButton;

  public final MyRecyclerView recyclerView;

  public final ToolbarSearchBinding toolbarMainTitleBar;

  public final TextView extraView;

  /**
   * Arguments arrive in lookup order, not field order. iconLeft and iconRight share a type, so
   * swapping them in bind would still compile and would silently cross the two icons.
   */
  private ConfirmListBinding2(LinearLayout rootView, ImageView iconLeft,
      ImageView iconRight, MyRecyclerView recycler,
      RelativeLayout container, ConfirmButton confirmButton,
      MyTextView titleText, ToolbarSearchBinding footer,
      TextView textView) {
    this.rootView = rootView;
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.recycler = recycler;
    this.container = container;
    this.confirmButton = confirmButton;
    this.titleText = titleText;
    this.footer = footer;
    this.textView = textView;
    // Each alias is given the very same reference as its partner, so a change made through
    // addButton is seen through confirmButton, and the same holds for the other three pairs.
    this.addButton = confirmButton;
    this.recyclerView = recycler;
    this.toolbarMainTitleBar = footer;
    this.extraView = textView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ConfirmListBinding2 inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ConfirmListBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params, but attach is forced to false.
    // With attach true, inflate would return the parent instead of the new root, and bind needs
    // the new root.
    View root = inflater.inflate(R.layout.l, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ConfirmListBinding2 bind(View rootView) {
    // id holds the last looked-up view id, reported by name if that view is missing.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming exactly the view that came
    // back null. For example, if both icons are found but the recycler is absent, id is R.id.v6
    // when the block exits.
    missingId: {
      id = R.id.y3;
      ImageView iconLeft = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.C3;
      ImageView iconRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconRight == null) {
        break missingId;
      }

      id = R.id.v6;
      MyRecyclerView recycler = (MyRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.Q6;
      RelativeLayout container = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.R7;
      ConfirmButton confirmButton = (ConfirmButton) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.D8;
      MyTextView titleText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.E8;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // The footer is null-checked as a plain View first and then wrapped, so the field holds a
      // nested binding rather than the raw view.
      ToolbarSearchBinding binding_footer = ToolbarSearchBinding.bind(footer);

      id = R.id.f9;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; any other root type raises
      // ClassCastException.
      return new ConfirmListBinding2((LinearLayout) rootView, iconLeft, iconRight, recycler,
          container, confirmButton, titleText, binding_footer, textView);
    }
    // This point is reached only through a break. getResourceName turns the numeric id into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
