/*
 * Gives typed access to the views of the list_page layout: title and tab views, three tab rows, a
 * header, seven filter text views, a RecyclerView, an included footer, a message and an action
 * text. inflate builds the tree from the resource, optionally adds it to a parent and passes the
 * root to bind. bind resolves the required children in order and throws for the first missing one;
 * the footer is wrapped by FooterBinding.bind. The six recharge fields are instead looked up in
 * the constructor without any check, so they can hold null where bind's fields cannot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.BoldTextView;
import com.normerio.widget.MyTextView;

/**
 * Instances come only from bind through the private constructor. The required fields are therefore
 * always non-null, while the recharge fields may not be.
 */
public final class ListPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SuperTextView titleText;

  @NonNull
  public final BoldTextView tabText;

  @NonNull
  public final LinearLayout tabLayoutOne;

  @NonNull
  public final LinearLayout tabLayoutTwo;

  @NonNull
  public final LinearLayout tabLayoutThree;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final SuperTextView filterOne;

  @NonNull
  public final SuperTextView filterTwo;

  @NonNull
  public final SuperTextView filterThree;

  @NonNull
  public final SuperTextView filterFour;

  @NonNull
  public final SuperTextView filterFive;

  @NonNull
  public final SuperTextView filterSix;

  @NonNull
  public final SuperTextView filterSeven;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Holds the FooterBinding built over the included view with id footer, so the footer's children
   * are reached through this field.
   */
  @NonNull
  public final FooterBinding includedToolbar;

  @NonNull
  public final MyTextView messageText;

  @NonNull
  public final SuperTextView actionText;

  // Views read by callers under these names (looked up from the root).
  public final SuperTextView recharge1;
  public final SuperTextView recharge10;
  public final SuperTextView recharge100;
  public final SuperTextView recharge20;
  public final SuperTextView recharge5;
  public final SuperTextView recharge50;

  /**
   * Takes every required view from bind and then resolves the recharge views itself, so those six
   * are known only after construction starts.
   */
  private ListPageBinding(@NonNull LinearLayout rootView, @NonNull SuperTextView titleText,
      @NonNull BoldTextView tabText, @NonNull LinearLayout tabLayoutOne,
      @NonNull LinearLayout tabLayoutTwo, @NonNull LinearLayout tabLayoutThree,
      @NonNull RelativeLayout headerLayout, @NonNull SuperTextView filterOne,
      @NonNull SuperTextView filterTwo, @NonNull SuperTextView filterThree,
      @NonNull SuperTextView filterFour, @NonNull SuperTextView filterFive,
      @NonNull SuperTextView filterSix, @NonNull SuperTextView filterSeven,
      @NonNull RecyclerView recyclerView, @NonNull FooterBinding includedToolbar,
      @NonNull MyTextView messageText, @NonNull SuperTextView actionText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.tabText = tabText;
    this.tabLayoutOne = tabLayoutOne;
    this.tabLayoutTwo = tabLayoutTwo;
    this.tabLayoutThree = tabLayoutThree;
    this.headerLayout = headerLayout;
    this.filterOne = filterOne;
    this.filterTwo = filterTwo;
    this.filterThree = filterThree;
    this.filterFour = filterFour;
    this.filterFive = filterFive;
    this.filterSix = filterSix;
    this.filterSeven = filterSeven;
    this.recyclerView = recyclerView;
    this.includedToolbar = includedToolbar;
    this.messageText = messageText;
    this.actionText = actionText;
    // Uses View.findViewById on the root, which also matches the root itself and returns null when
    // the id is absent. Nothing checks the result, so callers must test each recharge field for
    // null before use.
    this.recharge1 = rootView.findViewById(R.id.recharge1);
    this.recharge10 = rootView.findViewById(R.id.recharge10);
    this.recharge100 = rootView.findViewById(R.id.recharge100);
    this.recharge20 = rootView.findViewById(R.id.recharge20);
    this.recharge5 = rootView.findViewById(R.id.recharge5);
    this.recharge50 = rootView.findViewById(R.id.recharge50);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container layout params and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false only gives the root layout params; the attaching
    // happens below through addView.
    View root = inflater.inflate(R.layout.list_page, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPageBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its name.
    int id;
    // Every break leaves the labeled block for the throw after it, with id set to the id being
    // searched. For example, if the seven filters are found but recycler_view is missing, the
    // message names recycler_view. Reordering these lookups changes which absent view is reported.
    missingId: {
      id = R.id.title_text;
      SuperTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tab_text;
      BoldTextView tabText = ViewBindings.findChildViewById(rootView, id);
      if (tabText == null) {
        break missingId;
      }

      id = R.id.tab_layout_one;
      LinearLayout tabLayoutOne = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutOne == null) {
        break missingId;
      }

      id = R.id.tab_layout_two;
      LinearLayout tabLayoutTwo = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutTwo == null) {
        break missingId;
      }

      id = R.id.tab_layout_three;
      LinearLayout tabLayoutThree = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutThree == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.filter_one;
      SuperTextView filterOne = ViewBindings.findChildViewById(rootView, id);
      if (filterOne == null) {
        break missingId;
      }

      id = R.id.filter_two;
      SuperTextView filterTwo = ViewBindings.findChildViewById(rootView, id);
      if (filterTwo == null) {
        break missingId;
      }

      id = R.id.filter_three;
      SuperTextView filterThree = ViewBindings.findChildViewById(rootView, id);
      if (filterThree == null) {
        break missingId;
      }

      id = R.id.filter_four;
      SuperTextView filterFour = ViewBindings.findChildViewById(rootView, id);
      if (filterFour == null) {
        break missingId;
      }

      id = R.id.filter_five;
      SuperTextView filterFive = ViewBindings.findChildViewById(rootView, id);
      if (filterFive == null) {
        break missingId;
      }

      id = R.id.filter_six;
      SuperTextView filterSix = ViewBindings.findChildViewById(rootView, id);
      if (filterSix == null) {
        break missingId;
      }

      id = R.id.filter_seven;
      SuperTextView filterSeven = ViewBindings.findChildViewById(rootView, id);
      if (filterSeven == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The footer id leads to an included layout. It is located as a plain View and wrapped just
      // below, only once it is known to exist.
      id = R.id.footer;
      View includedToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includedToolbar == null) {
        break missingId;
      }
      FooterBinding binding_includedToolbar = FooterBinding.bind(includedToolbar);

      id = R.id.message_text;
      MyTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.action_text;
      SuperTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException after
      // all lookups have passed.
      return new ListPageBinding((LinearLayout) rootView, titleText, tabText, tabLayoutOne,
          tabLayoutTwo, tabLayoutThree, headerLayout, filterOne, filterTwo, filterThree, filterFour,
          filterFive, filterSix, filterSeven, recyclerView, binding_includedToolbar, messageText,
          actionText);
    }
    // Reached only after a break. The numeric id is turned into its package:type/name text for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
