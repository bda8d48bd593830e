/*
 * Binds layout z0's six required children into final fields: an EditText, two LinearLayouts, a
 * SuperTextView and two TextViews. Control runs from inflate through bind to the private
 * constructor, and there is no nested binding. The first absent child stops bind with a
 * NullPointerException that names its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchFormBinding2 implements ViewBinding {
  private final LinearLayout rootView;

  public final EditText input;

  public final LinearLayout layoutA;

  public final LinearLayout layoutB;

  public final SuperTextView superText;

  public final TextView textA;

  public final TextView textB;

  /**
   * layoutA and layoutB share a type, as do textA and textB. bind must keep this argument order,
   * because a swap would compile and cross the fields.
   */
  private SearchFormBinding2(LinearLayout rootView, EditText input,
      LinearLayout layoutA, SuperTextView superText,
      LinearLayout layoutB, TextView textA, TextView textB) {
    this.rootView = rootView;
    this.input = input;
    this.layoutA = layoutA;
    this.layoutB = layoutB;
    this.superText = superText;
    this.textA = textA;
    this.textB = textB;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SearchFormBinding2 inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SearchFormBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the new root. A true attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.z0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SearchFormBinding2 bind(View rootView) {
    // id holds the last looked-up view id, reported by name if that view is missing.
    int id;
    // id always holds the lookup in progress. For example, if the input and layoutA are found but
    // the SuperTextView is not, the break leaves id at R.id.a5 for the message.
    missingId: {
      // EditFormBinding2 looks up its EditText under this same id.
      id = R.id.s1;
      EditText input = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.k3;
      LinearLayout layoutA = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutA == null) {
        break missingId;
      }

      id = R.id.a5;
      SuperTextView superText = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (superText == null) {
        break missingId;
      }

      id = R.id.J5;
      LinearLayout layoutB = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutB == null) {
        break missingId;
      }

      id = R.id.X7;
      TextView textA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textA == null) {
        break missingId;
      }

      id = R.id.q8;
      TextView textB = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textB == null) {
        break missingId;
      }

      // The cast succeeds only when the layout's root is a LinearLayout.
      return new SearchFormBinding2((LinearLayout) rootView, input, layoutA, superText, layoutB,
          textA, textB);
    }
    // Only a break reaches here. The id is converted to a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
