/*
 * Binds thirteen required views of layout k1 into final fields: three SuperTextViews, six
 * TextViews, three LinearLayouts and one inner FrameLayout, with no nested binding. Either inflate
 * overload builds the tree and calls bind. bind checks every id in a fixed order before calling
 * the private constructor, so a returned binding holds no null view. The first absent view ends
 * bind with a NullPointerException that names its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds layout k1, whose root is a FrameLayout, so getRoot() and the constructor's first argument are
 * typed FrameLayout.
 */
public final class DetailInfoBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * frame is an inner child found by id and is a separate object from rootView, even though both
   * are FrameLayouts.
   */
  public final FrameLayout frame;

  public final LinearLayout layoutA;

  public final LinearLayout layoutB;

  public final LinearLayout layoutC;

  public final SuperTextView superTextA;

  public final SuperTextView superTextB;

  public final SuperTextView superTextC;

  public final TextView textA;

  public final TextView textB;

  public final TextView textC;

  public final TextView textD;

  public final TextView textE;

  public final TextView textF;

  /**
   * The six TextView parameters textA through textF, and the three LinearLayouts, are interleaved
   * with other types. Any two of the same type could be swapped in bind without a compile error,
   * so the argument order must match the lookup order.
   */
  private DetailInfoBinding(FrameLayout rootView, SuperTextView superTextA,
      SuperTextView superTextB, FrameLayout frame, TextView textA,
      LinearLayout layoutA, LinearLayout layoutB, TextView textB,
      TextView textC, SuperTextView superTextC, TextView textD,
      TextView textE, TextView textF, LinearLayout layoutC) {
    this.rootView = rootView;
    this.frame = frame;
    this.layoutA = layoutA;
    this.layoutB = layoutB;
    this.layoutC = layoutC;
    this.superTextA = superTextA;
    this.superTextB = superTextB;
    this.superTextC = superTextC;
    this.textA = textA;
    this.textB = textB;
    this.textC = textC;
    this.textD = textD;
    this.textE = textE;
    this.textF = textF;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static DetailInfoBinding inflate(LayoutInflater inflater) {
    // With a null parent and false, the root is neither attached nor given layout params by a
    // container.
    return inflate(inflater, null, false);
  }

  public static DetailInfoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that inflate returns the new FrameLayout root and not the parent. If
    // attachToParent is true, the addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.k1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DetailInfoBinding bind(View rootView) {
    // id holds the last looked-up view id, reported by name if that view is missing.
    int id;
    // Each step assigns id before its lookup, so a break reports the view that was missing. For
    // example, if the two SuperTextViews are found but the frame is not, id leaves the block as
    // R.id.U1.
    missingId: {
      id = R.id.J0;
      SuperTextView superTextA = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (superTextA == null) {
        break missingId;
      }

      id = R.id.K0;
      SuperTextView superTextB = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (superTextB == null) {
        break missingId;
      }

      id = R.id.U1;
      FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.f2;
      TextView textA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textA == null) {
        break missingId;
      }

      id = R.id.H2;
      LinearLayout layoutA = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutA == null) {
        break missingId;
      }

      id = R.id.I2;
      LinearLayout layoutB = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutB == null) {
        break missingId;
      }

      id = R.id.R5;
      TextView textB = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textB == null) {
        break missingId;
      }

      id = R.id.S5;
      TextView textC = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textC == null) {
        break missingId;
      }

      id = R.id.c7;
      SuperTextView superTextC = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (superTextC == null) {
        break missingId;
      }

      id = R.id.V7;
      TextView textD = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textD == null) {
        break missingId;
      }

      id = R.id.W7;
      TextView textE = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textE == null) {
        break missingId;
      }

      id = R.id.q8;
      TextView textF = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textF == null) {
        break missingId;
      }

      id = R.id.l9;
      LinearLayout layoutC = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutC == null) {
        break missingId;
      }

      // The cast to FrameLayout succeeds only when the inflated root really is a FrameLayout;
      // otherwise a ClassCastException is raised here.
      return new DetailInfoBinding((FrameLayout) rootView, superTextA, superTextB, frame, textA,
          layoutA, layoutB, textB, textC, superTextC, textD, textE, textF, layoutC);
    }
    // This line is reached only by a break. getResourceName converts id into the resource's name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
