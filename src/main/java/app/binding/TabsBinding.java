/*
 * Binds a LinearLayout-rooted tabbed screen with two styled tabs, an included header with its own
 * TitleActionBinding, and a ViewPager. bind checks the tabs, the header include and the pager in
 * that order, throwing with the resource name of the first missing one. The constructor also looks
 * up two more tab views with plain findViewById, and those results are not checked.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.coorchice.library.SuperTextView;
import com.normerio.R;

public final class TabsBinding implements ViewBinding {

  @NonNull public final SuperTextView tabOne;

  @NonNull public final SuperTextView tabTwo;

  @NonNull public final ViewPager contentPager;

  @NonNull private final LinearLayout rootView;

  /**
   * Holds a TitleActionBinding rather than the ToolbarSearchBinding used by the other screens, so
   * this header layout has its own required children.
   */
  public final TitleActionBinding toolbarMainTitleBarWe;

  // Views read by callers under these names (looked up from the root).
  public final SuperTextView firstTab;
  public final SuperTextView secondTab;

  /**
   * When bind calls this, the header binding comes fourth, ahead of the pager, matching the lookup
   * order.
   */
  private TabsBinding(
          @NonNull LinearLayout rootView,
          @NonNull SuperTextView tabOne,
          @NonNull SuperTextView tabTwo,
          TitleActionBinding toolbarPanel,
          @NonNull ViewPager contentPager) {
    this.rootView = rootView;
    this.tabOne = tabOne;
    this.tabTwo = tabTwo;
    this.contentPager = contentPager;
    this.toolbarMainTitleBarWe = toolbarPanel;
    // findViewById returns null when the ID is absent, so these two fields can be null without any
    // exception, unlike the tabs checked in bind.
    this.firstTab = rootView.findViewById(R.id.first_tab);
    this.secondTab = rootView.findViewById(R.id.second_tab);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent only supplies layout parameters; attaching
    // is done below on request.
    View root = inflater.inflate(R.layout.w0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabsBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      // First required view; with both tabs missing, the message names this ID.
      id = R.id.i6;
      SuperTextView tabOne = ViewBindings.findChildViewById(rootView, id);
      if (tabOne == null) {
        break missingId;
      }

      id = R.id.u6;
      SuperTextView tabTwo = ViewBindings.findChildViewById(rootView, id);
      if (tabTwo == null) {
        break missingId;
      }

      // The header include is looked up under its own ID, separate from the toolbar ID the other
      // bindings use.
      id = R.id.F8;
      View toolbarPanel = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPanel == null) {
        break missingId;
      }
      // Binding the include here means a header missing its own children fails inside
      // TitleActionBinding before the pager lookup runs.
      TitleActionBinding toolbarPanelBinding = TitleActionBinding.bind(toolbarPanel);
      id = R.id.w9;
      ViewPager contentPager = ViewBindings.findChildViewById(rootView, id);
      if (contentPager == null) {
        break missingId;
      }


      // Requires a LinearLayout root; the two tabs share a type, so their argument order must
      // match the constructor.
      return new TabsBinding((LinearLayout)rootView, tabOne, tabTwo, toolbarPanelBinding, contentPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
