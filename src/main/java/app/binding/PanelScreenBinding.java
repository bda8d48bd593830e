/*
 * Binds the R.layout.i screen, whose RelativeLayout root also serves as its footerLayout. Either
 * inflate overload builds the tree and hands its root to bind. bind checks sixteen required
 * descendants in order, reuses the root for footerLayout, wraps the view at R.id.G7 in a nested
 * FooterBinding and then constructs the binding. The constructor also looks up five SuperTextView
 * fields by id, and these stay null when absent. The first absent required view ends in a
 * NullPointerException naming its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyTextView;

public final class PanelScreenBinding implements ViewBinding {
  private final RelativeLayout rootLayout;

  public final View dividerView;

  public final SuperTextView titleButton;

  public final MyTextView titleText;

  public final RelativeLayout panelLayout;

  public final SuperTextView panelButton;

  public final MyTextView panelText;

  public final RelativeLayout headerLayout;

  /**
   * This field is never looked up by id, so it can never be the view named in the missing-view
   * error.
   */
  public final RelativeLayout footerLayout;

  public final MyTextView footerText;

  public final RelativeLayout bodyLayout;

  public final LinearLayout listLayout;

  public final MyTextView listText;

  public final RelativeLayout actionLayout;

  /**
   * A nested binding, not a view: the view found at R.id.G7 is passed to FooterBinding.bind, and
   * callers reach its children through that object.
   */
  public final FooterBinding searchBar;

  public final MyTextView emptyText;

  public final TextView emptyLabel;

  public final View overlayView;

  // Views read by callers under these names (looked up from the root).
  public final SuperTextView callId;
  public final SuperTextView callbackLine;
  public final SuperTextView economicLine;
  public final SuperTextView freeLine;
  public final SuperTextView standardLine;

  private PanelScreenBinding(RelativeLayout rootView, View dividerView,
      SuperTextView titleButton, MyTextView titleText,
      RelativeLayout panelLayout, SuperTextView panelButton,
      MyTextView panelText, RelativeLayout headerLayout,
      RelativeLayout footerLayout, MyTextView footerText,
      RelativeLayout bodyLayout, LinearLayout listLayout,
      MyTextView listText, RelativeLayout actionLayout,
      FooterBinding searchBar, MyTextView emptyText,
      TextView emptyLabel, View overlayView) {
    this.rootLayout = rootView;
    this.dividerView = dividerView;
    this.titleButton = titleButton;
    this.titleText = titleText;
    this.panelLayout = panelLayout;
    this.panelButton = panelButton;
    this.panelText = panelText;
    this.headerLayout = headerLayout;
    this.footerLayout = footerLayout;
    this.footerText = footerText;
    this.bodyLayout = bodyLayout;
    this.listLayout = listLayout;
    this.listText = listText;
    this.actionLayout = actionLayout;
    this.searchBar = searchBar;
    this.emptyText = emptyText;
    this.emptyLabel = emptyLabel;
    this.overlayView = overlayView;
    // These five lookups use findViewById from the root, so each field may be null when its id is
    // absent. A view at one of these ids that is not a SuperTextView throws a ClassCastException
    // in the constructor.
    this.callId = rootView.findViewById(R.id.call_id);
    this.callbackLine = rootView.findViewById(R.id.callback_line);
    this.economicLine = rootView.findViewById(R.id.economic_line);
    this.freeLine = rootView.findViewById(R.id.free_line);
    this.standardLine = rootView.findViewById(R.id.standard_line);
  }

  @Override
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  public static PanelScreenBinding inflate(LayoutInflater inflater) {
    // A null parent leaves the root without parent layout params and unattached.
    return inflate(inflater, null, false);
  }

  public static PanelScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that the inflated root, not the parent, reaches bind;
    // the parent only supplies layout params. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.i, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PanelScreenBinding bind(View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it naming the absent view. For example, if
      // R.id.H resolves and R.id.N does not, the message names R.id.N.
      id = R.id.H;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.N;
      SuperTextView titleButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleButton == null) {
        break missingId;
      }

      id = R.id.Q;
      MyTextView titleText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.R;
      RelativeLayout panelLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }

      id = R.id.S;
      SuperTextView panelButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (panelButton == null) {
        break missingId;
      }

      id = R.id.o1;
      MyTextView panelText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (panelText == null) {
        break missingId;
      }

      id = R.id.p1;
      RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // The root is cast here, before the remaining lookups. A root that is not a RelativeLayout
      // throws a ClassCastException at this point, even if later required views are also missing.
      RelativeLayout footerLayout = (RelativeLayout) rootView;

      id = R.id.k2;
      MyTextView footerText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.l2;
      RelativeLayout bodyLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.H2;
      LinearLayout listLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.x7;
      MyTextView listText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (listText == null) {
        break missingId;
      }

      id = R.id.y7;
      RelativeLayout actionLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.G7;
      // Kept as a plain View because it is only handed to FooterBinding.bind.
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }
      // Any exception from FooterBinding.bind propagates out of this method unchanged, and the
      // lookups from R.id.m8 onward are skipped.
      FooterBinding binding_searchBar = FooterBinding.bind(searchBar);

      id = R.id.m8;
      MyTextView emptyText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.A8;
      TextView emptyLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyLabel == null) {
        break missingId;
      }

      id = R.id.H8;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      // footerLayout is passed twice, as the root and as the footerLayout field. As a result, getRoot()
      // and footerLayout return the same object.
      return new PanelScreenBinding(footerLayout, dividerView, titleButton, titleText,
          panelLayout, panelButton, panelText, headerLayout, footerLayout, footerText, bodyLayout,
          listLayout, listText, actionLayout, binding_searchBar, emptyText, emptyLabel, overlayView
          );
    }
    // getResourceName gives the package:type/entry name of whichever id the scan stopped on.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
