/*
 * Collects the eleven required child views of layout M into final fields and wraps the footer
 * child as a nested FooterBinding. Control runs from either inflate overload into bind and then
 * into the private constructor. bind can also be called on a tree that was inflated elsewhere.
 * Lookups run in a fixed order, and the first missing view aborts with a NullPointerException that
 * carries its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.BarIndexView;
import com.normerio.widget.MyRecyclerView;
import com.normerio.widget.MyTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ContactIndexBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final BarIndexView indexView;

  public final EditText input;

  public final MyTextView textFive;

  public final MyTextView textFour;

  public final MyTextView textOne;

  public final MyTextView textThree;

  public final MyTextView textTwo;

  public final SuperTextView superText;

  public final MyRecyclerView recycler;

  public final RelativeLayout container;

  public final FooterBinding footer;

  /**
   * textOne through textFive are five MyTextView parameters scattered among the other types in
   * lookup order. The compiler cannot catch a swap between them, so the call in bind must keep
   * this exact order.
   */
  private ContactIndexBinding(LinearLayout rootView, SuperTextView superText,
      MyTextView textOne, MyTextView textTwo, BarIndexView indexView,
      RelativeLayout container, MyRecyclerView recycler, EditText input,
      MyTextView textThree, MyTextView textFour, FooterBinding footer,
      MyTextView textFive) {
    this.rootView = rootView;
    this.indexView = indexView;
    this.input = input;
    this.textFive = textFive;
    this.textFour = textFour;
    this.textOne = textOne;
    this.textThree = textThree;
    this.textTwo = textTwo;
    this.superText = superText;
    this.recycler = recycler;
    this.container = container;
    this.footer = footer;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ContactIndexBinding inflate(LayoutInflater inflater) {
    // A null parent gives the root no layout params from a container. The false flag keeps that
    // null parent from being dereferenced in the overload below.
    return inflate(inflater, null, false);
  }

  public static ContactIndexBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so inflate returns the new root rather than the parent. Real
    // attachment is done by hand afterwards, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.M, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ContactIndexBinding bind(View rootView) {
    // id holds the last looked-up view id, reported by name if that view is missing.
    int id;
    // Because id is set before every lookup, the value it holds on a break identifies the culprit.
    // For example, if superText, textOne and textTwo are found but the index bar is absent, the
    // block exits with id equal to R.id.g3.
    missingId: {
      id = R.id.y;
      SuperTextView superText = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (superText == null) {
        break missingId;
      }

      id = R.id.c0;
      MyTextView textOne = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.e0;
      MyTextView textTwo = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = R.id.g3;
      BarIndexView indexView = (BarIndexView) ViewBindings.findChildViewById(rootView, id);
      if (indexView == null) {
        break missingId;
      }

      id = R.id.f4;
      RelativeLayout container = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // This recycler id is also looked up by ConfirmListBinding2 and RecyclerListBinding.
      id = R.id.v6;
      MyRecyclerView recycler = (MyRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.U6;
      EditText input = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.Y6;
      MyTextView textThree = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = R.id.Z6;
      MyTextView textFour = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      id = R.id.G7;
      // The footer is found as a plain View and then wrapped by FooterBinding.bind.
      // EditFormBinding2 uses this same id for its footer.
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      FooterBinding binding_footer = FooterBinding.bind(footer);

      id = R.id.o9;
      MyTextView textFive = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (textFive == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout. The eleven views are passed in the
      // constructor's parameter order.
      return new ContactIndexBinding((LinearLayout) rootView, superText, textOne, textTwo,
          indexView, container, recycler, input, textThree, textFour, binding_footer, textFive);
    }
    // Only a break reaches this line. The id is turned into a readable resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
